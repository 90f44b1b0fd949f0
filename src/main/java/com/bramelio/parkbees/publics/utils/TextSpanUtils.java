/*
 * Styles matched substrings of text with TextAppearanceSpan, URL-encodes strings, and checks input
 * against precompiled patterns for names, passwords, plates, ID numbers and emoji. The highlight
 * entry points all route through highlightText, and buildStyledText adds a second span to its
 * result. Every validator returns false on null instead of throwing.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class TextSpanUtils {
    /**
     * Matches surrogate pairs whose high surrogate is U+D83C to U+D83E, plus the BMP block U+2600
     * to U+27FF.
     */
    private static final Pattern EMOJI = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\ud83e\\udc00-\\ud83e\\udfff]|[\\u2600-\\u27ff]");
    /**
     * One to ten characters from the CJK unified ideograph range, ASCII letters, digits or
     * underscore.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,10}$");
    /**
     * Six to sixteen ASCII letters or digits, with no symbols.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern PLATE_PREFIX = Pattern.compile("^[A-Z]$");
    /**
     * Six or seven characters: an uppercase letter, four or five letters or digits, then a letter,
     * digit or one of the listed suffix characters. For example, "A12345" matches and "a12345"
     * does not.
     */
    private static final Pattern CAR_NUM = Pattern.compile("^[A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
    /**
     * Eighteen characters: seventeen digits, then a final digit or X in either case.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[0-9Xx]$");
    /**
     * Zero or more letters, digits or CJK ideographs, so an empty string matches.
     */
    private static final Pattern AMOUNT_INPUT = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]*$");

    /**
     * Only the first occurrence of part is styled. Null text gives an empty builder, and a missing
     * or empty part leaves the text unstyled.
     */
    public static SpannableStringBuilder highlightText(Context context, String text, String part, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(part)) {
            int start = text.indexOf(part);
            if (start >= 0) {
                builder.setSpan(new TextAppearanceSpan(context, style), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static SpannableStringBuilder highlight(Context context, String text, String part, int style) {
        return highlightText(context, text, part, style);
    }

    public static SpannableStringBuilder getStyledText(Context context, String text, String part, int style) {
        return highlightText(context, text, part, style);
    }

    public static SpannableStringBuilder buildHighlightText(Context context, String text, String part, int style) {
        return highlightText(context, text, part, style);
    }

    /**
     * Each part is styled at its first occurrence; where the ranges overlap, both spans are kept.
     */
    public static SpannableStringBuilder buildStyledText(Context context, String text, String part1, int style1, String part2, int style2) {
        SpannableStringBuilder builder = highlightText(context, text, part1, style1);
        if (text != null && !TextUtils.isEmpty(part2)) {
            int start = text.indexOf(part2);
            if (start >= 0) {
                builder.setSpan(new TextAppearanceSpan(context, style2), start, start + part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Uses form encoding, so a space becomes '+'; null becomes an empty string.
     */
    public static String encodeText(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static boolean containsEmoji(String text) {
        return text != null && EMOJI.matcher(text).find();
    }

    public static String stripEmoji(String text) {
        return text == null ? null : EMOJI.matcher(text).replaceAll("");
    }

    /**
     * Removes every whitespace character, including those inside the text; for example, "a b "
     * gives "ab".
     */
    public static String trimSpaces(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }

    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isLegalPassword(CharSequence password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Trims only the ends before counting, so inner spaces count toward the minimum: "ab cde"
     * passes.
     */
    public static boolean isValidText(CharSequence text) {
        return text != null && text.toString().trim().length() >= 6;
    }

    /**
     * True if at least one ideograph appears anywhere, not only when all the text is Chinese.
     */
    public static boolean isChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean isValidPlatePrefix(String prefix) {
        return prefix != null && PLATE_PREFIX.matcher(prefix).matches();
    }

    public static boolean isValidCarNum(String carNum) {
        return carNum != null && CAR_NUM.matcher(carNum).matches();
    }

    public static boolean isValidIdNumber(String id) {
        return id != null && ID_NUMBER.matcher(id).matches();
    }

    /**
     * Empty input counts as allowed.
     */
    public static boolean isAllowedInput(String input) {
        return input != null && AMOUNT_INPUT.matcher(input).matches();
    }

    public static boolean isRejectedInput(String input) {
        return containsEmoji(input);
    }
}
