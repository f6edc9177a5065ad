/*
 * Maps a module class's full name to its instance. put and get are package-private, so only this
 * package can reach them.
 */
package com.elnoren.android.module;

import java.util.HashMap;

/**
 * 这个ModuleStore不允许外部访问
 * 只提供给ModuleProvider内部使用
 */
public class ModuleStore {

    private final HashMap<String, Module> mModuleMap = new HashMap<>();

    final void put(String key, Module module) {
        mModuleMap.put(key, module);
    }

    final Module get(String key) {
        return mModuleMap.get(key);
    }

}
