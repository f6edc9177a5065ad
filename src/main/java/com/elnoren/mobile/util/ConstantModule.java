/*
 * Holds shared folder locations as mutable static fields; nothing here assigns them, so each stays
 * null until other code sets it.
 */
package com.elnoren.mobile.util;

import java.io.File;

public abstract class ConstantModule {
    public static String folderPath;
    public static File folder;
    public static File homeFolder;
    public static String subFolderRelativePath;
}
