package jet.server.resource;

import java.io.File;
import java.util.Hashtable;

import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.userman.ResourceProtector;
import jet.server.util.MIMETypeTable;

/**
 * The resource tree of a realm and the alias trees of its users: resolves a user's alias path to a
 * resource node and to the real path on disk. Without security every user sees one alias tree that
 * maps straight onto the resources.
 */
public class RptResourceManager
{
	private final ResourceInfo rscInfo;
	private final boolean needSecurity;
	private final MIMETypeTable mimeTypes;
	private final String realm;
	private final ResourceProtector protector;
	private final ResourceTreeMan treeMan;
	/**
	 * Made on first use; whether it needs security decides which kind is made.
	 */
	private GenericAliasInfo defaultAliases;
	/**
	 * Per-user alias trees, filled on first use and never emptied here.
	 */
	private final Hashtable userAliases = new Hashtable();

	public RptResourceManager(ResourceInfo rscInfo, boolean needSecurity, MIMETypeTable mimeTypes,
		String realm, ResourceProtector protector)
	{
		this.rscInfo = rscInfo;
		this.needSecurity = needSecurity;
		this.mimeTypes = mimeTypes;
		this.realm = realm;
		this.protector = protector;
		// The resource tree is built once, from the realm's resource and properties.
		treeMan = new ResourceTreeMan(mimeTypes, rscInfo.getResource(realm), rscInfo.getRscProperties(realm));
	}

	public String getRealm() { return realm; }

	public ResourceTreeMan getResourceTreeMan() { return treeMan; }

	/** the alias tree the user sees; users without an alias table of their own see the default one */
	public synchronized GenericAliasInfo getAliasInfo(String userId) throws AliasTableError, NoSuchUserException
	{
		// Without security every user, null included, shares one tree and userId is ignored.
		if(!needSecurity)
		{
			if(defaultAliases == null)
				defaultAliases = new AliasInfoWithoutSecurity(treeMan);
			return defaultAliases;
		}
		String defaultUser = rscInfo.getDefaultUserName(realm);
		// The default user's tree is made first because every normal user's tree is built on it.
		if(defaultAliases == null)
			defaultAliases = new AliasInfoForDefaultUser(rscInfo, realm, defaultUser, treeMan,
				rscInfo.getDefaultAliasTab(realm), rscInfo.getDefaultAliasPropValue(realm));
		// A null userId is treated as the default user.
		if(userId == null || userId.equals(defaultUser))
			return defaultAliases;
		GenericAliasInfo info = (GenericAliasInfo)userAliases.get(userId);
		if(info == null)
		{
			// The cast holds: needSecurity is final, so with security defaultAliases is always an
			// AliasInfoForDefaultUser.
			info = new AliasInfoForNormalUser(rscInfo, realm, userId, treeMan, rscInfo.getAliasTable(realm, userId),
				rscInfo.getAliasPropValue(realm, userId), (AliasInfoForDefaultUser)defaultAliases);
			userAliases.put(userId, info);
		}
		return info;
	}

	/**
	 * The resource node the user's alias path leads to; the part of the path below that node is
	 * appended to rest. Null when the path names no resource.
	 */
	public RptResourceNode getResourceNode(String userId, String path, StringBuffer rest)
		throws AliasTableError, NoSuchUserException
	{
		String rscName = getAliasInfo(userId).getResourceName(path, rest);
		return rscName == null ? null : treeMan.getResourceNode(rscName);
	}

	/** the file on disk the user's alias path stands for, or null */
	public String getRealPath(String userId, String path) throws AliasTableError, NoSuchUserException
	{
		StringBuffer rest = new StringBuffer();
		RptResourceNode node = getResourceNode(userId, path, rest);
		if(node == null || node.getRealPath() == null)
			return null;
		// Slashes in rest become the platform separator; on Windows, node path C:\r with rest
		// /a/b.cls gives C:\r\a\b.cls.
		return rest.length() == 0 ? node.getRealPath()
			: node.getRealPath() + rest.toString().replace('/', File.separatorChar);
	}

	/** the file of report name in the folder or catalog parentPath; reports lie beside their catalog */
	public String getRptRealPath(String userId, String parentPath, String name) throws AliasTableError, NoSuchUserException
	{
		String parent = getRealPath(userId, parentPath);
		if(parent == null)
			return null;
		File dir = new File(parent);
		// When the parent path is a catalog file, the report is placed in the catalog's folder.
		if(!dir.isDirectory())
			dir = dir.getParentFile();
		return new File(dir, name).getPath();
	}

	/** the node's mime type and sub node flag, see ResourceTreeMan.getRscNodeInfo */
	public String getPathInfo(String userId, String path) throws AliasTableError, NoSuchUserException
	{
		RptResourceNode node = getResourceNode(userId, path, null);
		// "0" when the path leads to no node.
		return node == null ? "0" : treeMan.getRscNodeInfo(node);
	}

	/** what the node refers to, see ResourceTreeMan.getRscNodeReferInfo */
	public String getReferInfo(String userId, String path) throws AliasTableError, NoSuchUserException
	{
		RptResourceNode node = getResourceNode(userId, path, null);
		// "00" when the path leads to no node.
		return node == null ? "00" : treeMan.getRscNodeReferInfo(node);
	}

	public boolean isReport(String userId, String path) throws AliasTableError, NoSuchUserException
	{
		String realPath = getRealPath(userId, path);
		// A path that doesn't resolve, or a type the table doesn't know, counts as not a report.
		try { return realPath != null && mimeTypes.mimeCheck("application/x-jrreport", realPath); }
		catch(UnknownMIMEType e) { return false; }
	}
}
