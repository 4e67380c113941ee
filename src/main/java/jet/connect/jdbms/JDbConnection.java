/*
 * Opens one table file as a paged JDbBuffer and exposes its rows through a single shared
 * JDbResultSet. The file starts with two ints, the data start offset and the record count, which
 * the constructor reads and commit and disconnect write back. When a connection with a page pool
 * cannot read the file, the constructor rebuilds the table by copying every record through an
 * unpooled buffer into a temporary file and swapping it in. The static connect methods only
 * forward to the constructors.
 */
package jet.connect.jdbms;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import jet.connect.Record;
import jet.util.RAFile;

public class JDbConnection
{

    /**
     * Uses the record model JDbTables holds for shortname.
     */
    public JDbConnection(File tablepath, String shortname)
        throws SQLException
    {
        this(tablepath, shortname,
             JDbTables.getRecordModel(shortname));
    }

    public JDbConnection(File tablepath, String shortname, int sizePool,
                         int pagesPool) throws SQLException
    {
        this(tablepath, shortname,
             JDbTables.getRecordModel(shortname), sizePool, pagesPool);
    }

    public JDbConnection(File tablepath, String shortname,
                         JDbRecordModel amodel) throws SQLException
    {
        // Pool sizes of -1 select the unpooled buffer below.
        this(tablepath, shortname, amodel, -1, -1);
    }

