package com.belterio.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.zixun.MainActivity;
import com.belterio.zixun.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * STAND-IN for a device starting the app (the README's start command): Robolectric, the Android
 * host here, builds and resumes the launcher activity from the manifest, with external storage
 * mounted, and this prints what the first screen shows once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws InterruptedException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belterio.zixun");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ListView home = activity.findViewById(R.id.shouye_pulltorefreshlv);
		ListView menu = activity.findViewById(R.id.essay_listview);
		TextView homeState = activity.findViewById(R.id.shouye_empty_tv);
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline && (menu.getAdapter() == null
				|| texts(home, R.id.pulllistview_item_title).isEmpty() && homeState.getText().toString().startsWith("正在"))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<String> titles = texts(home, R.id.pulllistview_item_title);
		System.out.println("== " + activity.getString(R.string.app_name) + " ==");
		System.out.println("Home list: " + (titles.isEmpty() ? homeState.getText() : String.join(" | ", titles)));
		System.out.println("Menu: " + String.join(" | ", texts(menu, 0)));
	}

	/** The rows' texts: the view with the given id, or the row's first child. */
	private static List<String> texts(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				View row = adapter.getView(i, null, list);
				View text = textId == 0 ? ((ViewGroup) row).getChildAt(0) : row.findViewById(textId);
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}
}
