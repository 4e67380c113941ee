/*
 * Wraps a persisted ResourceNodeRecord as a tree node, keeping its versions in memory by version
 * number, its current ResourceInfo entity and a linked result resource. Most settings, such as
 * real path, version limit, archive flags, profile, NLS and status, read and write straight
 * through to the record. setEntity should run before toPathInfo or getLatestVersionNumber, since
 * both read the entity and the live-report flag it computes. setProperties and setStatusProps copy
 * a property table into the record and report whether anything changed.
 */
package jet.server.jrc.resource;

import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.User;
import jet.server.util.RefResource;
import jet.server.util.StringUtils;
import jet.util.IntKeyHashtable;

public class ResourceImpl extends NodeImpl implements Resource
{
	private ResourceNodeRecord nodeRecord;
	/**
	 * Keyed by each version's number, so adding a version whose number is already present replaces
	 * the earlier one.
	 */
	private IntKeyHashtable versions;
	
	private ResourceInfo entity = null;
	private Resource result = null;
	
	private boolean liveReport = false;
	
	public ResourceImpl(String name)
	{
		super(name);
		setNodeType((byte) 2);
	}
	
	public ResourceImpl(ResourceNodeRecord nodeRecord)
	{
		super(nodeRecord);
		this.nodeRecord = nodeRecord;
		versions = new IntKeyHashtable();
	}
	
	public void remove()
	{
		nodeRecord = null;
	}
	
	public Vector getVersions(User user)
	{
		return versions.elements();
	}
	
	public Vector getVersions()
	{
		return versions.elements();
	}
	
	public Version getVersion(int versionNumber, User user)
	{
		return (Version) versions.get(versionNumber);
	}
	
	public Version getVersion(int versionNumber)
	{
		return (Version) versions.get(versionNumber);
	}
	
	public void addVersion(Version version, User user)
	{
		versions.put(version.getVersionNumber(), version);
	}
	
	public void addVersion(Version version)
	{
		versions.put(version.getVersionNumber(), version);
	}
	
	public void removeVersion(int versionNumber, User user)
	{
		versions.remove(versionNumber);
	}

	public ResourceInfo getEntity(){
		return entity;
	}
	
	public void setEntity(ResourceInfo entity){
		this.entity = entity;
		
		// resource type 2 is a report
		if (!ReportEnv.isLive() && entity != null && entity.getResourceType() == 2){
			liveReport = RefResource.isLiveReport(entity.getRealPath());
		}
	}

	public String getRealDir()
	{
		return nodeRecord.getRealPath();
	}
	
	public void setRealDir(String realDir)
	{
		nodeRecord.setRealPath(realDir);
	}
	
	public int getMaxVersionAmount()
	{
		// With the archive policy off, isArchiveNewVersion is true and the stored limit is
		// returned; with the policy on but new-version archiving off, 0 is reported whatever the
		// stored limit.
		if (isArchiveNewVersion())
			return nodeRecord.getMaxVersionAmount();
		else
			return 0;
	}
	
	public void setMaxVersionAmount(int maxVersionAmount)
	{
		nodeRecord.setMaxVersionAmount(maxVersionAmount);
	}

	public byte getResourceType()
	{
		return nodeRecord.getResourceType();
	}
	
	public byte getResourceSubType()
	{
		return nodeRecord.getResourceSubType();
	}
	
	public Resource getResult()
	{
		return result;
	}
	
	public void setParent(Node parent)
	{
		super.setParent(parent);
		
		// A slash is added only when missing, so parent "/reports" and name "a.cls" give
		// "/reports/a.cls", while the root "/" gives "/a.cls".
		String path = parent.getAbsolutePath();
		if (!path.endsWith("/"))
			path += "/";
		
		setAbsolutePath(path + nodeRecord.getName());
	}
	
