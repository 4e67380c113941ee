/*
 * Serves servlet request handlers that read parameters from the parsed query table and mostly
 * answer with plain-text lines or one Java-serialized object. The largest part deploys uploaded or
 * local files and folders into the server's resource tree. responseDeploy picks one of three
 * strategies (deployAdvanced, deployNode or deployDirectory), then deployPropNodes creates folders
 * for any property entries still left in the query. The deploy helpers share four instance fields
 * that collect the names of failed nodes; responseDeploy resets them first and reports them last.
 * The other handlers list referenced files, permissions, version numbers, burst-report flags, NLS
 * and mail settings, and server feature switches.
 */
package jet.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.api.CompletedPublishRecord;
import jet.cs.api.CompletedResultRecord;
import jet.cs.util.APIUtil;
import jet.lc.logic.LCLogicFactory;
import jet.report.JReportUtil;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.cluster.ClusterService;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManager;
import jet.server.db.core.GlobalDataService;
import jet.server.jrc.resource.nls.GlobalNLSRecord;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;

/**
 * Each handler receives the request parameters as a Hashtable of strings, and several handlers
 * remove the keys they consume, so later steps in the same request see only the leftovers.
 */
public class ViewerOperation4 extends OperationBase
{
    /**
     * Only hands the servlet to OperationBase; the handlers reach the report server, the login
     * user and the response writer through jrservlet.
     */
    public ViewerOperation4(JRServlet jrservlet)
    {
        super(jrservlet);
    }

    /**
     * Deploys a file, folder or directory tree into the resource path given by jrs.path. It then
     * writes an isLive header, an optional serialized list of skipped live report names, and the
     * isDeployMutilCat header. Failures gathered by the helpers are raised as one exception after
     * that output. The finally block removes the upload key and, for uploaded sources, the upload
     * directory, even when deployment throws.
     */
    public void responseDeploy(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        // These four fields are instance state written by deployDirectory and deployAdvanced;
        // clearing them here keeps names from an earlier deploy out of this request's report.
        deployNodeExists = null;
        deployNoPrivilege = null;
        deployUnknownResource = null;
        isDeployMutilCat = false;
        //This command needs the publish privilege
        String strUser = jrservlet.getUser(req);
        // The publish privilege is checked only when HttpUtil reports a secure server; otherwise
        // this handler checks no privilege at all.
        if (HttpUtil.isSecure())
        {
            if (jrservlet.getHttpRptServer().getUserSessionManager().getAuthenticator().checkPrivilege(jrservlet.getRealm(), strUser, "jrs.privilege_publish_report") == false)
                throw new Exception("The user " + strUser + " have no publish privilege");
        }
        // Only the exact string "true" turns on auto converting; a missing or different value
        // leaves it false. The flag is passed down to the resource manager's add calls.
        String isAutoConvert = (String)query.get("isAutoConverting");
        boolean isAutoConverting = false;
        if(isAutoConvert!=null&&isAutoConvert.equals("true"))
        	isAutoConverting = true;
        // The source location has two possible origins. For an upload, jrs.deploy_key names a
        // temporary entry whose value is the upload directory. For a local deploy,
        // jrs.deploy_from_file holds the path directly, and the key lookup is skipped even when a
        // key is present.
        String deployKey = (String) query.get("jrs.deploy_key");
        boolean isDeployLocaly = CSUtil.getBoolean((String) query.get("jrs.is_deploy_locally"), false);
        String deployFromFile = null;
        if (deployKey != null && !isDeployLocaly)
            deployFromFile = (String) APIUtil.getTempValueFromHt(deployKey);
        if (isDeployLocaly)
            deployFromFile = (String) query.get("jrs.deploy_from_file");
        // Escaped characters are decoded first, and the result then goes through
        // validateFilePathStr; that validation runs even when deployFromFile is still null.
        if(deployFromFile!=null)
        {
        	deployFromFile = HttpUtil.decodeEsc(deployFromFile);
        }        
        deployFromFile = WebSecurityUtil.validateFilePathStr(deployFromFile);
        try
        {
            String loginUser = jrservlet.getUser(req);
            Vector referUsers = null;
            Vector referRoles = null;
            Vector referGroups = null;
            // The user's referenced users, roles and groups are looked up only for a non-empty
            // login name; otherwise they stay null, and they are only passed through to the deploy
            // helpers.
            if ((loginUser != null) && !loginUser.equals(""))
            {
                referUsers = jrservlet.getHttpRptServer().getResourceManager().getReferUsers(loginUser);
                referRoles = jrservlet.getHttpRptServer().getResourceManager().getReferRoles(loginUser);
                referGroups = jrservlet.getHttpRptServer().getResourceManager().getReferGroups(loginUser);
            }
            // jrs.path is the target folder in the resource tree and is decoded before use. The
            // folder-creating branches need it non-null, because joinPath appends to it.
            String path = (String) query.get("jrs.path");
            if (path != null)
                path = HttpUtil.decodeEsc(path);
            // The FileSeparator value serves as the key of the root property entry and as the
            // separator for joining child keys; for example, with "/" the root folder's properties
            // sit under jrs.node_prop$/.
            String curDir = (String)query.get("FileSeparator");
            String isAdvanceDeploy = (String)query.get("jrs.is_advance_deploy");
            String deployUUID = null;
            // jrs.is_advance_deploy selects the strategy. "true" in any case walks the source tree
            // with deployAdvanced, and "false" deploys one node described by the query itself with
            // deployNode. Any other value, including absence, falls back to jrs.deploy_type and
            // deployDirectory.
            if(isAdvanceDeploy!=null&&isAdvanceDeploy.equalsIgnoreCase("true"))
            {
                deployUUID = deployAdvanced(referUsers, referRoles, referGroups, query, path, loginUser,curDir, deployFromFile,curDir, isAutoConverting);
            }else if(isAdvanceDeploy!=null&&isAdvanceDeploy.equalsIgnoreCase("false"))
            {
                deployUUID = deployNode(referUsers, referRoles, referGroups, query, path, loginUser, deployFromFile, curDir,isAutoConverting);
            }else{
                boolean onlyDeployFiles = false;
                // jrs.deploy_type defaults to 3. Types 0, 1 and 4 set onlyDeployFiles, so
                // deployDirectory creates subfolders without descending into them. Types 2 and 3
                // first create a folder from the root property entry, and type 2 stops there,
                // which is why only it may run without a source path. For example, type 3 creates
                // folder name under path and then deploys the source tree into path/name.
                int deployType = CSUtil.parseInt((String) query.get("jrs.deploy_type"), 3);
                if ((deployFromFile == null) && (deployType != 2))
                    throw new Exception("Deploy from file is null");
                if (deployType == 1 || deployType == 0 || deployType == 4 )
                    onlyDeployFiles = true;
                if ((deployType == 2) || (deployType == 3))
                {
                	Hashtable ht = CSUtil.parseQuery((String) query.get("jrs.node_prop$"+curDir));
                	Hashtable[] permissions = new Hashtable[3];
                    // Permission tables are read from the entry only when jrs.define_permission is
                    // set; otherwise createFolder gets an array of three null tables.
                    if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
                    {
                        permissions = getPropPermission(ht);
                    }
                    String name = (String) ht.get("jrs.node_name");
                    if (jrservlet.getHttpRptServer().getResourceManager().createFolder(loginUser, path, name, ht, permissions) == null)
                        throw new Exception("Create folder failed");
                    // Removing the root entry from the query keeps deployPropNodes, which later
                    // runs over the leftover jrs.node_prop$ keys, from creating this folder a
                    // second time.
                    ht.clear();
                    query.remove("jrs.node_prop$" + curDir);
                    // Later deploys target the new folder; for example, path "/" and name "sales"
                    // give "/sales".
                    path = joinPath(path, name, "/");
                }
                if (deployType == 2)
                {
                    res.setStatus(HttpServletResponse.SC_OK);
                    return;
                }
                // deployDirectory starts with the separator value as both parent key and
                // separator, so a top-level child r.cls is looked up under the escaped form of
                // "/r.cls" when the value is "/".
                deployUUID = deployDirectory(referUsers, referRoles, referGroups, query,path, loginUser,curDir,new File(deployFromFile),curDir, onlyDeployFiles,isAutoConverting);
            }
            // Leftover property entries are turned into folders only for the advanced and default
            // strategies; after deployNode they are left in the query.
            if(isAdvanceDeploy==null||isAdvanceDeploy.equalsIgnoreCase("true"))
                deployPropNodes(query, path, isDeployLocaly, loginUser, referUsers, referRoles, referGroups);
            res.setHeader("isLive",Boolean.toString(ReportEnv.isLive()));
            res.setStatus(HttpServletResponse.SC_OK);
            ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
            // Skipped live reports come back as "LR:" followed by comma-separated names. Starting
            // three characters past "LR" drops the prefix, so "LR:a.cls,b.cls" becomes the Vector
            // [a.cls, b.cls], sent as a serialized object along with the hasDeployLive header.
            if(deployUUID!=null&&deployUUID.indexOf("LR")!=-1)
            {
                res.setHeader("hasDeployLive", "true");
                String deployUUIDs = deployUUID.substring(deployUUID.indexOf("LR")+3);
                Vector docList = new Vector();
                String[] uuids = deployUUIDs.split(",");
                for(int i=0;i<uuids.length;i++)
                	docList.add(uuids[i]);
                os.writeObject(docList);
            }
            //set the status of deploying multiple catalogs
            res.setHeader("isDeployMutilCat", Boolean.toString(isDeployMutilCat));
            // Collected failures are raised only after the other output, in a fixed precedence:
            // existing nodes, then missing privilege, then unknown resources. Only the first
            // non-null list is raised, and the stream is closed here only when none is.
            if (deployNodeExists != null)
                throw new NodeExistsException("Deploy nodes all ready exist: " + deployNodeExists);
            else if (deployNoPrivilege != null)
                throw new NoPrivilegeException("No privilege: " + deployNoPrivilege);
            else if (deployUnknownResource != null)
                throw new UnknownResource("Deploy nodes are unkown resource: " + deployUnknownResource);
            os.close();
        }finally
        {
            //delete the uploaded files after deploying the resource
            if (deployKey != null)
                APIUtil.removeTempValueInHt(deployKey);
            // Only uploaded sources are deleted; a local deploy reads from the given path and
            // leaves it in place. The path is validated again before deletion.
            if (isDeployLocaly == false && deployFromFile != null)
                APIUtil.deleteDirectory(WebSecurityUtil.validateFilePathStr(deployFromFile));
        }
    }

