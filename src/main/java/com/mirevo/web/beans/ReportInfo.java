package com.mirevo.web.beans;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A report opened in a report set: catalog, name, versions, sheets and resources. */
public interface ReportInfo {
	ID getReportID();

	int getReportType();

	void setReportType(int type);

	boolean isNewReport();

	void setIsNewReport(boolean y);

	boolean isDirtyReport();

	void setIsDirtyReport(boolean y);

	boolean isDetailReport();

	void setIsDetailReport(boolean y);

	boolean isLinkedReport();

	void setIsLinkedReport(boolean y);

	boolean canUndo();

	void setCanUndo(boolean y);

	List getStyles();

	void setStyles(List styles);

	boolean canRedo();

	void setCanRedo(boolean y);

	boolean canForward();

	void setCanForward(boolean y);

	boolean canBckward();

	void setCanBckward(boolean y);

	String getDisplayName();

	void setDisplayName( String name );

	String getDescription();

	void setDescription( String description );

	String getReportName();

	boolean isRealPathReports();

	int getReportVersion();

	/**
	 * Sets the report's ResourceDef from its parts; its id depends on path, version and
	 * lastModify, see ResourceDef.getResourceID.
	 */
	void setReportsResourceDef(String path, int version, boolean realPath, long lastModify);

	void setReportsResourceDef(ResourceDef def);

	ResourceDef getReportsResourceDef();

	String getCatalogName();

	boolean isRealPathCatalog();

	int getCatalogVersion();

	/**
	 * Same as setReportsResourceDef, for the catalog.
	 */
	void setCatalogResourceDef(String path, int version, boolean realPath, long lastModify);

	void setCatalogResourceDef(ResourceDef def);

	ResourceDef getCatalogResourceDef();

	Collection getSheetInfos();

	/**
	 * Sheets are looked up by name; rmvSheetInfo removes by the same name.
	 */
	SheetInfo getSheetInfo(String name);

	void clearSheetInfos();

	void addSheetInfo(SheetInfo info);

	SheetInfoImpl rmvSheetInfo(String sheetName);

	/**
	 * The tree of data sources, queries, fields and resources the report can use.
	 */
	JNode getAvailableResource();

	void setAvailableResource(JNode resources);

	JNodeImpl.ResourceMap getResourceMap();

	/**
	 * Objects kept with the report under a key; rmvAttachedObject takes one out again.
	 */
	Object getAttachedObject(String key);

	Object rmvAttachedObject(String key);

	void putAttachedObject(String key, Object object);

	String getCurrentSheetName();

	void setCurrentSheetName(String name);

	String[] getAllSheetsName();

	String getRptsetId();

	void setRptsetId(String groupId);

	UserInfo getOwner();

	void setOwner(UserInfo owner);

	void setFullInfo( boolean full );

	String toFullInfoString();

	String toPartInfoString();

	void setLinkPath(List list);

	JSONObject toJSONObject() throws JSONException;

	boolean canBckwardBIn();

	void setCanBackwardBIn(boolean y);

	boolean canForwardBIn();

	void setCanForwardBIn(boolean y);

	boolean canPrint();

	void setCanPrint(boolean y);

	String getAuthor();

	String getEmail();

	void setAuthor(String author);

	void setEmail(String email);

	String getBuildinDescription();

	void setBuildinDescription(String string);

	/**
	 * Auto refresh is set by a flag, a type and an interval; see the getters below.
	 */
	void setEnableAutoRefresh(boolean flag);

	void setAutoRefreshType(int type);

	void setInterval(long intervalTime);

	boolean isEnableAutoRefresh();

	int getAutoRefreshType();

	long getInterval();

	String getRptLevelPath();

	void setRptLevelPath(String rptLevelPath);

	String getCatLevelPath();

	void setCatLevelPath(String catLevelPath);

	List getHierarchyInfos();

	void setHierarchyInfos(List hierarchyInfos);

	Long getLastModify();

	void setLastModify(long lastModify);

	DContainerInfo getRptBodyDCInfo();

	void setRptBodyDCInfo(DContainerInfo body);

	List getRefreshObjectInfo();

	void setRefreshObjectInfo(List refreshObjectInfo);

	boolean isEmbededVCT();

	void setEmbededVCT(boolean isEmbeded);

	void setInspectorTree(JNode inspector);

	String getCatDisplayName();

	String getDesc();

	void setDesc(String osDesc);
}
