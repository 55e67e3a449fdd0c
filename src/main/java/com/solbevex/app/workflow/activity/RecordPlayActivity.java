/*
 * Plays back a recorded audio file with a waveform and a seek bar, then lets the user either
 * re-record or save the recording and move on in a workflow. onCreate reads the intent extras.
 * When no "uri" extra arrives, the file at "filePath" is treated as encrypted and is decrypted
 * after a one-second delay before playing; otherwise it plays at once. Each player callback posts
 * its UI changes through runOnUiThread, while a one-second Timer copies the player position into
 * the seek bar. Saving encrypts the file first, then inserts or updates the flow record depending
 * on whether uploadFilePath is set.
 */
package com.solbevex.app.workflow.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.PermissionManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.FileUtils;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.piterwilson.audio.MP3RadioStreamDelegate;
import com.piterwilson.audio.MP3RadioStreamPlayer;
import com.shuyu.waveview.AudioWaveView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecordPlayActivity extends AppCompatActivity implements MP3RadioStreamDelegate, View.OnClickListener {

	private static final String TAG = "RecordPlayActivity";
	private TextView tv_record_time;
	private String file_path;
	AudioWaveView audioWave;
	private ArrayList<Flow> flowList;
	/**
	 * Index into flowList of the current step; it defaults to 0 and must be a valid index, because
	 * initIntent calls flowList.get on it.
	 */
	private int currentPosition;
	private ArrayList<FlowNodeAttribute> flowNodeAttributes;
	private TextView tv_reset;
	private TextView tv_wave_play;
	private Drawable startDrawable;
	private Drawable playDrawable;
	private Drawable pauseDrawable;
	private TextView tv_next;
	//上传时,获取图片/音频/视频的路径
	private String uploadFilePath;
	private UploadEntryDao uploadEntryDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检查权限
		PermissionManager permissionManager = new PermissionManager(this);
		permissionManager.initRecordPermission();
		setContentView(R.layout.activity_record_play2);
		//获取传过来的数据
		initIntent();
		//找到对应id
		initView();

		// The same DAO serves both the reset cleanup and the check in checkNext, each looking up
		// an entry by FlowFilePath equal to file_path.
		uploadEntryDao = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao();

		//开启播放
		if (isJiami){
			//延时1秒
			handler.sendEmptyMessageDelayed(1,1000);
			// The Handler is created on the main thread, so this runnable decrypts and starts
			// playback on the main thread one second after onCreate.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					//解密
					EncryptManager encryptManager = EncryptManager.getInstance();
					Log.e("record", "解密之前的路径file_path=" + file_path);
					//解密之后文件的路径
					decryptFile =   encryptManager.aesDecryptToMp3(file_path);
					Log.e("record", "解密之后的路径decryptFile=" + decryptFile);
					play();
				}
			},1000);


		}else {
			decryptFile = file_path;
			play();
		}

		//开始播放之前禁用按钮和拖动条
		tv_wave_play.setEnabled(false);
		seekBar.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While this flag is set, the timer task skips its progress updates, so the thumb
				// is not pulled away from the finger.
				seekBarTouch = true;
				Log.e("record", "seekbar开始-------------");
			}


			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("record", "seekbar停止-------------");
				seekBarTouch = false;
				// Once playback has ended, no seek is sent to the stopped player, and
				// onRadioPlayerStopped resets the bar to 0.
				if (!playeEnd) {
					player.seekTo(seekBar.getProgress());
				}

			}
		});
		timer = new Timer();
		// TimerTask runs on the Timer's own thread every 1000 ms after a 1000 ms delay. It updates
		// only while the player exists, has not ended, and the seek bar is enabled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!playeEnd && player != null && seekBar.isEnabled()) {
					long curPosition = player.getCurPosition();
					// A position of 0 or less is ignored, so the bar does not snap back to the
					// start before the player reports real progress.
					if (curPosition > 0) {
						//拖动中就不更新
						if (!seekBarTouch){
							seekBar.setProgress((int) curPosition);
						}
					}
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Set by initIntent when the "uri" extra is empty; it selects the delayed decrypt-then-play
	 * path.
	 */
	private boolean isJiami = false;
	private String decryptFile;//解密之后的文件
	SeekBar seekBar;

	/**
	 * Must run after initIntent, because the label of tv_next depends on uploadFilePath.
	 */
	private void initView() {
		tv_record_time = ((TextView) findViewById(R.id.tv_record_time));
		audioWave = ((AudioWaveView) findViewById(R.id.audioWave));
		tv_reset = ((TextView) findViewById(R.id.tv_reset));
		tv_wave_play = ((TextView) findViewById(R.id.tv_wave_play));
		tv_next = ((TextView) findViewById(R.id.tv_next));
		//如果是上传会话,button显示返回
		if (!TextUtils.isEmpty(uploadFilePath)) {
			tv_next.setText("返回");
		}
		seekBar = ((SeekBar) findViewById(R.id.seekBar));
		//设置监听器
		tv_reset.setOnClickListener(this);
		tv_wave_play.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		//取出图片
		Resources resources = getResources();
		// playDrawable (a pause icon) is shown while audio plays, and pauseDrawable (a play icon)
		// is shown while paused.
		startDrawable = resources.getDrawable(R.mipmap.record_start);
		playDrawable = resources.getDrawable(R.mipmap.white_pause);
		pauseDrawable = resources.getDrawable(R.mipmap.white_play);
	}

	private void initIntent() {
		//接收传过来的数据
		Intent intent = getIntent();
		//音频文件所在的地址
		file_path = getIntent().getStringExtra("uri");
		flowList = intent.getParcelableArrayListExtra("flowList");
		currentPosition = intent.getIntExtra("currentPosition", 0);
		flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
		uploadFilePath = intent.getStringExtra("filePath");
		//如果是加密的文件,跳转到这个页面时会传uploadFilePath的过来,此时file_path为null,在file_path取到图片的地址
		if (TextUtils.isEmpty(file_path)) {
			isJiami = true;
			// With no "uri", the encrypted file's path arrives as "filePath" and becomes the file
			// to decrypt and play.
			file_path = uploadFilePath;
		}
		// A non-empty imgPath on the current flow replaces uploadFilePath. Any non-empty value
		// then marks an existing session: it sets the button label, the tv_next target and whether
		// saveFlowToSQL updates or inserts.
		String imgPath = flowList.get(currentPosition).getImgPath();
		if (!TextUtils.isEmpty(imgPath)) {
			uploadFilePath = imgPath;
		}


	}

	Timer timer;
	private Handler handler = new Handler();
	boolean seekBarTouch;

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The delayed decryption and first play must not run once the screen is gone.
		handler.removeCallbacksAndMessages(null);

		// Stops the waveform and cancels the timer before stopping the player, so no progress poll
		// runs against a stopped player.
		release();

		//删除本地解密过的文件
		EncryptManager encryptManager = EncryptManager.getInstance();
		encryptManager.deleteTmpDirFile();
	}

	private void release() {
		audioWave.stopView();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		stop();
	}

	/**
	 * A fresh player is built on every call, and any earlier one is stopped and released first, so
	 * a replay always restarts from the beginning.
	 */
	private void play() {

		//是否已经创建
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

		player = new MP3RadioStreamPlayer();

		//本地路径
		player.setUrlString(decryptFile);
		//设置监听
		player.setDelegate(this);
		//设置波形数据
		int maxSize = Record2Activity.getScreenWidth(this) / Record2Activity.dip2px(this, 1);
		player.setDataList(audioWave.getRecList(), maxSize);
		audioWave.setBaseRecorder(player);
		audioWave.startView();
		//播放
		try {
			// A failure here is only printed, so the button and seek bar keep whatever state the
			// last callback set.
			player.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True after onRadioPlayerStopped and false after a start or an error; when true, the play
	 * button restarts playback instead of toggling pause.
	 */
	boolean playeEnd;

	/**
	 * With encrypted files, playback starts after a delay, so the player can still be null when
	 * the screen closes.
	 */
	private void stop() {
		//加密文件延时播放,播放器可能还未创建
		if (player != null) {
			player.stop();
		}
	}

	MP3RadioStreamPlayer player;

	@Override
	public void onRadioPlayerPlaybackStarted(final MP3RadioStreamPlayer player) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("record", "开始播放-------------long=" + player.getDuration());
				Log.e("record", "开始播放-------------int=" + (int) player.getDuration());
				playeEnd = false;
				tv_wave_play.setEnabled(true);
				// The duration is cast to int and used as the seek bar maximum, so progress,
				// getCurPosition and seekTo all share the player's units.
				seekBar.setMax((int) player.getDuration());
				seekBar.setEnabled(true);
			}
		});

	}

	@Override
	public void onRadioPlayerStopped(MP3RadioStreamPlayer player) {


		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("record", "停止播放-------------");
				playeEnd = true;
				//更新UI
				tv_wave_play.setText("开始");
				startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
				tv_wave_play.setCompoundDrawables(null, startDrawable, null, null);
				tv_wave_play.setEnabled(true);
				seekBar.setProgress(0);
				seekBar.setEnabled(false);
			}
		});
	}

	@Override
	public void onRadioPlayerError(MP3RadioStreamPlayer player) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("record", "播放异常-------------");
				// Leaving playeEnd false means the next tap goes to the pause toggle, not to a
				// replay.
				playeEnd = false;
				tv_wave_play.setEnabled(true);
				seekBar.setEnabled(false);
			}
		});
	}

	@Override
	public void onRadioPlayerBuffering(MP3RadioStreamPlayer player) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("record", "播放缓冲-------------");

				tv_wave_play.setEnabled(false);
				seekBar.setEnabled(false);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reset removes this recording's upload entry and its file, then reopens the recorder
			// with the same flow extras and finishes this screen.
			case R.id.tv_reset:

				audioWave.stopView();
				//定时器
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (player != null) {
					player.stop();
				}

				//删除数据库中上传的对应数据
				UploadEntry unique = uploadEntryDao.queryBuilder().where(UploadEntryDao.Properties.FlowFilePath.eq(file_path)).build().unique();
				if (unique != null) {
					uploadEntryDao.delete(unique);
				}
				//删除音频文件
				FileUtils.deleteFile(file_path);


				//跳到录音界面
				Intent intent = new Intent(this, Record2Activity.class);
				intent.putParcelableArrayListExtra("flowList", flowList);
				intent.putExtra("currentPosition", currentPosition);
				intent.putParcelableArrayListExtra("nodeAttribute", flowNodeAttributes);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_wave_play:
				// After playback finishes, a tap stops the old player and starts a new one through
				// play.
				if (playeEnd) {
					stop();//播放完毕,点击重新播放
					tv_wave_play.setText("暂停");
					playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
					tv_wave_play.setCompoundDrawables(null, playDrawable, null, null);
					seekBar.setEnabled(true);
					play();
					return;
				}
				//获取开始或者暂定的状态

				if (player.isPause()) {
					tv_wave_play.setText("暂停");
					playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
					tv_wave_play.setCompoundDrawables(null, playDrawable, null, null);
					player.setPause(false);
					//拖动条不可用
					seekBar.setEnabled(false);
				} else {
					// Pausing enables the seek bar so the user can drag while paused; resuming
					// disables it again.
					tv_wave_play.setText("播放");
					pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
					tv_wave_play.setCompoundDrawables(null, pauseDrawable, null, null);
					player.setPause(true);
					//拖动条可用
					seekBar.setEnabled(true);
				}

				break;

			case R.id.tv_next:

				//如果是上传会话,button显示返回
				if (TextUtils.isEmpty(uploadFilePath)) {
					checkNext();
				} else {
					Intent i = new Intent(this, FileUploadActivity.class);
					i.putParcelableArrayListExtra("flowList", flowList);
					startActivity(i);
				}

				break;

		}
	}

	//检查能否跳转下一步
	private void checkNext() {
		// An existing upload entry for this path means the recording was already saved, so it
		// moves on without encrypting again. Otherwise it saves, showing the remark dialog first
		// when the flow requires a remark.
		UploadEntry mImgEntity = uploadEntryDao.queryBuilder().where(UploadEntryDao.Properties.FlowFilePath.eq(file_path)).build().unique();
		if (mImgEntity != null) {
			NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
			nextStepManager.nextStep();
		} else {
			//前往填写备注页面
			boolean isremark = flowList.get(currentPosition).isremark;
			if (isremark) {
				addRemarkDesc();
			} else {
				boolean isSuccess = saveFlowToSQL("");
				enterActivity(isSuccess);
			}
		}

	}

	//添加信息:备注
	private void addRemarkDesc() {
		RemarkDialogManager remarkDialogManager = new RemarkDialogManager(this);
		remarkDialogManager.showRemarkDialog();
		remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
			@Override
			public void onCancelClick() {
			}

			@Override
			public void onOkClick(String remarkDesc) {

				// An empty remark only shows a toast, and nothing is saved.
				if (TextUtils.isEmpty(remarkDesc)) {
					Toast.makeText(RecordPlayActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
				} else {
					boolean isSuccess = saveFlowToSQL(remarkDesc);
					enterActivity(isSuccess);
				}
			}
		});
	}

	//点击按钮跳转
	private void enterActivity(boolean isSuccess) {
		// On failure the user is told to record again. On success, a recording session advances
		// through NextStepManager, and an existing session returns to the upload list.
		if (isSuccess) {
			Toast.makeText(RecordPlayActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			//下一步
			//如果是录音会话
			if (TextUtils.isEmpty(uploadFilePath)) {
				NextStepManager nextStepManager = new NextStepManager(RecordPlayActivity.this, flowList, currentPosition, flowNodeAttributes);
				nextStepManager.nextStep();
			} else {
				Intent i = new Intent(this, FileUploadActivity.class);
				i.putParcelableArrayListExtra("flowList", flowList);
				startActivity(i);
			}
		} else {
			Toast.makeText(RecordPlayActivity.this, "保存失败，请重新录音", Toast.LENGTH_SHORT).show();
		}
	}

	//保存当前会话到sql数据库
	private boolean saveFlowToSQL(String remarkDesc) {
		EncryptManager encryptManager = EncryptManager.getInstance();
		//加密
		Log.e("record", "加密之前的文件路径file_path=" + file_path);
		// Encryption replaces file_path with the encrypted file's location, so later lookups and
		// saves in this screen use the encrypted path.
		file_path = encryptManager.aesEncrypt(file_path,File2Utils.SOUND_RECORDER_PATH,".mp3");
		Log.e("record", "加密之后的文件路径file_path=" + file_path);

		Flow flow = flowList.get(currentPosition);
		SQLFlowManager sqlFlowManager = new SQLFlowManager(this);

		boolean isSuccess;
		//如果是新增会话
		if (TextUtils.isEmpty(uploadFilePath)) {
			isSuccess = sqlFlowManager.saveFlowToSql(flow, remarkDesc, file_path);
		} else {
			isSuccess = sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, file_path);
		}
		return isSuccess;

	}
}
