package com.selbenor.iquiz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
