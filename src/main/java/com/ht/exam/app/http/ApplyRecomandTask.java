/*
 * Downloads a fixed text file of recommended apps, URL-decodes it as UTF-8, and reads its
 * "Recommend_App_List" array into GetAppDetial objects. The list is delivered in a
 * Constants.HTTP_APPLY_GET_SUCCESS message. The parameter maps passed to execute are not used in
 * the request. A null response gives the Handler an empty message with code -1.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ht.exam.app.bean.GetAppDetial;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyRecomandTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    /**
     * parser appends to this shared list rather than replacing it, so calling parser twice on one
     * instance keeps the entries from both calls.
     */
    List<GetAppDetial> list = new ArrayList<GetAppDetial>();

    public ApplyRecomandTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String result = HttpUtil.doGet3("http://app.vendor.example/download/Android/appcomend.txt");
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
            list = parser(result);
            Message msg = new Message();
            msg.obj = list;
            msg.what = Constants.HTTP_APPLY_GET_SUCCESS;
            // handleMessage is called directly rather than queued, so the Handler processes the
            // list on this thread before onPostExecute returns.
            handler.handleMessage(msg);

        } else {
            handler.sendEmptyMessage(-1);

        }
    }

    /**
     * On any exception, parsing stops and the entries added so far are returned; a bad third entry
     * yields a list of two.
     */
    public List<GetAppDetial> parser(String data) {
        try {
            JSONObject b = new JSONObject(URLDecoder.decode(data, "utf8"));
            JSONArray array = b.getJSONArray("Recommend_App_List");
            for (int i = 0; i < array.length(); i++) {
                GetAppDetial detial = new GetAppDetial();
                detial.setTitle(array.getJSONObject(i).getString("name"));
                detial.setImageUrl(array.getJSONObject(i).getString("picurl"));
                detial.setUrl(array.getJSONObject(i).getString("appstoreurl"));
                detial.setDescription(array.getJSONObject(i).getString("discribe"));
                detial.setContentSize(array.getJSONObject(i).getString("totalsize"));
                list.add(detial);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
