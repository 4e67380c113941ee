/*
 * Keeps localized display names for resource-tree nodes, grouped by organization and locale, in a
 * three-level in-memory cache backed by a database table and shared across the cluster. The cache
 * maps organization ("" for the system organization) to locale to node ID to a list of
 * TextNLSEntry; each list belongs to a folder and holds one entry per child, keyed by the child's
 * name. Reads fill the cache lazily from the table. Writes update the cache first, then the
 * cluster map under a "nodeId$locale" key, then the table. A listener on the cluster map copies
 * other nodes' puts and removes into this cache. Public entry points check the caller's rights
 * against the organization of the path or of the submitter before they touch any data.
 */
package jet.server.jrc.resource.nls;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import jet.cs.CSUtil;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.nls.ResourceNLSRecord;
import jet.server.db.nls.ResourceNLSTable;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.RemoteResourceNLSManager;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRDataService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.admin.JOrganizationImpl;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtils;

public class RemoteResourceNLSManagerImpl implements
                                 RemoteResourceNLSManager{
  
  
  /**
   * Separates node ID from locale in cluster-map keys; listeners split a key at its first
   * occurrence.
   */
  private static final String KEY_SEPARATOR = "$";
  /**
   * Key text of the single entry that holds the root's display name, matched case-insensitively.
   */
  private static final String ROOT_NAME = "Root";
  /**
   * Pseudo node ID under which the root display name is stored, distinct from -1, which holds
   * entries for a resource that is itself the root.
   */
  private static final int ROOT_ID = -2;

  //NLS数据库表的包装类
  private ResourceNLSTable nlsTable = null;

  //资源表对应NLS记录集群共享化处理
  private ClusterMap nlsMap = null;
  
  /**
   * 存放所有被加载过的NLS信息缓存的映射表<br>
   * organization-organization's nls map pairs
   */
  private Map nlsByOrganization  = null;
  /**
   * Lazily built and then reused by every later call to getAvailableLocalesOfNLS.
   */
  private List availableLocales = null;
  
  private SecurityService securityService;
  private ResourceTreeManagerImpl resourceTreeManager;
  
  /**
   * Cluster-map setup happens before loadExistingLocales, so remote updates that arrive during
   * startup still reach the cache. Both run in the constructor.
   */
  public RemoteResourceNLSManagerImpl(JRDataService dataService, SecurityService securityService,
          ResourceTreeManagerImpl resourceTreeManager) {
      this.securityService = securityService;
      this.resourceTreeManager = resourceTreeManager;
    nlsTable = dataService.getResourceNLSTable();

    nlsByOrganization = new ConcurrentHashMap();

    // When the cluster map can't be obtained, the error is only logged and nlsMap stays null.
    try {
      nlsMap = MapFactory
          .getMap(MapAttr.RESOURCE_NLS_MAP);
      // Mirrors other cluster nodes' changes into nlsByOrganization. The typed afterPut and
      // afterRemove do the work, and the Object overloads cast and delegate to them.
      nlsMap.addListener(new MapListenerAdapter() {
        public void afterPut(String mapName, int originId, String ket,
            ArrayList value, ArrayList prevValue,
            MapFlags flags) {
          // Events that isLocalEvent accepts are ignored; every local write path in this class
          // changes the cache itself before it writes to nlsMap.
          if (isLocalEvent(originId))
            return;

          ServiceLogger
              .logDebug(
                  "ResourceNLSManager: listened resourceNlsMap.afterPut: key is "
                      + ket + ",value is " + value + ",prev is "
                      + prevValue, 7);
          ArrayList entryList = null;

          //数据类型转换
          int separatorIndex = ket
              .indexOf(KEY_SEPARATOR);
          // The node ID is the text before the first separator. For example, "42$zh_CN" gives node
          // 42 and locale text "zh_CN".
          int nodeId = Integer.parseInt(ket.substring(0,
              separatorIndex));

          //获取节点所属组织
          String[] paths = CSUtil.parseVirtualResourcePath(resourceTreeManager.getNodeByID(nodeId)
              .getAbsolutePath());
          // The organization comes from the node's absolute path in the resource tree; a null
          // organization part maps to "", the system organization.
          Map organizations = null;
          // The check and the create run under one lock so that two events for a new organization
          // can't install two different maps.
          synchronized (nlsByOrganization) {
            organizations = (Map) nlsByOrganization.get(paths[0] == null ? "" : paths[0]);
            if (organizations == null) {
              organizations = new ConcurrentHashMap();
              nlsByOrganization.put(paths[0] == null ? "" : paths[0], organizations);
            }
          }

          //获取当前节点数据
          Locale locale = ServerUtil.getLocale(ket
              .substring(separatorIndex + 1));
          // Creates the locale level on demand, so a remote put can add a locale that this node
          // has not loaded yet.
          synchronized (organizations) {
            Map localeSet = (Map) organizations.get(locale);
            if (localeSet == null) {
              localeSet = new ConcurrentHashMap();
              organizations.put(locale, localeSet);
            }
            // Stores the cluster's list object as is, replacing any cached list for this node; the
            // int key is boxed to Integer, matching the lookups elsewhere.
            localeSet.put(nodeId, value);
          }
        }

        public void afterRemove(String mapName, int originId, String key,
            ArrayList value, MapFlags flags) {
          // Same local-event filter as afterPut; local removals have already changed the cache.
          if (isLocalEvent(originId))
            return;

          ServiceLogger
              .logDebug(
                  "ResourceNLSManager: listened resourceNlsMap.afterRemove: key is "
                      + key + ",value is " + value,
                  6);

          int separatorIndex = key.indexOf(KEY_SEPARATOR);
          int nodeId = Integer.parseInt(key.substring(0, separatorIndex));

          //获取节点所属组织
          String[] paths = CSUtil.parseVirtualResourcePath(resourceTreeManager.getNodeByID(nodeId)
              .getAbsolutePath());

          Locale locale = ServerUtil.getLocale(key
              .substring(separatorIndex + 1));
          Map organizations = null;
          synchronized (nlsByOrganization) {
            organizations = (Map) nlsByOrganization.get(paths[0] == null ? "" : paths[0]);
          }

          // Unlike afterPut, nothing is created here; a missing organization or locale map means
          // nothing is cached, so there is nothing to remove.
          if (organizations != null) {
            synchronized (organizations) {
              Map localeSet = (Map) organizations.get(locale);
              if (localeSet != null) {
                localeSet.remove(Integer.valueOf(nodeId));
              }
            }
          }
        }

        // Cluster callbacks arrive with Object arguments; this cast assumes the map only ever
        // holds String keys and ArrayList values, which every put in this class keeps.
        @Override
        public void afterRemove(String mapName, int originId, Object key,
            Object obj, MapFlags mapflag) {
          afterRemove(mapName, originId, (String) key, (ArrayList) obj, mapflag);
        }

        @Override
        public void afterPut(String mapName, int originId, Object key,
            Object value, Object prevValue, MapFlags mapflag) {
          afterPut(mapName, originId, (String) key, (ArrayList) value,
              (ArrayList) prevValue, mapflag);
        }
      });
    } catch (ClusterException e1) {
      ServiceLogger.logError(e1);
    }

    // Registers each organization's known locales, with empty node maps, before any entry is read.
    loadExistingLocales();
  }


  /**
   * 从数据库中加载所有NLS记录集合的基本信息(Locale, Organization...)
   * 
   */
  private void loadExistingLocales() {
    // Builds the first two cache levels from the table's organization-to-locales result and leaves
    // every node map empty. When the query fails the cache starts empty, and locales only appear
    // later through loads or saves.
    Map localsByOrganization = null;
    try {
      localsByOrganization = nlsTable.queryNLSLocales();
    } catch (SQLException e) {
      ServiceLogger.logError(e);
      return;
    }
    Set organizations = localsByOrganization.keySet();
    Iterator it = organizations.iterator();
    String organization = null;

    while (it.hasNext()) {
      organization = (String) it.next();
      // One map per organization from the query result; the puts replace anything with the same
      // key already in the cache.
      Map localeSet = new ConcurrentHashMap();
      nlsByOrganization.put(organization, localeSet);

      List locales = (List) localsByOrganization.get(organization);
      Iterator localIt = locales.iterator();
      Locale locale = null;
      while (localIt.hasNext()) {
        locale = (Locale) localIt.next();
        localeSet.put(locale, new ConcurrentHashMap());
      }
    }
  }

  /**
   * 检查指定的地域是否是系统许可的合法的地域
   * 
   * @param locale
   *            准备被检查的地域
   * @return 如果为合法地域返回true,否则返回false
   */
  public boolean isLegalLocale(Locale locale) {
    // Membership test against the JVM's locale list plus the empty locale; it says nothing about
    // whether any entries exist for the locale.
    return getAvailableLocalesOfNLS().contains(locale);
  }

  /**
   * 获取系统许可的所有合法的地域设置
   * 
   * @return 获取系统许可的所有合法的地域设置列表
   */
  public List getAvailableLocalesOfNLS() {
    // Not synchronized, so two threads can each build the list on first use; both produce equal
    // contents.
    if (availableLocales != null) {
      return availableLocales;
    }

    List locales = Arrays.asList(NLSUtil.sortLocale(Locale
        .getAvailableLocales()));

    // Copied into an ArrayList because the list from Arrays.asList has a fixed size and add(0,
    // ...) would throw UnsupportedOperationException.
    List returnList = (List) new ArrayList(locales);
    // The empty locale, whose toString is "", is put first so callers can address entries without
    // a language; add(0, ...) shifts the sorted locales right by one.
    Locale localeNull = new Locale("", "", "");
    if (!returnList.contains(localeNull))
      returnList.add(0, localeNull);

    availableLocales = returnList;
    return availableLocales;
  }

  @Override
  public List getAvailableLocales(String submitter)
      throws NoPrivilegeException, RemoteException {

    // Only system administrators and organization administrators may list locales; anyone else
    // gets error code 600036.
    if (!securityService.isAdminUser(submitter)
        && !securityService.isOrganizationAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    // Element 0 of the parsed submitter name is taken as the organization; null means the system
    // organization and becomes "".
    String[] principal = CSUtil.parsePrincipalDisplayName(submitter);
    if (principal[0] == null)
      principal[0] = "";

    // Returns a fresh list of the locale keys cached for the submitter's organization, or null
    // when that organization has no cache entry.
    Map localeSet = (Map) nlsByOrganization.get(principal[0]);
    if (localeSet != null) {
      List localeList = new LinkedList();
      Iterator it = localeSet.keySet().iterator();
      while (it.hasNext())
        localeList.add((Locale) it.next());
      return localeList;
    } else
      return null;

  }
  
  @Override
  public boolean containsLocale(Locale locale, String submitter)
      throws NoPrivilegeException, RemoteException {

    if (!securityService.isAdminUser(submitter)
        && !securityService.isOrganizationAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    String[] principal = CSUtil.parsePrincipalDisplayName(submitter);
    if (principal[0] == null)
      principal[0] = "";

    // Answers only from the cache: a locale known to the table but absent here reports false.
    Map localeSet = (Map) nlsByOrganization.get(principal[0]);
    if (localeSet != null) {
      return localeSet.containsKey(locale);
    } else
      return false;
  }

  /**
   * 获取指定地域下指定目录节点的所有NLS设置
   */
  @Override
  public List getNLSEntriesInPath(Locale locale, String resourcePath,
      String submitter) throws NoPrivilegeException, UnknownResource,
      RemoteException {
    // Throws NoPrivilegeException unless the path's organization matches the submitter's and the
    // submitter holds the matching admin role.
    checkAccess(resourcePath, submitter);
    String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);
    //如果等于null则为系統公共資源
    String organization = (paths[0] == null) ? "" : paths[0];
    // The locale must already be registered for the organization; otherwise the result is null,
    // not an empty list.
    Map localeSet = (Map) nlsByOrganization.get(organization);

    if (localeSet != null && localeSet.containsKey(locale)) {
      Node resource = resourceTreeManager.getNodeByPath(resourcePath);
      // Only folders own entry lists, because entries are stored under the parent folder's ID and
      // keyed by child name.
      if (resource.getNodeType() !=  Node.FOLDER)
        return null;

      //create a copy of collection entry to avoid client modification
      //根据地域和节点ID获取所有的NLS设置
    	List entries = loadNLSEntries(locale, organization,  resource.getID());
      // Each entry is rebuilt with NLSType.UNDEFINED, so callers can't change the cached
      // TextNLSEntry objects through the returned list.
      List returnEntries = new LinkedList();
      if (entries != null) {
        Iterator it = entries.iterator();
        TextNLSEntry entry = null;
        while (it.hasNext()) {
          entry = (TextNLSEntry) it.next();
          returnEntries.add(new TextNLSEntry(NLSType.UNDEFINED, entry
              .getKeyText(), entry.getValueText()));
        }
      }

      return returnEntries;
    } else
      return null;

  }

  /**
   * 获取指定地域内指定节点的所有NLS设置<br>
   * 
   * @param locale
   *            地域
   * @param organization
   *            用户资源所属的组织信息
   * @param resourceId
   *            当前节点ID
   * @return 指定节点的所有NLS设置
   */
  private ArrayList loadNLSEntries(Locale locale, String organization,
      int resourceId) {
    // Returns the cached list itself, not a copy, and some callers change it in place. Null means
    // an illegal locale or a failed query; otherwise the result is never null, and an empty list
    // is cached too.
    if (!isLegalLocale(locale))
      return null;

    ArrayList entries = null;
    boolean toReplace = false;
    String oranizationNotNull = (organization == null) ? "" : organization;
    Map localeSet = null;
    // The organization level is created under the outer lock, and that lock is released before the
    // locale lock is taken, so the two locks are never nested.
    synchronized (nlsByOrganization) {
      localeSet = (Map) nlsByOrganization.get(oranizationNotNull);
      if (localeSet == null) {
        localeSet = new ConcurrentHashMap();
        nlsByOrganization.put(oranizationNotNull, localeSet);
      }
    }

    // Holding the locale-set lock across the check and the query keeps two threads from both
    // loading the same node from the table.
    synchronized (localeSet) {
      Map nlsRecordSet = (Map) localeSet.get(locale);

      if (nlsRecordSet == null) {
        nlsRecordSet = new ConcurrentHashMap();
        localeSet.put(locale, nlsRecordSet);
      }

      // A hit returns at once, even for an empty list, so a node with no rows is queried only once
      // until its cache entry is removed.
      entries = (ArrayList) nlsRecordSet.get(resourceId);
      if (entries == null) {
        //从数据库表中加载
        List nlsRecords = null;
        try {
          nlsRecords = nlsTable.queryNLS(locale, resourceId,
              organization);
        } catch (SQLException e) {
          ServiceLogger.logError(e);
          return null;
        }

        // Table records become UNDEFINED-type entries carrying only the key text and value text.
        entries = new ArrayList();
        for (Iterator it = nlsRecords.iterator(); it.hasNext();) {
          ResourceNLSRecord record = (ResourceNLSRecord) it.next();
          entries.add(new TextNLSEntry(NLSType.UNDEFINED,
              record.getKeyText(),
              record.getValueText()));
        }

        // Cached before publishing, so the local listener can skip this node's own put.
        nlsRecordSet.put(resourceId, entries);
        // Only non-empty loads are published to the cluster; an empty list stays local.
        if (entries.size() > 0){
          toReplace = true;
        }
      }
    }

    // The cluster put happens outside the lock to keep other threads from waiting on a remote
    // operation.
    if (toReplace) {
      //基于同其他集群节点的缓存内容同步更新
      nlsMap.put(nlsKey(locale, resourceId), entries);
    }
    return entries;
  }

  private String nlsKey(Locale locale, int resourceId) {
    // Builds the cluster-map key. For example, node 42 with Locale("zh", "CN") gives "42$zh_CN",
    // and the empty locale gives "42$".
    return resourceId + KEY_SEPARATOR
        + locale.toString();
  }

  /**
   * 获取指定地域,指定资源下指定的显示信息设置
   * 
   * @param locale
   *            地域
   * @param resourcePath
   *            指定的资源所在路径
   * @param submitter
   *            对当前资源进行操作的主体
   * @return 指定地域下，指定的显示信息设置
   */
  @Override
  public TextNLSEntry getNLSEntry(Locale locale, String resourcePath,
      String submitter) throws NoPrivilegeException, UnknownResource,
      RemoteException {

    // Rights are checked before anything else, including whether the path exists.
    checkAccess(resourcePath,submitter);
    
    String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);
    String organization = (paths[0] == null) ? "" : paths[0];
    Map localeSet = (Map) nlsByOrganization.get(organization);
    // Returns null when the organization has no cache entry or the locale isn't registered,
    // without reading the table.
    if (localeSet != null && localeSet.containsKey(locale)) {
      Node resource = resourceTreeManager.getNodeByPath(resourcePath);
      String resourceName = resource.getName();
      // A resource's display name lives in its parent folder's list under the resource's own name,
      // so the parent's type decides whether a name can exist.
      Node parentFolder = resource.getParent();
      
      //资源容器只能是文件夹
      if (parentFolder.getNodeType() !=  Node.FOLDER)
        return null;

      // A root resource has its entries under -1, which differs from ROOT_ID used by the root-name
      // methods.
      int parentId = -1;
      if(!resource.isRoot())
      	parentId = parentFolder.getID();
      
      // The lookup relies on loadNLSEntries returning a list for a registered, legal locale; the
      // copy returned keeps the cached entry unchanged.
      ArrayList entries = loadNLSEntries(locale, organization,  parentId);

      Iterator it = entries.iterator();
      TextNLSEntry entry = null;
      while (it.hasNext()) {
        entry = (TextNLSEntry) it.next();
        // Case-insensitive, so "Sales" and "sales" find the same entry.
        if (entry.getKeyText().equalsIgnoreCase(resourceName))
          return new TextNLSEntry(NLSType.UNDEFINED, entry.getKeyText(), entry
              .getValueText());
      }
    }

    return null;
  }

  @Override
  public TextNLSEntry getRootNLSEntry(Locale locale, String submitter)
      throws NoPrivilegeException, RemoteException {
    if (!securityService.isAdminUser(submitter)
        && !securityService.isOrganizationAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    // Same lookup for both kinds of admin, but it always reads the system organization's root
    // entry, whatever the submitter's organization.
    return getRootNLSEntry(locale);
  }

  public TextNLSEntry getRootNLSEntry(Locale locale) {

    // The root name exists only in the system organization, "", under ROOT_ID with key "Root".
    Map localeSet = (Map) nlsByOrganization.get("");
    if (localeSet != null && localeSet.containsKey(locale)) {

      ArrayList entries = loadNLSEntries(locale, "",  ROOT_ID);

      Iterator it = entries.iterator();
      TextNLSEntry entry = null;
      while (it.hasNext()) {
        entry = (TextNLSEntry) it.next();
        if (entry.getKeyText().equalsIgnoreCase(ROOT_NAME))
          return new TextNLSEntry(NLSType.UNDEFINED, entry.getKeyText(), entry
              .getValueText());
      }
    }

    return null;
  }

  @Override
  public boolean removeLocale(Locale locale, String submitter)
      throws NoPrivilegeException, RemoteException {
    if (!securityService.isAdminUser(submitter)
        && !securityService.isOrganizationAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    // The submitter's own organization decides which locale is removed; other organizations keep
    // theirs.
    String[] principal = CSUtil.parsePrincipalDisplayName(submitter);
    String organizationNotNull = (principal[0] == null) ? "" : principal[0];

    Map localeSet = (Map) nlsByOrganization.get(organizationNotNull);
    // Returns false without touching cluster or table when the locale isn't cached for the
    // organization, even if the table still has rows.
    if (localeSet != null && localeSet.containsKey(locale)) {
      ServiceLogger.logDebug("ResourceNLSManager.removeLocale(): locale="
          + locale + ", submitter=" + submitter, 6);

      Map resourceRecord = null;
      synchronized (localeSet) {
        // Removing the whole locale map first keeps other threads from adding to it while its
        // cluster keys are cleared.
        resourceRecord = (Map) localeSet.remove(locale);
      }

      if (resourceRecord != null) {
        Set set = resourceRecord.keySet();
        Iterator it = set.iterator();
        int nodeID = -1;
        while (it.hasNext()) {
          nodeID = (Integer) it.next();
          // Clears only the cluster keys of nodes that were cached; nodes never loaded on this
          // server have no keys from here.
          nlsMap.remove(nlsKey(locale, nodeID));
        }
      }
      try {
        // The table delete covers the locale for the whole organization, including nodes never
        // cached.
        nlsTable.deleteNLS(locale, organizationNotNull);
      } catch (SQLException e) {
        ServiceLogger.logError(e);
      }

      // True means the cache held the locale; a failed table delete is only logged.
      return true;
    } else
      return false;
  }

  @Override
  public boolean removeNLSEntriesInPath(Locale locale, String resourcePath,
      String submitter) throws NoPrivilegeException, UnknownResource,
      RemoteException {
    checkAccess(resourcePath, submitter);
    
    // Only folder entry lists can be removed, matching how lists are stored under folder IDs.
    Node resource = resourceTreeManager.getNodeByPath(resourcePath);
    if (resource.getNodeType() !=  Node.FOLDER)
      return false;

    // The folder's own ID is used, because the list being removed holds the display names of its
    // children.
    int nodeID = resource.getID();
    
    String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);    
    String organization = (paths[0] == null) ? "" : paths[0];

    // Everything below works on the folder's list for this one locale; other locales are
    // untouched.
    Map localeSet = (Map) nlsByOrganization.get(organization);
    if (localeSet != null && nlsByOrganization.containsKey(organization)) {
      ServiceLogger.logDebug(
          "ResourceNLSManager.removeEntries(): locale=" + locale + ", path="
              + resourcePath + ", submitter=" + submitter,
          6);

      ArrayList entries = null;

      // A locale not cached for the organization leaves the cache unchanged, but cluster and table
      // are still cleared below.
      Map resourceRecord = (Map) localeSet.get(locale);
      if (resourceRecord != null) {
        entries = (ArrayList) resourceRecord.remove(Integer
            .valueOf(nodeID));
      }

      // Cluster and table removals happen whether or not the node had cached entries.
      nlsMap.remove(nlsKey(locale, nodeID));
      try {
        nlsTable.deleteNLS(locale, nodeID);
      } catch (SQLException e) {

        ServiceLogger.logError(e);
      }

      return true;
    } else
      return false;
  }

  @Override
  public boolean removeNLSEntry(Locale locale, String resourcePath,
      String submitter) throws NoPrivilegeException, UnknownResource,
      RemoteException {
    checkAccess(resourcePath, submitter);
    
    
    // Display names are stored in the parent folder's list, so removal works on the parent's ID
    // and the resource's own name.
    Node resource = resourceTreeManager.getNodeByPath(resourcePath);
     Node parentFolder = resource.getParent();
    //parentFolder父文件夹只能是文件夹类型
    if (parentFolder.getNodeType() !=  Node.FOLDER)
      return false;

    // Root resources use -1, the same ID that getNLSEntry and updateNLSEntry use.
    int parentId = -1;
    if(!resource.isRoot())
    	parentId = parentFolder.getID();
    String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);
    String organization = (paths[0] == null) ? "" : paths[0];

    ServiceLogger.logDebug(
        "ResourceNLSManager.removeEntry(): locale=" + locale + ", resourcePath="
            + resourcePath, 6);
    // removeEntry returns false when the locale isn't registered or no entry with that name
    // exists.
    return removeEntry(locale, organization, parentId, resource.getName());
  }

  /**
   * 删除地域下指定的节点配置信息
   * 
   * @param locale
   *            地域
   * @param organization
   *            组织
   * @param nodeId
   *            节点ID
   * @param resourceName
   *            指定的资源名称
   * @return 如果成功删除返回true,否则返回false
   */
  private boolean removeEntry(Locale locale, String organization,
      int nodeId, String resourceName) {
    // False unless an entry with the given name was found and removed from the list.
    boolean result = false;

    // The locale must already be registered for the organization; unknown locales are not created
    // here.
    Map localeSet = (Map) nlsByOrganization.get(organization);

    if (localeSet != null && localeSet.containsKey(locale)) {
      ArrayList entries = null;

      // The node's entries are loaded into the cache first, so an entry not yet cached is found.
      loadNLSEntries(locale, organization, nodeId);
      // The list is taken out of the cache, so the next loadNLSEntries for this node reloads it
      // from the table.
      Map resourceRecord = (Map) localeSet.get(locale);
      if (resourceRecord != null) {
        entries = (ArrayList) resourceRecord.remove(Integer
            .valueOf(nodeId));
      }

      // entries is null only when the load failed; then nothing else changes.
      if (entries != null) {
        TextNLSEntry entry = null;
        synchronized (entries) {
          Iterator it = entries.iterator();
          while (it.hasNext()) {
            TextNLSEntry tempEntry = (TextNLSEntry) it.next();
            if (tempEntry.getKeyText().equalsIgnoreCase(resourceName)) {
              entry = tempEntry;
              break;
            }
          }

          // Only the first case-insensitive match is removed, so a duplicate key would still be
          // left in the list.
          if(entry != null){
            result = entries.remove(entry);
          }
        }
                

        // The shortened list is published to the cluster although it is no longer in the local
        // cache.
        if(result){
          nlsMap.put(nlsKey(locale, nodeId), entries);
          try {
            // Identifies the row by locale, node and key text; the empty value text is not used to
            // pick the row.
            nlsTable.deleteNLS(new ResourceNLSRecord(locale,nodeId,entry.getKeyText(),""));
          } catch (SQLException e) {
            ServiceLogger.logError(e);
          }
        }
       
      }
    }

    return result;
  }

  @Override
  public boolean removeRootNLSEntry(Locale locale, String submitter)
      throws NoPrivilegeException, RemoteException {
    // Only a system administrator may clear the root name; an organization administrator is
    // refused.
    if (!securityService.isAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    ServiceLogger.logDebug(
        "ResourceNLSManager.removeRootNLS(): locale=" + locale,
        6);
    return removeEntry(locale, "",  ROOT_ID,ROOT_NAME);
  }

  @Override
  public boolean updateNLSEntriesInPath(Locale locale, String resourcePath,
      List entries, String submitter) throws NoPrivilegeException,
      UnknownResource, RemoteException {
    checkAccess(resourcePath, submitter);
    
    // An illegal locale returns false after the rights check and before any lookup.
    if (!isLegalLocale(locale))
      return false;

    // A null list saves an empty set, which clears every entry for the folder.
    if (entries == null) {
      entries = new ArrayList();
    }

    Node resource = resourceTreeManager.getNodeByPath(resourcePath);
    if (resource.getNodeType() !=  Node.FOLDER)
      return false;

    int nodeID = resource.getID();
    ServiceLogger.logDebug(
        "ResourceNLSManager.updateNLSEntries(): locale=" + locale + ", path="
            + resourcePath, 6);

    String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);
    String organization = (paths[0] == null) ? "" : paths[0];

    TextNLSEntry entry = null;

    //根目录下保留COMPONENT_LIB的显示信息
    if (resource.isRoot()) {
      // On the root folder, the COMPONENT_LIB entry is read back and kept, so replacing the root's
      // list doesn't lose that name.
      entry = getNLSEntry(locale,  CSUtil.getVirtualResourcePathPrefix(paths[0]) + "/COMPONENT_LIB",submitter);
      // Appends to the caller's list in place; contains relies on TextNLSEntry.equals to avoid a
      // second copy.
      if (entry != null && !entries.contains(entry))
         entries.add(entry);
    }

    //更新节点信息到缓存及数据库
    saveEntries(locale, organization, nodeID, entries);

    return true;
  }

  /**
   * 更新指定节点的所有配置信息
   * 
   * @param locale
   *            地域
   * @param organization
   *            组织
   * @param nodeId
   *            节点ID
   * @param entries
   *            显示信息设置列表
   * @return 返回已经保存到数据库中的条目数
   */
  private int saveEntries(Locale locale, String organization, int nodeId,
      List entries) {
    // Returns the number of records saveNLS reports, or 0 when the table write fails; cache and
    // cluster are updated either way.
    Map localeSet = null;
    synchronized (nlsByOrganization) {
      localeSet = (Map) nlsByOrganization.get(organization);
      if (localeSet == null) {
        localeSet = new ConcurrentHashMap();
        nlsByOrganization.put(organization, localeSet);
      }
    }


    //下面创建的集合的目是数据库
    ArrayList currentEntries = new ArrayList(entries.size());
    // Records for the table carry locale and node ID alongside the same key and value pairs as the
    // cached copies.
    ArrayList records = new ArrayList(entries.size());
    Iterator it = entries.iterator();
    TextNLSEntry entry = null;
    while (it.hasNext()) {
      entry = (TextNLSEntry) it.next();
      currentEntries.add(new TextNLSEntry(NLSType.UNDEFINED, entry
          .getKeyText(), entry.getValueText()));
      records.add(new ResourceNLSRecord(locale, nodeId, entry
          .getKeyText(), entry.getValueText()));
    }


    synchronized (localeSet) {
      Map resourceRecord = (Map) localeSet.get(locale);
      if (resourceRecord == null) {
        resourceRecord = new ConcurrentHashMap();
        localeSet.put(locale, resourceRecord);
      }

      // Replaces the node's whole list, so entries missing from the argument disappear from the
      // cache.
      resourceRecord.put(nodeId, currentEntries);
    }
    // Publishes the same list object that was just cached.
    nlsMap.put(nlsKey(locale, nodeId), currentEntries);

    int returnValue = 0;

    try {
      // How many records count as saved is up to saveNLS; this method passes the number on
      // unchanged.
      returnValue = nlsTable.saveNLS(locale, organization, nodeId, records);
    } catch (SQLException e) {
      ServiceLogger.logError(e);
    }

    return returnValue;
  }

  @Override
  public boolean updateNLSEntry(Locale locale, String resourcePath,
      TextNLSEntry entry, String submitter) throws NoPrivilegeException,
      UnknownResource, RemoteException {

      // The rights check comes before the path lookup, so an unknown path from an unauthorized
      // submitter yields NoPrivilegeException.
      checkAccess(resourcePath,submitter);
      
    Node resource = resourceTreeManager.getNodeByPath(resourcePath);
    Node parentFolder = resource.getParent();
    if (parentFolder.getNodeType() !=  Node.FOLDER)
      return false;

    // Root resources use -1, matching getNLSEntry and removeNLSEntry.
    int parentId = -1;
    if(!resource.isRoot())
    	parentId = parentFolder.getID();

    String	paths[] = CSUtil.parseVirtualResourcePath(resourcePath);
    String organization = (paths[0] == null) ? "" : paths[0];

    ServiceLogger.logDebug(
        "ResourceNLSManager.updateNLSEntry(): locale=" + locale
            + ", resourcePath=" + resourcePath + ", entry=" + entry,
        6);
    // Writes into the parent's list under the resource's name as carried by entry's key text.
    return saveEntry(locale, organization, parentId, entry);

  }

  /**
   * 更新指定节点的单条配置信息并保存该节点的所有配置信息
   * 
   * @param locale
   *            地域
   * @param organization
   *            组织
   * @param nodeId
   *            节点ID
   * @param entry
   *            显示信息设置
   * @return 如果成功返回true,否则返回false。
   */
  private boolean saveEntry(Locale locale, String organization, int nodeId,
      TextNLSEntry entry) {
    TextNLSEntry currentEntry = null;
    ResourceNLSRecord record = null;

    // Entries are copied as UNDEFINED type, so the caller's object is never stored.
    if (entry != null) {
      currentEntry = new TextNLSEntry(NLSType.UNDEFINED, entry.getKeyText(),
          entry.getValueText());
      record = new ResourceNLSRecord(locale, nodeId, entry.getKeyText(),
          entry.getValueText());
    }
 
    // loadNLSEntries returns null for an illegal locale or a failed query, and nothing is saved then.
    ArrayList entries = loadNLSEntries(locale, organization,  nodeId);
    // Also returns false for an illegal locale, since loadNLSEntries checks it.
    if (entries == null)
      return false;
    
    // A null entry leaves the list as is but still rewrites it to the table below and returns
    // true.
    if (currentEntry != null) {
      // remove then add moves the entry to the end; which existing entry is replaced depends on
      // TextNLSEntry.equals.
      entries.remove(currentEntry);
      entries.add(currentEntry);
      // Both map levels exist here, because a non-null result from loadNLSEntries means it created
      // or found them.
      Map resourceRecord = (Map) ((Map) nlsByOrganization.get(organization))
          .get(locale);
      resourceRecord.put(nodeId, entries);
      nlsMap.put(nlsKey(locale, nodeId), entries);
    }

    // The node's whole list is rewritten to the table, not only the changed entry.
    ArrayList records = new ArrayList(entries.size());
    Iterator it = entries.iterator();
    while (it.hasNext()) {
      TextNLSEntry tempEntry = (TextNLSEntry) it.next();
      ResourceNLSRecord tempRecord = new ResourceNLSRecord(locale, nodeId,
          tempEntry.getKeyText(), tempEntry.getValueText());
      records.add(tempRecord);
    }

    try {
      nlsTable.saveNLS(locale,organization,nodeId,records);
    } catch (SQLException e) {
      ServiceLogger.logError(e);

    }

    // True even when the table write failed and was only logged.
    return true;
  }

  @Override
  public boolean updateRootNLSEntry(Locale locale, TextNLSEntry entry,
      String submitter) throws NoPrivilegeException, RemoteException {

    // Only a system administrator may set the root name.
    if (!securityService.isAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    ServiceLogger.logDebug("ResourceNLSManager.updateRootNLSEntry(): locale="
        + locale + ", entry=" + entry, 6);
    return saveEntry(locale, "",  ROOT_ID, entry);
  }

  public void removeOrganization(String organization) {
    ServiceLogger.logDebug(
        "ResourceNLSManager.removeOrganization(): organization=" + organization,
        6);
    String organizationNotNull = (organization == null) ? "" : organization;

    // Removing the organization first takes it out of sight of other callers before its cluster
    // keys are cleared.
    Map localeSet = (Map) nlsByOrganization.remove(organizationNotNull);
    if (localeSet != null) {
      Iterator it = localeSet.keySet().iterator();
      Locale locale = null;
      while (it.hasNext()) {
        locale = (Locale) it.next();
        // Removing keys while iterating is allowed here because ConcurrentHashMap iterators are
        // weakly consistent and never throw ConcurrentModificationException.
        Map resourceRecord = (Map) localeSet.remove(locale);
        if (resourceRecord != null) {
          Set set = resourceRecord.keySet();
          Iterator it1 = set.iterator();
          int nodeID = -1;
          while (it1.hasNext()) {
            nodeID = (Integer) it1.next();
            // Clears cluster keys only for nodes this server had cached.
            nlsMap.remove(nlsKey(locale, nodeID));
          }
        }
      }
    }

    try {
      // The table delete runs even when nothing was cached for the organization.
      nlsTable.deleteNLS(organizationNotNull);
    } catch (SQLException e) {
      ServiceLogger.logError(e);
    }
  }

  /**
   * 删除指定的用户资源目录的所有NLS显示信息设置
   * 
   * @param organization
   *            用户资源所属的组织信息
   * @param nodeId
   *            当前目录ID
   */
  public void removeNLSDisplaysInPath(String organization, int nodeId) {
    ServiceLogger.logDebug(
        "ResourceNLSManager.removeNLSDisplaysInPath(): organization="
            + organization + ", folderID=" + nodeId,
        6);
    String organizationNotNull = (organization == null) ? "" : organization;

    // Clears the node's list in every cached locale of the organization.
    Map localeSet = (Map) nlsByOrganization.get(organizationNotNull);
    Locale locale = null;

    if (localeSet != null) {
      Iterator it = localeSet.keySet().iterator();

      while (it.hasNext()) {
        locale = (Locale) it.next();

        Map resourceRecord = (Map) localeSet.get(locale);
        if (resourceRecord != null) {
          synchronized (resourceRecord) {
            // The cluster key is removed only for locales that have a node map, which includes
            // locales registered but never loaded.
            resourceRecord.remove(Integer.valueOf(nodeId));
          }

          nlsMap.remove(nlsKey(locale, nodeId));
        }
      }
    }

    try {
      // The table delete is by node ID alone, so it covers all locales whatever this server has
      // cached.
      nlsTable.deleteNLS(nodeId);
    } catch (SQLException e) {
      ServiceLogger.logError(e);
    }
  }

  /**
   * 删除指定节点的NLS显示信息设置
   * 
   * @param organization
   *            用户资源所属的组织信息
   * @param nodeId
   *            当前节点ID
   * @param resourceName
   *            指定节点的名称
   */
  public void removeNLSDisplays(String organization, int nodeId,
      String resourceName) {
    ServiceLogger.logDebug("ResourceNLSManager.removeNLSDisplays(): organization="
            + organization
            + ", folderID="
            + nodeId
            + ", name=" + resourceName,
        6);
    String organizationNotNull = (organization == null) ? "" : organization;

    Map localeSet = (Map) nlsByOrganization.get(organizationNotNull);
    Locale locale = null;
    boolean removed = false;

    if (localeSet != null) {
      // Only cached lists are changed; locales whose list for this node isn't loaded are skipped.
      Iterator it = localeSet.keySet().iterator();

      while (it.hasNext()) {
        locale = (Locale) it.next();

        Map resourceRecord = (Map) localeSet.get(locale);
        if (resourceRecord != null) {
          // nodeId here is the folder whose list holds resourceName, following the parent-keyed
          // layout.
          ArrayList entries = (ArrayList) resourceRecord.get(nodeId);
          if (entries != null) {
            // Whether the removal matches depends on TextNLSEntry.equals, as the search entry has
            // only a name.
            if(entries.remove(new TextNLSEntry(NLSType.UNDEFINED, resourceName))){
              nlsMap.put(nlsKey(locale, nodeId), entries);
              removed  = true;
            }
          }
        }
      }

      // The table is cleared only if some cached list held the name; uncached rows stay in the
      // table.
      if(removed){
        try {
          nlsTable.deleteNLS(nodeId,resourceName);
        } catch (SQLException e) {
          ServiceLogger.logError(e);
        }
      }
    }
  }

  /**
   * 获取当前用户资源的所有国家化显示名称设置
   * 
   * @param organization
   *            组织
   * @param nodeId
   *            当前节点的ID
   * @param resourcePathName
   *            指定节点的名称
   * 
   * @return Map 指定节点的国家化显示名称信息 (Locale <-> String)
   */
  public Map getNLSDisplays(String organization, int nodeId,
      String resourcePathName) {
    String organizationNotNull = (organization == null) ? "" : organization;

    Map returnSet = new HashMap();

    // Result maps each locale to the display value; locales with no entry for the name are left
    // out.
    Map localeSet = (Map) nlsByOrganization.get(organizationNotNull);
    Locale locale = null;
    String nlsName = null;

    if (localeSet != null) {
      Iterator it = localeSet.keySet().iterator();

      while (it.hasNext()) {
        locale = (Locale) it.next();
        // Loading may query the table and publish to the cluster for each locale not yet cached.
        List entries = loadNLSEntries(locale, organizationNotNull, nodeId);

        if (entries != null) {
          Iterator it1 = entries.iterator();
          while (it1.hasNext()) {
            TextNLSEntry entry = (TextNLSEntry) it1.next();
            // Case-insensitive; the first match wins and stops the inner loop.
            if (entry.getKeyText().equalsIgnoreCase(resourcePathName)) {
              nlsName = entry.getValueText();
              returnSet.put(locale,nlsName);
              break;
            }
          }
        }
      }
    }

    return returnSet;
  }

  @Override
  public Map exportNLSDisplays(Locale locale, String submitter)
      throws NoPrivilegeException, RemoteException {
    ServiceLogger.logDebug("ResourceNLSManager.export(), locale=" + locale
        + ", submitter=" + submitter, 6);

    if (!securityService.isAdminUser(submitter)
        && !securityService.isOrganizationAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    // Export covers the submitter's organization; the system organization is "".
    String[] principal = CSUtil.parsePrincipalDisplayName(submitter);
    String organization = (principal[0] == null) ? "" : principal[0];

    //管理员目录
    String rootPathPrefix = CSUtil.getVirtualResourcePathPrefix(organization);

    Map nlsSet = new HashMap();

    // The root name always comes from the system organization and is exported under the key
    // "Root", empty if unset.
    TextNLSEntry entry = getRootNLSEntry(locale);
    // Other keys are absolute node paths, so "Root" is the only key that isn't a path.
    nlsSet.put(ROOT_NAME, (entry == null) ? "" : entry.getValueText());
    //导出根目录
    collectPath(locale, organization, rootPathPrefix + "/",nlsSet);
    //导出组件公共资源库目录
    collectPath(locale, organization,  rootPathPrefix + "/COMPONENT_LIB", nlsSet);


    //导出各用户目录
    List userNames = new ArrayList();
    // For the system administrator, only user names without a backslash are exported; names with
    // one are skipped.
    if (principal[0] == null) {
      Vector allUserNames = securityService.getAllUsersName();
      int index = -1;

      Iterator it = allUserNames.iterator();
      String userName = null;
      while (it.hasNext()) {
        userName = (String) it.next();
        // indexOf returns -1 when no backslash is present.
        index = userName.indexOf("\\");
        if(index == -1)
        userNames.add(userName);
      }
    } else {
      JOrganizationImpl orgImpl = null;
      try {
        // A missing organization is only logged, and orgImpl then stays null before getUsers is
        // called.
        orgImpl = (JOrganizationImpl) securityService.getOrganization(organization);
      } catch (NoSuchOrganizationException e) {
        ServiceLogger.logError(e, 6);
      }

      Iterator it = orgImpl.getUsers().iterator();
      String userName = null;
      while (it.hasNext()) {
        userName = (String) it.next();
        userNames.add(userName);
      }
    }

    //依次搜索用户目录
    Iterator it = userNames.iterator();
    String userName = null;
    while (it.hasNext()) {
      userName = (String) it.next();
      // Exports each user's personal folder and that user's folder under the component library.
      collectPath(locale, organization, rootPathPrefix
              + "/USERFOLDERPATH" + "/" + userName,
          nlsSet);
      collectPath(locale, organization, rootPathPrefix
              + "/COMPONENT_LIB"
              + "/USERFOLDERPATH" + "/"
              + userName, nlsSet);
    }

    ServiceLogger.logDebug("ResourceNLSManager.export(), locale=" + locale
        + ", submitter=" + submitter + ", exported entry number"
        + nlsSet.size(), 6);
    return nlsSet;
  }

  /**
   * 导出节点及其所有子节点的配置信息
   * 
   * @param locale
   *            地域
   * @param organization
   *            组织
   * @param path
   *            节点路径
   * @param nlsSet
   *            返回配置信息
   */
  private void collectPath(Locale locale, String organization, String path,
      Map nlsSet) {
    try {


      // A path that doesn't resolve ends up in the catch below and adds nothing.
      Node node = resourceTreeManager
          .getNodeByPath(path);
      // The node's own display name comes from its parent's list; its children follow only if it
      // is a folder.
      if (node != null) {
        collectNode(locale, organization, node, nlsSet);
        if (node.getNodeType() !=  Node.FOLDER)
          return;

        collectFolder(locale, organization, (Folder) node,
            nlsSet);
      } else {
        // A null node is recorded with an empty value so the path still appears in the export.
        nlsSet.put(path, "");
      }
    } catch (Exception e) {
      // Every failure, including a missing path or a refused listing, is logged and skipped, so
      // one bad path doesn't stop the export.
      ServiceLogger.logError(e, 6);
    }
  }

  /**
   * 导出目录及其所有子节点的配置信息
   * 
   * @param locale
   *            地域
   * @param organization
   *            组织
   * @param folder
   *            当前目录
   * @param nlsSet
   *            返回配置信息
   * @throws NoPrivilegeException
   */
  private void collectFolder(Locale locale, String organization,
      Folder folder, Map nlsSet) throws NoPrivilegeException {
    Vector children = null;

    // The meaning of the boolean flags rests with getChildren; the null argument is passed as is.
    children = resourceTreeManager.getChildren(folder,
          null, false, true, true);


    ArrayList folders = new ArrayList();
    // One list per folder serves all its children, since child names are its keys.
    ArrayList entries = loadNLSEntries(locale, organization, folder.getID());
    Node results = null;


    Iterator it = children.iterator();
    while (it.hasNext()) {
      results = (Node) it.next();
      if (results.getNodeType() == Node.FOLDER) {
        folders.add((Folder) results);
      }
      // Every child is recorded, with "" for those that have no display name.
      nlsSet.put(results.getAbsolutePath(),findValue(entries, results.getName()));
    }

    // Subfolders are visited after all children of this folder are recorded; depth is limited only
    // by the tree.
    it = folders.iterator();
    while (it.hasNext()) {
      folder = (Folder) it.next();
      collectFolder(locale, organization, folder, nlsSet);
    }
  }

  /**
   * 导出节点的配置信息
   * 
   * @param locale
   *            地域
   * @param organization
   *            组织
   * @param resource
   *            节点
   * @param nlsSet
   *            返回配置信息
   */
  private void collectNode(Locale locale, String organization, Node resource,
      Map nlsSet) {
    // Nodes whose parent isn't a folder are skipped, because only folders own entry lists.
    Node folder = resource.getParent();
    if (folder.getNodeType() !=  Node.FOLDER)
      return;

    // The root reads from -1, matching the root-resource ID used by the read and update methods.
    ArrayList entries = loadNLSEntries(locale, organization, resource.isRoot() ? -1 : folder.getID());

    nlsSet.put(resource.getAbsolutePath(), findValue(entries, resource.getName()));
  }

  /**
   * 在指定的nls配置列表中寻找当前节点的配置信息
   * 
   * @param entries
   *            配置列表
   * @param nodeName
   *            当前节点
   * @return 当前节点的配置信息
   */
  private String findValue(List entries, String nodeName) {
    // Returns "" when the list is null or has no match, so callers can't tell an empty value from
    // a missing entry.
    if (entries != null) {
      Iterator it = entries.iterator();
      TextNLSEntry entry = null;
      while (it.hasNext()) {
        entry = (TextNLSEntry) it.next();
        // Case-sensitive, unlike the equalsIgnoreCase lookups in getNLSEntry and removeEntry.
        if (entry.getKeyText().equals(nodeName))
          return entry.getValueText();
      }
    }

    return "";
  }

  @Override
  public int importNLSDisplays(Locale locale, Map nlsSet, String submitter)
      throws NoPrivilegeException, RemoteException {
    ServiceLogger.logDebug("ResourceNLSManager.import(), locale=" + locale
        + ", submitter=" + submitter
        + ", entry number: " + (nlsSet == null ? 0 : nlsSet.size()),
        6);

    if (!securityService.isAdminUser(submitter)
        && !securityService.isOrganizationAdminUser(submitter))
      throw new NoPrivilegeException(600036);

    int counter = 0;
    // Returns 0 for a null map or an illegal locale, after the rights check.
    if (nlsSet == null || !isLegalLocale(locale))
      return counter;

    String[] principal = CSUtil.parsePrincipalDisplayName(submitter);
    String organization = (principal[0] == null) ? "" : principal[0];

    String rootPathPrefix = CSUtil
        .getVirtualResourcePathPrefix(principal[0]);
    // Removes "Root" and the root folder's path key from the caller's map, so the map is changed
    // in place.
    String rootName = (String) nlsSet.remove(ROOT_NAME);
    // The value stored under rootPathPrefix + "/" is taken as libName and saved under node -1
    // below.
    String libName = (String) nlsSet.remove(rootPathPrefix  + "/");
    Map resourcesSet = (Map) new HashMap();

    Set keySet = nlsSet.keySet();
    Iterator it = keySet.iterator();
    String fileName = null;
    while (it.hasNext()) {
      fileName = (String) it.next();
      // Paths outside the submitter's organization are skipped, so an organization administrator
      // can't import into another organization.
      String[] paths = CSUtil.parseVirtualResourcePath(fileName);

      //过滤不符合要求的目录
      if (!StringUtils.equals(paths[0],principal[0]))
        continue;


      // Paths under a user folder whose user no longer exists are skipped.
      String userFolder = userFolderName(fileName);
      if (userFolder != null){
        try {
          securityService.getUser(CSUtil.getPrincipalDisplayName(
              principal[0], userFolder));
        } catch (NoSuchUserException e) {
          continue;
        }
      }

      // Splits at the last "/". For example, P + "/reports/a.cls" gives folder P + "/reports" and
      // name "a.cls"; P + "/a.cls" gives P, which is then turned into P + "/".
      int pos = fileName.lastIndexOf("/");
      String resourceName = fileName.substring(pos + 1);
      String filePath = fileName.substring(0, pos);
      // Makes the folder key match the root path form used by export and getNodeByPath.
      if(filePath.equals(rootPathPrefix)){
        filePath  = filePath + "/";
      }

      List entries = (List) resourcesSet.get(filePath);
      if (entries == null) {
        entries = new ArrayList();
        resourcesSet.put(filePath, entries);
      }

      // Blank or missing values are skipped, but the folder still gets an entry list and is saved
      // below.
      String resourceValue = (String) nlsSet.get(fileName);
      if (resourceValue != null && resourceValue.trim().length() != 0)
        entries.add(new TextNLSEntry(NLSType.UNDEFINED, resourceName, resourceValue));
    }

    // Only a system-organization import can set the root name.
    if (principal[0] == null) {
      if (rootName != null && rootName.trim().length() != 0) {
        if (saveEntry(locale, organization,  ROOT_ID, new TextNLSEntry(
            NLSType.UNDEFINED, ROOT_NAME, rootName)))
          counter++;
      }
    }
    // Saved with empty key text under node -1 through saveEntry, which counts one when it returns
    // true.
    if (libName != null && libName.trim().length() != 0) {
      if (saveEntry(locale, organization,  -1, new TextNLSEntry(
          NLSType.UNDEFINED,  "", libName)))
        counter++;
    }

    keySet = resourcesSet.keySet();
    it = keySet.iterator();
    while (it.hasNext()) {
      fileName = (String) it.next();
      try {
    	Node resource =  resourceTreeManager.getNodeByPath(fileName);
        
        // Entries already stored but absent from the import are kept; the import wins for keys it
        // provides.
        List oldEntries = loadNLSEntries(locale, organization,  resource.getID());
        List newEntries = (List) resourcesSet.get(fileName);
        if (newEntries == null)
          newEntries = new ArrayList();
        if(oldEntries != null){
          Iterator it1 = oldEntries.iterator();
          TextNLSEntry entry = null;
          while (it1.hasNext()) {
            entry = (TextNLSEntry) it1.next();
            // Keeps an old entry when the new list has no non-empty value for its key under
            // case-sensitive matching; blank new values were already dropped.
            if (findValue(newEntries, entry.getKeyText()).equals("")) {
              newEntries.add(entry);
            }
          }
        }
        // The counter adds the saveNLS count for each folder, plus one per successful saveEntry
        // above.
        counter += saveEntries(locale, organization,  resource.getID(), newEntries);
      } catch (UnknownResource e) {
        // A folder path that no longer resolves is logged and skipped; other folders are still
        // imported.
        ServiceLogger.logError(e, 3);
      }
    }

    ServiceLogger.logDebug("ResourceNLSManager.import(), locale=" + locale
        + ", submitter=" + submitter + ", imported entry number: "
        + counter, 6);
    return counter;
  }

  /**
   * 从资源路径中取出用户目录名称
   * 
   * @param filePath
   *            资源路径
   * @return 用户目录名称，不在用户目录下时返回null
   */
  private String userFolderName(String filePath) {
    // Element 1 of the parsed path is the path inside the organization, which is what the prefix
    // tests look at.
    String[] parsedPath = CSUtil.parseVirtualResourcePath(filePath);
    String resourceFolders = filePath.substring(filePath.lastIndexOf("/")+1);
    String userName = CSUtil.getPrincipalDisplayName(parsedPath[0], resourceFolders);

    String USER_FOLDER_PREFIX = "/COMPONENT_LIB"
      + "/USERFOLDERPATH";
    int startIndex = 0;
    int endIndex = 0;
    
    // The longer component-library prefix is tested first, since the other one is not a prefix of
    // it.
    if (parsedPath[1].startsWith(USER_FOLDER_PREFIX)) {
      startIndex = USER_FOLDER_PREFIX.length() + 1;
    } else if (parsedPath[1]
        .startsWith("/USERFOLDERPATH")){
      startIndex = "/USERFOLDERPATH"
          .length()
          + 1;
    }else {
      return null;
    }

    // The user name runs up to the next "/". For example, "/USERFOLDERPATH/u1/r.cls" gives
    // startIndex 16, endIndex 18 and the name "u1".
    endIndex = parsedPath[1].indexOf("/", startIndex);
    if (endIndex == -1) {
      endIndex = parsedPath[1].length();
    }

    // With no further "/", the rest of the path is the user name, so the user folder's own path
    // also resolves.
    return parsedPath[1].substring(startIndex, endIndex);
  }
  
  /**
   * 检测用户资源节点的访问权限，
   * 如果检测没有足够权限，抛出NoPrivilegeException
   * @param resourcePath
   * @param submitter
   * @throws NoPrivilegeException
   */
  private void checkAccess(String resourcePath, String submitter)
      throws NoPrivilegeException {
    // Denied by default; access is granted only by the matching branch below.
    boolean allow = false;
    String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);
    String[] principal = CSUtil.parsePrincipalDisplayName(submitter);
    // The path's organization must equal the submitter's, with null standing for the system
    // organization.
    if (StringUtils.equals(paths[0],principal[0])) {
      // System paths need a system administrator; organization paths need an organization
      // administrator, so neither role reaches the other's data.
      if (paths[0] == null) {
        //管理员可以获得全局NLS信息
        allow = securityService.isAdminUser(submitter);
      } else {
        //组织管理员只能获取本组织内容NLS信息
        allow = securityService.isOrganizationAdminUser(submitter);
      }
    }
    
    // The error carries submitter and path as message arguments under code 630106.
    if (!allow)
      throw new NoPrivilegeException(630106,
              new Object[]{submitter, resourcePath}, null);
  }
}
