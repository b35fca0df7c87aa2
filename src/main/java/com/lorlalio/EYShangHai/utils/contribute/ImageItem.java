/*
 * Serializable record of one album image: its id, thumbnail and full paths, plus selection and
 * camera flags that start false; the accessors read or write the public fields directly.
 */
package com.lorlalio.EYShangHai.utils.contribute;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	public boolean isCamera = false;

	public String getImagePath() {
		return imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public boolean isCamera() {
		return isCamera;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
