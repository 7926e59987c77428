package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for EasyRecyclerView's array adapter (com.jude:easyrecyclerview is not served by a
 * registry): a list of items over a RecyclerView, with header and footer views, a load-more
 * footer that turns into a no-more or error footer, and item click listeners.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    private static final int TYPE_HEADER = -100000, TYPE_FOOTER = -200000;
    private static final int STATUS_NONE = 0, STATUS_MORE = 1, STATUS_NO_MORE = 2, STATUS_ERROR = 3;

    protected List<T> mObjects;
    private final Context context;
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;
    private boolean notifyOnChange = true;

    private final StatusFooter statusFooter = new StatusFooter();

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<>(Arrays.asList(objects)));
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        this.context = context;
        this.mObjects = objects;
    }

    public Context getContext() {
        return context;
    }

    // headers and footers

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeader(ItemView view) {
        if (headers.remove(view)) notifyDataSetChanged();
    }

    public void removeFooter(ItemView view) {
        if (footers.remove(view)) notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void removeAllFooter() {
        footers.clear();
        notifyDataSetChanged();
    }

    public ItemView getHeader(int index) {
        return headers.get(index);
    }

    public ItemView getFooter(int index) {
        return footers.get(index);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size() + (statusFooter.shown() ? 1 : 0);
    }

    // more, no more, error

    public void setMore(@LayoutRes int res, OnMoreListener listener) {
        statusFooter.moreRes = res;
        statusFooter.moreListener = listener;
        statusFooter.setStatus(STATUS_MORE);
    }

    public void setMore(@LayoutRes int res, final OnLoadMoreListener listener) {
        setMore(res, new OnMoreListener() {
            @Override
            public void onMoreShow() {
                listener.onLoadMore();
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    public void setNoMore(@LayoutRes int res) {
        setNoMore(res, null);
    }

    public void setNoMore(@LayoutRes int res, OnNoMoreListener listener) {
        statusFooter.noMoreRes = res;
        statusFooter.noMoreListener = listener;
    }

    public void setError(@LayoutRes int res) {
        setError(res, null);
    }

    public void setError(@LayoutRes int res, OnErrorListener listener) {
        statusFooter.errorRes = res;
        statusFooter.errorListener = listener;
    }

    /** Shows the no-more footer. */
    public void stopMore() {
        statusFooter.setStatus(STATUS_NO_MORE);
    }

    /** Shows the error footer. */
    public void pauseMore() {
        statusFooter.setStatus(STATUS_ERROR);
    }

    /** Shows the load-more footer again, which asks for more once it is shown. */
    public void resumeMore() {
        statusFooter.setStatus(STATUS_MORE);
    }

    // data

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void add(T object) {
        if (object != null) mObjects.add(object);
        dataAdded(object == null ? 0 : 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) mObjects.addAll(collection);
        dataAdded(collection == null ? 0 : collection.size());
    }

    @SafeVarargs
    public final void addAll(T... items) {
        if (items != null) Collections.addAll(mObjects, items);
        dataAdded(items == null ? 0 : items.length);
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        changed();
    }

    public void insertAll(T[] objects, int index) {
        mObjects.addAll(index, Arrays.asList(objects));
        changed();
    }

    public void insertAll(Collection<? extends T> objects, int index) {
        mObjects.addAll(index, objects);
        changed();
    }

    public void update(T object, int pos) {
        mObjects.set(pos, object);
        changed();
    }

    public void remove(T object) {
        if (mObjects.remove(object)) changed();
    }

    public void remove(int position) {
        mObjects.remove(position);
        changed();
    }

    public void removeAll() {
        clear();
    }

    public void clear() {
        mObjects.clear();
        changed();
    }

    public void sort(Comparator<? super T> comparator) {
        Collections.sort(mObjects, comparator);
        changed();
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public int getCount() {
        return mObjects.size();
    }

    /** An empty page while loading more means the end: the no-more footer is shown. */
    private void dataAdded(int count) {
        if (statusFooter.status != STATUS_NONE) {
            statusFooter.status = count == 0 ? STATUS_NO_MORE : STATUS_MORE;
        }
        changed();
    }

    /**
     * Every change ends in notifyDataSetChanged here, while EasyRecyclerView's adapter reports
     * add, insert and remove as item-range insertions and removals.
     */
    private void changed() {
        if (notifyOnChange) notifyDataSetChanged();
    }

    // RecyclerView.Adapter

    @Override
    public final int getItemCount() {
        return headers.size() + getCount() + getFooterCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int dataPos = position - headers.size();
        if (dataPos < getCount()) {
            return getViewType(dataPos);
        }
        return TYPE_FOOTER - (dataPos - getCount());
    }

    public int getViewType(int position) {
        return 0;
    }

    private ItemView footerAt(int index) {
        return index < footers.size() ? footers.get(index) : statusFooter;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_FOOTER) {
            return new ItemViewHolder(footerAt(TYPE_FOOTER - viewType).onCreateView(parent));
        }
        if (viewType <= TYPE_HEADER) {
            return new ItemViewHolder(headers.get(TYPE_HEADER - viewType).onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null && holder.getAdapterPosition() >= headers.size()) {
                mItemClickListener.onItemClick(holder.getAdapterPosition() - headers.size());
            }
        });
        holder.itemView.setOnLongClickListener(v -> mItemLongClickListener != null
                && holder.getAdapterPosition() >= headers.size()
                && mItemLongClickListener.onItemLongClick(holder.getAdapterPosition() - headers.size()));
        if (mItemClickListener == null) holder.itemView.setClickable(false);
        return holder;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type <= TYPE_FOOTER) {
            footerAt(TYPE_FOOTER - type).onBindView(holder.itemView);
        } else if (type <= TYPE_HEADER) {
            headers.get(TYPE_HEADER - type).onBindView(holder.itemView);
        } else {
            OnBindViewHolder(holder, position - headers.size());
        }
    }

    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    private static class ItemViewHolder extends BaseViewHolder<Object> {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The last footer: load more, no more or error, each from its layout. */
    private class StatusFooter implements ItemView {
        int status = STATUS_NONE;
        int moreRes, noMoreRes, errorRes;
        OnMoreListener moreListener;
        OnNoMoreListener noMoreListener;
        OnErrorListener errorListener;

        boolean shown() {
            return status == STATUS_MORE && moreRes != 0 && getCount() > 0
                    || status == STATUS_NO_MORE && noMoreRes != 0
                    || status == STATUS_ERROR && errorRes != 0;
        }

        void setStatus(int status) {
            // The no-more listener may set the status it already shows while the footer binds.
            if (this.status == status) return;
            this.status = status;
            notifyDataSetChanged();
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            // One holder per footer slot, so its content follows the status when bound.
            android.widget.FrameLayout frame = new android.widget.FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return frame;
        }

        @Override
        public void onBindView(View view) {
            ViewGroup frame = (ViewGroup) view;
            frame.removeAllViews();
            int res = status == STATUS_MORE ? moreRes : status == STATUS_NO_MORE ? noMoreRes : errorRes;
            if (res == 0) return;
            LayoutInflater.from(frame.getContext()).inflate(res, frame, true);
            final int shownStatus = status;
            frame.setOnClickListener(v -> {
                if (shownStatus == STATUS_MORE && moreListener != null) moreListener.onMoreClick();
                if (shownStatus == STATUS_NO_MORE && noMoreListener != null) noMoreListener.onNoMoreClick();
                if (shownStatus == STATUS_ERROR && errorListener != null) errorListener.onErrorClick();
            });
            if (shownStatus == STATUS_MORE && moreListener != null) frame.post(moreListener::onMoreShow);
            if (shownStatus == STATUS_NO_MORE && noMoreListener != null) noMoreListener.onNoMoreShow();
            if (shownStatus == STATUS_ERROR && errorListener != null) errorListener.onErrorShow();
        }
    }
}
