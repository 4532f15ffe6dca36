/*
 * Lets the user choose spec values for a goods item, then add it to the cart or buy it. The goods
 * detail JSON and the button type arrive in the intent. The values of the first spec group fill
 * the grid, and each grid change is copied to the bottom view. The bottom view's next button opens
 * a popup that reports cart items and a type. Logged-in users post these to the server, while a
 * logged-out add-to-cart writes them to the local SQLite cart. Reply code 7000101 asks for
 * confirmation and may resubmit a corrected list, and code 0 ends by closing the screen or opening
 * the settle screen.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.Gravity;
import android.widget.GridView;

import com.evtalin.R;
import com.evtalin.adapter.HairColorSpecGridViewAdapter;
import com.evtalin.database.MSqliteServicePurchaseCar;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MGoodsDetailData;
import com.evtalin.db.MGoodsSpecList;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.db.MHairColorSpecData;
import com.evtalin.db.MHairColorSpecItem;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.DialogHairColorSpec;
import com.evtalin.views.HairColorBottomView;
import com.evtalin.views.SelectedSpecPopWindow;
import com.evtalin.views.TitleBarView;

import java.util.List;

public class GoodsDetailSelectedDesignActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private GridView gvSpec;
    private HairColorSpecGridViewAdapter hairColorSpecGridViewAdapter;

    private HairColorBottomView hairColorBottomView;

    /**
     * Created on the first next press and reused afterwards; postHairColorSpecPurchase dismisses
     * it and is only reached from its callbacks.
     */
    SelectedSpecPopWindow selectedSpecPopWindow;
    /**
     * Type reported by the popup's last add or purchase callback; on success 1 finishes the screen
     * with a toast and 0 opens the settle screen.
     */
    private int specButtonType;

    private int buttonType; // 加入购物车或是立即购买
    private String goodsResult; // 要购买的商品详情结果

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_goods_detail_selected_design);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        gvSpec = (GridView) findViewById(R.id.gv_spec);
        hairColorBottomView = (HairColorBottomView) findViewById(R.id.hair_color_buttom_view);
    }

    @Override
    protected void initDatas() {
        tbvBar.setTextCenter("选择规格");
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        hairColorSpecGridViewAdapter = new HairColorSpecGridViewAdapter(context);
        gvSpec.setAdapter(hairColorSpecGridViewAdapter);

        goodsResult = getIntent().getStringExtra("extra_goods_spec");
        // Defaults to -1 when the caller sets no type; the value is only handed to the popup
        // constructor.
        buttonType = getIntent().getIntExtra("extra_goods_spec_type", -1);
        dealGoodsResult();
    }

    /**
     * Parses the intent's JSON and gives the grid the value list of the first spec group only. A
     * reply that does not parse, or has no spec groups, returns without filling the grid, and a
     * null first group passes null to the adapter.
     */
    private void dealGoodsResult() {
        MGoodsDetailData goodsDetailData = JsonConvert.jsonToObject(goodsResult, MGoodsDetailData.class);
        if (goodsDetailData == null || goodsDetailData.getResponse() == null) {
            return;
        }
        List<MGoodsSpecList> goodsSpecs = goodsDetailData.getResponse().getGoods_spec_list();
        if (goodsSpecs == null || goodsSpecs.size() <= 0) {
            return;
        }

        hairColorSpecGridViewAdapter.addSpecList(goodsSpecs.get(0) == null ? null : goodsSpecs.get(0).getValue());
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });
        hairColorSpecGridViewAdapter.setSpecGridViewItemClickListener(new HairColorSpecGridViewAdapter.SpecGridViewItemClickListener() {
            @Override
            public void onCallBack(List<MGoodsSpecListValueInner> selectedValues) {
                hairColorBottomView.setSpecData(selectedValues);
            }
        });
        hairColorBottomView.setOnButtonNextListener(new HairColorBottomView.OnButtonNextListener() {
            @Override
            public void buttonNextResponse(final List<MGoodsSpecListValueInner> values) {
                // The popup keeps the buttonType it was built with, since later presses reuse the
                // same instance.
                if (selectedSpecPopWindow == null) {
                    selectedSpecPopWindow = new SelectedSpecPopWindow(context, buttonType);
                }
                // Each press hands the popup the full goods JSON and the values chosen so far,
                // then reattaches both listeners below, replacing the previous ones.
                selectedSpecPopWindow.setData(goodsResult, values);
                selectedSpecPopWindow.showAtLocation(hairColorBottomView, Gravity.BOTTOM, 0, 0);
                selectedSpecPopWindow.setSpecAddCarListener(new SelectedSpecPopWindow.SpecAddCarOrPurchaseListener() {
                    @Override
                    public void addCar(List<MCarDataBase> mSpecs, int type) {
                        specButtonType = type;
                        if (mSpecs == null || mSpecs.size() == 0) {
                            Utils.toastMessage(context, "请先选择规格");
                            return;
                        }
                        // Add-to-cart works when logged out by storing the items locally; purchase
                        // below only posts when logged in and has no local path.
                        if (Utils.isLogined(context)) {
                            postHairColorSpecPurchase(mSpecs, null);
                        } else {
                            addLocalCar(mSpecs);
                        }
                    }
                    @Override
                    public void purchase(List<MCarDataBase> mSpecs, int type) {
                        specButtonType = type;
                        if (mSpecs == null || mSpecs.size() == 0) {
                            Utils.toastMessage(context, "请先选择规格");
                            return;
                        }
                        if (Utils.isLogined(GoodsDetailSelectedDesignActivity.this)) {
                            postHairColorSpecPurchase(mSpecs, null);
                        }
                    }
                });
                selectedSpecPopWindow.setOnLastButtonListener(new SelectedSpecPopWindow.OnLastButtonListener() {
                    @Override
                    public void onResponseLastButton(List<MGoodsSpecListValueInner> valueInners) {
                        // The bottom view gets back the values captured when the popup opened,
                        // while the grid receives the list the popup returns.
                        hairColorBottomView.setSpecData(values);
                        hairColorSpecGridViewAdapter.setLastValues(valueInners);
                    }
                });
            }
        });

    }

    /**
     * Called in two forms: with the popup's cart items and no spec items, or, after the dialog
     * confirms, with no cart items and the server's real_set list.
     */
    private void postHairColorSpecPurchase(final List<MCarDataBase> mSpecs,
                                           final List<MHairColorSpecItem> hairColorSpecItems) {
        NetWorkVolley.postCartAddList(context, mSpecs, hairColorSpecItems,
                new OnNetListener<String>(context, "提交中...", false) {
                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);

                        final MHairColorSpecData hairColorSpecData = JsonConvert.jsonToObject(result,
                                MHairColorSpecData.class);
                        if (hairColorSpecData == null
                                || hairColorSpecData.getResponse() == null) {
                            Utils.toastMessage(GoodsDetailSelectedDesignActivity.this.context, getString(R.string.network_service_error));
                            return;
                        }
                        // Code 7000101 shows the server's error text in a dialog; cancel does
                        // nothing and leaves the popup open.
                        if ("7000101".equals(hairColorSpecData.getCode())) { // 失败
                            // 弹出对话框，提示是否继续提交
                            DialogHairColorSpec dialog = new DialogHairColorSpec(GoodsDetailSelectedDesignActivity.this.context,
                                    R.style.MyDialog);
                            dialog.setHairColorError(hairColorSpecData.getResponse().getError());
                            dialog.setButtonListener(new DialogHairColorSpec.IButtonEvent() {
                                @Override
                                public void btnOkCallBack(int flag) {
                                    // With no real_set items the user goes straight to the settle
                                    // screen; otherwise those items are posted again and their
                                    // reply passes through this same handler.
                                    if (hairColorSpecData.getResponse().getReal_set() == null
                                            || hairColorSpecData.getResponse().getReal_set().size() == 0) {
                                        selectedSpecPopWindow.dismiss();
                                        GoodsDetailSelectedDesignActivity.this.context.startActivity(new Intent(GoodsDetailSelectedDesignActivity.this.context, DirectSettleCarActivity.class));
                                    } else {
                                        postHairColorSpecPurchase(null, hairColorSpecData.getResponse().getReal_set());
                                    }
                                }

                                @Override
                                public void btnCancleCallBack(int flag) {
                                }
                            }, 0);
                            return;
                        } else if ("0".equals(hairColorSpecData.getCode())) { // 成功
                            selectedSpecPopWindow.dismiss();
                            // 1 means add to cart and closes this screen, 0 means buy now and
                            // opens the settle screen, and any other value only closes the popup.
                            if (specButtonType == 1) {
                                Utils.toastMessage(GoodsDetailSelectedDesignActivity.this.context, "成功加入购物车");
                                finish();
                            } else if (specButtonType == 0) {
                                GoodsDetailSelectedDesignActivity.this.context.startActivity(new Intent(GoodsDetailSelectedDesignActivity.this.context, DirectSettleCarActivity.class));
                            }
                        }
                    }
                });
    }

    /**
     * Writes cart items to the local database for a logged-out user. Each item is looked up by a
     * key built from its goods id and product id. A matching row has its count updated with the
     * item's nums, and otherwise the item is inserted.
     */
    private void addLocalCar(List<MCarDataBase> mSpecs) {
        boolean updateOrInsert = false;
        for (MCarDataBase mSpecItem : mSpecs) {
            if (MSqliteServicePurchaseCar.getInstance(context).findByProductId(
                    mSpecItem.getGoodsId() + mSpecItem.getProductId())) {
                MSqliteServicePurchaseCar.getInstance(context).updateGoodsNum(
                        mSpecItem.getGoodsId() + mSpecItem.getProductId(), mSpecItem.getNums());
            } else {
                MSqliteServicePurchaseCar.getInstance(context).insertData(mSpecItem);
            }
            // Set once any item is handled; addCar only calls this with a non-empty list, so the
            // count save and toast run on every call from there.
            updateOrInsert = true;
        }
        if (updateOrInsert) {
            // The saved cart count is read from the database after all writes, not summed from
            // mSpecs.
            SPData.savePurchaseCarNum(context, MSqliteServicePurchaseCar.getInstance(context)
                    .findCount());
            Utils.toastMessage(context, "添加购物车成功");
        }
        // The screen closes after the local write; no server call is made.
        finish();
    }

}
