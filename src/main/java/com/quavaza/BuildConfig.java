package com.quavaza;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
