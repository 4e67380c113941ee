package com.mirevo.web.beans;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.Collection;
import java.util.Iterator;

/** A sheet of an open report: its name and status. */
public interface SheetInfo {
	String getSheetName();

	String getDisplayName();

	void setDisplayName(String displayName);

	String getDescription();

	void setDescription(String description);

	String getStyle();

	void setStyle(String style);

	/**
	 * There is no plain setter for the status. It changes only through setOpened, setClosed and
	 * setActive.
	 */
	int getStatus();

	void setOpened();

	void setClosed();

	void setActive();

	PageSizeInfo getPageSizeInfo();

	void setPageSizeInfo(PageSizeInfo pageSizeInfo);

	int getPageNumber();

	void setPageNumber(int pageNumber);

	int getPageTotal();

	void setPageTotal(int pageTotal);

	int getZoom();

	void setZoom(int zoom);

	Collection getParameterInfos();

	void setParameterInfos(Collection parameterInfos);

	Collection getDataContainerInfos();

	void setDataContainerInfos(Collection dataContainerInfos);

	/**
	 * Looks up one of the data containers by its instance name.
	 */
	DContainerInfo getDataContainerInfo(String instName);

	JSONObject toJSONObject() throws JSONException;
}
