/*
 * Downloads the file attached to a chat file message into its local path while a progress bar
 * tracks the transfer, then opens the file and closes the screen. A failed download deletes any
 * partial file and shows a toast with the error text. Every SDK callback is posted to the UI
 * thread before it touches views or calls finish().
 */
package com.taldevex.app.ui.negotiate.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.taldevex.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件并打开显示
 *
 */
public class ShowNormalFileActivity extends BaseActivity {
	private File file;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar =  (ProgressBar) findViewById(R.id.progressBar);
		// The "msgbody" extra must be present; if it is missing, the next line throws a
		// NullPointerException.
		FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());
		Map<String,String> maps = new HashMap<String,String>();
		// The share-secret header is sent only when the message has a non-empty secret.
		if(!TextUtils.isEmpty(messageBody.getSecret())){
		    maps.put("share-secret", messageBody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(),messageBody.getLocalUrl(),maps,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Opens the file only after the download has finished, then finishes the
						// activity.
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						finish();
					}
				});
				
			}
			
			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}
			
			@Override
			public void onError(int error, final String msg) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Removes the partly written file so a later attempt does not find an
						// incomplete file at the local path.
						if(file != null && file.exists() && file.isFile()){
							file.delete();
						}
						String downloadFailed = getResources().getString(R.string.Failed_to_download_file);
						Toast.makeText(ShowNormalFileActivity.this, downloadFailed + msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}
	
}
