package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import jet.server.util.ServerUtil;

/**
 * Reads LDAPProperties.xml as LDAPXMLWriter writes it: the env-* settings of LDAP-configuration
 * (keys without the "env-" prefix, the password decoded), the schedule task ID, the encode and
 * the role maps.
 */
public class LDAPXMLReader {
	private static File configFile;
	private static Hashtable config = new Hashtable();
	private static Hashtable roleMaps = new Hashtable();
	private static String taskID = "";
	private static String encode = "";

	public static void setPath(String path) {
		configFile = new File(path + "LDAPProperties.xml");
	}

	public static synchronized void read() throws ParserConfigurationException, IOException, SAXException {
		// The new values are built apart and swapped in at the end. If parsing throws, the old
		// settings stay. A missing file clears everything.
		Hashtable newConfig = new Hashtable();
		Hashtable newRoleMaps = new Hashtable();
		String newTaskID = "";
		String newEncode = "";
		if (configFile != null && configFile.isFile()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser does not fetch external entities named in the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.newDocumentBuilder().parse(configFile);
			// "*" matches every element at any depth, in document order. A repeated key keeps its
			// last value.
			NodeList list = doc.getElementsByTagName("*");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String name = e.getNodeName();
				if (name.startsWith("env-")) {
					// An element "env-X" is stored under "X".
					String key = name.substring(4);
					String value = text(e);
					if (key.equals(LDAPData.ENV_PASSWORD))
						value = decodePassword(value);
					newConfig.put(key, value);
				} else if (name.equals("LDAP-scheduleTaskID")) {
					newTaskID = text(e);
				} else if (name.equals("LDAP-encode")) {
					newEncode = text(e);
				} else if (name.equals("roleMap")) {
					String mapName = childText(e, "roleMap-name");
					// A roleMap without a name is skipped.
					if (mapName != null)
						newRoleMaps.put(mapName, new RoleMapImpl(mapName, childText(e, "roleMap-searchFilter"),
								childText(e, "roleMap-bindingRoleName")));
				}
			}
		}
		config = newConfig;
		roleMaps = newRoleMaps;
		taskID = newTaskID;
		encode = newEncode;
	}

	/**
	 * Undoes the writer's ISO-8859-1 reinterpretation and encoding; the marker the writer stores
	 * for no password reads back as an empty one.
	 */
	private static String decodePassword(String value) {
		if (value.length() == 0)
			return value;
		try {
			// The characters go back to their ISO-8859-1 bytes and are read again in the platform
			// encoding. If that encoding is unsupported, the value stays as it was.
			value = new String(value.getBytes("ISO-8859-1"), System.getProperty("file.encoding"));
		} catch (IOException e) {
		}
		value = ServerUtil.decode(value);
		return "acme_ldap_null".equals(value) ? "" : value;
	}

	private static String text(Node node) {
		String s = node.getTextContent();
		return s == null ? "" : s.trim();
	}

	private static String childText(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		// Only the first matching descendant is read. Absence gives null, not "".
		return list.getLength() == 0 ? null : text(list.item(0));
	}

	public static Hashtable getLDAPConfig() {
		return config;
	}

	public static String getTaskID() {
		return taskID;
	}

	public static String getEncode() {
		return encode;
	}

	public static Hashtable getRoleMaps() {
		return roleMaps;
	}
}
