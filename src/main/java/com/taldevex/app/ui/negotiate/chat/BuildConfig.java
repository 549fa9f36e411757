package com.taldevex.app.ui.negotiate.chat;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
