/*
 * Fetches grouped book lists from the baodian endpoint and posts them as Maps entries, one per
 * group. Each group object names itself in its name field and stores its books under a key equal
 * to that name. Books become BookInfo objects with the full field set, including type and an
 * optional large image path. On ret "0" the collected list goes out with GET_XINGCE_SUCCESS. A
 * non-zero ret, a null response or any parse exception posts GET_FAL.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.Maps;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteTestTask extends
		AsyncTask<Map<String, String>, Void, String> {
	private Handler handler;
	public static final int GET_FAL = -1;
	/**
	 * Created per task and sent whole as msg.obj, with groups in the order they appear in the
	 * response.
	 */
	private List<Maps> data_maps = new ArrayList<Maps>();
	private List<BookInfo> xingCeList;

	public WriteTestTask(Handler handler) {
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
				String ret = jsonObject.getString("ret");
				if (ret.equals("0")) {

					JSONArray results = jsonObject.getJSONArray("result");
					for (int i = 0; i < results.length(); i++) {
						JSONObject json = results.getJSONObject(i);
						String xinceName = json.getString("name");
						// Example: {"name":"A","A":[...]} builds a list from A.
						// {"name":"A","A":null} reads back as the string "null" and yields a Maps
						// with a null list. A missing A key throws and fails the whole response.
						if (!json.getString(xinceName).equals("null")) {
							JSONArray josn_array = json
									.getJSONArray(xinceName);
							// New list per group, so earlier Maps keep their own books.
							xingCeList = new ArrayList<BookInfo>();
							for (int j = 0; j < josn_array.length(); j++) {
								JSONObject writeTestJson = josn_array
										.getJSONObject(j);
								BookInfo xingCeTest = new BookInfo();
								xingCeTest.setBookId(writeTestJson
										.getString("id"));
								xingCeTest.setBookName(writeTestJson
										.getString("title"));
								xingCeTest.setBookImagePath(writeTestJson
										.getString("imageUrl"));
								xingCeTest.setBookProfile(writeTestJson
										.getString("description"));
								xingCeTest.setUpdateTime(writeTestJson
										.getString("updateTime"));
								xingCeTest.setHousNum(writeTestJson
										.getString("storeNumber"));
								xingCeTest.setBookSize(writeTestJson
										.getString("contentsize"));
								xingCeTest.setBookDownLoadPath(writeTestJson
										.getString("download_url"));
								xingCeTest.setSeeNum(writeTestJson
										.getString("scanNumber"));

								// Like every other key read here, type must be present; one
								// missing key in any book aborts the whole response with GET_FAL.
								xingCeTest.setType(writeTestJson
										.getString("type"));

								// The large image path is set only for a non-empty value; an empty
								// string leaves the BookInfo as it was.
								if (writeTestJson.getString("imageUrl_big") != null
										&& !writeTestJson.getString(
												"imageUrl_big").equals("")) {
									xingCeTest.setBookBigImagePath(writeTestJson
											.getString("imageUrl_big"));
								}
								xingCeList.add(xingCeTest);
							}
							Maps maps = new Maps(xinceName, xingCeList);
							data_maps.add(maps);
						} else {
							Maps maps = new Maps(xinceName, null);
							data_maps.add(maps);
						}
					}
					Message msg = new Message();
					msg.what = Constants.GET_XINGCE_SUCCESS;
					msg.obj = data_maps;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(GET_FAL);
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(GET_FAL);
			}

		} else {
			handler.sendEmptyMessage(GET_FAL);
		}
	}
}
