/*
 * Object exposed to a WebView's JavaScript. open launches a goods-detail or search-result screen
 * chosen by an id string. callHandler parses a JSON action and forwards two known actions to a
 * listener set from Java. Unknown ids or actions, unparsable JSON and an unset listener are all
 * ignored. On API 17 and later, only methods marked @JavascriptInterface can be called from page
 * script.
 */
package com.evtalin.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.db.MJSOpenJson;
import com.evtalin.db.filter.MZFilter;

import java.util.ArrayList;
import java.util.List;

public class MeigouJSBridge {

    Context mContext;
    public MeigouJSBridge(Context c){
        mContext = c;
    }

    /**
     * May be null; callHandler checks it before each call.
     */
    private OnClickButtonConfirmCodeListener onClickButtonConfirmCodeListener;

    @JavascriptInterface
    public void open(String ids, String filter) {
        // "1" passes filter as the goods-detail extra, and "2" passes it as the category open id.
        if("1".equals(ids)) {
            Intent it = new Intent(mContext, GoodsDetailActivity.class);
            it.putExtra("goods_detail_activity", filter);
            mContext.startActivity(it);
        } else if("2".equals(ids)) {
            // An empty list is always sent under this extra.
            List<MZFilter> filterList = new ArrayList<MZFilter>();
            Intent intent = new Intent(mContext, NewSearchResultActivity.class);
            intent.putExtra("search_result_categray_open_id", filter);
            intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList) filterList);
            mContext.startActivity(intent);
        }
    }
    /**
     * Bridge calls arrive on the WebView's JavaBridge thread, so the listener callbacks run off
     * the main thread.
     */
    @JavascriptInterface
    public void callHandler(String str) {
        MJSOpenJson mjsOpenJson = JsonConvert.jsonToObject(str, MJSOpenJson.class);
        if(mjsOpenJson != null){

            // Action strings are matched exactly and case-sensitively.
            if("InputInvitationCode".equals(mjsOpenJson.getAction())){
                if(onClickButtonConfirmCodeListener != null){
                    onClickButtonConfirmCodeListener.onClickButtonCallBackOpenDialog();
                }
            } else if ("MemberShare".equals(mjsOpenJson.getAction())) {
                if(onClickButtonConfirmCodeListener != null){
                    onClickButtonConfirmCodeListener.onClickButtonCallBackOpenShareDialog();
                }
            }
        }
    }

    public void setOnClickButtonConfirmCodeListener(OnClickButtonConfirmCodeListener onClickButtonConfirmCodeListener) {
        this.onClickButtonConfirmCodeListener = onClickButtonConfirmCodeListener;
    }

    public interface OnClickButtonConfirmCodeListener {
        void onClickButtonCallBackOpenDialog();
        void onClickButtonCallBackOpenShareDialog();
    }

};
