/*
 * Returns the dataset info selected by INDEX alone from the PRSDLoadControler in params. clone
 * hands back the same object.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class DataSetInfoLoader implements Loader {

	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		
		return loadControler.getDataSetInfo(((Integer) params.get(LoadParameters.INDEX)).intValue());
	}
}
