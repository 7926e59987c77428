/*
 * Wraps the Baidu LocationClient to get a one-shot city-level location for an activity, with a
 * timeout that falls back to a null result. locate first requests location permission, then builds
 * a listener, hands it to registerListener, which replaces the client and starts it after 200 ms,
 * and arms an 8-second timeout either through the activity's loading dialog or a delayed Rx
 * subscription. The listener and the timeout race on the shared locationDone flag under lock, so
 * the callback receives either one LocationInfo or null, not both. A successful fix also stores
 * the city statically and posts a sticky LocationEvent on RxBus.
 */
package com.lorrenix.bentley.basic.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.util.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 定位服务
 */
public class LocationService {

    /**
     * Set by the last successful locate and read back through getCurrentCity; empty until then.
     */
    private static String currentCity = "";

    /**
     * Reset to false at the start of each locate; whichever of the fix or the timeout sets it
     * first wins, and the later one returns without doing anything.
     */
    private static volatile boolean locationDone = false; // 用于判断是否location了
    private final Object lock = new Object();

    private static LocationService instance;
    private LocationClient client = null;
    private LocationClientOption option = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A client is created here with the default option, but registerListener replaces it on every
     * locate.
     */
    private LocationService(Context context){
        synchronized (lock) {
            try {
                client = new LocationClient(context.getApplicationContext());
                client.setLocOption(getDefaultLocationClientOption());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 提前初始化
     */
    public static void init() {
        Logger.debug("Application", "init Location Service");

        // The singleton is only created once the stored pre_agree flag is true, using
        // double-checked locking on the class.
        if (Boolean.valueOf(LocalStorage.getBoolean("pre_agree", false)) && instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService(AppContext.getApplication());
                }
            }
        }
    }

    /**
     * Returns null while the pre_agree flag is false, so callers must handle a missing instance.
     */
    public static LocationService getInstance(){
        if (instance != null) {
            return instance;

        } else {
            init();
            return instance;
        }
    }

    /** 判断是否有定位权限 */
    public static boolean hasLocationPermission(Activity activity){
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        for (String permission : permissions) {
            // Both fine and coarse location must be granted; one missing permission gives false.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    /**
     * showDialog picks how the 8-second timeout is shown and torn down: through the activity's
     * loading dialog, or through a delayed subscription that replaces the activity's current one.
     */
    public void locate(final BaseFragmentActivity activity, final LocationCallback callback, final boolean showDialog) {
        synchronized (lock) {
            locationDone = false;
        }

        // Only the granted branch is given; if permission is refused, nothing runs and the
        // callback is never called.
        checkPermission(activity, () -> {
            if (instance == null) {
                return;
            }

            final Action1<LocationInfo> locatedAction = info -> {
                synchronized (lock) {
                    if (locationDone) {
                        return;
                    }
                    locationDone = true;
                }
                // The timeout is torn down through the same route that set it up; even if it still
                // fires, locationDone keeps it from calling the callback.
                if (showDialog) {
                    activity.hideLoading();
                } else {
                    activity.cancelSubscription();
                }

                LocationService.currentCity = info.city; // 直接设置当前定位过的城市
                RxBus.getInstance().postSticky(new LocationEvent(info.getLongitude(), info.getLatitude()));

                // The callback goes through an Rx chain that observes on the main thread and is
                // held in the activity's subscriptions, so onLocated runs on the main thread.
                if (callback != null) {
                    activity.addSubscription(
                            Observable.just(null)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(o -> {
                                        callback.onLocated(info);
                                    })
                    );
                }
            };

            BDAbstractLocationListener listener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A fix arriving after the timeout or after an earlier result only unregisters
                    // this listener.
                    synchronized (lock) {
                        if (locationDone) {
                            unregisterListener(this);
                            return;
                        }
                    }

                    if (location == null) {
                        return;
                    }

                    String currentCity = location.getCity();

                    // Fixes without a city are ignored and the listener stays registered for the
                    // next one; for example a fix with coordinates but an empty city does not end
                    // the wait.
                    if (!TextUtils.isEmpty(currentCity)) {
                        LocationInfo info = new LocationInfo();
                        info.city = currentCity;
                        info.province = location.getProvince();
                        info.district = location.getDistrict();
                        info.address = location.getAddrStr();
                        info.longitude = location.getLongitude();
                        info.latitude = location.getLatitude();

                        locatedAction.call(info);
                        unregisterListener(this);
                    }
                }
            };

            activity.addLocationListener(listener);

            instance.registerListener(listener);

            if (showDialog) {
                // After 8000 ms without a result, the timeout claims locationDone and calls back
                // with null.
                activity.showLoadingDialog("定位中...", 8000, () -> {
                    synchronized (lock) {
                        if (locationDone) {
                            return;
                        } else {
                            locationDone = true;
                        }
                    }

                    if (callback != null) {
                        callback.onLocated(null);
                    }
                });

            } else {
                // The same 8000 ms timeout without a dialog; replaceSubscription puts it in place
                // of the activity's current subscription.
                activity.replaceSubscription(
                        Observable.just(null)
                                .delay(8000L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(o -> {
                                    synchronized (lock) {
                                        if (locationDone) {
                                            return;
                                        } else {
                                            locationDone = true;
                                        }
                                    }

                                    if (callback != null) {
                                        callback.onLocated(null);
                                    }
                                })
                );
            }
        }, null);
    }

    public void stop() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    /**
     * Does nothing when the listener or the client is null.
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            if (client != null) {
                client.unRegisterLocationListener(listener);
            }
        }
    }

    /**
     * Runs onGranted or onDenied from the permission result; either may be null, in which case
     * that outcome does nothing.
     */
    private static void checkPermission(Activity activity, Action0 onGranted, Action0 onDenied) {
        PermissionUtils.requestLocation(activity, result -> {
            if (result) {
                if (onGranted != null) {
                    onGranted.call();
                }
            } else {
                if (onDenied != null) {
                    onDenied.call();
                }
            }
        });
    }

    /**
     * Stops and discards any running client, then builds a fresh one with the shared option and
     * only this listener; start and requestLocation are posted 200 ms later on the main thread.
     */
    private void registerListener(BDAbstractLocationListener listener){
        synchronized (lock) {
            if (listener != null) {
                if (client != null) {
                    client.stop();
                }

                try {
                    client = new LocationClient(AppContext.getApplication());
                    client.setLocOption(getDefaultLocationClientOption());
                    client.registerLocationListener(listener);

                    handler.postDelayed(() -> {
                        client.start();
                        client.requestLocation();
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取基本的LocationClientOption。
     *
     */
    private LocationClientOption getDefaultLocationClientOption() {
        // Built once and reused for every client; it asks for high accuracy with address, location
        // description and nearby POI results, with GPS on and altitude and device direction off.
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
            option.setCoorType("gcj02");// 设置返回的定位结果坐标系

            option.setScanSpan(0);// 设置发起定位请求的间隔
            option.setIsNeedAddress(true);// 设置是否需要地址信息
            option.setIsNeedLocationDescribe(true);// 设置是否需要地址描述
            option.setNeedDeviceDirect(false);// 设置是否需要设备方向结果
            option.setLocationNotify(false);// 设置是否当卫星定位有效时输出GPS结果
            option.setIgnoreKillProcess(true);// 设置是否在stop的时候不杀死定位SDK进程
            option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
            option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
            option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息

            option.setOpenGps(true);// 设置是否开启Gps定位
            option.setIsNeedAltitude(false);// 设置定位时是否需要海拔信息

        }

        return option;
    }

    public interface LocationCallback {
        void onLocated(LocationInfo info);
    }

    /**
     * Filled from a BDLocation in the listener; string fields default to empty, and longitude and
     * latitude to 0 when not set.
     */
    public static class LocationInfo {
        double longitude;
        double latitude;
        String city = "";
        String province = "";
        String district = "";
        String address = "";

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
