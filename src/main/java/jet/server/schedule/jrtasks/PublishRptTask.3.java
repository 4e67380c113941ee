package jet.server.schedule.jrtasks;

import com.mirevo.resstore.DiskStore;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.export.ExportAuxInfo;
import jet.export.mail.mail;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;

public class PublishRptTask extends RunRptTask {
    protected Properties htTasks = null;
    Vector jrmails = null;
    
    boolean isToFTP = false;
    private StringBuffer brokenAllSucc =new StringBuffer();

	protected void afterRun() throws RemoteException {
		if (htTasks != null) {
			htTasks.clear();
			htTasks = null;
		}	
		// delete the parameter temp file
		deleteParamFile();
        // Results are saved to a version only for a plain task: not bursting, to-version
        // publishing on, LINE() has found result files, and the task was not stopped.
        if (!getIsSubBurstingTask() && !isBurstingTask && isToVersion && LINE() && !hasStopped) { 
            saveToVersion();
            
            try {
            	ResultVersionRecord verRecord = null;
            	
            	// A verId of -1 skips the lookup, so the else branch below runs.
            	if ( verId != -1 )
            	{
            		verRecord = getJRTaskManager().getResourceManager().getResultVersionByNodeID( String.valueOf( verId ) );
            	}
            	// When the version exists, each jrs.to_version result gets the version number as
            	// its detail. Otherwise every such result gets status 0.
            	if ( ( verId != -1 ) && ( verRecord != null ))
            	{
            		// Change right version record's detail for to_version publish.            		            		
            		int versionNum = verRecord.getVersionNumber();
            		
	                for ( Enumeration resultVectorEnum = publishRecords.elements(); resultVectorEnum.hasMoreElements(); ) 
	                { 
	                	Vector publishVector = (Vector)resultVectorEnum.nextElement();
	                	
	                	if ( publishVector != null ) 
	                	{
	                		
	    	           	    for( int inti = 0; inti < publishVector.size(); inti++) 
	    	           	    { 
	    	           	    	JRCompletedPublishRecord publishRecord = (JRCompletedPublishRecord)publishVector.get( inti ); 
	    	           	    	if ( publishRecord.getType().equals( "jrs.to_version" ))
	    	           	    {
	    	           	    	Vector versionRecords = publishRecord.getResults();
	    	           	    	
	    	           	    	if ( versionRecords != null )
	    	           	    	{
	    	           	    		for ( int intj = 0; intj < versionRecords.size(); intj++)
	    	           	    		{
	    	           	    			JRCompletedResultRecord verResult = (JRCompletedResultRecord) versionRecords.get( intj );
	    	        	    			
	    	        	    			verResult.setDetail( String.valueOf( versionNum ));
	    	           	    		}
	    	           	    	}
	    	           	    	
	    	           	    }
	    	           	}
                	}
            	}
            	}
            	else
            	{
            		// Change status of all "to_version" result as false.
	                for ( Enumeration resultVectorEnum = publishRecords.elements(); resultVectorEnum.hasMoreElements(); ) 
	                { 
	                	Vector publishVector = (Vector)resultVectorEnum.nextElement();
	                	
	                	if ( publishVector != null ) 
	                	{
	                		
	    	           	    for( int inti = 0; inti < publishVector.size(); inti++) 
	    	           	    { 
	    	           	    	JRCompletedPublishRecord publishRecord = (JRCompletedPublishRecord)publishVector.get( inti ); 
	    	           	    	if ( publishRecord.getType().equals( "jrs.to_version" ))
	    	           	    {
	    	           	    	Vector versionRecords = publishRecord.getResults();
	    	           	    	
	    	           	    	if ( versionRecords != null )
	    	           	    	{
	    	           	    		for ( int intj = 0; intj < versionRecords.size(); intj++)
	    	           	    		{
	    	           	    			JRCompletedResultRecord verResult = (JRCompletedResultRecord) versionRecords.get( intj );
	    	        	    			
	    	        	    			verResult.setStatus( 0 );
	    	           	    		}
	    	           	    	}
	    	           	    	
	    	           	    }
	    	           	}
	                	}
	                }
            	}
            }
            catch ( Exception except )
            {
            	ServiceLogger.logError ( except );
            }
		}

        // report the collected broken items as an error
        if(brokenAllSucc.length()>0){
            appendError(JSvrResource.getDebug(6600229, (Object) brokenAllSucc.toString()));
        }
        
        // set parent task status.
        if ( super.isBurstingTask && super.hasError())
        	setSucc(27, false);
		super.afterRun();
	}

