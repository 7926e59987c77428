/*
 * Base for the tabs of the network change screen. onCreateView inflates getLayoutId and passes the
 * view to initViews, then onViewCreated calls initData, so subclasses look up their views before
 * wiring listeners and loading data. The host calls saveChanges on confirm, and its return value
 * says whether the change needs a session sync.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseNetChangeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData();

    public abstract boolean saveChanges();
}
