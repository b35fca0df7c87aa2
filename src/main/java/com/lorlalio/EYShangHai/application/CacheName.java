package com.lorlalio.EYShangHai.application;

/**
 * Declares two string constants, each holding its own name as its value.
 */
public interface CacheName {

    public static final String password = "password";
    public static final String SplashVersion = "SplashVersion";

}
