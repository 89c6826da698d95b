/*
 * Shows five grids of books for one written-test category, with a text placeholder over each grid
 * until its data arrives. initData reads the intent extras and, when online, sends them to
 * WriteTestTask together with handler, then shows placeholders and a spinner. handleMessage later
 * matches each returned Maps entry by name to one section. It copies that entry's data into the
 * shared xingCeList field and then calls the section's update method, which reads that field, so
 * the assignment must come first. Tapping a grid item opens DetailActivity, a section's header
 * link opens NewMoreListActivity, and Back returns to MainTabActivity.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.DataAnalxyAdapter;
import com.ht.exam.app.adapter.JudgeReasonAdapter;
import com.ht.exam.app.adapter.NumRelativeAdapter;
import com.ht.exam.app.adapter.ShenLunAdapter;
import com.ht.exam.app.adapter.XingCeAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.Maps;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.http.WriteTestTask;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.ht.exam.app.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行测列表页面Activity---子 目录
 * 
 */
public class XingCeActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnKeyListener {

	// /////////////////////// 变量定义区域 ///////////////////////////
	private XingCeActivity context;

	/**
	 * Intent extras "do", "type" and "subtype" are sent unchanged as request parameters of the
	 * same names in initData.
	 */
	private String action;// 获取intent传递过来的值
	private String typeId;// 获取intent传递过来的值
	private String subType;// 获取intent传过来的值
	/**
	 * Shown in the header text view; null if the intent has no "name" extra.
	 */
	private String titleName;
	/**
	 * Set from AppConfig.SDCARD_DIR before the five adapters are built, and passed to each
	 * adapter's constructor.
	 */
	private String canch;

	/**
	 * Replaced wholesale by each successful reply; earlier entries are not kept.
	 */
	private List<Maps> maps = new ArrayList<Maps>();
	/**
	 * Hand-off slot between handleMessage and the update methods: it starts as an empty list, so
	 * initData's update calls build all five adapters over that same empty list.
	 */
	private List<BookInfo> xingCeList = new ArrayList<BookInfo>();

	/**
	 * Null after an offline start, so any later use must check for null first, as initEvent does.
	 */
	private ProgressDialog pd = null;

