/*
 * Describes one table of the file-based store and brings its file in line with a wanted column
 * layout. Columns are set by index into colDescs, or into colDescsNew for a changed layout.
 * isUpgraded picks one of these as the target, creates the file when it is missing, and otherwise
 * reads the file's header into colDescsReal and compares column types and page settings. When they
 * differ, upgrade copies the records into a temp file laid out by the target, swaps it in while
 * keeping the old file under a numbered name, and then rewrites the header. The header holds a
 * length int, a record count int, a column count, length-prefixed column descriptions and two
 * page-setting ints; the records follow it.
 */
package jet.connect.jdbms;

import guitools.toolkit.JDebug;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.RAFile;

public class JDbTableDesc implements Upgradable{
	protected String strTableName 			= null;
	/**
	 * Layout declared through setColumnDesc. Index 0 is filled by the constructor, so callers
	 * start at 1.
	 */
	protected JDbColDesc[] colDescs 	= null;
    /**
     * Replacement layout set by setNewColDescs. When it is not null, isUpgraded takes it as the
     * target instead of colDescs.
     */
    protected JDbColDesc[] colDescsNew 	= null;
    /**
     * Layout read from the table file, or the target once the file has been written or upgraded.
     * It stays null until isUpgraded reaches the file.
     */
    protected JDbColDesc[] colDescsReal = null;
    /**
     * Layout the file must match, chosen by isUpgraded. migrateTable, noSuchTable, readTableHeader
     * and colDescsMatch all read it, so isUpgraded must run first.
     */
    protected JDbColDesc[] colDescsTarget = null;
	protected String path			= null;
	protected int recordsPerPage	= -1; //the records for a page(arg1 for new table)
	protected int largestPageSize	= -1; //the largest page size in byte(arg2 for new table)
	/**
	 * Page settings of the file as found by readTableHeader. They equal the requested ones unless
	 * the header stores its own two ints.
	 */
	protected int realRecordsPerPage	= -1; //the records for a page(arg1 for new table)
	protected int realLargestPageSize	= -1; //the largest page size in byte(arg2 for new table)

	/**
	* Creates an new empty table description.
	* @param strTableName the table name.
	* @param nColumn the column count.
	*/
	public JDbTableDesc(String strTableName, int nColumn){
        this(null, strTableName, nColumn);
    }

/**
	* Creates an new empty table description.
	* @param path the database's path.
	* @param strTableName the table name.
	* @param nColumn the column count.
	*/
	public JDbTableDesc(String path, String strTableName, int nColumn){
        this(path, strTableName, nColumn, -1, -1);
    }

	/**
	* Creates an new empty table description.
	* @param strTableName the table name.
	* @param nColumn the column count.
	*/
	public JDbTableDesc(String path, String strTableName, int nColumn,
                        int arg1, int arg2)
    {
		this.path = path;
		this.strTableName = strTableName;
		colDescs = new JDbColDesc[nColumn];
		this.recordsPerPage = arg1;
		this.largestPageSize = arg2;
		// Every layout starts with this one-bit, non-nullable column at index 0. nColumn must
		// count it, and a caller's own columns start at index 1. An nColumn of zero makes this
		// line throw.
		setColumnDesc(0, "~!@#$", Types.BIT, 1, 0, DatabaseMetaData.columnNoNulls, false);
	}

	/**
	* Gets the table name.
	*/
	public String getTableName(){
		return strTableName;
	}

	/**
	* Gets the table column description.
	*/
	public JDbColDesc[] getColDescs(){
        // Once the file's layout is known, it is returned instead of the declared one.
        if(colDescsReal != null)
            return colDescsReal;
		return colDescs;
	}

	/**
	* Sets the table column description.
	*/
	public void setColumnDesc(int index, String colName, int sqlType, int precision, int scale, int nullable, boolean autoIncrement){
		colDescs[index] = new JDbColDesc(colName, sqlType, precision, scale, nullable, autoIncrement, strTableName);
	}

