/*
 * A CRD record for a cube: on top of CRDInfo it tracks a memory limit, the memory actually used, a
 * location code, a swap-to-disk flag and a map of CubeUsage entries keyed by string. The
 * constructors choose the key type: a non-blank BV name yields a CubeInfoKey, otherwise a plain
 * CRDInfoKey. equals adds a BV-name check to the inherited key comparison, and toStr and
 * restoreInfo extend the base versions with the memory and location fields.
 */
package jet.server.api.crd;

import java.util.HashMap;
import java.util.Vector;

public class CubeInfo extends CRDInfo {

	private static final long serialVersionUID = -4234702000731611843L;

	public static final short LOCATION_UNKNOWN = 0;
	public static final short LOCATION_IN_MEMORY = 1;
	public static final short LOCATION_ON_DISK = 2;
	
	//the maximum memory this cube can use.
	private double maxMemory = 0;

	//actual memory it use now.
	protected long actualUsedMemory = 0;

    protected HashMap<String, CubeUsage> usingReports = new HashMap<String, CubeUsage>();
    
    /**
     * Defaults to 0, which equals LOCATION_UNKNOWN.
     */
    protected short location;
    
    //swop cubeobject to disk according to the max memory.
    private boolean canSwaptoDisk = false;

    /**
     * A BV name counts only if it is non-blank after trim: "sales" gives a CubeInfoKey with
     * CACHE_TYPE_BV, while "  " or null gives a plain CRDInfoKey with CACHE_TYPE_DETAIL.
     */
    public CubeInfo(String catalogPath, String dataSource, int queryType, String queryName, String bvName){
    	if(bvName!=null && bvName.trim().length() > 0){
    		this.crdKey = new CubeInfoKey(catalogPath, dataSource, queryType, queryName, bvName);
    		this.cacheType = CACHE_TYPE_BV;
    	}else{
    		this.crdKey = new CRDInfoKey(catalogPath, dataSource, queryType, queryName);
        	this.cacheType = CACHE_TYPE_DETAIL;
    	}
    }
    
    /**
     * The key follows the same BV-name test, and the cache type always ends up as the cacheType
     * argument.
     */
    public CubeInfo(String catalogPath, String dataSource, int queryType, String queryName, String bvName, int cacheType){
    	if(bvName!=null && bvName.trim().length() > 0){
    		this.crdKey = new CubeInfoKey(catalogPath, dataSource, queryType, queryName, bvName);
    	}else{
    		this.crdKey = new CRDInfoKey(catalogPath, dataSource, queryType, queryName);
        	this.cacheType = CACHE_TYPE_DETAIL;
    	}
    	this.cacheType = cacheType;
    }
    
	protected CubeInfo(CubeInfo info) {
		restoreInfo(info);
	}
    
	public String getBVName() {
		if(crdKey instanceof CubeInfoKey){
			return ((CubeInfoKey)crdKey).getBVName();
		}
		return null;
	}

	/**
	 * Returns a new Vector over the map's current values, so adding or removing entries in it
	 * leaves usingReports unchanged.
	 */
	public Vector<CubeUsage> listCubeUsage(){
    	return new Vector<CubeUsage>(usingReports.values());
    }
    
    public double getMaxAllowMemory() {
    	return this.maxMemory;
    }
    
    
    public long getActualUsedMemory() {
    	return this.actualUsedMemory;
    }
    
    public void setMaxAllowMemory(double maxMemory) {
    	this.maxMemory = maxMemory;
    }
    
    public short getLocation() {
    	return location;
    }
    
    public boolean getCanSwaptoDisk() {
    	return canSwaptoDisk;
    }
    
    public void setCanSwaptoDisk(boolean canSwaptoDisk) {
    	this.canSwaptoDisk = canSwaptoDisk;
    }
    
    /**
     * True only when the inherited equals holds, the other object is a CubeInfo, and both BV names
     * are null or both are equal.
     */
    public boolean equals(Object obj) {
		
		if (super.equals(obj) && obj instanceof CubeInfo) {
			CubeInfo info = (CubeInfo)obj;
			
			if (getBVName() == null) {
				if (info.getBVName() == null) {
					return true;
				}
			} else {
				if (info.getBVName() != null && getBVName().equals(info.getBVName())) {
					return true;
				}
			}
		}
		
		return false;
	}
    
    public String toString(){
    	return "{" + toStr() + "}";
    }
    
    protected String toStr() {
    	StringBuffer buff = new StringBuffer(super.toStr());
    	buff.append(", maxMemory:").append(maxMemory);
    	buff.append(", actualMemory:").append(actualUsedMemory);
    	buff.append(", location:").append(location);
    	return buff.toString();
    }
    
	/**
	 * The CubeInfo(CubeInfo) constructor resolves to this overload; it runs the base copy and then
	 * copies the memory limit, used memory and location.
	 */
	protected void restoreInfo(CubeInfo old) {
		super.restoreInfo(old);
		maxMemory = old.maxMemory;
		actualUsedMemory = old.actualUsedMemory;
		location = old.location;
	}

}
