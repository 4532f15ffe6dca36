/*
 * Lets the user rate and comment on one purchased item, then submits the review. initDatas reads
 * the item from the intent and shows its image and name with five stars. onClick either toggles
 * the anonymity flag or calls postSubmitCommentInfo. That method sends the typed text, the star
 * count, the flag and the item's order, goods and product ids. Its response handler then opens
 * login, refreshes the token and resubmits, or shows a toast.
 */
package com.evtalin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCommentGoodsItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.StarCommentsBigView;
import com.evtalin.views.TitleBarView;

/**
 * 我的评论发表Activity
 */
@Deprecated
public class MineCommentPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     *  匿名发表
     */
    private ImageView ivAnonymityPost;

    /**
     * 商品图片
     */
    private ImageView ivGoods;

    /**
     * 商品名称
     */
    private TextView tvGoodsName;

    /**
     * 评分显示大图
     */
    private StarCommentsBigView scvComments;

    /**
     *  标题栏
     */
    private TitleBarView tbvBar;

    /**
     * 评论内容
     */
    private EditText edtComment;

    /**
     * 发表按钮
     */
    private Button btnPost;

    /**
     * 匿名:1  不匿名:0，默认匿名
     */
    private int iDefAnonymity = 1;

    /**
     * 评论的商品项
     */
    private MCommentGoodsItem goodsItem;
    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_comment_post);
        tbvBar = (TitleBarView)findViewById(R.id.tbv_bar);
        ivAnonymityPost = (ImageView)findViewById(R.id.iv_anonymity);
        scvComments = (StarCommentsBigView)findViewById(R.id.scv_comments);
        edtComment = (EditText)findViewById(R.id.edt_comment);
        btnPost = (Button)findViewById(R.id.btn_post);
        ivGoods = (ImageView)findViewById(R.id.iv_goods);
        tvGoodsName = (TextView)findViewById(R.id.tv_goods_name);

    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("商品评价");
        // The launching intent must carry this extra; the lines below read from it without a null
        // check.
        goodsItem = (MCommentGoodsItem)getIntent().
                getSerializableExtra("mine_comment_goods_fragment_item");
        // 加载图片
        BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(),ivGoods);
        tvGoodsName.setText(goodsItem.getName());
        // 设置五颗星
        scvComments.setStarNum(5);

    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int which) {
                if (which == 0)
                    finish();
            }
        });
        btnPost.setOnClickListener(this);
        ivAnonymityPost.setOnClickListener(this);
        // 点击星星设置评分
        scvComments.setClickCallBackListener(new StarCommentsBigView.ClickStarCallBack() {
            @Override
            public void onClickStar(int position) {
                // The tapped position becomes the star state, which getGoodNum later reads as the
                // score.
                scvComments.setStarStatus(position);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post: // 提交评论
                postSubmitCommentInfo();
                break;
            case R.id.iv_anonymity: // 设置匿名或实名
                // Toggles between 1 (anonymous, red check) and 0 (named, empty check); the value
                // is sent as a string on submit.
                if (iDefAnonymity == 1) {
                    iDefAnonymity = 0;
                    ivAnonymityPost.setBackgroundResource(R.drawable.check_negtive);
                } else {
                    iDefAnonymity = 1;
                    ivAnonymityPost.setBackgroundResource(R.drawable.check_red_positive);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论信息
     */
    private void postSubmitCommentInfo() {
        // All fields are read fresh on each call, so a resubmit after a token refresh sends the
        // current text and stars.
        String orderid = goodsItem.getOrder_id();
        String goods_id = goodsItem.getGoods_id();
        String product_id = goodsItem.getProduct_id();
        String content = edtComment.getText().toString();
        // 获取分值
        String star = scvComments.getGoodNum() + "";

        // Sent as "1" or "0".
        String is_anonymous = String.valueOf(iDefAnonymity);
        NetWorkVolley.postSubmitCommentInfo(context,orderid,goods_id,product_id,
                content, star, is_anonymous, new OnNetListener<String>(context, "正在加载...", true) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        BaseJson baseJson =
                                JsonConvert.jsonToObject(response, BaseJson.class);
                        if (baseJson == null) {
                            Utils.toastMessage(context, getString(R.string.network_service_error));
                        } else {
                            // Code 400008 sends the user to log in; 400007 refreshes the token and
                            // then calls this method again.
                            if (baseJson.getCode().equals("400008")) {
                                Utils.goLogined(MineCommentPostActivity.this);
                            } else if (baseJson.getCode().equals("400007")) {
                                GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                                    @Override
                                    public void afterToken(String dataResponse) {
                                        // The retry goes through the same handler, so its result
                                        // is reported by the same branches.
                                        postSubmitCommentInfo();
                                    }
                                });
                            } else if (!baseJson.getCode().equals("0")) {
                                Utils.toastMessage(context, baseJson.getMessage());
                            } else {
                               // Success only shows a toast; the activity stays open.
                               Utils.toastMessage(context, "提交评论成功");
                            }
                        }
                    }
                });
    }
}
