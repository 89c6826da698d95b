/*
 * Sends a phone-number registration through HttpUtil.doGet2, URL-decodes the reply, and turns
 * data.code into one empty Handler message. "0" means success, "-1" a wrong verification code,
 * "-6" a phone already registered, and any other code HTTP_FAL. A null response or a parse failure
 * sends nothing.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;

import com.ht.exam.app.util.HttpUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class RegisterTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    /**
     * Sent for any unmatched code, e.g. "-3". Its value -4 differs from the -1 failure code that
     * LoginTask and FindPwdTask use.
     */
    public static final int HTTP_FAL = -4;
    public static final int HTTP_REGIST_SUCCESS = 12;  //注册成功
    /**
     * HTTP_VERIFYCODE_ERROR is 14 and HTTP_PHONENUMBER_EXIST is 15, the same values as
     * FindPwdTask's codes, so a Handler shared by both tasks sees them as the same numbers.
     */
    public static final int HTTP_VERIFYCODE_ERROR = 14; //验证码错误
    public static final int HTTP_PHONENUMBER_EXIST = 15; // 手机号已存在

    public RegisterTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String result = HttpUtil.doGet2("http://v.provider.example/API/ccmobile/loginRegister/phonenumber_register_wk.php?param=", params[0]);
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
                String code = jsonObject.getJSONObject("data").getString("code");
                if (code.equals("0")) //注册成功
                {
                    handler.sendEmptyMessage(HTTP_REGIST_SUCCESS);
                } else if (code.equals("-1")) //验证码错误
                {
                    handler.sendEmptyMessage(HTTP_VERIFYCODE_ERROR);
                } else if (code.equals("-6")) //该手机号已注册
                {
                    handler.sendEmptyMessage(HTTP_PHONENUMBER_EXIST);
                } else {
                    handler.sendEmptyMessage(HTTP_FAL);
                }
            } catch (Exception e) {
                // The exception is only printed, and the Handler is not told.
                e.printStackTrace();
            }
        }
    }

}
