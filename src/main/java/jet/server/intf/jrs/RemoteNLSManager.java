/*
 * RMI remote interface for NLS resources. It covers locales available for projects, reports, font
 * maps and global NLS; category and report content; encodings; saving and removing report NLS;
 * font maps; and global NLS entries per locale. Many methods also declare UnknownResource and
 * NoPrivilegeException, so a caller handles an unknown resource or a missing privilege apart from
 * a remote failure.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public interface RemoteNLSManager extends Remote {

    /**
     * Two overloads: a project-only form, and one that adds a user name and a containLanguage int
     * and may also throw NoPrivilegeException.
     */
    public Locale[] getAvailableLocalesOfLC(String project) throws UnknownResource,RemoteException;

    public Locale[] getAvailableLocalesOfLC(String userName,int containLanguage, String project) throws UnknownResource,NoPrivilegeException,RemoteException;

    /**
     * Same pattern as above for reports. The one-argument form declares no NoPrivilegeException.
     */
    public Locale[] getAvailableLocalesOfReport(String userName) throws UnknownResource,RemoteException;

    public Locale[] getAvailableLocalesOfReport(String userName,int containLanguage, String project) throws UnknownResource,NoPrivilegeException,RemoteException;

    /**
     * Two content lookups: by user, containLanguage, source locale and project, or by form name
     * and source locale. Both can fail with IOException.
     */
    public NLSContent getAvailableCategoryContents(String userName, int containLanguage, Locale fromLocale, String project)throws UnknownResource, NoPrivilegeException, IOException, RemoteException;

    public NLSContent getAvailableCategoryContents(String formName, Locale sourceLocale)throws UnknownResource, IOException, RemoteException;
    
    /**
     * Returns an array of Maps selected by containPara, type and sort. ReadFailureException
     * signals a failed read.
     */
    public Map[] getAvailableContentsFromReport(String userName, int containPara, String type, int sort, Locale fromLocale, String project) throws UnknownResource,NoPrivilegeException, ReadFailureException,RemoteException;

    /**
     * Unlike the overload above, it takes no containPara, type or sort and declares no
     * NoPrivilegeException.
     */
    public Map[] getAllAvailableContentsFromReport(String userName, String project, Locale localeFrom) throws UnknownResource, ReadFailureException,RemoteException;

    public String[] getAvailableEncoding()
            throws RemoteException;

    public Locale[] getAvailableLocales()
            throws RemoteException;

    /**
     * saveReportNLS and removeReportNLS both take NLS content and a report name. They can fail
     * with IOException, an unknown resource or a missing privilege.
     */
    public void saveReportNLS(NLSContent content, String reportName)
            throws UnknownResource,NoPrivilegeException,IOException,RemoteException;

    public void removeReportNLS(NLSContent content, String reportName)
            throws UnknownResource,NoPrivilegeException,IOException,RemoteException;
    /**
     * @param project String
     * @param Contain int
     * @param locale Locale
     * @param nlsContent String
     * @return String
     */
    public String getEncoding(String project, int Contain, Locale locale, String nlsContent) throws UnknownResource,NoPrivilegeException,IOException,RemoteException;

    /**
     * Font map calls pair a locale with a separate default-locale string. setFontMap takes the
     * locale itself as a String.
     */
    public void setFontMap(NLSFontMap fontMap,String locale) throws RemoteException;

    public Locale[] getAvailableLocalesOfFontMaps(String templateName) throws RemoteException;

    public NLSFontMap getFontMap(Locale locale,String defLocale) throws RemoteException;

    
    public void removeFontMap(Locale locale, String defLocale) throws RemoteException;

    /**
     * @param reportName String
     * @return boolean
     * @throws RemoteException
     */
    public boolean isNationalLanguageSupport(String reportName, int len,String projName) throws UnknownResource,NoPrivilegeException, RemoteException;

    /**
     * @param realName String
     * @param type int
     * @param project String
     * @return String[]
     * @throws UnknownResource
     * @throws NoPrivilegeException
     * @throws RemoteException
     */
    public String[] getAllSubReportsFromMainReportRealPath(String realName, int type, String project) throws UnknownResource, NoPrivilegeException,RemoteException;

    /**
     * Returns the HTML navigation NLS for a locale as Properties.
     */
    public Properties getHtmlNavNLS(Locale locale) throws RemoteException;

    /**
     * Maps parameter names for a report path. Key and value types are untyped.
     */
    public Map getParameterNamesMap(String reportPath)throws RemoteException;
    
    public boolean hasGlobalNLS(Locale locale) throws RemoteException;

    public Locale[] getAvailableLocalesOfGlobalNLS() throws RemoteException;

    /**
     * The getGlobalNLS overloads differ by argument shape: all entries for a locale, a text entry
     * by type and category, a format entry by category, or a font entry by source encoding and
     * type.
     */
    public List getGlobalNLS(Locale locale) throws RemoteException;

    public TextNLSEntry getGlobalNLS(Locale locale, int type, String category) throws RemoteException;
    
    public FormatNLSEntry getGlobalNLS(Locale locale, String category) throws RemoteException;
    
    public FontNLSEntry getGlobalNLS(Locale defLocale, String srcEncoding, int type) throws RemoteException;
    
    /**
     * addGlobalNLS and the two-argument removeGlobalNLS take an untyped List of entries. The
     * one-argument removeGlobalNLS takes only the locale.
     */
    public void addGlobalNLS(Locale locale, List nlsEntries) throws RemoteException;
    
    public void removeGlobalNLS(Locale defLocale) throws RemoteException;
    
    public void removeGlobalNLS(Locale defLocale, List nlsEntries) throws RemoteException;

}
