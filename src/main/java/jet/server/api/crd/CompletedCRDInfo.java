/*
 * Describes one completed CRD run by wrapping a CRDInfo together with start and completion dates,
 * a success flag and a numeric id. Most getters forward to the wrapped CRDInfo, so they show its
 * current state, not a copy taken when the run finished. The run fields have no setters here and
 * are protected.
 */
package jet.server.api.crd;

import java.io.Serializable;
import java.util.Date;

/**
 * <P>Title: CompletedCRDInfo </P>
 * <p>Description:
 * This is the information about a comopleted CRD which run.
 * </p>
 */
public class CompletedCRDInfo implements Serializable {
	
	private static final long serialVersionUID = -7017427487654518437L;

    /**
     * Every forwarding getter and toString dereference this, so it must be non-null.
     */
    protected CRDInfo crdInfo;
    
    protected Date startTime;
    protected Date completedTime;
    protected boolean success; //Completed without problem?
	protected int id;

	protected CompletedCRDInfo(CRDInfo crdInfo) {
		this.crdInfo = crdInfo;
    }
    
	public CRDInfo getCrdInfo() {
		return crdInfo;
	}
    
	public Date getStartTime() {
		return startTime;
	}

	public Date getCompletedTime() {
		return completedTime;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getCatalogName() {
		return crdInfo.getCatalogName();
	}
	
	public String getCatalogPath() {
		return crdInfo.getCatalogPath();
	}
	
	public String getDataSource() {
		return crdInfo.getDataSource();
	}
	public Date getLastModified() {
		return crdInfo.getLastModified();
	}
	
	public String getParamFile() {
		return crdInfo.getParamFile();
	}
	
	public String getPassword() {
		return crdInfo.getPassword();
	}
	
	public String getQueryName() {
		return crdInfo.getQueryName();
	}
	
	public int getQueryType() {
		return crdInfo.getQueryType();
	}
	
	public String getUserName() {
		return crdInfo.getUserName();
	}
	
	public boolean isLazy() {
		return crdInfo.isLazy();
	}
    
    /**
     * Reuses CRDInfo.toStr for the record fields and then adds id, startTime, completedTime and
     * success, wrapped in braces.
     */
    public String toString(){
    	StringBuffer buf = new StringBuffer("{");
    	buf.append(crdInfo.toStr());
    	buf.append(", id=" + id);
    	buf.append(", startTime=" + startTime);
    	buf.append(", completedTime=" + completedTime);
    	buf.append(", success=" + success);
    	buf.append("}");
    	return buf.toString();
    }

	public int getId() {
		
		return id;
	}
}
