/*
 * Renders a list of users in one of three modes fixed by the option string passed to the
 * constructor. In the two "ordered" modes, rows share one layout. Each row shows either a seller
 * panel or a buyer panel, and the first row of each sort-letter group also shows a letter header.
 * The header is found by pairing getSectionForPosition with getPositionForSection. In "disordered"
 * mode, each row is a friend request with an accept button. The button posts to the server; on
 * success it marks the user as a friend and refreshes the list.
 */
package com.taldevex.app.ui.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.List;

/**
 * 联系人列表
 */
public class UserFriendAdapter extends BaseAdapter<User> implements SectionIndexer {
    /**
     * Set once in the constructor and never changed, so every row of one adapter uses the same
     * layout; getItemView only builds rows for "ordered|1", "ordered|2" and "disordered".
     */
    private String mOption;


    public UserFriendAdapter(Context context, List<User> data, String option) {
        super(context, data);
        mOption = option;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (TextUtils.equals(mOption, "ordered|1") |
                TextUtils.equals(mOption, "ordered|2")) {
            ViewHolder viewHolder;

            // Holder pattern: a new view is inflated and its child lookups cached in the tag,
            // while a recycled view reuses that tag; this is sound because the fixed mode means
            // every recycled view has the same layout.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_user_friend, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.circular_image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_friend_name);
                viewHolder.city = (TextView) convertView.findViewById(R.id.tv_friend_city);

                viewHolder.seller_layout = (LinearLayout) convertView.findViewById(R.id.seller_layout);
                viewHolder.buyer_layout = (LinearLayout) convertView.findViewById(R.id.buyer_layout);

                viewHolder.tv_buyer_friend_name = (TextView) convertView.findViewById(R.id.tv_buyer_friend_name);
                viewHolder.tv_buyer_friend_city = (TextView)convertView.findViewById(R.id.tv_buyer_friend_city);
                viewHolder.buyer_totalNewGoodsNumMonth = (TextView) convertView.findViewById(R.id.buyer_totalNewGoodsNumMonth);
                viewHolder.buyer_goods_averagePrice = (TextView) convertView.findViewById(R.id.buyer_goods_averagePrice);
                viewHolder.buyer_topmessageboard = (TextView) convertView.findViewById(R.id.buyer_topmessageboard);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both panels live in the same layout, so visibility is reset on every bind; a
            // recycled row would otherwise keep whatever it showed before.
            if(TextUtils.equals(mOption, "ordered|1")){
                viewHolder.seller_layout.setVisibility(View.VISIBLE);
                viewHolder.buyer_layout.setVisibility(View.GONE);
            }else if(TextUtils.equals(mOption, "ordered|2")){
                viewHolder.buyer_layout.setVisibility(View.VISIBLE);
                viewHolder.seller_layout.setVisibility(View.GONE);
            }



            final User friend = getItem(position);
            // Example: if rows 3 and 4 both sort under "B", both get section 66, and
            // getPositionForSection(66) returns 3, so row 3 shows the "B" header and row 4 hides
            // it.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.alpha.setVisibility(View.VISIBLE);
                viewHolder.alpha.setText(friend.getSortLetters());
            } else {
                viewHolder.alpha.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(friend.getHeadphoto(), viewHolder.headPhoto);
            if(TextUtils.equals(mOption, "ordered|1")){
                viewHolder.name.setText(friend.getNickname());
                setAddress(viewHolder.city, friend);
            }else if(TextUtils.equals(mOption, "ordered|2")){
                viewHolder.tv_buyer_friend_name.setText(friend.getShopname());
                viewHolder.tv_buyer_friend_city.setText(friend.getMarketShortName() + friend.getShopno());
                viewHolder.buyer_totalNewGoodsNumMonth.setText(friend.getTotalNewGoodsNumMonth().toString());
                // Shown with two decimal places, so an average of 12.5 appears as "12.50".
                viewHolder.buyer_goods_averagePrice.setText(String.format("%.2f", Double.valueOf(friend.getAveragePrice())));
                viewHolder.buyer_topmessageboard.setText(friend.getMessageIsHead());
            }

        } else if (TextUtils.equals(mOption, "disordered")) {
            final ViewHolderNewFriend viewHolderNewFriend;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_new_friend, parent, false);

                viewHolderNewFriend = new ViewHolderNewFriend();
                viewHolderNewFriend.headPhoto = (ImageView) convertView.findViewById(R.id.circular_image);
                viewHolderNewFriend.name = (TextView) convertView.findViewById(R.id.tv_new_friend_name);
                viewHolderNewFriend.subtitle = (TextView) convertView.findViewById(R.id.tv_new_friend_name_subtitle);
                viewHolderNewFriend.agreeAdd = (Button) convertView.findViewById(R.id.btn_add_agree);
                viewHolderNewFriend.alreadyAdd = (TextView) convertView.findViewById(R.id.tv_already_add);
                // Constant label, so it is set only once when the view is inflated rather than on
                // each bind.
                viewHolderNewFriend.alreadyAdd.setText("已添加");

                convertView.setTag(viewHolderNewFriend);
            } else {
                viewHolderNewFriend = (ViewHolderNewFriend) convertView.getTag();
            }

