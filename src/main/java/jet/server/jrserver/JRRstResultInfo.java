/*
 * Lazily loads the sheet information of one result file: the first getReportSheetInfos call reads
 * it with JRTUtil.getRstResultInfos and wraps each ReportInfo in a JRReportSheetInfo, and later
 * calls reuse that Vector.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.bean.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;

public class JRRstResultInfo implements RstResultInfo {
    private String rstFile = null;
    private Vector sheetInfos = null;
    private boolean loaded = false;

    public JRRstResultInfo(String rstFile) {
        this.rstFile = rstFile;
    }

    public Vector getReportSheetInfos() throws RptServerException {
        this.loadResultInfos();
        return this.sheetInfos;
    }

    private void loadResultInfos() throws RptServerException {
        // loaded is set only after a successful read, so a failed read is tried again on the next
        // call; a null or empty result leaves sheetInfos null, and that null is what later calls
        // return.
        if(!this.loaded){
            Vector v = null;
            try{
                v = JRTUtil.getRstResultInfos(this.rstFile);
            }catch(Exception e){
                ServiceLogger.logError(e);
                throw new RptServerException(e);
            }
            if(v != null && v.size() > 0){
                int size = v.size();
                this.sheetInfos = new Vector(size);
                for(int i = 0; i < size; ++i){
                    ReportInfo ri = (ReportInfo)v.elementAt(i);
                    this.sheetInfos.addElement(new JRReportSheetInfo(ri));
                }
            }
            this.loaded = true;
        }
    }
}
