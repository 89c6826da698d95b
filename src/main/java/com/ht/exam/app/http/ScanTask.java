/*
 * Reports a scan event through HttpUtil.doGet and sends Constants.GET_SCAN_SUCCESS when the JSON
 * reply's "code" equals "success". Every other outcome sends nothing, including another code, a
 * null or malformed reply, or a missing "code".
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class ScanTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;

    public ScanTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String inputStream = HttpUtil.doGet("http://v.provider.example/api/ccmobile/baodian/index.php?p=", params[0]);
        // Logs the whole raw response, or null, on every run.
        Log.e("inputStream", "dsfsfsd:" + inputStream);
        if (isCancelled()) {
            inputStream = null;
        }
        if (null == inputStream) {
            inputStream = null;
        }
        return inputStream;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // A null result throws inside this try, and the empty catch below means the Handler
            // gets no message.
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("success")) {
                Message message = new Message();
                message.what = Constants.GET_SCAN_SUCCESS;
                handler.sendMessage(message);
            }
        } catch (Exception e) {

        }
    }


}
