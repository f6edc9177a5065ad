/*
 * Process-wide entry point. of() lazily builds one instance using double-checked locking on the
 * volatile field, wiring the shared NewInstanceFactory to a provider over
 * ModuleProvider.MODULE_STORE. addModule creates or fetches a module and substitutes the empty
 * bridge for null.
 */
package com.elnoren.android.module;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ModuleProviders {

    private volatile static ModuleProviders instance;

    private ModuleProvider.Factory factory;
    private ModuleProvider moduleProvider;

    private ModuleProviders(Application application) {
        factory = ModuleProvider.NewInstanceFactory.getInstance(application);
        moduleProvider = new ModuleProvider(factory, ModuleProvider.MODULE_STORE);
    }

    public static ModuleProviders of(@NonNull Application application) {
        if (instance == null) {
            synchronized (ModuleProviders.class) {
                if (instance == null) {
                    instance = new ModuleProviders(application);
                }
            }
        }

        // Calls after the first ignore their application argument.
        return instance;
    }

    public static <T extends Module> T get(@NonNull Class<T> modelClass) {

        // Only looks up an existing entry, with an unchecked cast; returns null if addModule has
        // not yet run for this class.
        return (T) ModuleProvider.MODULE_STORE.get(modelClass.getName());
    }

    public <T extends Module> T addModule(
            @NonNull Class<T> modelClass, @NonNull String name, @Nullable Module.Bridge moduleBridge) {

        return moduleProvider.get(modelClass, name, moduleBridge == null ? Module.EMPTY_MODULE_BRIDGE : moduleBridge);
    }
}
