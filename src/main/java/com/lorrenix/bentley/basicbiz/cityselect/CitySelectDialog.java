/*
 * Shows a bottom-sheet, three-wheel picker for province, city and district, and hands the chosen
 * nodes to a listener on confirm. Opening the content calls onReload, which asks the city API for
 * changes since the last stored update time; a non-empty reply is written as JSON to a private
 * file, and every path then ends by reading that file back. The parsed provinces are flattened by
 * buildCityLists into three parallel nested lists that the wheel consumes, and restoreSelection
 * turns the preset ids into wheel indexes. All pending work is kept in one CompositeSubscription
 * that is cleared on cancel.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.util.PickerNode;
import com.lorrenix.bentley.basic.module.view.dialog.LoadingStateDialog;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.request.TimeRequest;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省市选择弹窗
 *
 */
public class CitySelectDialog extends LoadingStateDialog {
    /**
     * 选中某市时的回调监听
     */
    public interface OnCitySelectedListener {
        void onCitySelected(PickerNode province, PickerNode city, PickerNode district);
    }

    /**
     * May be null; the confirm button then only dismisses.
     */
    private OnCitySelectedListener listener;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Preset ids from setSelectedIds, with 0 meaning none; they are kept so the selection can be
     * applied after the lists finish loading.
     */
    private int provinceId = 0;
    /**
     * Wheel positions found by the locate methods; they start at 0 and keep their last value when
     * an id is not found.
     */
    private int provinceIndex = 0;
    private int cityId = 0;
    private int cityIndex = 0;
    private int districtId = 0;
    private int districtIndex = 0;
    private com.bigkoo.pickerview.view.WheelOptions<PickerNode> picker;
    private List<PickerNode> provinces;
    /**
     * Parallel to provinces: cities.get(i) lists the cities of provinces.get(i), and
     * districts.get(i).get(j) lists the districts of that city.
     */
    private List<List<PickerNode>> cities;
    private List<List<List<PickerNode>>> districts;


    public CitySelectDialog(@NonNull Context context, OnCitySelectedListener listener) {
        super(context, R.style.Dialog_Tip);

        this.listener = listener;
    }

    /**
     * 设置默认选中信息
     *
     * @param province 默认的省id,0代表无
     * @param city     默认的市id,0代表无
     * @param district 默认的区id,0代表无
     */
    public void setSelectedIds(int province, int city, int district) {
        // Ids are always stored; if the lists have not loaded yet, readCitiesFromFile applies them
        // later.
        provinceId = province;
        cityId = city;
        districtId = district;

        // The picker is created in onContentCreated, so before the dialog's content exists only
        // the ids are saved.
        if (picker != null) {
            restoreSelection(provinceId, cityId, districtId);
            picker.setCurrentItems(provinceIndex, cityIndex, districtIndex);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_pickerview_city;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // Indexing is safe at every level because buildCityLists gives each province at least
            // one city entry and each city at least one district entry, adding a placeholder where
            // data is missing.
            PickerNode province = provinces.get(picker.getCurrentItems()[0]); // 获取被选中的省
            PickerNode city = cities.get(picker.getCurrentItems()[0]).get(picker.getCurrentItems()[1]); // 获取被选中的市
            PickerNode district = districts.get(picker.getCurrentItems()[0]).get(picker.getCurrentItems()[1]).get(picker.getCurrentItems()[2]); // 获取被选中的区

            if (listener != null) {
                listener.onCitySelected(province, city, district);
            }
            dismiss();
        });

        View picker_view = contentView.findViewById(R.id.cityPicker);
        picker = new com.bigkoo.pickerview.view.WheelOptions<PickerNode>(picker_view, true);

        picker.setCyclic(false);
        setupWindow();

