/*
 * Quotes a string as an SQL literal by wrapping it in single quotes and doubling each quote inside
 * it. One static StringBuffer is reused under its own lock, so concurrent callers take turns.
 */
package jet.server.db;

public class DBToolkit {
  private static StringBuffer buffer = new StringBuffer();
  
  /**
   * Quotes the string for SQL, doubling every single quote inside it.
   */
  public static String encStringForSQL(String str) {
    if (str == null) {
     return str;
    }
    
    int len = -1;
    int startIndex = 0;
    int pos = -1;
    synchronized (buffer) {
    	buffer.delete(0, buffer.length());
    	buffer.append("'");
    	
    	
    	// For example, with it's, pos 2 appends "it" and '', and startIndex becomes 3; the tail
    	// then adds "s" and the closing quote, giving 'it''s'.
    	while ((pos = str.indexOf("'", startIndex)) != -1) {
    		len = pos == 0 ? 0 : pos;
    		buffer.append(str.substring(startIndex, len)).append("''");
    		startIndex = pos + 1;
    	}
    	buffer.append(str.substring(startIndex)).append("'");
    	
    	return buffer.substring(0);
    }
  }
}
