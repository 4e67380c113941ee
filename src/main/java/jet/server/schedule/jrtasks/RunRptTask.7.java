package jet.server.schedule.jrtasks;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;

import jet.JSvrResource;
import jet.bean.ExportRefreshListener;
import jet.cs.CSUtil;
import jet.rptengine.ExportFinishListener;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubTaskThreadListener;

abstract public class RunRptTask extends RunRptTaskRoot implements ExportRefreshListener, ExportFinishListener , HtmlPipeFileNames 
{  
	protected boolean isNormalText = false;               			
	protected boolean isToDisk = false;
    protected boolean isToDiskRsd = false;
    protected boolean isToDiskRst = false;
    protected boolean isToDiskHtml = false;
    public boolean isToDiskXml = false;
    public boolean isToDiskPdf = false;
    public boolean isToDiskPs = false;
    protected boolean isToDiskTxt = false;
    protected boolean isToDiskXls = false;
    public boolean isToDiskRtf = false;
    private boolean addEngineListener = false;
    protected boolean isExportOneFile = false;
    private SubTaskThreadListener addExcelDir ;
    
    private MemberMonitor addExcelName = null ;
    private StringBuffer addFinishedTaskToMonitor = new StringBuffer();

    /**
     * True only when delimited text to disk is the one and only output. Any other disk format or
     * normal text makes it false.
     */
    protected boolean getOnlyExportToCSV() 
    {
        if (isToDiskTxt)
        {
            if (isNormalText || isToDiskHtml || isToDiskPdf || isToDiskPs || isToDiskRsd || isToDiskRst
                     || isToDiskRtf    
                     || isToDiskXls || isToDiskXml )
            {
                return false;
            }
            return true;
        }
        return false;
    } //end of getOnlyExportToCSV

    protected void setAllowFFP() throws Exception 
    {
        engineContext.setAllowFFP(getOnlyExportToCSV());
    }
    
    protected String properties = "";
	public String getProperties()
	{
		return properties;
	}
	/**
	 * Each call adds a CRLF before the text, so the collected string starts with a line break.
	 * Synchronized because several threads may append.
	 */
	public synchronized void addProperties(String p )
	{
		properties +="\r\n"+p;
	}

    protected int archiveLocation = 0;
    protected String archiveNewVer = null, maxVersion = null, verResultDir = null;
    protected boolean enableArchivePolicy = false;
    protected Hashtable[] permissionValues = null;
    protected String userSpecifyPath = null;
    protected String hisPath = "", reportDir = "", resultFolder = "";
    protected String setArchivePolicy(Properties scheduleProps) 
    {
        reportDir = getJRTaskManager().getResourceManager().getHistDir() ;
        String newAddres = null ;
        // Location 0 keeps the result as a version of the report itself. 1, 2 and 3 read the "my",
        // "public" and "organization" destination keys, and only 2 and 3 carry permission values.
        // A missing or non-numeric value counts as 0.
        archiveLocation = CSUtil.parseInt((String) scheduleProps.get("jrs.archive_location"),0);
        if (archiveLocation == 1) 
        {
            addResult = CSUtil.getLogicalFolderAndName((String) scheduleProps.get("jrs.archive_my_destination"));
        } 
        else if (archiveLocation == 2 || archiveLocation == 3) 
        {
            if (archiveLocation == 2) 
            {
                addResult = CSUtil.getLogicalFolderAndName((String) scheduleProps.get("jrs.archive_public_destination"));
            } 
            else 
            {
                addResult = CSUtil.getLogicalFolderAndName((String) scheduleProps.get("jrs.archive_organization_destination"));
            }
            permissionValues = (Hashtable[]) scheduleProps.get("jrs.permission_values");
        }
    	userSpecifyPath=(String)scheduleProps.get("jrs.result_loca");
		String workingDir ;
		workingDir = getJRTaskManager().getResourceManager().getArchivePath(getUid());
		hisPath = workingDir ;
		// The archive path must contain a separator, or substring(0, -1) throws. With
		// "/hist/u/123", verResultDir becomes "/hist/u" and workingDir becomes "/123", keeping its
		// leading separator.
		int end = workingDir.lastIndexOf(File.separator);
		verResultDir = workingDir.substring(0,end);
		workingDir = workingDir.substring(end);		
		
		String prefix = SchdTools.getTempFilePrefix();
		
		// Exactly one separator goes between the directory part and the prefix: "/123" becomes
		// "/123/" + prefix.
		if(!workingDir.endsWith(File.separator))
			newAddres = workingDir + File.separator + prefix ;
		else		
			newAddres = workingDir + prefix ;
		
		// Each report sheet gets its own fresh temp prefix under the same working directory, so
		// sheet outputs do not collide with each other or with the main prefix.
		if(hasCheckedSheets){
			Enumeration sheets = runningRptSheets.getAllReportSheets();
			if (sheets != null)
			{
				while (sheets.hasMoreElements())
				{
					String sheet = (String) sheets.nextElement();
					String subPrefix = SchdTools.getTempFilePrefix();
					String newSubAddres = null;					
					if(!workingDir.endsWith(File.separator)){
						newSubAddres = workingDir + File.separator + subPrefix ;
					}else		
						newSubAddres = workingDir + subPrefix ;					
					runningRptSheets.addPrefix(sheet, newSubAddres);
				}
			}			
		}
		enableArchivePolicy = CSUtil.getBoolean((String)scheduleProps.get("jrs.enable_archive_policy"), false);
	    if(enableArchivePolicy){
	    	archiveNewVer = (String)scheduleProps.get("jrs.archive_new_version");
	    	// An absent archive-new-version flag counts as true, so maxVersion is read unless the
	    	// flag is explicitly false.
	    	if(CSUtil.getBoolean(archiveNewVer, true))
	    		maxVersion = (String)scheduleProps.get("jrs.maxversion");
	    }
	    // Kept as the relative leaf (for example "/123") so addExcelDir can rebuild and remove the
	    // result directory under verResultDir.
	    resultFolder = workingDir;
		return newAddres;

    }

