/*
 * Fetches a page of book entries from the baodian endpoint on a background thread and delivers
 * them to the caller's Handler as BookInfo objects. doInBackground passes the first parameter map
 * to HttpUtil.doGet and returns the raw response, or null. onPostExecute parses that JSON on the
 * UI thread, fills the list and sets the static isNext flag before posting GET_EXAMLIST_SUCCESS. A
 * non-"0" ret or any parse failure posts what = -1 instead.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnderstandExamTask extends
		AsyncTask<Map<String, String>, Void, String> {

	private Handler handler;

	/**
	 * Filled only in onPostExecute and sent as message.obj, so the receiver gets this same list
	 * object.
	 */
	ArrayList<BookInfo> list = new ArrayList<BookInfo>();

	/**
	 * Static, so it holds the next flag from the most recent successful response of any instance;
	 * a failed parse leaves it unchanged.
	 */
	public static boolean isNext = false;

	public UnderstandExamTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {

		Map<String, String> infoMap = params[0];
		String inputStream = HttpUtil.doGet(
				"http://v.examapp.example/api/ccmobile/baodian/index.php?p=",
				infoMap);
		Log.e("inputStream", "dsfsfsd:" + inputStream);

		// Cancellation and a missing response both come out as null.
		if (isCancelled() || null == inputStream) {
			inputStream = null;
		}
		return inputStream;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A null result makes this constructor throw, which lands in the catch and posts -1,
			// as does a missing key or a non-numeric next.
			JSONObject jsonObject = new JSONObject(result);
			JSONArray understand = jsonObject.getJSONArray("result");
			String ret = jsonObject.getString("ret");
			// next is read before ret is checked, so a response without it fails even when ret is
			// not "0".
			int next = jsonObject.getInt("next");

			if (ret.equals("0")) {
				for (int i = 0; i < understand.length(); i++) {
					JSONObject UnderStandJson = (JSONObject) understand.opt(i);

					BookInfo meterial = new BookInfo();
					meterial.setBookId(UnderStandJson.getString("id"));
					meterial.setBookName(UnderStandJson.getString("title"));
					meterial.setBookProfile(UnderStandJson
							.getString("description"));
					meterial.setBookImagePath(UnderStandJson
							.getString("imageUrl"));
					meterial.setBookSize(UnderStandJson
							.getString("contentsize"));
					meterial.setHousNum(UnderStandJson
							.getString("storeNumber"));
					meterial.setUpdateTime(UnderStandJson
							.getString("updateTime"));
					meterial.setBookDownLoadPath(UnderStandJson
							.getString("download_url"));
					meterial.setSeeNum(UnderStandJson
							.getString("scanNumber"));
					list.add(meterial);

				}
				// Example: next = 1 sets isNext true and also arrives as message.arg1 = 1; 0 or
				// any other value sets it false.
				if (next == 1) {

					isNext = true;
				} else {
					isNext = false;
				}
				Message message = new Message();
				message.what = Constants.GET_EXAMLIST_SUCCESS;
				message.obj = list;
				message.arg1 = next;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
	}

}
