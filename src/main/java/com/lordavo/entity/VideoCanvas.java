/*
 * One preview cell. The constructor inflates video_canvas, sizes it and creates a PlayerCore that
 * draws into imgVideo, with the stream type taken from AcNativeSetting.fluent. Prepare binds a
 * device, stopping any earlier one, and must come before Play, which otherwise does nothing;
 * release undoes the binding. Compare results from the player go to the SnapCallBack given in
 * Prepare. Snapshot and recording files are named after Name, which Prepare sets.
 */
package com.lordavo.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.Source.TDevNodeInfor;
import com.lordavo.AcNativeSetting;
import com.lordavo.CallBack.SnapCallBack;
import com.lordavo.R;
import com.lordavo.fragment.StopLisenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个预览画面：图像、进度、状态、添加按钮、选中边框和播放器
 */
public class VideoCanvas {
	public PlayerCore player;
	public PlayNode playNode;
	public String Name;
	public int stream;
	/**
	 * Set by SetbCleanLastView; Prepare takes its own clear flag instead.
	 */
	public boolean tempbCleanLastView = false;
	public ImageView imgVideo;
	public ZoomDeal deal = new ZoomDeal();
	public View btnAdd;
	public CanvasInfo ci = new CanvasInfo();
	private View view;
	private ProgressBar progressBar;
	private TextView tvState;
	private boolean isPrepared = false;
	private Handler refreshListhandler;
	private SnapCallBack snapCallBack;
	/**
	 * Posts view changes to the main thread, so SetbCleanLastView can be called from any thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public VideoCanvas(int width, int height, Context con, boolean isScreenScale) {
		view = LayoutInflater.from(con).inflate(R.layout.video_canvas, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		imgVideo = (ImageView) view.findViewById(R.id.canvas_img);
		progressBar = (ProgressBar) view.findViewById(R.id.canvas_progress);
		tvState = (TextView) view.findViewById(R.id.canvas_state);
		btnAdd = view.findViewById(R.id.canvas_add);
		// Either the caller's flag or the global setting screenScale == 1 keeps the aspect ratio
		// (FIT_CENTER); otherwise the image is stretched to fill the cell (FIT_XY).
		setScreenScale(isScreenScale || AcNativeSetting.screenScale == 1);
		// 流畅模式默认子码流
		stream = AcNativeSetting.fluent == 1 ? 1 : 0;
		player = new PlayerCore(con);
		player.SetMediaStreamType(stream);
		// The listener reads snapCallBack only when a result arrives, so it uses the callback from
		// the latest Prepare and drops results while none is set.
		player.SetCompareListener(new PlayerCore.OnCompareListener() {
			@Override
			public void onCompare(int camHandle, UserImgCompareInfo info, String path) {
				if (snapCallBack != null) {
					snapCallBack.SnapCallBack(camHandle, info, path);
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setPosition(int left, int top) {
		// The cast relies on the RelativeLayout params set in the constructor.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = left;
		lp.topMargin = top;
		view.setLayoutParams(lp);
	}

	public void setSize(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}

	public void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBtnAddVisible(boolean visible) {
		btnAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setState(String state) {
		tvState.setText(state);
	}

	public void setHightLight(boolean isHightLight) {
		view.setBackgroundResource(isHightLight ? R.color.canvas_select_color : R.color.canvas_normal_color);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imgVideo.setScaleType(scaleType);
	}

	public void setScreenScale(boolean isScreenScale) {
		setScaleType(isScreenScale ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
	}

	/**
	 * 绑定设备，停止之前的设备
	 */
	public void Prepare(String name, String deviceId, String route, boolean bCleanLastView, PlayNode node, SnapCallBack snapCallBack) {
		// A second Prepare stops the running device first; the last frame stays on screen unless
		// bCleanLastView is true.
		if (isPrepared) {
			player.Stop();
			if (bCleanLastView) {
				imgVideo.setImageBitmap(null);
			}
		}
		this.Name = name;
		this.playNode = node;
		this.snapCallBack = snapCallBack;
		// A deviceId that TDevNodeInfor cannot parse gives null, and the player then opens channel
		// 0.
		TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(deviceId, 0);
		player.InitParam(deviceId, info == null ? 0 : info.iChNo, imgVideo);
		isPrepared = true;
		setBtnAddVisible(false);
		// Sends message 0 to the owner of refreshListhandler to tell it this cell now has a
		// device.
		if (refreshListhandler != null) {
			refreshListhandler.sendEmptyMessage(0);
		}
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public void Play() {
		// Unprepared cells ignore Play, and so also ignore Reconnect; ReconnectClear still clears
		// the picture.
		if (!isPrepared) {
			return;
		}
		setProgressVisible(true);
		setBtnAddVisible(false);
		player.Play();
	}

	public void Stop() throws Exception {
		player.Stop();
	}

	public void stop() throws Exception {
		Stop();
	}

	public void Stop(final StopLisenter stopLisenter) {
		// Stops on a new thread so the caller does not wait; complete is then called on that
		// thread, not on the main thread.
		new Thread() {
			public void run() {
				player.Stop();
				stopLisenter.complete(VideoCanvas.this);
			}
		}.start();
	}

	public void Reconnect() {
		Play();
	}

	public void ReconnectClear() {
		imgVideo.setImageBitmap(null);
		Reconnect();
	}

	public void release() {
		player.Stop();
		// Cleared so a later Prepare does not stop the player again, and Play stays inert until
		// the next Prepare.
		isPrepared = false;
	}

	public void SetbCleanLastView(boolean bCleanLastView) {
		tempbCleanLastView = bCleanLastView;
		if (bCleanLastView) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					imgVideo.setImageBitmap(null);
				}
			});
		}
	}

	public int getState() {
		return player.GetPlayerState();
	}

	public boolean isPlayed() {
		return getState() == PlayLayout.PLAYING;
	}

	public boolean isBuffing() {
		return getState() == 10;
	}

	public String getPlayFrameRate() {
		return player.GetFrameRate() + "fps";
	}

	public int[] getPlayRate() {
		// Frame rate first, then the data count cut to int.
		return new int[] { player.GetFrameRate(), (int) player.GetDataCount() };
	}

	public long getDatacount() {
		return player.GetDataCount();
	}

	/** The bytes of all the cells of a layout. */
	public static long getDatacount(VideoCanvas[] cells) {
		// Sums the data counts of all cells; every entry must be non-null.
		long count = 0;
		for (VideoCanvas cell : cells) {
			count += cell.getDatacount();
		}
		return count;
	}

	/**
	 * 抓拍到 Config.UserImageDir
	 */
	public void setSnap() {
		// mkdirs creates any missing parent folders and does nothing when the folder already
		// exists.
		File dir = new File(Config.UserImageDir);
		dir.mkdirs();
		player.SetSnapPicture(new File(dir, fileName() + ".jpeg").getPath());
	}

	/**
	 * 开始/停止录像到 Config.UserVideoDir
	 */
	public void setVideo() {
		// Toggles: a running recording is stopped; otherwise a new .mp4 path starts one.
		if (player.GetIsSnapVideo()) {
			player.StopVideo();
		} else {
			File dir = new File(Config.UserVideoDir);
			dir.mkdirs();
			player.SetVideoPath(new File(dir, fileName() + ".mp4").getPath());
		}
	}

	private String fileName() {
		// The milliseconds in the stamp keep two captures taken in the same second apart; while
		// Name is unset the prefix is the text null.
		return Name + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	public boolean getVideoRecordState() {
		return player.GetIsSnapVideo();
	}

	public void setIsAudio(boolean isAudio) {
		// The player stores a pause flag, so audio on means pause off.
		player.SetIsVoicePause(!isAudio);
	}

	public boolean IsAudio() {
		return !player.GetIsVoicePause();
	}

	public void setPPT(boolean isPPT) {
		player.SetPPtMode(isPPT);
	}

	public boolean IsPPt() {
		return player.GetIsPPT();
	}

	public void setMediaStreamType(int stream) {
		this.stream = stream;
		player.SetMediaStreamType(stream);
	}

	public int getStreamType() {
		return player.GetMediaStreamType();
	}
}
