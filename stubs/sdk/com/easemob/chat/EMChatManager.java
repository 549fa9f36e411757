// Stand-in for the Easemob chat SDK's EMChatManager: login/logout without a server (callbacks come
// on a background thread, as the SDK's do), conversations kept in memory, file downloads copied
// from a local path or fetched over HTTP.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private static final int ERROR_INVALID_USER = 1;
    private static final int ERROR_DOWNLOAD = 2;

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private volatile String currentUser;
    private volatile String currentNick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty user name and password are accepted: there is no chat server. */
    public void login(final String user, final String password, final EMCallBack callback) {
        new Thread("em-login") {
            @Override
            public void run() {
                if (user == null || user.trim().isEmpty() || password == null || password.isEmpty()) {
                    if (callback != null) callback.onError(ERROR_INVALID_USER, "user name or password is empty");
                    return;
                }
                currentUser = user.trim();
                if (callback != null) callback.onSuccess();
            }
        }.start();
    }

    public void logout() {
        currentUser = null;
        currentNick = null;
    }

    /** Logs out and reports success off the main thread. */
    public void logout(final EMCallBack callback) {
        logout();
        if (callback != null) {
            new Thread("em-logout") {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            }.start();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory only, so there is nothing to read back. */
    public void loadAllConversations() {
    }

    /** Keeps the nick for the logged-in user; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentNick = nick;
        return true;
    }

    public String getCurrentUserNick() {
        return currentNick;
    }

    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized List<EMConversation> getAllConversations() {
        return new ArrayList<>(conversations.values());
    }

    /** Stores the message in the receiver's conversation and reports success off the main thread. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.setFrom(currentUser);
        getConversation(message.getTo()).addMessage(message);
        if (callback != null) {
            new Thread("em-send") {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            }.start();
        }
    }

    public synchronized boolean deleteAllConversation() {
        conversations.clear();
        return true;
    }

    /**
     * Copies remoteUrl (an http(s) URL, a file: URI or a plain path) to localPath on a background
     * thread, sending the headers with an HTTP request. Reports progress in percent.
     */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
            final EMCallBack callback) {
        new Thread("em-download") {
            @Override
            public void run() {
                try {
                    copy(remoteUrl, new File(localPath), headers, callback);
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onError(ERROR_DOWNLOAD, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }

    private static void copy(String remoteUrl, File target, Map<String, String> headers, EMCallBack callback)
            throws IOException {
        if (remoteUrl == null || remoteUrl.isEmpty()) throw new IOException("no remote url");
        InputStream in;
        long total;
        String lower = remoteUrl.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            total = connection.getContentLengthLong();
            in = connection.getInputStream();
        } else {
            File source = lower.startsWith("file:") ? new File(URI.create(remoteUrl)) : new File(remoteUrl);
            if (!source.isFile()) throw new IOException("file not found: " + remoteUrl);
            if (source.getCanonicalPath().equals(target.getCanonicalPath())) return;
            total = source.length();
            in = new FileInputStream(source);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent, null);
                    }
                }
            }
        }
    }
}
