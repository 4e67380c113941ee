/*
 * Builds filter resource trees from a business-logic container hierarchy, turns database values
 * into filter values, and fills in alert responses. There are two tree builders with the same
 * shape. buildTreeFromSameCub makes new leaf Resources from ResourceNameInfo entries, while
 * buildTreeFromSameCub2 reuses Resources from a pool. Each takes the container of its first entry
 * as the root, sets the locale maps on the DHTMLService singleton, walks the container
 * recursively, and clears that thread-local state afterwards. reBuildTreeFromConditionFormat sorts
 * an existing tree's top-level children into tokens and pooled leaves, then rebuilds the tree from
 * the pool.
 */
package jet.web.dhtml.scene.filter;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRException;
import jet.JResource;
import jet.connect.DbValue;
import jet.rptservice.design.ResourceNameInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.util.DbValueFormat;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DataTools;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

public class Tools {

  /**
   * Only the first entry's container becomes the root, so every entry is expected to sit in that
   * one container tree. Leaves are matched by node identity, and any entry whose node the walk
   * never reaches is silently dropped.
   */
  public static jet.web.dhtml.scene.filter.Resource buildTreeFromSameCub(Vector nameInfos, String lCode, String cCode) {
    if (nameInfos != null && nameInfos.size() != 0) {
      ResourceNameInfo info = (ResourceNameInfo) nameInfos.get(0);

      BLContainer ubv = containerOf(info);

      // initialize displayNames and inls
      DHTMLService dhtmls = DHTMLService.getInstance();
      // The INLS map and the dynamic display names are set just before the walk and cleared right
      // after it, so they are in place only while buildTree runs.
      dhtmls.setINLSMap(dhtmls.getINLSMap(lCode, cCode));
      dhtmls.setDyBVDisNames(dhtmls.getDynamicBVElementDisplayName(lCode, cCode));

      jet.web.dhtml.scene.filter.Resource root = buildTree(ubv, nameInfos, lCode, cCode, ubv.getDatabase().name.get());

      // clear thread-local variables dhtmls, displayNames and inls
      dhtmls.clearThreadLocal();

      // A null root means no folder kept a leaf. The caller then gets a Resource built with an
      // empty name, which differs from the no-argument Resource returned for null or empty input.
      if (root == null) {
        return new Resource(""); // if there's no children, return a empty resource.
      }
      return root;
    }
    return new jet.web.dhtml.scene.filter.Resource();
  }

  /**
   * Recursive walk in which the folder label comes from getMetaNLSString on the container. Type 3
   * children are cast to BLContainer and recursed into, types 4, 5 and 7 become leaves through
   * createResource, and other types are ignored. For example, a folder whose only child is a type
   * 4 node with no name info gets no children, returns null, and vanishes from its parent.
   */
  private static jet.web.dhtml.scene.filter.Resource buildTree(BLContainer linker, Vector nameInfos, String lCode, String cCode, String dbName) {
    DHTMLService dhtmls = DHTMLService.getInstance();
    String nlsStr = dhtmls.getMetaNLSString(linker, dbName);
    jet.web.dhtml.scene.filter.Resource resource = new jet.web.dhtml.scene.filter.Resource(nlsStr);

    BLNode[] children = linker.getBLChildren();
    if (children != null && children.length > 0) {
      for (BLNode node : children) {
        jet.web.dhtml.scene.filter.Resource child = null;
        switch (node.getElementType()) {
        case 3:
          child = buildTree((BLContainer) node, nameInfos, lCode, cCode, dbName);
          break;
        case 4:
        case 5:
        case 7:
          child = createResource(node, nameInfos, dhtmls, lCode, cCode, dbName);
          break;
        }

        if (child != null) {
          resource.addChild(child);
        }
      }
    }
    // an empty folder returns null, so it is not added to its parent.

    return (resource.hasChildren()) ? resource : null;
  }

  /**
   * The container that getUbv returns for the entry's node is used as the tree root.
   */
  private static BLContainer containerOf(ResourceNameInfo resNameInfo) {
    return resNameInfo.getNode().getUbv();
  }

  /** Returns true for long and binary SQL types (BLOB/CLOB/binary/long text), which are left out of filters. */
  static public boolean isFilterableSQLType(int sqlType) {
    switch (sqlType) {
    case java.sql.Types.LONGVARCHAR:
    case java.sql.Types.CLOB:
    case java.sql.Types.VARBINARY:
    case java.sql.Types.BLOB:
    case java.sql.Types.LONGVARBINARY:
    case java.sql.Types.BINARY:
      return true;
    }
    return false;
  }

