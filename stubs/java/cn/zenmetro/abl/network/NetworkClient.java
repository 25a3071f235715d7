// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests with HttpURLConnection on a small background pool and delivers the result on
 * the main thread. Every request is a POST to the base URL in the system property "server.url"
 * plus "/" + protocolCode. The reqUrl host names are placeholders and are never contacted; without
 * that property, the local server's default address is used.
 */
public class NetworkClient {

	/** errorCode for a request that could not be sent or answered (no connection, timeout). */
	private static final int ERROR_IO = -1;
	/** errorCode for a reply that could not be parsed. */
	private static final int ERROR_PARSE = -2;

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	private static NetworkClient instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetworkClient");
			t.setDaemon(true);
			return t;
		}
	});

	/** The single client; ctx is not kept. */
	public static synchronized NetworkClient getInstance(Context ctx) {
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}

	/** POSTs req.createDataPHP() as a UTF-8 form. */
	public void requestPHP(final BaseJsonRequest req, final RequestCallBack cb) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute(req, cb, true);
			}
		});
	}

	/** POSTs req.createJsonData() as application/json, or an empty body when it is empty. */
	public void request(final BaseJsonRequest req, final RequestCallBack cb) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute(req, cb, false);
			}
		});
	}

	private void execute(BaseJsonRequest req, RequestCallBack cb, boolean form) {
		HttpURLConnection conn = null;
		int status;
		String body;
		try {
			byte[] data;
			String contentType;
			if (form) {
				data = formBody(req.createDataPHP()).getBytes("UTF-8");
				contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			} else {
				String json = req.createJsonData();
				data = (json == null ? "" : json).getBytes("UTF-8");
				contentType = "application/json; charset=UTF-8";
			}

			conn = (HttpURLConnection) new URL(url(req)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			List<NameValuePair> headers = req.addHttpHeaders();
			if (headers != null) {
				for (NameValuePair h : headers) {
					if (h != null && h.getName() != null) {
						conn.setRequestProperty(h.getName(), h.getValue() == null ? "" : h.getValue());
					}
				}
			}
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}

			status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				deliverFailure(cb, status, "服务器错误（HTTP " + status + "）");
				return;
			}
			body = readBody(conn.getInputStream());
		} catch (IOException | RuntimeException e) {
			deliverFailure(cb, ERROR_IO, "网络连接失败，请稍后重试");
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		final BaseResponse response;
		try {
			JSONObject json = new JSONObject(body);
			response = req.setBaseResponse();
			((BaseJsonResponse) response).responseJsonResult(json, status);
		} catch (JSONException | RuntimeException e) {
			deliverFailure(cb, ERROR_PARSE, "服务器返回的数据有误");
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.success(response);
			}
		});
	}

	private static String url(BaseJsonRequest req) {
		String base = System.getProperty("server.url");
		if (base == null || base.length() == 0) {
			base = "http://127.0.0.1:8080";
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + "/" + req.protocolCode;
	}

	private static String formBody(List<NameValuePair> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (pairs != null) {
			for (NameValuePair p : pairs) {
				if (p == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private void deliverFailure(final RequestCallBack cb, final int code, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.faild(code, msg);
			}
		});
	}
}
