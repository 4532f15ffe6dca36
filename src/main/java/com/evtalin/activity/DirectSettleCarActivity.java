/*
 * Shows a shopping cart that works in two modes, chosen each time by Utils.isLogined. Logged out,
 * rows live in a local SQLite table reached through MSqliteServicePurchaseCar; each change is
 * written there, reloaded into the adapter and handed to purchaseCarGoodsNumImpl, whose registered
 * observer callback updateItems recomputes the total and settle count. Logged in, getNetWorkData
 * and postSetCkeck post the selection as JSON to the server, and refreshDataToViews turns the
 * MCarData reply into list rows, footer notes, total and settle count. The last successful reply
 * is kept in carResult, and the logged-in selection lists are rebuilt from each reply's checked
 * rows before being serialized for the next selection post.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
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
import com.evtalin.views.PurchaseGoodsFixNumDialog;
import com.evtalin.views.TitleBarView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DirectSettleCarActivity extends BaseActivity implements View.OnClickListener,PurchaseGoodsObserVer{

    /**
     * Feeds the list with goods, gift and order-gift rows; it is refilled wholesale after every
     * local change or server reply.
     */
    private PurchaseCarListAdapter carListAdapter;
    private TitleBarView tbvBar;
    private MGSwipeRefeshView refreshLayout;
    private ListView prfCar;
    /**
     * Footer below the list that holds discount and unused-rule rows; addViewToFooter rebuilds its
     * contents and hides it when both lists are empty.
     */
    private View footerView;

    private TextView tvPriceTotal;
    private TextView tvSettle;

    /**
     * Raw JSON of the last reply whose code was "0"; judgeAllUserLogined reads it for select-all,
     * and refreshDataToViews re-renders it after a failed reply.
     */
    private String carResult;

    /**
     * Rebuilt from every successful reply as the rows whose checked value is "1", then edited by
     * taps before being serialized into loginedselectedItemsString.
     */
    private List<MCarGoodsItem> loginedSelectedCarDataItems;//已登录。选中的商品
    private List<MCarGiftItem> loginedSelectedIntegralItems;//已登录。选中的积分商品
    /**
     * Filled by updateItems with the local rows whose checked value is "1".
     */
    private List<MCarGoodsItem> unLoginedSelectedCarDataItems;//未登录。选中的商品

    private String loginedselectedItemsString;//已登录，购物车信息传值
    /**
     * Selection made while logged out; getNetWorkData sends it once after login in place of the
     * logged-in selection and then clears it.
     */
    private String unLoginedselectedItemsString;//未登录，购物车信息传值

    private RelativeLayout rlCar;
    private RelativeLayout rlCarClear;

    private Button btnGo;

    private RelativeLayout llSelectedAll;
    private ImageView ivSeletedAll;


    /**
     * Row counts from the last reply (goodsNum also from the local table when logged out); the
     * item click handler reads a row's holder tag only for a kind whose count is above zero.
     */
    private int giftNum =0;
    private int orderGiftNum = 0;
    private int goodsNum = 0;

    /**
     * Cart number from the last reply; the settle button refuses to open settlement while it is
     * zero.
     */
    private int waitSettleGoodsNum = 0;
    private PurchaseCarGoodsNumImpl purchaseCarGoodsNumImpl;
    private IPurchaseCarGoodsCount purchaseGoodsInterface;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_direct_settle_car);

        tbvBar = (TitleBarView)findViewById(R.id.tbv_bar);
        refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
        prfCar = (ListView)findViewById(R.id.prf_car);

        tvPriceTotal = (TextView)findViewById(R.id.tv_price_total);
        tvSettle = (TextView)findViewById(R.id.tv_settle);

        rlCar = (RelativeLayout)findViewById(R.id.rl_car);
        rlCarClear = (RelativeLayout)findViewById(R.id.rl_car_clear);

        btnGo = (Button)findViewById(R.id.btn_go_purchase);

        llSelectedAll = (RelativeLayout)findViewById(R.id.rl_all_selected);
        ivSeletedAll = (ImageView)findViewById(R.id.iv_all_selected_red);

        // The select-all row is forced visible whatever the layout declares.
        llSelectedAll.setVisibility(View.VISIBLE);


    }

    @Override
    protected void initDatas() {
        unLoginedSelectedCarDataItems = new ArrayList<MCarGoodsItem>();
        purchaseCarGoodsNumImpl = new PurchaseCarGoodsNumImpl();
        loginedSelectedCarDataItems = new ArrayList<MCarGoodsItem>();
        loginedSelectedIntegralItems = new ArrayList<MCarGiftItem>();
        // The observer is registered before the first load so the logged-out path, which hands its
        // rows to purchaseCarGoodsNumImpl, already reaches updateItems on the first call.
        purchaseCarGoodsNumImpl.registerObserver(this);
        tbvBar.setTextCenter("购物车");
        tbvBar.setImageLeftBack(R.drawable.icon_back);

        carListAdapter = new PurchaseCarListAdapter(context);
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_car_listview_footer,null);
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
            public void clickButtonEvent(int positon) {
                // Position 0 of the title bar callback closes the screen; other positions are
                // ignored.
                if(positon == 0){
                    finish();
                }
            }
        });

        // Plus and minus taps skip any local bookkeeping and go straight to the update methods,
        // which write the table when logged out or post to the server when logged in.
        carListAdapter.setItemClickAfterCallBack(new PurchaseCarListAdapter.ItemClickAfterCallBack() {
            /**
             * 加减接口直接请求
             * @param num
             * @param goodsItem
             */
            @Override
            public void onClickCountViewGoodsItemCallBack(int num, MCarGoodsItem goodsItem) {
                postUpdateGoodsCar(num,goodsItem);
            }

            @Override
            public void onClickCountViewGiftItemCallBack(int num, MCarGiftItem giftItem) {
                postUpdateGiftCar(num,giftItem);
            }
        });

        /**
         * 直接请求接口的商品删除
         */
        carListAdapter.setItemDelClickAfterCallBack(new PurchaseCarListAdapter.ItemDelClickAfterCallBack() {
            @Override
            public void onClickDelGoodsItemCallBack(MCarGoodsItem goodsItem) {
                showDeleteDialog(null,goodsItem,0);
            }

            @Override
            public void onClickDelGiftItemCallBack(MCarGiftItem giftItem) {
                showDeleteDialog(giftItem,null,1);
            }
        });

        // A typed quantity opens a number dialog bounded by the adapter's min and max; the last
        // int tells the dialog callback whether to update a goods row (0) or a gift row (1).
        carListAdapter.setOnCountEditListener(new PurchaseCarListAdapter.OnCountEditListener() {
            @Override
            public void onEditInputGoodsItemResponse(int type, MCarGoodsItem goodsItem,int min,int max) {
                createNumberDialog(type,goodsItem,null,0,min,max);
            }

            @Override
            public void onEditInputGiftItemResponse(int type, MCarGiftItem giftItem,int min,int max) {
                createNumberDialog(type,null,giftItem,1,min,max);
            }
        });

        // The item's checked value is still the one from before the tap, so "1" means the user is
        // unchecking it and "2" means checking it.
        carListAdapter.setOnSelectedGoodsItemListener(new PurchaseCarListAdapter.OnSelectedGoodsItemListener() {
            @Override
            public void selectedGoodsItemRespones(MCarGoodsItem carGoodsItem) {
                if(carGoodsItem == null){
                    return;
                }
                // Logged out, the flag is flipped in the table ("1" becomes "2" and back), then
                // select-all shows red only when the checked count equals the total, e.g. 3 of 3
                // rows checked.
                if(!Utils.isLogined(context)){
                    if("1".equals(carGoodsItem.getChecked())){
                        selectedGoodsInUserExist(carGoodsItem,"2");
                    }else if("2".equals(carGoodsItem.getChecked())){
                        selectedGoodsInUserExist(carGoodsItem,"1");
                    }
                    if(MSqliteServicePurchaseCar.getInstance(context).findCountByChecked() == MSqliteServicePurchaseCar.getInstance(context).findCount()){
                        ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
                    }else{
                        ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                    }
                }else{
                    if(carGoodsItem != null) {
                        // Logged in, a row shown as checked is removed from the selection by goods
                        // id and an unchecked one is added, so a tap on an unchecked row of goods
                        // 12 adds it once even after repeated taps.
                        if ("1".equals(carGoodsItem.getChecked())) {
                            if (loginedSelectedCarDataItems != null) {
                                if (CarGoodsUtils.containsByGoodsId(loginedSelectedCarDataItems, carGoodsItem)) {
                                    loginedSelectedCarDataItems.remove(CarGoodsUtils.findPositionByGoodsId(loginedSelectedCarDataItems, carGoodsItem));
                                }
                            }
                        } else {
                            if (loginedSelectedCarDataItems != null) {
                                if (!CarGoodsUtils.containsByGoodsId(loginedSelectedCarDataItems, carGoodsItem)) {
                                    loginedSelectedCarDataItems.add(carGoodsItem);
                                }
                            }
                        }
                    }
                    // The whole selection is serialized and posted; the server's reply, not this
                    // list, decides what is drawn next.
                    loginedselectedItemsString = Utils.purchaseGoodsConvertJson(loginedSelectedCarDataItems,loginedSelectedIntegralItems);
                    postSetCkeck();
                }
            }
        });

        // Points-goods rows follow the same rule: current value "1" removes the row from the
        // selection, anything else adds it, then the selection is posted.
        carListAdapter.setOnSelectedIntergralGoodsItemListener(new PurchaseCarListAdapter.OnSelectedIntergralGoodsItemListener() {
            @Override
            public void selectedIntergralGoodsItemResponse(MCarGiftItem integralGoodsItem) {
                if(integralGoodsItem != null){
                    if("1".equals(integralGoodsItem.getChecked())){
                        if(loginedSelectedIntegralItems != null){
                            if(CarGoodsUtils.containsByIntegralGoodsById(loginedSelectedIntegralItems,integralGoodsItem)){
                                loginedSelectedIntegralItems.remove(CarGoodsUtils.findPositionByIntegralGoodsById(loginedSelectedIntegralItems,integralGoodsItem));
                            }
                        }
                    }else{
                        if(loginedSelectedIntegralItems != null){
                            if(!loginedSelectedIntegralItems.contains(integralGoodsItem)){
                                loginedSelectedIntegralItems.add(integralGoodsItem);
                            }
                        }
                    }
                }
                loginedselectedItemsString = Utils.purchaseGoodsConvertJson(loginedSelectedCarDataItems,loginedSelectedIntegralItems);
                postSetCkeck();
            }
        });

        // Each row view may carry up to three holders under separate tags, one per row kind.
        prfCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MCarGoodsItem goodsItem = null;
                MCarGiftItem giftItem = null;
                MCarGiftItem giftOrderItem = null;
                if(goodsNum > 0) {
                    if (((PurchaseCarListAdapter.GoodsItemHolder)view.getTag(R.id.tag_first)) != null) {
                        goodsItem = ((PurchaseCarListAdapter.GoodsItemHolder)view.getTag(R.id.tag_first)).goodsItem;                    }
                }
                if(orderGiftNum > 0) {
                    if (((PurchaseCarListAdapter.GiftItemHolder)view.getTag(R.id.tag_second)) != null) {
                        giftOrderItem = ((PurchaseCarListAdapter.GiftItemHolder)view.getTag(R.id.tag_second)).giftItem;
                    }
                }
                if(giftNum > 0){
                    if (((PurchaseCarListAdapter.IntegralGoodsItemHolder)view.getTag(R.id.tag_third)) != null) {
                        giftItem = ((PurchaseCarListAdapter.IntegralGoodsItemHolder)view.getTag(R.id.tag_third)).giftOrderItem;
                    }
                }

                // Clicks on rows without any holder, such as the footer, do nothing.
                if(goodsItem == null && giftItem == null && giftOrderItem == null){
                    return;
                }
                // When several holders are found, a goods row wins, then the tag_third holder,
                // then the tag_second holder; both gift kinds add the "gift" type extra.
                Intent goodsDetailIntent = new Intent(context,GoodsDetailActivity.class);
                if(goodsItem != null){
                    goodsDetailIntent.putExtra("goods_detail_activity",goodsItem.getGoods_id());
                }else if(giftItem != null){
                    goodsDetailIntent.putExtra("goods_detail_activity",giftItem.getGoods_id());
                    goodsDetailIntent.putExtra("goods_detail_type_activity","gift");
                }else if(giftOrderItem != null){
                    goodsDetailIntent.putExtra("goods_detail_activity",giftOrderItem.getGoods_id());
                    goodsDetailIntent.putExtra("goods_detail_type_activity","gift");
                }
                context.startActivity(goodsDetailIntent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads from the table when logged out, or from the server when
                // logged in.
                getNetWorkData(0);
            }
        });
    }

    /**
     * typeInt selects the update: 0 sends num to postUpdateGoodsCar with goodsItem, anything else
     * to postUpdateGiftCar with giftItem; the unused item is null.
     */
    private void createNumberDialog(int type,MCarGoodsItem goodsItem,MCarGiftItem giftItem,int typeInt,int min,int max){
        PurchaseGoodsFixNumDialog fixNumDialog = new PurchaseGoodsFixNumDialog(context, R.style.MyDialog);
        fixNumDialog.setButtonListener(new PurchaseGoodsFixNumDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int position,int num) {

                // A quantity of zero or less only shows a toast and changes nothing.
                if(num <= 0){
                    Utils.toastMessage(context, "请输入购买数量");
                }else{
                    if(typeInt == 0) {
                        postUpdateGoodsCar(num, goodsItem);
                    }else{
                        postUpdateGiftCar(num, giftItem);
                    }
                }
            }

            @Override
            public void btnCancleCallBack(int position) {

            }
        },0);

        // type, min and max configure the dialog's input range.
        fixNumDialog.setDataView(type,min,max);
    }

    /**
     * Loads the cart: logged out, straight from the table; logged in, by posting the local rows
     * and the current selection to the server and rendering the reply.
     */
    public void getNetWorkData(final int type){
        // The spinner is only started for the server path and not when already spinning; it is
        // posted to the view's queue so it runs after the view is laid out.
        if(!refreshLayout.isRefreshing() && Utils.isLogined(context)){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        // Local rows are read in both modes: logged out they are shown, logged in they are sent to
        // the server so a cart built before login is added to the account.
        final List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
        if(!Utils.isLogined(context)){
            if(goodsItems == null || goodsItems.size() == 0){
                rlCar.setVisibility(View.GONE);
                rlCarClear.setVisibility(View.VISIBLE);
            }else{
                rlCar.setVisibility(View.VISIBLE);
                prfCar.setVisibility(View.VISIBLE);
                rlCarClear.setVisibility(View.GONE);
            }
            // Logged out, the badge count is the number of local rows, not the sum of their
            // quantities; e.g. two rows with quantity 3 and 1 give 2.
            goodsNum = goodsItems == null ? 0 : goodsItems.size();
            SPData.savePurchaseCarNum(context,goodsNum);
            if(purchaseGoodsInterface != null){
                purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
            }
            refreshLayout.setRefreshing(false);
            carListAdapter.addGoodItems(goodsItems);
            carListAdapter.notifyDataSetChanged();

            // Hands the rows to the observer so updateItems recomputes the total and settle count.
            purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);

            // Select-all is red when every row is checked; with an empty table both counts match,
            // so it shows red.
            if(MSqliteServicePurchaseCar.getInstance(context).findCountByChecked() == MSqliteServicePurchaseCar.getInstance(context).findCount()){
                ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
            }else{
                ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
            }
            // Keeps the checked local rows as JSON so the first logged-in load after login sends
            // them as the selection.
            List<MCarGoodsItem> seletedGoodsItems = MSqliteServicePurchaseCar.getInstance(context).findDataByCkecked();
            if(seletedGoodsItems != null){
                unLoginedselectedItemsString = Utils.purchaseGoodsConvertJson(seletedGoodsItems,null);
            }

        }else{
            // items stays empty when there are no local rows or serialization fails, so the
            // request then carries no local rows.
            String items = "";
            if(goodsItems != null){
                try {
                    items = Utils.objToJsonString(goodsItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String selectedItemsString = unLoginedselectedItemsString;
            // A selection left over from the logged-out session takes priority; once it has been
            // sent and the reply handled it is cleared, and later loads send the logged-in
            // selection.
            if(!TextUtils.isEmpty(unLoginedselectedItemsString)){
                selectedItemsString = unLoginedselectedItemsString;
            }else{
                selectedItemsString = loginedselectedItemsString;
            }
            NetWorkVolley.postSeeCarInfo(context,selectedItemsString,items, new OnNetListener<String>(context,null,true)
            {
                @Override
                public void onResponse(String string) {
                    super.onResponse(string);
                    // Any reply reaches this callback, including error codes that
                    // refreshDataToViews only toasts.
                    rlCar.setVisibility(View.VISIBLE);
                    // The local rows were sent in items with this request. Once the server has
                    // answered with success, the local table is emptied. A failure while deleting is ignored.
                    MCarData mergedData = JsonConvert.jsonToObject(string,MCarData.class);
                    if(goodsItems != null && mergedData != null && "0".equals(mergedData.getCode())) {
                        try {
                            MSqliteServicePurchaseCar.getInstance(context).deleteDataAll();
                        } catch (Exception e) {
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    refreshDataToViews(string);

                    // Cleared after every reply, so the logged-out selection is sent once only.
                    unLoginedselectedItemsString = "";
                    /**
                     * 如果刷新接口返回数据为空，那么说明所有选项未选中，更改全部选中状态按钮
                     */
                    MCarData carData = JsonConvert.jsonToObject(string,MCarData.class);

                    // After rendering, the select-all icon is recomputed from the reply's goods
                    // and gift rows; a missing response leaves it grey.
                    if(carData != null && carData.getResponse() != null){
                        List<MCarGoodsItem> carGoodsItems = carData.getResponse().getGoods_items();
                        List<MCarGiftItem> carGiftItems = carData.getResponse().getGift_items();
                        setSelectedImageViewState(carGoodsItems,carGiftItems);
                    }else{
                        ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    refreshLayout.setRefreshing(false);
                    // On a network error both the cart and the empty-cart views are hidden,
                    // leaving neither state shown.
                    rlCar.setVisibility(View.GONE);
                    rlCarClear.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posts only the selection (no local rows, so items is empty) and redraws from the reply; used
     * after each checkbox tap and select-all tap while logged in.
     */
    private void postSetCkeck(){
        NetWorkVolley.postSeeCarInfo(context,loginedselectedItemsString,"", new OnNetListener<String>(context,"加载中...",true)
        {
            @Override
            public void onResponse(String string) {
                super.onResponse(string);
                rlCar.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                refreshDataToViews(string);
                /**
                 * 如果刷新接口返回数据为空，那么说明所有选项未选中，更改全部选中状态按钮
                 */
                MCarData carData = JsonConvert.jsonToObject(string,MCarData.class);

                if(carData != null && carData.getResponse() != null){
                    List<MCarGoodsItem> carGoodsItems = carData.getResponse().getGoods_items();
                    List<MCarGiftItem> carGiftItems = carData.getResponse().getGift_items();
                    setSelectedImageViewState(carGoodsItems,carGiftItems);
                }else{
                    ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                refreshLayout.setRefreshing(false);
                rlCar.setVisibility(View.GONE);
                rlCarClear.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows red only when no goods or gift row has checked value "2"; e.g. goods checked "1","2"
     * gives grey, while empty or null lists give red.
     */
    private void setSelectedImageViewState(List<MCarGoodsItem> carGoodsItems,List<MCarGiftItem> carGiftItems){
        int goodsItemSize = carGoodsItems == null ? 0 : carGoodsItems.size();
        int integralItemSize = carGiftItems == null ? 0 : carGiftItems.size();
        boolean hasNoSelectedGoods = false;
        boolean hasNoSelectedIntegral = false;
        for(int i = 0; i< goodsItemSize; i++){
            MCarGoodsItem carGoodsItem = carGoodsItems.get(i);
            if("2".equals(carGoodsItem.getChecked())){
                hasNoSelectedGoods = true;
                break;
            }
        }
        for(int i=0; i< integralItemSize; i++){
            MCarGiftItem carGiftItem = carGiftItems.get(i);
            if("2".equals(carGiftItem.getChecked())){
                hasNoSelectedIntegral = true;
                break;
            }
        }
        if(!hasNoSelectedGoods && !hasNoSelectedIntegral) {
            ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
        }else{
            ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
        }
    }


    /**
     * Updates one goods row's quantity to num.
     */
    private void postUpdateGoodsCar(int num,MCarGoodsItem goodsItem){
        if(!Utils.isLogined(context)){
            // The local key is goods id and product id joined with no separator, e.g. "12" and "3"
            // give "123", matching the keys used for check, delete and gift updates.
            MSqliteServicePurchaseCar.getInstance(context).updateGoodsNum(goodsItem.getGoods_id()+goodsItem.getProduct_id(),String.valueOf(num));
            List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
            carListAdapter.addGoodItems(goodsItems);
            carListAdapter.notifyDataSetChanged();
            // The badge is re-sent from the stored count, which this path does not change.
            if(purchaseGoodsInterface != null){
                purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
            }

            purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);

        }else{
            // The server key has the form goods_<goods id>_<product id>, e.g. goods_12_3; the
            // reply is a full cart and is rendered like a refresh.
            String name = "goods_"+goodsItem.getGoods_id()+"_"+goodsItem.getProduct_id();
            NetWorkVolley.postUpdateCarInfo(context, name, num + "",new OnNetListener<String>(context,"",false){
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    refreshDataToViews(result);
                }
            });
        }
    }


    /**
     * Same as postUpdateGoodsCar for gift rows: logged out it edits the same local table by the
     * gift's ids, logged in it posts a key of the form gift_<goods id>_<product id>.
     */
    private void postUpdateGiftCar(int num,MCarGiftItem giftItem){
        if(!Utils.isLogined(context)){
            MSqliteServicePurchaseCar.getInstance(context).updateGoodsNum(giftItem.getGoods_id()+giftItem.getProduct_id(),String.valueOf(num));
            List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
            carListAdapter.addGoodItems(goodsItems);
            carListAdapter.notifyDataSetChanged();
            if(purchaseGoodsInterface != null){
                purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
            }

            purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
        }else{
            String name = "gift_"+giftItem.getGoods_id()+"_"+giftItem.getProduct_id();
            NetWorkVolley.postUpdateCarInfo(context, name, num + "",new OnNetListener<String>(context,"",false){
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    refreshDataToViews(result);
                }
            });
        }
    }

    /**
     * Writes the checked value ("1" or "2") for one local row, reloads every row and notifies the
     * observer so totals follow.
     */
    public void selectedGoodsInUserExist(MCarGoodsItem carDataBases,String checked){
        MSqliteServicePurchaseCar.getInstance(context).updateGoodsCheck(carDataBases.getGoods_id()+carDataBases.getProduct_id(),checked);
        List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
        carListAdapter.addGoodItems(goodsItems);
        carListAdapter.notifyDataSetChanged();

        purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
    }

    /**
     * Renders a cart reply; result must be the raw JSON of an MCarData.
     */
    public void refreshDataToViews(String result){
        final MCarData carData = JsonConvert.jsonToObject(result,MCarData.class);

        if(carData!= null){
            // Code "400008" sends the user to login and "400007" starts a token refresh whose
            // callback does nothing, so the screen is not updated in either case.
            if(carData.getCode().equals("400008")){
                Utils.goLogined(this);
            }else if(carData.getCode().equals("400007")){
                GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                    @Override
                    public void afterToken(String tokenCode) {

                    }
                });
            }else if(!carData.getCode().equals("0")){
                // Re-render the last cart result, unless it is this same failed response
                if(carResult != null && !carResult.equals(result)) {
                    refreshDataToViews(carResult);
                }
                Utils.toastMessage(context, carData.getMessage());
            }else{
                // Only successful replies are remembered; select-all and the failure re-render
                // rely on this.
                carResult = result;
                // A success with no response body means an empty cart, so both selections are
                // emptied and the empty view shown.
                if(carData.getResponse() == null){
                    if(loginedSelectedCarDataItems!= null) {
                        loginedSelectedCarDataItems.clear();
                    }
                    if(loginedSelectedIntegralItems!= null) {
                        loginedSelectedIntegralItems.clear();
                    }
                    rlCar.setVisibility(View.GONE);
                    rlCarClear.setVisibility(View.VISIBLE);
                }else{
                    MCarData.MCarResponse carResponse = carData.getResponse();
                    if(!TextUtils.isEmpty(carResponse.getCart_number())) {
                        // cart_number drives the stored badge count and, further down, the settle
                        // count.
                        SPData.savePurchaseCarNum(context, Integer.valueOf(carResponse.getCart_number()));
                        if(purchaseGoodsInterface != null){
                            purchaseGoodsInterface.badgeViewCount(SPData.getPurchaseCarNum(context));
                        }
                    }
                    List<MCarGoodsItem> carGoodsItems = carResponse.getGoods_items();
                    List<MCarGiftItem> carGiftItems = carResponse.getGift_items();
                    List<MCarGiftItem> orderCarGiftItems = carResponse.getOrder_gift_items();
                    // A cart with no rows of any of the three kinds is treated like a missing
                    // body; the return leaves footer, total and settle text at their previous
                    // values.
                    if((carGoodsItems == null || carGoodsItems.size() == 0)
                            && (carGiftItems == null || carGiftItems.size() == 0)
                            && (orderCarGiftItems == null || orderCarGiftItems.size() == 0)){

                        if(loginedSelectedCarDataItems!= null) {
                            loginedSelectedCarDataItems.clear();
                        }
                        if(loginedSelectedIntegralItems!= null) {
                            loginedSelectedIntegralItems.clear();
                        }
                        rlCar.setVisibility(View.GONE);
                        rlCarClear.setVisibility(View.VISIBLE);
                        return;
                    }
                    rlCar.setVisibility(View.VISIBLE);
                    rlCarClear.setVisibility(View.GONE);
                    // Row counts are kept for the item click handler, which checks each holder tag
                    // only when its kind has rows.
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
                    carListAdapter.addGoodItems(carGoodsItems);
                    carListAdapter.addGiftItems(carGiftItems);
                    // All three row kinds are passed before one notify so the list redraws once.
                    carListAdapter.addOrderGiftItems(orderCarGiftItems);
                    carListAdapter.notifyDataSetChanged();
                    prfCar.setVisibility(View.VISIBLE);
                    addViewToFooter(discounts,carUnuseRules);
                    tvPriceTotal.setText("合计:￥"+carResponse.getTotal_price());
                    // When cart_number is empty, waitSettleGoodsNum keeps its previous value,
                    // which then sets the settle label.
                    if(!TextUtils.isEmpty(carResponse.getCart_number())) {
                        waitSettleGoodsNum = Integer.valueOf(carResponse.getCart_number());
                    }
                    tvSettle.setText("结算("+waitSettleGoodsNum+")");
                }

            }

        }
    }

    /**
     * Rebuilds the footer: one row per discount, then one per unused rule, each with a yellow tag
     * text and grey name.
     */
    private void addViewToFooter(List<MCarDiscount> discounts,List<MCarUnuseRule> carUnuseRules){
        LinearLayout llFooter = (LinearLayout)footerView.findViewById(R.id.ll_footer_car);
        int disLength = discounts == null ? 0 : discounts.size();
        int ruleLength = carUnuseRules == null ? 0 : carUnuseRules.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        if(disLength > 0 || ruleLength > 0){
            footerView.setVisibility(View.VISIBLE);
        }else{
            footerView.setVisibility(View.GONE);
        }
        // Old rows are removed first so repeated refreshes do not stack duplicates.
        llFooter.removeAllViews();
        for(int i= 0 ; i < disLength; i++){
            MCarDiscount carDiscount = discounts.get(i);
            View viewFooter = inflater.inflate(R.layout.layout_purchase_car_discount,null);
            TextView tvYellow = (TextView)viewFooter.findViewById(R.id.tv_yellow);
            TextView tvGreyStr = (TextView)viewFooter.findViewById(R.id.tv_grey_str);
            View vDotLine = (View)viewFooter.findViewById(R.id.v_dot_line);
            // The dotted separator is hidden on the first row of each section; e.g. 2 discounts
            // and 1 rule give 3 rows with the line hidden on rows 1 and 3.
            if(i==0){
                vDotLine.setVisibility(View.GONE);
            }

            tvYellow.setText(carDiscount.getDesc_tag());
            tvGreyStr.setText(carDiscount.getName());

            llFooter.addView(viewFooter);
        }

        for(int i = 0; i< ruleLength; i++){
            MCarUnuseRule carUnuseRule = carUnuseRules.get(i);
            View viewFooter = inflater.inflate(R.layout.layout_purchase_car_discount,null);
            TextView tvYellow = (TextView)viewFooter.findViewById(R.id.tv_yellow);
            TextView tvGreyStr = (TextView)viewFooter.findViewById(R.id.tv_grey_str);
            View vDotLine = (View)viewFooter.findViewById(R.id.v_dot_line);
            if(i==0){
                vDotLine.setVisibility(View.GONE);
            }

            tvYellow.setText(carUnuseRule.getDesc_tag());
            tvGreyStr.setText(carUnuseRule.getName());

            llFooter.addView(viewFooter);
        }
    }

    /**
     * Removes one goods row: logged out it deletes by the concatenated id key and reloads from the
     * table; logged in it posts the removal and reloads the whole cart on success.
     */
    private void removeCarItem(final MCarGoodsItem goodsItem)
    {
        if(!Utils.isLogined(context)){
            MSqliteServicePurchaseCar.getInstance(context).deleteData(goodsItem.getGoods_id()+goodsItem.getProduct_id());
            getNetWorkData(0);
        }else {
            String name = "goods_"+goodsItem.getGoods_id()+"_"+goodsItem.getProduct_id();
            NetWorkVolley.postRemoveCarItem(context, name,new OnNetListener<String>(context,"",false){
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    final BaseJson baseJson = JsonConvert.jsonToObject(result,BaseJson.class);
                    if(baseJson != null){
                        // Code "400007" refreshes the token and then retries the same removal;
                        // "400008" sends the user to login.
                        if(baseJson.getCode().equals("400008")){
                            Utils.goLogined(DirectSettleCarActivity.this);
                        }else if(baseJson.getCode().equals("400007")){
                            GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                                @Override
                                public void afterToken(String tokenCode) {
                                    removeCarItem(goodsItem);
                                }
                            });
                        }else if(!baseJson.getCode().equals("0")){
                            Utils.toastMessage(context,baseJson.getMessage());
                        }else{
                            getNetWorkData(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Gift removal always goes to the server, whether or not the user is logged in; success
     * reloads the cart.
     */
    private void removeCarItemGift(final MCarGiftItem carGiftItem){
        String name = "gift_"+carGiftItem.getGoods_id()+"_"+carGiftItem.getProduct_id();
        NetWorkVolley.postRemoveCarItem(context, name,new OnNetListener<String>(context,"",false){
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                final BaseJson baseJson = JsonConvert.jsonToObject(result,BaseJson.class);
                if(baseJson != null){
                    if(baseJson.getCode().equals("400008")){
                        Utils.goLogined(DirectSettleCarActivity.this);
                    }else if(baseJson.getCode().equals("400007")){
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                removeCarItemGift(carGiftItem);
                            }
                        });
                    }else if(!baseJson.getCode().equals("0")){
                        Utils.toastMessage(context,baseJson.getMessage());
                    }else{
                        getNetWorkData(0);
                    }
                }
            }
        });
    }

    /**
     * type 0 deletes goodsItem and any other value deletes giftItem once the user confirms; cancel
     * does nothing.
     */
    private void showDeleteDialog(final MCarGiftItem giftItem,final MCarGoodsItem goodsItem,final int type){
        CustomDialog customDialog = new CustomDialog(context,R.style.MyDialog);

        customDialog.setButtonListener(new CustomDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int position) {
                if(type == 0){
                    removeCarItem(goodsItem);
                }else{
                    removeCarItemGift(giftItem);
                }
            }

            @Override
            public void btnCancleCallBack(int position) {

            }
        },0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_settle:

                // Tapping settle while logged out opens the login screen.
                if(Utils.isLogined(this)){//已经登录
                    if(waitSettleGoodsNum ==0){
                        Utils.toastMessage(context, "您还没有选择宝贝哦!");
                    }else {
                        Intent intent = new Intent(context, SettleCarActivity.class);
                        // The settlement screen is started with request code 7002;
                        // onActivityResult reloads the cart when it ends with result code 7001.
                        startActivityForResult(intent,7002);
                    }
                }

                break;
            case R.id.btn_go_purchase:
                // The go-shopping button does nothing unless a listener was set with
                // setButtonGoClickListener.
                if(buttonGoClickListener != null){
                    buttonGoClickListener.onResponse();
                }
                break;
            case R.id.rl_all_selected:

                // Logged out, select-all toggles the table directly; logged in, the new selection
                // is built from the last reply and then posted.
                if(!Utils.isLogined(context)){
                    selectedAllUserNotExist();
                }else{
                    judgeAllUserLogined();
                    postSetCkeck();
                }
                break;
        }
    }

    /**
     * 用户未登录，
     */
    private void selectedAllUserNotExist(){
        // If every row is checked all are set to "2", otherwise all to "1"; e.g. 2 of 3 checked
        // gives all checked, and an empty table (0 of 0) writes "2" to no rows.
        int chcekedCount = MSqliteServicePurchaseCar.getInstance(context).findCountByChecked();
        int dataCount = MSqliteServicePurchaseCar.getInstance(context).findCount();
        if (chcekedCount == dataCount) {
            ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
            MSqliteServicePurchaseCar.getInstance(context).updateAllGoodsCheck("2");
        } else {
            ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
            MSqliteServicePurchaseCar.getInstance(context).updateAllGoodsCheck("1");
        }
        List<MCarGoodsItem> goodsItems = MSqliteServicePurchaseCar.getInstance(context).findAllData();
        carListAdapter.addGoodItems(goodsItems);
        carListAdapter.notifyDataSetChanged();

        // Notifies the observer so the total and settle count follow the new checked values.
        purchaseCarGoodsNumImpl.setUpdateCarDataBases(goodsItems);
    }

    /**
     * Builds the logged-in select-all result from carResult, the last successful reply; with no
     * usable reply it only turns the icon grey and leaves the selection string as it was.
     */
    private void judgeAllUserLogined(){
        final MCarData carData = JsonConvert.jsonToObject(carResult,MCarData.class);

        if(carData != null && carData.getResponse() != null){
            if(loginedSelectedIntegralItems != null) {
                loginedSelectedIntegralItems.clear();
            }
            if(loginedSelectedCarDataItems != null) {
                loginedSelectedCarDataItems.clear();
            }
            List<MCarGoodsItem> carGoodsItems = carData.getResponse().getGoods_items();
            List<MCarGiftItem> carGiftItems = carData.getResponse().getGift_items();
            int goodsItemSize = carGoodsItems == null ? 0 : carGoodsItems.size();
            int integralItemSize = carGiftItems == null ? 0 : carGiftItems.size();
            boolean allSelectedGoods = false;
            boolean allSelectedIntegral = false;
            // Despite their names, these flags become true when some row is still unchecked ("2"),
            // meaning the tap should select all.
            for(int i = 0; i< goodsItemSize; i++){
                MCarGoodsItem carGoodsItem = carGoodsItems.get(i);
                if("2".equals(carGoodsItem.getChecked())){
                    allSelectedGoods = true;
                    break;
                }
            }
            for(int i=0; i< integralItemSize; i++){
                MCarGiftItem carGiftItem = carGiftItems.get(i);
                if("2".equals(carGiftItem.getChecked())){
                    allSelectedIntegral = true;
                    break;
                }
            }
            // No unchecked row means everything was selected, so the tap clears both selections to
            // deselect all; otherwise the selections become the reply's full goods and gift lists.
            if(!allSelectedGoods && !allSelectedIntegral){
                ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
                if(loginedSelectedCarDataItems != null) {
                    loginedSelectedCarDataItems.clear();
                }
                if(loginedSelectedIntegralItems != null) {
                    loginedSelectedIntegralItems.clear();
                }

            }else{
                ivSeletedAll.setImageResource(R.drawable.icon_car_selected_red);
                loginedSelectedCarDataItems = carGoodsItems;
                loginedSelectedIntegralItems = carGiftItems;
            }
            // The serialized selection is what postSetCkeck sends next in onClick, so this must
            // run before that post.
            loginedselectedItemsString = Utils.purchaseGoodsConvertJson(loginedSelectedCarDataItems,loginedSelectedIntegralItems);
        }else{
            ivSeletedAll.setImageResource(R.drawable.icon_car_unselected_grey);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 7001 reloads the cart, whatever the request code.
        if(resultCode == 7001){
            getNetWorkData(0);
        }
    }

    /**
     * Receives badge count updates; while unset, every badge update in this class is skipped.
     */
    public void setIPurchaseCarGoodsCount(IPurchaseCarGoodsCount purchaseGoodsCountInt){
        this.purchaseGoodsInterface  = purchaseGoodsCountInt;

    }

    private OnButtonGoClickListener buttonGoClickListener;
    public void setButtonGoClickListener(OnButtonGoClickListener buttonGoClickListener){
        this.buttonGoClickListener = buttonGoClickListener;
    }

    public interface OnButtonGoClickListener{
        void onResponse();
    }

    @Override
    public void updateItems(List<MCarGoodsItem> mCarDataBases) {
        unLoginedSelectedCarDataItems.clear();

        BigDecimal selectedTotalPrice = new BigDecimal(0);
        int selectedTotalGoodsNum = 0;
        int size = mCarDataBases == null ? 0 : mCarDataBases.size();
        for(int i = 0; i< size; i++){
            MCarGoodsItem carDataBase = mCarDataBases.get(i);
            if("1".equals(carDataBase.getChecked())){
                unLoginedSelectedCarDataItems.add(carDataBase);
                // A null price or quantity counts as 0; e.g. price "12.50" with nums "2" and price
                // "3" with nums "1" give 28.00 and a count of 3.
                BigDecimal itemPrice = carDataBase.getPrice() == null ? new BigDecimal(0) : new BigDecimal(carDataBase.getPrice());
                int itemNum = carDataBase.getNums() == null ? 0 : Integer.valueOf(carDataBase.getNums());
                selectedTotalGoodsNum += itemNum;
                selectedTotalPrice = selectedTotalPrice.add(itemPrice.multiply(new BigDecimal(itemNum)));

            }
        }
        // The BigDecimal sum is shown through doubleValue, so 28.00 appears as 28.0.
        tvPriceTotal.setText("合计："+selectedTotalPrice.doubleValue());
        tvSettle.setText("结算("+selectedTotalGoodsNum+")");
    }
}
