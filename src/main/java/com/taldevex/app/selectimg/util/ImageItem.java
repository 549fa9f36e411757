package com.taldevex.app.selectimg.util;

import android.graphics.Bitmap;

/**
 * One picked photo: the file it comes from, the name it has on the server (for photos of an
 * existing goods), and its bitmap, decoded from the file when first asked for.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	public String imageName;
	public boolean isSelected = false;
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = Bimp.revitionImageSize(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