	/**
	 * 处理网络数据的返回，更新列表页面上各个Adapter的数据
	 */
	private Handler handler = new Handler() {
		// msg.obj is cast to List<Maps> without a check; any other payload under the success code
		// throws ClassCastException.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// -1 marks a failed request and Constants.GET_XINGCE_SUCCESS marks a parsed reply; any
			// other code is ignored and leaves the spinner showing.
			switch (msg.what) {
			// Closes the dialog and falls back to the placeholders for all five sections.
			case -1:
				pd.dismiss();
				MyToast.show(context, "服务器内部异常");
				showTv();
				break;
			case Constants.GET_XINGCE_SUCCESS:
				pd.dismiss();

				maps = (List<Maps>) msg.obj;

				// 循环获取对应的数据
				for (int i = 0; i < maps.size(); i++) {

					// Entries whose name matches none of the five keys below are skipped, and a
					// section missing from the reply keeps its placeholder from showTv.
					String name = maps.get(i).getName();
					xingCeList = maps.get(i).getData();

					// Example: an entry named "yanYuLiJie" with data sets xingCeList, which
					// updateShenLunAdapter pushes into grid two; rl_two is then removed and grid
					// two shown.
					if (name.equals("changShiPanDuan")) {// 常识判断
						if (xingCeList != null) {
							updateXingCeAdapter();
							mGridOneRl.setVisibility(View.GONE);
							mGridViewOne.setVisibility(View.VISIBLE);
							// The listener captures this list object, so the next section's
							// reassignment of xingCeList does not change which books grid one
							// opens.
							clickMethodOne(xingCeList);
						} else {
							// With null data, the adapter is not touched, so it keeps its previous
							// contents. INVISIBLE keeps the grid's layout space while its
							// placeholder shows.
							mGridOneRl.setVisibility(View.VISIBLE);
							mGridViewOne.setVisibility(View.INVISIBLE);
						}
					} else if (name.equals("yanYuLiJie")) {// 言语理解与表达
						if (xingCeList != null) {
							updateShenLunAdapter();
							mGirdTwoRl.setVisibility(View.GONE);
							mGridViewTwo.setVisibility(View.VISIBLE);
							clickMethodTwo(xingCeList);
						} else {
							mGirdTwoRl.setVisibility(View.VISIBLE);
							mGridViewTwo.setVisibility(View.INVISIBLE);
						}
					} else if (name.equals("shuLiangGuanXi")) {// 数量关系
						if (xingCeList != null) {
							updateNumAnalaxyAdapter();
							mGridThreeRl.setVisibility(View.GONE);
							mGridViewThree.setVisibility(View.VISIBLE);
							clickMethodThree(xingCeList);
						} else {
							mGridThreeRl.setVisibility(View.VISIBLE);
							mGridViewThree.setVisibility(View.INVISIBLE);
						}
					} else if (name.equals("panDuanTuiLi")) {// 判断推理
						if (xingCeList != null) {
							updateJudgeReasonAdapter();
							mGridFourRl.setVisibility(View.GONE);
							mGridViewFour.setVisibility(View.VISIBLE);
							clickMethodFour(xingCeList);
						} else {
							mGridFourRl.setVisibility(View.VISIBLE);
							mGridViewFour.setVisibility(View.INVISIBLE);
						}
					} else if (name.equals("ziLiaoFenXi")) {// 资料分析
						if (xingCeList != null) {
							updateDataAnalazyAdapter();
							mGridFiveRl.setVisibility(View.GONE);
							mGridViewFive.setVisibility(View.VISIBLE);
							clickMethodFive(xingCeList);
						} else {
							mGridFiveRl.setVisibility(View.VISIBLE);
							mGridViewFive.setVisibility(View.INVISIBLE);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		// Must run before initView, since every findViewById there looks in this layout.
		setContentView(R.layout.write_test);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.write_list_back);

		mHeadTitle = (TextView) findViewById(R.id.j_baodian_title);
		mXingCeTv = (TextView) findViewById(R.id.xingce_right_tv);// 行测的换一批
		mShenLunTv = (TextView) findViewById(R.id.shenlun_right_tv);// 申论的换一批
		mNumRelativeTv = (TextView) findViewById(R.id.num_relative_right_tv);// 数量关系的换一批
		mJudgeReasonTv = (TextView) findViewById(R.id.judge_reason_right_tv);// 判断推理的换一批
		mDataAnalazyTv = (TextView) findViewById(R.id.data_analazy_right_tv);// 资料分析的换一批
		mGridOneRl = (RelativeLayout) findViewById(R.id.rl_one);
		mGirdTwoRl = (RelativeLayout) findViewById(R.id.rl_two);
		mGridThreeRl = (RelativeLayout) findViewById(R.id.rl_three);
		mGridFourRl = (RelativeLayout) findViewById(R.id.rl_four);
		mGridFiveRl = (RelativeLayout) findViewById(R.id.rl_five);
		mGridViewOne = (MyGridView) findViewById(R.id.grid_one);
		mGridViewTwo = (MyGridView) findViewById(R.id.grid_two);
		mGridViewThree = (MyGridView) findViewById(R.id.grid_three);
		mGridViewFour = (MyGridView) findViewById(R.id.grid_four);
		mGridViewFive = (MyGridView) findViewById(R.id.grid_five);
	}

	@Override
	protected void initData() {

		// Set first because the dialog, the network checks and the adapters all take it.
		context = this;

		// Created before the network check so both branches can use it; the offline branch
		// discards it again.
		pd = new ProgressDialog(context);

		Intent intent = getIntent();
		action = intent.getStringExtra("do");
		typeId = intent.getStringExtra("type");
		subType = intent.getStringExtra("subtype");
		titleName = intent.getStringExtra("name");// 标题名称
		mHeadTitle.setText(titleName);

		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", action);
			map.put("type", typeId);
			map.put("subtype", subType);
			// Fixed values sent with every request, independent of the intent.
			map.put("num", "6");
			map.put("attribute", "1");
			// The reply comes back through handler, whose handleMessage later replaces the
			// placeholders and spinner shown just below.
			new WriteTestTask(handler).execute(map);

			// 首次进来页面处理，显示TextView，隐藏网格
			showTv();

			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
			// Offline, the dialog was never shown; it is dropped so that initEvent skips attaching
			// its key listener.
			pd.dismiss();
			pd = null;
			// 首次进来页面处理，显示TextView，隐藏网格
			showTv();
		}

		// 禁止网格在触摸模式下获取焦点
		mGridViewOne.setFocusableInTouchMode(false);
		mGridViewTwo.setFocusableInTouchMode(false);
		mGridViewThree.setFocusableInTouchMode(false);
		mGridViewFour.setFocusableInTouchMode(false);
		mGridViewFive.setFocusableInTouchMode(false);

		// Must be assigned before the update calls below, which pass it into each adapter's
		// constructor.
		canch = AppConfig.SDCARD_DIR;

		// Each call here takes the create branch; afterwards the adapters exist, so handleMessage
		// only refreshes them.
		updateXingCeAdapter();
		updateShenLunAdapter();
		updateNumAnalaxyAdapter();
		updateJudgeReasonAdapter();
		updateDataAnalazyAdapter();

	}

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		// Requires pd to be non-null, so it is only called from the online branch of initData.
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);// 设置是否可以通过点击Back键取消
		pd.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session and page tracking, paired with the matching calls in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * 第一题列表更新
	 */
	private void updateXingCeAdapter() {
		// The first call builds the adapter and attaches it to grid one. Later calls hand the
		// current xingCeList to the adapter's list-taking notifyDataSetChanged.
		if (mXingCeAdapter == null) {
			mXingCeAdapter = new XingCeAdapter(context, xingCeList, canch);
			mGridViewOne.setAdapter(mXingCeAdapter);
		} else {
			mXingCeAdapter.notifyDataSetChanged(xingCeList);
		}
	}

	/**
	 * 第二题列表更新
	 */
	private void updateShenLunAdapter() {
		// Same create-or-refresh pattern for grid two, reading whatever xingCeList holds at call
		// time.
		if (mShenLunAdapter == null) {
			mShenLunAdapter = new ShenLunAdapter(context, xingCeList, canch);
			mGridViewTwo.setAdapter(mShenLunAdapter);
		} else {
			mShenLunAdapter.notifyDataSetChanged(xingCeList);
		}
	}

	/**
	 * 数量关系列表更新
	 */
	private void updateNumAnalaxyAdapter() {
		// Same pattern for grid three; handleMessage must assign xingCeList before calling it.
		if (mNumRelativeAdapter == null) {
			mNumRelativeAdapter = new NumRelativeAdapter(context, xingCeList,
					canch);
			mGridViewThree.setAdapter(mNumRelativeAdapter);
		} else {
			mNumRelativeAdapter.notifyDataSetChanged(xingCeList);
		}
	}

	/**
	 * 判断推理列表更新
	 */
	private void updateJudgeReasonAdapter() {
		// Same pattern for grid four.
		if (mJudgeReasonAdapter == null) {
			mJudgeReasonAdapter = new JudgeReasonAdapter(context, xingCeList,
					canch);
			mGridViewFour.setAdapter(mJudgeReasonAdapter);
		} else {
			mJudgeReasonAdapter.notifyDataSetChanged(xingCeList);
		}
	}

	/**
	 * 资料分析列表更新
	 */
	private void updateDataAnalazyAdapter() {
		// Same pattern for grid five.
		if (mDataAnalxyAdapter == null) {
			mDataAnalxyAdapter = new DataAnalxyAdapter(context, xingCeList,
					canch);
			mGridViewFive.setAdapter(mDataAnalxyAdapter);
		} else {
			mDataAnalxyAdapter.notifyDataSetChanged(xingCeList);
		}
	}

	@Override
	protected void initEvent() {
		// pd is created in initData, so this relies on initData having run first; offline, initData
		// drops it again.
		if (pd != null) {
			pd.setOnKeyListener(this);
		}
		// The back button and all five header links go to onClick, which tells them apart by view
		// id.
		mBack.setOnClickListener(this);
		mXingCeTv.setOnClickListener(this);
		mShenLunTv.setOnClickListener(this);
		mNumRelativeTv.setOnClickListener(this);
		mJudgeReasonTv.setOnClickListener(this);
		mDataAnalazyTv.setOnClickListener(this);

	}

	/**
	 * Left empty; the request is started in initData instead.
	 */
	@Override
	protected void initNetLoading() {

	}

	/**
	 * 列表的点击事件，跳转到详情页面
	 * 
	 * @param list
	 *            列表数据
	 */
	private void clickMethodOne(final List<BookInfo> list) {
		// Each successful reply replaces the grid's previous listener. Network state is checked at
		// tap time, not when the listener is bound.
		mGridViewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtil.isNetConnected(context)) {
					Intent dataAnalazyIntent = new Intent(XingCeActivity.this,
							DetailActivity.class);
					// The tapped BookInfo is cast to Serializable for the extra; "do" = "catalog"
					// goes with it to DetailActivity.
					dataAnalazyIntent.putExtra("book", (Serializable) list
							.get(position));
					dataAnalazyIntent.putExtra("do", "catalog");
					startActivity(dataAnalazyIntent);
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}
		});
	}

	/**
	 * 列表的点击事件，跳转到详情页面
	 * 
	 * @param list
	 *            列表数据
	 */
	private void clickMethodTwo(final List<BookInfo> list) {
		// Same tap handling as clickMethodOne, bound to grid two with the list the handler passed
		// in.
		mGridViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtil.isNetConnected(context)) {
					Intent dataAnalazyIntent = new Intent(XingCeActivity.this,
							DetailActivity.class);
					dataAnalazyIntent.putExtra("book", (Serializable) list
							.get(position));
					dataAnalazyIntent.putExtra("do", "catalog");
					startActivity(dataAnalazyIntent);
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}
		});
	}

	/**
	 * 列表的点击事件，跳转到详情页面
	 * 
	 * @param list
	 *            列表数据
	 */
	private void clickMethodThree(final List<BookInfo> list) {
		// Same tap handling for grid three.
		mGridViewThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtil.isNetConnected(context)) {
					Intent dataAnalazyIntent = new Intent(XingCeActivity.this,
							DetailActivity.class);
					dataAnalazyIntent.putExtra("book", (Serializable) list
							.get(position));
					dataAnalazyIntent.putExtra("do", "catalog");
					startActivity(dataAnalazyIntent);
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}
		});
	}

	/**
	 * 列表的点击事件，跳转到详情页面
	 * 
	 * @param list
	 *            列表数据
	 */
	private void clickMethodFour(final List<BookInfo> list) {
		// Same tap handling for grid four.
		mGridViewFour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtil.isNetConnected(context)) {
					Intent dataAnalazyIntent = new Intent(XingCeActivity.this,
							DetailActivity.class);
					dataAnalazyIntent.putExtra("book", (Serializable) list
							.get(position));
					dataAnalazyIntent.putExtra("do", "catalog");
					startActivity(dataAnalazyIntent);
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}
		});
	}

	/**
	 * 列表的点击事件，跳转到详情页面
	 * 
	 * @param list
	 *            列表数据
	 */
	private void clickMethodFive(final List<BookInfo> list) {
		// Same tap handling for grid five.
		mGridViewFive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtil.isNetConnected(context)) {
					Intent dataAnalazyIntent = new Intent(XingCeActivity.this,
							DetailActivity.class);
					dataAnalazyIntent.putExtra("book", (Serializable) list
							.get(position));
					dataAnalazyIntent.putExtra("do", "catalog");
					startActivity(dataAnalazyIntent);
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.write_list_back:
			// finish() does not end this method, so the static MainTabActivity.mark is still reset
			// to 0 and MainTabActivity started afterwards.
			finish();
			MainTabActivity.mark = 0;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
			break;

		// Each header link sends "do" = "list", a display name, and the same type key that
		// handleMessage uses to match that section.
		case R.id.xingce_right_tv:// 第一题右上角的换一批
			if (StringUtil.isNetConnected(context)) {
				Intent xinCeIntent = new Intent(getApplicationContext(),
						NewMoreListActivity.class);
				xinCeIntent.putExtra("do", "list");
				xinCeIntent.putExtra("name", "常识判断");
				xinCeIntent.putExtra("type", "changShiPanDuan");
				startActivity(xinCeIntent);
			} else {
				MyToast.show(context, "网络连接失败");
			}
			break;

		// Same as above for the second section, under the type key "yanYuLiJie".
		case R.id.shenlun_right_tv:// 第二题右上角的换一批
			if (StringUtil.isNetConnected(context)) {
				Intent xinCeIntent = new Intent(getApplicationContext(),
						NewMoreListActivity.class);
				xinCeIntent.putExtra("do", "list");
				xinCeIntent.putExtra("name", "言语理解与表达");
				xinCeIntent.putExtra("type", "yanYuLiJie");
				startActivity(xinCeIntent);
			} else {
				MyToast.show(context, "网络连接失败");
			}
			break;

		// Same for the third section, under "shuLiangGuanXi".
		case R.id.num_relative_right_tv:// 第三题右上角的换一批
			if (StringUtil.isNetConnected(context)) {
				Intent numRelativeIntent = new Intent(getApplicationContext(),
						NewMoreListActivity.class);
				numRelativeIntent.putExtra("do", "list");
				numRelativeIntent.putExtra("name", "数量关系");
				numRelativeIntent.putExtra("type", "shuLiangGuanXi");
				startActivity(numRelativeIntent);
			} else {
				MyToast.show(context, "网络连接失败");
			}
			break;

		// Same for the fourth section, under "panDuanTuiLi".
		case R.id.judge_reason_right_tv:// 第四题右上角的换一批
			if (StringUtil.isNetConnected(context)) {
				Intent judgeReasonIntent = new Intent(getApplicationContext(),
						NewMoreListActivity.class);
				judgeReasonIntent.putExtra("do", "list");
				judgeReasonIntent.putExtra("name", "判断推理");
				judgeReasonIntent.putExtra("type", "panDuanTuiLi");
				startActivity(judgeReasonIntent);
			} else {
				MyToast.show(context, "网络连接失败");
			}
			break;

		// Same for the fifth section, under "ziLiaoFenXi".
		case R.id.data_analazy_right_tv:// 第五题右上角的换一批
			if (StringUtil.isNetConnected(context)) {
				Intent dataAnalxyIntent = new Intent(getApplicationContext(),
						NewMoreListActivity.class);
				dataAnalxyIntent.putExtra("do", "list");
				dataAnalxyIntent.putExtra("name", "资料分析");
				dataAnalxyIntent.putExtra("type", "ziLiaoFenXi");
				startActivity(dataAnalxyIntent);
			} else {
				MyToast.show(context, "网络连接失败");
			}
			break;

		default:
			break;
		}
	}

	// 显示TextView，隐藏网格
	public void showTv() {
		// Used on first load, when offline and on a failed reply. Each placeholder layout and its
		// grid are kept in opposite states.
		mGridOneRl.setVisibility(View.VISIBLE);
		mGirdTwoRl.setVisibility(View.VISIBLE);
		mGridThreeRl.setVisibility(View.VISIBLE);
		mGridFourRl.setVisibility(View.VISIBLE);
		mGridFiveRl.setVisibility(View.VISIBLE);
		mGridViewOne.setVisibility(View.INVISIBLE);
		mGridViewTwo.setVisibility(View.INVISIBLE);
		mGridViewThree.setVisibility(View.INVISIBLE);
		mGridViewFour.setVisibility(View.INVISIBLE);
		mGridViewFive.setVisibility(View.INVISIBLE);
	}

	// 隐藏TextView，显示网格
	public void hideTv() {
		// Reverses showTv for all five sections at once, whereas handleMessage toggles only the
		// sections that came back with data.
		mGridOneRl.setVisibility(View.GONE);
		mGirdTwoRl.setVisibility(View.GONE);
		mGridThreeRl.setVisibility(View.GONE);
		mGridFourRl.setVisibility(View.GONE);
		mGridFiveRl.setVisibility(View.GONE);
		mGridViewOne.setVisibility(View.VISIBLE);
		mGridViewTwo.setVisibility(View.VISIBLE);
		mGridViewThree.setVisibility(View.VISIBLE);
		mGridViewFour.setVisibility(View.VISIBLE);
		mGridViewFive.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false lets the dialog run its own key handling. Because the dialog is not
		// cancelable, Back does not close it. This path leaves MainTabActivity.mark unchanged. Only
		// the key's release opens MainTabActivity, so one press opens it once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

			Intent toMainIntent = new Intent(context, MainTabActivity.class);
			startActivity(toMainIntent);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page and session begun in onResume.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches on key down, whereas onKey in the dialog waits for the release; it mirrors the
		// back button's steps in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainTabActivity.mark = 0;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
		}
		// Returns false for every key, including Back, so the framework's default handling still
		// runs after this.
		return false;
	}

	// ///////////////////// 控件及适配器区域 /////////////////////////

	private XingCeAdapter mXingCeAdapter;// 第一题
	private ShenLunAdapter mShenLunAdapter;// 第二题
	private NumRelativeAdapter mNumRelativeAdapter;// 数量关系第三题
	private JudgeReasonAdapter mJudgeReasonAdapter;// 判断推理第四题
	private DataAnalxyAdapter mDataAnalxyAdapter;// 资料分析第五题

	private Button mBack;// 返回按钮

	private TextView mHeadTitle;// 顶部标题名称

	private TextView mXingCeTv;// 常识判断的换一批
	private TextView mShenLunTv;// 言语理解的换一批
	private TextView mNumRelativeTv;// 数量关系的换一批
	private TextView mJudgeReasonTv;// 判断推理的换一批
	private TextView mDataAnalazyTv;// 资料分析的换一批

	/**
	 * rl_one to rl_five are the placeholders paired with grid_one to grid_five.
	 */
	private RelativeLayout mGridOneRl;
	private RelativeLayout mGirdTwoRl;
	private RelativeLayout mGridThreeRl;
	private RelativeLayout mGridFourRl;
	private RelativeLayout mGridFiveRl;
	private MyGridView mGridViewOne;
	private MyGridView mGridViewTwo;
	private MyGridView mGridViewThree;
	private MyGridView mGridViewFour;
	private MyGridView mGridViewFive;

}
