/*
 * Sends a phone-number login through HttpUtil.doGet2 and URL-decodes the reply as UTF-8 before
 * reading data.code. "0" sends HTTP_LOGIIN_SUCCESS. "-2" and any exception send HTTP_FAL. Any
 * other code sends nothing.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ht.exam.app.util.HttpUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    public static final int HTTP_FAL = -1;
    public static final int HTTP_LOGIIN_SUCCESS = 10;

    public LoginTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String result = HttpUtil.doGet2("http://v.provider.example/API/ccmobile/loginRegister/phonenumber_login.php?param=",params[0]);
        if (isCancelled()) {
            result = null;
        }
        if (null == result) {
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // There is no null check before this: a null result makes URLDecoder.decode throw,
            // which reaches the catch and sends HTTP_FAL.
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(result,"utf-8"));
            // Logs the decoded reply, including any data the server returns.
            Log.i("tag login", jsonObject + "");
            String code = jsonObject.getJSONObject("data").getString("code");
            Log.e("LoginTask", "code:" + code);
            if (code.equals("0")) {
                handler.sendEmptyMessage(HTTP_LOGIIN_SUCCESS);
            } else if (code.equals("-2")) {
                handler.sendEmptyMessage(HTTP_FAL);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(HTTP_FAL);
        }
    }
}
