/*
 * Requests a check-in through HttpUtil.doGet and reads the reply's "time" string. On success it
 * sends a message with what 13 and the time as obj. A parse failure or a missing "time" sends a
 * message with what 14. A null response sends nothing.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class QiandaoJsonTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;

    public QiandaoJsonTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String inputStream = HttpUtil.doGet("http://v.provider.example/api/ccmobile/baodian/index.php?p=", params[0]);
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
    public void onPostExecute(String inputStream) {
        if (inputStream != null) {
            try {
                JSONObject jsonObject = new JSONObject(inputStream);
                // The value stays a string exactly as the server sent it; nothing here parses it
                // into a date.
                String date = jsonObject.getString("time");
                Message msg = new Message();
                // 13 is used here as a literal rather than a named constant, so receivers must
                // match this number directly.
                msg.what = 13;
                msg.obj = date;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg_no = new Message();
                msg_no.what = 14;
                handler.sendMessage(msg_no);
            }
        }
    }
}
