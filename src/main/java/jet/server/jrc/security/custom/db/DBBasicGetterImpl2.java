/*
 * Holds one SecurityDBBasic and returns it from get until clear sets it to null, after which get
 * returns null.
 */
package jet.server.jrc.security.custom.db;

class DBBasicGetterImpl2 implements DBBasicGetter {
  
  SecurityDBBasic dbBasic = null;
  
  DBBasicGetterImpl2(SecurityDBBasic db) {
    dbBasic = db;
  }

  public SecurityDBBasic get() {
	  return dbBasic;
  }
  
	public void clear() {
    dbBasic = null;
	}
}
