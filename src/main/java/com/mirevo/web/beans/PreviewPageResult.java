/*
 * Carries the state of a page preview (a file name, a finished flag, and total and current page
 * numbers) and writes all four to JSON, with finished under the key isFinished.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class PreviewPageResult implements ResultObject {

	private String fileName;
	private boolean finished;
	private int totalPageNum;
	private int curPageNum;

	/**
	 * Writes every field with no null checks; declared to return Object although it always builds
	 * a JSONObject.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("fileName", fileName);
		json.put("isFinished", finished);
		json.put("totalPageNum", totalPageNum);
		json.put("curPageNum", curPageNum);
		return json;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public int getCurPageNum() {
		return curPageNum;
	}

	public void setCurPageNum(int curPageNum) {
		this.curPageNum = curPageNum;
	}
}
