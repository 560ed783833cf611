/*
 * A Fragment base that calls onVisible when it is shown again, either through a show transaction
 * (onHiddenChanged) or through a pager visibility hint. It does so only while its view exists.
 */
package com.lanlania.yidongsufu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 界面再次可见时回调onVisible
 */
public class LazyFragment extends Fragment {

    /**
     * True from onViewCreated until onDestroyView. Show changes or visibility hints that arrive
     * while no view exists never trigger onVisible.
     */
    private boolean isViewCreated;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isViewCreated) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            onVisible();
        }
    }

    /**
     * 界面再次可见
     */
    protected void onVisible() {
    }
}
