/*
 * Gives report conversion a resource store and a catalog universe, where the universe is either
 * passed in or loaded from a file path.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.report.convert.RptConvertEnv;
import com.mirevo.resstore.ResourceStore;

import java.io.File;

import jet.server.log.ServiceLogger;
import jet.universe.JetUUniverse;

public class ReportConvertEnvImpl implements RptConvertEnv{
    private ResourceStore resourceStore;
    private JetUUniverse universe;

    public ReportConvertEnvImpl(ResourceStore resourceStore,String universeFile) {
        this.resourceStore = resourceStore;
        try {
            // If loading fails, the error is logged and universe stays null, so getUniverse may
            // then return null.
            this.universe = resourceStore.getMemoryStore().loadCatalog(new File(universeFile));
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    public ReportConvertEnvImpl(ResourceStore resourceStore,JetUUniverse universe) {
        this.resourceStore = resourceStore;
        this.universe = universe;
    }

    public ResourceStore getResourceStore() {
        return resourceStore;
    }

    public JetUUniverse getUniverse() {
        return universe;
    }
}
