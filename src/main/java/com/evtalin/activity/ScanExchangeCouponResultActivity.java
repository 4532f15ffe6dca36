/*
 * Shows the result of redeeming an exchange code, using coupon JSON passed in an intent extra. The
 * coupon type picks the background image and text color, and the price decides whether an amount
 * with a currency icon or a tag text is shown. Name and validity period are filled in below.
 * Leaving through the title bar's right text returns result 50003, the use button returns 50002,
 * and the scan button finishes without setting a result.
 */
package com.evtalin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCouponInfoData;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;

/**
 * 兑换码兑换结果
 */

public class ScanExchangeCouponResultActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private ImageView ivCoupon,ivRmb;
    private TextView tvPrice,tvDiscountExplain,tvDiscountTime,tvPriceExplain;
    private Button btnScan,btnUse;

    /**
     * Raw JSON string from the intent; if it is null, or it parses to nothing or to no response,
     * the layout keeps its default content.
     */
    private String couponInfo;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_scan_exchange_coupon_result);
        tbvBar=(TitleBarView)findViewById(R.id.tbv_bar);
        ivCoupon=(ImageView)findViewById(R.id.iv_coupon);
        tvPrice=(TextView)findViewById(R.id.tv_price);
        tvDiscountExplain=(TextView)findViewById(R.id.tv_discount_explain);
        tvDiscountTime=(TextView)findViewById(R.id.tv_discount_time);
        ivRmb=(ImageView)findViewById(R.id.iv_rmb);
        tvPriceExplain=(TextView)findViewById(R.id.tv_price_explain);
        btnScan=(Button)findViewById(R.id.btn_scan);
        btnUse=(Button)findViewById(R.id.btn_use);
    }

    @Override
    protected void initDatas() {
        tbvBar.setTextCenter("兑换成功");
        tbvBar.setTextRight("完成", context.getResources().getColor(R.color.transparent_black_80_100));

        couponInfo=getIntent().getStringExtra("extra_scan_coupon_result_activity");

        if (couponInfo != null) {
            MCouponInfoData couponInfoData= JsonConvert.jsonToObject(couponInfo, MCouponInfoData.class);
            if (couponInfoData != null && couponInfoData.getResponse() != null) {
                // Type "1" and type "0" each select their own background and text color; any other
                // value leaves the layout defaults.
                if ("1".equals(couponInfoData.getResponse().getType())) {
                    ivCoupon.setImageResource(R.drawable.bg_cash_coupon);
                    tvDiscountExplain.setTextColor(context.getResources().getColor(R.color.color_5ba892));
                } else if ("0".equals(couponInfoData.getResponse().getType())) {
                    ivCoupon.setImageResource(R.drawable.bg_coupon);
                    tvDiscountExplain.setTextColor(context.getResources().getColor(R.color.color_ff6e91));
                }

                // When Utils.greaterZeroByPrice accepts the price, the amount and currency icon
                // show and the tag is hidden; otherwise only the tag text shows.
                if (Utils.greaterZeroByPrice(couponInfoData.getResponse().getPrice())){
                    tvPrice.setVisibility(View.VISIBLE);
                    ivRmb.setVisibility(View.VISIBLE);
                    tvPriceExplain.setVisibility(View.GONE);

                    tvPrice.setText(couponInfoData.getResponse().getPrice());
                } else {
                    tvPrice.setVisibility(View.GONE);
                    ivRmb.setVisibility(View.GONE);
                    tvPriceExplain.setVisibility(View.VISIBLE);

                    tvPriceExplain.setText(couponInfoData.getResponse().getTag());
                }

                tvDiscountExplain.setText(couponInfoData.getResponse().getName());
                // The label is followed by two spaces, then the start and end times joined by one
                // space; with from "A" and to "B" the text reads "使用期限  A B".
                tvDiscountTime.setText("使用期限  " + couponInfoData.getResponse().getFrom_time()+" "+couponInfoData.getResponse().getTo_time());
            }
        }
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                // Position 1 is the right text "完成"; other positions do nothing.
                if (position==1){
                    setResult(50003);
                    finish();
                }
            }
        });

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets the default result, which differs from
                // both 50002 and 50003.
                finish();
            }
        });
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 50002 lets the caller tell "use" apart from "done" (50003) and from the
                // scan button (no result).
                setResult(50002);
                finish();
            }
        });
    }
}
