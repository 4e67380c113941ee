/*
 * Typed accessors for the op, translate, pathinfo and QueryString entries of a HashtablePlus.
 */
package jet.web.dhtml.util;

public class ActionParam extends HashtablePlus {
	private static final long serialVersionUID = -6128740448528140491L;
	public int getActionOP(){
		// setActionOP stores op as text. A missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt((String)(get("op")));
	}
	public void setActionOP(int op){
		put("op",String.valueOf(op));
	}
	public String getRequestURI(){
		return (String)(get("translate"));
	}
	public void setRequestURI(String s){
		// HashtablePlus.put ignores a null argument, so any earlier value stays.
		put("translate",s);
	}
	public String getPathInfo(){
		return (String)(get("pathinfo"));
	}
	public void setPathInfo(String s){
		put("pathinfo",s);
	}
	public String getQueryString(){
		return (String)(get("QueryString"));
	}
	public void setQueryString(String s){
		put("QueryString",s);
	}
}
