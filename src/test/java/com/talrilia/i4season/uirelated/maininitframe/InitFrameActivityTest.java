/*
 * Robolectric tests check how InitFrameActivity starts. On a first start it shows a user notice
 * that cannot be cancelled and waits for an answer. On a later start it opens HomepageActivity
 * after a delay. FIRST_KEY in SpUtils decides which case applies: refusing the notice leaves it
 * true, and agreeing writes it false.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.dialog.UserNoticeDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitFrameActivityTest {

    @Test
    public void firstStartWaitsForTheNotice() {
        InitFrameActivity declined = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof UserNoticeDialog);
        // Not cancelable, so back or a tap outside cannot close it without an answer.
        assertFalse(shadowOf(notice).isCancelable());
        notice.findViewById(R.id.user_notice_disagree).performClick();
        assertTrue(declined.isFinishing());
        // Read with a default of true; true means declining left the next start as a first start.
        assertTrue(new SpUtils(declined).getBoolean(Constant.FIRST_KEY, true));

        // A second activity in the same test shares the preferences, and since FIRST_KEY is still
        // true it shows the notice again.
        InitFrameActivity init = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.user_notice_agree).performClick();
        // Drains the work the agree click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        assertFalse(new SpUtils(init).getBoolean(Constant.FIRST_KEY, true));
        assertEquals(HomepageActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void laterStartOpensTheHomepageAfterOneSecond() {
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.FIRST_KEY, false);
        InitFrameActivity init = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing has started after 900 ms and the homepage starts within 100 ms more, so the
        // delay is over 900 ms and at most 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(init).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomepageActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }
}
