package com.elnoren.android.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.elnoren.android.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * App directories and files: nested module directories, copies that never overwrite, and what a
 * file Uri tells about its file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDirsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void moduleDirectoryNestsAndACopyGetsANumberedName() throws Exception {
        File dir = FileDirs.cacheDir(context, "news", FileDirs.DIR_IMAGE, "big").getDirectory();
        assertTrue(dir.isDirectory());
        assertEquals(new File(context.getCacheDir(), "news/image/big"), dir);

        File photo = new File(dir, "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        File copy = FileUtil.newFileForIndex(photo);
        FileUtil.copy(photo, copy);

        assertEquals("photo (1).jpg", copy.getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("photo (2).jpg", FileUtil.newFileForIndex(photo).getName());
        assertEquals(R.mipmap.cx_ic_file_word_75dp, FileUtil.getIconForExtension("DOCX"));
        assertEquals(R.mipmap.cx_ic_file_75dp, FileUtil.getIconForExtension(null));
    }

    @Test
    public void fileUriTellsNameSizeAndMimeType() throws Exception {
        File file = new File(FileDirs.dir(context, "docs").getDirectory(), "report.PDF");
        Files.write(file.toPath(), new byte[1234]);

        UriFile uriFile = UriFile.factory().create(context, Uri.fromFile(file));

        assertEquals("report.PDF", uriFile.getName());
        assertEquals(1234, uriFile.length());
        assertEquals("application/pdf", uriFile.getMimeType());
        assertTrue(uriFile.isFile());
        assertTrue(uriFile.isFileUri());
        assertFalse(uriFile.isMediaUri());
        assertNull(MimeTypes.getFromExtension(FileExtensions.getExtension("README")));
    }
}