            final User friend = getItem(position);
            ImageLoader.getInstance().displayImage(friend.getHeadphoto(), viewHolderNewFriend.headPhoto);
            // Reads the logged-in user from DemoApplication, which must be set before the list
            // binds.
            if (DemoApplication.sUser.getUsertype().equals("1")) {
                viewHolderNewFriend.name.setText(friend.getName());
            } else if (DemoApplication.sUser.getUsertype().equals("2")) {
                viewHolderNewFriend.name.setText(friend.getName());
            }
            viewHolderNewFriend.subtitle.setText("对方请求添加你为好友");
            // Both the button and the label are toggled on every bind, because recycled rows carry
            // the state of the user they last showed.
            if (!friend.isFriend()) {
                viewHolderNewFriend.alreadyAdd.setVisibility(View.INVISIBLE);
                viewHolderNewFriend.agreeAdd.setVisibility(View.VISIBLE);

                // A fresh listener is attached on each bind and captures this row's friend, so a
                // recycled button acts on the user now shown, not the earlier one.
                viewHolderNewFriend.agreeAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        String buyerId = "";
                        String sellerId = "";
                        User currentUser = DemoApplication.sUser;
                        // The current user's type decides which side they are on: type "1" posts
                        // to the seller endpoint with the friend as buyer, and type "2" posts to
                        // the buyer endpoint with the roles swapped.
                        if (TextUtils.equals(currentUser.getUsertype(), "1")) {
                            url = "seller/acceptFriend.app";
                            buyerId = friend.getUserId();
                            sellerId = currentUser.getId();
                        } else if (TextUtils.equals(currentUser.getUsertype(), "2")) {
                            url = "buyer/acceptFriend.app";
                            buyerId = currentUser.getId();
                            sellerId = friend.getUserId();
                        }

                        RequestParams params = new RequestParams();
                        params.put("buyerId", buyerId);
                        params.put("sellerId", sellerId);

                        RestClient.post(url, params, new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
                            @Override
                            public void onSuccess(JsonRet<String> data) {
                                // Changes the item inside the adapter's list, and the rebind then
                                // takes the isFriend branch, so the row switches to the
                                // already-added label.
                                friend.setFriend(true);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(JsonRet<String> data) {
                                // Shows the server's message from the failed response.
                                Toaster.showShort(getContext(), data.getMsg());

                            }

                            @Override
                            public TypeToken<JsonRet<String>> getTypeToken() {
                                // Tells the handler which generic type to parse the JSON reply
                                // into.
                                return new TypeToken<JsonRet<String>>() {
                                };
                            }
                        });
                    }
                });
            } else {
                viewHolderNewFriend.agreeAdd.setVisibility(View.INVISIBLE);
                viewHolderNewFriend.alreadyAdd.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    /**
     * If province and city are both null, the address is cut just after the first of three marker
     * characters, checked in a fixed order; if none is found, the full address is shown, and if
     * the address is null the text is left as it was. Otherwise, province and city are joined with
     * a missing part treated as empty, so a null province and a city "X" gives "X".
     */
    private void setAddress(TextView tv_address, User item) {

        if (item.getProvince() == null && item.getCity() == null) {
            String tempAddr = item.getAddress();
            if (tempAddr != null) {
                if (tempAddr.indexOf("市") > -1) {
                    tv_address.setText(tempAddr.substring(0, tempAddr.indexOf("市") + 1));
                } else if (tempAddr.indexOf("区") > -1) {
                    tv_address.setText(tempAddr.substring(0, tempAddr.indexOf("区") + 1));
                } else if (tempAddr.indexOf("洲") > -1) {
                    tv_address.setText(tempAddr.substring(0, tempAddr.indexOf("洲") + 1));
                } else {
                    tv_address.setText(item.getAddress());
                }
            }
        } else {
            tv_address.setText((item.getProvince() == null ? "" : item.getProvince())
                    + (item.getCity() == null ? "" : item.getCity()));
        }
    }

    /**
     * Empty, so nothing more is loaded when the list is scrolled to the end.
     */
    @Override
    protected void onLastItemVisible() {

    }

    /**
     * Caches the views of one friend-request row.
     */
    private final class ViewHolderNewFriend {
        ImageView headPhoto;
        TextView name;
        TextView subtitle;
        Button agreeAdd;
        TextView alreadyAdd;
    }

    /**
     * Caches the views of one ordered row: the header letter, the seller panel fields and the
     * buyer panel fields.
     */
    private final class ViewHolder {
        TextView alpha;
        ImageView headPhoto;
        TextView name;
        TextView city;

        LinearLayout seller_layout;
        LinearLayout buyer_layout;

        TextView tv_buyer_friend_name;
        TextView tv_buyer_friend_city;
        TextView buyer_totalNewGoodsNumMonth;
        TextView buyer_goods_averagePrice;
        TextView buyer_topmessageboard;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section id is the char code of the first sort letter, e.g. "B" gives 66.
        return getList().get(position).getSortLetters().charAt(0);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose upper-cased first letter equals the
        // section, or -1 if there is none; getItemView calls it once per bound row.
        for (int i = 0; i < getCount(); i++) {

            String sortStr = getList().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied; headers come only from the letters drawn in getItemView.
        return null;
    }


}
