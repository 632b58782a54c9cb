package com.gartavan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
