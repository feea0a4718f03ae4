package com.ixraren.snaccountjar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
