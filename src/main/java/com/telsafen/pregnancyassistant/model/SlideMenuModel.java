/*
 * Holds the data for one entry of a slide-out menu: a name and sub-name, left and right resource
 * ids, a right-side label, a class id, and flags for content, top-layer and header rows. It only
 * stores values. Callers fill it through the full constructor or the setters and read them back,
 * and hasSubname is the one derived check.
 */
package com.telsafen.pregnancyassistant.model;

public class SlideMenuModel {

	private String name;
	private String subName;
	private int rightResourceId;
	private String rightLabel;
	private int resourceId, classId;
	private boolean isContent;
	private boolean isTopLayer;
	private boolean isSliderHeader;

	public SlideMenuModel() {}

	/**
	 * Sets every field except rightResourceId, which keeps its default of 0 until
	 * setRightResourceId is called.
	 */
	public SlideMenuModel(String name, String subName, int resourceId,
			int classId, boolean isContent, boolean isTopLayer,
			String rightLabel, boolean isSliderHeader) {
		super();
		this.name = name;
		this.subName = subName;
		this.resourceId = resourceId;
		this.classId = classId;
		this.isContent = isContent;
		this.isTopLayer = isTopLayer;
		this.rightLabel = rightLabel;
		this.isSliderHeader = isSliderHeader;
	}


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getResourceId() {
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	public boolean isContent() {
		return isContent;
	}
	public void setContent(boolean isContent) {
		this.isContent = isContent;
	}
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public String getSubName() {
		return subName;
	}
	public void setSubName(String subName) {
		this.subName = subName;
	}
	/**
	 * True only for a non-null, non-empty subName that is not the literal "0", so both "" and "0"
	 * count as having no subname.
	 */
	public boolean hasSubname() {
		return (subName != null && subName.length() > 0 && !subName.equals("0"));
	}

	public boolean isTopLayer() {
		return isTopLayer;
	}

	public void setTopLayer(boolean isTopLayer) {
		this.isTopLayer = isTopLayer;
	}

	public int getRightResourceId() {
		return rightResourceId;
	}

	public void setRightResourceId(int rightResourceId) {
		this.rightResourceId = rightResourceId;
	}

	public String getRightLabel() {
		return rightLabel;
	}
	
	public void setRightLabel(String rightLabel) {
		this.rightLabel = rightLabel;
	}

	public boolean isSliderHeader() {
		return isSliderHeader;
	}

	public void setSliderHeader(boolean isSliderHeader) {
		this.isSliderHeader = isSliderHeader;
	}
}
