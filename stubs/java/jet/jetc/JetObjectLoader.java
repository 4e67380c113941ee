/*
 * Stand-in for the report engine's loader jet.jetc.JetObjectLoader, which is not in this tree: it
 * loads a report set file into its object. Plain: the object is a JetRptReportSet named after the
 * file that keeps the file's path; only the members the tree calls.
 */
package jet.jetc;

import java.io.File;

import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.ReportID;

import jet.reportset.JetRptReportSet;

public class JetObjectLoader extends com.mirevo.resstore.loader.CacheableLoader {

    protected Object loadResource(Object id) throws ResourceNotFoundException {
        File file = ((ReportID) id).getFile();
        if (file == null || !file.isFile())
            throw new ResourceNotFoundException(String.valueOf(file));
        JetRptReportSet set = new JetRptReportSet();
        String name = file.getName();
        set.setInstName(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        set.setFullFileName(file.getPath());
        return set;
    }
}
