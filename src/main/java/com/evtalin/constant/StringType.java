/*
 * String codes compared against or sent by pages for coupon selection, verification-code type,
 * refund and order states, after-sale steps, category filters, cart item kinds and a home module
 * type. The values are short numeric strings that repeat across groups, so a code only has meaning
 * together with the field or screen it belongs to. Because they are Strings, compare them with
 * equals.
 */
package com.evtalin.constant;

/**
 * 功能     ：页面所用到的数据String常量
 */
public class StringType {
    /** 现金券状态，未领取  */
    public final static String UNGET_CASH="1";
    /** 优惠券状态，未领取  */
    public final static String UNGET_COUPON="0";
    /** 优惠券状态，已使用  */
    public final static String COUPON_USED="0";
    /**
     * 优惠券选中界面，默认选中的是哪种优惠券类型
     * 1-现金抵用券，2-折扣券
     */
    public final static String COUPON_DEFAULT_SELECTED_FLAG = "1";

    /**
     * 优惠券选中界面，选中的优惠券类型：现金抵用券
     */
    public final static String SELECTED_CASH_COUPON = "1";

    /**
     * 优惠券选中界面，选中的优惠券类型：折扣券
     */
    public final static String SELECTED_DISCOUNT_COUPON = "2";

    /**
     * Paired with SELECTED_ACTION_CONFIRM: "0" and "1" tell the two actions apart.
     */
    public final static String SELECTED_ACTION_CANCLE="0";

    public final static String SELECTED_ACTION_CONFIRM="1";
    /**
     * 优惠券默认选中标志（继续选择）
     */
    public final static String COUPON_DEFAULT_SELECTED_CONTINUE_FLAG = "2";

    /**
     * Same values as SELECTED_CASH_COUPON and SELECTED_DISCOUNT_COUPON ("1" and "2"), so either
     * pair matches the same input.
     */
    public final static String COUPON_CASH = "1";

    public final static String COUPON_DISCOUNT = "2";
    /** 语音验证码  */
    public final static String VOICE_CHECK_CODE = "1";
    /** 短信验证码  */
    public final static String SMS_CHECK_CODE = "";
    /**
     * 变更原有商品数据
     */
    public final static String CHANGE_GOODS = "2";


    /**
     * Shares "2" with COUPON_DISCOUNT, so read it only as a status value and never as a type.
     */
    public final static String COUPON_TIME_OUT="2";

    /**
     * Shares "1" with REFUND_EXAMINE, so the meaning depends on which field is being checked.
     */
    public static final String REFUND_GOODS = "1";
    public static final String REFUND_CANCLE = "4";
    /**
     * Refund progress codes run "1" to "4", with NO_START as "0" before any refund begins.
     */
    public static final String REFUND_EXAMINE = "1";
    public static final String REFUND_COMPLETE = "2";
    public static final String REFUND_DENY = "3";
    public static final String NO_START = "0";
    // 评价状态
    public static final String ORDER_NO_COMMENT = "0";
    /**
     * Comment states use "0" to "2"; ORDER_NO_COMMENT sits just above.
     */
    public static final String ORDER_WAIT_COMMENT = "1";
    public static final String ORDER_ALREADY_COMMENT = "2";
    /**
     * Order list codes run from "0" (all) to "5"; "0" here equals ORDER_NO_COMMENT and NO_START,
     * so the group cannot be inferred from the value.
     */
    public static final String ORDER_ALL = "0";
    public static final String ORDER_WAIT_PAY = "1";
    public static final String ORDER_ALREADYT_PAY = "2";
    public static final String ORDER_TRADE_SUCCESS = "3";
    public static final String ORDER_NO_ORDER = "4";
    public static final String ORDER_COMMENT = "5";

    /**
     * After-sale codes are consecutive, "0" through "4".
     */
    public static final String SAlE_AFTER_ZERO = "0";
    public static final String SALE_AFTER_ONE = "1";
    public static final String SALE_AFTER_TWO = "2";
    public static final String SALE_AFTER_THREE = "3";
    public static final String SALE_AFTER_FOUR = "4";



    /** 保存上次选择的分类  */
    public static final String CATEGREY_FILTER_CATEGRAY_ID = "1";
    /** 保存上次选择的品牌  */
    public static final String CATEGREY_FILTER_BRAND_ID = "2";
    /** 保存上次选择的效果  */
    public static final String CATEGREY_FILTER_EFFECT_ID = "3";
    /**  价格筛选  */
    public static final String FILTER_PRICE_ID = "4";
    /**商品*/
    public static final String CAR_GOODS = "goods";
    /**赠品*/
    public static final String CAR_GIFT = "gift";
    /** 首页动态化模块类型  */
    public static final String HOME_MOLDEL_TYPE = "23";
}
