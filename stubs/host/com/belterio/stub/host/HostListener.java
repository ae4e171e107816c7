package com.belterio.stub.host;

import com.belterio.stub.server.PortalServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * STAND-IN for the device's side of the host (Robolectric is the app's Android host here), set as
 * surefire's listener: once per JVM, outside Robolectric's sandbox, it gives URL.getContent()
 * Android's behaviour (the connection's InputStream, where the JDK gives an ImageProducer for an
 * image), and starts the stand-in server of stubs/server.
 */
public class HostListener extends RunListener {

	private PortalServer server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		});
		server = new PortalServer(new File("stubs/server/data"));
		try {
			server.start(new File(System.getProperty("stub.keystore", "target/tls/server.p12")));
		} catch (BindException e) {
			System.err.println("ports 80 and 443 are taken: the server already there stands in");
			server = null;
		}
	}

	@Override
	public void testRunFinished(Result result) {
		if (server != null) {
			server.stop();
		}
	}
}
