package jet.server.schedule.jrtasks;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.schedule.SchdTools;

/**
 * A subclass of ExportTask that can export only to one file.
 * 
 */
public class ExportInATypeTask extends ExportTask {

    /**
     * Result location
     */
    protected String rstLoc = null;

    /**
     * Result file name
     */
    protected String rstNm = null;

    /**
     * Result type - one of
     * 0 - rst - Report Service Result
     * 1 - html
     * 2 - pdf
     * 3 - txt
     * 4 - xls
     * 5 - ps
     * 6 - rtf
     * 7 - xml
     */
    protected int rstType = 0;

    /**
     * Full path to the temporary result
     */
    protected String tmpRst = null;


    /**
     * Overriden init method that will take into account result type in the
     * parameters map. Reads tag: jrs.result_type with a value 0-7
     *
     * @param settings - settings for the job to be executed
     * @throws Exception
     */
    public void init(Properties settings) throws Exception {
        // result type from generic map
        rstType = CSUtil.getResultType((String)settings.get("jrs.result_type"), 0);

        // add relevant tags to the parameter map
        if(rstType == 1){
            // HTML, XML and RTF get a temporary file prefix as their value; the other types only
            // get a "true" flag. Unknown types fall back to the rst result.
            settings.put("jrs.html", SchdTools.getTempFilePrefix());
        } else if(rstType == 2){
            settings.put("jrs.pdf", "true");
        } else if(rstType == 3){
            settings.put("jrs.text", "true");
        } else if(rstType == 4){
            settings.put("jrs.excel", "true");
        } else if(rstType == 5){
            settings.put("jrs.ps", "true");
        } else if(rstType == 6){
            settings.put("jrs.rtf", SchdTools.getTempFilePrefix() + ".rtf");
        } else if(rstType == 7){
        	settings.put("jrs.xml", SchdTools.getTempFilePrefix());
        } else {
            settings.put("jrs.rst", "true");
        }

        super.init(settings);

    }

    public Properties toProperties(Properties params) {
        params = super.toProperties(params);
        if(params == null)
            params = new Properties();


        params.put("jrs.result_type", String.valueOf(rstType));
        // Overwrites any jrs.rst value from the superclass with the name for the current result
        // type.
        params.put("jrs.rst", getResultName());

        return params;
    }


    /**
     *
     * @return result type, one of
     *  0 - rst
     *  1 - html
     *  2 - pdf
     *  3 - txt
     *  4 - xls
     *  5 - ps
     *  6 - rtf
     *  7 - xml
     */
    public int getResultType() {
        return rstType;
    }

    /**
     * Get result name.
     * @return String
     */
    public String getResultName(){
        String resName = null;
        if (rstType == 1) {
            // For multi-file HTML, the first page file gets the suffix "_1.html".
            resName = isMultiFiles ? (htmlFile + "_1.html") : (htmlFile + ".html");
        } else if (rstType == 2) {
            resName = pdfFile;
        } else if (rstType == 3) {
            resName = txtFile;
        } else if (rstType == 4) {
            resName = xlsFile;
        } else if ( (rstType == 5) ) {
            resName = psFile;
        } else if ( (rstType == 6) ) {
            resName = rtfFile;
        } else if ( (rstType == 7) ) {
            resName = xmlFile + ".xml";
        } else {
            resName = rstFile;
        }
        return resName;
    }

    protected void finalize()
    throws Throwable
    {
        super.finalize();
    }
}
