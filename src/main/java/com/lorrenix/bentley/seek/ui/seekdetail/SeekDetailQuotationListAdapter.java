/*
 * Recycler adapter listing the quotes on an inquiry. Each row shows the quoter's avatar, name,
 * location, validity and price, with the braced parts of the price highlighted. A tap sends
 * visitors to login. Otherwise it opens a profile: a non-(-1) partnerId opens seller detail type 1
 * with the company name. Failing that, a non-(-1) userId opens type 0 with the real name.
 * Otherwise OuterDetailActivity opens with name and mobile. If the source module is not assembled,
 * its exception message is shown instead.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekQuote;
import com.lorrenix.bentley.seek.ui.seekdetail.viewers.OuterDetailActivity;

public class SeekDetailQuotationListAdapter extends PullRecyclerAdapter<SeekQuote> {

    /**
     * 询价详情
     */
    protected SeekDetail seekDetail;

    public SeekDetailQuotationListAdapter(Context context, SeekDetail detail) {
        super(context);
        this.seekDetail = detail;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return new ViewHolder(parent, R.layout.seek_item_seek_detail_quotation_list);
    }

    public static class ViewHolder extends BaseViewHolder<SeekQuote> {

        ImageView avatarView;
        TextView nameText;
        TextView priceText;
        TextView locationText;
        TextView validDateText;

        private void bindViews(View rootView) {
            avatarView = (ImageView) rootView.findViewById(R.id.seek_item_qutation_avatar);
            nameText = (TextView) rootView.findViewById(R.id.seek_item_qutation_name);
            priceText = (TextView) rootView.findViewById(R.id.seek_item_qutation_price);
            locationText = (TextView) rootView.findViewById(R.id.seek_item_qutation_car_location);
            validDateText = (TextView) rootView.findViewById(R.id.seek_item_qutation_valid_date);
        }

        public ViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);

            // Views are looked up once per holder and reused on every bind.
            bindViews(itemView);
        }

        @Override
        public void setData(SeekQuote data) {
            // A null quote leaves the row's views untouched.
            if (data != null) {
                ImageLoader2.load(getContext(), data.portraitImgs, avatarView);
                nameText.setText(data.realName);
                locationText.setText(data.carSourceLocation);
                validDateText.setText(data.isValidDesc);

                // Colours are set on every bind, so recycled rows start with the same colours
                // whatever the previous item did.
                nameText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_373737));
                locationText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_373737));
                validDateText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_373737));
                priceText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_373737));
                // The price text is passed with the orange colour, which
                // ColorSpanUtils.highlightBraced applies to its braced parts.
                priceText.setText(ColorSpanUtils.highlightBraced(data.quotePriceStr,
                        ActivityCompat.getColor(getContext(), R.color.orange_FF8903)));

                // 询报价点击 跳转
                itemView.setOnClickListener(v -> {
                    // Nothing more happens when openLoginIfVisitor returns true.
                    if (!SessionHelper.openLoginIfVisitor(getContext())) {
                        EventTracker.trackEvent("SeekDetail_WhoQuote_click");
                        // -1 marks a quote with no partner, and the userId check then decides
                        // between an in-app seller page and the outside-merchant page.
                        if (data.partnerId == -1) {
                            if (data.userId == -1) {
                                Intent ii = new Intent(getContext(), OuterDetailActivity.class);
                                ii.putExtra("merchant_name", data.realName);
                                ii.putExtra("merchant_mobile", data.mobile);
                                getContext().startActivity(ii);
                            } else {
                                try {
                                    ModuleLocator.getSourceModule().openSellerDetail(getContext(), 0, data.userId, data.realName);
                                } catch (ModuleNotAssembledException e) {
                                    // The tap ends here, after printing the trace and showing the
                                    // exception message.
                                    e.printStackTrace();
                                    ToastUtils.show(e.getMessage());
                                }
                            }
                        } else {
                            try {
                                ModuleLocator.getSourceModule().openSellerDetail(getContext(), 1, data.partnerId, data.userCorpName);
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                                ToastUtils.show(e.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }
}
