/*
 * Keeps an ordered, growable list of QueryTableInfo entries and finds a table's position by name.
 */
package jet.convert;

public class QueryTablesInfo
{
	QueryTableInfo[]	tables ;
	int length ;
	
	public QueryTablesInfo( int length )
	{
		// The argument is only the starting capacity; length counts the tables added.
		tables = new QueryTableInfo[length] ;
	}
	
	public void add( QueryTableInfo table )
	{
		if ( length >= tables.length )
		{
			QueryTableInfo[] nt = new QueryTableInfo[length + length] ;
			System.arraycopy( tables, 0, nt, 0, length ) ;
			
			tables = nt ;
		}
		
		tables[length++] = table ;
	}
	
	public QueryTableInfo[] getTableInfos()
	{
		QueryTableInfo[] tbs = new QueryTableInfo[length] ;
		System.arraycopy( tables, 0, tbs, 0, length ) ;
		
		return tbs ;
	}
	
	public QueryTableInfo getTableInfo( int index )
	{
		// Unlike QueryTableInfo.getColumn this has no range check: an index past capacity throws,
		// and one between length and capacity returns null.
		return tables[index] ;
	}

	public int getLength()
	{
		return length ;
	}
	
	public int indexOf( String name )
	{
		for( int i = 0 ; i < length ; i++ )
		{
			// Case-insensitive; the first match wins, and -1 means none.
			if ( tables[i].getTableName().equalsIgnoreCase( name ) )
				return i ;
		}
		
		return -1 ;
	}
}
