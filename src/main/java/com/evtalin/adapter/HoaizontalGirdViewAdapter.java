/*
 * Shows one page of home-page item images in a grid, holding at most APP_PAGE_SIZE items from the
 * page index given at construction. The constructor and setDataInners cut the same slice of the
 * full list into oneInners. That slice backs getCount, getItem and getView, and getView loads each
 * item's image through BOImageLoader.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品横向列表条目适配器
 *
 */
public class HoaizontalGirdViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<MHomePageInner> homePageInners;
    private List<MHomePageInner> oneInners;
    private int pageIndex;
    /**
     * Items per page: page n covers positions n*8 through n*8+7 of the full list.
     */
    public final static int APP_PAGE_SIZE = 8;

    public class ViewHolder {
        public MHomePageInner homePageInner;
        public ImageView ivTradeMark;
    }

    public HoaizontalGirdViewAdapter(Context mContext, List<MHomePageInner> homePageInners,
                                     int index) {
        this.homePageInners = homePageInners;
        this.mContext = mContext;
        oneInners = new ArrayList<MHomePageInner>();
        this.pageIndex = index;
        // Example: index 2 with 20 items copies positions 16 to 19, giving 4 cells, and an index
        // past the end gives none. The list passed to the constructor must not be null, unlike the
        // one passed to setDataInners.
        int some = index * APP_PAGE_SIZE;
        int end = some + APP_PAGE_SIZE;
        int size = this.homePageInners.size();
        while (some < size && some < end) {
            oneInners.add(this.homePageInners.get(some));
            some++;
        }

    }

    public void setDataInners(List<MHomePageInner> homePageInners) {
        this.homePageInners = homePageInners;
        // The slice is rebuilt rather than appended to, so a shorter new list shrinks the page and
        // a null list leaves it empty.
        oneInners.clear();
        if (homePageInners != null) {
            int some = pageIndex * APP_PAGE_SIZE;
            int end = some + APP_PAGE_SIZE;
            int size = homePageInners.size();
            while (some < size && some < end) {
                oneInners.add(homePageInners.get(some));
                some++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return oneInners == null ? 0 : oneInners.size();
    }

    @Override
    public Object getItem(int position) {
        return oneInners == null ? null : oneInners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_horizontal_gridview, parent, false);

            holder.ivTradeMark = (ImageView) convertView.findViewById(R.id.iv_trade_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MHomePageInner inner = (MHomePageInner) getItem(position);
        holder.homePageInner = inner;
        // A null entry in the slice produces a null row view instead of a bound one.
        if (inner == null) {
            convertView = null;
        } else {
            BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivTradeMark);
        }
        return convertView;
    }

}
