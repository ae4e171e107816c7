package com.belterio.zixun;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belterio.zixun.adapter.CommentAdapter;

import java.util.List;

/**
 * Shows CommentTask's results. A posted comment (uid not "0") reloads the list; the portal's msg
 * is shown either way, so a logged-out user reads why it was refused.
 */
final class CommentHandler extends Handler {
	final CommentActivity activity;

	CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.emptyText.setText("暂无评论");
			activity.listView.setAdapter(new CommentAdapter(activity, (List) msg.obj));
		} else if (msg.what == 1) {
			activity.emptyText.setText("评论加载失败");
			Toast.makeText(activity, "评论加载失败", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 2) {
			List answer = (List) msg.obj;
			Toast.makeText(activity, answer.get(1).toString(), Toast.LENGTH_SHORT).show();
			if (!"0".equals(answer.get(0))) {
				activity.editText.setText("");
				new Thread(new CommentTask(activity, null)).start();
			}
		} else if (msg.what == 3) {
			Toast.makeText(activity, "评论发表失败", Toast.LENGTH_SHORT).show();
		}
	}
}
