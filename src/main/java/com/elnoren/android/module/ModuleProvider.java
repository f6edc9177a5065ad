/*
 * Hands out one cached module per class and creates it through a Factory on first request. get()
 * locks the ModuleStore it was given and looks up the class's full name. If the stored instance is
 * of the requested type, it is reused; otherwise the factory builds a new one, which is stored
 * under that name. NewInstanceFactory creates modules by reflection from a public (Application,
 * String, Bridge) constructor.
 */
package com.elnoren.android.module;

import android.app.Application;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class ModuleProvider {

    /**
     * Process-wide store shared by every provider built on it. ModuleProviders.get also reads it
     * directly.
     */
    public static final ModuleStore MODULE_STORE = new ModuleStore();

    private final ModuleStore mModuleStore;
    private final Factory mFactory;

    public ModuleProvider(Factory factory, ModuleStore moduleStore) {
        mFactory = factory;
        mModuleStore = moduleStore;
    }

    public <T extends Module> T get(@NonNull Class<T> modelClass, String name, Module.Bridge moduleBridge) {
        synchronized (mModuleStore) {
            Module cachedModule = mModuleStore.get(modelClass.getName());
            // isInstance is false for null, so a missing entry falls through to creation. On a
            // hit, the name and bridge passed now are ignored and the first instance keeps its own
            // values.
            if (modelClass.isInstance(cachedModule)) {

                return (T) cachedModule;
            }

            // Creation runs while holding the store's lock, so concurrent first requests for one
            // class create it only once.
            T module = mFactory.create(modelClass, name, moduleBridge);
            mModuleStore.put(modelClass.getName(), module);
            return module;
        }
    }

    public interface Factory {

        <T extends Module> T create(@NonNull Class<T> modelClass, String name, Module.Bridge moduleBridge);
    }

    public static class NewInstanceFactory implements Factory {
        private static NewInstanceFactory sInstance;

        @NonNull
        public static NewInstanceFactory getInstance(Application app) {
            // Created lazily on first call; later calls return that first instance and ignore
            // their app argument.
            if (sInstance == null) {
                sInstance = new NewInstanceFactory(app);
            }
            return sInstance;
        }

        private Application mApplication;

        public NewInstanceFactory(Application app) {
            mApplication = app;
        }

        @Override
        public <T extends Module> T create(@NonNull Class<T> modelClass, String name, Module.Bridge moduleBridge) {
            try {
                // getConstructor finds only a public constructor with exactly these three
                // parameter types. Every reflective failure is rethrown unchecked, and an
                // exception thrown by the module's constructor arrives wrapped in
                // InvocationTargetException.
                return modelClass
                        .getConstructor(Application.class, String.class, Module.Bridge.class)
                        .newInstance(mApplication, name, moduleBridge);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

}
