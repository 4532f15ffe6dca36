/*
 * Shows the member's points balance and a list of gift goods that can be taken with points, with
 * the balance and list in a header above the goods list. initCompents inflates the header, and
 * initDatas attaches it and the adapter, then posts the points-info request. That response fills
 * the rule-page extras, the gift list, the highlighted balance and the optional unactivated-points
 * row. setEvents needs the adapter created in initDatas, so initDatas must run before it. Both
 * requests here react to a failed parse, a login code, a token-refresh code (refresh, then repeat
 * the same call) and any other non-"0" code in the same way.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineGradeExchangeListAdapter;
import com.evtalin.db.MGoodsAddCarData;
import com.evtalin.db.MIntegralInfoData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.GradeDialog;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MineWalletGradeActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView tbvBar;
    private ListView lvGradeGoods;
    private View headerView;

    private RelativeLayout rlGrade, rlIntegral;
    private TextView tvIntegral, tvGradeNoGet;

    /**
     * Delay score from the last successful info response; stays null until then, and a non-empty
     * value is what makes rlGrade visible.
     */
    private String unGetPoint;
    private String helpUrl;
    private String memberCode;
    private MineGradeExchangeListAdapter exchangeListAdapter;
    /**
     * Gift list from the last successful info response, read by the item-click handler with an
     * offset of one for the header row.
     */
    private List<MIntegralInfoData.MIntegralGoodsItem> goodsItems;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_wallet_grade);

        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        lvGradeGoods = (ListView) findViewById(R.id.lv_grade_goods);

        // Inflated without a parent because it is handed to the ListView as a header in initDatas,
        // not placed in the activity layout.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_mine_grade_listview_header, null);

        tvIntegral = (TextView) headerView.findViewById(R.id.tv_integral);
        rlGrade = (RelativeLayout) headerView.findViewById(R.id.rl_grade);
        tvGradeNoGet = (TextView) headerView.findViewById(R.id.tv_grade_no_get);
        rlIntegral = (RelativeLayout) this.headerView.findViewById(R.id.rl_use_integral);

        // Kept hidden until an info response carries a non-empty delay score.
        rlGrade.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("我的积分");
        // This right-hand text is the title-bar button that reports position 1 and opens the rules
        // page.
        tbvBar.setTextRight("积分规则", this.context.getResources().getColor(R.color.black_a_1));

        exchangeListAdapter = new MineGradeExchangeListAdapter(context);

        // The header is added before setAdapter, which older Android ListView versions require;
        // the header then takes list position 0.
        lvGradeGoods.addHeaderView(headerView);
        lvGradeGoods.setAdapter(exchangeListAdapter);

        postMineIntegralInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的积分");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的积分");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                // Position 0 closes the screen; position 1 opens the rules page with helpUrl and
                // memberCode, which are still null if the info response has not arrived.
                if (position == 0) {
                    finish();
                } else if (position == 1) {
                    Intent intentStrategy = new Intent(context, MineGradeStrategyActivity.class);
                    intentStrategy.putExtra("mine_integral_help_url", helpUrl);
                    intentStrategy.putExtra("mine_integral_member_code", memberCode);
                    context.startActivity(intentStrategy);
                }
            }
        });

        rlGrade.setOnClickListener(this);
        rlIntegral.setOnClickListener(this);

        exchangeListAdapter.setOnExchangeItemClickListener(new MineGradeExchangeListAdapter.OnExchangeItemClickListener() {
            @Override
            public void onResponseExchange(MIntegralInfoData.MIntegralGoodsItem goodsItem) {
                // Exchange taps from an adapter row go straight to the cart request for that row's
                // gift item.
                postAddGiftCar(goodsItem);
            }
        });

        lvGradeGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so goods start at position 1: a tap on position 3
                // reads goodsItems.get(2).
                if (position != 0) {
                    Intent goodsDetailIntent = new Intent(context, GoodsDetailActivity.class);
                    goodsDetailIntent.putExtra("goods_detail_activity", goodsItems.get(position - 1).getGoods_id());
                    goodsDetailIntent.putExtra("goods_detail_type_activity", "gift");
                    context.startActivity(goodsDetailIntent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_use_integral:
                this.context.startActivity(new Intent(context, MineWalletGradeDetailActivity.class));
                break;
            case R.id.rl_grade:
                // Passes the current delay score; the row can only be tapped once it is visible,
                // which needs a non-empty score.
                showGradeDialog(unGetPoint);
                break;
        }
    }

    /**
     * Loads the points info and fills the header and list on code "0". Code "400007" refreshes the
     * token and calls this method again. A repeat of that code repeats the cycle.
     */
    private void postMineIntegralInfo() {
        NetWorkVolley.postMineIntegralInfo(context, new OnNetListener<String>(context, "", true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                MIntegralInfoData integralInfoData = JsonConvert.jsonToObject(result, MIntegralInfoData.class);

                // A null result means the body could not be parsed into MIntegralInfoData, so only
                // a generic service-error toast is shown.
                if (integralInfoData == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if (integralInfoData.getCode().equals("400008")) {
                    Utils.goLogined(MineWalletGradeActivity.this);
                } else if (integralInfoData.getCode().equals("400007")) {
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postMineIntegralInfo();
                        }
                    });
                } else if (!integralInfoData.getCode().equals("0")) {
                    Utils.toastMessage(context, integralInfoData.getMessage());
                } else if (integralInfoData.getResponse() != null) {
                    helpUrl = integralInfoData.getResponse().getHelp_url();
                    memberCode = integralInfoData.getResponse().getMember_code();
                    goodsItems = integralInfoData.getResponse().getGift_list();

                    // For a point value of "120" this builds "可用 120 积分", and dealTextToYellow
                    // then colours only the "120".
                    String totalPoint = "可用 " + integralInfoData.getResponse().getPoint() + " 积分";
                    tvIntegral.setText(dealTextToYellow(totalPoint, integralInfoData.getResponse().getPoint()));

                    unGetPoint = integralInfoData.getResponse().getDelay_score();

                    // The unactivated row is only ever shown here, never hidden again, so a later
                    // empty score leaves an earlier value on screen.
                    if (!TextUtils.isEmpty(unGetPoint)) {
                        rlGrade.setVisibility(View.VISIBLE);
                        tvGradeNoGet.setText("未激活积分 " + unGetPoint);
                    }

                    exchangeListAdapter.addItems(goodsItems);
                }
            }
        });
    }

    /**
     * Colours the first occurrence of waitDealString inside totalString. In "可用 120 积分" the value
     * "120" starts at index 3, so the span covers 3 to 6. A null or absent value returns the text
     * unstyled. An empty value matches at index 0 with a zero-length span.
     */
    private SpannableString dealTextToYellow(String totalString, String waitDealString) {
        SpannableString spannableString = new SpannableString(totalString);
        int index = waitDealString != null ? totalString.indexOf(waitDealString) : -1;

        if (waitDealString != null && index >= 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffbc00));
            spannableString.setSpan(span, index, index + waitDealString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Adds one unit of the given gift item to the cart with type "gift". After a token refresh it
     * re-sends the same item, which is why goodsItem is final. Success only shows a toast and does
     * not reload the points info.
     */
    private void postAddGiftCar(final MIntegralInfoData.MIntegralGoodsItem goodsItem) {
        NetWorkVolley.postAddGoodsPurchaseCar(context, goodsItem.getGoods_id(), goodsItem.getProduct_id(),
                "1", "gift", new OnNetListener<String>(context, "", true) {
                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);

                        MGoodsAddCarData carData = JsonConvert.jsonToObject(result, MGoodsAddCarData.class);

                        if (carData == null) {
                            Utils.toastMessage(context, context.getString(R.string.network_service_error));
                        } else if (carData.getCode().equals("400008")) {
                            Utils.goLogined(MineWalletGradeActivity.this);
                        } else if (carData.getCode().equals("400007")) {
                            GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                                @Override
                                public void afterToken(String tokenCode) {
                                    postAddGiftCar(goodsItem);
                                }
                            });
                        } else if (!carData.getCode().equals("0")) {
                            Utils.toastMessage(context, carData.getMessage());
                        } else {
                            Utils.toastMessage(context, "添加购物车成功");
                        }
                    }
                });
    }

    /**
     * Sets up a GradeDialog with the unactivated-point text as its title, cancellable by a touch
     * outside it.
     */
    private void showGradeDialog(String unGetPoint) {
        GradeDialog customDialog = new GradeDialog(context, R.style.MyDialog);

        customDialog.setButtonListener(new GradeDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack() {

            }
        });
        customDialog.setTitleText(unGetPoint);
        customDialog.setCanceledOnTouchOutside(true);
    }
}
