/*
 * Carries one image's id, URL and a showBottom flag between Android components through Parcel.
 */
package com.bribetor.androidnma.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePriviewBean implements Parcelable{
	private String imageId;
	private String imageUrl;
	/**
	 * Defaults to true for objects built with the no-arg constructor; parcelled copies take the
	 * sender's value.
	 */
	private boolean showBottom = true;
	/**
	 * @return the showBottom
	 */
	public boolean isShowBottom() {
		return showBottom;
	}
	/**
	 * @param showBottom the showBottom to set
	 */
	public void setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
	}
	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * @return the imageId
	 */
	public String getImageId() {
		return imageId;
	}
	/**
	 * @param imageId the imageId to set
	 */
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	
	/**
	 * Used by Android to rebuild instances from a Parcel; createFromParcel delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ImagePriviewBean> CREATOR = new Creator<ImagePriviewBean>() {
		
		@Override
		public ImagePriviewBean[] newArray(int size) {
			return new ImagePriviewBean[size];
		}
		
		@Override
		public ImagePriviewBean createFromParcel(Parcel source) {
			return new ImagePriviewBean(source);
		}
	};
	
	public ImagePriviewBean() {
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them (imageId, imageUrl, showBottom);
	 * changing one order without the other mismatches the fields.
	 */
	public ImagePriviewBean(Parcel parcel) {
		this.imageId = parcel.readString();
		this.imageUrl=parcel.readString();
		// writeValue stores the boolean boxed, so readValue returns a Boolean, which the cast
		// turns back into a primitive.
		this.showBottom=(Boolean) parcel.readValue(null);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(imageUrl);
		dest.writeValue(showBottom);
	}

}
