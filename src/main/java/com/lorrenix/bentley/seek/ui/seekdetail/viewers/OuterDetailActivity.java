/*
 * Shows a reduced seller card for a merchant described only by the intent extras "merchant_name"
 * and "merchant_mobile". initData looks up the views and binds clicks, then hides the auth icon,
 * address and car-count rows. It also gives the resource view a fixed label and loads the avatar
 * with a placeholder. Clicks go to onViewClick: the contact view dials the mobile number, and the
 * resource view shows a toast.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.viewers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.util.StringUtils;

public class OuterDetailActivity extends AbsActivity {
    @Override protected int getLayoutId() {
        return R.layout.seek_activity_seller_person_detail_title;
    }

    ImageView avatarView;
    TextView nameView;
    ImageView authIconView;
    TextView addressView;
    TextView carNumView;
    TextView resourceView;
    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        authIconView = (ImageView) findViewById(R.id.auth_icon);
        addressView = (TextView) findViewById(R.id.address);
        carNumView = (TextView) findViewById(R.id.car_num);
        resourceView = (TextView) findViewById(R.id.resource);
    }
    private void bindClickListeners() {
        findViewById(R.id.contact).setOnClickListener(this::onViewClick);
        findViewById(R.id.resource).setOnClickListener(this::onViewClick);
    }

    /**
     * findViews and bindClickListeners run before the remaining set-up because every later step
     * dereferences the fields that findViews fills.
     */
    @Override protected void initData(Bundle bundle) {
        super.initData(bundle);
        findViews();
        bindClickListeners();

        setTitleAndLeftButton("", view -> finish());
        authIconView.setVisibility(View.GONE);
        addressView.setVisibility(View.GONE);
        carNumView.setVisibility(View.GONE);
        resourceView.setText("查看名片");

        // A blank or missing name leaves the name view with whatever text the layout gives it.
        if (StringUtils.isNotBlank(getIntent().getStringExtra("merchant_name"))) {
            nameView.setText(getIntent().getStringExtra("merchant_name"));
        }

        ImageLoader2.loadWithPlaceholder(this, "", R.drawable.icon_sale_empty, avatarView);
    }

    /**
     * A single handler serves both views bound in bindClickListeners and tells them apart by id. A
     * blank or absent mobile number makes the contact click do nothing.
     */
    void onViewClick(View view) {
        if (view.getId() == R.id.contact) {
            String mobile = getIntent().getStringExtra("merchant_mobile");
            if (StringUtils.isNotBlank(mobile)) {
                PhoneUtils.dial(this, mobile);
            }
        } else if (view.getId() == R.id.resource) {
            ToastUtils.show("该用户还未上传名片");
        }
    }
}
