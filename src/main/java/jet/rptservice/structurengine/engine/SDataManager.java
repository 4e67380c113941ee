/*
 * Keeps four separate maps from a data container instance name to an open query id: one each for
 * compression, group, iterative and local raw-data queries. Callers register ids as queries are
 * opened and later close them through the data service by container name. Closing a compression
 * query also closes the iterative and local raw queries registered under the same name. The group
 * query is closed on its own. Any container with an id in at least one map can be listed.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.dataservice.api.JDataService;

public class SDataManager
{
    //Map<dataContainerName, queryId>
    private Hashtable compQueryIds = new Hashtable();

    //Map<dataContainerName, queryId>
    private Hashtable groupQueryIds = new Hashtable();

    //Map<dataContainerName, queryId>
    private Hashtable iterativeQueryIds = new Hashtable();

	//Map<dataContainerName, queryId> for local raw data query.
	private Hashtable localRawQueryIds = new Hashtable();

    /**
     * Copies every mapping of all four maps into a fresh manager, so later registering or closing
     * on either copy leaves the other's maps unchanged. The Integer ids themselves are shared.
     */
    public SDataManager clone()
    {
        SDataManager dm = new SDataManager();
        dm.compQueryIds.putAll(compQueryIds);
        dm.groupQueryIds.putAll(groupQueryIds);
        dm.iterativeQueryIds.putAll(iterativeQueryIds);
		dm.localRawQueryIds.putAll(localRawQueryIds);
        return dm;
    }

    /**
     * get local raw query id
     * if not exist, return null
     */
	public Integer getLocalRawQueryId(String dcInstName)
	{
		// Returns null both when the name was never registered and after its compression query has
		// been closed, because closeCompQuery removes this entry too.
		return (Integer) localRawQueryIds.get(dcInstName);
	}

    /**
     * get compress query id
     * if not exist, return null
     */
    public Integer getCompQueryId(String dcInstName)
    {
        return (Integer) compQueryIds.get(dcInstName);
    }

    /**
     * get group query id
     * if not exist, return null
     */
    public Integer getGroupQueryId(String dcInstName)
    {
        return (Integer) groupQueryIds.get(dcInstName);
    }

    /**
     * Registering a name that already has an id replaces the earlier id for that name.
     */
    public void registerCompQueryId(String dcInstName, int queryId)
    {
        compQueryIds.put(dcInstName, new Integer(queryId));
    }

    public void registerIterativeQueryId(String dcInstName, int queryId)
    {
        iterativeQueryIds.put(dcInstName, new Integer(queryId));
    }

    public void registerGroupQueryId(String dcInstName, int queryId)
    {
        groupQueryIds.put(dcInstName, new Integer(queryId));
    }

	public void registerLocalRawQueryId(String dcInstName, int queryId)
	{
		localRawQueryIds.put(dcInstName, new Integer(queryId));
	}

    /**
     * Everything here hinges on a compression id being present. For example, with compression
     * "dc1"→5 and iterative "dc1"→7, closing "dc1" closes query 5 and then query 7 and removes
     * both entries. If only the iterative id 7 were registered, the method would return early and
     * 7 would stay open and registered.
     */
    public void closeCompQuery(String dcInstName, JDataService dataService)
    {
        Integer compQueryIdG = getCompQueryId(dcInstName);
        if (compQueryIdG == null)
        {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"SDataManager:closeCompQuery, getCompQueryID=null; dcInstName=" + dcInstName);
			}
            return;
        }
        int compQueryId = compQueryIdG.intValue();
        dataService.closeQuery(compQueryId);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"SDataManager:closeCompQuery, id=" + compQueryId + "; dcInstName=" + dcInstName);
		}
        // The entry is dropped only after closeQuery returns. If closeQuery throws, the id stays
        // registered and the iterative and local raw steps are skipped.
        compQueryIds.remove(dcInstName);

        Integer iterQueryIdG = (Integer) iterativeQueryIds.get(dcInstName);
        if (iterQueryIdG != null)
        {
            int queryId = iterQueryIdG.intValue();

            dataService.closeQuery(queryId);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"SDataManager:closeIterativeQuery, id=" + queryId + "; dcInstName=" + dcInstName);
			}
            iterativeQueryIds.remove(dcInstName);
        }

		Integer rawLocalQueryIdG = (Integer) localRawQueryIds.get(dcInstName);
		if (rawLocalQueryIdG != null)
		{
			int queryId = rawLocalQueryIdG.intValue();
			dataService.closeQuery(queryId);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"SDataManager:closeRawQuery for local, id=" + queryId + "; dcInstName=" + dcInstName);
			}
			localRawQueryIds.remove(dcInstName);
		}
    }

    /**
     * Touches only the group map. Compression, iterative and local raw ids for the same name are
     * left as they are.
     */
    public void closeGroupQuery(String dcInstName, JDataService dataService)
    {
        Integer queryIdG = getGroupQueryId(dcInstName);
        if (queryIdG == null)
        {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"SDataManager:closeGroupQuery, getGroupQueryId=null; dcInstName=" + dcInstName);
			}
            return;
        }
        int queryId = queryIdG.intValue();
        dataService.closeQuery(queryId);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"SDataManager:closeGroupQuery, id=" + queryId + "; dcInstName=" + dcInstName);
		}
        groupQueryIds.remove(dcInstName);
    }

    /**
     * get the names of all data containers that have a registered query
     */
    public List getAllRegisterDCNames()
    {
        // Builds the union of names in the order group, compression, iterative, local raw, using a
        // contains check to drop duplicates. For example, group {A} and compression {A, B} give
        // [A, B]. The order within each map follows the Hashtable's enumeration and is not fixed.
        List allDCNames = new ArrayList();
        
        Enumeration enu = groupQueryIds.keys();
        while(enu.hasMoreElements())
        {
            String dcName = (String)enu.nextElement();
            if(!allDCNames.contains(dcName))
                allDCNames.add(dcName);
        }
        
        enu = compQueryIds.keys();
        while(enu.hasMoreElements())
        {
            String dcName = (String)enu.nextElement();
            if(!allDCNames.contains(dcName))
                allDCNames.add(dcName);
        }
        
        enu = iterativeQueryIds.keys();
        while(enu.hasMoreElements())
        {
            String dcName = (String)enu.nextElement();
            if(!allDCNames.contains(dcName))
                allDCNames.add(dcName);
        }
		
		enu = localRawQueryIds.keys();
		while(enu.hasMoreElements())
		{
			String dcName = (String)enu.nextElement();
			if(!allDCNames.contains(dcName))
				allDCNames.add(dcName);
		}
        
        return allDCNames;
    }
}