	public PathInfo toPathInfo(String path) {
		// Starts from NodeImpl's PathInfo and adds resource fields; the version limit and archive
		// flag go through the policy-aware getters, and the real path is empty when no entity is
		// set.
		PathInfoImpl pathInfo = super.getPathInfo(path);
		pathInfo.setResourceType(getResourceType());
		pathInfo.setResourceSubType(getResourceSubType());
		pathInfo.setMaxVersionAmount(getMaxVersionAmount());
		pathInfo.setLatestVersionNumber(getLatestVersionNumber());
		pathInfo.setArchiveNewVersion(isArchiveNewVersion());
		pathInfo.setEnableArchivePolicy(isEnableArchivePolicy());
		pathInfo.setRealPath(entity == null ? "" : entity.getRealPath());
		pathInfo.setProfileName(nodeRecord.getProfileName());
		pathInfo.setIsEnableNLS(isEnableNLS());
		pathInfo.setStatus(getStatus());
		pathInfo.setIsLiveReport(liveReport);
		
		return pathInfo;
	}

	public void setResult(Resource result)
	{
		this.result = result;
	}

	public void removeVersions()
	{
		versions.clear();
		versions = null;
	}

	public String toString() {
		return "ResourceImpl[" + super.toString() + "]";
	}

	public int getLatestVersionNumber()
	{
		if (entity != null)
			return entity.getVersionNumber();
		else
			return 0;
	}

	public boolean setProperties(Hashtable props)
	{
		int maxVerAmount = CSUtil.parseInt((String)props.get("jrs.maxversion"), 0);
		boolean isArchiveNewVer = CSUtil.getBoolean((String)props.get("jrs.archive_new_version"), false);
		boolean isEnableAP = CSUtil.getBoolean((String)props.get("jrs.enable_archive_policy"), false);
		String profileName = (String)props.get("jrs.profile");
		boolean isEnableNLS = CSUtil.getBoolean((String)props.get("jrs.enable_nls"), false);
		byte status = (byte)CSUtil.parseInt((String) props.get("jrs.node_status"), 0);

		boolean isUpdate = false;
		// All six fields are written together once any one differs, so a table holding only a new
		// jrs.maxversion also resets absent keys to their fallbacks, for example a missing
		// jrs.enable_nls turns NLS off.
		if (maxVerAmount != nodeRecord.getMaxVersionAmount() ||
			isArchiveNewVer != nodeRecord.isArchiveNewVersion() ||
			isEnableAP != nodeRecord.isEnableArchivePolicy() ||
			!StringUtils.equals(profileName, nodeRecord.getProfileName()) ||
			isEnableNLS != nodeRecord.isEnableNLS() ||
			status != nodeRecord.getStatus())
		{
			isUpdate = true;
			nodeRecord.setMaxVersionAmount(maxVerAmount);
			nodeRecord.setArchiveNewVersion(isArchiveNewVer);
			nodeRecord.setEnableArchivePolicy(isEnableAP);
			nodeRecord.setProfileName(profileName);
			nodeRecord.setIsEnableNLS(isEnableNLS);
			nodeRecord.setStatus(status);
		}

		return isUpdate;
	}

	public boolean isArchiveNewVersion()
	{
		// Archiving new versions counts as on unless the archive policy is enabled, in which case
		// the record's own flag decides.
		if (isEnableArchivePolicy())
			return nodeRecord.isArchiveNewVersion();
		else
			return true;
	}

	public boolean isEnableArchivePolicy()
	{
		return nodeRecord.isEnableArchivePolicy();
	}

	public boolean isEnableNLS()
	{
		return nodeRecord.isEnableNLS();
	}

	public void setIsEnableNLS(boolean isEnableNLS)
	{
		nodeRecord.setIsEnableNLS(isEnableNLS);
	}

	public void setStatus(byte status)
	{
		nodeRecord.setStatus(status);
	}

	public byte getStatus()
	{
		return nodeRecord.getStatus();
	}

	public boolean setStatusProps(Hashtable props)
	{
		// Only the status key is read, so other entries in the table are ignored; a missing key
		// gives status 0.
		byte status = (byte)CSUtil.parseInt((String) props.get("jrs.node_status"), 0);

		boolean isUpdate = false;
		if (status != nodeRecord.getStatus())
		{
			isUpdate = true;
			nodeRecord.setStatus(status);
		}

		return isUpdate;
	}
}
