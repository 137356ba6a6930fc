package com.minotor.uhcms.model;

/**
 * An attached image or document: its id on the server, where it is, and whether it is selected
 * in the grid.
 */
public class ImageItem {
	private String imageId;
	private Boolean isSelected;
	private String imagePath;

	public ImageItem(String imageId, Boolean isSelected, String imagePath) {
		this.imageId = imageId;
		this.isSelected = isSelected;
		this.imagePath = imagePath;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
