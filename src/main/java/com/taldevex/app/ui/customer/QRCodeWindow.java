/*
 * Shows the signed-in user's avatar, a QR code built from their registered phone number, and name
 * and phone labels whose layout depends on the user type. Everything is filled once in onCreate
 * from DemoApplication.sUser, and any touch that reaches the activity closes it.
 */
package com.taldevex.app.ui.customer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.zbar.lib.QRCodeEncoder;

public class QRCodeWindow extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_window);

        User user = DemoApplication.sUser;
        // With no user, all views keep their layout defaults.
        if (null != user) {
            ImageView imageView = (ImageView) findViewById(R.id.circular_image);
            ImageLoader.getInstance().displayImage(user.getHeadphoto(),
                    imageView);
            ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
            // The 250 dp size is converted to pixels, so the code looks the same size on any
            // screen density, and it is passed as both width and height, so the bitmap is square.
            int dimension = DensityUtil.dip2px(this, 250);
            Bitmap qrcodeBitmap = QRCodeEncoder.encodeAsBitmap(
                    user.getRegPhoneno(), dimension, dimension);
            iv_qrcode.setImageBitmap(qrcodeBitmap);

            TextView tv_social_name = (TextView) this
                    .findViewById(R.id.tv_social_name);
            TextView tv_nickname = (TextView) this
                    .findViewById(R.id.tv_nickname);
            TextView tv_phone = (TextView) this.findViewById(R.id.tv_phone);

            // TextUtils.equals also accepts null, so a missing type falls through both branches
            // and the labels keep their layout text.
            String userType = user.getUsertype();
            // Type "1" shows the shop name and a visible contact line.
            if (TextUtils.equals(userType, "1")) {
                tv_social_name.setText(user.getShopname());
                tv_nickname.setText("联系人:" + user.getNickname());
                tv_nickname.setVisibility(View.VISIBLE);
                tv_phone.setText("手机号:" + user.getPhoneno());
            } else if (TextUtils.equals(userType, "2")) {
                tv_social_name.setText(user.getNickname());
                tv_nickname.setVisibility(View.GONE);
                tv_phone.setText("手机号:" + user.getPhoneno());
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch not consumed by a child view, usually the down event, closes the window,
        // and returning true marks the event as handled.
        this.finish();
        return true;
    }
}
