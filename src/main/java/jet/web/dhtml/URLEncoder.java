/*
 * Percent-encodes text using the charset from CSUtil, read once at class load. If that charset is
 * null or unsupported, it falls back to the platform-default single-argument encode.
 */
package jet.web.dhtml;

import java.io.UnsupportedEncodingException;

import jet.cs.CSUtil;

public class URLEncoder {
	private static String encoding = CSUtil.getUrlEncoding();
	
	public URLEncoder() {
	}

	public static String encode(String text) {	   		
		// Null and empty input are returned unchanged, so a null can come back.
		if(text == null || text.length() == 0 ) return text;
		String result = null;
		if (encoding != null){
			try{
				result = java.net.URLEncoder.encode(text,encoding);		
			}catch(UnsupportedEncodingException wue){			
			}
		}
		if(result == null){
			result = java.net.URLEncoder.encode(text);			
		}
		return result;
	}
}