    public JDbConnection(File tablepath, String shortname,
                         JDbRecordModel amodel, int sizePool,
                         int pagesPool) throws SQLException
    {
        DbPath = tablepath;
        tblfile = new File(tablepath, shortname);
        recmodel = amodel;

        // A missing table file is an error; it is not created.
        if (!tblfile.exists())
        {
            throw new SQLException("Cannot connect to the table(" + shortname +
                                   ")");
        }
        int beging;
        int recCount;

        try
        {
            DataInputStream dis = new DataInputStream(new FileInputStream(
                tblfile));
            // First header int is the offset where row data begins, the second the record count.
            beging = dis.readInt();
            recCount = dis.readInt();
            dis.close();
        } catch (FileNotFoundException fnfe)
        {
            throw new SQLException("Cannot connect to the table(" + shortname +
                                   ")");
        } catch (IOException ionve)
        {
            throw new SQLException("Cannot connect to the table(" + shortname +
                                   ")");
        }

        // The model gets the count before the buffer is built, since readFirst takes it from the
        // model.
        amodel.setRecordCount(recCount);

        try
        {
            // The pooled buffer is used only when both pool values are positive.
            if (sizePool > 0 && pagesPool > 0)
            {
                workspace = new JDbBuffer(amodel, tblfile, sizePool, pagesPool);
            }
            else
            {
                workspace = new JDbBuffer(amodel, tblfile);
            }
            workspace.setNeedWaitFetch(false);

            workspace.setBeging(beging);

            workspace.setRecordCount(recCount);

            // An empty table has nothing to read, so readFirst is skipped.
            if (recCount > 0)
            {
                try
                {
                    workspace.readFirst();
                }
                catch (Throwable e)
                {
                    // Recovery only runs for pooled buffers; without a pool the failure becomes an
                    // SQLException.
                    if (sizePool > 0 && pagesPool > 0)
                    {
                        workspace.close();
                        // Reopen without a pool and rewind, so the copy below starts at the first
                        // record.
                        workspace = new JDbBuffer(amodel, tblfile);
                        workspace.setNeedWaitFetch(false);
                        workspace.setBeging(beging);
                        workspace.setRecordCount(recCount);
                        workspace.readFirst();
                        workspace.restart();
                        // One Record object is reused for every row, read from the old buffer and
                        // appended to the temporary one.
                        Record rc = amodel.currentRecord;
                        File temp = new File(tablepath, tblfile.getName() + "temp");
                        JDbBuffer tmp = new JDbBuffer(amodel, temp, sizePool, pagesPool);
                        tmp.setNeedWaitFetch(false);
                        tmp.setBeging(beging);
                        try
                        {
                            while(true)
                            {
                                workspace.nextRecord(rc);
                                tmp.addRecord(rc);
                            }
                        }
                        catch(SQLException sqle)
                        {
                            // no more records to copy
                        }
                        // The copy is finished and flushed before closing, so the temporary file
                        // holds the rows before it replaces the table.
                        tmp.finish();
                        tmp.refreshAllToFile();
                        tmp.close();
                        workspace.close();
                        // The original and temporary files go to JDbTableDesc.copyTableHeader
                        // before the original is deleted and the copy renamed to its name, then
                        // reopened with the pool.
                        JDbTableDesc.copyTableHeader(tblfile, temp );
                        tblfile.delete();
                        temp.renameTo(tblfile);
                        workspace = new JDbBuffer(amodel, tblfile, sizePool,
                                                  pagesPool);
                        workspace.setNeedWaitFetch(false);
                        workspace.setBeging(beging);
                        workspace.setRecordCount(recCount);
                        workspace.readFirst();
                    }
                    else
                    {
                        throw new SQLException("Cannot connect to the table(" +
                                               shortname + ")" + "! Error:" + e);
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new SQLException("Cannot connect to the table(" + shortname +
                                   ")");
        }

        // Built last, on the same record model as the buffer.
        resultset = new JDbResultSet(recmodel);
    }

    public static JDbConnection connect(File tablepath, String shortname,
                                        JDbRecordModel amodel) throws
        SQLException
    {
        return new JDbConnection(tablepath, shortname, amodel);
    }

    public static JDbConnection connect(File tablepath, String shortname,
                                        JDbRecordModel amodel, int sizePool,
                                        int pagesPool) throws SQLException
    {
        return new JDbConnection(tablepath, shortname, amodel, sizePool,
                                 pagesPool);
    }

    public static JDbConnection connect(File tablepath, String shortname) throws
        SQLException
    {
        return new JDbConnection(tablepath, shortname);
    }

    public static JDbConnection connect(File tablepath, String shortname,
                                        int sizePool, int pagesPool) throws
        SQLException
    {
        return new JDbConnection(tablepath, shortname, sizePool, pagesPool);
    }

    /**
     * Flushes pending rows, closes the buffer, then rewrites the two header ints; the begin offset
     * is read before the buffer is closed.
     */
    public void disconnect() throws SQLException
    {
        try
        {
            int beging = (int) workspace.getBeging();
            resultset.commit();
            workspace.close();
            RAFile raf = new RAFile(tblfile, "rw");
            raf.seek(0L);
            raf.writeInt(beging);
            raf.writeInt(recmodel.getRecordCount());
            raf.close();
        }
        catch (IOException ioe)
        {
            throw new SQLException("Cannot disconnect from the table(" +
                                   tblfile.toString() + ")");
        }
    }

    /**
     * Writes the same header as disconnect but leaves the buffer open.
     */
    public void commit() throws SQLException
    {
        try
        {
            resultset.commit();
            RAFile raf = new RAFile(tblfile, "rw");
            raf.seek(0L);
            raf.writeInt((int) workspace.getBeging());
            raf.writeInt(recmodel.getRecordCount());
            raf.close();
        }
        catch (IOException e)
        {
            throw new SQLException(
                "Cannot commit to the table(" + tblfile.toString() + ")");
        }
    }

    /**
     * Returns the same result set object on every call; setting a new condition rewinds its cursor
     * to row 0.
     */
    public synchronized JResultSet select(JDbWhere where) throws SQLException
    {
        resultset.setWhere(where);
        return resultset;
    }

    public int getRecords()
    {
        return workspace == null ? -1 : workspace.getRecords();
    }

    File DbPath;
    File tblfile;
    JDbBuffer workspace;
    JDbRecordModel recmodel;
    JDbResultSet resultset;
}
