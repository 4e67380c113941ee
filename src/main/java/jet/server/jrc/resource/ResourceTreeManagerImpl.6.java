package jet.server.jrc.resource;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.Version;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.AclExistException;
import jet.server.log.ServiceLogger;
import jet.server.util.StringUtils;

public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable
{
	private VersionService RESOURCE_VERSION_RECORD_MAP;

	private SecurityService SEDU;

	private ResourceAliasManagerImpl VISIBLE = null;

	public NodeTable nodeTable = null;

	private DynamicNodeTable WRITE = null;

	private FolderTable addAll = null;

	private ResourceNodeTable addElement = null;

	public VersionNodeTable versionNodeTable = null;

	private boolean append = false;

	private Folder adjustVersion;

	private RemoteResourceNLSManagerImpl checkPermission = null;

	public void setNodeProperties(Node node, Hashtable props, Hashtable[] permissions, String userName) throws NoPrivilegeException, NodeExistsException
	{
		ServiceLogger.logDebug( 6620006, new Object[]{node.getAbsolutePath(),
		props, permissions, userName}, 6 );
		if( permissions != null )
		{
			for( int i = 0; i < permissions.length; i++ )
			{
				ServiceLogger.logDebug( 6620010, new Object[]{
				new Integer(i), permissions[i]}, 6 );
			}
		}
		User user = null;
		try
		{
			user = SEDU.getUser( userName );
		}
		catch( NoSuchUserException e )
		{
			// A missing user is tolerated only when security is off; user then stays null. Later
			// checks are safe with null because checkPermission tests needSecurity() before it
			// dereferences user.
			if( ServerEnv.needSecurity() )
			{
				throw new NoPrivilegeException( e );
			}
		}

		if( !checkPermission( node, user, JPermissionImpl.WRITE ) )
			throw new NoPrivilegeException( 630028, new String[]{
			userName, node.getAbsolutePath()}, null );

		// A missing or unparsable node type gives -1. Type 4 is only allowed under /COMPONENT_LIB,
		// and its status entry is dropped before props are applied.
		byte nodeType = (byte) CSUtil.parseInt( (String) props.get( "jrs.node_type" ), -1 );
		if( nodeType == 4 )
		{
			if( !node.getAbsolutePath().startsWith( "/COMPONENT_LIB" ) )
				throw new NoPrivilegeException( 620011, null );
			props.remove( "jrs.node_status" );
		}

		if( node.getNodeType() == 3 )
		{
			Version vNode = (Version) node;
			if( ((Resource) vNode.getParent()).getResourceType() == 3 )
			{
				ResultInfoImpl ri = (ResultInfoImpl) vNode.getEntity();
				Date expireTime = (Date) props.get( "jrs.expired_time" );
				if( expireTime != null )
				{
					ri.setExpire( true );
					ri.setExpireationTime( expireTime );
					ri
					.setExpireationMethod( CSUtil
					.parseInt( (String) props.get( "jrs.auto_delete_method" ), 0 ) );
				}
				else
				{
					// With no expiry supplied, the expiration time is set 100 years ahead and
					// setExpire is not called.
					GregorianCalendar gc = new GregorianCalendar();
					gc.add( GregorianCalendar.YEAR, 100 );
					ri.setExpireationTime( gc.getTime() );
				}
				RESOURCE_VERSION_RECORD_MAP.updateVersion( ri, vNode.getResourceID(), vNode
				.getVersionNumber(), userName );
				// Only non-dynamic versions have a row in versionNodeTable to carry the
				// expiration.
				if( !vNode.isDynamic() )
					versionNodeTable.updateExpirationTime( node.getID(), ri.getExpireationTime()
					.getTime() );
			}
		}

		// update display, desc, status.
		String oldAbsolutePath = node.getAbsolutePath();
		String oldName = node.getName();
		String oldpath = node.getAbsolutePath();
		String displayPath = (String) props.get( "jrs.node_name" );
		// A missing or blank name keeps the old name, so a plain property update never renames the
		// node.
		String display = (displayPath == null || displayPath.trim().length() == 0) ? oldName
		: displayPath.trim();

		// The comparison ignores case, so a change that only alters letter case is not treated as
		// a rename: no duplicate-name check, alias path update or NLS display removal happens.
		boolean isNameChanged = !display.equalsIgnoreCase( oldName );
		boolean ignorePermissions = CSUtil.getBoolean( (String) props
		.get( "jrs.ignore_permissions" ), false );
		Hashtable[] l_principals = null;
		// Renaming is refused for the root, the caller's own home folder, /COMPONENT_LIB and the
		// caller's component home folder; other property changes on those paths, with the name
		// unchanged, still pass. Any refused case ends in exception 630029.
		if( !( oldAbsolutePath.equals( "/" )
		|| oldAbsolutePath.equals( "/USERFOLDERPATH/" + userName )
		|| oldAbsolutePath.equals( "/COMPONENT_LIB" )
		|| oldAbsolutePath.equals( "/COMPONENT_LIB/USERFOLDERPATH/" + userName ) ) || isNameChanged == false )
		{
			Node parent = node.getParent();
			if( display.length() > 0 && isNameChanged && parent.getNodeType() == 1
			&& ((Folder) parent).hasChild( display ) )
				throw new NodeExistsException( 620001,
				new Object[]{display, parent.getAbsolutePath()}, null );

			// if required, replace a upgrade folder
			if( node.getNodeType() == 1 && ((Folder) node).isFakeFolder() )
				node = upgradeFakeFolder( (Folder) node );

			// Renaming with ignored permissions takes the current ACL off the node. It is put back
			// after the rename, near the end of this block, under the creator's name. Failures are
			// only logged, so l_principals can stay null.
			if( ignorePermissions && isNameChanged )
			{
				try
				{
					l_principals = SEDU.getPermissions( node );
					SEDU.setPermissions( node, userName, null );
				}
				catch( NoSuchAclException e )
				{
					ServiceLogger.logError( e, 6 );
				}
				catch( NotOwnerException e )
				{
					ServiceLogger.logError( e, 6 );
				}
				catch( AclExistException e )
				{
					ServiceLogger.logError( e, 6 );
				}
			}

			String oldPath = (String) props.get( "jrs.node_path" );
			boolean isAlias = oldPath == null ? false : VISIBLE.isAliasNode( oldPath, userName );
			props.put( "jrs.is_alias", new Boolean( isAlias ).toString() );

			int m_applyMethod = CSUtil.parseInt( (String) props.get( "jrs.linked_catalog_apply_method" ), 0 );
			boolean update = false;
			if( node.getNodeType() == 1 )
				if( m_applyMethod == 2 )
					update = true;

			// && binds tighter than ||, so getAllResources is only called here for dynamic nodes.
			// setNodeProperties always runs first.
			if( node.setNodeProperties( props ) || isAlias
			|| node.isDynamic()
			&& (getAllResources( node, props ) || (node.getNodeType() == 1 && m_applyMethod != 0)) )
			{
				String desc = node.getDescription();
				if( !node.isDynamic() )
				{
					if( display.length() > 0 )
					{
						if( isAlias )
						{
							VISIBLE.upgradeAliasPath(
							oldPath,
							oldPath.substring( 0, oldPath.lastIndexOf( "/" ) + 1 ) + display,
							userName );
						}
						else
						{
							nodeTable.updateNameAndDesc( node.getID(), display, desc );
							containsKey( node );
							if( !display.equalsIgnoreCase( oldName ) )
							{
								contains(
								oldpath,
								oldpath.substring( 0, oldpath.lastIndexOf( "/" ) + 1 ) + display );
								VISIBLE
								.upgradeAbsolutePathForAlias(
								oldpath,
								oldpath.substring( 0, oldpath.lastIndexOf( "/" ) + 1 ) + display );

								String[] sa_designated_path = CSUtil
								.parseVirtualResourcePath( node.getAbsolutePath() );
								checkPermission.removeNLSDisplays(
								sa_designated_path[0],
								node.getParent().getID(),
								oldName );
							}
						}
					}
					else
					{
						nodeTable.updateDescription( node.getID(), desc );
						containsKey( node );
					}
				}
				else
				{
					getAllResources( node, props );
					// Dynamic nodes are updated by absolute path when a record exists; otherwise
					// endsWith(node) is called.
					if( WRITE.isNodeExists( node.getAbsolutePath() ) )
					{
						// "desc", "is_linked_catalog", "folder_linked_catalog"
						WRITE.updateDescriptionAndLinkedCatProp( node.getAbsolutePath(),
						desc, node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node
						.isUseInherited(), node.getLinkedCatalogID() );
					}
					else
					{
						endsWith( node );
					}

					if( node.getNodeType() == 1 && m_applyMethod != 0 )
						getAllReportResultFiles( (Folder) node, update );
				}
			}

			// update linked catalog properties
			if( getAllResources( node, props ) || (node.getNodeType() == 1 && m_applyMethod != 0) )
			{
				if( isAlias )
				{
					try
					{
						Node linkedNode = getNodeByPath( VISIBLE
						.getAlias( node.getAbsolutePath(), user.getName() ).resourcePath() );
						if( linkedNode != null )
						{
							nodeTable.updateLinkedCatalogProps( linkedNode.getID(), linkedNode
							.isEnableLinkedCatalog(), linkedNode.getLinkedCatalog(),
							linkedNode.isUseInherited(), linkedNode.getLinkedCatalogID() );
							containsKey( linkedNode );
						}
					}
					catch( UnknownResource e )
					{
						ServiceLogger.logError( e, 6 );
					}
				}
				else
				{
					nodeTable.updateLinkedCatalogProps( node.getID(), node
					.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(),
					node.getLinkedCatalogID() );
					containsKey( node );
				}

				if( node.getNodeType() == 1 && m_applyMethod != 0 )
					getAllReportResultFiles( (Folder) node, update );
			}

			if( node.isDynamic() && node instanceof Resource )
			{
				Resource resource = (Resource) node;
				boolean isEnableNLS = CSUtil.getBoolean( (String) props.get( "jrs.enable_nls" ),
				false );
				if( resource.getResourceType() == 2 && resource.isEnableNLS() != isEnableNLS )
				{
					resource.setIsEnableNLS( isEnableNLS );
					if( WRITE.isNodeExists( node.getAbsolutePath() ) )
						WRITE.updateEnableNLS( node.getAbsolutePath(), isEnableNLS );
					else
						endsWith( node );
				}

				byte status = (byte) CSUtil.parseInt( (String) props.get( "jrs.node_status" ), 0 );
				if( resource.getResourceType() == 2 && resource.getStatus() != status )
				{
					resource.setStatus( status );
					if( WRITE.isNodeExists( node.getAbsolutePath() ) )
						WRITE.updateStatus( node.getAbsolutePath(), status );
					else
						endsWith( node );
				}
			}

			if( !node.isDynamic() && node.setProperties( props ) )
			{
				boolean isEnableNLS = CSUtil.getBoolean( (String) props.get( "jrs.enable_nls" ),
				false );
				int maxVersion = 0;
				boolean addNew = true;
				String realPath = (String) props.get( "jrs.node_real_path" );
				boolean hasPolicy = CSUtil.getBoolean( (String) props.get( "jrs.enable_archive_policy" ), false );
				// maxVersion is only read when the archive policy is on and new versions are
				// archived; otherwise it stays 0.
				if( hasPolicy )
				{
					addNew = CSUtil.getBoolean( (String) props.get( "jrs.archive_new_version" ), true );
					if( addNew )
					{
						maxVersion = CSUtil.parseInt( (String) props.get( "jrs.maxversion" ), 0 );
					}
				}

				String profile = (String) props.get( "jrs.profile" );
				if( node.getNodeType() == 1 )
				{
					boolean isShared = CSUtil.getBoolean( (String) props.get( "jrs.node_share" ),
					false );
					boolean enableDR = CSUtil.getBoolean( (String) props
					.get( "jrs.enable_dynamic_resource" ), false );
					addAll.updateAll( node.getID(), realPath, maxVersion, addNew, hasPolicy,
					isShared, enableDR );
				}
				else
				{
					byte status = (byte) CSUtil.parseInt( (String) props.get( "jrs.node_status" ), 0 );
					addElement.updateAll( node.getID(), realPath, maxVersion, addNew, hasPolicy,
					profile, isEnableNLS, status );
				}
			}

			if( ignorePermissions && isNameChanged )
				copyFile( node, node.getCreatorName(), l_principals );
		}
		else
		{
			throw new NoPrivilegeException( 630029,
			new String[]{userName, oldAbsolutePath}, null );
		}

		// save custom field values
		saveCustomFieldValues( props, node );
		// Without GRANT, the supplied permissions are ignored silently; the property changes above
		// are already saved.
		if( !checkPermission( node, user, JPermissionImpl.GRANT ) )
		{
			return;
		}

		if( !ignorePermissions )
		{
			int oldPermission = node.getAclID();
			int aclID = copyFile( node, userName, permissions );
			// The ACL is only persisted when its id changed.
			if( oldPermission != aclID )
			{
				node.setAclID( aclID );
				if( !node.isDynamic() )
				{
					nodeTable.updateAcl( node.getID(), aclID );
					containsKey( node );
				}
				else if( WRITE.isNodeExists( node.getAbsolutePath() ) )
					WRITE.updateAcl( node.getAbsolutePath(), aclID );
				else
					endsWith( node );
			}
		}
	}

	/**
	 * Only folders (type 1) and resources (type 2) get their record updated; other types are
	 * skipped. An SQLException is logged, not thrown.
	 */
	private void containsKey( Node node )
	{
		byte nodeType = node.getNodeType();
		try
		{
			if( nodeType == 1 )
				addAll.updateNodeRecord( node.getID(), null );
			else if( nodeType == 2 )
				addElement.updateNodeRecord( node.getID(), null );
		}
		catch( SQLException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * Runs expireDelete once an hour (3,600,000 ms) until append becomes true. Exceptions are
	 * logged and do not end the loop.
	 */
	public void run()
	{
		long sleepInterval = 3600000l;
		while( append == false )
		{
			try
			{
				expireDelete();
			}
			catch( Exception e )
			{
				ServiceLogger.logError( e );
			}
			Thread.yield();
			try
			{
				// Checking again here lets a stop request made during expireDelete skip the next
				// hour of sleep.
				if( append == false )
					Thread.sleep( sleepInterval );
			}
			catch( Exception e )
			{
				ServiceLogger.logError( e, 3 );
			}
		}
	}

	/**
	 * Each expired version is removed from versionNodeTable, nodeTable and the version service. An
	 * SQLException stops the rest of the loop and also skips expireDynamicResultDelete.
	 */
	public void expireDelete()
	{
		try
		{
			Vector expiredVersions = versionNodeTable.getExpiredVersions();

			for( int i = 0; i < expiredVersions.size(); i++ )
			{
				VersionNodeRecord vnr = (VersionNodeRecord) expiredVersions.elementAt( i );
				versionNodeTable.deleteRecord( vnr.getID() );
				nodeTable.deleteRecord( vnr.getID() );

				RESOURCE_VERSION_RECORD_MAP.removeVersion( vnr.getResourceID(), vnr
				.getVersionNumber(), 3 );
			}
			// also delete expired dynamic results
			RESOURCE_VERSION_RECORD_MAP.expireDynamicResultDelete();
		}
		catch( SQLException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * A maxVersion of 0 or less means no limit. Otherwise the earliest versions are deleted until
	 * the count equals maxVersion, e.g. 7 versions with maxVersion 5 removes the two earliest.
	 */
	public void adjustVersion( Resource resource, int maxVersion )
	{
		if( maxVersion > 0 )
		{
			int amount = versionNodeTable.getVersionNodeAmount( resource.getID() );
			while (amount > maxVersion) {
				VersionNodeRecord record = versionNodeTable
						.getEarliestVersion(resource.getID());
				if (record != null) {
					versionNodeTable.deleteRecord(record.getID());
					amount--;
					nodeTable.deleteRecord(record.getID());
					RESOURCE_VERSION_RECORD_MAP.removeVersion(record
							.getResourceID(), record.getVersionNumber(),
							resource.getResourceType());
				}
			}
		}
	}

	public boolean checkPermission( String designatedPath, String userName,
	Permission permission ) throws NoSuchUserException, UnknownResource
	{
		Node node = null;
		User usr = null;
		boolean hasPermission = false;

		// With security off, the only denial is a path in a user-folder area that is not the
		// caller's own.
		if( !ServerEnv.needSecurity() )
			return containsPermission( designatedPath ) && !contentPath( designatedPath, userName ) ? false
			: true;

		try
		{
			node = getNodeByPath( designatedPath, userName );
			usr = SEDU.getUser( userName );
			hasPermission = checkPermission( node, usr, permission );
		}
		catch( NoPrivilegeException e )
		{
			// A NoPrivilegeException is logged and turned into false. NoSuchUserException and
			// UnknownResource still propagate.
			ServiceLogger.logError( e.getMessage(), 6 );
			hasPermission = false;
		}

		return hasPermission;
	}

	public boolean checkPermission( String path, int versionNumber, String userName,
	Permission permission ) throws NoSuchUserException, UnknownResource
	{
		if( !ServerEnv.needSecurity() )
			return containsPermission( path ) && !contentPath( path, userName ) ? false : true;

		Version version = getVersion( path, versionNumber, false, userName );
		if( version == null )
			throw new UnknownResource( 620009, new Object[]{path,
			String.valueOf( versionNumber )}, null );

		return checkPermission( version, SEDU.getUser( userName ), permission );
	}

	private boolean containsPermission( String designatedPath )
	{
		String[] sa_designatedpath = CSUtil.parseVirtualResourcePath( designatedPath );
		// The path part is index 1 of the parsed path.
		return sa_designatedpath[1].startsWith( "/USERFOLDERPATH/" )
		|| sa_designatedpath[1].startsWith( "/COMPONENT_LIB/USERFOLDERPATH" ) ? true : false;
	}

	/**
	 * True only when index 0 of the parsed user name and of the parsed path match, and the path is
	 * the user's own folder or lies below it in either tree. The trailing "/" keeps
	 * "/USERFOLDERPATH/bob" from matching "/USERFOLDERPATH/bobby".
	 */
	private boolean contentPath( String designatedPath, String userName )
	{
		String[] sa_username = CSUtil.parsePrincipalDisplayName( userName );

		String[] sa_designatedpath = CSUtil.parseVirtualResourcePath( designatedPath );
		if( !StringUtils.equals( sa_username[0], sa_designatedpath[0] ) )
			return false;

		String documentPath_1 = "/COMPONENT_LIB/USERFOLDERPATH";
		if( !( sa_designatedpath[1].equals( "/USERFOLDERPATH/"
		+ sa_username[1] )
		|| sa_designatedpath[1].startsWith( "/USERFOLDERPATH/"
		+ sa_username[1] + "/" )
		|| sa_designatedpath[1].equals( documentPath_1 + "/" + sa_username[1] )
		|| sa_designatedpath[1].startsWith( documentPath_1 + "/" + sa_username[1] + "/" ) ) )
			return false;

		return true;
	}

	public boolean checkPermission( Node node, User user, Permission perm )
	{
		ServiceLogger.logDebug( 6620008, new Object[]{
		node.getAbsolutePath(), user == null ? null : user.getName(), perm},
		6 );

		String designatedPath = node.getAbsolutePath();

		// This runs before the admin and owner checks, so a non-system user, even an admin, is
		// denied in another user's folder area.
		if( user != null && !user.isSystemUser() && containsPermission( designatedPath ) )
		{
			if( !contentPath( designatedPath, user.getName() ) )
			{
				ServiceLogger.logDebug( 6620009,
				"false", 6 );
				return false;
			}
		}

		// These short-circuits grant access without looking at the ACL.
		if( !ServerEnv.needSecurity()
		|| user.isSystemUser()
		|| SEDU.isAdminUser( node, user.getName() )
		|| node.isOwnerOrCreator( user.getName() )
		|| contentPath( designatedPath, user.getName() ) )
		{
			ServiceLogger.logDebug( 6620009, "true",
			6 );
			return true;
		}

		boolean hasPermission = SEDU.checkPermission( node, user.getName(), perm );
		// For nodes in the component library, READ is also granted by VISIBLE.
		if( hasPermission == false && perm.equals( JPermissionImpl.READ ) && convertedNum( node ) )
		{
			hasPermission = SEDU.checkPermission( node, user.getName(),
			JPermissionImpl.VISIBLE );
		}
		ServiceLogger.logDebug( 6620009, String
		.valueOf( hasPermission ), 6 );
		return hasPermission;
	}

	private boolean convertedNum( Node node )
	{
		String[] sa_designatedpath = CSUtil.parseVirtualResourcePath( node.getAbsolutePath() );
		// Matches /COMPONENT_LIB itself or paths beneath it. The trailing "/" excludes names like
		// "/COMPONENT_LIBX".
		if( sa_designatedpath[1].equals( "/COMPONENT_LIB" )
		|| sa_designatedpath[1].startsWith( "/COMPONENT_LIB/" ) )
			return true;

		return false;
	}

	public String getRealPath( String userName, String designatedPath )
	{
		try
		{
			Node node = getNodeByPath( designatedPath, userName );
			// Any exception, and node types other than 1 and 2, give null.
			if( node.getNodeType() == 1 )
			{
				return ((Folder) node).getRealPath();
			}
			else if( node.getNodeType() == 2 )
			{
				return ((Resource) node).getRealDir();
			}
		}
		catch( Exception e )
		{
			return null;
		}
		return null;
	}

	public void setPermissions( String designatedPath, int versionNumber, Hashtable[] l_principals,
	String userName ) throws NoPrivilegeException, UnknownResource
	{
		ServiceLogger.logDebug( 6620007, new Object[]{
		designatedPath, new Integer( versionNumber ), userName}, 6 );

		if( l_principals != null )
		{
			for( int i = 0; i < l_principals.length; i++ )
			{
				ServiceLogger.logDebug( 6620010, new Object[]{
				new Integer( i ), l_principals[i]}, 6 );
			}
		}

		User usr = null;
		try
		{
			usr = SEDU.getUser( userName );
		}
		catch( NoSuchUserException e )
		{
			if( ServerEnv.needSecurity() )
			{
				throw new NoPrivilegeException( e );
			}
		}
		Node node = getNodeByPath( designatedPath, userName );
		// GRANT is checked on the node at the given path, before a version is substituted.
		if( !checkPermission( node, usr, JPermissionImpl.GRANT ) )
			throw new NoPrivilegeException( 630021,
			new String[]{userName, JPermissionImpl.GRANT.toString(), designatedPath,
			String.valueOf( versionNumber )}, null );

		// A positive version number on a non-dynamic resource targets that version's ACL instead
		// of the resource's.
		if( node.getNodeType() == 2 && versionNumber > 0 && !node.isDynamic() )
			node = getVersion( designatedPath, versionNumber, userName );

		int oldAclID = node.getAclID();

		int newAclID = copyFile( node, userName, l_principals );

		if( oldAclID != newAclID )
		{
			node.setAclID( newAclID );
			if( !node.isDynamic() )
			{
				nodeTable.updateAcl( node.getID(), newAclID );
				containsKey( node );
			}
			else if( WRITE.isNodeExists( node.getAbsolutePath() ) )
				WRITE.updateAcl( node.getAbsolutePath(), newAclID );
			else
				endsWith( node );
		}
	}

	/**
	 * Principals pass through createResourceInfo and then copyRefFiles before they are applied.
	 * The result is -1 when SEDU.setPermissions throws.
	 */
	private int copyFile( Node node, String userName, Hashtable[] principals )
	{
		int realAclID = -1;
		Hashtable[] realPrn = createResourceInfo( node, principals, userName );
		realPrn = copyRefFiles( realPrn, node, userName );

		try
		{
			realAclID = SEDU.setPermissions( node, userName, realPrn );
		}
		catch( Exception e )
		{
			ServiceLogger.logError( e, 6 );
		}

		return realAclID;
	}
}
