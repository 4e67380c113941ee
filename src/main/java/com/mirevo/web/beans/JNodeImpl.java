/*
 * Implements a tree node on top of Atom. Resource type, instance name and display name live in
 * Atom, while this class adds a Properties bag of string attributes, a lazily created child list
 * and a slash-separated path. insertChild links a child and rebuilds the path of that child's
 * whole subtree from the parent's path. getID derives an id from the path plus the attributes and
 * stores it back as the "id" attribute. toMap walks the tree and indexes the leaf nodes of types 4
 * to 8 by their "key" attribute, ResourceMap looks them up with keys made by buildNodeKey, and
 * compareTo orders nodes by display name.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 用于描述树节点
 */
public final class JNodeImpl extends Atom implements JNode, Comparable {
    /**
     * These four names are attribute keys inside the attributes bag; DEM is the separator
     * buildNodeKey puts between key parts.
     */
    public static final transient String UUID = "id"; // uuid
    public static final transient String DESC = "desc"; // description
    public static final transient String DEM = "."; // node id seperator
    public static final transient String KEY = "key"; // hidden attribute to identify fields among nodes

    // 当前节点的路径
    private String path = "/";
    /**
     * The child list is null until the first insertChild; size() then reports 0, and getChild and
     * removeChild return null for any index.
     */
    private List children;
    // 当前节点的属性
    private Properties attributes;

    private static final long serialVersionUID = 5046506202823480972L;

    /**
     * 构造新的节点
     *
     * @param resType int
     * @param name    String
     */

	public JNodeImpl(int resType, String name) {
        super.setResourceType(resType);
        super.setInstName(name);
        this.attributes = new Properties();
    }

    /**
     * 构造新的节点，节点名称初始化为空字符串
     *
     * @param resType int
     */
    public JNodeImpl(int resType) {
        this(resType, "");
    }

    public int getType() {
        return super.getResourceType();
    }

    /**
     * 根据当前节点路径和属性构造UUID
     *
     * @return String
     */
    public String getID() {
        // 去除属性中的id属性
        this.attributes.remove(UUID);
        // The old id was removed just above so it does not feed into its own input. The input is
        // the current path plus the remaining attributes, so moving the node or changing an
        // attribute changes what Tools.getUniqueID receives.
        Object uuid = Tools.getUniqueID(new String[]{this.path, this.attributes.toString()});
        String id = uuid.toString();
        this.setAttribute(UUID, id);
        return id;
    }

    /**
     * 获取指定属性的值，未找到则返回null
     *
     * @param name String
     * @return String
     */
    public String getAttribute(String name) {
        return this.attributes.getProperty(name);
    }

    /**
     * 设置指定名称和值的节点属性
     */
    public void setAttribute(String name, String value) {
        // Properties is a Hashtable, so a null name or value throws NullPointerException;
        // setDescription(null) therefore fails too.
        attributes.setProperty(name, value);
    }

    /**
     * 获取节点全部属性
     */
    public Properties getAttributes() {
        return attributes;
    }

    /**
     * 获取当前节点的描述
     *
     * @return String
     */
    public String getDescription() {
        return this.getAttribute(DESC);
    }

    /**
     * 设置当前节点的描述
     *
     * @param description String
     */
    public void setDescription(String description) {
        setAttribute(DESC, description);
    }

    /**
     * 获取节点名/路径部分
     *
     * @return String
     */
    public String getName() {
        return super.getInstName();
    }

    /**
     * 设置节点名/路径部分
     */
    public void setName(String name) {
        // Renaming does not rewrite path; paths are only recomputed when the node, or an ancestor
        // of it, is inserted into a parent.
        super.setInstName(name);
    }

    /**
     * 获取当前节点显示名
     */
    public String getValue() {
        return super.getDispName();
    }

    /**
     * 设置节点显示名
     *
     * @param value String
     */
    public void setValue(String value) {
        super.setDispName(value);
    }

