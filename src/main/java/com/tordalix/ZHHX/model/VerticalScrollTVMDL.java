/*
 * Holds two display strings, front and back, with plain accessors and no validation.
 */
package com.tordalix.ZHHX.model;

/**
 * 垂直滚动TV适配器的数据模型
 * 
 */
public class VerticalScrollTVMDL {

	/**
	 * 第一行内容
	 */
	private String FrontString;
	
	/**
	 * 第二行内容
	 */
	private String BackString;

	public String getFrontString() {
		return FrontString;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setFrontString(String frontString) {
		FrontString = frontString;
	}

	public String getBackString() {
		return BackString;
	}

	public void setBackString(String backString) {
		BackString = backString;
	}	
}