    /**
     * Returns true if resultFiles is set, or if any report sheet has a non-null result vector. An
     * empty vector still counts as true.
     */
    private boolean LINE()
    {
        if( resultFiles != null) return true; 

        Enumeration reportSheetEnum =  runningRptSheets.getAllReportSheets();
        if( reportSheetEnum != null ) {
            while( reportSheetEnum.hasMoreElements() ) {
                String pageStr = (String)reportSheetEnum.nextElement();
                Vector result = runningRptSheets.getJRResultFiles(pageStr);
                if( result != null ) return true;
            }
        }
        
        return false;
    }     
 
    public boolean hasToVersion()
    { return isToVersion; } 
    public boolean hasToDisk()
    { return isToDisk; }
    public boolean hasToEmail()
    { return isToEmail; }
    public boolean hasToPrint()
    { return isToPrint; }
    /**
     * Fax and FTP have no accessor, so their fields are read directly.
     */
    public boolean hasAnyPublishType()
    { 
        return hasToDisk() 
            || hasToVersion() 
            || hasToEmail()  
            || hasToPrint()  
            || isToFax
            || isToFTP; 
    }
    
    /**
     * Layers htTasks and the mail entries over the base properties. The expire days and version
     * name are always written.
     */
    public Properties toProperties(Properties pref) {
        Properties  tp = super.toProperties(pref);
        if( tp == null) tp = new Properties();
        tp.putAll(htTasks);
        Properties  mailTask = CSMail.toProperties( mails, tp );
        mailTask.put( "jrs.expire_days",String.valueOf(expireDays));
        if( verName != null)        mailTask.put( "jrs.version_name", verName);    
        if( sendMultiMail ){        
	        mailTask.put( "jrs.mail_to_referuser", "true" );
        } 
        else
        {
	        // Removing the key keeps an earlier "true" from surviving when multi-mail is off.
	        mailTask.remove( "jrs.mail_to_referuser" );
        }
        mailTask.put( "jrs.expire_days",String.valueOf(expireDays));
        if( verName != null)        mailTask.put( "jrs.version_name", verName);    
       
        return mailTask;
    } 
    
    /**
     * When page ACLs are on, they are written next to the result file with a ".pgn" extension. A
     * failure is only logged, so super.beforeEngineExit always runs.
     */
    protected void beforEngineExit() throws RemoteException, RptServerException { 
        try { 
            if(engineContext.isPageAcl()) { 
                engineContext.writeACL(CSUtil.removeExtName(getRstFile())+".pgn"); 
            } 
        } 
        catch (Exception e) { 
            ServiceLogger.logError(e, 3); 
        } 
        super.beforeEngineExit(); 
        } 	
   
  
 /*==============================================
  * from here define parameter for HTML/RTF/PDF
  *============================================*/ 
	public boolean zipResultV = false;
	public boolean isChartAppletV = false;
	public boolean isMultiFilesV = true;
	public boolean embeddedCSSV = false;
	//use table
	public boolean useTableV = false;
	
	public boolean hasHyperLinkV = true;
	public boolean hasPageNumberV = true;
	public boolean relFontSizeV = false;
	public boolean drilldownV = false;
	//use compatibility
	public boolean useSection508V = false;
	public boolean useHtmlTableV = false;
	//use table cell scope attribute
	public boolean useScopeV = false;
	
	public boolean noMarginHtmlV = false;
	//Display Format
	public boolean isDhtmlV = false;
	
	public int browserV = 0;
	//overflow
	public int overflowV = 1;
	
	public int resolutionV = -1;
	public int chartFormatV = -1;
	public boolean isOnlyDataV = false;
	public String xsdFileV = null;
	private boolean C = false;
	private boolean DefaultFormat = false;
	private boolean IsExportToMultiFiles = false;
	private boolean J = false;
	private boolean LINE = false;
	private String P_TASK_PUBLISH = null;
	private int SEDU = -1;

	public boolean rsdZipResultV = false;

	public boolean strength128BitsV = false;
	public String userPasswordV = null;
	public String ownerPasswordV = null;
	
	
	
	
	private int WARNING = 0;    
	private int _runReport = 0;
	
	
	private boolean add = false;
	private boolean addDetailInfos = false;
	private int addElement = -1;
	private String addExportItem = null;
	private String addFiles = null;
	private String addFormat = null;
	private String addListener = null;
	private String addProperties = null;
	private boolean afterRun = false;
	private boolean append = false;
	
	
	/*==============================================
	  * from here define parameter for PostScript
	  *============================================*/
	public boolean noMarginPsV = false;
	
