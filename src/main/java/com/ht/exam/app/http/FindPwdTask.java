/*
 * Sends a password-reset request through HttpUtil.doGet2, URL-decodes the reply as UTF-8, and maps
 * its data.code to empty Handler messages. "1" means reset done, "-1" a wrong verification code,
 * and "-2" an unregistered phone number. Any other code, a null response or a parse failure sends
 * nothing.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;

import com.ht.exam.app.util.HttpUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class FindPwdTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    public static final int HTTP_FAL = -1;
    public static final int HTTP_RESET_SUCCESS = 11;//重置密码成功
    public static final int HTTP_VERIFYCODE_ERROR = 14; //验证码有误
    public static final int HTTP_NOT_PHONENUMBER = 15; //该手机未犯注册


    public FindPwdTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        // Only the first parameter map is sent.
        String result = HttpUtil.doGet2("http://v.provider.example/API/ccmobile/loginRegister/reset_password.php?param=", params[0]);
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
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(URLDecoder.decode(result, "utf-8"));
                // The code sits inside a nested "data" object; if "data" or "code" is missing, the
                // exception is only printed.
                String code = jsonObject.getJSONObject("data").getString("code");
                // getString turns a numeric code into its text form, so a reply with 1 as a number
                // also matches "1".
                if (code.equals("1") ) {
                    handler.sendEmptyMessage(HTTP_RESET_SUCCESS);
                }else if(code.equals("-1") ){
                    handler.sendEmptyMessage(HTTP_VERIFYCODE_ERROR);
                }else if(code.equals("-2") ){
                    handler.sendEmptyMessage(HTTP_NOT_PHONENUMBER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
