/*
 * WeChat callback entry; all behaviour is inherited from WXCallbackActivity.
 */
package com.taldevex.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
