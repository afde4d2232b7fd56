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
    public void generalDialogCancelOnlyCloses() {
        GeneralDialog dialog = new GeneralDialog(activity, handler, R.string.App_Permission_Title);
        dialog.show();
        ((BaseButtonDialog) dialog.findViewById(R.id.general_dialog_button)).getCancelBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
