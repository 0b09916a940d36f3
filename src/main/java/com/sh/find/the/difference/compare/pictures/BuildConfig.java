package com.sh.find.the.difference.compare.pictures;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
