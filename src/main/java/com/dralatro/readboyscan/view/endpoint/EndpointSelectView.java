/*
 * Shows one level of a tiered organization picker as a list, plus a "direct" button on level 2,
 * and reports choices to an EndpointSelectListener. The level given to the constructor picks the
 * data source: level 1 loads its own list from AccountInterface.getOrganization, and other levels
 * show the list passed in, later replaced through setNewData, or loaded by setAgencyId for a top
 * and second id. Every list passes through initAdapterData, which sorts it and keeps it in datas,
 * so filterLetter can scroll to a letter. After a load, performFirstClick re-selects the preset
 * agencyId with isInit true, so the listener can tell it from a user tap. Picking the entry that
 * is already selected calls onPageChanged instead of onSeleted.
 */
package com.dralatro.readboyscan.view.endpoint;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.noober.background.view.BLTextView;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.adapter.endpoint.AgencyAdpater;
import com.dralatro.readboyscan.api.HttpResultFunc;
import com.dralatro.readboyscan.api.RetrofitWrapper;
import com.dralatro.readboyscan.api.netInterface.AccountInterface;
import com.dralatro.readboyscan.api.result.BaseListResult;
import com.dralatro.readboyscan.api.subscriber.HUDLoadDataSubscriber;
import com.dralatro.readboyscan.api.subscriber.SimpleDataSubscriber;
import com.dralatro.readboyscan.function.pinyin.FirstLetterUtil;
import com.dralatro.readboyscan.function.pinyin.LetterComparator;
import com.dralatro.readboyscan.model.account.OrganizationEntity;
import com.dralatro.readboyscan.utils.LogUtil;
import com.dralatro.readboyscan.utils.MyUtils;
import com.dralatro.readboyscan.utils.TimeUtil;
import com.dralatro.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class EndpointSelectView extends LinearLayout {
    private final String TAG = "EndpointSelectView";
    private RecyclerView mRecyclerView;
    private BLTextView tvDirectStore;
    private TextView tvSelectTip;
    private Context mContext;
    private EndpointSelectListener mSelectListener;
    private AgencyAdpater mAdapter;
    /**
     * 需要选择的下一级机构
     */
    private int agencyLevel = 0;

    /**
     * Preset selection used by performFirstClick and initLevel2; 0 stands for the direct button
     * and disables list preselection.
     */
    private int agencyId;

    /**
     * Same list object the adapter shows, sorted in place; filterLetter searches it.
     */
    private List<OrganizationEntity> datas;

    /**
     * Leaves mContext, datas and the listener unset, so init runs with level 0 and a null list.
     */
    public EndpointSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EndpointSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EndpointSelectView(Context context,
                              int level, int id, List<OrganizationEntity> datas,
                              EndpointSelectListener listener){
        super(context);
        // Fields are set before init because initView reads agencyLevel for the direct button and
        // initData branches on agencyLevel and reads datas.
        mContext = context;
        agencyLevel = level;
        agencyId = id;
        this.datas = datas;
        mSelectListener = listener;

        init(context);
    }

    private void init(Context context){
        View root = LayoutInflater.from(context).inflate(R.layout.layout_view_endpoint_list,
                this, true);
        initView(root);
        initData();
    }

    private void initView(View root){
        mRecyclerView = root.findViewById(R.id.recycler_agency);
        tvDirectStore = root.findViewById(R.id.tv_direct_store);
        tvSelectTip = root.findViewById(R.id.tv_tip_select);
        tvSelectTip.setVisibility(GONE);
        tvDirectStore.setVisibility(agencyLevel == 2 ? VISIBLE : GONE);
        tvDirectStore.setOnClickListener(view -> {
            // Clicks for which TimeUtil.checkFastClick returns true are dropped, so a double tap
            // does not report twice.
            if (!TimeUtil.checkFastClick()) {
                clickDirectStore(false);
            }
        });

        // Starts with null data; initData or a network callback fills it afterwards.
        mAdapter = new AgencyAdpater(R.layout.item_choose_endpoint, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setMyClickListener((position, data) -> {
            if (!TimeUtil.checkFastClick()) {
                clickItem(position, data, false);
            }
        });
    }
    
    protected void initData(){
        if (agencyLevel == 1) {
            getOrganization();
        } else {
            // Level 3 lists can legitimately be empty, so the placeholder layout is attached
            // before showing the given data.
            if (agencyLevel == 3) mAdapter.setEmptyView(R.layout.emptyview_endpoint_choose, mRecyclerView);
            initAdapterData(datas);
        }
    }

    public void setNewData(List<OrganizationEntity> datas, boolean isLevel2){
        initAdapterData(datas);
        // Re-applies the preset selection only on a level 2 view and when the caller asks for it.
        if (isLevel2 && agencyLevel == 2) initLevel2();
    }

    /**
     * 初始化数据
     *
     * @param datas 需要赋予的数据
     */
    private void initAdapterData(List<OrganizationEntity> datas) {
        try {
            // Sorting is skipped for null or empty lists, and a comparator failure is only logged,
            // so the unsorted list is still shown.
            if (!MyUtils.isListEmpty(datas)) {
                Collections.sort(datas, new LetterComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "sortOrShowEmptyView:---------------- level = " + agencyLevel);
        }
        // The reference is kept rather than copied, so later sorts and filterLetter act on the
        // same list the adapter holds.
        this.datas = datas;
        if (mAdapter != null) mAdapter.setNewData(datas);
    }

    private void selectAgency(int id, OrganizationEntity data, boolean isInit) {
        if (mSelectListener != null) {
            mSelectListener.onSeleted(agencyLevel, id, data, isInit);
        }
    }

    public void clearSelect() {
        // Passing -1 to refreshSelect clears the highlighted item; the direct button is reset to
        // the grey text colour used when it is unselected.
        if (mAdapter != null) mAdapter.refreshSelect(-1);
        if (agencyLevel == 2 && tvDirectStore.isSelected()) {
            tvDirectStore.setSelected(false);
            tvDirectStore.setTextColor(Color.parseColor("#666666"));
        }
    }

    public void clearData(){
        // Empties the list and swaps it for the tip text until setAgencyId loads new data.
        mAdapter.setNewData(null);
        mRecyclerView.setVisibility(GONE);
        tvSelectTip.setVisibility(VISIBLE);
    }

    /**
     * 滚动至相关位置
     * @param letter 需要筛选的字母
     */
    public void filterLetter(String letter){
        // A probe entity carrying only the letter; contains and indexOf use OrganizationEntity's
        // equals, so matching depends on how that class compares, and indexOf returns the first
        // hit.
        OrganizationEntity agency = new OrganizationEntity();
        agency.setLetter(letter);
        if (MyUtils.isListEmpty(datas)){
            return;
        }
        if (datas.contains(agency)){
            int index = datas.indexOf(agency);
            mRecyclerView.scrollToPosition(index);
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            // Offset 0 places the matched row at the top of the list instead of just bringing it
            // into view.
            manager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * 设置上级机构ID
     * @param topId 一级机构
     * @param secId 二级机构
     */
    public void setAgencyId(int topId, int secId, boolean isInit) {
        LogUtil.d(TAG, "setAgencyId:----------- topId =" + topId + "---secondId =" + secId);
        // Both list and tip stay hidden while the request runs; onNext shows the list and
        // exception shows the tip.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(GONE);
            tvSelectTip.setVisibility(GONE);
        }
        getOrganizationEndpoint(topId, secId, isInit);
    }

    /**
     * 获取终端列表
     * @param topId 一级机构
     * @param secId 二级机构
     */
    private void getOrganizationEndpoint(int topId, int secId, final boolean isInit) {
        RetrofitWrapper.getInstance().create(AccountInterface.class)
                .getEndpoints(topId, secId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpResultFunc<>())
                .subscribe(new HUDLoadDataSubscriber<BaseListResult<OrganizationEntity>>(mContext, "", 0f, false){

                    @Override
                    public void onNext(BaseListResult<OrganizationEntity> result) {
                        List<OrganizationEntity> datas = result.getData();
                        // The first letter of each name is set before initAdapterData sorts, so
                        // filterLetter can find these entries; getOrganization does not set
                        // letters.
                        for (OrganizationEntity data : datas) {
                            data.setLetter(FirstLetterUtil.getFirstLetter(data.getName()));
                        }
                        if (mRecyclerView != null){
                            mRecyclerView.setVisibility(VISIBLE);
                            mAdapter.setEmptyView(R.layout.emptyview_endpoint_choose, mRecyclerView);
                        }
                        initAdapterData(datas);
                        // Only an initial load restores the preset selection, so a reload after
                        // the user picks a parent does not overwrite it.
                        if (isInit) performFirstClick();
                    }

                    @Override
                    public void exception(int errorCode, String errorMessage) {
                        super.exception(errorCode, errorMessage);
                        ToastUtil.showToastMessage(EndpointSelectView.this.mContext, errorMessage);
                        if (tvSelectTip != null) tvSelectTip.setVisibility(VISIBLE);
                    }
                });
    }

    /**
     * 获取二级机构
     */
    private void getOrganization() {
        RetrofitWrapper.getInstance().create(AccountInterface.class)
                .getOrganization()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpResultFunc<>())
                .subscribe(new SimpleDataSubscriber<BaseListResult<OrganizationEntity>>() {

                    @Override
                    public void onNext(BaseListResult<OrganizationEntity> result) {
                        List<OrganizationEntity> datas = result.getData();
                        initAdapterData(datas);
                        // Unlike the endpoint request, this one always tries to preselect
                        // agencyId.
                        performFirstClick();
                    }

                    @Override
                    public void exception(int errorCode, String errorMessage) {
                        super.exception(errorCode, errorMessage);
                        ToastUtil.showToastMessage(EndpointSelectView.this.mContext, errorMessage);
                    }
                });
    }

    private void initLevel2() {
        // For a level 2 view with agencyId 0, the direct button is selected instead of a list row.
        if (agencyId == 0) {
            // agency id = 0 对应直属按钮
            clickDirectStore(true);
        } else {
            performFirstClick();
        }
    }

    /**
     * 如果存在选中的Agency ID，在RecyclerView中选中对应item
     */
    private void performFirstClick(){
        // Skips when no id is preset or the list is empty; otherwise the loop below scans for the
        // first row with that id. For example, with agencyId 7 found at index 4, the list scrolls
        // row 4 to the top and clicks it with isInit true.
        if (agencyId <= 0 || MyUtils.isListEmpty(mAdapter.getData())) {
            // no first select
            return;
        }
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            OrganizationEntity agency = mAdapter.getItem(i);
            if (agency.getId() == agencyId) {
                mRecyclerView.scrollToPosition(i);
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                manager.scrollToPositionWithOffset(i, 0);
                clickItem(i, agency, true);
                break;
            }
        }
    }

    private void clickDirectStore(boolean isInit) {
        // The first press selects the button, clears the list highlight and reports id 0 with a
        // null agency; a press while it is already selected only calls onPageChanged.
        if (!tvDirectStore.isSelected()) {
            mAdapter.refreshSelect(-1);
            tvDirectStore.setSelected(true);
            tvDirectStore.setTextColor(Color.WHITE);
            // agency id:0, agency:null
            selectAgency(0, null, isInit);
        } else {
            mSelectListener.onPageChanged(agencyLevel);
        }
    }

    /**
     * 机构选择
     * 先刷新当前列表中的直属button和RecyclerView的item选中状态
     * @param position 被选中的item position
     * @param agency   被选中的item 机构
     */
    private void clickItem(int position, OrganizationEntity agency, boolean isInit) {
        // refreshSelect returning false is taken to mean the row was already selected. For
        // example, tapping row 2 twice gives onSeleted and then onPageChanged.
        if (mAdapter.refreshSelect(position)) {
            // Selecting a row deselects a visible, selected direct button, so only one choice
            // looks active.
            if (tvDirectStore.getVisibility() == VISIBLE && tvDirectStore.isSelected()) {
                tvDirectStore.setSelected(false);
                tvDirectStore.setTextColor(Color.parseColor("#666666"));
            }
            selectAgency(agency.getId(), agency, isInit);
        } else {
            // 表示该次选择是在重复选择上一次选择的机构
            mSelectListener.onPageChanged(agencyLevel);
        }
    }

    /**
     * Callbacks for the host that holds several of these views, one per level.
     */
    public interface EndpointSelectListener{
        /**
         * 机构选择回调接口，选中直属按钮时发送null
         * @param level 当前机构等级
         * @param id 机构ID
         * @param agency 被选中的机构
         * @param isInit 标识是否为初始选定
         */
        void onSeleted(int level, int id, OrganizationEntity agency, boolean isInit);

        /**
         * 重复选择已选中的机构时回调
         */
        void onPageChanged(int level);
    }
}
