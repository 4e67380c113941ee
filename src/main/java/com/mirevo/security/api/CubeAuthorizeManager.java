package com.mirevo.security.api;

import java.security.acl.Permission;

import com.mirevo.security.api.exception.InvalidResource;

import jet.server.api.ResourceManager;
import jet.server.api.http.HttpUtil;

/**
 * The authorization of one cube (by its resource path): with security off every permission is
 * held; otherwise a user holds on each element of the cube the permissions the repository grants
 * him on the cube's resource. reload drops what was answered before.
 */
public class CubeAuthorizeManager implements AuthorizeManager {
	private final String path;

	private final java.util.Map<String, Boolean> answers = new java.util.HashMap<String, Boolean>();

	/**
	 * Package-private: obtain it through SecurityService, so each path has one manager.
	 */
	CubeAuthorizeManager(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public synchronized void reload() {
		answers.clear();
	}

	public synchronized boolean checkPermission(String user, String handle, Permission permission) throws InvalidResource {
		// With security off, the cache is bypassed and nothing is stored.
		if (!SecurityService.getInstance().isNeedSecurity())
			return true;
		// Answers are kept per user and permission only; handle is ignored, since every element
		// shares the cube's grants.
		String key = user + "\n" + permission;
		Boolean answer = answers.get(key);
		if (answer == null) {
			ResourceManager rm = HttpUtil.getHttpRptServer().getResourceManager();
			try {
				answer = Boolean.valueOf(rm.checkPermission(user, path, permission));
			} catch (Exception e) {
				// Failures are not cached, so the next call asks the repository again.
				throw new InvalidResource(path, e);
			}
			answers.put(key, answer);
		}
		return answer.booleanValue();
	}
}
