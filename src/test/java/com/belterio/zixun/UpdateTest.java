/*
 * Checks the update flow started by the app. With the version answer set to 1.1, start brings up
 * an offer. Confirming it shows a progress dialog and ends with an install intent for a package
 * downloaded into the app's files directory, while declining starts nothing. The last test drives
 * the version loader directly: with current version 1.0 neither URL yields an offer, while 0.9
 * against the version URL does.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.belterio.update.VersionInfoLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTesting {

	/** The update offer at start, with version 1.1 on the portal. */
	private static AlertDialog offer() throws Exception {
		// Set before started() so the version check made at start sees 1.1.
		stub("/stub/version", "v=1.1");
		started();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedForTheInstaller() throws Exception {
		AlertDialog offer = offer();
		assertEquals("检测到有新的版本，您确定要更新吗？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !offer.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);

		// A one-element array lets the lambda keep the intent it finds, since it cannot assign a
		// local; getNextStartedActivity hands each intent out once, so the first non-null read
		// must be stored.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// An equal length with the served file shows the whole package was written, and the parent
		// check pins where it was saved.
		assertEquals(new File("stubs/server/data/zixun.apk").length(), new File(install[0].getData().getPath()).length());
		assertEquals(context().getFilesDir(), new File(install[0].getData().getPath()).getParentFile());
		assertFalse(progress.isShowing());
	}

	@Test
	public void laterClosesTheOffer() throws Exception {
		AlertDialog offer = offer();
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !offer.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onlyADifferentVersionIsOffered() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each URL gets its own loader because an AsyncTask runs only once; the test waits for
		// FINISHED since the absence of a dialog cannot itself be awaited.
		for (String url : new String[] { "http://news.example/service.php?mod=version", "http://news.example/token.txt" }) {
			VersionInfoLoader check = new VersionInfoLoader(activity, "1.0", "0");
			check.execute(url);
			waitFor(() -> check.getStatus() == AsyncTask.Status.FINISHED);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// Only a current version of 0.9 against the same URL brings up the offer.
		VersionInfoLoader check = new VersionInfoLoader(activity, "0.9", "0");
		check.execute("http://news.example/service.php?mod=version");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
