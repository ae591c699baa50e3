/*
 * Plays voice recordings in a list through one shared MediaPlayer. curPosition tracks which row
 * owns the player, and each VoicePojo stores a play status. A click on a row's play image is
 * posted to UpdateProgressHandler, which pauses, resumes or loads the recording depending on that
 * status. Loading stops the old player, shows a blocking progress dialog and prepares
 * asynchronously; onPrepared starts playback, and a Timer posts ticks every 100 ms so the handler
 * can move the row's SeekBar. Completion, errors, the dialog's cancel button and release() all end
 * in stopMediaPlayer, which resets the row and frees the player.
 */
package com.beltario.user.module.property.maintenanceservice.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.module.property.maintenanceservice.pojo.VoicePojo;
import com.ralmelor.user.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingAdapter extends LinearLayoutListViewAdapter {
    private static final int UPDATE_PROGRESS = 0x64;
    private static final int CLICK = 0x65;

    private Timer progressTimer;
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Index of the row that owns the player. It starts at 0, so before any load the null
     * mediaPlayer check is what lets onNotifyDataSetChanged reset row 0 like the others.
     */
    private int curPosition = 0;
    private UpdateProgressHandler updateProgressHandler;
    private MediaPlayer mediaPlayer = null;

    private RecordingAdapter(int layoutId, List<?> dataList) {
        super(layoutId, dataList);
    }

    /**
     * The activity supplies the dialog and the wake-mode context. The handler is built here on the
     * creating thread's looper, so clicks and timer ticks are handled there in order.
     */
    public RecordingAdapter(Activity activity, int layoutId, List<?> dataList) {
        this(layoutId, dataList);
        this.activity = activity;
        updateProgressHandler = new UpdateProgressHandler(this);
    }

    /**
     * 录音播放按钮点击监听
     */
    private View.OnClickListener playOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pojo is the tag set in onNotifyDataSetChanged. Sending it through the handler
            // puts play decisions in the same queue as progress updates.
            VoicePojo pojo = (VoicePojo) v.getTag();
            Message msg = new Message();

            msg.what = CLICK;
            msg.obj = pojo;

            updateProgressHandler.sendMessage(msg);
        }
    };

    @Override
    public void onNotifyDataSetChanged(int position, Object object, LinearLayoutListViewHolder viewHolder) {
        final VoicePojo voicePojo = (VoicePojo) object;

        if (voicePojo == null) {
            return;
        }

        final ImageView playVoiceImg = (ImageView) viewHolder.getView(R.id.play_voice_img);
        final SeekBar voiceSeekBar = (SeekBar) viewHolder.getView(R.id.seekbar);

        // Position and holder are kept on the pojo because later player callbacks only get the
        // pojo and use it to find their views. A rebind resets the status to 17, except for the
        // item the player belongs to, which keeps playing or paused.
        voicePojo.setPosition(position);
        voicePojo.setViewHolder(viewHolder);
        if (mediaPlayer == null || position != curPosition) {
            voicePojo.setVoicePlayStatus(17);
        } else if (voicePojo.getVoicePlayStatus() == 13) {
            updatePlayUI(voicePojo);
        }
        playVoiceImg.setTag(voicePojo);

        playVoiceImg.setOnClickListener(playOnClickListener);
        // Consuming every touch means the bar moves only through updateProgress.
        voiceSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;   //拖动进度无效
            }
        });
    }

    /**
     * Both branches stop the player, so every load releases the old MediaPlayer and resets the old
     * row before a new player is built.
     */
    private void loadDataSource(VoicePojo voicePojo) {
        showProgressDialog();

        if (curPosition != voicePojo.getPosition()) {  //不是同一个播放资源
            stopMediaPlayer();
        } else {   //停止上一条录入播放
            stopMediaPlayer();
        }

        // This must come after stopMediaPlayer, which finds the row to reset through the old
        // curPosition.
        curPosition = voicePojo.getPosition();

        initMediaPlayer();

        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(voicePojo.getUrl());
            // This call returns at once. Playback begins in onPreparedListener, and the dialog
            // stays up until then or until an error.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad URL or state leaves no player behind and clears the dialog.
            stopMediaPlayer();
            dismissProgressDialog();
        }
    }

    /**
     * A player is created only when none exists, and the three listeners are attached once to each
     * new instance.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            /**
             * 通过异步方式加载声音
             */
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            /**
             * 播放完成时
             */
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            /**
             * 播放错误时
             */
            mediaPlayer.setOnErrorListener(onErrorListener);
            /**
             * 设置锁屏状态下播放
             */
            mediaPlayer.setWakeMode(activity.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }
    }

    /**
     * 通过异步方式加载声音完成
     */
    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            startMediaPlayer();
        }
    };

    /**
     * 播放完成时
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion runs the full stop, so the row shows the play icon with progress 0, and
            // the next click reloads the source.
            stopMediaPlayer();
        }
    };

    /**
     * 播放错误时
     */
    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopMediaPlayer();
            dismissProgressDialog();
            return false;
        }
    };

    /**
     * Serves both the first start after prepare and the resume from status 15. It reads the item
     * at curPosition rather than a passed pojo.
     */
    private void startMediaPlayer() {
        dismissProgressDialog();

        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            VoicePojo curVoicePojo = (VoicePojo) getDataList().get(curPosition);

            if (curVoicePojo != null) {
                curVoicePojo.setVoicePlayStatus(13);
                updatePlayUI(curVoicePojo);

                SeekBar voiceSeekBar = getProgressSeekBar(curVoicePojo);
                // Duration and getCurrentPosition are both in milliseconds, so progress maps
                // directly: a 30000 ms clip at 15000 ms puts the bar halfway.
                voiceSeekBar.setMax(mediaPlayer.getDuration());  //设置进度条最大值为音频播放总长度
                // Pause cancels the timer, so resuming here starts a new one.
                startProgressTimer(curVoicePojo);
            }

        }
    }

    /**
     * 暂停播放音频
     */
    private void pauseMediaPlayer(VoicePojo curVoicePojo) {
        // Does nothing unless audio is playing. Cancelling the timer stops progress ticks, and the
        // player keeps its position for a later start.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            cancelProgressTimer();

            if (curVoicePojo != null) {
                curVoicePojo.setVoicePlayStatus(15);
                updateStopUI(curVoicePojo);
            }
        }
    }

    /**
     * 停止并销毁播放音频
     */
    private void stopMediaPlayer() {
        // getVoicePojo returns null when curPosition is past the end of the list; the row reset is
        // then skipped, but the player is still freed.
        VoicePojo voicePojo = getVoicePojo(curPosition);

        if (voicePojo != null) {
            voicePojo.setVoicePlayStatus(16);
            updateStopUI(voicePojo);

            SeekBar audioProgressSeekBar = getProgressSeekBar(voicePojo);
            audioProgressSeekBar.setProgress(0);
        }

        cancelProgressTimer();

        // Nulling the field lets initMediaPlayer build a new instance and makes
        // onNotifyDataSetChanged treat every row as idle.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void updatePlayUI(VoicePojo voicePojo) {
        ImageView playVoiceImg = getPlayImageView(voicePojo);
        playVoiceImg.setImageResource(R.drawable.stop_ico);
    }

    private void updateStopUI(VoicePojo voicePojo) {
        ImageView playVoiceImg = getPlayImageView(voicePojo);
        playVoiceImg.setImageResource(R.drawable.play_ico);
    }

    /**
     * Runs on the handler thread for each timer tick. If the player throws, the exception is
     * printed and that tick is skipped.
     */
    private void updateProgress(VoicePojo voicePojo) {
        if (mediaPlayer != null) {
            try {
                SeekBar audioProgressSeekBar = getProgressSeekBar(voicePojo);
                audioProgressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ImageView getPlayImageView(VoicePojo voicePojo) {
        return (ImageView) voicePojo.getViewHolder().getView(R.id.play_voice_img);
    }

    private SeekBar getProgressSeekBar(VoicePojo voicePojo) {
        return (SeekBar) voicePojo.getViewHolder().getView(R.id.seekbar);
    }

    private VoicePojo getVoicePojo(int position) {
        if (position >= getDataList().size()) {
            return null;
        }

        return (VoicePojo) getDataList().get(position);
    }

    /**
     * Fires immediately and then every 100 ms on the Timer's own thread. The null check keeps it
     * to one timer at a time, and each tick carries the pojo captured at start.
     */
    private void startProgressTimer(final VoicePojo voicePojo) {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = UPDATE_PROGRESS;
                    msg.obj = voicePojo;
                    updateProgressHandler.sendMessage(msg);
                }
            }, 0, 100);
        }
    }

    /**
     * 停止记时器
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            // A cancelled Timer cannot schedule again, so clearing the field lets
            // startProgressTimer make a fresh one.
            progressTimer = null;
        }
    }

    private void showProgressDialog() {
        // Built once and reused. It cannot be dismissed with the back key, only with its cancel
        // button, which stops the player and so drops a pending prepare.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.str_loading_voice));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            String cancelText = activity.getResources().getString(R.string.button_cancel);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stopMediaPlayer();
                    progressDialog.dismiss();
                }
            });
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 释放录音播放相关资源
     */
    public void release() {
        cancelProgressTimer();
        dismissProgressDialog();
        stopMediaPlayer();
    }

    private static class UpdateProgressHandler extends Handler {
        /**
         * Held weakly, so queued messages don't keep the adapter alive.
         */
        WeakReference<RecordingAdapter> mRecordingAdapter;

        public UpdateProgressHandler(RecordingAdapter adapter) {
            mRecordingAdapter = new WeakReference<RecordingAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {

            RecordingAdapter adapter = mRecordingAdapter.get();

            if (msg.what == UPDATE_PROGRESS) {
                adapter.updateProgress((VoicePojo) msg.obj);
            } else if (msg.what == CLICK) {
                VoicePojo voicePojo = (VoicePojo) msg.obj;
                // Status 13 pauses and 15 resumes the existing player. Any other value, such as 16
                // after a stop or 17 after a rebind, loads the recording from the start.
                if (voicePojo.getVoicePlayStatus() == 13) { //正在播放
                    adapter.pauseMediaPlayer(voicePojo);
                } else if (voicePojo.getVoicePlayStatus() == 15) {
                    adapter.startMediaPlayer();
                } else {
                    adapter.loadDataSource(voicePojo);
                }
            }
        }
    }
}
