package jet.server.schedule.ftp;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * One FTP entry of a publishing task ("jrs.ftp<n>", a query of "jrs.ftp..." settings): the formats
 * to send, the local folder the exports are written to, and the sites (with their remote folders)
 * the folder's files are uploaded to.
 */
public class FTPExporter
{
	private final FTPFormatInfo fmtInfo;
	private final String handlerClass;
	private String localPath;
	private final Vector<FTPConnectionInfo> sites = new Vector<FTPConnectionInfo>();
	private final Vector<String> remotePaths = new Vector<String>();

	public FTPExporter(Hashtable entry)
	{
		fmtInfo = new FTPFormatInfo(entry);
		String h = (String) entry.get("jrs.ftpHdlCls");
		handlerClass = h == null || h.length() == 0 ? null : h;
		localPath = FTPUtils.getUniquePath();
		if (!localPath.endsWith(File.separator))
			localPath += File.separator;
		addSite(entry);
	}

	/**
	 * @return entry key -> FTPExporter for each "jrs.ftp<n>" entry of the task
	 */
	public static Hashtable getFTPExporters(Properties task)
	{
		Hashtable ftps = new Hashtable();
		for (Enumeration e = task.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("jrs.ftp") && CSUtil.parseInt(key.substring("jrs.ftp".length()), -1) >= 0)
				ftps.put(key, new FTPExporter(CSUtil.parseQuery(task.getProperty(key))));
		}
		return ftps;
	}

	private void addSite(Hashtable params)
	{
		sites.add(FTPUtils.getFTPConnectionInfo(params));
		remotePaths.add((String) params.get("jrs.ftpLoc"));
	}

	public void clearSites()
	{
		sites.clear();
		remotePaths.clear();
	}

	/**
	 * Adds a site given as "scheme://user:password@host:port/folder", the scheme one of ftp, sftp,
	 * scp, ftps.
	 */
	public void addSiteFromURL(String url)
	{
		URI u = URI.create(url.trim());
		Hashtable p = new Hashtable();
		String scheme = u.getScheme() == null ? "ftp" : u.getScheme().toLowerCase();
		p.put("jrs.ftpProt", scheme.equals("sftp") ? "1" : scheme.equals("scp") ? "2" : scheme.equals("ftps") ? "3" : "0");
		p.put("jrs.ftpHost", u.getHost());
		if (u.getPort() > 0)
			p.put("jrs.ftpPort", String.valueOf(u.getPort()));
		String info = u.getRawUserInfo();
		if (info != null) {
			int i = info.indexOf(':');
			p.put("jrs.ftpUn", URLDecoder.decode(i < 0 ? info : info.substring(0, i), StandardCharsets.UTF_8));
			if (i >= 0)
				p.put("jrs.ftpPsd", URLDecoder.decode(info.substring(i + 1), StandardCharsets.UTF_8));
		}
		if (u.getPath() != null)
			p.put("jrs.ftpLoc", u.getPath());
		addSite(p);
	}

	public FTPFormatInfo getFmtInfo()
	{
		return fmtInfo;
	}

	public String getHandlerClass()
	{
		return handlerClass;
	}

	public String getLocalPath()
	{
		return localPath;
	}

	public void setLocalPath(String localPath)
	{
		this.localPath = localPath;
	}

	public int getSiteNumber()
	{
		return sites.size();
	}

	public FTPConnectionInfo getConnInfo(int i)
	{
		return sites.get(i);
	}

	public String getRemotePath(int i)
	{
		return remotePaths.get(i);
	}

	public String toString()
	{
		return "FTP" + sites + " " + remotePaths + " from " + localPath;
	}
}
