/*
 * Lets the user pick which quote on a seek request an order application is matched with, then
 * hands that choice to SeekNavigator for business type 1 or 2. Prepared OrderInfoResponse data
 * passed in the intent is used directly; otherwise onReload fetches it with the service call for
 * the business type. applyPrepareData submits at once when there are no quotes, and otherwise
 * lists the quotes plus one extra blank entry. Tapping a row toggles selectedQuote, and the commit
 * button submits only when a quote is chosen. A successful submission ends with RESULT_OK.
 */
package com.lorrenix.bentley.seek.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.model.SeekQuote;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.response.OrderInfoResponse;

import rx.Subscription;

import java.util.ArrayList;

/**
 * desc: 对于所有询价单，选择一条关联
 */
public class ChooseSourceToOrderActivity extends BaseSeekActivity {

	/**
	 * Read from the seek_id extra, 0 if absent, and sent with every prepare request and
	 * submission.
	 */
	private long seekId;
	/**
	 * Only 1 and 2 do anything. Any other value keeps the default title, requests nothing and
	 * submits nothing.
	 */
	private int businessType;

	private QuoteAdapter adapter;
	/**
	 * null means nothing is chosen. When the server returns no quotes, this is set to an empty
	 * SeekQuote.
	 */
	private SeekQuote selectedQuote = null;
	private OrderInfoResponse prepareData = null;

	/**
	 * The response travels as a Serializable extra and is cast back in readIntentExtras. A null
	 * response makes the activity fetch the data itself. The type is stored under business_id.
	 */
	public static Intent createIntent(Context context, long seekId, int type, OrderInfoResponse response) {

		Intent intent = new Intent(context, ChooseSourceToOrderActivity.class);
		intent.putExtra("seek_id", seekId);
		intent.putExtra("prepare_data", response);
		intent.putExtra("business_id", type);
		return intent;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.seek_activity_choose_source_to_order;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Extras must be read first, because setupViews picks the title from businessType.
		readIntentExtras();
		setupViews();
		// Passed-in data skips the network request entirely.
		if (prepareData != null) {
			applyPrepareData(prepareData);
		} else {
			onReload();
		}
	}


	/**
	 * 绑定view  的监听事件
	 */
	private void setupViews() {

		TextView titleTv = (TextView) findView(R.id.choose_title_tv);
		EasyRecyclerView sourceRecyclerView = (EasyRecyclerView) findView(R.id.choose_source_list);
		View commitTv = findView(R.id.choose_source_commit);

		sourceRecyclerView.setLayoutManager(createLinearLayoutManager());
		adapter = new QuoteAdapter(this);
		sourceRecyclerView.setAdapter(adapter);
		sourceRecyclerView.addItemDecoration(new SepMarginLeftLine(0));

		switch (businessType) {
			case 1:
				setToolbarTitle("申请订单宝");
				break;
			case 2:
				setToolbarTitle("申请订金担保");
				break;
			default:
				break;
		}
		// Committing with no selection only shows a toast.
		commitTv.setOnClickListener(v -> {
			if (selectedQuote == null) {
				ToastUtils.show("请选择匹配车源");
			} else {
				submitQuote();
			}

		});
		titleTv.setText("匹配的是以下哪位的车源？");
	}

