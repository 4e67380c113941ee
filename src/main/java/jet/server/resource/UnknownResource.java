/*
 * Checked exception that gathers resource names, passed to the constructor or added with put, and
 * builds its message from the RSC_ERROR4 text followed by each name.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class UnknownResource extends Exception
{
	Vector rscNames;
	public UnknownResource()
	{
		rscNames = new Vector();
	}

	public UnknownResource(String rscName)
	{
		this();
		rscNames.addElement(rscName);
	}

	public void put(String rscName)
	{
		rscNames.addElement(rscName);
	}

	public String getMessage()
	{
		StringBuffer msg = new StringBuffer(JSvrResource.getMessage("RSC_ERROR4"));
		int cnt = rscNames.size();
		// Names follow in the order they were added, with no separator.
		for(int i = 0; i < cnt; i++)
			msg.append(rscNames.elementAt(i));

		return msg.toString();
	}
}
