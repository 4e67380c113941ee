/*
 * Reads a dataset's int status by INDEX and DATASETNAME from the PRSDLoadControler in params, and
 * boxes it in an Integer because load must return an Object.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class DataSetStatusLoader implements Loader {

	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		int index = ((Integer) params.get(LoadParameters.INDEX)).intValue();
		String datasetName = (String) params.get(LoadParameters.DATASETNAME);
		
		return new Integer(loadControler.getDataSetStatus(index, datasetName));
	}
}
