/*
 * Maps page numbers of an html pipeline result to file names, with a separate entry for the last
 * page, and tracks whether auto refresh is still allowed.
 */
package jet.server.schedule.jrtasks;

import java.io.Serializable;
import java.util.HashMap;

public class HtmlPipeFileNamesImpl implements HtmlPipeFileNames, Serializable {
    private static final long serialVersionUID = 1;

    private boolean isRefreshed = false;
    private HashMap filenames = null;
    private String lastPage = null;
    private boolean isSharedTemp = true;
    private String remoteTempPath = null;
    private String localTempPath = null;

    public HtmlPipeFileNamesImpl(boolean isSharedTemp, String remoteTempPath, String localTempPath, HashMap filenames, String lastPage){
        // Only the name map and last page are kept here; the temp path settings are stored through
        // setTempPaths.
        this.filenames = filenames;
        this.lastPage = lastPage;
    }
    
    /**
     * Gets the filename of a specified page.
     * @param pageNo Page number, or -1 for the last page.
     * @return The filename of the pageNo page.
     */
    public String getFilename(int pageNo){
        String filename = null;
        // -1 asks for the last page; other numbers are looked up as Integer keys, and a page
        // missing from the map yields null.
        if(pageNo == -1){
            filename = lastPage;
        } else{
            filename = (String)filenames.get(new Integer(pageNo));
        }
        return filename;
    }
    
    /**
     * True until setRefreshed(true) is called.
     */
    public boolean canAutoRefresh(){
        return !isRefreshed;
    }

    public boolean isHtmlPipeLine() {
        return true;
    }
    
    public void setRefreshed(boolean isRefreshed){
        this.isRefreshed = isRefreshed;
    }

    public void setTempPaths(boolean isSharedTemp, String remoteTempPath, String localTempPath){
        this.isSharedTemp = isSharedTemp;
        this.remoteTempPath = remoteTempPath;
        this.localTempPath = localTempPath;
    }


}
