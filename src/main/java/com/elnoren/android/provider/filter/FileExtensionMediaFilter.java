/*
 * Accepts or rejects a media row by the extension of its display name. The extension is compared
 * case-insensitively against an accept list or, when there is none, an exclude list.
 */
package com.elnoren.android.provider.filter;

import com.elnoren.android.file.FileExtensions;
import com.elnoren.android.provider.columns.MediaColumns;

import java.util.Arrays;

public class FileExtensionMediaFilter implements MediaFilter {
    private String[] mAcceptFileExtensions;

    private String[] mExcludeFileExtensions;

    public FileExtensionMediaFilter(String[] acceptFileExtensions, String[] excludeFileExtensions) {
        // The arrays are copied, so later changes by the caller do not affect the filter; null
        // stays null and means that list is unused.
        this.mAcceptFileExtensions = acceptFileExtensions != null ? Arrays.copyOf(acceptFileExtensions, acceptFileExtensions.length) : null;
        this.mExcludeFileExtensions = excludeFileExtensions != null ? Arrays.copyOf(excludeFileExtensions, excludeFileExtensions.length) : null;
    }

    @Override
    public boolean accept(MediaColumns media) {
        final String extension = FileExtensions.getExtension(media.getDisplay_name());
        // The accept list takes precedence: when it is set, the exclude list is ignored, so accept
        // {"jpg"} with exclude {"JPG"} still accepts photo.JPG.
        if (this.mAcceptFileExtensions != null) {
            boolean found = false;
            for (String acceptFileExtension : this.mAcceptFileExtensions) {
                if (acceptFileExtension.equalsIgnoreCase(extension)) {
                    found = true;
                    break;
                }
            }
            return found;
        }
        if (this.mExcludeFileExtensions != null) {
            boolean found = false;
            for (String excludeFileExtension : this.mExcludeFileExtensions) {
                if (excludeFileExtension.equalsIgnoreCase(extension)) {
                    found = true;
                    break;
                }
            }
            return !found;
        }
        // With neither list set, every row passes.
        return true;
    }
}
