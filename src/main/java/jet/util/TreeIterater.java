package jet.util;

import java.util.List;
import java.util.Stack;

import jet.controls.JetObject;

/**
 * Walks a tree of report objects in preorder. With recursive false only the root's children are
 * visited; the root itself is visited when includeRoot is true (the default). next() hands back
 * null at the end; skipBranch() leaves out the children of the object next() returned last.
 */
public class TreeIterater {
	private final Stack pending = new Stack();
	private final boolean recursive;
	private final JetObject root;
	private JetObject last;

	public TreeIterater(JetObject root, boolean recursive) {
		this(root, recursive, true);
	}

	public TreeIterater(JetObject root, boolean recursive, boolean includeRoot) {
		this.root = root;
		this.recursive = recursive;
		if (root == null)
			return;
		if (includeRoot)
			pending.push(root);
		else
			pushChildren(root);
	}

	public Object next() {
		// Children are pushed only when next() moves past an object, so skipBranch() can still
		// drop them; without recursion only the root is expanded.
		if (last != null && (recursive || last == root))
			pushChildren(last);
		// Once the stack is empty, next() keeps returning null.
		last = pending.isEmpty() ? null : (JetObject) pending.pop();
		return last;
	}

	public void skipBranch() {
		last = null;
	}

	private void pushChildren(JetObject o) {
		List children = o.getChildren();
		// Pushed last to first, so the first child is popped first and preorder holds;
		// non-JetObject children are left out.
		for (int i = children == null ? -1 : children.size() - 1; i >= 0; i--)
			if (children.get(i) instanceof JetObject)
				pending.push(children.get(i));
	}
}
