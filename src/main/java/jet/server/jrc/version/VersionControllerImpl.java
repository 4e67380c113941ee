/*
 * Keeps numbered versions of four kinds of resources, which the casts show to be catalogs (type
 * 1), reports (type 2), results (type 3) and LC items (type 4), as files under a history directory
 * plus rows in per-type version tables. Public methods switch on the resource type and pass the
 * work to private per-type helpers that measure version folders, insert, rewrite, read or delete
 * records, and delete archive folders. For the active realm, a cluster-wide map keyed by version
 * folder path tracks each version's disk size, and each organization's space allocator is charged
 * or credited to match. Stored paths are relative to historyDir, and getFileWithHistory and
 * getFileWithoutHistDir convert between the two forms. Results whose resource ID is below -1 live
 * in a separate dynamic table addressed by a name taken from the resource map table. The resource
 * tree manager and version folder manager start as null and must be set through their setters
 * before versions are added, removed or counted.
 */
package jet.server.jrc.version;

import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.version.AbstractVersionRecord;
import jet.server.db.version.CatalogVersionRecord;
import jet.server.db.version.DynamicResultDetailRecord;
import jet.server.db.version.DynamicResultDetailTable;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.LCVersionRecord;
import jet.server.db.version.ReportVersionRecord;
import jet.server.db.version.ResultDetailRecord;
import jet.server.db.version.ResultDetailTable;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.db.version.ResultVersionRecord;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.version.AbstractVersionTable;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.LCVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.intf.version.VersionController;
import jet.server.jrc.JRDataService;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.resource.CatalogInfoImpl;
import jet.server.jrc.resource.LCInfoImpl;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.log.ServiceLogger;
import jet.server.resstore.SpaceAllocatorExt;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.SchdTools;
import jet.util.IntKeyHashtable;

public class VersionControllerImpl implements VersionController
{
	/**
	 * Holds the constructor argument cast to the concrete service. Every version table, the
	 * resource map table and the realm name come from it.
	 */
	JRDataService dataSrv = null;
	SchedulingService schdServ = null;
	ResourceTreeManager rscMan = null;
	/**
	 * Stays null until setVersionFolderManager runs and is set back to null by clearMem. Every
	 * delete and trim path dereferences it.
	 */
	private VersionFolderManager folderManager = null;
    /**
     * After the constructor runs, this ends with File.separator. Stored relative paths are
     * appended to it, and absolute paths are cut by its length.
     */
    private String historyDir = null;
    /**
     * Keyed by the version folder path relative to historyDir (the file path without its last
     * segment), with a SimpleVersionInfo holding that folder's size. It stays null when the realm
     * is not the active one or when the cluster lookup fails.
     */
    private ClusterMap diskUsageMap;
    /**
     * Null outside the active realm. canAllocate, releaseDisk and updateDiskUsage treat null as
     * "no quota to enforce."
     */
    private JRServerResourceStoreFactory storeFactory;
	
	public VersionControllerImpl(DataService dataSrv)
	{
		this.dataSrv = (JRDataService)dataSrv;
		// Picks the directory in order: a shared history dir beats the system property, which
		// beats the home default. For example, with no property, no shared dir and homePath
		// "/srv/app/", this yields "/srv/app/history" and then "/srv/app/history/" once the
		// separator is added below.
		historyDir = (System.getProperty("history_dir") != null) ?
        				System.getProperty("history_dir") :
        				ServerEnv.homePath + "history";

        historyDir = (ServerEnv.isSharedHistDir()) ? ServerEnv.getSharedHistDir() : historyDir;

        // The trailing separator matters because getFileWithoutHistDir and
        // getResourceVersionByDiskPath cut by historyDir.length(). Without it, stripped paths
        // would start with a separator and would not match the keys that registerDiskUsage stores.
        if (!historyDir.endsWith(File.separator)) {
            historyDir += File.separator;
		}

        // Only the active realm gets a store factory and a disk map. If the map lookup throws,
        // storeFactory is still set but diskUsageMap stays null, so initDiskUsageMap returns at
        // once and addVersion skips the map.
        if (this.dataSrv.getRealmName().equals(ServerEnv.getActiveRealm())) {
            storeFactory = JRServerResourceStoreFactory.getInstance();
			try {
				diskUsageMap = MapFactory.getMapForRealm(this.dataSrv.getRealmName(), MapAttr.VersionOccupyDisk);
			} catch (ClusterException e) {
                ServiceLogger.logError(e, 1);
			}
		}
	}

	/**
	 * Runs in two phases. First, it fills the cluster map from every version table, once per realm
	 * across the cluster. Then it sums the map's sizes per organization and charges each total to
	 * that organization's allocator. registerDiskUsage reads rscMan, so setResourceTreeManager
	 * must come first.
	 */
	public void initDiskUsageMap() {
		if (diskUsageMap == null){
			return;
		}
		
		try {
			//if the diskUsageMap has been inited, don't do that again. 
			if(!ClusterInitLocker.hasInited(MapFactory.makeRealmMapName(getClass().getName(), dataSrv.getRealmName()))) {
				//if the diskmap in database has some data inside, that means that in this realm
				//there is other node has populated the data.
				if (diskUsageMap.isEmpty()) {
                    // Walks catalog, report, LC and result records in that order. A record with no
                    // stored size is measured and written back by registerDiskUsage before it is
                    // added to the map.
                    CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
                    Vector<CatalogVersionRecord> v = cvt
                            .getAllRecords();
                    for (CatalogVersionRecord record: v) {
                        registerDiskUsage(record, cvt, record
                                .getCatalogFile());
                    }
                    ReportVersionTable rvt = dataSrv.getReportVersionTable();
                    Vector<ReportVersionRecord> rv = rvt.getAllRecords();
                    for (ReportVersionRecord record: rv) {
                        registerDiskUsage(record, rvt, record.getReportFile());
                    }
                    LCVersionTable lvt = dataSrv.getLcVersionTable();
                    Vector<LCVersionRecord> lv = lvt.getAllRecords();
                    for (LCVersionRecord record: lv) {
                        registerDiskUsage(record, lvt, record.getLcFile());
                    }
                    ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
                    Vector<ResultVersionRecord> rvr = rvtn.getAllRecords();
                    for (ResultVersionRecord record: rvr) {
                        registerDiskUsage(record, rvtn, record.getResultFile());
                    }

                }
				// The marker is set only after the population finishes. An exception thrown while
				// populating jumps to the catch below before this line, so the realm stays
				// unmarked and a later call tries again.
				ClusterInitLocker.setInited(MapFactory.makeRealmMapName(getClass().getName(), 
						 dataSrv.getRealmName()));
			}
		} catch (Exception e) {
            ServiceLogger.logError(e, 1);
		}

		// The totals come from the whole map, including entries put there by other nodes, and
		// entries without an organization are skipped. Example: entries for org "a" with sizes 100
		// and 250 give a:350, which is passed once to allocateForce.
		HashMap orgOccUsages = new HashMap();
		Collection<SimpleVersionInfo> usages = diskUsageMap.values();
		String org = null;
		Long occ = null;
		for (SimpleVersionInfo usage: usages) {
			org = usage.getOrganization();
			if (org == null) {
				continue;
			}
			occ = (Long) orgOccUsages.get(org);
			if (occ == null) {
                // The first entry for an organization starts from zero. Unboxing occ + size then
                // builds the running sum.
                occ = new Long(0);
			}
			orgOccUsages.put(org, occ + usage.getDiskSize());
		}
		
		Set<String> orgs = orgOccUsages.keySet();
		ResourceStore rs = null;
		SpaceAllocatorExt sa = null;
		for (String o : orgs) {
            // The SpaceAllocatorExt cast is needed to reach allocateForce, the same call
            // updateDiskUsage uses, instead of the allocate check that canAllocate relies on.
            rs = (ResourceStore) storeFactory.getResourceStore(o);
            sa = (SpaceAllocatorExt) rs.getDiskStore().getSpaceAllocator();
			sa.allocateForce((Long) orgOccUsages
                    .get(o));
		}
	}

	/**
	 * Adds one existing record to the disk map. When the record's size is zero, the method
	 * measures the parent directory of the history path, stores that size on the record and
	 * persists it with tab.updateRecord. rscMan must be set, and the record's resource ID must
	 * resolve to a tree node.
	 */
	private void registerDiskUsage(AbstractVersionRecord rec, AbstractVersionTable tab, String file) {
        String orgSepFile = file;
        if (rec.getDiskSize() == 0) {
            File diskFile = new File(getFileWithHistory(file));
            rec.setDiskSize(SchdTools.calcDiskSize(diskFile.getParentFile()));
            tab.updateRecord(rec);
        }
        String resourcePath = rscMan.getNodeByID(rec.getResourceID())
                .getAbsolutePath();

        // The key is the stored file path cut at its last separator. It tries File.separator first
        // and then "/", so on a system using "\" a stored "org/r/v2/a.cls" still gives "org/r/v2".
        // A path with no separator at all is used whole as the key.
        int pathIdx = orgSepFile.lastIndexOf(File.separator);
		if (pathIdx == -1){
            pathIdx = orgSepFile.lastIndexOf("/");
		}
		if (pathIdx != -1){
            orgSepFile = orgSepFile.substring(0, pathIdx);
		}

        diskUsageMap.put(orgSepFile, new SimpleVersionInfo(rec.getResourceID(), rec.getVersionID(), resourcePath, orgSepFile, rec.getDiskSize()));
	}

