/*
 * Draws a bottom bar for choosing hair-color specs: a horizontal strip of selected values, a count
 * label and a next button. init inflates the layout into this RelativeLayout and attaches an empty
 * adapter. setSpecData later stores the chosen list, hands it to the adapter and updates the
 * count. The next button reaches the registered OnButtonNextListener only when that stored list is
 * non-null and non-empty.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.HairColorSpecHorizonListViewAdapter;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;

import java.util.List;

/**
 * 发色单品, 规格选择时候, 底部选择条
 * 
 */
public class HairColorBottomView extends RelativeLayout {

    private Context mContext;
    private HorizontalListView horizontalListView;
    private Button btnNext;
    private TextView tvValuesNum;
    private ImageView ivSelectedNum;
    private HairColorSpecHorizonListViewAdapter hairColorSpecAdapter;
    private OnButtonNextListener onButtonNextListener;
    /**
     * Holds the same list reference given to setSpecData; the next button reads it on each click,
     * so later changes the caller makes to that list are seen there.
     */
    private List<MGoodsSpecListValueInner> values;

    public HairColorBottomView(Context context) {
        super(context);
        init(context);
    }

    public HairColorBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HairColorBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated with no parent and then added to this view, so the layout's root gets default
        // RelativeLayout parameters.
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.spec_bottom_layout, null);
        horizontalListView = (HorizontalListView) viewRoot.findViewById(R.id.horizotal_listview);
        btnNext = (Button) viewRoot.findViewById(R.id.btn_next);
        tvValuesNum = (TextView) viewRoot.findViewById(R.id.tv_selected_num);
        ivSelectedNum = (ImageView) viewRoot.findViewById(R.id.iv_triangle);
        addView(viewRoot);

        // The adapter starts empty; setSpecData feeds it the selected values.
        hairColorSpecAdapter = new HairColorSpecHorizonListViewAdapter(mContext);
        horizontalListView.setAdapter(hairColorSpecAdapter);

        // 完成时候, 选择规格下一步
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the user gets a toast asking to choose a spec first, and
                // the listener is skipped.
                if (values == null || values.size() <= 0) {
                    Utils.toastMessage(mContext, "请先选择规格");
                    return;
                }
                if (onButtonNextListener != null) {
                    onButtonNextListener.buttonNextResponse(values);
                }
            }
        });
    }

    public void setSpecData(List<MGoodsSpecListValueInner> values) {
        this.values = values;
        // A null list is also handed to the adapter; below, null counts as zero values.
        hairColorSpecAdapter.addSpecList(values);
        int valuesLength = 0;
        if (values == null) {
            valuesLength = 0;
        } else {
            valuesLength = values.size();
        }

        // Zero hides the count text; otherwise it shows createSpecNum's text for the count passed
        // as a string, e.g. three values pass "3". The triangle image is hidden in both branches.
        if (valuesLength == 0) {
            ivSelectedNum.setVisibility(View.GONE);
            tvValuesNum.setVisibility(View.GONE);
        } else {
            ivSelectedNum.setVisibility(View.GONE);
            tvValuesNum.setVisibility(View.VISIBLE);
            tvValuesNum.setText(StringUtils.createSpecNum(mContext, valuesLength + ""));
        }
    }

    public interface OnButtonNextListener {
        void buttonNextResponse(List<MGoodsSpecListValueInner> values);
    }

    public void setOnButtonNextListener(OnButtonNextListener onButtonNextListener) {
        this.onButtonNextListener = onButtonNextListener;
    }
}
