package com.taldevex.app.server;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.taldevex.app.ui.negotiate.DemoApplication;

/**
 * 新订单提示音: started by PushReceiver with action "playMessageRing" and "type" 1 for a new order;
 * plays the notification ring once unless the sound switch in the settings is off.
 */
public class PlayMessageRingService extends Service {
	public static final String ACTION_PLAY = "playMessageRing";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_PLAY.equals(intent.getAction())
				&& intent.getIntExtra("type", 0) == 1
				&& DemoApplication.sp.getBoolean("sound_switch", true)) {
			playRing();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void playRing() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
