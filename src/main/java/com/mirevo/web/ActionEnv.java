package com.mirevo.web;

import java.io.File;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;

/**
 * What an action runs in: its module, action and parameters, the process and user, and the
 * folders (virtual and on the host) of the application, product, report set and report.
 */
public interface ActionEnv {
	void checkEnv() throws WRException;

	String getModuleName();

	String getActionName();

	ActionParameter getActionParameter();

	Object getAttribute(String key);

	void setAttribute(String key, Object value);

	Object rmvAttribute(String key);

	String getPID();

	String getAppID();

	String getProductID();

	String getRptsetID();

	String getReportID();

	Result getResult();

	UserInfo getUserInfo();

	ClientInfo getClientInfo();

	void destroy();

	Process getProc();

	/**
	 * Virtual folders, one per level from application down to report.
	 */
	VFile getAppDir();

	VFile getProductDir();

	VFile getRptsetDir();

	VFile getReportDir();

	VFile getCatalogDir(String catalogID);

	/**
	 * Sets the product, report set and report ids together with the catalog key.
	 */
	void setJRIDs(String productID, String rptsetID, String reportID, CatalogKey catalogKey);

	/**
	 * Host temp folders, one for the process and one per level as above.
	 */
	File getProcessTemp();

	File getAppTemp();

	File getProductTemp();

	File getRptsetTemp();

	File getReportTemp();
}
