/*
 * Runs either an update check or a package download off the UI thread, chosen by the mode string.
 * In mode "0", doInBackground fetches the response text. onPostExecute then parses it, compares
 * its version with currentVersion and, if they differ, shows a prompt that can start a second
 * loader in mode "1". In mode "1", a progress dialog tracks the package being streamed into the
 * app's files folder. onPostExecute then launches the installer, or deletes the file and shows a
 * toast. Any other mode does nothing in any step.
 */
package com.belterio.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belterio.common.http.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionInfoLoader extends AsyncTask<String, Integer, String> {

	private Context context;

	private ProgressDialog progressDialog;

	/** 
	 *1表示下载，0表示直接获取数据
	 */
	private String mode;

	/**
	 * Only mode "0" reads it, so that mode needs the three-argument constructor.
	 */
	private String currentVersion;

	/**
	 * 是否取消，默认为false 
	 */
	private boolean cancelled = false;

	/**
	 * 是否展示Toast 
	 */
	private boolean showToast = false;

	/**
	 * Leaves currentVersion null; DownloadClickListener uses this form for mode "1".
	 */
	public VersionInfoLoader(final Context context, final String mode) {
		this.context = context;
		this.mode = mode;
	}

	public VersionInfoLoader(final Context context, final String currentVersion, final String mode) {
		this.context = context;
		this.currentVersion = currentVersion;
		this.mode = mode;
		this.showToast = false;
	}

	/**
	 * Returns null when result is not valid JSON or has no non-null ServiceResponse object;
	 * otherwise missing fields become empty strings. Example:
	 * {"ServiceResponse":{"appVersion":"2.1","isChange":"Y"}} gives version "2.1", an empty link
	 * and description, and changed true.
	 */
	private static VersionInfo parseJson(final String result) {
		VersionInfo versionInfo = null;

		try {
			versionInfo = new VersionInfo();
			JSONObject jsonObj = new JSONObject(result);
			if(!jsonObj.isNull("ServiceResponse")) {
				JSONObject object = jsonObj.getJSONObject("ServiceResponse");
				versionInfo.setVersion(object.optString("appVersion"));
				versionInfo.setDownLink(object.optString("downLink"));
				versionInfo.setDescription(object.optString("description"));
				//getString 找不到key的时候会抛异常，optString找不到key的时候会返回空
				if("Y".equals(object.optString("isChange"))) {
					versionInfo.setChanged(true);
				} else {
					versionInfo.setChanged(false);
				}
			} else {
				versionInfo = null;
			}
		} catch (JSONException e) {
			Log.e("VersionInfoLoader", "parseJson", e);
			versionInfo = null;
		}

		return versionInfo;
	}

	@Override
	protected final String doInBackground(final String... params) {
		String resultStr = null;

		String downloadPath = null;
		InputStream in = null;//输入流
		FileOutputStream fileOutputStream = null;

		HttpURLConnection httpURLConnection = null;

		// An empty params array skips all work and returns null.
		if(params.length > 0) {
			String filePath = params[0];

			if("0".equals(mode)) {
				HttpUtils.getInstance();
				// Mode "0" returns the raw body here; parsing happens in onPostExecute.
				resultStr = HttpUtils.doGet(filePath);
			} else if ("1".equals(mode)) {
				// Without mounted external storage the download is skipped and null comes back,
				// which onPostExecute treats as a failed download.
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

				if (sdCardExist) {
					// The package is kept in the app's own folder, where no other app can replace it
					// before it is installed.
					downloadPath = context.getFilesDir().getPath();
					Log.d("VersionInfoLoader", "sd filePath is:" + downloadPath);
					Log.d("VersionInfoLoader", "download filePath is:" + filePath);

					HttpUtils.getInstance();
					httpURLConnection = HttpUtils.doHttpURLConnectionGet(filePath);
				} else {//SD卡不存在，直接返回
					Log.d("VersionInfoLoader", "SD卡不存在！");
					return resultStr;
				}

				// A null connection falls through to the final return of null.
				if (null != httpURLConnection) {

					try {
						File downloadDir = new File(downloadPath);
						//判断文件目录是否存在，若不存在，则创建目录
						if (!downloadDir.exists()) {
							downloadDir.mkdirs();
						}

						//判断文件是否存在，若不存在，则创建文件
						File apkFile = new File(downloadPath, "xishaishai.apk");
						if (!apkFile.exists()) {
							apkFile.createNewFile();
						}
						// The installer reads it, so it is readable by all; only the app writes it.
						apkFile.setReadable(true, false);

						// Opening the stream truncates any earlier package at the same path, so a
						// new download overwrites it rather than appending.
						fileOutputStream = new FileOutputStream(apkFile);

						in = httpURLConnection.getInputStream();

						//获取文件大小
						int fileSize = httpURLConnection.getContentLength();
						//将进度条的最大值设置为文件大小
						progressDialog.setMax(fileSize);
						Log.d("VersionInfoLoader", "file length is:" + fileSize);

						// total counts bytes, not percent. If every read filled the 1024-byte
						// buffer, a 2500-byte file would publish totals 1024, 2048 and 2500,
						// measured against the max taken from the content length.
						byte[] buffer = new byte[1024];
						int len;
						int total = 0;

						//一直读，直到没有数据或者已取消
						while((len = in.read(buffer)) > 0 && !cancelled) {
							total += len;

							//将缓存区内的数组逐次读取出来
							fileOutputStream.write(buffer, 0, len);

							//将下载的长度，动态的设置到进度条，这个方法会自动做同步的调用  
							//而且是在UI线程，这个方法是从父类中继承过来的  
							publishProgress(total);

						}

						//关闭输出流
						fileOutputStream.close();
						//关闭输入流
						in.close();

						// Returning here still runs the finally block, which disconnects; closing
						// the already closed streams again there has no effect.
						return "OK";
					} catch (FileNotFoundException e) {
						// Both catch blocks only log, so control reaches the final return of null,
						// and onPostExecute deletes the file and shows the failure toast.
						Log.d("VersionInfoLoader", "未发现要下载的文件！");
					} catch (IOException io) {
						Log.d("VersionInfoLoader", "保存下载的文件失败！");
					} finally {
						try {
							if (fileOutputStream != null) fileOutputStream.close();
							if (in != null) in.close();
						} catch (IOException ignored) {
						}
						httpURLConnection.disconnect();
					}

				}

			}

		}

		return resultStr;
	}

	@Override
	protected final void onPostExecute(final String result) {

		// In mode "0" a null result shows nothing at all.
		if("0".equals(mode)) {
			//检查版本信息，比较版本一致不一致
			if (null != result) {

				VersionInfo versionInfo = parseJson(result);

				if(null != versionInfo) {
					// Plain string equality, so any difference counts as an update, e.g. "1.2"
					// against "1.2.0".
					if(currentVersion.equals(versionInfo.getVersion())) {//版本号一样，则不更新
						Log.d("VersionInfoLoader", "没有更新！");
						if(showToast) {
							Toast.makeText(context, "没有更新！", Toast.LENGTH_SHORT).show();
						}

					} else {
						Log.d("VersionInfoLoader", "有更新！");

						showDialog(context, versionInfo.getDescription(), versionInfo.getDownLink());
					}
				} else {
					Log.d("VersionInfoLoader", "无法取得更新信息！");
					if(showToast) {
						Toast.makeText(context, "更新失败！", Toast.LENGTH_SHORT).show();
					}
				}

			}
		} else if ("1".equals(mode)) {
			//关闭进度条
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Only the exact "OK" counts as success; null from every failed path goes to the else
			// branch.
			if("OK".equals(result)) {
				String downloadPath = context.getFilesDir().getPath();
				// 要运行的文件
				File file = new File(downloadPath, "xishaishai.apk");
				// If the file is gone, nothing happens and no message is shown.
				if (file.exists()) {
					Intent intent = new Intent();
					// Needed because the context may not be an Activity, and starting an activity
					// from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			} else {
				// A failed download leaves no partial package behind, and the user is told.
				new File(context.getFilesDir(), "xishaishai.apk").delete();
				Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
				Log.d("VersionInfoLoader", "安装失败！");
			}
		}

		super.onPostExecute(result);
	}

	/**
	 * A null or empty description falls back to the default message, and the download button
	 * carries downloadUrl into a DownloadClickListener.
	 */
	private static void showDialog(final Context myContext, final String description, final String downloadUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle("更新提示");
		//如果取得的有更新内容，则显示，否则显示默认内容
		if(!TextUtils.isEmpty(description)) {
			builder.setMessage(description);
		} else {
			builder.setMessage("检测到有新的版本，您确定要更新吗？");
		}

		builder.setPositiveButton("下载", new DownloadClickListener(myContext, downloadUrl));

		builder.setNegativeButton("稍后更新", new DismissClickListener());

		AlertDialog dialog = builder.create();
		dialog.show();        
	}

	@Override
	protected final void onPreExecute() {
		//开启进度条
		if ("1".equals(mode)) {
			// The dialog exists only in mode "1", which is why onProgressUpdate checks the mode
			// before using it.
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("正在下载，请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			// A starting value only; doInBackground replaces it with the content length once the
			// connection answers.
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}

		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(final Integer... values) {

		//在主线程中更改进度条
		if ("1".equals(mode)) {
			Log.d("VersionInfoLoader", "dialog progress is:" + values[0]);
			progressDialog.setProgress(values[0]);
		}

		super.onProgressUpdate(values);
	}


}
