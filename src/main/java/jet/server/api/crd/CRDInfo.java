/*
 * Holds one CRD record: a CRDInfoKey that identifies it (catalog path, data source, query type and
 * query name), data-source credentials, parameter values, a cache type, a status and an optional
 * list of run details. Equality and hashing come from the key alone, so two records with equal
 * keys match whatever their other fields hold. Getters and setters for the catalog, data source
 * and query fields forward to the key object rather than to fields here. Copies are made through
 * restoreInfo, and toStr builds the text that toString and subclasses reuse.
 */
package jet.server.api.crd;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

/**
 * <P>Title: CRDInfo </P>
 * <p>Description:
 * This is the catalogQuery data object, which store the information 
 * which all the CRD should contain, like the dataSouceName, 
 * the querydef it uses, the user name and password is necessary to
 * login to the data source.
 * </p>
 */
public class CRDInfo implements Serializable {
	
	private static final long serialVersionUID = -4736537361985650015L;
	
	/**
	 * Allowed values for status; a new object starts at STATUS_PENDING, and in this class status
	 * changes only through restoreInfo, as there is no setter.
	 */
	public static final short STATUS_PENDING = 1;
	public static final short STATUS_BUILDING = 2;
	public static final short STATUS_UPDATING = 3;
	public static final short STATUS_COMPLETED = 4;
	public static final short STATUS_DISABLED = 5;
	
	
	protected short status = STATUS_PENDING;

	//Query types
	public static final int QUERY_TYPE_QUERY = 1;
	public static final int QUERY_TYPE_QUEYR = 1;
	public static final int QUERY_TYPE_STORED_PROCEDURE = 2;
	public static final int QUERY_TYPE_IMPORTED_SQL = 3;
	public static final int QUERY_TYPE_USER_DEFINED = 4;
	public static final int QUERY_TYPE_HIERARCHICAL = 5;
	public static final int QUERY_TYPE_PARAMETER = 6;


	/**
	 * Allowed values for cacheType; CubeInfo picks CACHE_TYPE_BV when given a non-blank BV name
	 * and CACHE_TYPE_DETAIL otherwise.
	 */
	public static final int CACHE_TYPE_DETAIL = 1;
	public static final int CACHE_TYPE_BV = 2;
	public static final int CACHE_TYPE_BVANDDETAIL = 3;

    /**
     * Identity of the record: equals, hashCode, toStr and the catalog, data source and query
     * accessors all read this key, so it has to be non-null before they are used.
     */
    protected CRDInfoKey crdKey; 

    //Not Saved into the DB
    protected String catalogName;

    //These should be saved into DB
    private Date lastModified;
    private String loginUser; //User who make the setup.
    //These should be the login user name and password of Data Source
    private String userName;
    private String password;    
    //These should be the login user name and password of Cube Views in the current data source.
    private Map<String, String> userNames;
    private Map<String, String> passwords;
    private String paramFile;
    
    private boolean lazy;
    
    private String taskId;

    //The parameter value given in the CRD.
    protected Map<String, String[]> paramValues;

    //The parameter value given in the runtime
    protected Map<String, String[]> runtimeParamValues;

    protected int cacheType;
	
    /**
     * Starts null; getRunTimes treats null as zero runs.
     */
    protected Vector<CRDRunDetail> runDetails = null;
	
    /**
     * toStr wraps this as new Date(createdTime), so it is read as milliseconds since the epoch.
     */
    private long createdTime;
    
    
    /**
     * Without an explicit cache type the record defaults to CACHE_TYPE_DETAIL.
     */
    public CRDInfo(String catalogPath, String dataSource, int queryType, String queryName){
    	this.crdKey = new CRDInfoKey(catalogPath, dataSource, queryType, queryName);
    	this.cacheType = CACHE_TYPE_DETAIL;
    }
    
    /**
     * Leaves crdKey null and cacheType at 0, so a subclass using this has to set the key itself
     * before the key accessors or toStr are called.
     */
    protected CRDInfo() {
    }
    
	public CRDInfo(String catalogPath, String dataSource, int queryType, String queryName, int cacheType){
		this.crdKey = new CRDInfoKey(catalogPath, dataSource, queryType, queryName);
		this.cacheType = cacheType;
	}
	
	protected CRDInfo(CRDInfo info) {
		restoreInfo(info);
	}
	
	/**
	 * Copies one level below the references: a new HashMap with a fresh array for each key,
	 * holding the same String objects, so replacing an element in one map's array does not show in
	 * the other. A null map gives null; each value must be non-null, because its length is read.
	 */
	protected Map<String, String[]> copyMap(Map<String, String[]> src) {
		if (src == null) return null;
		Map<String, String[]> tarMap = new HashMap<String, String[]>();
		Set<String> keys = src.keySet();
		for (Iterator<String> iter = keys.iterator(); iter
				.hasNext();) {
			String elementKey = iter.next();
			String[] elementValue = src.get(elementKey);
			String[] newvalue = new String[elementValue.length];
			System.arraycopy(elementValue, 0, newvalue, 0, elementValue.length);
			tarMap.put(elementKey,newvalue);
		}
		return tarMap;
	}

