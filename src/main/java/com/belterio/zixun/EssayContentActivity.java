/*
 * Loads the article at PORTAL plus the intent's link into a WebView and wires the toolbar buttons
 * to listeners that call back into this activity. Text size and read mode are kept in the
 * "essaycontent" preferences, so the next reader opens with them. The more menu leads to comments
 * and sharing. The share menu passes shareText and the articleId report to the WeChat items, and
 * hands the Weibo item to a token check whose answer comes back through ShareStatusHandler.
 */
package com.belterio.zixun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterio.zixun.application.MyApplication;

/**
 * The article reader: the article's page in a WebView, with text size, day/night mode, comments
 * and sharing.
 */
public class EssayContentActivity extends Activity {

	/**
	 * The intent's link is appended to this prefix, both to load the page and in shareText.
	 */
	static final String PORTAL = "http://news.example/";

	/**
	 * Static, so it holds the id from whichever reader resumed last, and showShareMenu reads it
	 * from there.
	 */
	public static int articleId;

	/** "mode": 1 day, 0 night; "size": 0..4. Both carry over to the next article. */
	SharedPreferences prefs;
	int textSize;
	WebView webView;
	RelativeLayout loadingView;
	TextView loadingText;
	ImageView loadingImage;
	RotateAnimation loadingAnimation;
	Button modeButton;
	PopupWindow sharePopup;
	Handler handler;
	private String link;
	private String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essaycontent);
		link = getIntent().getStringExtra("link");
		description = getIntent().getStringExtra("description");
		prefs = getSharedPreferences("essaycontent", MODE_PRIVATE);
		// With nothing saved, size 2 is used, which is WebSettings.TextSize.NORMAL.
		textSize = prefs.getInt("size", 2);
		handler = new ShareStatusHandler(this);
		modeButton = (Button) findViewById(R.id.essaycontent_btn_mode);
		// In night mode (0) the day button drawable is shown, and otherwise, including the default
		// 1, the night one.
		modeButton.setBackgroundResource(prefs.getInt("mode", 1) == 0 ? R.drawable.mode_day_btn : R.drawable.mode_night_btn);
		modeButton.setOnClickListener(new ThemeToggleListener(this));
		findViewById(R.id.essaycontent_btn_back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.essaycontent_btn_larger).setOnClickListener(new LargerTextListener(this));
		findViewById(R.id.essaycontent_btn_smaller).setOnClickListener(new SmallerTextListener(this));
		findViewById(R.id.essaycontent_btn_more).setOnClickListener(new ReloadClickListener(this));
		webView = (WebView) findViewById(R.id.essaycontent_webview);
		// JavaScript has to be on, because setReadMode restyles the page through a javascript:
		// URL.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new EssayWebViewClient(this));
		webView.loadUrl(PORTAL + link);
	}

	/** Each time the reader comes to the front, articleId names the article on screen again. */
	@Override
	protected void onResume() {
		super.onResume();
		// This is read again on every resume, so returning to this reader puts its own "aid" (0 if
		// absent) back into the static field.
		articleId = getIntent().getIntExtra("aid", 0);
	}

	/** 0 shows the page white on black, 1 black on white. */
	final void setReadMode(int mode) {
		// commit writes synchronously, so the choice is stored before the page is restyled.
		prefs.edit().putInt("mode", mode).commit();
		String background = mode == 0 ? "#000000" : "#ffffff";
		String text = mode == 0 ? "#ffffff" : "#000000";
		webView.setBackgroundColor(Color.parseColor(background));
		// This restyles only the body of the page already loaded, and the setBackgroundColor call
		// covers the view behind it.
		webView.loadUrl("javascript:document.body.style.backgroundColor='" + background
				+ "';document.body.style.color='" + text + "';");
	}

	/** 0..4, from the smallest text to the largest; 2 is normal. */
	final void setFontSize(int size) {
		textSize = size;
		prefs.edit().putInt("size", size).commit();
		// The index maps onto the TextSize enum, SMALLEST to LARGEST, and a size outside 0..4
		// throws ArrayIndexOutOfBoundsException.
		webView.getSettings().setTextSize(WebSettings.TextSize.values()[size]);
	}

	final void showMoreMenu() {
		View menu = LayoutInflater.from(this).inflate(R.layout.view_more_menu, null);
		// The last argument makes the popup focusable, so it takes key input while it is shown.
		PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menu.findViewById(R.id.more_comment).setOnClickListener(new CommentClickListener(this, popup));
		menu.findViewById(R.id.more_share).setOnClickListener(new ActionItemClickListener(this, popup));
		menu.findViewById(R.id.more_cancel).setOnClickListener(new PopupDismissListener(this, popup));
		popup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
	}

	final void showShareMenu() {
		View menu = LayoutInflater.from(this).inflate(R.layout.view_share_menu, null);
		// The popup is kept in a field because WeiboShareClickListener dismisses it through
		// activity.sharePopup.
		sharePopup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// For example, articleId 42 gives the report "aid:42".
		String report = "aid:" + articleId;
		// The chat and timeline items get identical arguments, and only the listener class
		// differs.
		menu.findViewById(R.id.share_weixin_friend).setOnClickListener(new UnfavoriteShareListener(this, sharePopup,
				shareText(), MyApplication.deviceId, MyApplication.versionName, report));
		menu.findViewById(R.id.share_weixin_timeline).setOnClickListener(new FavoriteShareListener(this, sharePopup,
				shareText(), MyApplication.deviceId, MyApplication.versionName, report));
		menu.findViewById(R.id.share_sina).setOnClickListener(new WeiboShareClickListener(this));
		menu.findViewById(R.id.share_cancel).setOnClickListener(new DialogDismissListener(this));
		sharePopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
	}

	/** The article's description and address. */
	final String shareText() {
		// A description "Rain" gives "Rain ", then PORTAL and link; with a null description only
		// the address is shared.
		return (description == null ? "" : description + " ") + PORTAL + link;
	}
}
