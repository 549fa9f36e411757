// Stand-in for the UMeng social SDK's SocializeListeners: the sign-in listener the app implements and
// the share listener type it passes on.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Only passed through by the app; the stand-in posts nothing, so it has nothing to report. */
    public interface SnsPostListener {
    }
}
