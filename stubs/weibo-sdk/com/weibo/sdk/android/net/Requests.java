package com.weibo.sdk.android.net;

import com.weibo.sdk.android.l;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * STAND-IN helper of the Weibo SDK stand-in: form POSTs to the Weibo API.
 */
public final class Requests {

	private Requests() {
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The body of a 200 answer; any other answer or failure throws. */
	public static String post(String url, String form) throws l {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while (in != null && (len = in.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			connection.disconnect();
			if (status != 200) {
				throw new l(status + " " + body.toString("UTF-8"));
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new l(e.toString());
		}
	}
}
