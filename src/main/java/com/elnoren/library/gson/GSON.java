package com.elnoren.library.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 统一创建Gson
 */
public class GSON {

    private GSON() {
    }

    public static Gson create() {
        return new GsonBuilder().create();
    }
}
