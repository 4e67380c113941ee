/*
 * Stand-in for the report engine's class jet.bean.ExportInformation, which is not in this tree.
 * Plain: it keeps what it is given (the ExportInfo of each sheet, the target file, a stream) and
 * hands it back; only the members the tree calls.
 */
package jet.bean;

import java.util.ArrayList;
import java.util.List;

public class ExportInformation {
    private final List infos;
    private String fileName;
    private Object stream;

    public ExportInformation(List infos) {
        this.infos = infos == null ? new ArrayList() : infos;
    }

    public List getExportInfos() {
        return infos;
    }

    /** The names of the sheets the infos name, in order. */
    List<String> getReportNames() {
        List<String> names = new ArrayList<String>();
        for (Object o : infos) {
            if (o instanceof ExportInfo && ((ExportInfo) o).getReportName() != null)
                names.add(((ExportInfo) o).getReportName());
        }
        return names;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setStream(Object stream) {
        this.stream = stream;
    }

    public Object getStream() {
        return stream;
    }
}
