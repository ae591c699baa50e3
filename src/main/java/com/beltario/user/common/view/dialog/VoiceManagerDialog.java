/*
 * A dialog that lists audio clips as rows with play, seek bar and delete controls, plus a record
 * button that reports finished recordings to the caller. All rows share one MediaPlayer, and
 * curPlayerIndex marks the row it belongs to. Rows find their own position through a view tag that
 * updateVoiceIndex rewrites after a delete. A play click goes through loadMediaplayerData, which
 * shows a spinner and prepares the clip asynchronously. onPrepared then starts playback and a 10
 * ms timer that moves the seek bar through a Handler. Recording runs on a one-second timer capped
 * at 60 ticks, and the recorder path is sent to voiceManagerHandler.
 */
package com.beltario.user.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.media.MediaRecorderUtil;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.common.utils.ablistview.MyAbViewUtil;
import com.beltario.user.common.view.view.NumberProgressBar;
import com.ralmelor.user.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceManagerDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	LinearLayout voiceLayout;

	private MediaPlayer mediaPlayer;
	private ProgressDialog progressDialog;
	/**
	 * Position in voiceLayout of the row that the shared player belongs to. It starts at 0 and is
	 * kept in step with the rows when they are deleted.
	 */
	private int curPlayerIndex;
	private List<String> audioList;
	private List<String> audioIdList;
	/**
	 * Caller's handler, which receives the recorder path from stopRadio and the WHAT_VOICE notice
	 * after a delete.
	 */
	private Handler voiceManagerHandler;

	private boolean isDelete = true;

	private boolean isDismissDialog = false;

	private boolean isStopLoading = false; // 停止加载录音标志

	private LayoutInflater inflater;

	/**
	 * One per row, holding the timer that drives that row's seek bar while it plays.
	 */
	class Holder {
		Timer mTimer;
		TimerTask mTimerTask;
	}

	/**
	 * Message code passed to voiceManagerHandler after a row is deleted.
	 */
	public static final int WHAT_VOICE = 8008;

	// 录音
	private final int recInterval = 2; // 最少录2秒
	Button radioBtn; // 说话按钮
	NumberProgressBar radioProgressBar;
	private MediaRecorderUtil recorderUtil;
	/**
	 * Set once a recording is handed off and cleared only by the caller through setUploading;
	 * while set, the record button does nothing.
	 */
	private boolean isUploading = false; // 录音录完后正在上传
	private String NewAudioName = "";// 最后获得的录音的名字
	private Timer timer;
	/**
	 * Seconds recorded so far, incremented once per tick of the recording timer.
	 */
	private int counter = 0;

	private String s = "";

	private boolean canClean = false;

	public VoiceManagerDialog(Context context) {
		super(context);
	}

	public VoiceManagerDialog(Context context, List<String> audioList, List<String> audioIdList,
	        Handler voiceManagerHandler, boolean isDelete) {
		super(context);
		mediaPlayer = new MediaPlayer();
		mContext = context;
		this.audioList = audioList;
		this.audioIdList = audioIdList;
		this.voiceManagerHandler = voiceManagerHandler;
		// A bare Handler's handleMessage does nothing, so with no caller handler, recorder and
		// delete messages are simply dropped.
		if (this.voiceManagerHandler == null) {
			this.voiceManagerHandler = new Handler();
		}
		this.isDelete = isDelete;
		inflater = LayoutInflater.from(context);
	}

	public void refreshVoiceUI(List<String> voiceList) {
		voiceLayout.removeAllViews();
		if (voiceList != null) {
			for (int i = 0; i < voiceList.size(); i++) {
				voiceLayout.addView(createItemVoice(voiceList.get(i), i));
			}
		}
	}

	public List<String> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<String> audioList) {
		this.audioList = audioList;
		if (audioList == null)
			return;
	}

	public List<String> getAudioIdList() {
		return audioIdList;
	}

	public void setAudioIdList(List<String> audioIdList) {
		this.audioIdList = audioIdList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_layout_voice);
		voiceLayout = (LinearLayout) findViewById(R.id.ll_voice_list);
		radioBtn = (Button) findViewById(R.id.radio_btn);
		radioBtn.setOnClickListener(this);
		radioProgressBar = (NumberProgressBar) findViewById(R.id.numberbar_record);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		int[] wh = MyAbViewUtil.getDeviceWH(mContext);
		// Dialog width is the first value of getDeviceWH minus the dip2px conversion of 48.
		wl.width = wh[0] - MyAbViewUtil.dip2px(mContext, 48);
		getWindow().setAttributes(wl);
		if (audioList != null) {
			for (int i = 0; i < audioList.size(); i++) {
				voiceLayout.addView(createItemVoice(audioList.get(i), i));
			}
		}
		recorderUtil = new MediaRecorderUtil();
	}

	public View createItemVoice(final String audioUrl, final int i) {
		View itemVoice = inflater.inflate(R.layout.item_property_radioview, null);
		// The tag is the row's position. The click handlers read it from the play and delete
		// images' grandparent, so those images must sit two levels below the inflated root.
		itemVoice.setTag(i);
		final ImageView imgPlay = (ImageView) itemVoice.findViewById(R.id.play_voice_img);
		final ImageView delete = (ImageView) itemVoice.findViewById(R.id.img_delete);
		final SeekBar seekbar = (SeekBar) itemVoice.findViewById(R.id.seekbar);
		final Holder holder = new Holder();
		seekbar.setProgress(0);
		imgPlay.setImageResource(R.drawable.play_ico);

		// Created on the thread that builds the row, so what 1 (progress) and what 2 (stop) run
		// there rather than on the timer thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if (curPlayerIndex >= voiceLayout.getChildCount()) {
						return;
					}
					try {
						SeekBar seekBar = ((SeekBar) voiceLayout.getChildAt(curPlayerIndex).findViewById(R.id.seekbar));
						seekBar.setProgress(isDismissDialog ? 0 : mediaPlayer.getCurrentPosition());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2) {
					mediaPlayer = (MediaPlayer) msg.obj;
					stopMediaPlayer();
				}
			}
		};

		holder.mTimer = new Timer();
		// Only a cancelled stand-in until this item plays, so the cancel calls below need no null
		// check and no idle timer thread is left behind.
		holder.mTimer.cancel();
		// Each row re-registers these listeners on the one shared player, so the set from the most
		// recently built row is in effect. They therefore look up views by curPlayerIndex.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				imgPlay.setImageResource(R.drawable.play_ico);
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					LogSystemUtil.w(mContext.getResources().getString(R.string.unknower_error));
				}
				return false;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				LogSystemUtil.i("========播放完成=====");
				holder.mTimer.cancel();
				// An index past the last row means the playing row was deleted, so only the tags
				// are renumbered.
				if (curPlayerIndex < voiceLayout.getChildCount()) {
					View v = voiceLayout.getChildAt(curPlayerIndex);
					ImageView img = (ImageView) v.findViewById(R.id.play_voice_img);
					SeekBar seekBar = ((SeekBar) v.findViewById(R.id.seekbar));
					seekBar.setMax(player.getDuration());
					img.setImageResource(R.drawable.play_ico);
					stopMediaPlayer(player, seekBar, img);
				} else {
					updateVoiceIndex();
				}
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer mp) {
				// Set by the spinner's cancel button, which already closed the spinner, so the
				// prepared clip is left unstarted.
				if (isStopLoading)
					return;
				if (curPlayerIndex < voiceLayout.getChildCount()) {
					mp.start();
					View v = voiceLayout.getChildAt(curPlayerIndex);
					final SeekBar bar = (SeekBar) v.findViewById(R.id.seekbar);
					final ImageView img = (ImageView) v.findViewById(R.id.play_voice_img);
					bar.setMax(mp.getDuration());
					img.setImageResource(R.drawable.stop_ico);
					holder.mTimer = new Timer();

					holder.mTimerTask = new TimerTask() {

						@Override
						public void run() {
							if (isDismissDialog) {
								Message msg = handler.obtainMessage(2);
								msg.obj = mp;
								handler.sendMessage(msg);
								if (holder.mTimer != null) {
									holder.mTimer.cancel();
								}
								this.cancel();
							} else {
								// Once playback ends or is stopped, the ticking timer cancels
								// itself instead of posting further updates.
								if (mediaPlayer != null && mediaPlayer.isPlaying()) {
									Message msg = handler.obtainMessage(1, bar);
									handler.sendMessage(msg);
								} else {
									holder.mTimer.cancel();
								}
							}
						}
					};
					// No initial delay and a 10 ms period, so roughly 100 progress updates a
					// second reach the handler.
					holder.mTimer.schedule(holder.mTimerTask, 0, 10);
				} else {
					updateVoiceIndex(); // 修改顺序

				}
				progressDialog.dismiss();
			}
		});

		imgPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recorderUtil.isRecorder())
					return;
				int index = Integer.parseInt(((View) imgPlay.getParent().getParent()).getTag().toString());
				// Clicking the active row toggles it. Stopping and resetting before reloading is
				// needed because a reset player needs its data source set again.
				if (index == curPlayerIndex) {
					View v1 = voiceLayout.getChildAt(curPlayerIndex);
					ImageView img = (ImageView) v1.findViewById(R.id.play_voice_img);
					SeekBar seekBar = ((SeekBar) v1.findViewById(R.id.seekbar));
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						holder.mTimer.cancel();
						stopMediaPlayer(mediaPlayer, seekBar, img);
					} else {
						stopMediaPlayer(mediaPlayer, seekBar, img);
						loadMediaplayerData(mediaPlayer, audioUrl, img, index);
					}
				} else {
					// Another row was clicked, so the old row's icon and bar are reset before the
					// new clip loads.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						holder.mTimer.cancel();
						ImageView preImg = (ImageView) voiceLayout.getChildAt(curPlayerIndex).findViewById(R.id.play_voice_img);
						SeekBar bar = (SeekBar) voiceLayout.getChildAt(curPlayerIndex).findViewById(R.id.seekbar);
						stopMediaPlayer(mediaPlayer, bar, preImg);
					}
					loadMediaplayerData(mediaPlayer, audioUrl, imgPlay, index);
				}
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recorderUtil.isRecorder())
					return;
				int index = Integer.parseInt(((View) delete.getParent().getParent()).getTag().toString());
				if (index == curPlayerIndex) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						holder.mTimer.cancel();
						stopMediaPlayer(mediaPlayer, seekbar, imgPlay);
						seekbar.setProgress(0);
						imgPlay.setImageResource(R.drawable.play_ico);
					}
				}
				Message msg = voiceManagerHandler.obtainMessage();
				// Keeps curPlayerIndex on the same view after the shift. For example, with row 2
				// playing and row 0 deleted, it becomes 1, where that view now sits.
				if (index < curPlayerIndex) {
					curPlayerIndex = curPlayerIndex - 1;
				}
				audioList.remove(index);
				voiceLayout.removeViewAt(index);
				if (audioIdList != null && audioIdList.size() > index) {
					audioIdList.remove(index);
				}
				// 重置播放布局的索引
				updateVoiceIndex();
				msg.what = WHAT_VOICE;
				// Calling handleMessage directly runs the caller's code synchronously here instead
				// of queueing it.
				voiceManagerHandler.handleMessage(msg);
			}
		});

		return itemVoice;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_btn:
			// While a recording is active, a click stops it only after at least recInterval ticks.
			// Otherwise, a new recording starts only when no clip is playing and fewer than 4
			// exist.
			if (!isUploading) {
				if (recorderUtil.isRecorder()) {
					if (counter < recInterval)
						ToastUtils.showToast(mContext, "录音时间不可少于" + recInterval + "秒");
					else {
						stopRadio(1);
						isUploading = true; // 正在上传时不可点录音
					}
				} else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					if (audioList != null && audioList.size() >= 4) {
						String text = mContext.getResources().getString(R.string.the_max_radio);
						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
					} else {
						startRadio();
					}
				}
			}
			break;
		}
	}

	private void updateVoiceIndex() { 
		for (int i = 0; i < voiceLayout.getChildCount(); i++) {
			View v = voiceLayout.getChildAt(i);
			v.setTag(i);
		}
	}

	/**
	 * Always resets the button and the countdown, but sends the path under the given what only
	 * when a recording was actually running.
	 */
	public void stopRadio(int what) {
		String text = mContext.getResources().getString(R.string.radio);
		radioBtn.setText(text);
		radioProgressBar.setProgress(0);
		if (timer != null)
			timer.cancel();
		if (recorderUtil.isRecorder()) {
			// 录完之后对录音进行的操作写在这
			recorderUtil.stopRecorder();
			Message msg = new Message();
			msg.what = what;
			msg.obj = recorderUtil.getAppRecoderPath();
			voiceManagerHandler.sendMessage(msg);
		}
	}

	/**
	 * The first tick comes after 1000 ms, then one every 1000 ms. The 60th tick fills the 60-step
	 * bar and stops the recording automatically.
	 */
	private void startRadio() {
		recorderUtil.initRecorder();
		String stop = mContext.getResources().getString(R.string.stop);
		radioBtn.setText(stop);
		int timeLong = 60;
		radioProgressBar.setMax(timeLong);
		counter = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() { // 定时改变ProgressBar来达到倒计时的效果

			@Override
			public void run() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						radioProgressBar.incrementProgressBy(1);
						counter++;
						if (counter == 60) {
							stopRadio(1);
							isUploading = true; // 正在上传时不可点录音
						}
					}
				});
			}
		}, 1000, 1000);
	}

	private void loadMediaplayerData(final MediaPlayer player, final String url, final ImageView img, final int index) {

		// curPlayerIndex is switched before preparing so that onPrepared finds this row. preIndex
		// remembers the row the player belonged to.
		final int preIndex = curPlayerIndex;
		curPlayerIndex = index;
		try {
			showProgressDialog();
			// setDataSource throws IllegalStateException unless the player is idle. The handler
			// below resets it and retries once the player is back in the idle state.
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IllegalStateException e) {
			// An item deleted since it was loaded has no views left, so the new one is reset.
			View v = voiceLayout.getChildAt(preIndex < voiceLayout.getChildCount() ? preIndex : index);
			ImageView preImg = (ImageView) v.findViewById(R.id.play_voice_img);
			stopMediaPlayer(player, (SeekBar) v.findViewById(R.id.seekbar), preImg);
			loadMediaplayerData(mediaPlayer, url, img, index);
			LogSystemUtil.e(e);
		} catch (IOException e) {
			// A bad source closes the spinner that was shown above and informs the user.
			progressDialog.dismiss();
			ToastUtils.showToast(mContext, R.string.radio_url_error);
			LogSystemUtil.e(mContext.getResources().getString(R.string.radio_url_error));
		}
	}

	public void stopMediaPlayer() {
		// Does nothing before onCreate has built the layout or when the current row no longer
		// exists. The what 2 message reaches this path.
		if (voiceLayout == null || curPlayerIndex >= voiceLayout.getChildCount()) {
			return;
		}
		View v = voiceLayout.getChildAt(curPlayerIndex);
		ImageView img = (ImageView) v.findViewById(R.id.play_voice_img);
		SeekBar seekbar = (SeekBar) v.findViewById(R.id.seekbar);
		stopMediaPlayer(mediaPlayer, seekbar, img);
	}

	private void stopMediaPlayer(MediaPlayer mediaplayer, SeekBar seekbar, ImageView img) {
		if (mediaplayer != null) {
			// stop followed by reset returns the player to the idle state, ready for the next
			// setDataSource. A null player leaves the row's UI untouched as well.
			mediaplayer.stop();
			mediaplayer.reset();
			seekbar.setProgress(0);
			img.setImageResource(R.drawable.play_ico);
		}
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	private void showProgressDialog() {
		// Cleared for every load so that an earlier cancel does not block the new clip.
		isStopLoading = false;
		// Built once and reused. Back cannot dismiss it, so only the cancel button or the load
		// path closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("录音加载中");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			String txt = mContext.getResources().getString(R.string.button_cancel);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, txt, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					isStopLoading = true;
				}
			});
		}
		progressDialog.show();
	}

	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Later code that checks mediaPlayer for null skips the player after this.
			mediaPlayer = null;
		}
	}

	public boolean isDismissDialog() {
		return isDismissDialog;
	}

	public void setDismissDialog(boolean isDismissDialog) {
		// The row timer checks this flag on each tick. Once it is true, the next tick sends what 2
		// to stop the player and cancels the timer.
		this.isDismissDialog = isDismissDialog;
	}
}
