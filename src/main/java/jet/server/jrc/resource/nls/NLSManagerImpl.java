/*
 * Reads and writes localized (NLS) label, format and font resources for reports, library
 * components and catalogs. It also keeps a per-locale font map table and passes global NLS calls
 * on to the server's global library. Report and catalog paths are first turned into disk paths
 * through the server's resource manager. Before localized files are read, the version event
 * listener's get is called on the history-relative path; after they are written or deleted, its
 * add is called. Bundle replace mappings are reordered into a nine-slot array for NLSContent, and
 * save methods apply the reverse order. The font map table is loaded once from FontMaps.xml and
 * the whole table is rewritten after each change.
 */
package jet.server.jrc.resource.nls;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.web.beans.DashNLSResource;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.jetc.ReadFailureException;
import jet.lc.impl.JetLCObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLReader;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLWriter;
import jet.server.jrserver.nls.JRGlobalNLSLibrary;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.util.RefResource;
import jet.server.util.WebSecurityUtil;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.meta.MetaNLSKit;

import org.xml.sax.SAXException;

/**
 * Instance state is limited to the font map table, its file path and its writer; the other methods
 * work through static server helpers.
 */
public class NLSManagerImpl implements NLSManager{
    /**
     * Maps Locale to NLSFontMap. The constructor always assigns it, so it is never null
     * afterwards.
     */
    private Hashtable fontMaps;
    /**
     * Built once from ServerEnv.propertiesPath when the object is created. The constructor reads
     * this file, and setFontMap and removeFontMap rewrite it.
     */
    private String fontMapFile = ServerEnv.propertiesPath + "FontMaps.xml";
    /**
     * One writer is shared by every rewrite of the font map file.
     */
    private NLSFontMapXMLWriter fontMapWriter = new NLSFontMapXMLWriter();
    //global nls library
    private GlobalNLSLibrary globalNLSLibrary;
    /**
     * A missing font map file, or any parser, I/O or SAX failure while reading it, leaves an empty
     * table. Errors are logged, so construction itself never fails for these reasons.
     */
    public NLSManagerImpl() {
        //get font maps
        if(! new File(fontMapFile).exists()){
            fontMaps = new Hashtable();
        }
        else{
            NLSFontMapXMLReader reader = new NLSFontMapXMLReader();
            try{
                // The reader returns the whole locale-to-font-map table built from the XML file.
                fontMaps = reader.read(fontMapFile);
            }
            catch(ParserConfigurationException e){
                ServiceLogger.logError(e);
                fontMaps = new Hashtable();
            }
            catch(IOException e){
                ServiceLogger.logError(e);
                fontMaps = new Hashtable();
            }
            catch(SAXException e){
                ServiceLogger.logError(e);
                fontMaps = new Hashtable();
            }
        }
    }

