/*
 * A fragment template: onCreateView inflates getLayoutId without attaching it, then onViewCreated
 * runs initView and calls loadData(false) when shouldLoad allows.
 */
package com.norradex.base.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId, hands the view to initView, then loads through loadData when shouldLoad.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to attach the view to the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        if (shouldLoad()) {
            // false is passed as isRefreshing for this load.
            loadData(false);
        }
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void loadData(boolean isRefreshing) {
    }

    /**
     * Loads only while nothing is shown yet.
     */
    protected boolean shouldLoad() {
        return isEmpty();
    }

    protected boolean isEmpty() {
        // Defaults to true, so a subclass that overrides neither isEmpty nor shouldLoad loads each
        // time its view is created.
        return true;
    }
}
