package jet.webreport.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A node of a web tree (data sources, handles, categories, fields, TOC entries): its type, the
 * name it is shown by, its value (the key it stands for), a description, a text (the content of
 * a leaf such as an SQL type), attributes and children. It writes itself as XML by the settings
 * that the tree builders' getDefaultSetting gives: "&lt;type&gt;.tag" the element of a node,
 * "node.name.map", "node.value.map", "node.desc.map" the attributes that carry the name, value
 * and description, "att.N" further attribute names read as "&lt;type&gt;.&lt;att&gt;".
 */
public class JNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private String value;
	private String desc;
	private String text;
	/**
	 * LinkedHashMap keeps attributes in the order they were set, which is the order toXML writes
	 * them.
	 */
	private Map attributes = new LinkedHashMap();
	private List children = new ArrayList();

	public JNode(String type) {
		this.type = type;
	}

	public JNode(String type, String name, String value, String desc) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.desc = desc;
	}

	/** A copy of the node without its children. */
	public static JNode clone(JNode node) {
		// The copy gets its own attribute map, so changing it leaves the original alone.
		JNode copy = new JNode(node.type, node.name, node.value, node.desc);
		copy.text = node.text;
		copy.attributes.putAll(node.attributes);
		return copy;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public void setAttribute(String key, String val) {
		attributes.put(key, val);
	}

	public String getAttribute(String key) {
		return (String) attributes.get(key);
	}

	public void addChild(JNode child) {
		children.add(child);
	}

	public Iterator getChildren() {
		return children.iterator();
	}

	public JNode getChild(int i) {
		return (JNode) children.get(i);
	}

	/** The first child of the given name, or null. */
	public JNode getChild(String childName) {
		for (Iterator it = children.iterator(); it.hasNext();) {
			JNode child = (JNode) it.next();
			// A null childName throws NullPointerException; a child whose name is null never
			// matches.
			if (childName.equals(child.name))
				return child;
		}
		return null;
	}

	public String[] getChildNames() {
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JNode) children.get(i)).name;
		return names;
	}

	/** Drops the children and attributes of this node and of all its descendants. */
	public void clear() {
		// Descendants are cleared too, so a subtree still held elsewhere is emptied as well.
		for (Iterator it = children.iterator(); it.hasNext();)
			((JNode) it.next()).clear();
		children.clear();
		attributes.clear();
	}

	public String toXML(Properties p) {
		// The declaration says UTF-8, so the returned string must be encoded as UTF-8 when it is
		// sent.
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		toXML(p, sb);
		return sb.toString();
	}

	private void toXML(Properties p, StringBuffer sb) {
		// A type with no tag setting uses the type itself: "root" without root.tag gives <root>.
		String tag = p.getProperty(type + ".tag", type);
		sb.append('<').append(tag);
		// A missing map key or a null field writes no attribute.
		attribute(sb, p.getProperty("node.name.map"), name);
		attribute(sb, p.getProperty("node.value.map"), value);
		attribute(sb, p.getProperty("node.desc.map"), desc);
		// Reads from att.1 upward and stops at the first gap: with att.1 and att.3 but no att.2,
		// only att.1 is written.
		for (int i = 1; p.getProperty("att." + i) != null; i++) {
			String att = p.getProperty("att." + i);
			attribute(sb, att, p.getProperty(type + "." + att));
		}
		// The node's own attributes follow those from the settings, in the order they were set.
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			attribute(sb, (String) e.getKey(), (String) e.getValue());
		}
		// A node with neither children nor text becomes an empty element, such as <jTreeNode
		// .../>.
		if (children.isEmpty() && text == null) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		// Text is written before the children.
		if (text != null)
			sb.append(escape(text));
		for (Iterator it = children.iterator(); it.hasNext();)
			((JNode) it.next()).toXML(p, sb);
		sb.append("</").append(tag).append('>');
	}

	private static void attribute(StringBuffer sb, String key, String val) {
		if (key != null && val != null)
			sb.append(' ').append(key).append("=\"").append(escape(val)).append('"');
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Replaces the characters that would end a tag, start an entity or close a
			// double-quoted value: a<b gives a&lt;b.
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
