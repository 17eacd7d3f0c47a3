/*
 * Shows a paged, pull-to-refresh list of bug reports in one of two modes. The general mode has
 * keyword search, and the mine mode, made by createMineList, shows only the current user's reports
 * plus a submit button. Every request goes through the shared MineNetTools with this fragment as
 * listener, and onRequestSuccess branches on the response class. A BugListUtil fills or extends
 * the adapter, while a NormalResponseUtil stores userId and, in mine mode, fetches that user's
 * list. isNewData chooses replace versus append: refresh sets it true and load-more sets it false.
 */
package com.dralatro.readboyscan.terminalpage.minepage.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.terminalpage.minepage.adapters.BugListAdapter;
import com.dralatro.readboyscan.terminalpage.minepage.functions.bugfree.BugContentActivity;
import com.dralatro.readboyscan.terminalpage.minepage.functions.bugfree.ReportBugActivity;
import com.dralatro.readboyscan.tools.ToastTools;
import com.dralatro.readboyscan.tools.base.BaseFragment;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.MineNetTools;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.network.mineutils.BugListUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BugListFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener, OnRequestListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    private MineNetTools netTools;

    private SmartRefreshLayout refreshLayout;
    private BugListAdapter mAdapter;

    /**
     * Page size sent as the count parameter and used to derive the next page number from the
     * adapter's item count.
     */
    private final int PAGE_UTIL_COUNT = 20;
    /**
     * Set only by createMineList; a plain constructor leaves the general mode with search.
     */
    private boolean showMinePage = false;
    /**
     * -1 means the user id is not known yet; it is filled from the user response and gates the
     * mine-mode list requests.
     */
    private int userId = -1;
    /**
     * True while search results are shown; it keeps onResume from reloading over them and routes
     * load-more to the search endpoint.
     */
    private boolean searchMode = false;
    private String searchKeyWord;
    private boolean isNewData = true;

    public static BugListFragment createMineList() {
        BugListFragment fragment = new BugListFragment();
        fragment.showMinePage = true;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bug_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        netTools = MineNetTools.getInstance(getContext());

        // Only one of the submit button and the search box is visible, depending on the mode.
        buildView(view, R.id.btn_submit_bug, true).setVisibility(showMinePage? View.VISIBLE: View.GONE);
        buildView(view, R.id.et_search_bug, false).setVisibility(!showMinePage? View.VISIBLE: View.GONE);

        refreshLayout = (SmartRefreshLayout) buildView(view, R.id.srl_refresh_bug_list, false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) buildView(view, R.id.rv_bug_list, false);
        mAdapter = new BugListAdapter(R.layout.item_bug_list, null);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        if (!showMinePage) {
            ((EditText)buildView(view, R.id.et_search_bug, false)).setOnEditorActionListener((textView, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CharSequence searchKeyWord = textView.getText();
                    // A query of two or more characters clears the list, enters search mode and
                    // asks for page 0 of the search. Pull-to-refresh is disabled so a pull cannot
                    // swap the results for the plain list.
                    if (searchKeyWord != null && searchKeyWord.length() >= 2) {
                        this.searchKeyWord = searchKeyWord.toString();
                        mAdapter.setNewData(null);
                        searchMode = true;
                        netTools.customGetRequest("https://api.example/api/bugfree/search", "&page=0&count=" + PAGE_UTIL_COUNT + "&keyword=" + Uri.encode(this.searchKeyWord), BugListUtil.class, 0, this);
                        refreshLayout.setEnableRefresh(false);
                    } else if (searchKeyWord != null && searchKeyWord.length() == 1) {
                        ToastTools.makeText(getContext(), "最少支持两个字符搜索", Toast.LENGTH_SHORT).show();
                    } else {
                        searchMode = false;
                        refreshLayout.setEnableRefresh(true);
                        onRefresh(refreshLayout);
                    }
                    // Returning true consumes the search key; any other editor action returns
                    // false and falls through.
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail or report screens, so edits
        // show up without a manual pull.
        if (!searchMode) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_submit_bug) {
            Intent intent = new Intent(getContext(), ReportBugActivity.class);
            intent.putExtra("user_id", userId);
            // userId may still be -1 here if the user response has not arrived.
            startActivityForResultWithAnim(intent, 0);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // In mine mode with no userId the list request is skipped; the user request below is
        // always sent, and its success reply issues the mine list itself. Only that reply or a
        // failure calls finishRefresh, so the indicator stays until then.
        isNewData = true;
        if (showMinePage) {
            if (userId != -1) {
                netTools.customGetRequest("https://api.example/api/bugfree/list", "&page=0&count=" + PAGE_UTIL_COUNT + "&user_id=" + userId, BugListUtil.class, 0, this);
            }
        } else {
            netTools.customGetRequest("https://api.example/api/bugfree/list", "&page=0&count=" + PAGE_UTIL_COUNT, BugListUtil.class, 0, this);
        }
        netTools.customGetRequest("https://api.example/api/bugfree/user", "", BaseNetTools.NormalResponseUtil.class, 0, this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks on child views inside a row open the same detail screen as a click on the row.
        onItemClick(adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        BugListUtil.MainData.BugData data = mAdapter.getItem(position);
        if (data != null) {
            Intent intent = new Intent(getContext(), BugContentActivity.class);
            intent.putExtra("bug_id", data.getId());
            intent.putExtra("user_id", userId);
            // Comparing from the literal means a null status gives false instead of throwing.
            intent.putExtra("solved", "Processed".equals(data.getStatus()));
            startActivityWithAnim(intent);
        }
    }

    @Override
    public void onRequestSuccess(Object object) {
        if (object instanceof BugListUtil) {
            BugListUtil util = (BugListUtil) object;
            if (util.getOk() == 1) {
                // A success with null data changes nothing, not even the load-more state.
                if (util.getData() != null) {
                    BugListUtil.MainData data = util.getData();

                    if (isNewData) {
                        mAdapter.setNewData(data.getData());
                    } else {
                        mAdapter.addData(data.getData());
                    }

                    // loadMoreEnd stops further load-more triggers; loadMoreComplete arms the next
                    // one.
                    if (data.isIsEnd()) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
            } else {
                // Errno 7200 goes to tokenError(), 7013 is dropped silently, and any other code
                // shows the server message.
                if (util.getErrno() == 7200) {
                    tokenError();
                } else if (util.getErrno() != 7013) {
                    ToastTools.makeText(getContext(), util.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (object instanceof BaseNetTools.NormalResponseUtil) {
            BaseNetTools.NormalResponseUtil util = (BaseNetTools.NormalResponseUtil) object;
            if (util.getOk() == 1) {
                try {
                    // The payload is re-parsed from its string form and must hold an integer
                    // user_id; a missing or non-integer value lands in the catch and shows a toast
                    // saying the user ID could not be fetched.
                    JSONObject jsonObject = new JSONObject(util.getData().toString());
                    userId = jsonObject.getInt("user_id");
                    if (showMinePage) {
                        // This reply can follow onLoadMoreRequested, where isNewData is false, so
                        // page 0 is then appended rather than replacing the list.
                        netTools.customGetRequest("https://api.example/api/bugfree/list", "&page=0&count=20&user_id=" + userId, BugListUtil.class, 0, this);
                    }
                } catch (JSONException e) {
                    ToastTools.makeText(getContext(), "获取用户ID失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (util.getErrno() == 7200) {
                    tokenError();
                } else {
                    ToastTools.makeText(getContext(), util.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Only user responses end the refresh indicator here; list responses never do.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRequestFail() {
        // One failure callback serves every request kind, so it resets both the refresh header and
        // the load-more footer.
        ToastTools.makeText(getContext(), getString(R.string.notify_network_error), Toast.LENGTH_SHORT).show();
        refreshLayout.finishRefresh();
        mAdapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page comes from integer division: with getItemCount() at 40, 40 / 20 + 1 asks
        // for page 3.
        isNewData = false;
        if (showMinePage) {
            // Without a user id the user is fetched first, and its reply then loads that user's
            // list.
            if (userId == -1) {
                netTools.customGetRequest("https://api.example/api/bugfree/user", "", BaseNetTools.NormalResponseUtil.class, 0, this);
            } else {
                netTools.customGetRequest("https://api.example/api/bugfree/list", "&page=" + (mAdapter.getItemCount() / PAGE_UTIL_COUNT + 1) + "&count=" + PAGE_UTIL_COUNT + "&user_id=" + userId, BugListUtil.class, 0, this);
            }
        } else if (searchMode) {
            netTools.customGetRequest("https://api.example/api/bugfree/search", "&page=" + (mAdapter.getItemCount() / PAGE_UTIL_COUNT + 1) + "&count=" + PAGE_UTIL_COUNT + "&keyword=" + Uri.encode(searchKeyWord), BugListUtil.class, 0, this);
        } else {
            netTools.customGetRequest("https://api.example/api/bugfree/list", "&page=" + (mAdapter.getItemCount() / PAGE_UTIL_COUNT + 1) + "&count=" + PAGE_UTIL_COUNT, BugListUtil.class, 0, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the net tools with the view; onViewCreated gets an instance again if the view
        // is rebuilt.
        netTools.release();
    }
}