	public String getCatalogName() {
		return catalogName;
	}  
	
	public Date getLastModified() {
		return lastModified;
	}
	
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public Map<String, String> getUserNames() {
		return userNames;
	}
	
	public void setUserNames(Map<String, String> userNames) {
		this.userNames = userNames;
	}
	
	public Map<String, String> getPasswords() {
		return passwords;
	}
	
	public void setPasswords(Map<String, String> passwords) {
		this.passwords = passwords;
	}
	
	public String getParamFile() {
		return paramFile;
	}
	
	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}
	
	public boolean isLazy() {
		return lazy;
	}
	
	public void setLazy(boolean lazy) {
		this.lazy = lazy;
	}

	public String getCatalogPath() {
		return crdKey.getCatalogPath();
	}

	public String getDataSource() {
		return crdKey.getDataSource();
	}

	public String getQueryName() {
		return crdKey.getQueryName();
	}

	public int getQueryType() {
		return crdKey.getQueryType();
	}
	
	public void setCatalogPath(String catalogPath) {
		crdKey.setCatalogPath(catalogPath);
	}

	public void setDataSource(String dataSource) {
		crdKey.setDataSource(dataSource);
	}

	public void setQueryName(String queryName) {
		crdKey.setQueryName(queryName);
	}

	public void setQueryType(int queryType) {
		crdKey.setQueryType(queryType);
	}

    public Map<String, String[]> getParamValues() {
    	return paramValues;
    }
    
    public Map<String, String[]> getRuntimeParamValues() {
    	return runtimeParamValues;
    }
    
    /**
     * When both keys are non-null, records compare by key only, so status, credentials and
     * parameters do not matter; if either key is null this falls back to identity.
     */
    public boolean equals(Object obj) {
		if (obj instanceof CRDInfo) {
			CRDInfo o = (CRDInfo)obj;
			if (crdKey != null && o.crdKey != null) {
				return crdKey.equals(o.crdKey);
			}
		}
		return super.equals(obj);
	}
    
    /**
     * Kept in step with equals: the key's hash when a key exists, the identity hash otherwise.
     */
    public int hashCode() {
		return (crdKey != null) ? crdKey.hashCode() : super.hashCode();
	}
    
    public String getTaskId() {
    	return taskId;
    }
    
    public void setTaskId(String taskId) {
    	this.taskId = taskId;
    }
    
    public CRDInfoKey getCRDKey() {
		return crdKey;
	}
    
    public int getCacheType() {
    	return cacheType;
    }
    
    public void setCacheType(int cacheType) {
    	this.cacheType = cacheType;
    }
    
    public int getRunTimes(){
    	return (runDetails==null)?0:runDetails.size();
    }
    
    public Vector<CRDRunDetail> getRunDetails() {
		return runDetails;
	}
	
    public String toString(){
    	return "{" + toStr() + "}";
    }
    
    /**
     * Builds a comma-separated field list starting with the key's own text; optional fields are
     * appended only when set, and neither password nor passwords is ever appended. CubeInfo and
     * CompletedCRDInfo build on this text.
     */
    protected String toStr(){
		StringBuffer buff = new StringBuffer().append(crdKey.toStr());
		buff.append(", createdTime:").append(new Date(createdTime));
		buff.append(", lastModified:").append(lastModified);
		buff.append(", status:").append(status);
		buff.append(", runTimes:").append(getRunTimes());
		if(lazy){
			buff.append(", lazy:").append(lazy);
		}
		if(!ServerUtil.isEmpty(loginUser)){
			buff.append(", loginUser:").append(loginUser);
		}
		if(userNames!=null && !userNames.isEmpty()){
			buff.append(", userName:").append(userNames);
		}
		if(!ServerUtil.isEmpty(taskId)){
			buff.append(", taskId:").append(taskId);
		}
		if(!ServerUtil.isEmpty(paramFile)){
			buff.append(", paramFile:").append(paramFile);
		}
		if(paramValues!=null && paramValues.size() > 0){
			buff.append(", paramValues:").append(StringUtil.toString(paramValues));
		}
		if(runtimeParamValues!=null && runtimeParamValues.size() > 0){
			buff.append(", runtimeParamValues:").append(StringUtil.toString(runtimeParamValues));
		}
		return buff.toString();
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public short getStatus() {
		return status;
	}
	
	/**
	 * Copies every field from old; the key, the credential maps and runDetails end up shared with
	 * old, while the two parameter maps go through copyMap so their arrays are not shared.
	 */
	protected void restoreInfo(CRDInfo old) {
		crdKey = old.crdKey; 
		catalogName = old.catalogName;
		lastModified = old.lastModified;
		loginUser = old.loginUser;
		userName = old.userName;
		password = old.password;    
		userNames = old.userNames;
		passwords = old.passwords;
		paramFile = old.paramFile;
	    lazy = old.lazy;
	    taskId = old.taskId;
	    paramValues = copyMap(old.paramValues);
	    runtimeParamValues = copyMap(old.runtimeParamValues);
	    cacheType = old.cacheType;
		createdTime = old.createdTime;
    	status = old.status;
		runDetails = old.runDetails;
	}
    
}
