/*
 * Shows a list of chosen spec values, one row each, with a counter per row, and keeps a matching
 * list of cart entries whose counts follow the user's edits. The goods name, image and products
 * map must be set before addItems, because addItems builds the cart entries from those fields at
 * that moment. Each row reads its count from the cart entries. Counter clicks and the number
 * dialog write counts back into those entries. Pressing the counter below its minimum offers to
 * delete the row. Callers read the finished entries through getmSpecs.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MGoodsProductInner;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.MD5Util;
import com.evtalin.utils.Utils;
import com.evtalin.views.CountClickView;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.PurchaseGoodsFixNumDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectedSpecDailogAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * This list drives the rows through getCount and getItem, and it is also the source the cart
     * entries are built from.
     */
    private List<MGoodsSpecListValueInner> selectedValues;
    private String goodsImage;
    private String goodsName;
    /**
     * Keyed by the MD5 of a spec value id, which is how getSpecProduct looks entries up.
     */
    private Map<String, MGoodsProductInner> products;

    /**
     * Read only when addItems rebuilds the cart entries, so setting it afterwards leaves existing
     * entries unchanged.
     */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setProducts(Map<String, MGoodsProductInner> products) {
        this.products = products;
    }

    public SelectedSpecDailogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The field keeps the caller's list reference, so a delete confirmed in showDeleteDialog also
     * removes the value from the caller's list.
     */
    public void addItems(List<MGoodsSpecListValueInner> selectedValues) {
        this.selectedValues = selectedValues;
        initMGoodsSpecList();
        notifyDataSetChanged();
    }

    public List<MCarDataBase> getmSpecs() {
        return mSpecs;
    }

    public List<MGoodsSpecListValueInner> getSelectedValues() {
        return selectedValues;
    }

    /**
     * Holds one cart entry per selected value that has a product. Its order can drift from
     * selectedValues, because setSelectedNum moves each updated entry to the end.
     */
    private List<MCarDataBase> mSpecs;

    /**
     * Builds one cart entry per selected value, each starting at a count of 1. A value with no
     * matching product is skipped, and the values after it still get their entries.
     */
    private void initMGoodsSpecList() {
        mSpecs = new ArrayList<>();
        int num = selectedValues.size();
        for (int i = 0; i < num; i++) {
            MGoodsSpecListValueInner inner = selectedValues.get(i);
            String specId = inner.getPrivate_spec_value_id();
            MGoodsProductInner in = getSpecProduct(specId);
            if(in==null) continue;
            MCarDataBase carBase = new MCarDataBase();
            carBase.setGoodsName(goodsName);
            carBase.setGoodsId(in.getGoods_id());
            carBase.setProductId(in.getProduct_id());
            carBase.setLabel("规格");
            carBase.setLabelName(inner.getSpec_value());
            carBase.setImageUrl(goodsImage);
            carBase.setNums("1");
            carBase.setChecked("2");
            carBase.setAllStore(inner.getStore());
            carBase.setPrice(in.getPrice());
            carBase.setMktPrice(in.getMktprice());
            carBase.setSpecId(in.getPrivate_spec());
            mSpecs.add(carBase);

        }
    }

    /**
     * Hashes the spec id with MD5Util and looks the hash up in products. It returns null when
     * products is null or empty (the loop then never runs), when the key is absent, or when
     * anything throws.
     */
    private MGoodsProductInner getSpecProduct(String specId) {
        try {
            String s = MD5Util.getMD5(specId);
            int num = products == null ? 0 : products.size();
            for (int i = 0; i < num; i++) {
                if (products.containsKey(s)) {
                    return products.get(s);
                }
            }
        } catch (Exception e) {
            // no matching product on any failure
        }
        return null;
    }

    @Override
    public int getCount() {
        // Counts selected values rather than cart entries, so a value with no matching product
        // still gets a row.
        return selectedValues == null ? 0 : selectedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedValues == null ? null : selectedValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row reuses the views cached in its ViewHolder tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selected_spec_num_listview, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ivSpec = (ImageView) convertView.findViewById(R.id.iv_spec);
            viewHolder.tvSpecName = (TextView) convertView.findViewById(R.id.tv_spec_name);
            viewHolder.ccvSpecNum = (CountClickView) convertView.findViewById(R.id.ccv_spec_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MGoodsSpecListValueInner inner = (MGoodsSpecListValueInner) getItem(position);

        viewHolder.tvSpecName.setText(inner.getSpec_value());
        // A value without a color image falls back to the bundled default drawable instead of
        // loading from the network.
        if (TextUtils.isEmpty(inner.getSpec_color_image())) {
            viewHolder.ivSpec.setImageResource(R.drawable.icon_selected_spec_default);
        } else {
            BOImageLoader.getInstance().DisplayImage(inner.getSpec_color_image(), viewHolder.ivSpec);
        }

        final CountClickView countClickView = viewHolder.ccvSpecNum;
        countClickView.setEditTextFocus(false);
        countClickView.setMinClickable(true);
        countClickView.setMinCount(0);
        // The stock string sets the counter's ceiling. For example, "5" gives a maximum of 5,
        // while null or "" gives 0. A non-numeric string would throw from Integer.valueOf.
        int maxStore = (inner.getStore() == null || inner.getStore().equals("")) ? 0 : Integer.valueOf(inner.getStore());
        countClickView.setMaxCount(maxStore);
        // Rows with no matching cart entry show 1, the same starting count initMGoodsSpecList
        // gives new entries.
        int selectedSpecNum = getSelectedSpecNum(inner);
        countClickView.setCurrCount(selectedSpecNum);
        // Listeners are set on every bind, because a recycled row must stop acting on the value it
        // showed before.
        countClickView.setAfterClickListener(new CountClickView.CountClickViewAfterClickListener() {
            @Override
            public void afterClick(int afterClickValue) {
                setSelectedNum(inner, afterClickValue);
            }

            @Override
            public void isMin(int ret) {
                showDeleteDialog(inner, countClickView);
            }
        });
        // This final copy lets the anonymous listener capture the stock ceiling.
        final int maxStore2 = maxStore;
        viewHolder.ccvSpecNum.setOnCountViewOnClickListener(new CountClickView.OnCountViewOnClickListener() {
            @Override
            public void responseDialog(int currentCount) {
                createNumberDialog(currentCount, inner, 1, maxStore2);
            }
        });
        return convertView;
    }

    /**
     * Finds the entry whose spec id equals the value's private spec value id, stores the new count
     * as a string, and moves that entry to the end. For example, updating A in [A, B, C] gives [B,
     * C, A]. The loop breaks right away, so the shifted indices are never read.
     */
    private void setSelectedNum(MGoodsSpecListValueInner inner, int afterClickValue) {
        int num = mSpecs == null ? 0 : mSpecs.size();
        for (int i = 0; i < num; i++) {
            MCarDataBase carBaseItem = mSpecs.get(i);
            String s = inner.getPrivate_spec_value_id();
            if (s != null && s.equals(carBaseItem.getSpecId())) {
                carBaseItem.setNums(afterClickValue + "");
                mSpecs.remove(i);
                mSpecs.add(carBaseItem);
                break;
            }

        }
    }

    /**
     * Parses the stored count string of the first matching entry. With no match, it returns 1.
     */
    private int getSelectedSpecNum(MGoodsSpecListValueInner inner) {
        int num = mSpecs == null ? 0 : mSpecs.size();
        for (int i = 0; i < num; i++) {
            MCarDataBase carBaseItem = mSpecs.get(i);
            String s = inner.getPrivate_spec_value_id();
            if (s != null && s.equals(carBaseItem.getSpecId())) {
                return Integer.valueOf(carBaseItem.getNums());
            }

        }
        return 1;
    }

    /**
     * Confirming removes both the cart entry and the selected value, then refreshes the list.
     * Cancelling puts the count back to 1 in both the entry and the counter widget, so they stay
     * in agreement.
     */
    private void showDeleteDialog(final MGoodsSpecListValueInner inner, final CountClickView countClickView) {

        CustomDialog customDialog = new CustomDialog(mContext, R.style.MyDialog);
        customDialog.setTitleText("确定删除该规格？");
        customDialog.setButtonListener(new CustomDialog.IButtonEvent() {

            @Override
            public void btnOkCallBack(int position) {
                // Only the first matching entry is removed, and the break leaves the loop before
                // the shrunken list is indexed again.
                int i = 0;
                int num = mSpecs == null ? 0 : mSpecs.size();
                while (i < (num)) {
                    MCarDataBase carBaseItem = mSpecs.get(i);
                    String s = inner.getPrivate_spec_value_id();
                    if (s != null && s.equals(carBaseItem.getSpecId())) {
                        mSpecs.remove(i);
                        // List.remove(Object) removes the first element equal to inner.
                        selectedValues.remove(inner);
                        notifyDataSetChanged();
                        break;
                    }
                    i++;
                }

            }

            @Override
            public void btnCancleCallBack(int position) {
                setSelectedNum(inner, 1);
                countClickView.resetCount(1);
            }
        }, 0);
    }

    /**
     * getView passes a minimum of 1 and the row's stock as the maximum. On OK, a count of zero or
     * less is refused with a toast. Any other count is stored, and the list refreshes so every row
     * re-reads its count through getSelectedSpecNum.
     */
    private void createNumberDialog(int currentCount, final MGoodsSpecListValueInner spec, int minCount, int maxCount) {
        PurchaseGoodsFixNumDialog customDialog2 = new PurchaseGoodsFixNumDialog(mContext, R.style.MyDialog);
        customDialog2.setTitleText("修改规格数量");
        customDialog2.setButtonListener(new PurchaseGoodsFixNumDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int position, int currentCount) {
                if (currentCount <= 0) {
                    Utils.toastMessage(mContext, "请输入规格数量");
                } else {
                    setSelectedNum(spec, currentCount);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void btnCancleCallBack(int position) {

            }
        }, 0);
        customDialog2.show();
        customDialog2.setDataView(currentCount, minCount, maxCount);
    }

    /**
     * Caches a row's views in the row's tag, so getView can rebind a recycled row without looking
     * the views up again.
     */
    class ViewHolder {
        private ImageView ivSpec;
        private TextView tvSpecName;
        private CountClickView ccvSpecNum;
    }

}