    /**
     * Comma-separated names of nodes that already existed, collected by the directory walkers; an
     * existing catalog sets isDeployMutilCat instead of being listed here.
     */
    String deployNodeExists;
    /**
     * Comma-separated names of nodes the user had no privilege to deploy.
     */
    String deployNoPrivilege;
    /**
     * Comma-separated names that the resource manager rejected with UnknownResource.
     */
    String deployUnknownResource;
    /**
     * Set when a walk hits an existing catalog; responseDeploy returns it in the isDeployMutilCat
     * header.
     */
    boolean isDeployMutilCat;

    /**
     * Joins with exactly one separator when path already ends in it: ("/a", "b", "/") gives
     * "/a/b", and ("/", "b", "/") gives "/b". path must not be null.
     */
    private String joinPath(String path, String name, String sep)
    {
        if (path.endsWith(sep))
            return path + name;
        else
            return path + sep + name;
    }

    /**
     * Answers with a serialized Hashtable describing a catalog file and the files it references.
     * Each description is a String[4] of name, path, size in kilobytes rounded up, and
     * last-modified time in milliseconds. For instance, a 1,500-byte file gives 1500/1024 = 1.46,
     * reported as "2 KB". A key missing from the table means the catalog or its references were
     * not found.
     */
    public void responseGetCatRefFilesInfo(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        // The stream constructor writes its serialization header to the response stream before any
        // lookup happens.
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        String filePath = (String)query.get("jrs.node_real_path");
        filePath = WebSecurityUtil.validateFilePathStr(HttpUtil.decodeEsc(filePath));
        // The catalog's directory is everything before the last platform separator; a path with no
        // File.separator makes substring(0, -1) throw.
        String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
        Vector vt = RefResource.getCatRefFiles(filePath);
        Hashtable ht = new Hashtable();
        Vector catVector = new Vector();
        String[] catInfo = new String[4];
        File f = new File(filePath);
        if (f.exists())
        {
            catInfo[0] = f.getName();
            catInfo[1] = filePath;
            catInfo[2] = String.valueOf((int) Math.ceil(f.length() / 1024f)) + " KB";
            catInfo[3] = String.valueOf(f.lastModified());
            catVector.add(catInfo);
            ht.put("catalogInfos", catVector);
        }
        // Each reference name is tried first relative to the catalog's directory and then as a
        // path on its own. Names found in neither place are left out, as is any reference whose
        // canonical path equals the catalog path string.
        if (vt != null)
        {
            Vector vector = new Vector();
            for (int i = 0; i < vt.size(); i++)
            {
                String className = (String)vt.elementAt(i);
                File child = new File(dirPath, className);
                String[] info = new String[4];
                if (child.exists())
                {
                    String canonicalPath = child.getCanonicalPath();
                    if (canonicalPath != null && !canonicalPath.equals(filePath))
                    {
                        info[0] = child.getName();
                        info[1] = canonicalPath;
                        info[2] = String.valueOf((int) Math.ceil(child.length() / 1024f)) + " KB";
                        info[3] = String.valueOf(child.lastModified());
                        vector.add(info);
                    }
                } else
                {
                    child = new File(className);
                    if (child.exists())
                    {
                        String canonicalPath = child.getCanonicalPath();
                        if (canonicalPath != null && !canonicalPath.equals(filePath))
                        {
                            info[0] = child.getName();
                            info[1] = canonicalPath;
                            info[2] = String.valueOf((int) Math.ceil(child.length() / 1024f)) + " KB";
                            info[3] = String.valueOf(child.lastModified());
                            vector.add(info);
                        }
                    }
                }
            }
            // catReferInfos is added only when at least one referenced file was found.
            if (vector.size() > 0)
                ht.put("catReferInfos", vector);
        }
        os.writeObject(ht);
        os.close();
    }

