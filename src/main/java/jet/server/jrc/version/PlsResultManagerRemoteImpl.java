/*
 * Gives the same page lookup for a remote server. The path is first validated locally against
 * histDir. A page that the RemoteFileService already reports as existing is read directly;
 * otherwise the remote manager supplies the page's path, which is then read through the file
 * service.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.InputStream;

import jet.server.api.RemoteFileService;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;
import jet.server.util.WebSecurityUtil;

public class PlsResultManagerRemoteImpl implements PlsResultManager {

	RemotePlsResultManager remoteMan;
	RemoteFileService fileService;
	String histDir;

	public PlsResultManagerRemoteImpl(RemotePlsResultManager remoteMan, RemoteFileService fileService, String histDir){
		this.remoteMan = remoteMan;
		this.fileService = fileService;
		this.histDir = histDir;
	}

	public InputStream getHtmlPage(String archName, String resultPath, int page) throws Exception{
		// The local path is built only to test existence on the file service, so it must follow
		// the remote layout: the result's folder, then archName, then page.html.
		String path = validHtmlFile(archName, resultPath, page).getCanonicalPath();


		if(!fileService.exists(path)){
			path = remoteMan.getHtmlPage(archName, resultPath, page);
		}

		return fileService.readFile(path);
	}
	public String getHtmlPageFileName(String archName, String resultPath, int page) throws Exception{
		// validates the path before asking the remote manager
		validHtmlFile(archName, resultPath, page);
		// Unlike getHtmlPage, this always asks the remote manager and returns its path as given.
		return remoteMan.getHtmlPage(archName, resultPath, page);
	}

	private File validHtmlFile(String archName, String resultPath, int page){
		File baseDir = new File(histDir, WebSecurityUtil.validateSubPath(resultPath));
		baseDir = baseDir.getParentFile();
		return WebSecurityUtil.validateFilePath(baseDir, archName+File.separator+page + ".html");
	}

}
