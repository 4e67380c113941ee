/*
 * Manages the ACLS_2 table of access control list entries. Each entry has an integer id, a name, a
 * creator name and a creation time in milliseconds. Construction creates the table when it is
 * absent, moves rows from ACLS_1 once, drops that table and seeds the id counter from the highest
 * stored id. Inserts take their id from the adapter's counter, while lookups by id or name and the
 * id listing run parameterized queries through the inherited query methods. Every public method is
 * synchronized on the instance, so id allocation and insert run for one caller at a time.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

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

public class AclTableImpl extends TableImpl implements Table, AclTable
{
    //
    public static final int             OLDVERSION = 1;
    public static final int             VERSION    = 2;
    //
    private static final String         TABLE_NAME = "ACLS_2";
    /**
     * Column names in the order the constructor appends the fields, so index n here is also index
     * n of the FieldValue array that addRecord and copyRecords fill.
     */
    static        final String[]        COLNAMES;
    //
    static
    {
        COLNAMES = new String[4];
        COLNAMES[0] = "id";
        COLNAMES[1] = "name";
        COLNAMES[2] = "create_name";
        COLNAMES[3] = "create_time";
    }

    //
    // Define the factory method.
    //
    public static AclTableImpl newInstance( Database database,
                                            UpdateDetailsTable updateTable )
    {
        // Returns null when construction throws any exception, after logging the failure with the
        // table name, so callers must check the result.
        AclTableImpl impl = null;

        try
        {
            impl = new AclTableImpl( database, updateTable );
        }
        catch( Exception e )
        {
            ServiceLogger.logError(
               1640001,
               TABLE_NAME,
               1 );
            ServiceLogger.logError( e, 1 );
        }

        return( impl );
    }

    //
    // hide constructor.
    private AclTableImpl( Database database, UpdateDetailsTable updateTable ) throws SQLException, InstantiationException
    {
        super( database, TABLE_NAME );
        super.append(new FieldImpl( getName(), COLNAMES[0], JDBCType.INTEGER, 0, 11, 0 ) );
        super.append( new FieldImpl( getName(), COLNAMES[1], JDBCType.VARCHAR, 64, 1, 0 ) );
        super.append( new FieldImpl( getName(), COLNAMES[2], JDBCType.VARCHAR, 32, 1, 0 ) );
        super.append( new FieldImpl( getName(), COLNAMES[3], JDBCType.BIGINT,  0, 0, 0 ) );
        //
        // create table.
        if( !database.tables().contains( super.getName() ) ) { adapter.createTable( this ); }
        ( ( DatabaseImpl ) database).append( this );
        //
        // copy information from old table to this table.
        String  oldTName  = "ACLS_1";
        // The update table records whether ACLS_1 was already migrated; when it has been, rows are
        // not copied again and only the drop and removal below run.
        boolean isUpdated = updateTable.isUpdating( oldTName );
        if( database.tables().contains( oldTName ) )
        {
            Table oldTable = database.tables( oldTName );
            if( !isUpdated )
            {
                // The order is copy, then empty the old table, then mark it. If copying throws,
                // the exception leaves the constructor before the delete, so the old rows survive
                // and newInstance returns null.
                copyRecords( oldTable );
                oldTable.delete( null, ParameterMetaInfo.EMPTY);
                updateTable.setUpdateDetails( oldTName, true );
            }
            //
            // Drop old table must in another try block.
            try
            {
                // A failed drop is logged and passed over rather than aborting construction, and
                // the old table is still removed from the database's table list afterwards.
                adapter.dropTable( oldTable );
            }
            catch( SQLException e )
            {
                ServiceLogger.logError(3640001, oldTName, 3 );
                ServiceLogger.logError( e, 3 );
            }
            ((DatabaseImpl ) database).remove( oldTable );
        }
       //
        // reset the value counter.
        int i = super.queryMaxValue( "id", null, ParameterMetaInfo.EMPTY, false ).intValue();
        // Integer.MIN_VALUE from the max query is replaced by -1 before the counter is set; a
        // table whose highest id is 41 passes 41 to setID.
        if( i == Integer.MIN_VALUE ) { i = -1; }
        adapter.setID( this, fields( "id" ), i ++ );
    }

    public synchronized AclRecord addRecord( String name, String userName, Date createTime, boolean generateUniqueName )
    {
        try
        {
            // The id comes from the adapter counter seeded in the constructor, not from a query on
            // the table.
            int          id     = adapter.getID( this, fields( COLNAMES[0] ) );
            AclRecord    record = null;
            // With generateUniqueName the id is appended, so name "acl" with id 7 is stored as
            // "acl_7"; the returned record carries the stored name.
            if (generateUniqueName)
            {
                record = new AclRecord( id, name + "_" + id, userName, createTime );
            } else
            {
                record = new AclRecord( id, name, userName, createTime );
            }
            // The FieldValue array follows COLNAMES order, and the creation time is stored as
            // epoch milliseconds in the BIGINT column.
            FieldValue[] fv     = super.fields().values();
            fv[0].setValue( new Integer( id ) );
            fv[1].setValue( record.getName() );
            fv[2].setValue( userName );
            fv[3].setValue( new Long( createTime.getTime() ) );
            super.insert( fv );
            return( record );
        }
        catch( SQLException e )
        {
            ServiceLogger.logError( e );
            return( null );
        }
    }


    public synchronized boolean deleteRecord( final int aclID )
    {
        StringBuffer  buffer = new StringBuffer();
        ParameterMetaInfo  info   = null;
        try
        {
            info   = new ParameterMetaInfo();
            // The id is bound as an INTEGER parameter to the ? placeholder instead of being
            // spliced into the SQL text.
            info.add(super.fields(COLNAMES[0]).getName(), String.valueOf(aclID), Types.INTEGER);
            buffer.append( " WHERE " ).append( super.fields( COLNAMES[ 0 ] ).getName() ).append( "=?" );
            // Returns true whenever the delete reports a count of zero or more, so deleting an id
            // that has no row still returns true; only an SQLException gives false.
            return(super.delete(buffer.toString(), info) >= 0);
        }
        catch( SQLException e )
        {
            ServiceLogger.logError( e );
        }
        return( false );
    }


    public synchronized AclRecord getRecordByID( final int aclID )
    {
        StringBuffer    buffer  = new StringBuffer();
        Recordset       set     = null;
        AclRecord record  = null;

        try
        {
            ParameterMetaInfo info = new ParameterMetaInfo();
            info.add(super.fields(COLNAMES[0]).getName(), String.valueOf(aclID), Types.INTEGER);
            buffer.append( "WHERE " ).append( super.fields( COLNAMES[0] ).getName() ).append( "=?" );
            set = super.query( fields().toArray(), buffer.toString(), info, true );
            // Each row overwrites the previous one, so the last matching row is returned. Null is
            // returned when none match or the query fails.
            while( set.next() )
            {
                record = readRecord( set );
            }
        }
        catch( SQLException e )
        {
            record = null;
            ServiceLogger.logError( e );
        }
        finally
        {
            try
            {
                // The result set is closed on every path, and a close failure is only logged, so
                // the lookup result is still returned.
                if( set != null ) { set.close(); }
            }
            catch( Exception e )
            {
                ServiceLogger.logError( e );
            }
        }

        return( record );
    }


    public synchronized AclRecord getRecordByName( final String aclName )
    {
        StringBuffer    buffer  = new StringBuffer();
        Recordset       set     = null;
        AclRecord record  = null;

        try
        {
            ParameterMetaInfo info = new ParameterMetaInfo();
            info.add(super.fields(COLNAMES[1]).getName(), aclName, Types.VARCHAR);
            buffer.append( "WHERE " ).append( super.fields( COLNAMES[1] ).getName() ).append( "=?" );
            // This runs the same query as getRecordByID but on the name column, bound as VARCHAR;
            // if several ACLs share a name, the last row read wins.
            set = super.query( fields().toArray(), buffer.toString(), info, true );
            while( set.next() )
            {
                record = readRecord( set );
            }
        }
        catch( SQLException e )
        {
            ServiceLogger.logError( e );
        }
        finally
        {
            try
            {
                if( set != null ) { set.close(); }
            }
            catch( Exception e )
            {
                ServiceLogger.logError( e );
            }
        }

        return( record );
    }


    private synchronized AclRecord readRecord( Recordset rs )  throws SQLException
    {
        AclRecord record =   new AclRecord();
        // Columns are read by name, and create_time comes back as a long that AclRecord receives
        // through setCreateTime.
        record.setRecordID( rs.getInt( COLNAMES[0]) );
        record.setName( rs.getString( COLNAMES[1]) );
        record.setCreatorName( rs.getString( COLNAMES[2]) );
        record.setCreateTime( rs.getLong( COLNAMES[3]) );
        return( record );
    }

    public synchronized Vector getAllAclID()
    {
        Field[] fields = { fields( COLNAMES[0]) };
        Recordset rs = null;
        Vector v = new Vector();

        try
        {
            rs = super.query( fields, null, ParameterMetaInfo.EMPTY, true );
            while( rs.next() )
            {
                // Ids are returned as decimal strings, not Integers; an empty table yields an
                // empty Vector, and a query failure yields null.
                v.add( String.valueOf( rs.getInt( COLNAMES[0]) ) );
            }
        }
        catch( SQLException e )
        {
            v = null;
            ServiceLogger.logError( e );
        }
        finally
        {
            try
            {
                if( rs != null ) { rs.close(); }
            }
            catch( Exception e )
            {
                ServiceLogger.logError( e );
            }
        }

        return( v );
    }


    /**
     * Errors are logged and rethrown, so the caller does not delete the old rows after a partial
     * copy.
     */
    private void copyRecords( Table srcTable ) throws SQLException
    {
        Recordset set = null;
        try
        {
            // All old columns are selected with no WHERE clause, so every row of ACLS_1 is copied.
            set = srcTable.query( srcTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false );
            while( set.next() )
            {
                FieldValue[] fv = super.fields().values();
                // The old table's creatorName and createTime columns map to create_name and
                // create_time, and the id is kept, so ACL ids stay the same across the migration.
                fv[0].setValue( set.fields( "id" ).getValue() );
                fv[1].setValue( set.fields( "name" ).getValue() );
                fv[2].setValue( set.fields( "creatorName" ).getValue() );
                fv[3].setValue( set.fields( "createTime" ).getValue() );
                super.insert( fv );
            }
        }
        catch( SQLException e )
        {
            ServiceLogger.logError( e );
            throw e;
        }
        finally
        {
            try
            {
                set.close();
            }
            catch( Exception e )
            {
            }
        }
    }
}