	/**
	* Sets the table column description.
	*/
	public void setColumnDesc(int index, String colName, int sqlType, int precision, int scale, int nullable){
		colDescs[index] = new JDbColDesc(colName, sqlType, precision, scale, nullable, strTableName);
	}

    /**
     * Set then database path.
     */
    public void setPath(String path){
        this.path = path;
    }
  /**
   * set new colDesc
   */
  public void setNewColDescs(int nColumn){
      colDescsNew = new JDbColDesc[nColumn];
      // Adds the same index-0 column as the constructor, so both layouts agree on it and
      // migrateTable always counts it among the unchanged leading columns.
      setNewColumnDesc(0, "~!@#$", Types.BIT, 1, 0, DatabaseMetaData.columnNoNulls, false);
  }
  /**
   * Sets the new table column description.
   */
  public void setNewColumnDesc(int index, String colName, int sqlType, int precision, int scale, int nullable, boolean autoIncrement){
      // New descriptions are tagged with the temp table name rather than strTableName.
      colDescsNew[index] = new JDbColDesc(colName, sqlType, precision, scale, nullable, autoIncrement, strTableName + ".temp");
  }

  /**
   * Sets the table column description.
   */
  public void setNewColumnDesc(int index, String colName, int sqlType, int precision, int scale, int nullable){
      colDescsNew[index] = new JDbColDesc(colName, sqlType, precision, scale, nullable,  strTableName + ".temp");
  }
  /**
   *
   * migrate the old table data to the newTable
   */
  public void migrateTable() throws SQLException, IOException{
      int t = 0;
      // Only positions present in both layouts are compared. E.g. real [BIT, CHAR, INTEGER, DATE]
      // against target [BIT, CHAR, SMALLINT] gives t = 3. At j = 1 the types match and fetchN
      // becomes 2; at j = 2 they differ, so only the BIT and CHAR values are carried over.
      if(colDescsReal.length <= colDescsTarget.length)
          t = colDescsReal.length;
      else
          t = colDescsTarget.length;
      // number of leading columns whose types are unchanged
      int fetchN = 1;
      for(int j = 1; j < t; j++){
          if(colDescsReal[j].typeEquals(colDescsTarget[j])){
              fetchN++;
          }
          else
              break;
      }
      // Creates an empty temp file with header length 8 and zero records. It shares the .temp name
      // with mergeTableHead, which is safe only because replaceTableFile renames this file away
      // first.
      File newTableFile = createTempFile();
      JDbConnection dbTmp = null;
      JDbConnection db = null;
      JResultSet rsTmp = null;
      JResultSet rs = null;
      // The old file is opened with the layout and page settings read from its header, and the
      // temp file with the target ones, so each side decodes its records by its own layout.
      db = JDbConnection.connect(new File(path), strTableName, new JDbRecordModel(colDescsReal, 0), realRecordsPerPage, realLargestPageSize);
      rs = db.select(null);
      dbTmp = JDbConnection.connect(new File(path), newTableFile.getName(), new JDbRecordModel(colDescsTarget, 0), recordsPerPage, largestPageSize);
      rsTmp = dbTmp.select(null);
      rs.setCursor(0);
      while(rs.nextRecord() != -1){
          DbValue[] rcdFrom = rs.getValueArray();
          // The cursor is set from the position that insert returns and then advanced with
          // nextRecord before the new row's values are fetched.
          rsTmp.setCursor(rsTmp.insert());
          rsTmp.nextRecord();
          DbValue[] rcdTo = rsTmp.getValueArray();
            for(int i = 0; i < fetchN; i++){
                // Copies by the source column's type, which equals the target's for these leading
                // columns. After each copy the source value is reset to an empty or zero value.
                // Types not listed are left as insert created them in the new row.
                switch(colDescsReal[i].getSqlType()){
                    case Types.CHAR :
                    case Types.VARCHAR:
                        ( ( DbChar )rcdTo[i]).set(((DbChar)rcdFrom[i]).get());
                        ( ( DbChar )rcdFrom[i]).set("");
                        break;
                    case Types.DECIMAL :
                    case Types.NUMERIC :
                        ( ( DbDecimal )rcdTo[i]).set(( ( DbDecimal )rcdFrom[i]).get());
                        ( ( DbDecimal )rcdFrom[i]).set( (BigDecimal)null);
                        break;
                    case Types.BIT :
                        ( ( DbBit )rcdTo[i]).set(( ( DbBit )rcdFrom[i]).get());
                        ( ( DbBit )rcdFrom[i]).set( false);
                        break;
                    case Types.TINYINT :
                        ( ( DbTinyInt )rcdTo[i]).set(( ( DbTinyInt )rcdFrom[i]).get());
                        ( ( DbTinyInt )rcdFrom[i]).set( (byte)0);
                        break;
                    case Types.SMALLINT :
                        ( ( DbSmallInt )rcdTo[i]).set(( ( DbSmallInt )rcdFrom[i]).get());
                        ( ( DbSmallInt )rcdFrom[i]).set( (short)0);
                        break;
                    case Types.INTEGER :
                        ( ( DbInteger )rcdTo[i]).set(( ( DbInteger )rcdFrom[i]).get());
                        ( ( DbInteger )rcdFrom[i]).set(0);
                        break;
                    case Types.BIGINT :
                        ( ( DbBigInt )rcdTo[i]).set(( ( DbBigInt )rcdFrom[i]).get());
                        ( ( DbBigInt )rcdFrom[i]).set(0L);
                        break;
                    case Types.REAL :
                        ( ( DbReal )rcdTo[i]).set(( ( DbReal )rcdFrom[i]).get());
                        ( ( DbReal )rcdFrom[i]).set((float)0);
                        break;
                    case Types.DOUBLE :
                    case Types.FLOAT :
                        ( ( DbDouble )rcdTo[i]).set(( ( DbDouble )rcdFrom[i]).get());
                        ( ( DbDouble )rcdFrom[i]).set(0.0);
                        break;
                    case Types.BINARY :
                    case Types.LONGVARBINARY :
                    case Types.LONGVARCHAR :
                        ( ( DbBinary )rcdTo[i]).set(( ( DbBinary )rcdFrom[i]).get());
                        ( ( DbBinary )rcdFrom[i]).set( (byte[])null);
                        break;
                    case Types.DATE :
                        ( ( DbDate )rcdTo[i]).set((( DbDate )rcdFrom[i]).get());
                        ( ( DbDate )rcdFrom[i]).set(0L);
                        break;
                    case Types.TIME :
                        ( ( DbTime )rcdTo[i]).set(( ( DbTime )rcdFrom[i]).get());
                        ( ( DbTime )rcdFrom[i]).set(0L);
                        break;
                    case Types.TIMESTAMP :
                        ( ( DbTimestamp )rcdTo[i]).set(( ( DbTimestamp )rcdFrom[i]).get());
                        ( ( DbTimestamp )rcdFrom[i]).set(0L);
                        break;
                }
            }
            // Stores the filled values of the new row.
            rsTmp.update();
        }
      // The temp table is committed before both connections close and before its file is renamed.
      dbTmp.commit();
      db.disconnect();
      dbTmp.disconnect();

      replaceTableFile(newTableFile);
    }
  private File createTempFile() throws IOException{
      // Any temp file left from an earlier run is deleted first.
      File f = new File(path, strTableName + ".temp");
      if(f.exists())
        f.delete();
      RandomAccessFile ra = new RandomAccessFile(f, "rw");
      // A header length of 8 covers only the length and record count ints, which readTableHeader
      // treats as a header still to be written.
      ra.writeInt(8);
      ra.writeInt(0); //record count
      ra.close();
      return f;
  }
  private void replaceTableFile(File newF){
      // Tries .version1, .version2 and so on until it finds a name not in use. The current table
      // file moves there and the temp file takes the table's name. E.g. with .version1 and
      // .version2 present, the old file becomes .version3.
      int nNumber = 1;
      do{
        File f = new File(path, strTableName + ".version" + nNumber );
        nNumber++;
        if(!f.exists()){
          File oldF = new File(path, strTableName);
          oldF.renameTo(f);
          newF.renameTo(new File(path, strTableName));
          break;
        }
      }while(true);
  }

