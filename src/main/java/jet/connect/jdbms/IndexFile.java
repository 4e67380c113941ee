/*
 * Keeps a file of fixed-size records, each mapping a string ID to an integer table ID, and mirrors
 * it in memory. The constructor makes sure the directory and a header-only file exist, then
 * connect opens the file and loadAllRecords scans it to rebuild the ID map, the per-table counts
 * and the append position tail. addRecord and deleteByID then change the file and those in-memory
 * structures together, so lookups and counts are answered from memory rather than from disk.
 * Deletion only sets a flag in place and tail never moves back, so slots are not reused until
 * deleteAllRecords recreates the file.
 */
package jet.connect.jdbms;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class IndexFile
{
    public String fileName = "";
    
    /**
     * Byte widths of the three record fields, indexed by the *_FIELD constants; the static block
     * fills them, so one record takes 4 + 30 + 4 = 38 bytes.
     */
    public static int[] SIZE = new int[3];

    private static final int FLAG_FIELD = 0;
    private static final int INDEX_ID_FIELD = 1;
    private static final int TABLE_ID_FIELD = 2;

    private static int RECORD_SIZE;

    public static String structure;
    
    public static int HEADSIZE;
    
    private int recordCount = 0;

    private String directory = "";
    
    /**
     * Byte offset where the next record is written; loadAllRecords sets it just past the last slot
     * it read, and each add moves it on by RECORD_SIZE.
     */
    int tail = 0;

    private RandomAccessFile dataFile = null;

    /**
     * Maps each live ID to {table ID, slot number}; slot n starts at HEADSIZE + n * RECORD_SIZE.
     */
    private Hashtable indexes = new Hashtable();

    /**
     * Maps a table ID, as an Integer, to the number of live records for that table.
     */
    private Hashtable tableCounts = new Hashtable();

    private static final int HEADER_VERSION = 1;

    static
    {
		SIZE[FLAG_FIELD] = 4;
		SIZE[INDEX_ID_FIELD] = 30;
		SIZE[TABLE_ID_FIELD] = 4;


		RECORD_SIZE = SIZE[FLAG_FIELD] + SIZE[INDEX_ID_FIELD]
				+ SIZE[TABLE_ID_FIELD];

		
	
		// Describes the record layout; with the sizes above it reads
		// "/Flag:4/IndexID:30/TableID:4", and checkIndexFile writes it into each new file's
		// header.
		IndexFile.structure = "/Flag:" + SIZE[FLAG_FIELD] +
							  "/IndexID:" + SIZE[INDEX_ID_FIELD] +
							  "/TableID:" + SIZE[TABLE_ID_FIELD];

		// Record slots are addressed from HEADSIZE; with the 28-character layout string this is
		// 33.
		IndexFile.HEADSIZE = 5 + structure.length();
    }
    


    public IndexFile(String directory, String fileName) throws IOException
    {
        this.fileName = fileName;
        
        this.directory = directory;
        
        checkIndexFile(new File(directory), fileName);
        
        connect();        
    }

    /**
     * Creates the directory and, only when the file is missing, a new file holding just the
     * header; an existing file is left untouched, and write failures are only logged.
     */
    public void checkIndexFile(File dir, String file)
	{
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		File idxFile = new File(dir, file);

		if (!idxFile.exists())
		{
			try
			{
				RandomAccessFile raf = new RandomAccessFile(idxFile, "rw");

				raf.writeChar(187);
				raf.writeInt(HEADER_VERSION);
				raf.writeUTF(IndexFile.structure);
				raf.close();

			} catch (IOException e)
			{
				JDebug.WARNING(e);
			}
		}
	}
    
    /**
     * Opens the file read-write and rebuilds all in-memory state from it; the constructor and
     * deleteAllRecords call checkIndexFile first so a header is already in place.
     */
    public void connect() throws IOException
    {
    	dataFile = new RandomAccessFile(new File(directory, fileName), "rw");
    	
    	loadAllRecords();    	
    }

    
    public void close()
    {
        try
        {
			dataFile.close();
		} catch (IOException e)
		{
			JDebug.WARNING(e);
		}
    }
    
    /**
     * Appends one record at tail and updates the ID map and table counts; an ID already present is
     * ignored without error. Example: the first add on an empty file writes at HEADSIZE, moves
     * tail to HEADSIZE + 38 and stores slot 38 / 38 - 1 = 0.
     */
    public synchronized void addRecord(String indexID, int tableId) throws IOException
    {
    	if (indexes.containsKey(indexID))
        {
            return;
        }
    	
        ByteArrayOutputStream idBytes = new ByteArrayOutputStream();
        new DataOutputStream(idBytes).writeUTF(indexID);
        // Checked before anything is written, so a rejected ID leaves the file and both maps
        // unchanged.
        if (idBytes.size() > SIZE[INDEX_ID_FIELD])
        {
            throw new IOException("Index ID too long: " + indexID);
        }
    	
    	
        dataFile.seek(tail);

        // The flag written is 0, which loadAllRecords treats as live; only 1 counts as deleted.
        dataFile.writeInt(FLAG_FIELD);  
        // writeUTF stores a 2-byte length plus the bytes, so an ID must fit in 28 encoded bytes;
        // longer IDs are rejected above.
        dataFile.writeUTF(indexID);
        // writeUTF leaves the pointer just after the encoded ID, usually short of the field's end,
        // so seek past the full 30-byte field.
        dataFile.seek(tail + SIZE[FLAG_FIELD] + SIZE[INDEX_ID_FIELD]);
        dataFile.writeInt(tableId);
        
        tail += RECORD_SIZE;
		

        int[] entry = { tableId, (tail - HEADSIZE) / RECORD_SIZE - 1 };
        recordCount++;
        
        indexes.put(indexID, entry);        
                
        Integer counter = (Integer) tableCounts.get(new Integer(tableId));
        
        if (counter == null)
        {
            counter = new Integer(1);
        } else
        {
            counter = new Integer(counter.intValue() + 1);
        }
        
        tableCounts.put(new Integer(tableId), counter);
    }    

    public synchronized void commit() throws IOException
    {
     
        FileDescriptor fd = dataFile.getFD();
        FileOutputStream fos = new FileOutputStream(FileDescriptor.out);
        fos.flush();
    }
    


    /**
     * Scans slots from HEADSIZE until a read fails at end of file, putting each live ID into
     * indexes and counting it for its table. Deleted slots still take a slot number, so numbers
     * keep matching file positions, and recordCount ends as the number of slots read, deleted ones
     * included.
     */
    public void loadAllRecords() 
    {
    	int position = HEADSIZE;
    	
        tail = position;
        
        recordCount = 0;

        int indexID = -1;
        int counter = 0;

        int recordNumber = 0;
        
        try
        {
			// If the seek fails, tail and recordCount keep the values set above and nothing is
			// loaded.
			dataFile.seek(position);
		} catch (IOException e)
		{
			return;
		}
        
        while (true)
        {
        	try
        	{
						
        		int flag = dataFile.readInt();       		
				
				if (flag == 1)
				{  
					// Only the 4-byte flag was read, so the rest of the slot is skipped with an
					// explicit seek.
					position += RECORD_SIZE;
					recordNumber++;
					
					dataFile.seek(position);
					
					continue;
				}
				
				String id = dataFile.readUTF();
				
				// Skip the unused tail of the 30-byte ID field to reach the table ID.
				dataFile.seek(position + SIZE[FLAG_FIELD] + SIZE[INDEX_ID_FIELD]);				

				int[] item = new int[2];

				item[0] = dataFile.readInt(); 
				item[1] = recordNumber++; 

				indexes.put(id, item);
				
				// Counts are built per run of equal table IDs, and each run is added to any
				// earlier count for the same table.
				if (indexID == -1 || indexID != item[0])
				{
					if (indexID != -1)
					{
						addCount(indexID, counter);
						counter = 0;
					}
					indexID = item[0];
				}
				counter++;
				// After reading the table ID the pointer already sits at position + 38, the next
				// slot, so no seek is needed.
				position += RECORD_SIZE;
							
        	} catch (IOException e)
        	{
        		break;
        	}
        }

        tail = position;
        
        recordCount = recordNumber;

        // Adds the final run; e.g. table IDs 5, 5, 7, 5 give 5→2, then 7→1, then this call adds 1,
        // so table 5 ends at 3.
        addCount(indexID, counter);
    }

    /**
     * Adds n to the stored count for tableID, starting from 0 when none is stored.
     */
    private void addCount(int tableID, int n)
    {
        Integer old = (Integer) tableCounts.get(new Integer(tableID));
        tableCounts.put(new Integer(tableID), new Integer(n + (old == null ? 0 : old.intValue())));
    }

    /**
     * Marks the record deleted in place at its slot and drops it from memory; an unknown ID does
     * nothing.
     */
    public synchronized void deleteByID(String indexID) throws IOException
    {
        int[] item = (int[]) indexes.get(indexID);
        
        if (item != null)
        {
        	int pos = HEADSIZE + item[1]*RECORD_SIZE;
            int tableID = item[0];
            
            dataFile.seek(pos);
            dataFile.writeInt(1); // flag 1 marks the record as deleted
            
            
            indexes.remove(indexID);
            recordCount--;
            
            Integer counter = (Integer) tableCounts.get(new Integer(tableID));
            
            if (counter != null)
            {
                counter = new Integer(counter.intValue() - 1);
            }
            
            // A table with no count keeps none.
            if (counter == null || counter.intValue() == 0)
            {
                tableCounts.remove(new Integer(tableID));
            } else
            {
                tableCounts.put(new Integer(tableID), counter);
            }
        }
    }    

    /**
     * Returns the stored table ID, or -1 when indexID is not a live ID.
     */
    public int getTableIDByID(String indexID)
    {
        int[] item = (int[]) indexes.get(indexID);
        
        if (item != null)
        {
            return item[0];
        }
        return -1;
    }

    
    /**
     * Returns -1, not 0, when no live record belongs to the table, since deleteByID removes a
     * count that reaches zero.
     */
    public int getRecordCountByTableID(int tableID)
    {
        Integer counter = (Integer) tableCounts.get(new Integer(tableID));
        
        if (counter != null)
        {
            return counter.intValue();
        }
        return -1;
    }

    /**
     * Recreates the file with only a header and clears tableCounts.
     */
    public synchronized void deleteAllRecords() throws IOException
    {   
          
        // The old handle is closed first; connect below opens a fresh one on the recreated file.
        dataFile.close();
        
        File dir = new File(directory);
        
        File del = new File(dir, fileName);
        
        del.delete();
        checkIndexFile(dir, fileName);
        
        tableCounts = new Hashtable();
        
        // Loads the header-only file, which resets tail and recordCount and adds no records;
        // indexes is replaced afterwards, dropping every old ID.
        connect();
        
        indexes = new Hashtable();
    }
    
    /**
     * Counts slots as tracked here, which after loading includes deleted ones;
     * getAvailableRecordCount counts live IDs.
     */
    public int getRealRecordCount()
    {
        return recordCount;
    }

    public int getAvailableRecordCount()
    {
        return indexes.size();
    }
}
