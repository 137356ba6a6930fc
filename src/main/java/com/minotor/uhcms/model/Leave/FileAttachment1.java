/*
 * Groups an image ID, file data and an attach URL, which the constructor sets together through the
 * setters, plus a selection flag that is set afterwards.
 */
package com.minotor.uhcms.model.Leave;

public class FileAttachment1
{
	public FileAttachment1(String idimage, String fileData, String attachUrl)
	{
		setIdImage(idimage);
		setFileData(fileData);
		setAttachUrl(attachUrl);
	}

	private String idImage;
	private String fileData;
	private String attachUrl;
	/**
	 * This is a Boolean, not a boolean, and the constructor never sets it, so it is null until
	 * setIsSelected runs. Unboxing it in an if before then throws NullPointerException.
	 */
	private Boolean isSelected;

	public String getIdImage() {
		return idImage;
	}
	public void setIdImage(String idImage) {
		this.idImage = idImage;
	}
	public String getFileData() {
		return fileData;
	}
	public void setFileData(String fileData) {
		this.fileData = fileData;
	}
	public String getAttachUrl() {
		return attachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}
	public Boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
