/*
 * Shows a grid of spec values with colour images that the user can toggle on and off. Selection
 * state lives in two structures that change together: selectedMap holds a true/false flag per
 * private_spec_value_id, and selectedSpecs holds the chosen spec objects in the order they were
 * picked. addSpecList must run before setLastValues, which iterates the current values to
 * preselect the specs passed in. A click on an in-stock cell toggles it and hands the live
 * selectedSpecs list to the registered listener.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HairColorSpecGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<MGoodsSpecListValueInner> values;
    private List<MGoodsSpecListValueInner> lastValues;
    /**
     * Keyed by private_spec_value_id, so values sharing an id share one flag; a missing key
     * renders as unselected.
     */
    private Map<String, Boolean> selectedMap;

    private SpecGridViewItemClickListener specGridViewItemIpml;

    /**
     * Live list returned by getSelectedSpecs and passed to the listener, so holders of it see
     * later toggles.
     */
    private List<MGoodsSpecListValueInner> selectedSpecs;

    public HairColorSpecGridViewAdapter(Context context) {
        mContext = context;
        selectedMap = new HashMap<>();

        selectedSpecs = new ArrayList<>();
    }

    //还是以private_spec_value_id为判断的条件
    public void addSpecList(List<MGoodsSpecListValueInner> values) {
        // values must not be null, since the loop below iterates it. The map is not cleared, so
        // ids from an earlier list keep their entries, while each id in the new list is reset to
        // false and selectedSpecs is emptied.
        this.values = values;
        this.notifyDataSetChanged();

        //初始化,如果添加数据,HashMap也生成一条数据
        selectedSpecs.clear();
        for (MGoodsSpecListValueInner inner : values) {
            selectedMap.put(inner.getPrivate_spec_value_id(), false);
        }
    }

    @Override
    public int getCount() {
        return values == null ? 0 : values.size();
    }

    @Override
    public Object getItem(int position) {
        return values == null ? null : values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spec_gridview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.ivSpec = (ImageView) convertView.findViewById(R.id.iv_spec);
            viewHolder.ivSpecBG = (ImageView) convertView.findViewById(R.id.iv_spec_selected);
            viewHolder.tvSpecName = (TextView) convertView.findViewById(R.id.tv_spec_name);
            viewHolder.ivSpecWirte = (ImageView) convertView.findViewById(R.id.iv_spec_write);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MGoodsSpecListValueInner inner = (MGoodsSpecListValueInner) getItem(position);
        if (TextUtils.isEmpty(inner.getSpec_color_image())) {
            viewHolder.ivSpec.setImageResource(R.drawable.icon_selected_spec_default);
        } else {
            BOImageLoader.getInstance().DisplayImage(inner.getSpec_color_image(), viewHolder.ivSpec);
        }

        //判断是否选中
        /**
         *  按钮的state，可以分3段，1、初始化，2、默认第一个选中 3、曾经被点击过
         *
         *  1、初始化如果判断是否在lastValues里面，如果是，就设置为true
         *
         *  2、默认第一个选中或者最后一个选中,初始化的时候也设置为true，同状态1
         *
         *  3、曾经点击的，selectItem的状态还是交给用户，和后台的操作无关
         */
        if (selectedMap.containsKey(inner.getPrivate_spec_value_id()) && selectedMap.get(inner.getPrivate_spec_value_id())) {
            // Reached only when the id is in the map and maps to true. The containsKey check comes
            // first because unboxing the null returned for a missing key would throw.
            viewHolder.ivSpecBG.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSpecBG.setVisibility(View.GONE);
        }

        viewHolder.tvSpecName.setText(inner.getSpec_value());
        // A new listener is set on each bind and captures this position's inner, so a recycled
        // cell acts on the item it now shows.
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Out-of-stock values only raise a toast and keep their state; other values toggle
                // and then report the whole selection.
                if (Utils.isZeroByPrice(inner.getStore())) {
                    Utils.toastMessage(mContext,"该规格暂时没有库存哦~");
                } else {
                    setSelectedOrCancleItemBySpecId(inner);
                    if (specGridViewItemIpml != null) {
                        specGridViewItemIpml.onCallBack(selectedSpecs);
                    }
                }
            }
        });

        // By the same Utils.isZeroByPrice test on store, out-of-stock cells show the ivSpecWirte
        // overlay and light grey text; other cells hide the overlay and use darker grey.
        if (Utils.isZeroByPrice(inner.getStore())) {
            viewHolder.ivSpecWirte.setVisibility(View.VISIBLE);
            viewHolder.tvSpecName.setTextColor(mContext.getResources().getColor(R.color.color_c1c1c1));
        } else {
            viewHolder.ivSpecWirte.setVisibility(View.GONE);
            viewHolder.tvSpecName.setTextColor(mContext.getResources().getColor(R.color.grey_606060));
        }
        return convertView;
    }

    /**
     * Ids not in selectedMap are ignored and cause no redraw. Example: with A false, a call flips
     * A to true and appends it to selectedSpecs; a second call flips A back and removes it.
     */
    public void setSelectedOrCancleItemBySpecId(MGoodsSpecListValueInner spec) {
        String specId = spec.getPrivate_spec_value_id();
        if (selectedMap != null && selectedMap.containsKey(specId)) {
            if (selectedMap.get(specId)) {
                selectedMap.remove(specId);
                selectedMap.put(specId, false);
                delSelectedSpecList(spec);
            } else {
                selectedMap.remove(specId);
                selectedMap.put(specId, true);
                addSelectedSpecList(spec);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * contains uses the element's equals, so a value already in the list is not added twice.
     */
    private void addSelectedSpecList(MGoodsSpecListValueInner spec) {
        if (!selectedSpecs.contains(spec)) {
            selectedSpecs.add(spec);
        }
    }

    private void delSelectedSpecList(MGoodsSpecListValueInner spec) {
        if (selectedSpecs.contains(spec)) {
            selectedSpecs.remove(spec);
        }
    }

    //默认选项的选中状态
    public void setLastValues(List<MGoodsSpecListValueInner> lastValues) {
        // Resets every flag for the current values to false, then sets true only for lastValues
        // entries whose id is in the map. Example: values A, B, C and lastValues B, X give A
        // false, B true and C false; B is added to selectedSpecs and X is ignored. selectedSpecs
        // is appended to here, not cleared, and lastValues must not be null.
        this.lastValues = lastValues;
        //首先设置所有false
        selectedMap.clear();
        for (MGoodsSpecListValueInner inner : values) {
            selectedMap.put(inner.getPrivate_spec_value_id(), false);
        }
        //然后重新填充selectedMap、selectedSpecs
        for (MGoodsSpecListValueInner inner : lastValues) {
            if (selectedMap.containsKey(inner.getPrivate_spec_value_id())) {
                selectedMap.remove(inner.getPrivate_spec_value_id());
                selectedMap.put(inner.getPrivate_spec_value_id(), true);
                addSelectedSpecList(inner);
            }
        }

        notifyDataSetChanged();
    }

    public List<MGoodsSpecListValueInner> getSelectedSpecs() {
        return selectedSpecs;
    }

    class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivSpec;
        private ImageView ivSpecBG;
        private TextView tvSpecName;
        private ImageView ivSpecWirte;
    }

    public interface SpecGridViewItemClickListener {
        void onCallBack(List<MGoodsSpecListValueInner> specs);
    }

    public void setSpecGridViewItemClickListener(SpecGridViewItemClickListener specGridViewItemIpml) {
        this.specGridViewItemIpml = specGridViewItemIpml;
    }
}
