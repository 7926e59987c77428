/*
 * Renders the configuration card for a ConfigDisplayItem: a title that opens the full
 * configuration screen when a config count exists, a table of name/value rows, and cover photo
 * tiles for picture types 2 to 5 that open SkuPicActivity. bindViewHolder drives the card.
 * bindCoverPhoto sets one tile's image, caption and enabled state. openPicDetail sends an
 * analytics page event before starting the picture screen. The title and the config rows are
 * rebuilt from the item on each bind, and every click lambda captures the item and reads its carId
 * when tapped.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuConfigActivity;
import com.lorrenix.bentley.source.activity.sku.SkuPicActivity;
import com.lorrenix.bentley.source.data.domain.ConfigItem;
import com.lorrenix.bentley.source.data.domain.CarPicture;
import com.lorrenix.bentley.source.data.domain.sku.ConfigDisplayItem;
import com.lorrenix.bentley.source.view.ConfigTableRow;
import com.lorrenix.bentley.source.view.CoverPhotoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuConfigDelegate extends ActivityDelegate {

    SkuConfigDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        Marker marker = items.get(position);
        return marker instanceof ConfigDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ConfigViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {
        // Declared final so the click lambdas below can capture it and read item.carId when the
        // user taps.
        final ConfigDisplayItem item = (ConfigDisplayItem) items.get(position);
        ConfigViewHolder holder = (ConfigViewHolder) _holder;

        // style title
        if (item.configNum > 0) {
            // With configNum > 0 the title shows the count, e.g. configNum 36 formats "36" into
            // source_sku_detail_config_num, and gains a right-arrow drawable next to the left
            // header shape.
            holder.titleText.setText(getContext().getString(R.string.source_sku_detail_config_num, String.valueOf(item.configNum)));
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.shape_header_left,
                    0,
                    R.drawable.icon_right_arrow,
                    0
            );
            // A tap logs one tracker event and one page event, then opens DetailSkuConfigActivity
            // for item.carId.
            holder.titleText.setOnClickListener(v -> {
                // 埋点
                EventTracker.trackEvent("sourcedetail_Configuration_click");
                sendPageEvent("search_cardetail_consult_config_click");
                getContext().startActivity(DetailSkuConfigActivity.createIntent(getContext(), item.carId));
            });
        } else {
            holder.titleText.setText(getContext().getString(R.string.source_sku_detail_config));
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.shape_header_left,
                    0,
                    0,
                    0
            );
            // Clearing the listener matters because holders are recycled: a row that once showed a
            // count would otherwise keep opening the config screen.
            holder.titleText.setOnClickListener(null);
        }

        // hasConfigList decides visibility; item.configList is only iterated in the else branch.
        if (!item.hasConfigList()) {
            holder.configLayout.setVisibility(View.GONE);
        } else {
            holder.configLayout.setVisibility(View.VISIBLE);
            // Rows are created fresh on every bind, so old rows must be removed first or a
            // recycled holder would stack rows from earlier items.
            holder.configLayout.removeAllViews();
            for (ConfigItem configItem : item.configList) {
                ConfigTableRow row = new ConfigTableRow(getContext());
                row.setConfig(configItem.configName, configItem.configValue);
                holder.configLayout.addView(row);
            }
        }

        // The picture area is shown only when hasFourPictures is true; each picture then fills the
        // tile that matches its pictureType.
        if (!item.hasFourPictures()) {
            holder.picLayout.setVisibility(View.GONE);
        } else {
            holder.picLayout.setVisibility(View.VISIBLE);

            for (CarPicture picture : item.modelPictures) {
                // pictureType 2, 3, 4 and 5 map to the wgPhoto, zkPhoto, cxPhoto and otherPhoto
                // tiles, and any other type is ignored; two pictures of the same type write the
                // same tile, so the later one wins.
                switch (picture.pictureType) {
                    case 2:
                        // The caption is formatted from pictureNum, e.g. pictureNum 12 puts "12"
                        // into source_sku_detail_pic_appearance.
                        bindCoverPhoto(
                                holder.wgPhoto,
                                picture,
                                getContext().getString(
                                        R.string.source_sku_detail_pic_appearance,
                                        String.valueOf(picture.pictureNum)
                                )
                        );
                        holder.wgPhoto.setOnClickListener(v -> {
                            // The literal name goes only into the analytics property, while the
                            // numeric type selects what SkuPicActivity opens; both must stay
                            // paired with this case value.
                            openPicDetail("外观", 2, item.carId);
                        });
                        break;
                    case 3:
                        bindCoverPhoto(
                                holder.zkPhoto,
                                picture,
                                getContext().getString(
                                        R.string.source_sku_detail_pic_controller,
                                        String.valueOf(picture.pictureNum)
                                )
                        );
                        holder.zkPhoto.setOnClickListener(v -> {
                            openPicDetail("中控", 3, item.carId);
                        });
                        break;
                    case 4:
                        bindCoverPhoto(
                                holder.cxPhoto,
                                picture,
                                getContext().getString(
                                        R.string.source_sku_detail_pic_carriage,
                                        String.valueOf(picture.pictureNum)
                                )
                        );
                        holder.cxPhoto.setOnClickListener(v -> {
                            openPicDetail("车厢", 4, item.carId);
                        });
                        break;
                    case 5:
                        bindCoverPhoto(
                                holder.otherPhoto,
                                picture,
                                getContext().getString(
                                        R.string.source_sku_detail_pic_details,
                                        String.valueOf(picture.pictureNum)
                                )
                        );
                        holder.otherPhoto.setOnClickListener(v -> {
                            openPicDetail("细节", 5, item.carId);
                        });
                        break;
                }
            }

        }
    }

    /**
     * Sends the page event with a single "name" property, then starts SkuPicActivity for the car
     * and picture type. The cast requires getContext() to be an Activity at runtime.
     */
    private void openPicDetail(String name, int picType, Long carId) {
        Map<String, String> properties = new HashMap<>();
        properties.put("name", name);
        AnalyticsHelper.sendPageEventWithProperties((Activity) getContext(), "search_cardetail_consult_pic_click", properties);
        getContext().startActivity(
                SkuPicActivity.newIntent(
                        getContext(),
                        carId,
                        picType
                )
        );
    }

    /**
     * The cover image is set whatever the count. A tile with pictureNum 0 or less still shows its
     * caption, but switches to the empty look and is disabled, while a positive count clears the
     * empty look and enables it.
     */
    private void bindCoverPhoto(CoverPhotoView photoView, CarPicture picture, String content) {
        photoView.setCoverBg(picture.pictureUrl);

        if (picture.pictureNum > 0) {
            photoView.setContent(content);
            photoView.showEmpty(false);
            photoView.setEnabled(true);
        } else {
            photoView.setContent(content);
            photoView.showEmpty(true);
            photoView.setEnabled(false);
        }
    }

    /**
     * Holds the title, the config row container, the picture area and the four photo tiles, looked
     * up once from source_delegate_sku_config.
     */
    private static class ConfigViewHolder extends BaseViewHolder {

        TextView titleText;
        LinearLayout configLayout;
        LinearLayout picLayout;
        CoverPhotoView wgPhoto;
        CoverPhotoView zkPhoto;
        CoverPhotoView cxPhoto;
        CoverPhotoView otherPhoto;

        ConfigViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_config);

            titleText = itemView.findViewById(R.id.tv_title);
            configLayout = itemView.findViewById(R.id.layout_config);
            picLayout = itemView.findViewById(R.id.layout_pic);
            wgPhoto = itemView.findViewById(R.id.photo_wg);
            zkPhoto = itemView.findViewById(R.id.photo_zk);
            cxPhoto = itemView.findViewById(R.id.photo_cx);
            otherPhoto = itemView.findViewById(R.id.photo_other);
        }
    }



}
