/*
 * Builds one activity page from the talkadapter layout. setData fills in the two times, a
 * newline-joined list of book names and the picture. Both setData and onClick ask BookService
 * whether this activity's begin time and number are already stored. When they are, the button
 * reads 进入书架 and a tap opens MainTabActivity with mark 3; otherwise a tap hands the button, its
 * text and the data to TakeQuessonDialog. setData must run before any tap, because onClick reads
 * data.
 */
package com.ht.exam.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.talkClass;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.ui.MainTabActivity;
import com.ht.exam.app.util.AsyncImageUtil;
import com.ht.exam.app.util.TakeQuessonDialog;

/**
 * One page of 大家谈: the activity's picture, its begin and end time and its books. The button
 * takes the books through TakeQuessonDialog; once taken it opens the shelf instead.
 */
public class TalkView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private Activity mActivity;
	/**
	 * Passed unchanged to AsyncImageUtil.load together with the picture url.
	 */
	private String canch;
	private talkClass data;
	private BookService bookService;

	private ImageView mImage;
	private TextView mBeginTime;
	private TextView mEndTime;
	private TextView mBooks;
	private Button mButton;
	private TextView mButtonText;

	public TalkView(Context context, Activity activity, String canch) {
		super(context);
		this.mContext = context;
		this.mActivity = activity;
		this.canch = canch;
		bookService = new BookService(context);
		View view = LayoutInflater.from(context).inflate(R.layout.talkadapter, null);
		mImage = (ImageView) view.findViewById(R.id.talkadapter_image);
		mBeginTime = (TextView) view.findViewById(R.id.talkadapter_text1);
		mEndTime = (TextView) view.findViewById(R.id.talkadapter_text2);
		mBooks = (TextView) view.findViewById(R.id.talkadapter_textNR);
		mButton = (Button) view.findViewById(R.id.talkadapter_button);
		mButtonText = (TextView) view.findViewById(R.id.talkadapter_text);
		mButton.setOnClickListener(this);
		// The layout was inflated without a parent, so its root's own layout attributes were
		// dropped; these MATCH_PARENT params make it fill this view instead.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setData(talkClass data) {
		this.data = data;
		mBeginTime.setText(data.getBeginTime());
		mEndTime.setText(data.getEndTime());
		StringBuilder books = new StringBuilder();
		for (BookInfo book : data.getData()) {
			books.append(book.getBookName()).append("\n");
		}
		// trim drops the final newline, e.g. books A and B give "A\nB"; an empty book list leaves
		// the text empty.
		mBooks.setText(books.toString().trim());
		// Already taken: the same look TakeQuessonDialog gives after taking.
		if (isTaken()) {
			mButtonText.setText("进入书架");
			mButton.setBackgroundResource(R.drawable.jijiangkaishi);
		}
		AsyncImageUtil.load(mImage, data.getImageUrl(), canch);
	}

	/** An activity is taken once its begin time and number are stored. */
	private boolean isTaken() {
		return bookService.selectActiveBooks(data.getBeginTime(), data.getNum()) != null;
	}

	@Override
	public void onClick(View v) {
		// The store is queried again on every tap, so a take made through the dialog is seen on
		// the next tap without calling setData again.
		if (isTaken()) {
			MainTabActivity.mark = 3;
			mContext.startActivity(new Intent(mContext, MainTabActivity.class));
		} else {
			// A new dialog is made for each tap, and it gets the button and its text so that it
			// can switch them to the taken look itself.
			new TakeQuessonDialog().showWaitingDialog(mContext, mActivity, mButtonText,
					mButton, data);
		}
	}
}
