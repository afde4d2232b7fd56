/*
 * Holds the state of one settings row: a title id and title text, info text, switch flags, a click
 * type that selects the tap action, and flags for showing a default path or a progress bar. Every
 * field has a default (empty strings, false, and -1 for the click type) and changes only through
 * its setter.
 */
package com.talrilia.i4season.uirelated.functionview.setting.bean;

/**
 * 设置页面条目切换
 * 
 */
public class WSBean {
	private String mWSTitle = "";
	private String mWSInfo = "";
	private boolean isHasOnOff = false;
	/**
	 * WSAdapter reads this to look up the displayed title; it is 0 until set.
	 */
	private int titleId;
	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public boolean isCanNotSelect() {
		return isCanNotSelect;
	}

	public void setCanNotSelect(boolean isCanNotSelect) {
		this.isCanNotSelect = isCanNotSelect;
	}

	private boolean isOn = false;
	private boolean isCanNotSelect = false;
	private int clickType = -1;
	private boolean isShowDefultPath = false;
	
	private boolean isShowProcessbar = false;

	public String getWSTitle() {
		return mWSTitle;
	}

	public void setWSTitle(String sSTitle) {
		this.mWSTitle = sSTitle;
	}

	public String getWSInfo() {
		return mWSInfo;
	}

	public void setWSInfo(String sSInfo) {
		this.mWSInfo = sSInfo;
	}

	public boolean isHasOnOff() {
		return isHasOnOff;
	}

	public void setHasOnOff(boolean isHasOnOff) {
		this.isHasOnOff = isHasOnOff;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public boolean isShowDefultPath() {
		return isShowDefultPath;
	}

	public void setShowDefultPath(boolean isShowDefultPath) {
		this.isShowDefultPath = isShowDefultPath;
	}

	public boolean isShowProcessbar() {
		return isShowProcessbar;
	}

	public void setShowProcessbar(boolean isShowProcessbar) {
		this.isShowProcessbar = isShowProcessbar;
	}
	
	
}