    /**
     * Resolves the repository path and version to a disk path, then scans the report's folder for
     * localized bundle files. If the disk path lies under the history directory, the version
     * listener's get runs first so the files on disk are current. Its I/O and storage errors are
     * only logged, so the locales come from whatever files exist.
     */
    public Locale[] getAvailableLocalesOfReport(String reportPath, int reportVersion, String user)
            throws UnknownResource, NoPrivilegeException{
        String realPath = resolveReportRealPath(reportPath, reportVersion, user);

        //reload file overwrite existed localized files
        if(realPath.startsWith(StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).getDiskDir(Storage.StorageRoot.HISTORY))){
            // The listener expects the path relative to the history root, not the absolute disk
            // path.
            String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
            try{
                RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
            }
            catch (IOException e1){
                ServiceLogger.logError(e1);
            }
            catch (StorageException e1){
                ServiceLogger.logError(e1);
            }
        }
        return NLSResourceBundleManager.getAvailableLocalesOfReport(new File(realPath));
    }
    /**
     * Takes a disk path directly, so it skips both path resolution and the history refresh.
     */
    public Locale[] getAvailableLocalesOfReport(String realPath) throws UnknownResource{
        return NLSResourceBundleManager.getAvailableLocalesOfReport(new File(realPath));
    }
    /**
     * Builds an editable NLSContent from the localized bundle saved for one locale. Unlike
     * getAvailableLocalesOfReport, the history refresh here runs with no check that the path lies
     * under the history directory.
     */
    public NLSContent getAvailableCategoryContents(String reportPath,
        int reportVersion, Locale locale, String user)
        throws UnknownResource, NoPrivilegeException, IOException{
        String realPath = resolveReportRealPath(reportPath, reportVersion, user);

        //reload file overwrite existed localized files
        String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
        try{
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
        }
        catch (IOException e1){
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1){
            ServiceLogger.logError(e1);
        }
        // The mapping array is read at indices up to 10 below, so it must have at least eleven
        // slots.
        Map[] contents = NLSResourceBundleManager.getReplaceMapping(
                NLSResourceBundleManager.loadReportNLSResourceBundle(new File(realPath), locale, null));
        // The bundle is loaded a second time only to read its encoding.
        NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(realPath), locale, null);
        // Nine slots take mapping indices 0, 2, 4, 1, 5, 6, 9, 7 and 10, in that order. Mapping
        // indices 3 and 8 are not carried over. saveReportNLS writes the slots back using the
        // reverse order.
        Map[] contents00 = new Map[9];
        //label
        contents00[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
        //format
        contents00[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
        //font
        contents00[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
        // clearEmptyProperty receives the target slot number, not the mapping index, as its second
        // argument.
        contents00[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
        contents00[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
        contents00[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
        contents00[6] = NLSUtil.clearEmptyProperty(contents[9], 6);
        contents00[7] = NLSUtil.clearEmptyProperty(contents[7], 7);
        contents00[8] = NLSUtil.clearEmptyProperty(contents[10], 8);
        NLSContent NLSCont = new NLSContent(locale);
        NLSCont.setContent(contents00);
        NLSCont.setReportPath(reportPath);
        NLSCont.setVersionNumber(reportVersion);
        NLSCont.setEncoding(bundle.getEncoding());
        // The label switch is turned off only when all seven non-format, non-font slots are empty.
        // A single entry in, for example, slot 6 keeps it on.
        if(contents00[0].size() == 0 && contents00[3].size() == 0 && contents00[4].size() == 0
                && contents00[5].size() == 0 && contents00[6].size() == 0 && contents00[7].size() == 0
                && contents00[8].size() == 0){
            NLSCont.setEnableLabel(false);
        }
        // Format and font each have their own switch, based on slots 1 and 2.
        if(contents00[1].size() == 0)
            NLSCont.setEnableFormat(false);
        if(contents00[2].size() == 0)
            NLSCont.setEnableFont(false);

        return NLSCont;
    }
    /**
     * Variant for a disk path with no repository version. Before mapping, it merges into the
     * report's bundle the bundle that the NLS logic builds for the locale alone, with no catalog
     * and no report.
     */
    public NLSContent getAvailableCategoryContents(String realPath, Locale locale)
        throws UnknownResource, IOException{

        //reload file overwrite existed localized files
        String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
        try{
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
        }
        catch (IOException e1){
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1){
            ServiceLogger.logError(e1);
        }
        NLSResourceBundle osLocaleBundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(null, null, locale);
        NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(realPath), locale, null);
        bundle.mergeWith(osLocaleBundle, true);
        Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);

        // An unmerged copy is loaded only to supply the encoding.
        NLSResourceBundle bundle1 = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(realPath), locale, null);
        Map[] contents00 = new Map[9];
        //label
        contents00[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
        //format
        contents00[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
        //font
        contents00[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
        contents00[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
        contents00[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
        contents00[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
        contents00[6] = NLSUtil.clearEmptyProperty(contents[9], 6);
        contents00[7] = NLSUtil.clearEmptyProperty(contents[7], 7);
        contents00[8] = NLSUtil.clearEmptyProperty(contents[10], 8);
        NLSContent NLSCont = new NLSContent(locale);
        NLSCont.setContent(contents00);
        // The disk path is stored as the report path, and -1 as the version, because no repository
        // version is involved.
        NLSCont.setReportPath(realPath);
        NLSCont.setVersionNumber(-1);
        NLSCont.setEncoding(bundle1.getEncoding());
        if(contents00[0].size() == 0 && contents00[3].size() == 0 && contents00[4].size() == 0
                && contents00[5].size() == 0 && contents00[6].size() == 0 && contents00[7].size() == 0
                && contents00[8].size() == 0){
            NLSCont.setEnableLabel(false);
        }
        if(contents00[1].size() == 0)
            NLSCont.setEnableFormat(false);
        if(contents00[2].size() == 0)
            NLSCont.setEnableFont(false);
        return NLSCont;
    }


    /**
     * Collects the candidate keys defined by a report, not the saved translations, into a
     * nine-slot array. For a dashboard it reads the dashboard NLS resource. For other objects it
     * loads the report and its catalog and takes keys from the NLS bundle built out of them.
     */
    public Map[] getAvailableContentsFromReport(String reportPath, int reportVersion,
        String catalogPath, int catalogVersion, Locale locale, String user)
        throws UnknownResource, NoPrivilegeException, ReadFailureException{
        ServiceLogger.logDebug("NLSManagerImpl:: getAvailableContentsFromReport: reportPath="+reportPath+", reportVersionNumber="+reportVersion+", catalogPath="+catalogPath+", catalogVersionNumber="+catalogVersion+", locale="+locale+", user="+user, 6);
        String reportRealPath = resolveReportRealPath(reportPath, reportVersion, user);
    	String catalogRealPath = resolveCatalogRealPath(catalogPath, catalogVersion, user);
        boolean isDashboard = false, isStudioReport = false;
        // Path info, and with it the dashboard and studio flags, is looked up only when resolution
        // changed the path. A sub-report path that validates unchanged keeps both flags false. Any
        // lookup failure is rethrown as UnknownResource.
        if (!reportPath.equals(reportRealPath)) {
            try {
                PathInfo pathInfo = HttpUtil.getHttpRptServer().getResourceManager().getPathInfo(user, reportPath);
                isDashboard = pathInfo.isJDashboard();
                isStudioReport = pathInfo.isStudioReport();
            } catch(Exception ex1) {
                ServiceLogger.logError(ex1);
                throw new UnknownResource(ex1.getMessage());
            }
        }
        // Slots that no branch fills stay null. The dashboard branch fills only 0, 1, 2 and 7.
        Map[] results = new Map[9];
        if (isDashboard) {
            DashNLSResource nls = DashboardProvider.getDashboardNLSRes(reportRealPath);
            // Every map in this branch uses each entry as both its key and its value, so
            // duplicates collapse into one.
            HashMap display = new HashMap(), format = new HashMap(), font = new HashMap(), param = new HashMap();
            //to display
            Map tempDisplay = nls.getDisplay();
            // Labels are stored in the display map under the boxed integer key 0, and parameters
            // under key 7.
            List labels = (List)tempDisplay.get(0);
            if (null != labels)
                for (Iterator iter = labels.iterator(); iter.hasNext();) {
                    String label = (String)iter.next();
                    display.put(label, label);
                }
            results[0] = display;
            //to format
            List tempFormat = nls.getFormat();
            if (null != tempFormat)
                for (Iterator iter = tempFormat.iterator(); iter.hasNext();) {
                    String fmt = (String)iter.next();
                    format.put(fmt, fmt);
                }
            results[1] = format;
            //to font
            List tempFont = nls.getFont();
            if (null != tempFont)
                for (Iterator iter = tempFont.iterator(); iter.hasNext();) {
                    Font fnt = (Font)iter.next();
                    String fName = fnt.getFontName();
                    // The point size is scaled by integer arithmetic. A 12-point Dialog font gives
                    // 12*5760/72 = 960 and the key "Dialog,960"; 10 points gives 800.
                    int fSize = fnt.getSize() * 5760 / 72;
                    String fStr = fName + "," + String.valueOf(fSize);
                    font.put(fStr, fStr);
                }
            results[2] = font;
            //to param
            List tempParam = (List)tempDisplay.get(7);
            if (null != tempParam)
                for (Iterator iter = tempParam.iterator(); iter.hasNext();) {
                    String prm = (String)iter.next();
                    param.put(prm, prm);
                }
            results[7] = param;
                
            ServiceLogger.logDebug("NLSManagerImpl:: getAvailableContentsFromReport: absoluteReportPath="+reportRealPath+", nls.getDisplay()="+nls.getDisplay()+", nls.getFormat()="
                 +nls.getFormat()+", nls.getFont()="+nls.getFont(), 6);
        } else {
            //reload file overwrite existed localized files
            String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportRealPath);
            try{
                RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
            }
            catch (IOException e1){
                ServiceLogger.logError(e1);
            }
            catch (StorageException e1){
                ServiceLogger.logError(e1);
            }
            String accessPath1 = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, catalogRealPath);
            try{
                RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath1);
            }
            catch (IOException e1){
                ServiceLogger.logError(e1);
            }
            catch (StorageException e1){
                ServiceLogger.logError(e1);
            }
            //load report
            JetObject obj = null;
            //get report object
            try{
            	// A normal version loads through the report path's store by user, path and
            	// version. The sub-report marker instead loads the file directly, using the
            	// catalog path's store.
            	if (reportVersion != NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER) {
            		obj = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(reportPath)
            			.getMemoryStore().loadReport(user, reportPath, reportVersion, null, locale);
            	} else {
            		obj = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(catalogPath)
    					.getMemoryStore().loadReport(new File(reportPath), null, locale);
            	} 	
            }
            catch(ResourceNotFoundException e){
            	// A missing report becomes UnknownResource and a load failure becomes
            	// ReadFailureException. Catalog failures below are only logged, which leaves
            	// universe null.
            	throw new UnknownResource(e);
        	}
            catch(ResourceLoadException e){
            	
            	throw new ReadFailureException(e);
            }
            //load catalog
            JetUUniverse universe = null;
            try{
            	universe = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(catalogPath)
            		.getMemoryStore().loadCatalog(user, catalogPath, catalogVersion);
            }
            catch(ResourceNotFoundException e1){
        		ServiceLogger.logError(e1);
            }
            catch(ResourceLoadException e1){
        		ServiceLogger.logError(e1);
            }
            //get NLS bundle from report definition.
            NLSResourceBundle bundle = null;
            List dynamicList = null, metaList = null;
            // A report set supplies a bundle, dynamic keys and meta keys. A library component
            // object supplies a bundle and meta keys. Any other type leaves the bundle null when
            // it reaches getReplaceMapping.
            if(obj instanceof JetRptReportSet){
                JetRptReportSet report = (JetRptReportSet) obj;
                bundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(universe, report, locale);
                dynamicList = NLSUtil.getDynamicResource(report);
                // The last argument is true unless path info marked the report as a studio report.
                metaList = MetaNLSKit.getMetaNLSKeys(report, universe, !isStudioReport);
            }
            else if(obj instanceof JetLCObject){
                bundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle((JetLCObject)obj, locale);
                metaList = MetaNLSKit.getMetaNLSKeys((JetLCObject)obj, universe);
            }
            
            Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);
            //label
            results[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
            //format
            results[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
            //font
            results[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
            results[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
            results[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
            results[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
            
            // Unlike the other methods, slot 6 is built from the catalog's metadata keys, the
            // dynamic resource names and the meta keys, not from mapping index 9. Keying by name
            // removes duplicates across the three sources.
            Map tempTable = new HashMap();
            if (null != universe)
                for (String name : universe.getMetadataNLSKeys()) {
                    tempTable.put(name, name);
                }
            if (null != dynamicList)
                for (String name : (List<String>)dynamicList) {
                    tempTable.put(name, name);
                }
            if (null != metaList)
                for (String name : (List<String>)metaList) {
                    tempTable.put(name, name);
                }
            results[6] = tempTable;
            results[7] = NLSUtil.clearEmptyProperty(contents[7], 7);
            results[8] = NLSUtil.clearEmptyProperty(contents[10], 8);
        }
        return results;
    }
    /**
     * Works on disk paths and returns the raw replace mapping, with no reordering and no clearing
     * of empty entries. Callers therefore see mapping indices, not the nine-slot order.
     */
    public Map[] getAllAvailableContentsFromReport(String reportLcPath
            , String catalogPath, Locale locale)
            throws UnknownResource, ReadFailureException{
        String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, reportLcPath);
        try{
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
        }
        catch (IOException e1){
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1){
            ServiceLogger.logError(e1);
        }
        // The same variable is reused for the catalog's history-relative path.
        accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, catalogPath);
        try{
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
        }
        catch (IOException e1){
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1){
            ServiceLogger.logError(e1);
        }
        //load report
        JetRptReportSet report = null;
        JetUUniverse cata = null;
        //get report object
        try{
            // The loaded object is cast to a report set, so this method serves report files only.
            report = (JetRptReportSet)JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(reportLcPath)
                .getMemoryStore().loadReport(
                new File(reportLcPath), null, locale);
        }
        catch(ResourceNotFoundException e){
            throw new UnknownResource(e);
        }
        catch(ResourceLoadException e){
            throw new ReadFailureException(e);
        }
        //load catalog
        try{
            cata = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(catalogPath)
                .getMemoryStore().loadCatalog(new File(catalogPath));
        }
        catch(ResourceNotFoundException e1){
        	ServiceLogger.logError(e1);
        }
        catch(ResourceLoadException e1){
        	ServiceLogger.logError(e1);
        }

        NLSResourceBundle bundle = (NLSResourceBundle) ObjectLogicFactory.getNLSLogic().abstractNLSBundle(cata, report, locale);
        Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);
        return contents;
    }
    /**
     * Charset.availableCharsets returns a sorted map, so the names come back in canonical-name
     * order.
     */
    public String[] getAvailableEncoding(){
        return Charset.availableCharsets().keySet().toArray(new String[0]);
    }
    public Locale[] getAvailableLocales(){
        // The server's global library is cast to JRGlobalNLSLibrary to reach
        // getAvailableLocalesOfNLS.
        JRGlobalNLSLibrary library =(JRGlobalNLSLibrary) HttpUtil.getHttpRptServer().getGlobalNLSLibrary();
        return (Locale[]) library.getAvailableLocalesOfNLS().toArray(new Locale[0]);
    }
    /**
     * Starts from the mapping already saved, so mapping indices 3 and 8 keep their stored values.
     * The other indices are replaced from the nine slots using the reverse of the read order. Any
     * disabled category is written as an empty Hashtable. The path is resolved from
     * getResourcePath, while removeReportNLS uses getReportPath.
     */
    public void saveReportNLS(NLSContent NLSContent, String user)
        throws UnknownResource, NoPrivilegeException, IOException{
        String realPath = resolveReportRealPath(NLSContent.getResourcePath(),
        		NLSContent.getVersionNumber(), user);

        Map[] contents = NLSResourceBundleManager.getReplaceMapping(
            NLSResourceBundleManager.loadReportNLSResourceBundle(
            new File(realPath), NLSContent.getLocale(), null));
        Map[] NLSContents = NLSContent.getContent();
        
        //label
        if(NLSContent.isEnableLabel()){
            contents[0] = NLSContents[0];
            contents[1] = NLSContents[3];
            contents[5] = NLSContents[4];
            contents[6] = NLSContents[5];
            contents[9] = NLSContents[6];
            contents[7] = NLSContents[7];
            contents[10] = NLSContents[8];
        } else {
            contents[0] = new Hashtable();
            contents[1] = new Hashtable();
            contents[5] = new Hashtable();
            contents[6] = new Hashtable();
            contents[9] = new Hashtable();
            contents[7] = new Hashtable();
            contents[10] = new Hashtable();        
        }
        //format
        if(NLSContent.isEnableFormat())
            contents[2] = NLSContents[1];
        else
            contents[2] = new Hashtable();
        //font
        if(NLSContent.isEnableFont())
            contents[4] = NLSContents[2];
        else
            contents[4] = new Hashtable();
        
        // The bundle is reloaded with the encoding chosen in the content, so the file is saved in
        // that encoding.
        NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLSResourceBundle(new File(realPath), 
        						NLSContent.getLocale(), NLSContent.getEncoding());
        NLSResourceBundleManager.setReplaceMapping(bundle, contents, true);
        NLSResourceBundleManager.saveReportNLSResourceBundle(
        ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(NLSContent.getResourcePath())
        	.getDiskStore(), bundle, 
            new File(realPath), NLSContent.getLocale(), true, true);
        // After saving, add passes the written files to version history. Its failures are logged
        // only, and the save itself stands.
        String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
        try{
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().add(accessPath);
        }
        catch (IOException e1){
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1){
            ServiceLogger.logError(e1);
        }
    }
    /**
     * The disk path comes from getReportPath and the version, while the store is chosen by
     * getResourcePath. Deletion is recorded through the listener's add, the same call used after a
     * save.
     */
    public void removeReportNLS(NLSContent NLSContent, String user)
        throws UnknownResource, NoPrivilegeException, IOException{
        String realPath = resolveReportRealPath(NLSContent.getReportPath(), NLSContent.getVersionNumber(), user);

        NLSResourceBundleManager.deleteReportNLSResourceBundle(
        	ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(NLSContent.getResourcePath()).getDiskStore(),
            new File(realPath),
            NLSContent.getLocale());
        String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
        try{
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().add(accessPath);
        }
        catch (IOException e1){
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1){
            ServiceLogger.logError(e1);
        }
    }
    /**
     * For the sub-report marker version, the given string is itself taken as the disk path after
     * WebSecurityUtil validation. Any other version is looked up in the repository. Catalog and
     * library component lookups elsewhere in this class also use this method.
     */
    private String resolveReportRealPath(String reportPath, int reportVersion,
    		String user) throws UnknownResource, NoPrivilegeException{
    	if (reportVersion != NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER) {
	        return HttpUtil.getHttpRptServer()
	            .getResourceManager().getVersion(user, reportPath,
	                reportVersion).getRealPath();
    	} else {
    		return WebSecurityUtil.validateFilePathStr(reportPath);
    	}    	
    }
    /**
     * Always uses the repository's catalog-version lookup; it has no sub-report case.
     */
    private String resolveCatalogRealPath(String catalogPath,
            int catalogVersion, String user)
            throws UnknownResource, NoPrivilegeException{
        return HttpUtil.getHttpRptServer()
            .getResourceManager().getCatalogVersion(user, catalogPath,
                catalogVersion).getRealPath();
    }
    public String getEncoding(String reportPath, int reportVersion, Locale locale, String user)
            throws UnknownResource, NoPrivilegeException, IOException {
        String realPath = resolveReportRealPath(reportPath, reportVersion, user);
        // Loading with a null encoding returns the bundle's own encoding as saved.
        return NLSResourceBundleManager.loadReportNLSResourceBundle(new File(realPath), locale, null).getEncoding();
    }
    /**
     * Synchronized on this manager. put replaces any map already stored for the same locale, then
     * the whole table is written out. If the write fails, the error is logged and the change stays
     * in memory, so memory and file differ until the next successful write.
     */
    public synchronized void setFontMap(
        NLSFontMap fontMap, String user){
        fontMaps.put(fontMap.getLocale(), fontMap);
        try{
            fontMapWriter.writeFontMapInfo(fontMapFile, fontMaps);
        }
        catch(IOException e){
        	ServiceLogger.logError(e);
        }
    }
    public synchronized Locale[] getAvailableLocalesOfFontMaps(String user){
        // The array is sized to the table under this manager's lock, matching setFontMap.
        Locale[] locales = new Locale[fontMaps.size()];
        Enumeration enumu = fontMaps.keys();
        int i = 0;
        while(enumu.hasMoreElements()){
            locales[i] = (Locale)enumu.nextElement();
            if(i >= locales.length) break;
            i++;
        }
        return locales;
    }
    public NLSFontMap getFontMap(Locale locale, String user){
        // Returns null when no map exists for the locale. A null locale makes Hashtable throw
        // NullPointerException.
        return (NLSFontMap)fontMaps.get(locale);
    }
    public void removeFontMap(Locale locale, String user){
        // Removing a locale that is not present changes nothing, but the file is still rewritten.
        fontMaps.remove(locale);
        try{
            fontMapWriter.writeFontMapInfo(fontMapFile, fontMaps);
        }
        catch(IOException e){
        	ServiceLogger.logError(e);
        }

    }

    public boolean isNationalLanguageSupport(String reportPath, int reportVersion, String user)
            throws UnknownResource, NoPrivilegeException {
        HttpRptServer svr = HttpUtil.getHttpRptServer();
        // The answer comes from RefResource, based on the resolved disk path.
        return RefResource.isNationalLanguageSupport(resolveReportRealPath(reportPath, reportVersion, user));
    }

    /**
     * Returns the other report files in the main report's folder as full disk paths. For version
     * 1, a dynamic resource, or a failed path-info lookup, gives an empty array.
     */
    public String[] getAllSubReportsFromMainReportRealPath(String reportPath, int reportVersion, String user)
            throws UnknownResource, NoPrivilegeException {
        if(reportVersion == 1){
        	HttpRptServer svr = HttpUtil.getHttpRptServer();
        	try {
				PathInfo pathInfo = svr.getResourceManager().getPathInfo(user, reportPath);
				if(pathInfo.isDynamic())
					return new String[0];
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				return new String[0];
			}
        }
        String reportRealPath = resolveReportRealPath(reportPath, reportVersion, user);
        if (reportRealPath == null)
            return new String[0];
        // Stripping a trailing separator makes lastIndexOf find the separator before the file name
        // rather than the one at the end.
        if (reportRealPath.endsWith(File.separator))
            reportRealPath = reportRealPath.substring(0, reportRealPath.length() - 1);
        ArrayList subReportPathList = new ArrayList();
		int pos = reportRealPath.lastIndexOf(File.separator);
		// root keeps its trailing separator, so root plus a sibling's name forms that sibling's
		// full path.
		String root = reportRealPath.substring(0, pos + 1);
		String name = reportRealPath.substring(pos + 1);
		File folder = new File(reportRealPath).getParentFile();
		// File.list returns null when the parent cannot be listed, which leaves the result empty.
		String[] subReportNames = folder.list();
		if(null != subReportNames)
			for (int i = 0; i < subReportNames.length; i++) {
			    String spath = root + subReportNames[i];
			    // For a folder holding main.x, sub.x and a non-report file, only root+"sub.x" is
			    // kept, provided APIUtil.isReportFile accepts it. The main report is skipped by
			    // comparing names.
			    if(APIUtil.isReportFile(spath) && ! subReportNames[i].equals(name))
				    subReportPathList.add(spath);
			}
		return (String[])subReportPathList.toArray(new String[subReportPathList.size()]);
    }

    /**
     * Finds the report.properties file for HTML navigation text. The locale's own language tag is
     * tried first, then "en". For each tag, the file under the report home is tried before a
     * classpath resource. Returns null for a null locale or when nothing loads.
     */
    public Properties getHtmlNavNLS(Locale locale) {
        if (locale == null)
            return null;
        String reportHome = ServerEnv.getReportHome();
        String defaultLang = "en";
        String currLang = locale.getLanguage().toLowerCase();
        // The country is appended in lower case. Locale zh_TW gives "zh-tw", and en_US gives
        // "en-us", which is still tried before plain "en".
        if (locale.getCountry().length() > 0)
            currLang += "-"+locale.getCountry().toLowerCase();
        String l1 = null;
        // When the tag is exactly "en", the first slot stays null and is skipped, so "en" is tried
        // only once.
        if (!currLang.equals(defaultLang))
            l1 = currLang;
        String[] langs = new String[] {l1, defaultLang};
        String propFile = "report.properties";
        // With reportHome and "zh-tw", this pattern gives
        // reportHome+"resources/report/languages/zh-tw/properties/report.properties". For the file
        // system the slashes become the platform separator.
        String identifier = "{0}resources/report/languages/{1}/properties/{2}";
        Properties props = null;
        for (int i = 0; i < langs.length; i++) {
            if (langs[i] == null)
                continue;
            props = loadPropertiesFile(
                MessageFormat.format(identifier, new Object[]{reportHome, langs[i], propFile}).replace('/', File.separatorChar),
                true);
            if (props != null)
                return props;
            // The classpath name has no leading slash, so Class.getResourceAsStream resolves it
            // relative to this class's package.
            props = loadPropertiesFile(
                MessageFormat.format(identifier, new Object[]{"", langs[i], propFile}), false);
            if (props != null)
                return props;
        }
        return props;
    }
    /**
     * Returns null on any Throwable. A missing classpath resource gives a null stream, and
     * Properties.load(null) then throws NullPointerException, which also ends here.
     */
    private Properties loadPropertiesFile(String path, boolean fromSystem) {
        InputStream in = null;
        Properties props = null;
        try {
            if (fromSystem)
                in = new FileInputStream(path);
            else
                in = getClass().getResourceAsStream(path);
            props = new Properties();
            props.load(in);
        } catch (Throwable ex1) {
            props = null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Throwable ex2) {;}
        }
        //to affirm whether get properties object or not
        if (props != null)
            ServiceLogger.logDebug("Load HTML nav NLS successfully, path="+path, 6);
        return props;
    }
    /**
     * Maps each catalog parameter name in upper case to its original spelling, so "Region" is
     * stored under "REGION". Names that differ only in case keep the later one. Any load or read
     * failure is logged, and the map built so far is returned.
     */
    public Map getParameterNamesMap(String realPath) {
		if (realPath.startsWith(StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).getDiskDir(Storage.StorageRoot.HISTORY))) {
			String accessPath = StorageEnv.getStorageEnv(StorageEnv.getThreadMember())
					.relativeDiskPath(Storage.StorageRoot.HISTORY, realPath);
			try {
				RecordEventListenerManager.getActiveInstance()
				.getVersionEventListener().get(accessPath);
			} catch (IOException e1) {
				ServiceLogger.logError(e1);
			} catch (StorageException e1) {
				ServiceLogger.logError(e1);
			}
		}
		HashMap paramsMap = new HashMap();
    	JetUUniverse catalog = null;
		try {
			catalog = JRServerResourceStoreFactory.getInstance()
				.getResourceStoreByRealDiskPath(realPath).getMemoryStore()
				.loadCatalog(new File(realPath));
			Vector params = catalog.getParameters();
			for (Object param : params) {
				JetUParameter pp = (JetUParameter) param;
				String name = pp.getParamDesc().getName();
				paramsMap.put(name.toUpperCase(), name);
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
		return paramsMap;
	}
    
    // global nls method
	@Override
	public boolean hasGlobalNLS(Locale locale) {
		// Each global NLS method fetches the server's global library at call time and passes the
		// work on to it.
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		return refResrouce.containsLocale(locale);
	}
	@Override
	public Locale[] getAvailableLocalesOfGlobalNLS() {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		List localeList = refResrouce.getAvailableLocales();
		Locale[] locales = new Locale[localeList.size()];
		for (int i = 0; i < localeList.size(); i++) {
			locales[i] = (Locale) localeList.get(i);
		}
		return locales;
	}
	@Override
	public List getGlobalNLS(Locale locale) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		return refResrouce.getLocale(locale);
	}
	@Override
	public TextNLSEntry getGlobalNLS(Locale locale, int type, String key) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		// The int type is converted to the library's record type through
		// GlobalNLSRecord.getTypeByIntValue.
		return refResrouce.getTextNLSEntry(locale, GlobalNLSRecord
				.getTypeByIntValue(type), key);
	}
	@Override
	public FormatNLSEntry getGlobalNLS(Locale locale, String name) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		return refResrouce.getFormatNLSEntry(locale, name);
	}
	@Override
	public FontNLSEntry getGlobalNLS(Locale locale, String name, int size) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		return refResrouce.getFontNLSEntry(locale, name, size);
	}
	@Override
	public void addGlobalNLS(Locale locale, List entryList) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		refResrouce.updateLocale(locale, entryList);
	}
	public void addGlobalTextNLS(Locale locale, List entryList) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		refResrouce.updateLocaleTexts(locale, entryList);
	}
	public void addGlobalFontNLS(Locale locale, List entryList) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		refResrouce.updateLocaleFonts(locale, entryList);
	}
	@Override
	public void addGlobalNLS(Locale locale, NLSEntry entry, boolean isForce) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		// The entry is passed to updateNLSEntry.
		refResrouce.updateNLSEntry(locale, entry);
	}
	@Override
	public void removeGlobalNLS(Locale locale) {
		GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
				.getGlobalNLSLibrary();
		refResrouce.removeLocale(locale);
	}
	@Override
	public void removeGlobalNLS(Locale locale, List entryList) {
		// Entries are removed one at a time, in list order. An empty list does nothing.
		for (int i = 0; i < entryList.size(); i++) {
			GlobalNLSLibrary refResrouce = HttpUtil.getHttpRptServer()
					.getGlobalNLSLibrary();
			refResrouce.removeNLSEntry(locale, (NLSEntry)entryList.get(i));			
		}
	}
    
	public Locale[] getAvailableLocalesOfLC(String catalogPath,
            int catalogVersion, String user)throws UnknownResource, NoPrivilegeException{
        String realPath = resolveReportRealPath(catalogPath, catalogVersion, user);

        // The history-relative path is everything after the first "history". For
        // "/data/history/x/y.lc", the index is 6, plus 7 is 13, which leaves "/x/y.lc".
        int tempPos = realPath.indexOf("history");
        String accessPath = realPath.substring(tempPos + 7);
        try {
            RecordEventListenerManager.getActiveInstance().getVersionEventListener().get(accessPath);
        }
        catch (IOException e1) {
            ServiceLogger.logError(e1);
        }
        catch (StorageException e1) {
            ServiceLogger.logError(e1);
        }

        return NLSResourceBundleManager.getAvailableLocalesOfReport(new File(realPath));
    }
	
	/**
	 * Takes a disk path directly and skips both resolution and refresh.
	 */
	public Locale[] getAvailableLocalesOfLC(String realPath) throws UnknownResource{
        return NLSResourceBundleManager.getAvailableLocalesOfReport(new File(realPath));
    }
	
	public Hashtable getFontMaps() {
		// Returns the table itself, so changes made through it are not written to the font map
		// file.
		return fontMaps;
	}
	
	/**
	 * Lists the keys a catalog defines, using a fresh bundle from newCatalogNLSBundle(null) rather
	 * than a saved locale. Load and I/O failures are logged, which leaves the bundle null when it
	 * reaches getReplaceMapping. Slots follow the same nine-slot order as the report methods.
	 */
	public Map[] getKeysFromCatalog(String catalogPath, int catalogVersion, String user) 
			throws UnknownResource, NoPrivilegeException, ReadFailureException {
		ServiceLogger.logDebug("NLSManagerImpl:: getKeysFromCatalog: catalogPath="+catalogPath+", catalogVersionNumber="+catalogVersion+", user="+user, 6);
		Map[] results = new Map[9];
        JetUUniverse universe = null;
        NLSResourceBundle bundle = null;
        try{
        	universe = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(catalogPath)
        		.getMemoryStore().loadCatalog(user, catalogPath, catalogVersion);
        	bundle = universe.newCatalogNLSBundle(null);
        }
        catch(ResourceNotFoundException e){
            ServiceLogger.logError(e);
        }
        catch(ResourceLoadException e){
            ServiceLogger.logError(e);
        }
        catch(IOException e){
            ServiceLogger.logError(e);
        }
        
        Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);
        results[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
        //format
        results[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
        //font
        results[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
        results[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
        results[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
        results[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
        results[6] = NLSUtil.clearEmptyProperty(contents[9], 6);
        results[7] = NLSUtil.clearEmptyProperty(contents[7], 7);
        results[8] = NLSUtil.clearEmptyProperty(contents[10], 8);
		return results;
	}

	/**
	 * Builds an editable NLSContent from the catalog's saved bundle for the locale. It sets the
	 * resource path, not the report path, because saveCatalogNLS and removeCatalogNLS read
	 * getResourcePath.
	 */
	public NLSContent getAvailableNLSContentFromCatalog(String catalogPath,
			int catalogVersion, Locale locale, String user) 
			throws UnknownResource, NoPrivilegeException, IOException {
		JetUUniverse universe = null;
		NLSResourceBundle bundle = null;
        try{
        	universe = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(catalogPath)
        		.getMemoryStore().loadCatalog(user, catalogPath, catalogVersion);
        	bundle = universe.getCatalogNLSBundle(locale);
        }
        catch(ResourceNotFoundException e){
            ServiceLogger.logError(e);
        }
        catch(ResourceLoadException e){
            ServiceLogger.logError(e);
        }
        
        Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);
        
        Map[] contents00 = new Map[9];
        //label
        contents00[0] = NLSUtil.clearEmptyProperty(contents[0], 0);
        //format
        contents00[1] = NLSUtil.clearEmptyProperty(contents[2], 1);
        //font
        contents00[2] = NLSUtil.clearEmptyProperty(contents[4], 2);
        contents00[3] = NLSUtil.clearEmptyProperty(contents[1], 3);
        contents00[4] = NLSUtil.clearEmptyProperty(contents[5], 4);
        contents00[5] = NLSUtil.clearEmptyProperty(contents[6], 5);
        contents00[6] = NLSUtil.clearEmptyProperty(contents[9], 6);
        contents00[7] = NLSUtil.clearEmptyProperty(contents[7], 7);
        contents00[8] = NLSUtil.clearEmptyProperty(contents[10], 8);
        
        NLSContent NLSCont = new NLSContent(locale);
        NLSCont.setContent(contents00);
        NLSCont.setResourcePath(catalogPath);
        NLSCont.setVersionNumber(catalogVersion);
        NLSCont.setEncoding(bundle.getEncoding());
        if(contents00[0].size() == 0 && contents00[3].size() == 0 && contents00[4].size() == 0
                && contents00[5].size() == 0 && contents00[6].size() == 0 && contents00[7].size() == 0
                && contents00[8].size() == 0){
            NLSCont.setEnableLabel(false);
        }
        if(contents00[1].size() == 0)
            NLSCont.setEnableFormat(false);
        if(contents00[2].size() == 0)
            NLSCont.setEnableFont(false);
		return NLSCont;
	}
	
	/**
	 * Applies the same reverse slot mapping as saveReportNLS to the catalog's bundle for the
	 * locale, then saves through the catalog object. Missing catalogs are rethrown as
	 * UnknownResource, load failures are wrapped in IOException, and I/O errors are rethrown as
	 * they are.
	 */
	public void saveCatalogNLS(NLSContent NLSContent, String user) 
			throws UnknownResource, NoPrivilegeException, IOException {
		JetUUniverse universe = null;
        NLSResourceBundle bundle = null;
        try{
        	universe = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(NLSContent.getResourcePath())
        		.getMemoryStore().loadCatalog(user, NLSContent.getResourcePath(), NLSContent.getVersionNumber());
        	bundle = universe.getCatalogNLSBundle(NLSContent.getLocale());
        	Map[] contents = NLSResourceBundleManager.getReplaceMapping(bundle);
            Map[] NLSContents = NLSContent.getContent();
            //label
            if(NLSContent.isEnableLabel()){
                contents[0] = NLSContents[0];
                contents[1] = NLSContents[3];
                contents[5] = NLSContents[4];
                contents[6] = NLSContents[5];
                contents[9] = NLSContents[6];
                contents[7] = NLSContents[7];
                contents[10] = NLSContents[8];
            } else {
                contents[0] = new Hashtable();
                contents[1] = new Hashtable();
                contents[5] = new Hashtable();
                contents[6] = new Hashtable();
                contents[9] = new Hashtable();
                contents[7] = new Hashtable();
                contents[10] = new Hashtable();        
            }
            //format
            if(NLSContent.isEnableFormat())
                contents[2] = NLSContents[1];
            else
                contents[2] = new Hashtable();
            //font
            if(NLSContent.isEnableFont())
                contents[4] = NLSContents[2];
            else
                contents[4] = new Hashtable();
            NLSResourceBundleManager.setReplaceMapping(bundle, contents, true);
        	// Load, map and save failures are logged and then passed on to the caller.
        	universe.saveCatalogNLSBundle(bundle, NLSContent.getLocale());
        }
        catch(ResourceNotFoundException e){
            ServiceLogger.logError(e);
            throw new UnknownResource(e);
        }
        catch(ResourceLoadException e){
            ServiceLogger.logError(e);
            throw new IOException(e);
        }
        catch(IOException e){
            ServiceLogger.logError(e);
            throw e;
        }
	}
	
	/**
	 * Deletes the catalog's bundle for the content's locale. Load failures are only logged, so the
	 * caller is not told that nothing was deleted.
	 */
	public void removeCatalogNLS(NLSContent NLSContent, String user) 
			throws UnknownResource, NoPrivilegeException, IOException {
		JetUUniverse universe = null;
        try{
        	universe = ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(NLSContent.getResourcePath())
        		.getMemoryStore().loadCatalog(user, NLSContent.getResourcePath(), NLSContent.getVersionNumber());
        	universe.deleteCatalogNLSBundle(NLSContent.getLocale());
        }
        catch(ResourceNotFoundException e){
            ServiceLogger.logError(e);
        }
        catch(ResourceLoadException e){
            ServiceLogger.logError(e);
        }
	}

	public Locale[] getAvailableLocalesOfCatalog(String catalogPath,
			int catalogVersion, String user) throws UnknownResource,
			NoPrivilegeException, IOException {
		// The catalog path is resolved with the report resolver, so the sub-report marker version
		// also applies here.
		String realPath = resolveReportRealPath(catalogPath, catalogVersion, user);
		int pos = realPath.lastIndexOf(File.separator);
        // For "/d/cat/x.cat" this gives root "/d/cat", with no trailing separator, and name
        // "x.cat". Locales are then found from the bundle files in that folder that belong to the
        // name.
        String root = realPath.substring(0, pos);
        String name = realPath.substring(pos + 1);
        return NLSResourceBundleManager.getAvailableLocalesOf(new File(root), name);
	}
}
