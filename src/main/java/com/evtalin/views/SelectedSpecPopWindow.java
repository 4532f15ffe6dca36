/*
 * Shows a full-screen popup with a goods item's image, name and price above a list of spec values,
 * and hands the user's choice back through listeners. The constructor that takes type decides
 * which footer appears. setData parses the goods JSON, loads the header views and fills the list
 * adapter with products and the selected values. Each button click reads the current choice back
 * from that same adapter. Every listener-driven button does nothing while its listener is unset.
 */
package com.evtalin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.DirectSettleCarActivity;
import com.evtalin.adapter.SelectedSpecDailogAdapter;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MGoodsDetailData;
import com.evtalin.db.MGoodsProductInner;
import com.evtalin.db.MGoodsResponse;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class SelectedSpecPopWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private ImageView ivGoods,ivClose;
    private TextView tvGoodsSpecName;
    private TextView tvGoodsPrice;
    private RelativeLayout rlConfirm;
    private RelativeLayout rlAddPurchase;
    private ImageView ivPriceRMB;
    private TextView tvIntegral;
    private ImageView ivIntegral;
    private Button btnPurchase,btnAddCar;
    private ListView lvSpec;
    private Button btnLast;
    private Button btnConfirm;
    private List<MGoodsSpecListValueInner> selectedValues;
    private String goodsResult;
    private MGoodsResponse mGoodsResponse;
    private Map<String, MGoodsProductInner> products;
    private SelectedSpecDailogAdapter selectedSpecDailogAdapter;
    /**
     * Footer mode and confirm action. Both 0 and 1 show the single confirm footer, where 0
     * purchases and 1 adds to the cart; any other value shows the two-button footer. It stays 0
     * unless the type constructor sets it.
     */
    private int type;
    private SpecAddCarOrPurchaseListener specAddCarListener;

    public void setOnLastButtonListener(OnLastButtonListener onLastButtonListener) {
        this.onLastButtonListener = onLastButtonListener;
    }

    private OnLastButtonListener onLastButtonListener;

    /**
     * The size arguments are replaced by MATCH_PARENT in initPopAttr. Type is left at 0, so this
     * popup shows the confirm footer and its confirm button purchases.
     */
    public SelectedSpecPopWindow(View view,Context context,int width, int height){
        super(width,height);
        init(context);
    }

    public SelectedSpecPopWindow(Context context, int width, int height) {
        super(width, height);
        init(context);
    }

    public SelectedSpecPopWindow(Context mContext, int type){
        super(mContext);
        // Assigned before init because init ends with showButtonByType(type); set any later, the
        // footer would be chosen for type 0.
        this.type = type;
        init(mContext);
    }
    private void init(Context context){
        this.mContext = context;
        // Inflated without a parent; setContentView below makes it the popup's content.
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_seclected_spec,null);
        ivGoods = (ImageView) viewRoot.findViewById(R.id.iv_goods_dialog);
        ivClose = (ImageView) viewRoot.findViewById(R.id.iv_close);
        tvGoodsSpecName = (TextView) viewRoot.findViewById(R.id.tv_goods_spec_name);
        tvGoodsPrice = (TextView) viewRoot.findViewById(R.id.tv_goods_price);
        ivPriceRMB = (ImageView) viewRoot.findViewById(R.id.iv_rmb);
        tvIntegral = (TextView) viewRoot.findViewById(R.id.tv_integral);
        ivIntegral = (ImageView) viewRoot.findViewById(R.id.iv_grade);
        lvSpec = (ListView) viewRoot.findViewById(R.id.lv_spec);
        btnLast = (Button) viewRoot.findViewById(R.id.btn_last);
        btnAddCar = (Button) viewRoot.findViewById(R.id.btn_add_car);
        btnPurchase = (Button) viewRoot.findViewById(R.id.btn_purchase);
        btnConfirm = (Button) viewRoot.findViewById(R.id.btn_ok);
        rlConfirm = (RelativeLayout) viewRoot.findViewById(R.id.rl_footer_one_button);
        rlAddPurchase = (RelativeLayout) viewRoot.findViewById(R.id.rl_footer);
        setContentView(viewRoot);
        initPopAttr();
        ivClose.setOnClickListener(this);
        btnLast.setOnClickListener(this);
        btnAddCar.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The adapter built here takes what setData supplies, and it is also where onClick reads
        // the selections it reports.
        selectedSpecDailogAdapter = new SelectedSpecDailogAdapter(mContext);
        lvSpec.setAdapter(selectedSpecDailogAdapter);
        showButtonByType(type);
    }

    private void initPopAttr(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key events, including back, as well as taps on its own
        // views.
        setFocusable(true);
        setAnimationStyle(R.style.SpecPopAnimation);
        // semi-transparent black backdrop
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_last:
                // The popup is dismissed first, then the listener gets the adapter's selected
                // values. With no listener set, this button neither closes the popup nor reports
                // anything.
                if (onLastButtonListener!=null){
                    dismiss();
                    onLastButtonListener.onResponseLastButton(selectedSpecDailogAdapter.getSelectedValues());

                }

                break;
            case R.id.btn_purchase:
                if (specAddCarListener!=null){
                    // The second argument mirrors the confirm codes: 0 for purchase here, 1 for
                    // add-to-cart below.
                    specAddCarListener.purchase(selectedSpecDailogAdapter.getmSpecs(),0);
                }
                break;
            case R.id.btn_add_car:
                if (specAddCarListener!=null){
                    specAddCarListener.addCar(selectedSpecDailogAdapter.getmSpecs(),1);
                }
                break;
            case R.id.btn_ok:
                // single confirm button: type 1 adds to cart, type 0 purchases
                if (type==1){
                    if (specAddCarListener!=null){
                        specAddCarListener.addCar(selectedSpecDailogAdapter.getmSpecs(),1);
                    }
                }else if (type==0){
                    if (specAddCarListener!=null){
                        specAddCarListener.purchase(selectedSpecDailogAdapter.getmSpecs(),0);
                    }
                }


                break;
        }
    }

    /**
     * Parses goodsResult and fills the views only when the response, its image array and at least
     * one image exist. Otherwise both arguments are still stored, but the adapter and views keep
     * their previous content. Only the first image is used, for both the header and the adapter.
     */
    public void setData(String goodsResult,List<MGoodsSpecListValueInner> selectedValues){
        this.goodsResult = goodsResult;
        this.selectedValues = selectedValues;
        MGoodsDetailData goodsDetailData = JsonConvert.jsonToObject(goodsResult, MGoodsDetailData.class);
        if (goodsDetailData!=null) {
            mGoodsResponse = goodsDetailData.getResponse();
            if (mGoodsResponse!=null&&mGoodsResponse.getImages()!=null){
                String[] goodsImages = mGoodsResponse.getImages();
                if (goodsImages.length!=0){
                    products = mGoodsResponse.getProducts();
                    // The header shows the URL-decoded name, while the adapter receives the raw
                    // name.
                    String goodsName = StringUtils.UrlDecoding(mGoodsResponse.getName());
                    selectedSpecDailogAdapter.setGoodsName(mGoodsResponse.getName());
                    selectedSpecDailogAdapter.setGoodsImage(goodsImages[0]);
                    selectedSpecDailogAdapter.setProducts(products);
                    selectedSpecDailogAdapter.addItems(selectedValues);
                    BOImageLoader.getInstance().DisplayImage(goodsImages[0],ivGoods);
                    tvGoodsPrice.setText(mGoodsResponse.getPrice());
                    tvGoodsSpecName.setText(goodsName);
                }
            }
        }
    }

    /**
     * Types 0 and 1 both show the one-button footer. Any other value, for example 2, hides it and
     * shows the add-to-cart and purchase pair.
     */
    private void showButtonByType(int type){
        if (type==0){
            rlConfirm.setVisibility(View.VISIBLE);
            rlAddPurchase.setVisibility(View.GONE);
        }else if (type==1){
            rlConfirm.setVisibility(View.VISIBLE);
            rlAddPurchase.setVisibility(View.GONE);
        }else {
            rlConfirm.setVisibility(View.GONE);
            rlAddPurchase.setVisibility(View.VISIBLE);
        }
    }
    /**
     * On OK, opens DirectSettleCarActivity and closes the popup. On cancel, finishes the host,
     * which requires mContext to be an Activity or the cast throws.
     */
    private void showAddCarDialog() {
        GoodsAddCarDialog addCarDialog = new GoodsAddCarDialog(mContext, R.style.MyDialog);
        addCarDialog.initDialogAttr(addCarDialog, mContext);
        addCarDialog.setButtonListener(new GoodsAddCarDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int which) {
                mContext.startActivity(new Intent(mContext, DirectSettleCarActivity.class));
                dismiss();
            }
            @Override
            public void btnCancleCallBack(int which) {
                ((Activity) mContext).finish();
            }
        }, 0);
    }

    public void setSpecAddCarListener(SpecAddCarOrPurchaseListener specAddCarListener) {
        this.specAddCarListener = specAddCarListener;
    }

    /**
     * Both methods receive the adapter's getmSpecs list plus a code, 0 for purchase and 1 for
     * add-to-cart. The popup stays open after either call.
     */
    public interface SpecAddCarOrPurchaseListener{
        void purchase(List<MCarDataBase> selectedSpecList,int type);
        void addCar(List<MCarDataBase> selectedSpecList,int type);
    }

    /**
     * Called after the popup is dismissed, with the adapter's getSelectedValues list.
     */
    public interface OnLastButtonListener{
        void onResponseLastButton(List<MGoodsSpecListValueInner> selectedSpecList);
    }
}
