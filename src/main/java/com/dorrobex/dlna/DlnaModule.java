/*
 * Bridges JavaScript calls from the UZModule host to DLNA media renderers. jsmethod_startSearch
 * runs discovery through the DLNADeviceManager singleton and reports each device list as indexed
 * names. jsmethod_startDLNA picks a device by that index, plays a URL on it and stores it as the
 * manager's current device. Each later control method (stop, pause, resume, duration, position,
 * seek, volume, playUrl) reads that current device and replies with an error when it is null.
 * Player events reach JavaScript only after jsmethod_addEventListener installs a monitor on the
 * shared controller, which also records progress for resume.
 */
package com.dorrobex.dlna;

import android.text.TextUtils;

import com.android.dlna.manager.DLNADeviceManager;
import com.android.dlna.player.control.IController;
import com.android.dlna.player.control.MultiPointController;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DlnaModule extends UZModule {

	/**
	 * One controller instance serves every call in this module, so the monitor installed by
	 * addEventListener and all playback commands go through the same object.
	 */
	private IController mController = new MultiPointController();
	/**
	 * Written only by onProgressUpdated and read only by jsmethod_resume; it stays 0 until the
	 * first progress event arrives, so a resume before any progress event passes 0.
	 */
	private int lastProgressSeconds;

	public DlnaModule(UZWebView webView) {
		super(webView);
	}

	/**
	 * 开始发现设备
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_startSearch(final UZModuleContext moduleContext) {
		// Any running discovery is stopped before a new one starts with a listener bound to this
		// call's context; that listener sends every discovery event to this call's callback.
		DLNADeviceManager.getInstance().stopDiscovery();
		DLNADeviceManager.getInstance().startDiscovery(new DLNADeviceManager.MediaRenderDeviceChangeListener() {

			@Override
			public void onStarted() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onStarted");
				moduleContext.success(ret, false);
			}

			@Override
			public void onFinished() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onFinished");
				moduleContext.success(ret, false);
			}

			@Override
			public void onDeviceListChanged(List<Device> deviceList) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onDeviceListChanged");
				JSONArray arr = new JSONArray();
				// xh is the device's position in this reported list, so the third device is sent
				// as xh 2; startDLNA later indexes getDeviceList() with that number, so the match
				// holds only while the list keeps the same order.
				int i = 0;
				for (Device device : deviceList) {
					JSONObject deviceObj = new JSONObject();
					setJSONObject(deviceObj, "xh", i);
					setJSONObject(deviceObj, "name", device.getFriendlyName());
					arr.put(deviceObj);
					i++;
				}
				setJSONObject(ret, "data", arr);
				moduleContext.success(ret, false);
			}
		});
	}

	/**
	 * 停止发现设备
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_stopSearch(final UZModuleContext moduleContext) {
		DLNADeviceManager.getInstance().stopDiscovery();
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 添加回调监听
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_addEventListener(final UZModuleContext moduleContext) {
		// Player events are forwarded only once this has been called; each one goes to this call's
		// context as a JSON object whose evenType field names the event.
		mController.setPlayMonitor(new IController.PlayerMonitor() {

			@Override
			public void onPreparing() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onPreparing");
				moduleContext.success(ret, false);
			}

			@Override
			public void onPlay() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onPlay");
				moduleContext.success(ret, false);
			}

			@Override
			public void onPause() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onPause");
				moduleContext.success(ret, false);
			}

			@Override
			public void onStop() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onStop");
				moduleContext.success(ret, false);
			}

			@Override
			public void onVolumeChanged(int volume) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onVolumeChanged");
				setJSONObject(ret, "volume", volume);
				moduleContext.success(ret, false);
			}

			@Override
			public void onProgressUpdated(int currentTimeSeconds) {
				// Stored before reporting so that jsmethod_resume can restart from the most recent
				// reported position.
				lastProgressSeconds = currentTimeSeconds;
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onProgressUpdated");
				setJSONObject(ret, "currentTimeSeconds", currentTimeSeconds);
				moduleContext.success(ret, false);
			}

			// Mute changes, max volume and errors are received but not forwarded, so JavaScript
			// never sees these three events.
			@Override
			public void onMuteStatusChanged(boolean isMuted) {

			}

			@Override
			public void onGetMediaDuration(int totalTimeSeconds) {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onGetMediaDuration");
				setJSONObject(ret, "totalTimeSeconds", totalTimeSeconds);
				moduleContext.success(ret, false);
			}

			@Override
			public void onGetMaxVolume(int volume) {

			}

			@Override
			public void onSeekComplete() {
				JSONObject ret = new JSONObject();
				setJSONObject(ret, "status", true);
				setJSONObject(ret, "evenType", "onSeekComplete");
				moduleContext.success(ret, false);
			}

			@Override
			public void onError() {

			}
		});
	}

	/**
	 * 开始播放
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_startDLNA(UZModuleContext moduleContext) {
		// Validation runs in order: device list, then index, then URL, and each failure ends the
		// call with its own error message.
		List<Device> deviceList = DLNADeviceManager.getInstance().getDeviceList();
		if (deviceList.size() == 0) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有发现设备");
			moduleContext.error(ret, err, true);
			return;
		}

		// A missing xh selects the first device; the range check rejects, for example, xh 2 when
		// only two devices (0 and 1) are known.
		int xh = moduleContext.optInt("xh", 0);
		if (xh < 0 || xh >= deviceList.size()) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "xh no find");
			moduleContext.error(ret, err, true);
			return;
		}
		// A missing or empty url is rejected before any device is touched.
		String url = moduleContext.optString("url");
		if (TextUtils.isEmpty(url)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "url no find");
			moduleContext.error(ret, err, true);
			return;
		}

		Device device = deviceList.get(xh);
		mController.play(device, url);
		// The listener returns false for every action it receives.
		device.setActionListener(new ActionListener() {

			@Override
			public boolean actionControlReceived(Action action) {
				return false;
			}
		});
		// Recording the current device is what lets the other control methods work; until this
		// runs, each of them returns the not-casting error.
		DLNADeviceManager.getInstance().setCurrentDevice(device);

		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 停止投屏
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_stopDLNA(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// The device is stopped first and then cleared, so control calls made after this reply
		// fail until startDLNA runs again.
		mController.stop(device);
		DLNADeviceManager.getInstance().setCurrentDevice(null);

		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 暂停投屏
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_pause(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// Pause leaves lastProgressSeconds as it is, so a later resume uses the last position
		// reported before the pause.
		mController.pause(device);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 从上次进度继续播放
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_resume(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// Resume passes the stored progress rather than a caller value; if the last progress event
		// reported 95, playback is asked to continue from 95.
		mController.resume(device, lastProgressSeconds);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 获取总时长
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_getDuration(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// The reply only confirms that the request was sent; the duration itself comes back
		// through onGetMediaDuration, and only if addEventListener has installed the monitor.
		mController.getMediaDuration(device);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 获取当前播放位置，与getDuration结合可实现播放进度条
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_getPosition(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// No position is returned in this reply; the call only issues the request to the current
		// device.
		mController.getPositionInfo(device);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 指定播放进度
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_seek(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// The caller's process value is passed to seek unchanged, with no range check against the
		// media duration.
		int process = moduleContext.optInt("process");
		mController.seek(device, process);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 设置当前音量
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_volume(UZModuleContext moduleContext) {
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		// A missing volume falls back to 50; other values are passed through without clamping.
		int volume = moduleContext.optInt("volume", 50);
		mController.setVolume(device, volume);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * 播放其他视频
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_playUrl(UZModuleContext moduleContext) {
		// playUrl plays on the device already stored as current and does not change that device;
		// switching to another renderer needs startDLNA.
		Device device = DLNADeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "没有开始投屏");
			moduleContext.error(ret, err, true);
			return;
		}
		String url = moduleContext.optString("url");
		if (TextUtils.isEmpty(url)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			setJSONObject(ret, "status", false);
			setJSONObject(err, "msg", "url no find");
			moduleContext.error(ret, err, true);
			return;
		}
		mController.play(device, url);
		JSONObject ret = new JSONObject();
		setJSONObject(ret, "status", true);
		moduleContext.success(ret, true);
	}

	/**
	 * Every JSON field in this module is written through here; a JSONException is printed and
	 * ignored, so that key is simply absent from the reply.
	 */
	private void setJSONObject(JSONObject jsonObject, String key, Object value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
