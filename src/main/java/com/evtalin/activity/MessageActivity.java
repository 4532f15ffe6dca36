/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, backed by three
 * requests: list, mark-read and delete. currentPage is the one piece of shared state. A refresh or
 * a successful delete resets it to 1, reaching the bottom of the list advances it, and a failed
 * load steps it back so the same page is asked for again. Tapping an item marks it read and
 * dispatches its URL; a long press asks for confirmation before deleting and reloading from page
 * 1.
 */
package com.evtalin.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.adapter.MessageAdapter;
import com.evtalin.constant.UMMessageClickEvent;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MMessageData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.UrlDealUtils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;

import java.util.Map;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private MGSwipeRefeshView refreshLayout;
    private PullUpLoadMoreListView pullUpLoadMoreListView;
    private MessageAdapter messageAdapter;
    private ImageView ivMessage;
    /**
     * 1-based page number sent with each list request.
     */
    private int currentPage =1;


    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_message);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
        pullUpLoadMoreListView = (PullUpLoadMoreListView) findViewById(R.id.pfv_message);
        ivMessage = (ImageView) findViewById(R.id.iv_no_message);

    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("消息中心");
        messageAdapter = new MessageAdapter(context);
        pullUpLoadMoreListView.setAdapter(messageAdapter);

        // Posted with zero delay, so the spinner is turned on and the first page is requested
        // after initDatas returns rather than inside it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getMessageListInfo();
            }
        }, 0);
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

            @Override
            public void clickButtonEvent(int buttonIndex) {
                if (buttonIndex ==0){
                    finish();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage =1;
                getMessageListInfo();
            }
        });

        pullUpLoadMoreListView.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
            @Override
            public void toBottom() {
                // The page is advanced before the request, so a failure must undo it, as onError
                // does.
                currentPage++;
                getMessageListInfo();
            }
        });

        messageAdapter.setOnClickItemListener(new MessageAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(final MMessageData.MessageInnerItem innerItem) {
                if (innerItem !=null){
                    // Read status is sent to the server first; then the adapter gets the tapped
                    // item, and the item's URL is parsed into parameters for navigation.
                    setMessageRead(innerItem.getMessage_id());
                    messageAdapter.setMessageInnerItem(innerItem);
                    Map<String, String> urlParamMap = UrlDealUtils.urlRequest(innerItem.getUrl());
                    UMMessageClickEvent.messageCenterClickResponse(context, urlParamMap, innerItem.getUrl());
                }
            }
        });

        messageAdapter.setOnLongClickDeleteItemListener(new MessageAdapter.OnLongClickDeleteItemListener() {
            @Override
            public void deleteItem(final MMessageData.MessageInnerItem innerItem) {
                // Deletion waits for the dialog's confirm button.
                showDeleteDialog(innerItem.getMessage_id());
            }
        });

    }
    private void getMessageListInfo() {
        NetWorkVolley.postMessageListInfo(context, currentPage, new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // Both loading indicators are cleared before parsing, so they stop even when the
                // data is empty.
                refreshLayout.setRefreshing(false);
                pullUpLoadMoreListView.setPullLoadCompete(true);

                MMessageData messageData = JsonConvert.jsonToObject(result, MMessageData.class);
                // An unparsable or empty response shows the empty-state image and hides the list.
                if (messageData == null || messageData.getResponse() == null){
                    ivMessage.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    ivMessage.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    // Items and the total are applied only when total is present; the adapter also
                    // gets currentPage with that page's items.
                    if (!TextUtils.isEmpty(messageData.getResponse().getTotal())) {
                        int total = Integer.valueOf(messageData.getResponse().getTotal());
                        messageAdapter.addItems(messageData.getResponse().getMessage_list(), currentPage);
                        pullUpLoadMoreListView.setTotalCount(total);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                refreshLayout.setRefreshing(false);
                pullUpLoadMoreListView.setPullLoadCompete(true);
                // The page never drops below 1. For example, a failed load of page 3 sets
                // currentPage back to 2, so the next scroll to the bottom asks for 3 again. The
                // list is hidden on any error.
                if (currentPage > 1) {
                    currentPage--;
                }
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setMessageRead(String messageId){
        NetWorkVolley.postMessageSetRead(context, messageId, new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson == null || !"0".equals(baseJson.getCode())){
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }
        });
    }

    private void deleteMessageItem(String messageId) {
        // A progress text is shown while the delete runs.
        NetWorkVolley.postMessageDelete(context, messageId, new OnNetListener<String>(context, "删除中...", true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson!=null &&
                        "0".equals(baseJson.getCode())){
                    currentPage =1;
                    getMessageListInfo();
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }
        });



    }

    /**
     * The confirm callback ignores its position argument and deletes the captured id; cancel does
     * nothing.
     */
    private void showDeleteDialog(final String messageID) {
        CustomDialog customDialog = new CustomDialog(context, R.style.MyDialog);
        customDialog.setTitleText("确认删除该条消息吗?");
        customDialog.setButtonListener(new CustomDialog.IButtonEvent() {
            @Override
            public void btnOkCallBack(int position) {
                deleteMessageItem(messageID);
            }
            @Override
            public void btnCancleCallBack(int position) {
            }
        }, 0);
    }

}
