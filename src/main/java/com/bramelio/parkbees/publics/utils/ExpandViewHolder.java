/*
 * Reuses inflated list rows. get returns the holder stored in a row's tag, or inflates a new row
 * and tags it. getView caches each child lookup by id, so findViewById runs once per id per row.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExpandViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ExpandViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recognise this row when the list hands it back later.
        convertView.setTag(this);
    }

    public static ExpandViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A row whose tag is something else is not reused; a fresh row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ExpandViewHolder)) {
            return new ExpandViewHolder(context, parent, layoutId);
        }
        return (ExpandViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, which reads back as absent, so that lookup runs again on
            // every call.
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException in the caller.
        return (T) view;
    }

    public ExpandViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
