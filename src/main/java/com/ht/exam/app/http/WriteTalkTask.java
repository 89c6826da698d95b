/*
 * Loads talk sessions from the baodian endpoint and posts them as talkClass objects. Each entry of
 * result supplies beginTime, endTime, imageUrl, num and a book array. The id and title of each
 * item in that array become BookInfo items. onPostExecute posts TALKQUESTION_OK with the list when
 * ret is 0. It posts GET_FAL otherwise, on a JSON error, or on a null response.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.talkClass;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteTalkTask extends
		AsyncTask<Map<String, String>, Void, String> {
	private Handler handler;
	/**
	 * Created only when ret is 0; otherwise it stays null and is still sent as msg.obj alongside
	 * GET_FAL.
	 */
	private List<talkClass> data_talkclass;
	private List<BookInfo> data_boolinfo;

	public static final int GET_FAL = -1;

	public WriteTalkTask(Handler handler) {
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
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					data_talkclass = new ArrayList<talkClass>();
					JSONArray results = jsonObject.getJSONArray("result");
					for (int i = 0; i < results.length(); i++) {
						JSONObject json = results.getJSONObject(i);
						String beginTime = json.getString("beginTime");
						String endTime = json.getString("endTime");
						String imageUrl = json.getString("imageUrl");
						int num = json.getInt("num");
						JSONArray jsonbook = json.getJSONArray("book");
						// A fresh list per session, so each talkClass keeps only its own books
						// even though the field is reassigned on every pass.
						data_boolinfo = new ArrayList<BookInfo>();
						for (int j = 0; j < jsonbook.length(); j++) {
							JSONObject book = jsonbook.getJSONObject(j);
							BookInfo bookinfo = new BookInfo();
							bookinfo.setBookId(book.getString("id"));
							bookinfo.setBookName(book.getString("title"));
							data_boolinfo.add(bookinfo);
						}
						talkClass talk = new talkClass(beginTime, endTime,
								imageUrl, num, data_boolinfo);
						data_talkclass.add(talk);
					}
				}
				Message msg = new Message();
				// Example: ret = 0 with two sessions sends TALKQUESTION_OK and a two-element list;
				// ret = 5 sends GET_FAL with obj null.
				msg.what = ret == 0 ? Constants.TALKQUESTION_OK : GET_FAL;
				msg.obj = data_talkclass;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(GET_FAL);
			}

		} else {
			handler.sendEmptyMessage(GET_FAL);
		}
	}

}
