/*
 * Records one table's name and a growable list of its column names, kept in the order they were
 * added.
 */
package jet.convert;

public class QueryTableInfo
{
	int									length ;
	String[]					columns ;
	String						tablename ;
	
	/**
	 * The length argument is only the starting capacity; the column count starts at zero.
	 */
	public QueryTableInfo( String tablename, int length )
	{
		columns				= new String[length] ;
		this.tablename 		= tablename ;
	}
	
	public void add( String name )
	{
		if ( length >= columns.length )
		{
			// Capacity doubles when full, for example 4 becomes 8.
			String[] nc = new String[length + length] ;
			System.arraycopy( columns, 0, nc, 0 , length ) ;
			
			columns = nc ;
		}
		
		columns[length++] = name ;
	}
	
	public String getTableName()
	{
		return tablename ;
	}
	
	public String[] getColumnNames()
	{
		// Returns a copy sized to the count, so later adds and caller edits do not affect each
		// other.
		String[] cns = new String[length] ;
		System.arraycopy( columns, 0, cns, 0, length ) ;
		
		return cns ;
	}
	
	public int getLength()
	{
		return length ;
	}
	
	public String getColumn( int index )
	{
		// An out-of-range index gives null instead of throwing.
		if ( index >= 0 && index < length )
			return columns[index] ;
		else
			return null ;
	}
}
