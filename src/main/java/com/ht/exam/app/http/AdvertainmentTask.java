/*
 * Fetches a JSON index in the background and, on the UI thread, turns its "recommend_book" and
 * "advertisement" arrays into one list of BookInfo objects for the caller's Handler.
 * doInBackground sends the first parameter map through HttpUtil.doGet and returns the raw text, or
 * null once the task is cancelled. onPostExecute parses that text and sends either a
 * Constants.GET_ADVERT_INFO message carrying the list or an empty GET_FAL message. The Handler
 * given to the constructor is the only way results reach the caller.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertainmentTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    /**
     * Sent on a null response and on any parse error, such as a missing key or an array entry that
     * is not an object.
     */
    public static final int GET_FAL = -1;
    /**
     * Rebuilt on each successful parse with recommended books first, then advertisements; with 3
     * books and 2 ads, indices 0 to 2 are books and 3 to 4 are ads.
     */
    private List<BookInfo> lists;

    public AdvertainmentTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        // Only the first map passed to execute is used; calling execute with no map throws here.
        String result = HttpUtil.doGet("http://v.provider.example/api/ccmobile/baodian/index.php?p=", params[0]);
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
                JSONObject jsonObject = new JSONObject(result);
                JSONArray recommend = jsonObject.getJSONArray("recommend_book");
                JSONArray advertment = jsonObject.getJSONArray("advertisement");
                lists = new ArrayList<BookInfo>();
                for (int i = 0; i < recommend.length(); i++) {
                    JSONObject json = recommend.getJSONObject(i);
                    BookInfo mBook = new BookInfo();
                    mBook.setBookId(json.getString("id"));
                    mBook.setBookName(json.getString("title"));
                    mBook.setBookProfile(json.getString("description"));
                    mBook.setBookImagePath(json.getString("imageUrl"));
                    mBook.setBookBigImagePath(json.getString("imageUrl_big"));
                    mBook.setBookSize(json.getString("contentsize"));
                    mBook.setHousNum(json.getString("storeNumber"));
                    mBook.setSeeNum(json.getString("scanNumber"));
                    mBook.setUpdateTime(json.getString("updateTime"));
                    mBook.setBookDownLoadPath(json.getString("download_url"));
                    mBook.setType(json.getString("type"));
                    // A null url marks a recommended book, while each advertisement entry below
                    // sets one, so the two kinds in the mixed list can be told apart by url alone.
                    mBook.setUrl(null);
                    lists.add(mBook);
                }
                for (int j = 0; j < advertment.length(); j++) {
                    JSONObject jsons = advertment.getJSONObject(j);
                    BookInfo mBooks = new BookInfo();
                    // Advertisements fill only image, title and url; every other BookInfo field
                    // keeps the default BookInfo gives it.
                    mBooks.setBookBigImagePath(jsons.getString("imageUrl"));
                    mBooks.setBookName(jsons.getString("title"));
                    mBooks.setUrl(jsons.getString("url"));
                    lists.add(mBooks);
                }
                Message msg = new Message();
                msg.what = Constants.GET_ADVERT_INFO;
                msg.obj = lists;
                handler.sendMessage(msg);
            } catch (Exception e) {
                handler.sendEmptyMessage(GET_FAL);
            }

        } else {
            handler.sendEmptyMessage(GET_FAL);
        }
    }
}