	/**
	 * Returns the new version number, or -1 when resInfo is null, the type is unknown, the
	 * allocation is refused or the insert fails. A type 3 resource whose ID is -1 goes to the
	 * dynamic table. That branch returns its number directly and never touches the disk map.
	 */
	public int addVersion(ResourceInfo resInfo , Resource resource , String modifier){
		int verResult = -1; 
		SimpleVersionInfo ret = null;
		
		if (resInfo == null){
			return -1;
		}

		switch(resInfo.getResourceType()){	
			case 1:
				ret = this.addCatalogVersion((CatalogInfoImpl)resInfo, resource, modifier);
				break;
			case 2:
                ret = this.addReportVersion((ReportInfo) resInfo, resource,
                        modifier);
				break;
			case 3:
                ResultInfoImpl ri = (ResultInfoImpl)resInfo;
                if (resource.getID() == -1) {
                    verResult = this.addDynamicResultVersion(ri, modifier);
                } else {
                    ret = this.addResultVersion(ri, resource, modifier);
                }
				break;
			case 4:
                ret = this.addLcVersion((LCInfo) resInfo, resource, modifier);
				break;
		}
		// The helpers return version -1 on failure, yet still return a SimpleVersionInfo. This
		// check keeps failed versions out of the disk map and out of the result.
		if (ret != null && ret.getVersionNumber() != -1) {
			// Outside the active realm, or after a failed map lookup, diskUsageMap is null, so
			// only the version number is reported.
			if (diskUsageMap != null) {
				diskUsageMap.put(ret.getDiskPath(), ret);
			}
			verResult = ret.getVersionNumber();
		}
		return verResult;
	}
	
	/**
	 * An unknown resource type falls through without doing anything. For types 1 to 4, each helper
	 * reads the current record, rewrites it, and adjusts disk usage where that type does so.
	 */
	public void updateVersion(ResourceInfo res , int resId, int verId,String modifier){
		switch(res.getResourceType()){
			case 1:
                this.updateCatalogVersion((CatalogInfoImpl) res, resId, verId,
                        modifier);
				break;
			case 2:
				this.updateReportVersion((ReportInfo)res , resId , verId  , modifier);
				break;
			case 3:
                this.updateResultVersion((ResultInfoImpl) res, resId, verId,
                        modifier);
				break;
			case 4:
                this.updateLcVersion((LCInfo) res, resId, verId, modifier);
				break;
		}
	}
	
	/**
	 * Returns null for an unknown type or a missing result version. Catalog, report and LC lookups
	 * instead return an empty info object when no record matches.
	 */
	public ResourceInfo getVersion(int resId , int verId , int resourceType){
		ResourceInfo resInfo = null;
		switch(resourceType){
			case 1:
				resInfo = this.getCatalogVersion(resId , verId);
				break;
			case 2:
				resInfo = this.getReportVersion(resId , verId);
				break;
			case 3:
				resInfo = this.getResultVersion(resId , verId);
				break;
			case 4:
				resInfo = this.getLcVersion(resId , verId);
				break;
		}
		return resInfo;
	}
	
	/**
	 * Only type 3 is handled, and it reads the dynamic table by its own record ID. Every other
	 * type gives null.
	 */
	public ResourceInfo getVersionByID(int vid , int resourceType){
		ResourceInfo resInfo = null;
		switch(resourceType){
			case 3:
				resInfo = this.getDynamicResultVersionByID(vid);
				break;
		}
		return resInfo;
	}
	
	/**
	 * Each per-type helper returns null when the resource has no versions.
	 */
	public ResourceInfo getLatestVersion(int resId , int resourceType){
		ResourceInfo resInfo = null;
		switch(resourceType){
			case 1:
				resInfo = this.getLatestCatalogVersion(resId);
				break;
			case 2:
				resInfo = this.getLatestReportVersion(resId);
				break;
			case 3:
				resInfo = this.getLatestResultVersion(resId);
				break;
			case 4:
				resInfo = this.getLatestLcVersion(resId);
				break;
		}
		return resInfo;
	}
	
	/**
	 * An unknown type returns the empty table built above, not null. Each table is keyed by
	 * version number.
	 */
	public IntKeyHashtable getVersions(int resId , int resourceType){
		IntKeyHashtable results = new IntKeyHashtable();
		switch(resourceType){
			case 1:
				results = this.getCatalogVersions(resId);
				break;
			case 2:
				results = this.getReportVersions(resId);
				break;
			case 3:
				results = this.getResultVersions(resId);
				break;
			case 4:
				results = this.getLcVersions(resId);
				break;
		}
		return results;
	}

