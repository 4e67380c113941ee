package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterException;
import com.mirevo.report.convert.ConverterFactory;
import com.mirevo.report.convert.RptConvertEnv;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.ResourceMapRecord;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ReportConvertEnvImpl;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.server.util.ui.UINode;
import jet.server.util.ui.UITree;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable {

    private VersionService RESOURCE_VERSION_RECORD_MAP;

    private SecurityService SEDU;

    private ResourceAliasManagerImpl VISIBLE = null;
    private DynamicNodeTable WRITE = null;
    private ResourceMapTable add = null;
    public VersionNodeTable versionNodeTable = null;

    private ClusterMap addVersion;
    private Folder adjustVersion;
    private boolean append = false;
    private String arraycopy;

    /**
     * An unknown user is rejected only when security is on; otherwise the deletion goes ahead.
     * Only paths that are both in nodes and in the user's invalid set are deleted. A null or empty
     * list on either side does nothing.
     */
    public void deleteInvalidDynamicNodes( String user, java.util.Vector nodes ) throws NoPrivilegeException {
        try {
            SEDU.getUser( user );
        }
        catch ( NoSuchUserException e ) {
            if ( ServerEnv.needSecurity() )
                throw new NoPrivilegeException( e );
        }
        Vector allInvalidDynamicNodes = getAllInvalidDynamicNodes( user );
        if ( allInvalidDynamicNodes == null || allInvalidDynamicNodes.size() == 0 || nodes == null ||
                nodes.size() == 0 )
            return;
        for ( int i = 0; i < nodes.size(); i++ ) {
            String path = ( String ) nodes.elementAt( i );
            if ( allInvalidDynamicNodes.contains( path ) )
                equals( path, user );
        }

    }

    /**
     * The results are read before they are removed from the version service, because after removal
     * the lookup would find nothing to delete. A type 2 record is handled by catalog; any other
     * type has its versions of kind 3 removed. An SQLException for one version is logged and the
     * loop goes on. A NoPrivilegeException stops the loop and leaves the resource map record and
     * the dynamic node in place.
     */
    private void equals( String path, String user ) throws NoPrivilegeException {
        ResourceMapRecord resManeRecord = ( ResourceMapRecord ) add.getRecord( path );
        if ( resManeRecord != null ) {
            Vector resultInfos = null;
            if ( resManeRecord.getResourceType() == 2 ) {
                resultInfos = RESOURCE_VERSION_RECORD_MAP.getResultByCatalog( resManeRecord.getResNumber() );
                RESOURCE_VERSION_RECORD_MAP.removeResultsByCatalog( resManeRecord.getResNumber() );
            }
            else {
                resultInfos = RESOURCE_VERSION_RECORD_MAP.getResultByReport( resManeRecord.getResNumber() );
                RESOURCE_VERSION_RECORD_MAP.removeVersions( resManeRecord.getResNumber(), 3 );
            }
            // delete versions
            for ( int i = 0; i < resultInfos.size(); i++ ) {
                ResultInfo resultInfo = ( ResultInfo ) resultInfos.elementAt( i );
                int resId = resultInfo.getResID();
                int num = resultInfo.getVersionNumber();
                try {
                    // delete version node
                    removeVersion( versionNodeTable.getRecord( resId, num ).getID(), user );
                }
                catch ( SQLException e ) {
                    ServiceLogger.logError( e.getMessage() );
                }
                catch ( NoPrivilegeException e ) {
                    throw new NoPrivilegeException( e );
                }
            }
            // delete resource map
            add.deleteRecord( resManeRecord.getResNumber() );
        }
        // delete acl
        Node node = equalsIgnoreCase( path );
        if ( node != null ) {
            SEDU.clearPermissions( node );
            // delete dynamicNode
            WRITE.deleteRecord( path );
        }
    }

    /**
     * Builds a transient node from the dynamic node record for path, or returns null if there is
     * none. Node type 0 gives a folder, 2 a catalog, and any other type a report. Nothing built
     * here is written back to a table.
     */
    private Node equalsIgnoreCase( String path ) {
        NodeImpl node = null;
        DynamicNodeRecord record = ( DynamicNodeRecord ) WRITE.getRecord( path );
        byte resType = 0;

        if ( record != null ) {
            if ( record.getNodeType() == 0 ) {
                // this dynamic node is a folder
                FolderRecord nodeRecord = new FolderRecord(
                        -1, null, record.getName(), "", null, -1, record.getAclID(), record.getDescription(),
                        record.getrealPath(), "", record.getMaxVersionAmount(), true, record.isEnableArchivePolicy(),
                        false, true, record.getEnableDefaultLinkedCatalog(), record.getDefaultLinkedCatalog(),
                        record.getUsingInherited(), record.getDefaultLinkedCatalogID() );
                nodeRecord.setIsDynamic( true );
                node = new FolderImpl( nodeRecord );
            }
            else {
                // this dynamic node is a resource
                ResourceNodeRecord nodeRecord = null;
                ResourceInfo info = null;
                ResourceImpl imp = null;
                if ( record.getNodeType() == 2 ) {
                    // this dynamic node is a catalog
                    nodeRecord = new ResourceNodeRecord(
                            -1, null, record.getName(), "", null, -1, record.getAclID(), record.getDescription(),
                            ( byte ) 1, resType, record.getrealPath(), record.getMaxVersionAmount(), true,
                            record.isEnableArchivePolicy(), false, null, false, -1 );
                    info = new CatalogInfoImpl();
                    ( ( CatalogInfo ) info ).setCatalog( record.getrealPath() );
                }
                else {
                    // this dynamic node is a report
                    info = new ReportInfoImpl();
                    ( ( ReportInfo ) info ).setReportFile( record.getrealPath() );
                    // The sub type is read after setReportFile so it matches that file. For
                    // folders and catalogs resType stays 0.
                    resType = ( ( ReportInfo ) info ).getResourceSubType();
                    nodeRecord = new ResourceNodeRecord(
                            -1, null, record.getName(), "", null, -1, record.getAclID(), record.getDescription(),
                            ( byte ) 2, resType, record.getrealPath(), record.getMaxVersionAmount(), true,
                            record.isEnableArchivePolicy(), record.getEnableDefaultLinkedCatalog(),
                            record.getDefaultLinkedCatalog(), record.getUsingInherited(), null, record.isEnableNLS(),
                            record.getStatus(), record.getDefaultLinkedCatalogID() );
                    // create result node
                    ResourceNodeRecord resultRecord = new ResourceNodeRecord(
                            -1, null, record.getName(), null, null, -1, -1, "result of report from real path",
                            ( byte ) 3, resType, "", 0, false, true, false, null, false, -1 );
                    resultRecord.setIsDynamic( true );
                    imp = new ResourceImpl( resultRecord );
                    ( ( NodeImpl ) imp ).setAbsolutePath( path );
                }
                nodeRecord.setIsDynamic( true );
                Resource resource = new ResourceImpl( nodeRecord );
                // The creation time is the moment of this call, and the version is always 1,
                // because no stored version exists for a dynamic node.
                info.setCreatedTime( System.currentTimeMillis() );
                info.setName( record.getName() );
                info.setVersionNumber( 1 );

                ( ( NodeImpl ) resource ).setAbsolutePath( path );
                ( ( ResourceImpl ) resource ).setEntity( info );
                // A result node is built for every type other than 2, but it is attached only for
                // node type 1.
                if ( record.getNodeType() == 1 ) {
                    resource.setResult( imp );
                }

                node = ( NodeImpl ) resource;
            }
        }

        return node;
    }

    public ResourceAliasManagerImpl getResourceAliasManager() {
        return VISIBLE;
    }

    /**
     * A trailing slash is stripped unless the path is just "/" or ends with ">/", so "/a/b/"
     * becomes "/a/b". The returned node is a clone, so the cached node is never renamed. An alias
     * path "/x/y" gives the clone the name "y".
     */
    public Node checkNode( Node node, String path, String userName ) {
        String temp = path;
        if ( temp.length() > 1 && temp.endsWith( "/" ) && !temp.endsWith( ">/" ) )
            temp = temp.substring( 0, temp.length() - 1 );
        NodeImpl _node = ( NodeImpl ) ( ( NodeImpl ) node ).clone();
        if ( VISIBLE.isAliasNode( temp, userName ) || VISIBLE.isAliasSubNode( temp, userName ) ) {
            _node.setAbsolutePath( temp );
            int index = temp.lastIndexOf( "/" );
            _node.rename( temp.substring( index + 1 ) );
        }

        return _node;
    }

    /**
     * Non-admin users get null. The root is labelled "/Public Reports" and carries the root
     * folder's node type.
     */
    public UITree getCompleteTree( String user, Locale loc ) {
        if ( !SEDU.isAdminUser( user ) )
            return null;
        String locale = null;
        if ( null != loc )
            locale = loc.toString();

        PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(
                locale );
        UITree tree = new UITree(
                null,
                null,
                "/Public Reports",
                arraycopy( "/", user, loc, factory, "2220408" ),
                String.valueOf( adjustVersion.getNodeType() ),
                null );

        UINode parentNode = tree.getRoot();
        executeInLockEx( adjustVersion, parentNode, user, loc );

        return tree;
    }

    /**
     * Only folders (type 1) are walked. The exact paths "/USERFOLDERPATH" and "/COMPONENT_LIB" are
     * left out together with everything under them, since the recursion is skipped too.
     */
    private void executeInLockEx( Node node, UINode parent, String user, Locale loc ) {
        if ( node.getNodeType() != 1 )
            return;
        Vector children = ( ( FolderImpl ) node ).getChildren();
        int size = children.size();
        for ( int i = 0; i < size; i++ ) {
            NodeImpl child = ( NodeImpl ) children.elementAt( i );
            if ( child.getAbsolutePath().equals( "/USERFOLDERPATH" ) || child.getAbsolutePath()
                    .equals( "/COMPONENT_LIB" ) )
                continue;
            String uiPath = append( child.getAbsolutePath(), user, loc );
            UINode newNode = parent.addChild( child.getAbsolutePath(),
                    uiPath,
                    String.valueOf( child.getNodeType() ),
                    null );
            executeInLockEx( child, newNode, user, loc );
        }
    }

    /**
     * Each child name of the user folder root is treated as a user id. A folder whose user can no
     * longer be found is removed as the system user.
     */
    public void cleanupUserFolder() {
        if ( ServerEnv.isAutoCleanupUserFolder() ) {
            Folder userFolder = clone( null );
            Vector nodes = userFolder.getChildren();

            for ( Enumeration ests = nodes.elements(); ests.hasMoreElements(); ) {
                String userId = ( ( Node ) ests.nextElement() ).getName();
                boolean isUserExists = true;
                try {
                    SEDU.getUser( userId );
                }
                catch ( NoSuchUserException e ) {
                    isUserExists = false;
                }
                if ( !isUserExists ) {
                    removeUserFolder( userId, "JReport_System_User" );
                }
            }
        }
    }

    /**
     * totalNum counts the resources found to need an upgrade; convertedNum counts those whose
     * upgrade finished without an exception or early return.
     */
    private class UpgradeResult {

        int totalNum = 0;
        int convertedNum = 0;

        void increaseTotal() {
            totalNum++;
        }

        void increaseConverted() {
            convertedNum++;
        }
    }

    /**
     * Returns {total needing upgrade, converted} as boxed Integers. With report home "/opt/rh" the
     * work folder is "/opt/rh/temp/convertFilesInWebUI"; a trailing separator on report home is
     * not doubled.
     */
    @Override
    public Object[] upgradeResources( String userName, boolean publicResources, boolean userResources,
                                      boolean forceUpgrade ) {
        File tempFolder;
        String reporthome = ServerEnv.getReportHome();
        String tempfoldername;
        if ( !reporthome.endsWith( File.separator ) ) {
            tempfoldername = reporthome + File.separator + "temp" + File.separator + "convertFilesInWebUI";
        }
        else {
            tempfoldername = reporthome + "temp" + File.separator + "convertFilesInWebUI";
        }
        tempFolder = new File( tempfoldername );
        if ( !tempFolder.exists() ) {
            tempFolder.mkdirs();
        }

        List organizations = SEDU.getOrganizations();

        UpgradeResult result = new UpgradeResult();
        // Public resources cover the root's public children, the LC root, and then the same pair
        // for each organization. User resources cover both per-user trees, first without an
        // organization and then for each one.
        if ( publicResources ) {
            exists( ( ( FolderImpl ) adjustVersion ).getPublicChildren(), forceUpgrade, tempFolder, result );
            exists( getLCRoot( null ).getChildren(), forceUpgrade, tempFolder, result );

            for ( JOrganization org : ( List< JOrganization > ) organizations ) {
                exists( ( ( FolderImpl ) commit( org.getName() ) ).getPublicChildren(), forceUpgrade,
                        tempFolder, result );
                exists( getLCRoot( org.getName() ).getChildren(), forceUpgrade, tempFolder, result );
            }
        }
        if ( userResources ) {
            exists( clone( null ).getChildren(), forceUpgrade, tempFolder, result );
            exists( close( null ).getChildren(), forceUpgrade, tempFolder, result );

            for ( JOrganization org : ( List< JOrganization > ) organizations ) {
                exists( clone( org.getName() ).getChildren(), forceUpgrade, tempFolder, result );
                exists( close( org.getName() ).getChildren(), forceUpgrade, tempFolder, result );
            }
        }
        // File.delete removes a directory only when it is empty. This relies on every non-forced
        // upgrade emptying the folder after it adds its version.
        tempFolder.delete();
        return new Object[]{ result.totalNum, result.convertedNum };
    }

    /**
     * Upgrades the nodes; the first catalog among them is upgraded first and used to convert the others.
     */
    private void exists( Vector nodes, boolean forceUpgrade, File upgradeFolder, UpgradeResult result ) {

        Resource firstLib = null;
        JetUUniverse fml = null;

        for ( Node n : ( Vector< Node > ) nodes ) {
            if ( n.getNodeType() == 2 && ( ( Resource ) n ).getResourceType() == 1 ) {
                firstLib = ( Resource ) n;
                fml = expireDelete( n, null, null, "JReport_System_User", upgradeFolder, forceUpgrade, result );
                break;
            }
        }
        RptConvertEnv env = null;
        if ( fml != null ) {
            env = new ReportConvertEnvImpl(
                    JRServerResourceStoreFactory.getInstance()
                            .getResourceStoreByResourcePath( adjustVersion.getAbsolutePath() ), fml );
        }

        for ( Node n : ( Vector< Node > ) nodes ) {
            expireDelete( n, firstLib, env, "JReport_System_User", upgradeFolder, forceUpgrade, result );
        }
    }

    /**
     * @return if node is catalog, return the fml
     */
    private JetUUniverse expireDelete( Node node, Resource firstLib, RptConvertEnv env, String userName,
                                       File upgradeFolder, boolean forceUpgrade, UpgradeResult result ) {
        // Dynamic nodes are skipped. A folder repeats the catalog-first scheme with its own
        // children, and its environment is bound to the folder's own resource store. Children of a
        // folder that has no catalog get a null environment, not the enclosing folder's. Only a
        // catalog returns a non-null universe.
        if ( node.isDynamic() ) {
            return null;
        }
        byte type = node.getNodeType();
        switch ( type ) {
            case 1:
                Vector children = ( ( Folder ) node ).getChildren();

                Resource lib = null;
                JetUUniverse fml = null;
                for ( Node n : ( Vector< Node > ) children ) {
                    if ( n.getNodeType() == 2 && ( ( Resource ) n ).getResourceType() == 1 ) {
                        lib = ( Resource ) n;
                        fml = expireDelete( n, null, null, "JReport_System_User", upgradeFolder,
                                            forceUpgrade, result );
                        break;
                    }
                }
                RptConvertEnv envir = null;
                if ( fml != null ) {
                    envir = new ReportConvertEnvImpl(
                            JRServerResourceStoreFactory.getInstance()
                                    .getResourceStoreByResourcePath( node.getAbsolutePath() ), fml );
                }

                for ( Node n : ( Vector< Node > ) children ) {
                    expireDelete( n, lib, envir, "JReport_System_User", upgradeFolder, forceUpgrade,
                                  result );
                }
                break;
            case 2:
                // This skips the catalog that the caller already upgraded before converting the
                // others.
                if ( firstLib != null && firstLib.equals( node ) ) {
                    break;
                }
                Resource resource = ( Resource ) node;
                byte module = resource.getResourceType();
                ResourceInfo info = resource.getEntity();
                if ( info != null ) {
                    info.getRealPath();
                    if ( module == 1 ) {
                        return expireDynamicResultDelete( resource, userName, forceUpgrade, upgradeFolder, result );
                    }
                    else if ( module == 2 ) {
                        // Sub type 3 is a dashboard, 1 and 2 use the report converter, and 4 uses
                        // the VA converter.
                        byte subType = resource.getResourceSubType();
                        if ( subType == 3 ) {// dashboard
                            get( resource, userName, forceUpgrade, upgradeFolder, result );
                        }
                        else {
                            Converter converter = null;
                            if ( subType == 1 || subType == 2 ) {
                                converter = ConverterFactory.getReportConverter();
                            }
                            else if ( subType == 4 ) {// va
                                converter = ConverterFactory.getVAConverter();
                            }
                            getAbsolutePath( resource, converter, env, userName, forceUpgrade, upgradeFolder, module,
                                             result );
                        }

                    }
                    else if ( module == 4 ) {
                        Converter converter = null;
                        converter = ConverterFactory.getLCConverter();
                        getAbsolutePath( resource, converter, env, userName, forceUpgrade, upgradeFolder, module,
                                         result );
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Loads the catalog without the cache. It returns the universe whenever loading succeeded,
     * even if saving later fails, so callers can still build a convert environment from it. A
     * forced upgrade overwrites the file in place and adds no version. Otherwise the original is
     * left untouched and the upgraded copy is registered as a new version of node type 2.
     */
    private JetUUniverse expireDynamicResultDelete( Resource resource, String userName, boolean forceUpgrade,
                                                    File upgradeFolder, UpgradeResult result ) {
        String realPath = resource.getEntity().getRealPath();
        JetUUniverse fml = null;
        try {
            fml = JetUUniverse.LoadNoCache( realPath );
            boolean needUpgrade = fml.isUpgrade();
            ServiceLogger.logDebug( "catalog: " + realPath + ", need upgrade: " + needUpgrade, 6 );
            if ( needUpgrade ) {
                result.increaseTotal();
                if ( forceUpgrade ) {
                    // upgrade origin file
                    fml.Save();
                }
                else {
                    // upgrade the copy file in upgradeFolder
                    File fmlFile = new File( realPath );
                    File parenFolder = fmlFile.getParentFile();
                    String fmlName = fmlFile.getName();
                    // The siblings are copied first, so the upgraded file sits beside the same
                    // neighbouring files as the original. The folder is emptied again once the
                    // version is added.
                    getAclID( parenFolder, upgradeFolder, fmlName );
                    fml.Save( upgradeFolder.getAbsolutePath(), fmlName );

                    // add upgrade version
                    String fulPath = upgradeFolder.getAbsolutePath() + File.separator + fmlName;

                    Hashtable props = new Hashtable();
                    props.put( "jrs.node_name", resource.getName() );
                    props.put( "jrs.deploy_from_file", fulPath );
                    props.put( "jrs.node_type", String.valueOf( 2 ) );
                    ResourceInfo resInfo = null;
                    try {
                        resInfo = ResourceToolkit.createResourceInfo( props, userName, null, false, this );
                    }
                    catch ( UnknownResource e ) {
                        ServiceLogger.logError( e );
                        return null;
                    }
                    addVersion( resource, resInfo, userName, null, "upgraded resource", "", "", "" );

                    getAlias( upgradeFolder );
                }

                result.increaseConverted();
            }
        }
        catch ( ReadFailureException e ) {
            ServiceLogger.logError( e );
        }
        catch ( UniverseFileException e ) {
            ServiceLogger.logError( e );
        }
        catch ( WriteFailureException e ) {
            ServiceLogger.logError( e );
        }
        catch ( FMLFileException e ) {
            ServiceLogger.logError( e );
        }
        return fml;
    }

    /**
     * FileWriter encodes with the platform default charset.
     */
    private void format( Dashboard dashboard, File newFile ) throws IOException {
        BufferedWriter bw = new BufferedWriter( new FileWriter( newFile ) );
        bw.write( dashboard.toJSONObject().toString() );
        bw.close();
    }

    /**
     * The dashboard is loaded through the provider as userName. A forced upgrade rewrites the
     * original file; otherwise the upgraded copy becomes a new version of node type 0 under the
     * resource's parent folder.
     */
    private void get( Resource resource, String userName, boolean forceUpgrade, File upgradeFolder,
                      UpgradeResult result ) {
        DashboardProvider dashboardProvider = DashboardProvider.getInstance();
        ResourceDef def = new ResourceDef( resource.getAbsolutePath(), 0, false, new int[0] );
        String userId = userName;
        UserInfoImpl user = new UserInfoImpl( userId );

        Dashboard dashboard = dashboardProvider.getDashboard( user, def );
        File originFile = new File( resource.getEntity().getRealPath() );
        boolean isUpgrade = dashboardProvider.isUpgrade( dashboard );
        ServiceLogger
                .logDebug( "dashboard: " + originFile + ", need upgrade: " + isUpgrade, 6 );
        if ( isUpgrade ) {
            try {
                result.increaseTotal();
                Dashboard upgradeDashboard = dashboardProvider.upgrade( dashboard, user, -1 );
                if ( forceUpgrade ) {
                    File newFile = new File( resource.getEntity().getRealPath() );
                    format( upgradeDashboard, newFile );
                }
                else {
                    // copy except dashboard file
                    File parenFolder = originFile.getParentFile();
                    String fileName = originFile.getName();
                    getAclID( parenFolder, upgradeFolder, fileName );
                    // write dashboard to file
                    File newFile = new File( upgradeFolder, fileName );
                    format( upgradeDashboard, newFile );

                    // add upgraded version
                    String fulPath = upgradeFolder.getAbsolutePath() + File.separator + fileName;

                    Hashtable props = new Hashtable();
                    props.put( "jrs.node_name", resource.getName() );
                    props.put( "jrs.deploy_from_file", fulPath );
                    props.put( "jrs.node_type", String.valueOf( 0 ) );
                    ResourceInfo resInfo = null;
                    try {
                        resInfo = ResourceToolkit
                                .createResourceInfo( props, userName, ( Folder ) resource.getParent(), false,
                                                     this );
                    }
                    catch ( UnknownResource e ) {
                        ServiceLogger.logError( e );
                        return;
                    }
                    addVersion( resource, resInfo, userName, null, "upgraded resource", "", "", "" );

                    getAlias( upgradeFolder );
                }

                result.increaseConverted();
            }
            catch ( WRException e ) {
                ServiceLogger.logError( e );
            }
            catch ( IOException e ) {
                ServiceLogger.logError( e );
            }
        }
    }

    /**
     * The log prefix is "lc: " for any module other than 2. A forced upgrade uses the same file as
     * source and target. Otherwise the copy is registered with node type 4 for LC and 0 for
     * reports. An UnknownResource skips both the version and the folder cleanup.
     */
    private void getAbsolutePath( Resource resource, Converter converter, RptConvertEnv env, String userName,
                                  boolean forceUpgrade, File upgradeFolder, byte moduleType, UpgradeResult result ) {
        File originFile = new File( resource.getEntity().getRealPath() );

        try {
            boolean needUpgrade = converter.isNeedUpgrade( originFile );
            String logPrix = null;
            if ( moduleType != 2 ) {
                logPrix = "lc: ";
            }
            else {
                byte reportType = resource.getResourceSubType();
                if ( reportType == 4 ) {
                    logPrix = "va: ";
                }
                else {
                    logPrix = "report: ";
                }

            }
            ServiceLogger.logDebug( logPrix + originFile + ", need upgrade: " + needUpgrade, 6 );
            if ( needUpgrade ) {
                result.increaseTotal();
                if ( forceUpgrade ) {
                    converter.doUpgrade( originFile, originFile, env );
                }
                else {
                    // copy except origin report
                    File parenFolder = originFile.getParentFile();
                    String fileName = originFile.getName();
                    getAclID( parenFolder, upgradeFolder, fileName );
                    // write upgrade report into same folder
                    File upgradeFile = new File( upgradeFolder, fileName );
                    converter.doUpgrade( originFile, upgradeFile, env );

                    // add upgraded version
                    String fulPath = upgradeFolder.getAbsolutePath() + File.separator + fileName;
                    Hashtable props = new Hashtable();
                    props.put( "jrs.node_name", resource.getName() );
                    props.put( "jrs.deploy_from_file", fulPath );
                    props.put( "jrs.node_type", String.valueOf( moduleType == 4 ? 4 : 0 ) );
                    ResourceInfo resInfo = null;
                    try {
                        resInfo = ResourceToolkit
                                .createResourceInfo( props, userName, ( Folder ) resource.getParent(), false, this );
                        addVersion( resource, resInfo, userName, null, "upgraded resource", "", "", "" );
                        getAlias( upgradeFolder );
                    }
                    catch ( UnknownResource e ) {
                        ServiceLogger.logError( e );
                        return;
                    }

                }
                result.increaseConverted();
            }
        }
        catch ( ConverterException e ) {
            ServiceLogger.logError( e );
        }
    }

    /**
     * Copies every entry of sourceFolder into dFile except the one whose name equals
     * exceptFileName exactly.
     */
    private void getAclID( File sourceFolder, File dFile, final String exceptFileName ) {
        File[] files = sourceFolder.listFiles( new FilenameFilter() {

            @Override
            public boolean accept( File dir, String name ) {
                if ( exceptFileName.equals( name ) ) {
                    return false;
                }
                return true;
            }
        } );
        for ( File f : files ) {
            SchdTools.copyFile( f, new File( dFile, f.getName() ) );
        }
    }

    /**
     * Deletes the entries directly inside folder. File.delete does not remove a subdirectory that
     * still has content.
     */
    private void getAlias( File folder ) {
        File[] files = folder.listFiles();
        for ( File f : files ) {
            f.delete();
        }
    }

    // real path of the first catalog in the resource's parent folder
    private String getAliasChildrenByPath( Resource resource ) {
        Node parent = resource.getParent();
        Folder folder = null;
        if ( parent.getNodeType() == 1 ) {
            folder = ( Folder ) parent;
        }
        Vector children = folder.getChildren();
        for ( int i = 0; i < children.size(); i++ ) {
            Node child = ( Node ) children.elementAt( i );
            if ( child.getNodeType() == 2 ) {
                ResourceInfo info = ( ( Resource ) child ).getEntity();
                if ( info.getResourceType() == 1 ) {
                    return info.getRealPath();
                }
            }
        }
        return null;
    }

}
