/*
 * Declares the common contract for tables that keep several numbered versions of one record under
 * an integer id: per-version and per-id lookup and deletion, earliest and latest lookups, version
 * counts and listener registration. Records pass as untyped Object and raw Vector values.
 */
package jet.server.intf.version;

import java.util.Vector;

import jet.server.db.event.RecordEventListener;

public interface AbstractVersionTable {
    public Object getRecord( int id, int ver );
    public boolean delRecord( int id, int ver );
    public boolean delRecords( int id );
    public Vector getAllRecords( int id );
    public Vector getAllRecords(  );
    public Vector getAllRecordsByPath( String path );
    public boolean updateRecord( Object record );
    public Object getLatestVerRec( int id );
    public Object getEarliestVerRec( int id );
    public Vector getVersionNumbers( int id );
    public int getVersionAmount( int id );
    public boolean delEarliestVersion( int id );
    public void addListener( RecordEventListener l );
}
