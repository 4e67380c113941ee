/*
 * Keeps each user's saved parameter-list XML for one realm in a cluster-shared map, which acts as
 * a cache over a history table that holds the stored bytes. Reads look in the map first and
 * otherwise load the table record. Before that, a user's legacy history file is imported into the
 * table once, unless the user is marked in the removed-users map or already has a record. Writes
 * and deletes touch both the map and the table. Deleting a user also marks them as removed, so a
 * leftover file is never imported again.
 */
package jet.server.jrc.paramlist;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.db.paramlist.HistoryParamListRecord;
import jet.server.db.paramlist.HistoryParamListTableImpl;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.jrserver.JRRptServer;
import jet.server.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JRRemoteParameterRecorderForCluster extends JRRemoteParameterRecorder
		implements
			RemoteParameterRecorder
{
	private static final long	serialVersionUID	= -4984620301861343933L;
	private jet.server.db.paramlist.HistoryParamListTableImpl historyTable=HistoryParamListTableImpl.getInstatnce();

	private String			realm;
	/**
	 * Cluster map from user name to the serialized XML bytes; an entry is present only for users
	 * cached by a read with storeInMap or by save.
	 */
	private ClusterMap		parameterListMap;
	/**
	 * Marker set of deleted users; only its keys matter, and the value "r" carries no meaning
	 * here.
	 */
	private ClusterMap        removedUsersMap;

	public JRRemoteParameterRecorderForCluster(JRRptServer jrServer, String realm)
			throws RemoteException, ClusterException
	{
		super(jrServer, null);
		this.realm = realm;
		parameterListMap = MapFactory.getMapForRealm(realm,
				MapAttr.SAVED_PARAMETERLIST_MAP);
		removedUsersMap = MapFactory.getMapForRealm(realm,
				MapAttr.REMOVED_USERS_MAP);
	}

	private byte[] getRecordFile(String userName){
		byte [] retVal = null;
		HistoryParamListRecord record = historyTable.getRecord(realm, userName);
		if(record != null){
			retVal = record.getFile();
		}
		return retVal;
	}
	
	protected Document getDocument(String userName)
	{
		return getDocument(userName, false);
	}

	/**
	 * Resolves the document in order: cached map bytes, then a one-time file-to-table import, then
	 * the table record. The result is cached only when storeInMap is true and a record exists.
	 */
	protected Document getDocument(String userName, boolean storeInMap)
	{
		byte[] data = (byte[]) parameterListMap.get(userName);
		if (data == null)
		{
			// convert the history file to a database record.
			if (!removedUsersMap.containsKey(userName) && historyTable.getRecord(realm, userName)==null
					){
				// The legacy path is realmsPath + realm + separator + user + separator +
				// "history-parameter.xml".
				String fileName = ServerEnv.realmsPath + this.realm
						+ File.separator + userName + File.separator
						+ "history-parameter.xml";
				File file = new File(fileName);
				if (file.exists())
				{
					Document doc = XMLUtil.loadDocument(fileName);
					byte[] docData = XMLUtil.saveDocument(doc);
					historyTable.addRecord(realm, userName, docData);
					// Renaming to ".bak" after the insert keeps this import from running again for
					// the same user, even without the table check.
					file.renameTo(new File(file.getParentFile(), file.getName() + ".bak"));
				}
			}
			data = getRecordFile(userName);
			if (storeInMap && (data != null))
			{
				parameterListMap.put(userName, data);
			}
		}

		Document doc = XMLUtil.loadDocument(data);
		return doc;
	}

	/**
	 * A null document means delete: the cache entry and table record go, and the user is flagged
	 * as removed so getDocument will not revive the legacy file.
	 */
	protected void save(String userName, Document doc)
	{
		if (doc != null)
		{
			byte[] docData = XMLUtil.saveDocument(doc);
			parameterListMap.put(userName, docData);
			historyTable.updateFile(realm, userName, docData);
		} else
		{
			parameterListMap.remove(userName);
			if (!removedUsersMap.containsKey(userName))
			{
				removedUsersMap.put(userName, "r");
			}
			historyTable.deleteRecord(realm, userName);
		}
	}

	/**
	 * Walks every user that has a table row and removes that user's entry for the given report.
	 * Cached bytes take priority over the table as the source, so the cache and table end up
	 * holding the same edited bytes.
	 */
	public void deleteRptParameterRecords(String rptName) throws RemoteException
	{
		Object value = null;

		boolean docCached = false;
		byte[] data = null;
		Document doc = null;
		String key = "report";

		Vector userNames = historyTable.getUsers(realm);
		for (Iterator i = userNames.iterator(); i.hasNext();)
		{
			String userName = (String) i.next();
			docCached = false;
			data = (byte[]) parameterListMap.get(userName);
			if (data != null)
				docCached = true;
			else
			{
				data = getRecordFile(userName);
			}
			doc = XMLUtil.loadDocument(data);
			// Users whose data yields no document are skipped and left untouched in both stores.
			if (doc == null)
				continue;
			Element root = doc.getDocumentElement();
			Element[] list = XMLUtil.getChildElements(root);
			for (int j = 0; j < list.length; j++)
			{
				value = XMLUtil.getAttribute(list[j], key);
				if (rptName.equals(value))
				{
					root.removeChild(list[j]);
					// Only the first child element whose "report" attribute matches is removed for
					// each user.
					break;
				}
			}

			// docCached is reset for each user, so only users whose data came from the map are
			// written back to the map.
			data = XMLUtil.saveDocument(doc);
			if (docCached)
			{
				parameterListMap.put(userName, data);
			}
			// The table gets the bytes saved after the removal.
			historyTable.updateFile(realm, userName, data);
		}
	}

	/**
	 * Same effect as save with a null document: cache entry dropped, user flagged as removed,
	 * table row deleted.
	 */
	public void deleteUserParameterRecord(String userName) throws RemoteException
	{
		parameterListMap.remove(userName);
		if (!removedUsersMap.containsKey(userName))
		{
			removedUsersMap.put(userName, "r");
		}
		historyTable.deleteRecord(realm, userName);
	}
}
