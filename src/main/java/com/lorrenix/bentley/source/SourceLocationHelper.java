/*
 * Keeps a logistics Address for each user and reads the quote-location display type from
 * LocalStorage. It also renders a location hint into a TextView for a display type, dials a number
 * while saving a transport clue, and maps a price string to a fee tier. The saved-location key
 * ends with the session user's mobile, so each account reads and writes its own entry.
 */
package com.lorrenix.bentley.source;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.io.Serializable;

public class SourceLocationHelper {

    public static void saveLogisticsLocation(Address address) {
        // The key is a fixed prefix plus SessionHolder.getUser().mMobile, so a user must be in
        // session. getLogisticsLocation builds the same key to read it back.
        LocalStorage.saveObject(address, "pref_logistics_location" + SessionHolder.getUser().mMobile);
    }

    public static Address getLogisticsLocation() {
        Serializable address = LocalStorage.loadObject("pref_logistics_location" + SessionHolder.getUser().mMobile);
        if (address != null) {
            return (Address) address;
        }
        return null;
    }

    public static int getQuoteLocationShowType() {
        // Defaults to 3 when nothing is stored. That matches the fallback type used by
        // showLocationText.
        return LocalStorage.getInt("quote_location_show_type", 3);
    }

    public static void showLocationText(Context context, int type, String text, TextView textView, String prefix) {
        String whereShow = "在" + prefix + "中显示为：";
        String showCont;
        // Any type outside 1 to 3 is treated as 3.
        if (type != 3 && type != 2 && type != 1) {
            type = 3;
        }
        if (TextUtils.isEmpty(text)) {
            if (type == 3) {
                textView.setText("不想在App直接暴露车辆所在城市？");
            } else if (type == 2) {
                textView.setText("在" + prefix + "中按“省份”显示");
            } else {
                textView.setText("在" + prefix + "中按“区域”显示");
            }
        } else {
            if (type == 3) {
                textView.setText("不想在App直接暴露车辆所在城市？");
                return;
            }

            // The text is split on single spaces and only the first token is used. Type 2 shows it
            // as the province. Type 1 passes it to CityAreaUtils.getAreaByCity to get an area
            // name.
            String[] strs = text.split(" ");
            if (type == 2) {
                if (!TextUtils.isEmpty(strs[0])) {
                    showCont = strs[0];
                } else {
                    showCont = "";
                }
            } else if (type == 1) {
                showCont = com.lorrenix.bentley.source.util.CityAreaUtils.getAreaByCity(context, strs[0]);

            } else {
                showCont = "";
            }
            String fullRegion = whereShow + showCont;
            SpannableString spanStr = new SpannableString(fullRegion);
            ForegroundColorSpan span = new ForegroundColorSpan(0xff000000);
            // The span covers only the trailing showCont. It starts at fullRegion.length() minus
            // showCont.length(), so the prefix text keeps its default colour.
            spanStr.setSpan(span, fullRegion.length() - showCont.length(), fullRegion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
        }
    }

    public static void dialAndSaveClue(Activity activity, String phone, EstimateRequest estimateRequest) {
        PhoneUtils.dial(activity, phone);
        // Dialling always happens. The clue is saved only when a request is given and the activity
        // is a BaseFragmentActivity, which then owns the subscription. The response is ignored.
        if ((estimateRequest != null) && (activity instanceof BaseFragmentActivity)) {
            Subscription subscribe = CarApiProvider.getCarApi().saveTransportClue(estimateRequest)
                    .compose(RequestTransformer.transform(activity, new EmptyCallback()))
                    .subscribe(addTraceStatus -> {

                    });
            ((BaseFragmentActivity) activity).addSubscription(subscribe);
        }
    }

    public static long parsePriceToFee(String priceText) {
        // Empty or unparsable text gives a fee of 0. The NumberFormatException is caught and only
        // printed.
        priceText = StringUtils.stripWanSuffix(priceText);
        long fee = 0l;
        if (!TextUtils.isEmpty(priceText)) {
            try {
                Double price = Double.valueOf(priceText);
                fee = getFeeForPrice(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return fee;
    }

    /**
     * The tiers are: 0 or less gives 0, below 20 gives 1000, below 50 gives 2000, below 100 gives
     * 4000, and anything else gives 6000. For example, 35.0 gives 2000, and exactly 20.0 also
     * gives 2000.
     */
    public static long getFeeForPrice(Double price) {
        if (price <= 0) {
            return 0l;
        } else if (price < 20.0d) {
            return 1000l;
        } else if (price < 50.0d) {
            return 2000l;
        } else if (price < 100.0d) {
            return 4000l;
        }
        return 6000l;
    }
}
