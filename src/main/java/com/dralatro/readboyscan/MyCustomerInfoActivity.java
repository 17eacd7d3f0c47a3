/*
 * Shows a sales user two lists: paged phone follow-up records and the customers whose birthday
 * falls on a chosen month and day. Both lists are fetched through UrlConnect with the token from
 * TerminalInfo. The header tabs switch which container is visible, and they fetch only while that
 * list is not marked finished. A date picker overlay in mDateLayout turns the chosen date into an
 * "MM-dd" key for getBirth. query looks up one barcode, fills mBarcodeInfo and opens
 * BarcodeDetailInfoDialog, which is given mHandler. The dialog also receives phone-state changes
 * from the receiver registered in onCreate.
 */
package com.dralatro.readboyscan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dralatro.adapter.AdapterBirthday;
import com.dralatro.adapter.SaleHistoryAdapter;
import com.dralatro.dialog.BarcodeDetailInfoDialog;
import com.dralatro.net.UrlConnect;
import com.dralatro.readboyscan.listview.PullToRefreshBase;
import com.dralatro.readboyscan.listview.PullToRefreshListView;
import com.dralatro.readboyscan.tools.TerminalInfo;
import com.dralatro.utils.BirthDayInfo;
import com.dralatro.utils.Constant;
import com.dralatro.utils.HistoryDeviceInfo;
import com.dralatro.utils.LoadingView;
import com.dralatro.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class MyCustomerInfoActivity extends Activity implements View.OnClickListener {
	TextView mCustomCall, mCustomBirthday;
	ListView mListView_call, mListView_birthday;
	RelativeLayout mReloadLayout, mDateLayout;
	LinearLayout mLinearLayout;
	PullToRefreshListView mPL_call;
	TerminalInfo mUserInfo;
	TextView mNoRecord;
	SaleHistoryAdapter mAdapter_call;
	AdapterBirthday mAdapter_birthday;
	View mRoot;
	ProgressDialog mProgressDialog;
	
	/**
	 * Accumulates follow-up rows across pages in arrival order; pull-to-refresh clears it, and the
	 * call adapter is handed this same stack.
	 */
	Stack<HistoryDeviceInfo> mHistoryDeviceInfos = new Stack<HistoryDeviceInfo>();
	Stack<HistoryDeviceInfo> mHistoryBirthInfos = new Stack<>();
	
	UrlConnect mUrlConnect;
    /**
     * Set once the server reports isEnd or answers "7013". While true, loading more only shows a
     * toast, and the call tab does not refetch.
     */
    boolean mIsLoadCallFinish = false;
    /**
     * True after any birthday result or a "7013" error, so switching back to the birthday tab
     * reuses mBirthInfo instead of fetching again.
     */
    boolean mIsLoadBirthFinish = false;
	boolean mIsloadCall = true;

	/**
	 * mHandler handles only the first two codes; any other what value, including
	 * MSG_GETRECORDLIST, reaches the default branch and is ignored.
	 */
	public static final int MSG_HIDESOFTINPUT = 4099;
	public static final int MSG_SAVERECORD = 4100;
	public static final int MSG_GETRECORDLIST = 4101;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so saves
	 * start on the main thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message m){
			super.handleMessage(m);
			switch(m.what){
			case MSG_HIDESOFTINPUT:
				Constant.hideSoftInput(MyCustomerInfoActivity.this);
				break;
			case MSG_SAVERECORD:
				try {
					// m.obj must be a HashMap with "model", "remark" and a boxed Long "date" in
					// milliseconds. A missing key or another type throws inside this try, so
					// nothing is sent and nothing is shown.
					HashMap<String, Object> data = (HashMap<String, Object>) m.obj;
					String model = data.get("model").toString();
					String content = data.get("remark").toString();
					// Sends seconds to the server; for example, a date value of 1700000000123 ms
					// becomes 1700000000.
					long time = (long) data.get("date") / 1000;
					mUrlConnect.saveCallRecord(mUserInfo.getAccess_token(), model, content, time, new UrlConnect.UrlListener() {
						
						@Override
						public void onTokenInValid() {
							UrlConnect.tokenInValide(MyCustomerInfoActivity.this);
						}
						
						@Override
						public void onResult(Object t) {
							try {
								JSONObject json = (JSONObject) t;
								int result = json.optInt("ok");
								// Only ok == 1 produces the success toast; any other value passes
								// silently.
								if (result == 1) {
									ToastUtil.showToastMessage(MyCustomerInfoActivity.this, "回访记录已保存成功");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(String msg) {
							ToastUtil.showToastMessage(MyCustomerInfoActivity.this, msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Formats today's month and day with zero padding in the default time zone, so March 5 gives
	 * "03-05", the same key format that showBirthday builds for getBirth.
	 */
	public static String getNowDate(){
		Date date = new Date();
		return new SimpleDateFormat("MM-dd").format(date);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_customer_info);
		mReloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_birthday);
		mDateLayout = (RelativeLayout) findViewById(R.id.realtive_date_layout);
		mBitrhdaySelect = (TextView) findViewById(R.id.tv_birth_select);
		mBirthCount = (TextView) findViewById(R.id.tv_birth_count);
		mDateLayout.setOnClickListener(this);
		mRoot = findViewById(R.id.root);
		mNoRecord = (TextView) findViewById(R.id.norecord);
		mCustomCall = (TextView) findViewById(R.id.custom_call);
		mCustomCall.setOnClickListener(this);
		mCustomBirthday = (TextView) findViewById(R.id.custom_birthday);
		mCustomBirthday.setOnClickListener(this);
		findViewById(R.id.img_bith_select).setOnClickListener(this);
		// Starts with the call tab selected: the active tab uses 19sp bold and the inactive tab
		// 17sp normal, matching the styles onClick swaps.
		mCustomCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		mCustomCall.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mCustomBirthday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mCustomBirthday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mUrlConnect = UrlConnect.getInstance(this);
		mUrlConnect.addActivity(this);
		mUserInfo = TerminalInfo.getInfo(this);
		mPL_call = (PullToRefreshListView)findViewById(R.id.list_custom_call);
		// Fires when the user pulls for more at the end of the list. The next page is requested
		// with the current mTSCall cursor unless the end was already reached.
		mPL_call.setOnLoadingListener(new PullToRefreshBase.OnLoadingListener() {
			
			@Override
			public void onLoading() {
				if (mIsLoadCallFinish) {
					ToastUtil.showToastMessage(MyCustomerInfoActivity.this,
							"电话回访信息已加载完成");
					mPL_call.onRefreshComplete();
				} else {
					getHistoryBarcode();
				}
			}
		});
		mPL_call.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Empties the stack and pushes the empty list to the adapter before the request,
				// so the old rows vanish at once. It then resets the cursor and end flag so the
				// fetch starts from the first page.
				mHistoryDeviceInfos.clear();
				if(mAdapter_call != null){
					mAdapter_call.notifyAdapter(mHistoryDeviceInfos);
				}
				mIsLoadCallFinish = false;
				mTSCall = 0;
				getHistoryBarcode();
			}
		});
		mListView_call = mPL_call.getRefreshableView();
		// Loads the first page at creation with mTSCall still 0.
		getHistoryBarcode();

		//生日界面
        mListView_birthday = (ListView) findViewById(R.id.list_birthday);
		mPL_call.setVisibility(View.VISIBLE);
		mLinearLayout.setVisibility(View.GONE);
		// Paired with unregisterReceiver in onDestroy; the receiver forwards call-state changes to
		// the barcode dialog.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(receiver, filter);
	}
	
	//获取回访列表
	long mTSCall = 0;
	public void getHistoryBarcode() {
		// The full-screen loading view appears only for an empty list, so later pages rely on the
		// list's own pull indicator.
		if (mHistoryDeviceInfos.size() == 0) {
			LoadingView.ProcessView(this, mRoot, true);
		}
		// Blocks a pull-to-refresh from clearing the stack while this request is pending; every
		// callback below turns it back on.
		mPL_call.setPullToRefreshEnabled(false);
		mUrlConnect.getHistoryBarcode(mUserInfo.getAccess_token(),
				mTSCall, new UrlConnect.UrlListener() {

					@Override
					public void onTokenInValid() {
						mPL_call.setPullToRefreshEnabled(true);
						mPL_call.onRefreshComplete();
						mReloadLayout.setVisibility(View.VISIBLE);
						mIsLoadCallFinish = false;
						LoadingView.ProcessView(MyCustomerInfoActivity.this,
								mRoot, false);
						Toast.makeText(MyCustomerInfoActivity.this,
								"登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
						UrlConnect.tokenInValide(MyCustomerInfoActivity.this);
					}

					@Override
					public void onResult(Object t) {
						mPL_call.setPullToRefreshEnabled(true);
						mPL_call.onRefreshComplete();
						mIsLoadCallFinish = true;
						LoadingView.ProcessView(MyCustomerInfoActivity.this, mRoot, false);
						mReloadLayout.setVisibility(View.GONE);
						try {
							JSONObject json = (JSONObject) t;
							JSONObject data = json.optJSONObject("data");
							// Overrides the true set above with the server's isEnd flag, which
							// defaults to false when absent.
							mIsLoadCallFinish = data.optBoolean("isEnd", false);
							if (mIsLoadCallFinish) {
								ToastUtil.showToastMessage(
										MyCustomerInfoActivity.this, "电话回访信息已加载完成");
							}
							JSONArray array = data.optJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.optJSONObject(i);
								HistoryDeviceInfo info = new HistoryDeviceInfo();
								info.mModel = item.optString("model", "");
								info.mBarcode = item.optString("barcode", "");
								info.mSaleman = item.optString("salesman", "");
								info.mCallback = item.optInt("call_back");
								String buy_date = item.optString("buy_date", "");
								// Keeps only the text before the first space, so "day time"
								// becomes "day". When there is no space, or it is at index 0, the
								// whole value is kept.
								int index = buy_date.indexOf(" ");
								if (index > 0) {
									info.mDate = buy_date.substring(0,
											index);
								} else {
									info.mDate = buy_date;
								}
								String created_at = item.optString("created_at",
										"");
								index = created_at.indexOf(" ");
								if (index > 0) {
									info.mCreateDate = created_at.substring(0,
											index);
								} else {
									info.mCreateDate = created_at;
								}
								// After the space cut, drops everything from the last dot; for
								// example, "a.b.c" becomes "a.b".
								index = info.mCreateDate.lastIndexOf(".");
								if(index > 0){
									info.mCreateDate = info.mCreateDate.substring(0, index);
								}
								// Uses the uncut created_at of the page's last row, via
								// SaleHistoryActivity.getTime, as the cursor for the next request.
								if (i == array.length() - 1) {
									mTSCall = SaleHistoryActivity.getTime(created_at);
								}
								// Rows are grouped by mCreateDate. A row starts a group when its
								// date differs from the last stored row, which peek returns. The
								// stack can hold earlier pages, so the first row of a page
								// compares against the previous page. mStartIndex is the row's
								// position in mHistoryDeviceInfos.
								if (mHistoryDeviceInfos.size() == 0) {
									info.mIsFirst = true;
									info.mStartIndex = 0;
								} else {
									HistoryDeviceInfo last = mHistoryDeviceInfos
											.peek();
									info.mIsFirst = !info.mCreateDate.equals(last.mCreateDate);
									// mStartIndex is set only on rows that open a group; other
									// rows keep HistoryDeviceInfo's default. For example, with
									// stored dates A, A and a new row B, B opens a group with
									// mStartIndex 2.
									if (info.mIsFirst) {
										info.mStartIndex = mHistoryDeviceInfos.size();
									}
								}
								mHistoryDeviceInfos.add(info);
							}
							// The adapter is created once on the first result; later pages notify
							// it with the same stack object.
							if (mAdapter_call == null) {
								mAdapter_call = new SaleHistoryAdapter(
										MyCustomerInfoActivity.this,
										mHistoryDeviceInfos);
								mAdapter_call.setIsShowStatistics(false);
								mListView_call.setAdapter(mAdapter_call);
							} else {
								mAdapter_call
										.notifyAdapter(mHistoryDeviceInfos);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						mPL_call.setPullToRefreshEnabled(true);
						mPL_call.onRefreshComplete();
						mIsLoadCallFinish = false;
						LoadingView.ProcessView(MyCustomerInfoActivity.this,
								mRoot, false);
						// "7013" is treated as no records: the empty notice shows, reload stays
						// hidden and paging stops. Any other message shows the reload layout plus
						// a toast and leaves paging open for a retry.
						if (msg.equals("7013")) {
							mNoRecord.setVisibility(View.VISIBLE);
							mReloadLayout.setVisibility(View.GONE);
							mIsLoadCallFinish = true;
							if (mIsLoadCallFinish) {
								ToastUtil.showToastMessage(MyCustomerInfoActivity.this,
										"客情信息已加载完成");
							}
						} else {
							mNoRecord.setVisibility(View.GONE);
							mReloadLayout.setVisibility(View.VISIBLE);
							ToastUtil.showToastMessage(MyCustomerInfoActivity.this,
									msg);
						}
					}
				});
	}

	/**
	 * birth is a month-day key such as "03-05". Unlike the paged call list, each successful result
	 * replaces mBirthInfo completely.
	 */
	public void getBirth(String birth) {

		if (mHistoryBirthInfos.size() == 0) {
			LoadingView.ProcessView(this, mRoot, true);
		}

		mUrlConnect.getBirthList(mUserInfo.getAccess_token(), birth, new UrlConnect.UrlListener() {

			@Override
			public void onTokenInValid() {
				mReloadLayout.setVisibility(View.VISIBLE);
				mListView_birthday.setVisibility(View.GONE);
				mBirthCount.setVisibility(View.GONE);
				mIsLoadBirthFinish = false;
				LoadingView.ProcessView(MyCustomerInfoActivity.this,
						mRoot, false);
				Toast.makeText(MyCustomerInfoActivity.this,
						"登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
				UrlConnect.tokenInValide(MyCustomerInfoActivity.this);
			}

			@Override
			public void onResult(Object t) {
				mIsLoadBirthFinish= true;

				LoadingView.ProcessView(MyCustomerInfoActivity.this, mRoot, false);
				mReloadLayout.setVisibility(View.GONE);

				try {
					JSONObject json = (JSONObject) t;
					int ok = json.optInt("ok");
					// Only ok == 1 fills the list. Any other value hides the list and count and
					// shows the empty notice, but the tab still counts as loaded.
					if(ok == 1) {
						mBirthCount.setVisibility(View.VISIBLE);
						mListView_birthday.setVisibility(View.VISIBLE);
						mNoRecord.setVisibility(View.GONE);
						JSONArray array = json.optJSONArray("data");
						mIsLoadBirthFinish = true;
						mBirthInfo.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.optJSONObject(i);
							BirthDayInfo info = new BirthDayInfo();
							info.model = item.optString("model");
							info.barcode = item.optString("barcode");
							info.salesman = item.optString("salesman");
							info.call_back = item.optInt("call_back");
							mBirthInfo.add(info);
						}

						// The count label is the number of rows received followed by the 人 suffix,
						// for example "3人".
						mBirthCount.setText(mBirthInfo.size() + "人");

						if (mAdapter_birthday == null) {
							mAdapter_birthday = new AdapterBirthday(MyCustomerInfoActivity.this, mBirthInfo);
							mListView_birthday.setAdapter(mAdapter_birthday);
						} else {
							mAdapter_birthday.notifyAdapter(mBirthInfo);
						}
					} else {
						mListView_birthday.setVisibility(View.GONE);
						mBirthCount.setVisibility(View.GONE);
						mNoRecord.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListView_birthday.setVisibility(View.GONE);
					mBirthCount.setVisibility(View.GONE);
				}
			}
			@Override
			public void onError(String msg) {
				mIsLoadBirthFinish = false;
				mListView_birthday.setVisibility(View.GONE);
				mBirthCount.setVisibility(View.GONE);
				LoadingView.ProcessView(MyCustomerInfoActivity.this,
						mRoot, false);
				// As with the call list, "7013" means no customers and marks the tab loaded. Other
				// errors show the reload layout without a toast.
				if (msg.equals("7013")) {
					mNoRecord.setVisibility(View.VISIBLE);
					mReloadLayout.setVisibility(View.GONE);
					mIsLoadBirthFinish = true;
				} else {
					mNoRecord.setVisibility(View.GONE);
					mReloadLayout.setVisibility(View.VISIBLE);

				}
			}


		});
	}
	TextView mBitrhdaySelect,mBirthCount;
	/**
	 * 创建一个带标题的进度条窗口
	 * @param title 标题内容
	 */
	private void createProgressDialogTitle(String title) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	/**
	 * 隐藏进度条窗口
	 */
	private void dismissProgressDialog() {
		// Clears the field after dismissing, so the next createProgressDialogTitle builds a fresh
		// dialog.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	BarcodeDetailInfoDialog mBarcodeDetailInfoDialog;
	/**
	 * Builds a new dialog from the rows in mBarcodeInfo each time. The field keeps the latest one
	 * so the phone-state receiver can reach it.
	 */
	public void showBarcodeInfoDialog(Stack<String> data) {
		mBarcodeDetailInfoDialog = new BarcodeDetailInfoDialog(this, mHandler, mBarcodeInfo, mUrlConnect, mUserInfo);
		mBarcodeDetailInfoDialog.setOwnerActivity(this);
		mBarcodeDetailInfoDialog.show();
	}

	/**
	 * mDeviceInfo holds six values in fixed order: barcode, model, customer name, customer phone,
	 * buy date, salesman. mBarcodeInfo holds the title/content rows the dialog shows.
	 */
	Stack<String> mDeviceInfo = new Stack<>();
	Stack<HashMap<String, String>> mBarcodeInfo = new Stack<>();

	//根据条码查询信息
	public void query(String barcode) {
		if (TextUtils.isEmpty(barcode)) {
			ToastUtil.showToastMessage(this, "请输入S/N码");
			return;
		}
		Constant.hideSoftInput(this);
		createProgressDialogTitle(getResources().getString(R.string.waiting_query));
		mUrlConnect.getDeviceInfoByBarcode(mUserInfo.getAccess_token(),
				barcode, new UrlConnect.UrlListener() {
					
					@Override
					public void onTokenInValid() {
						dismissProgressDialog();
						Toast.makeText(MyCustomerInfoActivity.this, "登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
						UrlConnect.tokenInValide(MyCustomerInfoActivity.this);
					}
					
					@Override
					public void onResult(Object t) {
						dismissProgressDialog();
						try {
							JSONObject json = (JSONObject) t;
							JSONObject data = json.optJSONObject("data");
							String number = data.optString("barcode", "");
							String name = data.optString("model", "");
							String customer = data.optString("customer_name", "");
							String customer_phone = data.optString("customer_phone", "");
							String buy_date = data.optString("buy_date", "");
							String salesMan = data.optString("salesman", "");
							String student_name = data.optString("student_name", "");
							String student_school = data.optString("student_school", "");
							String student_grade = data.optString("student_grade", "");
							String student_birthday = data.optString("student_birthday", "");
							mDeviceInfo.clear();
							mDeviceInfo.add(number);
							mDeviceInfo.add(name);
							mDeviceInfo.add(customer);
							mDeviceInfo.add(customer_phone);
							mDeviceInfo.add(buy_date);
							mDeviceInfo.add(salesMan);

							mBarcodeInfo.clear();
							mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"S/N码", number}));
							mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"机型", name}));
							mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"顾客姓名", customer}));
							mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"顾客电话", customer_phone}));
							mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"购买日期", buy_date}));
							mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"销售人员", salesMan}));
							// The four student rows are optional; each is added only when its
							// value is non-empty and is not the text "null".
							if (!TextUtils.isEmpty(student_name) && !student_name.equals("null")) {
								mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"学生姓名", student_name}));
							}
							if (!TextUtils.isEmpty(student_school) && !student_school.equals("null")) {
								mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"学生学校", student_school}));
							}
							if (!TextUtils.isEmpty(student_grade) && !student_grade.equals("null")) {
								// The grade is shown through Constant.formatGrade, not as the raw
								// server value.
								mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"学生年级", Constant.formatGrade(student_grade)}));
							}
							if (!TextUtils.isEmpty(student_birthday) && !student_birthday.equals("null")) {
								mBarcodeInfo.add(getBarcodeInfoItem(new String[]{"title", "content"}, new String[]{"学生生日", student_birthday}));
							}

							showBarcodeInfoDialog(mDeviceInfo);
						} catch(Exception e) {}
					}
					
					@Override
					public void onError(String msg) {
						dismissProgressDialog();
						// "7013" here means the barcode has no electronic warranty record; any
						// other message is shown as is.
						if(msg.equals("7013")) {
							ToastUtil.showToastMessage(MyCustomerInfoActivity.this, "条码没有电子保卡信息");
						} else {
							ToastUtil.showToastMessage(MyCustomerInfoActivity.this, msg);
						}
					}
				});
	}

	AlertDialog mBarcodeInfoDialog;
	/**
	 * 获取SN码信息，以HashMap的形式保存
	 */
	public HashMap<String, String> getBarcodeInfoItem(String[] params, String[] values) {
		HashMap<String, String> item = new HashMap<String, String>();
		for (int i = 0; i < params.length; i++) {
			item.put(params[i], values[i]);
		}
		return item;
	}

	DatePicker mDatePicker;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_back:
			finish();
			break;
		case R.id.reload_btn:
			getHistoryBarcode();
			break;
		case R.id.custom_call:
			mIsloadCall = true;
			mCustomCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			mCustomCall.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mCustomBirthday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			mCustomBirthday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			// Fetches only while the list is unfinished. Otherwise the empty notice just follows
			// the number of rows already held.
			if (!mIsLoadCallFinish) {
				getHistoryBarcode();
			} else {
				if (mHistoryDeviceInfos.size() > 0) {
					mNoRecord.setVisibility(View.GONE);
				} else {
					mNoRecord.setVisibility(View.VISIBLE);
				}
			}
			mPL_call.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			break;
		case R.id.custom_birthday:
			mIsloadCall = false;
			mCustomCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			mCustomCall.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mCustomBirthday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			mCustomBirthday.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// The first visit loads today's birthdays and shows today's key, for example "03-05",
			// as the label. Later dates chosen in the picker are shown as month.day without
			// padding, such as "3.5".
			if (!mIsLoadBirthFinish) {
				mBitrhdaySelect.setText(getNowDate());
				getBirth(getNowDate());
			} else {
				if(mBirthInfo.size() > 0) {
					mNoRecord.setVisibility(View.GONE);
				} else {
					mNoRecord.setVisibility(View.VISIBLE);
				}
			}
			mPL_call.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			break;
		// The picker icon opens the date overlay, and a tap on the overlay background closes it.
		case R.id.img_bith_select:
			showBirthday(true);
			break;

		case R.id.realtive_date_layout:
			showBirthday(false);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the open date overlay first and leaves the activity only when no overlay is
		// shown.
		if(mDateLayout != null && mDateLayout.getVisibility() == View.VISIBLE) {
			showBirthday(false);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * mStartYear, mStartMonth and mStartDay use 0 for not yet chosen. mStartMonth is 1-based,
	 * while Calendar and DatePicker months are 0-based, hence the +1 and -1 conversions.
	 */
	boolean mIsDateConfirm = false;
	int mStartYear = 0, mStartMonth = 0, mStartDay = 0;
	long mTempStartTime = 0;
	/**
	 * true inflates a picker into mDateLayout, preset to the last chosen date or to today; false
	 * removes it and hides the overlay.
	 */
	public void showBirthday(boolean show) {
		if (show) {
			mIsDateConfirm = false;
			Calendar calendar = Calendar.getInstance();
			System.currentTimeMillis();
			int year = mStartYear == 0 ? calendar.get(Calendar.YEAR) : mStartYear;
			// Converts the stored 1-based month for the picker; for example, a stored 3 (March)
			// becomes picker month 2.
			int month = mStartMonth == 0 ? calendar.get(Calendar.MONTH)
					: mStartMonth - 1;
			int day = mStartDay == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : mStartDay;
			if(mStartYear == 0) {
				mStartYear = year;
			}
			if(mStartMonth == 0) {
				mStartMonth = month + 1;
			}
			if(mStartDay == 0) {
				mStartDay = day;
			}
			View root = LayoutInflater.from(this).inflate(R.layout.layout_datepicker, null);
			mDatePicker = (DatePicker) root.findViewById(R.id.datePicker);
			Button button_ok = (Button) root.findViewById(R.id.ok);
			// When StatisticsActivity.isSdkGreaterThan20() is true, the OK button is hidden and a
			// date change applies at once. Otherwise the choice applies only when OK is pressed.
			button_ok.setVisibility(StatisticsActivity.isSdkGreaterThan20() ? View.GONE : View.VISIBLE);
			if(!StatisticsActivity.isSdkGreaterThan20()) {
				button_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mStartYear = mDatePicker.getYear();
						mStartMonth = mDatePicker.getMonth() + 1;
						mStartDay = mDatePicker.getDayOfMonth();
						String date = mStartYear + "年" + mStartMonth + "月" + mStartDay + "日0时0分0秒";
						mTempStartTime = StatisticsActivity.getTime(date);
						mBitrhdaySelect.setText(mStartMonth + "." + mStartDay);
						// Pads month and day to two digits, so month 3 and day 7 give "03-07"
						// while 12 and 25 give "12-25", the same form as getNowDate.
						getBirth((mStartMonth < 10 ? "0" : "") + mStartMonth + "-" + (mStartDay < 10 ? "0" : "") + mStartDay);
						showBirthday(false);
					}
				});
			}
			if(StatisticsActivity.isSdkGreaterThan20()) {
				// Sets the earliest selectable date to the start of epoch time.
				mDatePicker.setMinDate(0);
			}
			mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
					// 首次仅年份变化且日期不变时不视为确认
					boolean isConfirm = mStartYear == year;
					boolean isConfirmb = mStartDay != dayOfMonth;
					isConfirm = isConfirm || isConfirmb;
					if(isConfirm || mIsDateConfirm) {
						isConfirm = true;
					} else {
						mIsDateConfirm = true;
						isConfirm = false;
					}
					// A date later than now is reset to today by re-initialising the picker with
					// this same listener.
					if(isDateAfter(view)){
						Calendar calendar = Calendar.getInstance();
						view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
					}
					// Applies the chosen date: it stores the fields, updates the label, fetches
					// birthdays with a padded key and closes the overlay.
					if(StatisticsActivity.isSdkGreaterThan20() && isConfirm) {
						mStartYear = year;
						mStartMonth = monthOfYear + 1;
						mStartDay = dayOfMonth;
						String date = mStartYear + "年" + mStartMonth + "月" + mStartDay + "日0时0分0秒";
						mTempStartTime = StatisticsActivity.getTime(date);

						if (mBitrhdaySelect != null) {
							mBitrhdaySelect.setText(mStartMonth
									+ "."
									+ mStartDay);
						}

						// The four branches give the same zero-padded "MM-dd" key as the OK button
						// path.
						if (mStartMonth < 10){
							if (mStartDay < 10) {
								getBirth("0"+ mStartMonth + "-" + "0" + mStartDay);
							} else {
								getBirth("0" + mStartMonth + "-"
										+ mStartDay);

							}
						} else{
							if (mStartDay < 10) {
								getBirth(mStartMonth + "-" + "0" + mStartDay);
							} else {
								getBirth(mStartMonth + "-"
										+ mStartDay);
							}
						}
						showBirthday(false);
					}

				}

				// Compares the picked day at 00:00:00 with the current moment, so today is never
				// after now and stays selectable.
				private boolean isDateAfter(DatePicker view){
					Calendar calendar = Calendar.getInstance();
					Calendar timePicker = Calendar.getInstance();
					timePicker.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0, 0);
					if(timePicker.after(calendar)){
						return true;
					}else{
						return false;
					}
				}
			});
			mDateLayout.addView(root);
			mDateLayout.setVisibility(View.VISIBLE);
		}
		else{
			mDateLayout.removeAllViews();
			mDateLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void finish() {
		// Also unregisters from UrlConnect and sets the slide-out animation for every finish path,
		// including the back button.
		super.finish();
		mUrlConnect.removeActivity(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	List<BirthDayInfo> mBirthInfo = new ArrayList<>();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUrlConnect.removeActivity(this);
		// Matches the registerReceiver in onCreate.
		unregisterReceiver(receiver);

	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Passes the current call state from TelephonyManager only to the most recently
			// created barcode dialog, and only when one exists.
			if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (mBarcodeDetailInfoDialog != null) {
					mBarcodeDetailInfoDialog.notifyCallState(telephony.getCallState());
				}
			}
		}
	};
}
