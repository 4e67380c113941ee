/*
 * Stores each line of an ExProperties file as Base64Ex text: writeLine encodes every line and
 * readLine decodes it before ExProperties parses it, so continuation and equals-sign handling work
 * on the decoded text.
 */
package jet.cs;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

public class EncodeExProperties extends ExProperties
{

	public EncodeExProperties() {

		super();

	}

	public EncodeExProperties(Properties defaults) {
		super(defaults);
		
	}

	protected String readLine(LineNumberReader reader) throws IOException {
		String line = super.readLine(reader);
		if ( line == null )
			return null ;
		
		byte[] line0 = Base64Ex.decode(line) ;
		String newLine = null ;
	    try
	    {
	        // Decoded bytes become text in CSUtil.getUrlEncoding(), or ISO-8859-1 when that is
	        // null, with the platform charset when the name is unsupported.
	        if ( CSUtil.getUrlEncoding( ) != null )
	        	newLine = new String( line0, CSUtil.getUrlEncoding() );
	        else
	        	newLine = new String( line0, "ISO-8859-1" );
	    }
	    catch ( UnsupportedEncodingException uee )
	    {
	    	newLine = new String( line0 );
	    }
	    return newLine ;
	}
	
	protected void writeLine(PrintWriter writer, String line) {
		

		// Splitting on CR and LF encodes each physical line on its own; an empty line has no
		// tokens, so nothing is written for it.
		StringTokenizer stk = new StringTokenizer(line, "\n\r") ;
		
		while ( stk.hasMoreTokens() )
		{
			byte[] out = Base64Ex.encode( stk.nextToken() ) ;
			String line0 = null ;
		    try
		    {
		        if ( CSUtil.getUrlEncoding( ) != null )
		        	line0 = new String( out, CSUtil.getUrlEncoding() );
		        else
		        	line0 = new String( out, "ISO-8859-1" );
		    }
		    catch ( UnsupportedEncodingException uee )
		    {
		    	line0 = new String( out );
		    }
		    
		    super.writeLine(writer,line0);
		}
	}
}
