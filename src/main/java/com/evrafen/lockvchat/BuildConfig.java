package com.evrafen.lockvchat;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
