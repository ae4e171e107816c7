package com.belterio.common.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests over HttpURLConnection.
 */
public final class HttpUtils {

	private static HttpUtils instance;

	public static synchronized HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	/**
	 * The body as UTF-8 text, or null when the request fails or the status is not 200.
	 */
	public static String doGet(String url) {
		HttpURLConnection connection = doHttpURLConnectionGet(url);
		if (connection == null) {
			return null;
		}
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.w("HttpUtils", "doGet " + url, e);
			return null;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * A connection whose status is 200, ready to read, or null.
	 */
	public static HttpURLConnection doHttpURLConnectionGet(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection;
			}
			connection.disconnect();
		} catch (IOException e) {
			Log.w("HttpUtils", "get " + url, e);
		}
		return null;
	}
}
