/*
 * Robolectric tests check what each dialog sends to its Handler when its buttons are tapped, and
 * whether it closes. A handler on the main looper records each message's what into got. Messages
 * arrive only once the looper is idled, so the tests idle it before they read got. Each test
 * builds its dialogs on a fresh host activity.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.blue.BlueListDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.BottomPromptDialog;
import com.talrilia.i4season.uirelated.otherabout.blue.PermissionPromptDialog;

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
    /**
     * Bound to the main looper, so sent messages wait until that looper is idled; whats() idles
     * before returning the list.
     */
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
    public void lowBatteryCloseSends601() {
        LowBatteryDialog dialog = new LowBatteryDialog(activity, handler);
        dialog.show();
        dialog.findViewById(R.id.low_battery_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message, LOWPOWER_CLOSE, and the dialog has closed.
        assertEquals(List.of(LowBatteryDialog.LOWPOWER_CLOSE), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectWifiRetrySends122FiveSecondsAfterTheTap() {
        ConnectWiFiDialog dialog = new ConnectWiFiDialog(activity, handler);
        dialog.show();
        // Puts the dialog into its error state before the retry button is tapped.
        dialog.wifiConnectError();
        dialog.findViewById(R.id.connect_wifi_btn).performClick();
        assertFalse(dialog.isShowing());
        // Nothing has arrived 4900 ms after the tap and 122 comes within 100 ms more, so the
        // message is sent after more than 4900 ms and at most 5000 ms, while the dialog closes at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(122), got);
    }

    @Test
    public void generalDialogCancelOnlyCloses() {
        GeneralDialog dialog = new GeneralDialog(activity, handler, R.string.App_Permission_Title);
        // Shown first so its layout, including the cancel button of the BaseButtonDialog inside
        // it, can be found.
        dialog.show();
        ((BaseButtonDialog) dialog.findViewById(R.id.general_dialog_button)).getCancelBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No message at all: cancel only dismisses the dialog.
        assertTrue(got.isEmpty());
        assertFalse(dialog.isShowing());
    }

    private List<Integer> whats() {
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void promptsConfirmSendTheCodeOfTheirTip() {
        List<Dialog> dialogs = new ArrayList<>();
        dialogs.add(new PermissionPromptDialog(activity, handler));
        for (int tip : new int[]{R.string.Permission_Setting_Tip3, R.string.Permission_Setting_Tip4, R.string.Permission_Setting_Tip5}) {
            dialogs.add(new BottomPromptDialog(activity, activity.getString(tip), handler));
        }
        // A tip text that matches none of the three tips.
        dialogs.add(new BottomPromptDialog(activity, "other", handler));
        for (Dialog dialog : dialogs) {
            dialog.show();
            dialog.findViewById(R.id.comfirm).performClick();
            assertFalse(dialog.isShowing());
        }
        // Five dialogs are tapped but four codes arrive: the permission prompt sends its request
        // code, the three tips send 1000002 to 1000004 in order, and the other tip sends nothing.
        assertEquals(List.of(PermissionPromptDialog.REQUEST_BLUE_PERMISSION_CODE, 1000002, 1000003, 1000004), whats());
    }

    @Test
    public void blueListAfterAFailedConnectionOffersANewScanAndTheWifiSettings() {
        BlueListDialog dialog = new BlueListDialog(activity, handler);
        dialog.show();
        // connectFailed makes the button row visible.
        dialog.connectFailed();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.blue_list_buttons).getVisibility());
        dialog.findViewById(R.id.blue_list_rescan).performClick();
        assertFalse(dialog.isShowing());
        // Rescan closed the dialog, so it is shown again to reach the Wi-Fi settings button.
        dialog.show();
        dialog.findViewById(R.id.blue_list_wifi_setting).performClick();
        // RESCAN then WIFI_SETTING, in the order of the taps.
        assertEquals(List.of(BlueListDialog.RESCAN, BlueListDialog.WIFI_SETTING), whats());
        // a new scan leaves the failed state
        dialog.clearList();
        assertEquals(View.GONE, dialog.findViewById(R.id.blue_list_buttons).getVisibility());
    }
}
