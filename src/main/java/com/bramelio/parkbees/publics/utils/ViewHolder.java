/*
 * RecyclerView holder that caches child views by id and offers chained setters for text,
 * highlighted text, visibility and images. An optional click listener reports positions shifted by
 * the adapter's header count, so callers get data indices instead of adapter positions.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled lazily by getView, keyed by view id.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public ViewHolder(View itemView, final BaseRecyclerAdapter.ItemClickListener listener, final int headerCount) {
        this(itemView);
        if (listener != null) {
            // The position is read at click time; for example, adapter position 3 with one header
            // reports 2. An unbound holder reports NO_POSITION (-1) minus the header count.
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition() - headerCount));
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller. A failed
     * lookup is stored as null and tried again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * color is a color value, not a resource id. Only the first match is colored, and text that
     * lacks key is set plain.
     */
    public ViewHolder setHighlightText(int viewId, String text, String key, int color) {
        TextView tv = getView(viewId);
        if (text == null || TextUtils.isEmpty(key) || !text.contains(key)) {
            tv.setText(text);
            return this;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(key);
        span.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        return this;
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }
}
