/*
 * A tree node for one numbered version of a resource: it carries its ResourceInfo entity and
 * author details, and converts to a VersionRecord using a tree manager and user.
 */
package jet.server.intf.resource;

import jet.server.api.VersionRecord;

public interface Version extends Node {
	int getVersionNumber();
	String getVersionName();
	void setVersionName(String versionName);
	int getResourceID();
	ResourceInfo getEntity();
	void setEntity(ResourceInfo entity);
	VersionRecord toVersionRecord(ResourceTreeManager treeMgr, String user);
	String getAuthor();
	String getAuthorEmail();
}