    /**
     * Writes oldF's length int at the start of newF, followed by up to nLen bytes read in one call
     * after that int in oldF. A length of 100 KB or more copies nothing.
     */
    public static void copyTableHeader(File oldF, File newF) throws IOException{
        DataInputStream in = new DataInputStream(new FileInputStream(oldF));
        int nLen = in.readInt();
        RAFile ra = new RAFile(newF, "rw");
        ra.seek(0L);
        if(nLen < 100 * 1024){
            byte[] byHeader = new byte[nLen];
            int nCount = in.read(byHeader);
            ra.writeInt(nLen);
            if(nCount > 0)
                ra.write(byHeader, 0, nCount);
        }
        in.close();
        ra.close();
    }

    /**
     * Parses "key:value" pairs separated by ':', '/', tab or newline, keys ignoring case. Unknown
     * keys, such as the "index" written by writeHeader, are skipped, and missing or unparsable numbers
     * stay -1. A key with no following token ends in an SQLException.
     */
    JDbColDesc getColDescFromString(String strDesc) throws SQLException{
        String strCol 	= strDesc;
        String colName = null;
        int sqlType	= -1;
        int precision	= -1;
        int scale		= -1;
        int nullable   = -1;
        int flag 		= -1;

        StringTokenizer t 	= new StringTokenizer(strCol, ":/\t\n");
        while(t.hasMoreTokens()){
            try {
                String strKey = t.nextToken();
                if(strKey.equalsIgnoreCase("colName")){
                    colName 	= t.nextToken().trim();
                }
                else if(strKey.equalsIgnoreCase("sqlType")){
                    sqlType 	= parseInt(t.nextToken(), -1);
                }
                else if(strKey.equalsIgnoreCase("precision")){
                    precision 	= parseInt(t.nextToken(), -1);
                }
                else if(strKey.equalsIgnoreCase("scale")){
                    scale 	= parseInt(t.nextToken(), -1);
                }
                else if(strKey.equalsIgnoreCase("nullable")){
                    nullable 	= parseInt(t.nextToken(), -1);
                }
                else if(strKey.equalsIgnoreCase("flag")){
                    flag	= parseInt(t.nextToken(), -1);
                }
            }
            catch(Exception e){
                throw new SQLException("Cannot get the table(" + strTableName + ")'s column description.");
            }
        }

        // The constructor takes no flag, so it is set afterwards; with no flag key it stays -1.
        JDbColDesc cd = new JDbColDesc(colName, sqlType, precision, scale, nullable, strTableName);
        cd.setFlag(flag);
        return cd;
    }

