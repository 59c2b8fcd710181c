package com.fenlato.qingxietouzi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
