/*
 * Callback object for MapUtil.traverse over a List. doAction runs for each element, then getResult
 * supplies the return value; the defaults print to stderr and return null.
 */
package jet.web.dhtml.util;

import java.util.List;

public class ListTraverser {
	private List list = null;
	public Object input = null;
	public ListTraverser(List list){
		this.list = list;
		this.input = null;
	}
	public ListTraverser(List list,Object input){
		this.list = list;
		this.input = input;
	}
	public List getList(){
		return list;
	}
	public Object getInput(){
		return input;
	}
	public void doAction(Object value){
		System.err.println(value);
	}
	public Object getResult(){
		return null;
	}
}
