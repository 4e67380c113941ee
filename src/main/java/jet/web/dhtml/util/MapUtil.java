/*
 * Static helpers over Map and List. A traversal driver feeds each entry to a traverser callback
 * and returns its result. Built on it are string formatting that recurses into nested maps and
 * lists, map merging, and lookups with fallback values.
 */
package jet.web.dhtml.util;

import java.util.List;
import java.util.Map;

/**
 * Map相关方法的集合
 */
public class MapUtil {

	/**  
	 * traverse a Map  
	 */
	public static Object traverse(MapTraverser _tvs){
		// Each value is fetched with get on its key, one lookup per entry, in the map's key-set
		// order.
		for(Object key : _tvs.getMap().keySet()){
			_tvs.doAction(key,_tvs.getMap().get(key));
		}
		return _tvs.getResult();
	}
	
	/**  
	 * traverse a List  
	 */
	public static Object traverse(ListTraverser _tvs){
		for(Object d : _tvs.getList()){
			_tvs.doAction(d);
		}
		return _tvs.getResult();
	}
	
	
	/**  
	 * format Map elements as a string. 
	 */
	public static String toString(Map _map){
		return (String)traverse(new MapTraverser(_map){
			private StringBuffer sb = new StringBuffer();
			public  void doAction(Object _key,Object _value){
				// Example: the map {a=1} formats as "{\n\t[a=1],\n}". A nested Map or List value
				// is formatted recursively in place.
				sb.append("\t[").append(_key).append("=");
				if(_value instanceof Map)
					sb.append(MapUtil.toString((Map)_value));
				else if(_value instanceof List)
					sb.append(MapUtil.toString((List)_value));
				else sb.append(_value);
				sb.append("],\n");
			}
			public  Object getResult(){
				return "{\n"+sb.toString()+"}";
			}
		});
	}
	
	
	/**  
	 * format List elements as a string.  
	 */
	public static String toString(List _list){
		return (String)traverse(new ListTraverser(_list){
			private StringBuffer sb = new StringBuffer();
			public  void doAction(Object _value){
				if(_value instanceof Map)
					sb.append(MapUtil.toString((Map)_value));
				else if(_value instanceof List)
					sb.append(MapUtil.toString((List)_value));
				else sb.append(_value);
				// Every element gets a trailing comma, so [1,2] becomes "{1,2,}" and an empty list
				// becomes "{}".
				sb.append(",");
			}
			public  Object getResult(){
				return "{"+sb.toString()+"}";
			}
		});
	}
	
	
	/**  
	 * 比较两个map是否相等  
	 */
	public static boolean compare(Map m1,Map m2){
		int i = 1;
		// The result is true only for the same instance or when equals holds; every other path
		// returns false.
		if(m1 == m2) return true;
		if(m1.equals(m2))return true;
		if(m1.size()!=m2.size())return false;
			return false;
	}
	
	public static String muilString(String s,int  count){
		String result = "";
		int i = count;
		// The post-decrement runs the body count times: ("ab", 3) gives "ababab", and a count of
		// zero or less gives "".
		while(i-->0){
			result +=s;
		}
		return result;
	}
	
	/**  
	 * 将两个Map的内容合并  
	 */
	public static void append(Map m1,Map m2){
		// m1 is passed as input and receives every entry of m2, with m2's value replacing m1's
		// under the same key.
		traverse( new MapTraverser(m2,m1){
			public void doAction(Object key,Object value){
				((Map)input).put(key,value);
			}
		});
	}
	
	/**  
	 * 获取Map中的某一属性值，当不存在或属性返回值为null时，返回defaultValue.  
	 */
	public static Object getValue(Map map,Object propertyName,Object defaultValue){
		Object result = null;
		// A null map yields null, not defaultValue.
		if (map != null) {
			result = map.get(propertyName);
			if (result == null) {
				result = defaultValue;
			}
		}
		return result;
	}
	
	/**  
	 * 获取Map中的某一属性值，当不存在或属性返回值为null或属性等同于原始值时，返回defaultValue.  
	 */
	public static Object getValue(Map map,Object propertyName,Object defaultValue,Object originValue){
		Object result = null;
		if(map!=null){
			result = map.get(propertyName);
			// Example: with originValue "0", a stored "0" also yields defaultValue, just like an
			// absent key.
			if(result==null || result.equals(originValue)){
				result = defaultValue;
			}
		}
		return result;
	}
}
