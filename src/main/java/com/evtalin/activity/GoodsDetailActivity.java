/*
 * Shows one product's detail page. It reads the goods id, type and scan flag from the launching
 * intent, fetches the detail JSON, and fills a two-page vertical pager: the top page holds the
 * banner, price or point cost, promotions and comments, and the footer page holds an intro web
 * page. A side drawer holds a second web view. The raw JSON is kept in goodsResult and the parsed
 * goodsResponse is shared by the later click actions, so spec selection, dialogs, arrival notice,
 * favourites and sharing rely on that fetch having finished. Each server call handles codes the
 * same way: "400008" sends the user to login, "400007" refreshes the token and repeats the same
 * call, and any other code except "0" shows the server message. While the page is resumed, a
 * one-second timer adds to a stored seconds counter; onStop posts that total unless the home flag
 * is set.
 */
package com.evtalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.VerticalViewPagerAdapter;
import com.evtalin.database.MSqliteServiceScanRecord;
import com.evtalin.database.MSqliteServiceSeeHistory;
import com.evtalin.db.BaseJson;
import com.evtalin.db.GoodsLogIdData;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MGoodsAddCarData;
import com.evtalin.db.MGoodsDetailData;
import com.evtalin.db.MGoodsPromotion;
import com.evtalin.db.MGoodsResponse;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.pushservice.HomeWatcherReceiver;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.ShareUtils;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.BannerGoodsDetail;
import com.evtalin.views.CustomStandardDialog;
import com.evtalin.views.GoodsAddCarDialog;
import com.evtalin.views.GoodsFavorableView;
import com.evtalin.views.StarCommentsView;
import com.evtalin.views.StripTextView;
import com.evtalin.views.VerticalScrollView;
import com.evtalin.views.viewpager.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All click listeners registered in setEvents point to this activity, so every tap is routed
 * through onClick by view id.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivShare,ivCar,ivCollect,ivTop,ivGrade,ivRmb;
	private RelativeLayout rlBack,rlCirclrLine,rlStandard,rlComment,rlIntegral,rlGoodsPrice,rlAll,rlFooterIntegral,rlFooterPrice;
	private BannerGoodsDetail bannerGoodsDetail;
	
	private TextView tvIntegral,tvIntegralUnit,tvGoodsName,tvGoodsPrice,tvGoodsSale,tvCommentsNum,
	tvGoodsPriceFooter,tvGoodsFooterSale,tvGoodsDiscount,tvGoodsBrief,tvFooterIntegral;
	private StarCommentsView scvComments;
	private GoodsFavorableView goodsFavorableView;
	private TextView stvPrimaryPrice;
	private StripTextView stvPrimaryIntegral;
    private WebView wvImage;
	private Button btnPurchase,btnAddCar,btnExchange;
	private RelativeLayout btnNote;
    private LinearLayout llCollect;
	private VerticalScrollView scvAll;
	private WebView wvDetail;
    private DrawerLayout mDrawerLayout;
    
    private View viewTop;
    private View viewFooter;
    /**
     * Becomes true when is_single is "1" and false when it is "0"; any other value keeps the
     * previous value. When true, addDataToViews hides the spec row.
     */
    private boolean isSingle = false;
    /**
     * Filled from the intent extra "goods_detail_activity" when the fetch starts. The comments,
     * cart, notify, favourite and start-log calls all send this value.
     */
    String goodsId;
    /**
     * Raw response body, stored before parsing even when the code is an error; it is passed
     * unparsed to the spec selection activity.
     */
    String goodsResult;
    private MGoodsResponse goodsResponse;
    private MGoodsDetailData goodsData;
    String shareTitle;
    String shareUrl;
    String shareImageUrl;
    /**
     * Banner image URLs handed to the zoom activity; stays null when the response has no image
     * array.
     */
    String[] imagesUrl;
    ShareUtils shareUtils;
    /**
     * Mirrors the server's fav flag ("1" means collected) and decides whether a collect tap adds
     * or cancels. It changes only after the server reports success.
     */
    private boolean bFav = false;
	/**
	 * Stock count parsed from all_store. It stays 0 when that field is empty, so postAddGoodsCar
	 * then treats the goods as out of stock.
	 */
	private int allStore = 0;
	/**
	 * Compared only with "true" through "true".equals, so a null value before the fetch completes
	 * counts as not "true". When it equals "true", the spec row, purchase, add and exchange taps
	 * open GoodsDetailSelectedDesignActivity instead of CustomStandardDialog.
	 */
	private String isDye;
	
	/**
	 * stopTimer nulls both fields together so startTimer builds fresh ones; java.util.Timer cannot
	 * schedule anything after cancel, and a cancelled TimerTask cannot be scheduled again.
	 */
	private Timer mStatisticsSecondTimer;//定时器
	private TimerTask mStatisticsSecondTask;//定时任务
	
	@Override
	protected void initCompents() {
		// viewTop and viewFooter are inflated separately with no parent and become the pager's
		// pages, so views inside them must be looked up through those views rather than through
		// the activity's findViewById.
		setContentView(R.layout.activity_goods_detail_info);		
		mViewPager = (VerticalViewPager) findViewById(R.id.pager);
		viewTop = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_top, null);
		viewFooter = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_footer, null);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		wvDetail = (WebView) findViewById(R.id.wv_detail);
		rlCirclrLine= (RelativeLayout) viewTop.findViewById(R.id.rl_circlr_line);
		rlStandard= (RelativeLayout) viewTop.findViewById(R.id.rl_standard);

		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivCar = (ImageView) findViewById(R.id.iv_car);
		bannerGoodsDetail = (BannerGoodsDetail) viewTop.findViewById(R.id.bsv_goods);
		tvGoodsName = (TextView) viewTop.findViewById(R.id.tv_goods_name);
		tvGoodsPrice = (TextView) viewTop.findViewById(R.id.tv_goods_price);
		stvPrimaryPrice = (TextView) viewTop.findViewById(R.id.stv_primary_price);
		stvPrimaryIntegral = (StripTextView) viewTop.findViewById(R.id.stv_primary_price_integral);
		tvGoodsDiscount = (TextView) viewTop.findViewById(R.id.tv_goods_discount);
		tvGoodsSale = (TextView) viewTop.findViewById(R.id.tv_goods_sale);
		goodsFavorableView = (GoodsFavorableView) viewTop.findViewById(R.id.gfv_goods);
		rlComment = (RelativeLayout) viewTop.findViewById(R.id.rl_comment);
		tvCommentsNum = (TextView) viewTop.findViewById(R.id.tv_comments_num);
		scvComments = (StarCommentsView)viewTop.findViewById(R.id.scv_comments);
		
		
		// The footer price, sale count and action buttons live in the activity layout itself, not
		// inside viewFooter.
		tvGoodsPriceFooter = (TextView) findViewById(R.id.tv_goods_price_footer);
		tvGoodsFooterSale = (TextView) findViewById(R.id.tv_goods_footer_sale);
		btnPurchase = (Button) findViewById(R.id.btn_purchase);
		btnAddCar = (Button) findViewById(R.id.btn_add_car);
		btnNote = (RelativeLayout) findViewById(R.id.btn_note);

        llCollect = (LinearLayout) viewTop.findViewById(R.id.ll_collect);
		ivCollect = (ImageView) viewTop.findViewById(R.id.iv_collect);
		scvAll = (VerticalScrollView) viewTop.findViewById(R.id.scv_all);
		rlAll = (RelativeLayout) findViewById(R.id.rl_all);
		
		ivGrade = (ImageView) viewTop.findViewById(R.id.iv_grade);
		tvIntegral = (TextView) viewTop.findViewById(R.id.tv_integral);
		tvIntegralUnit = (TextView) viewTop.findViewById(R.id.tv_integral_unit);
		ivRmb = (ImageView) viewTop.findViewById(R.id.iv_rmb);
		tvGoodsBrief = (TextView) viewTop.findViewById(R.id.tv_goods_brief);
		
		wvImage = (WebView) viewFooter.findViewById(R.id.wv_image);
		ivTop = (ImageView) viewFooter.findViewById(R.id.iv_top);
		
		rlIntegral = (RelativeLayout) viewTop.findViewById(R.id.rl_integral);
		rlGoodsPrice = (RelativeLayout) viewTop.findViewById(R.id.rl_goods_price);
		btnExchange = (Button) findViewById(R.id.btn_exchange);
		rlFooterIntegral = (RelativeLayout) findViewById(R.id.rl_footer_integral);
		tvFooterIntegral = (TextView) findViewById(R.id.tv_footer_integral);
		rlFooterPrice = (RelativeLayout) findViewById(R.id.rl_footer_price);
	}
	/**
	 * Static and shared by every instance of this activity; onResume replaces it and onPause
	 * unregisters it.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver = null;
	@Override
	protected void initDatas() {
		// Only the footer page's web view is configured here; wvDetail in the drawer keeps its
		// default settings.
		WebSettings webSettings = wvImage.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		wvImage.setWebViewClient(new WebClient());
		// Order matters: the top page must sit at index 0, because the iv_top tap returns to page
		// 0.
		views = new ArrayList<View>();
		views.add(viewTop);
		views.add(viewFooter);
		adapter = new VerticalViewPagerAdapter();
		adapter.init();
		adapter.addAll(views);
		mViewPager.setAdapter(adapter);
		// Locked closed, the drawer cannot be opened by a user swipe, but the banner overscroll
		// callback can still open it in code with openDrawer.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
		
		// onResume also calls startTimer; the null checks inside it stop a second timer from being
		// scheduled when both calls happen.
		startTimer();//开始计时器，进入详情页在定时器启动
		
		getGoodsDetailInfoNetWork();
	}
	
	/**
	 * Builds the task and timer lazily. The task runs on the Timer's background thread, first
	 * after 1000 ms and then every 1000 ms, adding one to the stored counter; for example, a 5.5 s
	 * visit adds 5.
	 */
	private void startTimer(){
		if(mStatisticsSecondTask == null){
			mStatisticsSecondTask = new TimerTask() {
				
				@Override
				public void run() {
					SPData.saveGoodsDetailAccessTime(context, SPData.getGoodsDetailAccessTime(context) + 1);
				}
			};
		}
		if(mStatisticsSecondTimer == null){
			mStatisticsSecondTimer = new Timer();
			mStatisticsSecondTimer.schedule(mStatisticsSecondTask, 1000, 1000);
		}
	}
	
	/**
	 * Cancels and drops both objects. The seconds counter in SPData is not touched, so time keeps
	 * adding up across pause and resume until goodsStatisticsWriteLog resets it.
	 */
	private void stopTimer(){
		if(mStatisticsSecondTask != null){
			mStatisticsSecondTask.cancel();
			mStatisticsSecondTask = null;
		}
		if(mStatisticsSecondTimer != null){
			mStatisticsSecondTimer.cancel();
			mStatisticsSecondTimer = null;
		}
	}
	
	@Override
	protected void setEvents() {
		rlBack.setOnClickListener(this);
        rlStandard.setOnClickListener(this);
        ivShare.setOnClickListener(this);
		ivCar.setOnClickListener(this);
		btnPurchase.setOnClickListener(this);
		btnAddCar.setOnClickListener(this);
		rlComment.setOnClickListener(this);
        llCollect.setOnClickListener(this);
		ivTop.setOnClickListener(this);
		btnNote.setOnClickListener(this);

		btnExchange.setOnClickListener(this);
		// Every action lets the pager intercept touches again, and returning false leaves the
		// scroll view's own handling in place.
		scvAll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mViewPager.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mViewPager.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					
					mViewPager.requestDisallowInterceptTouchEvent(false);
					
					break;
				}
				
				return false;
			}
		});
		
		// Opens the zoom screen at the tapped index with the whole image URL array.
		bannerGoodsDetail.setBannerClickCallBack(new BannerGoodsDetail.BannerClickCallBack() {

			@Override
			public void bannerResponse(int position) {
				Intent intent = new Intent(context, ImagePagerZoomActivity.class);
				intent.putExtra("goods_detail_image_zoom_position", position);
				intent.putExtra("goods_detail_image_zoom_url", imagesUrl);
				startActivity(intent);
			}
		});
		
		// Called when the user drags past the last banner image. If the drag is over 40, the
		// drawer opens and the banner reset waits 300 ms; otherwise the reset runs with no delay.
		// Example: distantX 25 leaves the drawer closed and moves the banner back at once to index
		// getBasicImageCount()-1.
		bannerGoodsDetail.setSlidingEndRightImageListener(new BannerGoodsDetail.SlidingEndRightImageListener() {
			
			@Override
			public void onEndRightImgaeCallBack(float distantX) {
				int delayMilliSecond = 0;
				if(distantX > 40){
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					delayMilliSecond = 300;
				}
				//开放抽屉后，当前轮播更改为原来的末尾
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						bannerGoodsDetail.setCurrentItemPosition(bannerGoodsDetail.getBasicImageCount()-1);
					}
				}, delayMilliSecond);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_car:
			context.startActivity(new Intent(context,DirectSettleCarActivity.class));
			break;
        case R.id.rl_standard:
        	// Open type 2 is the spec row, 0 is purchase, and 1 is add-to-cart and exchange. The
        	// dialog gets the same type, with showOneButton false only for the spec row.
        	if("true".equals(isDye)) {
        		
        		openSpecActivity(2);
        	} else {
                showDailog(false,2);

        	}
            break;
        case R.id.rl_comment:
			Intent goodsDetailCommentIntent = new Intent(context,GoodsDetailCommentsActivity.class);
			goodsDetailCommentIntent.putExtra("goods_detail_comment_goods_id", goodsId);
			startActivity(goodsDetailCommentIntent);
			break;
		case R.id.btn_purchase:
            // Only purchase and arrival notice check login here; add-to-cart, exchange and the
            // spec row do not.
            if(Utils.isLogined(this)) {
            	if("true".equals(isDye)) {
                	
            		openSpecActivity(0);
            	} else {
                    showDailog(true,0);

            	}
            }
			break;
		case R.id.btn_add_car:
        	if("true".equals(isDye)) {
            	
        		openSpecActivity(1);
        	} else {
                showDailog(true,1);

        	}
			break;
		// Resets both the footer web view and the top scroll view, then animates the pager back to
		// the top page.
		case R.id.iv_top:
			wvImage.scrollTo(0, 0);
			scvAll.scrollTo(0, 0);
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.iv_share:
			// A new ShareUtils is made on each tap and kept in the field so onActivityResult can
			// pass SSO results to it. Title, URL and image stay null until the detail has loaded.
			shareUtils = new ShareUtils(this);
			shareUtils.setWXShareContent("微信分享", shareTitle, shareUrl, shareImageUrl);
			shareUtils.setWXCircleShareContent("微信分享", shareTitle, shareUrl, shareImageUrl);
			shareUtils.setSinaShareContent("微信分享", shareTitle, shareUrl, shareImageUrl);
			shareUtils.openShare();
			break;
		case R.id.ll_collect:
			// Chooses add or cancel from the current bFav value.
			if(bFav) {
				postCancleCollect();
			} else {
				postGoodsCollect();
			}
			
			break;
		case R.id.btn_note://到货通知
			if(Utils.isLogined(this)) {
				postGoodsNotify();
			}
			break;
		case R.id.btn_exchange://兑换
        	if("true".equals(isDye)) {
        		
        		openSpecActivity(1);
        	} else {
                showDailog(true,1);

        	}
			break;
		case R.id.rl_back:
			finish();
			break;
		}
	}

	private void openSpecActivity(int openType){
		Intent intent = new Intent(context,GoodsDetailSelectedDesignActivity.class);
		intent.putExtra("extra_goods_spec", goodsResult);
		intent.putExtra("extra_goods_spec_type", openType);
		startActivity(intent);
	}

	@Override
	public void finish() {
		// Applies to every finish call, including the back button, and only when the drawer is
		// open: the first call just closes the drawer, and a later call with the drawer closed
		// ends the activity.
		if (this.mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			this.mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			super.finish();
		}
	};

	/**
	 * Handles link taps inside the footer web view and returns true, so the tapped URL is not
	 * loaded in place.
	 */
	private class WebClient extends WebViewClient {  
		 
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl("");
            return true;  
        }  
    }
	/**
	 * 获取商品详情页
	 */
	private void getGoodsDetailInfoNetWork() {
		goodsId = getIntent().getStringExtra("goods_detail_activity");
		String type = getIntent().getStringExtra("goods_detail_type_activity");
		// Only a logged-in user sends the stored resource token; otherwise token keeps its initial
		// value.
		String token = "";
		boolean bScanGoods = getIntent().getBooleanExtra("goods_detail_activity_scan", false);
		if(Utils.isLogined(context)){//已登录,传入token
			token = SPData.getResourceToken(context);
		}
		NetWorkVolley.getGoodsDetailInfo(goodsId, token, type, new OnNetListener<String>(context, "", true) {

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				goodsResult=result;
				goodsData = JsonConvert.jsonToObject(result, MGoodsDetailData.class);
				// If parsing gives null, a generic network error shows; if code is not "0", the
				// server message shows; only code "0" with a non-null response fills the page.
				if(goodsData == null){
					Utils.toastMessage(context,getString(R.string.network_service_error));
				}else if(!goodsData.getCode().equals("0")){
					Utils.toastMessage(context,goodsData.getMessage());
				}else {
					goodsResponse = goodsData.getResponse();
					if(goodsResponse != null){
						if(goodsResponse.getIs_single().equals("1")){
						    isSingle = true;
						} else if(goodsResponse.getIs_single().equals("0")){
							isSingle = false;
						}
						isDye = goodsResponse.getIs_dye();
						
						// When all_store is empty, the buttons keep their layout visibility.
						// Example: "0" gives allStore 0, so the add and purchase buttons hide and
						// the arrival-notice button shows.
						if(!TextUtils.isEmpty(goodsResponse.getAll_store())){
							allStore = Integer.valueOf(goodsResponse.getAll_store());
							if(allStore <= 0){//无货，加入购物车变成到货提醒按钮
								btnAddCar.setVisibility(View.GONE);
								btnPurchase.setVisibility(View.GONE);
								btnNote.setVisibility(View.VISIBLE);
							} else {//恢复原本状态
								btnAddCar.setVisibility(View.VISIBLE);
								btnPurchase.setVisibility(View.VISIBLE);
								btnNote.setVisibility(View.GONE);
							}
						}
						// Runs after the stock buttons are set because its gift branch overrides
						// them, hiding add, purchase and notice and showing only exchange.
						addDataToViews();

						// Browsing history is saved on each successful load; a scan record is
						// saved only when the intent's scan flag is true.
						saveSqlData(goodsResponse);

						if(bScanGoods){
							saveScanSqlData(goodsResponse);
						}
						// The content containers appear only after a successful load.
						scvAll.setVisibility(View.VISIBLE);
						rlAll.setVisibility(View.VISIBLE);
					}
				}
			}
		});	
	}
	/**
	 * 保存浏览记录
	 * @param goodsResponse
	 */
	private void saveSqlData(MGoodsResponse goodsResponse) {
		//获取数据库实例
		MSqliteServiceSeeHistory mSqliteServiceCar = MSqliteServiceSeeHistory.getInstance(context);
		//查询数据库中数据是否存在
		if(!mSqliteServiceCar.findByProductId(goodsResponse.getGoods_id())){
			MCarDataBase mCarDataBase = new MCarDataBase();
			mCarDataBase.setGoodsId(goodsResponse.getGoods_id());
			mCarDataBase.setProductId(goodsResponse.getProduct_id());
			mCarDataBase.setAllStore(goodsResponse.getAll_store());
			mCarDataBase.setBuyAccount(goodsResponse.getBuy_count());
			mCarDataBase.setDiscount(goodsResponse.getDiscount());
			mCarDataBase.setGoodsName(goodsResponse.getName());
			if(goodsResponse.getImages() != null && goodsResponse.getImages().length > 0){
				mCarDataBase.setImageUrl(goodsResponse.getImages()[0]);
			}
			mCarDataBase.setPrice(goodsResponse.getPrice());	
			mCarDataBase.setMktPrice(goodsResponse.getMktprice());
			mSqliteServiceCar.insertData(mCarDataBase);
		
		}
	}
	/**
	 * 保存扫描记录
	 * @param goodsResponse
	 */
	private void saveScanSqlData(MGoodsResponse goodsResponse) {
		//获取数据库实例
		MSqliteServiceScanRecord mSqliteServiceCar = MSqliteServiceScanRecord.getInstance(context);
		//查询数据库中数据是否存在
		if(!mSqliteServiceCar.findByProductId(goodsResponse.getGoods_id())){//表中商品id不存在则添加
			MCarDataBase mCarDataBase = new MCarDataBase();
			mCarDataBase.setType("2");
			mCarDataBase.setGoodsId(goodsResponse.getGoods_id());
			mCarDataBase.setProductId(goodsResponse.getProduct_id());
			mCarDataBase.setAllStore(goodsResponse.getAll_store());
			mCarDataBase.setBuyAccount(goodsResponse.getBuy_count());
			mCarDataBase.setDiscount(goodsResponse.getDiscount());
			mCarDataBase.setGoodsName(goodsResponse.getName());
			// The minutes, seconds and milliseconds are zeroed along with the HOUR_OF_DAY field, and the
			// result is stored as epoch milliseconds in a string.
			Calendar cal = Calendar.getInstance();//获取当前日期
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.MILLISECOND, 0);
			mCarDataBase.setSeeTime(""+cal.getTime().getTime());
			if(goodsResponse.getImages() != null && goodsResponse.getImages().length > 0){
				mCarDataBase.setImageUrl(goodsResponse.getImages()[0]);
			}
			mCarDataBase.setPrice(goodsResponse.getPrice());	
			mCarDataBase.setMktPrice(goodsResponse.getMktprice());
			mSqliteServiceCar.insertData(mCarDataBase);
		}
	}

	/**
	 * 更新页面
	 */
	private void addDataToViews() {
		// Hides the spec row for single goods; this method never shows it again.
		if(isSingle){
			rlStandard.setVisibility(View.GONE);
		}
		// A non-null gift_ref switches the page to point exchange: consume_score appears at top
		// and footer, the sale line becomes "限购N件", and only the exchange button stays. Otherwise
		// price mode shows the sold count and hides exchange.
		if(goodsResponse.getGift_ref() != null){//礼品
			rlIntegral.setVisibility(View.VISIBLE);
			rlGoodsPrice.setVisibility(View.GONE);
			tvIntegral.setText(goodsResponse.getGift_ref().getConsume_score());
			tvGoodsSale.setText("限购"+ goodsResponse.getGift_ref().getMax_buy_store()+"件");
			
			btnExchange.setVisibility(View.VISIBLE);
			btnAddCar.setVisibility(View.GONE);
			btnNote.setVisibility(View.GONE);
			btnPurchase.setVisibility(View.GONE);
			
			rlFooterPrice.setVisibility(View.GONE);
			rlFooterIntegral.setVisibility(View.VISIBLE);
			tvFooterIntegral.setText(goodsResponse.getGift_ref().getConsume_score());
		} else{
			rlIntegral.setVisibility(View.GONE);
			rlGoodsPrice.setVisibility(View.VISIBLE);
			tvGoodsSale.setText("已售" + goodsResponse.getBuy_count()+"件");
			
			rlFooterPrice.setVisibility(View.VISIBLE);
			rlFooterIntegral.setVisibility(View.GONE);
			
			btnExchange.setVisibility(View.GONE);
		}
		
		// Hidden when the brief is null or empty; otherwise it is URL-decoded before display.
		if(TextUtils.isEmpty(goodsResponse.getBrief())){
			tvGoodsBrief.setVisibility(View.GONE);
		} else{
			tvGoodsBrief.setVisibility(View.VISIBLE);
			
			String brief = StringUtils.UrlDecoding(goodsResponse.getBrief());
			tvGoodsBrief.setText(brief);
		}
		bannerGoodsDetail.setImgUrls(goodsResponse.getImages());

		String goodsName = StringUtils.UrlDecoding(goodsResponse.getName());//解析网址编码
		// The label and its color from the response are combined with the decoded name through
		// StringUtils.
		tvGoodsName.setText(StringUtils.createGoodsNameAndLable(goodsResponse.getList_label(), goodsName,goodsResponse.getList_label_color()));
		tvGoodsPrice.setText(goodsResponse.getPrice());
		tvGoodsPriceFooter.setText(goodsResponse.getPrice());
		// When Utils.isZeroByPrice reports the discount as zero, the market price and discount are
		// hidden. Otherwise the market price shows with a "￥" prefix and the discount with a "折"
		// suffix; for example, discount "8.5" reads "8.5折".
		if(Utils.isZeroByPrice(goodsResponse.getDiscount())) {
			stvPrimaryPrice.setVisibility(View.GONE);
			stvPrimaryIntegral.setVisibility(View.GONE);
			tvGoodsDiscount.setVisibility(View.GONE);
		}else {
			stvPrimaryPrice.setVisibility(View.VISIBLE);
			stvPrimaryIntegral.setVisibility(View.VISIBLE);
			tvGoodsDiscount.setVisibility(View.VISIBLE);
			
			stvPrimaryPrice.setText("￥" + goodsResponse.getMktprice());
			stvPrimaryIntegral.setText("￥" + goodsResponse.getMktprice());
			
			tvGoodsDiscount.setText(goodsResponse.getDiscount() + "折");
		}
		
		tvGoodsFooterSale.setText("已售" + goodsResponse.getBuy_count()+"件");
		
		// Promotion rows are added only when a promotion object exists; rlCirclrLineState then
		// hides the section when both lists are missing or empty.
		if(goodsResponse.getPromotion() != null) {
			goodsFavorableView.addViews(goodsResponse.getPromotion());
		}
		rlCirclrLineState(goodsResponse.getPromotion());
		// A null, empty or "0" comment count shows the no-comment label; any other value is shown
		// inside the parentheses.
		if(TextUtils.isEmpty(goodsResponse.getComments()) || goodsResponse.getComments().equals("0")){
			tvCommentsNum.setText("评价（暂无评价）");
		} else{
			tvCommentsNum.setText("评价（" + goodsResponse.getComments() + "）");
		}
		// The star string is parsed as an int only when it is non-empty.
		if(!TextUtils.isEmpty(goodsResponse.getStar())){
			scvComments.setStarNum(Integer.valueOf(goodsResponse.getStar()));
		}
		if(goodsResponse.getFav().equals("1")){
			bFav = true;
			ivCollect.setBackgroundResource(R.drawable.icon_already_collect);//后台字段
		}else{
			bFav = false;
			ivCollect.setBackgroundResource(R.drawable.icon_collect);
		}
		// The same intro URL feeds the footer web view, the drawer web view and the share link.
		wvImage.loadUrl(goodsResponse.getIntro_url());
		wvDetail.loadUrl(goodsResponse.getIntro_url());
		shareTitle = goodsResponse.getName();
		// imagesUrl is replaced only when the response has an image array; the share image is the
		// first entry when one exists.
		if(goodsResponse.getImages() != null){
			imagesUrl = goodsResponse.getImages();
			if(goodsResponse.getImages().length > 0){
				shareImageUrl=goodsResponse.getImages()[0];
			}
		}			
		shareUrl = goodsResponse.getIntro_url();
	}
	/**
	 * 设置分割线显示状态
	 */
	public void rlCirclrLineState(MGoodsPromotion goodsPromotion){
		// Hides the divider and the promotion view when the promotion is null, when both lists are
		// null, or when both are empty; in every other case visibility is left as it is. Example:
		// two goods entries and a null order list keep both views visible.
		if(goodsResponse.getPromotion() != null && (goodsResponse.getPromotion().getGoods() != null || goodsResponse.getPromotion().getOrder() != null)){
			if(goodsResponse.getPromotion() != null){
				int goodsSize=0;
				int orderSize=0;
				if(goodsResponse.getPromotion().getGoods() == null){
					goodsSize = 0;
				}else{
					goodsSize = goodsResponse.getPromotion().getGoods().size();
				}
				if(goodsResponse.getPromotion().getOrder() == null){
					orderSize = 0;
				}else{
					orderSize = goodsResponse.getPromotion().getOrder().size();
				}
				if(goodsSize == 0 && orderSize == 0){
					rlCirclrLine.setVisibility(View.GONE);
					goodsFavorableView.setVisibility(View.GONE);
				}		
			}
		}else{
			rlCirclrLine.setVisibility(View.GONE);
			goodsFavorableView.setVisibility(View.GONE);
		}	
	}
	/**
	 * 添加购物车
	 */
	private void postAddGoodsCar() {
		//1.如果是无货的，进行无货的功能提醒
		if(allStore <= 0) {
			Utils.toastMessage(context, "库存不足");
		} else {
			NetWorkVolley.postAddGoodsPurchaseCar(context, goodsId,goodsResponse.getProduct_id(), "1", "goods",new OnNetListener<String>(context, "", false) {
		
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					MGoodsAddCarData carData = JsonConvert.jsonToObject(result, MGoodsAddCarData.class);
					if(carData == null){
						Utils.toastMessage(context,context.getString(R.string.network_service_error));
					}else if(carData.getCode().equals("400008")){//用户令牌
						Utils.goLogined(GoodsDetailActivity.this);
					}else if(carData.getCode().equals("400007")){//用户令牌
						
						// After a token refresh, the same method runs again; it repeats this way
						// each time the server answers "400007".
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							
							@Override
							public void afterToken(String tokenCode) {
								postAddGoodsCar();
							}
						});
					}else if(!carData.getCode().equals("0")){
						Utils.toastMessage(context,carData.getMessage());
					}else{					
						// On success, the server's cart count is stored when present and the
						// confirmation dialog opens.
						if(carData.getResponse() != null && !TextUtils.isEmpty(carData.getResponse().getNumber())) {
							SPData.savePurchaseCarNum(context,Integer.valueOf(carData.getResponse().getNumber()));
						}
						showAddCarDialog();
					}
				}
			});
		}
		
	}
	/**
	 * 加入购物车成功显示对话框
	 */
	private void showAddCarDialog() {
		// The confirm button opens the cart screen; the cancel button dismisses this dialog
		// instance.
		final GoodsAddCarDialog addCarDialog = new GoodsAddCarDialog(this,R.style.MyDialog);
		addCarDialog.initDialogAttr(addCarDialog,this);
		addCarDialog.setButtonListener(new GoodsAddCarDialog.IButtonEvent() {

			@Override
			public void btnOkCallBack(int position) {
				context.startActivity(new Intent(context,DirectSettleCarActivity.class));
			}

			@Override
			public void btnCancleCallBack(int position) {
                addCarDialog.dismiss();
			}
		},0);
		
	}
	/**
	 * 到货通知
	 */
	private void postGoodsNotify() {
		// Reads goodsResponse, so it needs a completed detail fetch. On success it shows a
		// will-notify message.
		NetWorkVolley.postGoodsNotify(context, goodsId, goodsResponse.getProduct_id(), new OnNetListener<String>(context, "", true) {
			
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
				if(baseJson == null){
					Utils.toastMessage(context,context.getString(R.string.network_service_error));
				}else if(baseJson.getCode().equals("400008")){//用户令牌
					Utils.goLogined(GoodsDetailActivity.this);
				}else if(baseJson.getCode().equals("400007")){//用户令牌
					
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
						
						@Override
						public void afterToken(String tokenCode) {
							postGoodsNotify();
						}
					});
				}else if(!baseJson.getCode().equals("0")){
					Utils.toastMessage(context,baseJson.getMessage());
				}else{					
                    Utils.toastMessage(context,"一有货我们会尽快通知你");
				}
			}
		});
	}
	/**
	 * 商品收藏
	 */
	private void postGoodsCollect() {
		// The login check is inside this method, so a guest's collect tap sends nothing;
		// postCancleCollect has no such check.
		if(Utils.isLogined(this)) {
			NetWorkVolley.postGoodsCollect(context, goodsId, new OnNetListener<String>(context, "", false) {
			
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
					if(baseJson == null){
						Utils.toastMessage(context,getString(R.string.network_service_error));
					}else if(baseJson.getCode().equals("400008")){//用户令牌
						Utils.goLogined(GoodsDetailActivity.this);
					}else if(baseJson.getCode().equals("400007")){//用户令牌
						
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							
							@Override
							public void afterToken(String tokenCode) {
								postGoodsCollect();
							}
						});
	                }else if(!baseJson.getCode().equals("0")){
	                    Utils.toastMessage(context,baseJson.getMessage());
	                }else{
	                    // The icon and flag change only after the server confirms.
	                    bFav = true;
	                    ivCollect.setBackgroundResource(R.drawable.icon_already_collect);
	                	Utils.toastMessage(context, "成功加入收藏夹");
	                }
			    }	
		    });

	    }
	}

    /**
     * Mirrors postGoodsCollect with the cancel endpoint and the same code handling; it sets bFav
     * to false on success.
     */
    private void postCancleCollect(){
        NetWorkVolley.postGoodsCancleCollect(context, goodsId, new OnNetListener<String>(context, "", false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if(baseJson.getCode().equals("400008")){//用户令牌
                    Utils.goLogined(GoodsDetailActivity.this);
                }else if(baseJson.getCode().equals("400007")){//用户令牌
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postCancleCollect();
                        }
                    });
                }else if (!baseJson.getCode().equals("0")) {
                    Utils.toastMessage(context, baseJson.getMessage());
                } else {
                    bFav = false;
                    ivCollect.setBackgroundResource(R.drawable.icon_collect);
                    Utils.toastMessage(context, "已取消收藏");
                }
            }
        });
    }
	/**
	 * 购买，加入购物车提示弹窗
	 */
    private void showDailog(boolean bOneButton,int type) {
        // Builds a new dialog on each call and hands it goodsResponse, which is null if the detail
        // has not loaded.
        CustomStandardDialog customStandardDialogPurchase = new CustomStandardDialog(this, R.style.MyDialog);
        customStandardDialogPurchase.showOneButton(bOneButton,type);
        customStandardDialogPurchase.setData(goodsResponse);
        customStandardDialogPurchase.initDialogAttr(customStandardDialogPurchase, this);
        customStandardDialogPurchase.show();
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计页面
		MobclickAgent.onPageStart(context.getString(R.string.txt_goods_detail_title));	

		MobclickAgent.onResume(this);
		// A start log is requested only when no log id is stored; goodsStatisticsWriteLog clears
		// that id after a successful upload.
		if(SPData.getGoodsLogId(context) == null){
			getStatisticsLog();
		}
		registerHomeKeyReceiver(context);
		// The timer is stopped on every pause and restarted here on every resume.
		startTimer();
		// Clears the home flag on each return, so a later onStop uploads unless the flag is set
		// again.
		SPData.saveClickHome(context, false);//回到当前activity,home键 置为false
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(context.getString(R.string.txt_goods_detail_title)); 
		MobclickAgent.onPause(this);
		stopTimer();

		unregisterHomeKeyReceiver(context);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The time is uploaded only when the home flag is false.
		if(!SPData.getClickHome(context)){//未点击home键时才上传浏览时长
			goodsStatisticsWriteLog();
		}		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO results are forwarded only after the share panel has been opened, since shareUtils
        // is set only there.
        if(shareUtils == null) return;
        UMSsoHandler ssoHandler = shareUtils.mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	private void getStatisticsLog(){
		// Sends the stored UM token and resource token with this goods id. A returned log id is
		// saved for the closing upload; nothing else happens on error.
		NetWorkVolley.postGoodsDetailStartWirteLog(context,SPData.getUMToken(context), SPData.getResourceToken(context),  "goods", goodsId, new OnNetListener<String>(context, null, true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				GoodsLogIdData goodsLogIdData = JsonConvert.jsonToObject(result, GoodsLogIdData.class);
				if(goodsLogIdData != null && goodsLogIdData.getResponse() != null){
					SPData.saveGoodsLogId(context, goodsLogIdData.getResponse().getLog_id());
				}
			}
			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
			}
		});
	}
	
	/**
	 * Creates and registers a new receiver for system-dialog-close broadcasts, replacing the
	 * static field each time.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	/**
	 * Unregisters whichever receiver the static field holds, if it is non-null.
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}
	
	/**
	 * Runs only when a log id is stored. It posts the goods id kept in SPData, not this activity's
	 * goodsId field, along with the accumulated seconds as a string; for example, 42 counted
	 * seconds are sent as "42". On code "0" it zeroes the counter and clears the log id and goods
	 * id.
	 */
	private void goodsStatisticsWriteLog(){
		if(SPData.getGoodsLogId(context) != null){
			NetWorkVolley.postGoodsDetailCloseWirteLog(context, SPData.getResourceToken(context), "goods",SPData.getGoodsId(context), SPData.getGoodsLogId(context), String.valueOf(SPData.getGoodsDetailAccessTime(context)), new OnNetListener<String>(context, null,true) {
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson json = JsonConvert.jsonToObject(result, BaseJson.class);
					if(json != null && "0".equals(json.getCode())){
						SPData.saveGoodsDetailAccessTime(context, 0);	
						SPData.saveGoodsLogId(context, null);
						SPData.saveGoodsId(context, null);
					}
				}
			});
		}
	}
	
	/**
	 * Pager, page list and adapter are package-visible fields set in initCompents and initDatas;
	 * the top page is views index 0 and the footer page is index 1.
	 */
	VerticalViewPager mViewPager;
	List<View> views;
	VerticalViewPagerAdapter adapter;
}
