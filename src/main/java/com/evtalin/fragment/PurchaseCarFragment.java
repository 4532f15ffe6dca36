/*
 * Shows the shopping cart in two modes, chosen on each call by Utils.isLogined. For a guest, cart
 * rows live in the local MSqliteServicePurchaseCar table: count edits, check toggles and deletions
 * write that table, reload it into PurchaseCarListAdapter, and hand the rows to
 * purchaseCarGoodsNumImpl, which has this fragment registered as its observer through updateItems.
 * For a logged-in user, each change is posted through NetWorkVolley, and every cart response goes
 * through refreshDataToViews, which redraws the list, footer, total and badge and rebuilds the
 * selected-item lists from the server's checked flags. The first logged-in load also uploads any
 * guest rows and the guest selection, then empties the local table once the server answers with
 * code "0". Check flags are strings throughout: "1" means selected and "2" means not selected.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MessageActivity;
import com.evtalin.activity.SettleCarActivity;
import com.evtalin.adapter.PurchaseCarListAdapter;
import com.evtalin.database.MSqliteServicePurchaseCar;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCarData;
import com.evtalin.db.MCarDiscount;
import com.evtalin.db.MCarGiftItem;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MCarUnuseRule;
import com.evtalin.impl.PurchaseCarGoodsNumImpl;
import com.evtalin.interfaces.IPurchaseCarGoodsCount;
import com.evtalin.interfaces.PurchaseGoodsObserVer;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.CarGoodsUtils;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.NetWorkRelativeLayout;
import com.evtalin.views.PurchaseGoodsFixNumDialog;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchaseCarFragment extends BaseFragment implements View.OnClickListener,PurchaseGoodsObserVer{
    private TitleBarView tbvBar;
    private NetWorkRelativeLayout rlNetWork;
    private MGSwipeRefeshView refreshLayout;
    private ListView prfCar;
    private TextView tvPriceTotal;
    private TextView tvSettle;
    private RelativeLayout rlCar;
    private RelativeLayout rlCarClear;
    private PurchaseCarListAdapter carListAdapter;
    private View footerView;
    private Button btnGo;
    /**
     * Row counts from the last logged-in response (goodsNum is also set by the guest load). The
     * list click handler reads a view-tag holder only when the matching count is above zero.
     */
    private int giftNum = 0;//普通赠品个数
    private int orderGiftNum = 0;//订单赠品个数
    private int goodsNum = 0;//商品个数

    String pageName = "购物车";

    private IPurchaseCarGoodsCount purchaseGoodsInterface;
    private OnButtonGoClickListener buttonGoClickListener;

    /**
     * JSON built by Utils.purchaseGoodsConvertJson from the two logged-in selection lists;
     * postSetCkeck sends it, and getNetWorkData sends it when no guest selection is pending.
     */
    private String loginedselectedItemsString;//已经登录的被选中的购物车数据
    /**
     * Guest selection as JSON, built on each guest load. The next logged-in load sends it in place
     * of the logged-in selection and then empties it, so it is sent only once.
     */
    private String unLoginedselectedItemsString;//未登录的被选中的购物车数据

    private RelativeLayout llSelectedAll;
    private ImageView ivSeletedAll;

    private PurchaseCarGoodsNumImpl purchaseCarGoodsNumImpl;

    /**
     * Selected ordinary goods while logged in. The tap handlers edit it, and refreshDataToViews
     * replaces it with the rows the server reports as "1".
     */
    private List<MCarGoodsItem> loginedSelectedCarDataItems;
    private List<MCarGiftItem> loginedSelectedIntegralItems;
    /**
     * Last successful response of a load or selection post. It is used to restore the view after an
     * error and by judgeAllUserLogined.
     */
    private String carResult;
    /**
     * Taken from cart_number in successful responses. Settling is refused while it is 0, and it
     * keeps its last value when cart_number is empty.
     */
    private int waitSettleGoodsNum = 0;//将要结算的商品总个数
    /**
     * Refilled by updateItems with the guest rows whose flag is "1".
     */
    private List<MCarGoodsItem> unLoginedSelectedCarDataItems;

    /**
     * Called when btnGo is tapped; the host that sets it through setButtonGoClickListener decides
     * what happens.
     */
    public interface OnButtonGoClickListener {
        void onResponse();
    }


    @Override
    protected View initContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_car, container, false);
        return rootView;
    }

    @Override
    protected void initCompents(View rootView) {
        tbvBar = (TitleBarView) rootView.findViewById(R.id.tbv_bar);
        rlNetWork = (NetWorkRelativeLayout) rootView.findViewById(R.id.rl_net_work);
        refreshLayout = (MGSwipeRefeshView) rootView.findViewById(R.id.swipe);
        prfCar = (ListView) rootView.findViewById(R.id.prf_car);
        tvPriceTotal = (TextView) rootView.findViewById(R.id.tv_price_total);
        tvSettle = (TextView) rootView.findViewById(R.id.tv_settle);
        rlCar = (RelativeLayout) rootView.findViewById(R.id.rl_car);
        rlCarClear = (RelativeLayout) rootView.findViewById(R.id.rl_car_clear);
        btnGo = (Button) rootView.findViewById(R.id.btn_go_purchase);
        llSelectedAll = (RelativeLayout) rootView.findViewById(R.id.rl_all_selected);
        ivSeletedAll = (ImageView) rootView.findViewById(R.id.iv_all_selected_red);
        llSelectedAll.setVisibility(View.VISIBLE);
    }



    @Override
    protected void initDatas() {
        unLoginedSelectedCarDataItems = new ArrayList<MCarGoodsItem>();
        purchaseCarGoodsNumImpl = new PurchaseCarGoodsNumImpl();
        loginedSelectedCarDataItems = new ArrayList<>();
        loginedSelectedIntegralItems = new ArrayList<MCarGiftItem>();

        // Registers this fragment as the observer whose updateItems method recomputes the guest
        // total and settle count.
        purchaseCarGoodsNumImpl.registerObserver(this);
        tbvBar.setTextCenter("购物车");
        tbvBar.setImageRight(R.drawable.icon_right_message);
        carListAdapter = new PurchaseCarListAdapter(context);
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_car_listview_footer, null);
        // The footer is added before setAdapter because ListView before API 19 rejects
        // addFooterView after an adapter is set. Its contents are rebuilt by addViewToFooter.
        prfCar.addFooterView(footerView);
        prfCar.setAdapter(carListAdapter);
        getNetWorkData(3);
    }

    @Override
    protected void setEvents() {
        tvSettle.setOnClickListener(this);
        btnGo.setOnClickListener(this);
        llSelectedAll.setOnClickListener(this);

        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int ids) {
                // The title bar reports id 1 for the right-hand image set in initDatas, which
                // opens the message screen.
                if (ids == 1) {
                    context.startActivity(new Intent(context, MessageActivity.class));
                }
            }
        });
        // Plus and minus taps in a row send the new count straight to the local table or the
        // server.
        carListAdapter.setItemClickAfterCallBack(new PurchaseCarListAdapter.ItemClickAfterCallBack() {
            @Override
            public void onClickCountViewGoodsItemCallBack(int num, MCarGoodsItem mCarGoodsItem) {
                postUpdateGoodsCar(num, mCarGoodsItem);
            }

            @Override
            public void onClickCountViewGiftItemCallBack(int num, MCarGiftItem mCarGiftItem) {
                postUpdateGiftCar(num, mCarGiftItem);
            }
        });
        // Delete taps only open a confirmation dialog. The removal itself runs from
        // showDeleteDialog's OK callback, with type 0 for goods and 1 for gifts.
        carListAdapter.setItemDelClickAfterCallBack(new PurchaseCarListAdapter.ItemDelClickAfterCallBack() {

            @Override
            public void onClickDelGoodsItemCallBack(MCarGoodsItem mCarGoodsItem) {
                showDeleteDialog(null, mCarGoodsItem, 0);
            }

            @Override
            public void onClickDelGiftItemCallBack(MCarGiftItem mCarGiftItem) {
                showDeleteDialog(mCarGiftItem, null, 1);
            }
        });
        // Taps on the count field open a number dialog instead of changing the count directly.
        carListAdapter.setOnCountEditListener(new PurchaseCarListAdapter.OnCountEditListener() {
            @Override
            public void onEditInputGoodsItemResponse(int num, MCarGoodsItem mCarGoodsItem, int currNum, int totalNum) {
                createNumberDialog(num, mCarGoodsItem, null, 0, currNum, totalNum);
            }

            @Override
            public void onEditInputGiftItemResponse(int num, MCarGiftItem mCarGiftItem, int currNum, int totalNum) {
                createNumberDialog(num, null, mCarGiftItem, 1, currNum, totalNum);
            }
        });
        /**
         * 选中商品监听
         */
        carListAdapter.setOnSelectedGoodsItemListener(new PurchaseCarListAdapter.OnSelectedGoodsItemListener() {
            @Override
            public void selectedGoodsItemRespones(MCarGoodsItem selectedCarDataItem) {
                if(selectedCarDataItem ==  null) return;
                if(!Utils.isLogined(context)){
                    // Guest toggle flips the row's stored flag between "1" and "2"; any other flag
                    // value leaves the table unchanged.
                    if("1".equals(selectedCarDataItem.getChecked())){//原先"1",点击后设置为"2"
                        selectedGoodsInUserExist(selectedCarDataItem,"2");
                    }else if("2".equals(selectedCarDataItem.getChecked())){//原先"2",点击后设置为"1"
                        selectedGoodsInUserExist(selectedCarDataItem,"1");
                    }

                    //设置全选状态
                    int chcekedCount = MSqliteServicePurchaseCar.getInstance(context).findCountByChecked();
                    int dataCount = MSqliteServicePurchaseCar.getInstance(context).findCount();
                    if (chcekedCount == dataCount){//全选增加
                        ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
                    }else {//全选取消
                        ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                    }
                }else{
                    if(selectedCarDataItem != null){
                        // The item still carries its old flag, so "1" means this tap deselects it
                        // (it is removed by goods id) and anything else means it is being selected
                        // (it is added if no row with that goods id is present).
                        if("1".equals(selectedCarDataItem.getChecked())){
                            if(loginedSelectedCarDataItems != null && CarGoodsUtils.containsByGoodsId(loginedSelectedCarDataItems, selectedCarDataItem)){
                                loginedSelectedCarDataItems.remove(CarGoodsUtils.findPositionByGoodsId(loginedSelectedCarDataItems, selectedCarDataItem));
                            }
                        }else{
                            if(loginedSelectedCarDataItems != null && !CarGoodsUtils.containsByGoodsId(loginedSelectedCarDataItems,selectedCarDataItem)){
                                loginedSelectedCarDataItems.add(selectedCarDataItem);
                            }
                        }
                    }

                    // Both lists are serialized together and posted. The response is rendered by
                    // refreshDataToViews, which then rebuilds the lists from the server's flags.
                    loginedselectedItemsString = Utils.purchaseGoodsConvertJson(loginedSelectedCarDataItems, loginedSelectedIntegralItems);
                    postSetCkeck();
                }
            }
        });
        /**
         * 选中积分商品监听
         */
        carListAdapter.setOnSelectedIntergralGoodsItemListener(new PurchaseCarListAdapter.OnSelectedIntergralGoodsItemListener() {
            @Override
            public void selectedIntergralGoodsItemResponse(MCarGiftItem integralGoodsItem) {
                if (integralGoodsItem != null){
                    // Same toggle rule for points items: removal matches by id through
                    // CarGoodsUtils, while adding checks List.contains on the item itself.
                    if ("1".equals(integralGoodsItem.getChecked())) {
                        if (loginedSelectedIntegralItems != null && CarGoodsUtils.containsByIntegralGoodsById(loginedSelectedIntegralItems, integralGoodsItem)){
                            loginedSelectedIntegralItems.remove(CarGoodsUtils.findPositionByIntegralGoodsById(loginedSelectedIntegralItems, integralGoodsItem));
                        }
                    }else {
                        if (loginedSelectedIntegralItems != null&& !loginedSelectedIntegralItems.contains(integralGoodsItem)){
                            loginedSelectedIntegralItems.add(integralGoodsItem);
                        }
                    }
                }

                // Runs even when the item is null, so the current selection is posted again
                // unchanged.
                loginedselectedItemsString = Utils.purchaseGoodsConvertJson(loginedSelectedCarDataItems, loginedSelectedIntegralItems);
                postSetCkeck();
            }
        });
        /**
         * listView条选中非按钮区域跳转监听
         */
        prfCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MCarGoodsItem goodsItem = null;
                MCarGiftItem mCarGiftItem = null;
                MCarGiftItem mCarOrderItem = null;
                // Each row type stores its holder under its own tag key, and only the matching
                // count enables each lookup. Goods rows use tag_first, order gifts tag_second and
                // points gifts tag_third.
                if(goodsNum > 0){
                    PurchaseCarListAdapter.GoodsItemHolder goodsItemHolder = (PurchaseCarListAdapter.GoodsItemHolder) view.getTag(R.id.tag_first);
                    if(goodsItemHolder != null) {
                        goodsItem = goodsItemHolder.goodsItem;
                    }
                }
                if(orderGiftNum > 0){
                    PurchaseCarListAdapter.GiftItemHolder orderItemHolder = (PurchaseCarListAdapter.GiftItemHolder)view.getTag(R.id.tag_second);
                    if(orderItemHolder != null) {
                        mCarOrderItem = orderItemHolder.giftItem;
                    }
                }
                if(giftNum > 0){
                    PurchaseCarListAdapter.IntegralGoodsItemHolder giftItemHolder = (PurchaseCarListAdapter.IntegralGoodsItemHolder) view.getTag(R.id.tag_third);
                    if(giftItemHolder!= null) {
                        mCarGiftItem = giftItemHolder.giftOrderItem;
                    }
                }
                // Rows without any of the three holders, such as the footer, open nothing.
                if(goodsItem == null && mCarGiftItem == null && mCarOrderItem == null){
                    return;
                }
                //to GoodsDetailActivity
                Intent goodsDetailIntent = new Intent(context, GoodsDetailActivity.class);
                // When more than one holder is found, goods win, then the tag_third gift, then the
                // tag_second one. Both gift kinds are sent with type "gift".
                if(goodsItem != null) {
                    goodsDetailIntent.putExtra("goods_detail_activity", goodsItem.getGoods_id());
                }else if (mCarGiftItem != null) {
                    goodsDetailIntent.putExtra("goods_detail_activity", mCarGiftItem.getGoods_id());
                    goodsDetailIntent.putExtra("goods_detail_type_activity", "gift");
                }else if(mCarOrderItem != null){
                    goodsDetailIntent.putExtra("goods_detail_activity", mCarOrderItem.getGoods_id());
                    goodsDetailIntent.putExtra("goods_detail_type_activity", "gift");
                }
                context.startActivity(goodsDetailIntent);
            }
        });
        /**
         * 下拉刷新数据监听listener
         */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and the network-error reload both start a full reload.
                getNetWorkData(0);
            }
        });
        /**
         * 网络异常重新加载回调
         */
        rlNetWork.setOnReloadNetWork(new NetWorkRelativeLayout.OnReloadNetWork() {
            @Override
            public void reload() {
                getNetWorkData(0);
            }
        });
    }

    /**
     * The callers pass their values in the order num, currNum, totalNum. Their num therefore
     * arrives here as totalNum and their totalNum as num, and setDataView receives the three
     * values in the adapter's order. type is 0 for a goods item and 1 for a gift.
     */
    private void createNumberDialog(int totalNum,final MCarGoodsItem mCarGoodsItem,final MCarGiftItem mCarGiftItem,final int typeInt,int currNum,int num){
        final int type = typeInt;//0代表商品;1代表赠品
        PurchaseGoodsFixNumDialog fixNumDialog = new PurchaseGoodsFixNumDialog(context, R.style.MyDialog);
        fixNumDialog.setButtonListener(new PurchaseGoodsFixNumDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int id,int currentNum) {
                // A count of zero or less is rejected with a toast, and nothing is written or
                // posted.
                if (currentNum <= 0) {
                    Utils.toastMessage(context, "请输入购买数量");
                } else {
                    if(type == 0){
                        postUpdateGoodsCar(currentNum,mCarGoodsItem);
                    }else{
                        postUpdateGiftCar(currentNum,mCarGiftItem);
                    }
                }
            }
            @Override
            public void btnCancleCallBack(int id) {

            }
        }, 0);
        fixNumDialog.setDataView(totalNum,currNum,num);
    }

    /**
     * Reloads the cart. The guest path updates views synchronously from the local table; the
     * logged-in path uploads local rows plus a selection and renders the server response.
     */
    @Override
    public void getNetWorkData(int apiType) {
        // The spinner is started only for logged-in loads that are not already refreshing. Posting
        // it to the view queues it until the view can show it.
        if (!refreshLayout.isRefreshing()){
            if (Utils.isLogined(context)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        }
        String items = "";
        // Local rows are read in both modes: guests display them, and logged-in users upload them.
        List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
        if (!Utils.isLogined(context)) {//用户未登录
            // An empty table shows the empty-cart layout and clears any network-error overlay.
            if(goodsItems == null || goodsItems.size() == 0){
                rlCar.setVisibility(View.GONE);
                rlNetWork.clearReload();
                rlCarClear.setVisibility(View.VISIBLE);
            }else{
                rlCar.setVisibility(View.VISIBLE);
                prfCar.setVisibility(View.VISIBLE);
                rlCarClear.setVisibility(View.GONE);
            }
            // For guests the badge count is the number of local rows, not the sum of their
            // quantities; three rows of quantity 2 give 3.
            goodsNum = goodsItems == null ? 0 : goodsItems.size();
            SPData.savePurchaseCarNum(context,goodsNum);
            if(purchaseGoodsInterface!= null){
                purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
            }
            refreshLayout.setRefreshing(false);
            // Guests have no gift or order-gift rows, so those adapter lists are set to null.
            carListAdapter.addGoodItems(goodsItems);
            carListAdapter.addGiftItems(null);
            carListAdapter.addOrderGiftItems(null);
            carListAdapter.notifyDataSetChanged();
            // Hands the rows to the observer so that updateItems recomputes the selected total and
            // settle count.
            purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
            if(MSqliteServicePurchaseCar.getInstance(context).findCountByChecked() == MSqliteServicePurchaseCar.getInstance(context).findCount()){
                ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
            }else{
                ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
            }
            // Stores the guest selection so that the first load after logging in can submit it.
            List<MCarGoodsItem> seletedGoodsItems = MSqliteServicePurchaseCar.getInstance(context).findDataByCkecked();
            if(seletedGoodsItems != null){
                unLoginedselectedItemsString = Utils.purchaseGoodsConvertJson(seletedGoodsItems,null);
            }

            footerView.setVisibility(View.GONE);
        } else {//用户已经登录
            if(goodsItems != null){
                try {
                    // If serialization throws, items stays "" and no local rows are uploaded.
                    items = Utils.objToJsonString(goodsItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //非登录状态保存的选中数据优先提交
            String selectedItemsString;
            // The selection saved as a guest is sent in preference to the logged-in one.
            if(!TextUtils.isEmpty(unLoginedselectedItemsString)){
                selectedItemsString = unLoginedselectedItemsString;
            }else{
                selectedItemsString = loginedselectedItemsString;
            }
            NetWorkVolley.postSeeCarInfo(context, selectedItemsString, items, new OnNetListener<String>(context,null,true) {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    rlNetWork.clearReload();
                    rlCar.setVisibility(View.VISIBLE);
                    MCarData uploadData = JsonConvert.jsonToObject(result, MCarData.class);
                    // Local rows are deleted only after the server answers code "0", so guest rows
                    // stay in the table when the upload fails. Exceptions from the delete are
                    // ignored.
                    if(goodsItems != null && uploadData != null && "0".equals(uploadData.getCode())){
                        try {
                            //这里执行清除购物车
                            MSqliteServicePurchaseCar.getInstance(context).deleteDataAll();
                        }catch (Exception ex){

                        }
                    }
                    refreshLayout.setRefreshing(false);
                    refreshDataToViews(result);
                    // Cleared after any response, whatever the code, so the guest selection is
                    // submitted only once.
                    unLoginedselectedItemsString = "";
                    MCarData carData = JsonConvert.jsonToObject(result, MCarData.class);
                    // The response is parsed a second time here only to set the all-selected icon.
                    if(carData != null && carData.getResponse() != null){
                        List<MCarGoodsItem> carGoodsItems = carData.getResponse().getGoods_items();
                        List<MCarGiftItem> carGiftItems = carData.getResponse().getGift_items();
                        setSelectedImageViewState(carGoodsItems, carGiftItems);
                    }else {
                        ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // On failure the reload overlay replaces both the cart list and the empty-cart
                    // view.
                    super.onError(errorMessage);
                    refreshLayout.setRefreshing(false);
                    rlNetWork.setReload();
                    rlCar.setVisibility(View.GONE);
                    rlCarClear.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     *登录情况下选中购物车中某商品时提交此状态
     */
    private void postSetCkeck() {
        // Posts the current logged-in selection with an empty items string, so no local rows are
        // uploaded. Responses are handled like a load, without the local-table cleanup.
        NetWorkVolley.postSeeCarInfo(context, loginedselectedItemsString, "", new OnNetListener<String>(context,"加载中...",true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                rlNetWork.clearReload();
                rlCar.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                refreshDataToViews(result);
                MCarData carData = JsonConvert.jsonToObject(result, MCarData.class);
                if(carData != null && carData.getResponse() != null){
                    List<MCarGoodsItem> carGoodsItems = carData.getResponse().getGoods_items();
                    List<MCarGiftItem> carGiftItems = carData.getResponse().getGift_items();
                    setSelectedImageViewState(carGoodsItems, carGiftItems);
                }else {
                    ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                refreshLayout.setRefreshing(false);
                rlNetWork.setReload();
                rlCar.setVisibility(View.GONE);
                rlCarClear.setVisibility(View.GONE);
            }
        });
    }

    /**
     *判断全选ImageView是否被选中
     * @param carGoodsItems
     * @param carGiftItems
     */
    private void setSelectedImageViewState(List<MCarGoodsItem> carGoodsItems,List<MCarGiftItem> carGiftItems){
        // Shows the selected icon only when no ordinary or points row has flag "2". Empty or null
        // lists give the selected icon.
        int goodsItemSize = carGoodsItems == null ? 0 : carGoodsItems.size();
        int integralItemSize = carGiftItems == null ? 0 : carGiftItems.size();
        boolean hasNoSelectedGoods = false;//用于标记是否有未选中的普通商品
        boolean hasNoSelectedIntegral = false;//用于标记是否有未选中的积分商品
        //判断普通商品是否全选
        for (int i = 0; i < goodsItemSize; i++) {
            MCarGoodsItem goodsItem = carGoodsItems.get(i);
            if("2".equals(goodsItem.getChecked())){
                hasNoSelectedGoods = true;
                break;
            }
        }
        //判断积分商品是否全选
        for (int i = 0; i < integralItemSize; i++) {
            MCarGiftItem integralItem = carGiftItems.get(i);
            if("2".equals(integralItem.getChecked())){
                hasNoSelectedIntegral = true;
                break;
            }
        }
        if(hasNoSelectedGoods || hasNoSelectedIntegral){
            ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
        }else{
            ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
        }
    }

    /**
     * A guest writes the new count to the local table and reloads it. A logged-in user posts it,
     * and the returned cart is redrawn.
     */
    private void postUpdateGoodsCar(int num,MCarGoodsItem mCarGoodsItem){
        if (!Utils.isLogined(context)) {
            // The local key is goods id followed by product id, with no separator; goods 12 and
            // product 3 give "123".
            MSqliteServicePurchaseCar.getInstance(context).updateGoodsNum(mCarGoodsItem.getGoods_id()+mCarGoodsItem.getProduct_id(),num+"");
            List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
            carListAdapter.addGoodItems(goodsItems);
            carListAdapter.notifyDataSetChanged();
            if(purchaseGoodsInterface!= null){
                purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
            }
            purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
        }else{
            // The server name uses a type prefix and underscores; the same item gives
            // "goods_12_3".
            String name = "goods_"+mCarGoodsItem.getGoods_id()+"_"+mCarGoodsItem.getProduct_id();
            NetWorkVolley.postUpdateCarInfo(context,name,num+"",new OnNetListener<String>(context,"",false) {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    refreshDataToViews(result);
                }
            });
        }
    }

    private void postUpdateGiftCar(int num,MCarGiftItem mCarGiftItem){
        if (!Utils.isLogined(context)) {
            // Guest gift counts are written to the same goods table, keyed the same way, and only
            // goods rows are reloaded.
            MSqliteServicePurchaseCar.getInstance(context).updateGoodsNum(mCarGiftItem.getGoods_id()+mCarGiftItem.getProduct_id(),num+"");
            List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
            carListAdapter.addGoodItems(goodsItems);
            carListAdapter.notifyDataSetChanged();
            if(purchaseGoodsInterface!= null){
                purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
            }
            purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
        }else {
            // Server names for gifts use the "gift_" prefix, for example "gift_12_3".
            String name = "gift_" + mCarGiftItem.getGoods_id() + "_" + mCarGiftItem.getProduct_id();
            NetWorkVolley.postUpdateCarInfo(context, name, num + "", new OnNetListener<String>(context, "", false) {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    refreshDataToViews(result);
                }
            });
        }
    }

    /**
     * Writes the new flag for one guest row, then reloads all rows into the adapter and the
     * observer so that totals follow.
     */
    public void selectedGoodsInUserExist(MCarGoodsItem carDataBases,String checked) {
        //先获取数据库内部数据，看选中的商品位置，更新数据库
        MSqliteServicePurchaseCar.getInstance(context).updateGoodsCheck(carDataBases.getGoods_id()+carDataBases.getProduct_id(),checked);
        List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
        carListAdapter.addGoodItems(goodsItems);
        carListAdapter.notifyDataSetChanged();
        purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
    }

    /**
     * Renders a cart response by its code. 400008 opens login, 400007 refreshes the token, any
     * other non-"0" code replays the last successful response and shows the message, and "0"
     * redraws everything.
     */
    public void refreshDataToViews(final String result) {
        MCarData carData = JsonConvert.jsonToObject(result, MCarData.class);
        if(carData == null){
            return;
        }
        if (carData.getCode().equals("400008")) {//未登录
            Utils.goLogined(getActivity());
        } else if (carData.getCode().equals("400007")) {//access_token失效
            GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                @Override
                public void afterToken(String tokenCode) {
                }
            });
        } else if(!carData.getCode().equals("0")){
            //用上次的结果刷新，避免同一结果反复递归
            if (!result.equals(carResult)) {
                refreshDataToViews(carResult);
            }
            Utils.toastMessage(context, carData.getMessage());
        } else {//成功
            carResult = result;
            // A successful response with no body means an empty cart: the selections are cleared
            // and the empty-cart view is shown.
            if (carData.getResponse() == null) {
                if(loginedSelectedCarDataItems != null){
                    loginedSelectedCarDataItems.clear();
                }
                if(loginedSelectedIntegralItems != null){
                    loginedSelectedIntegralItems.clear();
                }
                rlCar.setVisibility(View.GONE);
                rlCarClear.setVisibility(View.VISIBLE);
                return;
            }
            MCarData.MCarResponse carResponse = carData.getResponse();
            //设置小圆点个数
            if(!TextUtils.isEmpty(carResponse.getCart_number())){
                // Integer.valueOf throws NumberFormatException if cart_number is not a whole
                // number.
                SPData.savePurchaseCarNum(context,Integer.valueOf(carResponse.getCart_number()));
                if(purchaseGoodsInterface!= null){
                    purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
                }
            }

            List<MCarGoodsItem> carGoodsItems = carResponse.getGoods_items();
            List<MCarGiftItem> carGiftItems = carResponse.getGift_items();
            List<MCarGiftItem> orderCarGiftItems = carResponse.getOrder_gift_items();

            // A cart is empty only when all three lists are null or empty; a single order gift
            // keeps the list visible.
            if((carGoodsItems == null || carGoodsItems.size() == 0) && (carGiftItems == null || carGiftItems.size() == 0) &&
                    (orderCarGiftItems == null || orderCarGiftItems.size() == 0)){
                if(loginedSelectedCarDataItems != null){
                    loginedSelectedCarDataItems.clear();
                }
                if(loginedSelectedIntegralItems != null){
                    loginedSelectedIntegralItems.clear();
                }
                rlCar.setVisibility(View.GONE);
                rlCarClear.setVisibility(View.VISIBLE);
                return;
            }

            rlCar.setVisibility(View.VISIBLE);
            rlCarClear.setVisibility(View.GONE);
            // These counts gate the row-click tag lookups.
            goodsNum = carGoodsItems == null ? 0 : carGoodsItems.size();
            giftNum = carGiftItems == null ? 0 : carGiftItems.size();
            orderGiftNum = orderCarGiftItems == null ? 0 : orderCarGiftItems.size();
            // The logged-in selection starts from the rows the server reports checked.
            loginedSelectedCarDataItems = new ArrayList<MCarGoodsItem>();
            for (int i = 0; i < goodsNum; i++) {
                if ("1".equals(carGoodsItems.get(i).getChecked())) {
                    loginedSelectedCarDataItems.add(carGoodsItems.get(i));
                }
            }
            loginedSelectedIntegralItems = new ArrayList<MCarGiftItem>();
            for (int i = 0; i < giftNum; i++) {
                if ("1".equals(carGiftItems.get(i).getChecked())) {
                    loginedSelectedIntegralItems.add(carGiftItems.get(i));
                }
            }
            List<MCarDiscount> discounts = carResponse.getDiscount();
            List<MCarUnuseRule> carUnuseRules = carResponse.getUnuse_rule();

            // The adapter receives the three lists separately and decides the row order.
            carListAdapter.addGoodItems(carGoodsItems);
            carListAdapter.addGiftItems(carGiftItems);
            carListAdapter.addOrderGiftItems(orderCarGiftItems);
            carListAdapter.notifyDataSetChanged();

            prfCar.setVisibility(View.VISIBLE);
            // Discounts and unused rules go into the footer, which is hidden when both are empty.
            addViewToFooter(discounts, carUnuseRules);
            tvPriceTotal.setText("合计:￥" + carResponse.getTotal_price());
            // The settle label keeps the previous count when cart_number is empty.
            if(!TextUtils.isEmpty(carResponse.getCart_number())){
                waitSettleGoodsNum = Integer.valueOf(carResponse.getCart_number());
            }
            tvSettle.setText("结算(" + waitSettleGoodsNum + ")");
        }
    }

    /**
     * 动态增加footerView
     * @param discounts
     * @param carUnuseRules
     */
    private void addViewToFooter(List<MCarDiscount> discounts, List<MCarUnuseRule> carUnuseRules) {
        // Rebuilds the footer with one row per discount, followed by one row per unused rule.
        LinearLayout llFooter = (LinearLayout) footerView.findViewById(R.id.ll_footer_car);
        int disLength = discounts == null ? 0 : discounts.size();
        int ruleLength = carUnuseRules == null ? 0 : carUnuseRules.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (disLength > 0 || ruleLength > 0) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        // Old rows are removed first so that repeated refreshes do not stack footer rows.
        llFooter.removeAllViews();
        for (int i = 0; i < disLength; i++) {
            MCarDiscount carDiscount = discounts.get(i);
            View viewFooter = inflater.inflate(R.layout.layout_purchase_car_discount, null);
            TextView tvYellow = (TextView) viewFooter.findViewById(R.id.tv_yellow);
            TextView tvGreyStr = (TextView) viewFooter.findViewById(R.id.tv_grey_str);
            View vDotLine = viewFooter.findViewById(R.id.v_dot_line);
            // The first row of each list hides its dotted line. With 2 discounts and 1 rule, rows
            // 1 and 3 have no line.
            if (i == 0) {
                vDotLine.setVisibility(View.GONE);
            }
            tvYellow.setText(carDiscount.getDesc_tag());
            tvGreyStr.setText(carDiscount.getName());
            llFooter.addView(viewFooter);
        }
        for (int i = 0; i < ruleLength; i++) {
            MCarUnuseRule carUnuseRule = carUnuseRules.get(i);
            View viewFooter = inflater.inflate(R.layout.layout_purchase_car_discount, null);
            TextView tvYellow = (TextView) viewFooter.findViewById(R.id.tv_yellow);
            TextView tvGreyStr = (TextView) viewFooter.findViewById(R.id.tv_grey_str);
            View vDotLine = viewFooter.findViewById(R.id.v_dot_line);
            if (i == 0) {
                vDotLine.setVisibility(View.GONE);
            }
            tvYellow.setText(carUnuseRule.getDesc_tag());
            tvGreyStr.setText(carUnuseRule.getName());
            llFooter.addView(viewFooter);
        }
    }

    /**
     * 删除购物车商品
     */
    private void removeCarItem(final MCarGoodsItem goodsItem) {
        // A guest deletes the local row and reloads. A logged-in user posts the removal, retries
        // it once a 400007 token refresh completes, and reloads on code "0".
        if (!Utils.isLogined(context)) {
            MSqliteServicePurchaseCar.getInstance(context).deleteData(goodsItem.getGoods_id()+goodsItem.getProduct_id());
            getNetWorkData(0);
        } else {
            String name = "goods_" + goodsItem.getGoods_id() + "_" + goodsItem.getProduct_id();
            NetWorkVolley.postRemoveCarItem(context, name, new OnNetListener<String>(context, "", false) {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                    if (baseJson != null) {
                        if (baseJson.getCode().equals("400008")) {//未登录
                            Utils.goLogined(getActivity());
                        } else if (baseJson.getCode().equals("400007")) {//access_token失效
                            GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                                @Override
                                public void afterToken(String tokenCode) {
                                    removeCarItem(goodsItem);
                                }
                            });
                        } else if(!baseJson.getCode().equals("0")){
                            Utils.toastMessage(context, baseJson.getMessage());
                        }else {
                            // A full reload rather than a local removal, so the totals, footer and
                            // badge come from the server.
                            getNetWorkData(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除购物车赠品
     */
    private void removeCarItemGift(final MCarGiftItem carGiftItem) {
        // Posts the removal to the server in either mode, with the same code handling and token
        // retry as removeCarItem.
        String name = "gift_" + carGiftItem.getGoods_id() + "_" + carGiftItem.getProduct_id();
        NetWorkVolley.postRemoveCarItem(context, name, new OnNetListener<String>(context, "", false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson != null) {
                    if (baseJson.getCode().equals("400008")) {//未登录
                        Utils.goLogined(getActivity());
                    } else if (baseJson.getCode().equals("400007")) {//access_token失效
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                removeCarItemGift(carGiftItem);
                            }
                        });
                    } else if(!baseJson.getCode().equals("0")){
                        Utils.toastMessage(context, baseJson.getMessage());
                    }else {
                        getNetWorkData(0);
                    }
                }
            }
        });
    }

    /**
     * type 0 removes goodsItem and any other value removes carGiftItem. The item that is not used
     * is passed as null.
     */
    private void showDeleteDialog(final MCarGiftItem carGiftItem,final MCarGoodsItem goodsItem,final int type){
        CustomDialog customDialog = new CustomDialog(context, R.style.MyDialog);
        customDialog.setButtonListener(new CustomDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int id) {
                if(type == 0){
                    removeCarItem(goodsItem);
                }else{
                    removeCarItemGift(carGiftItem);
                }
            }

            @Override
            public void btnCancleCallBack(int id) {

            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_purchase:
                if (buttonGoClickListener != null) {
                    buttonGoClickListener.onResponse();
                }
                break;
            case R.id.rl_all_selected://全选提交
                // Guests toggle everything in the local table. Logged-in users first build the new
                // selection from carResult and then post it.
                if (!Utils.isLogined(context)){//未登录
                    selectedAllUserNotExist();
                }else{//已登录
                    judgeAllUserLogined();
                    postSetCkeck();
                }
                break;
            case R.id.tv_settle:
                if (Utils.isLogined(getActivity())) {
                    // waitSettleGoodsNum comes from the server's cart_number, and 0 means nothing
                    // to settle. Taps while logged out open the login screen.
                    if(waitSettleGoodsNum == 0){
                        Utils.toastMessage(context,"您还没有选择宝贝哦!");
                        return;
                    }
                    Intent intent = new Intent(context, SettleCarActivity.class);
                    // Opens settlement with request code 7002. onActivityResult reloads when the
                    // result code is 7001, whatever the request code.
                    startActivityForResult(intent, 7002);
                }
                break;
            default:
                break;
        }
    }

    /**
     *全选提交,未登录情况
     */
    private void selectedAllUserNotExist() {
        // Toggles every guest row: if all rows are checked, all become "2"; otherwise all become
        // "1". With 3 rows of which 2 are checked, all three become "1". An empty table counts as
        // all checked.
        int chcekedCount = MSqliteServicePurchaseCar.getInstance(context).findCountByChecked();
        int dataCount = MSqliteServicePurchaseCar.getInstance(context).findCount();
        if (chcekedCount == dataCount) {//全选取消
            ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
            MSqliteServicePurchaseCar.getInstance(context).updateAllGoodsCheck("2");
        }else{//全选增加
            ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
            MSqliteServicePurchaseCar.getInstance(context).updateAllGoodsCheck("1");
        }
        // Reloads rows after the bulk update so the adapter and observer see the new flags.
        List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
        carListAdapter.addGoodItems(goodsItems);
        carListAdapter.notifyDataSetChanged();
        purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
    }

    /**
     * 判断全选是否为全选状态
     */
    private void judgeAllUserLogined() {
        // Works from the last successful response, not from the adapter, so it reflects the state
        // the server last confirmed.
        MCarData carData = JsonConvert.jsonToObject(carResult, MCarData.class);
        if(carData != null && carData.getResponse() != null){
            loginedSelectedIntegralItems.clear();
            loginedSelectedCarDataItems.clear();
            List<MCarGoodsItem> carGoodsItems = carData.getResponse().getGoods_items();
            List<MCarGiftItem> carGiftItems = carData.getResponse().getGift_items();
            int goodsItemSize = carGoodsItems == null ? 0 : carGoodsItems.size();
            int integralItemSize = carGiftItems == null ? 0 : carGiftItems.size();
            boolean allSelectedGoods = false;
            boolean allSelectedIntegral = false;
            // Each flag is set when its list has a row with "2" (not selected). A single
            // unselected row therefore makes the tap select everything.
            for (int i = 0; i < goodsItemSize; i++) {
                MCarGoodsItem goodsItem = carGoodsItems.get(i);
                if("2".equals(goodsItem.getChecked())){
                    allSelectedGoods = true;
                    break;
                }
            }
            for (int j = 0; j < integralItemSize; j++) {
                MCarGiftItem integralGoodsItem = carGiftItems.get(j);
                if("2".equals(integralGoodsItem.getChecked())){
                    allSelectedIntegral = true;
                    break;
                }
            }
            // When any row was unselected, the selection becomes the full parsed lists themselves;
            // otherwise both lists are emptied so the tap deselects all.
            if(allSelectedGoods || allSelectedIntegral){
                ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
                loginedSelectedCarDataItems = carGoodsItems;
                loginedSelectedIntegralItems = carGiftItems;
            }else {
                ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                loginedSelectedCarDataItems.clear();
                loginedSelectedIntegralItems.clear();
            }
            // Only the JSON is built here; the caller posts it with postSetCkeck.
            loginedselectedItemsString = Utils.purchaseGoodsConvertJson(loginedSelectedCarDataItems, loginedSelectedIntegralItems);
        }else{
            // Without a parsed carResult the JSON keeps its previous value, which postSetCkeck
            // then sends.
            ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7001 reloads the cart from the server.
        if (resultCode == 7001) {
            getNetWorkData(0);
        }
    }

    /**
     * Receives badge counts from the guest load, guest count edits, and responses that carry
     * cart_number.
     */
    public void setIPurchaseCarGoodsCount(IPurchaseCarGoodsCount iPurchaseCarGoodsCount) {
        this.purchaseGoodsInterface = iPurchaseCarGoodsCount;
    }

    public void setButtonGoClickListener(OnButtonGoClickListener buttonGoClickListener) {
        this.buttonGoClickListener = buttonGoClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause report page start and end only while the fragment is the visible
        // page.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    /** Fragment当前状态是否可见 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tab switches arrive here, but they are reported only while resumed, so onResume and
        // onPause cover the rest.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }


    /**
     * Sends page start or end for pageName to MobclickAgent; the second argument is not read.
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        if (isVisibleToUser) {
            if (pageName != null) {
                MobclickAgent.onPageStart(pageName);//统计页面
            }
        } else {
            if (pageName != null) {
                MobclickAgent.onPageEnd(pageName);//统计页面
            }
        }
    }

    public void setMessageCount(int count){
        // Forwards the unread message count to the title bar's red dot.
        tbvBar.setImageMessageRed(count);
    }

    @Override
    public void updateItems(List<MCarGoodsItem> mCarDataBases) {
        unLoginedSelectedCarDataItems.clear();
        BigDecimal selectedTotalPrice = new BigDecimal(0);
        int selectedTotalGoodsNum = 0;
        int size = mCarDataBases == null ? 0 : mCarDataBases.size();
        for (int i = 0; i < size; i++) {
            MCarGoodsItem carDataBase = mCarDataBases.get(i);
            if("1".equals(carDataBase.getChecked())){
               unLoginedSelectedCarDataItems.add(carDataBase);
                // A null price counts as 0 and a null quantity as 0; a non-numeric price or
                // quantity throws NumberFormatException. Rows of "9.90" x 3 and "5" x 1 give 34.70
                // and a count of 4.
                BigDecimal itemPrice = carDataBase.getPrice() == null ? new BigDecimal(0) : new BigDecimal(carDataBase.getPrice());
                int i1 = carDataBase.getNums() == null ? 0 : Integer.valueOf(carDataBase.getNums());
                selectedTotalGoodsNum = selectedTotalGoodsNum + i1;
                selectedTotalPrice = selectedTotalPrice.add(itemPrice.multiply(new BigDecimal(i1)));
            }
        }
        // doubleValue drops trailing zeros, so 34.70 is shown as "合计：34.7".
        tvPriceTotal.setText("合计：" + selectedTotalPrice.doubleValue());
        tvSettle.setText("结算(" + selectedTotalGoodsNum + ")");
    }
}
