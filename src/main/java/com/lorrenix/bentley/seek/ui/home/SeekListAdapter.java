/*
 * Binds SeekListItem rows for several list screens to one of nine view holder kinds, picked by an
 * integer mode (1001 to 1005) and each item's seekType. getViewType maps the mode and seekType (1
 * or 2) to a private type constant. OnCreateViewHolder turns that constant into a holder, and each
 * holder's setData fills its views. Every holder builds on SeekVH, which fills the shared fields;
 * the bid and "my" holders call super.setData first and then add their own text, visibility and
 * click wiring. All clicks go to the one listener given at creation, and actions other than a seek
 * id reach it only if it also implements SeekItemListener or SeekActionListener.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekListItem;

public class SeekListAdapter extends PullRecyclerAdapter<SeekListItem> {

    /**
     * The constructor is private, so this is how the adapter is built. A mode outside 1001 to 1005
     * makes every row NORMAL.
     */
    public static SeekListAdapter create(Context context, int mode, SeekIdListener listener) {
        return new SeekListAdapter(context, mode, listener);
    }

    /**
     * Read by getViewType and, at bind time, by MyQuoteVH, so the inner holders see a later
     * setMode value on their next bind.
     */
    private int mode;
    /**
     * Shared by every holder. Inner holders read it through SeekListAdapter.this when tapped,
     * while the static SeekVH keeps the reference passed to its constructor. It may be null: each
     * click path checks for null or for its interface type before calling.
     */
    private SeekIdListener listener;

    private SeekListAdapter(Context context, int mode, SeekIdListener listener) {
        super(context);
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Only stores the new mode. It calls no refresh itself, so holders already bound keep their
     * type and text until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * View type constants, returned by getViewType and matched in both OnCreateViewHolder and
     * SeekVH.trackClick. Each value must stay distinct, because the type alone picks the holder
     * class.
     */
    private static final int NORMAL = 1;

    private static final int MY_NORMAL = 2;
    private static final int MY_QUOTE = 3;
    private static final int MY_EXPIRED = -2;

    private static final int SEARCH_SEEK = 0;
    private static final int SEARCH_BID = 10;
    private static final int CLICKABLE_BID_SEARCH = 13;
    private static final int NORMAL_BID = 11;
    private static final int MY_BID = 12;

    /**
     * Example: mode 1003 gives MY_EXPIRED for an expired seekType 1 item, MY_NORMAL for a live one
     * and MY_BID for seekType 2. Modes 1004 and 1005 share a branch and differ only in what
     * MyQuoteVH prints. An unknown mode, or any seekType other than 1 or 2, breaks out of the
     * switch and falls to NORMAL.
     */
    @Override
    public int getViewType(int position) {
        // seekType is read directly, so the item at this position must be non-null.
        SeekListItem seekListItem = getItem(position);
        switch (mode) {
            case 1001:
                if (seekListItem.seekType == 1) {
                    return SEARCH_SEEK;
                } else if (seekListItem.seekType == 2) {
                    return SEARCH_BID;
                }
                break;
            case 1002:
                if (seekListItem.seekType == 1) {
                    return NORMAL;
                } else if (seekListItem.seekType == 2) {
                    return NORMAL_BID;
                }
                break;
            case 1003:
                if (seekListItem.seekType == 1) {
                    if (seekListItem.isExpired()) {
                        return MY_EXPIRED;
                    } else {
                        return MY_NORMAL;
                    }
                } else if (seekListItem.seekType == 2) {
                    return MY_BID;
                }
                break;
            case 1004:
            case 1005:
                if (seekListItem.seekType == 1) {
                    return MY_QUOTE;
                } else if (seekListItem.seekType == 2) {
                    return CLICKABLE_BID_SEARCH;
                }
                break;
        }
        return NORMAL;
    }

    /**
     * NORMAL_BID and NORMAL both use seek_item_seek and are handed the listener explicitly, while
     * the inner holder classes pick their own layout and read the adapter's listener. The default
     * branch sends any other type to a plain SeekVH.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder seekListItem;
        switch (viewType) {
            case MY_EXPIRED:
                seekListItem = new MyExpiredVH(parent);
                break;
            case SEARCH_SEEK:
                seekListItem = new SearchSeekVH(parent);
                break;
            case SEARCH_BID:
                seekListItem = new SearchBidVH(parent);
                break;
            case NORMAL_BID:
                seekListItem = new SeekBidVH(parent, R.layout.seek_item_seek,listener);
                break;
            case MY_BID:
                seekListItem = new MyBidVH(parent);
                break;
            case MY_NORMAL:
                seekListItem = new MyNormalVH(parent);
                break;
            case MY_QUOTE:
                seekListItem = new MyQuoteVH(parent);
                break;
            case CLICKABLE_BID_SEARCH:
                seekListItem = new ClickableBidSearchVH(parent);
                break;
            case NORMAL:
            default:
                seekListItem = new SeekVH(parent, R.layout.seek_item_seek, listener);
                break;
        }
        return seekListItem;
    }

    /**
     * 应标展示, 整项可点击
     */
    final class ClickableBidSearchVH extends SearchBidVH {

        ClickableBidSearchVH(ViewGroup parent) {
            super(parent);
        }

        /**
         * super.setData installs SearchBidVH's row click, which tracks events and calls
         * onSeekIdClick. This replaces that listener, so a tap here fires no tracking events and
         * only calls onBidItemClick, and only when the listener implements SeekItemListener.
         */
        @Override
        public void setData(SeekListItem seekListItem) {
            super.setData(seekListItem);
            itemView.setOnClickListener(v -> {
                if (SeekListAdapter.this.listener instanceof SeekItemListener) {
                    ((SeekItemListener) SeekListAdapter.this.listener).onBidItemClick(seekListItem);
                }
            });
        }
    }

    /**
     * 我的求购seek
     */
    final class MyNormalVH extends SeekVH {

        /**
         * These views come from seek_item_my_seek_normal. Each id must exist in that layout,
         * because setData calls methods on them without a null check.
         */
        View inSeekView;
        View refreshView;
        View finishView;
        View applyAdvancePaymentView;
        View apStateView; //申请垫款状态 view
        TextView apStateText; //申请垫款状态 text
        View completeView;
        View applyDepositGuaranteeView;
        View dgStateView; //申请担保状态 view
        TextView dgStateText; //申请担保状态 text
        /**
         * setData adjusts this divider's left margin. It casts the layout params to
         * FrameLayout.LayoutParams, so the divider's parent must be a FrameLayout or the cast
         * throws.
         */
        View dgStateBottomLine;

        MyNormalVH(ViewGroup parent) {
            super(parent, R.layout.seek_item_my_seek_normal, SeekListAdapter.this.listener);
            // Set after super() and before any bind. The base constructor does not call setData,
            // so the flag is in place when SeekVH.setData first decides whether to append the wish
            // price.
            showWishPrice = true;

            findViews(itemView);
        }

        private void findViews(View parent) {
            inSeekView = parent.findViewById(R.id.item_my_seek_in_seek_view);
            refreshView = parent.findViewById(R.id.item_my_seek_refresh_view);
            finishView = parent.findViewById(R.id.item_my_seek_finish_seek);
            applyAdvancePaymentView = parent.findViewById(R.id.item_my_seek_apply_advance_payment);
            apStateView = parent.findViewById(R.id.item_my_seek_ap_state_view);
            apStateText = (TextView) parent.findViewById(R.id.item_my_seek_ap_state_text);
            completeView = parent.findViewById(R.id.item_my_seek_complete_view);
            applyDepositGuaranteeView = parent.findViewById(R.id.item_my_seek_apply_deposit_guarantee);
            dgStateView = parent.findViewById(R.id.item_my_seek_dg_state_view);
            dgStateText = (TextView) parent.findViewById(R.id.item_my_seek_dg_state_text);
            dgStateBottomLine = parent.findViewById(R.id.item_my_seek_dg_state_bottom_line);
        }

        @Override
        public void setData(final SeekListItem seekListItem) {
            // Runs after SeekVH has filled the shared fields. The badge and action wiring below
            // are added on top for the "my seek" row.
            super.setData(seekListItem);
            SeekListItem.ExtraBizInfo bizInfo = seekListItem.mSeekListItemExtraInfo;
            if (seekListItem.isInSeek()) {
                inSeekView.setVisibility(View.VISIBLE);
            } else {
                inSeekView.setVisibility(View.GONE);
            }
            // With extra info, the two entry buttons follow loanBtnType and secureBtnType: 1 shows
            // a button and any other value hides it. Without extra info, only the bottom bar and
            // both state rows are hidden, and the two entry buttons keep the visibility they
            // already had.
            if (bizInfo != null) {
                //申请垫款入口
                if (bizInfo.loanBtnType == 1) {
                    applyAdvancePaymentView.setVisibility(View.VISIBLE);
                } else {
                    applyAdvancePaymentView.setVisibility(View.GONE);
                }

                //申请担保入口
                if (bizInfo.secureBtnType == 1) {
                    applyDepositGuaranteeView.setVisibility(View.VISIBLE);
                } else {
                    applyDepositGuaranteeView.setVisibility(View.GONE);
                }

                //底部状态栏是否可见
                if (applyAdvancePaymentView.getVisibility() == View.GONE && applyDepositGuaranteeView.getVisibility() ==
                        View.GONE) {
                    completeView.setVisibility(View.GONE);
                } else {
                    completeView.setVisibility(View.VISIBLE);
                }

                //申请垫款初始显示
                if (!TextUtils.isEmpty(bizInfo.loanOrderStatusDesc)) {
                    apStateView.setVisibility(View.VISIBLE);
                    apStateText.setText(bizInfo.loanOrderStatusDesc);
                } else {
                    apStateView.setVisibility(View.GONE);
                }

                //申请担保初始显示
                if (!TextUtils.isEmpty(bizInfo.secureTransOrderNo)) {
                    dgStateView.setVisibility(View.VISIBLE);
                    dgStateText.setText(bizInfo.secureTransOrderStatusDesc);
                } else {
                    dgStateView.setVisibility(View.GONE);
                }

                //底部状态线条控制
                int leftMargin = 0;
                // The divider gets a margin of 15 through DensityUtils.dpToPx only when both state
                // rows are visible, and 0 otherwise. Resetting to 0 matters because a recycled
                // holder may still carry 15 from an earlier item.
                if (apStateView.getVisibility() == View.VISIBLE && dgStateView.getVisibility() == View.VISIBLE) {
                    leftMargin = 15;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dgStateBottomLine.getLayoutParams();
                lp.leftMargin = DensityUtils.dpToPx(leftMargin);
                dgStateBottomLine.setLayoutParams(lp);
            } else {
                completeView.setVisibility(View.GONE);
                apStateView.setVisibility(View.GONE);
                dgStateView.setVisibility(View.GONE);
            }

            // The four action clicks are rebound on each bind so they capture the current item.
            // Each is delivered only if the listener implements SeekActionListener; otherwise the
            // tap does nothing. onFinishClick also receives the tapped finish view.
            refreshView.setOnClickListener(v -> {
                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                    ((SeekActionListener) SeekListAdapter.this.listener).onRefreshClick(seekListItem);
                }
            });

            finishView.setOnClickListener(v -> {
                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                    ((SeekActionListener) SeekListAdapter.this.listener).onFinishClick(v, seekListItem);
                }
            });

            applyAdvancePaymentView.setOnClickListener(v -> {
                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                    ((SeekActionListener) SeekListAdapter.this.listener).onApplyAdvancePaymentClick(seekListItem);
                }
            });

            applyDepositGuaranteeView.setOnClickListener(v -> {
                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                    ((SeekActionListener) SeekListAdapter.this.listener).onApplyDepositGuaranteeClick(seekListItem);
                }
            });
        }
    }

    /**
     * 我的求购seek - 报价
     */
    final class MyQuoteVH extends SeekVH {

        TextView quoteTv;

        MyQuoteVH(ViewGroup parent) {
            super(parent, R.layout.seek_item_my_seek_quote, SeekListAdapter.this.listener);
            findViews(itemView);
        }

        private void findViews(View parent) {
            quoteTv = (TextView) parent.findViewById(R.id.quote_tv);
        }

        @Override
        public void setData(final SeekListItem seekListItem) {
            super.setData(seekListItem);

            // Example: in mode 1004 with quoteNum 3 the line reads 当前已收到3次报价, with "3" passed as
            // the part to colour orange_FF8903. In mode 1005 quotePrice is placed before 万元 and
            // passed as the part to colour. In any other mode builder stays null, and setText
            // receives that null.
            SpannableStringBuilder builder = null;
            if (mode == 1004) {
                builder = ColorSpanUtils.highlightText("当前已收到" + seekListItem.quoteNum + "次报价", "" +
                                seekListItem.quoteNum,
                        ContextCompat.getColor(getContext(), R.color.orange_FF8903));
            } else if (mode == 1005) {
                builder = ColorSpanUtils.highlightText("该寻车信息我的报价" +
                                seekListItem.quotePrice + "万元", seekListItem.quotePrice,
                        ContextCompat.getColor(getContext(), R.color.orange_FF8903));
            }
            quoteTv.setText(builder);

            // This replaces SeekVH's row click, so trackClick and onSeekIdClick are not called.
            // The tap goes to onMyQuoteClick, and only for a SeekItemListener.
            itemView.setOnClickListener(view -> {
                if (SeekListAdapter.this.listener instanceof SeekListAdapter.SeekItemListener) {
                    ((SeekListAdapter.SeekItemListener) SeekListAdapter.this.listener)
                            .onMyQuoteClick(seekListItem);
                }
            });
        }
    }

    /**
     * 我的求购seek - 过期
     */
    final class MyExpiredVH extends SeekVH {

        View emergencyIcon;
        View republishView;


        MyExpiredVH(ViewGroup parent) {
            super(parent, R.layout.seek_item_my_seek_expired, SeekListAdapter.this.listener);
            findViews(itemView);
            // Set after super(), which binds nothing, so the wish price is included from the first
            // setData.
            showWishPrice = true;
        }

        private void findViews(View parent) {
            emergencyIcon = parent.findViewById(R.id.emergency_icon);
            republishView = parent.findViewById(R.id.republish_view);
        }

        @Override
        public void setData(final SeekListItem seekListItem) {
            super.setData(seekListItem);
            // emergency_icon is the same view SeekVH fills as emergencyTv. This overrides the
            // background SeekVH chose, while visibility still follows showEmergency().
            emergencyIcon.setBackgroundResource(R.drawable.seek_ic_seek_list_icon_expired_bg);
            // Rebound per bind so it captures the current item. It is delivered only to a
            // SeekActionListener.
            republishView.setOnClickListener(v -> {
                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                    ((SeekActionListener) SeekListAdapter.this.listener).onRepublishClick(seekListItem);
                }
            });
        }
    }

    /**
     * 我的求购bid - 普通
     */
    final class MyBidVH extends SeekBidVH {

        TextView quotedNumTv;
        TextView cancelTv;
        TextView checkTv;
        View quotedDetailsView;

        private void findViews(View parent) {
            quotedNumTv = (TextView) parent.findViewById(R.id.quoted_num_tv);
            cancelTv = (TextView) parent.findViewById(R.id.cancel_tv);
            checkTv = (TextView) parent.findViewById(R.id.check_tv);
            quotedDetailsView = parent.findViewById(R.id.quoted_details_view);
        }

        MyBidVH(ViewGroup parent) {
            super(parent, R.layout.seek_item_my_seek_bid, SeekListAdapter.this.listener);
            findViews(itemView);
            // Set after findViews and super(), neither of which binds, so SeekVH.setData sees it
            // on the first bind.
            showWishPrice = true;
        }

        @Override
        public void setData(final SeekListItem seekListItem) {
            super.setData(seekListItem);
            if (seekListItem != null) {

                // A non-empty bidTip goes through ColorSpanUtils.highlightBraced with
                // orange_FF8903. An empty one makes the line INVISIBLE, so it keeps its space;
                // SearchBidVH uses GONE instead.
                if (!TextUtils.isEmpty(seekListItem.bidTip)) {
                    SpannableStringBuilder builder = ColorSpanUtils.highlightBraced(seekListItem.bidTip, ActivityCompat
                            .getColor(getContext(),
                            R.color.orange_FF8903));
                    quotedNumTv.setText(builder);
                    quotedNumTv.setVisibility(View.VISIBLE);
                } else {
                    quotedNumTv.setVisibility(View.INVISIBLE);
                }

                // Status 7 hides the whole action area, so the switch below runs only for other
                // statuses. SeekBidVH also gives status 7 the expired badge background.
                if (seekListItem.status == 7) {
                    quotedDetailsView.setVisibility(View.GONE);
                } else {
                    quotedDetailsView.setVisibility(View.VISIBLE);

                    // Every branch sets cancelTv visibility, checkTv text and the listeners it
                    // shows, because recycled holders keep the previous item's state. Status 4 is
                    // match source, status 5 is view quote, and the rest are view order.
                    switch (seekListItem.status) {
                        case 4:
                            cancelTv.setVisibility(View.VISIBLE);
                            cancelTv.setOnClickListener(v -> {
                                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                                    ((SeekActionListener) SeekListAdapter.this.listener).onCancelClick(seekListItem);
                                }
                            });
                            checkTv.setVisibility(View.VISIBLE);
                            checkTv.setText("匹配车源");

                            checkTv.setOnClickListener(view -> {
                                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                                    ((SeekActionListener) SeekListAdapter.this.listener).onMatchSourceClick(view, seekListItem);
                                }
                            });
                            break;
                        case 5:
                            cancelTv.setVisibility(View.VISIBLE);
                            cancelTv.setOnClickListener(view -> {
                                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                                    ((SeekActionListener) SeekListAdapter.this.listener).onCancelClick(seekListItem);
                                }
                            });

                            checkTv.setVisibility(View.VISIBLE);
                            checkTv.setText("查看报价");
                            checkTv.setOnClickListener(view -> {
                                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                                    ((SeekActionListener) SeekListAdapter.this.listener).onViewQuoteClick(seekListItem);
                                }
                            });

                            break;
                        default:
                            cancelTv.setVisibility(View.GONE);
                            checkTv.setVisibility(View.VISIBLE);
                            checkTv.setText("查看订单");
                            checkTv.setOnClickListener(view -> {
                                if (SeekListAdapter.this.listener instanceof SeekActionListener) {
                                    ((SeekActionListener) SeekListAdapter.this.listener).onViewOrderClick(seekListItem);
                                }
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * 公共 - 查询结果
     */
    final class SearchSeekVH extends SeekVH {

        TextView quotedNumTv;

        private void findViews(View parent) {
            quotedNumTv = (TextView) parent.findViewById(R.id.quoted_num_tv);
        }

        SearchSeekVH(ViewGroup parent) {
            super(parent, R.layout.seek_item_seek_search, SeekListAdapter.this.listener);
            findViews(itemView);
        }

        @Override
        public void setData(final SeekListItem seekListItem) {
            super.setData(seekListItem);
            // Example: quoteNum 3 shows 已有3人报价! with "3" passed as the part to colour. A count of
            // 0 or less hides the line.
            if (seekListItem.quoteNum > 0) {
                SpannableStringBuilder builder = ColorSpanUtils.highlightText("已有" + seekListItem.quoteNum +
                                "人报价!", "" + seekListItem.quoteNum,
                        ContextCompat.getColor(getContext(), R.color.orange_FF8903));
                quotedNumTv.setText(builder);
                quotedNumTv.setVisibility(View.VISIBLE);
            } else {
                quotedNumTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询结果：应标展示
     */
    class SearchBidVH extends SeekBidVH {

        TextView quotedNumTv;

        private void findViews(View parent) {
            quotedNumTv = (TextView) parent.findViewById(R.id.quoted_num_tv);
        }

        /**
         * This class is not final because ClickableBidSearchVH extends it to reuse this layout and
         * the bidTip line.
         */
        SearchBidVH(ViewGroup parent) {
            super(parent, R.layout.seek_item_seek_bid_search, SeekListAdapter.this.listener);

            findViews(itemView);
        }

        @Override
        public void setData(final SeekListItem seekListItem) {
            super.setData(seekListItem);

            // Same bidTip rendering as MyBidVH, except that an empty tip is GONE rather than
            // INVISIBLE.
            if (!TextUtils.isEmpty(seekListItem.bidTip)) {
                SpannableStringBuilder builder = ColorSpanUtils.highlightBraced(seekListItem.bidTip, ActivityCompat
                        .getColor(getContext(),
                        R.color.orange_FF8903));
                quotedNumTv.setText(builder);
                quotedNumTv.setVisibility(View.VISIBLE);
            } else {
                quotedNumTv.setVisibility(View.GONE);
            }

            // Replaces SeekVH's row click. It logs two events directly instead of going through
            // trackClick, then passes only the seek id.
            itemView.setOnClickListener(view -> {
                EventTracker.trackEvent("lorrenix_allseek_list_block_click");
                EventTracker.trackEvent("seek_SeekDetailBidding_frame");
                if (SeekListAdapter.this.listener != null) {
                    SeekListAdapter.this.listener.onSeekIdClick(seekListItem.seekId);
                }
            });
        }
    }

    /**
     * Static, so it can also be built outside the adapter. The first constructor serves
     * OnCreateViewHolder and subclasses; the second goes through SeekVH's Action1 form.
     */
    public static class SeekBidVH extends SeekVH {

        SeekBidVH(ViewGroup parent, @LayoutRes int layoutRes, SeekIdListener listener) {
            super(parent, layoutRes, listener);
        }

        public SeekBidVH(ViewGroup parent, Object data, rx.functions.Action1<Long> onItemClick) {
            super(parent, data, onItemClick);
        }

        @Override
        public void setData(SeekListItem seekListItem) {
            super.setData(seekListItem);
            // Runs after SeekVH and overwrites three of its outputs: badge text and background,
            // the deposit line, and the time line. For example, deposit 500 gives 已冻结订金：500元.
            // Badge visibility is left as SeekVH set it from showEmergency().
            if (seekListItem != null) {
                emergencyTv.setText("竞价");
                if (seekListItem.status == 7) {
                    emergencyTv.setBackgroundResource(R.drawable.seek_ic_seek_list_icon_expired_bg);
                } else {
                    emergencyTv.setBackgroundResource(R.drawable.seek_ic_seek_list_bid_bg);
                }
                freezeMoneyTv.setText(seekListItem.deposit > 0 ? "已冻结订金：" + seekListItem.deposit + "元" : "");
                freezeMoneyTv.setVisibility(seekListItem.deposit > 0 ? View.VISIBLE : View.GONE);

                // When the item is not in seek, the countdown keeps its space (INVISIBLE), but its
                // text is still set. An empty gmtModified gives an empty string rather than a bare
                // 倒计时: prefix.
                if (seekListItem.isInSeek()) {
                    timeTv.setVisibility(View.VISIBLE);
                } else {
                    timeTv.setVisibility(View.INVISIBLE);
                }
                timeTv.setText(TextUtils.isEmpty(seekListItem.gmtModified) ? "" : "倒计时:" + seekListItem.gmtModified);
            }
        }
    }

    /**
     * 共用 - 默认
     */
    public static class SeekVH extends BaseViewHolder<SeekListItem> {

        TextView emergencyTv;//是否急寻/竞价
        TextView titleTv;
        TextView statusTv;
        TextView freezeMoneyTv;
        TextView guidePriceTv;
        TextView sellLocationTv;
        TextView timeTv;
        TextView colorTv;
        /**
         * The "my" holders set this to true in their constructors, and setData reads it to decide
         * whether to append the wish price.
         */
        protected boolean showWishPrice = false;
        /**
         * Comes either from the constructor argument or from an Action1 wrapped by
         * ItemClickAdapter. When null, a row tap only records tracking.
         */
        protected SeekIdListener listener;

        SeekVH(ViewGroup parent, @LayoutRes int layoutRes, SeekIdListener listener) {
            // Binds nothing here; the adapter calls setData later.
            super(parent, layoutRes);
            findViews(itemView);
            this.listener = listener;
        }

        /**
         * Standalone form using seek_item_seek. A non-null Action1 is adapted into a
         * SeekIdListener, and data that is a SeekListItem is bound at once. Because setData is
         * called from this constructor, an override such as SeekBidVH.setData runs before the
         * subclass constructor body.
         */
        public SeekVH(ViewGroup parent, Object data, rx.functions.Action1<Long> onItemClick) {
            super(parent, R.layout.seek_item_seek);
            findViews(itemView);
            if (onItemClick != null) {
                listener = ItemClickAdapter.create(onItemClick);
            }

            if (data instanceof SeekListItem) {
                setData((SeekListItem) data);
            }
        }


        private void findViews(View parent) {
            emergencyTv = (TextView) parent.findViewById(R.id.emergency_icon);
            titleTv = (TextView) parent.findViewById(R.id.title_tv);
            statusTv = (TextView) parent.findViewById(R.id.seek_status_text);
            freezeMoneyTv = (TextView) parent.findViewById(R.id.freeze_money_tv);
            guidePriceTv = (TextView) parent.findViewById(R.id.guide_price_tv);
            sellLocationTv = (TextView) parent.findViewById(R.id.sell_location_tv);
            timeTv = (TextView) parent.findViewById(R.id.time_tv);
            colorTv = (TextView) parent.findViewById(R.id.color_tv);
        }

        @Override
        public void setData(SeekListItem seekListItem) {
            super.setData(seekListItem);
            // A null item leaves every view as it was, including the previous click listener.
            if (seekListItem != null) {
                // SeekBidVH writes 竞价 into this view after super.setData returns, so this text
                // stays only for non-bid holders.
                emergencyTv.setText("急寻");
                if (seekListItem.showEmergency()) {
                    emergencyTv.setVisibility(View.VISIBLE);
                    if (seekListItem.isExpired()) {
                        emergencyTv.setBackgroundResource(R.drawable.seek_ic_seek_list_icon_expired_bg);
                    } else {
                        emergencyTv.setBackgroundResource(R.drawable.seek_ic_seek_list_emergency_bg);
                    }
                } else {
                    emergencyTv.setVisibility(View.GONE);
                }

                statusTv.setText(seekListItem.statusDes);
                // Passes showColor as false, so any non-grey status is orange here.
                setStatusColor(statusTv, seekListItem.seekType, false,
                        seekListItem.status);

                titleTv.setText(seekListItem.carInfo);

                // Example: deposit 2000 shows 订金:2000元. Zero or a negative value clears the text
                // and hides the view.
                freezeMoneyTv.setText(seekListItem.deposit > 0 ?
                        "订金:" + seekListItem.deposit + "元" : "");
                freezeMoneyTv.setVisibility(seekListItem.deposit > 0 ? View.VISIBLE : View.GONE);
                //卖车地
                if (!TextUtils.isEmpty(seekListItem.cityName)) {
                    sellLocationTv.setVisibility(View.VISIBLE);
                    sellLocationTv.setText(getContext().getResources().getString(R.string.seek_sell_city,
                            seekListItem.cityName));
                } else {
                    sellLocationTv.setVisibility(View.GONE);
                }

                // 指导价
                String price = "";
                if (!TextUtils.isEmpty(seekListItem.guidePrice)) {
                    price += getContext().getResources().getString(R.string.seek_guide_price, seekListItem.guidePrice);
                } else {
                    price += getContext().getResources().getString(R.string.seek_guide_price, "无");
                }

                if (showWishPrice) {
                    if (!TextUtils.isEmpty(seekListItem.wishPrice)) {
                        if (!TextUtils.isEmpty(price)) {
                            price += "/";
                        }

                        price += getContext().getResources().getString(R.string.seek_wish_price, seekListItem.wishPrice);//指导价/期望价
                    }
                }
                guidePriceTv.setText(price);

                // Shows the plain time here; SeekBidVH replaces it with a countdown prefix.
                timeTv.setText(seekListItem.gmtModified);
                setColorText(colorTv, seekListItem);

                // Rebound on each bind so it captures this item. getItemViewType is read at tap
                // time to choose the tracking event.
                itemView.setOnClickListener(view -> {
                    trackClick(getItemViewType());
                    if (listener != null) {
                        listener.onSeekIdClick(seekListItem.seekId);
                    }
                });
            }
        }

        /**
         * Maps the holder's view type to analytics; the static holder can use the enclosing
         * class's private constants. MY_NORMAL, MY_BID and MY_EXPIRED share one event with content
         * "again". MY_QUOTE, SEARCH_BID and CLICKABLE_BID_SEARCH fall to default, and those
         * holders replace the row click anyway.
         */
        private void trackClick(int itemViewType) {
            switch (itemViewType) {
                case SEARCH_SEEK: //查询结果 - 寻车
                    EventTracker.trackEvent("lorrenix_allseek_list_block_click");
                    EventTracker.trackEvent("seek_SeekDetailNormal_frame");
                    break;
                case NORMAL: //寻车
                    EventTracker.trackEvent("lorrenix_myclue_list_block_click");
                    break;
                case NORMAL_BID: //应标展示
                    EventTracker.trackEvent("lorrenix_myclue_list_block_click");
                    break;
                case MY_NORMAL: //我的寻车
                    EventTracker.trackEventWithContent("lorrenix_myseek_list_block_click", "again");
                    break;
                case MY_BID: //我的应标
                    EventTracker.trackEventWithContent("lorrenix_myseek_list_block_click", "again");
                    break;
                case MY_EXPIRED:  //我的寻车 - 已过期
                    EventTracker.trackEventWithContent("lorrenix_myseek_list_block_click", "again");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: outer 黑 and inner 米 give 颜色：黑/米, and only inner 米 gives 颜色：米. If both are empty,
     * count stays 0 and the view is hidden instead of showing a bare label.
     */
    private static void setColorText(TextView colorTv, SeekListItem seekListItem) {
        StringBuilder announceStrBuilder;
        announceStrBuilder = new StringBuilder();
        announceStrBuilder.append("颜色：");

        int count = 0;
        if (!TextUtils.isEmpty(seekListItem.outerColorName)) {
            announceStrBuilder.append(seekListItem.outerColorName);
            count += 1;
        }

        if (!TextUtils.isEmpty(seekListItem.innerColorName)) {
            if (count > 0) {
                announceStrBuilder.append("/");
            }
            announceStrBuilder.append(seekListItem.innerColorName);
            count += 1;
        }

        if (count > 0) {
            colorTv.setVisibility(View.VISIBLE);
            colorTv.setText(announceStrBuilder);
        } else {
            colorTv.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves colours through AppContext.getApplication(), so it works without a view context. A
     * null statusText makes the whole method a no-op.
     */
    public static void setStatusColor(TextView statusText, int seekType, boolean showColor, int status) {
        int tipsTextColorRes =
                R.color.orange_FF8903;
        // Red applies only when showColor is true and seekType is 2. Every call inside this file
        // passes false.
        if (showColor && seekType == 2) {
            tipsTextColorRes = R.color.red_FF5F49;
        }
        if (statusText != null) {
            // Statuses -1, 0, 7 and 12 are always grey, whatever showColor says. Every other
            // status gets the orange or red chosen above.
            switch (status) {
                case -1:
                case 0:
                case 7:
                case 12:
                    statusText.setTextColor(ActivityCompat.getColor(AppContext.getApplication(),
                            R.color.grey_AFAFAF));
                    break;
                default:
                    statusText.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), tipsTextColorRes));
                    break;
            }
        }
    }

    /**
     * An optional extension of the listener. Holders check instanceof at tap time, so the object
     * given as SeekIdListener must also implement this interface to receive these calls.
     */
    public interface SeekItemListener {
        void onBidItemClick(SeekListItem seekListItem);

        void onMyQuoteClick(SeekListItem seekListItem);
    }

    /**
     * seek id 的点击监听, viewHolder 内引用
     */
    public interface SeekIdListener {
        /**
         * The base callback. The plain, search and "my" rows pass only the seek id here, with no
         * item object.
         */
        void onSeekIdClick(long id);
    }

    /**
     * Implemented by the same listener object when the screen shows "my seek" actions. Without it,
     * every action button taps silently.
     */
    public interface SeekActionListener {
        /**
         * Receives the tapped finish view as well as the item.
         */
        void onFinishClick(View itemView, SeekListItem seekListItem);

        void onRefreshClick(SeekListItem seekListItem);

        /**
         * Receives checkTv, the view that was tapped, as well as the item.
         */
        void onMatchSourceClick(View checkView, SeekListItem seekListItem);

        void onApplyAdvancePaymentClick(SeekListItem seekListItem);

        void onApplyDepositGuaranteeClick(SeekListItem seekListItem);

        void onRepublishClick(SeekListItem seekListItem);

        void onCancelClick(SeekListItem seekListItem);

        void onViewOrderClick(SeekListItem seekListItem);

        void onViewQuoteClick(SeekListItem seekListItem);
    }
}
