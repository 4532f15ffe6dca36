/*
 * Shows a row of five tappable stars from the small-star layout and reports each tap's 0-based
 * index to the callback without changing the stars itself. setStarNum repaints the whole row to a
 * count. setStarStatus repaints from a given index while keeping the per-star flags and goodNum in
 * step, so getGoodNum reflects only setStarStatus calls.
 */
package com.evtalin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalin.R;

public class StarCommentsView extends LinearLayout {

    private Context mContext;
    /**
     * Per-star good flags aligned with startImageViews; setStarStatus compares against them to
     * decide which stars to repaint.
     */
    private boolean[] bGoodStar = {true,true,true,true,true};
    /**
     * All five flags start true and the count starts at 5. Since setStarStatus only adjusts the
     * count, it stays equal to the number of good stars. For example, setStarStatus(2) leaves it at
     * 3.
     */
    private int goodNum = STAR_NUM ;
    private ImageView[] startImageViews;
    private static final int STAR_NUM = 5;

    private ClickStarCallBack starCallBack;

    public interface ClickStarCallBack{
        void onClickStar(int number);
    }

    public StarCommentsView(Context context) {
        super(context);
        init(context);
    }

    public StarCommentsView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public StarCommentsView(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        startImageViews = new ImageView[STAR_NUM];
        // Inflated without a parent and then added, so the star layout is this view's only child.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_star_comments,null);
        ImageView ivStar1 = (ImageView) rootView.findViewById(R.id.iv_start1);
        startImageViews[0] = ivStar1;
        ImageView ivStar2 = (ImageView) rootView.findViewById(R.id.iv_start2);
        startImageViews[1] = ivStar2;
        ImageView ivStar3 = (ImageView) rootView.findViewById(R.id.iv_start3);
        startImageViews[2] = ivStar3;
        ImageView ivStar4 = (ImageView) rootView.findViewById(R.id.iv_start4);
        startImageViews[3] = ivStar4;
        ImageView ivStar5 = (ImageView) rootView.findViewById(R.id.iv_start5);
        startImageViews[4] = ivStar5;
        addView(rootView);
        for (int i =0;i < STAR_NUM;i++){
            // Each listener captures its own copy of the loop index, so star k reports k, from 0
            // to 4.
            final int position = i;
            startImageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (starCallBack!=null){
                        starCallBack.onClickStar(position);
                    }
                }
            });
        }
    }
    /**
     * Paints the first num stars good and the rest bad. Only the drawables change; the flags and
     * goodNum are untouched. A num above 5 throws.
     */
    public void setStarNum(int num){
        for (int i = 0;i < num;i++){
            startImageViews[i].setBackgroundResource(R.drawable.icon_comment_good);
        }
        for (int i = num;i < STAR_NUM;i++){
            startImageViews[i].setBackgroundResource(R.drawable.icon_comment_bad);
        }
    }


    /**
     * Brings stars 0 to position to good and the ones after it to bad, repainting and counting
     * only stars whose flag must change. Starting from all good, setStarStatus(0) turns four stars
     * bad and leaves goodNum at 1. Passing -1 clears every star and drops goodNum to 0; passing 5
     * or more throws in the first loop.
     */
    public void setStarStatus(int position){
        for (int i = 0;i <= position;i++){
            if (!bGoodStar[i]){
                startImageViews[i].setBackgroundResource(R.drawable.icon_comment_good);
                bGoodStar[i] = true;
                goodNum++;
            }
        }
        // Walks down from index 4 to just past position; for position 4 the loop body never runs.
        for (int j = 4;j > position;j--){
            if (bGoodStar[j]){
                startImageViews[j].setBackgroundResource(R.drawable.icon_comment_bad);
                bGoodStar[j] = false;
                goodNum--;
            }
        }
    }

    /**
     * Can disagree with what is painted after setStarNum, since that method leaves the count
     * alone.
     */
    public int getGoodNum() {
        return goodNum;
    }

    public void setClickCallBackListener(ClickStarCallBack callBack){
        this.starCallBack = callBack;
    }
}
