/*
 * A bottom-anchored dialog lets the user pick a spec and a quantity, then add the goods to the
 * cart or buy it at once, for both cash-priced and points-exchange goods. setData fills the views
 * from an MGoodsResponse and records stock, the exchange limit and whether the goods has specs.
 * Picking a spec label looks up the matching product in the products map and refreshes price,
 * stock and counter limits. Each purchase button copies the counter into numString, then posts to
 * the server when logged in or writes a local cart row when not; both paths check quantity against
 * the limit and stock first. initDialogAttr reads isSingle, so call it after setData.
 */
package com.evtalin.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.DirectSettleCarActivity;
import com.evtalin.database.MSqliteServicePurchaseCar;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MGoodsAddCarData;
import com.evtalin.db.MGoodsProductInner;
import com.evtalin.db.MGoodsResponse;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.MD5Util;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 兑换专区商品加入购物车弹框
 */
public class DailogExchangeGradeGoods extends Dialog implements View.OnClickListener {

    /**
     * Cast to Activity for the login checks on the buy paths and for finish() after the
     * add-to-cart dialog, so it must be an Activity when those paths run.
     */
    private Context mContext;

    private ImageView ivClose;
    private LableView lvLable;
    private CountClickView ccvNum;

    private RelativeLayout rlFooter;
    private Button btnAddCar;
    private Button btnPurchase;
    private Button btnOk;     // 确定

    private RelativeLayout rlFooterButton;  // 底部按钮

    private ImageView ivGoods;
    private TextView tvGoodsPrice;
    private StripTextView stvPrimaryPrice;
    private TextView tvGoodsDiscount;
    private TextView tvGoodsInventory;

    private LinearLayout llStand;
    private TextView tvStandardName;

    private String goodsId;
    private String productId;
    private String imageUrl;
    private String[] imagesArr;
    private String initImageUrl;  // 初始加载图片
    /**
     * Kept as text and parsed with Integer.valueOf in both validation methods, so a non-numeric
     * value throws there; the counter callback and every purchase button click update it.
     */
    private String numString = "1";    // 输入的购买数量
    /**
     * Keyed by the value MD5Util.getMD5 returns for a spec value's private spec value id;
     * getProductInner looks products up this way.
     */
    private Map<String, MGoodsProductInner> products;

    List<MGoodsSpecListValueInner> valueSpec;
    private MGoodsResponse goodsResponse;
    /**
     * Stays null until a spec label is tapped; the local cart row then gets a null label name.
     */
    private MGoodsSpecListValueInner valueLabelInner;  // 选中的标签属性
    /**
     * Holds the last product that matched a tapped spec; addLocalDataBase takes price, market
     * price and stock from it when it is non-null, otherwise from the goods-level response.
     */
    private MGoodsProductInner goodsProductInner;

    /**
     * Starts at 0, so if all_store is empty and no spec with stock has been picked, every positive
     * quantity fails the stock check with "库存不足".
     */
    private int allStore = 0;   // 商品总的库存数量
    private boolean bGiftRef = false;    // 判断是否积分商品
    /**
     * Becomes 0 when max_buy_store is empty; for exchange goods every quantity above 0 is then
     * rejected, e.g. quantity 1 > 0 shows "此商品限购0件" and resets the counter to 0.
     */
    private int giftRefNum = 0;          // 限兑数量
    private boolean isSingle = false;    // 判断商品是否有规格

    private TextView tvIntegral;  // 积分数
    private TextView tvIntegralUnit;  // 积分
    private ImageView ivGrade;  // 积分图标
    private ImageView ivRmb;  // 人民币图标


    /**
     * With the default 2, a click on btnOk only reads the counter and does nothing else until
     * showOneButton sets 0 or 1.
     */
    private int type = 2;   // 0代表立即购买，1代表加入购物车,2代表没按钮

    private IButtonEvent buttonEvent;
    /**
     * Opaque to this class; handed back unchanged to IButtonEvent callbacks.
     */
    private int position;

