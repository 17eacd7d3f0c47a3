/*
 * Shows the intent customers for one time value passed in the launching intent, loading them from
 * the server on start and on pull-to-refresh. The adapter keeps the full list plus a not-contacted
 * and a contacted split, and a popup selector chooses which of the three is shown. When
 * READ_CALL_LOG is granted, the device call log is searched for an answered outgoing call to each
 * not-contacted customer. Each match is reported to the server and the customer is marked
 * contacted on the spot. The check runs after each successful load, on every resume and after the
 * permission answer.
 */
package com.dralatro.readboyscan.terminalpage.messagepage.functions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.dialogs.BaseXPopup;
import com.dralatro.readboyscan.tools.TerminalInfo;
import com.dralatro.readboyscan.tools.ToastTools;
import com.dralatro.readboyscan.tools.base.BaseActivity;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.MessageNetTools;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.network.messageutils.IntentUserInfoUtil;
import com.dralatro.readboyscan.tools.support.PopupViewScrollFromTop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 意向客户信息
 */
public class IntentCustomerInfoActivity extends BaseActivity implements OnRequestListener,
        OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Time value from the "time" extra, sent with every list request; the screen closes in
     * onCreate when it is empty.
     */
    private String recordTime;

    private MessageNetTools netTools;
    /**
     * Stays the single adapter for the screen; its stored filter mode survives reloads.
     */
    private CustomerInfoAdapter infoAdapter;
    /**
     * Kept so that a network reply, success or failure, can end the refresh animation.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Shows the name of the chosen filter and opens the selector popup when tapped.
     */
    private TextView customerSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_customer_info);
        setTitle(getString(R.string.intent_user));
        setExtraVisible(false);

        customerSelector = (TextView)buildView(R.id.tv_customer_selector, true);
        RecyclerView customerList = (RecyclerView)buildView(R.id.rv_customer_list, false);

        infoAdapter = new CustomerInfoAdapter(R.layout.item_intent_user_info, null);
        infoAdapter.setOnItemChildClickListener(this);
        customerList.setLayoutManager(new LinearLayoutManager(this));
        customerList.setAdapter(infoAdapter);

        refreshLayout = (SmartRefreshLayout)buildView(R.id.srl_refresh_customer_data, false);
        refreshLayout.setOnRefreshListener(this);

        netTools = MessageNetTools.getInstance(this);

        recordTime = getIntent().getStringExtra("time");
        // Returning here also skips the first load and the permission prompt, so no request is
        // sent with an empty time.
        if (TextUtils.isEmpty(recordTime)) {//时间为空时，返回上一页
            finish();
            return;
        }
        // Calls the refresh handler directly for the first load, so the spinner is not shown for
        // it.
        onRefresh(refreshLayout);

        // Runtime permission checks exist only from API 23; on older systems the permission comes
        // from the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                new BaseXPopup(this).asConfirm("提示",
                        getString(R.string.contact_permission_notify), () -> {
                            String[] permission = new String[]{Manifest.permission.READ_CALL_LOG};
                            // Request code 0 is the one that onRequestPermissionsResult handles.
                            requestPermissions(permission, 0);
                        }, R.layout.dialog_normal_confirm).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up calls made while the screen was away, such as one placed through the call
        // button. It uses only the list currently shown, so under the contacted filter nothing is
        // checked.
        compareDataWithLocal(infoAdapter.getData());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Runs whether or not the permission was granted, because compareDataWithLocal
                // checks the permission itself and does nothing without it.
                compareDataWithLocal(infoAdapter.getData());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tv_customer_selector) {
            SelectorDialog popupView = (SelectorDialog)new XPopup.Builder(this)
                    .atView(v)
                    .hasShadowBg(false)
                    .hasStatusBarShadow(false)
                    .offsetY(-16)
                    .customAnimator(new PopupViewScrollFromTop())
                    .asCustom(new SelectorDialog(this));
            // Entry positions 0, 1 and 2 match the adapter modes all, not contacted and contacted.
            popupView.setStringData(
                    new String[]{"所有用户", "未联系用户", "已联系用户"}, null);
            popupView.setOnSelectListener((position, text) -> {
                infoAdapter.showData(position);
                customerSelector.setText(text);
            });
            popupView.show();
        } else if (v.getId() == R.id.toolbar_title) {
            finish();
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        IntentUserInfoUtil.DataUtil data = infoAdapter.getItem(position);
        if (data == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.fl_call_user:
                // The number goes into a tel: URI for ACTION_CALL, which dials at once rather than
                // opening the dialer.
                Uri uri = Uri.parse("tel:" + data.getPhone());
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                startActivityWithAnim(intent);
                break;
            case R.id.fl_see_details:
                Intent detailsIntent = new Intent(this, IntentCustomerDetailsActivity.class);
                // The details screen is told which customer to show through the "customer_id"
                // extra.
                detailsIntent.putExtra("customer_id", data.getVisitor_id());
                startActivityWithAnim(detailsIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(Object resultData) {
        // Replies to the contacted report also arrive here, but they are of another type, so they
        // pass this check and only end the refresh.
        if (resultData instanceof IntentUserInfoUtil) {
            IntentUserInfoUtil responseUtil = (IntentUserInfoUtil)resultData;
            if (responseUtil.getOk() == 1) {
                // Both calls get the same list. setCustomerData copies the list but not its items,
                // so contacted marks made on them show up in the adapter's lists.
                infoAdapter.setCustomerData(responseUtil.getData());
                compareDataWithLocal(responseUtil.getData());
            } else {
                // 7200 hands over to tokenError, and 7013 empties the list without a message; any
                // other code shows the server's text.
                if (responseUtil.getErrno() == 7200) {
                    tokenError();
                } else if (responseUtil.getErrno() == 7013) {
                    infoAdapter.setNewData(null);
                } else {
                    ToastTools.makeText(this, responseUtil.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onRequestFail() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Read on each refresh, so a change to the endpoint takes effect on the next pull.
        TerminalInfo terminalInfo = TerminalInfo.getInfo(this);
        // The list request and the contacted report use the same request code 0 and this activity
        // as listener; replies are told apart by response type.
        netTools.customGetRequest("https://api.example/api/intend/user_detail",
                "&endpoint=" + terminalInfo.getEndpoint() + "&time=" + recordTime,
                IntentUserInfoUtil.class, 0, this);
    }

    /**
     * 根据本机通话记录，将已拨出过电话的客户标记为已联系并上报
     */
    private synchronized void compareDataWithLocal(List<IntentUserInfoUtil.DataUtil> customerData) {
        // Returns without work on a null or empty list, or without call-log permission, so the
        // method is safe to call from any lifecycle point.
        if (customerData == null || customerData.isEmpty()
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The server format; the adapter parses contacted_at with this same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        for (IntentUserInfoUtil.DataUtil dataUtil : customerData) {
            // Customers already marked contacted are skipped, so none is reported twice by this
            // check.
            if (dataUtil.getContacted() == 1) {
                continue;
            }

            String phoneNum = dataUtil.getPhone();
            // Call type 2 is an outgoing call and the duration is in seconds, so only outgoing
            // calls that lasted at least one second count. The newest call comes first. The number
            // must match the stored phone text exactly.
            Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DATE},
                    "number=? and type=2 and duration>=1",
                    new String[]{phoneNum},
                    "date desc");

            // Because of the break, this loop runs at most once, on the newest matching call.
            while (cursor != null && cursor.moveToFirst()) {
                // The call log date is epoch milliseconds, formatted in the device's default time
                // zone.
                String time = sdf.format(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));

                netTools.customGetRequest(
                        "https://api.example/api/intend/contacted",
                        "&visitor_id=" + dataUtil.getVisitor_id() + "&contact_date=" + time,
                        BaseNetTools.NormalResponseUtil.class, 0, this);

                // Setting the flag right away keeps later checks, for example on resume, from
                // reporting this customer again before a reload.
                dataUtil.setContacted(1);
                dataUtil.setContacted_at(time);
                // The lists are split again, so the customer moves from the not-contacted list to
                // the contacted one, and the list of the chosen filter is shown anew.
                infoAdapter.setCustomerData(infoAdapter.allData);

                break;
            }

            // Closed whether or not a call matched, once for each customer queried.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the request helper obtained in onCreate when the screen goes away.
        netTools.release();
    }

    private class SelectorDialog extends AttachListPopupView {

        public SelectorDialog(@NonNull Context context) {
            // The same layout id is given to the parent and returned from getImplLayoutId, so the
            // popup always uses it.
            super(context, R.layout.dialog_dowm_popup, 0);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_dowm_popup;
        }
    }

    private class CustomerInfoAdapter extends BaseQuickAdapter<IntentUserInfoUtil.DataUtil, BaseViewHolder> {

        /**
         * 0 shows all customers, 1 the not-contacted ones and 2 the contacted ones.
         */
        private int mode = 0;
        private TerminalInfo terminalInfo;
        private List<IntentUserInfoUtil.DataUtil> newData;
        /**
         * A copy of the list given to setCustomerData; compareDataWithLocal passes it back to
         * split the lists again.
         */
        private List<IntentUserInfoUtil.DataUtil> allData;
        private List<IntentUserInfoUtil.DataUtil> closedData;

        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        /**
         * Parses server times; dateFormat writes them out again with Chinese date units and
         * without seconds.
         */
        private SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        public CustomerInfoAdapter(int layoutResId, @Nullable List<IntentUserInfoUtil.DataUtil> data) {
            super(layoutResId, data);
            // Read once, so a change to the account type is seen only by a new adapter.
            terminalInfo = TerminalInfo.getInfo(mContext);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, IntentUserInfoUtil.DataUtil item) {
            // Contacted items show the call time notice. The call button stays visible only for
            // non-boss accounts.
            helper.setText(R.id.tv_customer_phone, item.getPhone())
                    .setText(R.id.tv_customer_state, item.getContacted() == 0 ? "未联系" : "已联系")
                    .setGone(R.id.tv_called_time_notify, item.getContacted() == 1)
                    .setText(R.id.tv_user_from, "双师直播课网页")
                    .setText(R.id.tv_user_address, item.getProvince() + item.getCity())
                    .setGone(R.id.tv_called_notify, item.getContacted() == 1)
                    .setGone(R.id.fl_call_user, !terminalInfo.isBossAccount())
                    .setText(R.id.tv_user_register_time, item.getCreated_time())
                    .setTextColor(R.id.tv_customer_state, item.getContacted() == 0 ?
                            Color.parseColor("#ef7357") : Color.WHITE);

            // The time notice is filled in only for contacted items that have a contact time.
            if (item.getContacted_at() != null && item.getContacted() == 1) {
                try {
                    Date date = srcFormat.parse(item.getContacted_at());
                    String contactedTime = dateFormat.format(date);
                    helper.setText(R.id.tv_called_time_notify,
                            getString(R.string.closed_call_time_format, contactedTime));
                } catch (ParseException e) {
                    // If parsing fails, the raw server text is shown in place of the formatted
                    // time.
                    e.printStackTrace();
                    helper.setText(R.id.tv_called_time_notify,
                            getString(R.string.closed_call_time_format, item.getContacted_at()));
                }
            }

            try {
                // If created_time fails to parse, the raw value set above stays in the text.
                Date date = srcFormat.parse(item.getCreated_time());
                String registerTime = dateFormat.format(date);
                helper.setText(R.id.tv_user_register_time, registerTime);
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setText(R.id.tv_user_register_time, item.getCreated_time());
            }

            // Selected state marks contacted items for the state view's drawable.
            helper.getView(R.id.tv_customer_state).setSelected(item.getContacted() == 1);

            // Registers both buttons so that taps reach onItemChildClick with the item position.
            helper.addOnClickListener(R.id.fl_call_user, R.id.fl_see_details);
        }

        private void setCustomerData(List<IntentUserInfoUtil.DataUtil> customerData) {
            // Expects a non-null list, and new lists are built on each call. Rebuilding from
            // allData after a flag change therefore moves that item from the not-contacted list to
            // the contacted one.
            allData = new ArrayList<>(customerData);
            closedData = new ArrayList<>();
            newData = new ArrayList<>();
            for (IntentUserInfoUtil.DataUtil data : customerData) {
                if (data.getContacted() == 0) {
                    newData.add(data);
                } else {
                    closedData.add(data);
                }
            }

            // Shows the split again under the filter that was last chosen.
            showData(mode);
        }

        private void showData(int mode) {
            // The mode is stored before the switch, so an unknown value shows nothing now and
            // leaves later reloads showing nothing either.
            this.mode = mode;
            switch (this.mode) {
                case 0:
                    setNewData(allData);
                    break;
                case 1:
                    setNewData(newData);
                    break;
                case 2:
                    setNewData(closedData);
                    break;
                default:
                    break;
            }
        }
    }

}
