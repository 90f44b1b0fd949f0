/*
 * A six-digit PIN entry panel built in code: a title row with a close mark, a row of dots showing
 * how many digits are entered, and a three-column keypad of 0 to 9, a blank key and a backspace
 * key. Each key press goes through onKey, which edits the password buffer, redraws the dots and
 * calls onInputComplete when six digits are present. Callers read the digits with getStrPassword
 * and reset them with clearPassword or prepareShow; setInputEnabled(false) makes every key be
 * ignored.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PasswordKeyboardView extends LinearLayout {
    public interface OnPasswordClickListener {
        void onInputComplete();

        void onClose();
    }

    /**
     * Both the input limit and the number of dots use this length.
     */
    private static final int LENGTH = 6;
    private final TextView titleView;
    private final TextView closeView;
    private final TextView dotsView;
    private final StringBuilder password = new StringBuilder();
    private OnPasswordClickListener listener;
    private boolean inputEnabled = true;

    public PasswordKeyboardView(Context context) {
        this(context, null);
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        titleView = new TextView(context);
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        top.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        top.addView(closeView);
        addView(top);
        dotsView = new TextView(context);
        dotsView.setGravity(Gravity.CENTER);
        addView(dotsView);
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(3);
        // Twelve labels fill four rows of three; the empty label is a placeholder key that onKey
        // ignores.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};
        for (final String label : labels) {
            Button key = new Button(context);
            key.setText(label);
            // Each lambda captures its own label through the final loop variable.
            key.setOnClickListener(v -> onKey(label));
            keys.addView(key);
        }
        addView(keys);
    }

    private void onKey(String label) {
        // When input is disabled, or the blank key is pressed, the buffer and dots are left
        // untouched.
        if (!inputEnabled || label.isEmpty()) return;
        if ("⌫".equals(label)) {
            if (password.length() > 0) password.deleteCharAt(password.length() - 1);
        } else if (password.length() < LENGTH) {
            password.append(label);
        }
        refreshView();
        // Fires whenever the length is 6 after a key press, so a digit pressed while the buffer is
        // already full changes nothing but fires the callback again.
        if (password.length() == LENGTH && listener != null) listener.onInputComplete();
    }

    public void setOnPasswordClickListener(OnPasswordClickListener listener) {
        this.listener = listener;
    }

    public void setTvTitle(String title) {
        titleView.setText(title);
    }

    public void clearPassword() {
        password.setLength(0);
        refreshView();
    }

    public String getStrPassword() {
        return password.toString();
    }

    /**
     * Clears the buffer before showing, so a previous entry never appears.
     */
    public void prepareShow() {
        clearPassword();
        setVisibility(View.VISIBLE);
    }

    public void refreshView() {
        StringBuilder dots = new StringBuilder();
        // With two digits entered this gives "●●○○○○".
        for (int i = 0; i < LENGTH; i++) dots.append(i < password.length() ? "●" : "○");
        dotsView.setText(dots);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * Unlike prepareShow, this keeps the digits already entered.
     */
    public void showKeyboard() {
        setVisibility(VISIBLE);
        refreshView();
    }
}
