/*
 * Keeps an LDAP settings XML file in step with an in-memory DOM held in static fields, so setPath
 * must run first to load the file, or to create a default one, before any write or edit call. Each
 * write method rebuilds the root LDAP element, keeping the sections it finds in the order
 * configuration, scheduleTaskID, encode, roleMaps and replacing only its own section. The edit,
 * add and remove methods change text or children in place. Each change that is made ends in
 * saveDocument, which rewrites the whole file, so a public method's boolean reports the disk
 * write. The static state has no synchronization.
 */
package jet.server.jrc.security.ldap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class LDAPXMLWriter {

	/**
	 * Target file for every save; it is set on each setPath call from the given prefix.
	 */
	private static File configFile;
	/**
	 * In-memory DOM of the file; every public method reads or rewrites it, so setPath must have
	 * set it first.
	 */
	private static Document document;
	/**
	 * Current document element; each write method replaces the root and then re-reads it from the
	 * document, so later calls see the new LDAP element.
	 */
	private static Node rootNode;
	
	/**
	 * Loads the settings file at the given prefix, or builds and saves a default one when the file
	 * does not exist yet.
	 */
	public static void setPath(String path) {
		// The prefix is joined without a separator, so it must end with one: "conf/" gives
		// conf/LDAPProperties.xml.
		configFile = new File(path + "LDAPProperties.xml");
		BufferedInputStream inputStream = null;

		try {
			try {
				inputStream = new BufferedInputStream(new FileInputStream(configFile));
				loadDocument(inputStream);
			}
			catch(FileNotFoundException fe) {
				// A missing file is not an error: a default document is built and written in its
				// place.
				createDefaultFile();
			}
		}
		finally{
			try{
				if(inputStream != null){
					inputStream.close();
				}
			}catch(Exception e){
				ServiceLogger.logError(e, 3);
			}
		}
	}
	
	/**
	 * Creates the file and its directories, then builds a one-element LDAP document and fills it
	 * through three write methods, each of which saves, so the file is written three times. It
	 * ends with default configuration values, an empty task ID, an empty encode section and no
	 * role maps.
	 */
	private static void createDefaultFile() {
		try {
			File parent = configFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// createNewFile leaves an existing file untouched; if the file cannot be created, the
			// method returns before any document is built.
			configFile.createNewFile();
		} catch(IOException e) {
			ServiceLogger.logError(e);
			return;
		}
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try {
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.newDocument();
		} catch(ParserConfigurationException pce) {
			ServiceLogger.logError(pce);
		}
		
		// The write methods look up sections under rootNode, so the root must exist and be
		// attached before they run.
		rootNode = document.createElement("LDAP");
		document.appendChild(rootNode);
		// Order matters: writeLDAPConfigInfo creates the empty task ID, encode and role map
		// sections, and the next two calls carry those sections over.
		writeLDAPConfigInfo(new Hashtable());
		writeLDAPScheduleTaskID("");
		writeLDAPRoleMap(new Hashtable());
	}
	
	/**
	 * Parses the stream into the shared document with external entities disabled; a file that is
	 * not well-formed XML is logged and replaced by a freshly built default file.
	 */
	private static void loadDocument(InputStream stream) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// do not resolve external entities from the configuration file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(stream);
		} catch(ParserConfigurationException pce) {
			ServiceLogger.logError(pce);
		}catch(SAXException se){
			ServiceLogger.logError(se);
			// createDefaultFile assigns a new document, so the root read below comes from that
			// default document rather than from the unparsable one.
			createDefaultFile();
		} catch (IOException ioe) {
			ServiceLogger.logError(ioe);
		}
		rootNode = document.getDocumentElement();
	}
	
	/**
	 * Replaces the configuration section with one built from the given table and keeps the
	 * existing task ID, encode and role map sections, creating empty ones when they are absent;
	 * returns the save result.
	 */
	public static boolean writeLDAPConfigInfo(Hashtable config) {
		Node taskIDNode = null;
		Node roleMapNode = null;
		Node encodeNode = null;
		Node nextNode;
		String nodeName;
		NodeList list = rootNode.getChildNodes();
		if(list != null) {
			// When a section name occurs more than once, the last occurrence wins; children with
			// other names, including whitespace text nodes, are not carried over to the new root.
			for(int i = 0; i < list.getLength(); i++) {
				nextNode = list.item(i);
				nodeName = nextNode.getNodeName();
			
				if(nodeName.equals("LDAP-scheduleTaskID")) {
					taskIDNode = nextNode;
				}
				else if(nodeName.equals("LDAP-roleMaps")) {
					roleMapNode = nextNode;
				}
				else if (nodeName.equals("LDAP-encode")) {
					encodeNode = nextNode;
				}
			}
		}
		// create and write configNode
		Node ldapNode = document.createElement("LDAP");
		ldapNode.appendChild(createConfigNode(config));
		
		// appendChild moves an existing node out of the old root, so the kept sections survive
		// when that root is removed below.
		if (taskIDNode == null) taskIDNode = document.createElement("LDAP-scheduleTaskID");
		ldapNode.appendChild(taskIDNode);
		if (encodeNode == null) encodeNode = document.createElement("LDAP-encode");
		ldapNode.appendChild(encodeNode);
		if (roleMapNode == null) roleMapNode = document.createElement("LDAP-roleMaps");
		ldapNode.appendChild(roleMapNode);
		
		// The old root is detached before the new one is appended because a DOM document holds at
		// most one document element.
		document.removeChild(rootNode);
		document.appendChild(ldapNode);
		rootNode = document.getDocumentElement();
		return saveDocument();
	}
		
	/**
	 * Builds a detached LDAP-configuration element named defaultLDAP with baseInfo, userSchemaInfo
	 * and groupSchemaInfo groups; each child takes the table value whose key matches its name
	 * after the env- prefix.
	 */
	private static Node createConfigNode(Hashtable config) {
		Node ldapConfigNode = document.createElement("LDAP-configuration");
		appendTextElement(ldapConfigNode, "LDAP-name", "defaultLDAP");

		Element ldapBaseInfoNode = document.createElement("LDAP-baseInfo");
		ldapConfigNode.appendChild(ldapBaseInfoNode);
		// Values are cast to String, so the table must hold strings; a missing key becomes an
		// empty element.
		String enableLDAPSupport = (String)config.get("enableLDAPSupport");
		appendTextElement(ldapBaseInfoNode, "env-enableLDAPSupport", enableLDAPSupport==null?"":enableLDAPSupport);

		String ldapVersion = (String)config.get("ldapVersion");
		appendTextElement(ldapBaseInfoNode, "env-ldapVersion", ldapVersion==null?"":ldapVersion);
		String enableNoneImportedLDAPSupport = (String)config.get("enableNoneImportedLDAPSupport");
		appendTextElement(ldapBaseInfoNode, "env-enableNoneImportedLDAPSupport", enableNoneImportedLDAPSupport==null?"":enableNoneImportedLDAPSupport);
		String enableAutoImportLDAPUser = (String)config.get("enableAutoImportLDAPUser");
		appendTextElement(ldapBaseInfoNode, "env-enableAutoImportLDAPUser", enableAutoImportLDAPUser==null?"":enableAutoImportLDAPUser);
		String url = (String)config.get("url");
		appendTextElement(ldapBaseInfoNode, "env-url", url==null?"":url);
		String serverPort = (String)config.get("serverPort");
		appendTextElement(ldapBaseInfoNode, "env-serverPort", serverPort==null?"":serverPort);
		String rootEntry = (String)config.get("rootEntry");
		appendTextElement(ldapBaseInfoNode, "env-rootEntry", rootEntry==null?"":rootEntry);
		String isUsingSSL = (String)config.get("isUsingSSL");
		appendTextElement(ldapBaseInfoNode, "env-isUsingSSL", isUsingSSL==null?"":isUsingSSL);
		String directoryManagerDN = (String)config.get("directoryManagerDN");
		appendTextElement(ldapBaseInfoNode, "env-directoryManagerDN", directoryManagerDN==null?"":directoryManagerDN);
		String passWord = (String)config.get("password");
		// A non-empty password is encoded; an empty or missing one is replaced by the encoding of
		// a fixed placeholder string.
		if (passWord != null && passWord.length() != 0) {
			passWord = ServerUtil.encode(passWord);
		} else {
			passWord = ServerUtil.encode("acme_ldap_null");
		} 
		try {
			// Re-reads the bytes of the platform file.encoding as ISO-8859-1, one char per byte:
			// under UTF-8, a char é (bytes C3 A9) becomes the two chars Ã and ©. If the encoding
			// is unsupported, the value stays as encoded.
			passWord = new String(passWord.getBytes(System.getProperty("file.encoding")),"ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			ServiceLogger.logError(e);
		}

		appendTextElement(ldapBaseInfoNode, "env-password", passWord);
		String socketTime = (String)config.get("socketTime");
		// Unlike the other fields, socket time and import group type fall back to 10 and role when
		// absent.
		appendTextElement(ldapBaseInfoNode, "env-socketTime", socketTime==null?"10":socketTime);
		String importGroupType =(String)config.get("importGroupType");
		appendTextElement(ldapBaseInfoNode, "env-importGroupType", importGroupType==null?"role":importGroupType);
		
		Element userInfoNode = document.createElement("LDAP-userSchemaInfo");
		ldapConfigNode.appendChild(userInfoNode);
		String userAN = (String) config.get("userAN");
		appendTextElement(userInfoNode, "env-userAN", userAN==null?"":userAN);
		String userCN = (String) config.get("userCN");
		appendTextElement(userInfoNode, "env-userCN", userCN==null?"":userCN);
		String userSAN_Enbale = (String) config.get("userEnableSAN");
		appendTextElement(userInfoNode, "env-userEnableSAN", userSAN_Enbale==null?"":userSAN_Enbale);
		String userSAN = (String) config.get("userSAN");
		appendTextElement(userInfoNode, "env-userSAN", userSAN==null?"":userSAN);
		String userPassword = (String) config.get("userPassword");
		appendTextElement(userInfoNode, "env-userPassword", userPassword==null?"":userPassword);
		String userDN = (String) config.get("userDN");
		appendTextElement(userInfoNode, "env-userDN", userDN==null?"":userDN);
		String userFilter = (String) config.get("userFilter");
		appendTextElement(userInfoNode, "env-userFilter", userFilter==null?"":userFilter);
		
		Element groupInfoNode = document.createElement("LDAP-groupSchemaInfo");
		ldapConfigNode.appendChild(groupInfoNode);
		String groupCN = (String)config.get("groupCN");
		appendTextElement(groupInfoNode, "env-groupCN", groupCN==null?"":groupCN);
		String groupSAN_Enable = (String)config.get("groupEnableSAN");
		appendTextElement(groupInfoNode, "env-groupEnableSAN", groupSAN_Enable==null?"":groupSAN_Enable);
		String groupSAN = (String)config.get("groupSAN");
		appendTextElement(groupInfoNode, "env-groupSAN", groupSAN==null?"":groupSAN);
		String groupMemberType = (String)config.get("groupMemberType");
		appendTextElement(groupInfoNode, "env-groupMemberType", groupMemberType==null?"":groupMemberType);
		String groupFilter = (String)config.get("groupFilter");
		appendTextElement(groupInfoNode, "env-groupFilter", groupFilter==null?"":groupFilter);
		String groupDN = (String)config.get("groupDN");
		appendTextElement(groupInfoNode, "env-groupDN", groupDN==null?"":groupDN);			
		String groupAdminGroup = (String)config.get("groupAdminGroup");
		appendTextElement(groupInfoNode, "env-groupAdminGroup", groupAdminGroup==null?"":groupAdminGroup);
		
		return ldapConfigNode;
	}
	
	/**
	 * Appends nodeName with a single text child; callers pass "" rather than null for missing
	 * values.
	 */
	private static void appendTextElement(Node parentNode, String nodeName, String value) {
		Node childNode = document.createElement(nodeName);
		parentNode.appendChild(childNode);
		Node valueNode = document.createTextNode(value);
		childNode.appendChild(valueNode);
	}
	
	/**
	 * Keeps the existing configuration, encode and role map sections and replaces the task ID
	 * section.
	 */
	public static boolean writeLDAPScheduleTaskID(String newTaskID){ 
		// Rebuilds the root with the existing configuration, or a default one, and a new task ID.
		// The encode and role map sections are kept only if they already exist; unlike
		// writeLDAPConfigInfo, this method does not create absent sections.
		NodeList list = rootNode.getChildNodes();
		Node ldapConfigNode = null;
		Node encodeNode = null, roleMapNode = null;
		Node nextNode;
	
		if(list != null) {
			for(int i = 0; i < list.getLength(); i++) {
				nextNode = list.item(i);
	
				if (nextNode.getNodeName().equals("LDAP-encode")) {
					encodeNode = nextNode;
				} else if (nextNode.getNodeName().equals("LDAP-roleMaps")) {
					roleMapNode = nextNode;
				}
				if (nextNode.getNodeName().equals("LDAP-configuration")) {
					ldapConfigNode = nextNode;
				} 		
			}
		}
		// create and write taskIDNode
		Node ldapNode = document.createElement("LDAP");
		if (ldapConfigNode == null) ldapConfigNode = createConfigNode(new Hashtable());
		
		ldapNode.appendChild(ldapConfigNode);
		// The new root is attached before the remaining sections are appended, which still yields
		// the order configuration, task ID, encode, role maps.
		document.removeChild(rootNode);
		document.appendChild(ldapNode);
		rootNode = document.getDocumentElement();
		
		ldapNode.appendChild(createNewTaskIDNode(newTaskID));
		if (encodeNode != null) ldapNode.appendChild(encodeNode);
		if (roleMapNode != null) ldapNode.appendChild(roleMapNode);
		return saveDocument();
	}
	
	/**
	 * Builds a detached task ID element; createTextElement turns a null ID into empty text.
	 */
	public static Node createNewTaskIDNode(String newTaskID) {
		Node newTaskIDNode = createTextElement("LDAP-scheduleTaskID", newTaskID);
		return newTaskIDNode;
	}
	
	/**
	 * Replaces the first child text of every LDAP-scheduleTaskID element in place, without
	 * rebuilding the root; with no such element nothing changes, but the file is still saved.
	 */
	public static boolean editTaskID(String newTaskID) {
		NodeList list = document.getElementsByTagName("LDAP-scheduleTaskID");
		Node nextNode, previousChild;
		Text newTaskIDText;

		
		for(int i = 0; i < list.getLength(); i++) {
			nextNode = list.item(i);
				
			if(nextNode.getNodeName().equals("LDAP-scheduleTaskID")) {
				previousChild = nextNode.getFirstChild();
				newTaskIDText = document.createTextNode(newTaskID);
				
				if(previousChild == null) {
					nextNode.appendChild(newTaskIDText);
				}
				else {
					nextNode.replaceChild(newTaskIDText, previousChild);
				}
			}
		}
		return saveDocument();
	}
	
	/**
	 * Keeps configuration, task ID and role maps, and adds the new encode value.
	 */
	public static boolean writeLDAPEncode(String encode){
		// Same rebuild as the other write methods, but a missing configuration or task ID is
		// created with defaults, while a missing role map section is left out.
		NodeList list = rootNode.getChildNodes();
		Node ldapConfigNode = null, taskidNode = null;
		Node roleMapNode = null;
		Node nextNode;
		String nodeName;
		
		if(list != null) {
			for(int i = 0; i < list.getLength(); i++) {
				nextNode = list.item(i);
				nodeName = nextNode.getNodeName();
			
				if(nodeName.equals("LDAP-configuration")) {
					ldapConfigNode = nextNode;
				}
				else if(nodeName.equals("LDAP-scheduleTaskID")) {
					taskidNode = nextNode;
				}
				else if(nodeName.equals("LDAP-roleMaps")) {
					roleMapNode = nextNode;
				}
			}
		}
		// create and write encode
		Node ldapNode = document.createElement("LDAP");
		if (ldapConfigNode == null) ldapConfigNode = createConfigNode(new Hashtable());
		// createTextElement turns the null into an empty task ID.
		if (taskidNode == null) taskidNode = createNewTaskIDNode((String)null);
		ldapNode.appendChild(ldapConfigNode);
		ldapNode.appendChild(taskidNode);
		document.removeChild(rootNode);
		document.appendChild(ldapNode);
		rootNode = document.getDocumentElement();	
		
		ldapNode.appendChild(createEncodeNode(encode));
		if (roleMapNode != null) ldapNode.appendChild(roleMapNode);
		return saveDocument();		
	
	}

	private static Node createEncodeNode(String encode){
		return createTextElement("LDAP-encode", encode);
	}

	/**
	 * Shared builder for single-text elements; null becomes "" so callers may pass absent values.
	 */
	private static Node createTextElement(String tag_name,String value){
		if (value == null)
			value = "";
		Node node = document.createElement(tag_name);
		Node textNode = document.createTextNode(value);
		node.appendChild(textNode);
		return node;
	}

	
	/**
	 * Same in-place replacement as editTaskID, applied to each LDAP-encode element.
	 */
	public static boolean editEncode(String encode) {
		NodeList list = document.getElementsByTagName("LDAP-encode");
		Node nextNode, previousChild;
		Text newTaskIDText;

		
		for(int i = 0; i < list.getLength(); i++) {
			nextNode = list.item(i);
				
			if(nextNode.getNodeName().equals("LDAP-encode")) {
				previousChild = nextNode.getFirstChild();
				newTaskIDText = document.createTextNode(encode);
				
				if(previousChild == null) {
					nextNode.appendChild(newTaskIDText);
				}
				else {
					nextNode.replaceChild(newTaskIDText, previousChild);
				}
			}
		}
		return saveDocument();

	}
	/**
	 * Rebuilds the root with the existing or default configuration, task ID and encode sections,
	 * plus a brand-new role map section filled from the table, so every role map not in the table
	 * is dropped from the file.
	 */
	public static boolean writeLDAPRoleMap(Hashtable roleMaps){
		NodeList list = rootNode.getChildNodes();
		Node ldapConfigNode = null, taskidNode = null,encodeNode = null;
		Node nextNode;
		String nodeName;
		
		if(list != null) {
			for(int i = 0; i < list.getLength(); i++) {
				nextNode = list.item(i);
				nodeName = nextNode.getNodeName();
			
				if(nodeName.equals("LDAP-configuration")) {
					ldapConfigNode = nextNode;
				}
				else if(nodeName.equals("LDAP-scheduleTaskID")) {
					taskidNode = nextNode;
				}
				else if(nodeName.equals("LDAP-encode")) {
					encodeNode = nextNode;
				}
			}
		}
		// create and write LDAP-roleMap Node
		Node ldapNode = document.createElement("LDAP");
		if (ldapConfigNode == null) ldapConfigNode = createConfigNode(new Hashtable());
		if (taskidNode == null) taskidNode = createNewTaskIDNode((String)null);
		if (encodeNode == null) encodeNode = createEncodeNode(null);
		ldapNode.appendChild(ldapConfigNode);
		ldapNode.appendChild(taskidNode);
		ldapNode.appendChild(encodeNode);
		
		Node roleMapNode = document.createElement("LDAP-roleMaps");
		ldapNode.appendChild(roleMapNode);
		document.removeChild(rootNode);
		document.appendChild(ldapNode);
		rootNode = document.getDocumentElement();
		
		// Hashtable key order is not insertion order, so the roleMap elements are written in an
		// unspecified order; the table must be non-null, with String keys and RoleMap values.
		Enumeration enumeration = roleMaps.keys();
		RoleMap roleMap;
		
		while(enumeration.hasMoreElements()){
			roleMap = (RoleMap)roleMaps.get((String)enumeration.nextElement());
			// Entries whose RoleMap has a null name are skipped and not written.
			if(roleMap.getName() == null)
				continue;
			roleMapNode.appendChild(createRoleMapNode(roleMap));
		}
		return saveDocument();
		
	}
	/**
	 * Appends a role map unless one with the same name text already exists or there is not exactly
	 * one LDAP-roleMaps element; both of those cases return false without saving.
	 */
	public static boolean addNewRoleMap(RoleMap roleMap) {
		String name = roleMap.getName();
		
		NodeList list = document.getElementsByTagName("roleMap-name");
		Node nextNode, textNode;
		String nodeValue;
		
		for(int i = 0; i < list.getLength(); i++) {
			nextNode = list.item(i);
			textNode = nextNode.getFirstChild();
			
			if(textNode != null) {
				nodeValue = textNode.getNodeValue();

				if(nodeValue != null) {
					if(nodeValue.equals(name)) {
						return false;
					}
				}
			}
		}

		list = document.getElementsByTagName("LDAP-roleMaps");
		
		if(list.getLength() != 1) {
			return false;
		}
		
		Node mapsNode = list.item(0);

		Node roleMapNode = createRoleMapNode(roleMap);
		mapsNode.appendChild(roleMapNode);

		return saveDocument();
	}	
			
	/**
	 * Finds the first roleMap whose name text equals curName and replaces its search filter and
	 * bound role name texts, leaving the name unchanged; returns false without saving when no role
	 * map matches.
	 */
	public static boolean editRoleMap(String curName, String newSearchFilter, String newRoleName) {
		NodeList list = document.getElementsByTagName("roleMap-name");
		Node nextNode, parentNode, previousChild;
		String nodeValue;
		Text newSearchFilterText, newRoleNameText;
		
		parentNode = null;
		
		for(int i = 0; i < list.getLength(); i++) {
			nextNode = list.item(i);
			previousChild = nextNode.getFirstChild();
			
			if(previousChild != null) {
				nodeValue = previousChild.getNodeValue();

				if(nodeValue != null) {
					if(nodeValue.equals(curName)) {
						parentNode = nextNode.getParentNode();
						break;
					}
				}
			}
		}
		if(parentNode != null) {
			list = parentNode.getChildNodes();
			
			for (int i = 0; i < list.getLength(); i++) {
				nextNode = list.item(i);
				// Only element children are inspected, so indentation text nodes between them are
				// skipped.
				if (nextNode != null && nextNode.getNodeType() == Node.ELEMENT_NODE) {
					
					nodeValue = nextNode.getNodeName();
				
					if(nodeValue.equals("roleMap-searchFilter")) {
						previousChild = nextNode.getFirstChild();
						newSearchFilterText = document.createTextNode(newSearchFilter);
				
						if(previousChild == null) {
							nextNode.appendChild(newSearchFilterText);
						}
						else {
							nextNode.replaceChild(newSearchFilterText, previousChild);
						}
					}
			
					if(nodeValue.equals("roleMap-bindingRoleName")) {
						previousChild = nextNode.getFirstChild();
						newRoleNameText = document.createTextNode(newRoleName);
				
						if(previousChild == null) {
							nextNode.appendChild(newRoleNameText);
						}
						else {
							nextNode.replaceChild(newRoleNameText, previousChild);
						}
					}
				}
			}
			
			return saveDocument();
		}
	
		return false;
	}
	
	/**
	 * Removes the first roleMap whose name text equals name from the single LDAP-roleMaps element;
	 * returns false without saving when that element is not unique or no name matches.
	 */
	public static boolean removeRoleMap(String name) {
		NodeList list = document.getElementsByTagName("roleMap-name");
		Node nextNode, textNode, mapsNode;
		String nodeValue;
		
		list = document.getElementsByTagName("LDAP-roleMaps");
		
		if(list.getLength() != 1) {
			return false;
		}
		
		mapsNode = list.item(0);
		list = document.getElementsByTagName("roleMap-name");
		
		for(int i = 0; i < list.getLength(); i++) {
			nextNode = list.item(i);
			textNode = nextNode.getFirstChild();
			
			if(textNode != null) {
				nodeValue = textNode.getNodeValue();

				if(nodeValue != null) {
					if(nodeValue.equals(name)) {
						// The matched name's parent is the whole roleMap element, so its filter
						// and role name are removed with it.
						mapsNode.removeChild(nextNode.getParentNode());

						return saveDocument();
					}
				}
			}
		}
	
		return false;
	}
	
	/**
	 * Sets the text of one env- element anywhere in the document; for example, name "url" targets
	 * env-url. Returns false when the tag is missing or occurs more than once.
	 */
	public static boolean setLDAPProperties(String name, String value) {
		Node node = null;
		String propName = "env-"+name;
		NodeList nodes = document.getElementsByTagName(propName);
		if (nodes.getLength() != 1) {
			return false;
		}
		
		node = nodes.item(0);
		
		if(node != null) {
			// The value is stored as given, so a password set here does not go through the
			// encoding that createConfigNode applies.
			Text txt = document.createTextNode(value);
			
			if(node.getFirstChild() != null) {
				node.replaceChild(txt,node.getFirstChild());
			}
			else {
				node.appendChild(txt);
			}
		}		
		return saveDocument();		
	}
	
	/**
	 * Builds a detached roleMap element with name, searchFilter and bindingRoleName children, each
	 * holding one text node from the RoleMap getters.
	 */
	private static Node createRoleMapNode(RoleMap roleMap) {
		Node roleMapNode = document.createElement("roleMap");
		Node roleMapNameNode = document.createElement("roleMap-name");
		
		roleMapNode.appendChild(roleMapNameNode);
		roleMapNameNode.appendChild(document.createTextNode(roleMap.getName()));

		Node roleMapSearchFilterNode = document.createElement("roleMap-searchFilter");

		roleMapNode.appendChild(roleMapSearchFilterNode);
		roleMapSearchFilterNode.appendChild(document.createTextNode(roleMap.getSearchFilter()));

		Node roleMapRoleNameNode = document.createElement("roleMap-bindingRoleName");

		roleMapNode.appendChild(roleMapRoleNameNode);
		roleMapRoleNameNode.appendChild(document.createTextNode(roleMap.getRoleName()));
		
		return roleMapNode; 
	}
	
	/**
	 * Writes the whole document to configFile; an IOException is printed and turned into false,
	 * which the public write and edit methods return to their callers.
	 */
	private static boolean saveDocument() {
		try{
			XMLWriter.write(document, configFile.getAbsolutePath());
			return true;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
	}
}
