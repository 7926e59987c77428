/*
 * Renders the best quote of a seek into an inflated section: avatar, name and earnest money for
 * anyone, plus the deal price, quote detail rows and unmet requirement rows for the owner or the
 * quoting user. The inherited layout hook casts its data to SeekDetail and asks layoutRes for the
 * layout. onViewCreated then resolves the child views once, and each bindData runs bindBestBid,
 * which sets visibility from status and ownership and fills two LinearLayouts through showItems.
 * Clicks reach the inherited host only if it implements BestBidListener. shouldShow hides the
 * section when hasBestBid finds no best quote.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.ActionItem;
import com.lorrenix.bentley.seek.model.BidQuoteDetail;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekQuoteInfo;
import com.lorrenix.bentley.seek.model.SeekRequirement;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;

import java.util.ArrayList;
import java.util.List;

public class BestBidHolder extends InflatingView {

    /**
     * The listener becomes the base class's host; each click handler below checks that the host is
     * a BestBidListener before casting it and calling it.
     */
    public BestBidHolder(@NonNull Context context, @NonNull ViewGroup parent, BestBidListener listener) {
        super(context, parent, listener);
    }

    /**
     * onBestBidClicked comes from the agree-and-match view, and onFreightQuoteClicked comes from
     * an eligible quote detail row, which passes the row's append description as the phone
     * argument.
     */
    public interface BestBidListener extends InflatingView.Host {
        void onBestBidClicked(View view, SeekDetail seek);
        void onFreightQuoteClicked(View view, String phone, final SeekQuoteInfo bestBid);
    }

    /**
     * Protected so that BidHolder can hide it again after this class has bound it.
     */
    protected TextView congratulationsView;

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // bindBestBid writes to these fields without looking them up again, so they must be set
        // here before the first bindData.
        bindViews(view);
    }

    /**
     * Private, so the private bindViews in BidHolder does not override it; both run, this one
     * first through super.onViewCreated.
     */
    private void bindViews(View container) {
        topLine = container.findViewById(R.id.best_bid_top_line);
        avatarView = container.findViewById(R.id.best_bid_avatar);
        nameView = container.findViewById(R.id.best_bid_name);
        receiptView = container.findViewById(R.id.best_bid_receipt);
        dealPriceView = container.findViewById(R.id.best_bid_deal_price);
        matchedTextView = container.findViewById(R.id.best_bid_matched_text);
        aggreeMatchView = container.findViewById(R.id.best_bid_aggree_match);
        infoDetailView = container.findViewById(R.id.best_bid_info_detail_view);
        infoItemsLayout = container.findViewById(R.id.best_bid_info_items);
        unstatifiedItemsLayout = container.findViewById(R.id.best_bid_unstatified_items);
        unstatifiedTipView = container.findViewById(R.id.best_bid_unstatified_tip);
        congratulationsView = container.findViewById(R.id.best_bid_congratulations);
    }

    ImageView avatarView;
    TextView nameView;
    TextView receiptView;
    TextView dealPriceView;
    TextView matchedTextView;
    TextView aggreeMatchView;

    View infoDetailView;
    LinearLayout infoItemsLayout;

    LinearLayout unstatifiedItemsLayout;

    TextView unstatifiedTipView;

    /**
     * Protected so that BidHolder can change its left margin after the views are bound.
     */
    protected View topLine;

    /**
     * Builds every row that showItems adds: a 150dp name column, 28.5dp row height and a name text
     * size converted from 13 by pxToSp.
     */
    protected SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory itemFactory = parent -> new SeekAttrAdapter.SeekAttrItemVH(parent)
            .setNameWidth(DensityUtils.dpToPx(150.0F))
            .setItemHeight(DensityUtils.dpToPx(28.5f))
            .setNameTextSize(DensityUtils.pxToSp(13))
            .setItemHeight(DensityUtils.dpToPx(28.5f));


    /**
     * The untyped hook only casts and delegates, so a subclass picks its layout by overriding the
     * typed layoutRes.
     */
    @Override
    protected int getLayoutRes(Object data) {
        return layoutRes((SeekDetail) data);
    }

    /**
     * Ignores the seek and returns the best-bid layout; BidHolder overrides this to return its own
     * layout.
     */
    protected int layoutRes(SeekDetail seek) {
        return R.layout.seek_activity_seek_detail_bestbid;
    }

    @Override
    protected void bindData(Object data) {
        bindBestBid((SeekDetail) data);

    }

    /**
     * Dispatches to hasBestBid, so a subclass that overrides hasBestBid changes when the section
     * appears.
     */
    @Override
    public boolean shouldShow(Object data) {
        SeekDetail seekDetail = (SeekDetail) data;
        return hasBestBid(seekDetail);
    }

    /**
     * 绑定最优报价
     */
    protected void bindBestBid(final SeekDetail seek) {
        // Expects mSeekInfoBid to be non-null; the hasBestBid in this class checks that before the
        // section is shown.
        SeekRequirement seekRequirement = seek.mSeekInfoBid;

        final SeekQuoteInfo bestBid = seekRequirement.bestBid;
        // With no best quote, none of the views are touched and they keep whatever an earlier bind
        // left in them.
        if (bestBid != null) {
            ImageLoader2.load(AppContext.getApplication(), bestBid.avatar, avatarView);
            nameView.setText(bestBid.userName);
            receiptView.setText("诚意金:" + bestBid.earnestMoney);

            // Status 6 shows both the matched text and the congratulations view; any other status
            // hides both.
            boolean isMatched = seek.status == 6;
            // The agree-and-match view needs both conditions: a non-owner at status 5, or an owner
            // at any other status, does not see it.
            boolean isShowAggreeAndMatch = seek.isOwner() && seek.status == 5;
            // Short-circuit: the session user is read only when the viewer is not the owner. A
            // non-owner whose mUserId equals bestBid.userId also sees the private details.
            boolean isMyBestBid = seek.isOwner() || bestBid.userId == SessionHolder.getUser().mUserId;

            if(isMyBestBid){
                dealPriceView.setVisibility(View.VISIBLE);
                dealPriceView.setText("成交价:" + bestBid.dealPrice);
            } else{
                dealPriceView.setVisibility(View.GONE);
            }


            if (isMatched) {
                matchedTextView.setVisibility(View.VISIBLE);
                congratulationsView.setVisibility(View.VISIBLE);
            } else {
                matchedTextView.setVisibility(View.GONE);
                congratulationsView.setVisibility(View.GONE);
            }

            if (isShowAggreeAndMatch) {
                aggreeMatchView.setVisibility(View.VISIBLE);
            } else {
                aggreeMatchView.setVisibility(View.GONE);
            }

            // The quote detail and requirement rows follow the same ownership rule as the deal
            // price.
            if(isMyBestBid) {
                infoDetailView.setVisibility(View.VISIBLE);

                ArrayList<BidQuoteDetail> bidQuoteDetails = bestBid.bidQuoteDetails;

                // With a null or empty list infoItemsLayout is cleared, so no rows from an earlier
                // bind remain.
                if(bidQuoteDetails != null && bidQuoteDetails.size() > 0) {
                    final ArrayList<AttrItem> items = new ArrayList<>();
                    for (int i = 0; i < bidQuoteDetails.size(); i++) {
                        // Stays null unless the freight conditions below match; the check after
                        // the if then builds a plain row instead.
                        ActionItem item = null;
                        final BidQuoteDetail.AppendInfo appendInfo;
                        //第一条扩展信息类型为1并且属性是物流预估时才有点击事件
                        if(bidQuoteDetails.get(i).mPvInfoExtras != null && bidQuoteDetails.get(i).mPvInfoExtras.size() > 0 &&
                                    (appendInfo = bidQuoteDetails.get(i).mPvInfoExtras.get(0)).appendType == 1 &&
                                    bidQuoteDetails.get(i).mProperName.contains("物流预估")){
                            // appendInfo is assigned inside the condition only after the extras
                            // list is known to be non-empty, so the lambda always captures the
                            // first extra of this row.
                            item = new ActionItem(bidQuoteDetails.get(i).mProperName, bidQuoteDetails.get(i).mValueName, "运费咨询", v -> {
                                if(host != null && host instanceof BestBidListener) {
                                    ((BestBidListener)host).onFreightQuoteClicked(v, appendInfo.appendDesc, bestBid);
                                }
                            });
                        }
                        if(item == null){
                            item = new ActionItem(bidQuoteDetails.get(i).mProperName, bidQuoteDetails.get(i).mValueName);
                        }
                        items.add(item);

                    }
                    // Each bind rebuilds the rows from scratch, because showItems removes every
                    // earlier child first.
                    showItems(infoItemsLayout, items);
                } else {
                    showItems(infoItemsLayout, null);
                }

                ArrayList<SearchHeader> unmatchedItem = bestBid.unmatchedItem;
                // The tip text switches between an unmet-items heading and an all-met message, so
                // it always matches the rows shown below it.
                if(unmatchedItem != null && unmatchedItem.size() > 0) {
                    unstatifiedTipView.setText("不符合要求项目");

                    ArrayList<AttrItem> unmatchedItems = new ArrayList<>();
                    for (int i = 0; i < unmatchedItem.size(); i++) {
                        unmatchedItems.add(new AttrItem(unmatchedItem.get(i).mProperName, unmatchedItem.get(i).mValueName));
                    }
                    showItems(unstatifiedItemsLayout, unmatchedItems);
                } else {
                    unstatifiedTipView.setText("已确认寻车要求(全部符合)");
                    showItems(unstatifiedItemsLayout, null);
                }
            } else{
                // Hiding the container leaves the rows from an earlier bind inside it; they come
                // back into view only on a later bind that rebuilds them.
                infoDetailView.setVisibility(View.GONE);
            }

            // Set on every bind, even while the view is hidden, so the lambda always captures the
            // seek from the latest bind.
            aggreeMatchView.setOnClickListener(v -> {
                if (host != null && host instanceof BestBidListener) {
                    ((BestBidListener) host).onBestBidClicked(v, seek);
                }
            });
        }
    }

    /**
     * Removes every child first, then adds one row from itemFactory for each item; three items
     * give three rows. A null list leaves the group empty, and a null group is skipped.
     */
    private void showItems(ViewGroup viewGroup, List<AttrItem> attrItems) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            if (attrItems != null) {
                for (int i = 0; i < attrItems.size(); i++) {
                    SeekAttrAdapter.SeekAttrItemVH itemVH = itemFactory.create(viewGroup);
                    itemVH.setData(attrItems.get(i));
                    viewGroup.addView(itemVH.itemView);
                }
            }
        }
    }

    /**
     * Null-safe at each level; BidHolder overrides this with a different rule.
     */
    public boolean hasBestBid(SeekDetail seek) {
        return seek != null && seek.mSeekInfoBid != null && seek.mSeekInfoBid.bestBid != null;
    }

}
