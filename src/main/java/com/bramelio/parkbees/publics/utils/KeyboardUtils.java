/*
 * View and input-method helpers. They cover screen size in pixels, an inflated loading view,
 * showing and hiding the soft keyboard, and switching the keyboard off for one EditText. They also
 * set a view's height and trim typed amounts to two decimals. Keyboard calls go through
 * InputMethodManager and do nothing when that service is unavailable. Several public methods only
 * forward to another one.
 */
package com.bramelio.parkbees.publics.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class KeyboardUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static View createLoadingView(Context context, String msg) {
        // Inflated without a parent, so the root's layout params are dropped and the caller must
        // attach the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView text = (TextView) view.findViewById(R.id.tv_loading);
        // A null message hides the label, while an empty string still shows it.
        if (msg != null) {
            text.setText(msg);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        return view;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (focus != null) hideSoftInput(activity, focus);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        hideSoftInput(view.getContext(), view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        // Focus is requested first because showSoftInput only acts on the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isSoftInputActive(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns InputMethodManager.isActive(), which is true when any view is active for input.
        // isSoftInputShown returns the same value.
        return imm != null && imm.isActive();
    }

    public static boolean isSoftInputShown(Activity activity) {
        return isSoftInputActive(activity);
    }

    public static void disableSoftInput(Activity activity, EditText editText) {
        // Keeps the keyboard hidden for the window and for this field. TYPE_NULL also stops the
        // field from opening it through its input type.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
        editText.setInputType(InputType.TYPE_NULL);
    }

    public static void setViewHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no params yet gets MATCH_PARENT width.
        if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Normalises amount text and rewrites the field only when the text changed, with the cursor at
     * the end. Example: ".567" becomes "0.567" and then "0.56", while "05" becomes "5".
     */
    public static void limitDecimal(CharSequence s, EditText editText) {
        String text = s.toString();
        String limited = text;
        if (text.startsWith(".")) limited = "0" + text;
        int dot = limited.indexOf('.');
        if (dot >= 0 && limited.length() - dot - 1 > 2) limited = limited.substring(0, dot + 3);
        // Removes one leading zero per call, so "005" becomes "05".
        if (limited.length() > 1 && limited.startsWith("0") && !limited.startsWith("0.")) limited = limited.substring(1);
        // Rewriting only changed text keeps setText from repeating endlessly when this runs from a
        // text-change listener.
        if (!limited.equals(text)) {
            editText.setText(limited);
            editText.setSelection(limited.length());
        }
    }

    public static void checkAmountInput(CharSequence s, EditText editText) {
        limitDecimal(s, editText);
    }

    public static void checkMoneyInput(CharSequence s, EditText editText) {
        limitDecimal(s, editText);
    }
}
