/*
 * Backs an ExpandableListView whose groups are the elements of one list and whose children the
 * subclass looks up through getChildCount and getChildItem. The framework calls getGroupView and
 * getChildView, which record the position being drawn in currentGroup and currentChild, choose a
 * layout, obtain an ExpandViewHolder for the convertView and hand it to bindGroup or bindChild.
 * refreshData copies new items into the held list in place and tells the view to redraw.
 */
package com.bramelio.parkbees.publics.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.bramelio.parkbees.publics.utils.ExpandViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list rather than a copy, so the clear and addAll in
     * refreshData also change that caller's list.
     */
    protected List<T> data;
    protected int currentGroup;
    protected int currentChild;

    public BaseExpandableAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
    }

    public void refreshData(List<T> data) {
        // A null list swaps in a fresh empty list instead of clearing, leaving the previous list
        // untouched.
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }


    public List<T> getData() {
        return this.data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildCount(groupPosition);
    }

    @Override
    public T getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and children count from 0 in every group, so the first child of group
        // 0 and of group 3 both report id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Stored before binding so bindGroup implementations can read which group they are
        // drawing.
        currentGroup = groupPosition;
        int groupLayoutId = getGroupLayoutId(groupPosition);
        ExpandViewHolder holder = ExpandViewHolder.get(context, convertView, parent, groupLayoutId);
        bindGroup(holder, getGroup(groupPosition));
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        currentGroup = groupPosition;
        currentChild = childPosition;
        int layoutId = getChildLayoutId(groupPosition, childPosition);
        ExpandViewHolder holder = ExpandViewHolder.get(context, convertView, parent, layoutId);
        // Children are fetched as the same element type T as groups, so getChildItem must return
        // group-typed items.
        bindChild(holder, getChild(groupPosition, childPosition), childPosition);
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * By default every group shares the single getGroupLayout id; override this instead when
     * groups need different layouts by position.
     */
    public int getGroupLayoutId(int groupPosition) {
        return getGroupLayout();
    }

    public int getChildLayoutId(int groupPosition, int childPosition) {
        return getChildLayout();
    }

    public abstract int getGroupLayout();

    public abstract int getChildCount(int groupPosition);

    public abstract T getChildItem(int groupPosition, int childPosition);

    public abstract int getChildLayout();

    public abstract void bindGroup(ExpandViewHolder holder, T t);

    public abstract void bindChild(ExpandViewHolder holder, T t, int position);

}
