/*
 * Copies data from an older report server's HSQLDB system tables into a v6 report home. The entry
 * point builds one migrator and runs the steps in a fixed order: resource and security migration,
 * then result-version and version-limit migration for each realm, then completed-task, protection
 * and alias migration, and finally close. Each reader method opens its own table object on the old
 * database, exports it over RMI when the server environment asks for it, reads all rows, commits
 * and closes it, so no old table stays open between realms. The realm list, the original
 * properties path and the v6 data service are inherited migrator state.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.VersionLimitRecord;
import jet.server.db.VersionLimitRecordImpl;
import jet.server.db.VersionLimitTable;
import jet.server.db.VersionLimitTableImpl;
import jet.server.db.VersionTable;
import jet.server.db.VersionTableImpl;
import jet.server.tools.migration.CompletedTableImpl2;

public class MigrationV52toV6 extends MigrationToV6 {
    
    /**
     * @param orgPropertiesPath String
     * @param v6ReportHome String
     * @throws Exception
     */
    public MigrationV52toV6(String orgPropertiesPath, String v6ReportHome)
		throws Exception {
	super(orgPropertiesPath, v6ReportHome);
    }

    public static void main(String[] args) throws Exception {
	// With no arguments or a lone "?", only the usage text is printed and nothing is migrated.
	if (args.length == 0 || args[0].equals("?")){
	    System.out.println("Usage: java jet.server.tools.MigrationV52toV6 v6Reporthome [orgReportHome}");
	    System.out.println("newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
	    System.out.println("orgReporthome        report home of orginal JREntServer");
	    System.out.println("                     if this parameter is not inputed, use value of \"newReportHome\" as its value ");
	    
	}
	else{
	    String v6ReportHome	    = null;
	    String orgPropertiesPath = null;
	    // A single argument serves as both the v6 home and the original path, so the data is read
	    // from and written to the same report home.
	    if (args.length == 1){
		v6ReportHome = args[0];
		orgPropertiesPath   = args[0];
	    }
	    else {
		v6ReportHome = args[0];
		orgPropertiesPath   = args[1];
	    }
	    MigrationV52toV6 hcl = new MigrationV52toV6(orgPropertiesPath, v6ReportHome);
	    //migrate resource information
	    hcl.migrateResource();
	    //migrate security information
	    hcl.migrateSecurity(true);
	    //migrate volumn information and version amount information
	    Vector resultVersionRecordVector = null;
	    Hashtable versionAmountRecordTable = null;
	    // For each realm, result versions are migrated before version limits, and both read that
	    // realm's own tables in the original database.
	    for (int i = 0; i < hcl.realms.size(); i++){
		String realm = (String)hcl.realms.elementAt(i);
		resultVersionRecordVector = hcl.getResultVersionRecordVector(realm);
		hcl.migrateResultVersions(realm, resultVersionRecordVector);
		versionAmountRecordTable = hcl.getVersionAmountRecord(realm);
		hcl.migrateVersionLimit(realm, versionAmountRecordTable);
	    }
	   
	    // Completed-task migration loops over the realms itself, so it is called once, after the
	    // per-realm loop.
	    hcl.migrateCompletedTable();
	    hcl.migrateProtections();
	    hcl.migrateAlias();
	    hcl.close();
	    // Exit status 0 is used once all steps return; completed-table insert failures are only
	    // printed and are not reflected in it.
	    System.exit(0);
	}
    }
    
   /**
    * Diagnostic helper that prints, for each realm, the task ID of the first completed-task record
    * read from the original database, or a notice when none was read; it returns at once when
    * there are no realms.
    */
   public void testGetCompletedTableRecordVector(){
       if (realms == null || realms.size() == 0){
	   return;
       }
       for (int i = 0; i < realms.size(); i++){
	   String realm = (String)realms.elementAt(i);
	   Vector vector = getCompletedTableRecordVector(realm);
	   if (vector == null || vector.size() == 0){
	       System.out.println("the completed table have no record!");
	   }
	   else{
	       CompletedTaskRecordImpl ctri = (CompletedTaskRecordImpl)vector.elementAt(0);
	       String taskid = ctri.getTaskID();
	       System.out.println("taskId=" + taskid);
	   }
       }
       
   }
   
   /**
    * Diagnostic helper like the one above, printing the result file of the first result-version
    * record read for each realm.
    */
   public void testGetResultVersionRecordVector(){
       if (realms == null || realms.size() == 0){
	   return;
       }
       for (int i = 0; i < realms.size(); i++){
	   String realm = (String)realms.elementAt(i);
	   Vector vector = getResultVersionRecordVector(realm);
	   if (vector == null || vector.size() == 0){
	       System.out.println("the result version table have no record!");
	   }
	   else{
	       ResultVersionRecordImpl rvri = (ResultVersionRecordImpl)vector.elementAt(0);
	       String result = rvri.getResultFile();
	       System.out.println("result=" + result);
	   }
       }
   }
   
   /**
    * Reads each realm's completed-task records from the original database and adds them one at a
    * time to that realm's v6 completed table. A failed insert is printed and clears the overall
    * flag, but the remaining records and realms are still processed, so the final message covers
    * all realms together.
    */
   public void migrateCompletedTable(){

       boolean mSuccess = true;
       if (realms != null && realms.size() != 0){
	   for (int i = 0; i < realms.size(); i++){
	       String realm = (String)realms.elementAt(i);
	       CompletedTable ct = dataV6.getDataService(realm).getCompletedTable();
	       Vector cVector = new Vector();
	       // An empty vector comes back when reading fails, and the inner loop then skips the
	       // realm.
	       cVector = getCompletedTableRecordVector(realm);
	       
	       for (int j = 0; j < cVector.size(); j++){
		   CompletedTaskRecord ctr = (CompletedTaskRecordImpl)cVector.elementAt(j);
		   // The success info must be a JRTaskSuccessInfo; its long array is passed on unchanged.
		   long[] succInfo = ((JRTaskSuccessInfo)ctr.getSuccessInfo()).getSuccessInfo().getSuccInfo();
		   try{
		       // The version ID string is parsed with -1 passed as the fallback value to
		       // APIUtil.parseInt.
		       ct.addRecord(ctr.getTaskID(), ctr.getCatalogFile(), ctr.getReportFile(),
		                    ctr.getParamFile(), ctr.getResults(), ctr.getCompletedTime(), ctr.getSubmitter(), 
		                    ctr.isSuccessful(), succInfo, ctr.getErrorMessage(), ctr.getTaskClass(),
		                    APIUtil.parseInt(ctr.getVersionID(), -1), ctr.getCompletedRecordID(), ctr.getLaunchType(), ctr.getEngineStatus(),"");
		   }
		   catch(RemoteException e){
		       mSuccess = false;
		       System.out.println("migrate completed table error: " + e);
		   }
	       }
	   }
       }
       if(mSuccess){
	   System.out.println("migrate completed table successfully!");
       }
       else{
	   System.out.println("migrate completed table failed!");
       }
   }   
   
    /**
     * Opens the realm's completed table in the original HSQLDB systable database, reads all its
     * rows newest first, commits and closes it. CompletedTableImpl2 hands out one shared instance,
     * so closing here is what lets the next realm get a fresh table bound to its own name. A
     * RemoteException is printed, and whatever was read so far is returned, or an empty vector if
     * nothing was.
     */
    public Vector getCompletedTableRecordVector(String realm){
	Vector vector = new Vector();
	CompletedTable ct = null;
	try{
	    ct = CompletedTableImpl2.newInstance("jdbc:hsqldb:" + orgPropertiesPath + "systable", "sa", "", realm);
	    
	    // The fixed port string is parsed with 0 as CSUtil.parseInt's default, and an RMI export
	    // port of 0 lets RMI choose any free port.
	    if(ServerEnv.shouldStartRMI()){
		UnicastRemoteObject.exportObject(ct, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	    }
	    vector = ct.getAllCompletedTaskRecordsVector();
	    ct.commit();
	    
	    
	}
	catch(RemoteException e){
	    System.out.println("get completed table records' vector error: " + e);
	}
	if (ct != null){
	    ((CompletedTableImpl2)ct).close();
	}
	
	return vector;
    }
    
   /**
    * Uses the same open, read-all, commit and close sequence as the completed-table reader,
    * applied to the realm's result-version table; main passes the records to
    * migrateResultVersions.
    */
   public Vector getResultVersionRecordVector(String realm) {
	Vector vector = new Vector();
	VersionTable vt = null;
	try{
	    vt = VersionTableImpl.newInstance("jdbc:hsqldb:" + orgPropertiesPath + "systable", "sa", "", realm);
	    
	    if(ServerEnv.shouldStartRMI()){
		UnicastRemoteObject.exportObject(vt, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	    }
	    vector = vt.getAllRecords();
	    
	    vt.commit();
	    
	}
	catch(RemoteException e){
	    
	    System.out.println("get result version record vector error:" + e);
	}
	if (vt != null){
	    ((VersionTableImpl)vt).close();
	}
	return vector;
    }    
    
    /**
     * Builds a map from report path to the number of versions to keep, read from the realm's
     * version-limit table in the original database.
     */
    public Hashtable getVersionAmountRecord(String realm){
	Hashtable tempbl = new Hashtable();
	VersionLimitTable vlt = null;
	
	try{
	    vlt = VersionLimitTableImpl.newInstance("jdbc:hsqldb:" + orgPropertiesPath + "systable", "sa", "",realm);
	    if(ServerEnv.shouldStartRMI()){
		UnicastRemoteObject.exportObject(vlt, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	    }
	    Vector vtorN = new Vector();
	    vtorN = vlt.getAllRecords();
	    
	    for (int j =0; j < vtorN.size(); j++){
		VersionLimitRecord vlr = (VersionLimitRecordImpl)vtorN.elementAt(j);
		String reportFile = vlr.getCatalogFile();
		String rptFile	    = vlr.getReportFile();
		// A report name without a slash is made relative to the catalog's directory: catalog
		// "a/b.cat" with report "r.cls" gives the key "a/r.cls". When the catalog has no slash
		// either, lastIndexOf gives -1, the prefix is empty and the key stays "r.cls".
		if (rptFile.indexOf("/") < 0)
		    rptFile = reportFile.substring(0, reportFile.lastIndexOf("/") + 1) + rptFile;
		int versionKeptAmount = 0;
		versionKeptAmount	= vlr.getMaxAmount();
		// Later rows that resolve to the same path overwrite earlier ones.
		tempbl.put(rptFile, new Integer(versionKeptAmount));
	    }
	    
	    vlt.commit();
	}
	catch(RemoteException e){
	    System.out.println("get version amount record error: " + e);
	}
	
	if (vlt != null){
	    ((VersionLimitTableImpl)vlt).close();
	}
	return tempbl;
    }    
}
