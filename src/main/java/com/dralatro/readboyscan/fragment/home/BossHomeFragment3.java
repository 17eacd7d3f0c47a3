package com.dralatro.readboyscan.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.fragment.base.BaseFragment;
import com.dralatro.readboyscan.fragment.message.MessageFragment1;

public class BossHomeFragment3 extends BaseFragment {




    @BindView(R.id.toolbar_content)
    FrameLayout toolbarContent;

    @BindView(R.id.root_content)
    FrameLayout rootContent;




    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        toolbarContent.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        // Adds a new MessageFragment1 into root_content when the child manager does not already hold one. Because it is on
        // the child back stack, a back press can pop it.
        if (getChildFragmentManager().findFragmentById(R.id.root_content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.root_content,new MessageFragment1()).addToBackStack(null).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_boss_home3;
    }
}
