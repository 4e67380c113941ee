package jet.server.ui;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.cs.util.APIUtil;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.util.Json;

public class SchedulePageDelegate extends ReportPageDelegate {
    /*
     * Checks that the summed horizontal and vertical PDF margins are positive and
     * smaller than half the page width and height respectively.
     */
    private boolean SEDU(String resName, Properties prop) {
        double pageWidth = 0D;
        double pageHeight = 0D;
        double leftMargin = 0D;
        double rightMargin = 0D;
        double topMargin = 0D;
        double bottomMargin = 0D;

        if(resName.equals("jrs.disk_pdf_margin")){
            // Disk and version settings have no empty check, so a missing or blank value throws
            // from the cast or parse rather than returning false.
            pageWidth = Double.parseDouble((String)prop.get("jrs.disk_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs.disk_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs.disk_pdf_margin_b"));
        } else if(resName.equals("jrs.version_pdf_margin")){
            pageWidth = Double.parseDouble((String)prop.get("jrs.version_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs.version_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs.version_pdf_margin_b"));
        } else if(resName.equals("jrs.mail_pdf_margin")){
            // For mail, an empty page width or height means no custom page size, so the margins
            // are accepted without parsing; a missing key throws instead.
            if(((String)prop.get("jrs.mail_pdf_page_width")).length() <= 0 ||
               ((String)prop.get("jrs.mail_pdf_page_height")).length() <= 0) {
                return true;
            }
            pageWidth = Double.parseDouble((String)prop.get("jrs.mail_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs.mail_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs.mail_pdf_margin_b"));
        } else if(resName.equals("jrs._ftp_pdf_margin")){
            // The ftp settings follow the same empty-size rule as mail; the keys keep the "_ftp"
            // spelling shown and must match it exactly.
            if(((String)prop.get("jrs._ftp_pdf_page_width")).length() <= 0 ||
               ((String)prop.get("jrs._ftp_pdf_page_height")).length() <= 0) {
                return true;
            }
            pageWidth = Double.parseDouble((String)prop.get("jrs._ftp_pdf_page_width"));
            pageHeight = Double.parseDouble((String)prop.get("jrs._ftp_pdf_page_height"));
            leftMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_l"));
            rightMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_r"));
            topMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_t"));
            bottomMargin = Double.parseDouble((String)prop.get("jrs._ftp_pdf_margin_b"));
        } else {
            // Any other resource name is not a margin setting and is accepted unchecked.
            return true;
        }

        double pageXMiddle = pageWidth / 2D;
        double pageYMiddle = pageHeight / 2D;

        double xMargins = leftMargin + rightMargin;
        double yMargins = topMargin + bottomMargin;
        boolean isValid = true;
        // With a page width of 600 the horizontal limit is 300, so left 20 plus right 20 (sum 40)
        // passes, while a sum of 300 or more, or of 0 or less, fails.
        if(xMargins >= pageXMiddle || xMargins <= 0D) {
            isValid = false;
        }
        // Both axes are always checked, so one bad axis makes the whole setting invalid.
        if(yMargins >= pageYMiddle || yMargins <= 0D) {
            isValid = false;
        }
        return isValid;
    }

    public SchedulePageDelegate(ServletContext servletContext, HttpServletRequest req,
                       HttpServletResponse response) throws NoPrivilegeException {
        super(servletContext,req,response);
    }

    /**
     * Returns true only when the directory part of the path exists and is writable; the file
     * itself need not exist.
     */
    private boolean P_WRITE(String path) {
        String[] pathAndName = APIUtil.getPathAndName(path);
        // A path with no directory part is rejected before touching the file system.
        if(pathAndName[0] == null || pathAndName[0].trim().length()==0) return false;
        File f = new File(pathAndName[0]);
        if(f.exists() && f.canWrite()) return true;
        else return false;
    }

    public String submitSchedule() {
        try {
            return after();
        } catch(Throwable th) {
            String errMsg = th.getMessage();
            StringBuffer sb = new StringBuffer();
            sb.append("{\"success\":false");
            sb.append(",\"customMsg\" :" + Json.toJson(errMsg));
            sb.append("}");
            return sb.toString();
        }
    }
}