    protected JRResultFiles resultFiles = null;
    protected String verName = null ;
    protected int expireDays = -1 ;
    private Date addResultInReport = null ;
    protected int expireationMethod = 1 ;
    protected int verId = -1 ;

    /**
     * Caches the launch type and the parameter file's base name for cleanup. If lookup fails, the
     * error is only logged and the previous values stay.
     */
    private void addEngineListener()
    {
        try
        {
            Properties prop = serverInfo.getScheduleProperties();
            int launch = 0;
            if (prop != null)
            {
                launch = CSUtil.parseInt(
                        (String) prop.get("jrs.launch_type"), 0);
            }
            addRstFilename = launch;
            String rtfFileName = getParamFile();
            if(rtfFileName != null)
            {
                rtfFileName = rtfFileName.substring(rtfFileName.lastIndexOf(File.separator) + 1);
            }
            addRtfDir = rtfFileName;
        } catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Removes this run's result directory and, for launch types 0 and 1, its ".param" file. All
     * errors are logged, never thrown, so cleanup cannot mask the original failure.
     */
    private void addExcelDir(String verResultDir, String suffix,
            String preliminaryResult, int addRstFilename)
    {
        try
        {
            if (verResultDir != null)
            {
                String resultPath;
                // Joins the two parts with exactly one separator whatever their ends: "/hist/u" +
                // "/123" gives "/hist/u/123".
                if (!verResultDir.endsWith(File.separator))
                {
                    resultPath = verResultDir + File.separator;
                } else
                {
                    resultPath = verResultDir;
                }
                if (suffix.startsWith(File.separator))
                {
                    resultPath = resultPath + suffix.substring(1);
                } else
                {
                    resultPath = resultPath + suffix;
                }

                // remove the result directory together with its files
                File resultDir = new File(resultPath);
                if (resultDir.exists() && resultDir.isDirectory())
                {

                    resultPath = resultPath + File.separator;
                    String[] files = resultDir.list();
                    if (files != null && files.length > 0)
                    {
                        // Files are deleted before the directory because File.delete does not
                        // remove a non-empty directory. Only entries one level deep are handled.
                        for (int j = 0; j < files.length ; j++)
                        {
                            String logicalPath = resultPath + files[j];
                            File f = new File(logicalPath);
                            f.delete();
                        }
                        resultDir.delete();
                    } else
                    {
                        resultDir.delete();
                    }
                }
            }
            if ((addRstFilename == 0 || addRstFilename == 1)
                    && (preliminaryResult != null))
            {
                // The parameter file is looked for directly under verResultDir, and it is removed
                // only if its name ends in ".param".
                String fParam = verResultDir + File.separator + preliminaryResult;
                if (fParam.endsWith(".param"))
                {
                    File pfile = new File(fParam);
                    if (pfile.exists())
                    {
                        pfile.delete();
                    }
                }
            }
        } catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    public int getExpireDays()
    {
        return this.expireDays;
    }

    public int getExpireationMethod()
    {
        return this.expireationMethod;
    }

    public void setExpireTime(Date expireTime)
    {
        addResultInReport = expireTime;
    }

    public Date getExpireTime()
    {
        return this.addResultInReport;
    }

    public String getVersionName()
    {
        return this.verName;
    }

    public int getVersionID()
    {        
        return this.verId;
    }


    /**
     * Registers results only when versioning was requested. A failed or stopped run instead has
     * its result files and parameter file removed.
     */
    protected void saveToVersion()
    {
        if(!hasToVersion)return;
        setStatus("Save to Version");
        addEngineListener();
        if (hasErrorToVersion || hasStopped)
        {
        	
        	addExcelDir(this.verResultDir, resultFolder, addRtfDir,
                    addRstFilename);
            return;
        }
        try
        {
        	 String fInterestPrefixes = getParamFile();
             if(fInterestPrefixes != null)
             {
            	 fInterestPrefixes = fInterestPrefixes.substring(fInterestPrefixes.lastIndexOf(File.separator) + 1);
             }
        	
        	addExcelName();
        } 
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
            addExcelDir(this.verResultDir, resultFolder, addRtfDir,
                    addRstFilename);
        }
    }
    private String addRtfDir = "" ;
    private int addRstFilename = 0;
    private String[] addResult = new String[]{null,null};
    private void addExcelName()
    {
         addResult(null, null) ;
    }
    
    /**
     * Publishes one finished result as a resource or report version. info and rFmtSet are used
     * only by a sub-bursting task. The plain path passes nulls and reads resultFiles, verResultDir
     * and runningRptSheets instead.
     */
    void addResult(BurstingVersionInfo info, String rFmtSet)
    {
        Date expireTime = null;
        int expireDays = getExpireDays();
        // Expiry is set only for a positive day count: 7 gives now plus seven days. 0 or -1 leaves
        // the result without expiry and auto-delete keys.
        if (expireDays > 0)
        {
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(java.util.Calendar.DATE, expireDays);
            expireTime = cal.getTime();
        }

        long plsResultBits = 0;
        long secConstraintBits = 0;
        String sharedDirWithPrefix = "";
        Properties p = new Properties();
        String uId = getUid();
        String report = getReport();
        try
        {
            p.put("jrs.node_type", String
                    .valueOf(1));
            p.put("jrs.node_desc", "");
            if (getCatalog() != null)
            {
                p.put("jrs.catalog", getCatalog());
            }
            p.put("jrs.report", getReport());
            if (getParamFile() != null)
            {
            	 String fullname = getParamFile() ;
                 p.put("jrs.param_file",
                      getJRTaskManager().getResourceManager().getFileWithoutHistDir(fullname));
            }
            if (!getIsSubBurstingTask())
            {
            	if(verResultDir==null){
            		if(resultFiles.getSharedPrefix()!=null)
            			sharedDirWithPrefix = resultFiles.getSharedPrefix();        		
            	}else{
            		if(resultFiles.getSharedPrefix()!=null){
            			sharedDirWithPrefix = this.verResultDir + resultFiles.getSharedPrefix();
            		}
            	}            	
                plsResultBits = this.resultFiles.getPlsResultBits();
                secConstraintBits = this.resultFiles.getSecConstraintBits();
                // The real directory plus prefix is turned into the archive form stored in the
                // properties.
                sharedDirWithPrefix =  this.getJRTaskManager()
                .getResourceManager().getArchiveRstByRealPath(sharedDirWithPrefix, uId);
                // Web reports store their shared result under the wst key, other reports under
                // rst. Both use the same bit masks.
                if (isToVersionRst)
                {
                    if (!isWebReport)
                    {
                        p.put("jrs.rst_result", sharedDirWithPrefix);
                        p.put("jrs.pls_result_fmts$jrs.rst_result", String
                                .valueOf(plsResultBits));
                        p.put("jrs.sec_constraint_fmts$jrs.rst_result",
                                String.valueOf(secConstraintBits));
                    } else
                    {
                        p.put("jrs.wst_result", sharedDirWithPrefix);
                        p.put("jrs.pls_result_fmts$jrs.wst_result", String
                                .valueOf(plsResultBits));
                        p.put("jrs.sec_constraint_fmts$jrs.wst_result",
                                String.valueOf(secConstraintBits));
                    }
                }
                if (isToVersionRsd)
                {
                    p.put("jrs.rsd_result", sharedDirWithPrefix);
                    p.put("jrs.pls_result_fmts$jrs.rsd_result", String
                            .valueOf(plsResultBits));
                    p.put("jrs.sec_constraint_fmts$jrs.rsd_result", String
                            .valueOf(secConstraintBits));
                }                

                Enumeration sheets = runningRptSheets.getAllReportSheets();
				if (sheets != null)
				{
					int count = 0;					
					// Each sheet gets its own entries, with count 0 marking the first so
					// result_type is written once. With a single export file, the whole task is
					// recorded once without a sheet name.
					if(!this.isExportOneFile){
						while (sheets.hasMoreElements())
						{
							String sheet = (String) sheets.nextElement();
							
							addFiles(p, sheet, runningRptSheets
									.getJRResultFiles(sheet), uId, count);
							count ++;	
						}	
					}else{
						addFiles(p, null, resultFiles, uId, count);
					}
					
				}
            } 
            else 
            {
            	 String dir = info.getDir() ;
            	 JRResultFiles files = info.getResultFiles();
                 addFinishedTaskToMonitor(p, rFmtSet, dir,files, info.getUser()==null?uId:info.getUser(),
                         0);
                 sharedDirWithPrefix  = dir + files.getSharedPrefix();
            }
            // For a sub-bursting task this overwrites the value with the raw dir plus prefix, not
            // the archive form.
            p.put("jrs.result", sharedDirWithPrefix);
            if (expireTime != null)
            {
                p.put("jrs.expired_time", expireTime);
                p.put("jrs.auto_delete_method", String.valueOf(this
                        .getExpireationMethod()));
            }
            p.put("jrs.cat_version", String.valueOf(catVerNum));
            p.put("jrs.rpt_version", String.valueOf(rptVerNum));
            p.put("jrs.launch_type", String.valueOf(launchType));
            p.put("jrs.task_id", this.getId());
            p.put("jrs.enable_archive_policy", String.valueOf(enableArchivePolicy));
            if(enableArchivePolicy){
            	if(archiveNewVer!=null)
            		p.put("jrs.archive_new_version", archiveNewVer);
            	if(maxVersion!=null)
            		p.put("jrs.maxversion", maxVersion);
            }      
            if(permissionValues!=null)
            	p.put("jrs.permission_values", permissionValues);
            if(!getIsSubBurstingTask()){            	
            	// A public destination with no folder goes to the root "/". An organization folder
            	// ending in ">" gets "/" appended so it names a folder inside it.
            	if(archiveLocation==2){
            		if(addResult[0]==null)
            			addResult[0] = "/";
            		else if(addResult[0].length() == 0)
            			addResult[0] = "/";
            	}else if(archiveLocation==3){
            		if(addResult[0].endsWith(">"))
            			addResult[0] += "/";	
            	}
            	
            }else{
	            // A bursting result with no user goes to the public area (2). With a user, it goes
	            // under that user's folder (1). This changes archiveLocation for the rest of this
	            // task.
	            String uPath = info.getResultPath();
	            if(info.getUser() == null){
	            	uId = this.getUid();
	            	this.archiveLocation = 2 ;
	            }
	            else{
	            	uId = info.getUser();
	            	uPath = "/" + "USERFOLDERPATH" + "/" + uId + uPath;	            	
	            	this.archiveLocation = 1 ;
	            }
	             
	            
	            // A path ending in "/" names only a folder, so the default result name is used.
	            // "/a/b/" becomes folder "/a/b" with that default name.
	            if(uPath.endsWith("/")){
	            	addResult[0] = uPath.substring(0, uPath.length()-1);
	            	addResult[1] = info.getDefaultResultName() ;
	            }else{
	            	addResult = CSUtil.getLogicalFolderAndName(uPath);
	            }
            }
         
            p.put("jrs.archive_specified_destination", getJRTaskManager().getResourceManager().getHistDir());
            if(!getIsSubBurstingTask())
            	p.put("jrs.result_report_amount", String.valueOf(this.resultFiles.getAnalysisReportAmount()));
            // Location 0 attaches the result to the report as a new version. Other locations
            // create a resource in the destination folder, creating that folder first if needed.
            if (this.archiveLocation == 0) 
            {
                p.put("jrs.node_name", new File(getRealRpt())
                        .getName());
                VersionRecord vr = getJRTaskManager().getResourceManager()
                        .addResultInReport(uId, report, p);
                // A null record is treated as failure. The catch below then records the error and
                // removes the produced files.
                if (vr == null)
                {
                	throw new RptServerException(630010, new Object[]{report}, null);
                } 
                else
                {
                    verId = CSUtil.parseInt(vr.getVersionID(), -1);
                }
            } 
            else 
            {
                p.put("jrs.node_name", addResult[1]);
                checkResultFolder(addResult[0], uId);
                VersionRecord vr = getJRTaskManager().getResourceManager()
                        .addResource(uId, addResult[0], p);
                if (vr == null)
                {
                	throw new RptServerException(630011, new Object[]{(addResult[0]+"/"+addResult[1])}, null);
                } 
                else
                {
                    verId = CSUtil.parseInt(vr.getVersionID(), -1);
                }
            }
        } 
        catch ( Exception e) 
        {
            appendError(e.getMessage());
            addExcelDir(this.verResultDir, resultFolder, addRtfDir,
                    addRstFilename);
            ServiceLogger.logError(e);
        }
    }
    
    /**
     * Ensures the path exists as a folder. A missing path (UnknownResource wrapped as the cause)
     * is created. Any other lookup error is rethrown, and an existing non-folder fails with
     * 620009.
     */
    protected void checkResultFolder(String path, String uId) throws
		RptServerException,NoPrivilegeException,NodeExistsException,UnknownResource
    {
        ResourceManager resourceManager = getJRTaskManager().getResourceManager();
        PathInfo info = null;
        try 
        {
            info = resourceManager.getPathInfo(uId, path);
        } 
        catch(RptServerException e) 
        {
            Throwable cause = e.getCause();
            if(!(cause instanceof UnknownResource))
                throw e;
        }
        if(info == null) 
        {
            addExportItem(path, uId);
        } 
        else if(!info.isDir()) 
        {
            throw new RptServerException(620009,new Object[]{path}, null);
        }
    }

    /**
     * Creates the folder, and on UnknownResource first creates the parent recursively and then
     * retries. Recursion stops at "/", where the error is rethrown.
     */
    private void addExportItem(String logicalPath, String userID)
			throws NoPrivilegeException, NodeExistsException, UnknownResource
    {
        ResourceManager resourceManager = getJRTaskManager().getResourceManager();
        String logicalPaths[] = CSUtil.getLogicalFolderAndName(logicalPath);
        // A top-level name has an empty parent, which stands for the root.
        if(logicalPaths[0].length() == 0)
            logicalPaths[0] = "/";
        Properties p = new Properties();
        p.put("jrs.node_name", logicalPaths[1]);
        try 
        {
            resourceManager.createFolder(userID, logicalPaths[0], logicalPaths[1], new Properties(), null);
        }
        catch(UnknownResource resErr) 
        {
            if(logicalPaths[0].equals("/") == true)
                throw resErr;
            addExportItem(logicalPaths[0], userID);
            resourceManager.createFolder(userID, logicalPaths[0], logicalPaths[1], new Properties(), null);
        }
    }    

    private void addFiles(Properties p, String sheet, JRResultFiles files, String userid, int count)
    {
        addFinishedTaskToMonitor(p, sheet, null, files, userid, count);
    }

    /**
     * baseDir, when given, replaces verResultDir as the result root. A null files falls back to
     * the task's own resultFiles for the shared prefix.
     */
    private void addFinishedTaskToMonitor(Properties p, String rptFormatFile, String baseDir, JRResultFiles files, String user, int count) 
    {
        String sharedDir ;
        if (baseDir != null) 
        {
            sharedDir = baseDir ;
        } 
        else 
        {
            sharedDir = this.verResultDir;
        }   
        
        String sharedDirWithPrefix = null;
        if(files != null)
    	{
    		sharedDirWithPrefix = (sharedDir== null)? files.getSharedPrefix(): sharedDir+ files.getSharedPrefix();
    	}else{
    		sharedDirWithPrefix = (sharedDir== null)? resultFiles.getSharedPrefix(): sharedDir+ resultFiles.getSharedPrefix();
    	}
		sharedDirWithPrefix = getJRTaskManager().getResourceManager().getArchiveRstByRealPath(sharedDirWithPrefix, user);
        // With a sheet name, entries are keyed per sheet. Without one, the result is stored under
        // jrs.report_result.
        if (rptFormatFile != null) 
        {
            p.put("jrs.report_sheet$" + rptFormatFile, "true");
            p.put("SheetDisplayName:$" + rptFormatFile, this.runningRptSheets
                    .getReportSheetDisplayName(rptFormatFile));
            p.put(rptFormatFile, sharedDirWithPrefix);
            p.put("jrs.pls_result_fmts$" + rptFormatFile, String.valueOf(files.getPlsResultBits()));
            p.put("jrs.sec_constraint_fmts$" + rptFormatFile, String.valueOf(files.getSecConstraintBits()));
        } 
        else 
        {
            p.put("jrs.report_result", sharedDirWithPrefix);
        }
        if (count == 0) {
            if (files != null) {
                p.put("jrs.result_type", String.valueOf(files
                        .getResultFormats()));
            } else {
                p.put("jrs.result_type", String.valueOf(this.resultFiles
                        .getResultFormats()));
            }
        }
    }
    /**
     * Builds a comma-separated list of the chosen channels in the fixed order email, disk,
     * version, print, fax. No channel leaves it empty.
     */
    public void setPublishType()
    {
    	String type = "";
    	if(isToEmail){
    		type = type +JSvrResource.getDebug(6600142);
        }
        if(isToDisk){
        	  if(!type.equals("")) type+=", ";
        	  type = type +JSvrResource.getDebug(6600143);
        }
        if(isToVersion){
      	  if(!type.equals("")) type+=", ";
      	  type = type +JSvrResource.getDebug(6600144);
        }
        if(isToPrint){
      	  if(!type.equals("")) type+=", ";
      	  type = type +JSvrResource.getDebug(6600145);
        }
        if(isToFax){
      	  if(!type.equals("")) type+=", ";
      	  type = type +JSvrResource.getDebug(6600149);
        }
        super.publishType = type;
    }
    public boolean isToEmail = false, isToVersion = false;
    protected boolean hasErrorToVersion = false, hasToVersion = false,
    				isToPrint = false, isToFax = false, isToVersionRst = false,
    				isToVersionRsd = false, isToVersionHtml = false, isToVersionXml = false,
    				isToVersionPdf = false, isToVersionPs = false, isToVersionTxt = false, 
    				isToVersionXls = false,isToVersionRtf = false, isToVersionTiff = false,
    				isToVersionSvg = false;
    /**
     * Defaults: -1 days means no expiry, and auto-delete method 1. The version name may be null.
     */
    protected void initToVersion(Properties scheduleProps) throws Exception 
	{
		expireDays = SchdTools.getIntValueOfKey(scheduleProps, "jrs.expire_days",-1);
		expireationMethod = SchdTools.getIntValueOfKey(scheduleProps, "jrs.auto_delete_method",1);
		verName = (String) scheduleProps.get("jrs.version_name");
	}
}
