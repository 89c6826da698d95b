/*
 * Queries the baodian endpoint for the latest app version and posts it to the Handler. The result
 * object's versionNumber, description and downloadurl fields become one VersionInfo. That
 * VersionInfo is wrapped in a list and sent with what = HTTP_VERSION_SUCCESS. Any failure,
 * including a null response, posts HTTP_FAL.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ht.exam.app.bean.VersionInfo;
import com.ht.exam.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VersionUpdateTask extends
		AsyncTask<Map<String, String>, Void, String> {
	private Handler handler;
	public static final int HTTP_FAL = -1;
	public static final int HTTP_VERSION_SUCCESS = 10;
	/**
	 * Holds the entry added in onPostExecute; the list itself is the message payload.
	 */
	private List<VersionInfo> mVersionInfos = new ArrayList<VersionInfo>();

	public VersionUpdateTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {

		Map<String, String> infoMap = params[0];
		String inputStream = HttpUtil.doGet(
				"http://v.examapp.example/api/ccmobile/baodian/index.php?p=",
				infoMap);

		if (isCancelled() || null == inputStream) {
			inputStream = null;
		}
		return inputStream;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// No ret check here: success depends only on result, versionNumber, description and
			// downloadurl being present, and a null result throws and is caught.
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultJson = jsonObject.getJSONObject("result");
			VersionInfo version = new VersionInfo();
			version.setVersionNumber(resultJson.getString("versionNumber"));
			version.setDescription(resultJson.getString("description"));
			version.setDownLoadUrl(resultJson.getString("downloadurl"));
			mVersionInfos.add(version);
			Message message = new Message();
			message.what = HTTP_VERSION_SUCCESS;
			message.obj = mVersionInfos;
			handler.sendMessage(message);
		} catch (Exception e) {
			handler.sendEmptyMessage(HTTP_FAL);
		}

	}
}