    /**
     * Lists the files referenced by an LC file through the shared reference listing.
     */
    public void responseGetLCRefFilesInfo(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	responseGetRefFilesInfo(req, res, query,true);
    }
    /**
     * Lists the files referenced by a report file through the shared reference listing.
     */
    public void responseGetRptRefFilesInfo(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	responseGetRefFilesInfo(req, res, query,false);
    }
    /**
     * Answers with a serialized Hashtable in which reportInfos describes the file itself. Found
     * references are sorted into font, style group, map geo and other lists under the rptRefer
     * keys. Reference names resolve against the file's directory first and as plain paths second,
     * and each entry uses the same four-string layout as the catalog listing.
     */
    public void responseGetRefFilesInfo(HttpServletRequest req, HttpServletResponse res, Hashtable query,boolean isLCReFile) throws Exception
    {
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        String filePath = (String)query.get("jrs.node_real_path");
        filePath = WebSecurityUtil.validateFilePathStr(HttpUtil.decodeEsc(filePath));
        String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));

        Hashtable ht = new Hashtable();
        Vector reportVector = new Vector();
        String[] rptInfo = new String[4];
        File f = new File(filePath);
        if (f.exists())
        {
            rptInfo[0] = f.getName();
            rptInfo[1] = filePath;
            rptInfo[2] = String.valueOf((int) Math.ceil(f.length() / 1024f)) + " KB";
            rptInfo[3] = String.valueOf(f.lastModified());
            reportVector.add(rptInfo);
            ht.put("reportInfos", reportVector);
        }
        Vector otherRef = new Vector();
        Vector fontVT = new Vector();
        Vector styleVT = new Vector();
        Vector googleVT = new Vector();
        // For LC files, the reference lists come from the LC logic by position in the returned
        // list. Positions 6, 7 and 8 collect into the font, style and map lists, and all other
        // positions go into otherRef.
        if(isLCReFile)
        {
        	//get refs for *.lc file 
        	List internalResource = LCLogicFactory.getLCObjectLogic().getInternalResource(f);
        	for (int i = 0; i < internalResource.size(); i++)
        	{
        		List subRef = (List) internalResource.get(i);
        		if (subRef != null)
        		{
        			int size = subRef.size();
        			for (int j = 0; j < size; j++)
        			{
        				String className = (String)subRef.get(j);
        				String[] rtpRef = new String[4];
        				File child = new File(dirPath,className);
        				if (!child.exists())
        				{
        					child = new File(className);
        				}
        				if(child.exists())
        				{
        					rtpRef[0] = child.getName();
        					rtpRef[1] = child.getCanonicalPath();
        					rtpRef[2] = String.valueOf((int) Math.ceil(child.length() / 1024f)) + " KB";
        					rtpRef[3] = String.valueOf(child.lastModified());
        					if (i == 6)
        					{
        						if (!fontVT.contains(className))
        							fontVT.addElement(rtpRef);
        					}
        					else if (i == 7)
        					{
        						if (!styleVT.contains(className))
        							styleVT.addElement(rtpRef);
        					}
        					else if (i == 8)
        					{
        						if (!googleVT.contains(className))
        							googleVT.addElement(rtpRef);
        					}
        					else
        						otherRef.add(rtpRef);
        				}
        			}
        			// A typed list is put into the table right after the position named by the
        			// matching JReportUtil constant has been scanned, and only when the list is
        			// non-empty.
        			if (i == JReportUtil.IRT_FONT && fontVT.size() > 0)
        				ht.put("rptReferFontInfos", fontVT);
        			else if (i == JReportUtil.IRT_STYLEGROUP && styleVT.size() > 0)
        				ht.put("rptReferStyleInfos", styleVT);
        			else if (i == JReportUtil.IRT_GMAPGEO && (googleVT.size() > 0))
        				ht.put("rptReferGoogleInfos", googleVT);
        		}
        	}
        	if (otherRef.size()>0)
        		ht.put("rptReferInfos", otherRef);
        }
        else
    	{
    		// For report files, getRptFiles returns one Vector per resource type, indexed so that
    		// the JReportUtil IRT constants select the font, style group and map geo slots. A null
    		// array adds nothing beyond reportInfos.
    		Vector vt[] = RefResource.getRptFiles(filePath);
    		if (vt != null)
    		{
    			for (int i = 0; i < vt.length; i++)
    			{
    				final Vector subRef = vt[i];
    				if (subRef != null)
    				{
    					for (int j = 0; j < subRef.size(); j++)
    					{
    						String className = (String)subRef.elementAt(j);
    						String[] rtpRef = new String[4];
    						File child = new File(dirPath,className);
    						if (!child.exists())
    						{
    							child = new File(className);
    						}
    						if(child.exists())
    						{
    							rtpRef[0] = child.getName();
    							rtpRef[1] = child.getCanonicalPath();
    							rtpRef[2] = String.valueOf((int) Math.ceil(child.length() / 1024f)) + " KB";
    							rtpRef[3] = String.valueOf(child.lastModified());
    							// Fonts and style groups go into their own lists, map geo
    							// references into googleVT, and every other slot into otherRef.
    							if (i == JReportUtil.IRT_FONT)
    								fontVT.add(rtpRef);
    							else if (i == JReportUtil.IRT_STYLEGROUP)
    								styleVT.add(rtpRef);
    							else if (i == JReportUtil.IRT_GMAPGEO)
    							{
    								if (!googleVT.contains(className))
    								{
    									googleVT.addElement(rtpRef);
    								}
    							}
    							else
    								otherRef.add(rtpRef);
    						}
    					}
    					if (i == JReportUtil.IRT_FONT && fontVT.size() > 0)
    						ht.put("rptReferFontInfos", fontVT);
    					else if (i == JReportUtil.IRT_STYLEGROUP && styleVT.size() > 0)
    						ht.put("rptReferStyleInfos", styleVT);
    					else if (i == JReportUtil.IRT_GMAPGEO && (googleVT.size() > 0))
    						ht.put("rptReferGoogleInfos", googleVT);
    				}
    			}
    			if (otherRef.size()>0)
    				ht.put("rptReferInfos", otherRef);
    		}
    	}
        os.writeObject(ht);
        os.close();
    }

    /**
     * Sends the file named by jrs.file once WebSecurityUtil.validateFilePath returns it. A missing
     * name or a null result sends nothing, leaving an empty response.
     */
    public void responseGetDownloadFile(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        String fileName = (String) query.get("jrs.file");
        if (fileName != null)
        {
            File file = WebSecurityUtil.validateFilePath(fileName);
            if (file != null)
                HttpUtil.sendFile(req, res, file);
        }
    }
    
    /**
     * Looks up the bytes stored under the "Customized Control" category, keyed by the requested
     * file name, and sends them under that name; if nothing is stored, no body is written.
     */
    public void responseDownloadCustomzeControl(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	String fileName = (String) query.get("jrs.file");
    	if (fileName != null) 
    	{
    		byte[] b = GlobalDataService.getInstance().getPropsTable().queryBytes("Customized Control", fileName);
    		if (b != null) 
    		{
    			HttpUtil.sendBytes(req, res, b, fileName);
    		}
    	}
    }
    
    /**
     * Writes the customized control names one per line with status 200; when there are none, a
     * single empty line is written instead.
     */
    public void responseGetCustomzeControlNames(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	JRResourceManager jrManager = (JRResourceManager) jrservlet.getHttpRptServer().getResourceManager();
    	List namesList = jrManager.getCustomizeControlManager().getAllCustomizeControlNames();
    	res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        if (namesList.size() > 0)
        {
        	for (String fileName : (List<String>) namesList)
        	{
        		pw.println(fileName);
        	}
        }
        else
        {
        	pw.println();
        }
        pw.close();
    }

    /**
     * Walks one directory level and deploys each child that has a jrs.node_prop$ entry under its
     * escaped key, recursing into subfolders unless onlyDeployFiles is set. Children without an
     * entry are skipped. Failures of the three caught kinds are logged and appended to the shared
     * failure fields, so the walk continues. Returns the "LR:"-prefixed list of live reports that
     * were not deployed, or null.
     */
    private String deployDirectory(Vector referUsers, Vector referRoles, Vector referGroups, Hashtable query, String targetPath, String loginUser,String parentkey, File file,String parentChar,
            boolean onlyDeployFiles,boolean isAutoConverting)
    {
        String nn=null;
        File files[] = file.listFiles();
        boolean isDeployLocaly = CSUtil.getBoolean((String) query.get("jrs.is_deploy_locally"), false);
        if (files != null)
        //make sure the catalog will be deployed first
        {
            // Swaps the first catalog found into slot 0 and stops. For example, [r1, cat, r2] with
            // cat a catalog becomes [cat, r1, r2], and only the two swapped slots change.
            for (int i = 0; i < files.length; i++)
            {
                if (CSUtil.isCatalogFile(files[i].getName()))
                {
                    File temfile = files[i];
                    files[i] = files[0];
                    files[0] = temfile;
                    break;
                }
            }
            for (File file2 : files)
            {
            	// The child's key extends the parent's key with the separator value: parent "/"
            	// and child "sub" give "/sub", then "/sub/r.cls" one level down. The lookup uses
            	// the escaped form of that key.
            	String key = joinPath(parentkey, file2.getName(), parentChar);
            	String escKey = CSUtil.replWithEsc(key);
                String filePath = file2.getPath();
                String keyUrl = (String)query.get("jrs.node_prop$" + escKey);
                if(keyUrl!=null)
                {
                	keyUrl = HttpUtil.decodeEsc(keyUrl);
                }
                if (keyUrl != null)
                {
                	
                    Hashtable ht = CSUtil.parseQuery(keyUrl);
                    Hashtable[] permissions = new Hashtable[3];
                    // A failure while reading permissions is only logged here, and the child is
                    // then deployed with the three null tables created above.
                    if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
                    {
                        try
                        {
                            permissions = getPropPermission(ht);
                        } catch (Exception e)
                        {
                        	ServiceLogger.logError(e);
                        }
                    }
                    // The name is the last path segment by the platform separator; this name
                    // appears in the failure lists and in the live report list.
                    String name = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                    try
                    {                    	
                        if (file2.isDirectory())
                        {
                            // The folder name comes from the property entry, not from the
                            // directory on disk. The recursion deploys into that folder with the
                            // child's key as the new parent key.
                            String dirName = (String) ht.get("jrs.node_name");
                            if(dirName!=null)
                            	dirName = HttpUtil.decodeEsc(dirName);
                            	
                            jrservlet.getHttpRptServer().getResourceManager().createFolder(loginUser, targetPath, dirName, ht, permissions);
                            if (!onlyDeployFiles)
                            {
                                String hasLiveRpt = deployDirectory(referUsers, referRoles, referGroups, query, joinPath(targetPath, dirName, "/"), loginUser, key,file2, parentChar,onlyDeployFiles,isAutoConverting);
                                // Nested live report lists merge into one: "LR:a" here plus
                                // "LR:b,c" from below yields "LR:a,b,c", because skipping three
                                // characters past "LR" drops the nested prefix.
                                if(hasLiveRpt!=null)
                                {
                                	if(nn==null)
                                	{
                                		nn=hasLiveRpt;
                                	}else
                                	{
                                		nn+=","+hasLiveRpt.substring(hasLiveRpt.indexOf("LR")+3);
                                	}
                                }
                            }
                        } else
                        {
                            // For a local deploy, a node of type 2 with a non-blank
                            // Catalog_New_Path is read from that path instead of the file on disk.
                            if(isDeployLocaly)
                            {
                            	int fileType = CSUtil.parseInt((String)ht.get("jrs.node_type"), 0);
                            	String strCatalog = (String)ht.get("Catalog_New_Path");
                            	if(fileType == 2&&strCatalog!=null&&strCatalog.trim().length()!=0)
                            		filePath = strCatalog;
                            }
                            // The source path travels to addResource inside the property table
                            // under jrs.deploy_from_file.
                            ht.put("jrs.deploy_from_file", filePath);
                            //live reports are not deployed on a non-live server, only their names are collected
                            if((!ReportEnv.isLive())&&RefResource.isLiveReport(filePath))
                            {
                            	if(nn==null)
                            	{
                            		nn="LR:"+name;
                            	}else
                            	{
                            		nn+=","+name;
                            	}
                            }else
                            	jrservlet.getHttpRptServer().getResourceManager().addResource(loginUser, targetPath, isAutoConverting, ht, permissions);
                        }
                    } catch (NodeExistsException ne)
                    {
                    	// An existing catalog only raises isDeployMutilCat and stays out of
                    	// deployNodeExists. Other existing nodes are appended comma-separated, so
                    	// "a.cls" becomes "a.cls,b.cls".
                    	ServiceLogger.logError(ne.toString());
                        if (CSUtil.isCatalogFile(name))
                            isDeployMutilCat = true;
                        else if (deployNodeExists == null)
                            deployNodeExists = name;
                        else
                            deployNodeExists += "," + name;
                    } catch (NoPrivilegeException pe)
                    {
                    	ServiceLogger.logError(pe.toString());
                        if (deployNoPrivilege == null)
                            deployNoPrivilege = name;
                        else
                            deployNoPrivilege += "," + name;
                    } catch (UnknownResource ue)
                    {
                    	ServiceLogger.logError(ue.toString());
                        if (deployUnknownResource == null)
                            deployUnknownResource = name;
                        else
                            deployUnknownResource += "," + name;
                    }
                    // Consumed entries are removed so that deployPropNodes does not treat them as
                    // leftover folders. An exception of any other kind skips this removal and ends
                    // the walk.
                    query.remove("jrs.node_prop$" + escKey);
                    ht.clear();
                }
            }
        }
        return nn;
    }

    /**
     * Builds an array of three tables shaped like the permissions arrays above: index 0 maps user
     * names, 1 role names and 2 group names, each to a Vector of Permissions constants. For each
     * name it checks seven flags, such as jrs.user_permission$<name>.read, and removes each
     * accepted flag from the query. A name with no accepted flag gets no entry. For example, read
     * and grant set for user u1 give pTables[0] = {u1: [P_READ, P_GRANT]}.
     */
    private Hashtable[] buildPermissionTables(Vector users, Vector roles, Vector groups, Hashtable query)
    {
        Hashtable timeoutTime = null;
        Hashtable[] pTables = new Hashtable[3];
        pTables[0] = new Hashtable();
        pTables[1] = new Hashtable();
        pTables[2] = new Hashtable();
        if (users != null)
        {
            for (int i = 0; i < users.size(); i++)
            {
                String entryName = (String)users.elementAt(i);
                String tmp = "jrs.user_permission$" + entryName + ".";
                String timeoutTimeStr = "";
                Vector obj = new Vector();
                // Constants are added in a fixed order (read, write, delete, visible, execute,
                // schedule, grant), whatever order the query has. Flags that are present but not
                // read as true stay in the query.
                if (APIUtil.getBoolean((String) query.get(tmp + "read"), false))
                {
                    query.remove(tmp + "read");
                    obj.addElement(Permissions.P_READ);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "write"), false))
                {
                    query.remove(tmp + "write");
                    obj.addElement(Permissions.P_WRITE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "delete"), false))
                {
                    query.remove(tmp + "delete");
                    obj.addElement(Permissions.P_DELETE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "visible"), false))
                {
                    query.remove(tmp + "visible");
                    obj.addElement(Permissions.P_VISIBLE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "execute"), false))
                {
                    query.remove(tmp + "execute");
                    obj.addElement(Permissions.P_EXECUTE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "schedule"), false))
                {
                    query.remove(tmp + "schedule");
                    obj.addElement(Permissions.P_SCHEDULE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "grant"), false))
                {
                    query.remove(tmp + "grant");
                    obj.addElement(Permissions.P_GRANT);
                }
                if (obj.size() != 0)
                {
                    pTables[0].put(entryName, obj);
                }
            }
        }
        if (roles != null)
        {
            for (int i = 0; i < roles.size(); i++)
            {
                String entryName = (String)roles.elementAt(i);
                // Role flags use the jrs.role_permission$ prefix and fill pTables[1] by the same
                // rules.
                String tmp = "jrs.role_permission$" + entryName + ".";
                String timeoutTimeStr = "";
                Vector obj = new Vector();
                if (APIUtil.getBoolean((String) query.get(tmp + "read"), false))
                {
                    query.remove(tmp + "read");
                    obj.addElement(Permissions.P_READ);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "write"), false))
                {
                    query.remove(tmp + "write");
                    obj.addElement(Permissions.P_WRITE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "delete"), false))
                {
                    query.remove(tmp + "delete");
                    obj.addElement(Permissions.P_DELETE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "visible"), false))
                {
                    query.remove(tmp + "visible");
                    obj.addElement(Permissions.P_VISIBLE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "execute"), false))
                {
                    query.remove(tmp + "execute");
                    obj.addElement(Permissions.P_EXECUTE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "schedule"), false))
                {
                    query.remove(tmp + "schedule");
                    obj.addElement(Permissions.P_SCHEDULE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "grant"), false))
                {
                    query.remove(tmp + "grant");
                    obj.addElement(Permissions.P_GRANT);
                }
                if (obj.size() != 0)
                {
                    pTables[1].put(entryName, obj);
                }
            }
        }
        if (groups != null)
        {
            for (int i = 0; i < groups.size(); i++)
            {
                String entryName = (String)groups.elementAt(i);
                // Group flags use the jrs.group_permission$ prefix and fill pTables[2] by the same
                // rules.
                String tmp = "jrs.group_permission$" + entryName + ".";
                String timeoutTimeStr = "";
                Vector obj = new Vector();
                if (APIUtil.getBoolean((String) query.get(tmp + "read"), false))
                {
                    query.remove(tmp + "read");
                    obj.addElement(Permissions.P_READ);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "write"), false))
                {
                    query.remove(tmp + "write");
                    obj.addElement(Permissions.P_WRITE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "delete"), false))
                {
                    query.remove(tmp + "delete");
                    obj.addElement(Permissions.P_DELETE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "visible"), false))
                {
                    query.remove(tmp + "visible");
                    obj.addElement(Permissions.P_VISIBLE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "execute"), false))
                {
                    query.remove(tmp + "execute");
                    obj.addElement(Permissions.P_EXECUTE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "schedule"), false))
                {
                    query.remove(tmp + "schedule");
                    obj.addElement(Permissions.P_SCHEDULE);
                }
                if (APIUtil.getBoolean((String) query.get(tmp + "grant"), false))
                {
                    query.remove(tmp + "grant");
                    obj.addElement(Permissions.P_GRANT);
                }
                if (obj.size() != 0)
                {
                    pTables[2].put(entryName, obj);
                }
            }
        }
        return pTables;
    }

    /**
     * Replies with status 200 and no body.
     */
    public void responseLogin(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        res.setStatus(HttpServletResponse.SC_OK);
        return;
    }

    /**
     * Only an admin user gets an answer; for anyone else nothing is written. The node type picks
     * the lookup: 0 calls getReportVersion, 1 getResultVersion, 2 getResultDocVersion and 4
     * getCatalogVersion. The version falls back to 0.
     */
    public void responseGetRealPath(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        String strAdminUser = jrservlet.getUser(req);
        String nodeName = "";
        if( jrservlet.getHttpRptServer().getResourceManager().isAdminUser(strAdminUser))
        {
        	nodeName = (String) query.get("jrs.node_name");
            int versionNumber = CSUtil.parseInt((String) query.get("jrs.version_number"), 0);

            int type = CSUtil.parseInt((String) query.get("jrs.node_type"), 0);
            String realPath = null;
            switch (type)
            {
            case 0:
                realPath = jrservlet.getHttpRptServer().getResourceManager().getReportVersion(strAdminUser, nodeName, versionNumber).getRealPath();
                break;
            case 1:
                realPath = jrservlet.getHttpRptServer().getResourceManager().getResultVersion(strAdminUser, nodeName, versionNumber).getRealPath();
                break;
            case 2:
                realPath = jrservlet.getHttpRptServer().getResourceManager().getResultDocVersion(strAdminUser, nodeName, versionNumber).getRealPath();
                break;
            case 4:
                realPath = jrservlet.getHttpRptServer().getResourceManager().getCatalogVersion(strAdminUser, nodeName, versionNumber).getRealPath();
                break;
            // Any other type, including 3, leaves realPath null, and that null is what gets
            // printed.
            default:
                break;
            }
            JRStringBufferPrintWriter out = jrservlet.getWriter(res);
            out.println(realPath);
            out.close();
        }
    }

    /**
     * Prints true or false for one privilege name. The user defaults to the login user when
     * jrs.user is missing or empty, and without a secure server the answer stays true.
     */
    public void responseCheckPrivilege(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        boolean checkResult = true;
        String userID = (String) query.get("jrs.user");
        String selectedPermission = (String) query.get("jrs.permission_values");
        if (userID == null || userID.equals(""))
            userID = jrservlet.getUser(req);
        if (HttpUtil.isSecure())
        {
            checkResult = jrservlet.getHttpRptServer().getUserSessionManager().getAuthenticator().checkPrivilege(jrservlet.getRealm(), userID, selectedPermission);
        }
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter out = jrservlet.getWriter(res);
        out.println(String.valueOf(checkResult));
        out.close();
    }

    /**
     * Prints the latest version number for the decoded jrs.path as a single line.
     */
    public void responseGetLatestVersion(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        String path = (String)query.get("jrs.path");
        if (path != null)
            path = HttpUtil.decodeEsc(path);
        int latestNumber = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(path);
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        pw.println(String.valueOf(latestNumber));
        pw.close();
    }

    /**
     * Creates a folder for every jrs.node_prop$ entry still in the query, but only for uploaded
     * deploys; a local deploy returns without touching the query. Entries with a blank or missing
     * jrs.path are dropped without creating anything, and every processed key is removed from the
     * query.
     */
    private void deployPropNodes(Hashtable query, String path, boolean isDeployLocaly, String strUser, Vector referUsers, Vector referRoles, Vector referGroups) throws Exception
    {
        if (!(isDeployLocaly))
        {
            if (query == null)
                return;
            Vector v = new Vector();
            Enumeration enu = query.keys();
            if (enu != null)
            {
                while (enu.hasMoreElements())
                {
                    String key = (String) enu.nextElement();
                    if (key.startsWith("jrs.node_prop$"))
                        v.add(key);
                }
            }
            int length = v.size();
            if (length > 0)
            {
				// shorter keys first, so parent folders are created before their children
				class LengthComparator implements Comparator
				{
					public int compare(Object o1, Object o2)
					{
						return ((String) o1).length() - ((String) o2).length();
					}
				}
				Collections.sort(v, new LengthComparator());
                for (int i = 0; i < length; i++)
                {
                    String key = (String) v.get(i);
                    String value = (String) query.get(key);
                    Hashtable ht = CSUtil.parseQuery(value);
                    Hashtable[] permissionHT = null;
                    // Without jrs.define_permission, the folder gets an array of three null
                    // tables.
                    if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
                    {
                        permissionHT = getPropPermission(ht);
                    }
                    else
                    {
                        permissionHT = new Hashtable[3];
                    }
                    // The folder's parent path comes from jrs.path inside the entry's own
                    // properties, with jrs.node_name as the new folder's name.
                    String path2 = (String) ht.get("jrs.path");
                    if ((path2 != null) && (path2.trim().length() > 0))
                    {
                        String name = (String) ht.get("jrs.node_name");
                        jrservlet.getHttpRptServer().getResourceManager().createFolder(strUser, path2, name, ht, permissionHT);
                    }
                    ht.clear();
                    query.remove(key);
                }
            }
        }
    }

    /**
     * Deploys the files under the source directory, recreating its folders below the target path.
     * @return the names of the live reports that were not deployed, prefixed with "LR:", or null
     */
    private String deployAdvanced(Vector referUsers, Vector referRoles, Vector referGroups, Hashtable query, String targetPath, String loginUser,String parentkey,
    		String fileSource, String parentChar,boolean isAutoConverting) throws Exception
    {
    	// Within this method the two flags have the same effect: either one skips the root folder,
    	// so the tree is deployed straight into targetPath.
    	boolean onlyDeployFiles = APIUtil.getBoolean((String)query.get("jrs.only_deploy_files_and_subfolders"),false);
    	boolean onlyDeployFile = APIUtil.getBoolean((String)query.get("jrs.only_deploy_files"),false);        
    	String nn = null;

        // The root folder is created only on the outermost call, which is recognized by parentkey
        // being null or equal to the separator value. Recursive calls pass a longer key and so
        // never reach this branch. A null from createFolder aborts the whole deploy.
        if ((parentkey == null||parentkey.equalsIgnoreCase(parentChar))&&(!onlyDeployFile)&&(!onlyDeployFiles))
        {
            Hashtable ht = CSUtil.parseQuery((String)query.get("jrs.node_prop$"+parentChar));
            Hashtable[] permissions = new Hashtable[3];
            if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
            {
                permissions = getPropPermission(ht);
            }
            String name = (String) ht.get("jrs.node_name");
            if (jrservlet.getHttpRptServer().getResourceManager().createFolder(loginUser, targetPath, name, ht, permissions) == null)
                throw new Exception("Create folder failed");
            ht.clear();
            ht = null;
            targetPath = joinPath(targetPath, name, "/");
        }
        
        // From here on parentkey is never null, so child keys join onto it; for example, "/" and
        // "r.cls" give "/r.cls".
        if(parentkey==null)
        	parentkey=parentChar;
                    
        // The source path is validated at every level, including child paths passed in by
        // recursion. A null result or a non-directory leaves childrens null, and nothing is
        // deployed at this level.
        File file2 = WebSecurityUtil.validateFilePath(fileSource);
        File[] childrens = null;
        if(file2!=null)
        	childrens = file2.listFiles();
        boolean isDeployLocaly = CSUtil.getBoolean((String) query.get("jrs.is_deploy_locally"), false);
        if (childrens != null)
        {
            for (int i=0, count = childrens.length; i< count;i++)
            {
            	File child = childrens[i];
                String key = joinPath(parentkey, child.getName(), parentChar);
                
                String filePath = child.getPath();
                // Unlike in deployDirectory, the key is looked up here without escaping.
                String keyUrl = (String)query.get("jrs.node_prop$" + key);
                if (keyUrl != null)
                {
                    Hashtable ht = CSUtil.parseQuery(keyUrl);
                    Hashtable[] permissions = new Hashtable[3];
                    // Here a failure in getPropPermission is not caught and ends the deploy,
                    // unlike in deployDirectory.
                    if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
                    {
                        permissions = getPropPermission(ht);
                    }
                    String name = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                    try
                    {
                    
                        if (child.isDirectory())
                        {
                            String dirName = (String) ht.get("jrs.node_name");
                            jrservlet.getHttpRptServer().getResourceManager().createFolder(loginUser, targetPath, dirName, ht, permissions);
                            // Subfolders are always descended here, and at the next level only
                            // children with an entry in the query are deployed.
                            String hasLiveRpt = deployAdvanced(referUsers, referRoles, referGroups, query, joinPath(targetPath, dirName, "/"), loginUser, key,filePath, parentChar,isAutoConverting);
                            // A nested result is merged only when it carries the "LR" marker; the
                            // same three-character skip drops the nested prefix.
                            if(hasLiveRpt!=null&&hasLiveRpt.indexOf("LR")!=-1)
                            {
                            	if(nn==null)
                            	{
                            		nn=hasLiveRpt;
                            	}else
                            	{
                            		nn+=","+hasLiveRpt.substring(hasLiveRpt.indexOf("LR")+3);
                            	}
                            }
                        } else
                        {
                            // Same local catalog path substitution as in deployDirectory.
                            if(isDeployLocaly)
                            {
                            	int fileType = CSUtil.parseInt((String)ht.get("jrs.node_type"), 0);
                            	String strCatalog = (String)ht.get("Catalog_New_Path");
                            	if(fileType == 2&&strCatalog!=null&&strCatalog.trim().length()!=0)
                            		filePath = strCatalog;
                            }
                            ht.put("jrs.deploy_from_file", filePath);
                            //live reports are not deployed on a non-live server, only their names are collected
                            if((!ReportEnv.isLive())&&RefResource.isLiveReport(filePath))
                            {
                            	if(nn==null)
                            	{
                            		nn="LR:"+name;
                            	}else
                            	{
                            		nn+=","+name;
                            	}
                            }
                            else
                            	jrservlet.getHttpRptServer().getResourceManager().addResource(loginUser, targetPath,isAutoConverting, ht, permissions);
                        }
                    } catch (NodeExistsException ne)
                    {
                    	// Failures are recorded in the shared fields exactly as in
                    	// deployDirectory, and the walk goes on with the next child.
                    	ServiceLogger.logError(ne.toString());
                        if (CSUtil.isCatalogFile(name))
                            isDeployMutilCat = true;
                        else if (deployNodeExists == null)
                            deployNodeExists = name;
                        else
                            deployNodeExists += "," + name;
                    } catch (NoPrivilegeException pe)
                    {
                    	ServiceLogger.logError(pe.toString());
                        if (deployNoPrivilege == null)
                            deployNoPrivilege = name;
                        else
                            deployNoPrivilege += "," + name;
                    } catch (UnknownResource ue)
                    {
                    	ServiceLogger.logError(ue.toString());
                        if (deployUnknownResource == null)
                            deployUnknownResource = name;
                        else
                            deployUnknownResource += "," + name;
                    }
                    // The consumed entry is removed so that deployPropNodes skips it.
                    query.remove("jrs.node_prop$" + key);
                    ht.clear();
                }
            }
        }
        return nn;
    }
    /**
     * Deploys one node described by the query itself, so jrs.node_type, jrs.node_name and the
     * permission flags are read from the request parameters. Types 0 and 2 add a single resource,
     * type 3 creates a folder and may fill it from fileSource, and any other type does nothing and
     * returns null. Returns "LR:" plus the file name when a live report is skipped, or the result
     * of addResourcesToFolder for folders.
     */
    private String deployNode(Vector referUsers, Vector referRoles, Vector referGroups, Hashtable query, String targetPath, String loginUser, String fileSource,
    		String parentChar,boolean isAutoConverting) throws Exception
    {
    	String nn = null;
    	boolean isDeployLocaly = CSUtil.getBoolean((String) query.get("jrs.is_deploy_locally"), false);
    	int fileType = CSUtil.parseInt((String)query.get("jrs.node_type"), 0);
    	boolean withContent = APIUtil.getBoolean((String)query.get("jrs.folder_with_contents"), false);
    	boolean onlyDeployFiles = APIUtil.getBoolean((String)query.get("jrs.only_deploy_files_and_subfolders"),false);
    	boolean onlyDeployFile = APIUtil.getBoolean((String)query.get("jrs.only_deploy_files"),false);
    	// ht is the query itself, so the jrs.deploy_from_file written below changes the caller's
    	// table.
    	Hashtable ht = query;
    	Hashtable[] permissions  = new Hashtable[3];
    	if(APIUtil.getBoolean((String)ht.get("jrs.define_permission"), false))
    	{
    		permissions = getPropPermission(ht);
    	}
    	if(fileType==0||fileType==2)
    	{
    		// For uploads, the given path is cut to its last segment after the separator value and
    		// joined onto the upload directory: "x/y/r.cls" with "/" gives "r.cls", then
    		// fileSource, File.separator and "r.cls". If the separator does not occur, lastIndexOf
    		// gives -1, pos becomes 0 and the whole key is kept.
    		String key = (String)ht.get("jrs.deploy_from_file");
    		if(key!=null&&!isDeployLocaly)
    		{
				int pos = key.lastIndexOf(parentChar);
				pos = pos + 1;
    			key = key.substring(pos);
    			ht.put("jrs.deploy_from_file", joinPath(fileSource, key, File.separator));
    		}    		
    		// On a server that is not live, a live report is not added; only its file name after
    		// the last platform separator is returned, with the "LR:" prefix.
    		if((!ReportEnv.isLive())&&RefResource.isLiveReport((String)ht.get("jrs.deploy_from_file")))
            {
        		String file = ((String) ht.get("jrs.deploy_from_file")).substring(((String) ht.get("jrs.deploy_from_file")).lastIndexOf(File.separator)+1);
        		nn="LR:"+file;
            }
    		else 
    		{
    			// A null from addResource counts as failure and aborts with an exception.
    			if (jrservlet.getHttpRptServer().getResourceManager().addResource(loginUser, targetPath,isAutoConverting, ht, permissions) == null)
    				throw new Exception("Deploy resource failed.");
    		}
    	}
    	else if(fileType==3)
    	{
    		String name = (String)ht.get("jrs.node_name");
    		// The folder itself is created unless one of the only-deploy flags is set, and
    		// jrs.folder_with_contents forces its creation even then.
    		if((!onlyDeployFiles&&!onlyDeployFile)||withContent)
    			jrservlet.getHttpRptServer().getResourceManager().createFolder(loginUser, targetPath, name, ht, permissions);
    		if(withContent||onlyDeployFiles||onlyDeployFile)
    		{
    			// With an only-deploy flag, the contents go straight into targetPath; otherwise
    			// they go into the new folder, so "/" and "sales" give "/sales", and "/a" and
    			// "sales" give "/a/sales".
    			String toFolderPath = "";
    			if(onlyDeployFiles||onlyDeployFile)
    			{
    				toFolderPath = targetPath;
    			}else
    			{
    				if(targetPath!=null&&targetPath.equals("/"))
    					toFolderPath = targetPath+name;
    				else
    					toFolderPath = targetPath+"/"+name;
    			}
    			// The fourth argument is false only when jrs.only_deploy_files is set.
    			nn = jrservlet.getHttpRptServer().getResourceManager().addResourcesToFolder(loginUser, toFolderPath, fileSource, !onlyDeployFile, isAutoConverting, ht, permissions);
    		}
    	}
    	return nn;
    }
    /**
     * Prints whether the report's DHTML result may be exported, using -1 as the fallback for a
     * missing catalog or report version.
     */
    public void responseCanExportDhtmlResult(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        String report = (String) query.get("jrs.report");
        String catalog = (String) query.get("jrs.catalog");
        int rptVerNum = CSUtil.parseInt((String) query.get("jrs.rpt_version"),-1);
        int catVerNum = CSUtil.parseInt((String) query.get("jrs.cat_version"),-1);
        boolean canExport = jrservlet.getHttpRptServer().getReportInfo(jrservlet.getUser(req),catalog,catVerNum,report,rptVerNum).canExportDHTMLResult();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        pw.println(String.valueOf(canExport));
        pw.close();
    }

    /**
     * Prints one query-string line per report sheet of a completed task's publish records. Each
     * line holds the sheet name and the record count; for record i it adds type<i> and rCounts<i>,
     * and for result j of that record rType_i_j, rStatus_i_j and rDetail_i_j. For example, a sheet
     * with two records, where the first has one result and the second none, yields count=2, type0,
     * rCounts0=1, rType_0_0, rStatus_0_0, rDetail_0_0, type1 and rCounts1=0.
     */
    public void responseGetCompletedDetailInfo(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        String id = (String) query.get("jrs.id");
        Hashtable details = jrservlet.getHttpRptServer().getCompletedTaskTable().getCompletedTaskRecord(id).getSuccessInfo().getPublishRecords();
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        if (details != null)
        {
            Enumeration en = details.keys();
            while (en.hasMoreElements())
            {
                Hashtable obj = new Hashtable();
                String sheet = (String) en.nextElement();
                Vector vector = (Vector)details.get(sheet);
                // A sheet whose value is null still produces a line, built from an empty table.
                if (vector != null)
                {
                    obj.put("jrs.report_sheet", sheet);
                    obj.put("count", String.valueOf(vector.size()));
                    for (int i = 0; i < vector.size(); i++)
                    {
                        CompletedPublishRecord record = (CompletedPublishRecord)vector.get(i);
                        obj.put("type" + i, record.getType());
                        // A record without results is reported with an rCounts value of 0 and no
                        // result keys.
                        Vector vecRecord = record.getResults() == null ? new Vector() : record.getResults();
                        obj.put("rCounts" + i, String.valueOf(vecRecord.size()));
                        for (int j = 0; j < vecRecord.size(); j++)
                        {
                            CompletedResultRecord crr = (CompletedResultRecord)vecRecord.get(j);
                            obj.put("rType_" + i + "_" + j, crr.getType());
                            obj.put("rStatus_" + i + "_" + j, String.valueOf(crr.getStatus()));
                            obj.put("rDetail_" + i + "_" + j, crr.getDetail());
                        }
                    }
                }
                String propStr = CSUtil.makeNoHeadQuery(obj);
                pw.println(propStr);
            }
        } else
            pw.println("count=0");
        pw.close();
    }
    
    /**
     * Prints three lines in the order role, user, group, each true or false, taken from the
     * advanced configuration.
     */
    public void responseGetEnableDisplayPermissions(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	boolean[] arrPermLists = new boolean[3];
    	arrPermLists[0] = jrservlet.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyRolePermissionUI();
    	arrPermLists[1] = jrservlet.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyUserPermissionUI();
    	arrPermLists[2] = jrservlet.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isEnableDispalyGroupPermissionUI();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        for(int i=0;i<3;i++)
        {
        	pw.println(String.valueOf(arrPermLists[i]));
        }
        pw.close();
    }
    
    /**
     * Answers with a serialized Hashtable of the inherited permission tables for jrs.path at the
     * requested version. Array slots 0, 1 and 2 map to jrs.user_permission, jrs.role_permission
     * and jrs.group_permission. Null slots, or a null array, leave those keys out.
     */
    public void responseGetInheritPermissions(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        String strUser = jrservlet.getUser(req);
        String strPath = (String)query.get("jrs.path");
        int iVersion = CSUtil.parseInt((String)query.get("jrs.version_number"));
        boolean isInherit = true;
        Hashtable ht[] = jrservlet.getHttpRptServer().getResourceManager().getInheritedPermissions(strPath, strUser,iVersion);
        Hashtable result = new Hashtable();
        if (ht != null)
        {
            if (ht[0] != null)
                result.put("jrs.user_permission", ht[0]);
            if (ht[1] != null)
                result.put("jrs.role_permission", ht[1]);
            if (ht[2] != null)
                result.put("jrs.group_permission", ht[2]);
        }
        os.writeObject(result);
        os.close();
    }
    
    /**
     * Same response layout as responseGetInheritPermissions, but filled from the node's own
     * permissions returned by getPermissions.
     */
    public void responseGetPermissions(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        String strUser = jrservlet.getUser(req);
        String strPath = (String)query.get("jrs.path");
        int iVersion = CSUtil.parseInt((String)query.get("jrs.version_number"));
        boolean isInherit = true;
        Hashtable ht[] = jrservlet.getHttpRptServer().getResourceManager().getPermissions(strPath, strUser,iVersion);
        Hashtable result = new Hashtable();
        if (ht != null)
        {
            if (ht[0] != null)
                result.put("jrs.user_permission", ht[0]);
            if (ht[1] != null)
                result.put("jrs.role_permission", ht[1]);
            if (ht[2] != null)
                result.put("jrs.group_permission", ht[2]);
        }
        os.writeObject(result);
        os.close();
    }
    
    /**
     * Reads COUNT entries from parameters named "0" to "COUNT-1" and prints the exported script
     * text; COUNT of 2 reads the values of "0" and "1".
     */
    public void responseExportScripts(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	int count = CSUtil.parseInt((String)query.get("COUNT"));
    	String[] schedule = new String[count];
    	for(int i=0;i<count;i++)
    	{
    		schedule[i]=(String)query.get(String.valueOf(i));
    	}
    	String strUser = jrservlet.getUser(req);
    	String exportScripts = jrservlet.getHttpRptServer().exportScripts(strUser, schedule);
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        pw.println(exportScripts);
        pw.close();
    }
    
    /**
     * Parses the uploaded script text and answers with a serialized Hashtable. COUNT holds the
     * number of parsed property sets, and the keys "0", "1" and so on hold each set as a query
     * string, the same numbering that responseSubmitTasks reads.
     */
    public void responseGetParseImportScripts(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        String uplImport = (String)query.get("jrs.import_schedule_scripts");
        Properties[] prots = jrservlet.getHttpRptServer().parseScripts(uplImport);
        int count = prots.length;
        Hashtable ht = new Hashtable();
        ht.put("COUNT",String.valueOf(count));
        for(int i=0;i<count;i++)
        {
        	ht.put(String.valueOf(i), CSUtil.makeQuery(prots[i]));
        }
        res.setContentType("text/plain");
        os.writeObject(ht);
        os.close();
    }
    /**
     * Submits COUNT tasks whose properties arrive as query strings under the keys "0" to
     * "COUNT-1", then prints each returned task id on its own line, in the returned order.
     */
    public void responseSubmitTasks(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	int count = CSUtil.parseInt((String)query.get("COUNT"));
    	Properties[] props = new Properties[count];
    	if(query!=null)
    	{
    		Enumeration e = query.keys();
    		String id = (String)e.nextElement();
    		for(int i=0;i<count;i++)    			
    			props[i]=CSUtil.parseQuery((String)query.get(String.valueOf(i)));
    	}
        String user = jrservlet.getUser(req);
        Object[] taskIds = jrservlet.getHttpRptServer().submitScheduledTasks(user, props);
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        for(int i=0;i<taskIds.length;i++)
        	pw.println(String.valueOf(taskIds[i]));
        pw.close();
    }
    
    /**
     * Prints three true or false lines from the security web adaptor's isEditing answers; the
     * array is filled so that the lines come out for the codes 12, 11 and 13, in that order.
     */
    public void responseSecurityAdaptor(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        SecurityWebAdaptor webAdaptor = jrservlet.getHttpRptServer().getSecurityWebAdaptor();
        boolean[] permissionModeUIs = new boolean[3];
        permissionModeUIs[1] = webAdaptor.isEditing(11);
        permissionModeUIs[0] = webAdaptor.isEditing(12);
        permissionModeUIs[2] = webAdaptor.isEditing(13);
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        for(int i=0;i<3;i++)
        {
        	pw.println(String.valueOf(permissionModeUIs[i]));
        }
        pw.close();
    }
    /**
     * Prints every trigger name followed by a semicolon on one line, such as "t1;t2;"; with no
     * triggers an empty line is printed.
     */
    public void responseGetAllConditionTriggersName(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws IOException{
    	TriggerManager triggerManager = jrservlet.getHttpRptServer().getTriggerManager();
    	StringBuffer triggerStr = new StringBuffer();
    	for(Iterator iter = triggerManager.iterator();iter.hasNext();)
    	{
    		Trigger trigger = (Trigger)iter.next();
    		triggerStr.append(trigger.getName()).append(";");
    	}
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");        
    	pw.println(triggerStr.toString());
        pw.close();
    }
    
    /**
     * Creates a condition trigger from TriggerName and TriggerDescription. A name that already
     * exists is rejected with an exception before anything is created, and success writes no body.
     */
    public void responseCreateConditionTrigger(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	TriggerManager triggerManager = jrservlet.getHttpRptServer().getTriggerManager();
    	String name = (String)query.get("TriggerName");
    	String desc = (String)query.get("TriggerDescription");
    	if(triggerManager.contains(name))
    		throw new Exception("Trigger name already exists.");
    	triggerManager.createTrigger(name, desc);
    }
    /**
     * Prints whether dynamic resources are enabled in the web page options.
     */
    public void responseIsEnableDynamicResource(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	boolean isEnable = jrservlet.getHttpRptServer().getServerEnv().getWebPageOptions().isEnableDynamicResource();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        res.setContentType("text/plain");
        pw.println(String.valueOf(isEnable));
        pw.close();
    }
    
    /**
     * Answers with the server's media tray as one serialized object.
     */
    public void responseGetMediaTray(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        os.writeObject(jrservlet.getHttpRptServer().getMediaTray());
        os.close();
    }
    
    /**
     * Prints all paper names on one line, each followed by a semicolon, such as "p1;p2;".
     */
    public void responseGetPaperList(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	String[] paperList = jrservlet.getHttpRptServer().getPaperList();
    	res.setContentType("text/plain");
    	res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        StringBuffer strBuf = new StringBuffer();
        for(int i=0;i<paperList.length;i++)
        {
        	strBuf.append(paperList[i]).append(";");
        }
        pw.println(strBuf.toString());
        pw.close();
    }
    /**
     * Prints the task duration option from the web page options as true or false.
     */
    public void responseIsEnableDuration(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
    	boolean isEnable = jrservlet.getHttpRptServer().getServerEnv().getWebPageOptions().isEnableTaskDuration();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        pw.println(String.valueOf(isEnable));
        pw.close();
    }
    
    /**
     * Judge whether all the report sheets of the report are bursting report sheet
     * @param req the request of servlet
     * @param res the response of servlet
     * @param query the parameter map
     * @throws Exception exception when running the method
     */
    public void responseIsOnlyContainBurstRpt(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        // A non-null message from checkCatRpt is sent back as a 406 error and ends the handler.
        String msg = jrservlet.checkCatRpt(req, res, query);
        if (msg != null)
        {
            jrservlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, msg,query);
            return;
        }
    	String report = (String) query.get("jrs.report");
        String catalog = (String) query.get("jrs.catalog");
        // The user comes from jrs.user in the query, not from the login session, and the report
        // info is looked up without version numbers.
        String user = (String) query.get("jrs.user");
		Vector reportSheets = jrservlet.getHttpRptServer().getReportInfo(user, catalog, report).getReportSheetInfos();
		boolean isBurstFlag = true;
		int rsCount = reportSheets.size();
		boolean[] isBurstReportSheet = new boolean[rsCount];
		for (int i = 0; i < rsCount; i++)
		{
			ReportSheetInfo rsInfo = (ReportSheetInfo) reportSheets.get(i);
			isBurstReportSheet[i] = rsInfo.isBurstingReport();
		}
		// The flag ends as the value of the first non-bursting sheet, or of the last sheet, so it
		// is true only when every sheet bursts; a report with no sheets gives true.
		for (int i = 0; i< rsCount; i++) 
		{
			isBurstFlag = isBurstReportSheet[i];
			if (!isBurstFlag)
			{
				break;
			}				
		}
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
		//When there is an unBurst report sheet,the isBurstFlag value is false,otherwise is true;
        pw.println(String.valueOf(isBurstFlag));
        pw.close();
    }
    
    /**
     * Judge whether none of the report sheets of the report is a bursting report sheet
     * @param req the request of servlet
     * @param res the response of servlet
     * @param query the parameter map
     * @throws Exception exception when running the method
     */
    public void responseIsNoBurstRpt(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        // A non-null message from checkCatRpt is sent back as a 406 error and ends the handler.
        String msg = jrservlet.checkCatRpt(req, res, query);
        if (msg != null)
        {
            jrservlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, msg,query);
            return;
        }
    	String report = (String) query.get("jrs.report");
        String catalog = (String) query.get("jrs.catalog");
        String user = (String) query.get("jrs.user");
        String catVersionNumber = (String) query.get("jrs.cat_version");
        String rptVersionNumber = (String) query.get("jrs.rpt_version");
        int catVerNum=0,rptVerNum=0;
        // A missing version parameter falls back to the latest version number of the catalog or
        // report path.
        if(catVersionNumber==null)
        {
        	catVerNum = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(catalog);
        }else
        {
        	catVerNum = CSUtil.parseInt(catVersionNumber);
        }
        if(rptVersionNumber==null)
        {
        	rptVerNum = jrservlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(report);
        }else
        {
        	rptVerNum = CSUtil.parseInt(rptVersionNumber);
        }
		Vector reportSheets = jrservlet.getHttpRptServer().getReportInfo(user,catalog,catVerNum, report,rptVerNum).getReportSheetInfos();
		boolean isExistUnBurstRs = true;
		int rsCount = reportSheets.size();
		// Stops at the first bursting sheet; with no sheets, or none that burst, true is printed.
		for (int i = 0; i < rsCount; i++)
		{
			if (((ReportSheetInfo)reportSheets.get(i)).isBurstingReport())
			{
				isExistUnBurstRs = false;
				break;
			}
		}
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
		//When there is a bursting report sheet, the value is false, otherwise it is true
        pw.println(String.valueOf(isExistUnBurstRs));
		pw.close();
    }
    
    //Judge whether the current report sheet is bursting
    public void responseCurrentRptIsBursting(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        // A non-null message from checkCatRpt is sent back as a 406 error and ends the handler.
        String msg = jrservlet.checkCatRpt(req, res, query);
        if (msg != null)
        {
            jrservlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, msg,query);
            return;
        }
    	String report = (String) query.get("jrs.report");
        String catalog = (String) query.get("jrs.catalog");
        String user = (String) query.get("jrs.user");
		// Reads the current sheet of the report looked up with jrs.user from the query, without
		// version numbers.
		ReportSheetInfo currSheet = jrservlet.getHttpRptServer().getReportInfo(user,catalog,report).getCurrentReportSheet();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
	    pw.println(String.valueOf(currSheet.isBurstingReport()));
		pw.close();
    }
    
    /**
     * Judge whether the email config is split email
     * @param req the request of servlet
     * @param res the response of servlet
     * @param query query the parameter map
     * @throws Exception exception when running the method
     */
    public void responseIsSplitPDF(HttpServletRequest req, HttpServletResponse res, Hashtable query) throws Exception
    {
        // Splitting counts as on when getSplitBy is 0 with a positive getMaxMailSize, or 1 with a
        // positive getMaxMailPage; for example, 1 with a page limit of 0 prints false.
        final ConfigurationMail mail = jrservlet.getHttpRptServer().getAdminService().getConfigService().getConfigurationMail();
        boolean isExportPDF = (mail.getSplitBy() == 0 && mail.getMaxMailSize() > 0)
                || (mail.getSplitBy() == 1 && mail.getMaxMailPage() > 0);
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
	    pw.println(String.valueOf(isExportPDF));
		pw.close();        
    }
    
    public void responseIsPromptTaskQueueFull(HttpServletRequest req, HttpServletResponse res) throws Exception
    {
    	// Prints the prompt-on-full-queue option from the web page options; this handler takes no
    	// query.
    	boolean isPopUp = jrservlet.getHttpRptServer().getServerEnv().getWebPageOptions().isPromptTaskQueueFull();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
		pw.println(String.valueOf(isPopUp));
		pw.close();            	
    }
    
    public void responseIsTaskQueueFull(HttpServletRequest req, HttpServletResponse res) throws Exception
    {
    	// The on-demand initial priority is checked against the cluster's queue when a cluster
    	// service exists, and against the local report server's queue otherwise.
    	int prioity = ServerEnv.getOndemandTaskInitPriority();
    	String result = "false";
    	ClusterService clusterService = jrservlet.getHttpRptServer().getClusterService();
    	if(clusterService!=null)
    	{
    		if(clusterService.isTaskQueueFull(prioity))
    			result = "true";
    	}else
    	{
        	if(HttpUtil.getHttpRptServer().isTaskQueueFull(prioity))
        		result = "true";
    	}
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
		pw.println(String.valueOf(result));
		pw.close();            	
    }
    
    /**
     * response the global NLS info
     * @param req
     * @param res
     * @throws Exception
     */
    public void responseGetGlobalNLS(HttpServletRequest req, HttpServletResponse res)
    		throws Exception
    {
        // Answers with a serialized Properties holding the global NLS entries for the locale
        // parameter. Text, format and font entries each become a GlobalNLSRecord, whose key and
        // value form one property; a later record with the same key replaces an earlier one.
        String localeKey = req.getParameter("locale"); //$NON-NLS-1$
        Locale locale = ServerUtil.getLocale(localeKey);            
        Properties props = new Properties();
        List<NLSEntry> nlsEntries = UserDataToolkit.getNLSManager().getGlobalNLS(locale);
        for (NLSEntry entry : nlsEntries)
        {
        	GlobalNLSRecord record = null;
            if (entry instanceof TextNLSEntry)
            {
            	TextNLSEntry tempEntry = (TextNLSEntry) entry;
            	record = new GlobalNLSRecord(GlobalNLSRecord.getTypeIntValue(tempEntry.getType()),
            			tempEntry.getKeyText(),tempEntry.getValueText());
            }
            else if(entry instanceof FormatNLSEntry)
            {
            	FormatNLSEntry tempEntry = (FormatNLSEntry) entry;
            	record = new GlobalNLSRecord(tempEntry.getKeyFormat(),tempEntry.getValueFormat());
            }else 
            {
            	// Any entry that is neither text nor format is cast to FontNLSEntry, so an entry
            	// of another class would throw ClassCastException.
            	FontNLSEntry tempEntry = (FontNLSEntry) entry;
            	record = new GlobalNLSRecord(tempEntry.getOrginalFace(),tempEntry.getOrginalSize(),
            			tempEntry.getTargetFace(),tempEntry.getTargetSize(),tempEntry.isRelative());
            }
            props.setProperty(record.getPropKey(), record.getPropValue());
        }
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        os.writeObject(props);
        os.close();
    }
    
    public void responseGetMailConfigInfo(HttpServletRequest req, HttpServletResponse res)
    		throws Exception
    {
        // Answers with a serialized Properties of five mail settings: the mail box under
        // jrs.mailfrom, plus authentication, SSL, compression and default format, each written as
        // the string of its value.
        Properties props = new Properties();
        final ConfigurationMail mail = jrservlet.getHttpRptServer().getAdminService().getConfigService().getConfigurationMail();
	    props.setProperty("jrs.mailfrom", mail.getMailBox()); // $NON-NLS-1$	     
	    props.setProperty("jrs.smtp_authentication", String.valueOf(mail.getAuthentication())); // $NON-NLS-1$	     
	    props.setProperty("jrs.smtp_SSL", String.valueOf(mail.getSSL())); // $NON-NLS-1$	     
	    props.setProperty("jrs.mailcompress", String.valueOf(mail.getEnableCompress())); // $NON-NLS-1$	     
	    props.setProperty("jrs.mailformat", String.valueOf(mail.getDefaultMailFormat()));// $NON-NLS-1$	     
        ObjectOutputStream os = new ObjectOutputStream(res.getOutputStream());
        os.writeObject(props);
        os.close();
    }
    
    public void responseIsClusterEnabled(HttpServletRequest req, HttpServletResponse res)
    		throws Exception
    {
    	// Prints ServerEnv.isClusterEnabled() as a single true or false line.
    	boolean isClusterEnabled =  ServerEnv.isClusterEnabled();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        pw.println(String.valueOf(isClusterEnabled));
        pw.close();
    }
    
    public void responseIsDashboardEnabled(HttpServletRequest req, HttpServletResponse res)
			throws Exception
	{
		// Prints ServerEnv.isEnabledDashboard() as a single true or false line.
		boolean isClusterEnabled = ServerEnv.isEnabledDashboard();
		res.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
		pw.println(String.valueOf(isClusterEnabled));
		pw.close();
	}

    public void responseIsMultiTenancyEnabled(HttpServletRequest req, HttpServletResponse res)
    		throws Exception
    {
    	// Prints ServerEnv.isEnableMultipleOrganization() as a single true or false line.
    	boolean isClusterEnabled =  ServerEnv.isEnableMultipleOrganization();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        pw.println(String.valueOf(isClusterEnabled));
        pw.close();
    }

    public void responseIsVAEnabled(HttpServletRequest req, HttpServletResponse res)
    		throws Exception
    {
    	// Prints ServerEnv.isEnabledVA() as a single true or false line.
    	boolean isClusterEnabled =  ServerEnv.isEnabledVA();
        res.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
        pw.println(String.valueOf(isClusterEnabled));
        pw.close();
    }
    
    public void responseIsCheckSecurity(HttpServletRequest req, HttpServletResponse res)
			throws Exception
	{
		// Prints ServerEnv.needSecurity() as a single true or false line with status 200.
		res.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter pw = jrservlet.getWriter(res);
		pw.println(String.valueOf(ServerEnv.needSecurity()));
		pw.close();
	}
}
