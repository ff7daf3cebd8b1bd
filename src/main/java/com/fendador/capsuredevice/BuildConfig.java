package com.fendador.capsuredevice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
