/*
 * Fetches text, comment JSON, image links and image files over HTTP for the rest of the app.
 * fetchComments and fetchText read the whole body line by line and join the lines without
 * separators. They return "1" for a non-200 status and "2" for a protocol or I/O error, so callers
 * must tell these markers apart from real bodies. extractImageUrls parses a page with jsoup
 * instead of the shared client. downloadFile appends each saved path to imagePaths, which
 * PeriodicalAdapter reads by row position.
 */
package com.belterio.zixun.net;

import android.content.Context;
import android.net.Proxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.belterio.zixun.cache.PicCacheDao;

/**
 * Static HTTP helpers sharing one client. getClient() must have run before any fetch, post or
 * download, because those read the client field directly. A response is read to its end before
 * returning, so its pooled connection goes back for the next request.
 */
public final class HttpHelper {

	/**
	 * Built lazily by getClient and reused by every request method here.
	 */
	private static HttpClient client = null;
	/**
	 * Content charset set on the client params; the response readers here use the platform default
	 * charset instead.
	 */
	private static String charset = "UTF-8";

	public static String fetchComments(int aid) {
		// Requests page 1 of one article's comments as JSON; no other page is requested here.
		HttpGet request = new HttpGet(
				"http://news.example/portal.php?mod=comment&id=" + aid
						+ "&idtype=aid&page=1&json=1");
		StringBuilder body = new StringBuilder();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				response.getEntity().consumeContent();
				return "1";
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity()
							.getContent()));
			// readLine drops line terminators, so a multi-line body comes back as one joined
			// string.
			String line = reader.readLine();
			while (true) {
				if (line == null) {
					break;
				}
				body.append(line);
				line = reader.readLine();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "2";
		} catch (IOException e) {
			e.printStackTrace();
			return "2";
		}
		return body.toString();
	}

	/**
	 * Same reading and status markers as fetchComments, for any URL the caller gives.
	 */
	public static String fetchText(String url) {
		HttpGet request = new HttpGet(url);
		StringBuilder body = new StringBuilder();

		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				response.getEntity().consumeContent();
				return "1";
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity()
							.getContent()));

			String line = reader.readLine();
			while (true) {
				if (line == null) {
					break;
				}
				body.append(line);
				line = reader.readLine();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "2";
		} catch (IOException e) {
			e.printStackTrace();
			return "2";
		}
		return body.toString();

	}

	public static String postComment(String url, String aid, String comment) {
		// Stays null on a non-200 status and becomes "2" on a protocol or I/O error.
		String result=null;
		HttpPost request = new HttpPost(url);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("message", comment));
		// If UTF-8 form encoding fails, the request is still sent, with no body.
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				response.getEntity().consumeContent();
				return result;
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity()
							.getContent()));
			// Only the first response line is returned; consumeContent then discards the remainder
			// unread.
			String firstLine = reader.readLine();
			response.getEntity().consumeContent();
			return firstLine;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result="2";
		} catch (IOException e) {
			e.printStackTrace();
			result="2";
		}
		return result;
	}

	/**
	 * Filled by downloadFile in the order downloads finish, not in the order their links were
	 * requested.
	 */
	public static List<String> imagePaths=new ArrayList<String>();
	public static List extractImageUrls(final Context context, String url) {
		NetworkChecker networkChecker = new NetworkChecker(context);
		// When not on Wi-Fi, the platform's default proxy is copied into JVM-wide system
		// properties, which then also apply to later connections in the process that honour them.
		if (!networkChecker.isWifiConnected()) {
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			if (proxyHost != null && proxyPort != -1) {
				System.getProperties().setProperty("proxySet", "true");
				System.setProperty("http.proxyHost", proxyHost);
				System.setProperty("http.proxyPort", Integer.toString(proxyPort));
			}
			
		}
		Document document = null;
		List<String> imgUrls=new ArrayList<String>();
		try {
			// jsoup's own connection is used here, not the shared client, so the timeouts and user
			// agent set in getClient do not apply.
			document = HttpConnection.connect(url).get();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed page load returns a one-element list holding "1", which callers must not
			// treat as an image URL.
			imgUrls.add("1");
			return imgUrls;
		}
		if (document != null) {
			Elements paragraphs = document.getElementById("content").getElementsByTag("p");
			if (paragraphs != null) {
				// Only the first img of each paragraph inside the content element counts:
				// paragraphs with two, zero and one images give two URLs.
				for (Element paragraph : paragraphs) {
					Elements images=paragraph.getElementsByTag("img");
					if(images.size()==0)
						continue;
					imgUrls.add(images.get(0).attr("src"));
				}
			}
		}
		return imgUrls;
	}

		/**
		 * Synchronized so that concurrent first calls build only one client; later calls return
		 * the cached instance.
		 */
		public static synchronized HttpClient getClient() {
		if (client == null) {
			SSLSocketFactory sslSocketFactory;
			KeyStore trustStore = null;
			try {
				trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			} catch (KeyStoreException e1) {
				e1.printStackTrace();
			}
			try {
				// Loading with a null stream creates an empty key store for the parent socket
				// factory.
				trustStore.load(null, null);
			} catch (NoSuchAlgorithmException e2) {
				e2.printStackTrace();
			} catch (CertificateException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				// Trust decisions come from the factory's own TLS context, not from this empty
				// store.
				sslSocketFactory = new SystemTrustSslSocketFactory(trustStore);
			} catch (KeyManagementException e1) {
				e1.printStackTrace();
				sslSocketFactory = null;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				sslSocketFactory = null;
			} catch (KeyStoreException e1) {
				e1.printStackTrace();
				sslSocketFactory = null;
			} catch (UnrecoverableKeyException e1) {
				e1.printStackTrace();
				sslSocketFactory = null;
			}
			// Browser-compatible host name checking, which the factory applies when it layers TLS
			// over an existing socket.
			sslSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, charset);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// Waits up to 1 s for a pooled connection, 10 s to connect and 4 s between reads;
			// exceeding any of these ends the request with an exception.
			ConnManagerParams.setTimeout(params, 1000L);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 4000);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSocketFactory,
					443));
			// The thread-safe manager lets requests from several threads share this one client.
			ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			client = new DefaultHttpClient(threadSafeClientConnManager,
					params);
		}

		return client;

	}

	/**
	 * The path is storagePath + fileName joined as-is, so storagePath must end with a
	 * separator. A non-200 status or a read or write error returns without recording anything.
	 */
	public static void downloadFile(final String link, final String storagePath, final String fileName,final PicCacheDao picCacheDao) {
		HttpGet request = new HttpGet(link);
		InputStream is = null;
		FileOutputStream out = null;
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				response.getEntity().consumeContent();
				return;
			}
			is = response.getEntity().getContent();
			out = new FileOutputStream(storagePath + fileName);
			// Copies in 1024-byte chunks and flushes after each write.
			byte[] buffer = new byte[1024];

			int size=0;
			while ((size = is.read(buffer, 0, 1024)) != -1) {
				out.write(buffer,0,size);
				out.flush();
			}
			// Only a fully copied file is recorded, first in the cache and then in imagePaths.
			picCacheDao.insertPic(link, storagePath + fileName);
			imagePaths.add(storagePath+fileName);
			out.close();
			is.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// A failed download records nothing and leaves no partial file behind.
			try {
				if (out != null) out.close();
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
			new File(storagePath + fileName).delete();
			e.printStackTrace();
		}
	}
}
