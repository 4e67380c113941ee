/*
 * Orders font names case-insensitively; both arguments must be Strings.
 */
package jet.server.jrc.resource.nls;

public class FontNameComparator implements NLSComparator {
	
	@Override
	public int compare(Object o1, Object o2){
		
		return  ((String)o1).compareToIgnoreCase(((String)o2));
	}

}
