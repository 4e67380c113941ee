package com.mirevo.web.vfs;

import java.io.File;

import com.mirevo.web.UserInfo;

/**
 * A client process: a folder under /proc named by the process id, backed by a temporary host folder
 * in the temp folder. It counts the actions running in it and keeps the time of its last access.
 */
public class Process extends HostDir {
	private final int loginSite;
	private long lastAccessed;
	private int actions;

	public Process(String pid, UserInfo user, File tempDir) {
		// The host folder is tempDir/pid and is temporary, so destroying the process deletes it.
		// The new folder joins /proc.
		super(VFileSystem.getFileSystem().getProc(), pid, new File(tempDir, pid));
		this.loginSite = user.getLoginSite();
		this.lastAccessed = System.currentTimeMillis();
	}

	public String getPID() {
		return getName();
	}

	/** the hash of the client context that logged the user in */
	public int getLoginSite() {
		return loginSite;
	}

	public synchronized void enterAction() {
		actions++;
		lastAccessed = System.currentTimeMillis();
	}

	public synchronized void exitAction() {
		// Extra exit calls leave the count at 0 instead of going negative.
		if (actions > 0)
			actions--;
		lastAccessed = System.currentTimeMillis();
	}

	public synchronized void access(long time) {
		lastAccessed = time;
	}

	public synchronized long getLastAccessedTime() {
		return lastAccessed;
	}

	/** {time of the last access (now while an action runs), running actions} */
	public synchronized long[] getAccessInfo() {
		// While any action runs the process counts as accessed now, so it never looks idle
		// mid-action.
		return new long[] { actions > 0 ? System.currentTimeMillis() : lastAccessed, actions };
	}
}
