/*
 * Shows a user's avatar, nickname and either a WeChat or a QQ id, all taken from the launching
 * Intent, and closes the screen when a touch is not handled by a view inside the window.
 */
package com.taldevex.app.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;

public class SocialWindow extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_window);
		
		Intent intent = getIntent();
		// The "user" extra is required, because every field shown below is read from it without a
		// null check.
		User shopUser = (User) intent.getSerializableExtra("user");
		String option = intent.getStringExtra("option");
		
		ImageView socialImage = (ImageView) findViewById(R.id.social_image);
		TextView socialId = (TextView) findViewById(R.id.social_id);
		TextView socialName = (TextView) findViewById(R.id.social_name);
		
		ImageLoader.getInstance().displayImage(shopUser.getHeadphoto(), socialImage);
		socialName.setText("昵称："+shopUser.getNickname());
		
		// Any other option value, or none, leaves social_id with whatever text the layout gives
		// it.
		if(TextUtils.equals(option, "wechat")) {
			socialId.setText("微信号："+shopUser.getWeixin()+"");
		} else if(TextUtils.equals(option, "qq")) {
			socialId.setText("QQ："+shopUser.getQq()+"");
		}
		LinearLayout layoutSocialWindow = (LinearLayout) findViewById(R.id.layout_social_window);
		// Swallow clicks on the content so that only touches outside it close the window
		layoutSocialWindow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 
			}
		});
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event){  
        // Only touches that no child view consumes reach this method, so tapping outside the
        // content closes the screen.
        finish();  
        return true;  
    }
}