    /**
     * 插入子节点
     *
     * @param index int
     * @param child JNode
     */
    public void insertChild(int index, JNode child) {
        if (this.children == null) {
            this.children = new LinkedList();
        }
        // LinkedList.add throws IndexOutOfBoundsException unless 0 <= index <= size(). The child
        // must be a JNodeImpl, because it is cast in order to rebuild its path from this node's
        // path.
        this.children.add(index, child);
        ((JNodeImpl) child).updatePath(this.path);
    }

    /**
     * 更新当前节点路径属性
     *
     * @param path String
     */
    private void updatePath(String path) {
        // Example: under a parent with path "/", a child named "a" gets "/a/" and its child "b"
        // gets "/a/b/". The recursion keeps every descendant consistent with the new prefix.
        this.path = path + this.getName() + "/";
        if (this.children != null && this.children.size() > 0) {
            JNode child;
            for (Iterator iter = this.children.iterator(); iter.hasNext();) {
                child = (JNode)iter.next();
                ((JNodeImpl)child).updatePath(this.path);
            }
        }
    }

    /**
     * 追加子节点
     *
     * @param child JNode
     */
    public void insertChild(JNode child) {
        // size() is 0 when there is no list yet, so the first append goes to index 0.
        this.insertChild(this.size(), child);
    }

    /**
     * 删除指定位置的子节点
     *
     * @param index int
     * @return JNode
     */
    public JNode removeChild(int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException when a list exists; the removed
        // child keeps its old path.
        return this.children != null ? (JNode) (this.children.remove(index)) : null;
    }

    /**
     * 获取指定位置的子节点
     *
     * @param index int
     * @return JNode
     */
    public JNode getChild(int index) {
        return this.children != null ? (JNode) (this.children.get(index)) : null;
    }

    /**
     * 获取当前节点的所有子节点
     *
     * @return Collection
     */
    public Collection getChildren() {
        // This returns the live list, or null, so callers that modify it change this node
        // directly.
        return this.children;
    }

    /**
     * 获取当前节点的子节点数
     *
     * @return int
     */
    public int size() {
        return this.children != null ? this.children.size() : 0;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public String toString() {
        String r = null;
        try {
            r = this.toJSONObject().toString();
        } catch (Exception e) {
            r = super.toString();
        }
        return r;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // 获取属性
        Enumeration keys = this.attributes.keys();
        String key;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (key.equalsIgnoreCase(KEY)) {// 去掉key属性
                continue;
            }
            json.put(key, this.attributes.getProperty(key));
        }
        // 转换子节点
        if (this.children != null && this.children.size() > 0) {
            JSONArray ja = new JSONArray();
            JNode node;
            for (Iterator iter = this.children.iterator(); iter.hasNext();) {
                node = (JNode) iter.next();
                ja.put(node.toJSONObject());
            }
            json.put("nodes", ja);
        }
        return json;
    }

    /**
     * Children are destroyed depth-first and unlinked one by one. Afterwards attributes is null,
     * so getAttribute, getID or toJSONObject on this node throws NullPointerException.
     */
    public void destroy() {
        if (this.attributes != null) {
            this.attributes.clear();
            this.attributes = null;
        }

        if (this.children == null) {
            return;
        }

        JNode node;
        for (Iterator it = this.children.iterator(); it.hasNext();) {
            node = (JNode) it.next();
            node.destroy();
            it.remove();
        }
        this.children = null;
    }

    public static ResourceMap toMap(JNode root) {
        StringBuilder builder = new StringBuilder();
        // The root is cast to JNodeImpl because ResourceMap is an inner class and needs an
        // enclosing instance.
        Map m = collectLeaves(root, new HashMap(), builder);
        // 构建map 资源和节点实体关系映射
        return ((JNodeImpl)root).new ResourceMap(m);
    }

