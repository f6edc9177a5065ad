package com.elnoren.android.file;

import java.io.File;
import java.io.Serializable;

/***
 *   文件夹目录父子关系子类
 */
public class FileDirectory implements Serializable {
    /**
     * Created lazily: nothing touches disk until getDirectory is called.
     */
    private File directory;

    /**
     *  获取第一层级目录
     *
     *  获取某种文件类型的分类目录,必须调用 {@link #getDirectory()}
     *
     * @param directory
     */
    public FileDirectory(File directory) {
        this.directory = directory;
    }

    /**
     * 获取分类文件子目录
     *
     * 获取某种文件类型的子分类目录,必须调用 {@link #getDirectory()}
     *
     * @param parentDir
     * @param subLevelDir
     */
    public FileDirectory(FileDirectory parentDir, String subLevelDir) {
        // Calling getDirectory here creates every ancestor on disk now, though this level itself
        // waits for its own getDirectory.
        this.directory = new File(parentDir.getDirectory(), subLevelDir);
    }

    /**
     * 目录不存在时用 mkdirs 创建,并返回该目录
     */
    public File getDirectory() {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    // 创建文件分类对象
    public FileDirectory createDirectory(String child) {
        return new FileDirectory(this, child);
    }
}
