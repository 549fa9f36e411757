package com.taldevex.app.ui.goods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taldevex.app.R;
import com.taldevex.app.constant.AppConstants;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.ui.worktable.messageBoard.buyer.BuyerMessageBoard;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class BuyerShopActivity extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private final String Tag = "BuyerShopActivity";
    String sellerId = "";
    TextView tv_shop_name;
    TextView tv_shop_address;
    private TextView createDate;
    private TextView totalBuyNum;
    private TextView totalNewGoodsNumMonth;
    private TextView totalGoodsNum;
    private TextView messageIsHead;
    private LinearLayout layout_for_messageboard_click;
    private ImageView operation;
    ImageView circular_image;
    private ImageView background_people;
    LinearLayout chat;
    LinearLayout layout_for_search_click;
    private LinearLayout layout_for_phone_click;
    private LinearLayout bottom_layout;
    private ImageView bottom_bar;

    private PullToRefreshListView pullGoodsList;

    private ListView listview;

    private BuyerShopAdapter buyerShopAdapter;

    private int pageNum = 1;

    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // sellerId holds the seller whose shop is shown. It is sent as sellerId in every
            // request below.
            sellerId = getIntent().getExtras().getString("buyerId");
        }
        setContentView(R.layout.activity_buyer_shopshow);

        initView();
        initPopu2();

        // Without an id, no seller info or goods are requested, and the screen stays empty.
        if(!TextUtils.isEmpty(sellerId)){
            GetMerchantInfoCode(sellerId);
            pageNum = 1;
            // The first load uses pullUp false, so the page is appended and sets isAdd.
            findGoodsByEveryone(sellerId, pageNum, false);
        }

        initEvent();
        setTooBar();
    }

    private void initView(){

        pullGoodsList = (PullToRefreshListView) findViewById(R.id.listview);
        pullGoodsList.setOnRefreshListener(this);
        listview = pullGoodsList.getRefreshableView();

        // The adapter starts with no data and is filled by findGoodsByEveryone.
        buyerShopAdapter = new BuyerShopAdapter(null, BuyerShopActivity.this);
        listview.setAdapter(buyerShopAdapter);

        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_buyer_shopshow_header, null);
        // The header is added as non-selectable, so list positions include it. getItemAtPosition
        // in the click handler accounts for the offset through the header view list adapter.
        listview.addHeaderView(headerView, null, false);

        background_people = (ImageView) findViewById(R.id.iv_background);

        chat =(LinearLayout) findViewById(R.id.layout_for_chat_click);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when the seller has a non-empty phone number. The chat target is
                // the seller's regid, and the seller's shop name is used as the nickname.
                if (user != null && user.getPhoneno() != null && !user.getPhoneno().isEmpty()) {
                    Intent chat = new Intent(BuyerShopActivity.this, ChatActivity.class);
                    chat.putExtra("userId", user.getRegid());
                    chat.putExtra("userNick", user.getShopname());
                    startActivity(chat);
                }

            }
        });

        layout_for_search_click = (LinearLayout) findViewById(R.id.layout_for_search_click);
        layout_for_search_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsSearch = new Intent(BuyerShopActivity.this,BuyerShopSearchActivity.class);
                goodsSearch.putExtra("sellerId",sellerId);
                startActivity(goodsSearch);
            }
        });

        layout_for_phone_click =(LinearLayout)findViewById(R.id.layout_for_phone_click);
        layout_for_phone_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is only put into a dial intent, so the user still confirms the
                // call in the dialer.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+user.getPhoneno()));
                startActivity(callIntent);
            }
        });

        circular_image = (ImageView) findViewById(R.id.circular_image);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        createDate = (TextView) findViewById(R.id.createDate);
        totalBuyNum = (TextView) findViewById(R.id.totalBuyNum);
        totalNewGoodsNumMonth = (TextView) findViewById(R.id.totalNewGoodsNumMonth);
        totalGoodsNum = (TextView) findViewById(R.id.totalGoodsNum);
        messageIsHead=(TextView)findViewById(R.id.messageIsHead);
        layout_for_messageboard_click = (LinearLayout) findViewById(R.id.layout_for_messageboard_click);
        operation = (ImageView)findViewById(R.id.operation);
        // The follow button is shown only to usertype "2". For other users it is gone and its
        // click listener can never fire.
        if ("2".equals(DemoApplication.sUser.getUsertype())){
            operation.setVisibility(View.VISIBLE);
        } else {
            operation.setVisibility(View.GONE);
        }


        bottom_layout =(LinearLayout)findViewById(R.id.bottom_layout);
        bottom_bar=(ImageView)findViewById(R.id.bottom_bar);
        //若果买家身份
        if ("2".equals(DemoApplication.sUser.getUsertype())){
            bottom_layout.setVisibility(View.VISIBLE);
        }else{
            bottom_layout.setVisibility(View.GONE);
            //底部topbar适配
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams)bottom_bar.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottom_bar.setLayoutParams(layoutParams);
        }
    }


    private LinearLayout popu_send2;
    private PopupWindow popuSend2;
    private TextView suresend2;
    private TextView cancelsend2;
    private TextView popu_context2;
    private TextView popu_title2;
    /**
     * 0 means the popup was not opened by a follow or unfollow result, so "don't remind again"
     * records nothing.
     */
    private int popu_cancel_flag = 0;//0 就是什么都没操作点击确定或取消

    private void initPopu2() {
        popuSend2 = new PopupWindow(BuyerShopActivity.this);

        View sendView = LayoutInflater.from(this).inflate(R.layout.popu_sendorder, null);
        popu_send2 =(LinearLayout)sendView.findViewById(R.id.pupu_send);

        popuSend2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popuSend2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup, together with focusable and outsideTouchable.
        popuSend2.setBackgroundDrawable(new BitmapDrawable());
        popuSend2.setFocusable(true);
        popuSend2.setOutsideTouchable(true);
        popuSend2.setContentView(sendView);

        suresend2 =(TextView)sendView.findViewById(R.id.sure);
        suresend2.setText("确定");
        cancelsend2 =(TextView)sendView.findViewById(R.id.cancel);
        cancelsend2.setText("不再提示");
        cancelsend2.setTextColor(Color.parseColor("#8ACC23"));

        popu_context2 =(TextView)sendView.findViewById(R.id.popu_context);
        popu_title2=(TextView)sendView.findViewById(R.id.popu_title);
        suresend2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuSend2.dismiss();
                popu_send2.clearAnimation();
            }
        });
        cancelsend2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = DemoApplication.sp.edit();
                // popu_cancel_flag 0 stores nothing, so the editor commits no change and the popup
                // only closes.
                if (2 == popu_cancel_flag){ //如果是关注后做的弹出框点了不再提醒
                    editor.putBoolean("MarketsMap_addFollow", true);
                }
                if (1 == popu_cancel_flag){ //如果是取消关注点了不再提醒
                    editor.putBoolean("MarketsMap_delFriend", true);
                }
                editor.commit();
                popuSend2.dismiss();
                popu_send2.clearAnimation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the blur layer Blurry may have added to the background's parent.
        Blurry.delete((ViewGroup) findViewById(R.id.iv_background).getParent());
    }

    private User user; // 卖家的 user
    private void initSellerData(){

        ImageLoader.getInstance().displayImage(user.getHeadphoto(), circular_image);
        ImageLoader.getInstance().displayImage(user.getHeadphoto(), background_people, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The blur is posted so that it runs after the loaded bitmap has been laid out in
                // the view. Capturing earlier would blur the placeholder.
                background_people.post(new Runnable() {
                    @Override
                    public void run() {
                        // This captures iv_background itself and writes the blurred result back
                        // into it. Radius 15 is applied on a half-size sample, which is sampling
                        // 2.
                        Blurry.with(BuyerShopActivity.this)
                                .radius(15)
                                .sampling(2)
                                .async() // asynchronously, sync by default
                                .capture(findViewById(R.id.iv_background))
                                .into((ImageView) findViewById(R.id.iv_background));
                    }
                });
            }
        });
        tv_shop_name.setText(user.getShopname());
        // The address is joined as province•city•market followed by a space and the shop number.
        tv_shop_address.setText(user.getProvince() + "•" + user.getCity() + "•" + user.getMarketShortName() + " " + user.getShopno());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // getCreateDate is formatted as a date only, for example 2016-03-05. Time of day is
        // dropped.
        createDate.setText(simpleDateFormat.format(user.getCreateDate()));
        totalBuyNum.setText(user.getTotalBuyNum().toString());
        totalNewGoodsNumMonth.setText(user.getTotalNewGoodsNumMonth().toString());
        totalGoodsNum.setText(user.getTotalGoodsNum().toString());
        messageIsHead.setText(user.getMessageIsHead());

        // Only 1 and 0 change the icon. Any other value keeps the layout's default image.
        if (1 == user.getIsAttention()){
            //已经关注
            operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_true);
        } else if (user.getIsAttention() == 0) { //没有关注的
            operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_false);
        }
    }

    private void initGoodsData(ArrayList<Goods> goods) {
    }

    private void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Goods goods = (Goods) parent.getItemAtPosition(position);

                Intent goodsInfo = new Intent(BuyerShopActivity.this, GoodsInfo.class);
                goodsInfo.putExtra("buyerId",sellerId);
                goodsInfo.putExtra("goodsId",goods.getId());
                goodsInfo.putExtra("shopName",user.getShopname());
                goodsInfo.putExtra("shopPhoto",user.getHeadphoto());
                startActivity(goodsInfo);
            }
        });

        layout_for_messageboard_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BuyerShopActivity.this,
                        BuyerMessageBoard.class)
                        .putExtra("sellerId",
                                user.getId())
                        .putExtra(
                                "onlyOneShop",
                                true)
                );
            }
        });

        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否关注了该商家， 0代表没有关注 1代表已关注

                if (1 == user.getIsAttention()){
                    //已经关注 可以取消关注
                    //点击取消关注的时候的popu弹出框
                    delFriend();

                } else if (user.getIsAttention() == 0) {
                    //没有关注的 可以进行关注的操作
                    addFollow();
                }
            }
        });
    }

    /**
     * 加关注
     * 传递一个买家ID 另一个是卖家的ID
     */
    private void addFollow(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("buyerId", DemoApplication.sUser.getId());
        requestParams.put("sellerId", user.getId());
        RestClient.post("buyer/addFollow.app", requestParams, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
            @Override
            public void onSuccess(JsonRet<Void> data) {
                // The local state flips only after the server accepts the follow. A failure leaves
                // both the icon and isAttention unchanged.
                user.setIsAttention(1);
                operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_true);
                //关注成功的话显示弹出关注成功
                //点击取消的时候相当于不再提醒了
                popu_title2.setText("关注成功");
                popu_context2.setText("此档口的商品以全部导入您的商品列表,方便下次查看");
                // Once the user has chosen "don't remind again" after following, this popup is
                // skipped, but the state and icon above are still updated.
                Boolean MarketsMap_addFollow = DemoApplication.sp.getBoolean("MarketsMap_addFollow",false);
                if (!MarketsMap_addFollow){
                    popu_send2.startAnimation(AnimationUtils.loadAnimation(BuyerShopActivity.this, R.anim.activity_translate_in));
                    // The popup is placed over the live activity's window. Gravity.CENTER with a
                    // 0,0 offset centres the full-screen popup.
                    popuSend2.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                popu_cancel_flag = 2;
            }

            @Override
            public void onFailure(JsonRet<Void> data) {

            }

            @Override
            public TypeToken<JsonRet<Void>> getTypeToken() {
                return new TypeToken<JsonRet<Void>>() {
                };
            }
        });
    }

    //取消关注
    private void delFriend(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("buyerId", DemoApplication.sUser.getId());
        requestParams.put("sellerId", user.getId());
        RestClient.post("buyer/delFriend.app", requestParams, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
            @Override
            public void onSuccess(JsonRet<Void> data) {
                //点击取消关注的时候的popu弹出框
                popu_title2.setText("取消关注");
                popu_context2.setText("已取消对该档口的关注(该档口的商品会从您的商品列表内删除)");
                Boolean MarketsMap_delFriend = DemoApplication.sp.getBoolean("MarketsMap_delFriend",false);
                if (!MarketsMap_delFriend){
                    popu_send2.startAnimation(AnimationUtils.loadAnimation(BuyerShopActivity.this, R.anim.activity_translate_in));
                    popuSend2.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                // The flag is set after the popup is shown. It tells the "don't remind again"
                // button which preference to store: 1 is for unfollow and 2 is for follow.
                popu_cancel_flag = 1;
                // The unfollow request has already succeeded by this point; the popup only tells
                // so.
                user.setIsAttention(0);
                operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_false);
            }

            @Override
            public void onFailure(JsonRet<Void> data) {

            }

            @Override
            public TypeToken<JsonRet<Void>> getTypeToken() {
                return new TypeToken<JsonRet<Void>>() {
                };
            }
        });
    }

    private void GetMerchantInfoCode(String sellerId){

        RequestParams getMerchantInfoCode = new RequestParams();
        getMerchantInfoCode.put("sellerId", sellerId);
        getMerchantInfoCode.put("buyerId", DemoApplication.sUser.getId());
        // The waiting dialog is closed in both callbacks.
        DialogTools.showWaittingDialog(BuyerShopActivity.this);

        RestClient.post("seller/viewInfoNew.app", getMerchantInfoCode, new MyBaseJsonHttpResponseHandler<JsonRet<User>>() {
            @Override
            public void onSuccess(JsonRet<User> data) {
                ULog.e("卖家信息 = " + data.getData());
                DialogTools.closeWaittingDialog();
                // user stays null until this reply arrives or if the server returns no data.
                // Clicks on chat, phone, message board, follow and list items read user, so they
                // depend on this call having succeeded.
                user = data.getData();
                if (user != null){
                   initSellerData();
                }else {
                    Toaster.showShort(BuyerShopActivity.this, "查看卖家信息失败");
                }
            }

            @Override
            public void onFailure(JsonRet<User> data) {
                DialogTools.closeWaittingDialog();
                Toaster.showShort(BuyerShopActivity.this, "查看卖家信息失败");
            }

            @Override
            public TypeToken<JsonRet<User>> getTypeToken() {
                return new TypeToken<JsonRet<User>>(){};
            }
        });
    }

    private void findGoodsByEveryone(String sellerId , int pageNum, final boolean pullUp) {
        RequestParams findGoodsByEveryoneParam = new RequestParams();
        findGoodsByEveryoneParam.put("buyerId", DemoApplication.sUser.getId());
        findGoodsByEveryoneParam.put("sellerId", sellerId);
        findGoodsByEveryoneParam.put("appVersion", AppConstants.appVersion);
        // Pages are 10 items each, and numbering starts at 1.
        findGoodsByEveryoneParam.put("pageSize", 10);
        findGoodsByEveryoneParam.put("pageNum", pageNum);

        RestClient.post("goods/findGoodsByUserId.app", findGoodsByEveryoneParam,
                new MyBaseJsonHttpResponseHandler<JsonRet<List<Goods>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the refresh indicator for every request, including the first load.
                        pullGoodsList.setRefreshing();
                    }

                    @Override
                    public void onSuccess(JsonRet<List<Goods>> data) {
                        ArrayList<Goods> goods = (ArrayList<Goods>) data.getData();

                        // pageNum here is this request's page, captured from the parameter, not
                        // the field, so a reply for page 1 clears the adapter even if the field
                        // has since moved on. An empty or null page 1 leaves the current rows in
                        // place.
                        if (null != goods && goods.size() > 0 && 1 == pageNum) {
                            buyerShopAdapter.clear();
                        }
                        if (null != goods && goods.size() >= 1) {
                            // The page is appended. When pullUp is false (a first page), isAdd
                            // is also set, which unlocks pulling up for later pages.
                            if (pullUp) {
                                buyerShopAdapter.addAll(data.getData());
                            }else{
                                buyerShopAdapter.addAll(data.getData());
                                isAdd = true;
                            }
                            buyerShopAdapter.notifyDataSetChanged();
                        } else {
                            // An empty reply for page 1 shows nothing, so a shop with no goods
                            // does not report "no more".
                            if (pageNum != 1){
                                Toaster.showShort(BuyerShopActivity.this,"没有更多了");
                            }
                        }

                        // This always runs after a success, so the refresh indicator started in
                        // onStart stops even when the page is empty.
                        pullGoodsList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(JsonRet<List<Goods>> data) {
                        // The failure toast shows the server's message text as it is.
                        Toaster.showShort(BuyerShopActivity.this, data.getMsg());
                        pullGoodsList.onRefreshComplete();
                    }

                    @Override
                    public TypeToken<JsonRet<List<Goods>>> getTypeToken() {
                        return new TypeToken<JsonRet<List<Goods>>>() {
                        };
                    }
                });
    }

    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("店铺详情");

        /**
         * 如果只是想让 Toolbar 像 ActionBar 那样可以显示一个返回键，只需要在调用 setSupportActionBar() 之后再调用一次
         * getSupportActionBar().setDisplayOptions, 传进去 DISPLAY_HOME_AS_UP 这个 flag。
         * 有了这一步，系统就会在 Toolbar 最左侧显示一个返回键。
         *
         * 要注意这个返回键被点击的响应事件得用 toolbar.setNavigationOnClickListener 去设置，否则没有效果。
         */
        setSupportActionBar(toolbar);
        // Setting only DISPLAY_HOME_AS_UP also turns off the default title, so titleBar is the
        // only title shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        User user = DemoApplication.sUser;
        if (null != user) {
            // Clearing before page 1 arrives means the list stays empty if that request fails. The
            // reload only runs when a logged-in user exists, because the request sends that user's
            // id as buyerId.
            buyerShopAdapter.clear();
            pageNum = 1;
            findGoodsByEveryone(sellerId, pageNum, false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Later pages are requested only after at least one page has been appended. Until then,
        // pulling up just ends the refresh and shows "no more". With pageSize 10, the second pull
        // up asks for rows 11–20.
        if(isAdd){
            // pageNum advances before the request goes out.
            pageNum++;
            findGoodsByEveryone(sellerId, pageNum, true);

        }else if (!isAdd){
            pullGoodsList.onRefreshComplete();
            Toaster.showShort(BuyerShopActivity.this,"没有更多了~");
        }
    }
}