  /**
   * Returns null when the node has no name info or when its SQL type is in the excluded
   * long/binary set, so such columns never reach the tree. Id and handle are both set to the BL
   * column name. Element types 4, 5 and 7 map to resource types 1, 2 and 3.
   */
  private static jet.web.dhtml.scene.filter.Resource createResource(BLNode node, Vector nameInfos, DHTMLService dhtmls, String lCode, String cCode, String dbName) {
    ResourceNameInfo info = findNameInfo(nameInfos, node);
    if (info == null) {
      return null;
    }
    if (Tools.isFilterableSQLType(info.getSqlType())) {
      return null;
    }

    jet.web.dhtml.scene.filter.Resource resource = new jet.web.dhtml.scene.filter.Resource();

    resource.setId(info.getBlColumnName());
    resource.setDisplayName(dhtmls.getMetaNLSString(node, dbName));
    resource.setSqlType(info.getSqlType());
    resource.setInputFormat(BCFilterScene.getDefaultInputFormat(info.getSqlType(), lCode));
    resource.setHandle(info.getBlColumnName());
    resource.setFormula(info.isBasedOnFormula());

    int type = node.getElementType();
    switch (type) {
    case 4:
      resource.setResourceType(1);
      break;
    case 5:
      resource.setResourceType(2);
      break;
    case 7:
      resource.setResourceType(3);
      break;
    }
    return resource;
  }

  private static ResourceNameInfo findNameInfo(Vector nameInfos, BLNode node) {
    // Scans from the end and compares by reference, so if several entries share a node, the last
    // one wins. It returns null when none match.
    for (int index = nameInfos.size() - 1; index >= 0; index--) {
      ResourceNameInfo info = (ResourceNameInfo) nameInfos.get(index);
      if (node == info.getNode()) {
        return info;
      }
    }
    return null;
  }

  /**
   * Same shape as buildTreeFromSameCub, but reuses existing Resource objects from the pool instead
   * of creating new ones. This can return null when no pool entry matches a leaf;
   * reBuildTreeFromConditionFormat then uses an empty resource instead.
   */
  public static jet.web.dhtml.scene.filter.Resource buildTreeFromSameCub2(List pool, String lCode, String cCode) {
    jet.web.dhtml.scene.filter.Resource resource;
    // Unlike buildTreeFromSameCub, a tree with no matched leaves comes back as null here, because
    // buildFolderResource's null is passed straight through.
    if (pool != null && pool.size() != 0) {
      jet.web.dhtml.scene.filter.Resource r = (jet.web.dhtml.scene.filter.Resource) pool.get(0);
      BLContainer ubv = containerOf(r);

      // initialize displayNames and inls
      DHTMLService dhtmls = DHTMLService.getInstance();
      dhtmls.setINLSMap(dhtmls.getINLSMap(lCode, cCode));
      dhtmls.setDyBVDisNames(dhtmls.getDynamicBVElementDisplayName(lCode, cCode));

      resource = buildFolderResource(ubv, pool, lCode, cCode);

      // clear thread-local variables dhtmls, displayNames and inls
      dhtmls.clearThreadLocal();
    } else {
      resource = new jet.web.dhtml.scene.filter.Resource();
    }
    return resource;
  }

  /**
   * The folder name is the display name, or the raw name when the display name is null or blank.
   * It is localized through the string overload of getMetaNLSString rather than the node overload.
   */
  private static jet.web.dhtml.scene.filter.Resource buildFolderResource(BLContainer linker, List pool, String lCode, String cCode) {
    String name = linker.getDisplayName();
    if (name == null || name.trim().length() == 0) {
      name = linker.getName();
    }
    DHTMLService dhtmls = DHTMLService.getInstance();
    String nlsStr = dhtmls.getMetaNLSString(name);
    jet.web.dhtml.scene.filter.Resource resource = new jet.web.dhtml.scene.filter.Resource(nlsStr);

    BLNode[] children = linker.getBLChildren();
    if (children != null && children.length > 0) {
      for (BLNode node : children) {
        jet.web.dhtml.scene.filter.Resource child = null;
        switch (node.getElementType()) {
        case 3:
          child = buildFolderResource((BLContainer) node, pool, lCode, cCode);
          break;
        case 4:
        case 5:
        case 7:
          child = findAndTypeResource(node, pool);
          break;
        }

        if (child != null) {
          resource.addChild(child);
        }
      }
    }
    // an empty folder returns null, so it is not added to its parent.

    return (resource.hasChildren()) ? resource : null;
  }

  /**
   * Sets the resource type on the pooled object itself, so the rebuilt tree shares and alters the
   * same Resource instances the caller passed in.
   */
  private static jet.web.dhtml.scene.filter.Resource findAndTypeResource(BLNode node, List pool) {
    jet.web.dhtml.scene.filter.Resource resource = findResource(pool, node);
    if (resource == null) {
      return null;
    }
    int type = node.getElementType();
    switch (type) {
    case 4:
      resource.setResourceType(1);
      break;
    case 5:
      resource.setResourceType(2);
      break;
    case 7:
      resource.setResourceType(3);
      break;
    }
    return resource;
  }

