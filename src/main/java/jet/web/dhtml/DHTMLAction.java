/*
 * Declares no members; DHTMLActionImpl implements it around a DesignService.
 */
package jet.web.dhtml;

public abstract interface DHTMLAction
{
}
