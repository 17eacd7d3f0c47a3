/*
 * Shows customer warranty records in one of two modes: a list of students whose birthday falls on
 * a chosen month and day, or a paged list of all records split by month headers. Every request
 * goes through netTools with this fragment as the listener, and onRequestSuccess picks its
 * handling by the type of the parsed response. loadMoreData, oldestTs, currentDate and
 * selectedPosition are set before a request and read when its response arrives. onViewCreated must
 * run first: it builds the views and adapter and then calls onRefresh for the first page. Tapping
 * a record queries its warranty and opens a dialog, from which the user can call, copy, add a
 * contact or view call history; a saved call note then marks that row as called back.
 */
package com.dralatro.readboyscan.terminalpage.minepage.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.terminalpage.contactpage.dialogs.ContactDeviceInfoDialog;
import com.dralatro.readboyscan.terminalpage.contactpage.dialogs.PhoneAttachDialog;
import com.dralatro.readboyscan.terminalpage.minepage.dialogs.PhoneHistoryDialog;
import com.dralatro.readboyscan.tools.ToastTools;
import com.dralatro.readboyscan.tools.base.BaseFragment;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.MineNetTools;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.network.contactutils.WarrantyUtil;
import com.dralatro.readboyscan.tools.network.mineutils.BirthdayListUtil;
import com.dralatro.readboyscan.tools.network.mineutils.CustomerDataListUtil;
import com.dralatro.readboyscan.tools.network.mineutils.CustomerListUtil;
import com.dralatro.readboyscan.tools.network.mineutils.CustomerWarrantyListUtil;
import com.dralatro.readboyscan.tools.network.mineutils.PhoneHistoryUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 回访用户列表<br>
 * 查询生日在指定日期的学生
 */
