/*
 * Base for operations bound to a JRServlet; it turns a report's user, role and group permission
 * strings into three Properties tables.
 */
package jet.server.servlets;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.CSUtil;

/**
 * It is the base Class for all operation classes.
 * It stores the instance of JRServlet class as an attribute of itself.
 */
abstract class OperationBase {
	JRServlet jrservlet = null;

	public OperationBase(JRServlet server) {
		jrservlet = server;
	}

	/**
	 * The array order is fixed as user, then role, then group, and a missing entry gives an empty
	 * table.
	 */
	protected Hashtable[] getPropPermission(Hashtable report) throws Exception {
		Hashtable[] ref = new Hashtable[3];
		ref[0] = parsePermission((String)report.get("jrs.user_permission"));
		ref[1] = parsePermission((String)report.get("jrs.role_permission"));
		ref[2] = parsePermission((String)report.get("jrs.group_permission"));
		return ref;
	}

	private Properties parsePermission(String str) throws Exception {
		Properties prop = new Properties();
		if (str == null) return prop;
		str = str.trim();
		if (str.length() <=0 )return prop;

		// Pairs are separated by "$", and a token with no "=" or with "=" as its first character
		// is ignored.
		StringTokenizer onePair = new StringTokenizer(str,"$",false);
		String username = null,password = null,url = null,driver = null;
		int index = 0;

		while(onePair.hasMoreTokens()) {
			str = onePair.nextToken();
			index = str.indexOf('=');

			if (index>=0 && index>0) {
				String key = CSUtil.convertEscapes(str.substring(0,index).trim());
				String value = null;
				if (index>(str.length()-1)) value = null;
				else value =CSUtil.convertEscapes(str.substring(index +1).trim());

				if (value!=null) {
					String v = (String)prop.get(key);
					// A repeated key with a different value is joined with ";", so "a=x$a=y" gives
					// a="x;y", while "a=x$a=x" stays "x".
					if ((v!=null)&&(!value.equals(v)))
						value = v+";"+value;
					prop.put(key,value);
				}
			}
		}

		return prop;
	}
}
