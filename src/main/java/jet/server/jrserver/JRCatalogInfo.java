/*
 * Serves metadata about one catalog version to report-server callers: connections, data sources,
 * parameters, business views and queries, along with whether reports can be built from it. The
 * constructor resolves the version and the file path and builds the catalog key. Each lookup then
 * loads a universe through getUniverse, walks the databases whose resource name equals the
 * requested data source, and frees the universe in a finally block. getParameterManager is the
 * exception: it registers the universe with the user's data service and hands it to the returned
 * manager. The two capability flags are computed once, on the first call to either capability
 * method, and then cached.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JException;
import jet.bean.EngineToolkit;
import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.CatalogParameterEnvFactory;
import jet.rptservice.api.ParameterEnv;
import jet.server.api.BVElementInfo;
import jet.server.api.CatalogInfo;
import jet.server.api.ParameterInfo;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.exception.UnknownResource;
import jet.server.jrc.resource.lc.JRFieldInfo;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.objmanager.ObjectManagerImpl;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.RefResource;
import jet.universe.JetField;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.EngineTools;

public class JRCatalogInfo implements CatalogInfo {

	/**
	 * Owner whose data service and catalog copy are used; passed to version lookup, path lookup
	 * and JRTUtil.getCatalog.
	 */
	private String userName = null;
	/**
	 * A null or empty name makes most lookups return null (or false for the capability methods)
	 * without loading a universe.
	 */
	private String catalogName = null;
	/**
	 * -1 asks the constructor to look up the latest version number; after construction this field
	 * holds the resolved number.
	 */
	private int version = -1;
	private JRServerEnv resourceManager = null;
	/**
	 * Filesystem path of the catalog version; its modification time goes into catalogKey.
	 */
	private String realPath = null;
	/**
	 * Identifies the catalog to JRTUtil.getCatalog and to the data service registration in
	 * getParameterManager.
	 */
	private CatalogKey catalogKey = null;

	/**
	 * Set true only when EngineTools.getBVs finds business views; never reset afterwards.
	 */
	private boolean reportable = false;
	private boolean studioReportable = false;
	/**
	 * Guards checkCapabilities so it runs once; it is set only after a successful check, so a
	 * failed check is retried on the next call.
	 */
	private boolean checked = false;

	public JRCatalogInfo(String userName, String catalogName,
			int version, JRResourceManager mgr) {
		this.userName = userName;
		this.catalogName = catalogName;
		this.version = version;
		this.resourceManager = mgr;
		try {
			if (version == -1)
				this.version = mgr.getLatestVersionNumber(catalogName,
						userName);
			// If either lookup throws, the error is logged and rethrown with its cause, so
			// construction fails.
			realPath = mgr.getRealPath(userName, catalogName, this.version);
		} catch (UnknownResource e1) {
			ServiceLogger.logError(e1);
			throw new IllegalStateException(e1);
		} catch (Exception e1) {
			ServiceLogger.logError(e1);
			throw new IllegalStateException(e1);
		}
		// File.lastModified returns 0 when the path does not exist, so a missing file still yields
		// a key.
		File f = new File(realPath);
		// The key uses the constructor's version argument as given, while realPath uses the
		// resolved this.version.
		catalogKey = new CatalogKeyImp(catalogName, f.lastModified(), version);
	}

	@Override
	public Vector getCatConnectionInfos() throws RptServerException {
		ServiceLogger
				.logDebug(6620022,
						new Object[] { userName, catalogName,
								String.valueOf(version) },
						6);
		String path = null;
		JetUUniverse universe = null;
		try {
			// A missing catalog name returns null before any universe is loaded, so the finally
			// block has nothing to free.
			if ((catalogName == null) || (catalogName.length() <= 0))
				return null;

			if (CSUtil.getStdName(realPath) == null)
				path = realPath;
			universe = getUniverse();
			// The result is computed before the finally block frees the universe.
			return RefResource.getCatConnectionInfo(universe);
		} catch (Exception je) {
			ServiceLogger.logError(je);
			throw new RptServerException(je);
		} finally {
			if (universe != null)
				universe.free();
		}
	}

	@Override
	public String[] getAllDataSource() throws RptServerException {
		ServiceLogger
				.logDebug(6620023,
						new Object[] { userName, catalogName,
								String.valueOf(version) },
						6);
		String path = null;
		JetUUniverse universe = null;
		try {
			if ((catalogName == null) || (catalogName.length() <= 0))
				return null;
			universe = getUniverse();
			if (CSUtil.getStdName(realPath) == null)
				path = realPath;
			// Any failure, including one from loading the universe, is logged and rethrown as
			// RptServerException.
			return EngineToolkit.getAllDataSource(universe);
		} catch (Exception je) {
			ServiceLogger.logError(je);
			throw new RptServerException(je);
		} finally {
			if (universe != null)
				universe.free();
		}
	}

	/**
	 * Sets the two capability flags from the current universe; a missing catalog name leaves both
	 * false without loading anything.
	 */
	private void checkCapabilities() throws RptServerException {
		JetUUniverse universe = null;
		try {
			if ((catalogName == null) || (catalogName.length() <= 0)){
				return;
			}
			universe = getUniverse();
			// A catalog counts as reportable when EngineTools finds at least one business view;
			// the studio flag below uses UniverseToolkit's list instead.
			if (!EngineTools.getBVs(universe).isEmpty()){
				reportable = true;
			}
			if (!UniverseToolkit.getBusinessViews(universe).isEmpty()){
				studioReportable = true;
			}
			// The universe is freed here on success and in the catch on failure; there is no
			// finally block, so both paths must keep freeing it.
			universe.free();
		} catch (Exception e) {
			if (universe != null){
				universe.free();
			}
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	@Override
	public boolean canCreateReport() throws RptServerException {
		// Shares the checked flag with canCreateStudioReport, so the first call to either method
		// fills both flags.
		if (!this.checked) {
			checkCapabilities();
			checked = true;
		}
		return reportable;
	}

	@Override
	public boolean canCreateStudioReport() throws RptServerException {
		if (!this.checked) {
			checkCapabilities();
			checked = true;
		}
		return studioReportable;
	}

	@Override
	public List getParametersInDataSource(String dataSource)
			throws RptServerException {
		List paramInfoList = null;
		JetUUniverse universe = null;
		// Returns null for a missing name; a JException while loading is logged at level 3 and
		// also yields null, because paramInfoList is never assigned.
		if ((catalogName == null) || (catalogName.length() <= 0))
			return null;
		try {
			universe = getUniverse();
			return collectParameters(universe, dataSource);
		} catch (JException e) {
			ServiceLogger.logError(e, 3);
		} finally {
			if (universe != null)
				universe.free();
		}

		return paramInfoList;
	}

	private List collectParameters(JetUUniverse universe, String dataSource)
			throws RptServerException {

		// Every database whose resource name equals dataSource contributes, so duplicate names
		// merge their parameters into one list; no match gives an empty list.
		Vector allDatabases = universe.getAllDatabases();
		ArrayList parameterInfos = new ArrayList();
		for (Iterator i = allDatabases.iterator(); i.hasNext();) {
			JetUDatabase database = (JetUDatabase) i.next();
			String cls = database.getResourceName();
			if ((cls == null) || (!cls.equals(dataSource)))
				continue;
			Vector params = database.getParameters();
			for (Iterator j = params.iterator(); j.hasNext();) {
				JetUParameter p = (JetUParameter) j.next();
				parameterInfos.add(buildParameterInfo(universe, cls, database,
						p));
			}
		}
		return parameterInfos;
	}

	private ParameterInfo buildParameterInfo(JetUUniverse universe, String cls,
			JetUDatabase database, JetUParameter p) {
		JRParameterInfo pi = null;
		// A cascading parameter bound to a column is reported under its chain ID and is always
		// valid for CRD. For example, column "x" with chain "c1" gives JRParameterInfo(cls, "c1").
		// Any other parameter uses its own name, and UniverseToolkit decides whether it is valid
		// for CRD.
		if ((p.column.get() != null) && (p.column.get().length() > 0)
				&& p.isCascading.get()) {
			String pres = p.chainID.get();
			pi = new JRParameterInfo(cls, pres);
			pi.setIsValidForCRD(true);
		} else {
			String pres = p.getResourceName();
			pi = new JRParameterInfo(cls, pres);
			pi.setIsValidForCRD(UniverseToolkit.validParamForCRD(universe, cls,
					pres));
		}
		// The field is looked up by the parameter's column name; a connection name is recorded
		// only when a field is found and it is not a user-data-source field.
		JetField field = (JetField) database
				.getResourceByName(p.column.get());
		if ((field != null) && (!(field instanceof JetUUDSField))) {
			String catConRes = field.getConnection().getResourceName();
			pi.setConnectionName(catConRes);
		}
		return pi;
	}

	@Override
	public List getBusinessViewsInDataSource(String dataSource)
			throws RptServerException {
		JetUUniverse universe = null;
		// Same contract as getParametersInDataSource: a missing name or a JException returns null,
		// while no matching database returns an empty list.
		if ((catalogName == null) || (catalogName.length() <= 0))
			return null;
		try {
			universe = getUniverse();
			return collectBusinessViews(universe, dataSource);
		} catch (JException e) {
			ServiceLogger.logError(e, 3);
		} finally {
			if (universe != null)
				universe.free();
		}
		return null;
	}

	private List collectBusinessViews(JetUUniverse universe, String dataSource) {
		List ubvInfos = new ArrayList();
		Vector allDatabases = universe.getAllDatabases();
		for (Iterator i = allDatabases.iterator(); i.hasNext();) {
			JetUDatabase db = (JetUDatabase) i.next();
			String cls = db.getResourceName();
			if ((cls == null) || (!cls.equals(dataSource)))
				continue;
			Vector bvs = db.getBvs();
			for (Iterator j = bvs.iterator(); j.hasNext();) {
				UnifiedBusinessView ubv = (UnifiedBusinessView) j.next();
				// One info per business view, named by display name, with its element tree, cube
				// validity, demand query name and every connection of that query.
				JRBusinessViewInfo info = new JRBusinessViewInfo(cls,
						ubv.getDisplayName());

				fillBusinessView(info, ubv);

				info.setValidForCube(UniverseToolkit.validUbvForCube(universe,
						cls, ubv.getDisplayName()));
				JetUDemandQuery query = ubv.getQuery();
				String queryName = query.getResourceName();
				info.setQueryName(queryName);
				JetUConnection[] conns = query.getConnections();
				for (int k = 0; k < conns.length; k++)
					info.addConnectionName(conns[k].getResourceName());
				ubvInfos.add(info);
			}
		}
		return ubvInfos;
	}

	@Override
	public List getQueriesInDataSource(String dataSource)
			throws RptServerException {
		JetUUniverse universe = null;
		if ((catalogName == null) || (catalogName.length() <= 0))
			return null;
		try {
			universe = getUniverse();
			return collectQueries(universe, dataSource);
		} catch (JException e) {
			ServiceLogger.logError(e, 3);
		} finally {
			if (universe != null)
				universe.free();
		}
		return null;
	}

	/**
	 * For each matching database, builds one JRQueryInfo per queriable. Each info records the
	 * queriable's type code and connection names, the first business view built on it (if any),
	 * and its CRD validity.
	 */
	private List collectQueries(JetUUniverse universe, String dataSource)
			throws RptServerException {
		Vector allDatabases = universe.getAllDatabases();
		ArrayList queryInfos = new ArrayList();
		for (Iterator i = allDatabases.iterator(); i.hasNext();) {
			JetUDatabase db = (JetUDatabase) i.next();
			String cls = db.getResourceName();
			if ((cls == null) || (!cls.equals(dataSource)))
				continue;
			Vector params = db.getParameters();
			for (Iterator k = params.iterator(); k.hasNext();) {
				JetUParameter p = (JetUParameter) k.next();
				JetField field = (JetField) db.getResourceByName(p.column
						.get());
				if (field == null)
					continue;
				field.getConnection();
			}

			Vector bvInfos = db.getBvs();
			Vector queries = db.getQueriables();
			for (int j = 0; j < queries.size(); j++) {
				JetUQueriable q = (JetUQueriable) queries.get(j);
				JRQueryInfo info = new JRQueryInfo(cls, q.getResourceName());
				// The checks run in this order and the first match sets the code (1 file, 2
				// procedure, 3 user data source, 4 hierarchical, 5 query); a queriable matching
				// none keeps the info's default type.
				if ((q instanceof JetUFileQuery))
					info.setQueryType(1);
				else if ((q instanceof JetUProcedure))
					info.setQueryType(2);
				else if ((q instanceof JetUUserDataSource))
					info.setQueryType(3);
				else if ((q instanceof JetUHierDataSource))
					info.setQueryType(4);
				else if ((q instanceof JetUQuery))
					info.setQueryType(5);

				JetUConnection[] conns = q.getConnections();
				for (int l = 0; l < conns.length; l++)
					info.addConnectionName(conns[l].getResourceName());
				// Only the first business view whose demand query name equals this queriable's
				// name is attached, because of the break; a queriable with no such view keeps its
				// default business name and cube validity.
				for (Iterator k = bvInfos.iterator(); k.hasNext();) {
					UnifiedBusinessView ubv = (UnifiedBusinessView) k.next();
					if (!ubv.getQuery().getResourceName()
							.equals(q.getResourceName()))
						continue;
					info.setBusinessName(ubv.getDisplayName());

					info.setIsValidForCube(ubv.isValid());

					JRBusinessViewInfo u = new JRBusinessViewInfo(cls,
							ubv.getDisplayName());
					fillBusinessView(u, ubv);
					info.addBusinessView(u);
					break;
				}
				info.setIsValidForCRD(UniverseToolkit.validQueryForCRD(
						universe, cls, q.getResourceName()));
				queryInfos.add(info);
			}
		}
		return queryInfos;
	}

	/**
	 * Categories are copied as a tree through fillCategory; groups, aggregations and details are
	 * copied flat, each tagged with its element type.
	 */
	private void fillBusinessView(JRBusinessViewInfo u, UnifiedBusinessView ubv) {
		CategoryInfo[] categories = ubv.getCategories();
		for (int k = 0; k < categories.length; k++) {
			CategoryInfo ci = categories[k];
			JRBVElementInfo bvei = new JRBVElementInfo(ci.getDisplayName(),
					ci.getQualifyDisplayName(), BVElementInfo.BVElementType.CATEGORY);
			fillCategory(bvei, ci);
			u.addCategory(bvei);
		}

		GroupInfo[] groups = ubv.getGroups();
		for (int k = 0; k < groups.length; k++) {
			GroupInfo grp = groups[k];
			u.addGroup(new JRBVElementInfo(grp.getDisplayName(), grp
					.getQualifyDisplayName(), BVElementInfo.BVElementType.GROUP));
		}
		AggregationInfo[] afs = ubv.getAggregations();
		for (int k = 0; k < afs.length; k++) {
			AggregationInfo as = afs[k];
			u.addAggregation(new JRBVElementInfo(as.getDisplayName(), as
					.getQualifyDisplayName(),
					BVElementInfo.BVElementType.AGGREGATION));
		}
		DTInformation[] dts = ubv.getDetails();
		for (int k = 0; k < dts.length; k++) {
			DTInformation di = dts[k];
			u.addDetail(new JRBVElementInfo(di.getDisplayName(), di
					.getQualifyDisplayName(),
					BVElementInfo.BVElementType.DETAILS));
		}
	}

	/**
	 * Recurses once per nesting level of categories, so a category inside a category becomes a
	 * child element of its parent's element.
	 */
	private void fillCategory(JRBVElementInfo bvei, CategoryInfo ci) {
		CategoryInfo[] cis = ci.getCategories();
		for (int k = 0; k < cis.length; k++) {
			CategoryInfo categoryinfo = cis[k];
			JRBVElementInfo r = new JRBVElementInfo(
					categoryinfo.getDisplayName(),
					categoryinfo.getQualifyDisplayName(),
					BVElementInfo.BVElementType.CATEGORY);
			fillCategory(r, categoryinfo);
			bvei.addCategory(r);
		}
		GroupInfo[] grp = ci.getGroups();
		for (int k = 0; k < grp.length; k++) {
			GroupInfo gi = grp[k];
			JRBVElementInfo gie = new JRBVElementInfo(gi.getDisplayName(),
					gi.getQualifyDisplayName(),
					BVElementInfo.BVElementType.GROUP);
			bvei.addGroup(gie);
		}
		AggregationInfo[] afis = ci.getAggregations();
		for (int k = 0; k < afis.length; k++) {
			AggregationInfo afi = afis[k];
			JRBVElementInfo r = new JRBVElementInfo(afi.getDisplayName(),
					afi.getQualifyDisplayName(),
					BVElementInfo.BVElementType.AGGREGATION);
			bvei.addAggregation(r);
		}
		DTInformation[] dis = ci.getDetails();
		for (int k = 0; k < dis.length; k++) {
			DTInformation di = dis[k];
			JRBVElementInfo r = new JRBVElementInfo(di.getDisplayName(),
					di.getQualifyDisplayName(),
					BVElementInfo.BVElementType.DETAILS);
			bvei.addDetail(r);
		}
	}

	@Override
	public Vector[] getAllQueriesByDataSource(String resourceName)
			throws RptServerException {
		// A missing name, a JException while loading, or no matching database all give null; the
		// universe is freed in every case.
		if ((catalogName == null) || (catalogName.length() <= 0))
			return null;
		JetUUniverse unv = null;
		try {
			unv = getUniverse();
			return getAllQueriesByDataSource(unv, resourceName);
		} catch (JException e) {
			ServiceLogger.logError(e, 3);
		} finally {
			if (unv != null)
				unv.free();
		}
		return null;
	}

	/**
	 * Returns the slot array for the first database named resourceName, or null if none matches;
	 * later databases with the same name are ignored.
	 */
	public static Vector[] getAllQueriesByDataSource(JetUUniverse catalog,
			String resourceName) throws RptServerException {
		try {
			Vector alldb = catalog.getAllDatabases();
			for (Iterator it = alldb.iterator(); it.hasNext();) {
				JetUDatabase db = (JetUDatabase) it.next();
				String cstr = db.getResourceName();
				if ((cstr == null) || (!cstr.equals(resourceName)))
					continue;
				// 0: connection, 1: file queries, 2: procedures, 3: user data sources,
				// 4: hierarchical data sources, 5: queries, 6: parameters
				Vector[] vec = new Vector[7];
				Vector quIs = db.getQueriables();
				// Buckets are created only when the database has queriables; with none, vec[6]
				// is created by the parameter loop when it adds a column-bound parameter.
				if ((quIs != null) && (quIs.size() > 0)) {
					vec[0] = new Vector();
					vec[1] = new Vector();
					vec[2] = new Vector();
					vec[3] = new Vector();
					vec[4] = new Vector();
					vec[5] = new Vector();
					vec[6] = new Vector();

					// Slot 0 gets only the database's own connection, not the connections of
					// individual queries.
					JetUConnection con = db.getConnection();
					if (con != null)
						vec[0].addElement(con.getResourceName());
					for (int i = 0; i < quIs.size(); i++) {
						Object theObj = quIs.elementAt(i);
						String qu = null;
						if (theObj instanceof JetUFileQuery) {
							qu = ((JetUFileQuery) theObj).getResourceName();
							// Every queriable in slots 1 to 5 must also pass
							// UniverseToolkit.validQueryForCRD for this database; others are
							// dropped silently.
							if (UniverseToolkit.validQueryForCRD(catalog, cstr, qu))
								vec[1].addElement(qu);
						} else if (theObj instanceof JetUProcedure) {
							qu = ((JetUProcedure) theObj).getResourceName();
							if (UniverseToolkit.validQueryForCRD(catalog, cstr, qu))
								vec[2].addElement(qu);
						} else if (theObj instanceof JetUUserDataSource) {
							qu = ((JetUUserDataSource) theObj).getResourceName();
							if (UniverseToolkit.validQueryForCRD(catalog, cstr, qu))
								vec[3].addElement(qu);
						} else if (theObj instanceof JetUHierDataSource) {
							qu = ((JetUHierDataSource) theObj).getResourceName();
							if (UniverseToolkit.validQueryForCRD(catalog, cstr, qu))
								vec[4].addElement(qu);
						} else if (theObj instanceof JetUQuery) {
							qu = ((JetUQuery) theObj).getResourceName();
							if (UniverseToolkit.validQueryForCRD(catalog, cstr, qu))
								vec[5].addElement(qu);
						}
					}
				}

				Vector pararms = db.getParameters();
				String cascade = null;
				String pname = null;
				for (int i = 0; i < pararms.size(); i++) {
					JetUParameter param = (JetUParameter) pararms
							.elementAt(i);
					// Only parameters bound to a non-empty column are listed. Cascading ones add
					// their chain ID once, so two parameters sharing chain "c" give one entry.
					// Non-cascading ones are added per name after a CRD validity check, with no
					// duplicate check.
					if ((param.column.get() != null)
							&& (param.column.get().length() > 0)) {
						if (vec[6] == null)
							vec[6] = new Vector();
						if (param.isCascading.get()) {
							cascade = param.chainID.get();
							if (!vec[6].contains(cascade))
								vec[6].addElement(cascade);
						} else {
							pname = param.getResourceName();
							if (UniverseToolkit.validParamForCRD(catalog,
									cstr, pname))
								vec[6].addElement(pname);
						}
					}
				}
				// With no queriables, slots 0 to 5 stay null and slot 6 may also be null, so
				// callers must null-check every slot.
				return vec;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return null;
	}

	@Override
	public ParameterManager getParameterManager(String dataSource,
			String[] argParamNames) throws RptServerException {
        JetUUniverse universe = null;
        ParameterEnv env = null;
        // Obtained outside the try, so a failure here propagates directly and is not wrapped or
        // logged.
        JDataService caller = UserDataToolkit.getJDataServiceByUser(userName);
        try
        {
            // Holding the ObjectManagerImpl instance makes loading and registration one step with
            // respect to other code that locks the same object.
            synchronized(ObjectManagerImpl.getInstance())
            {
                universe = getUniverse();
                caller.registCatalog(catalogKey, universe);
            }
            // This check comes after registration, so an empty catalog name returns null with the
            // catalog still registered and the universe not freed.
            if(catalogName == null || catalogName.length() <= 0)
                return null;
            env = CatalogParameterEnvFactory.createCatalogQueryParameterEnv(universe, dataSource, argParamNames, new RuntimeEnvImpl(userName), caller, catalogKey);
            // On success the universe is neither freed nor unregistered here; the returned manager
            // receives the universe, the data service and the key.
            return new JRParameterManager(env, universe, caller, catalogKey);
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e);
            // Cleanup runs only if the universe was loaded; a failed unregister is logged at level
            // 3 and the universe is still freed before the wrap.
            if(universe != null)
            {
                try
                {
                    caller.unregistCatalog(catalogKey);
                }
                catch(DSException e1)
                {
                    ServiceLogger.logError(e1, 3);
                }
                universe.free();
            }
            throw new RptServerException(e);
        }
    
	}

	/**
	 * Loads a fresh handle for catalogKey and userName on each call; every caller in this class
	 * frees the handle it gets.
	 */
	public JetUUniverse getUniverse() throws JException {
		return JRTUtil.getCatalog(catalogKey, userName);
	}

	@Override
	public List getAllBVResourceByDataSource(String resourceName)
			throws RptServerException {
		JetUUniverse unv = null;
		Vector allitems = null;
		try {
			unv = getUniverse();
			// There is no catalog-name check here; any failure, including one from an unknown
			// resource name, is logged and rethrown as RptServerException.
			JetUDatabase thedb = unv.getDatabase(resourceName);
			allitems = thedb.getQueriables();
			List result = new ArrayList();
			Vector bvs = thedb.getBvs();
			// The result lists only the business views' display names, in the database's order.
			for (Iterator i = bvs.iterator(); i.hasNext();) {
				UnifiedBusinessView ubv = (UnifiedBusinessView) i.next();
				result.add(ubv.getDisplayName());
			}
			return result;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		} finally {
			if (unv != null)
				unv.free();
		}
	}

	@Override
	public List getAllRCResourceByDataSource(String resourceName)
			throws RptServerException {
		// Always returns null, whatever the argument.
		return null;
	}

	@Override
	public List getAllAliasFieldsByDataSource(String schema)
			throws RptServerException {
		// Always returns a new empty list, whatever the schema.
		return new ArrayList();
	}

	private void addGroupFields(List result, String dataSource,
			String queryName, String paramName, GroupInfo[] group, String... path) {
		if (group == null) {
			return;
		}
		for (GroupInfo sub : group) {
			String name = sub.getDisplayName();
			String[] newname = Arrays.copyOf(path, path.length+1);
			newname[newname.length - 1] = name;

			JRFieldInfo field = new JRFieldInfo(dataSource, queryName,
					paramName, newname);
			result.add(field);
		}
	}

	private void addCategoryFields(List result, String dataSource, String queryName,
			String paramName, CategoryInfo[] category, String... path) {
		if (category == null) {
			return;
		}
		for (CategoryInfo sub : category) {
			String name = sub.getDisplayName();
			String[] newname = Arrays.copyOf(path, path.length+1);
			newname[newname.length - 1] = name;

			addDetailFields(result, dataSource, queryName, paramName,
					sub.getDetails(), newname);
			addGroupFields(result, dataSource, queryName, paramName,
					sub.getGroups(), newname);
			addCategoryFields(result, dataSource, queryName, paramName, sub.getCategories(),
					newname);
		}
	}

	private void addDetailFields(List result, String dataSource,
			String queryName, String paramName, DTInformation[] dtInfo,
			String... path) {
		if (dtInfo == null) {
			return;
		}
		for (DTInformation sub : dtInfo) {
			String[] newname = Arrays.copyOf(path, path.length+1);
			newname[newname.length - 1] = sub.getDisplayName();

			JRFieldInfo field = new JRFieldInfo(dataSource, queryName,
					paramName, newname);
			result.add(field);
		}
	}

}