    /**
     * Returns null when reading fails and also when the file is missing. A header of length 8
     * carries no layout: with zero records the target header is written into the file, otherwise
     * this.colDescs is merged in as the header.
     */
    private JDbColDesc[] readTableHeader(){
        File f = new File(path, strTableName);
        JDbColDesc[] colDescs = null;
        RandomAccessFile ra = null;
        if(f.exists()){
            try{
                ra = new RandomAccessFile(f, "rw");
                int m_nHandle = ra.readInt();
                int nUserData = ra.readInt();
                if(m_nHandle == 8){
                    if(nUserData == 0){
                        ra.seek(0L);
                        writeHeader(ra, colDescsTarget);
                        colDescs = colDescsTarget;
                    }
                    else{
                        // The handle is closed first because mergeTableHead deletes this file and
                        // renames the temp file onto it.
                        ra.close();
                        mergeTableHead(this.colDescs);
                        colDescs = this.colDescs;
                    }
                    realRecordsPerPage = recordsPerPage;
                    realLargestPageSize = largestPageSize;
                }
                else{
                    int nLen = 0;
                    int nColCount = ra.readInt();
                    colDescs = new JDbColDesc[nColCount];
                    for (int i = 0; i < colDescs.length; i++) {
                        int nDescLen = ra.readInt();
                        byte[] desc = new byte[nDescLen];
                        ra.read(desc);
                        colDescs[i] = getColDescFromString(new String(desc));
                        // Adds each entry's 4-byte length prefix and its bytes, so nLen ends as
                        // the size of all entries together.
                        nLen = nLen + (Integer.SIZE / 8) + nDescLen;
                    }
                    // A length of 12 + nLen covers the three leading ints and the entries but no
                    // page-setting ints. Such a header is rebuilt from its own layout, which adds
                    // this object's page settings. E.g. entries of 20 and 25 bytes give nLen 53
                    // and a length of 65; a full header would be 73.
                    if(m_nHandle == 12 + nLen){
                        ra.close();
                        mergeTableHead(colDescs);
                        realRecordsPerPage = recordsPerPage;
                        realLargestPageSize = largestPageSize;
                    }
                    else{
                        // Otherwise the two ints after the entries are the page settings stored in
                        // the file.
                        realRecordsPerPage = ra.readInt();
                        realLargestPageSize = ra.readInt();
                    }
                }
                if(ra != null)
                    ra.close();
      }
            catch (Exception e) {
                if(ra != null){
                    try{
                        ra.close();
                    }
                    catch(Exception e1){
                        JDebug.WARNING(e1);
                    }
                }
                return null;
            }
        }
        return colDescs;
    }
    /**
    * Rebuilds the table file with a new header made from the given descriptions,
    * keeping the record count and the records of the old table file.
    * @param newDescs
    * @throws SQLException
    */
    public void mergeTableHead(JDbColDesc[] newDescs) throws SQLException{
        try{
            File f = new File(path, strTableName + ".temp");
            File oldF = new File(path, strTableName);
            if(f.exists())
                f.delete();
            RandomAccessFile ra = new RandomAccessFile(f, "rw");
            writeHeader(ra, newDescs);
            RandomAccessFile oldRa = new RandomAccessFile(oldF, "rw");
            // oldLen and newLen are each file's header length, which is where its records begin.
            int oldLen = oldRa.readInt();
            int newLen = 0;
            ra.seek(0L);
            newLen = ra.readInt();
            int nRecordCount = oldRa.readInt();
            // After reading the length the position is 4, so this replaces the zero count written
            // by writeHeader.
            ra.writeInt(nRecordCount);
            // Everything past the old header is appended after the new header in 8 KB chunks, so
            // record bytes are copied as they are, with no conversion to the new layout.
            oldRa.seek(oldLen);
            ra.seek(newLen);
            int nCount = 0;
            byte[] byRead = new byte[8192];
            nCount = oldRa.read(byRead);
            while(nCount > 0){
                ra.write(byRead, 0, nCount);
                nCount = oldRa.read(byRead);
            }
            oldRa.close();
            ra.close();
            // The old file is replaced by the rebuilt one.
            oldF.delete();
            f.renameTo(oldF);
        }catch(IOException e){
            throw new SQLException("Merge table head error: Cannot connect to the table(" + strTableName + ").");
        }
    }
    /**
   * Writes the table header with the given column descriptions.
     * @param ra RandomAccessFile
     * @param colDescs JDbColDesc
   * @throws IOException
 */
  private void writeHeader(RandomAccessFile ra, JDbColDesc[] colDescs) throws IOException{
      // Starts at 8 for the length and count ints, grows with each write, and is patched into the
      // first int at the end. E.g. one entry of 30 bytes gives 8 + 4 + 34 + 8 = 54.
      int nLen = 8;
      ra.writeInt(nLen); //header length
      ra.writeInt(0); //record count
      byte[] byDesc = null;
      int n = colDescs.length;
      ra.writeInt(n);  // num of desc
      nLen += 4;
      for(int i = 0; i < n; i++){
          // Each entry's text is "index:", its position and "/" followed by the column's own
          // description, encoded with the platform's default charset.
          byDesc = ("index:" + i + "/" + colDescs[i].getDescription()).getBytes();
          ra.writeInt(byDesc.length); // length of a desc
          nLen += 4;
          ra.write(byDesc); // content of a desc
          nLen += byDesc.length;
      }
      // The page settings come from this object's fields, not from the layout passed in.
      ra.writeInt(recordsPerPage);
      ra.writeInt(largestPageSize);
      nLen += 8;
      ra.seek(0L);
      ra.writeInt(nLen);
      // Cuts off anything past the header, so writing over an existing file drops its records.
      // Every caller does this only on a new file or one whose record count is zero.
      ra.setLength(nLen);
	}
    /**
     * True only when both layouts have the same column count and every column pair passes
     * typeEquals.
     */
    private boolean colDescsMatch(){
        if(colDescsReal.length != colDescsTarget.length)
            return false;
        int i = 0;
        int n = colDescsReal.length;
        for(i = 0; i < n; i++){
            if(!colDescsReal[i].typeEquals(colDescsTarget[i]))
                break;
        }
        if(i < n)
            return false;
        return true;
    }
//////////////////////////////////for Upgradable/////////////////////////////////
    protected boolean hasUpgraded() {
        // Also refreshes colDescsReal and the real page settings. The identity check catches the
        // case where readTableHeader has just written the target header into the file.
        colDescsReal = readTableHeader();
        if((colDescsReal == this.colDescsTarget) || (colDescsMatch()))
            return (this.recordsPerPage == this.realRecordsPerPage)
                && (this.largestPageSize == this.realLargestPageSize);
        return false;
    }

