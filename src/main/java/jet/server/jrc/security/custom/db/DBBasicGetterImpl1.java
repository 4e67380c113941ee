/*
 * A first-time getter for a realm: get builds a SecurityDBBasic from the realm's data service and
 * registers a DBBasicGetterImpl2 holding it with SecurityDBEnv under that realm.
 */
package jet.server.jrc.security.custom.db;

import jet.server.jrc.security.UserDataToolkit;

class DBBasicGetterImpl1 implements DBBasicGetter {
 
  private String realm;
  
  DBBasicGetterImpl1(String realm) {
    this.realm = realm;
  }


  public SecurityDBBasic get() {
    SecurityDBBasic dbb = new SecurityDBBasic(UserDataToolkit.getDataService(realm), realm);

    DBBasicGetterImpl2 getter2 = new DBBasicGetterImpl2(dbb);
    SecurityDBEnv.addDBGetter(realm, getter2);

    return dbb;
  }
    
	public void clear() {
		
	}
}
