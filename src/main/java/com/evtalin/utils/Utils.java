package com.evtalin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evtalin.R;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.db.MCarGiftItem;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.interfaces.LoginedCallBackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide helpers: login state and login screen, toasts, keyboard, price checks, text styling,
 * cart JSON and version info.
 */
public class Utils {

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    public static void toastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the last login or registration succeeded and no logout followed.
     */
    public static boolean isLogined(Context context) {
        return SPData.getUserState(context);
    }

    /**
     * The same check for an action that needs a login: when logged out it opens the login screen.
     */
    public static boolean isLogined(Activity activity) {
        if (isLogined((Context) activity)) {
            return true;
        }
        goLogined(activity);
        return false;
    }

    /**
     * Opens the login screen. A callback left by an earlier loginedCallBack is dropped, so this
     * login does not run it.
     */
    public static void goLogined(Context context) {
        MineLoginActivity.setLoginCallBack(null);
        Intent intent = new Intent(context, MineLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Runs loginedCallBack at once when logged in; otherwise opens the login screen, which calls
     * the listener when the login succeeds or is cancelled.
     */
    public static void loginedCallBack(Context context, LoginedCallBackListener listener) {
        if (isLogined(context)) {
            listener.loginedCallBack();
        } else {
            goLogined(context);
            MineLoginActivity.setLoginCallBack(listener);
        }
    }

    public static void autoCloseKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Mobile number check: 11 digits starting with 1.
     */
    public static boolean isValidNumber(String number) {
        return number != null && PHONE_PATTERN.matcher(number).matches();
    }

    /**
     * True for an empty value, a value that is not a number, or a number equal to zero.
     */
    public static boolean isZeroByPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return true;
        }
        try {
            return Double.parseDouble(price.trim()) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static boolean greaterZeroByPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        try {
            return Double.parseDouble(price.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A hint text at the given size in sp, so a hint can be smaller than the typed text.
     */
    public static SpannableString strToSpannable(Context context, String text, int sizeSp) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The default address: the text prefixed with a red "[默认]".
     */
    public static SpannableString getAddressText(Context context, String address) {
        String prefix = "[默认]";
        SpannableString spannable = new SpannableString(prefix + address);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0,
                prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Sale discount such as "8.5折起": the number large and red, followed by discount_str.
     */
    public static SpannableString getDiscountText(Context context, String discount, String discountStr) {
        String strDiscount = discountStr == null ? "" : discountStr;
        SpannableString spannable = new SpannableString(discount + strDiscount);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0,
                discount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), 0, discount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Sale text shown without a discount number, in red.
     */
    public static SpannableString getJBPriceText(Context context, String discountStr) {
        String strDiscount = discountStr == null ? "" : discountStr;
        SpannableString spannable = new SpannableString(strDiscount);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0,
                strDiscount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Count-down text with its digits in red.
     */
    public static SpannableString getRetimeSpannableString(Context context, String time) {
        SpannableString spannable = new SpannableString(time);
        int color = context.getResources().getColor(R.color.text_red);
        for (int i = 0; i < time.length(); i++) {
            if (Character.isDigit(time.charAt(i))) {
                spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Whole days between the scan time (milliseconds as text) and today, by calendar date.
     */
    public static int getDistanceDayByScanTime(String scanTime) {
        long scanMillis;
        try {
            scanMillis = Long.parseLong(scanTime);
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar scanDay = Calendar.getInstance();
        scanDay.setTimeInMillis(scanMillis);
        clearTime(scanDay);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        long dayMillis = 24L * 60 * 60 * 1000;
        return (int) Math.round((today.getTimeInMillis() - scanDay.getTimeInMillis()) / (double) dayMillis);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Icon for a category of the left column. No per-category art exists, so every category gets
     * the default one.
     */
    public static int getDrawableId(int catId, int position) {
        return R.drawable.default_no_classify;
    }

    public static int drawableId(Context context, int catId, int selectedPosition) {
        return getDrawableId(catId, selectedPosition);
    }

    /**
     * Screen width and height in pixels.
     */
    public static int[] getWindowsAttr(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens this app's page in the installed app market.
     */
    public static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toastMessage(context, "未找到应用市场");
        }
    }

    public static void scrollviewToTop(Activity activity, final ScrollView scrollView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    public static void copyString2ClipBoard(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The selected cart rows as a JSON array of cart names, e.g.
     * ["goods_12_34","gift_5_6"] (the names postRemoveCarItem uses). Either list may be null.
     */
    public static String purchaseGoodsConvertJson(List<MCarGoodsItem> goodsItems, List<MCarGiftItem> giftItems) {
        JSONArray array = new JSONArray();
        if (goodsItems != null) {
            for (MCarGoodsItem goodsItem : goodsItems) {
                array.put("goods_" + goodsItem.getGoods_id() + "_" + goodsItem.getProduct_id());
            }
        }
        if (giftItems != null) {
            for (MCarGiftItem giftItem : giftItems) {
                array.put("gift_" + giftItem.getGoods_id() + "_" + giftItem.getProduct_id());
            }
        }
        return array.toString();
    }

    /**
     * The local cart rows as [{"goods_id":"12","product_id":"34","num":"2"}].
     */
    public static String objToJsonString(List<MCarGoodsItem> goodsItems) throws JSONException {
        JSONArray array = new JSONArray();
        for (MCarGoodsItem goodsItem : goodsItems) {
            JSONObject object = new JSONObject();
            object.put("goods_id", goodsItem.getGoods_id());
            object.put("product_id", goodsItem.getProduct_id());
            object.put("num", goodsItem.getNums());
            array.put(object);
        }
        return array.toString();
    }
}
