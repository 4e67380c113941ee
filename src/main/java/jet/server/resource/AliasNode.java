/*
 * Holds one node of an alias tree: its segment name, an optional resource name, a hidden bit
 * packed into status, and an optional link to the matching node of a default tree. Children live
 * both in a Vector that keeps their order and in a Hashtable keyed by their text for lookup, and
 * insert, remove and setText keep the two in step. Nodes linked to a default node cannot be
 * renamed, and deleting one hides it instead of detaching it.
 */
package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;

public class AliasNode implements TreeNode {
    /**
     * Bit of status that marks the node hidden; hide sets or clears only this bit.
     */
    private static final int HIDDEN_FLAG = 0x0001;

    protected AliasNode parent= null;       //parent node
    /**
     * Created together with subNodeHash on the first insert, so both are null until then.
     */
    protected java.util.Vector subNodes = null; //sub nodes
    /**
     * Keyed by child text; two children with the same text would leave only the last one reachable
     * by name.
     */
    protected java.util.Hashtable subNodeHash = null;

    protected String rscName = null;
    protected String name = null;
    protected int status = 0;
    protected AliasNode dfltAlias = null;

    public AliasNode(String name, String rscName) {
        this.name = name;
        this.rscName = rscName;
    }

    public void setResourceName(String name) {
        this.rscName = name;
    }

    public String getResourceName() {
        return rscName;
    }

    public boolean isHidden() {
        return (status & HIDDEN_FLAG) != 0;
    }

    public void hide(boolean hidden) {
        if (hidden)  status |= HIDDEN_FLAG;
        else         status &=~HIDDEN_FLAG;
    }

    /**
     * Compares only resource name and hidden state; the node names are not part of the test.
     */
    public boolean contentEquals(AliasNode another) {
        String ares = another.getResourceName();
        boolean ahide = another.isHidden();
        return GuiUtil.areEqual(ares, rscName) && (ahide == isHidden());
    }

    public void setDefaultAlias(AliasNode dd) {
        this.dfltAlias = dd;
    }

    public boolean isDefaultNode() {
        return (dfltAlias != null);
    }

    public AliasNode getDefaultAliasNode() {
        return dfltAlias;
    }

    /**
     * Returns without change if this exact instance is already a child; an index outside the
     * range, such as -1, appends at the end.
     */
    public AliasNode insert(AliasNode newNode, int index) {
        // add a sub-node to this node
        if (subNodes != null) {
            if (subNodes.contains(newNode))
                return newNode;
        }else{
            subNodes = new Vector(1);
            subNodeHash = new Hashtable(1);
        }
        if (index <0 || index >= subNodes.size()) {
            subNodes.addElement(newNode);
        }else{
            subNodes.insertElementAt(newNode, index);
        }
        // Setting parent here is what lets getFullName and setText work on the new child.
        newNode.parent = this;
        subNodeHash.put(newNode.getText(), newNode);
        return newNode;
    }

    /**
     * Removes by identity and clears the child's parent, so the child no longer reports a place in
     * the tree.
     */
    public boolean remove(AliasNode aliasName) {
        if (subNodes == null)
            return false;
        if (!subNodes.contains(aliasName))
            return false;

        subNodes.removeElement(aliasName);
        aliasName.parent = null;
        subNodeHash.remove(aliasName.getText());
        return true;
    }

    public AliasNode getSubNode(String name) {
        if (subNodes == null)
            return null;
        return (AliasNode)subNodeHash.get(name);
    }

    public boolean hasNode(String name) {
        return getSubNode(name) != null;
    }

    public boolean hasSubNodes() {
        return subNodes != null && subNodes.size()>0;
    }

    /**
     * Prepends each ancestor's text, adding '/' only below the root: for root/a/b it builds "b",
     * then "a/b", then "/a/b"; the root itself yields "/".
     */
    public String getFullName() {
        StringBuffer b = new StringBuffer(name);

        AliasNode p = parent;
        while (p!= null) {
            if (p.getParent() != null) b.insert(0, '/');
            b.insert(0, p.getText());

            p = p.parent;
        }
        return b.toString();
    }

    public void refreshSubNodes() {
        // nothing is needed here
    }

    public Vector getSubNodes() {return subNodes;}

    /**
     * Moves a child's hash entry from its old key to its current text after a rename.
     */
    public void rehash(String oldName) {
        AliasNode asn = (AliasNode)subNodeHash.get(oldName);
        if (asn != null) {
            subNodeHash.remove(oldName);
            subNodeHash.put(asn.getText(), asn);
        }//if
    }

    //---------- interface TreeNode ---------------
    public int numberOfSubNodes() {
        return subNodes == null ? 0 : subNodes.size();
    }
    
    public int indexOfSubNode(TreeNode node){
    	return subNodes == null ? -1 : subNodes.indexOf(node);	
    }

    public TreeNode getSubNode(int index) {
        // Vector.elementAt throws on an index outside the range.
        return subNodes == null ? null : (TreeNode)subNodes.elementAt(index);
    }

    public String getText() {
        return name;
    }

    public Color getFontColor() {
        if (isHidden())
            return UIResource.getColor("Inactive Text");
        return UIResource.getColor("Text Color");
    }

    public Image getImage() {
        if( isDefaultNode() ) {
            if( isHidden() )
                return JSvrResource.getImage("DfltRptRsc_Disabled");
            return JSvrResource.getImage("DfltRptRsc");
        }else{
            if( isHidden() )
                return JSvrResource.getImage("RptRsc_Disabled");
            return JSvrResource.getImage("RptRsc");
        }
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isEditable() {
        return !isDefaultNode();
    }

    public boolean needSort() {
        return true;
    }

    public int compare(TreeNode node1, TreeNode node2){
	    // Upper-casing both texts makes the sibling order ignore case.
	    return node1.getText().toUpperCase().compareTo(node2.getText().toUpperCase());
    }

    /**
     * Default-linked nodes are never renamable; others are only if no sibling already uses the
     * name.
     */
    public boolean isTextValid(String newName) {
        if (isDefaultNode() == false)
            return !parent.hasNode(newName);
        else
            return false;
    }

    public void setText(String newName) {
        String oldName = name;
        // The name must change before rehash, since rehash re-keys the entry under getText().
        this.name = newName;
        parent.rehash(oldName);
    }

    public void deleted() {
        // A default-linked node stays in the tree and is only hidden.
        if (!isDefaultNode())
            parent.remove(this);
        else
            hide(true);
    }
}
