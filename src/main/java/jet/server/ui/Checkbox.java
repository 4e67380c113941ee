/*
 * A Combobox whose render writes nothing and whose NLS value is simply its encoded display value.
 */
package jet.server.ui;

import java.io.IOException;
import java.io.Writer;

public class Checkbox extends Combobox
{
	public Checkbox(String name,String value){
		super(name,value);
 }
	

	@Override
	public void render( Writer writer ) throws IOException
	{
	}
	
	public String encodeNLSValue(){
		return encodeDisplayValue();	
	}
}