	/**
	 * 读取页面通信中需要的参数
	 */
	private void readIntentExtras() {
		this.seekId = getIntent().getLongExtra("seek_id", 0);
		this.prepareData = (OrderInfoResponse) getIntent().getSerializableExtra("prepare_data");
		this.businessType = getIntent().getIntExtra("business_id", 0);
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 拉取服务器的数据
	 */
	@Override
	protected void onReload() {
		// Both known types route the response to applyPrepareData. For other types the
		// subscription stays null, and that null is what addSubscription receives.
		showProgress();
		Subscription subscription = null;
		switch (businessType) {
			case 1:
				subscription = SeekServiceProvider.getService().prepareLoan(new SeekIdRequest(seekId)).compose(RequestTransformer.transform(this, createCallback())).subscribe(this::applyPrepareData);
				break;
			case 2:
				subscription = SeekServiceProvider.getService().prepareSecureTrans(new SeekIdRequest(seekId)).compose(RequestTransformer.transform(this, createCallback())).subscribe(this::applyPrepareData);
				break;
			default:
				break;
		}
		addSubscription(subscription);
	}

	/**
	 * 根据服务器返回的数据渲染界面；没有报价时直接提交
	 *
	 * @param response 返回的数据
	 */
	private void applyPrepareData(OrderInfoResponse response) {
		if (response != null) {
			prepareData = response;
			// A null quote list is treated as empty. With no quotes, an empty SeekQuote is
			// selected, so the screen submits straight away and closes.
			ArrayList<SeekQuote> dataList = prepareData.quoteInfoList;
			if (dataList == null) {
				dataList = new ArrayList<>();
			}
			if (dataList.size() == 0) {
				this.selectedQuote = new SeekQuote();
			}
			if (this.selectedQuote != null) {
				submitQuote();
				finish();
			} else {
				showContent();
				// A blank SeekQuote is appended after the server quotes. The adapter's items are
				// replaced rather than added to.
				dataList.add(new SeekQuote());
				adapter.getItems().clear();
				adapter.addItems(dataList);
			}
		}
	}

	/**
	 * 提交需要申请的一些东西
	 */
	private void submitQuote() {
		// Both branches pass the seek id, prepared data and chosen quote. On success the screen
		// closes with RESULT_OK; on failure it stays open.
		switch (businessType) {
			case 1:
				SeekNavigator.openAuzSigning(this, seekId, prepareData, selectedQuote, success -> {
					if (success) {
						// RESULT_OK tells the caller the application went through.
						setResult(RESULT_OK);
						finish();
					}

				});
				break;
			case 2:
				SeekNavigator.confirmPlatformQuote(this, seekId, prepareData, selectedQuote, success -> {
					if (success) {
						setResult(RESULT_OK);
						finish();
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Each row has a detail block for a real quote and a separate block shown instead of it;
	 * bindQuote switches between the two.
	 */
	private final class QuoteViewHolder extends RecyclerView.ViewHolder {

		private View detailView;
		private View otherView;

		private TextView sourceName;
		private TextView quotePrice;
		private TextView enterpriseName;

		private ImageView authIcon0;
		private ImageView authIcon1;


		QuoteViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(ChooseSourceToOrderActivity.this).inflate(R.layout.seek_item_choose_source_to_order, parent, false));
			otherView = itemView.findViewById(R.id.item_choose_other);

			detailView = itemView.findViewById(R.id.item_choose_detail);
			sourceName = itemView.findViewById(R.id.item_soucre_name);
			quotePrice = itemView.findViewById(R.id.item_soucre_qutation_price);
			enterpriseName = itemView.findViewById(R.id.item_enterprice_name_tv);

			this.authIcon0 = itemView.findViewById(R.id.item_soucre_auz_icon_0);
			this.authIcon1 = itemView.findViewById(R.id.item_soucre_auz_icon_1);
		}
	}

	private class QuoteAdapter extends BaseRecyclerAdapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindQuote((QuoteViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createQuoteViewHolder(parent, viewType);
		}

		QuoteAdapter(Context context) {
			super(context);
		}

		public QuoteViewHolder createQuoteViewHolder(ViewGroup parent, int viewType) {
			return new QuoteViewHolder(parent);
		}


		/**
		 * A positive quoteId shows the detail block with name, price, company and tag icons. Any
		 * other id shows only the other block.
		 */
		public void bindQuote(QuoteViewHolder qvh, int position) {
			final SeekQuote quote = (SeekQuote) getItem(position);
			if (quote.quoteId > 0) {
				qvh.detailView.setVisibility(View.VISIBLE);
				qvh.otherView.setVisibility(View.GONE);
				qvh.sourceName.setText(quote.realName);
				qvh.quotePrice.setText(ColorSpanUtils.colorSpan(quote.quotePriceStr, ActivityCompat.getColor(getContext(), R.color.black_373737)));
				// An empty company name is shown as the personal-quote label.
				if (TextUtils.isEmpty(quote.userCorpName)) {
					qvh.enterpriseName.setText("个人报价");
				} else {
					qvh.enterpriseName.setText(quote.userCorpName);
				}
				// Only the first entry of each tag list is used: sellerTags feeds the first icon
				// and saleTags the second. A missing or empty tag hides its icon, and a present
				// one is loaded into it as an image.
				String tag0 = "";
				String tag1 = "";
				if (quote.sellerTags != null && quote.sellerTags.size() > 0) {
					tag0 = quote.sellerTags.get(0);
				}
				if (quote.saleTags != null && quote.saleTags.size() > 0) {
					tag1 = quote.saleTags.get(0);
				}
				if (TextUtils.isEmpty(tag0)) {
					qvh.authIcon0.setVisibility(View.GONE);
				} else {
					qvh.authIcon0.setVisibility(View.VISIBLE);
					ImageLoader2.load(getContext(), tag0, qvh.authIcon0);
				}
				if (TextUtils.isEmpty(tag1)) {
					qvh.authIcon1.setVisibility(View.GONE);
				} else {
					qvh.authIcon1.setVisibility(View.VISIBLE);
					ImageLoader2.load(getContext(), tag1, qvh.authIcon1);
				}
			} else {
				qvh.detailView.setVisibility(View.GONE);
				qvh.otherView.setVisibility(View.VISIBLE);
			}
			// The selection is matched by quoteId, so the highlight follows the quote when rows
			// are rebound.
			qvh.itemView.setSelected(selectedQuote != null && selectedQuote.quoteId == quote.quoteId);
			qvh.itemView.setOnClickListener(v -> {
				// Tapping the selected row clears the choice, and tapping another row replaces it.
				// notifyDataSetChanged then rebinds every row, so the old highlight goes away.
				if (selectedQuote == null || selectedQuote.quoteId != quote.quoteId) {
					selectedQuote = quote;
				} else {
					selectedQuote = null;
				}
				notifyDataSetChanged();
			});
		}
	}
}
