/*
 * Adapter that lays out header views, then data items, then footer views in one sequence told
 * apart by view type. Headers and footers live in sparse arrays keyed from 100000 and 200000,
 * while each data item reports its data index as its view type, so createHolder recognises a
 * header or footer by looking the type up and otherwise builds an item view from getCustomView or
 * getLayoutId. bindViewHolder skips headers and footers and passes the element at position minus
 * the header count to convert.
 */
package com.bramelio.parkbees.publics.base;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Holds the adapter position, not the data index; subtract getHeaderCount to index data.
     */
    protected int currentPosition;//最近一次绑定的数据位置
    /**
     * Header and footer types start this high so they stay apart from item types, which run from 0
     * to data.size() - 1.
     */
    private static final int HEADER_TYPE_BASE = 100000;
    private static final int FOOTER_TYPE_BASE = 200000;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    protected List<T> data;
    protected ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Footers follow the headers and all data: with 2 headers and 3 items, positions 5 and
        // later are footers.
        return position >= (getHeaderCount() + data.size());
    }

    public void addHeaderView(View view) {
        // The key is the current count plus the base, so the first header gets 100000 and the
        // second 100001.
        headerViews.put(headerViews.size() + HEADER_TYPE_BASE, view);
    }

    public void addFooterView(View view) {
        // Returns as soon as the view's index is found, so adding the same view twice keeps one
        // footer.
        for (int i = 0; i < footerViews.size(); i++) {
            if (footerViews.indexOfValue(view) == i) {
                return;
            }
        }
        footerViews.put(footerViews.size() + FOOTER_TYPE_BASE, view);
    }

    public void removeFooterView(View view) {
        for (int i = 0; i < footerViews.size(); i++) {
            if (footerViews.indexOfValue(view) == i) {
                footerViews.removeAt(i);
            }
        }
    }

    public void removeHeaderView(View view) {
        for (int i = 0; i < headerViews.size(); i++) {
            if (headerViews.indexOfValue(view) == i) {
                headerViews.removeAt(i);
            }
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void setData(List<T> data) {
        // Unlike refreshData this replaces the reference, so later refreshData calls mutate the
        // list passed here.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void refreshData(List<T> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Headers and footers count as rows, so an adapter with no data but one footer still shows
        // one row.
        return getHeaderCount() + getFooterCount() + data.size();
    }

    public List<T> getData() {
        return this.data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // viewType alone decides the holder: a registered header or footer key reuses that view,
        // any other value builds a new item view.
        if (headerViews.get(viewType) != null) {
            holder = new ViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            holder = new ViewHolder(footerViews.get(viewType));
        } else {
            View itemView = getCustomView();
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            }
            // Only item holders receive the click listener; header and footer holders get none.
            holder = new ViewHolder(itemView, itemClickListener, getHeaderCount());
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 3 items and 1 footer, positions 0 and 1 return 100000 and 100001,
        // positions 2 to 4 return 0 to 2, and position 5 returns the footer key at index 5 - 2 - 3
        // = 0.
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }

        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - data.size());
        }

        return position - getHeaderCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Header and footer views are shown as registered; only data positions reach convert.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        currentPosition = position;
        T t = data.get(position - getHeaderCount());
        convert(holder, t);
    }


    public abstract void convert(ViewHolder holder, T t);

    public abstract int getLayoutId();

    /**
     * 可供外界使用的获取view的方法，在必要的地方操作Holder
     */
    public View getCustomView() {
        // A non-null view here is used for each new item holder instead of inflating getLayoutId.
        return null;
    }
}
