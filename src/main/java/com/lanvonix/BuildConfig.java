package com.lanvonix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
