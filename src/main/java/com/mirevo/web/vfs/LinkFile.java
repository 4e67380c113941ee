package com.mirevo.web.vfs;

import java.util.List;

/** A name in a folder that stands for another virtual file: lookups go to the target. */
public class LinkFile extends MemvFile {
	private VFile target;

	public LinkFile(VFile parent, String name, VFile target) {
		super(parent, name);
		this.target = target;
	}

	public VFile getTarget() {
		return target;
	}

	public boolean isDir() {
		// A link with no target is not a folder, and it has no children to look up or list.
		return target != null && target.isDir();
	}

	public VFile getFile(String name) {
		return target == null ? null : target.getFile(name);
	}

	public List listFiles(VFileFilter filter) {
		return target == null ? null : target.listFiles(filter);
	}

	/** the link goes; its target stays */
	public void destroy() {
		// The target is dropped, not destroyed, so it outlives the link.
		target = null;
		super.destroy();
	}
}
