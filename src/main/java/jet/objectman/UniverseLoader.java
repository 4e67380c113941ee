/*
 * Returns the universe held by the PRSDLoadControler in params. clone returns the same object.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class UniverseLoader implements Loader {

	public Object clone(Object obj) {		
		return obj;
	}

	public Object load(String name, Map params) throws JException {
		PRSDLoadControler loadControler = (PRSDLoadControler) params.get(LoadParameters.PRSDLOADER);
		
		return loadControler.getUniverse();
	}
}
