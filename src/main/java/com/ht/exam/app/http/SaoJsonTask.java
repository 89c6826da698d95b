/*
 * Looks up a scanned code through HttpUtil.doGet and decodes the JSON reply into either a book or
 * a card. Checks run in order: "flag", then "terminate", then "type". A reply that passes them
 * yields a BookInfo under Constants.BOOKISOK or a CardInfo under Constants.KAISOK. A failed check
 * sends NO_FLAG or NO_TERMINATE, a parse error sends ERRORSAO, and a null response or an unknown
 * type sends nothing.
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

import java.util.Map;

import org.json.JSONObject;

public class SaoJsonTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;

    public SaoJsonTask(Handler handler) {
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
    public void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Each key is read only when reached, so a reply lacking "terminate" throws and
                // sends ERRORSAO rather than NO_TERMINATE. Matching is exact: only lowercase "y"
                // passes.
                if (jsonObject.getString("flag").equals("y")) {
                    if (jsonObject.getString("terminate").equals("n")) //非终端发出
                    {
                        String type = jsonObject.getString("type");
                        // Type values are the words "book" and "ka" here, unlike the numeric codes
                        // ShakeTask reads.
                        if (type.equals("book")) {
                            // Reads the same book fields as AdvertainmentTask except imageUrl_big
                            // and type, which stay unset.
                            JSONObject json = jsonObject.getJSONObject("book");
                            BookInfo mBook = new BookInfo();
                            mBook.setBookId(json.getString("id"));
                            mBook.setBookName(json.getString("title"));
                            mBook.setBookProfile(json.getString("description"));
                            mBook.setBookImagePath(json.getString("imageUrl"));
                            mBook.setBookSize(json.getString("contentsize"));
                            mBook.setHousNum(json.getString("storeNumber"));
                            mBook.setSeeNum(json.getString("scanNumber"));
                            mBook.setUpdateTime(json.getString("updateTime"));
                            mBook.setBookDownLoadPath(json.getString("download_url"));
                            Log.e("sao ", "onPostExecute  ,title" + mBook.getBookName());
                            Message msg_book = new Message();
                            msg_book.what = Constants.BOOKISOK;
                            msg_book.obj = mBook;
                            handler.sendMessage(msg_book);
                        } else if (type.equals("ka")) {
                            // issue is read from the top level of the reply, not from the nested
                            // card object.
                            String issue = jsonObject.getString("issue");
                            JSONObject json_ka = jsonObject.getJSONObject("ka");
                            // Card level is not set on this path; only ShakeTask fills it.
                            CardInfo ka = new CardInfo();
                            ka.setIssue(issue);
                            ka.setCardName(json_ka.getString("mingzi"));
                            ka.setCardNumber(json_ka.getString("kahao"));
                            ka.setCardPassword(json_ka.getString("kamima"));
                            Message msg_ka = new Message();
                            msg_ka.what = Constants.KAISOK;
                            msg_ka.obj = ka;
                            handler.sendMessage(msg_ka);
                        }

                    } else //终端发出
                    {
                        Log.e("NO_TERMINATE", "NO_TERMINATE");
                        Message msg_no = new Message();
                        msg_no.what = Constants.NO_TERMINATE;
                        handler.sendMessage(msg_no);
                    }

                } else {
                    Message msg_no = new Message();
                    msg_no.what = Constants.NO_FLAG;
                    handler.sendMessage(msg_no);
                }
            } catch (Exception e) {
                // Also reached when a nested "book" or "ka" object lacks any field read above.
                Message msg_no = new Message();
                msg_no.what = Constants.ERRORSAO;
                handler.sendMessage(msg_no);
            }
        }
    }


}
