package jet.server.util;

import java.util.HashMap;
import java.util.Map;

/**
 * It provides static method to encode any expression of html
 * syntax. For example, it will transform character '<' into '&lt;'.
 */
public abstract class HtmlEncoder
{
    // html charset-map
	public static Map HTML_CHARSET = new HashMap();
	static
	{
	    HTML_CHARSET.put(" ", "&nbsp;");
		HTML_CHARSET.put("\n", "<br/>");
		HTML_CHARSET.put("\r", "<br/>");
		HTML_CHARSET.put("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
		HTML_CHARSET.put("&", "&amp;");
		HTML_CHARSET.put("<", "&lt;");
		HTML_CHARSET.put(">", "&gt;");
		HTML_CHARSET.put("\"", "&quot;");	
	}

	/**
	 * Convert object into string and then encode it. 
	 */
	public static String encode(Object obj)
	{
	    if (null == obj)
	        return null;

	    return encode(obj.toString());
	}

	/**
	 * Do encode according to html character set-map.
	 */ 
	public static String encode(String str)
	{
	    if (null == str)
	        return null;

	    // Edits in place. Each index step skips past the inserted entity, so the '&' of "&lt;" is
	    // never encoded a second time. For example, "a<b" becomes "a&lt;b".
	    StringBuffer ret = new StringBuffer(str);
	    
	    int idx = 0;
	    while(idx < ret.length())
	    {
	        char c = ret.charAt(idx);
	        String mapped = (String)HTML_CHARSET.get(""+c);
	        if (null != mapped)
	        {
	            ret.replace(idx, idx+1, mapped);
	            idx += mapped.length(); 
	        }
	        else
	        {
	            idx++;
	        }
	    } 
	    
	    return ret.toString();
	}

	/**
	 * Add one new pair of character to map-string.
	 */ 
	public static void addCharMap(char c, String str)
	{
	    // Only single characters are looked up, so the key is one character long.
	    HTML_CHARSET.put(""+c, str);
	}
}
