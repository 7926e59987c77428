/*
 * Drives the list of the user's own car listings, either the on-sale tab or the taken-down tab,
 * chosen by onSale. Each bind first fills the card through CarHolder.setData, then wires the
 * buttons for taking down or re-listing, changing price, publishing a similar car and extending.
 * Each tap is tracked per tab and, except taking down, is gated by blockedByAuth. In check mode
 * the buttons are hidden and taps toggle the row's car id in selectedCarIds, which selectAll,
 * clear and the check listener all share. Row actions that change server state are handed to
 * OnItemActionListener rather than done here.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.source.SourceDetailActivity;
import com.lorrenix.bentley.source.activity.source.SourcePublishActivity;
import com.lorrenix.bentley.source.dialog.QuotePriceDialog;
import com.lorrenix.bentley.source.util.CarTextBuilder;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MySourceAdapter extends PullRecyclerAdapter<CarSku> {

    /**
     * When true, rows show a check mark and act as selection toggles instead of opening the detail
     * page.
     */
    private boolean checkMode = false;

    /**
     * Picks the tab: true gives the take-down label, a visible extend button and the
     * remaining-days time; false gives the re-list label and the last-modified time.
     */
    private boolean onSale = true;

    /**
     * Read by blockedByAuth on every button tap and row tap, so a change takes effect at once
     * without a rebind.
     */
    private boolean needAuth = false;

    private OnItemActionListener itemActionListener;

    /**
     * Car ids of the selected rows; each bind uses it to restore a recycled row's selected state.
     */
    private List<Long> selectedCarIds = new ArrayList<>();

    private OnCheckChangeListener checkChangeListener;

    public MySourceAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds every row because the check mark and the button areas are shown or hidden only at
     * bind time.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller change the
     * selection too.
     */
    public List<Long> getSelectedCarIds() {
        return selectedCarIds;
    }

    /**
     * Does not refresh the list, so rows already bound keep the old tab's labels and colours until
     * the caller rebinds them.
     */
    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public boolean isOnSale() {
        return onSale;
    }

    /**
     * Drops the selection first so ids of removed items cannot keep counting toward the
     * all-selected check.
     */
    @Override
    public void clear() {
        selectedCarIds.clear();
        super.clear();
    }

    /**
     * Clearing before filling keeps each id once even when every row was already selected; the
     * full rebind then syncs every row's selected state.
     */
    public void selectAll(boolean selectAll) {
        if(selectAll) {
            selectedCarIds.clear();
            for(int i=0; i < getDataSize(); i++) {
                selectedCarIds.add(getItem(i).carId);
            }
        } else {
            selectedCarIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarHolder(parent, R.layout.source_item_my_source);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The base binding runs first; everything after it depends on adapter state as well as on
        // the item.
        super.OnBindViewHolder(holder, position);

        // Captured per bind, so the callbacks below use the position this row had when it was last
        // bound.
        final int currentPosition = position;
        CarSku item = getItem(position);

        CarHolder itemViewHolder = (CarHolder) holder;

        // One button serves both tabs: on sale it takes the car down, off sale it puts it back up.
        if (onSale) {
            itemViewHolder.removeButton.setText("下架");
            itemViewHolder.removeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_373737));
            itemViewHolder.removeButton.setBackgroundResource(R.drawable.btn_bg_stroke_62_solid_ff);
        } else {
            itemViewHolder.removeButton.setText("上架");
            itemViewHolder.removeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            itemViewHolder.removeButton.setBackgroundResource(R.drawable.btn_bg_solid_ff9e00);
        }

        itemViewHolder.removeButton.setOnClickListener(v -> {
            // 进行上下架操作
            if (onSale) {
                EventTracker.trackEventWithContent("lorrenix_sourcesale_list_block_click", "remove");
            } else {
                EventTracker.trackEventWithContent("lorrenix_sourceremove_list_block_click", "remove");
            }
            // Taking a car down is allowed without authentication; re-listing needs it, and a
            // blocked tap shows the prompt instead. The listener does the actual work.
            if (onSale || !blockedByAuth()) {
                if (itemActionListener != null) {
                    itemActionListener.onRemove(item, currentPosition);
                }
            }
        });

        itemViewHolder.changePriceButton.setOnClickListener(v -> {
            // 进行改价操作
            if (onSale) {
                EventTracker.trackEventWithContent("lorrenix_sourcesale_list_block_click", "alterprice");
            } else {
                EventTracker.trackEventWithContent("lorrenix_sourceremove_list_block_click", "alterprice");
            }
            // Checks run in order: authentication, then an active event, then event approval; only
            // a car passing all three opens the price dialog.
            if (!blockedByAuth()) {
                if (item.isInAty()) {
                    ToastUtils.show("活动进行中，不能进行改价。");
                } else if (item.isWaiting()) {
                    ToastUtils.show("已通过活动审核，暂时不能修改。");
                } else {
                    // On confirm the new price and adjust value are written into the list item
                    // itself and only this row is rebound, so the card shows them without a
                    // reload.
                    QuotePriceDialog dialog = new QuotePriceDialog(getContext(), item, (adjustVal, price, text) -> {
                        // 改价完成
                        if (item.priceAdjustWay != null && item.priceAdjustWay.intValue() != 1) {
                            item.price = price;
                        }
                        item.price = price;
                        item.priceAdjustVal = adjustVal;
                        notifyItemChanged(currentPosition);
                    });
                    dialog.show();
                }
            }
        });

        itemViewHolder.publishButton.setOnClickListener(v -> {
            // 一键发布相似
            if (onSale) {
                EventTracker.trackEventWithContent("lorrenix_sourcesale_list_block_click", "publishsame");
            } else {
                EventTracker.trackEventWithContent("lorrenix_sourceremove_list_block_click", "publishsame");
            }
            if (!blockedByAuth()) {
                // A Gson round trip builds a separate object, so edits made in the publish screen
                // leave the listed item untouched.
                CarSku copy = new Gson().fromJson(new Gson().toJson(item), CarSku.class);
                copy.carId = null; // 清除ID, 以新发布的形式重新发布一辆.
                getContext().startActivity(SourcePublishActivity.buildPublishIntent(getContext(), copy));
            }
        });

        // 延期操作
        if (onSale) {
            // Extending applies only to cars on sale, so the button is hidden in the other tab.
            itemViewHolder.delayButton.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.delayButton.setVisibility(View.GONE);
        }

        itemViewHolder.delayButton.setOnClickListener(v -> {
            // Only the on-sale event is tracked, because the button is hidden off sale.
            EventTracker.trackEventWithContent("lorrenix_sourcesale_list_block_click", "delay");
            if (!blockedByAuth()) {
                if (itemActionListener != null) {
                    itemActionListener.onDelay(item);
                }
            }
        });

        // 时间显示
        String timeStr = onSale ? item.surplusDays : item.modify;
        // 是否快过期
        boolean isOutOfDate = item.isSkuDownOutOfDate();
        // 是否即将下架
        boolean isExpiring = false;
        // Only the exact text 12小时 counts as about to expire; any other remaining-days text is
        // shown as is. Off sale the modified time is shown and is never flagged.
        if (onSale && !TextUtils.isEmpty(item.surplusDays)) {
            if ("12小时".equals(item.surplusDays)) {
                isExpiring = true;
                timeStr = "即将下架，请延期";
            }
        }

        itemViewHolder.timeView.setText(timeStr);

        // 颜色
        int textColorId = R.color.black_373737;
        int btnBgColorId = R.drawable.btn_bg_stroke_62_solid_ff;
        // Example: on sale with 12小时 gives red text and a red-outlined extend button; off sale
        // gives grey text; on sale otherwise gives dark text. The outline stays the default one
        // unless the car is expiring.
        if (isExpiring) {
            // 即将过期
            textColorId = R.color.red_FF5F49;
            btnBgColorId = R.drawable.btn_bg_stroke_ff5f49_solid_ff;
        } else {
            if (!onSale) {
                textColorId = R.color.grey_B6B7B8;
            }
            btnBgColorId = R.drawable.btn_bg_stroke_62_solid_ff;
        }

        itemViewHolder.timeView.setTextColor(ContextCompat.getColor(getContext(), textColorId));
        itemViewHolder.delayButton.setTextColor(ContextCompat.getColor(getContext(), textColorId));
        itemViewHolder.delayButton.setBackground(ContextCompat.getDrawable(getContext(), btnBgColorId));

        itemViewHolder.outOfDateView.setVisibility(isOutOfDate ? View.VISIBLE : View.GONE);

        // Check mode hides both button areas so a tap on the row only toggles selection.
        if (checkMode) {
            itemViewHolder.checkView.setVisibility(View.VISIBLE);
            itemViewHolder.buttonAreaView.setVisibility(View.GONE);
            itemViewHolder.lineButtonAreaView.setVisibility(View.GONE);
            // Toggles from the view's selected flag, which each bind restores from selectedCarIds
            // below. Example: with 3 rows and all 3 ids selected the listener gets true;
            // unselecting one then gives false.
            itemViewHolder.itemView.setOnClickListener(v -> {
                if (v.isSelected()) {
                    v.setSelected(false);
                    // carId is a Long object, so this removes the matching id, not the entry at an
                    // index.
                    selectedCarIds.remove(item.carId);
                } else {
                    v.setSelected(true);
                    selectedCarIds.add(item.carId);
                }
                if (checkChangeListener != null) {
                    if (selectedCarIds.size() == getDataSize()) {
                        checkChangeListener.onCheckChanged(true);
                    } else {
                        checkChangeListener.onCheckChanged(false);
                    }
                }
            });
            // Recycled holders carry the previous row's selected flag, so it is reset from the
            // list on every bind.
            if (selectedCarIds.contains(item.carId)) {
                itemViewHolder.itemView.setSelected(true);
            } else {
                itemViewHolder.itemView.setSelected(false);
            }
        } else {
            itemViewHolder.checkView.setVisibility(View.GONE);
            itemViewHolder.buttonAreaView.setVisibility(View.VISIBLE);
            itemViewHolder.lineButtonAreaView.setVisibility(View.VISIBLE);
            // Outside check mode a row tap opens the car's detail page, unless authentication
            // blocks it.
            itemViewHolder.itemView.setOnClickListener(v -> {
                if (!blockedByAuth()) {
                    SourceDetailActivity.launch(getContext(), item.carId);
                }
            });
        }

    }

    // 未认证时弹出认证提示，返回是否需要拦截操作
    private boolean blockedByAuth() {
        if (needAuth) {
            // The dialog only offers the way to authenticate; the caller still stops, because the
            // return value is fixed before the user answers.
            DialogUtils.showConfirm(getContext(), "认证提示", "您需要先通过企业认证，才能发布和修改车源。赶快认证吧！", "去认证", (dialog, which) -> {
                try {
                    ModuleLocator.getAuthModule().openAuth(getContext());
                } catch (ModuleNotAssembledException e) {
                    ToastUtils.show(e.getModuleNoExistStr());
                }
            }, "取消", null);
        }
        return needAuth;
    }


    /**
     * Receives taking down or re-listing, with the row position, and extending; the adapter
     * changes nothing itself for these.
     */
    public interface OnItemActionListener {
        void onRemove(CarSku carSku, int position);
        void onDelay(CarSku carSku);
    }

    /**
     * Called after each selection toggle, with true only when the selected count equals the number
     * of items.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checkedAll);
    }

    /**
     * Holds the views of one listing card and fills the parts that depend only on the listing
     * itself.
     */
    private static class CarHolder extends BaseViewHolder<CarSku> {

        /**
         * Field initializers run after the super constructor inflates the layout, so itemView is
         * ready for these lookups.
         */
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);

        TextView priceView = (TextView) itemView.findViewById(R.id.tv_price);
        // Standard, car_type
        TextView carTypeView = (TextView) itemView.findViewById(R.id.tv_car_type);

        TextView guidePriceView = (TextView) itemView.findViewById(R.id.tv_guide_price);

        // 颜色/车架号后4位/提车地/过户地区/城市
        TextView pvView = (TextView) itemView.findViewById(R.id.tv_pv);

        TextView configView = (TextView) itemView.findViewById(R.id.tv_config);

        TextView timeView = (TextView) itemView.findViewById(R.id.tv_time);

        // 快过期
        TextView outOfDateView = (TextView) itemView.findViewById(R.id.tv_out_of_date);

        ImageView checkView = (ImageView) itemView.findViewById(R.id.item_check);

        TextView removeButton = (TextView) itemView.findViewById(R.id.btn_remove);

        TextView publishButton = (TextView) itemView.findViewById(R.id.btn_publish_together);

        // 改价
        TextView changePriceButton = (TextView) itemView.findViewById(R.id.btn_change_price);

        TextView delayButton = (TextView) itemView.findViewById(R.id.btn_delay);

        // 活动
        View atyAreaView = itemView.findViewById(R.id.aty_area);

        View lineAtyAreaView = itemView.findViewById(R.id.line_aty_area);

        View buttonAreaView = itemView.findViewById(R.id.button_area);

        View lineButtonAreaView = itemView.findViewById(R.id.line_button_area);


        CarHolder(ViewGroup view, @LayoutRes int res) {
            super(view, res);
        }

        @Override
        public void setData(CarSku data) {
            super.setData(data);

            CarSku item = data;
            titleView.setText(item.title);

            // 价格
            String priceStr = item.price;
            // A missing price, or an adjust way that is null or 0, shows the negotiable label;
            // otherwise the number is shown bold and followed by the 万 unit.
            if (StringUtils.isEmpty(priceStr) || item.priceAdjustWay == null || item.priceAdjustWay == 0) {
                priceView.setText("电议");
            } else {
                String priceTextStr = StringUtils.formatAmount((StringUtils.stripWanSuffix(priceStr)));
                SpannableStringBuilder priceText = SpanUtils.from(priceTextStr).setBold().append("万").build();
                priceView.setText(priceText);
            }

            // 展示
            carTypeView.setText("");
            // Standard and type are appended with no separator between them.
            carTypeView.append(item.standard);
            carTypeView.append(item.carType);

            guidePriceView.setText(CarTextBuilder.buildPriceText(item));


            List<String> row2 = new ArrayList<>();
            // 颜色
            if (StringUtils.isNotBlank(item.outerColorName) || StringUtils.isNotBlank(item.innerColorName)) {
                StringBuilder colorName = new StringBuilder();
                colorName.append(item.outerColorName == null ? "" : item.outerColorName).
                        append((!StringUtils.isNotBlank(item.outerColorName)
                                || !StringUtils.isNotBlank(item.innerColorName)) ? "" : " / ")
                        .append(item.innerColorName == null ? "" : item.innerColorName);
                row2.add(colorName.toString());
            }

            // 车架号(显示后四位)
            String frameNo = item.frameNo;
            if (StringUtils.isNotBlank(frameNo)) {
                // Keeps the last four characters, and a shorter number is kept whole. Example:
                // length 9 gives start 5, length 3 gives start 0.
                int start = frameNo.length() - 4 < 0 ? 0 : frameNo.length() - 4;
                row2.add(getContext().getString(R.string.source_frameNo, frameNo.substring(start)));
            }

            // 提车地
            if (item.carArea != null && item.carArea == -1 && StringUtils.isNotBlank(item.customArea)) {
                row2.add(getContext().getString(R.string.source_area, item.customArea));
            } else if (item.carArea != null && item.carArea != -1 && StringUtils.isNotBlank(item.carAreaName)) {
                row2.add(getContext().getString(R.string.source_area, item.carAreaName));
            }

            // 过户地区
            if (item.formalityId != null && item.formalityId == -1 && StringUtils.isNotBlank(item.customFormality)) {
                row2.add(item.customFormality);
            } else if (item.formalityId != null && item.formalityId != -1 && StringUtils.isNotBlank(item.formalityName)) {
                row2.add(item.formalityName);
            }

            // 城市
            if (StringUtils.isNotBlank(item.sendCity)) {
                // Two parts show the first one and four parts show the second. Any other count
                // adds no city part.
                String[] sendCityArr = item.sendCity.split(";");
                if (sendCityArr.length == 2) {
                    row2.add(getContext().getString(R.string.source_city, sendCityArr[0]));
                } else if (sendCityArr.length == 4) {
                    row2.add(getContext().getString(R.string.source_city, sendCityArr[1]));
                }
            }
            // Example: three parts give a  |  b  |  c; with no parts the whole line is hidden.
            if (row2.size() == 0) {
                pvView.setVisibility(View.GONE);
            } else {
                pvView.setVisibility(View.VISIBLE);
                pvView.setText("");
                for (int i = 0; i < row2.size(); i++) {
                    pvView.append(i == 0 ? "" : "  |  ");
                    pvView.append(row2.get(i));
                }
            }


            // 配置
            if (StringUtils.isNotBlank(item.customName)) {
                configView.setVisibility(View.VISIBLE);
                configView.setText(item.customName);
            } else {
                configView.setVisibility(View.GONE);
            }

            // 参与活动
            if (item.isInAty()) {
                atyAreaView.setVisibility(View.VISIBLE);
                lineAtyAreaView.setVisibility(View.VISIBLE);
            } else {
                atyAreaView.setVisibility(View.GONE);
                lineAtyAreaView.setVisibility(View.GONE);
            }
        }
    }


}
