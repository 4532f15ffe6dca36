/*
 * A bottom sheet that shows one product's image, price and name above a list of spec rows, and
 * hands the user's chosen specs to a listener. setData parses a goods-detail JSON string and
 * passes the name, first image, product map and preselected values into SelectedSpecDailogAdapter.
 * The purchase and add-to-cart callbacks both receive that adapter's getmSpecs() list. The type
 * set in the int constructor picks the footer. With 0 or 1 there is a single confirm button whose
 * action follows the type; any other value shows separate back, add-to-cart and purchase buttons.
 * The sheet slides itself in as soon as it is built, and slides out on close or back.
 */
package com.evtalin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.List;
import java.util.Map;

/**
 * @ClassName: HairColorSpecView
 * @Description: 首页——————  发色   头部   选中商品规格界面
 * 
 */
public class HairColorSpecView extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * @Fields mContext :上下文
	 */
	private Context mContext = null;

	/**
	 * @Fields ivGoods:商品图
	 */
	private ImageView ivGoods = null;
	/**
	 * @Fields ivClose : 关闭按钮
	 */
	private ImageView ivClose = null;

	/**
	 * @Fields tvGoodsPrice: 商品价格
	 */
	private TextView tvGoodsPrice = null;

	/**
	 * @Fields tvGoodsSpecName : 商品规格型号名字
	 */
	private TextView tvGoodsSpecName = null;

	/**
	 * @Fields lvSpec : 选择规格
	 */
	private ListView lvSpec = null;

	/**
	 * Holds the spec rows shown in lvSpec; its getmSpecs() list is what every listener callback
	 * receives.
	 */
	private SelectedSpecDailogAdapter selectedSpecDailogAdapter = null;

	private MGoodsResponse mGoodsResponse = null;

	/**
	 * The product map taken from the parsed response and handed to the adapter; it stays null
	 * until setData finds a non-empty image array.
	 */
	private Map<String, MGoodsProductInner> products = null;

	private List<MGoodsSpecListValueInner> selectedValues = null;

	private Button btnLast = null;
	private Button btnAddCar = null;
	private Button btnPurchase = null;
	private Button btnConfirm = null;
	private TextView tvIntegral = null;
	private ImageView ivIntegral = null;
	private ImageView ivPriceRMB = null;
	private String goodsResult = null;

	/**
	 * Decides the footer and the confirm button's action: 1 adds to the cart, 0 purchases. The XML
	 * constructors never set it, so it keeps its default of 0 there.
	 */
	private int type;

	private RelativeLayout rlConfirm = null;
	private RelativeLayout rlAddPurchase = null;
	
	/**
	 * May be null; the buy, cart and confirm clicks then do nothing, while close and back still
	 * work.
	 */
	private SpecAddCarOrPurchaseListener specAddCarListener = null;
	
	/**
	 * type is assigned before init because init reads it in showButtonByType; assigning it
	 * afterwards would leave the footer chosen for type 0.
	 */
	public HairColorSpecView(Context context,int type) {
		super(context);
		this.type=type;
		init(context);
	}

	public HairColorSpecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HairColorSpecView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	

	/**
	 * Inflates dialog_seclected_spec, adds it as this view's child, wires the click handlers and
	 * creates the adapter. It then picks the footer and starts the slide-in, in that order.
	 */
	private void init(Context context) {
		mContext = context;
    	/**
		 * @Description: 初始化声明控件
		 */	
		View viewRoot =  LayoutInflater.from(mContext).inflate(R.layout.dialog_seclected_spec, null);
		ivGoods = (ImageView) viewRoot.findViewById(R.id.iv_goods_dialog);
		ivClose = (ImageView) viewRoot.findViewById(R.id.iv_close);
		tvGoodsSpecName = (TextView) viewRoot.findViewById(R.id.tv_goods_spec_name);
		tvGoodsPrice = (TextView) viewRoot.findViewById(R.id.tv_goods_price);
		ivPriceRMB = (ImageView) viewRoot.findViewById(R.id.iv_rmb);
		tvIntegral = (TextView) viewRoot.findViewById(R.id.tv_integral);
		ivIntegral = (ImageView) viewRoot.findViewById(R.id.iv_grade);
		lvSpec = (ListView) viewRoot.findViewById(R.id.lv_spec);
		btnLast= (Button) viewRoot.findViewById(R.id.btn_last);
		btnAddCar = (Button) viewRoot.findViewById(R.id.btn_add_car);
		btnPurchase = (Button) viewRoot.findViewById(R.id.btn_purchase);
		btnConfirm = (Button) viewRoot.findViewById(R.id.btn_ok);
		rlConfirm = (RelativeLayout) viewRoot.findViewById(R.id.rl_footer_one_button);
		rlAddPurchase = (RelativeLayout) viewRoot.findViewById(R.id.rl_footer);
		
		/**
		 * @Description：加载控件布局
		 */
		addView(viewRoot);
		
		/**
		 * @Description: 绑定事件
		 */
		ivClose.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnAddCar.setOnClickListener(this);
		btnPurchase.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		/**
		 * @Description: 适配器
		 */
		selectedSpecDailogAdapter = new SelectedSpecDailogAdapter(mContext);
		
		// The adapter starts empty; rows appear only once setData calls addItems.
		lvSpec.setAdapter(selectedSpecDailogAdapter);
		
		// Reads the type field, so this depends on the constructor having set it first.
		showButtonByType(type);
		
		// The sheet animates in during construction, before setData has filled the price, name or
		// image.
		openView();
	}
	@Override
	public void onClick(View v) {
		// Close and back both slide the sheet out and hide it. The purchase path passes 0 and the
		// add-to-cart path passes 1 as the listener's type.
		switch (v.getId()) {
		case R.id.iv_close://关闭按钮
			closeView();
			break;
		case R.id.btn_last://返回
			closeView();
			break;
		case R.id.btn_purchase://直接购买
			if(specAddCarListener!=null){
				specAddCarListener.purchase(selectedSpecDailogAdapter.getmSpecs(), 0);
			}
			break;
		case R.id.btn_add_car://添加到购物车
			if(specAddCarListener!=null){
				specAddCarListener.addCar(selectedSpecDailogAdapter.getmSpecs(), 1);
			}
			break;
		case R.id.btn_ok://添加到购物车or直接购买
			// Confirm sends to the cart for type 1 and to purchase for type 0; for any other type
			// the click does nothing, and that footer is hidden anyway.
			if(type==1){
				if(specAddCarListener!=null){
					specAddCarListener.addCar(selectedSpecDailogAdapter.getmSpecs(), 1);
				}
			}else if(type==0){
				if(specAddCarListener!=null){
					specAddCarListener.purchase(selectedSpecDailogAdapter.getmSpecs(), 0);
				}
			}
			break;
		}
	}
	
	
	 
	/**
	 * goodsResult and selectedValues are stored even when nothing below runs. Nothing is shown if
	 * parsing gives null, the response is null, or the image array is null or empty; the views
	 * then keep their previous content.
	 */
	public void setData(String goodsResult,List<MGoodsSpecListValueInner> selectedValues){
		this.goodsResult = goodsResult;
		this.selectedValues = selectedValues;
		
		MGoodsDetailData goodsDetailData = JsonConvert.jsonToObject(goodsResult,
				MGoodsDetailData.class);
		if (goodsDetailData != null) {
			mGoodsResponse = goodsDetailData.getResponse();
			if (mGoodsResponse != null&&mGoodsResponse.getImages()!=null) {
				String [] goodsImages=mGoodsResponse.getImages();
				if(goodsImages.length!=0){
					products = mGoodsResponse.getProducts();
				
					// The adapter gets the name, the first image and the product map before
					// addItems adds the selected values as rows.
					selectedSpecDailogAdapter.setGoodsName(mGoodsResponse.getName());
					selectedSpecDailogAdapter.setGoodsImage(goodsImages[0]);
					selectedSpecDailogAdapter.setProducts(products);
					selectedSpecDailogAdapter.addItems(selectedValues);
					// The same first image is loaded into the header ImageView that the adapter
					// was given.
					BOImageLoader.getInstance().DisplayImage(goodsImages[0], ivGoods);
					// The price string from the response is shown as it is, without any
					// formatting.
					tvGoodsPrice.setText(mGoodsResponse.getPrice());
					tvGoodsSpecName.setText(mGoodsResponse.getName());
				}
			}
		}
	}
	
	
	
	/**
	 * @Description: 显示对应点击的button
	 * @param type
	 */
	private void showButtonByType(int type){
		// Types 0 and 1 show the same one-button footer; only onClick tells them apart.
		if(type==0){//打折直接购买
			rlConfirm.setVisibility(View.VISIBLE);
			rlAddPurchase.setVisibility(View.GONE);
		}else if(type==1){//必选规格
			rlConfirm.setVisibility(View.VISIBLE);
			rlAddPurchase.setVisibility(View.GONE);
		}else{
			rlConfirm.setVisibility(View.GONE);
			rlAddPurchase.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	  * @Description: 添加到购物车对话框
	  */  
	private void showAddCarDialog(){
		// On OK this opens DirectSettleCarActivity and slides the sheet out. On cancel it finishes
		// the host, so mContext must be an Activity or the cast fails.
		GoodsAddCarDialog addCarDialog = new GoodsAddCarDialog(mContext,
				R.style.MyDialog);
		addCarDialog.initDialogAttr(addCarDialog, mContext);
		addCarDialog.setButtonListener(new GoodsAddCarDialog.IButtonEvent() {

			@Override
			public void btnOkCallBack(int position) {
				mContext.startActivity(new Intent(mContext, DirectSettleCarActivity.class));
				closeView();
			}

			@Override
			public void btnCancleCallBack(int position) {
				((Activity)mContext).finish();
			}
		}, 0);
	}
	
	/**
	  * @Description: 添加购物车  or 直接购买
	  */  
	public interface SpecAddCarOrPurchaseListener{
		/**
		 * mDatas is the adapter's spec list. This view passes 1 as the type to addCar and 0 to
		 * purchase.
		 */
		void addCar(List<MCarDataBase> mDatas,int type);
		void purchase(List<MCarDataBase> mDatas,int type);
	}
	
	public void setSpecAddCarListener(SpecAddCarOrPurchaseListener specAddCarListener){
		this.specAddCarListener = specAddCarListener;
	}
	
	/**
	 * @Description: 显示规格页面
	 */
	public void openView() {
		// fillAfter keeps the view at the animation's end position, and it is made visible before
		// the animation starts so the slide-in is seen.
		Animation animationTranslateIn = AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_spec_in);
		animationTranslateIn.setFillAfter(true);
		setAnimation(animationTranslateIn);
		setVisibility(View.VISIBLE);
		animationTranslateIn.start();
	}
	/**
	 * @Description: 关闭视图
	 */
	public void closeView() {
		// Visibility is set to GONE at once, before the slide-out starts, and this animation does
		// not set fillAfter.
		Animation animationTranslateOut = AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_spec_out);
		setAnimation(animationTranslateOut);
		setVisibility(View.GONE);
		animationTranslateOut.start();
	}
	
}