    /**
     * Nodes of types 4 to 8 are treated as leaves: a leaf is recorded under its "key" attribute if
     * it has one, and its children are never visited. All other types recurse into their children.
     * A duplicate key overwrites the earlier entry. Keys are stored exactly as written, while
     * ResourceMap.get looks up the upper-case ctxPath.nspace.bizkey form, so a key stored in any
     * other form is never found.
     */
    private static Map collectLeaves(JNode node, Map m, StringBuilder buffer) {
        if (m == null) {
            m = new HashMap();
        }
        String key;
        switch (node.getType()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                key = node.getAttribute(KEY);
                if (key != null) {
                    m.put(key, (Atom) node);
                }
                break;
            default:
                JNode child;
                if (node.size() > 0) {
                    Collection children = node.getChildren();
                    for (Iterator iter = children.iterator(); iter.hasNext();){
                        child = (JNode)iter.next();
                        collectLeaves(child, m, buffer);
                    }
                }
                break;
        }
        return m;
    }

    /**
     * 组织资源组织结构数据获取的map抽象。并且资源和节点实体(JNode)是一一对应的关系
     * 首先要保证资源key的唯一性。否则就会出现覆盖
     */
    public class ResourceMap {
        // 资源map，key --> 资源key
        // value --> JNode, 节点定义对象。
        private Map map = null;

        // 构建jnode节点id。依靠资源key来唯一确定一个资源和节点实体的关系
        private StringBuilder keyBuilder = new StringBuilder();

        public ResourceMap(Map map2) {
            this.map = map2;
        }

        /**
         * 依靠业务key来区分组织结构节点的唯一性。
         * @param ctxPath
         * @param nspace
         * @param bizkey
         * @return
         */
        public synchronized Atom get(String ctxPath, String nspace, String bizkey) {
            // get is synchronized because every call reuses the single keyBuilder, and concurrent
            // appends into it would interleave.
            String newKey = JNodeImpl.buildNodeKey(ctxPath, nspace, bizkey, keyBuilder);
            return (Atom) map.get(newKey);
        }

        public void clear() {
            // This empties the map that toMap built and handed over, not a copy.
            map.clear();
        }
    }

    /**
     * 构建资源定义节点id，格式为 ctxPath.nspace.bizkey 的大写形式
     * @param ctxPath uri-path
     * @param nspace
     * @param bizkey
     * @param keyBuilder
     * @return
     */
    public static String buildNodeKey(String ctxPath, String nspace, String bizkey, StringBuilder keyBuilder) {
        // The shared builder is emptied first so it can be reused. Example: ("/app", "ns", "k1")
        // gives "/APP.NS.K1", null ctxPath and nspace give "..K1", and a null bizkey is appended
        // as "null" and becomes "NULL".
        keyBuilder.delete(0, keyBuilder.length());
        keyBuilder.append( ctxPath == null ? "" : ctxPath );
        keyBuilder.append(DEM).append(nspace == null ? "" : nspace).append(DEM).append(bizkey);
        return keyBuilder.toString().toUpperCase();
    }

    /**
     * 创建节点
     * @param resourceType
     * @param instName
     * @return
     */
    public static JNodeImpl createNode(int resourceType, String instName) {
        JNodeImpl node = new JNodeImpl(resourceType, instName);
        // This differs from calling the constructor directly only in setting the data source type
        // to -1.
        node.setDataSourceType(-1);
        return node;
    }


    public int compareTo(Object obj) {
        // 根据节点显示值来进行比较
        JNodeImpl impl = (JNodeImpl) obj;
        // Each side uses its display name, or its instance name when the display name is null. For
        // example, a null display name with instance name "b" compared against display name "a"
        // returns a positive value. If both names are null, a NullPointerException follows, and a
        // non-JNodeImpl argument throws ClassCastException.
        String displayName2 = impl.getDispName();
        if (displayName2 == null){
            displayName2 = impl.getInstName();
        }

        String disPlayName1 = getDispName();
        if (disPlayName1 == null){
            disPlayName1 = getInstName();
        }

        return disPlayName1.compareTo(displayName2);
    }
}