  private static jet.web.dhtml.scene.filter.Resource findResource(List pool, BLNode node) {
    // Searches backwards by node identity, so the last pooled Resource for a node is chosen, and
    // null is returned when none matches.
    for (int index = pool.size() - 1; index >= 0; index--) {
      jet.web.dhtml.scene.filter.Resource res = (jet.web.dhtml.scene.filter.Resource) pool.get(index);
      if (node == res.getBLNode()) {
        return res;
      }
    }
    return null;
  }

  private static BLContainer containerOf(jet.web.dhtml.scene.filter.Resource mainFactTable) {
    return mainFactTable.getBLNode().getUbv();
  }

  /**
   * Only the top-level children are examined. Children with no BL node are kept unchanged as
   * tokens. Name type 6 becomes resource type 5 and name type 7 becomes resource type 6, and both
   * are kept as tokens. Everything else is pooled for rebuilding. For example, children [A (no
   * node), B (name type 6), C (column)] produce a tree from [C] with A and then B appended after
   * it.
   */
  public static jet.web.dhtml.scene.filter.Resource reBuildTreeFromConditionFormat(jet.web.dhtml.scene.filter.Resource resource, String lCode, String cCode) {
    List children = resource.getChildren();

    List tokens = new LinkedList();
    List pool = new LinkedList();

    for (int i = 0; i < children.size(); i++) {
      jet.web.dhtml.scene.filter.Resource res = (jet.web.dhtml.scene.filter.Resource) children.get(i);
      if (res.getBLNode() == null) {
        tokens.add(res);
        continue;
      }

      int nameType = res.get_DisplayName().getNameType();
      if (nameType == 6) {
        res.setResourceType(5);
        tokens.add(res);
      } else if (nameType == 7) {
        res.setResourceType(6);
        tokens.add(res);
      } else {
        pool.add(res);
      }

    }

    jet.web.dhtml.scene.filter.Resource newResource = null;

    newResource = Tools.buildTreeFromSameCub2(pool, lCode, cCode);
    // The fallback is needed because buildTreeFromSameCub2 returns null when the pool is non-empty
    // but no leaf matched, and addAll needs a target.
    if (newResource == null) {
      newResource = new jet.web.dhtml.scene.filter.Resource();
    }

    newResource.children.addAll(tokens);

    return newResource;
  }

  /**
   * For each non-null DbValue, adds a FilterValue whose value is the unpatterned string and whose
   * display uses outputPattern. The formatter is decided only at index 0: a non-empty inputPattern
   * builds a DbValueFormat from the first value's SQL type, while an empty or null pattern leaves
   * none. If the first value is null, index 0 is skipped, and every value goes through
   * parseValueToString.
   */
  public static void DBValuesToFilterValues(List aValues, List DbValues, String inputPattern, Locale locale, String outputPattern) {
    DbValueFormat formatter = null;
    for (int i = 0; i < DbValues.size(); i++) {
      DbValue dbValue = (DbValue) DbValues.get(i);
      if (dbValue.isNull()) {
        continue;
      }
      if (i == 0 && (inputPattern != null)) {
        if (inputPattern.equals("")) {
          formatter = null;
        } else {
          formatter = DataTools.makeDbValueFormat(dbValue.getSqlType(), inputPattern, locale);
        }
      }

      String dbValueObjs[] = new String[2];
      if (formatter != null) {
        dbValueObjs[0] = DataTools.format(formatter, dbValue, outputPattern);
      } else {
        dbValueObjs[0] = DataTools.parseValueToString(dbValue, outputPattern);
      }
      dbValueObjs[1] = DataTools.parseValueToString(dbValue, null);
      Value aValue = new FilterValue(dbValueObjs[1], dbValueObjs[0], "constant");

      // An empty or null display string is replaced by aValue.get(), so the list never shows a
      // blank entry for a value that has one.
      if ((dbValueObjs[0] == null) || dbValueObjs[0].equals("")) {
        aValue.setDisplay(aValue.get());
      }
      aValues.add(aValue);
    }

  }

  /**
   * A JRException yields a message localized from its error key and parameters in the editor's UI
   * locale, and that message is traced. Any other exception gets the editor's generic message for
   * a fixed key. Both cases route the response to the alert page.
   */
  public static void AlertPromptMessage(Exception ex, Hashtable result, Editor editor) {

    String message = null;
    if (ex instanceof JRException) {
      JRException je = (JRException) ex;
      int errorKey = je.getErrorKey();
      Object[] errorParams = je.getParams();
      Locale logLoc = editor.getUILocale(null);
      message = JResource.getExceptionMessage(errorKey, errorParams, logLoc);

      FilterUIUtil.trace("Query Filter Alert Prompt Message: errorKey:" + errorKey + " ui locale toString:" + logLoc.toString() + "\n message:" + message + " locale.getLanguage():"
          + logLoc.getLanguage() + " locale.getCountry():" + logLoc.getCountry());
    } else {
      message = editor.getMessage(null, "31013002001");
    }

    result.put("messsage", message);
    result.put("targeturi", "scene/widget/alert.jsp");
  }

}
