/*
 * Report resource info with resource type 2, the value PathInfoImpl.isReport tests for.
 * getRealPath returns the report file, and getResult always returns null. setReportFile both
 * stores the file path and derives the resource sub type from its extension.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;

public class ReportInfoImpl extends ResourceInfoImpl implements ReportInfo {

    protected String reportFile = null;

    public ReportInfoImpl() {
        setResourceType(2);
    }

	public String getReportFile() {
		return reportFile;
	}
	
	public String getRealPath() {
		return reportFile;
	}

	public Resource getResult() {
		return null;
	}

    /**
     * For example, "a.wls" gives sub type 2, "b.dsh" 3, "c.va" 4 and "d.cls" 1. A null or blank
     * value leaves the sub type unchanged but is still stored.
     */
    public void setReportFile(String type) {
		// set resource sub type from the file extension
		if(type != null &&  0 < type.trim().length())
		{
			if ( type.endsWith( ".wls" ) )
				setResourceSubType((byte) 2);
			else if ( type.endsWith( ".dsh" ) )
				setResourceSubType((byte) 3);
			else if ( type.endsWith( ".va" ) )
				setResourceSubType((byte) 4);
			else
				setResourceSubType((byte) 1);
		}
        reportFile = type;
    }

	public String toString() {
		return "ReportInfoImpl[" + super.represent() + ", reportFile="
				+ reportFile + "]";
	}

}
