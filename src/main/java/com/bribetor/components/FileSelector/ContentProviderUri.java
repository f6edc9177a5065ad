/*
 * Maps each media category to the external-volume MediaStore content URI that queries can target;
 * OTHER uses the generic Files table, which covers every file type.
 */
package com.bribetor.components.FileSelector;

import android.net.Uri;
import android.provider.MediaStore;

public enum ContentProviderUri {
	OTHER(getOtherUri()),
	IMAGES(MediaStore.Images.Media.getContentUri("external")),  
	MOVIE(MediaStore.Video.Media.getContentUri("external")),
	AUDIO(MediaStore.Audio.Media.getContentUri("external"));
	
	private Uri uri;
	
	private ContentProviderUri(Uri uri){
		this.uri = uri;
	}
	
	public Uri getUri(){
		return uri;
	}
	
	private static Uri getOtherUri(){
		return  MediaStore.Files.getContentUri("external");
	}
}
