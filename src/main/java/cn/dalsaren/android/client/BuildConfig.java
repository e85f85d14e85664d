package cn.dalsaren.android.client;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
