/*
 * Application entry point. A static block installs the default refresh header and footer for every
 * SmartRefreshLayout before any layout is built. onCreate publishes this Application through
 * AppContext and then runs AppInitializer. onTerminate stops the location service if one exists.
 */
package com.lorrenix.bentley;

import android.app.Application;
import android.content.Context;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.LocationService;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public class BentleyApp extends Application {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Tints the layout with the app's primary color and white before the Material
                // header is created for it.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede initApp, which reads the Application from AppContext on its first line.
        AppContext.setApplication(this);
        AppInitializer.initApp();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 退出时停止定位服务
        if (LocationService.getInstance() != null) {
            // The null check covers launches where the service was never created; Android only
            // calls onTerminate on emulators, so this stop is not reached on real devices.
            LocationService.getInstance().stop();
        }
    }
}
