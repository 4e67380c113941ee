/*
 * Fetches CLS infos for the dataset identified by INDEX and DATASETNAME from the PRSDLoadControler
 * in params. clone returns the object unchanged, so it is shared.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class CLSInfoLoader implements Loader {

	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		int index = ((Integer) params.get(LoadParameters.INDEX)).intValue();
		String datasetName = (String) params.get(LoadParameters.DATASETNAME);
		
		return loadControler.getCLSInfos(index, datasetName);
	}
}
