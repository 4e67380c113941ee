/*
 * Maps Java charset names to the charset labels used in HTML, passing unknown names through
 * unchanged.
 */
package jet.util;

import java.util.Hashtable;

public class HtmlEncoding {
	static final Hashtable encodings = new Hashtable();

	static{
		encodings.put("MS932","Shift-JIS");
		encodings.put("EUC_JP","EUC-JP");
		encodings.put("SJIS","Shift-JIS");
		encodings.put("ISO2022JP","ISO-2022-JP");
		encodings.put("UTF8","utf-8");
	}

	public static String getCharset( String javaEncoding ){
		// Null or unmapped names are returned as given.
		if( javaEncoding == null || encodings.get(javaEncoding) == null ){
			return javaEncoding;
		}
		return (String)encodings.get(javaEncoding);
	}
	
}
