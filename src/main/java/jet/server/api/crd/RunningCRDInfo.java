/*
 * Wraps a CRD info with a start time and forwards each catalog, query and user getter to the
 * wrapped object. The constructor is protected and leaves startTime null, so a subclass or
 * same-package code must set it.
 */
package jet.server.api.crd;

import java.io.Serializable;
import java.util.Date;

public class RunningCRDInfo implements Serializable {
    private static final long serialVersionUID = 4486076400481898999L;
	protected CRDInfo crdInfo;
	protected Date startTime;
	
	/**
	 * crdInfo is not checked here. If it is null, every forwarding getter and toString throws a
	 * NullPointerException.
	 */
	protected RunningCRDInfo(CRDInfo crdInfo) {
		this.crdInfo = crdInfo;
	}
	
	public Date getStartTime() {
		return startTime;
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

	@Override
	public String toString() {
		StringBuffer tostr = new StringBuffer("{");
		tostr.append(crdInfo.toStr());
		// String concatenation writes startTime with Date.toString, or the word null if it was
		// never set.
		tostr.append(" ,startTime=" + startTime);
		tostr.append("}");
		return tostr.toString();
	}
}
