/*
 * Supplies the keys of an on-screen letter keyboard to a grid: the 29 entries of keys followed by
 * a delete key, 30 cells in all. Positions 20 and 28 hold blank spacer entries and are drawn
 * invisible. The last position shows the parking_bind_delete icon, and every other position shows
 * its key text. Each visible key routes its click through this adapter's onClick to the
 * OnKeyClickListener, which receives the clicked view. The three mode branches build the same
 * cells, and setMode stores the mode and redraws.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class PlateKeyboardAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    /**
     * Pixel height of one key. It is measured once from the first view built and then applied to
     * the delete key, and 0 means it has not been measured yet.
     */
    private int itemHeight;
    private OnKeyClickListener onKeyClickListener;
    /**
     * 29 entries. Indices 20 and 28 are single-space spacers that getView draws invisible, and the
     * delete key sits at index 29, one past the end.
     */
    private String[] keys = {"Q", "W", "E", "R", "T", "Y", "U", "P",
            "港","澳", "A", "S", "D", "F", "G", "H", "J", "K",
            "L","学",  " ", "Z", "X", "C", "V", "B", "N", "M", " ",};
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    /**
     * Any value other than the three constants makes getCount return 0, so the grid shows no keys.
     */
    public int mode = MODE_FIRST;
    public PlateKeyboardAdapter(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Each recognised mode yields keys.length + 1 = 30 cells, the extra one being the delete key.
     */
    public int getCount() {
        int count = 0;
        if (mode == MODE_SECOND) {
            count = keys.length + 1;
        } else if (mode == MODE_FIRST) {
            count = keys.length + 1;
        } else if (mode == MODE_THIRD) {
            count = keys.length + 1;
        }
        return count;
    }

    /**
     * Items are identified only by their position in the grid.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new TextView from item_bind_carnum_ctiy_belong_check_text and does not
     * reuse convertView. The position decides between spacer, delete key and letter key.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = null;
        if (mode == MODE_FIRST) {
            // Spacers keep their grid slot because they are INVISIBLE rather than GONE, so the
            // following keys stay in their columns.
            if (position == 20 || position == 28) {
                v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                v.setBackgroundResource(R.color.transparent);
                v.setVisibility(View.INVISIBLE);
            } else {
                // Delete key: setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
                // nothing without bounds, so the icon's minimum size is set first. The cell height
                // is then forced to itemHeight to match the letter keys.
                if (position == keys.length) {
                    v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    Drawable d = context.getResources().getDrawable(R.drawable.parking_bind_delete);
                    if (d != null) {
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        v.setCompoundDrawables(d, null, null, null);
                    }
                    v.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.height = itemHeight;
                    v.setLayoutParams(params);
                } else {
                    // Letter key: its text comes from keys at the same index, centred, and its
                    // click goes to onClick.
                    v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    v.setText(keys[position]);
                    v.setGravity(Gravity.CENTER);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                }
            }
        } else if (mode == MODE_SECOND) {
            if (position == 20 || position == 28) {
                v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                v.setBackgroundResource(R.color.transparent);
                v.setVisibility(View.INVISIBLE);
            } else {
                if (position == keys.length) {
                    v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    Drawable d = context.getResources().getDrawable(R.drawable.parking_bind_delete);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    v.setCompoundDrawables(d, null, null, null);
                    v.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.height = itemHeight;
                    v.setLayoutParams(params);
                } else {
                    v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    v.setText(keys[position]);
                    v.setGravity(Gravity.CENTER);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                }
            }

        } else if (mode == MODE_THIRD) {
            if (position == 20 || position == 28) {
                v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                v.setBackgroundResource(R.color.transparent);
                v.setVisibility(View.INVISIBLE);
            } else {
                if (position == keys.length) {
                    v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    Drawable d = context.getResources().getDrawable(R.drawable.parking_bind_delete);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    v.setCompoundDrawables(d, null, null, null);
                    v.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.height = itemHeight;
                    v.setLayoutParams(params);
                } else {
                    v = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    v.setText(keys[position]);
                    v.setGravity(Gravity.CENTER);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                }
            }
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height. This
        // runs only while itemHeight is 0; for example, if position 0 is built first, its height
        // becomes the delete key's height.
        if (itemHeight == 0&& v!=null) {
            v.measure(0, 0);
            itemHeight = v.getMeasuredHeight();
        }
        return v;
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    @Override
    public void onClick(View v) {
        onKeyClickListener.onKeyClick(v);
    }

    /**
     * Callback for key presses, whose argument is the TextView of the pressed key.
     */
    public interface OnKeyClickListener {
        void onKeyClick(View v);
    }
}
