package jet.server.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import guitools.toolkit.JDebug;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers: loading and saving documents, finding child elements. Loading and saving log their
 * errors and hand back null / false.
 */
public class XMLUtil {
	private static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document newDocument() {
		try {
			return newBuilder().newDocument();
		} catch (Exception e) {
			JDebug.WARNING(e);
			return null;
		}
	}

	private static Document load(InputStream in) {
		try {
			try {
				return newBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			JDebug.WARNING(e);
			return null;
		}
	}

	/** null when the file is missing or can't be read */
	public static Document loadDocument(File file) {
		if (file == null || !file.exists())
			return null;
		try {
			return load(new java.io.FileInputStream(file));
		} catch (Exception e) {
			JDebug.WARNING(e);
			return null;
		}
	}

	public static Document loadDocument(String fileName) {
		return loadDocument(new File(fileName));
	}

	public static Document loadDocument(byte[] data) {
		return data == null ? null : load(new ByteArrayInputStream(data));
	}

	private static void save(Document doc, OutputStream out) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}

	public static byte[] saveDocument(Document doc) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			save(doc, out);
		} catch (Exception e) {
			JDebug.WARNING(e);
			return null;
		}
		return out.toByteArray();
	}

	/** writes the document to the file, making its folder first */
	public static boolean saveDocument(Document doc, String fileName) {
		File file = new File(fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				save(doc, out);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			JDebug.WARNING(e);
			return false;
		}
	}

	public static boolean deleteXMLFile(String fileName) {
		return new File(fileName).delete();
	}

	public static Element[] getChildElements(Element parent) {
		return getChildElements(parent, null);
	}

	/** the child elements of parent with the tag name, all of them when tagName is null */
	public static Element[] getChildElements(Element parent, String tagName) {
		ArrayList list = new ArrayList();
		if (parent != null) {
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE && (tagName == null || tagName.equals(n.getNodeName())))
					list.add(n);
			}
		}
		return (Element[]) list.toArray(new Element[list.size()]);
	}

	/** the first child element, or null */
	public static Element getChildElement(Element parent) {
		Element[] children = getChildElements(parent);
		return children.length == 0 ? null : children[0];
	}

	/** the first child element whose attribute attrName has the value, or null */
	public static Element getElementByAttr(Element parent, String attrName, String value) {
		Element[] children = getChildElements(parent);
		for (int i = 0; i < children.length; i++) {
			if (children[i].hasAttribute(attrName) && children[i].getAttribute(attrName).equals(value))
				return children[i];
		}
		return null;
	}

	/** the attribute's value, or null when the element has no such attribute */
	public static String getAttribute(Element element, String attrName) {
		return element.hasAttribute(attrName) ? element.getAttribute(attrName) : null;
	}

	/** appends a copy of child (which may belong to another document) to parent */
	public static Element insertElement(Element parent, Element child) {
		Node n = parent.getOwnerDocument().importNode(child, true);
		parent.appendChild(n);
		return (Element) n;
	}
}
