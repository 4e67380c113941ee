package jet.server.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM tree as indented UTF-8 XML text.
 */
public class XMLWriter {
	public static void write(Document document, String fileName) throws IOException {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		print(document, sb, 0);
		Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
	}

	/** appends the node and its children to sb, indented by level tabs */
	public static void print(Node node, StringBuffer sb, int level) {
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			NodeList top = node.getChildNodes();
			for (int i = 0; i < top.getLength(); i++)
				print(top.item(i), sb, level);
			break;
		case Node.ELEMENT_NODE:
			indent(sb, level);
			sb.append('<').append(node.getNodeName());
			NamedNodeMap attrs = node.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr) attrs.item(i);
				sb.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
			}
			NodeList children = node.getChildNodes();
			if (children.getLength() == 0) {
				sb.append("/>\n");
				break;
			}
			if (children.getLength() == 1 && children.item(0).getNodeType() == Node.TEXT_NODE) {
				sb.append('>').append(escape(children.item(0).getNodeValue()));
			} else {
				sb.append(">\n");
				for (int i = 0; i < children.getLength(); i++)
					print(children.item(i), sb, level + 1);
				indent(sb, level);
			}
			sb.append("</").append(node.getNodeName()).append(">\n");
			break;
		case Node.TEXT_NODE:
			String text = node.getNodeValue().trim();
			if (text.length() > 0) {
				indent(sb, level);
				sb.append(escape(text)).append('\n');
			}
			break;
		case Node.CDATA_SECTION_NODE:
			indent(sb, level);
			sb.append("<![CDATA[").append(node.getNodeValue()).append("]]>\n");
			break;
		case Node.COMMENT_NODE:
			indent(sb, level);
			sb.append("<!--").append(node.getNodeValue()).append("-->\n");
			break;
		}
	}

	private static void indent(StringBuffer sb, int level) {
		for (int i = 0; i < level; i++)
			sb.append('\t');
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
