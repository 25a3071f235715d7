// Plain stand-in for the IM/VoIP cloud SDK, which can't be had: it registers a voip id, sends and polls
// messages through the local server's IM relay at the base URL in the system property "server.url", and
// answers every call attempt with a failure.
package com.hisun.phone.core.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.hisun.phone.core.voice.model.IMMessage;
import com.hisun.phone.core.voice.util.Log4Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One registered voip id at a time. While registered, a background thread polls the relay every
 * second; every event reaches the DeviceListener on the main thread.
 */
public final class Device {

	private static final String TYPE_TEXT = "text";
	private static final String TAG = "Device";
	private static final long POLL_INTERVAL_MS = 1000;
	private static final int TIMEOUT_MS = 15000;

	/** The registered (or registering) device, null when none. */
	private static Device device;

	private final String voip;
	private final String pwd;
	private final File fileDir;
	private final DeviceListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Device-send");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile String token;
	private volatile boolean running = true;

	private Device(Context context, String voip, String pwd, DeviceListener listener) {
		this.voip = voip;
		this.pwd = pwd;
		this.listener = listener;
		fileDir = new File(context.getCacheDir(), "im");
	}

	/**
	 * Drops any registered device and registers voip/pwd with the relay. appId, subAccount and
	 * subToken name the application and the account to the cloud; the relay checks only voip and
	 * pwd. The outcome is onConnect or onConnectError.
	 */
	public static synchronized void register(Context context, String appId, String subAccount,
			String subToken, String voip, String pwd, DeviceListener listener) {
		unregister();
		Log4Util.d(TAG, "register " + voip + " (app " + appId + ", sub-account " + subAccount + ")");
		device = new Device(context.getApplicationContext(), voip, pwd, listener);
		final Device d = device;
		Thread poller = new Thread("Device-poll") {
			@Override
			public void run() {
				d.loop();
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	/** Stops the registered device: no more polling and no more events. */
	public static synchronized void unregister() {
		if (device != null) {
			device.stop();
			device = null;
		}
	}

	/** True once a registration succeeded and until unregister or a logout elsewhere. */
	public static synchronized boolean isOnline() {
		return device != null && device.token != null;
	}

	/**
	 * Sends a message from the registered voip id. file is required for voice and file messages.
	 * Returns false when nothing is registered; otherwise the outcome is onSendMessageResult with
	 * the given localId.
	 */
	public static synchronized boolean sendMessage(final String localId, final String to,
			final String type, final String text, final File file) {
		final Device d = device;
		if (d == null || d.token == null) {
			return false;
		}
		d.sender.execute(new Runnable() {
			@Override
			public void run() {
				boolean sent = false;
				try {
					Map<String, String> form = new LinkedHashMap<String, String>();
					form.put("from", d.voip);
					form.put("to", to);
					form.put("type", type);
					form.put("text", text == null ? "" : text);
					if (file != null) {
						form.put("file", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
						form.put("fileName", file.getName());
					}
					JSONObject reply = post("/im/send", form);
					sent = "1".equals(reply.optString("resultId"));
					if (!sent) {
						Log4Util.e(TAG, "send refused: " + reply.optString("resultMsg"));
					}
				} catch (IOException | JSONException e) {
					Log4Util.e(TAG, "send failed: " + e);
				}
				final boolean ok = sent;
				d.post(new Runnable() {
					@Override
					public void run() {
						d.listener.onSendMessageResult(localId, ok);
					}
				});
			}
		});
		return true;
	}

	/**
	 * Voice and video calls need the cloud's media servers, which the relay does not have: the
	 * answer is always onMakeCallFailed. Returns false when nothing is registered.
	 */
	public static synchronized boolean makeCall(final String to, boolean video) {
		final Device d = device;
		if (d == null || d.token == null) {
			return false;
		}
		final String reason = video ? "视频通话服务不可用" : "语音通话服务不可用";
		d.post(new Runnable() {
			@Override
			public void run() {
				d.listener.onMakeCallFailed(to, reason);
			}
		});
		return true;
	}

	private void stop() {
		running = false;
		sender.shutdown();
	}

	/** Posts to the main thread unless this device has been stopped meanwhile. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (running) {
					r.run();
				}
			}
		});
	}

	// Registers, then polls until stopped or kicked.
	private void loop() {
		try {
			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("voip", voip);
			form.put("pwd", pwd);
			JSONObject reply = post("/im/register", form);
			if (!"1".equals(reply.optString("resultId"))) {
				failRegister(reply.optString("resultMsg"));
				return;
			}
			token = reply.getString("token");
		} catch (IOException | JSONException e) {
			failRegister(e.toString());
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConnect();
			}
		});
		while (running) {
			try {
				Thread.sleep(POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
			if (running) {
				poll();
			}
		}
	}

	private void failRegister(final String reason) {
		Log4Util.e(TAG, "register failed: " + reason);
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (Device.class) {
					if (device == Device.this) {
						device = null;
					}
				}
				listener.onConnectError(reason);
			}
		});
	}

	private void poll() {
		try {
			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("voip", voip);
			form.put("pwd", pwd);
			form.put("token", token);
			JSONObject reply = post("/im/poll", form);
			String resultId = reply.optString("resultId");
			if ("-2".equals(resultId)) {
				Log4Util.i(TAG, voip + " registered elsewhere");
				running = false;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Told only if the app has not dropped this device meanwhile.
						synchronized (Device.class) {
							if (device != Device.this) {
								return;
							}
							device = null;
						}
						sender.shutdown();
						listener.onLogout();
					}
				});
				return;
			}
			JSONArray data = reply.optJSONArray("data");
			if (!"1".equals(resultId) || data == null || data.length() == 0) {
				return;
			}
			final List<IMMessage> messages = new ArrayList<IMMessage>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject m = data.getJSONObject(i);
				String type = m.optString("type");
				String filePath = null;
				if (!TYPE_TEXT.equals(type) && m.optString("fileUrl").length() > 0) {
					filePath = download(m.optString("fileUrl"), m.optString("msgId")).getPath();
				}
				messages.add(new IMMessage(m.optString("from"), type,
						m.optString("text"), m.optString("userData"), filePath, m.optString("dateCreated")));
			}
			post(new Runnable() {
				@Override
				public void run() {
					listener.onReceiveMessages(messages);
				}
			});
		} catch (IOException | JSONException e) {
			// The next poll tries again.
			Log4Util.e(TAG, "poll failed: " + e);
		}
	}

	/** Saves an attachment as cache/im/<msgId>/<name>. */
	private File download(String fileUrl, String msgId) throws IOException {
		String url = fileUrl.startsWith("http") ? fileUrl : baseUrl() + fileUrl;
		File dir = new File(fileDir, msgId);
		dir.mkdirs();
		File file = new File(dir, URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1), "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}

	private static String baseUrl() throws IOException {
		String base = System.getProperty("server.url");
		if (base == null || base.length() == 0) {
			throw new IOException("server.url is not set");
		}
		return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
	}

	/** POSTs form as UTF-8 fields to the relay and returns its JSON reply. */
	private static JSONObject post(String path, Map<String, String> form) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				try {
					copy(in, buf);
				} finally {
					in.close();
				}
			}
			return new JSONObject(buf.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			copy(in, buf);
		} finally {
			in.close();
		}
		return buf.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
	}
}
