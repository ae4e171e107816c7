/*
 * Covers the right-hand periodicals panel: its issue list with titles, dates and cover images
 * saved to external storage and recorded in the picture cache, reopening from that cache offline,
 * opening an issue into the essay view, and a download whose target folder does not exist. covers
 * counts the rows whose image view already holds a drawable, which is how the tests wait for
 * covers to load in the background.
 */
package com.belterio.zixun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.cache.PicCacheDao;
import com.belterio.zixun.net.HttpHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PeriodicalTest extends AppTesting {

	@Test
	public void rightMenuListsTheIssuesWithTheirCoversOnlineAndOfflineAndOpensAnIssue() {
		ActivityController<MainActivity> first = launch();
		MainActivity activity = first.get();
		activity.findViewById(R.id.shouye_btn_right).performClick();
		assertSame(activity.periodicalView.getRootView(), activity.slidingMenu.getChildAt(0));
		ListView issues = activity.periodicalView.getRootView().findViewById(R.id.qikan_listview);
		// Waits until all three covers have images, not merely until the rows exist.
		waitFor(() -> covers(issues) == 3);
		assertEquals(asList("第一期", "第二期", "第三期"), rows(issues, R.id.periodical_tv1));
		assertEquals(asList("2026年10月", "2026年11月", "2026年12月"), rows(issues, R.id.periodical_tv2));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "hjsy/cover_31.png").isFile());
		assertEquals(3, new PicCacheDao(activity).queryPics().size());
		// Row 0's view is reused for row 1, and its cover must change, so a recycled row never
		// keeps the previous issue's image.
		View recycled = issues.getAdapter().getView(0, null, issues);
		Drawable firstCover = ((ImageView) recycled.findViewById(R.id.periodical_imgv)).getDrawable();
		issues.getAdapter().getView(1, recycled, issues);
		assertNotSame(firstCover, ((ImageView) recycled.findViewById(R.id.periodical_imgv)).getDrawable());

		tap(issues, 0);
		assertSame(activity.essayView.getView(), activity.slidingMenu.getChildAt(1));
		assertEquals("第一期", ((TextView) activity.findViewById(R.id.essaylist_tv_center)).getText().toString());
		waitFor(() -> rows(essayList(activity), R.id.pulllistview_item_title).size() == 3);
		assertEquals(asList("管理者的时间分配", "企业变革的三个阶段", "封面"), rows(essayList(activity), R.id.pulllistview_item_title));

		first.pause().stop().destroy();
		offline();
		MainActivity again = launch().get();
		ListView cached = again.periodicalView.getRootView().findViewById(R.id.qikan_listview);
		// Offline, the covers return only through the picture cache records and the files already
		// saved.
		waitFor(() -> covers(cached) == 3);
	}

	@Test
	public void aCoverThatCannotBeSavedIsNotRecorded() {
		PicCacheDao pics = new PicCacheDao(context());
		File missing = new File(Environment.getExternalStorageDirectory(), "missing");
		// The "missing" folder is never created, so the file cannot be written; neither the
		// picture table nor HttpHelper.imagePaths may gain an entry.
		HttpHelper.downloadFile("http://portal.example/data/attachment/portal/cover_31.png", missing + "/", "cover_31.png", pics);
		assertEquals(0, pics.queryPics().size());
		assertTrue(HttpHelper.imagePaths.isEmpty());
	}

	private static int covers(ListView list) {
		int shown = 0;
		// getView with a null view builds a fresh row each time, so the count reflects the
		// adapter's current images rather than recycled views.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ImageView cover = list.getAdapter().getView(i, null, list).findViewById(R.id.periodical_imgv);
			shown += cover.getDrawable() != null ? 1 : 0;
		}
		return shown;
	}
}
