/*
 * An in-memory directory node that keeps its children in a concurrent map keyed by name. It
 * resolves slash-separated paths relative to itself, or from the file system root when the path
 * has a leading slash.
 */
package com.mirevo.web.vfs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemvDir extends MemvFile implements VFile {
	private Map children;

	public MemvDir(VFile file, String name) {
		super(file, name);
		this.type = 1;
		this.children = new ConcurrentHashMap();
	}

	public boolean addFile(VFile child) {
		// Only a child already pointing at this directory as its parent is accepted, and a
		// same-named child replaces the earlier one. Constructing a MemvFile under this directory
		// calls this method.
		if (!this.equals(child.getParent())) {
			return false;
		}
		children.put(child.getName(), child);
		setLastModified(System.currentTimeMillis());
		return true;
	}

	public VFile delete(String name) {
		VFile result = null;
		// A plain name removes a direct child and updates the modified time even if nothing was
		// removed. A path is resolved first and the target is removed from its own parent.
		if(name.indexOf('/') == -1){
			result = (VFile) children.remove(name);
			setLastModified(System.currentTimeMillis());
		}else{
			result = getFile(name);
			if(result != null && result.getParent() != null){
				result = result.getParent().delete(result.getName());
			}
		}
		return result;
	}

	public VFile getFile(String name) {
		if(name == null)
		{
			return null;
		}
		// "/a/b" splits into "", "a", "b", so the search starts at the root and walks a then b,
		// while "a/b" starts here. "/" splits to nothing and returns the root, and a missing step
		// gives null.
		final String [] list = name.split("/");
		if(list.length == 0)
		{
			return VFileSystem.getFileSystem().getRoot();
		}
		if(list.length == 1)
		{
			return (VFile)children.get(name);
		}
		VFile result = null;
		VFile host = null;
		int i = 0;
		if(list[0].trim().length() == 0)
		{
			// 绝对路径从根目录开始查找
			host = VFileSystem.getFileSystem().getRoot();
			i++;
		}
		else
		{
			host = this;
		}
		result = host;
		for(int j = i,k=list.length;j < k;j++)
		{
			result = result.getFile(list[j]);
			if(result == null)
			{
				break;
			}
		}
		return result;
	}

	public boolean isDir() {
		return true;
	}

	public List listFiles(VFileFilter filter) {
		final List result = new ArrayList();
		for (Iterator iterator = children.values().iterator(); iterator.hasNext();) {
			final VFile child = (VFile) iterator.next();
			if (filter == null) {
				result.add(child);
			} else if (filter.accept(child)) {
				result.add(child);
			}
		}
		return result;
	}

	public void destroy() {
		for (Iterator iterator = children.values().iterator(); iterator.hasNext();) {
			final VFile child = (VFile) iterator.next();
			child.destroy();
			iterator.remove();
		}
		super.destroy();
	}
}
