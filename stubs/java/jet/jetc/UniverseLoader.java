/*
 * Stand-in for the report engine's class jet.jetc.UniverseLoader, which is not in this tree: it
 * reads a catalog file (the stand-in catalog, a properties file) for the resource store's cache.
 */
package jet.jetc;

import java.io.File;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.CatalogID;

import jet.universe.JetUUniverse;

public class UniverseLoader extends com.mirevo.resstore.loader.CacheableLoader {

    protected Object loadResource(Object id) throws ResourceNotFoundException, ResourceLoadException {
        File file = ((CatalogID) id).getFile();
        if (file == null || !file.isFile())
            throw new ResourceNotFoundException(String.valueOf(file));
        JetUUniverse catalog = JetUUniverse.LoadNoCache(file.getPath());
        if (catalog == null)
            throw new ResourceLoadException(file.getPath());
        return catalog;
    }
}
