/*
 * Serves per-page HTML files for a stored report result, looking first beside the result under the
 * local history directory and otherwise under the HISTORY storage root, where a missing page is
 * generated on demand. Both public methods validate the result path with WebSecurityUtil and then
 * take the same local-then-storage route; getHtmlPage opens the file, while getHtmlPageFileName
 * returns its canonical path. Generation reuses one HtmlPlsInfoManager per result from a shared
 * synchronized table and asks PageACL for the page list of archName.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jet.export.html.HtmlPlsExporter;
import jet.export.html.HtmlPlsInfoManager;
import jet.export.html.HtmlPlsParameter;
import jet.security.PageACL;
import jet.server.intf.version.PlsResultManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.WebSecurityUtil;

/**
 * 处理生成可安全访问的HTML,即可在HTS中控制权限,
 */

public class PlsResultManagerImpl implements PlsResultManager {

	private String historyDir;
	/**
	 * Holds HtmlPlsInfoManager objects keyed by the storage folder's canonical path plus the
	 * result file name. Entries are never removed here, and every access is guarded by
	 * synchronized(managers).
	 */
	private Hashtable managers;


	public PlsResultManagerImpl(String historyDir){
		this.historyDir = historyDir;
		this.managers = new Hashtable();
	}

	public InputStream getHtmlPage(String archName, String resultPath, int page) throws Exception{
		String rst = WebSecurityUtil.validateSubPath(resultPath);
		// A page that exists locally wins; the storage root is consulted, and the page possibly
		// generated, only when the local file is absent.
		File htmlPage = localHtmlFile(archName, rst, page);
		if(htmlPage.exists())
			return new FileInputStream(htmlPage);
		else{
			String htmlPagePath = storageHtmlFile(archName, rst, page);
			return new FileInputStream(htmlPagePath);
		}
	}
	public String getHtmlPageFileName(String archName, String resultPath, int page) throws Exception{
		String rst = WebSecurityUtil.validateSubPath(resultPath);
		File htmlPage = localHtmlFile(archName, rst, page);
		if(htmlPage.exists())
			return htmlPage.getCanonicalPath();
		else
			return storageHtmlFile(archName, rst, page);
	}

	private File localHtmlFile(String archName, String rst, int page){
		// Pages sit in a folder named archName beside the result. For example, result a/b/r.rst
		// and page 3 give historyDir/a/b/archName/3.html, validated against the result's parent
		// folder.
		File tmp = new File(historyDir, rst);
		tmp = tmp.getParentFile();
		return WebSecurityUtil.validateFilePath(tmp, archName + File.separator + page + ".html");
	}
	private String storageHtmlFile(String archName, String rst, int page) throws Exception{
		File histFile = new File(historyDir, rst);
		// This is the result's folder relative to historyDir, found by cutting off historyDir's
		// length. For example, historyDir /h and parent /h/a/b give /a/b.
		String subPath = histFile.getParent().substring(historyDir.length());
		String fileName = histFile.getName();

		File dir = StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, subPath);
		// Only the validation is wanted here; the page file itself is then looked up by
		// existingFile.
		WebSecurityUtil.validateFilePath(dir, archName + File.separator + page + ".html");
		File htmlPage = existingFile(archName, dir.getCanonicalPath(), page);
		// A page is exported only when no file exists yet, so later calls for the same page number
		// read it from disk.
		if(htmlPage == null){
			htmlPage = generateHtmlFile(archName, dir, fileName, page);
		}
		return htmlPage.getCanonicalPath();
	}


	/**
	 * Returns parentPath/fileName/i.html if it exists, else null; its caller passes archName as
	 * fileName.
	 */
	private File existingFile(String fileName, String parentPath, int i){
		File f = new File(parentPath, fileName+File.separator+i + ".html");
		if(!f.exists())
			return null;
		return f;
	}

	private File generateHtmlFile(String fileName, File parentDir, String rstName, int page) throws Exception{
		File save = new File(parentDir, fileName);
		boolean bCreated = true;
		// If mkdir returns false, an IOException is thrown before anything is exported.
		if (!save.exists()) {
			bCreated = save.mkdir();
		}
		if (!bCreated)
			throw new IOException("Cannot create dir " + save.getCanonicalPath());
		//generate html page
		HtmlPlsInfoManager manager = null;
		
		String key = parentDir.getCanonicalPath() + File.separator + rstName;
		synchronized(managers){
			manager = (HtmlPlsInfoManager)managers.get(key);
			if(manager == null){
				// The URL is the result name followed by a command query, e.g.
				// r.rst?jrs.cmd=jrs.open_pagelevelsecurity_html.
				String url = rstName + "?" + "jrs.cmd" + "="
							 + "jrs.open_pagelevelsecurity_html";
				manager = new HtmlPlsInfoManager(key, url);
				managers.put(key, manager);
			}
		}
		
		Hashtable ui = manager.getUserInfo();
		int[] pageList = new PageACL(ui).get(fileName, UserDataToolkit.getSecurityData());
		// A page of -1 is replaced by the length of the page list, so a list of five entries
		// exports page 5 to 5.html.
		if(page == -1)
			page = pageList.length;
		HtmlPlsParameter htmlPlsParam = new HtmlPlsParameter();
		htmlPlsParam.setplsViewPageList(pageList);
		HtmlPlsExporter exporter = new HtmlPlsExporter(key,
		                                 manager.getHtmlParameters(),
		                                 manager.getPagesInfo(),
		                                 htmlPlsParam,
		                                 manager.getAddressTable());
		File f = new File(save, page + ".html");
		exporter.exportToPlsHtml(new FileOutputStream(f), page);
		return f;
	}


}
