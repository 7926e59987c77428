/*
 * Lists PayMethod entries as payment channels, grouped under sticky headers by paymentType.
 * addItems gives every method that is not supported locally a fixed description.
 * bindChannelViewHolder then shows that description, a grey icon and a disabled row for such
 * methods. Tapping a radio method reports it to the OnPayChannelChooseListener; tapping a
 * non-radio balance or guarantee method shows a toast instead. Headers are created and bound
 * through IStickyHeaderAdapter from the same item list.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.pay.PayChannel;
import com.lorrenix.bentley.entry.domain.pay.PayMethod;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Collection;

public class PayChannelAdapter extends BaseRecyclerAdapter
    implements StickyHeaderDecoration.IStickyHeaderAdapter {

  /**
   * This listener is optional; while it is null, taps on radio channels have no effect.
   */
  private OnPayChannelChooseListener channelChooseListener;

  public void setOnPayChannelChooseListener(OnPayChannelChooseListener channelChooseListener) {
    this.channelChooseListener = channelChooseListener;
  }

  public PayChannelAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return createTitleViewHolder(parent);
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindTitleViewHolder((TitleViewHolder) holder, position);
  }

  @Override
  public void addItems(Collection items) {
    // The base list is updated first; the loop below then edits the PayMethod objects of the given
    // collection.
    super.addItems(items);
    // A null or empty collection returns before the loop, so no item is relabelled.
    if (items == null || items.size() == 0) {
      return;
    }
    for (Object item : items) {
      PayMethod method = (PayMethod) item;
      // Replaces any description that came with the data for each method that cannot be handled
      // locally.
      if (!method.isLocalSupport()) {
        method.payMethodDesc = "升级优选APP即可使用";
      }
    }
  }

  public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.pay_item_pay_way, parent, false);
    return new ChannelViewHolder(view);
  }

  public void bindChannelViewHolder(ChannelViewHolder holder, int position) {
    PayMethod item = (PayMethod) getItem(position);
    // A disabled row does not deliver taps to the click listener set below.
    holder.itemView.setEnabled(item.isLocalSupport());
    holder.nameView.setText(item.payMethodTitle);
    // Both branches set the drawables, so a recycled row does not keep the recommend badge.
    if (item.isRecommend()){
      holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.pay_ic_channel_recommend,0);
    }else {
      holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }

    // An empty description collapses the line; otherwise the line is shown with that text.
    if (StringUtils.isEmpty(item.payMethodDesc)) {
      holder.descView.setVisibility(View.GONE);
    } else {
      holder.descView.setVisibility(View.VISIBLE);
      holder.descView.setText(item.payMethodDesc);
    }

    // The icon is loaded only when a URL is present. Unsupported methods load getGreyIconUrl
    // instead of the plain URL.
    if (StringUtils.isNotBlank(item.payIconUrl)) {
      if (!item.isLocalSupport()) {
        ImageLoader2.load(getContext(), item.getGreyIconUrl(), holder.iconView);
      } else {
        ImageLoader2.load(getContext(), item.payIconUrl, holder.iconView);
      }
    }

    holder.itemView.setOnClickListener(
        v -> {
          // Only radio methods are passed to the listener. For non-radio methods, the pay type
          // decides which toast appears; any other type does nothing.
          if (item.isRadio()) {
            if (channelChooseListener != null) {
              channelChooseListener.onChannelChosen(item);
            }
          } else {
            if (item.getPayType() == PayChannel.ACCOUNT_BALANCE.getPayType()) {
              ToastUtils.show("余额不足,请选择其他支付方式");
            }
            if (item.getPayType() == PayChannel.GUARANTEE.getPayType()) {
              ToastUtils.show("公司买家保障金不足，请选择其他支付方式");
            }
          }
        });
    holder.descView.setOnClickListener(
        v -> {
          // The explanatory dialog appears only for a radio balance method; a tap on any other
          // description does nothing.
          if (item.isRadio() && item.getPayType() == PayChannel.ACCOUNT_BALANCE.getPayType()) {
            DialogUtils.showMessage(getContext(), null, "当您使用余额作为支付时，视为您已提取相关相应余额并重新委托优选提供代收代付或其他信息技术服务。");
          }
        });
  }

  @Override
  public long getHeaderId(int position) {
    PayMethod item = (PayMethod) getItem(position);
    return item.paymentType;
  }

  public TitleViewHolder createTitleViewHolder(ViewGroup parent) {
    View view = inflater.inflate(R.layout.pay_item_pay_way_title, parent, false);
    return new TitleViewHolder(view);
  }

  public void bindTitleViewHolder(TitleViewHolder holder, int position) {
    PayMethod item = (PayMethod) getItem(position);
    // The header text is parsed as HTML, so any markup in getPaymentTypeStr is rendered rather
    // than shown as plain text.
    holder.titleView.setText(Html.fromHtml(item.getPaymentTypeStr()));
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createChannelViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindChannelViewHolder((ChannelViewHolder) holder, position);
  }

  /**
   * Receives the tapped PayMethod, and only for methods whose isRadio is true.
   */
  public interface OnPayChannelChooseListener {
    void onChannelChosen(PayMethod channel);
  }

  static class ChannelViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView descView;

    ChannelViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.iv_payIcon);
      nameView = itemView.findViewById(R.id.tv_name);
      descView = itemView.findViewById(R.id.tv_desc);
    }
  }

  static class TitleViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    TitleViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_title);
    }
  }
}
