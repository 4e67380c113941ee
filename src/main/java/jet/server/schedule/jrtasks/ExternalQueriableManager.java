package jet.server.schedule.jrtasks;

import java.util.Hashtable;

import jet.datasource.JRExternalQueryRunner;

/**
 * Keeps external query runners by id so that they can be looked up
 * while a report is running.
 * 
 */
public class ExternalQueriableManager {
    /**
     * The tag for the external queriable id
     */
    public static final String TAG_EXT_QRYBL_ID = "jrs.ext_qrybl_id";
    
    /**
     * To maintain all the runners during report running.
     */
    private static Hashtable runners = new Hashtable(8);
    
    /**
     * Runners with a null id are ignored. A runner with an id already held replaces the old one.
     * Entries are never removed here.
     */
    public static void put(JRExternalQueryRunner runner){
        String id = null;
        if(runner != null){
            id = runner.getId();
            if(id != null)
                runners.put(id, runner);
        }
    }
    
    /**
     * Returns null for a null or unknown id.
     */
    public static JRExternalQueryRunner get(String id){
        JRExternalQueryRunner extQueryRunner = null;
        if(id != null){
            extQueryRunner = (JRExternalQueryRunner)runners.get(id);
        }
        return extQueryRunner;
    }
}
