/*
 * Plays the FileNode in the static currentFileNode, which must be set before launch. onCreate
 * builds the views and then the player, whose data source is prepared asynchronously. onPrepared
 * enables the controls, sets the seek bar's maximum to the duration and starts both playback and a
 * 500 ms progress loop on mHandler. The surface callbacks attach and detach the picture. At the
 * end of playback a replay prompt posts its choice back to mHandler. Track choices arrive on
 * mTrackHandler, and subtitle choices are confirmed through mHandler. onDestroy clears mHandler
 * before it releases the player.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.ReplayVideoDialog;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.SaveSubtitleEncodedReplayDialog;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.SubtitleOrAudioListDialog;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.widget.VideoToast;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.function.AdapterType;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.VideoUtils;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.io.IOException;

/**
 * Plays the current video with a MediaPlayer on a SurfaceView: play/pause, seek bar, audio and
 * subtitle tracks, and a replay prompt at the end.
 */
public class VideoPlayerNewActivity extends Activity implements View.OnClickListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * The video to play; the album sets it before showVideoPlayerActivity, which passes no extras.
     */
    public static FileNode currentFileNode;

    private ImageView mBack;
    private TextView mTitle;
    private SurfaceView mSurfaceView;
    private TextView mSubtitleTv;
    private Button mPlayBtn;
    private TextView mTimeTv;
    private SeekBar mSeekBar;
    private Button mAudioBtn;
    private Button mSubtitleBtn;

    /**
     * One player serves the whole activity; it is released in onDestroy and never recreated.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Replaced by a new prompt at each completion; case 48 dismisses whichever one is current.
     */
    private ReplayVideoDialog mReplayDialog;
    private VideoToast mVideoToast;

    /**
     * Replay prompt: 16 closes the player, 32 plays again from the start, 48 takes the prompt
     * away. Subtitle confirm: 19 with the track index in obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    finish();
                    break;
                case 32:
                    replay();
                    break;
                case 48:
                    if (mReplayDialog != null && mReplayDialog.isShowing()) {
                        mReplayDialog.dismiss();
                    }
                    break;
                case 19:
                    // obj must be an Integer track index from getTrackInfo; it is unboxed here.
                    mMediaPlayer.selectTrack((Integer) msg.obj);
                    replay();
                    break;
            }
        }
    };

    /**
     * Picks from the track list: 16 with the track type in arg1 and the track index in arg2. A
     * handler of its own, since the replay prompt's 16 means something else.
     */
    private Handler mTrackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any type that is not audio is treated as a subtitle, so subtitle and timed-text
            // picks both take the confirm path.
            if (msg.arg1 == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                mMediaPlayer.selectTrack(msg.arg2);
            } else {
                // The confirm dialog reports back to mHandler with message 19, not to this
                // handler.
                new SaveSubtitleEncodedReplayDialog(VideoPlayerNewActivity.this, R.style.wdDialog,
                        mHandler, msg.arg2).show();
            }
        }
    };

    /**
     * Reposts itself every 500 ms on mHandler, even while paused or after completion; the loop
     * stops only when onDestroy removes mHandler's callbacks.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress();
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // initView runs first because the player's listeners and initPlayer's error toast use the
        // views and mVideoToast.
        initView();
        initPlayer();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_player_surface);
        mSubtitleTv = (TextView) findViewById(R.id.video_player_subtitle_text);
        mPlayBtn = (Button) findViewById(R.id.video_player_play);
        mTimeTv = (TextView) findViewById(R.id.video_player_time);
        mSeekBar = (SeekBar) findViewById(R.id.video_player_seekbar);
        mAudioBtn = (Button) findViewById(R.id.video_player_audio);
        mSubtitleBtn = (Button) findViewById(R.id.video_player_subtitle);

        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
        mTitle.setText(currentFileNode.getName());
        mPlayBtn.setText(Strings.getString(R.string.Video_Play, this));
        mAudioBtn.setText(Strings.getString(R.string.Video_Audio_Track, this));
        mSubtitleBtn.setText(Strings.getString(R.string.Video_Subtitle, this));

        mBack.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mAudioBtn.setOnClickListener(this);
        mSubtitleBtn.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // The picture is attached only in surfaceCreated, which may fire before or after
        // preparation finishes.
        mSurfaceView.getHolder().addCallback(this);

        mVideoToast = new VideoToast(this);
    }

    private void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controls stay off until the player can answer them.
                mPlayBtn.setEnabled(true);
                mSeekBar.setEnabled(true);
                mAudioBtn.setEnabled(true);
                mSubtitleBtn.setEnabled(true);
                // The duration is in milliseconds, so seek bar progress is a position in ms; a 90
                // s video gives a maximum of 90000.
                mSeekBar.setMax(mp.getDuration());
                mp.start();
                showPlayState();
                mHandler.post(mProgressRunnable);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion isPlaying() is false, so the button shows the play label again.
                showPlayState();
                showProgress();
                mReplayDialog = new ReplayVideoDialog(VideoPlayerNewActivity.this, mHandler);
                mReplayDialog.setShowInfo(R.string.Video_Replay_Prompt);
                mReplayDialog.dialogShow();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast(R.string.Video_Play_Error);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and no replay prompt appears.
                return true;
            }
        });
        mMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                // A null text ends the current cue and clears the subtitle line.
                mSubtitleTv.setText(text == null ? "" : text.getText());
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Fires once the stream's size is known, usually around preparation, and again if
                // the size changes.
                fitSurface(width, height);
            }
        });
        // Only names the phone's player knows are handed to it.
        if (AdapterType.getFileTypeMarked(currentFileNode.getName()) == 0) {
            // Returning here skips setDataSource, so onPrepared never runs and the controls are
            // never enabled.
            showToast(R.string.Video_Play_Error);
            return;
        }
        try {
            mMediaPlayer.setDataSource(currentFileNode.getPath());
            // Returns at once; the result arrives later through onPrepared or onError.
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogWD.writeMsg(e);
            showToast(R.string.Video_Play_Error);
        }
    }

    /**
     * Keeps the picture's proportions inside the space the surface's parent gives it.
     */
    private void fitSurface(int width, int height) {
        View parent = (View) mSurfaceView.getParent();
        // A zero video size means the size is not yet known, and a zero parent width means layout
        // has not happened yet; either way the surface keeps its current size.
        if (width == 0 || height == 0 || parent.getWidth() == 0) {
            return;
        }
        // The smaller ratio keeps the whole frame visible; a 1080x1920 parent with 1920x1080 video
        // gives min(0.5625, 1.78) = 0.5625, so the surface becomes 1080x607.
        float scale = Math.min(parent.getWidth() / (float) width, parent.getHeight() / (float) height);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.width = (int) (width * scale);
        lp.height = (int) (height * scale);
        mSurfaceView.setLayoutParams(lp);
    }

    private void replay() {
        // Seeking to 0 before start also restarts playback from the completed state.
        mMediaPlayer.seekTo(0);
        mMediaPlayer.start();
        showPlayState();
    }

    private void showPlayState() {
        // The label names the action the button will take, so it reads "pause" while the video
        // plays.
        mPlayBtn.setText(Strings.getString(mMediaPlayer.isPlaying() ? R.string.Video_Pause
                : R.string.Video_Play, this));
    }

    private void showProgress() {
        int position = mMediaPlayer.getCurrentPosition();
        mSeekBar.setProgress(position);
        // The total comes from the seek bar's maximum, which onPrepared set to the duration in ms.
        mTimeTv.setText(VideoUtils.timeToStr2(position) + " / " + VideoUtils.timeToStr2(mSeekBar.getMax()));
    }

    private void showToast(int resId) {
        ((TextView) mVideoToast.getView()).setText(Strings.getString(resId, this));
        mVideoToast.onShow();
    }

    /**
     * Lists the tracks of one type; audio picks go straight to the player, subtitle picks are
     * confirmed first, since they replay from the start.
     */
    private void showTrackList(int typeID) {
        // Track indices are counted across all types, and selectTrack takes that same index, so i
        // is kept as it is.
        MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
        // Returns -1 when no track of this type is selected, so no entry is then marked.
        int selected = mMediaPlayer.getSelectedTrack(typeID);
        SparseArray<SubtitleOrAudioBean> datas = new SparseArray<SubtitleOrAudioBean>();
        for (int i = 0; i < tracks.length; i++) {
            int type = tracks[i].getTrackType();
            // A subtitle request also matches timed-text tracks, because those are the ones
            // MediaPlayer can show through onTimedText.
            if (type == typeID || (typeID == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                    && type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)) {
                // Using size() as the key gives keys 0, 1, 2… in list order while each bean keeps
                // its global index; for tracks [video, audio, audio] the audio list holds keys 0
                // and 1 with indices 1 and 2.
                datas.put(datas.size(), new SubtitleOrAudioBean(i, tracks[i].getLanguage(), i == selected));
            }
        }
        if (datas.size() == 0) {
            showToast(R.string.Video_No_Track);
            return;
        }
        new SubtitleOrAudioListDialog(this, mTrackHandler, typeID, datas).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.video_player_play:
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                } else {
                    mMediaPlayer.start();
                }
                showPlayState();
                break;
            case R.id.video_player_audio:
                showTrackList(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                break;
            case R.id.video_player_subtitle:
                showTrackList(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from showProgress also calls this with fromUser false, so only the user's
        // drags seek and the progress loop does not seek back on itself.
        if (fromUser) {
            mMediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws on this holder while it exists; clearing it in surfaceDestroyed stops
        // drawing onto a surface that is gone.
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not resumed on return; the button shows play until the user taps it.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            showPlayState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the progress loop and any pending prompt messages first, so none of them can
        // reach the player after release.
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer.release();
    }
}