    public DailogExchangeGradeGoods(Context context) {
        super(context);
        init(context);
    }

    public DailogExchangeGradeGoods(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public DailogExchangeGradeGoods(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated with a null root, so lvLable's layout params come straight from the layout
        // file; the cast below assumes its parent there is a LinearLayout.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_goods_detail_standard_dialog, null);

        llStand = (LinearLayout) view.findViewById(R.id.ll_stand);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        lvLable = (LableView) view.findViewById(R.id.lv_lable);
        ivGoods = (ImageView) view.findViewById(R.id.iv_goods_dialog);
        tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        stvPrimaryPrice = (StripTextView) view.findViewById(R.id.stv_primary_price);
        tvGoodsDiscount = (TextView) view.findViewById(R.id.tv_goods_discount);
        tvGoodsInventory = (TextView) view.findViewById(R.id.tv_goods_inventory);
        tvStandardName = (TextView) view.findViewById(R.id.tv_standard_name);
        ccvNum = (CountClickView) view.findViewById(R.id.ccv_num);

        rlFooter = (RelativeLayout) view.findViewById(R.id.rl_footer);
        rlFooterButton = (RelativeLayout) view.findViewById(R.id.rl_footer_one_button);
        // 默认有两个按钮，可以点击详情时改变样式
        btnAddCar = (Button) view.findViewById(R.id.btn_add_car);
        btnPurchase = (Button) view.findViewById(R.id.btn_purchase);
        btnOk = (Button) view.findViewById(R.id.btn_ok);

        ivGrade = (ImageView) view.findViewById(R.id.iv_grade);   // 积分图标
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral); // 积分
        tvIntegralUnit = (TextView) view.findViewById(R.id.tv_integral_unit); // 积分
        ivRmb = (ImageView) view.findViewById(R.id.iv_rmb);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvLable.getLayoutParams();
        // 添加子标签
        lvLable.setMarginH(layoutParams.leftMargin, layoutParams.rightMargin);

        setContentView(view);
        // 设置Dialog在窗口外侧不消失，不可点击  true为  可点击
        this.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(this);
        btnAddCar.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // 添加输入数量
        ccvNum.setAfterClickListener(new CountClickView.CountClickViewAfterClickListener() {
            @Override
            public void isMin(int minValue) {

            }

            @Override
            public void afterClick(int afterClickValue) {
                // Keeps numString in step with taps on the counter; the buttons still re-read
                // getCount so a typed value is also picked up.
                numString = String.valueOf(afterClickValue);
            }
        });
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close: // 关闭
                // Closing reports btnOkCallBack, not btnCancleCallBack, to the registered listener
                // before cancelling.
                if (buttonEvent != null) {
                    buttonEvent.btnOkCallBack(position);
                }
                this.cancel();
                break;
            case R.id.btn_add_car:  // 加入购物车
                numString = String.valueOf(ccvNum.getCount());
                // 判断是否登录
                if (!Utils.isLogined(mContext)) {
                    // Logged-out users get the goods written to the local cart database instead of
                    // the server.
                    addLocalDataBase();
                } else {
                    postAddGoodsCar(1);
                }
                break;
            case R.id.btn_purchase: // 立即购买
                numString = String.valueOf(ccvNum.getCount());
                // Buy-now only proceeds when isLogined returns true; there is no local fallback
                // for it.
                if (Utils.isLogined((Activity) mContext)) {
                    postAddGoodsCar(0);
                }
                break;
            case R.id.btn_ok:   // 1点击确定按钮是加入购物车
                numString = String.valueOf(ccvNum.getCount());
                // type comes from showOneButton: 0 behaves like the buy-now button, 1 like
                // add-to-cart.
                if (type == 0) {
                    if (Utils.isLogined((Activity) mContext)) {
                        postAddGoodsCar(0);
                    }
                } else if (type == 1) {
                    // true代表登录，false代表未登录;未登录就加入数据库
                    if (!Utils.isLogined(mContext)) {
                        addLocalDataBase();
                    } else {
                        postAddGoodsCar(1);
                    }
                }
                break;
            case R.id.btn_cancle:
                if (buttonEvent != null) {
                    buttonEvent.btnCancleCallBack(position);
                }
                this.cancel();
                break;
            default:
        }
    }


    /**
     * 初始化
     *
     * @param dialog
     * @param context
     */
    public void initDialogAttr(Dialog dialog, Context context) {
        // Anchors the window at the bottom, full screen width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        // For example, on a screen 1920 px high the dialog is 1152 px tall without specs and 1536
        // px with specs.
        if (isSingle) { // 无规格
            lp.height = (int) (d.getHeight() * 0.6);
        } else {
            lp.height = (int) (d.getHeight() * 0.8); // 设置高度为屏幕的0.8
        }
        dialog.getWindow().setAttributes(lp);
    }


    public void setButtonListener(IButtonEvent buttonEvent, int position) {
        this.buttonEvent = buttonEvent;
        this.position = position;
    }

    public interface IButtonEvent {
        void btnOkCallBack(int position);

        void btnCancleCallBack(int position);
    }

    /**
     * 底部按钮样式 带有两个按钮
     */
    public void showOneButton(boolean bOneButton, int type) {
        // Stores the action btnOk performs; only one of the two footers is visible afterwards.
        this.type = type;   // 0代表立即购买，1代表加入购物车
        // 加入购物车include头
        if (bOneButton) {
            rlFooter.setVisibility(View.GONE);
            rlFooterButton.setVisibility(View.VISIBLE);// 确定
        } else {
            rlFooter.setVisibility(View.VISIBLE);
            rlFooterButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     *
     * @param goodsResponse
     */
    public void setData(MGoodsResponse goodsResponse) {
        this.goodsResponse = goodsResponse;

        // 判断是不是积分兑换
        if (goodsResponse.getGift_ref() != null) { // 进入积分兑换
            ivRmb.setVisibility(View.GONE);
            tvGoodsPrice.setVisibility(View.GONE);
            // 积分兑换的数据源
            ivGrade.setVisibility(View.VISIBLE);
            tvIntegral.setVisibility(View.VISIBLE);
            tvIntegralUnit.setVisibility(View.VISIBLE);

            tvIntegral.setText(goodsResponse.getGift_ref().getConsume_score());
            bGiftRef = true;
            // 最大购买数
            giftRefNum = TextUtils.isEmpty(goodsResponse.getGift_ref().getMax_buy_store()) ? 0 : Integer.valueOf(goodsResponse.getGift_ref().
                    getMax_buy_store());
        } else {
            ivGrade.setVisibility(View.GONE);
            tvIntegral.setVisibility(View.GONE);
            tvIntegralUnit.setVisibility(View.GONE);

            ivRmb.setVisibility(View.VISIBLE);
            tvGoodsPrice.setVisibility(View.VISIBLE);
        }

        // When all_store is empty, allStore and the counter keep their previous state.
        if (!TextUtils.isEmpty(goodsResponse.getAll_store())) {
            // 库存数量的判断
            allStore = Integer.valueOf(goodsResponse.getAll_store());
            // Zero or negative stock sets the counter max and value to 0 and greys and disables
            // the two-button footer; btnOk is left as it is.
            if (allStore <= 0) {
                ccvNum.setMaxCount(allStore);
                ccvNum.setCurrCount(0);
                ccvNum.setEditTextFocus(false);
                // 加入购物车和立即购买不能响应事件
                btnAddCar.setBackgroundResource(R.drawable.shape_dialog_cancle_bg);
                btnPurchase.setBackgroundResource(R.drawable.shape_dialog_cancle_bg);
                // 不能点击
                btnAddCar.setClickable(false);
                btnPurchase.setClickable(false);
            } else {
                ccvNum.setMaxCount(allStore);
                ccvNum.setCurrCount(1);
                ccvNum.setMinCount(1);
                ccvNum.setEditTextFocus(true);
                // 加入购物车和立即购买能响应事件
                btnAddCar.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                btnPurchase.setBackgroundResource(R.drawable.shape_btn_purchase_indtsntly_bg);
                // 可点击
                btnAddCar.setClickable(true);
                btnPurchase.setClickable(true);
            }
        }

        // 获取商品信息
        products = goodsResponse.getProducts();
        goodsId = goodsResponse.getGoods_id();
        productId = goodsResponse.getProduct_id();
        // The first image serves as both current and fallback image, so the images array needs at
        // least one element.
        imageUrl = goodsResponse.getImages()[0];
        initImageUrl = goodsResponse.getImages()[0];
        loadBitmap(imageUrl);


        // 设置规格
        if (goodsResponse.getIs_single().equals("1")) {
            isSingle = true;
        } else if (goodsResponse.getIs_single().equals("0")) {
            isSingle = false;
        }

        // 是否显示规格
        if (isSingle) {
            llStand.setVisibility(View.GONE);
        } else {
            llStand.setVisibility(View.VISIBLE);
        }

        /**
         * 商品价格
         */
        tvGoodsPrice.setText(goodsResponse.getPrice());
        // 原价
        stvPrimaryPrice.setText("￥" + goodsResponse.getMktprice());
        // 折扣
        tvGoodsDiscount.setText("(" + goodsResponse.getDiscount() + "折)");
        // 库存
        tvGoodsInventory.setText("库存" + goodsResponse.getAll_store() + "件");



        /**
         * 数据赋值
         */
        if (goodsResponse.getGoods_spec_list() != null && goodsResponse.getGoods_spec_list().size() > 0) {
            tvStandardName.setText(goodsResponse.getGoods_spec_list().get(0).getName());
            valueSpec = goodsResponse.getGoods_spec_list().get(0).getValue();

            // --------------------------------------------
            // 子标签属性
            // --------------------------------------------
            lvLable.setLableViewItemClick(new LableView.ILableViewItemClick() {

                @Override
                public void lableItemSearchCallBack(int position, String content) {

                }

                @Override
                public void lableItemCallBack(int position, MGoodsSpecListValueInner valueInner) {
                    imageUrl = valueInner.getSpec_goods_images();
                    // A spec without its own image falls back to the goods' first image.
                    if (TextUtils.isEmpty(imageUrl)) {
                        loadBitmap(initImageUrl);
                    } else {
                        loadBitmap(imageUrl);
                    }

                    // 得到选中规格对应的货品
                    MGoodsProductInner mGoodsProductInner = getProductInner(valueInner);
                    // 刷新UI
                    refreshDataToViews(mGoodsProductInner);
                    // Recorded after the refresh so addLocalDataBase can store the chosen spec
                    // value.
                    valueLabelInner = valueInner;
                }
            });
            lvLable.addLableView(valueSpec);
        }
    }

    private MGoodsProductInner getProductInner(MGoodsSpecListValueInner valueInner) {
        int mapSize = products.size();

        // The lookup key is derived from this id, not from goodsId or productId.
        String private_spec_value_id = valueInner.getPrivate_spec_value_id();
        try {
            String goodsId = MD5Util.getMD5(private_spec_value_id);
            for (int index = 0; index < mapSize; index++) {
                if (products.containsKey(goodsId)) {
                    // The match is written to the goodsProductInner field and that field is
                    // returned, so when the key is absent the previous match (or null) comes back;
                    // e.g. tapping spec A that matches and then spec B that does not returns A's
                    // product.
                    goodsProductInner = products.get(goodsId);
                    break;
                }
            }
            return goodsProductInner;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 刷新数据
     *
     * @param mGoodsProductInner
     */
    private void refreshDataToViews(MGoodsProductInner mGoodsProductInner) {

        // Views are cleared first, so a null product leaves empty prices, "(0折)" and "库存0件".
        tvGoodsPrice.setText(""); // 商品价格
        stvPrimaryPrice.setText(""); // 原价
        tvGoodsDiscount.setText("(0折)"); // 折扣
        tvGoodsInventory.setText("库存0件"); // 库存

        if (mGoodsProductInner != null) {
            goodsId = mGoodsProductInner.getGoods_id();
            productId = mGoodsProductInner.getProduct_id();
            if (!TextUtils.isEmpty(mGoodsProductInner.getStore())) {
                // If the product's store is empty, allStore keeps its previous value and the
                // counter uses that.
                allStore = Integer.valueOf(mGoodsProductInner.getStore());
            }
            ccvNum.setMaxCount(allStore); // 商品数量
            if (allStore <= 0) {
                ccvNum.setCurrCount(0);
                ccvNum.setEditTextFocus(false);
            } else {
                if (bGiftRef) {// 是否积分兑换
                    // Exchange goods are capped by the exchange limit instead of stock, e.g. stock
                    // 10 with limit 2 gives a counter max of 2.
                    ccvNum.setMaxCount(giftRefNum);
                } else {
                    ccvNum.setMaxCount(allStore);
                }
                ccvNum.setCurrCount(1);
                ccvNum.setMinCount(1);
                ccvNum.setEditTextFocus(true);
            }

            tvGoodsPrice.setText(mGoodsProductInner.getPrice()); // 商品价格
            stvPrimaryPrice.setText(mGoodsProductInner.getMktprice()); // 原价
            tvGoodsDiscount.setText("(" + mGoodsProductInner.getDiscount() + "折)"); // 折扣
            tvGoodsInventory.setText("库存" + mGoodsProductInner.getStore() + "件"); // 库存
        }
    }


    /**
     * 加载商品图
     */
    private void loadBitmap(String imageUrl) {
        BOImageLoader.getInstance().DisplayImage(imageUrl, ivGoods);
    }


    /**
     * 网络请求加入购物车
     */
    private void postAddGoodsCar(final int type) {
        // Checks run in this order: positive quantity, then exchange limit, then stock. For
        // example, with limit 3, stock 10 and quantity 5, the limit message appears and the
        // counter is reset to 3.
        if (Integer.valueOf(numString) <= 0) { // 判断数量
            Utils.toastMessage(mContext, "请填写购买数量");
            return;
        } else if (bGiftRef && Integer.valueOf(numString) > giftRefNum) {
            Utils.toastMessage(mContext, "此商品限购" + giftRefNum + "件");
            ccvNum.setCurrCount(giftRefNum);
            return;
        } else if (Integer.valueOf(numString) > allStore) {
            Utils.toastMessage(mContext, "库存不足");
            return;
        }

        // The final type parameter is captured by the callback and shadows the field, so the
        // button that was clicked decides what follows success.
        NetWorkVolley.postAddGoodsPurchaseCar(mContext, goodsId, productId, numString, "goods", new OnNetListener<String>(mContext, "", false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MGoodsAddCarData mGoodsAddCarData = JsonConvert.jsonToObject(result,
                        MGoodsAddCarData.class);

                if (mGoodsAddCarData == null) {
                    Utils.toastMessage(mContext, mContext.getString(R.string.network_service_error));
                } else {
                    // Only code "0" counts as success; any other code shows the server message.
                    if (!mGoodsAddCarData.getCode().equals("0")) {
                        Utils.toastMessage(mContext, mGoodsAddCarData.getMessage());
                    } else {
                        // 保存购物车数量
                        if (mGoodsAddCarData.getResponse() != null && !TextUtils.isEmpty(mGoodsAddCarData
                                .getResponse().getNumber())) {
                            // Stores the server-side cart count when the response carries one.
                            SPData.savePurchaseCarNum(mContext, Integer.valueOf(mGoodsAddCarData.getResponse().getNumber()));
                        }

                        // 判断type
                        if (type == 0) { //进入确认订单界面
                            // Buy-now opens settlement right away and closes this dialog.
                            mContext.startActivity(new Intent(mContext, DirectSettleCarActivity.class));
                            dismiss();
                        } else if (type == 1) {
                            showAddCarDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加入购物车后弹框
     */
    private void showAddCarDialog() {
        // Follow-up after a server add to the cart.
        GoodsAddCarDialog addCarDialog = new GoodsAddCarDialog(mContext, R.style.MyDialog);
        addCarDialog.initDialogAttr(addCarDialog, mContext);
        addCarDialog.setButtonListener(new GoodsAddCarDialog.IButtonEvent() {

            @Override
            public void btnOkCallBack(int position) {
                // Going to settlement also dismisses this dialog, which stays open underneath
                // until then.
                mContext.startActivity(new Intent(mContext, DirectSettleCarActivity.class));
                dismiss();
            }

            @Override
            public void btnCancleCallBack(int position) {
                ((Activity) mContext).finish();
            }
        }, 0);
    }

    /**
     * 添加到数据库
     */
    public void addLocalDataBase() {
        // Same three checks and messages as postAddGoodsCar, so quantity rules match for logged-in
        // and logged-out users.
        if (Integer.valueOf(numString) <= 0) { // 判断数量
            Utils.toastMessage(mContext, "请填写购买数量");
            return;
        } else if (bGiftRef && Integer.valueOf(numString) > giftRefNum) {
            Utils.toastMessage(mContext, "此商品限购" + giftRefNum + "件");
            ccvNum.setCurrCount(giftRefNum);
            return;
        } else if (Integer.valueOf(numString) > allStore) {
            Utils.toastMessage(mContext, "库存不足");
            return;
        }

        // 判断是否已添加到购物车
        boolean isGoods = MSqliteServicePurchaseCar.getInstance(mContext).findByProductId(goodsId + productId);
        if (isGoods) {
            Utils.toastMessage(mContext, "该商品已加入购物车");
            return;
        }

        //添加到数据库里
        MCarDataBase mCarDataBase = new MCarDataBase();
        mCarDataBase.setProductId(productId);
        mCarDataBase.setGoodsId(goodsId);
        mCarDataBase.setGoodsName(goodsResponse.getName());

        // Prices and stock come from the chosen spec's product when one has been matched,
        // otherwise from the goods-level response.
        if (goodsProductInner == null) {
            mCarDataBase.setPrice(goodsResponse.getPrice());
            mCarDataBase.setMktPrice(goodsResponse.getMktprice());
            mCarDataBase.setAllStore(goodsResponse.getAll_store());
        } else {
            mCarDataBase.setPrice(goodsProductInner.getPrice());
            mCarDataBase.setMktPrice(goodsProductInner.getMktprice());
            mCarDataBase.setAllStore(goodsProductInner.getStore());
        }

        mCarDataBase.setImageUrl(imageUrl);
        // An empty spec image falls back to the goods' first image.
        if (TextUtils.isEmpty(imageUrl)) {
            mCarDataBase.setImageUrl(initImageUrl);
        }

        if (goodsResponse.getGoods_spec_list() != null && goodsResponse.getGoods_spec_list().size() > 0) {
            mCarDataBase.setLabel(goodsResponse.getGoods_spec_list().get(0).getName());
        }
        if (valueLabelInner == null) {
            mCarDataBase.setLabelName(null);
        } else {
            mCarDataBase.setLabelName(valueLabelInner.getSpec_value());
        }
        mCarDataBase.setBuyAccount(goodsResponse.getBuy_count());
        mCarDataBase.setNums(numString);
        MSqliteServicePurchaseCar.getInstance(mContext).insertData(mCarDataBase);
        Utils.toastMessage(mContext, "添加购物车成功");
        // After the insert, the total row count becomes the saved cart count.
        int carNum = MSqliteServicePurchaseCar.getInstance(mContext).findCount();
        SPData.savePurchaseCarNum(mContext, carNum);

    }


}
