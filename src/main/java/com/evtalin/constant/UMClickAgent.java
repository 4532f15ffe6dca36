/*
 * Pairs click-tracking event IDs with display labels for the category page and five home mall
 * modules. HOME_MALL_IDS and HOME_MALL_NAMES are parallel arrays: index i in one matches index i
 * in the other, so index 2 gives "HOME_MALL_3" and "首页 美容养生馆".
 */
package com.evtalin.constant;

/**
 * Keep both nested classes in step: adding a module means appending its ID and its name at the
 * same array position, or lookups by index pair the wrong label with an event.
 */
public class UMClickAgent {
    /**友盟监听*/
    public static class UMClickAgentID {
        /**分类*/
        public static final String CATEGORY_ID = "CATEGORY";
        /**美发商城*/
        public static final String HOME_MALL_1 = "HOME_MALL_1";
        /**工具*/
        public static final String HOME_MALL_2 = "HOME_MALL_2";
        /**美容养生*/
        public static final String HOME_MALL_3 = "HOME_MALL_3";
        /**美发仪器*/
        public static final String HOME_MALL_4 = "HOME_MALL_4";
        /**美容仪器*/
        public static final String HOME_MALL_5 = "HOME_MALL_5";
        
        /**首页所有模块*/
        public static final String[] HOME_MALL_IDS = {HOME_MALL_1,HOME_MALL_2,HOME_MALL_3,HOME_MALL_4,HOME_MALL_5};
    }

    /**友盟监听*/
    public static class UMClickAgentName {
        /**分类所有品牌标签*/
        public static final String BRAND_NAME = "品牌";
        /**分类所有分类标签*/
        public static final String CATEGORY_NAME = "分类";
        /**美发商城*/
        public static final String HOME_MALL_1_NAME = "首页 美发商城";
        /**工具*/
        public static final String HOME_MALL_2_NAME = "首页 工具辅助品";
        /**美容养生*/
        public static final String HOME_MALL_3_NAME = "首页 美容养生馆";
        /**美发仪器*/
        public static final String HOME_MALL_4_NAME = "首页 美发家具仪器";
        /**美容仪器*/
        public static final String HOME_MALL_5_NAME = "首页 美容养生家具仪器";
        
        /**首页所有模块*/
        public static final String[] HOME_MALL_NAMES = {HOME_MALL_1_NAME,HOME_MALL_2_NAME,HOME_MALL_3_NAME,HOME_MALL_4_NAME,HOME_MALL_5_NAME};
    }


}
