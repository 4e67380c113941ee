/*
 * Element and attribute names shared by NLSControllerXMLReader and NLSControllerXMLWriter for the
 * nls-controller XML document.
 */
package jet.server.jrc.resource.nls.xml;

public class NLSControllerConst {
	public final static String NLS_CONTROLLER = "nls-controller";
	public final static String NLS_LABEL = "lable";
	public final static String NLS_FORMAT = "format";
	public final static String NLS_FONT = "font";
	public final static String NLS_IS_ENABLE = "isEnable";
}
