package jet.server.schedule.jrtasks;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.ExportInformation;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.rptengine.ExportFinishListener;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.util.JRInterruptedException;

/**
 * Base for tasks that export a report set to several file formats. Every export method follows the
 * same pattern: resolve the path, pick a free file name, ask the engine, then record the outcome,
 * the format count and the elapsed time.
 */
abstract public class RunRptTask extends RunRptTaskRoot
	implements ExportRefreshListener, ExportFinishListener,HtmlPipeFileNames {

	//Html导出目标全路径
	protected String htmDir = null;
	protected String htmName = null;
	//PDF导出目标全路径
	protected String pdfDir = null;
	protected String pdfName = null;
	//Text导出目标全路径
	protected String txtDir = null;
	protected String txtName = null;
	/**
	 * When true, text export always uses a tab as the delimiter, ignoring the delimiter in the
	 * text parameters.
	 */
	public boolean isTab = false;
	protected String	delimiter	= null;
	//Excel导出目标全路径
	protected String xlsDir = null;
	protected String xlsName = null;
	//PS导出目标全路径
	protected String psDir = null;
	protected String psName = null;
	//Rtf导出目标全路径
	protected String rtfDir = null;
	protected String rtfName = null;
	//Xml导出目标全路径
	protected String xmlDir = null;
	protected String xmlName = null;
		
	/**
	 *	为真时导出到业务视图目录
	 */
	protected boolean isRealDir = false; 
	/**
	 * These hold the file names actually chosen for the last export of each format. They are set
	 * before the engine call, so they hold a value even when that export fails.
	 */
	protected String htmf	= null;
	protected String txtf = null;
	protected String xlsf = null;
	protected String psf = null;
	protected String rtff = null;
	protected String xmlf = null;
	protected String catName = null; //分类名
	protected String rptName = null; //报表名
	/**
	 * Each of these is compared only with 1, which switches that format to the business view
	 * directory with template path handling.
	 */
	protected int toDiskHtmlType	= 0;
	protected int toDiskXmlType		= 0;
	protected int toDiskPsType		= 0;
	protected int toDiskTxtType		= 0;
	protected int toDiskXlsType		= 0;
	protected int toDiskRtfType		= 0;
	//出错的异常
	public Throwable lastException = new java.lang.Exception();
	
	/** 执行 PipeLine ,返回 成功与否*/
	protected boolean htmlPipeline(String pipeName,HtmlParameter htmlParam) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		try{
			ok = reportSetEngine.htmlPipe(pipeName,htmf,					
					htmName + "?" + "jrs.cmd" + "=" + "jrs.open_pipeline_html",
					getRunTaskId(), htmlParam);
			// Only a pipeline that started successfully registers the refresh listener and its
			// file name with the task manager.
			if(ok){
				reportSetEngine.addRefreshListener(getRunTaskId());
				//把 管道文件名加入 jrtaskmanager 
				String url = htmName.substring(0,htmName.length()-".html".length());				
				getJRTaskManager().addPipelineFilenames(url,this);
				reportSetEngine.getFilename(0);
			}
			
			// When the engine returns false, the engine status and reason go into the error text
			// and into a RptServerException held in lastException. No exception is thrown.
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600141)+": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600017,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				// On success, the output is recorded under the configured HTML directory and name,
				// not under a path passed in.
				addFiles(htmDir+htmName, htmf);
			}
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );	
			
		}
		// formats counts attempts, not successes. exportTime adds up wall-clock time across all
		// export calls on this task.
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/**
	 * 保存报表集为 html  格式
	 * @param path 存放文件的路径
	 * @param isMultipart 为真时检查存放路径是否为共享目录
	 * @throws Exception
	 */
	protected boolean exportToHtml(
		String path,String name,HtmlParameter htmlParam,boolean isMultipart) throws Exception{		
		long stime	= System.currentTimeMillis();
		boolean ok = false;		
		boolean isShared = false; //共享目录
		// When this is true, files go to the business view directory and the shared-directory
		// lookup below is skipped.
		boolean real = isRealDir || toDiskHtmlType == 1;//是否导出到业务视图中的目录
		
		// Type 1 means the path is a template. The view variable parts are removed, and the
		// resulting directory is created before a file name is chosen in it.
		if(toDiskHtmlType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		String filename = null;
		// Either ".html" or ".htm" is replaced. The result always ends in ".html", with "_1"
		// before it when the export spans several files.
		if(name.endsWith(".html") || name.endsWith(".htm")){
			String temp = CSUtil.removeExtName(name);
			filename = temp
				+ (htmlParam.IsExportToMultiFiles() ? "_1" : "") + ".html"; //$NON-NLS-1$
		}else{
			filename = name
				+ (htmlParam.IsExportToMultiFiles() ? "_1" : "") + ".html"; //$NON-NLS-1$
		}		
		filename = CSUtil.removeExtName(getValidFile(path,filename, null,real) );
		// With multi-file export the name was built with a "_1" suffix, so the last two characters
		// are cut off before ".html" is added back. For example, "sales.htm" becomes
		// "sales_1.html", then "sales_1", then "sales", and htmf is "sales.html". This relies on
		// the name from getValidFile still ending in "_1".
		htmf = htmlParam.IsExportToMultiFiles() ? filename.substring(0,filename.length()-2) : filename;
		htmf += ".html";
		try{			
			// The shared flag is looked up only for multipart output outside the business view
			// directories. Otherwise it stays false.
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
				
			ok =	reportSetEngine.exportToHtml(isShared,htmf,expInfo,htmlParam);			
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600141)+": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600017,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				
				// The requested name and the file actually written are recorded together. The
				// chosen file may differ from path+name.
				addFiles(path+name, htmf);
			}
			
			ServiceLogger.logDebug(6600060,
				new Object[]{htmf,_rpt,String.valueOf(htmlParam.isExportAppletChart()),
				String.valueOf(htmlParam.IsExportToMultiFiles()),String.valueOf(htmlParam.hasHyperlink()),
				String.valueOf(htmlParam.hasPageNumber()),String.valueOf(htmlParam.isNoMargin()),
				String.valueOf(htmlParam.isDhtml()),String.valueOf(htmlParam.isIncludeDrillDownFile()),
				String.valueOf(htmlParam.isTableFormatHtml()),String.valueOf(htmlParam.isAbsoluteFontSize()),
				String.valueOf(htmlParam.getBrowserType()),
				String.valueOf(htmlParam.getResolution()),String.valueOf(htmlParam.getOverflowType()),
				reportSetEngine
			},6);	
						
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 PS 格式
	 * @param psParam PSParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToPs(String path,String name,PSParameter psParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskPsType == 1;		
		if(toDiskPsType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		// includeExtName adds ".ps" to the name, and getValidFile then picks the final file under
		// the path.
		psf = getValidFile(path,CSUtil.includeExtName(name, ".ps"),null,real);
		try{
			ServiceLogger.logDebug(6600050,
						new Object[]{psf,_rpt,String.valueOf(psParam.isNoMargin()),reportSetEngine},6);
						
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
									
			ok = reportSetEngine.exportToPS(isShared,psf,expInfo,psParam.isNoMargin());
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600136) +": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600012,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, psf);
			}
			ServiceLogger.logDebug(6600051,
						new Object[]{psf,_rpt,String.valueOf(psParam.isNoMargin()),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 RTF 格式
	 * @param rtfParam RtfParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToRtf(String path,String name,RtfParameter rtfParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskRtfType == 1; //表示是否保存到业务视图中
		if(toDiskRtfType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		rtff = getValidFile(path,CSUtil.includeExtName(name, ".rtf"),	null,real);
		try{
			ServiceLogger.logDebug(6600052,new Object[]{rtff,_rpt,String.valueOf(rtfParam.isNoMargin()),reportSetEngine},6);
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
			
			ok = reportSetEngine.exportToRtf(isShared,rtff,expInfo,rtfParam);
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600137) +": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600013,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, rtff);
			}
			ServiceLogger.logDebug(6600053,new Object[]{rtff,_rpt,
				String.valueOf(rtfParam.isNoMargin()),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 Text 格式
	 * @param txtParam TextParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToText(String path,String name,TextParameter txtParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskTxtType == 1;
		if(toDiskTxtType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		
		String filename = "";
		// Names ending in ".txt" or ".csv" are kept as given. Any other name gets a ".txt"
		// extension.
		if(name.endsWith(".txt") || name.endsWith(".csv")){
			filename = name;
		}else
			filename = CSUtil.includeExtName(name,	".txt");
			
		// The file name is fixed before the try block. An exception from getValidFile therefore
		// escapes without being recorded in lastException or counted in formats.
		txtf = getValidFile(path,filename, null,real);
		try{			
			//判断TAB键
			char delm = txtParam.getDelimiter();
			// When isTab is set, the tab character overrides whatever delimiter txtParam carries.
			// It is written back into txtParam, so the caller's parameter object changes too.
			if(isTab){
				delm = HttpUtil.decodeEsc("%09").charAt(0);
				txtParam.setDelimiter(delm);
			}
			
			ServiceLogger.logDebug(6600056,		new Object[]{txtf,_rpt,
				String.valueOf(txtParam.isNormalTextFile()),String.valueOf(txtParam.isRepeat()),
				String.valueOf(delm),				
				String.valueOf(isTab),							
				String.valueOf(txtParam.isUseQuoteMark()),String.valueOf(txtParam.isHasHeadFoot()),
				String.valueOf(txtParam.isForWinExport()),String.valueOf(txtParam.isCompress()),
				String.valueOf(txtParam.getResolution()),String.valueOf(txtParam.getUDCHWidth()),
				String.valueOf(txtParam.getUDCHHeight()),reportSetEngine
			},6);
			
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
			
			ok = reportSetEngine.exportToText(isShared,txtf,expInfo,txtParam);		
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600139) +": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600015,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, txtf);
			}
			ServiceLogger.logDebug(6600057,new Object[]{txtf,_rpt,
				String.valueOf(txtParam.isNormalTextFile()),String.valueOf(txtParam.isRepeat()),
				String.valueOf(delm),				
				String.valueOf(isTab),							
				String.valueOf(txtParam.isUseQuoteMark()),String.valueOf(txtParam.isHasHeadFoot()),
				String.valueOf(txtParam.isForWinExport()),String.valueOf(txtParam.isCompress()),
				String.valueOf(txtParam.getResolution()),String.valueOf(txtParam.getUDCHWidth()),
				String.valueOf(txtParam.getUDCHHeight()),reportSetEngine
			},6);
			
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 Excel 格式
	 * @param xlsParam ExcelParameter实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToXls(String path,String name,ExcelParameter xlsParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskXlsType == 1;
		if(toDiskXlsType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		
		xlsf = getValidFile(path, CSUtil.includeExtName(name,null),null,real);
		try{
			ServiceLogger.logDebug(6600048,new Object[]{xlsf,_rpt,
				String.valueOf(xlsParam.getWordWrapType()),String.valueOf(xlsParam.isBiff8()),
				String.valueOf(xlsParam.isExportShape()),reportSetEngine},6);
			
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
			
			ok = reportSetEngine.exportToXls(isShared,xlsf,expInfo,xlsParam);
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600135) +": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600011,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, xlsf);
			}
			ServiceLogger.logDebug(6600049,new Object[]{xlsf,_rpt,
					String.valueOf(xlsParam.getWordWrapType()),String.valueOf(xlsParam.isBiff8()),
					String.valueOf(xlsParam.isExportShape()),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 xml 格式
	 * @param xmlParam XmlParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToXml(String path,String name,XmlParameter xmlParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskXmlType == 1;
		if(toDiskXmlType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		xmlf = getValidFile(path, CSUtil.includeExtName(name, ".xml"),null,real);
		try{			
			ServiceLogger.logDebug(6600054,new Object[]{xmlf,_rpt,
				String.valueOf(xmlParam.isOnlyData()),xmlParam.getSchemaFile(),reportSetEngine},6);
			
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
							
			ok = reportSetEngine.exportToXML(isShared,xmlf, expInfo, xmlParam); 
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600138) +": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600014,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, xmlf);
			}
			ServiceLogger.logDebug(6600055,new Object[]{xmlf,_rpt,
				String.valueOf(xmlParam.isOnlyData()),xmlParam.getSchemaFile(),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/**
	 * 得到全局运行器的通讯器数组
	 * @return Communicator[]
	 */
	protected Communicator[] getCommunicators(){
		// The array always has one slot per launcher. A slot stays null when fetching that
		// launcher's communicator throws RemoteException; the error is only logged.
		int len = runRptLaunchers.length;
		Communicator[] cmus = new Communicator[len];
		for(int i=0; i<len; i++){
			try{
				cmus[i] = runRptLaunchers[i].getReportEngine().getCurrCommunicator();
			}catch(RemoteException e){
				ServiceLogger.logError(e, 3);
			}
		}
		return cmus;
	}

	/**
	 * Reads the single-file target directory and name for each format. Blank or whitespace-only
	 * values become null, so later code only needs a null check. Non-blank values are kept
	 * untrimmed.
	 */
	protected void initToDiskTagets4OneFile( Properties props ){
		htmDir = (String)props.get("jrs.html_dir");
		htmName = (String)props.get("jrs.html");
		if( htmDir!=null && htmDir.trim().length()==0 )
			htmDir = null;
		if( htmName!=null && htmName.trim().length()==0 )
			htmName = null;

		pdfDir = (String)props.get("jrs.pdf_dir");
		pdfName = (String)props.get("jrs.pdf");
		if( pdfDir!=null && pdfDir.trim().length()==0 )
			pdfDir = null;
		if( pdfName!=null && pdfName.trim().length()==0 )
			pdfName = null;
		
		txtDir = (String)props.get("jrs.text_dir");
		txtName = (String)props.get("jrs.text");
		if( txtDir!=null && txtDir.trim().length()==0 )
			txtDir = null;
		if( txtName!=null && txtName.trim().length()==0 )
			txtName = null;
		
		xlsDir = (String)props.get("jrs.excel_dir");
		xlsName = (String)props.get("jrs.excel");
		if( xlsDir!=null && xlsDir.trim().length()==0 )
			xlsDir = null;
		if( xlsName!=null && xlsName.trim().length()==0 )
			xlsName = null;

		psDir = (String)props.get("jrs.ps_dir");
		psName = (String)props.get("jrs.ps");
		if( psDir!=null && psDir.trim().length()==0 )
			psDir = null;
		if( psName!=null && psName.trim().length()==0 )
			psName = null;
		
		rtfDir = (String)props.get("jrs.rtf_dir");
		rtfName = (String)props.get("jrs.rtf");
		if( rtfDir!=null && rtfDir.trim().length()==0 )
			rtfDir = null;
		if( rtfName!=null && rtfName.trim().length()==0 )
			rtfName = null;
		
		xmlDir = (String)props.get("jrs.xml_dir");
		xmlName = (String)props.get("jrs.xml");
		if( xmlDir!=null && xmlDir.trim().length()==0 )
			xmlDir = null;
		if( xmlName!=null && xmlName.trim().length()==0 )
			xmlName = null;
	}
}
