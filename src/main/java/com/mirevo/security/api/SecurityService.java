package com.mirevo.security.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's authorization switches (security on, role based) and the authorization managers of
 * its cubes, one per cube path.
 */
public class SecurityService {
	/**
	 * Created eagerly at class load, so getInstance needs no lock.
	 */
	private static final SecurityService instance = new SecurityService();

	private boolean roleBased = false;

	/**
	 * Security is on until it is switched off.
	 */
	private boolean needSecurity = true;

	private final Map<String, CubeAuthorizeManager> cubeManagers = new HashMap<String, CubeAuthorizeManager>();

	public static SecurityService getInstance() {
		return instance;
	}

	public void setRoleBased(boolean roleBased) {
		this.roleBased = roleBased;
	}

	public boolean isRoleBased() {
		return roleBased;
	}

	public void setNeedSecurity(boolean needSecurity) {
		this.needSecurity = needSecurity;
	}

	public boolean isNeedSecurity() {
		return needSecurity;
	}

	public AuthorizeManager getCubeAuthorizeManager(String cubePath) {
		return getCubeAuthorizeManager(cubePath, true);
	}

	/**
	 * The manager of a cube; made when there is none yet and create is set, else null.
	 */
	public synchronized AuthorizeManager getCubeAuthorizeManager(String cubePath, boolean create) {
		// Synchronized so that two callers for one path never get two managers with separate
		// answer caches.
		CubeAuthorizeManager m = cubeManagers.get(cubePath);
		if (m == null && create) {
			m = new CubeAuthorizeManager(cubePath);
			cubeManagers.put(cubePath, m);
		}
		return m;
	}
}
