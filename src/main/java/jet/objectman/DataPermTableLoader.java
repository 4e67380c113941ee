/*
 * Reads the data permission table for the dataset at INDEX named DATASETNAME from the
 * PRSDLoadControler in params. clone shares the instance.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class DataPermTableLoader implements Loader {

	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		
		return loadControler.getDataPermTab(((Integer) params.get(LoadParameters.INDEX)).intValue(), (String) params.get(LoadParameters.DATASETNAME));
	}
}
