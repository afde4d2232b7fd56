/*
 * Drives the video player screen through Robolectric's ShadowMediaPlayer, extended here with a
 * fixed track list so that track picking can be checked. Each test puts a FileNode in the static
 * VideoPlayerNewActivity.currentFileNode and opens the player from the intent that
 * MainFrameHandleInstance builds. It then reads the player state through the shadow caught by the
 * create listener. The tests cover replaying or closing at the end of playback, refusing a name
 * the player does not take as video, and selecting audio and subtitle tracks.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.ReplayVideoDialog;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.SaveSubtitleEncodedReplayDialog;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.SubtitleOrAudioListDialog;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.BaseButtonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerNewActivityTest.ShadowTrackMediaPlayer.class)
public class VideoPlayerNewActivityTest {

    /** The platform reads tracks from the native player; this one has a fixed list. */
    @Implements(MediaPlayer.class)
    public static class ShadowTrackMediaPlayer extends ShadowMediaPlayer {
        /**
         * Index last passed to selectTrack; it stays -1 until a track is picked, so "nothing
         * selected" can be told apart from index 0.
         */
        int selected = -1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Track types follow MediaPlayer.TrackInfo: 1 is video, 2 audio and 3 timed text. So
            // the audio tracks sit at array indices 1 and 2 and the one subtitle track at index 3,
            // which are the indices the tests expect selectTrack to receive.
            return new MediaPlayer.TrackInfo[]{track(1, "und"), track(2, "eng"), track(2, "chi"), track(3, "eng")};
        }

        @Implementation
        protected int getSelectedTrack(int trackType) {
            // Reports no selected track for every type, so nothing counts as already chosen.
            return -1;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }

        /**
         * TrackInfo has no public constructor, so it is built by reflection from a type and a
         * MediaFormat that carries only the language.
         */
        private static MediaPlayer.TrackInfo track(int type, String language) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_LANGUAGE, language);
            return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
        }
    }

    private static final String PATH = "/sdcard/DCIM/i4season/Video_1.mp4";
    private ShadowTrackMediaPlayer mPlayer;

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here the file lasts 3000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each new player's shadow is stored, so mPlayer is the shadow of the most recently
        // created MediaPlayer.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = (ShadowTrackMediaPlayer) shadow);
        VideoPlayerNewActivity.currentFileNode = new FileNode(PATH, "Video_1.mp4", 100, 0, 1);
    }

    /**
     * Starts the player the way the app does. An activity asks MainFrameHandleInstance to show the
     * player, and the intent it started is used to build VideoPlayerNewActivity. Idling the main
     * looper afterwards means anything posted during setup has run before the state is checked.
     */
    private VideoPlayerNewActivity startPlayer() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        MainFrameHandleInstance.getInstance().showVideoPlayerActivity(album);
        Intent intent = shadowOf(album).getNextStartedActivity();
        VideoPlayerNewActivity player = Robolectric.buildActivity(VideoPlayerNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * The OK button lives in a BaseButtonDialog found by the given id inside the dialog. The
     * looper is idled after the click so its posted effects have run.
     */
    private static void clickOk(Dialog dialog, int buttonBarId) {
        ((BaseButtonDialog) dialog.findViewById(buttonBarId)).getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsToTheEndThenReplaysOrCloses() throws InterruptedException {
        VideoPlayerNewActivity player = startPlayer();
        assertEquals(DataSource.toDataSource(PATH), mPlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());

        // Moving the looper clock by 3000 ms, the registered duration, runs playback to its end
        // and brings up the replay prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, mPlayer.getState());
        Dialog replay = ShadowDialog.getLatestDialog();
        assertTrue(replay instanceof ReplayVideoDialog && replay.isShowing());

        // OK restarts playback, so the position falls back under the 3000 ms end.
        clickOk(replay, R.id.center_dialog_center_basedialog);
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        assertTrue(mPlayer.getCurrentPositionRaw() < 3000);

        // the first prompt's five seconds end with the choice: they don't take away the next prompt
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        replay = ShadowDialog.getLatestDialog();
        // 2500 ms slept before the second prompt plus 3500 ms after it put the first prompt more
        // than five seconds of real time back, while the second is still under five. The second
        // prompt must therefore still be showing.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replay.isShowing());
        ((BaseButtonDialog) replay.findViewById(R.id.center_dialog_center_basedialog)).getCancelBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aNameThePlayerDoesNotKnowIsNotPlayed() {
        // A .txt name is not played: the player is left IDLE and the Video_Play_Error text appears
        // as a toast.
        VideoPlayerNewActivity.currentFileNode = new FileNode("/sdcard/DCIM/i4season/notes.txt", "notes.txt", 1, 0, 1);
        VideoPlayerNewActivity player = startPlayer();
        assertEquals(ShadowMediaPlayer.State.IDLE, mPlayer.getState());
        assertEquals(Strings.getString(R.string.Video_Play_Error, player),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void pickedTracksAreSelectedOnThePlayer() {
        VideoPlayerNewActivity player = startPlayer();

        player.findViewById(R.id.video_player_audio).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof SubtitleOrAudioListDialog);
        ListView tracks = list.findViewById(R.id.lv_SADialog_content);
        // Two of the four tracks have type 2. Clicking list position 1 picks the second of them,
        // the "chi" track at array index 2.
        assertEquals(2, tracks.getCount());
        tracks.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mPlayer.selected);

        // a subtitle is confirmed first, then selected and played from the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        player.findViewById(R.id.video_player_subtitle).performClick();
        tracks = ShadowDialog.getLatestDialog().findViewById(R.id.lv_SADialog_content);
        // Only one track has type 3, at array index 3.
        assertEquals(1, tracks.getCount());
        tracks.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SaveSubtitleEncodedReplayDialog);
        // Picking the subtitle only opens the confirmation, so the selection stays on the audio
        // track until OK is pressed.
        assertEquals(2, mPlayer.selected);
        clickOk(confirm, R.id.dialog_universal_button);
        assertEquals(3, mPlayer.selected);
        // The looper clock moved 1000 ms after the audio pick, so a position under 1000 ms shows
        // that playback restarted from the start.
        assertTrue(mPlayer.getCurrentPositionRaw() < 1000);
    }
}
