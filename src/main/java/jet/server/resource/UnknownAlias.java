/*
 * Exception that gathers unresolved resource names, passed to the constructor or added with put,
 * and reports them after the RSC_ERROR2 message text.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class UnknownAlias extends jet.server.api.exception.UnknownResource
{

	Vector rscNames;
	public UnknownAlias()
	{
		super("");
		rscNames = new Vector();
	}

	public UnknownAlias(String rscName)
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
		StringBuffer msg = new StringBuffer(JSvrResource.getMessage("RSC_ERROR2"));
		int cnt = rscNames.size();
		// Names are appended in the order they were added, with no separator between them.
		for(int i = 0; i < cnt; i++)
			msg.append(rscNames.elementAt(i));

		return msg.toString();
	}
}
