package com.talrilia.i4season.uirelated.otherabout.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talrilia.i4season.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    private Activity activity;
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<Integer> whats() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> whats = new ArrayList<>();
        for (Message m : got) {
            whats.add(m.what);
        }
        return whats;
    }

    @Test
    public void bottomPromptConfirmSendsTheCodeOfItsTip() {
        int[] tips = {R.string.Permission_Setting_Tip3, R.string.Permission_Setting_Tip4, R.string.Permission_Setting_Tip5};
        for (int tip : tips) {
            BottomPromptDialog dialog = new BottomPromptDialog(activity, activity.getString(tip), handler);
            dialog.show();
            dialog.findViewById(R.id.comfirm).performClick();
            assertFalse(dialog.isShowing());
        }
        BottomPromptDialog other = new BottomPromptDialog(activity, "other", handler);
        other.show();
        other.findViewById(R.id.comfirm).performClick();
        assertEquals(List.of(1000002, 1000003, 1000004), whats());
    }

    @Test
    public void permissionPromptConfirmSends1000001() {
        PermissionPromptDialog dialog = new PermissionPromptDialog(activity, handler);
        dialog.show();
        dialog.findViewById(R.id.comfirm).performClick();
        assertEquals(List.of(PermissionPromptDialog.REQUEST_BLUE_PERMISSION_CODE), whats());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blueListSendsThePickedDeviceAndTheFailedStateButtons() {
        BlueListDialog dialog = new BlueListDialog(activity, handler);
        dialog.show();
        dialog.reflashDevice(List.of(new BleDevice("11:22:33:44:55:66", "AiSee-1"), new BleDevice("AA:BB:CC:DD:EE:FF", "AiSee-2")));
        dialog.addDevice(new BleDevice("11:22:33:44:55:66", "AiSee-1"));
        ListView list = dialog.findViewById(R.id.blue_list_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.blue_list_buttons).getVisibility());
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(BlueListDialog.DEVICE_SELECT), whats());
        DeviceBean bean = (DeviceBean) got.get(0).obj;
        assertTrue(bean.isBlue());
        assertEquals("AA:BB:CC:DD:EE:FF", bean.getBleDevice().getBleAddress());

        dialog.show();
        dialog.connectFailed();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.blue_list_buttons).getVisibility());
        dialog.findViewById(R.id.blue_list_rescan).performClick();
        dialog.show();
        dialog.findViewById(R.id.blue_list_wifi_setting).performClick();
        assertEquals(List.of(100102, 100100, 100101), whats());
        dialog.clearList();
        assertEquals(0, list.getAdapter().getCount());
    }
}
