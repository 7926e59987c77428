/*
 * Binds seek-viewer records to list rows and opens the matching seller detail when a row is
 * tapped. ViewerAdapter supplies ViewerHolder for every view type. The holder caches four views
 * from seek_item_viewer, and in setData it fills them from a SeekViewer and installs a new click
 * listener. partnerId decides both whether the company line is visible and which id and type flag
 * go to openSellerDetail.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.viewers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekViewer;
import com.lorrenix.bentley.util.StringUtils;

public class ViewerAdapter extends PullRecyclerAdapter<SeekViewer> {

    public ViewerAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored; every row uses the same holder and layout.
     */
    @Override public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewerHolder(parent, R.layout.seek_item_viewer);
    }

    static class ViewerHolder extends BaseViewHolder<SeekViewer> {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView corpView;
        private void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            corpView = (TextView) view.findViewById(R.id.tv_crop);
        }

        public ViewerHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            bindViews(itemView);
        }

        @Override public void setData(SeekViewer seekViewer) {
            // The avatar is loaded only when portraitImg is not blank.
            if (StringUtils.isNotBlank(seekViewer.portraitImg)) {
                ImageLoader2.load(getContext(), seekViewer.portraitImg, avatarView);
            }
            nameView.setText(seekViewer.userName);
            timeView.setText(seekViewer.actionTime);
            corpView.setText(SessionHelper.maskPhone(seekViewer.corpName));

            // A partnerId of zero or below hides the company line: for example, 0 gives GONE and
            // 15 gives VISIBLE. Both branches set the visibility, so a recycled row never keeps
            // the previous row's setting.
            if (seekViewer.partnerId <= 0) {
                corpView.setVisibility(View.GONE);
            } else {
                corpView.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind and captures this row's seekViewer, so a
            // recycled view opens the record it currently shows.
            itemView.setOnClickListener(view -> {
                // A true result from openLoginIfVisitor stops the click before tracking and
                // navigation.
                if (SessionHelper.openLoginIfVisitor(getContext())) {
                    return;
                }

                // The cast requires the holder's context to be an Activity.
                AnalyticsHelper.sendPageEvent((Activity) getContext(), "seek_car_detail_watchers_click");
                EventTracker.trackEvent("SeekDetail_WhoSee_click");
                try {
                    // A zero or negative partnerId sends type 0 with userId; otherwise type 1 is
                    // sent with partnerId. The company name is passed in both cases.
                    if (seekViewer.partnerId <= 0) {
                        ModuleLocator.getSourceModule().openSellerDetail(getContext(), 0, seekViewer.userId, seekViewer.corpName);
                    } else {
                        ModuleLocator.getSourceModule().openSellerDetail(getContext(), 1, seekViewer.partnerId, seekViewer.corpName);
                    }
                } catch (ModuleNotAssembledException e) {
                    ToastUtils.show(e.getModuleNoExistStr());
                }
            });
        }
    }
}
