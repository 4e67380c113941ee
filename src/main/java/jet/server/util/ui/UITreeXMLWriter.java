/*
 * Turns a UITree into a DOM document: a root element with nested node elements, each carrying id,
 * nodename, nodetype, permissions and level attributes. The result is then printed to a stream as
 * UTF-8 or written to the path held in outputDir. The constructor creates an empty document, and
 * each writeXml call fills it through buildDocument before output. One instance therefore serves a
 * single write, since a second call would append another document element, which DOM does not
 * allow.
 */
package jet.server.util.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UITreeXMLWriter
{
	String outputDir = "";
	UITree tree = null;
	private Document document;

	public UITreeXMLWriter(){}

	/**
	 * If no document builder can be created, the error is only logged and document stays null.
	 */
	public UITreeXMLWriter(UITree t, String odir)
	{
		this.tree = t;
		this.outputDir = odir;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			document = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * The document is printed into a buffer first and then written in one call, encoded as UTF-8.
	 */
	public boolean writeXml(OutputStream outstr)
	{
		buildDocument();
		
		try{
			StringBuffer sb = new StringBuffer();
			XMLWriter.print(document, sb,0);
			outstr.write(sb.toString().getBytes("UTF-8"));
		
		}catch(IOException e){
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Writes to outputDir, which toXML(String) sets to the caller's path.
	 */
	public boolean writeXml()
	{
		buildDocument();
		
		try{
			XMLWriter.write(document, outputDir);			
		}catch(IOException e){
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
	
	private void buildDocument()
	{
		UINode root = tree.getRoot();
		String nodeName = root.getNodeName();
		// Ids go through HttpUtil.encodeEsc before becoming attributes; names, types and
		// permissions are written unchanged.
		String nodeId = HttpUtil.encodeEsc(root.getNodeId());
		String type = root.getNodeType();
		String permissions = root.getPermissions();
		String level = String.valueOf(root.getLevel());
		Element ele = document.createElement("root");
		ele.setAttribute("id", nodeId);
		ele.setAttribute("nodename", nodeName);
		ele.setAttribute("nodetype", type);
		ele.setAttribute("permissions", permissions);
		ele.setAttribute("level", level);
		document.appendChild(ele);
		Vector children = root.getChildren();
		// The root's own children are written in list order; sorting happens only inside
		// writeXmlNode, for deeper levels.
		if(children != null){	
			for(Iterator it = children.iterator(); it.hasNext();){
				UINode tempNode = (UINode)it.next();
				writeXmlNode(ele,tempNode);
			}	
		}
	}
	
	/**
	 * Writes depth first: each element is attached to its parent before its children are added, so
	 * the XML nesting follows the tree.
	 */
	public void writeXmlNode(Element parentele, UINode node)
	{
		Vector temp = new Vector();
		
		String nodeName = node.getNodeName();
		String nodeId = HttpUtil.encodeEsc(node.getNodeId());
		String type = node.getNodeType();
		String permissions = node.getPermissions();
		String level = String.valueOf(node.getLevel());

		temp.add(nodeId);
		temp.add(nodeName);
		temp.add(type);
		temp.add(permissions);
		temp.add(level);

		Element curEle = document.createElement("node");
		curEle.setAttribute("id", nodeId);
		curEle.setAttribute("nodename", nodeName);
		curEle.setAttribute("nodetype", type);
		curEle.setAttribute("permissions", permissions);
		curEle.setAttribute("level", level);

		parentele.appendChild(curEle);
		
		// getChildren returns a fresh vector, so sorting it with UINodeComparator changes only the
		// written order, not the tree.
		Vector children = node.getChildren();
		if(children != null){
		    // sort the children before writing them
		    Sorter.sort(children, new UINodeComparator());
			
		    for(Iterator it = children.iterator(); it.hasNext();){
				UINode tempNode = (UINode)it.next();
				writeXmlNode(curEle,tempNode);
			}	
		}		
	}
}
