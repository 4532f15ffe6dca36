/*
 * Shows the locally stored browsing history of goods, read from MSqliteServiceSeeHistory, and lets
 * the user open a goods detail page, add an item to the shopping cart, or clear the whole history.
 * initDatas picks between the list and the empty view rlRecord from the stored count and records
 * that choice in hasData, which onClick checks before offering to clear. Adding to the cart goes
 * through postGoodsAddCar, whose server reply is sorted by code into login, token refresh with a
 * retry, an error toast or a success toast. Clearing happens only after the user confirms in a
 * CustomDialog, which then puts the screen into the same empty state initDatas uses.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineSeeGoodsAdapter;
import com.evtalin.database.MSqliteServiceSeeHistory;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MGoodsAddCarData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的浏览记录
 */
public class MineBrowsingRecordActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView lvBrowsingRecord;
    private TextView tvClear;
    private LinearLayout llBack;
    private MineSeeGoodsAdapter seeGoodsAdapter;
    private RelativeLayout rlRecord;
    /**
     * Whether the history had entries when last checked; it is set in initDatas, cleared after the
     * clear dialog is confirmed, and gates the clear action in onClick.
     */
    private boolean hasData = false;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_browsing_record);
        llBack = (LinearLayout) findViewById(R.id.ll_left);
        lvBrowsingRecord = (ListView) findViewById(R.id.lv_browsing_record);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        rlRecord=(RelativeLayout)findViewById(R.id.rl_record);
    }

    @Override
    protected void initDatas() {
        seeGoodsAdapter = new MineSeeGoodsAdapter(context);
        lvBrowsingRecord.setAdapter(seeGoodsAdapter);
        // A count above zero shows the list with darker clear text, while zero shows rlRecord
        // instead and greys the clear text, so hasData and the visible state agree.
        if (MSqliteServiceSeeHistory.getInstance(context).findCount()>0){
            rlRecord.setVisibility(View.GONE);
            lvBrowsingRecord.setVisibility(View.VISIBLE);
            tvClear.setTextColor(context.getResources().getColor(
                    R.color.transparent_black_80_100));
            hasData=true;
        }else{
            rlRecord.setVisibility(View.VISIBLE);
            lvBrowsingRecord.setVisibility(View.GONE);
            tvClear.setTextColor(context.getResources().getColor(
                    R.color.color_grey_939393));
            hasData=false;
        }

        // The 20 entries are fetched first, and only afterwards does the size check run
        // deleteDataByIds once more than 40 records are stored, so the trim comes after this
        // screen's list was read.
        List<MCarGoodsItem> goodsItems = MSqliteServiceSeeHistory
                .getInstance(context).findDataByCount(20);
        if (MSqliteServiceSeeHistory.getInstance(context).findCount() > 40){
            MSqliteServiceSeeHistory.getInstance(context).deleteDataByIds();
        }
        seeGoodsAdapter.addItems(goodsItems, 1);
    }

    @Override
    protected void setEvents() {
        llBack.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        lvBrowsingRecord
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                            int arg2, long arg3) {
                        // The clicked row's tag is expected to be the adapter's ViewHolder, whose
                        // item field carries the goods; its goods id goes to GoodsDetailActivity
                        // under the key goods_detail_activity.
                        MineSeeGoodsAdapter.ViewHolder vh = (MineSeeGoodsAdapter.ViewHolder) view
                                .getTag();
                        MCarGoodsItem item = vh.item;
                        Intent intent = new Intent(context,
                                GoodsDetailActivity.class);
                        intent.putExtra(
                                "goods_detail_activity",
                                item.getGoods_id());
                        startActivity(intent);
                    }
                });
        seeGoodsAdapter
                .setOnExchangeItemClickListener(new MineSeeGoodsAdapter.OnExchangeItemClickListener() {

                    @Override
                    public void onResponseExchange(MCarGoodsItem goodsItem) {
                        // The adapter's exchange callback hands over the whole item, so the cart
                        // request can use both its goods id and its product id.
                        postGoodsAddCar(goodsItem);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are reported under the same string resource in onResume and
        // onPause, so each visible period is paired in the statistics.
        MobclickAgent.onPageStart(context
                .getString(R.string.txt_mine_browsing_record)); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(context
                .getString(R.string.txt_mine_browsing_record));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_left:
            finish();
            break;
        case R.id.tv_clear:
            // With no stored history the clear button does nothing, matching its grey colour.
            if (hasData){
                showDeleteDialog();
            }
            break;
        }
    }

    private void postGoodsAddCar(final MCarGoodsItem item) {
        // Posts quantity "1" with type "goods" for the item's goods and product ids.
        NetWorkVolley.postAddGoodsPurchaseCar(context, item.getGoods_id(),
                item.getProduct_id(), "1", "goods",
                new OnNetListener<String>(context, "", true) {
                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);
                        MGoodsAddCarData carData = JsonConvert
                                .jsonToObject(result, MGoodsAddCarData.class);
                        // A reply that cannot be parsed gives the generic service error toast;
                        // code 400008 sends the user to log in; 400007 refreshes the token and
                        // repeats this request with the same item; any other code that is not "0"
                        // shows the server's message; "0" shows the success toast.
                        if (carData == null) {
                            Utils.toastMessage(
                                    context,
                                    context.getString(R.string.network_service_error));
                        } else if (carData.getCode().equals(
                                "400008")) {
                            Utils.goLogined(MineBrowsingRecordActivity.this);
                        } else if (carData.getCode().equals(
                                "400007")) {
                            GetToken.refereshToken(context,
                                    new GetToken.RefreshTokenCallBack() {

                                        @Override
                                        public void afterToken(String tokenCode) {
                                            postGoodsAddCar(item);
                                        }
                                    });
                        } else if (!carData.getCode().equals(
                                "0")) {
                            Utils.toastMessage(context, carData.getMessage());
                        } else {
                            Utils.toastMessage(context, "添加购物车成功");

                        }
                    }

                });
    }

    /**
     * 清空浏览记录
     */
    private void showDeleteDialog() {
        CustomDialog customDialog = new CustomDialog(context, R.style.MyDialog);
        customDialog.setTitleText("清空浏览记录?");
        customDialog
                .setButtonListener(new CustomDialog.IButtonEvent() {

                    @Override
                    public void btnOkCallBack(int position) {
                        // On confirm every stored record is deleted and the list is reloaded from
                        // storage with page 1, then the screen switches to the empty view and
                        // hasData is cleared, so later clear taps are ignored.
                        MSqliteServiceSeeHistory.getInstance(context)
                                .deleteDataAll();
                        List<MCarGoodsItem> goodsItems = MSqliteServiceSeeHistory
                                .getInstance(context).findDataByCount(20);
                        seeGoodsAdapter.addItems(goodsItems, 1);
                        rlRecord.setVisibility(View.VISIBLE);
                        lvBrowsingRecord.setVisibility(View.GONE);
                        tvClear.setTextColor(context.getResources().getColor(
                                R.color.color_grey_939393));
                        hasData=false;
                    }

                    // Cancelling leaves both the history and the screen unchanged.
                    @Override
                    public void btnCancleCallBack(int position) {

                    }
                }, 0);

    }

}
