/*
 * Builds parameters for the SaveResultAction: a type name picks a properties file, every entry
 * loaded from that file becomes a parameter, and the three export helpers then set Save_to_File to
 * true on the result.
 */
package jet.webreport;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.Tools;

import java.util.Set;

/**
 * It is responsible for building default parameter.
 */
public final class ActionParameterBuilder
{
	/**
	 * Each type name is the prefix of a properties file name, so TYPE_PDF selects
	 * "PDF.export.properties".
	 */
	public static final String TYPE_PDF = "PDF";
	public static final String TYPE_CSV = "CSV";
	public static final String TYPE_XLS = "XLS";

    public static final String PROPERTIES_EXPORT_SURFIX = ".export.properties";

    /**
     * Gets PDF export parameter.
     */
    public static ActionParameterImpl getParameterExportPDF()
    {
        ActionParameterImpl pdfParam =  getSaveResultParameter(TYPE_PDF);

        // Set after the properties are copied, so this value replaces any Save_to_File entry the
        // properties file supplies.
        pdfParam.setParameter("Save_to_File", "true");

        return pdfParam;
    }

    /**
     * Gets CSV export parameter.
     */
    public static ActionParameterImpl getParameterExportCSV()
    {
        ActionParameterImpl csvParam =  getSaveResultParameter(TYPE_CSV);

        csvParam.setParameter("Save_to_File", "true");

        return csvParam;
    }

    /**
     * Gets XLS export parameter.
     */
    public static ActionParameterImpl getParameterExportXLS()
    {
        ActionParameterImpl xlsParam =  getSaveResultParameter(TYPE_XLS);

        xlsParam.setParameter("Save_to_File", "true");

        return xlsParam;
    }

    /**
     * Builds a save-result parameter from the export properties of the given type.
     */
    public static ActionParameterImpl getSaveResultParameter(String type)
    {
        ActionParameterImpl exportParam = new ActionParameterImpl("SaveResultAction");

        String filename = type + PROPERTIES_EXPORT_SURFIX;

        JProperties props = Tools.getProperties(filename);

        // The raw key set is cast to Set<String>, which holds only while every key in the loaded
        // properties is a String.
        for (String key : (Set<String>) (Set) props.keySet())
        {
            exportParam.setParameter(key, props.getProperty(key));
        }

        return exportParam;
    }
}