    /**
     * Creates the directory if needed and, when no table file exists, a header-only file for the
     * target layout, returning true. It returns false when the file already exists or writing
     * fails.
     */
    protected boolean noSuchTable() {
        File directory = new File(path);
        if(!directory.exists())
            directory.mkdirs();
        if(directory.exists()) {
            File tableFile = new File(directory, strTableName);
            if(!tableFile.exists()) {
                try {
                    RandomAccessFile raf = new RandomAccessFile(tableFile, "rw");
                    writeHeader(raf, colDescsTarget);
                    raf.close();
                    colDescsReal = colDescsTarget;
                    return true;
                }
                catch(Exception ex) {
                }
            }
        }
        return false;
    }

    @Override
    public boolean isUpgraded(){
        // The target must be chosen before any other step, since noSuchTable and hasUpgraded both
        // read it.
        if(colDescsNew != null)
            colDescsTarget = colDescsNew;
        else
            colDescsTarget = colDescs;
        // Without a path there is no file to check, so the description counts as current.
        if(path == null)  //未set the path
            return true;
        if(noSuchTable()) { // new table
            return true;
        }
        return hasUpgraded();
    }

    @Override
    public void upgrade() throws Exception{
        // Order matters: migrateTable renames its temp file onto the table name before
        // mergeTableHead reuses that temp name to rewrite the header with the target layout and
        // this object's page settings.
        migrateTable(); // get new table file
        mergeTableHead(colDescsTarget); // overwrite the old file head
        colDescsReal = colDescsTarget;
    }

    /** Parses the specified contents of the element into an integer. */
    public int parseInt(String contents, int defaultValue){
        // Returns defaultValue for null, empty or non-numeric text; surrounding spaces are trimmed
        // before parsing.
        int value = defaultValue;
        if(contents != null && contents.length() > 0){
            try{
                value = Integer.parseInt(contents.trim(), 10);
            }catch(Exception e){
                value = defaultValue;
            }
        }
        return value;
    }
}
