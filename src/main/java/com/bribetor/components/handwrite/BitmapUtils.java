package com.bribetor.components.handwrite;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes signature pictures to storage.
 */
public class BitmapUtils {

	/**
	 * Saves the bitmap as PNG to dir + name + ".png" (dir ends with a separator), making the folders
	 * it needs, and returns that path.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
		File file = new File(dir + name + ".png");
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getPath();
	}
}
