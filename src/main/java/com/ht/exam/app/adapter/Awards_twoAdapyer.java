/*
 * Binds a list of CardInfo records to rows of the awardsadapter layout, one row per card, showing
 * its name, number, password and time in four text views. getView inflates a row only when the
 * list hands it no recycled view, keeps the four looked-up views in a viewholder stored as the
 * row's tag, and refills them on every bind.
 */
package com.ht.exam.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.CardInfo;

import java.util.List;

public class Awards_twoAdapyer extends BaseAdapter {

	private Context context;

	private List<CardInfo> list;

	public Awards_twoAdapyer(List<CardInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.awardsadapter, null);
			viewholder = new viewholder();
			viewholder.jiangpin = (TextView) convertView
					.findViewById(R.id.awad_jiangpin);
			viewholder.cardNumber = (TextView) convertView
					.findViewById(R.id.awad_cardnumber);
			viewholder.cardwords = (TextView) convertView
					.findViewById(R.id.awad_cardwrod);
			viewholder.time = (TextView) convertView.findViewById(R.id.awad_time);
			convertView.setTag(viewholder);

		} else {
			// A recycled row carries the viewholder set when it was first inflated, so no lookups
			// repeat.
			viewholder = (viewholder) convertView.getTag();
		}

		viewholder.jiangpin.setText( list.get(position).getCardName());
		viewholder.cardNumber.setText( list.get(position).getCardNumber());
		viewholder.cardwords.setText( list.get(position).getCardPassword());
		viewholder.time.setText( list.get(position).getTime());
		return convertView;
	}

	class viewholder {
		public  TextView jiangpin;
		public TextView cardNumber;
		public TextView cardwords;
		public TextView time;
	}

}
