/*
 * Renders a UITree as JSON: a one-element array holding the root object. Each object carries an
 * id, a text label and a children array filled by recursing through getChildren.
 */
package jet.server.util.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import jet.server.log.ServiceLogger;

import org.json.JSONObject;

public class UITreeJSONWriter
{
	String outputDir = "";
	UITree tree = null;
	private JSONObject json;

	public UITreeJSONWriter(){}

	public UITreeJSONWriter(UITree t, String odir)
	{
		this.tree = t;
		this.outputDir = odir;
	}
	
	public boolean writeJson(OutputStream outstr)
	{
		try{
			json = buildRoot();
			// The root object is wrapped in brackets by hand, so the output is an array of one
			// element.
			outstr.write(("[" + json.toString() + "]").getBytes("UTF-8"));
		}catch(IOException e){
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
	
	
	private JSONObject buildRoot()
	{
		try {
			JSONObject node = new JSONObject();
			UINode root = tree.getRoot();
			String nodeId = root.getNodeId();
			String nodeName = root.getNodeName();
			
			node.put("id", nodeId);
			// The root is labelled with the fixed text "Root" instead of its node name and is
			// marked open with 1.
			node.put("text", "Root");
			node.put("open",1);
			Vector children = root.getChildren();
			if(children != null){
				for(Iterator it = children.iterator(); it.hasNext();){
					UINode tempNode = (UINode)it.next();
					// JSONObject.append creates the children array on the first call and adds to
					// it afterwards, so nodes without children get no children key.
					node.append("children", buildNode(tempNode));
				}	
			}
			return node;
		}catch (Exception e){
			ServiceLogger.logError(e);
			return null;
		}


	}
	
	private JSONObject buildNode(UINode root)
	{
		try {
				JSONObject node = new JSONObject();
				String nodeId = root.getNodeId();
				String nodeName = root.getNodeName();

				node.put("id", nodeId);
				node.put("text", nodeName);
				Vector children = root.getChildren();
				if(children != null){
				
					for(Iterator it = children.iterator(); it.hasNext();){
						UINode tempNode = (UINode)it.next();
						node.append("children", buildNode(tempNode));
					}
					// Only nodes that have children get an open flag, set to 0; leaves carry id
					// and text alone.
					node.put("open",0);
				}
				return node;
		} catch (Exception e){
			// A failure is logged and yields null for this subtree instead of stopping the walk.
			ServiceLogger.logError(e);
			return null;
		}
	}
}
