/*
 * Lists spec errors as rows that each hold an image, a spec name and an error text. addItems
 * replaces the backing list and notifies the list view. getView reuses rows through a ViewHolder
 * kept as the view tag and binds one MHairColorSpecError per row.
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
import com.evtalin.db.MHairColorSpecData;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.List;

public class HairColorSpecErrorAdapter extends BaseAdapter {
    private Context mContext;
    private List<MHairColorSpecData.MHairColorSpecError> hairErrors;

    public HairColorSpecErrorAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself; null makes the list empty, because getCount then
     * returns 0.
     */
    public void addItems(List<MHairColorSpecData.MHairColorSpecError> hairErrors) {
        this.hairErrors = hairErrors;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hairErrors == null ? 0 : hairErrors.size();
    }

    @Override
    public Object getItem(int position) {
        return hairErrors == null ? null : hairErrors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent with attachToRoot false gives the row layout parameters
            // from the parent while leaving the attaching to the adapter view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hair_color_spec_error, parent, false);
            viewHolder.ivSpec = (ImageView) convertView.findViewById(R.id.iv_spec);
            viewHolder.tvSpecName = (TextView) convertView.findViewById(R.id.tv_spec_name);
            viewHolder.tvError = (TextView) convertView.findViewById(R.id.tv_spec_error);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MHairColorSpecData.MHairColorSpecError error = (MHairColorSpecData.MHairColorSpecError) getItem(position);
        // A null or empty image URL shows icon_selected_spec_default. The image is set on every
        // bind so a recycled row never keeps the previous spec's picture.
        if (TextUtils.isEmpty(error.getSpec_color_image())) {
            viewHolder.ivSpec.setImageResource(R.drawable.icon_selected_spec_default);
        } else {
            BOImageLoader.getInstance().DisplayImage(error.getSpec_color_image(), viewHolder.ivSpec);
        }

        viewHolder.tvSpecName.setText(error.getSpec_value());
        viewHolder.tvError.setText(error.getError());
        return convertView;
    }

    class ViewHolder {
        private ImageView ivSpec;
        private TextView tvSpecName;
        private TextView tvError;
    }
}
