package jet.server.resource;

import guitools.tree.TreePreorderTraversal;

import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.ResourceInfoException;

/**
*	Base class of the alias trees built from an alias repository. It also provides interface to access nodes in the tree.
*       Note that the mapping name could be null.
*/
public abstract class GenericAliasInfo {
    protected AliasRoot root = null;
    protected String user = null;
    protected InvalidAliases invalidAliases = null;
    protected ResourceTreeMan rsctreeMan = null;
    protected String realm;
    protected ResourceInfo rscInfo;
    protected String getPropPrefix() {
        return realm + "." + user;
    }

    /**
     * E.g. realm "r", user "u" and alias "/a/b" give "r.u/a/b.hidden"; the root gives
     * "r.u/.hidden".
     */
    protected String getHiddenPropName(String aliasName) {
        return realm + "." + user + aliasName + ".hidden";
    }

    /**
    * get the resource associated with an alias name. Not finding anything means the alias is invalid.
    * @param: String
    * aliasName   alias name started with /
    * @param: StringBuffer
    * rest   receives the part of the alias path that was not found in the tree
    * @return the name of the resource associated with the alias
    */
    public String  getResourceName(String aliasName, StringBuffer rest) {
        // Walks down the segments and stops at the first missing or hidden node, returning the
        // resource of the deepest node reached, which may be null. E.g. with "/a" mapped to R,
        // "/a/x/y" returns R and appends "/x/y" to rest. A hidden node thus resolves to its
        // parent's resource.
        String resourceName = null;
        // A valid alias name must start with "/" which denotes the root.
        if (!aliasName.startsWith("/")) {
            return null;
        }
        Vector vecDir = ResourceUtil.getTokenSkippingDots(aliasName);
        int size = vecDir.size();
        AliasNode parent = root;
        AliasNode child = root;
        int i;
        for (i = 0; i < size; i++) {
            child = parent.getSubNode((String) vecDir.elementAt(i));
            if ((child == null) || child.isHidden()) {
            	break;
            }
            parent = child;
        }
        // parent is null only when root is null.
        if (parent != null) {
        	resourceName = parent.getResourceName();
            if (rest != null) {
                while (i < size) {
                    rest.append("/" + (String) vecDir.elementAt(i++));
                }
            }
            
        }
        return resourceName;
    }

    /**
    * get Alias Node associated with an alias name. Not finding anything means the alias is invalid.
    * @param: String
    * aliasName   alias name started with /
    * @return the alias node, or null if there is none
    */
    public AliasNode getAliasNode(String aliasName) {
        // Every segment must exist; unlike getResourceName, hidden nodes are still found.
        AliasNode node = null;
        // A valid alias name must start with "/" which denotes the root.
        if (!aliasName.startsWith("/")) {
            return null;
        }
        Vector vecDir = ResourceUtil.getTokenSkippingDots(aliasName);
        int size = vecDir.size();

        AliasNode parent = root;
        AliasNode child = root;
        for (int i = 0; i < size; i++) {
            child = parent.getSubNode((String) vecDir.elementAt(i));
            if (child == null) {
                parent = null;
                break;
            }
            parent = child;
        }
        node = parent;
        return node;
    }

    /**
    * @param: String
    * catAlias   catalog name
    * @param: Vector
    * catNames   names a sub alias may refer to
    * @param: Vector
    * othersharedRscs    further names a sub alias may refer to
    * return: [String[]]    null if valid, otherwise {type, alias name, sub alias name, resource name, user};
    * type "0" - the sub alias has sub nodes, "1" - the sub alias does not refer to an entry of the catalog
    */
    public String[] checkCatAlias(
        String catAlias,
        Vector catNames,
        Vector othersharedRscs,
        boolean checkSubNodes ) {
        // For each node mapped to catAlias, every child with a resource must map to a direct entry
        // of catAlias named in catNames or othersharedRscs. E.g. catAlias "/cat" and child
        // resource "/cat/r1/" give parent "/cat" and name "r1". The first problem found is
        // returned.
        String[] wrongAliases = null;
        TreePreorderTraversal traveler = new TreePreorderTraversal(root);
        AliasNode node;
        String tempResName;
        while (traveler.hasMoreNodes()) {
            node = (AliasNode) traveler.nextTreeNode();
            tempResName = node.getResourceName();
            if (tempResName != null && tempResName.equals(catAlias)) {
                Vector vec = node.getSubNodes();
                int size;
                size = (vec == null) ? 0 : vec.size();
                AliasNode subnode = null;
                String aliasName = "";
                for (int j = 0; j < size; j++) {
                    subnode = (AliasNode) vec.elementAt(j);
                    aliasName = subnode.getResourceName();
                    // Type "0": with checkSubNodes set, a child of a catalog alias may not have
                    // children of its own.
                    if (checkSubNodes && subnode.numberOfSubNodes() > 0) {
                        wrongAliases =
                            new String[] {
                                "0",
                                node.getFullName(),
                                subnode.getFullName(),
                                aliasName,
                                user };
                        return wrongAliases;
                    }
                    // must contain valid catalog value.
                    if (aliasName == null || aliasName.trim().length() == 0)
                        continue;
                    // Should not be catalog root.
                    aliasName = aliasName.trim();
                    String parentName = null;
                    int lastSlash = -1;
                    if (!aliasName.equals("/")) {
                        // One trailing slash is dropped, so lastIndexOf finds the slash before the
                        // last name.
                        if (aliasName.endsWith("/"))
                            aliasName =
                                aliasName.substring(
                                    0,
                                    aliasName.length()
                                        - 1);
                        lastSlash = aliasName.lastIndexOf("/");
                        if (lastSlash == 0)
                            parentName = "/";
                        else
                            parentName = aliasName.substring(0, lastSlash);
                    }
                    // A resource of "/" leaves parentName null and is reported as type "1".
                    if (parentName == null
                        || !parentName.equals(catAlias)) {
                        wrongAliases =
                            new String[] {
                                "1",
                                node.getFullName(),
                                subnode.getFullName(),
                                aliasName,
                                user };
                        return wrongAliases;
                    } else {
                        //check last name
                        String lastName = aliasName.substring(lastSlash + 1);
                        if ((catNames == null
                            || !catNames.contains(lastName))
                            && (othersharedRscs == null
                                || !othersharedRscs.contains(lastName))) {
                            wrongAliases =
                                new String[] {
                                    "1",
                                    node.getFullName(),
                                    subnode.getFullName(),
                                    aliasName,
                                    user };
                            return wrongAliases;
                        }
                    }

                }
            }

        }
        return null;
    }

    public AliasRoot getAliasRoot() {
        return root;
    }

    public InvalidAliases getInvalidAliases() {
        return invalidAliases;
    }

    /**
     * Save the alias info into Server.
     * @return true if the alias info was saved
     */
    public boolean save() throws ResourceInfoException {
        // Exports into fresh property sets and hands them to rscInfo; without rscInfo nothing is
        // exported or saved.
        if (rscInfo != null) {
            ExProperties aliases = new ExProperties();
            ExProperties hiddenprops = new ExProperties();
            export(aliases, hiddenprops);
            rscInfo.saveAlias(aliases, hiddenprops, realm, user);
            return true;
        } else
            return false;
    }
    public String getUserName(){
    	return user;
    }
    public abstract void export(
            ExProperties aliases,
            ExProperties aliasesvisibilityinfo);

}
