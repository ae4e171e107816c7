/*
 * Starts the package download when the download button of the update prompt is pressed.
 */
package com.belterio.update;

import android.content.Context;
import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String url;

	DownloadClickListener(final Context myContext, final String myUrl) {
		this.context = myContext;
		this.url = myUrl;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The prompt closes first, then a new loader in mode "1" fetches the URL captured when the
		// prompt was built.
		dialog.dismiss();

		//开启异步线程去下载文件
		new VersionInfoLoader(context, "1").execute(new String[]{url});
	}

}
