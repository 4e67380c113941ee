/*
 * Implements DHTMLAction by keeping the DesignService passed to its constructor.
 */
package jet.web.dhtml;

import jet.rptservice.api.design.DesignService;

public class DHTMLActionImpl implements DHTMLAction
{
	DesignService ds=null;
	public DHTMLActionImpl(DesignService ds){
		this.ds =ds;
	}
}
