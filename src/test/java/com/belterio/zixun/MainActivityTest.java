/*
 * Checks that launching builds the view tree the other tests rely on: the sliding menu as the
 * content root, the category panel as its first child and the home view as its second, plus the
 * application class and its version name.
 */
package com.belterio.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belterio.zixun.application.MyApplication;

import org.junit.Test;

public class MainActivityTest extends AppTesting {

	@Test
	public void launcherHoldsTheCategoryPanelAndTheHomeList() {
		MainActivity activity = started();
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertEquals("1.0", MyApplication.versionName);
		assertSame(activity.slidingMenu, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(activity.panel.getRootView(), activity.slidingMenu.getChildAt(0));
		assertSame(activity.homeView.getView(), activity.slidingMenu.getChildAt(1));
	}
}
