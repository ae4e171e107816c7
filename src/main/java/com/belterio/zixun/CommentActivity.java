/*
 * Builds the comment screen and starts a CommentTask without a message, so the list loads as soon
 * as the screen opens. Sending a comment and reloading the list are done by CommentSendListener
 * and CommentHandler.
 */
package com.belterio.zixun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * One article's comments (extra "thisaid"), and a box to post a new one.
 */
public class CommentActivity extends Activity {

	static final String POST_URL = "http://news.example/portal.php?mod=portalcp&ac=comment&json=1";

	int aid;
	ListView listView;
	TextView emptyText;
	EditText editText;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The article id is 0 when the intent has no extra.
		aid = getIntent().getIntExtra("thisaid", 0);
		// The handler must exist before the thread starts, because CommentTask calls
		// activity.handler.obtainMessage first.
		handler = new CommentHandler(this);
		listView = (ListView) findViewById(R.id.comment_listview);
		emptyText = (TextView) findViewById(R.id.comment_empty_tv);
		// The empty view stays up until rows arrive, and CommentHandler changes its text on
		// success or failure.
		listView.setEmptyView(emptyText);
		editText = (EditText) findViewById(R.id.comment_edittext);
		findViewById(R.id.comment_btn_back).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.comment_btn_send).setOnClickListener(new CommentSendListener(this));
		new Thread(new CommentTask(this, null)).start();
	}
}
