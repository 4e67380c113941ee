/*
 * Serializable description of one path in the resource tree for a user. It covers names, real
 * path, kind tests for directories, files, catalogs and report types, sharing and ownership,
 * versioning and archive settings, dynamic and linked-catalog settings, NLS, custom field values,
 * and byte codes for status and type.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Locale;

public interface PathInfo extends Serializable {
    public String getUserID();
    public String getPath();
    public String getName();
    public String getParentPath();
    /**
     * getRealPath and getFileInfo are the only members that declare RptServerException.
     */
    public String getRealPath() throws RptServerException;
    public String getDescription();

    public boolean isResourceNode();
    public boolean isDir();
    public boolean isFile();
    public boolean isCatalog();
    public boolean isLC();
    public boolean isXmlCatalog();
    public boolean isReport();
    public boolean isSelfContainReport();
    public boolean isRptReport();
    public boolean isXmlReport();
    public String getDisplayName();
    /**
     * Takes a Locale, while getDisplayName takes none.
     */
    public String getDisplay(Locale locale);
    public boolean isStudioReport();
    public boolean isAdhocReport();
    public boolean isLiveReport();
    
    public boolean isJDashboard();
    public boolean isShared();
    public String[] getFileInfo() throws RptServerException;
    public boolean isResult();
    public boolean isInUserDir();

	public int getMaxVersionAmount();
	public boolean isOwner(String userId);
	public int getLatestVersionNumber();
	public boolean isArchiveNewVersion();
	public boolean isEnableArchivePolicy();
	
	public boolean isDynamic();
	public boolean isEnableDynamicResource();
	public boolean isEnableLinkedCatalog();
	public String getLinkedCatalog();
	public boolean isUseInherited();

	public String getProfileName();
	
	public long getLastModified();

	public boolean isEnableNLS();

	public Object getCustomFieldValue(String fieldName) ;
	
	public byte getStatus();
	public byte getResourceType();
	public byte getResourceSubType();
	public boolean isVA();

}
