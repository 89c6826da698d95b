/*
 * Requests a verification code through HttpUtil.doGet2 and turns the server's data.code field into
 * Handler messages. Codes "-1", "-2" and "-3" map to the error constants below. Any other code
 * counts as success and is passed on as message.obj. A null response is reported as
 * HTTP_VERFIY_FAL.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.util.HttpUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class VerifyCodeTask extends
		AsyncTask<Map<String, String>, Void, String> {
	public static final int HTTP_INTER_ERROR = -1;
	public static final int HTTP_VERFIY_FAL = -2;

	public static final int HTTP_BE_REGIST = -3;

	public static final int HTTP_VERFIY_SUCCESS = 13;

	private Handler handler;

	public VerifyCodeTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		Map<String, String> infoMap = params[0];
		String inputStream = HttpUtil.doGet2(
				"http://v.examapp.example/API/ccmobile/loginRegister/get_verifycode.php?param=",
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
				// The body is URL-decoded as UTF-8 before parsing, so parsing succeeds only on a
				// body that decodes to JSON with a data object.
				JSONObject jsonObject = new JSONObject(URLDecoder.decode(result, "utf-8"));
				String code = jsonObject.getJSONObject("data").getString("code");
				// Example: {"data":{"code":"-3"}} posts HTTP_BE_REGIST with no payload, while
				// {"data":{"code":"4821"}} posts 13 with "4821" as obj.
				if (code.equals("-1")) {
					handler.sendEmptyMessage(HTTP_INTER_ERROR);
				} else if (code.equals("-2")) {
					handler.sendEmptyMessage(HTTP_VERFIY_FAL);
				} else if (code.equals("-3")) {
					handler.sendEmptyMessage(HTTP_BE_REGIST);
				} else {
					Message msg = new Message();
					msg.what = HTTP_VERFIY_SUCCESS;
					msg.obj = code;
					handler.sendMessage(msg);
					Log.e("VerifyCodeTask", "code received");
				}
			} catch (Exception e) {
				// A decode or JSON failure is only printed, so the handler receives no message in
				// that case.
				e.printStackTrace();
			}

		} else {
			handler.sendEmptyMessage(HTTP_VERFIY_FAL);
		}

	}
}
