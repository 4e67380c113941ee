/*
 * Callback object for MapUtil.traverse over a Map. doAction receives each key and value, then
 * getResult is returned; input holds shared state and is what getResult returns by default.
 */
package jet.web.dhtml.util;

import java.util.Map;

public class MapTraverser {
	private Map map = null;
	protected Object input = null;

	public MapTraverser(Map map){
		this.map = map;		
	}
	public MapTraverser(Map map,Object input){
		this.map = map;
		this.input = input;
	}
	public Map getMap(){
		return map;
	}
	public Object getInput(){
		return input;
	}
	public void doAction(Object key,Object value){
		System.err.println(key+"--"+value);
	}
	public Object getResult(){
		return input;
	}
}