public class CustomerListFragment extends BaseFragment implements OnTimeSelectListener, OnRequestListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * true: 查询生日日期列表<br>
     * false: 查询所有
     */
    private boolean isBirthdayPage;
    /**
     * Section adapter that holds both month header rows and record rows. Positions used elsewhere
     * count headers too.
     */
    private CustomerListAdapter mAdapter;
    /**
     * 生日日期选择器
     */
    private TimePickerView datePicker;
    /**
     * Created in onViewCreated and released in onDestroyView. Every GET and POST here passes this
     * fragment as the callback.
     */
    private MineNetTools netTools;

    private TextView birthdayDate;
    private TextView birthdayNum;
    private TextView emptyTextView;
    private SmartRefreshLayout refreshLayout;

    private PhoneHistoryDialog historyDialog;
    private LoadingPopupView loadingView;
    private ContactDeviceInfoDialog deviceInfoDialog;
    private ClipboardManager clipboardManager;

    /**
     * Set to true only by onLoadMoreRequested and to false by onRefresh. A CustomerListUtil
     * response appends when it is true and replaces the list otherwise.
     */
    private boolean loadMoreData;
    /**
     * 数据列表中最久远的数据时间戳, ms<br>
     * 用于请求更多数据
     */
    private long oldestTs; // timestamp
    /**
     * 当前选中的日期
     */
    private Calendar currentDate;

    /**
     * Adapter position of the row last tapped. The call-back POST response uses it to mark that
     * row; -1 means nothing has been tapped.
     */
    private int selectedPosition = -1;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. getInstance
     * also stores the mode in the arguments so it survives that recreation.
     */
    public CustomerListFragment() {
    }

    /**
     * 获取本类的对象
     * @param isBirthdayPage 是否为生日列表页面
     * @return 获取到的对象
     */
    public static CustomerListFragment getInstance(boolean isBirthdayPage) {
        CustomerListFragment fragment = new CustomerListFragment();
        // Sets the field directly as well, so the mode is known before the arguments are read
        // again in onViewCreated.
        fragment.isBirthdayPage = isBirthdayPage;
        Bundle args = new Bundle();
        args.putBoolean("isBirthdayPage", isBirthdayPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout parameters on the layout's root are not applied
        // against the container.
        return getLayoutInflater().inflate(R.layout.fragment_customer_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Arguments take precedence, but the field's current value is the fallback when the
            // key is missing.
            isBirthdayPage = args.getBoolean("isBirthdayPage", isBirthdayPage);
        }
        Context context = getContext();
        // Without a context nothing is built, so no request is ever sent and the list stays empty.
        if(context == null) {
            return;
        }
        netTools = MineNetTools.getInstance(context);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        birthdayDate = (TextView) buildView(view, R.id.tv_birthday_date, false);
        birthdayNum = (TextView) buildView(view, R.id.tv_birthday_num, false);
        // Used as the adapter's empty view. It reads 查询中 until the first response or failure
        // changes it to 未找到数据.
        emptyTextView = new TextView(context);
        emptyTextView.setText("查询中");
        emptyTextView.setTextSize(16f);
        emptyTextView.setGravity(Gravity.CENTER);
        mAdapter = new CustomerListAdapter(R.layout.item_customer_list,
                R.layout.layout_contact_date, null);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyView(emptyTextView);
        RecyclerView v = (RecyclerView) buildView(view, R.id.rv_customer_list, false);
        v.setLayoutManager(new LinearLayoutManager(getContext()));
        v.setAdapter(mAdapter);
        refreshLayout = (SmartRefreshLayout) buildView(view, R.id.srf_refresh_customer, false);
        refreshLayout.setOnRefreshListener(this);
        // Shared loading popup; it cannot be dismissed by the user, so it stays up until a
        // response or failure handler dismisses it.
        loadingView = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("查询中");
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; for example, MONTH 0 with DATE 5 is shown
        // as month 1, day 5.
        birthdayDate.setText(getString(R.string.birthday_format,
                calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DATE)));
        birthdayNum.setText(getString(R.string.birthday_num_format, 0));
        View layoutBirthdayDate = buildView(view, R.id.layout_birthday_date, isBirthdayPage);
        layoutBirthdayDate.setVisibility(isBirthdayPage ? View.VISIBLE : View.GONE);
        // The birthday mode returns one complete list per date, so paging is off. The full list
        // pages by timestamp through onLoadMoreRequested.
        if(isBirthdayPage) {
            buildTimePicker();
            mAdapter.setEnableLoadMore(false);
        } else {
            mAdapter.setEnableLoadMore(true);
            mAdapter.setOnLoadMoreListener(this, v);
        }
        // Starts as today, so the first birthday query is for today's month and day.
        currentDate = Calendar.getInstance();
        // Passes the refresh layout only to satisfy the listener signature. It triggers the first
        // load for either mode.
        onRefresh(refreshLayout);
    }

    /**
     * 构造日期选择器
     */
    private void buildTimePicker() {
        datePicker = new TimePickerBuilder(getContext(), this)
                .setType(new boolean[]{false, true, true, false, false, false})
                .setContentTextSize(18)
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .setTitleColor(Color.parseColor("#ec3749"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel(null, "月", "日", null, null, null)
                .isDialog(false)
                .setTitleText("选择学生生日")
                .build();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // datePicker is built only on the birthday page, and only that page shows the date layout.
        if(v.getId() == R.id.layout_birthday_date) {
            datePicker.show();
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Shows the loading popup because a date change does not go through the pull-to-refresh
        // animation.
        loadingView.show();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // Sends only month and day, so the year picked is ignored; for example, the 3rd of March
        // becomes date=03-03.
        netTools.customGetRequest("https://api.scan-service.example/api/warranty/birthday", "&date=" + format.format(date),
                BirthdayListUtil.class, 0, this);
        // Stored so later pull-to-refresh calls query the same chosen date instead of today.
        currentDate.setTime(date);
        birthdayDate.setText(getString(R.string.birthday_format,
                currentDate.get(Calendar.MONTH)+1,
                currentDate.get(Calendar.DATE)));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 刷新列表或切换生日日期
        loadMoreData = false;
        // A refresh always replaces the list: birthday mode re-queries currentDate, and list mode
        // restarts from ts=0.
        if(isBirthdayPage) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
            netTools.customGetRequest("https://api.scan-service.example/api/warranty/birthday", "&date=" + format.format(currentDate.getTime()),
                    BirthdayListUtil.class, 0, this);
        } else {
            netTools.customGetRequest("https://api.scan-service.example/api/warranties", "&ts=0&count=20",
                    CustomerListUtil.class, 0, this);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // 获取更多数据
        loadMoreData = true;
        // oldestTs is kept in milliseconds, but the endpoint is given seconds; for example,
        // 1,234,567 ms is sent as ts=1234 with a page size of 20.
        netTools.customGetRequest("https://api.scan-service.example/api/warranties", "&ts=" + (oldestTs / 1000) + "&count=20",
                CustomerListUtil.class, 0, this);
    }

    /**
     * Runs for every request this fragment sends, so the branches test the response type rather
     * than the request that caused it.
     */
    @Override
    public void onRequestSuccess(Object data) {
        if(data instanceof CustomerListUtil) {  // 查询所有客户数据
            CustomerListUtil listUtil = (CustomerListUtil) data;
            if(listUtil.getOk() == 1) {
                List<CustomerDataListUtil> utilList = listUtil.getData().getData();
                List<CustomerDataListUtil.CustomerListEntry> result = new ArrayList<>();
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
                // When appending, the header label starts as the month of the oldest row already
                // shown, so a page that continues that month adds no second header; on refresh it
                // starts empty so the first row always gets a header.
                String lastHeaderDate = loadMoreData ? format.format(oldestTs) : "";
                for (CustomerDataListUtil customerData : utilList) {
                    if(!isBirthdayPage) {
                        try {   // 分段显示
                            // Updated for each parsed row, so after the loop oldestTs holds the
                            // last row's time, which the next page request sends. If parsing
                            // fails, the row is still added but gets no header and oldestTs keeps
                            // its earlier value.
                            oldestTs = utcFormat.parse(customerData.getCreatedAt()).getTime();
                            String curDate = format.format(oldestTs);
                            // A header is added only when the month label changes; three rows from
                            // one month followed by one from the next give two headers and four
                            // rows.
                            if(!lastHeaderDate.equals(curDate)) {
                                lastHeaderDate = curDate;
                                result.add(new CustomerDataListUtil.CustomerListEntry(true, lastHeaderDate));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The record row is added after any header, so each header sits above the
                    // first row of its month.
                    result.add(new CustomerDataListUtil.CustomerListEntry(customerData));
                }
                if(loadMoreData) { // 获取更多数据
                    mAdapter.addData(result);
                } else {    // 刷新列表
                    mAdapter.setNewData(result);
                }
                // loadMoreEnd stops further load-more calls, while loadMoreComplete lets the next
                // scroll to the bottom call onLoadMoreRequested again.
                if(listUtil.getData().isIsEnd()) {  // 到达最后
                    mAdapter.loadMoreEnd();
                } else {    // 还有更多
                    mAdapter.loadMoreComplete();
                }
            } else if (listUtil.getErrno() == 7200) {
                tokenError();
            } else if(listUtil.getErrno() == 7013) { // 到达最后
                mAdapter.loadMoreEnd();
            } else { // 请求失败
                // loadMoreFail lets the user tap the footer to retry the same page.
                mAdapter.loadMoreFail();
            }
        } else if(data instanceof BirthdayListUtil) {   // 查询生日学生列表
            BirthdayListUtil util = (BirthdayListUtil) data;
            // Birthday results have no headers, so every adapter row is a record.
            if(util.getOk() == 1) {
                List<CustomerDataListUtil> list = util.getData();
                List<CustomerDataListUtil.CustomerListEntry> others = new ArrayList<>();
                for (CustomerDataListUtil customerData : list) {
                    others.add(new CustomerDataListUtil.CustomerListEntry(customerData));
                }
                mAdapter.setNewData(others);
                // The count is taken from the adapter's data (its item count includes the empty view).
                birthdayNum.setText(getString(R.string.birthday_num_format, mAdapter.getData().size()));
            } else if (util.getErrno() == 7200) {
                tokenError();
            } else {    // 请求失败
                // Clearing the data makes the empty view show, and the count is reset to zero to
                // match.
                mAdapter.setNewData(null);
                birthdayNum.setText(getString(R.string.birthday_num_format, 0));
            }
        } else if(data instanceof CustomerWarrantyListUtil) {   // 查询客户信息（条形码）
            CustomerWarrantyListUtil util = (CustomerWarrantyListUtil) data;
            // A successful response with no data opens no dialog, but the loading popup is still
            // dismissed below.
            if(util.getOk() == 1) {
                if(util.getData() != null) {
                    showWarrantyDialog(util.getData());
                }
            } else if (util.getErrno() == 7200) {
                tokenError();
            } else {    // 查询失败
                ToastTools.makeText(getContext(), util.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if(data instanceof PhoneHistoryUtil) {   // 查询学生电话记录（条形码）
            PhoneHistoryUtil util = (PhoneHistoryUtil) data;
            if(util.getOk() == 1) {
                showServiceDialog(util.getData());
            } else if (util.getErrno() == 7200) {
                tokenError();
            } else if (util.getErrno() == 7013) {   // 无数据
                ToastTools.makeText(getContext(), "无服务记录", Toast.LENGTH_SHORT).show();
            } else {    // 查询失败
                ToastTools.makeText(getContext(), util.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if(data instanceof BaseNetTools.NormalResponseUtil) {    // 学生提交回拨电话记录
            // Only the call-back POST in showWarrantyDialog expects this type here, so the success
            // branch marks the row tapped before the call.
            BaseNetTools.NormalResponseUtil util = (BaseNetTools.NormalResponseUtil) data;
            if(util.getOk() == 1) {
                if(selectedPosition < mAdapter.getItemCount()) {
                    CustomerDataListUtil.CustomerListEntry entry = mAdapter.getItem(selectedPosition);
                    // Header rows have no record, so only record rows are changed; convert then
                    // shows the call-back box as checked.
                    if(entry != null && !entry.isHeader && entry.t != null) {
                        entry.t.setCallBack(1);
                        mAdapter.setData(selectedPosition, entry);
                    }
                }
                ToastTools.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
            } else if (util.getErrno() == 7200) {
                tokenError();
            } else {    // 提交失败
                ToastTools.makeText(getContext(), util.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every branch: ends any pull-to-refresh animation, changes the empty view text
        // from its initial 查询中, and closes the loading popup.
        refreshLayout.finishRefresh();
        emptyTextView.setText("未找到数据");
        loadingView.dismiss();
    }

    @Override
    public void onRequestFail() {
        ToastTools.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        // A failure in the birthday mode clears the list; in list mode the rows stay and the
        // load-more footer offers a retry.
        if(isBirthdayPage) {
            mAdapter.setNewData(null);
            birthdayNum.setText(getString(R.string.birthday_num_format, 0));
        } else {
            mAdapter.loadMoreFail();
        }
        refreshLayout.finishRefresh();
        emptyTextView.setText("未找到数据");
        loadingView.dismiss();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        CustomerDataListUtil.CustomerListEntry entry = mAdapter.getItem(position);
        // Header rows are ignored. For a record, the position is saved before the request, because
        // the later call-back submission needs it.
        if(entry != null && !entry.isHeader) {
            loadingView.setTitle("查询中");
            loadingView.show();
            selectedPosition = position;
            netTools.customGetRequest("https://api.scan-service.example/api/warranty", "&barcode=" + entry.t.getBarcode(),
                    CustomerWarrantyListUtil.class, 0, this);
        }
    }

    private void showWarrantyDialog(final WarrantyUtil warranty) {
        if(warranty == null) {
            return;
        }
        // Closes any open device dialog first, so only one is shown at a time.
        if(deviceInfoDialog != null) {
            deviceInfoDialog.dismiss();
        }
        Context context = getContext();
        if(context == null) {
            return;
        }
        deviceInfoDialog = (ContactDeviceInfoDialog) new XPopup.Builder(getContext())
                .asCustom(new ContactDeviceInfoDialog(context));
        deviceInfoDialog.setCurData(warranty);
        deviceInfoDialog.setOptionClickListener(new PhoneAttachDialog.ClickOptionListener() {
            @Override
            public void onClickCall() {
                Context context = getContext();
                if(context == null) {
                    return;
                }
                // ACTION_CALL dials at once without showing the dialer, which needs the call phone
                // permission at runtime.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + warranty.getCustomerPhone()));
                startActivityWithAnim(intent);
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                // Taken when the call starts; the same value appears in the note title and, in
                // seconds, in the submitted record.
                long time = System.currentTimeMillis();
                SubmitPhoneHistoryDialog dialog = (SubmitPhoneHistoryDialog) new XPopup.Builder(context)
                        .asCustom(new SubmitPhoneHistoryDialog(context, R.layout.dialog_submit_phone_history));
                dialog.setTitleContent("本次回访记录", "回访时间: " + format.format(time), "本次回访备注");
                dialog.setConfirmText("保存记录");
                dialog.setCancelText("取消保存");
                // On confirm, posts the note with the barcode and the start time in seconds; the
                // response comes back to onRequestSuccess as a NormalResponseUtil.
                dialog.setListener(s -> { // 提交备注信息
                    HashMap<String, String> params = new HashMap<>();
                    params.put("barcode", warranty.getBarcode());
                    params.put("remark", s);
                    params.put("date", String.valueOf(time / 1000));
                    netTools.customPostRequest("https://api.scan-service.example/api/warranty/call_back", params, BaseNetTools.NormalResponseUtil.class, 0,
                            CustomerListFragment.this);
                    loadingView.setTitle("提交中");
                    loadingView.show();
                }, null);
                dialog.show();
            }

            @Override
            public void onClickCopy() {
                ClipData clipData = ClipData.newPlainText("phone", warranty.getCustomerPhone());
                // Without a clipboard service, the copy is skipped and no toast is shown.
                if(clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                    ToastTools.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onClickContact() {
                // Opens the system contact editor with the name and phone filled in as a mobile
                // number, so the user can add a contact or change an existing one.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, warranty.getCustomerPhone());
                intent.putExtra(ContactsContract.Intents.Insert.NAME, warranty.getCustomerName());
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivityWithAnim(intent);
            }
        });
        // Queries the call history for this barcode; a PhoneHistoryUtil response opens
        // showServiceDialog.
        deviceInfoDialog.setServiceClickListener(() -> {
            loadingView.setTitle("查询中");
            loadingView.show();
            netTools.customGetRequest("https://api.scan-service.example/api/warranty/call_back", "&barcode=" + warranty.getBarcode(),
                    PhoneHistoryUtil.class, 0, this);
        });
        deviceInfoDialog.show();
    }

    /**
     * Replaces any open history dialog with a new one holding the given records.
     */
    private void showServiceDialog(List<PhoneHistoryUtil.DataUtil> data) {
        if(historyDialog != null) {
            historyDialog.dismiss();
        }
        Context context = getContext();
        if(context == null) {
            return;
        }
        historyDialog = (PhoneHistoryDialog) new XPopup.Builder(context)
                .asCustom(new PhoneHistoryDialog(context));
        historyDialog.setData(data);
        historyDialog.show();
    }

    /**
     * 提交回访备注记录的对话框
     */
    private class SubmitPhoneHistoryDialog extends InputConfirmPopupView {

        /**
         *
         * @param context 上下文
         * @param layoutId 布局
         */
        private SubmitPhoneHistoryDialog(@NonNull Context context, int layoutId) {
            super(context, layoutId);
        }
    }

    /**
     * Releases the network helper once the view is gone. Callbacks touch views, so they are not
     * wanted after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        netTools.release();
    }

    /**
     * Returns true when it closed a dialog. The history dialog is checked first because it is
     * opened from the device dialog and sits above it.
     */
    public boolean onBackPressed() {
        if(historyDialog != null && historyDialog.isShow()) {
            historyDialog.dismiss();
            return true;
        } else if(deviceInfoDialog != null && deviceInfoDialog.isShow()) {
            deviceInfoDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 回访用户列表适配器
     */
    private class CustomerListAdapter extends BaseSectionQuickAdapter<CustomerDataListUtil.CustomerListEntry, BaseViewHolder> {

        private CustomerListAdapter(int layoutResId, int sectionHeadResId, List<CustomerDataListUtil.CustomerListEntry> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        /**
         * Header rows carry only the month label built in onRequestSuccess.
         */
        @Override
        protected void convertHead(BaseViewHolder helper, CustomerDataListUtil.CustomerListEntry item) {
            helper.setText(R.id.tv_contact_date, item.header);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CustomerDataListUtil.CustomerListEntry item) {
            CustomerDataListUtil data = item.t;
            helper.setChecked(R.id.cb_customer_state, data.getCallBack() == 1)
                    .setText(R.id.tv_customer_barcode, data.getBarcode())
                    .setText(R.id.tv_device_name, data.getModel())
                    .setText(R.id.tv_sales_man, data.getSalesman());
        }
    }
}
