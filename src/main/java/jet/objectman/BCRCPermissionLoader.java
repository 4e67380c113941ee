/*
 * Loads permissions by passing the permission code, datasource name and qualified name from params
 * to the PRSDLoadControler stored under PRSDLOADER.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class BCRCPermissionLoader implements Loader {

	/**
	 * Returns the same instance, so every caller shares the loaded object.
	 */
	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		int permission = ((Integer) params.get(LoadParameters.PERMISSION)).intValue();
		String datasourceName = (String) params.get(LoadParameters.DATASOURCENAME);
		String bvQualifyName = (String) params.get(LoadParameters.BV_QUALIFY_NAME);
		
		return loadControler.getBLPermissions(permission, datasourceName, bvQualifyName);
	}
}
