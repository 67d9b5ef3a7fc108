package com.welrirel.sescopg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
