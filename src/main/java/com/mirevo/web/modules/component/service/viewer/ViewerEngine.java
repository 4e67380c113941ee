/*
 * Abstract base for engines that preview, print and export a dashboard viewer's reports, leaving
 * those actions plus destroy and clear to subclasses. The constructor keeps the set engine and its
 * data service, which the protected helpers then read: getRuntimeInfo and isHighPrecision turn an
 * ExportDef's format and style group into engine runtime settings, while makeFileName,
 * makeZipFolder and makeZipFile decide where output lands and can pack an HTML export's folder
 * into one zip. Subclasses get a fresh error listener from getEngineErrorListener, and the print
 * listener callbacks log how long a print took, so printStart must run before printEnd for the
 * logged cost to mean anything.
 */
package com.mirevo.web.modules.component.service.viewer;

import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DshViewerDef;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.dataservice.api.JDataService;
import jet.export.print.JReportPrintListener;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.intf.jrs.ExResourceManager;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public abstract class ViewerEngine implements Discardable, JReportPrintListener {

	/**
	 * Name of the subfolder that makeZipFolder creates beside the export target; makeZipFile
	 * searches a path for this name to decide where the zip file goes.
	 */
	public static final String ZIP_TMP_FOLDER = "zipTempFolder";

	protected LCSetEngineImpl ENV = null;
	protected JDataService DS = null;

	/**
	 * Set by printStart and read by printEnd to log the elapsed milliseconds.
	 */
	private long startTime;

	public abstract ActionResult preview(DshViewerDef viewer, ExportDef viewExporter, List reportList, int pageNum, String path);

	public abstract  ActionResult print(DshViewerDef viewer, ExportDef viewExporter, List reportList, String path);

	public abstract  ActionResult export(DshViewerDef viewer, ExportDef viewExporter, List reportList, String path);

	public abstract void destroy();

	public abstract void clear();

	public ViewerEngine(LCSetEngineImpl env) {
		this.ENV = env;
		this.DS = env.getDataService();
	}

	/**
	 * Starts from the engine's default runtime info, then applies the precision looked up for the
	 * export format and, when one is given, the export style group.
	 */
	protected RuntimeInfo getRuntimeInfo(ExportDef ed) {
		RuntimeInfo ri = EngineRuntimeInfo.createDefaultRuntimeInfo();
		ri.setHighPrecision(isHighPrecision(ed.getFormat()));

		//export use the global style directly.
		String exportStyleGroup = ed.getStyleGroup();
		// The style group is applied only when it has non-blank text and is not "NONE" in any
		// letter case, so null, "  " and "none" all keep the default.
		if(exportStyleGroup != null && exportStyleGroup.trim().length() > 0 && !"NONE".equalsIgnoreCase(exportStyleGroup))
			ri.setExportStyleGroup(exportStyleGroup);

		return ri;
	}

	protected ExportInfo getExportInfo(String exportFileName, String reportName, String workbookView) {
		ExportInfo exportInfo = new ExportInfo();

		exportInfo.setFileName(exportFileName);
		exportInfo.setReportName(reportName);
		exportInfo.setViewName(workbookView);

		return exportInfo;
	}

	/**
	 * Maps the export format code to a precision key and asks the server's configured precision
	 * mapping about that key; the result is false only when the mapping returns 1, and true for
	 * any other value. For example, format 2 gives key 4, and if key 4 is configured as 1 the
	 * method returns false.
	 */
	protected boolean isHighPrecision(int format) {
		//map the export format to its precision key
		int precisionKey = 2;
		switch (format) {
			case 1:
				precisionKey = 1;
				break;
			case 2:
				precisionKey = 4;
				break;
			case 0:
				precisionKey = 2;
				break;
			case 5:
				precisionKey = 7;
				break;
			case 4:
				precisionKey = 6;
				break;
			case 3:
				precisionKey = 3;
				break;
			case 6:
				precisionKey = 5;
				break;
			// Unknown format codes fall back to key 2, the same key used for format 0.
			default:
				precisionKey = 2;
		}

		ConfigurationPrecisionMapping pm =
				ENV.getServiceContext().getJRRptServer().getAdminService().getConfigService().getConfigurationPrecisionMapping();
		boolean highP = true;
		if (pm.getPrecision(precisionKey) == 1)
			highP = false;
		return highP;
	}

	/**
	 * Builds the absolute output path from the local path, the ExportDef file name and the
	 * extension for its format. When the target is 2, the passed localPath is replaced by the
	 * user's archive folder taken from the resource manager. A null or blank file name is replaced
	 * by Tools.getUniqueID. A zipped HTML export that is not forced is moved into the zip temp
	 * folder by makeZipFolder.
	 */
	protected String makeFileName(ExportDef exportDef, String localPath, boolean force, ServiceContext ctx) {
		String fileName;
		int target = exportDef.getTarget();
		UserInfo ui = ENV.getUserInfo();
		if (target == 2) {
			String userID = ui.getUserID();
			ExResourceManager rm = (ExResourceManager) ctx.getJRRptServer().getResourceManager();
			String displayName = rm.getArchivePath(userID);
			localPath = rm.getLocalPath(displayName) + File.separator;
		}
		int format = exportDef.getFormat();
		String ext = getFileExtension(format);
		String name = exportDef.getFileName();
		File f;
		if(name == null || name.trim().length() == 0) {
			name = Tools.getUniqueID().toString();
			f = new File(localPath, name + ext);
		}	else	{
			f = new File(localPath, name + ext);
		}
		fileName = f.getAbsolutePath();

		if (format == FormatTypes.HTML.intType()) {
			if (force==false && exportDef.getZipped()) 
				fileName = makeZipFolder(fileName);
		}
		return fileName;
	}

	//build folder to save html pages and their resource files
	protected String makeZipFolder(String fileName) {
		String zipFolderName;
		// The returned path keeps the file name as FileUtil.getFileName gives it but places it
		// inside the zip temp folder under the original folder.
		String name = FileUtil.getFileName(fileName);
		String filePath = FileUtil.getFilePath(fileName);
		if(!filePath.endsWith(File.separator))
			filePath += File.separator;

		zipFolderName = filePath + ZIP_TMP_FOLDER;
		File zipFolder = new File(zipFolderName);
		// mkdir creates only the last level and does nothing when the folder already exists, so
		// later exports reuse the same temp folder.
		zipFolder.mkdir();

		return zipFolderName+ File.separator + name;
	}


	/**
	 * Zips every entry of the folder that holds fileName into reportName.zip and then deletes that
	 * folder. The zip's folder comes from FileUtil.getFilePath applied to the path before the zip
	 * temp folder name, or before the last separator when that name is absent. Returns null,
	 * zipping and deleting nothing, when the holding folder cannot be listed.
	 */
	protected String makeZipFile(String fileName, String reportName) throws WRException {
		String srcFile = fileName;
		int fileIndex = srcFile.lastIndexOf(File.separator);
		// Without a report name, the zip is named after fileName with its suffix removed.
		if (reportName == null)
			reportName = FileUtil.getFileNameWithoutSuffix(fileName, new Pattern[]{});
		String holdFolderName = fileName.substring(0, fileIndex);
		File holdFolder = new File(holdFolderName);
		File[] files = holdFolder.listFiles();

		List fList;
		// listFiles returns null when the path is not a readable directory, which leads to the
		// null return below.
		if (files != null) {
			fList = Arrays.asList(files);
		}	else	{
			fList = null;
		}

		if(fileName.indexOf(ZIP_TMP_FOLDER) > 0)
			fileIndex = fileName.indexOf(ZIP_TMP_FOLDER);

		String filePath = FileUtil.getFilePath(fileName.substring(0,fileIndex));
		if (!filePath.endsWith(File.separator))
			filePath += File.separator;

		String zFileName = filePath + reportName + ".zip";
		if (fList != null)
			try {
				FileUtil.buildZipFile(zFileName, fList);
			}	catch (IOException ie) {
				// An I/O failure while zipping is wrapped in a WRException, and the holding folder
				// is then left in place.
				throw new WRException(65537, ie);
			}
		else
			return null;

		// The holding folder is deleted only after the zip was built.
		FileUtil.deletePath(holdFolderName);
		return zFileName;
	}

	/**
	 * Uses the same format codes as isHighPrecision; an unknown code gets an empty extension, so
	 * the file name is used unchanged.
	 */
	private String getFileExtension(int format) {
		switch (format) {
			case 0:
				return ".pdf";
			case 2:
				return ".xls";
			case 5:
				return ".xml";
			case 1:
				return ".html";
			case 3:
				return ".txt";
			case 4:
				return ".rtf";
			case 6:
				return ".ps";
			default:
				return "";
		}
	}

	/**
	 * Each call returns a new listener, so errors collected in one run stay apart from another's.
	 */
	protected WEngineErrorListenerImpl getEngineErrorListener() {
		WEngineErrorListenerImpl exportErrorListener = new WEngineErrorListenerImpl();
		return exportErrorListener;
	}

	//collects the errors reported by the engine together with their severities.
	static class WEngineErrorListenerImpl implements EngineErrorListener {
		/**
		 * Parallel lists: entry i of errorTypes holds the severity of entry i of errors.
		 */
		private List errors = null;
		private List errorTypes = null;

		public WEngineErrorListenerImpl() {
			errors = new ArrayList();
			errorTypes = new ArrayList();
		}

		/**
		 * Only calls that carry a throwable are recorded; a note with a null exception is dropped.
		 */
		public void noteError(Thread th, Throwable ex, int severity, String msg) {
			if(ex != null) {
				errors.add(ex);
				errorTypes.add(new Integer(severity));
			}
		}

		public void notifyReceiver(EngineErrorListener recv) {}

		/**
		 * Thread exceptions carry no severity, so -1 is stored to keep both lists the same length.
		 */
		public void ThreadException(Thread th, Throwable ex) {
			if(ex != null) {
			  errors.add(ex);
			  errorTypes.add(new Integer(-1));
			}
		}

		/**
		 * Returns the live list rather than a copy, so a later clearErrors also empties a list a
		 * caller already holds.
		 */
		public synchronized List getAllErrors() {
			return errors;
		}

		public synchronized List getAllErrorTypes() {
			return errorTypes;
		}

		public synchronized void clearErrors() {
			errors.clear();
			errorTypes.clear();
		}
	}

	/**
	 * A viewer is re-run only when its definition reports a change.
	 */
	protected boolean needReRun(DshViewerDef dshViewer) {
		return dshViewer.isModified();
	}


	/**
	 * Starts from ExportKit's HTML parameters for the ExportDef and overrides them so the preview
	 * is one self-contained HTML page without hyperlinks, page numbers or applet charts.
	 */
	protected HtmlParameter buildPreviewHTMLParams(ExportDef exportDef) {
		HtmlParameter preParams = ExportKit.buildHtmlParameter(exportDef);

		//only preview 1st page, so no paging
		preParams.setDhtml(false);

		//output whole html.
		preParams.setIsExportToMultiFiles(false);

		//use embeded css.
		preParams.setUseExtenalCSSValue(true);
		preParams.setEmbededCSS(true);
		preParams.setHasHyperlink(false);
		preParams.setHasPageNumber(false);
		preParams.setIsExportAppletChart(false);

		return preParams;
	}

	/**
	 * Print-listener callback; records the start time that printEnd subtracts to log the cost.
	 */
	public void printStart() {
	 this.startTime = System.currentTimeMillis();
	 Logger.logI("A-*-printStart");
	}

	public void printEnd() {
	 Logger.logI("A-*-printEnd, cost=" + (System.currentTimeMillis() - this.startTime));
	}
}
