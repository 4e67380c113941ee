/*
 * Turns an AliasTree into a DOM document and writes it either to a file path or to a stream. The
 * constructor creates an empty Document. Each writeXml call builds a "root" element from the
 * tree's root node, then recursively adds a "node" element for each descendant. Children at every
 * level are sorted by display name without regard to case before they are written. Each element
 * carries six attributes: aliasPath, aliasName, resPath, resType, hidden and level.
 */
package jet.server.util.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 将AliasTree写入xml
 */
public class AliasTreeXMLWriter {
	/**
	 * Target file path for writeXml(); it is null when the writer is made for stream output.
	 */
	String outputDir = "";
	AliasTree tree = null;
	
	public AliasTreeXMLWriter(){		
	}
	
	public AliasTreeXMLWriter(AliasTree t, String dir){
		tree = t;
		outputDir = dir;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();				
		try {			
            document = dbf.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
        	// On a parser configuration failure the error is logged and document stays unset.
        	ServiceLogger.logError(e);
        }		
	}
	
	/**
	 * Serializes the document into a buffer and writes it as UTF-8. The stream is not closed here,
	 * and an IOException gives false.
	 */
	public boolean writeXml(OutputStream os){
		populateDocument();
		try{
			StringBuffer sbXml = new StringBuffer();
			XMLWriter.print(document, sbXml, 0);			
			os.write(sbXml.toString().getBytes("UTF-8"));			
			return true;
		}catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean writeXml(){
	    populateDocument(); //产生xml文件的主题内容
	    try {
	        // XMLWriter writes the document to the file path given to the constructor; an
	        // IOException gives false.
	        XMLWriter.write(document,outputDir); //输出xml到某个文件
	        return true;
        } catch (IOException e) {	  
        	e.printStackTrace();
            return false;
        }
	}
	
	private void populateDocument(){
		AliasNode rootNode = tree.getRoot();
		String rootName = rootNode.getAliasName();
		// Alias paths are passed through HttpUtil.encodeEsc before they go into attributes; the
		// other values are written as they are.
		String rootId = HttpUtil.encodeEsc(rootNode.getAliasPath());
        String path =  rootNode.getResPath();
		String rootType = rootNode.getResType();
		String hidden = rootNode.getHiddenFlag();
		String level =  String.valueOf(rootNode.getLevel());	
		
		Element ele = document.createElement("root");
		ele.setAttribute("aliasPath",rootId);
		ele.setAttribute("aliasName",rootName);
		ele.setAttribute("resPath",path);
		ele.setAttribute("resType",rootType);
		ele.setAttribute("hidden",hidden);
		ele.setAttribute("level",level);
				
		document.appendChild(ele);
		
		Vector children = rootNode.getChildren();
		if(children != null)
		  Sorter.sort(children,new AliasNodeComparator());
		
		if(children != null){
			for(int i=0; i<children.size(); i++)				
				 writeXmlNode(ele, (AliasNode)children.get(i));
		}
	}
	
	private Document document;	

	/**
	 * Adds one "node" element under parent, then recurses into the node's children sorted by name.
	 * Recursion depth matches tree depth.
	 */
	public void writeXmlNode(Element parent, AliasNode cnode){
		Vector properties = new Vector();  
		String label = cnode.getAliasName();
		String id = HttpUtil.encodeEsc(cnode.getAliasPath());
        String path =  cnode.getResPath();
		String type= cnode.getResType();
		String hidden = cnode.getHiddenFlag();
		String level = String.valueOf(cnode.getLevel());
		
		properties.add(id);
		properties.add(label);
		properties.add(path);
		properties.add(type);
		properties.add(hidden);
		properties.add(level);
		
		
		Element e = document.createElement("node");
		 
		e.setAttribute("aliasPath",id);
		e.setAttribute("aliasName",label);
		e.setAttribute("resPath",path);
		e.setAttribute("resType",type);
		e.setAttribute("hidden",hidden);
		e.setAttribute("level",level);		
		
	   //add its child to xml
		parent.appendChild(e);        
       
		Vector children = cnode.getChildren();
		if(children!=null){   
			Sorter.sort(children,new AliasNodeComparator());	        
	        for(Enumeration en = children.elements(); en.hasMoreElements();){
	            writeXmlNode(e,(AliasNode)en.nextElement());
	        }
        }
	}
}
