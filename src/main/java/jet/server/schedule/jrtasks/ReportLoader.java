/*
 * Loader that opens a report set from a disk path. It uses the universe stored in the parameter
 * map under TAG_UNIVERSE and the memory store of the resource store for that path.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;
import jet.rptservice.util.ReportTools;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.universe.JetUUniverse;

public class ReportLoader implements Loader {
    public static final String TAG_UNIVERSE = "JetUUniverse";
    public ReportLoader() {
    }

    public Object load(String path, Map paramMap) throws JException {        
        Object result = null;
        try{
            result = ReportTools.loadReportSet(path, null, true, (JetUUniverse) paramMap.get(TAG_UNIVERSE),
                    JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(path).getMemoryStore());
        }catch (Exception e){
            // Any failure, including a null paramMap, is rethrown wrapped in a JException.
            throw new JException(e);
        }
        return result;
    }

    /**
     * Returns the same instance; no copy is made.
     */
    public Object clone(Object target) {
        return target;
    }
}
