/*
 * Builds a tree of report browse entries in which each node keeps numbered branches of children,
 * each branch a list addressed by position. initNodeList walks a path of branch ID and position
 * pairs, reusing existing children and creating empty ones through add, and returns the last node.
 * toString prints the subtree recursively, indenting each child by its depth.
 */
package jet.web.dhtml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.design.BrowseInfo;

class BrowseInfoNode {
	private BrowseInfo info;
	/**
	 * Stays -1 for a node built without a parent; each child gets its parent's depth plus one, so
	 * isRoot holds for depth 0.
	 */
	private int depth = -1;
	private int index = -1;
	private BrowseInfoNode parent = null;
	private Map branches = new HashMap();
	private Map groupBy = new HashMap();
	
	BrowseInfoNode(int index, BrowseInfoNode parent, BrowseInfo info) { 
		this.info = info;
		this.index = index;
		this.parent = parent;
		if (parent != null) {
			this.depth = parent.depth + 1;
		}
	} 
	
	/**
	 * Row 0 holds branch IDs and row 1 positions, both the same length; e.g. {{0,2},{1,0}} makes
	 * or reuses branch 0 position 1 (padding position 0) and then branch 2 position 0 under it.
	 */
	BrowseInfoNode initNodeList(int[][] branchIndices) {
		BrowseInfoNode node = this;
		for (int i = 0; i < branchIndices[0].length; i++) {
			BrowseInfoNode child = node.getChild(branchIndices[0][i], branchIndices[1][i]);
			if (child == null) {
				node = node.add(branchIndices[0][i], branchIndices[1][i], null);
			} else {
				node = child;
			}
		}
		return node;
	} 
	
	/**
	 * Uses branch -1 for callers that do not name a branch.
	 */
	BrowseInfoNode add(int index, BrowseInfo info) {
		return add(-1, index, info);
	}
	
	BrowseInfoNode add(int branchID, int index, BrowseInfo info) { 
		BrowseInfoNode node = new BrowseInfoNode(index, this, info);
		List branch = (List) branches.get(new Integer(String.valueOf(branchID)));
		if (branch == null) {
			branch = new ArrayList();
			branches.put(new Integer(String.valueOf(branchID)), branch);
		}
		
		// pad the branch with placeholder nodes so that the index is reachable
		int idx = branch.size();
		if (index - idx > 0) {
			for (int i = idx; i < index; i++) {
				branch.add(i, new BrowseInfoNode(i, this, null));
			}
		}
		// Inserting where an entry already exists shifts later entries one place right instead of
		// replacing it.
		branch.add(index, node); 
		return node;
	} 

	BrowseInfo getValue() { 
		return info;
	} 
	
	void setValue(BrowseInfo value) { 
		info = value;
	} 

    String getGroupBy(int branchIndex) { 
		return (String) groupBy.get(new Integer(String.valueOf(branchIndex)));
    }

    void setGroupBy(int branchIndex, String groupByValue) { 
		if (groupByValue == null) {
			groupBy.remove(new Integer(String.valueOf(branchIndex)));
		} else {
			groupBy.put(new Integer(String.valueOf(branchIndex)), groupByValue);
		}
    }

	boolean isRoot() { 
		return depth == 0;
	} 
	
	BrowseInfoNode getParent() { 
		return parent;
	} 
	
	/**
	 * Returns branch IDs in ascending order, which toString relies on for a stable output order.
	 */
	Integer[] getBranchKeys() { 
		Integer[] branchKeys = new Integer[size()];
		branchKeys = (Integer[]) branches.keySet().toArray(branchKeys);
		Arrays.sort(branchKeys);
		return branchKeys;
	} 
	
	/**
	 * The key must be present in branches, such as one from getBranchKeys; the list is copied into
	 * a new array.
	 */
	BrowseInfoNode[] getBranchNodes(Integer branchKey) { 
		BrowseInfoNode[] branchNodes = new BrowseInfoNode[0];
		return (BrowseInfoNode[]) ((List) branches.get(branchKey)).toArray(branchNodes);
	} 
	
	BrowseInfoNode getChild(int branchID, int index) { 
		BrowseInfoNode child = null;
		List branch = (List) branches.get(new Integer(String.valueOf(branchID)));
		if (branch != null && index < branch.size()) {
			child = branch.get(index) == null ? null : (BrowseInfoNode) branch.get(index);
		} 
		return child;
	} 
	
	int size() {
		return branches.size();
	}
	
	void clear() { 
		parent = null;
		info = null;
		branches.clear();
		groupBy.clear();
	} 

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		final String value = isRoot() ? "ROOT[" + (info == null ? -1 : info.getBranchIndex()) + "]" : (info == null ? "(null)" : (info.getValue() == null ? "(null)" : info.getValue().toString()));
		sb.append(value.equals("") ? "(empty)" : value).append("\n");
		Integer[] branchKeys = getBranchKeys();
		for (int i = 0; i < branchKeys.length; i++) {
			List branch = (List) branches.get(branchKeys[i]);
			for (int j = 0; j < branch.size(); j++) { 
				BrowseInfoNode child = (BrowseInfoNode) branch.get(j);
				for (int k = 0; k < child.depth; k++) {
					sb.append("\t"); 
				}
				sb.append(child.toString()); 
			}   
		}
		return sb.toString();
	}

}