        // Starts the load, which ends in showContent or showError.
        onReload();
    }

    /**
     * 弹窗显示在底部，宽度铺满
     */
    private void setupWindow() {
        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.anim_slide_share_from_bottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setCancelable(true);
    }

    @Override
    public void cancel() {
        super.cancel();

        // Stops pending network and file work so callbacks do not touch the picker after the
        // dialog is cancelled.
        subscriptions.clear();
    }

    @Override
    protected void onReload() {
        showProgress();

        // 从服务器端同步城市列表
        long updateTime = LocalStorage.getLong("city_update_time", 0L);

        TimeRequest request = new TimeRequest();
        request.millisecond = updateTime;

        Subscription s = ApiClient.getCityApi().getCityList(request)
                .compose(RequestTransformer.withContext(getContext(), new ToastCallback() {

                    @Override
                    public void onError(String code, String message) {
                        super.onError(code, message);

                        // Errors still fall back to the file cached by an earlier run.
                        readCitiesFromFile();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // 失败时也要继续本地加载
                        readCitiesFromFile();
                    }
                }))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // An empty result means nothing is newer than the stored time, so the cached
                    // file is current.
                    if (response.result == null || response.result.size() == 0) {
                        // 服务器端没有回复数据，直接加载本地的信息
                        readCitiesFromFile();
                    } else {
                        // The server result is stored as JSON and then read back through
                        // readCitiesFromFile, so the picker is always filled from the file.
                        saveCities(new Gson().toJson(response.result));
                    }
                });

        subscriptions.add(s);
    }

    private void saveCities(String content) {
        // Runs the write on the io scheduler and emits whether it succeeded.
        Subscription s = Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            FileOutputStream out = null;
            BufferedWriter writer = null;
            boolean success = true;
            try {
                out = getContext().openFileOutput("logistic_city.txt", Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(content);
                writer.newLine();
                writer.flush();

                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } finally {
                try {
                    if (writer != null) {
                        // Closing the writer also closes the stream under it; the stream is closed
                        // on its own only if the writer was never built.
                        writer.close();
                    } else if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            subscriber.onNext(success);
        }).subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        ToastUtils.show("更新城市数据失败");
                    } else {
                        // The update time advances only after a successful write, so a failed save
                        // makes the next load ask for the same range again.
                        LocalStorage.putLong("city_update_time", System.currentTimeMillis());
                    }

                    // Reads even after a failed write, so an older cached file can still fill the
                    // picker.
                    readCitiesFromFile();
                });

        subscriptions.add(s);
    }

    private void readCitiesFromFile() {
        Subscription s = Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            // Lines are joined without separators; the file holds a single JSON line, so this only
            // drops the trailing newline.
            StringBuilder content = new StringBuilder();
            FileInputStream in = null;
            BufferedReader reader = null;

            try {
                in = getContext().openFileInput("logistic_city.txt");
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }

                reader.close();
            } catch (IOException e) {
                // A missing file leaves content empty, and Gson parses empty input to null, which
                // ends in showError.
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    } else if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            PickerNode[] list = new Gson().fromJson(content.toString(), PickerNode[].class);
            boolean success = true;
            if (list != null) {
                provinces = new ArrayList<>(Arrays.asList(list));
                if (provinces.size() == 0) {
                    success = false;
                } else {
                    buildCityLists();
                }
            } else {
                success = false;
            }


            subscriber.onNext(success);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // Switched to the main thread by observeOn before the views are touched.
                        picker.setPicker(provinces, cities, districts);

                        // Applies ids set before the data arrived; it runs after setPicker so the
                        // indexes match the new lists.
                        restoreSelection(provinceId, cityId, districtId);
                        picker.setCurrentItems(provinceIndex, cityIndex, districtIndex);

                        showContent();
                    } else {
                        showError();
                    }
                }, throwable -> showError());

        subscriptions.add(s);
    }


    /**
     * For example, provinces A with cities [a1 with districts [d1], a2 with none] and B with no
     * cities give cities [[a1, a2], [P]] and districts [[[d1], [P]], [[P]]], where P is a
     * placeholder.
     */
    private void buildCityLists() {
        cities = new ArrayList<>();
        districts = new ArrayList<>();

        for (PickerNode province : provinces) {
            if (province.getChildList() != null && province.getChildList().size() != 0) {
                cities.add(province.getChildList());

                List<List<PickerNode>> districtsInProvince = new ArrayList<>();
                for (PickerNode city : province.getChildList()) {
                    if (city.getChildList() != null && city.getChildList().size() != 0) {
                        districtsInProvince.add(city.getChildList());
                    } else {
                        List<PickerNode> cityWrapper = new ArrayList<>();
                        cityWrapper.add(createPlaceholderCity());

                        districtsInProvince.add(cityWrapper);
                    }
                }

                districts.add(districtsInProvince);
            } else {
                List<PickerNode> cityWrapper = new ArrayList<>();
                cityWrapper.add(createPlaceholderCity());

                List<List<PickerNode>> districtListWrapper = new ArrayList<>();
                districtListWrapper.add(cityWrapper);
                districts.add(districtListWrapper);

                // The same one-item list serves as B's city wheel and as its only district wheel.
                cities.add(cityWrapper);
            }
        }
    }

    /**
     * The placeholder has an empty name and id -1, so it shows as a blank wheel entry and does not
     * match the ids passed to the locate methods.
     */
    private static PickerNode createPlaceholderCity() {
        PickerNode city = new PickerNode();

        city.currentName = "";
        city.currentId = (long) -1;

        return city;
    }

    /**
     * The order matters: each later lookup overwrites the indexes set before it, so the deepest id
     * that is found decides the province and city wheels.
     */
    private void restoreSelection(int province, int city, int district) {
        locateProvince(province);
        locateCity(city);
        locateDistrict(district);
    }

    private void locateProvince(int id) {
        if (provinces == null) {
            return;
        }

        for (int i = 0; i < provinces.size(); ++i) {
            if (id == provinces.get(i).currentId) {
                provinceIndex = i;
                break;
            }
        }
    }

    /**
     * Searches every province, so a city id alone also sets provinceIndex.
     */
    private void locateCity(int id) {
        if (cities == null) {
            return;
        }

        for (int i = 0; i < cities.size(); ++i) {
            for (int j = 0; j < cities.get(i).size(); ++j) {
                if (id == cities.get(i).get(j).currentId) {
                    provinceIndex = i;
                    cityIndex = j;
                    return;
                }
            }
        }
    }

    private void locateDistrict(int id) {
        // A district id of 0 skips the search; the province and city lookups have no such check.
        if (districts == null || (id == 0)) {
            return;
        }

        for (int i = 0; i < districts.size(); ++i) {
            for (int j = 0; j < districts.get(i).size(); ++j) {
                for (int k = 0; k < districts.get(i).get(j).size(); ++k) {
                    if (id == districts.get(i).get(j).get(k).currentId) {
                        provinceIndex = i;
                        cityIndex = j;
                        districtIndex = k;
                        return;
                    }
                }
            }
        }
    }

}
