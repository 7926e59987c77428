/*
 * Drives the default search list: a delegate adapter that holds brand rows, a banner section, a
 * hot-brand grid and a search history block, and also feeds a sticky letter header decoration. The
 * decoration asks getHeaderId for a group id per position, creates a header holder through
 * onCreateHeaderViewHolder, and binds it with onBindHeaderViewHolder; the last two route to the
 * helpers at the bottom. Only brand rows get a real letter header; every other item yields id -1
 * and a hidden header.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.BaseWeightDelegateAdapter;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.banner.BannerSectionAdapter;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class SearchDefaultAdapter extends BaseWeightDelegateAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter {

    //取某个位置的顶部吸附条的内容布局
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createLetterHeaderHolder(parent);
    }

    static class LetterHeaderHolder extends BaseViewHolder {
        TextView letterView;

        LetterHeaderHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_letter_header);
            letterView = (TextView) itemView.findViewById(R.id.letter);
        }
    }

    //取某个item在当前的位置需要吸附的id
    @Override
    public long getHeaderId(int position) {
        // The first character of the brand's letter widens to a long, so brands whose letter
        // starts with 'A' all get id 65 and share one header; mLetter must be non-empty or charAt
        // throws.
        if (getItems().get(position) instanceof SearchBrandAdapter.BrandItem) {
            return ((SearchBrandAdapter.BrandItem) getItems().get(position)).brand.mLetter.charAt(0);
        }
        return -1;
    }

    //对吸附条内容进行绑定
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindLetterHeader((LetterHeaderHolder) viewHolder, position);
    }

    public SearchDefaultAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void initDelegates(AdapterDelegatesManager<List<AdapterItem>> manager) {
        manager.addDelegate(new SearchBrandAdapter(getActivity()));
        BannerSectionAdapter adapter = new BannerSectionAdapter(getActivity(), 3.9f);
        adapter.setOnBurySendListener(item -> EventTracker.trackEvent("source_BannerMiddle_click"));
        manager.addDelegate(adapter);
        manager.addDelegate(new SearchHotBrandDelegate(getActivity()));
        manager.addDelegate(new SearchHistoryDelegate(getActivity()));
    }

    public LetterHeaderHolder createLetterHeaderHolder(ViewGroup parent) {
        return new LetterHeaderHolder(parent);
    }

    public void bindLetterHeader(LetterHeaderHolder holder, int position) {
        // Shows the full mLetter text while the header id uses only its first character; non-brand
        // positions hide the header with GONE so it takes no space.
        if (getItems().get(position) instanceof SearchBrandAdapter.BrandItem) {
            holder.letterView.setText(((SearchBrandAdapter.BrandItem) getItems().get(position)).brand.mLetter);
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }
}
