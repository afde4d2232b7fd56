package com.talrilia.i4season.uirelated.otherabout.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrilia.i4season.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

    private Activity activity;
    private final List<Integer> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void centerDialogCancelDismissesAndOkReachesBtnOkHandle() {
        final boolean[] ok = {false};
        CenterDialog dialog = new CenterDialog(activity, "text") {
            @Override
            public void btnOkHandle() {
                ok[0] = true;
            }
        };
        dialog.show();
        BaseButtonDialog buttons = dialog.findViewById(R.id.center_dialog_center_basedialog);
        buttons.getOkButton().performClick();
        assertTrue(ok[0]);
        assertTrue(dialog.isShowing());
        buttons.getCancelBtn().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowBatteryCloseSends601() {
        LowBatteryDialog dialog = new LowBatteryDialog(activity, handler);
        dialog.show();
        dialog.findViewById(R.id.low_battery_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LowBatteryDialog.LOWPOWER_CLOSE), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectWifiRetrySends122FiveSecondsAfterTheTap() {
        ConnectWiFiDialog dialog = new ConnectWiFiDialog(activity, handler);
        dialog.show();
        dialog.wifiConnectError();
        dialog.findViewById(R.id.connect_wifi_btn).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(122), got);
    }

    @Test
    public void generalDialogOkSends200AndCancelOnlyCloses() {
        GeneralDialog dialog = new GeneralDialog(activity, handler, R.string.App_Permission_Title);
        dialog.show();
        dialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
        BaseButtonDialog buttons = dialog.findViewById(R.id.general_dialog_button);
        assertEquals(activity.getString(R.string.App_Go_Setting), buttons.getOkButton().getText().toString());
        buttons.getCancelBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertFalse(dialog.isShowing());
        dialog.show();
        buttons.getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(200), got);
        assertFalse(dialog.isShowing());
    }
}
