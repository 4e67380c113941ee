package jet.server.jrc.resource;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.ResourceMapTable;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.PermissionSet;
import jet.server.jrc.security.ResourceProtector;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.ServerUtil;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * a ResourceTreeManagerImpl instance is a container of a resource tree
 */

public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener,Runnable 
{
	private VersionService RESOURCE_VERSION_RECORD_MAP;
	private SecurityService SEDU;
	
	private ResourceProtector Save = null;

	private DynamicNodeTable WRITE = null;
	private ResourceMapTable add = null;

	private Map addPermission;
	/**
	 * Node cache keyed by the path form built by elementAt; every value is a Node.
	 */
	private Hashtable addPrincipalListener;

	private Thread aliasPath = null;
	private RemoteResourceNLSManagerImpl checkPermission = null;

	/**
	 * if multiple organizations are disabled, the principal is an administrator
	 * or the node lies inside an organization, the permissions are returned unchanged.
	 * otherwise the node's current permissions of other organizations are merged
	 * into the given permissions.
	 */
	private Hashtable[] copyRefFiles(Hashtable[] oldPermissions, Node refNode,
			String currentPrincipal)
	{
		if ((!ServerEnv.isEnableMultipleOrganization()) || (oldPermissions == null))
		{
			return oldPermissions;
		} else
		{
			String[] virtualPathSegments = CSUtil.parseVirtualResourcePath(refNode.getAbsolutePath());
			String[] principalSegments = CSUtil.parsePrincipalDisplayName(currentPrincipal);
			// Merging happens only for nodes outside any organization and for non-admin
			// principals. Roles the principal's filtered view omits are put back, so the returned
			// tables still hold them.
			if ((virtualPathSegments[0] == null) && (!SEDU.isAdminUser(currentPrincipal)))
			{
				Hashtable[] permissions = currentTimeMillis(SEDU.getPermissions(refNode));
				boolean isAdmin = false;
				String account = null;
				if (principalSegments[0] == null)
				{
					isAdmin = true;
				} else
				{
					account = principalSegments[0] + "\\";
				}
				// Both arrays are indexed 0 to 2 here, so each must hold at least three slots.
				for (int i = 0; i < 3; i++)
				{
					if ((permissions[i] != null) && (permissions[i].size() != 0))
					{
						if (oldPermissions[i] == null)
						{
							oldPermissions[i] = new Hashtable();
						}
						if (isAdmin)
						{
							for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
							{
								String role = (String) enumer.nextElement();
								// Entries already in oldPermissions are never overwritten; only
								// roles missing from the caller's tables are added.
								if ((CSUtil.isBelongOrganization(role)) && (!oldPermissions[i].containsKey(role)))
								{
									oldPermissions[i].put(role, permissions[i].get(role));
								}
							}
						} else
						{
							for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
							{
								String role = (String) enumer.nextElement();
								// With principalSegments[0] = "acme", account is "acme\". A role
								// "acme\sales" is skipped, while "other\sales" is added unless the
								// caller already has it.
								if ((role.startsWith(account)) || (oldPermissions[i].containsKey(role)))
								{
									continue;
								}
								oldPermissions[i].put(role, permissions[i].get(role));
							}
						}
					}
				}
			}
			return oldPermissions;
		}
	}

	/**
	 * create resource information
	 */
	private Hashtable[] createResourceInfo(Node fNode, Hashtable[] permissions,
			String creator)
	{
		
		
		Hashtable[] permissionsCopy = null;
		Hashtable[] resized;
		// Arrays shorter than three are padded so that indexes 0 to 2 below are in range; a
		// one-element array becomes [p0, null, null].
		if (permissions != null && permissions.length < 3)
		{
			resized = new Hashtable[3];
			System.arraycopy(permissions, 0, resized, 0, permissions.length);
		} else
		{
			resized = permissions;
		}
		// Edits are made on the clone, so the caller's Hashtables are left unchanged.
		permissionsCopy = currentTimeMillis(resized);
		// If the input is null, null is returned; if all three slots are null, no bits are
		// adjusted.
		if (permissionsCopy != null
				&& (permissionsCopy[0] != null || permissionsCopy[1] != null || permissionsCopy[2] != null))// has permissions
		{
			// clear owner permission
			if (!SEDU.isAdminUser(fNode, creator))
			{
				if (permissionsCopy[0] == null )
	            {
					permissionsCopy[0] = new Hashtable();
	            }
				deleteByNodeId(permissionsCopy);
				PermissionSet oPS = new PermissionSet();
				oPS.setAllPermissions();
				// This replaces any entry the creator already had in table 0.
				permissionsCopy[0].put(creator, oPS);

			}
			// This runs for admin creators too, so an admin-supplied set holding bit 6 is widened
			// to all permissions.
			deleteByNodeRealPath(permissionsCopy);
		}
		
		// The values in the result are permission strings, not PermissionSets.
		return  delete(permissionsCopy);
	}

	/**
	 * clones the permissions
	 */
	private Hashtable[] currentTimeMillis(Hashtable[] oldPermission)
	{
		// Null in gives null out. Otherwise the array length and its null slots are kept.
		if (oldPermission == null)
		{
			return null;
		}

		Hashtable[] PermissionSet = new Hashtable[oldPermission.length];

		for (int i = 0; i < oldPermission.length; i++)
		{
			if (oldPermission[i] != null)
			{
				PermissionSet[i] = new Hashtable();

				for (Enumeration e = oldPermission[i].keys(); e.hasMoreElements();)
				{
					Object obj = e.nextElement();

					PermissionSet[i].put(obj, new PermissionSet(oldPermission[i].get(obj)));
				}
			}
		}

		return PermissionSet;
	}

	/**
	 * turns the Hashtable of PermissionSets into Hashtable of Strings
	 */
	private Hashtable[] delete(Hashtable[] oldPermission)
	{
		if (oldPermission == null)
		{
			return null;
		}

		Hashtable[] PermissionStr = new Hashtable[oldPermission.length];

		for (int i = 0; i < oldPermission.length; i++)
		{
			if (oldPermission[i] != null)
			{
				PermissionStr[i] = new Hashtable();

				for (Enumeration e = oldPermission[i].keys(); e.hasMoreElements();)
				{
					Object obj = e.nextElement();

					// Every value must be a PermissionSet, or the cast fails.
					PermissionStr[i].put(obj, ((PermissionSet) oldPermission[i].get(obj)).getPermissionStr());
				}
			}
		}

		return PermissionStr;
	}

	/**
	 * removes permission bit 6 from every permission set
	 */
	private void deleteByNodeId(Hashtable[] permissions)
	{
		// The array must not be null; null slots are skipped.
		for (int i = 0; i < permissions.length; i++)
		{
			if (permissions[i] != null)
			{
				Enumeration e = permissions[i].elements();

				while (e.hasMoreElements())
				{
					((PermissionSet) e.nextElement()).removePermission(6);
				}
			}
		}
	}

	/**
	 * a set holding bit 6 gets all permissions; a set holding bit 3, 4 or 2
	 * also gets bit 1
	 */
	private void deleteByNodeRealPath(Hashtable[] permissions)
	{
		for (int i = 0; i < permissions.length; i++)
		{
			if (permissions[i] != null)
			{
				Enumeration e = permissions[i].elements();
				while (e.hasMoreElements())
				{
					PermissionSet permissionSet = (PermissionSet) e.nextElement();
					// Bit 6 is checked first, so a set holding both 6 and 2 gets all permissions
					// instead of only bit 1.
					if (permissionSet.containsPermission(6))
					{
						permissionSet.setAllPermissions();
					} else if (permissionSet.containsPermission(3)
							|| permissionSet.containsPermission(4)
							|| permissionSet.containsPermission(2))
					{
						permissionSet.addPermission(1);
					}
				}
			}
		}
	}

	public Hashtable[] getPermissions(String path, int version, String currentPrincipal)
		throws NoPrivilegeException, UnknownResource
	{
		User user = null;
		try
		{
			// An unknown principal is rejected only when security is required; otherwise user
			// stays null.
			user = SEDU.getUser(currentPrincipal);
		}
		catch (NoSuchUserException e)
		{
			if (ServerEnv.needSecurity())
			{
				throw new NoPrivilegeException(e);
			}
		}
		Node fnode = getNodeByPath(path, currentPrincipal);
		if (!checkPermission(fnode, user, JPermissionImpl.READ))
		{
			throw new NoPrivilegeException(
					630021,
					new String[] { currentPrincipal, JPermissionImpl.READ.toString(), path, String.valueOf(version) },
					null);
		}
		// Only non-dynamic nodes of type 2 have versions. With version 0, the node found by path
		// is used, and the read check above is always made on that node.
		if (fnode.getNodeType() == 2 && version != 0 && !fnode.isDynamic()) // dynamic node no versions
		{
			fnode = getVersion(path, version, currentPrincipal);
		}
		// An ACL id of -1 yields null rather than empty tables.
		if (fnode.getAclID() == -1)
		{
			return null;
		}
		return deleteCustomFieldValues(fnode, SEDU.getPermissions(fnode), currentPrincipal);
	}

	/**
	 * keeps only the permissions of the current principal's organization,
	 * or those outside any organization if the principal has none.
	 * if multiple organizations are disabled or the current user is administrator,
	 * the permissions are returned unchanged.
	 */
	private Hashtable[] deleteCustomFieldValues(Node fNode,Hashtable[] permissions,String currentPrincipal)
	{
		
		if ((!ServerEnv.isEnableMultipleOrganization()) || (SEDU.isAdminUser(currentPrincipal)))
		{
			return permissions;
		}
		
		String[] principalSegments = CSUtil.parsePrincipalDisplayName(currentPrincipal);
		boolean isAdmin = false;
		String account = null;
		if (principalSegments[0] == null)
		{
			isAdmin = true;
		} else
		{
			account = principalSegments[0] + "\\";
		}
		// The result always has three slots. Null input slots stay null, and a kept slot may end
		// up as an empty table. The input must hold at least three slots.
		Hashtable[] myPermissions = new Hashtable[3];
		for (int i = 0; i < 3; i++)
		{
			if (permissions[i] != null)
			{
				myPermissions[i] = new Hashtable();
				if (isAdmin)
				{
					for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
					{
						String role = (String) enumer.nextElement();
						if (!CSUtil.isBelongOrganization(role))
						{
							myPermissions[i].put(role, permissions[i].get(role));
						}
					}
				} else
				{
					for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
					{
						String role = (String) enumer.nextElement();
						// With account "acme\", "acme\sales" is kept and "other\sales" is dropped.
						if (role.startsWith(account))
						{
							myPermissions[i].put(role, permissions[i].get(role));
						}
					}
				}
			}
		}
		return myPermissions;
	}

	/**
	 * returns the permission protector
	 */
	public ResourceProtector getProtector()
	{
		return Save;
	}

	public void setResourceNLSManager(RemoteResourceNLSManagerImpl manager)
	{
		this.checkPermission = manager;
	}

	@Override
	public void setSchedulingService(SchedulingService schedulingService,boolean withoutThread)
	{
		RESOURCE_VERSION_RECORD_MAP.setSchedulingService(schedulingService);
		// Each call with withoutThread false starts another daemon thread running run and replaces
		// aliasPath. Being a daemon, it does not keep the JVM alive.
		if (!withoutThread )
		{
			this.aliasPath = new Thread(this);
			aliasPath.setDaemon(true);
			aliasPath.start();
		}
	}

	

	public void clearMem()
	{
		if (RESOURCE_VERSION_RECORD_MAP != null && RESOURCE_VERSION_RECORD_MAP instanceof JRVersionService)
		{
			((JRVersionService) RESOURCE_VERSION_RECORD_MAP).clearMem();
		}
		// After this, any method that uses SEDU throws NullPointerException.
		this.SEDU = null;
	}


	/**
	 * updates the catalogs of all folders and report versions for the given principal
	 */
	private void deleteRecord(String newPrincipal,
			int originPrincipalType)
	{
		for (Enumeration enumer = addPrincipalListener.keys(); enumer.hasMoreElements();)
		{
			String path = (String) enumer.nextElement();
			Node node = (Node) addPrincipalListener.get(path);
			switch (node.getNodeType())
			{
				case 1 :
					Folder folder = (Folder)node;
					// Folders are scanned only when dynamic resources are enabled both globally
					// and on the folder, and the folder has a non-empty real path.
					if(ServerEnv.isEnableDynamicResource()&&folder.isEnableDynamicResource()&&folder.getRealPath()!=null&&folder.getRealPath().length()!=0)
					{
						deleteRecordAndChildren(new File(folder.getRealPath()),newPrincipal,originPrincipalType);						
					}
					break;
				case 2 :
					Resource resource = (Resource) node;
					if (resource.getResourceType() != 1)
					{
						break;
					}
					IntKeyHashtable versionInfos = RESOURCE_VERSION_RECORD_MAP.getVersions(resource.getID(), resource.getResourceType());
					IntVector versions = versionInfos.keys();
					for (int i=0; i<versions.size(); i++)
					{
						ResourceInfo resourceInfo = (ResourceInfo)versionInfos.get(versions.elementAt(i));
						try
						{
							// The hist file is updated only when the catalog was actually changed.
							if (ServerUtil.updateMLSInCatalog(resourceInfo.getRealPath(), newPrincipal, originPrincipalType))
							{
								JRTUtil.updateHistFile(resourceInfo.getRealPath());
							}
						}
						catch (ReadFailureException e)
						{
							ServiceLogger.logError(e,3);
						}
						catch (UniverseFileException e)
						{
							ServiceLogger.logError(e,3);
						}
						catch (IOException e)
						{
							ServiceLogger.logError(e,3);
						}
						catch (WriteFailureException e)
						{
							ServiceLogger.logError(e,3);
						} catch (FMLFileException e)
        				{
							ServiceLogger.logError(e,3);
        				}
					}
					break;
					default:
						break;
			}			
		}
	}

	private void deleteRecordAndChildren(File folder,String newPrincipal,int originPrincipalType)
	{
		// A missing path or a non-directory is ignored. Recursion goes as deep as the directory
		// tree.
		if(!folder.exists()||!folder.isDirectory())return;
		File[] files = folder.listFiles();
		for(int i=0;i<files.length;i++)
		{
			if(files[i].isDirectory())
			{
				deleteRecordAndChildren(files[i],newPrincipal,originPrincipalType);
			}
			else
			{
				try
				{
					String path = files[i].getAbsolutePath();
					if(CSUtil.isCatalogFile(path))
					{
						ServerUtil.updateMLSInCatalog(path,newPrincipal,originPrincipalType);
					}
				}
				catch(ReadFailureException e)
				{
					ServiceLogger.logError(e,3);					
				}
				catch(UniverseFileException e)
				{
					ServiceLogger.logError(e,3);
				}				
				catch(WriteFailureException e)
				{
					ServiceLogger.logError(e,3);
				}
				catch (FMLFileException e)
				{
					ServiceLogger.logError(e,3);
				}
			}
		}
	}

	@Override
	public void removePrincipal(String principal,int principalType)
	{
		// The user folder is removed only for principal type 1; catalogs are updated for every
		// type.
		if(principalType==1)	
		{
			removeUserFolder(principal, "JReport_System_User");
		}
		deleteRecord(principal,principalType);
	}

	/**
	 * when a new organization is added,add a new permission on the default
	 * location.
	 */
	@Override
	public void addOrganization(String orgAccount)
	{
		Folder root = null;
		try
		{
			// Failures are logged, not rethrown, and root stays null if addPermission failed.
			root = addPermission(orgAccount);
		}
		catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
		}
		catch (NodeExistsException e)
		{
			ServiceLogger.logError(e);
		}
		// grant the organization's everyone role its default permissions
		deleteRecordsByResource(orgAccount, root);
	}

	
	
	private void deleteRecordsByResource(String orgName, Node node)
	{
		final String userRole = "administrators";
		final String guestRole = "everyone";
		Role guest = null;
		Role administrators = null;
		try
		{
			 guest = SEDU.getRole(orgName + "\\" + guestRole);
		}
		catch (NoSuchRoleException e1)
		{
			// ignore exception
		}
		try
		{
			 administrators = SEDU.getRole(orgName + "\\" + userRole);
		}
		catch (NoSuchRoleException e)
		{
			// ignore exception
		}
		// Nothing is set when neither role exists.
		if(administrators==null&&guest==null)
		{
			return;
		}
		// Only table 1 is filled; tables 0 and 2 stay null.
		Hashtable[] permissions = new Hashtable[3];
		permissions[0] = null;
		permissions[1] = new Hashtable();
		permissions[2] = null;
		Hashtable[] permi2 = new Hashtable[3];
		permi2[0] = null;
		permi2[1] = new Hashtable();
		permi2[2] = null;
		if(guest!=null)
		{
			permissions[1].put(guest.getName(),"110000000");
			permi2[1].put(guest.getName(),"100000000");
			try
			{
				this.setPermissions(node.getAbsolutePath(), -1, permissions,"JReport_System_User");			
				// The substring strips the slash, so the child is looked up by the name
				// "COMPONENT_LIB".
				this.setPermissions(((Folder) node).getChild("/COMPONENT_LIB".substring(1)).getAbsolutePath(), -1, permi2,"JReport_System_User");			
			} catch (NoPrivilegeException e)
			{
				ServiceLogger.logError(e);
			} catch (UnknownResource e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		
	}

    /**
     * removes the user folder of the given principal
     */
    public void removeUserFolder(String principal, String securityUser)
    {
        ServiceLogger.logDebug(6620001, principal,
                6);

        String[] splitPrincipal = CSUtil.parsePrincipalDisplayName(principal);
        Folder root = clone(splitPrincipal[0]);
        Node userFolder = root.getChild(splitPrincipal[1]);
        //if there is no user folder
        if (userFolder == null)
            return;
        if (((Folder) userFolder).isFakeFolder()) //if it is fake folder
        {
            clone(splitPrincipal[0]).removeChild(userFolder);
            // get the node by path to load in all children
            getAllUsers(userFolder.getAbsolutePath());

        }
        try
        {
            removeChild(clone(splitPrincipal[0]), userFolder, securityUser);
            ServiceLogger.logDebug(6620002, principal,
                    6);
        }
        catch (NoPrivilegeException e)
        {
            ServiceLogger.logError(e, 5);
            ServiceLogger.logDebug(6620003, principal,
                    6);
        }
    }

    private String doUpgrade(String user, boolean isUsedInReslib)
    {
        String[] splitPrincipal = CSUtil.parsePrincipalDisplayName(user);
        String userFolderPath;
        // For segments ["acme", "bob"] with isUsedInReslib true, the result is
        // "/<acme>/COMPONENT_LIB/USERFOLDERPATH/bob". With a null organization and false, it is
        // "/USERFOLDERPATH/bob".
        userFolderPath = "/USERFOLDERPATH"
                + "/"+splitPrincipal[1];
        if(isUsedInReslib)
        {
            userFolderPath = "/COMPONENT_LIB" + userFolderPath ;
        }
        
        if (splitPrincipal[0] != null)
        {
            userFolderPath = "/" + "<" + splitPrincipal[0] + ">" + userFolderPath;
        }
        return userFolderPath;
    }
    
    /**
     * This builds the key used for addPrincipalListener: an organization prefix keeps its case and
     * the rest goes through elements.
     */
    private String elementAt(String resPath)
    {
        String path;
        String[] pathSegments = CSUtil.parseVirtualResourcePath(resPath);
        path = elements(pathSegments[1]);
        if (pathSegments[0] != null)
        {
            path = "/" + "<" + pathSegments[0] + ">" + path;
        }
        return path;
    }
    
    private String elements(String folderPath)
    {
		String path = null;
		boolean needConvertedToUpper = folderPath.startsWith("/USERFOLDERPATH")
				|| folderPath.startsWith("/COMPONENT_LIB/USERFOLDERPATH");

		if (needConvertedToUpper)
		{
			// The name segment right after USERFOLDERPATH keeps its case and only the rest is
			// upper-cased. For example, "/USERFOLDERPATH/bob/Reports/a.cls" gives
			// "/USERFOLDERPATH/bob/REPORTS/A.CLS", and "/USERFOLDERPATH/bob" has no later slash
			// and is returned unchanged.
			int subStartIndex = folderPath.indexOf("/", folderPath.indexOf("/USERFOLDERPATH")
					+ "/USERFOLDERPATH".length() + 1);
			if (subStartIndex > -1)
			{
				String subPath = folderPath.substring(subStartIndex);
				String upperSubPath = subPath.toUpperCase();
				path = folderPath.substring(0, subStartIndex) + upperSubPath;
			} else
			{
				path = folderPath;
			}
		} else
		{
			// Every other path is upper-cased whole, so "/Public/x" becomes "/PUBLIC/X".
			path = folderPath.toUpperCase();
		}
		return path;
	}

	public int getDynamicResultMaxVersionAmount(String channelName)
	{
		int defaultMaxVersions = WRITE.getMaxVersionAmount(channelName);
		// The value -1 means there is no record, and it is reported as 0.
		if (defaultMaxVersions == -1)
		{
			defaultMaxVersions = 0;
		}
		return defaultMaxVersions;
	}

	public void setDynamicResultMaxVersionAmount(Resource node,int maxVersionAmount)
	{
		// Only resources of type 2 are handled. Nothing is done when encodeEsc finds no folder
		// ancestor with a real path.
		if(node.getResourceType() != 2)
			return;
		String channelPath = node.getAbsolutePath();
		String root = encodeEsc(channelPath);
		if(root==null||root.length()==0)return;
		// Negative amounts are clamped to 0.
		if(maxVersionAmount<=0)maxVersionAmount = 0;
		int oldVersionAmount = WRITE.getMaxVersionAmount(node.getAbsolutePath());
		if(oldVersionAmount!=maxVersionAmount)
		{
			// The value -1 means there is no dynamic record yet, so a full record is added;
			// otherwise only the amount is updated.
			if(oldVersionAmount==-1)
			{
				WRITE.addRecord(
						channelPath,
						root,
						node.getRealDir(),
						(byte) 1,
						node.isEnableArchivePolicy(),
						false,
						node.getAclID(),
						node.getDescription(),maxVersionAmount,
						node.isEnableLinkedCatalog(),node.getLinkedCatalog(),
						node.isUseInherited(),node.isEnableNLS(),
						node.getStatus(),node.getLinkedCatalogID());				
			}
			else
			{
				WRITE.updateMaxVersionAmount(channelPath,maxVersionAmount);
			}
			node.setMaxVersionAmount(maxVersionAmount);
		}
		// Versions are adjusted only for a positive amount; an amount of 0 leaves existing
		// versions as they are.
		if(maxVersionAmount >0)
		{
			int resourceID = getDynamicResourceID(node.getAbsolutePath(),(byte) 1);
			RESOURCE_VERSION_RECORD_MAP.adjustVersion(resourceID, 3, maxVersionAmount);
		}
	}
	
	public int getDynamicResourceID(String absolutePath,byte type)
	{
		int resourceID = add.getResNumber(absolutePath);
		// The value -1 means the path has no id yet, so the first call registers it.
		if(resourceID==-1)
		{
			resourceID = add.addRecord(absolutePath, type);
		}
		return resourceID;
	}

    private String encodeEsc(String name)
    {
		if (name == null || name.length() == 0)
		{
			return null;
		}
		// Walks up the parent paths until one is found in addPrincipalListener. It returns that
		// path only if the node is a folder with a non-empty real path, and null otherwise. For
		// "/A/B/c", if "/A/B" is not cached but "/A" is such a folder, the result is "/A". A path
		// directly under the root gives "/", and a name without a slash gives null.
		int index = name.lastIndexOf("/");
		if (index > 0)
		{
			String temp = name.substring(0, index);
			Node node = (Node) addPrincipalListener.get(elementAt(temp));
			if (node == null)
			{
				return encodeEsc(temp);
			}
			if (node.getNodeType() == 1)
			{
				String rootPath = ((Folder) node).getRealPath();
				if (rootPath != null && rootPath.length() != 0)
				{
					return temp;
				}
			}
			return null;

		} else if (index == 0)
		{
			return "/";
		} else
		{
			return null;
		}
	}
    
    private void endsWith(Node node)
    {
        String path = node.getAbsolutePath();
        String root = encodeEsc(path);
        // The node is not recorded when encodeEsc returns null.
        if(root==null||root.length()==0)return;
		if (node.getNodeType() == 1)
		{
			WRITE.addRecord(
					path,
					root,
					((Folder) node).getRealPath(),
					(byte) 0,
					((Folder) node).isEnableArchivePolicy(),
					false,
					node.getAclID(),
					node.getDescription(),
					0,
					node.isEnableLinkedCatalog(),
					node.getLinkedCatalog(),
					node.isUseInherited(),
					false,
					(byte) 0,
					node.getLinkedCatalogID());
		} else
		{
		    int type;
		    // Resource type 1 is stored with type byte 2, other resources with 1, and folders with
		    // 0.
		    if(((Resource)node).getResourceType() == 1)
		    {
		        type = 2;
		    }
		    else
		    {
		        type = 1;
		    }
			WRITE.addRecord(
					path,
					root,
					((Resource) node).getRealDir(),
					(byte) type,
					((Resource) node).isEnableArchivePolicy(),
					false,
					node.getAclID(),
					node.getDescription(),
					0,
					node.isEnableLinkedCatalog(),
					node.getLinkedCatalog(),
					node.isUseInherited(),
					((Resource) node).isEnableNLS(),
					((Resource) node).getStatus(),
					node.getLinkedCatalogID());
		}

	}
    /**
     * returns the paths of all invalid dynamic nodes
     */
    public Vector getAllInvalidDynamicNodes(String userName) throws NoPrivilegeException
    {
        try
        {
    		SEDU.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            // The unknown-user rule here is the same as in getPermissions.
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }
        Vector result = new Vector();
        Vector resources = this.add.getAllResources();
        for (int i=0; i<resources.size(); i++)
        {
            String path  = (String)resources.elementAt(i);
            if (this.addPrincipalListener.get(elementAt(path)) != null)
            	result.addElement(path);
            else
            {
    			try {
					// An UnknownResource lists the path instead of aborting the scan.
					if (getNodeByPath(path, userName) == null)
						result.addElement(path);
				} catch (UnknownResource ue) {
					 result.addElement(path);
				}
                
            }
            
        }
        Vector records = this.WRITE.getAllRecords();
        for (int i=0; i<records.size(); i++)
        {
            DynamicNodeRecord node = (DynamicNodeRecord)records.elementAt(i);
            String name = node.getName();
            // Names already listed are skipped, so no path appears twice.
            if (!result.contains(name))
            {
                String root = node.getRoot();
                // A record is listed when its root is not cached, the root is not a folder, either
                // real path is missing on disk, or realPath does not start with the root's real
                // path.
                if(this.addPrincipalListener.get(elementAt(root)) == null)
                {
                    result.addElement(name);
                }
                else
                {
                    Node rootNode = (Node)this.addPrincipalListener.get(elementAt(root));
                    if(rootNode.getNodeType() != 1)
                    {
                        result.addElement(name);
                    }
                    else
                    {
                        String standardPath = ((Folder)rootNode).getRealPath();
                        File standardFile = new File(standardPath);
                        String realPath = node.getrealPath();
                        File dynamicFile = new File(realPath);
                        if (!standardFile.exists() || !dynamicFile.exists() || !realPath.startsWith(standardPath))
                        {
                            result.addElement(name);
                        }
                    }
                }
                
            }
        }
        return result;
    }
    
}
