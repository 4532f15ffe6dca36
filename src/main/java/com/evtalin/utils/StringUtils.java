package com.evtalin.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.evtalin.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Text helpers for goods lists: URL-decoding of server text and the small styled labels (list
 * label, discount, sales count, selected spec count).
 */
public class StringUtils {

    /**
     * Decodes URL-encoded UTF-8 text. Null stays null; text that is not validly encoded is
     * returned unchanged.
     */
    public static String UrlDecoding(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The goods name preceded by its list label (e.g. "新品") in white on the label colour. Without
     * a label only the name is returned.
     */
    public static CharSequence createGoodsNameAndLable(String label, String name, String labelColor) {
        String goodsName = name == null ? "" : name;
        if (TextUtils.isEmpty(label)) {
            return goodsName;
        }
        String lable = " " + label + " ";
        SpannableString spannable = new SpannableString(lable + " " + goodsName);
        spannable.setSpan(new BackgroundColorSpan(parseColor(labelColor)), 0, lable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, lable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                // falls back to the default label colour
            }
        }
        return Color.parseColor("#E8384F");
    }

    /**
     * e.g. "8.5折".
     */
    public static String createGoodsDiscount(Context context, String discount) {
        return discount + "折";
    }

    /**
     * e.g. "120人已购买".
     */
    public static String createSaleCount(Context context, String peopleBuy) {
        return (TextUtils.isEmpty(peopleBuy) ? "0" : peopleBuy) + "人已购买";
    }

    /**
     * e.g. "已选3种", the number in red.
     */
    public static SpannableString createSpecNum(Context context, String num) {
        String prefix = "已选";
        SpannableString spannable = new SpannableString(prefix + num + "种");
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)),
                prefix.length(), prefix.length() + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
