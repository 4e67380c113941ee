/*
 * A tree node that holds numbered versions, a ResourceInfo entity, an optional result Resource, a
 * version limit and archive flags, an NLS toggle and a byte status.
 */
package jet.server.intf.resource;

import java.util.Vector;

import jet.server.intf.security.User;

public interface Resource extends Node {
	Vector getVersions(User user);
	Version getVersion(int version, User user);//R/W Check ACL
	Version getVersion(int version);//R/O Needn't check ACL.
	/**
	 * Like getVersion, adding comes with and without a User; removing one version exists only in
	 * the User form, while removeVersions takes no argument.
	 */
	void addVersion(Version version, User user);
	void addVersion(Version version);
	void removeVersion(int version, User user);
	void removeVersions();
	ResourceInfo getEntity();
	String getRealDir();
	int getMaxVersionAmount();
	byte getResourceType();
	byte getResourceSubType();
	Resource getResult();
	void setResult(Resource result);
	void setMaxVersionAmount(int amount);
	int getLatestVersionNumber();
	boolean isArchiveNewVersion();
	boolean isEnableArchivePolicy();
	boolean isEnableNLS();
	void setIsEnableNLS(boolean isEnableNLS);
	byte getStatus();
	void setStatus(byte status);
}
