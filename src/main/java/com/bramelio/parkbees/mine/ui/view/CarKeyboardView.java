/*
 * On-screen keyboard for typing a plate number, with a Done row above an eight-column grid of
 * keys. setKeyboard picks the keys from one of three arrays. The grid always has one extra cell
 * after the last key, and that cell deletes. The adapter and the click handler both read the
 * current keys array, so switching layouts only needs a data-change notice. Key taps, delete and
 * Done all go to one KeyboardListener.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;

/**
 * 车牌输入键盘：0 省份简称，1 字母，其余 字母和数字
 */
public class CarKeyboardView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 37 keys: ten digits, the same 24 letters and three Chinese characters. With the delete cell
     * the grid has 38 cells: four full rows of eight and six in the last row.
     */
    private static final String[] LETTERS_DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "港", "澳", "学"};

    /**
     * Starts on the province layout, the same as setKeyboard(0).
     */
    private String[] keys = BindingCarNumActivity.PROVINCE_CODES;
    private KeyboardListener listener;
    private final KeyAdapter adapter = new KeyAdapter();

    public interface KeyboardListener {
        void onTextClick(String text);

        void onFinish();

        void onDelete();
    }

    public CarKeyboardView(Context context) {
        this(context, null);
    }

    public CarKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.car_keyboard_bg);
        TextView doneView = new TextView(context);
        doneView.setText(R.string.car_keyboard_done);
        doneView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels, for example 36 at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        doneView.setPadding(padding, padding, padding, padding);
        doneView.setOnClickListener(this);
        addView(doneView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        GridView gridView = new GridView(context);
        gridView.setNumColumns(8);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setKeyboard(int index) {
        // 0 gives provinces and 1 gives letters. Any other value, negatives included, gives
        // letters with digits.
        keys = index == 0 ? BindingCarNumActivity.PROVINCE_CODES : index == 1 ? LETTERS : LETTERS_DIGITS;
        adapter.notifyDataSetChanged();
    }

    public void setOnTextItemOnClickListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onFinish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) return;
        // The cell one past the last key is the delete cell that the adapter's count adds.
        if (position == keys.length) {
            listener.onDelete();
        } else {
            listener.onTextClick(keys[position]);
        }
    }

    private class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return keys.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no key text, so it yields null.
            return position < keys.length ? keys[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new view is inflated for each cell, so no cell keeps
            // the delete styling after positions shift.
            TextView keyView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, parent, false);
            if (position == keys.length) {
                keyView.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                keyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking_bind_delete, 0, 0, 0);
            } else {
                keyView.setText(keys[position]);
            }
            return keyView;
        }
    }
}