	/**
	 * The resource path is looked up before the switch and outside any try block, so an unknown
	 * resource ID fails before anything is deleted. Inside a case, an exception is logged and
	 * false is returned. Steps already done, such as releasing the quota or deleting an archive,
	 * are not undone.
	 */
	public boolean removeVersion(int resId , int verId , int resourceType){
		boolean res = false;
		ResourceInfo info = null;
		ResultInfo ri = null;
        String resourcePath = rscMan.getNodeByID(resId).getAbsolutePath();

		switch(resourceType){

			case 1:
				CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
				try{
					info = this.getVersion(resId , verId , 1 );
                    // For catalogs, the archive and the record are deleted before the quota is
                    // released. Reports and LC items release first.
                    folderManager.delVersionArchive(((CatalogInfo) info)
                            .getCatalog());
                    cvt.delRecord(verId, resId);
					releaseDisk(resourcePath, info.getDiskSize(), ((CatalogInfo) info).getCatalog());
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
			case 2:
				ReportVersionTable rvt = dataSrv.getReportVersionTable();
				try{
					info = this.getVersion(resId , verId , 2 );
                    releaseDisk(resourcePath, info.getDiskSize(),
                            ((ReportInfo) info).getReportFile());
                    folderManager.delVersionArchive(((ReportInfo) info)
                            .getReportFile());
                    rvt.delRecord(verId, resId);
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
			case 3:
                ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
				try{
					ri = (ResultInfo)this.getVersion(resId , verId , 3 );
                    // When a result has no single result file, the name of the first entry yielded
                    // by the per-sheet details table is used to find the folder. Hashtable
                    // enumeration order is not defined, so any sheet's entry may be chosen.
                    String resultFileForDeletingFolder = ri.getResultFile();
                    if (resultFileForDeletingFolder == null
                            || resultFileForDeletingFolder.trim().length() == 0) {
                        Hashtable<?, ?> sheetsResultDetails = ri.getSheetsResultDetails();
                        if (sheetsResultDetails != null) {
                            Enumeration<?> enSheetsResultDetails = sheetsResultDetails
                                    .keys();
                            if (enSheetsResultDetails.hasMoreElements()) {
                                resultFileForDeletingFolder = ((ResultDetailedInfo) sheetsResultDetails
                                        .get(enSheetsResultDetails
                                                .nextElement()))
                                        .getResult();
                            }
                        }
					}
                    // Disk release uses the same name found above, so per-sheet results resolve a folder too.
                    releaseDisk(resourcePath, ri.getDiskSize(), resultFileForDeletingFolder);
                    folderManager.delVersionArchiveFolder(ri
                            .getSpecifiedFolder(), resultFileForDeletingFolder);
                    rvtn.delRecord(verId, resId);
                    // The parameter file is deleted only after the record is gone. deleteParamFile
                    // skips blank names and logs its own failures, so this step cannot make the
                    // method return false.
                    this.deleteParamFile(ri);
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
			case 4:
				LCVersionTable lvt = dataSrv.getLcVersionTable();
				try{
					info = this.getVersion(resId , verId , 4 );
                    releaseDisk(resourcePath, info.getDiskSize(),
                            ((LCInfo) info).getLc());
                    folderManager.delVersionArchive(((LCInfo) info).getLc());
                    lvt.delRecord(verId, resId);
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
		}
		return res;
	}

	/**
	 * Handles only dynamic results, whose record IDs are below -1. Any other vid or type returns
	 * false. No quota is released because dynamic results never enter the disk map. The record is
	 * deleted by result name and version number rather than by vid.
	 */
	public boolean removeVersionByID(int vid , int resourceType){
		boolean res = false;
		ResultInfo ri = null;
		switch(resourceType){
			case 3:
                if (vid < -1) {
                    DynamicResultVersionTable rvtn = dataSrv
                            .getDynamicResultVersionTable();
                    try {
                        ri = (ResultInfo) this.getVersionByID(vid,
                                3);
                        if (ri != null) {
                            String resultFileForDeletingFolder = ri
                                    .getResultFile();
                            if (resultFileForDeletingFolder == null || resultFileForDeletingFolder.trim().length() == 0) {
                                Hashtable<?, ?> sheetsResultDetails = ri
                                        .getSheetsResultDetails();
                                if (sheetsResultDetails != null) {
                                    Enumeration<?> enSheetsResultDetails = sheetsResultDetails
                                            .keys();
                                    if (enSheetsResultDetails.hasMoreElements()) {
                                        resultFileForDeletingFolder = ((ResultDetailedInfo) sheetsResultDetails
                                                .get(enSheetsResultDetails
                                                        .nextElement()))
                                                .getResult();
									}
								}
							}
							
                            folderManager.delVersionArchiveFolder(ri
                                    .getSpecifiedFolder(),
                                    resultFileForDeletingFolder);
                            rvtn.deleteRecord(ri.getName(), ri
                                    .getVersionNumber());
                            this.deleteParamFile(ri);

							res = true;
                        }
                    } catch (Exception e) {
                        ServiceLogger.logError(e, 6);
						res = false;
					}
				}
				break;
		}
		return res;
	}
	
	/**
	 * Deletes all versions of one resource. It cleans the files of each version in a loop and then
	 * removes the rows with a single table call, so a failure part-way through the loop leaves
	 * every row in place.
	 */
	public boolean removeVersions(int resId  , int resourceType){
		boolean res = false;
		Vector v = null;
		ResourceInfo info = null;
		ResultInfo ri = null;
        String resourcePath = rscMan.getNodeByID(resId).getAbsolutePath();

		switch(resourceType){
			case 1:

				CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
				try{
					// IntKeyHashtable.elements() gives a Vector of the info objects that
					// getVersions built. The loop indexes into that Vector.
					v = this.getVersions(resId , 1).elements();
					for(int i=0 ; i<v.size() ; i++){
						info = (ResourceInfo)v.elementAt(i);
                        folderManager.delVersionArchive(((CatalogInfo) info)
                                .getCatalog());
						releaseDisk(resourcePath, info.getDiskSize(), ((CatalogInfo) info).getCatalog());
					}
					cvt.delRecords(resId);
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
			case 2:
				ReportVersionTable rvt = dataSrv.getReportVersionTable();
				try{
					v = this.getVersions(resId , 2).elements();
					for(int i=0 ; i<v.size() ; i++){
						info = (ResourceInfo)v.elementAt(i);						
	                    releaseDisk(resourcePath, info.getDiskSize(), ((ReportInfo)info).getReportFile());  
                        folderManager.delVersionArchive(((ReportInfo) info)
                                .getReportFile());
					}
                    rvt.delRecords(resId);
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
			case 3:
                ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
				try{
					v = this.getVersions(resId , 3).elements();
					for(int i=0 ; i<v.size() ; i++){
						ri = (ResultInfo)v.elementAt(i);
						
                        String resultFileForDeletingFolder = ri.getResultFile();
                        if (resultFileForDeletingFolder == null
                                || resultFileForDeletingFolder.trim().length() == 0) {
                            Hashtable<?, ?> sheetsResultDetails = ri
                                    .getSheetsResultDetails();
                            if (sheetsResultDetails != null) {
                                Enumeration<?> enSheetsResultDetails = sheetsResultDetails
                                        .keys();
                                if (enSheetsResultDetails.hasMoreElements()) {
                                    resultFileForDeletingFolder = ((ResultDetailedInfo) sheetsResultDetails
                                            .get(enSheetsResultDetails
                                                    .nextElement()))
                                            .getResult();
                                }
                            }
						}

                        releaseDisk(resourcePath, ri.getDiskSize(), ri.getResultFile());
                        folderManager.delVersionArchiveFolder(ri
                                .getSpecifiedFolder(),
                                resultFileForDeletingFolder);
					}
                    // Dynamic result rows are keyed by name, so the resource ID is mapped to a
                    // name first. Non-dynamic rows are deleted by resource ID.
                    if (resId < -1) {
                        dataSrv.getDynamicResultVersionTable().deleteRecords(
                                dataSrv.getResourceMapTable().getResource(resId));
					}else{ 
                        rvtn.delRecords(resId);
					}
                    // Parameter files are removed in a second pass over the same Vector, after the
                    // rows. A failure in the first pass therefore leaves every parameter file in
                    // place.
                    for (int i = 0; i < v.size(); i++) {
                        this.deleteParamFile((ResultInfo) v.elementAt(i));
                    }

					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
			case 4:
				LCVersionTable lvt = dataSrv.getLcVersionTable();
				try{
					v = this.getVersions(resId , 4).elements();
					for(int i=0 ; i<v.size() ; i++){
						info = (ResourceInfo)v.elementAt(i);						
                        releaseDisk(resourcePath, info.getDiskSize(), ((LCInfo)info).getLc());
                        folderManager.delVersionArchive(((LCInfo) info).getLc());
					}
					lvt.delRecords(resId);
					res = true;
				}catch(Exception e){
                    ServiceLogger.logError(e, 6);
					res = false;
				}
				break;
		}

		return res;
	}

        /**
         * Blank or null parameter file names are ignored. A RptServerException from the manager is
         * logged and not rethrown, so callers go on with their remaining steps.
         */
        private void deleteParamFile(ResultInfo ri) {
            if (ri.getParamFile() == null || 
            		ri.getParamFile().trim().length() == 0) return; 
            
            try {
                ParameterFileManager.getInstance().delete(ri.getParamFile());
            } catch (RptServerException e) {
                ServiceLogger.logError(e);
            }
        }

	/**
	 * Deletes the oldest versions until at most amount remain. The count is read once and then
	 * decremented locally without re-querying the table. Example: 5 stored versions and amount 3
	 * run the loop twice, each time deleting the earliest archive and then its row. Amount 0
	 * removes every version.
	 */
	public boolean adjustVersions(int resId ,int resourceType , int amount){
		CatalogVersionTable cvt = null;
		ReportVersionTable rvt = null;
		LCVersionTable lvt = null;
		CatalogInfo ci=null;	
		ReportInfo ri = null;
		ResultInfo rei = null;
		LCInfo li = null;
		int size = 0;

		switch(resourceType){

			case 1:
				cvt = dataSrv.getCatalogVersionTable();
				size = cvt.getVersionAmount(resId);
				while(size > amount){
					// Fetching the earliest version before deleting it gives the archive path to
					// remove. delEarliestVersion then drops the row that this fetch just
					// described.
					ci = (CatalogInfo)this.getEarliestCatalogVersion(resId);
                    folderManager.delVersionArchive(ci.getCatalog());
					cvt.delEarliestVersion(resId);
					size-- ;
				}
				break;
			case 2:
				rvt = dataSrv.getReportVersionTable();
				size = rvt.getVersionAmount(resId);
				while(size > amount){
					ri = (ReportInfo)this.getEarliestReportVersion(resId);
                    folderManager.delVersionArchive(ri.getReportFile());
					rvt.delEarliestVersion(resId);
					size-- ;
				}
				break;
			case 3:
                // A dynamic result uses the mapped resource name both for counting and for
                // deleting. getEarliestResultVersion resolves the same name from resId, so both
                // refer to the same set of rows.
                if (resId < -1) {

                    String resourceName = dataSrv.getResourceMapTable()
                            .getResource(resId);
                    DynamicResultVersionTable rvtn = dataSrv
                            .getDynamicResultVersionTable();
                    size = rvtn.getVersionAmount(resourceName);
                    while (size > amount) {
                        rei = (ResultInfo) this.getEarliestResultVersion(resId);

                        String resultFileForDeletingFolder = rei.getResultFile();
                        if (resultFileForDeletingFolder == null || resultFileForDeletingFolder.trim().length() == 0) {
                            Hashtable<?, ?> sheetsResultDetails = rei.getSheetsResultDetails();
                            if (sheetsResultDetails != null) {
                                Enumeration<?> enSheetsResultDetails = sheetsResultDetails.keys();
                                if (enSheetsResultDetails.hasMoreElements()) {
                                    resultFileForDeletingFolder = ((ResultDetailedInfo) sheetsResultDetails
                                            .get(enSheetsResultDetails
                                                    .nextElement()))
                                            .getResult();
								}
							}
						}

                        folderManager.delVersionArchiveFolder(rei
                                .getSpecifiedFolder(),
                                resultFileForDeletingFolder);
                        rvtn.delEarliestVersion(resourceName);
                        size--;
					}
				}else{ 
                    ResultVersionTableNew rvtn2 = dataSrv.getResultVersionTableNew();
					size = rvtn2.getVersionAmount(resId);
					while(size > amount){
						rei = (ResultInfo)this.getEarliestResultVersion(resId);
                        String resultFileForDeletingFolder = rei.getResultFile();
                        if (resultFileForDeletingFolder == null
                                || resultFileForDeletingFolder.trim().length() == 0) {
                            Hashtable<?, ?> sheetsResultDetails = rei
                                    .getSheetsResultDetails();
                            if (sheetsResultDetails != null) {
                                Enumeration<?> enSheetsResultDetails = sheetsResultDetails
                                        .keys();
                                if (enSheetsResultDetails.hasMoreElements()) {
                                    resultFileForDeletingFolder = ((ResultDetailedInfo) sheetsResultDetails
                                            .get(enSheetsResultDetails
                                                    .nextElement()))
                                            .getResult();
                                }
                            }
						}
						
                        folderManager.delVersionArchiveFolder(rei
                                .getSpecifiedFolder(),
                                resultFileForDeletingFolder);
						rvtn2.delEarliestVersion(resId);

						size-- ;
					}
				}
				break;
			case 4:
				lvt = dataSrv.getLcVersionTable();
				size = lvt.getVersionAmount(resId);
				while(size > amount){
					li = this.getEarliestLcVersion(resId);
                    folderManager.delVersionArchive(li.getLc());
					lvt.delEarliestVersion(resId);
					size-- ;
				}
				break;
		}
		return false;
	}

    /**
     * Without a store factory every size is accepted. Otherwise the organization is the first
     * element that CSUtil.parseVirtualResourcePath returns for the resource path, and that
     * organization's allocator decides.
     */
    private boolean canAllocate(String resourcePath, long size) {
        if (storeFactory == null) {
            return true;
        }
        ResourceStore rs = (ResourceStore) storeFactory.getResourceStore(CSUtil
                .parseVirtualResourcePath(resourcePath)[0]);
        return rs.getDiskStore().getSpaceAllocator().allocate(size);
    }

    /**
     * Credits size back to the organization's allocator and drops the map entry for the file's
     * folder. Example: with historyDir "/h/", the filePath "/h/org/r/v3/a.cls" becomes
     * "org/r/v3/a.cls" and then the key "org/r/v3". After the prefix is stripped, the path must
     * still contain File.separator, because lastIndexOf returning -1 makes substring throw.
     */
    private void releaseDisk(String resourcePath, long size, String filePath) {
        if (storeFactory == null) {
            return;
        }
        ResourceStore rs = (ResourceStore) storeFactory.getResourceStore(CSUtil
                .parseVirtualResourcePath(resourcePath)[0]);
        rs.getDiskStore().getSpaceAllocator().deallocate(size);
        filePath = getFileWithoutHistDir(filePath);
        filePath = filePath.substring(0,
                filePath.lastIndexOf(File.separator));
        diskUsageMap.remove(filePath);
    }

	/**
	 * Charges the net change through allocateForce. For example, added 500 and removed 200 charge
	 * 300, while a version that shrank gives a negative amount. The new folder's entry is then
	 * written with the new size.
	 */
	private void updateDiskUsage(int resId, int versionID, long addedBytes, long removedBytes, String newFile, String removeFile) {
		if (storeFactory == null) {
			return;
		}
        String file = rscMan.getNodeByID(resId).getAbsolutePath();
        String orgIdentifier = CSUtil.parseVirtualResourcePath(file)[0];
        ResourceStore rs = (ResourceStore) storeFactory
                .getResourceStore(orgIdentifier);
        SpaceAllocatorExt sa = (SpaceAllocatorExt) rs.getDiskStore()
                .getSpaceAllocator();
		sa.allocateForce(addedBytes - removedBytes);
		String newDir = getFileWithoutHistDir(newFile);
		newDir = newDir.substring(0, newDir.lastIndexOf(File.separator));
        SimpleVersionInfo v = new SimpleVersionInfo(resId, versionID, file,
                newDir, addedBytes);
		diskUsageMap.put(newDir, v);
		// The old folder's key is removed only when the file name changed. When the names match,
		// the put above has already replaced that entry.
		if (!newFile.equals(removeFile)) {
			removeFile = getFileWithoutHistDir(removeFile);
			removeFile = removeFile.substring(0, removeFile.lastIndexOf(File.separator));
            diskUsageMap.remove(removeFile);
		}
	}

    /**
     * Measures the catalog's folder before the insert and stores the path relative to historyDir.
     * If the allocator refuses the size, the whole version folder is deleted and the version stays
     * -1. An insert exception is only logged, which also leaves -1.
     */
    private SimpleVersionInfo addCatalogVersion(CatalogInfo ci, Resource res,
            String modifier) {
        File catalogFile;

		CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
		int rcd = -1;
        catalogFile = new File(ci.getCatalog());
		File diskFile = catalogFile.getParentFile();
        long newSize = SchdTools.calcDiskSize(diskFile);
        String resPath = res.getAbsolutePath();

        // ci.getCatalog() is expected to be absolute here, under historyDir. Stripping the prefix
        // gives the relative path stored in the record, and cutting at the last separator gives
        // the disk-map key.
        String verPath = getFileWithoutHistDir(ci.getCatalog());
        String orgSepFile = verPath.substring(0, verPath
                .lastIndexOf(File.separator));

        if (canAllocate(resPath, newSize)) {
            try {
                rcd = cvt.addRecord("", res.getID(), modifier, System
                        .currentTimeMillis(), "", 0, verPath, newSize);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
		}else {
			SchdTools.deleteDir(diskFile.getAbsolutePath());
		}
        return new SimpleVersionInfo(res.getID(), rcd, resPath, orgSepFile,
                newSize);
	}
	
    /**
     * Follows the same measure, allocate-or-delete and insert sequence as catalogs. The LC record
     * gets an empty name and no extra numeric field.
     */
    private SimpleVersionInfo addLcVersion(LCInfo lc, Resource res,
            String modifier) {
		LCVersionTable lvt = dataSrv.getLcVersionTable();
		int rcd = -1;

		File lcFile = new File(lc.getLc());
		File diskFile = lcFile.getParentFile();
        long newSize = SchdTools.calcDiskSize(diskFile);
        String resPath = res.getAbsolutePath();

        String verPath = getFileWithoutHistDir(lc.getLc());
        String orgSepFile = verPath.substring(0, verPath
                .lastIndexOf(File.separator));
		
        if (canAllocate(resPath, newSize)) {
            try {
                rcd = lvt.addRecord("", res.getID(), modifier, System
                        .currentTimeMillis(), getFileWithoutHistDir(lc.getLc()),
                        newSize);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
		}else {
			SchdTools.deleteDir(diskFile.getAbsolutePath());
		}
        return new SimpleVersionInfo(res.getID(), rcd, resPath, orgSepFile,
                newSize);
	}
	
    /**
     * Reads the stored version first to learn its old file and size. If the trimmed file names
     * differ, ignoring case, the old archive is deleted before the row is rewritten with the
     * caller's name, creator, relative path and size. The disk size is taken from the caller's
     * info and is not measured again.
     */
    private void updateCatalogVersion(CatalogInfo ci, int resId, int vID,
            String modifier) {
		CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
		CatalogInfo catalog = (CatalogInfo)this.getCatalogVersion(resId ,vID );
		String oldname = catalog.getCatalog();
		String newname = ci.getCatalog();
		long oldSize = catalog.getDiskSize();
        if (!oldname.trim().equalsIgnoreCase(newname.trim())) {
            folderManager.delVersionArchive(catalog.getCatalog());
		}
        cvt.updateRecord(new CatalogVersionRecord(vID, ci.getName(), resId, ci
                .getCreator(), ci.getCreatedTime(), modifier, System
                .currentTimeMillis(), getFileWithoutHistDir(ci.getCatalog()),
                ci.getDiskSize()));
        updateDiskUsage(resId, vID, ci.getDiskSize(), oldSize, newname, oldname);
	}
	
    /**
     * Works like the catalog update. It also carries the caller's author, author email and
     * built-in description into the rewritten row.
     */
    private void updateLcVersion(LCInfo li, int resId, int vID, String modifier) {
		LCVersionTable lvt = dataSrv.getLcVersionTable();
		
		LCInfo lc = (LCInfo) this.getLcVersion(resId ,vID );
		String newname = li.getLc();
		String oldname = lc.getLc();
		
		//update the version
        if (!oldname.trim().equalsIgnoreCase(newname.trim())) {
            folderManager.delVersionArchive(lc.getLc());
		}
        lvt.updateRecord(new LCVersionRecord(vID, li.getName(), resId, li
                .getCreator(), li.getCreatedTime(), modifier, System
                .currentTimeMillis(), getFileWithoutHistDir(li.getLc()), li
                .getAuthor(), li.getAuthorEmail(), li.getBuildinDescription(), li
                .getDiskSize()));
        updateDiskUsage(resId, vID, li.getDiskSize(), lc.getDiskSize(), newname, oldname);
	}

    /**
     * Works like catalogs, except the record gets the report's own name instead of an empty one.
     */
    private SimpleVersionInfo addReportVersion(ReportInfo ri, Resource res,
            String modifier) {
        File reportFile;

		ReportVersionTable rvt = dataSrv.getReportVersionTable();
		int rcd = -1;
        reportFile = new File(ri.getReportFile());
		File diskFile = reportFile.getParentFile();
        long newSize = SchdTools.calcDiskSize(diskFile);
        String resPath = res.getAbsolutePath();

        String verPath = getFileWithoutHistDir(ri.getReportFile());
        String orgSepFile = verPath.substring(0, verPath
                .lastIndexOf(File.separator));

        if (canAllocate(resPath, newSize)) {
            try {
                rcd = rvt.addRecord(ri.getName(), res.getID(), modifier, System
                        .currentTimeMillis(), "", 0, verPath, newSize);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
		} else {
			SchdTools.deleteDir(diskFile.getAbsolutePath());
		}
        return new SimpleVersionInfo(res.getID(), rcd, resPath, orgSepFile,
                newSize);
	}
	
    /**
     * Rewrites the report row from the caller's info and then applies the size delta. The old
     * archive is deleted only when the file name changed.
     */
    private void updateReportVersion(ReportInfo ri, int resId, int vID,
            String modifier) {
		ReportVersionTable rvt = dataSrv.getReportVersionTable();
		
		ReportInfo report = (ReportInfo) this
                .getReportVersion(resId, vID);
		String newname = ri.getReportFile();
		String oldname = report.getReportFile();
		
		//all names in the version system have the history-prefix , so use the names as they are
        if (!oldname.trim().equalsIgnoreCase(newname.trim())) {
            folderManager.delVersionArchive(report.getReportFile());
		}
        rvt.updateRecord(new ReportVersionRecord(vID, ri.getName(), resId, ri
                .getCreator(), ri.getCreatedTime(), modifier, System
                .currentTimeMillis(), getFileWithoutHistDir(ri.getReportFile()), ri
                .getDiskSize()));
        updateDiskUsage(resId, vID, ri.getDiskSize(), report.getDiskSize(), newname, oldname);
    }

    /**
     * Unlike catalog and report files, ri.getResultFile() is relative to historyDir. It is joined
     * to historyDir to find the folder to measure, and it is stored as given.
     */
    private SimpleVersionInfo addResultVersion(ResultInfo ri, Resource res,
            String modifier) {
        File resultFile;

        ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
		int rcd = -1;
		resultFile = new File(historyDir + ri.getResultFile());
		File diskFile = resultFile.getParentFile();
        long newSize = SchdTools.calcDiskSize(diskFile);
        String resPath = res.getAbsolutePath();
        // The disk-usage key is derived here from the stripped path, as for the other types.
        String verPath = getFileWithoutHistDir(ri.getResultFile());
        String orgSepFile = verPath.substring(0, verPath
                .lastIndexOf(File.separator));

        if (canAllocate(resPath, newSize)) {
            try {
                long expTime = 0;
                // A missing expiration time is stored as 0.
                if (ri.getExpireationTime() != null) {
                    expTime = ri.getExpireationTime().getTime();
                }
                rcd = rvtn.addRecord(ri.getName(), res.getID(), modifier,
                        System.currentTimeMillis(), "", 0, ri
                                .getCatalogVerNum(), ri.getCatalogResourceId(),
                        ri.getReportVerNum(), ri.getReportResourceId(), ri
                                .getParamFile(), ri.getResultFile(), ri
                                .getResultFormats(), ri.getLaunchType(), ri
                                .getTaskId(), expTime, ri.getExpire(), ri
                                .getExpireationMethod(), ri.getSpecifiedFolder(),
                        ri.getReportAmount(), SchdTools.calcDiskSize(new File(
                                historyDir + ri.getResultFile()).getParentFile()));

                // Each sheet entry with a result name becomes one detail row under the version
                // number just inserted. Entries whose result is null are skipped. The cast to
                // ResultVersionTableImpl is required to reach its detail table.
                Hashtable<?, ?> sheetsResultDetails = ri.getSheetsResultDetails();
                if (sheetsResultDetails != null
                        && sheetsResultDetails.size() > 0) {
                    ResultDetailTable rdt = ((ResultVersionTableImpl) rvtn)
                            .getResultDetailTable();
                    Enumeration<?> e = sheetsResultDetails.keys();
                    while (e.hasMoreElements()) {
                        String report = (String) e.nextElement();
                        ResultDetailedInfo rdi = (ResultDetailedInfo) sheetsResultDetails
                                .get(report);
                        String detailFileName = rdi.getResult();
                        if (detailFileName == null)
                            continue;
                        rdt.addRecord(res.getID(), rcd, report, resolveDetailName(rdi, report), detailFileName, rdi
                                .getPlsResultBits(), rdi
                                .getSecConstraintBits());
					}
				}

            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
		} else {
			SchdTools.deleteDir(diskFile.getAbsolutePath());
		}
        return new SimpleVersionInfo(res.getID(), rcd, resPath, orgSepFile,
                newSize);
	}
	
    /**
     * Returns the display name when there is one. Otherwise it returns the sheet key, unless the
     * key equals one of the two reserved names, ignoring case, in which case it returns null.
     * Example: display null with key "Sales" gives "Sales"; display null with key "JRS.RST_RESULT"
     * gives null.
     */
    private String resolveDetailName(ResultDetailedInfo rdi, String rptName) {
        String searchId = rdi.getReportDisplayname();
         
        if ((searchId == null) && !rptName.equalsIgnoreCase("jrs.rst_result") && !rptName.equalsIgnoreCase("jrs.rsd_result")) {
            searchId = rptName;
		}
		
        return searchId;
    }

    /**
     * Dynamic results are stored by name with no quota check, no disk size and no disk-map entry.
     * The returned number comes straight from the table.
     */
    private int addDynamicResultVersion(ResultInfo ri, String modifier) {
        DynamicResultVersionTable rvtn = dataSrv
                .getDynamicResultVersionTable();
        int rcd = -1;
        long expTime = 0;
        if (ri.getExpireationTime() != null) {
            expTime = ri.getExpireationTime().getTime();
        }

        rcd = rvtn.addRecord(ri.getName(), modifier, System.currentTimeMillis(),
                ri.getCatalogVerNum(), ri.getCatalogResourceId(), ri
                        .getReportVerNum(), ri.getReportResourceId(), ri
                        .getParamFile(), ri.getResultFile(), ri.getResultFormats(),
                ri.getLaunchType(), ri.getTaskId(), expTime, ri.getExpire(), ri
                        .getExpireationMethod(), ri.getReportAmount());

        Hashtable<?, ?> sheetsResultDetails = ri.getSheetsResultDetails();
        if (sheetsResultDetails != null && sheetsResultDetails.size() > 0) {
            DynamicResultDetailTable rdt = ((DynamicResultVersionTableImpl) rvtn)
                    .getResultDetailTable();
            Enumeration<?> e = sheetsResultDetails.keys();
            while (e.hasMoreElements()) {
                String report = (String) e.nextElement();
                ResultDetailedInfo rdi = (ResultDetailedInfo) sheetsResultDetails
                        .get(report);
                String detailFileName = rdi.getResult();
                if (detailFileName == null)
                    continue;
                // A failed detail insert is logged by its message and the loop moves on to the
                // next sheet. A failure in the main addRecord above is not caught and reaches the
                // caller.
                try {
                    rdt.addRecord(ri.getName(), rcd, report, resolveDetailName(rdi, report), detailFileName,
                            rdi.getPlsResultBits(), rdi.getSecConstraintBits());
                } catch (SQLException e1) {
                    ServiceLogger.logError(e1.getMessage());
                }
                
            }
		}

		return rcd;
	}

    /**
     * resId of 0 or more selects the normal table. Any negative resId, including -1, selects the
     * dynamic table keyed by name. Existing detail rows are replaced only when the incoming info
     * has sheet details, so an update without details keeps the old rows.
     */
    private void updateResultVersion(ResultInfo ri, int resId, int vID,
            String modifier) {
        ResultInfo result = (ResultInfo) this.getResultVersion(resId, vID);
		String newname = ri.getResultFile();
		String oldname = result.getResultFile();
        if (!oldname.trim().equalsIgnoreCase(newname.trim())) {
            folderManager.delVersionArchive(result.getResultFile());
		}

        ResultVersionRecord rec = new ResultVersionRecord(vID, ri.getName(),
                resId, ri.getCreator(), ri.getCreatedTime(), modifier, System
                        .currentTimeMillis(), ri.getCatalogVerNum(), ri
                        .getCatalogResourceId(), ri.getReportVerNum(), ri
                        .getReportResourceId(), ri.getParamFile(), ri.getResultFile(),
                ri.getResultFormats(), ri.getLaunchType(), ri.getTaskId(), ri
                        .getExpireationTime().getTime(), ri.getExpire(), ri
                        .getExpireationMethod(), ri.getSpecifiedFolder());
        rec.setReportAmount(ri.getReportAmount());
        if (resId >= 0) {
            try {
                ResultVersionTableNew rvtn = dataSrv
                        .getResultVersionTableNew();
                rvtn.updateRecord(rec);

                Hashtable<?, ?> sheetsResultDetails = ri.getSheetsResultDetails();
                if (sheetsResultDetails != null
                        && sheetsResultDetails.size() > 0) {
                    ResultDetailTable rdt = ((ResultVersionTableImpl) rvtn)
                            .getResultDetailTable();
                    // The old detail rows for this version are cleared before re-inserting, so
                    // sheets left out of the new info do not remain.
                    rdt.delRecord(vID, resId);
                    Enumeration<?> e = sheetsResultDetails.keys();
                    while (e.hasMoreElements()) {
                        String report = (String) e.nextElement();
                        ResultDetailedInfo rdi = (ResultDetailedInfo) sheetsResultDetails
                                .get(report);
                        String detailFileName = rdi.getResult();
                        if (detailFileName == null)
                            continue;
                        rdt.addRecord(resId, vID, report, resolveDetailName(rdi, report), detailFileName, rdi
                                .getPlsResultBits(), rdi
                                .getSecConstraintBits());
                    }
                }
                // Disk usage is adjusted only for non-dynamic results. Exceptions here are logged,
                // so a failed rewrite leaves the quota unchanged.
                updateDiskUsage(resId, vID, ri.getDiskSize(), result
                        .getDiskSize(), newname, oldname);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
		} else {
            DynamicResultVersionTable rvtn = dataSrv
                    .getDynamicResultVersionTable();
            rvtn.updateRecord(rec);
            Hashtable<?, ?> sheetsResultDetails = ri.getSheetsResultDetails();
            if (sheetsResultDetails != null && sheetsResultDetails.size() > 0) {
                DynamicResultDetailTable rdt = ((DynamicResultVersionTableImpl) rvtn)
                        .getResultDetailTable();
                rdt.delRecord(ri.getName(), vID);
                Enumeration<?> e = sheetsResultDetails.keys();
                while (e.hasMoreElements()) {
                    String report = (String) e.nextElement();
                    ResultDetailedInfo rdi = (ResultDetailedInfo) sheetsResultDetails
                            .get(report);
                    String detailFileName = rdi.getResult();
                    if (detailFileName == null)
                        continue;
                    try {
                        rdt.addRecord(ri.getName(), vID, report, resolveDetailName(rdi, report), detailFileName,
                                rdi.getPlsResultBits(), rdi.getSecConstraintBits());
                    } catch (SQLException e1) {
                        ServiceLogger.logError(e1.getMessage());
                    }
                    
                }
			}
		}
	}

	/**
	 * When no record matches, this returns an empty CatalogInfoImpl rather than null. Callers such
	 * as removeVersion then work with that empty object.
	 */
	private ResourceInfo getCatalogVersion(int resId , int verId)
	{	
		 ResourceInfo catalog = (ResourceInfo)new CatalogInfoImpl();
		 CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
		 CatalogVersionRecord ver = (CatalogVersionRecord)cvt.getRecord(verId , resId);
		 if(ver != null){
			 catalog = (ResourceInfo)this.toCatalogInfo(ver);
		 }
		 return catalog;
	}
	
	/**
	 * Like getCatalogVersion, a missing record yields an empty LCInfoImpl, not null.
	 */
	private ResourceInfo getLcVersion(int resId , int verId)
	{
	 	ResourceInfo lc = (ResourceInfo)new LCInfoImpl();
	 	LCVersionTable lvt= dataSrv.getLcVersionTable();
	 	LCVersionRecord ver = (LCVersionRecord)lvt.getRecord(verId , resId);
		if(ver!=null){
			lc = (ResourceInfo)this.toLcInfo(ver);
		}
		return lc;
	}

	/**
	 * A missing record yields an empty ReportInfoImpl. Otherwise the stored relative path comes
	 * back prefixed with historyDir.
	 */
	private ResourceInfo getReportVersion(int resId , int verId)
	{
		ResourceInfo report = (ResourceInfo)new ReportInfoImpl();
		ReportVersionTable rvt = dataSrv.getReportVersionTable();
		ReportVersionRecord ver = (ReportVersionRecord)rvt.getRecord(verId , resId);
		if(ver!=null)
		{
			report = (ResourceInfo)this.toReportInfo(ver);
		}

		return report;
	}

	/**
	 * Returns null when the record is missing, and toResultInfo passes that null through; the
	 * detail lookup is then skipped.
	 */
	private ResourceInfo getResultVersion(int resId , int verId)
	{
        // A resId below -1 is first mapped to the dynamic result name, and the dynamic table is
        // read by that name and verId. Any other ID is read from the normal table by verId and
        // resId.
        ResultInfo result = null;
        if (resId < -1) {
            DynamicResultVersionTable rvtn = dataSrv
                    .getDynamicResultVersionTable();
            result = this.toResultInfo(rvtn.getRecord(dataSrv.getResourceMapTable()
                    .getResource(resId), verId));
            result = withDynamicResultDetails(result, rvtn);

        } else {
            ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
            ResultVersionRecord rec = (ResultVersionRecord) rvtn.getRecord(verId, resId);
            result = this.toResultInfo(rec);
            if (result != null) {
                result = withResultDetails(result, rvtn);
            }
		}
		return result;
	}

	/**
	 * Only IDs below -1 are looked up, because only dynamic records use them. Any other ID gives
	 * null.
	 */
	private ResourceInfo getDynamicResultVersionByID(int vid){
		ResultInfo ver = null;
        if (vid < -1) {
            DynamicResultVersionTable rvtn = dataSrv.getDynamicResultVersionTable();
            ResultVersionRecord res = rvtn.getRecordByID(vid);
            if (res != null) {
                ver = this.toResultInfo(res);
                ver = withDynamicResultDetails(ver, rvtn);
			}
		}else{
			ResultVersionRecord res = new ResultVersionRecord();
		}
		return ver;
	}
	
    /**
     * Turns a dynamic result's name and version number into the record ID that getVersionByID and
     * removeVersionByID take.
     */
    public int getDynamicResultVersionId(String name, int versionId) {
        int vid = -1;
        DynamicResultVersionTable rvtn = dataSrv
                .getDynamicResultVersionTable();
        vid = rvtn.getVersionRecordId(name, versionId);
        return vid;
    }

	/**
	 * Unlike getCatalogVersion, this returns null when the resource has no versions.
	 */
	private ResourceInfo getLatestCatalogVersion(int resId)
	{
		ResourceInfo catalog = (ResourceInfo)new CatalogInfoImpl();
		CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
		CatalogVersionRecord ver = (CatalogVersionRecord) cvt.getLatestVerRec(resId);
		if(ver!=null)
		{
			catalog = (ResourceInfo)this.toCatalogInfo(ver);
		}
		else{
			catalog = null;
		}
		return catalog;
	}

	private ResourceInfo getLatestLcVersion(int resId)
	{
		ResourceInfo lc = (ResourceInfo)new LCInfoImpl();
		LCVersionTable lvt = dataSrv.getLcVersionTable();
		LCVersionRecord ver = (LCVersionRecord) lvt.getLatestVerRec(resId);
		if(ver!=null){
			lc = (ResourceInfo)this.toLcInfo(ver);
		}else{
			lc = null;
		}
		return lc;
	}

	private ResourceInfo getEarliestCatalogVersion(int resId)
	{
		ResourceInfo catalog = (ResourceInfo)new CatalogInfoImpl();
		CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
		CatalogVersionRecord ver= (CatalogVersionRecord) cvt.getEarliestVerRec(resId);
		if(ver!=null)
		{
			catalog = (ResourceInfo)this.toCatalogInfo(ver);
		}
		else{
			catalog = null;
		}

		return catalog;
	}

	/**
	 * Typed as LCInfo so that adjustVersions can read getLc() without a cast. It returns null when
	 * there are no versions.
	 */
	private LCInfo getEarliestLcVersion(int resId)
	{
		LCInfo lc = new LCInfoImpl();
		LCVersionTable lvt = dataSrv.getLcVersionTable();
		LCVersionRecord ver = (LCVersionRecord) lvt.getEarliestVerRec(resId);
		if(ver!=null){
			 lc = this.toLcInfo(ver);
		}else{
			lc = null;
		}
		return lc;
	}
	
	private ResourceInfo getLatestReportVersion(int resId)
	{
		ResourceInfo report = (ResourceInfo)new ReportInfoImpl();
		ReportVersionTable rvt = dataSrv.getReportVersionTable();
		ReportVersionRecord ver = (ReportVersionRecord) rvt.getLatestVerRec(resId);
		if(ver!=null)
		{
			report = (ResourceInfo)this.toReportInfo(ver);
		}
		else{
			report = null;
		}

		return report;
		
	}

	private ResourceInfo getEarliestReportVersion(int resId)
	{
		ResourceInfo report = (ResourceInfo)new ReportInfoImpl();
		ReportVersionTable rvt = dataSrv.getReportVersionTable();
		ReportVersionRecord ver = (ReportVersionRecord) rvt.getEarliestVerRec(resId);
		if(ver!=null)
		{
			report = (ResourceInfo)this.toReportInfo(ver);
		}
		else{
			report = null;
		}
		
		return report;
	}

	/**
	 * Reads only the normal result table, whatever the sign of resId. Detail rows are merged in
	 * before the result is returned.
	 */
	private ResourceInfo getLatestResultVersion(int resId)
	{
		ResourceInfo result = (ResourceInfo)new ResultInfoImpl();
        ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
        ResultVersionRecord ver = (ResultVersionRecord) rvtn
				.getLatestVerRec(resId);
		if(ver!=null)
		{
			result = (ResourceInfo)this.toResultInfo(ver);
            result = withResultDetails((ResultInfo) result, rvtn);
		}else{
			result = null;
		}
		return result;	
	}

    /**
     * Merges detail rows into the info's sheet table, keyed by report name. An existing entry with
     * the same key is overwritten. With no rows the info is left as it was. The same object is
     * mutated and returned.
     */
    private ResultInfo withResultDetails(ResultInfo ri,
            ResultVersionTableNew rvtn) {
        ResultDetailTable rdt = ((ResultVersionTableImpl) rvtn)
                .getResultDetailTable();
        Vector<?> v = rdt.getResultFiles(ri.getResID(), ri.getVersionNumber());
        if (v != null && v.size() > 0) {
            Hashtable<Object, ResultDetailRecord> h = ri
                    .getSheetsResultDetails();
            if (h == null) {
                h = new Hashtable<Object, ResultDetailRecord>();
			}
            for (int i = 0; i < v.size(); i++) {
                ResultDetailRecord d = (ResultDetailRecord) v.elementAt(i);
                h.put(d.getReport(), d);
			}
            ri.setSheetsResultDetails(h);
		}
		return ri;
	}

    /**
     * Dynamic detail rows are found by result name and version number rather than resource ID. The
     * merge follows the same rules as withResultDetails.
     */
    private ResultInfo withDynamicResultDetails(ResultInfo ri,
            DynamicResultVersionTable rvtn) {
        DynamicResultDetailTable rdt = ((DynamicResultVersionTableImpl) rvtn)
                .getResultDetailTable();
        Vector<?> v = rdt.getResultFiles(ri.getName(), ri.getVersionNumber());
        if (v != null && v.size() > 0) {
            Hashtable<Object, DynamicResultDetailRecord> h = ri
                    .getSheetsResultDetails();
            if (h == null) {
                h = new Hashtable<Object, DynamicResultDetailRecord>();
			}
            for (int i = 0; i < v.size(); i++) {
                DynamicResultDetailRecord d = (DynamicResultDetailRecord) v
                        .elementAt(i);
                h.put(d.getReport(), d);
			}
            ri.setSheetsResultDetails(h);
		}
		return ri;
	}

	/**
	 * Returns null when no version exists. Dynamic and normal results are told apart by resId, as
	 * in getResultVersion.
	 */
	private ResourceInfo getEarliestResultVersion(int resId)
	{
		ResultInfo result = null;
        if (resId < -1) {
            DynamicResultVersionTable rvtn = dataSrv
                    .getDynamicResultVersionTable();
            ResultVersionRecord ver = rvtn.getEarliestVerRec(dataSrv
                    .getResourceMapTable().getResource(resId));
            if (ver != null) {
                result = this.toResultInfo(ver);
                result = withDynamicResultDetails(result, rvtn);
            }
        } else {
            ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
            ResultVersionRecord ver = (ResultVersionRecord) rvtn.getEarliestVerRec(resId);
            if (ver != null) {
                result = this.toResultInfo(ver);
                result = withResultDetails(result, rvtn);
            }
        }
		return result;
	}

	/**
	 * Builds a table of version number to info, with file paths already prefixed by historyDir. A
	 * failure while reading the records is only logged before the loop runs.
	 */
	private IntKeyHashtable getCatalogVersions(int resId)
	{
        IntKeyHashtable versions = new IntKeyHashtable();
		Vector v = null;
		CatalogInfo catalog = null;
		CatalogVersionRecord ver = null;
		CatalogVersionTable cvt = dataSrv.getCatalogVersionTable();
		try{
			v = cvt.getAllRecords(resId);
		}catch(Exception e){
            ServiceLogger.logError(e);
		}

		for(int i=0 ; i<v.size() ; i++){
			ver = (CatalogVersionRecord)v.elementAt(i);
			catalog = this.toCatalogInfo(ver);
			versions.put(catalog.getVersionNumber() , catalog);
		}

		return versions;
	}
	
	private IntKeyHashtable getLcVersions(int resId){
        IntKeyHashtable versions = new IntKeyHashtable();
		Vector v = null;
		LCInfo catalog = null;
		LCVersionRecord ver = null;
        LCVersionTable lvt = dataSrv.getLcVersionTable();
		try{
            		v = lvt.getAllRecords(resId);
		}catch(Exception e){
            ServiceLogger.logError(e);
		}

		for(int i=0 ; i<v.size() ; i++){
			ver = (LCVersionRecord)v.elementAt(i);
			catalog = this.toLcInfo(ver);
			versions.put(catalog.getVersionNumber() , catalog);
		}

		return versions;
	}

	private IntKeyHashtable getReportVersions(int resId)
	{
        IntKeyHashtable versions = new IntKeyHashtable();
		Vector v = null;
		ReportInfo report = null;
		ReportVersionRecord ver = null;
		ReportVersionTable rvt = dataSrv.getReportVersionTable();
		try{
			v = rvt.getAllRecords(resId);
		}catch(Exception e){
            ServiceLogger.logError(e);
		}
		// Null entries in the record Vector are skipped. The catalog and LC loops have no such
		// check.
		for(int i=0 ; i<v.size() ; i++){
			ver = (ReportVersionRecord)v.elementAt(i);
			if(ver!=null)
			{
				 report = this.toReportInfo(ver);
			 	 versions.put(report.getVersionNumber() , report);
			}
		}
		return versions;
	}

    /**
     * The dynamic branch has no try block, so its exceptions reach the caller. The normal branch
     * logs them and returns the versions gathered so far.
     */
    private IntKeyHashtable getResultVersions(int resId) {
        IntKeyHashtable versions = new IntKeyHashtable();
        ResultInfo result = null;
        ResultVersionRecord ver = null;

        if (resId < -1) {
            DynamicResultVersionTable rvtn = dataSrv
                    .getDynamicResultVersionTable();
            Vector v2 = rvtn.getAllRecords(dataSrv.getResourceMapTable()
                    .getResource(resId));
            for (int i = 0; i < v2.size(); i++) {
                ver = (ResultVersionRecord) v2.elementAt(i);
                result = this.toResultInfo(ver);
                result = withDynamicResultDetails(result, rvtn);
                versions.put(result.getVersionNumber(), result);
            }
        } else {
            Vector v = null;
            ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
            try {
                v = rvtn.getAllRecords(resId);
                for (int i = 0; i < v.size(); i++) {
                    ver = (ResultVersionRecord) v.elementAt(i);
                    result = this.toResultInfo(ver);
                    result = withResultDetails(result, rvtn);
                    versions.put(result.getVersionNumber(), result);
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
		return versions;
	}

	/**
	 * Must be called before any add, update, remove or trim call, since all of them reach
	 * folderManager.
	 */
	public void setVersionFolderManager(String absoluteHistoryFolderPath){
		folderManager = new VersionFolderManager(absoluteHistoryFolderPath);
	}

	public VersionFolderManager getVersionFolderManager(){
		return folderManager;
	}

	/**
	 * Passes the new folder count to the folder manager and leaves existing version rows as they
	 * are.
	 */
	public void chgVerFldNum(int num){
		folderManager.changeVersionFolderAmount(num);
	}

	public String getArchivePath(String absolutePath)
	{
		return folderManager.getArchivePath(absolutePath);
	}

	public void setSchedulingService(SchedulingService schdServ){
		this.schdServ = schdServ;
	}

	public void setResourceTreeManager(ResourceTreeManager rscMan){
		this.rscMan = rscMan;
	}

	public boolean hasResultWithTaskID(String taskID)
	{
        ResultVersionTableNew rvtn = dataSrv.getResultVersionTableNew();
		return rvtn.hasResultWithTaskID(taskID);
    }
    
    /**
     * After this call folderManager and rscMan are null, so this object must not be used for
     * versioning again. The disk map and store factory are kept.
     */
    public void clearMem(){ 
		folderManager.clearMem();
		folderManager = null;
		schdServ = null;
		rscMan = null;
	}

    /**
     * Plain concatenation. For example, "org/r/v2/a.cls" becomes historyDir followed by
     * "org/r/v2/a.cls". Passing an already absolute path would add the prefix twice.
     */
    public String getFileWithHistory(String file) {
        String historyFile = historyDir + file;
        return historyFile;
    }

    /**
     * Removes the prefix only when the path starts with historyDir exactly, with case counting.
     * Example: with historyDir "/h/", "/h/org/a.cls" gives "org/a.cls", and "/x/a.cls" comes back
     * unchanged.
     */
    public String getFileWithoutHistDir(String file) {
        String result = file;
        int length = historyDir.length();
        if (result.startsWith(historyDir)) {
            result = result.substring(length);
        }
        return result;
    }

	/**
	 * Deletes every dynamic result built from the given catalog: its archive under the history
	 * path first, then its row by name and version. Parameter files are not touched here.
	 */
	@Override
	public void removeResultsByCatalog(int catalogResID) {
		
		DynamicResultVersionTable rvtn = dataSrv
		.getDynamicResultVersionTable();
		ResultVersionRecord rec;
		Vector<ResultVersionRecord> records = rvtn.getRecordsByCatalog(catalogResID);
		if (records == null || records.size() == 0) return;
		for (int i = 0; i < records.size(); i++) {
			rec = records.elementAt(i);
			folderManager.delVersionArchive(getFileWithHistory(rec.getResultFile()));
			rvtn.deleteRecord(rec.getVersionName(), rec.getVersionID());
		}
	}
	
    /**
     * Reads only the normal result table. Detail rows are not merged in, and an empty Vector is
     * returned when nothing matches.
     */
    public Vector getResultByReport(int reportId) {
        Vector result = new Vector();

        ResultVersionTableNew rvt2 = dataSrv.getResultVersionTableNew();
        Vector records = null;
        records = rvt2.getRecordsByReport(reportId);
        ResultInfo rei;
        if (records == null || records.size() == 0) return result;
        for (int i = 0; i < records.size(); i++) {
            rei = toResultInfo((ResultVersionRecord) records.elementAt(i));
            result.add(rei);
        }
        return result;
    }

    /**
     * Like getResultByReport, but matches on the catalog resource ID. It also returns infos
     * without detail rows.
     */
    public Vector getResultByCatalog(int resId) {

        Vector result = new Vector();

        ResultVersionTableNew rvt2 = dataSrv.getResultVersionTableNew();
        Vector records = null;
        records = rvt2.getRecordsByCatalog(resId);
        ResultInfo rei;
        if (records == null || records.size() == 0) return result;
        for (int i = 0; i < records.size(); i++) {
            rei = toResultInfo((ResultVersionRecord) records.elementAt(i));
            result.add(rei);
        }
        return result;
    }

    /**
     * Each expired dynamic result has its folder, parameter file and row removed, in that order.
     * toResultInfo does not attach detail rows, so the sheet fallback only finds names that the
     * info already carries.
     */
    public void expireDynamicResultDelete() {

        DynamicResultVersionTable rvtn = dataSrv
                .getDynamicResultVersionTable();
        Vector expredResult = rvtn.getExpiredVersions();
		ResultInfo rei;
		ResultVersionRecord rec;
		if (expredResult == null || expredResult.size() == 0) return;
        for (int i = 0; i < expredResult.size(); i++) {
            rec = (ResultVersionRecord) expredResult.elementAt(i);
            rei = toResultInfo(rec);

            String resultFileForDeletingFolder = rei.getResultFile();
            if (resultFileForDeletingFolder == null
                    || resultFileForDeletingFolder.trim().length() == 0) {
                Hashtable<?, ?> sheetsResultDetails = rei
                        .getSheetsResultDetails();
                if (sheetsResultDetails != null) {
                    Enumeration<?> enSheetsResultDetails = sheetsResultDetails
                            .keys();
                    if (enSheetsResultDetails.hasMoreElements()) {
                        resultFileForDeletingFolder = ((ResultDetailedInfo) sheetsResultDetails
                                .get(enSheetsResultDetails.nextElement()))
                                .getResult();
                    }
				}
			}

            folderManager.delVersionArchiveFolder(rei.getSpecifiedFolder(),
                    resultFileForDeletingFolder);
            deleteParamFile(rei);
            rvtn.deleteRecord(rec.getVersionName(), rec.getVersionID());
        }
    }

	/**
	 * A null record gives null. The expiration time is always wrapped in a Date, so a stored 0
	 * becomes the epoch rather than null. The result file is kept relative, unlike the catalog,
	 * report and LC conversions.
	 */
	private ResultInfo toResultInfo(ResultVersionRecord rec){
		if(rec==null){
			return null;
		}
		ResultInfo result = new ResultInfoImpl();
		result.setVersionNumber(rec.getVersionID());
		result.setName(rec.getVersionName());
		result.setCreator(rec.getCreator());
		result.setCreatedTime(rec.getCreatedTime());
		result.setCatalogVerNum(rec.getCatalogVerNum());
		result.setCatalogReourceId(rec.getCatalogResNum());
		result.setReportVerNum(rec.getReportVerNum());
		result.setReportResourceId(rec.getReportResNum());
		result.setParamFile(rec.getParamFile());
		result.setResultFile(rec.getResultFile());
		result.setResultFormats(rec.getResultFmts());
		result.setLaunchType(rec.getLaunchType());
		result.setTaskId(rec.getTaskID());
		result.setExpireationTime(new Date(rec.getExpirationTime()));
		result.setExpire(rec.getExpire());
		result.setExpireationMethod(rec.getExpireationMethod());
		result.setSpecifiedFolder(rec.getSpecifiedFolder());
		result.setReportAmount(rec.getReportAmount());
		result.setResID(rec.getResourceID());
		result.setDiskSize(rec.getDiskSize());
		return result;
	}
	
	
	/**
	 * Unlike toResultInfo, this has no null check and prefixes the stored file with historyDir.
	 * That makes the report file absolute, as addReportVersion and releaseDisk expect.
	 */
	private ReportInfo toReportInfo(ReportVersionRecord rec){
		ReportInfo report = new ReportInfoImpl();
		report.setVersionNumber(rec.getVersionID());
		report.setName(rec.getVersionName());
		report.setCreator(rec.getCreator());
		report.setCreatedTime(rec.getCreatedTime());
        String reportFile = getFileWithHistory(rec.getReportFile());
        report.setReportFile(reportFile);
		report.setDiskSize(rec.getDiskSize());
		return report;
	}

	/**
	 * Prefixes the stored catalog path with historyDir, so removal and trimming code receives
	 * absolute paths.
	 */
	private CatalogInfo toCatalogInfo(CatalogVersionRecord rec){
		CatalogInfo catalog = new CatalogInfoImpl();
		catalog.setVersionNumber(rec.getVersionID());
		catalog.setName(rec.getVersionName());
		catalog.setCreator(rec.getCreator());
		catalog.setCreatedTime(rec.getCreatedTime());
        String catalogFile = getFileWithHistory(rec.getCatalogFile());
        catalog.setCatalog(catalogFile);
		catalog.setDiskSize(rec.getDiskSize());
		return catalog;
	}

	/**
	 * Copies the LC-specific author fields and prefixes the stored file with historyDir.
	 */
	private LCInfo toLcInfo(LCVersionRecord rec){
		LCInfo lc = new LCInfoImpl();
		lc.setVersionNumber(rec.getVersionID());
		lc.setName(rec.getVersionName());
		lc.setCreator(rec.getCreator());
		lc.setCreatedTime(rec.getCreatedTime());
        String lcFile = getFileWithHistory(rec.getLcFile());
        lc.setLc(lcFile);
		lc.setAuthor(rec.getAuthor());
		lc.setAuthorEmail(rec.getAuthorEmail());
		lc.setBuildinDescription(rec.getBuildinDescription());
		lc.setDiskSize(rec.getDiskSize());
		return lc;
	}

    /**
     * A resID of -1 marks a dynamic result, addressed by report name and version. Any other ID
     * addresses the normal detail table by resource ID and version.
     */
    public void updateViewedFormats(int resID, String rptName, int verNum,
            String viewedFormats, long expTime) {
        if (resID == -1) {
            DynamicResultDetailTable drdt = ((DynamicResultVersionTableImpl) dataSrv
                    .getDynamicResultVersionTable()).getResultDetailTable();
            drdt.updateViewedFormats(rptName, verNum, viewedFormats, expTime);
        } else {
            ResultDetailTable rdt = ((ResultVersionTableImpl) dataSrv
                    .getResultVersionTableNew()).getResultDetailTable();
            rdt.updateViewedFormats(resID, verNum, viewedFormats, expTime);
        }
	}
	
    /**
     * Turns an absolute path under historyDir into the folder key that the disk map uses. Example:
     * with historyDir "/h/", the file "/h/org/r/v2/a.cls" is cut to "/h/org/r/v2" and then to
     * "org/r/v2". It returns null when the path does not exist, lies outside historyDir or has no
     * map entry.
     */
    public SimpleVersionInfo getResourceVersionByDiskPath(String path) {
        File retVal = new File(path);
        if (!retVal.exists()) {
            return null;
        }
        SimpleVersionInfo ret = null;
        if (!path.startsWith(historyDir)) return ret;
        
        if (retVal.isDirectory()) {
            // A directory path loses one trailing separator so that it matches keys built from
            // file parents, which never end with one.
            if (path.endsWith(File.separator)) {
                path = path.substring(0, path.length() - 1);
            }
        } else {
            int idx = path.lastIndexOf(File.separator);
            path = path.substring(0, idx);
        }
        path = path.substring(historyDir.length());
        ret = (SimpleVersionInfo) diskUsageMap.get(path);
        return ret;
    }
}
