/*
 * Builds per-module directories by passing the owning module's application and name, plus any
 * nested subdirectory names, to the matching FileDirs factory, and returns the resulting
 * directory.
 */
package com.elnoren.android.module;

import com.elnoren.android.file.FileDirs;

import java.io.File;

public class ModuleDir {

    /**
     * Read on every call, so each path reflects the module's current application and name.
     */
    private Module module;

    public ModuleDir(Module module) {
        this.module = module;
    }

    public File files(String... subDir) {
        return FileDirs.dir(module.getApplication(), module.name(), subDir).getDirectory();
    }

    public File cache(String... subDir) {
        return FileDirs.cacheDir(module.getApplication(), module.name(), subDir).getDirectory();
    }

    public File externalFiles(String... subDir) {
        return FileDirs.externalDir(module.getApplication(), module.name(), subDir).getDirectory();
    }

    public File externalCache(String... subDir) {
        return FileDirs.externalCacheDir(module.getApplication(), module.name(), subDir).getDirectory();
    }
}