	/*==============================================
	  * from here define parameter for Text
	  *============================================*/
	public boolean isNormalTextV = true;
	
	public boolean bTxtCompressV = false;
	
	public boolean isQuoteMarkV = false;
	
	public boolean forWindowsV = true;
	
	public boolean hasHeadFootV = false;
	//Repeat header for each section
	public boolean isRepeatV = false;
	
	public boolean isTabV = false;
	public boolean isCsvV = false;	
	public String delimiterV = null;
			
	/*==============================================
	  * from here define parameter for Text
	  *============================================*/
	public int resolutionT = -1;
	public int charWidthV = -1;
	public int charHeightV = -1;
	
	/*==============================================
	 * from here define parameter for Excel
	 *============================================*/
	
	public boolean versionExcel2000V = false;	
	public boolean hasShapesV = true;
	public boolean excelLayoutV = false;	
	public int excelFormatV = 0;
	public boolean excelAdvancedV = false;
	public String printHeaderV = null;
	public String printFooterV = null;
	public boolean printGridlinesV = false;
	
	/*==============================================
	 * from here define parameter for RTF
	 *============================================*/
	
	public int isWordWrapV = 0; 
	public boolean noMarginRtfV = false;
	public boolean bestEditV = false;
    
    //Used to distinguish the saved task format is which format
    protected boolean isToMailRst=false;
    protected boolean isToMailHtml=false;
    protected boolean isToMailXml=false;
    protected boolean isToMailPdf=false;
    protected boolean isToMailPs=false;
    protected boolean isToMailText=false;
    protected boolean isToMailRtf=false;
    protected boolean isToMailNormalText=false;
    protected boolean isToMailExcel=false;
    
    protected boolean sendMultiMail;
    protected JRMailInfoTool multiMailInfo;
    protected String mailProp=null;
    
	
	/*==============================================
	  * from here define parameter for Mail
	  *============================================*/
    protected Properties pref = null;
    protected MailInformation mailInfo = null;
	protected Vector mails = null;
	protected String tempForMail = null;
	
	/*==============================================
	 * from here define error detail for append Mail
	 *============================================*/
	private String appendError = null;// temp folder path for mail
	private Vector appendScript = null;
	public  Vector toMailResults = null;
	

	/**
	 * Sets up the mail publishing from the task properties.
	 */
	private void P_TASK_PUBLISH( Properties prop ) throws Exception
	{
		// Returns early unless jrs.to_mail is true, leaving every mail field as it was.
		isToEmail =CSUtil.getBoolean( (String)prop.get( "jrs.to_mail" ),false );
		if( !isToEmail )
			return;
		DiskStore ds = JRServerResourceStoreFactory.getInstance()
        											  .getResourceStore( organization ).getDiskStore();
		
		// A new temp "mail" folder is created on every call that reaches here.
		appendError = ds.createTempFolder( "mail" ).getCanonicalPath( );
		pref = prop;
		sendMultiMail = CSUtil.getBoolean( (String) pref.get( "jrs.mail_to_referuser" ),false );
		if (sendMultiMail)
		{
			// In multi-mail mode only the jrs.jrmail0 entry is read. It yields one
			// MailInformation, one sub-task with an empty suffix and one mail exporter.
			mailProp = (String)pref.get( "jrs.jrmail0" );
			Properties t = CSUtil.parseQuery( mailProp );
			if (mailProp!=null)
			{
				multiMailInfo = new JRMailInfoTool(t );
			}

			mailInfo = getMailInformation( t, pref );
			if ( mailInfo.getHtmlParameter( 2 ) != null )
			{
				// Multi-file export is turned off for the HTML parameter at index 2 before
				// sub-tasks are created from it.
				mailInfo.getHtmlParameter( 2 ).setIsExportToMultiFiles( false );
			}
			
			if ( multiMailInfo != null )
			{
				multiMailInfo.setMailInfomation( mailInfo );
				createSubTasks( mailInfo, "" );
				appendScript = new Vector( 1 ); 
				appendScript.add( new mail( null, null, "UTF-8", new ExportAuxInfo(ds) ));
			}			
		}
		else
		{
			jrmails = CSMail.getMails( pref );
			// Per-mail sub-tasks are only built when exporting to one file and at least one mail
			// is configured. Otherwise mails and appendScript stay null.
			if ( isExportOneFile &&( jrmails.size( ) > 0 ))
			{
				mails = new Vector(jrmails.size( ));
				appendScript = new Vector( jrmails.size( ));
				for ( int i=0; i < jrmails.size( ); i++ )
				{
				    JRMail tmail = ( JRMail ) jrmails.elementAt( i );
				
					// Each mail's log text starts fresh here; getMailInformation then appends the
					// recipients, subject and compress flag. For i = 0 the text becomes
					// "\r\nmail0: rcpt=... cc=... compress=false", and only then is it passed to
					// addProperties.
					tempForMail = "\r\nmail" + i + ":";	
					MailInformation tinfo = getMailInformation( tmail.toProperties( null ), this.pref );
					addProperties(tempForMail);					
					if ( tinfo != null )
					{
						if ( tinfo.getHtmlParameter( 2 ) != null )
						{
							tinfo.getHtmlParameter( 2 ).setIsExportToMultiFiles( false );
						}
						// mails and appendScript only get an entry when tinfo is non-null. The
						// sub-task suffix is the loop index i, which can differ from the entry's
						// position in mails.
						mails.addElement( tinfo );
						createSubTasks( tinfo, String.valueOf( i ) );
						appendScript.add( new mail( null, null, "UTF-8", new ExportAuxInfo(ds) ));
					}
				}
			}
		}
		
	}

	
	
