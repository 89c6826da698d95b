/*
 * Running this task makes no network call: doInBackground returns null and onPostExecute sends
 * nothing to the Handler passed to the constructor.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.Map;

public class FeedBackTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    public static final int HTTP_GET_SUCCESS = 1;

    public FeedBackTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String result = null;
        if (isCancelled()) {
            result = null;
        }
        if (null == result) {
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
    }
}
