/*
 * Sends one event report as a form POST on a new thread per call. report wraps the params and
 * starts the thread, and run builds the form from the fields in map order and posts it. A refusal
 * or an IOException is only logged, so the caller never learns the outcome.
 */
package com.belterio.common;

import android.content.Context;
import android.util.Log;

import com.belterio.model.RequestParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends click and share events to the portal on a background thread. A failure is only logged.
 */
public final class EventReporter implements Runnable {

	static final String REPORT_URL = "http://news.example/service.php?mod=event";

	private final RequestParams params;

	private EventReporter(RequestParams params) {
		this.params = params;
	}

	public static void report(Context context, RequestParams params) {
		new Thread(new EventReporter(params)).start();
	}

	@Override
	public final void run() {
		StringBuilder form = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			// Keys go in as they are and only values are URL-encoded: sid "s1" and content "a b"
			// give sid=s1&content=a+b.
			for (Map.Entry<String, String> field : params.getFields().entrySet()) {
				// The '&' goes before every pair but the first, so the body never starts with one.
				if (form.length() > 0) {
					form.append('&');
				}
				// A field set to null is sent with an empty value, not skipped.
				String value = field.getValue() == null ? "" : field.getValue();
				form.append(field.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(REPORT_URL).openConnection();
			// Enabling output makes HttpURLConnection send the request as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("EventReporter", "report refused: " + connection.getResponseCode());
			}
		} catch (IOException e) {
			Log.w("EventReporter", "report failed", e);
		} finally {
			// The connection is null when building the URL or opening it threw, so there is
			// nothing to release.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
