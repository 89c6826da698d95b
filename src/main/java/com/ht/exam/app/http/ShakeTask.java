/*
 * Requests a shake result through HttpUtil.doGet. When the JSON reply's "flag" is "y", its "type"
 * selects a card ("1") or a book ("2"), which is built from a nested object and sent to the
 * Handler. A flag other than "y" sends GET_NO_SHAKE_INFO. A parse error sends GET_FAL. A null
 * response or any other type sends nothing.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.util.HttpUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShakeTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    private List<BookInfo> mBookLists;
    /**
     * Sent when a missing key or non-object value makes parsing throw.
     */
    public static final int GET_FAL = -1;

    public ShakeTask(Handler handler) {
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
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("flag").equals("y")) {
                    String type = jsonObject.getString("type");
                    // Types are the strings "1" and "2" here; getString also turns a numeric 1 in
                    // the reply into "1".
                    if (type.equals("1")) //ka
                    {
                        JSONObject kaObject = jsonObject.getJSONObject("ka");
                        CardInfo mCardInfo = new CardInfo();
                        mCardInfo.setCardName(kaObject.getString("mingzi"));
                        // Only this path fills the card level, from "jibie"; SaoJsonTask sets an
                        // issue instead.
                        mCardInfo.setLevel(kaObject.getString("jibie"));
                        mCardInfo.setCardNumber(kaObject.getString("kahao"));
                        mCardInfo.setCardPassword(kaObject.getString("kamima"));
                        Message msg = new Message();
                        msg.what = Constants.GET_CARD_INFO;
                        msg.obj = mCardInfo;
                        handler.sendMessage(msg);
                    } else if (type.equals("2")) //book
                    {
                        // Book fields match SaoJsonTask's book branch, so imageUrl_big, type and
                        // url stay unset.
                        JSONObject bookObject = jsonObject.getJSONObject("book");
                        BookInfo mBookInfo = new BookInfo();
                        mBookInfo.setBookId(bookObject.getString("id"));
                        mBookInfo.setBookName(bookObject.getString("title"));
                        mBookInfo.setBookProfile(bookObject.getString("description"));
                        mBookInfo.setBookImagePath(bookObject.getString("imageUrl"));
                        mBookInfo.setBookSize(bookObject.getString("contentsize"));
                        mBookInfo.setHousNum(bookObject.getString("storeNumber"));
                        mBookInfo.setSeeNum(bookObject.getString("scanNumber"));
                        mBookInfo.setUpdateTime(bookObject.getString("updateTime"));
                        mBookInfo.setBookDownLoadPath(bookObject.getString("download_url"));
                        Message msg = new Message();
                        msg.what = Constants.GET_SHAKE_BOOK_INFO;
                        msg.obj = mBookInfo;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(Constants.GET_NO_SHAKE_INFO);
                }
            } catch (Exception e) {
                // For example, type "2" with no "book" object throws and ends here.
                handler.sendEmptyMessage(GET_FAL);
            }
        }

    }
}
