/*
 * Base class for a business module that holds its application, name and bridge. The ModuleDir it
 * creates keeps a reference back to this module and reads the application and name on each path
 * request. NewInstanceFactory builds subclasses reflectively, so each one needs a public
 * (Application, String, Bridge) constructor.
 */
package com.elnoren.android.module;

import android.app.Application;

/**
 * 业务模块的基类，由ModuleProvider按类名缓存，每个模块类只创建一个实例
 * <p>
 * Bridge是初始化时会传递进来的一个interface，用来处理当前模块与外部交互的业务逻辑
 */
public abstract class Module {

    public static final Bridge EMPTY_MODULE_BRIDGE = new Bridge() {
    };

    protected final Application application;
    protected final String name;
    protected final Bridge moduleBridge;

    protected final ModuleDir moduleDir;

    public Module(Application application, String name, Bridge moduleBridge) {
        this.application = application;
        this.name = name;
        this.moduleBridge = moduleBridge;
        moduleDir = new ModuleDir(this);
    }

    public Application getApplication() {
        return application;
    }

    public String name() {
        return name;
    }

    public ModuleDir dirs() {
        return moduleDir;
    }

    /**
     * Unchecked cast: if T does not match the stored bridge, the ClassCastException is thrown
     * where the caller uses the result.
     */
    public <T extends Bridge> T bridge() {
        return (T) moduleBridge;
    }

    public abstract void onFirstActivityStarted();

    public interface Bridge {
    }

}
