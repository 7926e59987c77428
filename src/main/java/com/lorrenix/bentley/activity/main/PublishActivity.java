/*
 * Shows the publish screen: a two-column grid of publish modules fetched from the account API,
 * plus a notice overlay. The overlay opens on every create, btm_notice reopens it, rightButton
 * hides it and leftButton dials a service line. A Count event on the RxBus only stores a module
 * type. On the next onResume, a type of 0 or 1 opens the matching module screen through
 * ModuleLocator and finishes this activity; any other value leaves the grid in place.
 */
package com.lorrenix.bentley.activity.main;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.adapter.PublishModuleAdapter;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.loading.LoadingView;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

public class PublishActivity extends BaseFragmentActivity {

    private RecyclerView moduleList;
    private LoadingView progressView;
    private PublishModuleAdapter moduleAdapter;
    private View leftButton;
    private View rightButton;
    private TextView noticeText;
    private FrameLayout noticeLayout;
    // -1 until a Count event selects the module to open
    private int moduleType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        progressView = (LoadingView) findViewById(R.id.view_progress);
        moduleList = (RecyclerView) findViewById(R.id.recycler_module);
        moduleList.setLayoutManager(new GridLayoutManager(this, 2));
        moduleAdapter = new PublishModuleAdapter(this);
        moduleList.setAdapter(moduleAdapter);
        noticeLayout = (FrameLayout) findViewById(R.id.layout_notice);
        noticeText = (TextView) findViewById(R.id.tx_notice);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        	findViewById(R.id.btm_notice).setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			setNoticeVisible(true);
        		}
        	});
        	// Html.fromHtml turns the br tags into line breaks and the font and b tags into a
        	// coloured bold span inside the notice text.
        	noticeText.setText(Html.fromHtml("尊贵的用户：<br>" +
        			"\t\t\t\t\t星途自2021年9月1日起升级为小程序交易平台。" +
        			"        自此数以千计有采购需求的经销商会员将移步至星途小程序完成线上采购！如您有在售现车，请尽早联系" +
        			"                <font color='#FC7A3E'><b>400-0123-456</b></font>" +
        			"        加入星途分销通商家行列，享受低于市场价的资金、定制仓储、线上分销等一系列专属VIP服务。本版块将于9月30日下线，特此通知。"));
        // The notice starts visible on every create, before the module request goes out.
        setNoticeVisible(true);
        loadModules();
        // Only the type is stored here; the switch in onResume acts on it, so an event takes
        // effect at the next resume rather than at once.
        addSubscription(RxBus.getInstance().toObservable(Count.class).subscribe(count -> {
            Log.i("xyz", count.getCount() + "");
            moduleType = count.getCount();
        }));
        leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PhoneUtils starts a dial of the service line from this activity.
				PhoneUtils.dial(PublishActivity.this, "4000123456");
			}
		});
        rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNoticeVisible(false);
			}
		});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page event is tracked on every resume, including one that is about to forward to a
        // module and finish.
        EventTracker.trackEvent("page_Pubilsh");
        try {
            // With moduleType still -1, or any value other than 0 or 1, nothing happens and the
            // activity stays open.
            switch (moduleType) {
                case 0:
                    ModuleLocator.getSourceModule().openSourcePublish(this);
                    // finish follows the launch, so backing out of the module screen does not
                    // return here.
                    finish();
                    break;
                case 1:
                    ModuleLocator.getSeekModule().openPublishChooser(this);
                    finish();
                    break;
            }

        } catch (ModuleNotAssembledException e) {
        }
    }

    public void setNoticeVisible(boolean show) {
        noticeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress view shows and the grid hides until a response arrives. The received modules
     * are then appended to the adapter, and the grid replaces the progress view; ToastCallback is
     * the callback handed to RequestTransformer.
     */
    private void loadModules() {
        progressView.setVisibility(View.VISIBLE);
        moduleList.setVisibility(View.GONE);
        addSubscription(AccountServices.accountApi().getPublishModule(new DeviceParams())
                .compose(RequestTransformer.create(this, new ToastCallback()))
                .subscribe(response -> {
                    moduleAdapter.addItems(response.moduleList);
                    progressView.setVisibility(View.GONE);
                    moduleList.setVisibility(View.VISIBLE);
                }));
    }
}
