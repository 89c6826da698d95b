/*
 * Lists the current user's prize records. The user name stored in Preference is passed to
 * CardService.selectCards, and the returned cards fill a ListView through Awards_twoAdapyer. When
 * the service returns null, an empty-state text is shown in place of the list.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.Awards_twoAdapyer;
import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.service.CardService;
import com.ht.exam.app.util.Preference;

import java.util.ArrayList;
import java.util.List;

public class AwardsActivity extends Activity implements View.OnClickListener {
	private	AwardsActivity context;
	private ListView listview;
	private Button back;
	private TextView title;
	private TextView title2;
	private Awards_twoAdapyer adapter;
	private List<CardInfo> data_card;
	private CardService cardservice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awards);
		init();
		getAwardsAdapter();
	}
	
     /**
      * context is set before CardService is built, because the service is created from it.
      */
     private void init(){
    	 context = this;
    	 listview = (ListView)findViewById(R.id.awards_list);
    	 back = (Button)findViewById(R.id.back);
    	 title = (TextView)findViewById(R.id.j_baodian_title);
    	 title2 = (TextView)findViewById(R.id.awaeds_text);
    	 data_card = new ArrayList<CardInfo>();
		 cardservice = new CardService(context);
    	 back.setOnClickListener(this);
    	 title.setText("中奖纪录");
     }
     
     private void getAwardsAdapter(){
    	String userName = Preference.getUserName(context);
    	data_card = cardservice.selectCards(userName);
		// Only null switches to the text; an empty list still gets an adapter, so the list shows
		// no rows and the text stays hidden.
		if(data_card == null){
			title2.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}else{
			title2.setVisibility(View.GONE);
			adapter = new Awards_twoAdapyer(data_card, context);
			listview.setAdapter(adapter);
		}
 }

	@Override
	public void onClick(View v) {
	      switch(v.getId()){
	      case R.id.back:
	       finish();
	       break;
	      }
		
	}
}
