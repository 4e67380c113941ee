/*
 * Stores node records in the NODES_6 table through the TableImpl base: the constructor declares
 * the thirteen columns, creates the table if needed, registers it, upgrades older node tables and
 * seeds the id generator. Writes build FieldValue arrays indexed by NodeRecord's column constants
 * and a parameterized WHERE clause on id or parent id, then call insert, update or delete on the
 * base. Every write except updateOrgUserFolder is synchronized on the table instance, and SQL
 * failures in the write and query methods are logged and turned into false or null returns.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class NodeTableImpl extends TableImpl implements Table, NodeTable
{
    private static final int BIGINT = 6;

    private static final int BIT = 1;

    private static final int EMPTY = 0x2;

    private static final int INTEGER = 3;

    private static final int SEDU = 0x0004;

    private static final int TINYINT = 5;

    /**
     * Current table name; the constructor folds NODES_1 through NODES_5 into it through
     * upgradeOldTable.
     */
    public static final String TABLE_NAME = "NODES_6";

    /**
     * Column names in the order of NodeRecord's column constants, so colNames[NodeRecord.NAME_COL]
     * is "name"; the constructor appends fields in this same order, which lines fields().values()
     * up with those indexes.
     */
    protected static final String[] colNames =
    { "id", "name", "creatorName", "createTime", "parentID", "nodeType", "aclID", "description",
            "enablelinkedcat", "linkedcat", "useinherited", "linkedcatid", "organization" };

    /**
     * Only way to build the table, since the constructor is private; it throws if the schema
     * cannot be created or read.
     */
    public static NodeTableImpl newInstance(Database db, UpdateDetailsTable fixTable)
            throws InstantiationException, SQLException
    {
        return new NodeTableImpl(db, fixTable);
    }

    private NodeTableImpl(Database db, UpdateDetailsTable fixTable) throws InstantiationException, SQLException
    {
        super(db, NodeTableImpl.TABLE_NAME);
        // Appended in column-index order because addRecord fills fields().values() by those
        // indexes; reordering these lines would put values into the wrong columns.
        super.append(new FieldImpl(getName(), colNames[NodeRecord.ID_COL], JDBCType.INTEGER, 0, 3, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.NAME_COL], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.CREATOR_NAME_COL], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.CREATE_TIME_COL], JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.PARENT_ID_COL], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.NODE_TYPE_COL], JDBCType.TINYINT, 0, 1, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.ACL_ID_COL], JDBCType.INTEGER, 0, 0, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.DESCRIPTION_COL], JDBCType.VARCHAR, 256, 0, 0));

        super.append(new FieldImpl(getName(), colNames[NodeRecord.ENABLE_LINKED_CATALOG_COL], JDBCType.BIT, 0, 0, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.LINKED_CATALOG_COL], JDBCType.VARCHAR, 256, 0, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.USE_INHERITED_COL], JDBCType.BIT, 0, 0, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.LINKED_CATALOG_ID_COL], JDBCType.INTEGER, 0, 0, 0));
        super.append(new FieldImpl(getName(), colNames[NodeRecord.ORGANIZATION_COL], JDBCType.VARCHAR, 32, 0, 0));
        // Creates the physical table only when the database does not list it yet; otherwise the
        // existing table is reused.
        if (!db.tables().contains(super.getName()))
        {
            adapter.createTable(this);
        }

        ((DatabaseImpl) db).append(this);
        // Runs after the table exists and is registered with the database, so each upgrade call
        // works against the current table.
        super.upgradeOldTable(db, fixTable, "NODES_1", 1);
        super.upgradeOldTable(db, fixTable, "NODES_2", 2);
        super.upgradeOldTable(db, fixTable, "NODES_3", 3);
        super.upgradeOldTable(db, fixTable, "NODES_4", 4);
        super.upgradeOldTable(db, fixTable, "NODES_5", 4);
        // seed the id generator with the current maximum id, -1 for an empty table
        int max = super.queryMaxValue("id", null, ParameterMetaInfo.EMPTY, false).intValue();
        max = (max == Integer.MIN_VALUE) ? -1 : max;
        // The maximum is read only after the upgrade calls, so it covers every row present at that
        // point; nextRecordID then draws ids from this seeded generator.
        adapter.setID(this, fields("id"), max++);
    }

    /**
     * Synchronized so that concurrent callers get distinct ids.
     * @return next ID
     * @exception SQLException
     */
    protected synchronized int nextRecordID() throws SQLException
    {
        // addRecord calls this while already holding the same lock, so drawing the id and
        // inserting the row happen without another write in between.
        return adapter.getID(this, fields(colNames[NodeRecord.ID_COL]));
    }

    /**
     * Deletes the row with the given id; an id with no row still returns true, since only an
     * SQLException yields false.
     */
    public synchronized boolean deleteRecord(int ID)
    {
        try
        {
            StringBuffer whereClause = new StringBuffer();
            ParameterMetaInfo whereParams = new ParameterMetaInfo();
            // The id is bound as a string parameter tagged Types.INTEGER instead of being
            // concatenated into the clause.
            whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(ID), Types.INTEGER);
            whereClause.append(" WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
            super.delete(whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Removes every direct child of parentID but leaves the parent row itself.
     */
    public synchronized boolean deleteRecordByParent(int parentID)
    {
        try
        {
            StringBuffer whereClause = new StringBuffer();
            ParameterMetaInfo whereParams = new ParameterMetaInfo();
            whereParams.add(super.fields(NodeRecord.PARENT_ID_COL).getName(), String.valueOf(parentID), Types.INTEGER);
            whereClause.append(" WHERE ").append(super.fields(NodeRecord.PARENT_ID_COL).getName()).append("=?");
            super.delete(whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Deletes a node and its direct children in one statement: for rcdID 5 the clause is id=? OR
     * parentID=? with both parameters 5, so rows with id 5 or parentID 5 go while grandchildren
     * stay.
     */
    public synchronized boolean deleteRecordAndChildren(int rcdID)
    {
        try
        {
            StringBuffer whereClause = new StringBuffer();
            ParameterMetaInfo whereParams = new ParameterMetaInfo();
            whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(rcdID), Types.INTEGER);
            whereParams.add(super.fields(NodeRecord.PARENT_ID_COL).getName(), String.valueOf(rcdID), Types.INTEGER);
            whereClause.append(" WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?").append(" OR ")
                    .append(super.fields(NodeRecord.PARENT_ID_COL).getName()).append("=?");
            super.delete(whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * A null clause deletes all rows; the result is true only when at least one row was removed,
     * so an already empty table gives false.
     */
    public synchronized boolean deleteAll()
    {
        try
        {
            return super.delete(null, ParameterMetaInfo.EMPTY) > 0;
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
    }

    /**
     * Draws a fresh id from nextRecordID and inserts the given values; createTime must be non-null
     * because its getTime is read.
     */
    public synchronized boolean addRecord(String name, String creatorName, Date createTime, int parentID,
            byte nodeType, int aclID, String description,
            boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID)
    {
        FieldValue[] fv = super.fields().values();
        try
        {
            // The id is drawn first; if that fails nothing is inserted and false is returned.
            fv[NodeRecord.ID_COL].setValue(new Integer(nextRecordID()));
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }

        fv[NodeRecord.NAME_COL].setValue(name);
        fv[NodeRecord.CREATOR_NAME_COL].setValue(creatorName);
        // Dates go into the BIGINT column as epoch milliseconds.
        fv[NodeRecord.CREATE_TIME_COL].setValue(new Long(createTime.getTime()));
        fv[NodeRecord.PARENT_ID_COL].setValue(new Integer(parentID));
        fv[NodeRecord.NODE_TYPE_COL].setValue(new Byte(nodeType));
        fv[NodeRecord.ACL_ID_COL].setValue(new Integer(aclID));
        fv[NodeRecord.DESCRIPTION_COL].setValue(description);

        // Booleans are boxed for the BIT columns.
        fv[NodeRecord.ENABLE_LINKED_CATALOG_COL].setValue(new Boolean(isEnableLinkedCatalog));
        fv[NodeRecord.LINKED_CATALOG_COL].setValue(linkedCatalog);
        fv[NodeRecord.USE_INHERITED_COL].setValue(new Boolean(isUseInherited));
        fv[NodeRecord.LINKED_CATALOG_ID_COL].setValue(new Integer(linkedCatalogID));
        try
        {
            super.insert(fv);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Changes only the name column of the row with this id; true is returned even when no row has
     * that id.
     */
    public synchronized boolean updateName(int ID, String name)
    {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = super.fields(NodeRecord.NAME_COL).createFieldValue();
        fv[0].setValue(name);
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(ID), Types.INTEGER);
        whereClause.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    public synchronized boolean updateAcl(int ID, int aclID)
    {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = super.fields(NodeRecord.ACL_ID_COL).createFieldValue();
        fv[0].setValue(new Integer(aclID));
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(ID), Types.INTEGER);
        whereClause.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");

        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    // moves an old-style user folder under a new parent, splitting its display name into organization and user
    public boolean updateOrgUserFolder(int oldParentID, int newParentID, String oldUserPathName)
    {
        // Splits the old display name; element 0 becomes the organization and element 1 the new
        // node name.
        String[] nameOrgPart = CSUtil.parsePrincipalDisplayName(oldUserPathName);
		String org = nameOrgPart[0];
		String userid = nameOrgPart[1];
        
    	FieldValue[] fv = new FieldValue[3];
        fv[0] = super.fields(NodeRecord.PARENT_ID_COL).createFieldValue();
        fv[0].setValue(new Integer(newParentID));
        fv[1] = super.fields(NodeRecord.NAME_COL).createFieldValue();
        fv[1].setValue(userid);
        fv[2] = super.fields(NodeRecord.ORGANIZATION_COL).createFieldValue();
        fv[2].setValue(org);
        
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        // Rows are matched on both the old parent id and the full old name, and the parameters are
        // added in the order of the placeholders below.
        whereParams.add(super.fields(NodeRecord.PARENT_ID_COL).getName(), String.valueOf(oldParentID), Types.INTEGER);
        whereParams.add(super.fields(NodeRecord.NAME_COL).getName(), String.valueOf(oldUserPathName), Types.VARCHAR);
        whereClause.append("WHERE ");
        whereClause.append(super.fields(NodeRecord.PARENT_ID_COL).getName());
        whereClause.append("=? AND ");
        whereClause.append(super.fields(NodeRecord.NAME_COL).getName());
        whereClause.append("=?");
        
        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch(SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Inserts the record with its own id; nextRecordID is not called, so the caller must supply an
     * id not yet in the table. createTime must be non-null.
     */
    public synchronized boolean addRecord(NodeRecord rcd)
    {
        FieldValue[] fv = super.fields().values();
        fv[NodeRecord.ID_COL].setValue(new Integer(rcd.getID()));
        fv[NodeRecord.NAME_COL].setValue(rcd.getName());
        fv[NodeRecord.CREATOR_NAME_COL].setValue(rcd.getCreatorName());
        fv[NodeRecord.CREATE_TIME_COL].setValue(new Long(rcd.getCreateTime().getTime()));
        fv[NodeRecord.PARENT_ID_COL].setValue(new Integer(rcd.getParentID()));
        fv[NodeRecord.NODE_TYPE_COL].setValue(new Byte(rcd.getNodeType()));
        fv[NodeRecord.ACL_ID_COL].setValue(new Integer(rcd.getAclID()));
        fv[NodeRecord.DESCRIPTION_COL].setValue(rcd.getDescription());

        fv[NodeRecord.ENABLE_LINKED_CATALOG_COL].setValue(new Boolean(rcd.isEnableLinkedCatalog));
        fv[NodeRecord.LINKED_CATALOG_COL].setValue(rcd.getLinkedCatalog());
        fv[NodeRecord.USE_INHERITED_COL].setValue(new Boolean(rcd.isUseInherited()));

        fv[NodeRecord.LINKED_CATALOG_ID_COL].setValue(new Integer(rcd.getLinkedCatalogID()));
        // This overload also writes the organization column from the record, unlike the
        // value-based addRecord.
        fv[NodeRecord.ORGANIZATION_COL].setValue(rcd.getOrganization());
        
        try
        {
            super.insert(fv);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    public synchronized boolean updateDescription(int ID, String description)
    {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = super.fields(NodeRecord.DESCRIPTION_COL).createFieldValue();
        fv[0].setValue(description);
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(ID), Types.INTEGER);
        whereClause.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");

        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Sets name and description of one row in a single update statement keyed by nID.
     */
    public synchronized boolean updateNameAndDesc(int nID, String name, String description)
    {
        FieldValue[] fv = new FieldValue[2];
        fv[0] = super.fields(NodeRecord.NAME_COL).createFieldValue();
        fv[1] = super.fields(NodeRecord.DESCRIPTION_COL).createFieldValue();
        fv[0].setValue(name);
        fv[1].setValue(description);
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(nID), Types.INTEGER);
        whereClause.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Overwrites name, creator, creation time and ACL of an existing row while keeping its id,
     * parent, node type, description, organization and linked-catalog settings; createTime must be
     * non-null.
     */
    public synchronized boolean updateForReplace(int ID, String name, String creatorName, java.util.Date createTime,
            int aclID)
    {
        FieldValue[] fv = new FieldValue[4];
        fv[0] = super.fields(NodeRecord.NAME_COL).createFieldValue();
        fv[1] = super.fields(NodeRecord.CREATOR_NAME_COL).createFieldValue();
        fv[2] = super.fields(NodeRecord.CREATE_TIME_COL).createFieldValue();
        fv[3] = super.fields(NodeRecord.ACL_ID_COL).createFieldValue();

        fv[0].setValue(name);
        fv[1].setValue(creatorName);
        fv[2].setValue(new Long(createTime.getTime()));
        fv[3].setValue(new Integer(aclID));
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(ID), Types.INTEGER);
        whereClause.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Writes all four linked-catalog columns of one row together, keeping linkedcat and
     * linkedcatid in step as NodeRecord.setLinkedCatalog does in memory.
     */
    public synchronized boolean updateLinkedCatalogProps(int ID, boolean isEnableLinkedCatalog, String linkedCatalog,
            boolean isUseInherited, int linkedCatalogID)
    {
        FieldValue[] fv = new FieldValue[4];
        fv[0] = super.fields(NodeRecord.ENABLE_LINKED_CATALOG_COL).createFieldValue();
        fv[1] = super.fields(NodeRecord.LINKED_CATALOG_COL).createFieldValue();
        fv[2] = super.fields(NodeRecord.USE_INHERITED_COL).createFieldValue();
        fv[3] = super.fields(NodeRecord.LINKED_CATALOG_ID_COL).createFieldValue();

        fv[0].setValue(new Boolean(isEnableLinkedCatalog));
        fv[1].setValue(linkedCatalog);
        fv[2].setValue(new Boolean(isUseInherited));

        fv[3].setValue(new Integer(linkedCatalogID));

        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo whereParams = new ParameterMetaInfo();
        whereParams.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(ID), Types.INTEGER);
        whereClause.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
        try
        {
            super.update(fv, whereClause.toString(), whereParams);
        }
        catch (SQLException err)
        {
            ServiceLogger.logError(err);
            return false;
        }
        return true;
    }

    /**
     * Builds a map from ACL id to node id over the whole table, skipping rows whose ACL id is -1;
     * when two nodes share an ACL id, the one read last wins. On an SQLException the map is
     * dropped and null returned.
     */
    public Hashtable getAllNodeIDWithAclID()
    {
        Field[] fd = new Field[2];
        fd[0] = this.fields(colNames[NodeRecord.ACL_ID_COL]);
        fd[1] = this.fields(colNames[NodeRecord.ID_COL]);
        Recordset rs = null;
        Hashtable returnTab = new Hashtable();
        try
        {
            rs = super.query(fd, null, ParameterMetaInfo.EMPTY, true);
            while (rs.next())
            {
                int aclID = rs.getInt(colNames[NodeRecord.ACL_ID_COL]);
                int nodeID = rs.getInt(colNames[NodeRecord.ID_COL]);
                if (aclID != -1)
                    returnTab.put(new Integer(aclID), new Integer(nodeID));
            }
        }
        catch (java.sql.SQLException ex)
        {
            returnTab = null;
            ServiceLogger.logError(ex);
        }
        finally
        {
            // The recordset is closed on every path, and a failure while closing is only logged so
            // it does not replace the result.
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        return returnTab;
    }

	/**
	 * @return ids of the nodes linked to the given catalog that do not use inherited settings, null on error
	 **/
	public Vector getAllNodeIDsByLinkCatalogID(int linkedCatalogID) throws SQLException
	{
		Vector vecLinkedIDs = new Vector();
		Field fd[] = new Field[1];
		fd[0] = fields(colNames[NodeRecord.ID_COL]);
		Recordset rs = null;
		StringBuffer whereClause = new StringBuffer();
		try
		{
			ParameterMetaInfo whereParams = new ParameterMetaInfo();
			// Here the id is bound as an Integer rather than a string; it is the only placeholder
			// in the clause.
			whereParams.add(super.fields(NodeRecord.LINKED_CATALOG_ID_COL).getName(), Integer.valueOf(linkedCatalogID), Types.INTEGER);
			// The two flag tests are literals produced by adapter.formatValue: for linkedCatalogID
			// 7 the clause reads enablelinkedcat=<true literal> AND linkedcatid=? AND
			// useinherited=<false literal> with 7 bound, so only enabled, non-inheriting links to
			// catalog 7 match.
			whereClause.append("WHERE ").append(super.fields(NodeRecord.ENABLE_LINKED_CATALOG_COL).getName()).append("=").append(adapter.formatValue(true));
			whereClause.append(" AND ").append(super.fields(NodeRecord.LINKED_CATALOG_ID_COL).getName()).append("=?");
			whereClause.append(" AND ").append(super.fields(NodeRecord.USE_INHERITED_COL).getName()).append("=").append(adapter.formatValue(false));
			rs = super.query(fd, whereClause.toString(), whereParams, true);
			while (rs.next())
			{
				int linkedID = rs.getInt(NodeTableImpl.colNames[NodeRecord.ID_COL]);
				vecLinkedIDs.add(new Integer(linkedID));
			}
		}
		catch (java.sql.SQLException ex)
		{
			// Any ids already collected are discarded, so callers get null rather than a partial
			// list.
			vecLinkedIDs = null;
			ServiceLogger.logError(ex);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
			}
		}
		return vecLinkedIDs;
	}

}
