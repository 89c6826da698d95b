/*
 * Fetches catalog XML with HttpUtil.doGet, then walks it with Android's pull parser, building one
 * BookInfo with id and title for each "item" element. The resulting list is sent to the Handler
 * under GET_CATELOG_SUCCESS, and a null response sends GET_FAL. A parse failure still sends
 * GET_CATELOG_SUCCESS, but its obj is null.
 */
package com.ht.exam.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.util.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CateLogTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    /**
     * The message's obj is the parsed list, or null when parsing threw.
     */
    public static final int GET_CATELOG_SUCCESS=17;
    public static final  int GET_FAL=-1;

    public CateLogTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String result= HttpUtil.doGet("http://v.provider.example/api/ccmobile/baodian/index.php?p=", params[0]);
        if (isCancelled()) {
            result = null;
        }
        if(null==result){
            result=null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if(result!=null){
            List<BookInfo> list=parseCateLog(result);
            Message msg=new Message();
            msg.what=GET_CATELOG_SUCCESS;
            msg.obj=list;
            handler.sendMessage(msg);
        }else{
            handler.sendEmptyMessage(GET_FAL);
        }
    }

    /**
     * Encodes the text as UTF-8 bytes so the parser can read it as a stream; setInput below
     * declares the same charset.
     */
    public static InputStream StringTOInputStream(String in) throws Exception {
        return new ByteArrayInputStream(in.getBytes("utf-8"));
    }

    private List<BookInfo> parseCateLog(String result) {
        // Stays null until the START_DOCUMENT event creates it.
        List<BookInfo> list = null;
        BookInfo bean = null;
        String tag = "";
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            InputStream inputStream = StringTOInputStream(result);
            parser.setInput(inputStream, "UTF-8"); //设置输入流 并指明编码方式

            int eventType = parser.getEventType();

            // The outer loop handles START_DOCUMENT and tags outside the inner loop, then the
            // inner loop takes over at a START_TAG.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<BookInfo>();
                        Log.e("list", list + "");
                        break;

                    case XmlPullParser.START_TAG:
                        // text events have no name, so skip them until the closing "directory" tag
                        while (eventType == XmlPullParser.TEXT || !parser.getName().equalsIgnoreCase("directory")) {

                            // The inner loop runs until the parser reaches any tag named
                            // directory, opening or closing. If the document ends first, getName
                            // returns null at END_DOCUMENT, the call throws, and the method
                            // returns null.
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    tag = parser.getName();
                                    // Each item start tag creates a fresh bean, and the id and
                                    // title tags after it fill that bean.
                                    if (tag.equalsIgnoreCase("item")) {
                                        bean = new BookInfo();
                                    } else if (tag.equalsIgnoreCase("id")) {
                                        // An id or title tag seen before any item leaves bean
                                        // null, and the resulting exception makes the whole result
                                        // null. nextText also moves the parser to the id's end
                                        // tag.
                                        bean.setBookId(parser.nextText());
                                    } else if (tag.equalsIgnoreCase("title")) {
                                        bean.setBookName(parser.nextText());
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    if (parser.getName().equalsIgnoreCase("item")) {
                                        // An item is added only when its closing tag is reached.
                                        list.add(bean);
                                    }
                                    break;
                            }
                            eventType = parser.next();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null rather than a partial list.
            list = null;
        }
        return list;
    }
}
