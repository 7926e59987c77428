/*
 * Shows a list of cars and keeps a set of chosen car ids that survives list reloads. Every change
 * (new cars, a mode switch, select-all or a tap) goes through showCars, which rebuilds the adapter
 * from the current cars and ids. Until onCreateView creates the adapter, these changes are only
 * stored. Taps change the selection only in select mode, and each such change posts a
 * ChosenCarChangedEvent so that listeners can reread the ids or counts.
 */
package com.lorrenix.bentley.finance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.CarListAdapter;
import com.lorrenix.bentley.finance.model.ChosenCarChangedEvent;
import com.lorrenix.bentley.finance.model.LetterDetailInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选车列表：选车模式下点击勾选或取消，勾选变化通过 RxBus 通知
 */
public class CarListFragment extends Fragment {

    private final List<LetterDetailInfo.CarInfo> cars = new ArrayList<>();
    /**
     * Keeps insertion order, so getSelectedIds returns ids in the order they were added; setCars
     * does not clear it, so ids can remain for cars that are not in the current list.
     */
    private final Set<Integer> selectedIds = new LinkedHashSet<>();
    private boolean selectMode = true;
    private CarListAdapter adapter;

    public static CarListFragment newInstance(ArrayList<Integer> selectedCarIds) {
        CarListFragment fragment = new CarListFragment();
        if (selectedCarIds != null) {
            fragment.selectedIds.addAll(selectedCarIds);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) inflater.inflate(R.layout.finance_fragment_car_list, container, false);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarListAdapter(getContext());
        adapter.setOnItemClickListener(position -> toggle(adapter.getItem(position).carId));
        listView.setAdapter(adapter);
        showCars();
        return listView;
    }

    public void setCars(List<LetterDetailInfo.CarInfo> list) {
        cars.clear();
        if (list != null) {
            cars.addAll(list);
        }
        showCars();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        showCars();
    }

    public void selectAll(boolean all) {
        selectedIds.clear();
        if (all) {
            for (LetterDetailInfo.CarInfo car : cars) {
                selectedIds.add(car.carId);
            }
        }
        showCars();
    }

    public ArrayList<Integer> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    public int getTotalCount() {
        return cars.size();
    }

    private void toggle(int carId) {
        if (selectMode) {
            // remove returns false when the id was not selected, so one call decides whether to
            // add it: tapping car 7 twice first selects it, then clears it.
            if (!selectedIds.remove(carId)) {
                selectedIds.add(carId);
            }
            showCars();
            RxBus.getInstance().post(new ChosenCarChangedEvent());
        }
    }

    private void showCars() {
        if (adapter != null) {
            adapter.clear();
            // Outside select mode the adapter gets null, so no row shows as chosen, while
            // selectedIds keeps its contents for when select mode returns.
            adapter.setSelectedIds(selectMode ? selectedIds : null);
            adapter.setData(cars);
        }
    }
}
