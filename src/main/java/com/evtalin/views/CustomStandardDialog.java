/*
 * A bottom dialog where the user picks a spec and a quantity for one goods item, then adds it to
 * the cart or buys it at once. setData must run first: it fills the views from an MGoodsResponse,
 * sets the stock limits and hooks the spec label clicks. Each spec click looks up the matching
 * product and redraws price, stock and counter through refreshDataToViews. The buttons then go to
 * postAddGoodsCar (server cart), addLocalDataBase (local SQLite when not logged in) or
 * postAddGiftCar (points goods). These paths share state through fields such as numString,
 * allStore, goodsId, productId, bGiftRef, giftRefNum and the selected product and spec value.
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
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.MD5Util;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;

import java.util.List;
import java.util.Map;

public class CustomStandardDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private LinearLayout llStand;

    private ImageView ivClose;

    private LabelSpecView lvLable;

    private ImageView ivGoods;

    private TextView tvGoodsPrice;

    private StripTextView stvPrimaryPrice;

    private TextView tvGoodsInventory;

    private TextView tvStandardName;

    private CountClickView ccvNum;

    private RelativeLayout rlFooter;

    private RelativeLayout rlFooterButton;

    private Button btnAddCar;

    private Button btnPurchase;

    private Button btnOk;

    private IButtonEvent buttonEvent;

    private int position;

    private ImageView ivGrade;

    private TextView tvIntegral, tvIntegralUnit;
    private ImageView ivRmb;

    /**
     * Quantity kept as text. It starts at "1", follows counter clicks and is read again from the
     * counter before each button action. Every check parses it with Integer.valueOf.
     */
    private String numString = "1";
    /**
     * Stock of the current selection and the upper bound in every quantity check. It starts from
     * the goods all_store, then becomes the selected product's store, or 0 when a spec has no
     * matching product.
     */
    private int allStore = 0;
    private String goodsId;
    /**
     * Becomes null when the chosen spec has no matching product.
     */
    private String productId;
    /**
     * imageUrl follows the image of the selected spec. initImageUrl keeps the first goods image as
     * the fallback when a spec has no image.
     */
    private String imageUrl;
    private String initImageUrl;

    /**
     * setData sets this flag when the response has gift_ref. giftRefNum holds its max_buy_store,
     * or 0 when that text is empty, and caps the quantity for points goods.
     */
    private boolean bGiftRef = false;
    private int giftRefNum = 0;

    /**
     * Chooses what btn_ok does: 0 buys at once and 1 adds to the cart. The constructors set 2,
     * which matches neither branch, so btn_ok does nothing for normal goods until showOneButton
     * sets 0 or 1.
     */
    private int type;
    private Map<String, MGoodsProductInner> products;
    private MGoodsResponse goodsResponse;

    /**
     * Set from is_single in setData. It hides the spec area and makes initDialogAttr use a shorter
     * height.
     */
    private boolean isSingle=false;

    // 原价
    private RelativeLayout rlPrimaryPrice;
    private StripTextView tvPrimaryPrice;

    // 限购说明
    private TextView tvLimitExplain;
    private String[] imagesArr;
    List<MGoodsSpecListValueInner> valueSpec;

    public CustomStandardDialog(Context context) {
        super(context);
        init(context);
        // Set after init, so the default holds no matter which constructor is used.
        type = 2;
    }

    public CustomStandardDialog(Context context, int theme) {
        super(context, theme);
        init(context);
        type = 2;
    }

    public CustomStandardDialog(Context context, boolean flag,
                                DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
        init(context);
        type = 2;
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_goods_detail_standard_dialog, null);
        llStand = (LinearLayout) view.findViewById(R.id.ll_stand);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        lvLable = (LabelSpecView) view.findViewById(R.id.lv_lable);
        ivGoods = (ImageView) view.findViewById(R.id.iv_goods_dialog);
        tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        stvPrimaryPrice = (StripTextView) view.findViewById(R.id.stv_primary_price);
        tvGoodsInventory = (TextView) view
                .findViewById(R.id.tv_goods_inventory);
        tvStandardName = (TextView) view.findViewById(R.id.tv_standard_name);
        ccvNum = (CountClickView) view.findViewById(R.id.ccv_num);
        rlFooter = (RelativeLayout) view.findViewById(R.id.rl_footer);
        rlFooterButton = (RelativeLayout) view
                .findViewById(R.id.rl_footer_one_button);
        btnAddCar = (Button) view.findViewById(R.id.btn_add_car);
        btnPurchase = (Button) view.findViewById(R.id.btn_purchase);
        btnOk = (Button) view.findViewById(R.id.btn_ok);
        ivGrade = (ImageView) view.findViewById(R.id.iv_grade);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvIntegralUnit = (TextView) view.findViewById(R.id.tv_integral_unit);
        ivRmb = (ImageView) view.findViewById(R.id.iv_rmb);

        rlPrimaryPrice = (RelativeLayout) view.findViewById(R.id.rl_primary_price);
        tvPrimaryPrice = (StripTextView) view.findViewById(R.id.stv_primary_price);
        tvLimitExplain = (TextView) view.findViewById(R.id.tv_limit_explain);

        // Passes the label view's own left and right margins to it. The cast requires its parent
        // in the layout to be a LinearLayout.
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) lvLable.getLayoutParams();
        lvLable.setMarginH(llParams.leftMargin,llParams.rightMargin);

        this.setContentView(view);

        this.setCanceledOnTouchOutside(false);

        ivClose.setOnClickListener(this);
        btnAddCar.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Keeps numString in step with the plus and minus clicks. Reaching the minimum is ignored.
        ccvNum.setAfterClickListener(new CountClickView.CountClickViewAfterClickListener() {

            @Override
            public void isMin(int currCount) {
            }

            @Override
            public void afterClick(int currCount) {
                numString = String.valueOf(currCount);
            }
        });
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Closing reports through btnOkCallBack, not the cancel callback, before the dialog is
        // cancelled.
        case R.id.iv_close:
            if (buttonEvent != null) {
                buttonEvent.btnOkCallBack(position);
            }
            cancel();
            break;
        case R.id.btn_purchase:
            // Reads the counter directly instead of trusting the last afterClick value.
            numString = String.valueOf(ccvNum.getCount());
            // Buying needs a login. The cast assumes the dialog was built with an Activity
            // context.
            if (Utils.isLogined((Activity) mContext)) {
                postAddGoodsCar(0);
            }
            break;
        case R.id.btn_add_car:
            numString = String.valueOf(ccvNum.getCount());
            // 未登陆添加本地数据库
            if (!Utils.isLogined(mContext)) {
                addLocalDataBase();
            }else{
                postAddGoodsCar(1);
            }
            break;
        case R.id.btn_ok:
            numString = String.valueOf(ccvNum.getCount());
            if(bGiftRef){	//积分商品
                // Points goods are always sent with quantity "1", whatever the counter shows.
                postAddGiftCar();
            }else{
                // Only types 0 and 1 act here. Any other value falls through and the click does
                // nothing.
                if( type == 0 )	{	//立即购买
                    if (Utils.isLogined((Activity) mContext)) {
                        postAddGoodsCar(0);
                    }
                }
                else if( type == 1 ) { // 添加购物车
                    if (!Utils.isLogined(mContext)) {
                        addLocalDataBase();
                    }else{
                        postAddGoodsCar(1);
                    }
                }

            }
            break;
        case R.id.btn_cancle:
            if (buttonEvent != null) {
                buttonEvent.btnCancleCallBack(position);
            }
            cancel();
            break;
        default:
            break;
        }
    }

    /**
     * 初始化dialog相关属性
     *
     * @param dialog
     *            需要设置属性的dialog
     * @param context
     *            上下文
     */
    public void initDialogAttr(Dialog dialog, Context context) {
        // Pins the window to the bottom at full screen width. The height is 60% of the screen for
        // single goods and 80% otherwise: on a 1920-pixel-tall display that is 1152 or 1536. Call
        // it after setData, because isSingle is only set there.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

        p.width = d.getWidth();
        if(isSingle){
            p.height = (int) (d.getHeight() * 0.6);
        }else{
            p.height = (int) (d.getHeight() * 0.8);
        }
        dialog.getWindow().setAttributes(p);
    }

    /*
     * 设置按钮监听回调
     */
    public void setButtonListener(IButtonEvent listener, int position) {
        // The stored position is handed back unchanged in both callbacks.
        this.buttonEvent = listener;
        this.position = position;
    }

    public interface IButtonEvent {
        void btnOkCallBack(int position);

        void btnCancleCallBack(int position);
    }

    /**
     * 展示一个按钮
     */
    public void showOneButton(boolean bOneButton, int type) {
        // Stores the type that btn_ok later uses. The flag picks the single-button footer or the
        // two-button footer.
        this.type = type;
        if (bOneButton) {
            rlFooter.setVisibility(View.GONE);
            rlFooterButton.setVisibility(View.VISIBLE);
        } else {
            rlFooter.setVisibility(View.VISIBLE);
            rlFooterButton.setVisibility(View.GONE);
        }
    }

    public void setData(MGoodsResponse goodsResponse) {
        this.goodsResponse = goodsResponse;

        // Points goods show the score and score unit in place of the money price.
        if (goodsResponse.getGift_ref() != null) {	//积分商品
            bGiftRef = true;

            ivRmb.setVisibility(View.GONE);
            tvGoodsPrice.setVisibility(View.GONE);
            ivGrade.setVisibility(View.VISIBLE);
            tvIntegral.setVisibility(View.VISIBLE);
            tvIntegralUnit.setVisibility(View.VISIBLE);

            tvIntegral.setText(goodsResponse.getGift_ref().getConsume_score());
            // An empty max_buy_store gives a limit of 0. Non-numeric text makes Integer.valueOf
            // throw.
            giftRefNum = TextUtils.isEmpty(goodsResponse.getGift_ref().getMax_buy_store())? 0
                    : Integer.valueOf(goodsResponse.getGift_ref().getMax_buy_store());
        } else {
            ivGrade.setVisibility(View.GONE);
            tvIntegral.setVisibility(View.GONE);
            tvIntegralUnit.setVisibility(View.GONE);
            ivRmb.setVisibility(View.VISIBLE);
            tvGoodsPrice.setVisibility(View.VISIBLE);
            bGiftRef = false;
        }

        // When all_store is empty, the stock and counter keep their earlier state. When stock is
        // zero or less, the counter locks at 0 and the add-to-cart and buy buttons are greyed out
        // and made unclickable.
        if (!TextUtils.isEmpty(goodsResponse.getAll_store())) {
            allStore = Integer.valueOf(goodsResponse.getAll_store());
            if (allStore <= 0) {
                ccvNum.setMaxCount(allStore);
                ccvNum.setCurrCount(0);
                ccvNum.setEditTextFocus(false);
                btnAddCar.setBackgroundResource(R.drawable.shape_dialog_cancle_bg);
                btnPurchase.setBackgroundResource(R.drawable.shape_dialog_cancle_bg);
                btnAddCar.setClickable(false);
                btnPurchase.setClickable(false);
            } else {
                ccvNum.setMaxCount(allStore);
                ccvNum.setCurrCount(1);
                ccvNum.setMinCount(1);
                ccvNum.setEditTextFocus(true);
                btnAddCar.setBackgroundResource(R.drawable.shape_btn_add_purchase_car_bg);
                btnPurchase.setBackgroundResource(R.drawable.shape_btn_purchase_indtsntly_bg);
                btnAddCar.setClickable(true);
                btnPurchase.setClickable(true);
            }
        }

        // Products are looked up later by the MD5 of a spec value id (see getProductInner).
        products = goodsResponse.getProducts();

        goodsId = goodsResponse.getGoods_id();
        productId = goodsResponse.getProduct_id();
        // Assumes the images array has at least one entry. The first image is both the current
        // image and the fallback.
        imageUrl = goodsResponse.getImages()[0];
        initImageUrl = goodsResponse.getImages()[0];
        loadBitmap(imageUrl);

        // getIs_single must not be null. A value other than "1" or "0" keeps the isSingle value
        // from before.
        if(goodsResponse.getIs_single().equals("1")){	//0标准商品  1单品商品
            isSingle=true;
        }else if(goodsResponse.getIs_single().equals("0")){
            isSingle=false;
        }
        if(isSingle){
            llStand.setVisibility(View.GONE);
        }else{
            llStand.setVisibility(View.VISIBLE);
        }

        tvGoodsPrice.setText(goodsResponse.getPrice());
        stvPrimaryPrice.setText("￥"+goodsResponse.getMktprice());
        tvGoodsInventory.setText("库存" + goodsResponse.getAll_store() + "件");
        // Only the first spec group is offered as labels, and its name becomes the section title.
        if (goodsResponse.getGoods_spec_list() != null && goodsResponse.getGoods_spec_list().size() >0) {
            tvStandardName.setText(goodsResponse.getGoods_spec_list().get(0)
                    .getName());
            valueSpec = goodsResponse.getGoods_spec_list().get(0).getValue();
            // On each label click: show the spec image or fall back to the first goods image,
            // redraw price and stock for the matching product, then remember the value so the
            // local cart can store its label name.
            lvLable.setLableViewItemClick(new LabelSpecView.ILableViewItemClick() {
                @Override
                public void lableItemCallBack(int position, MGoodsSpecListValueInner valueLabelInner) {
                    imageUrl=valueLabelInner.getSpec_goods_images();
                    if(TextUtils.isEmpty(imageUrl)){
                        loadBitmap(initImageUrl);
                    }else{
                        loadBitmap(imageUrl);
                    }

                    refreshDataToViews(getProductInner(valueLabelInner), valueLabelInner.getIs_mad_tag());

                    CustomStandardDialog.this.valueLabelInner = valueLabelInner;
                }


                @Override
                public void lableItemSearchCallBack(int position, String valueLabelInner) {
                }
            });

            lvLable.addLableView(valueSpec);
        }
    }

    /**
     * Shared between getProductInner, which sets it, and addLocalDataBase, which takes price and
     * stock from it when it is set. It stays null until a spec is chosen.
     */
    private MGoodsProductInner goodsProductInner;

    /**
     * Products are keyed by the MD5 of the spec's private value id. If there is no match, the
     * field is cleared and null is returned. It also returns null if the hash throws.
     */
    private MGoodsProductInner getProductInner(
            MGoodsSpecListValueInner valueLabelInner) {
        // The containsKey check does not depend on i, so the first pass settles the result. An
        // empty map skips the loop and returns the cleared field, which is null.
        int length = products.size();
        String spec_value_id = valueLabelInner.getPrivate_spec_value_id();
        MGoodsProductInner inner = null;
        try {
            // This local goodsId shadows the field, so the field is not changed here. If getMD5
            // throws, the field is not cleared and keeps its earlier product.
            String goodsId = MD5Util.getMD5(spec_value_id);
            goodsProductInner = null;
            for (int i = 0; i < length; i++) {
                if (products.containsKey(goodsId)) {
                    goodsProductInner = products.get(goodsId);
                    break;
                }
            }
            return goodsProductInner;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inner;
    }

    /**
     * Redraws the price, stock, counter and limit text for a chosen product. is_mad_tag controls
     * whether the original-price row shows.
     */
    private void refreshDataToViews(MGoodsProductInner goodsProductInner,int is_mad_tag) {
        // Price and stock are cleared first, so a null product leaves an empty price and "库存0件" on
        // screen, and the counter is locked at 0.
        tvGoodsPrice.setText("");
        stvPrimaryPrice.setText("");
        tvGoodsInventory.setText("库存0件");
        // With no product, allStore is 0 and productId is null. A later add then fails the stock
        // check: a count of 1 is greater than 0, which gives "库存不足".
        if (goodsProductInner == null) {
            allStore = 0;
            productId = null;
            ccvNum.setMaxCount(0);
            ccvNum.setCurrCount(0);
            ccvNum.setEditTextFocus(false);
        }
        if (goodsProductInner != null) {
            goodsId = goodsProductInner.getGoods_id();
            productId = goodsProductInner.getProduct_id();
            // An empty store keeps the earlier allStore, not 0.
            if (!TextUtils.isEmpty(goodsProductInner.getStore())) {
                allStore = Integer.valueOf(goodsProductInner.getStore());
            }

            ccvNum.setMaxCount(allStore);
            if (allStore <= 0) {
                ccvNum.setCurrCount(0);
                ccvNum.setEditTextFocus(false);
            } else {
                // For points goods the counter cap is the redemption limit, not the stock. With
                // stock 50 and a limit of 2, the counter tops out at 2.
                if(bGiftRef) {
                    ccvNum.setMaxCount(giftRefNum);
                } else {
                    ccvNum.setMaxCount(allStore);
                }
                ccvNum.setCurrCount(1);
                ccvNum.setMinCount(1);
                ccvNum.setEditTextFocus(true);
            }

            tvGoodsPrice.setText(goodsProductInner.getPrice());

            // 原价
            if (is_mad_tag == 2) {
                rlPrimaryPrice.setVisibility(View.VISIBLE);
            } else {
                rlPrimaryPrice.setVisibility(View.GONE);
            }


            // 限购
            if (!TextUtils.isEmpty(goodsProductInner.getLimit()) && !"0".equals(goodsProductInner.getLimit())){
                if (!TextUtils.isEmpty(goodsProductInner.getLimit_words())){
                    tvLimitExplain.setVisibility(View.VISIBLE);
                    tvLimitExplain.setText(goodsProductInner.getLimit_words());
                } else {
                    tvLimitExplain.setVisibility(View.VISIBLE);
                    tvLimitExplain.setText("限购"+goodsProductInner.getLimit()+"件，超出按原价购买哦！");
                }

            } else {
                tvLimitExplain.setVisibility(View.GONE);
            }

            stvPrimaryPrice.setText("￥"+goodsProductInner.getMktprice());
            tvGoodsInventory.setText("库存" + goodsProductInner.getStore() + "件");

        }
    }

    /**
     * The last clicked spec value, kept for the label name in the local cart record. It stays null
     * when no spec was clicked.
     */
    private MGoodsSpecListValueInner valueLabelInner;

    private void loadBitmap(String url) {
        BOImageLoader.getInstance().DisplayImage(url, ivGoods);
    }

    /**
     * The type parameter shadows the field: 0 opens the settlement screen and 1 shows a success
     * toast, and both then dismiss. Checks run in this order: quantity above zero, then the points
     * limit, then stock. With numString "5" and giftRefNum 3, the limit toast shows, the counter
     * is set to 3 and nothing is sent.
     */
    private void postAddGoodsCar(final int type) {
        if (Integer.valueOf(numString) <= 0) {
            Utils.toastMessage(mContext, "请填写购买数量");
            return;
        }

        if (bGiftRef && Integer.valueOf(numString) > giftRefNum) {
            Utils.toastMessage(mContext, "此商品限购" + giftRefNum + "件");
            ccvNum.setCurrCount(giftRefNum);
            return;
        }

        if (Integer.valueOf(numString) > allStore) {
            Utils.toastMessage(mContext, "库存不足");
            return;
        }

        // Sent as kind "goods" with the current goods id, product id and quantity.
        NetWorkVolley.postAddGoodsPurchaseCar(mContext, goodsId, productId,
                numString, "goods", new OnNetListener<String>(mContext, "",
                        false) {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        MGoodsAddCarData carData = JsonConvert.jsonToObject(
                                s, MGoodsAddCarData.class);
                        // A reply that cannot be parsed gets the generic service error toast.
                        if (carData == null) {
                            Utils.toastMessage(
                                    mContext,
                                    mContext.getString(R.string.network_service_error));
                        } else {
                            // Any code other than "0" shows the server's message and leaves the
                            // dialog open.
                            if (!carData.getCode().equals("0")) {
                                Utils.toastMessage(mContext,
                                        carData.getMessage());
                            } else {
                                // Stores the server's cart count when the reply has a number.
                                if (carData.getResponse() != null) {
                                    if (!TextUtils.isEmpty((carData
                                            .getResponse().getNumber()))) {
                                        SPData
                                                .savePurchaseCarNum(
                                                        mContext,
                                                        Integer.valueOf(carData
                                                                .getResponse()
                                                                .getNumber()));
                                    }
                                }
                                if (type == 0) {
                                    mContext.startActivity(new Intent(
                                            mContext,
                                            DirectSettleCarActivity.class));
                                    CustomStandardDialog.this.dismiss();
                                } else if (type == 1) {
                                    Utils.toastMessage(mContext, "成功加入购物车");
                                    CustomStandardDialog.this.dismiss();
                                }
                            }
                        }
                    }
                });
    }

    private void showAddCarDialog() {
        // A confirm dialog whose OK opens settlement and whose cancel only closes. Inside the
        // anonymous listener, dismiss() refers to this CustomStandardDialog.
        GoodsAddCarDialog addCarDialog = new GoodsAddCarDialog(mContext,
                R.style.MyDialog);
        addCarDialog.initDialogAttr(addCarDialog, mContext);
        addCarDialog.setButtonListener(new GoodsAddCarDialog.IButtonEvent() {

            @Override
            public void btnOkCallBack(int position) {
                mContext.startActivity(new Intent(mContext,
                        DirectSettleCarActivity.class));
                dismiss();
            }

            @Override
            public void btnCancleCallBack(int position) {
                dismiss();
            }
        }, 0);
    }

    /**
     * 添加到本地数据库
     */
    public void addLocalDataBase() {

        // The same three quantity checks as postAddGoodsCar, in the same order.
        if (Integer.valueOf(numString) <= 0) {
            Utils.toastMessage(mContext, "请填写购买数量");
            return;
        }

        if (bGiftRef && Integer.valueOf(numString) > giftRefNum) {
            Utils.toastMessage(mContext, "此商品限购" + giftRefNum + "件");
            ccvNum.setCurrCount(giftRefNum);
            return;
        }

        if (Integer.valueOf(numString) > allStore) {
            Utils.toastMessage(mContext, "库存不足");
            return;
        }

        // The duplicate key is goodsId and productId joined as text. A match stops the add with a
        // toast and does not raise the stored quantity.
        if (MSqliteServicePurchaseCar.getInstance(mContext).findByProductId(
                goodsId + productId)) {
            Utils.toastMessage(mContext, "该商品已加入购物车");
            return;
        }

        MCarDataBase carDataBase = new MCarDataBase();

        carDataBase.setProductId(productId);
        carDataBase.setGoodsId(goodsId);
        carDataBase.setGoodsName(goodsResponse.getName());
        // Uses the chosen product's price, market price and stock when a spec was picked, else the
        // goods-level values.
        if (goodsProductInner == null) {
            carDataBase.setPrice(goodsResponse.getPrice());
            carDataBase.setMktPrice(goodsResponse.getMktprice());
            carDataBase.setAllStore(goodsResponse.getAll_store());
        } else {
            carDataBase.setPrice(goodsProductInner.getPrice());
            carDataBase.setMktPrice(goodsProductInner.getMktprice());
            carDataBase.setAllStore(goodsProductInner.getStore());
        }
        carDataBase.setImageUrl(imageUrl);

        // Falls back to the first goods image when the chosen spec had none.
        if (TextUtils.isEmpty(imageUrl)) {
            carDataBase.setImageUrl(initImageUrl);
        }
        if (goodsResponse.getGoods_spec_list() != null && goodsResponse.getGoods_spec_list().size() >0) {
            carDataBase.setLabel(goodsResponse.getGoods_spec_list().get(0)
                    .getName());
        }
        // The label name is null when no spec was clicked.
        if (valueLabelInner == null) {
            carDataBase.setLabelName(null);
        } else {
            carDataBase.setLabelName(valueLabelInner.getSpec_value());
        }
        carDataBase.setBuyAccount(goodsResponse.getBuy_count());
        carDataBase.setNums(numString);
        carDataBase.setChecked("2");

        MSqliteServicePurchaseCar.getInstance(mContext).insertData(carDataBase);

        Utils.toastMessage(mContext, "添加购物车成功");
        // The stored cart count is the local table's row count after the insert.
        SPData.savePurchaseCarNum(mContext, MSqliteServicePurchaseCar
                .getInstance(mContext).findCount());
    }

    /**
     * Adds a points item as kind "gift" with quantity "1". Code 400007 refreshes the token and
     * sends the same request again, which can repeat each time that code comes back. Success opens
     * settlement and dismisses the dialog.
     */
    private void postAddGiftCar(){
        NetWorkVolley.postAddGoodsPurchaseCar(mContext, goodsId, productId, "1", "gift",
                new OnNetListener<String>(mContext, "", true) {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        MGoodsAddCarData carData = JsonConvert.jsonToObject(s, MGoodsAddCarData.class);
                        if(carData==null){
                            Utils.toastMessage(mContext, mContext.getString(R.string.network_service_error));
                        }else{
                            if(carData.getCode().equals("400007")){
                                GetToken.refereshToken(mContext, new GetToken.RefreshTokenCallBack() {
                                    @Override
                                    public void afterToken(String desc) {
                                        postAddGiftCar();
                                    }
                                });
                            }else if(!carData.getCode().equals("0")){
                                Utils.toastMessage(mContext, carData.getMessage());
                            }else{
                                mContext.startActivity(new Intent(mContext, DirectSettleCarActivity.class));
                                CustomStandardDialog.this.dismiss();
                            }
                        }
                    }
                });
    }
}
