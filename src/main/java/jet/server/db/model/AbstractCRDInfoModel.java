/*
 * Plain data holder for a catalog-backed query run: where the catalog lives, which data source and
 * query it uses, per-connection credentials, version and timestamp stamps, and cache settings.
 * Subclasses inherit setBit and getBit to pack several boolean options into one int field. It has
 * no logic beyond storing values and this bit arithmetic.
 */
package jet.server.db.model;

import java.util.Map;

public abstract class AbstractCRDInfoModel extends DataVersionModel
{
	private int catalogId;
	private String catalogPath;
	private String dataSource;
	private int queryType;
	private String queryName;
	private long lastModified;
	private String loginUser;
	/**
	 * Raw maps filled by the caller; the getters hand back the stored map itself, so changes made
	 * through them reach this object.
	 */
	private Map userNames;
	private Map  passwords;
	private String paramFile;
	private int lazy;
	private int resultVersion;
	private int catalogVersion;
	private long catalogLastModified;
	private int cacheType;
	private String bvName ;
	private long createTime;
	
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public Map getUserNames() {
		return userNames;
	}

	public void setUserNames(Map userNames) {
		this.userNames = userNames;
	}

	public Map getPasswords() {
		return passwords;
	}

	public void setPasswords(Map passwords) {
		this.passwords = passwords;
	}

	public String getParamFile() {
		return paramFile;
	}

	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}

	public int getLazy() {
		return lazy;
	}

	public void setLazy(int lazy) {
		this.lazy = lazy;
	}

	public int getResultVersion() {
		return resultVersion;
	}

	public void setResultVersion(int resultVersion) {
		this.resultVersion = resultVersion;
	}

	public int getCatalogVersion() {
		return catalogVersion;
	}

	public void setCatalogVersion(int catalogVersion) {
		this.catalogVersion = catalogVersion;
	}

	public long getCatalogLastModified() {
		return catalogLastModified;
	}

	public void setCatalogLastModified(long catalogLastModified) {
		this.catalogLastModified = catalogLastModified;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogPath() {
		return catalogPath;
	}

	public void setCatalogPath(String catalogPath) {
		this.catalogPath = catalogPath;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public String getBvName() {
		return bvName;
	}

	public void setBvName(String bvName) {
		this.bvName = bvName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	

	/**
	 * Returns source with bit pos set when bit is true and cleared when false; source itself is
	 * passed by value and stays unchanged. Example: setBit(5, 1, true) gives 5 | 2 = 7, and
	 * setBit(5, 0, false) gives 5 & ~1 = 4. Java uses only the low five bits of pos, so pos 32
	 * acts like pos 0.
	 */
	protected int setBit( int source,  int pos,boolean bit)
	{
		int mask = 1 << pos ;
		if(!bit)
		{
			source  = source & (~mask);
		}
		else
		{
			source = source | mask;
		}
		return source ;
	}
	/**
	 * True when bit pos of source is 1. For example getBit(4, 2) is true and getBit(4, 0) is
	 * false. The same shift rule as setBit applies to pos.
	 */
	protected boolean getBit(int source, int pos)
	{
		int mask = 1 << pos ;
		return ((source & mask )!=0);		
	}
	
	
}
