/*
 * Forwards every national language support request to a wrapped NLSManager and returns its result
 * or exception unchanged. This covers locales, category contents, encodings, font maps and global
 * NLS entries. Unlike the other JR remote wrappers, it does not extend UnicastRemoteObject and its
 * constructor does not export it. Overloads that take a type and a user also declare
 * NoPrivilegeException, while the path-only forms do not.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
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
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public class JRRemoteNLSManager implements RemoteNLSManager {
    /**
     * The manager every call forwards to; set only by the constructor.
     */
    private NLSManager nlsManager;

    public JRRemoteNLSManager(NLSManager mgr) throws RemoteException {
        // This super() is Object's constructor, so unlike the sibling wrappers nothing is exported
        // on the fixed RMI port here.
        super();
        nlsManager = mgr;
    }

    /**
     * Takes only the path; the overload below adds a type and a user and may also throw
     * NoPrivilegeException.
     */
    public Locale[] getAvailableLocalesOfLC(String lcPath)
            throws UnknownResource, RemoteException {
        return nlsManager.getAvailableLocalesOfLC(lcPath);
    }
    
    public Locale[] getAvailableLocalesOfLC(String lcPath, int type ,String user)
            throws UnknownResource, NoPrivilegeException, RemoteException {
        return nlsManager.getAvailableLocalesOfLC(lcPath, type , user);
    }

    /**
     * Report variants of the locale lookups above, keyed by the report's real path instead of an
     * LC path.
     */
    public Locale[] getAvailableLocalesOfReport(String reportRealPath)
            throws UnknownResource, RemoteException {
        return nlsManager.getAvailableLocalesOfReport(reportRealPath);
    }

    public Locale[] getAvailableLocalesOfReport(String reportRealPath,
            int type, String user) throws UnknownResource,
            NoPrivilegeException, RemoteException {
        return nlsManager.getAvailableLocalesOfReport(reportRealPath, type, user);
    }

    /**
     * This form resolves a report path with type, locale and user, while the next reads by NLS
     * real path and locale. Both return an NLSContent and may throw IOException.
     */
    public NLSContent getAvailableCategoryContents(String reportPath,
            int type, Locale locale, String user) throws UnknownResource,
            NoPrivilegeException, IOException, RemoteException
    {
        return nlsManager.getAvailableCategoryContents(reportPath, type, locale, user);
    }

    public NLSContent getAvailableCategoryContents(String nlsRealPath,
            Locale locale) throws UnknownResource, IOException, RemoteException
    {
        return nlsManager.getAvailableCategoryContents(nlsRealPath, locale);
    }

    /**
     * This and the next form may both throw ReadFailureException. Only this one, which takes type,
     * category and user, declares NoPrivilegeException.
     */
    public Map[] getAvailableContentsFromReport(String reportPath, int type,
            String nlsType, int category, Locale locale, String user)
            throws UnknownResource, NoPrivilegeException, ReadFailureException,  RemoteException
    {
        return nlsManager.getAvailableContentsFromReport(reportPath, type,
                nlsType, category, locale, user);
    }

    public Map[] getAllAvailableContentsFromReport(String reportPath,
            String nlsType, Locale locale) throws UnknownResource,
            ReadFailureException, RemoteException
    {
        return nlsManager.getAllAvailableContentsFromReport(reportPath,
                nlsType, locale);
    }

    public String[] getAvailableEncoding() throws RemoteException
    {
        return nlsManager.getAvailableEncoding();
    }

    public Locale[] getAvailableLocales() throws RemoteException
    {
        return nlsManager.getAvailableLocales();
    }

    /**
     * Save and remove both take the whole NLSContent plus the report path and return nothing, so
     * callers learn of failure only through the declared exceptions.
     */
    public void saveReportNLS(NLSContent nlsContent, String reportPath)
            throws UnknownResource, NoPrivilegeException, IOException, RemoteException
    {
        nlsManager.saveReportNLS(nlsContent, reportPath);
    }

    public void removeReportNLS(NLSContent nlsContent, String reportPath)
            throws UnknownResource, NoPrivilegeException, IOException, RemoteException
    {
        nlsManager.removeReportNLS(nlsContent, reportPath);
    }

    public String getEncoding(String reportPath, int type, Locale locale,
            String user) throws UnknownResource, NoPrivilegeException,
            IOException, RemoteException
    {
        return nlsManager.getEncoding(reportPath, type, locale, user);
    }

    /**
     * Font map calls declare only RemoteException, so the wrapped manager's font map methods can
     * raise no other checked exception through here.
     */
    public void setFontMap(NLSFontMap fontMap, String reportPath) throws RemoteException
    {
        nlsManager.setFontMap(fontMap, reportPath);
    }

    public Locale[] getAvailableLocalesOfFontMaps(String reportPath) throws RemoteException
    {
        return nlsManager.getAvailableLocalesOfFontMaps(reportPath);
    }

    public NLSFontMap getFontMap(Locale locale, String reportPath) throws RemoteException
    {
        return nlsManager.getFontMap(locale, reportPath);
    }

    public void removeFontMap(Locale locale, String reportPath) throws RemoteException
    {
        nlsManager.removeFontMap(locale, reportPath);        
    }

    public boolean isNationalLanguageSupport(String reportPath, int type,
            String user) throws RemoteException, UnknownResource,
            NoPrivilegeException
    {
        return nlsManager.isNationalLanguageSupport(reportPath, type, user);
    }

    public String[] getAllSubReportsFromMainReportRealPath(String reportPath,
            int type, String user) throws UnknownResource,
            NoPrivilegeException, RemoteException
    {
        return nlsManager.getAllSubReportsFromMainReportRealPath(reportPath,
                type, user);
    }

    public Properties getHtmlNavNLS(Locale locale) throws RemoteException
    {
        return nlsManager.getHtmlNavNLS(locale);
    }

    public Map getParameterNamesMap(String prefix)throws RemoteException
    {
        return nlsManager.getParameterNamesMap(prefix);
    }

    public boolean hasGlobalNLS(Locale locale) throws RemoteException
    {
        return nlsManager.hasGlobalNLS(locale);
    }

    public Locale[] getAvailableLocalesOfGlobalNLS() throws RemoteException
    {
        return nlsManager.getAvailableLocalesOfGlobalNLS();
    }

    /**
     * getGlobalNLS has four overloads chosen by argument types at compile time. A locale alone
     * gives a List, a category type and element key give a TextNLSEntry, a pattern name gives a
     * FormatNLSEntry, and a font name with an index gives a FontNLSEntry.
     */
    public List getGlobalNLS(Locale locale) throws RemoteException
    {
        return nlsManager.getGlobalNLS(locale);
    }

    public TextNLSEntry getGlobalNLS(
        Locale locale, int categoryType, String elementKey) throws RemoteException
    {
        return nlsManager.getGlobalNLS(locale, categoryType, elementKey);
    }

    public FormatNLSEntry getGlobalNLS(Locale locale, String patternName)throws RemoteException
    {
        return nlsManager.getGlobalNLS(locale, patternName);
    }
    
    public FontNLSEntry getGlobalNLS(Locale locale, String fontName, int index)throws RemoteException
    {
    	return nlsManager.getGlobalNLS(locale, fontName,index);
    }
    
    
    
    /**
     * Adds a list of entries under one locale. The two removeGlobalNLS forms below take either the
     * locale alone or the locale with a list.
     */
    public void addGlobalNLS(Locale locale, List nlsEntries)throws RemoteException
    {
        nlsManager.addGlobalNLS(locale, nlsEntries);
    }

    public void removeGlobalNLS(Locale locale) throws RemoteException
    {
        nlsManager.removeGlobalNLS(locale);
    }

    public void removeGlobalNLS(Locale locale, List nlsList) throws RemoteException
    {
        nlsManager.removeGlobalNLS(locale, nlsList);
    }

}
