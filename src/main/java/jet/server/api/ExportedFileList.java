/*
 * Serializable set of exported file names, one name or a Vector of names per format, plus a way to
 * render the set as an HTTP query string.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

public interface ExportedFileList extends Serializable
{

    public String getRSTFilename();

    public Vector getHTMLFilenameList();

    public Vector getPDFFilename();

    public String getTEXTFilename();

    public String getExcelFilename();

    public String getPSFilename();

    public Vector getRTFFilenameList();

    public Vector getXMLFilenameList();
    
    public String toHttpQueryString();

}
