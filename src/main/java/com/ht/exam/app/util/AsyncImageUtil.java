/*
 * Resolves an image URL to a local file Uri, either reusing a cache file named by the URL's MD5
 * plus its extension or downloading it with GET. It shows the result in an ImageView from a
 * background thread.
 */
package com.ht.exam.app.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ht.exam.app.R;

import com.ht.exam.app.widget.MD5Kit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载图片类（非多线程）
 */
public class AsyncImageUtil {
	/**
	 * 从缓存目录中得到文件（加载），或从服务器端下载文件
	 * @param iamge
	 * @param cacheDir
	 * @return　缓存文件的Uri（包括文件名)
	 * @throws Exception　
	 * 文件获取异常
	 */
	public static Uri getImage(String iamge, String cacheDir) throws Exception {
		Uri uri = null;
		File loadFile = new File(cacheDir, MD5Kit.getMD5(iamge)
				+ iamge.substring(iamge.lastIndexOf(".")));
		if (loadFile.exists()) {
			uri = Uri.fromFile(loadFile);
		} else {
			URL url = new URL(iamge);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream input = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(loadFile);
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = input.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} catch (IOException e) {
					// A download cut short is not kept, or later calls would return it as whole.
					loadFile.delete();
					throw e;
				} finally {
					input.close();
					out.close();
					conn.disconnect();
				}
				uri = Uri.fromFile(loadFile);
			}
			// Any other response writes no file and returns null.
		}
		return uri;
	}

	/**
	 * 在后台线程取图（缓存或下载），再回到调用线程（须为UI线程）显示；取不到时显示占位图。
	 * 复用的行再次绑定后，先前那次较晚取到的图不再显示（以image的tag记下最近一次的path）
	 */
	public static void load(final ImageView image, final String path, final String cacheDir) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Tags are compared by reference: a later load on the same view stores its own
				// path object, so this older result is dropped.
				if (image.getTag() != path) {
					return;
				}
				Uri uri = (Uri) msg.obj;
				// A null uri, from a non-200 response or from the exception path, shows the
				// placeholder.
				if (uri != null && path != null && !uri.equals("")
						&& !path.equals("")) {
					image.setImageURI(uri);
				} else {
					image.setImageResource(R.drawable.list_load_image);
				}
			}
		};
		image.setTag(path);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(10, getImage(path, cacheDir)));
				} catch (Exception e) {
					e.printStackTrace();
					// The empty message carries no obj, so the handler sees a null uri.
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}
}
