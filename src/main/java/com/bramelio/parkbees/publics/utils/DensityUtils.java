/*
 * Small helpers for several jobs. It converts dp to pixels, formats and rounds money to two
 * decimals, and concatenates into a reused StringBuilder. It also encodes bitmaps as PNG, prints
 * byte sizes in a readable form, and styles the vacant-spaces label for a park result. Many public
 * methods are aliases that forward to a single implementation, so changing that implementation
 * changes every alias that calls it.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.entity.SearchResultEntity;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. Example:
        // 10 dp at density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static String formatAmount(double amount) {
        // Locale.US keeps the decimal separator a dot whatever the device locale is. Example:
        // 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String formatAmount(String amount) {
        // Null or empty text counts as 0. Other non-numeric text throws NumberFormatException.
        return formatAmount(TextUtils.isEmpty(amount) ? 0 : Double.parseDouble(amount));
    }

    public static String formatMoney(double amount) {
        return formatAmount(amount);
    }

    public static String formatPrice(double amount) {
        return formatAmount(amount);
    }

    public static String format(double amount) {
        // Drops trailing zeros: 3.50 gives "3.5" and 3.0 gives "3". The decimal symbol follows the
        // default locale.
        return new DecimalFormat("0.##").format(amount);
    }

    public static double roundAmount(double amount) {
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 2.675 rounds
        // half-up to 2.68 rather than the 2.67 its binary value would give.
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundMoney(double amount) {
        return roundAmount(amount);
    }

    public static double roundPrice(double amount) {
        return roundAmount(amount);
    }

    public static String buildUrl(StringBuilder sb, Object... parts) {
        // Clears the builder first, so whatever it held before is lost. Every alias below returns
        // the same joined string.
        sb.setLength(0);
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static String buildString(StringBuilder sb, Object... parts) {
        return buildUrl(sb, parts);
    }

    public static String concat(StringBuilder sb, Object... parts) {
        return buildUrl(sb, parts);
    }

    public static String append(StringBuilder sb, Object... parts) {
        return buildUrl(sb, parts);
    }

    public static String appendAll(StringBuilder sb, Object... parts) {
        return buildUrl(sb, parts);
    }

    public static String join(StringBuilder sb, Object... parts) {
        return buildUrl(sb, parts);
    }

    public static String joinText(StringBuilder sb, Object... parts) {
        return buildUrl(sb, parts);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value. Recycling must come after compress, because a recycled
        // bitmap can no longer be encoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }

    public static String formatSize(long size) {
        // Units step by 1024. Example: 1023 gives 1023B, 1536 gives 1.5K and 3,145,728 gives 3.0M.
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fK", size / 1024f);
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    public static void setVacantText(Context context, SearchResultEntity park, TextView view, int style) {
        // A negative count is shown as "--".
        String rest = park.rest < 0 ? "--" : String.valueOf(park.rest);
        String text = context.getString(R.string.park_vacant_spaces, rest);
        SpannableString span = new SpannableString(text);
        // Styles the first place the count's text appears in the formatted string, covering
        // exactly its characters.
        int start = text.indexOf(rest);
        span.setSpan(new TextAppearanceSpan(context, style), start, start + rest.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static void setVacantStyle(Context context, SearchResultEntity park, TextView view, int style) {
        // This and the two methods below only forward to setVacantText.
        setVacantText(context, park, view, style);
    }

    public static void showVacantSpaces(Context context, SearchResultEntity park, TextView view, int style) {
        setVacantText(context, park, view, style);
    }

    public static void setEmptySpaceText(Context context, SearchResultEntity park, TextView view, int style) {
        setVacantText(context, park, view, style);
    }
}