	/**
	 * Builds the mail information from the mail properties.
	 */
	public MailInformation getMailInformation( Properties t,Properties prop ) throws Exception
	{
		// A null mail property set gives null. A null prop is replaced by an empty one.
		if ( t == null )return null;
		if ( prop == null )prop = new Properties( );
		
		String from = ( String )t.get( "jrs.mailfrom" );
        String to = ( String )t.get( "jrs.mailto" );
        String cc = ( String )t.get( "jrs.mailcc" );
        String bcc = ( String )t.get( "jrs.mailbcc" );
        String subject = ( String )t.get( "jrs.mailsubject" );
        String comment = ( String )t.get( "jrs.mailcomments" );
        String encoding = ( String ) t.get( "jrs.mailencoding" );
		boolean isArchive =CSUtil.getBoolean( (String)t.get( "jrs.mailcompress" ),false );
		// The size comes from jrs.mail_size, then the server's mail send size, then 2000 as the
		// last fallback.
		int size = CSUtil.parseInt( (String)t.get( "jrs.mail_size" ),CSUtil.parseInt( ServerEnv.getMailSendSize(),2000 ) );
		
		String fileName = (String)t.get( "jrs.mail_name" );
		String mailfolder = (String) t.get( "jrs.mail_dir" );
		String userName = (String) t.get( "jrs.mail_smpt_accountname" );
		String userPwd = (String) t.get( "jrs.mail_smtp_password" );
		String mailFrom = (String) t.get( "jrs.mail_smtp_address" );
		MailInformation tinfo = new MailInformation( from,to,cc,bcc,subject,comment );

		tinfo.setArchiveCompress( isArchive );
		tinfo.setLimitSize( size );
		tinfo.setFilename( fileName );
		if(mailfolder != null && mailfolder.length() > 0)
		{
			tinfo.setFolder( mailfolder );
		}
		
		ConfigurationMail mc = HttpUtil.getHttpRptServer( ).getAdminService( ).getConfigService( ).getConfigurationMail( );
		// The per-mail SMTP account is used only when the account name, password and address are
		// all non-empty. Otherwise the server's mailbox is the sender, with the server's login if
		// authentication is on.
		if(userName != null && userPwd != null && mailFrom != null && userName.length( ) != 0 && userPwd.length( ) != 0 && mailFrom.length( ) != 0 )
		{
			tinfo.setMailFrom( mailFrom );
			tinfo.setAuthencatorMessage( userName,userPwd,mailFrom );
		}
		else
		{
			String username = mc.getMailBox( );
			tinfo.setMailFrom( username);
			if ( mc.getAuthentication( ) )
				tinfo.setAuthencatorMessage( mc.getAuthenticationUser( ), mc.getAuthenticationPassword( ), username  );
		}		
		
		// Uses the server's configured encoding, falling back to the URL encoding. It is set only
		// when one of them is non-null.
		encoding = mc.getEncoding( );
		if ( encoding == null || 0 == encoding.length( ) )
		{
			encoding = CSUtil.getUrlEncoding( );
		}	
		if ( encoding != null )
		{
			tinfo.setEncoding( encoding );
		}	
				
		tempForMail += " rcpt=" + to
					+" cc=" + cc
					+" bcc=" + bcc
					+" subject=" + subject
					+" comments=" + comment
					+" compress=" + isArchive;
		
		// b stays true only if no per-mail format flag is set, and then mailconfig.DefaultFormat
		// chooses one format. Several flags may be true together, and each one adds its own format
		// to the same MailInformation.
		boolean b = true;
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_htmlmail" ),false ))
		{
			b = false;
			SEDU( tinfo, t );
		}	
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_html" ),false ))
		{
			b = false;
			WARNING(tinfo, t);
		}
		// These isToMail* fields are overwritten on every call, so after the loop over several
		// mails they hold the last mail's settings.
		isToMailRst = CSUtil.getBoolean( (String)t.get( "jrs.to_mail_rst" ),false ); 
		if( isToMailRst )
		{
			b = false;
			_cat(tinfo, t);
		}
		isToMailPdf = CSUtil.getBoolean( (String)t.get( "jrs.to_mail_pdf" ),false );
		if( isToMailPdf )
		{ 
			b = false;
			_rpt(tinfo, t);
		}
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_textmail" ),false ))
		{
			b = false;
			_runReport(tinfo, t);
		}
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_txt" ),false ))
		{
			b = false;
			add(tinfo, t);
		}
		isToMailExcel = CSUtil.getBoolean( (String)t.get( "jrs.to_mail_excel" ),false );
		if( isToMailExcel )
		{
			b = false;
			addDetailInfos(tinfo, t);
		}	
		isToMailPs = CSUtil.getBoolean( (String)t.get( "jrs.to_mail_ps" ),false ); 
		if( isToMailPs )
		{
			b = false;
			addElement(tinfo, t);
		}	
		isToMailRtf = CSUtil.getBoolean( (String)t.get( "jrs.to_mail_rtf" ),false ); 
		if( isToMailRtf )
		{
			b = false;
			addExportItem(tinfo, t);
		}
		isToMailXml = CSUtil.getBoolean( (String)t.get( "jrs.to_mail_xml" ),false );
		if( isToMailXml )
		{
			b = false;
			addFiles(tinfo, t);
		}	
		if( b )
		{
			// Values with no case here, such as 5 or 10, add no format at all.
			switch ( mailconfig.DefaultFormat )
			{
				case 0: 
					SEDU( tinfo, t );
					break;
				case 1:
					add(tinfo, t);
					break;
				case 2: 
					WARNING(tinfo, t );
					break;
				case 3: 
					_rpt(tinfo, t);
					break;
				case 4: 
					_cat(tinfo, t);
					break;
				case 6: 
					addElement(tinfo, t );
					break;
				case 7: 
					addDetailInfos(tinfo, t );
					break;
				case 8: 
					addExportItem(tinfo, t);
					break;
				case 9: 
					addFiles(tinfo, t);
					break;
				
				case 11: 
					_runReport(tinfo, t);
					break;
				
			}
		}

		// A non-empty archive file path replaces the jrs.mail_name file name set above, both as
		// the name and as its format.
		if((t.getProperty( "jrs.mail_archive_file" ) != null )&&(t.getProperty( "jrs.mail_archive_file" ).length()>0))
		{
			String path = (String)t.get( "jrs.mail_archive_file" );
			if ( path != null )
			{	
				tinfo.setFilename( path );
				tinfo.setFilenameFmt( path);
			}
		}
		//run linked report for XML
		tinfo.setDisableLinkReport(9, !CSUtil.getBoolean( (String)t.get( "jrs.to_mail_xml_runLinkedReport" ),false ) );
		
		return tinfo;
	}

	
	/**
	 * Marks HTML mail and installs an HtmlParameter with the navigation NLS at index 0. Its
	 * precision comes from jrs.mail_html_precision through getPrecision(1, ...).
	 */
	private void SEDU(MailInformation tinfo, Properties t) 
	{
		this.isToMailHtml = true;
		HtmlParameter htmlTask = new HtmlParameter();
		htmlTask.setNLSProperties(htmlNavNLS);
		tinfo.setHtmlParameter(0, htmlTask);
		tinfo.setPrecise( 0, getPrecision( 1, t.getProperty( "jrs.mail_html_precision" ) ) );
		
		// Linked reports for index 0 stay disabled unless the runLinkedReport flag is true.
		tinfo.setDisableLinkReport(0, !CSUtil.getBoolean( (String)t.get( "jrs.to_mail_htmlmail_runLinkedReport" ),false ) );
	}
	
}
