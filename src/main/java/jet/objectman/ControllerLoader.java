/*
 * Creates the PRSDLoadControler that the other loaders read from. It opens the file given as the
 * resource name, using the disk store of the user named under USERNAME.
 */
package jet.objectman;

import com.mirevo.resstore.ResourceStore;

import java.util.Map;

import jet.JException;
import jet.export.ExportAuxInfo;
import jet.ie.PRSDLoadControler;
import jet.server.resstore.impl.JRServerResourceStoreFactory;

public class ControllerLoader implements Loader {

	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		String userName = (String) params.get(LoadParameters.USERNAME);
		ResourceStore resourceStore = JRServerResourceStoreFactory
				.getInstance().getResourceStoreByUser(userName);
		PRSDLoadControler obj = new PRSDLoadControler(name, new ExportAuxInfo(resourceStore.getDiskStore()));
		// The file is opened before returning, so callers receive a ready controller.
		obj.openFile();
		
		return obj;
	}
}
