package jet.server.jrc.paramlist;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.util.APIUtil;
import jet.server.api.paramlist.ParamList;
import jet.server.api.paramlist.ParamValue;
import jet.server.api.paramlist.ReportParamList;
import jet.server.api.paramlist.SheetParamList;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class JRRemoteParameterRecorder implements RemoteParameterRecorder {
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 7410598242537135023L;
	/**
	 * 存放历史参数文件的目录
	 */
	private String recordRoot;
	/**
	 * 指向当前服务实例
	 */
	private JRRptServer server;
	/**
	 * 缓存各用户的历史参数文档对象
	 */
	private Hashtable documentCache;

	/*
	 * 保存历史参数的XML文件的结构：
	 * root
	 *  +--history-parameter(属性：report=报表路径, dontShowParam)
	 *      +--ReportParamList(属性：type='0'(手动保存),'1'(自动保存),'2'(用户定义的默认值) name creattime=系统毫秒时间)
	 *          +--SheetParamList(属性：name)
	 *          +--Param(属性：name type value displayValue)
	 *              +--Value(属性：value isAll)
	 */
	/**
	 * 构造函数 生成由参数RootName为根目录下的文件存取器。
	 * 
	 * @param RootName
	 *            存放历史参数文件的根目录
	 */
	public JRRemoteParameterRecorder(JRRptServer server, String RootName)
			throws RemoteException {
		recordRoot = RootName;
		documentCache = new Hashtable();
		this.server = server;
	}

	/**
	 * 生成某一用户历史参数的文件名。 文件为根目录下用户名目录中的"history-parameter.xml"
	 * 
	 * @param userName
	 * @return 用户参数历史文件名
	 */
	private String getRecordFile(String userName) {
		String recordFile = recordRoot + userName + File.separator
				+ "history-parameter.xml";
		try {
			String basePath = new File(recordRoot).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String filePath = new File(recordFile).getCanonicalPath();
			if (!filePath.startsWith(basePath)) {
				throw new IllegalArgumentException("Invalid user name: " + userName);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid user name: " + userName, e);
		}
		return recordFile;
	}

	/**
	 * 获取用户的历史参数文档，缓存中存在时从缓存读取，否则从文件加载
	 * 
	 * @param userName
	 *            用户名
	 * @return Document 用户的历史参数文档
	 */
	protected Document getDocument(String userName) {
		return getDocument(userName, false);
	}

	protected Document getDocument(String userName, boolean cached) {
		Document document = null;
		if (this.documentCache.containsKey(userName)) {
			document = (Document) this.documentCache.get(userName);
		} else {
			document = XMLUtil.loadDocument(this.getRecordFile(userName));
		}

		if (cached && document != null) {
			this.documentCache.put(userName, document);
		}

		return document;
	}

	protected void save(String userName, Document doc) {
		String recordFile = this.getRecordFile(userName);
		if (doc != null) {
			this.documentCache.put(userName, doc);
			XMLUtil.saveDocument(doc, recordFile);
		} else {
			this.documentCache.remove(userName);
			XMLUtil.deleteXMLFile(recordFile);
		}
	}

	/**
	 * 获取某一用户历史参数数据的XML文件树
	 * 
	 * @param userName
	 *            用户名
	 * @return 用户参数历史的XML文件树
	 */
	@Override
	public Document getUserParameterRecords(String userName)
			throws RemoteException {
		return this.getDocument(userName, true);
	}

	/**
	 * 删除用户类型为0的参数列表中个数多于参数decreaseSize的部份
	 * 
	 * @param userName
	 *            用户名
	 * @param decreaseSize
	 *            保存参数的限定大小
	 */
	@Override
	public void decreaseUserParameterRecordSize(String userName, int decreaseSize)
			throws RemoteException {
		Document doc = this.getDocument(userName);

		boolean isAutoSave = this.isAutoSaveEnabled(userName);
		boolean isManualSave = this.isManualSaveEnabled(userName);

		if (doc == null) {
			return;
		}
		if (isAutoSave || isManualSave) {
			Element root = doc.getDocumentElement();
			Element[] historyParameterArray = XMLUtil.getChildElements(root);
			for (Element historyParameterElement : historyParameterArray) {
				// only handle parameter lists of type 0
				List<Element> paramListNodes = findChildrenOfType(
						historyParameterElement, (byte) 0);
				if (paramListNodes != null) {
					if (paramListNodes.size() > decreaseSize) {
						for (int i = paramListNodes.size() - 1; i >= decreaseSize; i--) {
							historyParameterElement.removeChild(paramListNodes.get(i));
						}
					}
				}
			}
			this.save(userName, doc);
		}
	}

	/**
	 * 将用户指定的参数保存进文件中。
	 * 
	 * @param userName
	 *            用户名
	 * @param newParameter
	 *            新用户指定的参数存放在XML树中
	 */
	@Override
	public void appendUsedParameter(String userName, Document newParameter)
			throws RemoteException {
		if (newParameter == null) {
			return;
		}
		// 读取老文档
		Document doc = getDocument(userName);
		if (doc == null) {
			// 还无文档文件的情况
			doc = newParameter;
		} else {
			// 保存文档添加的情况
			String elementName = "report";
			Element docRoot = doc.getDocumentElement();
			Element[] docReportElements = XMLUtil.getChildElements(newParameter
					.getDocumentElement());
			for (int i = 0; i < docReportElements.length; i++) {
				// 增量报表参数文件的报表节点
				String tempAttrValue = XMLUtil.getAttribute(
						docReportElements[i], elementName);
				if (tempAttrValue == null || tempAttrValue.trim().length() == 0) {
					continue;
				}

				// 查找原报表参数结构中已存放的该报表节点
				Element existReportEle = XMLUtil.getElementByAttr(docRoot,
						elementName, tempAttrValue);
				// 还不存在则直接增加该报表节点
				if (existReportEle == null) {
					XMLUtil.insertElement(docRoot, docReportElements[i]);
				}
				// 增量报表参数文档中的参数列表子节点
				else {
					Element[] reportChilds = XMLUtil
							.getChildElements(docReportElements[i]);
					for (int j = 0; j < reportChilds.length; j++) {
						XMLUtil.insertElement(existReportEle, reportChilds[j]);
					}
				}

			}
		}
		this.save(userName, doc);
	}

	/**
	 * 将用户指定的参数保存进文件中，同名同类型的参数列表被替换。
	 * 
	 * @param userName
	 *            用户名
	 * @param newParameter
	 *            新用户指定的参数存放在XML树中
	 */
	@Override
	public void modifyUsedParameter(String userName, Document newParameter)
			throws RemoteException {
		if (newParameter == null) {
			return;
		}
		// 读取老文档
		Document doc = getDocument(userName);
		if (doc == null) {
			doc = newParameter;
		} else {
			// 修改文档添加的情况
			Element docRoot = doc.getDocumentElement();
			Element[] docReportElements = XMLUtil.getChildElements(newParameter
					.getDocumentElement());
			String elementName = "report";
			for (int i = 0; i < docReportElements.length; i++) {
				// 增量报表参数文件的报表节点
				String tempAttrValue = XMLUtil.getAttribute(
						docReportElements[i], elementName);
				if (tempAttrValue == null || tempAttrValue.trim().length() == 0) {
					continue;
				}
				// 查找原报表参数结构中已存放的该报表节点
				Element existReportEle = XMLUtil.getElementByAttr(docRoot,
						elementName, tempAttrValue);
				if (existReportEle == null) {
					// 还不存在则直接增加该报表节点
					XMLUtil.insertElement(docRoot, docReportElements[i]);
				} else {
					// 增量报表参数文档中的参数列表子节点
					Element[] reportChilds = XMLUtil
							.getChildElements(docReportElements[i]);
					for (int j = 0; j < reportChilds.length; j++) {
						Element elem = findChildByNameAndType(
								existReportEle,
								getParamListName(reportChilds[j]),
								getParamListType(reportChilds[j]));
						if (elem != null) {
							existReportEle.removeChild(elem);
						}

						XMLUtil.insertElement(existReportEle, reportChilds[j]);
					}
				}
			}
		}
		this.save(userName, doc);
	}

	/**
	 * 删除用户历史参数数据文件中的部分参数信息
	 * 
	 * @param userName
	 *            用户名
	 * @param deletedParameter
	 *            要删除的参数信息
	 */
	@Override
	public void removeUsedParameter(String userName, Document deletedParameter)
			throws RemoteException {
		if (deletedParameter == null) {
			return;
		}
		// 读取老文档
		Document doc = getDocument(userName);
		if (doc == null) {
			doc = deletedParameter;
		} else {
			// 从文档中删除参数列表的情况
			Element docRoot = doc.getDocumentElement();
			Element[] docReportElements = XMLUtil
					.getChildElements(deletedParameter.getDocumentElement());
			String elementName = "report";
			for (int i = 0; i < docReportElements.length; i++) {
				// 增量报表参数文件的报表节点
				String tempAttrValue = XMLUtil.getAttribute(
						docReportElements[i], elementName);
				if (tempAttrValue == null || tempAttrValue.trim().length() == 0) {
					continue;
				}
				// 查找原报表参数结构中已存放的该报表节点
				Element existReportEle = XMLUtil.getElementByAttr(docRoot,
						elementName, tempAttrValue);
				if (existReportEle != null) {
					// 查询被删除的ParamList是否存在，存在则进行相应的删除操作
					Element[] reportChilds = XMLUtil
							.getChildElements(docReportElements[i]);
					for (int j = 0; j < reportChilds.length; j++) {
						Element elem = findChildByNameAndType(
								existReportEle,
								getParamListName(reportChilds[j]),
								getParamListType(reportChilds[j]));
						if (elem != null) {
							existReportEle.removeChild(elem);
						}
					}

					// 当该report的所有参数列表都被删除完且未设置dontShowParam时，将本体也删除
					if (XMLUtil.getChildElement(existReportEle) == null) {
						if (isDontShowParam(existReportEle))
							continue;
						docRoot.removeChild(existReportEle);
					}
				}
			}
			if (XMLUtil.getChildElement(docRoot) == null) {
				doc = null;
			}
		}
		this.save(userName, doc);
	}

	/**
	 * 从所有用户的历史参数文件中删除某报表的记录信息
	 * 
	 * @param reportPath
	 *            报表路径
	 */
	@Override
	public void deleteRptParameterRecords(String reportPath) throws RemoteException {
		// 找到存放历史参数的目录
		File rootFile = new File(this.recordRoot);
		if (!rootFile.exists()) {
			return;
		}

		Document doc = null;
		Element docRoot = null;
		Element childReportElement = null;
		boolean isCached = false;

		File[] tempFileArray = rootFile.listFiles();
		String elementName = "report";
		for (int i = 0; i < tempFileArray.length; i++) {
			File tempFile = tempFileArray[i];
			if (tempFile.isDirectory()) {
				String _userName = tempFile.getName();
				if (documentCache.containsKey(_userName)) {
					isCached = true;
					doc = (Document) documentCache.get(_userName);
				} else {
					doc = XMLUtil.loadDocument(getRecordFile(_userName));
				}

				if (doc != null) {
					docRoot = doc.getDocumentElement();
					Element[] reportElements = XMLUtil
							.getChildElements(docRoot);
					for (int j = 0; j < reportElements.length; j++) {
						childReportElement = reportElements[j];
						String value = XMLUtil.getAttribute(
								childReportElement, elementName);
						if (reportPath.equals(value)) {
							docRoot.removeChild(childReportElement);
							break;
						}
					}
					if (isCached) {
						this.documentCache.put(_userName, doc);
					}
					XMLUtil.saveDocument(doc, getRecordFile(_userName));
				}
			}
		}
	}

	/**
	 * 清除某一用户的所有历史参数记录
	 * 
	 * @param userName
	 *            用户名
	 */
	@Override
	public void deleteUserParameterRecord(String userName) throws RemoteException {
		this.documentCache.remove(userName);
		File docFilePath = new File(getRecordFile(userName));
		if (docFilePath.exists())
			docFilePath.delete();
	}

	private boolean isAutoSaveEnabled(String userName) {
		Properties prefSettings = this.server.getUserPreferenceManager()
				.getUserPreference(userName);
		boolean enableSaveParameter = APIUtil.getBoolean(prefSettings
				.getProperty("jrs.enable_save_used_parameter_values"));
		boolean autoSaveParameter = APIUtil
				.getBoolean(prefSettings
						.getProperty("jrs.isAuto_save_used_parameter_values"));
		return enableSaveParameter && autoSaveParameter;
	}

	private boolean isManualSaveEnabled(String userName) {
		Properties prefSettings = this.server.getUserPreferenceManager()
				.getUserPreference(userName);
		boolean enableSaveParameter = APIUtil.getBoolean(prefSettings
				.getProperty("jrs.enable_save_used_parameter_values"));
		boolean autoSaveParameter = APIUtil
				.getBoolean(prefSettings
						.getProperty("jrs.isAuto_save_used_parameter_values"));
		return enableSaveParameter && !autoSaveParameter;
	}

	private void removeParamListNode(String userName, String reportPath,
			String paramListName, byte paramListType) {
		Document doc = this.getDocument(userName);
		if (doc == null) {
			return;
		}
		Element root = doc.getDocumentElement();
		Element reportNode = XMLUtil.getElementByAttr(root, "report",
				reportPath);
		if (reportNode == null) {
			return;
		}
		Element reportParamListNode = this.findChildByNameAndType(reportNode,
				paramListName, paramListType);
		if (reportParamListNode != null) {
			reportNode.removeChild(reportParamListNode);
		}
		// 当该report的所有参数列表都被删除完且未设置dontShowParam时，将本体也删除
		if (XMLUtil.getChildElement(reportNode) == null
				&& !isDontShowParam(reportNode)) {
			root.removeChild(reportNode);
		}
		if (XMLUtil.getChildElement(root) == null) {
			doc = null;
		}
		this.save(userName, doc);
	}

	private Element findParamListNode(String userName, String reportPath,
			String reportParamListName, byte reportParamListType)
			throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:findReportParamListNode...(reportPath=%s, reportParamListName=%s, reportParamListType=%s, userName=%s)",
						reportPath, reportParamListName, reportParamListType,
						userName);

		if (reportParamListName == null
				|| reportParamListName.trim().length() == 0) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNode: failed! reportParamListName is empty.");
			return null;
		}
		Document doc = getUserParameterRecords(userName);
		if (doc == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNode: failed! ducument is null.");
			return null;
		}
		Element root = doc.getDocumentElement();
		// 查找相关的明细表节点
		Element reportNode = XMLUtil.getElementByAttr(root, "report",
				reportPath);
		if (reportNode == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNode: failed! reportNode is null.");
			return null;
		}
		Element[] reportParamListNodes = XMLUtil.getChildElements(reportNode);
		if (reportParamListNodes == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNode: failed! reportParamListNodes is null.");
			return null;
		}
		Element reportParamListNode = null;

		for (Element paramListNode : reportParamListNodes) {
			String name = getParamListName(paramListNode);
			byte type = getParamListType(paramListNode);
			if (!name.equals(reportParamListName) || type != reportParamListType)
				continue;

			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNode: found!");
			reportParamListNode = paramListNode;
			break;
		}
		return reportParamListNode;
	}

	private List findNodesOfType(String userName, String reportPath,
			byte reportParamListType) throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:findReportParamListNodes...(reportPath=%s, reportParamListType=%s, userName=%s)",
						reportPath, reportParamListType, userName);

		Document doc = getUserParameterRecords(userName);
		if (doc == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNodes: failed! ducument is null.");
			return null;
		}
		Element root = doc.getDocumentElement();
		// 查找相关的明细表节点
		Element reportNode = XMLUtil.getElementByAttr(root, "report",
				reportPath);
		if (reportNode == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNodes: failed! reportNode is null.");
			return null;
		}
		Element[] reportParamListNodes = XMLUtil.getChildElements(reportNode);
		if (reportParamListNodes == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:findReportParamListNodes: failed! reportParamListNodes is null.");
			return null;
		}

		List paramListNodes = new LinkedList();

		for (Element paramListNode : reportParamListNodes) {
			if (getParamListType(paramListNode) == reportParamListType) {
				paramListNodes.add(paramListNode);
			}
		}
		return paramListNodes;
	}

	private void applyAttributes(Element node, Map attributes) {
		if (attributes != null) {
			for (Object name : attributes.keySet()) {
				node.setAttribute((String) name,
						(String) attributes.get(name));
			}
		}
	}

	private Map getAttributeMap(Element element) {
		Map attributes = new HashMap();
		NamedNodeMap nodeAttributes = element.getAttributes();
		if (nodeAttributes != null) {
			for (int i = nodeAttributes.getLength() - 1; i >= 0; i--) {
				Node node = nodeAttributes.item(i);
				attributes.put(node.getNodeName(), node.getNodeValue());
			}
		}
		return attributes;
	}

	private boolean createParamNodes(Document doc, Element root,
			ParamList paramList) {
		List paramValues = paramList.getParamValues();
		if (paramValues == null) {
			return false;
		}
		for (Object obj : paramValues) {
			ParamValue pnv = (ParamValue) obj;
			String pnvFullName = pnv.getName();
			String[] pnvValues = pnv.getValue();
			String[] pnvDisplayValues = pnv.getDisplayValue();

			if (pnvValues == null || pnvValues.length == 0) {
				ServiceLogger
						.trace(
								"ParamListManager:ParameterRecorder:createParamNodes failed! invalid parameter value(%s=%s).",
								pnvFullName, pnvValues);
				continue;
			}
			Element pnvNode = doc.createElement("Param");
			pnvNode.setAttribute("name", pnvFullName);
			pnvNode.setAttribute("type", pnv.getType());

			applyAttributes(pnvNode, pnv.getAttributes());

			int size = pnvValues.length;
			if (size == 1) {
				// 当参数值为全部时，存储一个带isAll标记的Value节点，显示值作为其文本
				if ("\u0007".equals(pnvValues[0])) {
					Element valueNode = doc.createElement("Value");
					pnvNode.appendChild(valueNode);
					valueNode.setAttribute("isAll", "true");
					if (pnvDisplayValues != null && pnvDisplayValues.length > 0 && pnvDisplayValues[0] != null
							&& pnvDisplayValues[0].trim().length() > 0) {
						valueNode.setTextContent(pnvDisplayValues[0]);
					}
				} else {
					pnvNode.setAttribute("value", pnvValues[0]);
					if (pnvDisplayValues != null && pnvDisplayValues.length != 0 && pnvDisplayValues[0] != null
							&& pnvDisplayValues[0].trim().length() > 0) {
						pnvNode.setAttribute("displayValue", pnvDisplayValues[0]);
					}
				}
			} else {
				if (pnvDisplayValues == null ||
						pnvDisplayValues.length != pnvValues.length) {
					ServiceLogger
							.error(
									"ParamListManager:ParameterRecorder:createParamNodes warning! (value.length=%s, displayValue.length=%s)",
									pnvValues.length, pnvDisplayValues == null ? 0 : pnvDisplayValues.length);
				}

				for (int i = 0; i < size; i++) {
					Element valueNode = doc.createElement("Value");
					pnvNode.appendChild(valueNode);
					valueNode.setAttribute("value", pnvValues[i]);

					if (pnvDisplayValues != null && pnvDisplayValues.length > i && pnvDisplayValues[i] != null
							&& pnvDisplayValues[i].trim().length() > 0) {
						valueNode.setTextContent(pnvDisplayValues[i]);
					}
				}
			}
			root.appendChild(pnvNode);
		}
		return true;
	}

	private Element findChildByNameAndType(Element parent, String name, byte type) {
		Element[] childNodes = XMLUtil.getChildElements(parent);
		if (childNodes == null) {
			return null;
		}
		Element child = null;
		for (Element node : childNodes) {
			String nodeName = this.getParamListName(node);
			byte nodeType = this.getParamListType(node);

			if (!nodeName.equals(name) || nodeType != type)
				continue;

			child = node;
			break;
		}
		return child;
	}

	private List findChildrenOfType(Element parent, byte type) {
		Element[] childNodes = XMLUtil.getChildElements(parent);
		if (childNodes == null) {
			return null;
		}

		List children = new LinkedList();
		for (Element node : childNodes) {
			byte nodeType = this.getParamListType(node);

			if (nodeType != type)
				continue;

			children.add(node);
		}

		return children;
	}

	private String getParamListName(Element node) {
		String name = node.getAttribute("name");
		if (name == null || name.trim().length() == 0) {
			name = node.getNodeName();
		}
		return name;
	}

	private byte getParamListType(Element node) {
		byte type;
		String typeValue = node.getAttribute("type");
		if (typeValue != null && typeValue.trim().length() > 0) {
			type = Byte.parseByte(typeValue);
		} else {
			// 没有type属性时，按isAutosaveParam标记区分自动(1)和手动(0)
			if ("true".equalsIgnoreCase(node
					.getAttribute("isAutosaveParam"))) {
				type = 1;
			} else {
				type = 0;
			}
		}
		return type;
	}

	private boolean isDontShowParam(Element reportNode) {
		return "true".equalsIgnoreCase(reportNode.getAttribute("dontShowParam"));
	}

	private ReportParamList toReportParamList(Element reportParamListNode,
			String reportPath) {
		if (reportParamListNode == null) {
			return null;
		}
		ReportParamList paramList = new ReportParamList(reportPath,
				getParamListType(reportParamListNode));
		paramList.setName(getParamListName(reportParamListNode));

		Map attributes = getAttributeMap(reportParamListNode);
		attributes.remove("name");
		attributes.remove("type");
		paramList.setAttributes(attributes);

		paramList.setSheetParamListMap(getSheetParamLists(reportParamListNode));
		paramList.setParamValues(getParamValues(reportParamListNode));
		return paramList;
	}

	private Map getSheetParamLists(Element reportParamListNode) {
		Element[] childNodes = XMLUtil.getChildElements(reportParamListNode);
		if (childNodes == null) {
			return null;
		}
		Map sheetParamListMap = new HashMap();
		for (Element node : childNodes) {
			if (node.getNodeName().equalsIgnoreCase("SheetParamList")) {
				String sheetParamListName = node.getAttribute("name");

				Map attributes = getAttributeMap(node);
				attributes.remove("name");

				List sheetParamValues = getParamValues(node);
				SheetParamList sheetParamList = new SheetParamList(
						sheetParamListName);
				sheetParamList.setParamValues(sheetParamValues);
				sheetParamList.setAttributes(attributes);
				sheetParamListMap.put(sheetParamListName, sheetParamList);
			}
		}
		return sheetParamListMap;
	}

	private String[] getValueAndDisplay(Element paramValueNode) {
		String value = paramValueNode.getAttribute("value");
		String displayValue = paramValueNode.getAttribute("displayValue");

		// 没有value属性时，检查表示全部值的标记
		if (value == null || value.trim().length() == 0) {
			String nodeName = paramValueNode.getNodeName();
			if ("para".equals(nodeName)) {
				if ("true".equals(paramValueNode
						.getAttribute("ismultivalue_all"))) {
					value = "\u0007";
				}
			} else if ("Value".equals(nodeName)) {
				if ("true".equals(paramValueNode.getAttribute("isAll"))) {
					value = "\u0007";
					displayValue = paramValueNode.getTextContent();
				}
			}
		}
		if ("Value".equals(paramValueNode.getNodeName())
				&& (displayValue == null || displayValue.trim().length() == 0)) {
			displayValue = paramValueNode.getTextContent();
		}
		return new String[] { value, displayValue };
	}

	private List getParamValues(Element reportParamListNode) {
		Element[] pnvElements = XMLUtil.getChildElements(reportParamListNode);
		if (pnvElements == null) {
			return null;
		}

		List paramValues = new LinkedList();
		for (Element node : pnvElements) {
			String nodeName = node.getNodeName();

			boolean forParamNode = "para".equalsIgnoreCase(nodeName);

			if (!"Param".equals(nodeName) && !forParamNode)
				continue;

			String pnvFullName = node.getAttribute("name");
			String pnvType = node.getAttribute("type");
			String[] pnvValues = null;
			String[] pnvDisplayValues = null;
			String[] valueAndDisplay = getValueAndDisplay(node);
			String value = valueAndDisplay[0];
			String displayValue = valueAndDisplay[1];

			// 值为空字符串时，值保存在子节点Value中
			if (value == null || value.trim().length() == 0) {
				Element[] valueNodes = XMLUtil.getChildElements(node);
				if (valueNodes != null) {
					int len = valueNodes.length;
					pnvValues = new String[len];
					pnvDisplayValues = new String[len];
					for (int i = 0; i < len; i++) {
						Element valueNode = valueNodes[i];
						if ("Value".equals(valueNode.getNodeName())) {
							String[] v = getValueAndDisplay(valueNode);
							pnvValues[i] = v[0];
							if (v[1] != null && v[1].trim().length() > 0) {
								pnvDisplayValues[i] = v[1];
							}
						}
					}
				}
			} else { // para节点的数组参数以[XXX][XXX]...形式存储的情况
				boolean isArray = false;
				if (forParamNode && value != null && value.startsWith("[")
						&& value.endsWith("]")) {
					isArray = true;
					List arrayParamList = new LinkedList();
					StringTokenizer st = new StringTokenizer(
							value.substring(1, value.length() - 1), "][");
					while (st.hasMoreElements()) {
						arrayParamList.add(st.nextElement());
					}
					pnvValues = new String[arrayParamList.size()];
					for (int i = arrayParamList.size() - 1; i >= 0; i--) {
						pnvValues[i] = (String) arrayParamList.get(i);
					}
					if (displayValue != null && displayValue.startsWith("[") && displayValue.endsWith("]")) {
						List paramDisplayList = new LinkedList();
						StringTokenizer st2 = new StringTokenizer(
								displayValue.substring(1, displayValue.length() - 1), "][");
						while (st2.hasMoreElements()) {
							paramDisplayList.add(st2.nextElement());
						}
						pnvDisplayValues = new String[paramDisplayList.size()];

						for (int i = paramDisplayList.size() - 1; i >= 0; i--) {
							pnvDisplayValues[i] = (String) paramDisplayList.get(i);
						}
					}
				}

				if (!isArray) {
					if (value != null && value.trim().length() != 0) {
						pnvValues = new String[] { value };
					}
					if (displayValue != null && displayValue.trim().length() > 0) {
						pnvDisplayValues = new String[] { displayValue };
					}
				}
			}

			Map attributes = getAttributeMap(node);
			attributes.remove("name");
			attributes.remove("type");
			attributes.remove("value");
			attributes.remove("displayValue");

			ParamValue pnv = new ParamValue(pnvFullName, pnvType, pnvValues, pnvDisplayValues);
			pnv.setAttributes(attributes);
			paramValues.add(pnv);
		}
		return paramValues;
	}

	private boolean hasMatchingParamList(Document userParamRecord,
			String reportPath, ReportParamList currentParamList)
			throws RemoteException {
		if (userParamRecord == null) {
			return false;
		}
		Element root = userParamRecord.getDocumentElement();

		Element reportNode = XMLUtil.getElementByAttr(root, "report",
				reportPath);
		if (reportNode == null) {
			return false;
		}

		Element[] reportParamLists = XMLUtil.getChildElements(reportNode);
		if (reportParamLists == null) {
			return false;
		}

		for (Element paramListNode : reportParamLists) {
			byte type = getParamListType(paramListNode);
			List paramValues = getParamValues(paramListNode);
			Map sheetParamsMap = getSheetParamLists(paramListNode);

			if (type != currentParamList.getType()) {
				continue;
			}

			if (currentParamList.isParamValuesEquals(paramValues)
					&& currentParamList.isSheetsEquals(sheetParamsMap)) {
				return true;
			}
		}

		return false;
	}

	private boolean hasParamList(Document userParamRecord, String reportPath,
			String reportParamListName, byte reportParamListType)
			throws RemoteException {
		if (reportParamListName == null
				|| reportParamListName.trim().length() == 0) {
			return false;
		}

		if (userParamRecord == null) {
			return false;
		}
		Element root = userParamRecord.getDocumentElement();

		Element reportNode = XMLUtil.getElementByAttr(root, "report",
				reportPath);
		if (reportNode == null) {
			return false;
		}

		Element[] reportParamLists = XMLUtil.getChildElements(reportNode);
		if (reportParamLists == null) {
			return false;
		}

		for (Element node2 : reportParamLists) {
			String name = getParamListName(node2);
			byte type = getParamListType(node2);

			if (!name.equals(reportParamListName) || type != reportParamListType) {
				continue;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean saveReportParamList(String userName,
			ReportParamList reportParamList) throws RemoteException {
		// 重新读取相关配置信息
		Properties prefSettings = this.server.getUserPreferenceManager()
				.getUserPreference(userName);
		boolean autoSaveParam = this.isAutoSaveEnabled(userName);
		boolean manualSaveParam = this.isManualSaveEnabled(userName);
		int reportParamListMax = APIUtil.parseInt(prefSettings
				.getProperty("max_autocomplete_list_num"));
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:saveReportParamList...(reportParamList=%s, userName=%s)",
						reportParamList, userName);

		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:saveReportParamList: load prefrence settings.(reportParamListMax=%s, autoSaveEnabled=%s, manualSaveEnabled=%s)",
						reportParamListMax, autoSaveParam, manualSaveParam);

		if (reportParamList == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:saveReportParamList failed! reportParamList is null.");
			return false;
		}
		String reportPath = reportParamList.getReportPath();
		if (reportPath == null || reportPath.trim().length() == 0) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:saveReportParamList failed! reportPath is empty.");
			return false;
		}

		String reportParamListName;

		if (reportParamList.isDefault()) {
			reportParamListName = "UserDefinedDefault"; // 默认参数列表的名字
		} else if (reportParamList.isAuto()) {
			if (!autoSaveParam) {
				// 用户的设置中不支持自动保存历史参数信息
				ServiceLogger
						.trace("ParamListManager:ParameterRecorder:saveReportParamList failed! autoSaveEnabled is false.");
				return false;
			}
			reportParamListName = "ParameterList"
					+ String.valueOf(System.currentTimeMillis()); // 自动保存的参数记录的名称
		} else if (reportParamList.isManual()) {
			if (!manualSaveParam) {
				// 用户的设置中不支持手动保存参数信息
				ServiceLogger
						.trace("ParamListManager:ParameterRecorder:saveReportParamList failed! manualSaveEnabled is false.");
				return false;
			}

			reportParamListName = reportParamList.getName();
			if (reportParamListName == null
					|| reportParamListName.trim().length() == 0) {
				reportParamListName = "ParameterList1"; // 默认名是参数集合后+1
			}
		} else {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:saveReportParamList failed! (type=%s)",
							reportParamList.getType());
			return false;
		}

		boolean overrideExisting = false;
		boolean removeOldest = false;
		Document doc = getUserParameterRecords(userName);
		if (doc != null) {
			Element root = doc.getDocumentElement();

			if (!reportParamList.isManual()) { // 不是手动保存的参数，需要先验证当前报表参数组是否已经存在了
				if (this.hasMatchingParamList(doc, reportPath, reportParamList)) {
					ServiceLogger
							.trace("ParamListManager:ParameterRecorder:saveReportParamList failed! existed report parameter value list which values and type match with reportParamList.");
					return false;
				}
			}

			// 同名报表参数组是否存在
			Element reportNode = XMLUtil.getElementByAttr(root, "report",
					reportPath);
			if (reportNode != null) {
				if (reportParamList.isManual()) {
					if (this.existReportParamList(userName, reportPath, reportParamListName, (byte) 0)) {
						overrideExisting = true;
					}
				} else {
					if (reportParamList.isDefault() &&
							this.getDefaultReportParamList(userName, reportPath) != null) {
						overrideExisting = true;
					}
				}
				// 检查报表参数是否已达最大限额，不能超过
				// count the report parameter list number belonged to the report
				// node
				if (!overrideExisting) {
					Element[] existReportParamLists = XMLUtil
							.getChildElements(reportNode);
					int paramListNumber = 0;
					for (Element node : existReportParamLists) {
						if (getParamListType(node) == reportParamList.getType()) {
							paramListNumber++;
						}
					}
					if (paramListNumber >= reportParamListMax) {
						removeOldest = true;
					}
				}
			}
		}

		Document newParamDoc = XMLUtil.newDocument();
		Element root = newParamDoc.createElement("root");
		newParamDoc.appendChild(root);
		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:saveReportParamList: making report node...");
		Element reportNode = newParamDoc.createElement("history-parameter");
		root.appendChild(reportNode);
		reportNode.setAttribute("report", reportPath);

		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:saveReportParamList: making report parameter list node...");
		Element reportParamListNode = newParamDoc.createElement("ReportParamList");
		reportNode.appendChild(reportParamListNode);
		reportParamListNode.setAttribute("creattime", String
				.valueOf(System.currentTimeMillis()));
		reportParamListNode.setAttribute("type", String
				.valueOf(reportParamList.getType()));
		reportParamListNode.setAttribute("name", reportParamListName);
		// add other attributes
		this.applyAttributes(reportParamListNode,
				reportParamList.getAttributes());

		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:saveReportParamList: making sheet parameter list nodes...");
		Map sheetParamLists = reportParamList.getSheetParamListMap();
		if (sheetParamLists != null) {
			for (Object sheetParamListName : sheetParamLists.keySet()) {
				SheetParamList paramList = (SheetParamList) sheetParamLists.get(sheetParamListName);
				Element sheetParamListNode = newParamDoc.createElement("SheetParamList");
				reportParamListNode.appendChild(sheetParamListNode);
				sheetParamListNode.setAttribute("name", (String) sheetParamListName);

				this.applyAttributes(sheetParamListNode,
						paramList.getAttributes());

				ServiceLogger
						.trace("ParamListManager:ParameterRecorder:saveReportParamList: making sheet parameter nodes...");
				this.createParamNodes(newParamDoc, sheetParamListNode,
						paramList);
			}
		}

		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:saveReportParamList: making report parameter nodes...");
		createParamNodes(newParamDoc, reportParamListNode, reportParamList);

		if (overrideExisting) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:saveReportParamList: modifying...");
			this.modifyUsedParameter(userName, newParamDoc);
		} else {
			if (removeOldest) {
				Element oldestNode = null;
				Document doc2 = getUserParameterRecords(userName);
				if (doc2 != null) {
					Element root2 = doc2.getDocumentElement();

					Element reportNode2 = XMLUtil.getElementByAttr(root2,
							"report", reportPath);
					if (reportNode2 != null) {
						Element[] paramListNodes = XMLUtil
								.getChildElements(reportNode2);
						if (paramListNodes != null) {
							long creationTime = Long.MAX_VALUE;
							for (Element node2 : paramListNodes) {
								long creationTime2 = Long
										.parseLong(XMLUtil
												.getAttribute(node2, "creattime"));
								if (creationTime > creationTime2
										&& getParamListType(node2) == reportParamList
												.getType()) {
									creationTime = creationTime2;
									oldestNode = node2;
								}
							}
						}
					}
				}
				if (oldestNode != null) {
					String name = getParamListName(oldestNode);
					ServiceLogger
							.trace(
									"ParamListManager:ParameterRecorder:saveReportParamList: removing oldest...(%s)",
									name);
					this.removeParamListNode(userName, reportPath, name,
							reportParamList.getType());
				}
			}
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:saveReportParamList: appending...");
			this.appendUsedParameter(userName, newParamDoc);
		}
		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:saveReportParamList: success!");
		return true;
	}

	@Override
	public boolean existReportParamList(String userName, String reportPath,
			String reportParamListName, byte reportParamListType)
			throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:existReportParamList.(reportPath=%s, reportParamListName=%s, reportParamListType=%s, userName=%s)",
						reportPath, reportParamListName, reportParamListType,
						userName);

		return hasParamList(getUserParameterRecords(userName), reportPath,
				reportParamListName, reportParamListType);
	}

	@Override
	public boolean deleteReportParamList(String userName, String reportPath,
			String reportParamListName, byte reportParamListType)
			throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:deleteReportParamList...(reportPath=%s, reportParamListName=%s, reportParamListType=%s, userName=%s)",
						reportPath, reportParamListName, reportParamListType,
						userName);

		Element reportParamListNode = findParamListNode(userName, reportPath,
				reportParamListName, reportParamListType);
		if (reportParamListNode == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:deleteReportParamList: failed! report parameter list not existed.");
			return false;
		}
		this.removeParamListNode(userName, reportPath, reportParamListName,
				reportParamListType);
		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:deleteReportParamList: success!");
		return true;
	}

	@Override
	public ReportParamList getReportParamList(String userName,
			String reportPath, String reportParamListName, byte reportParamListType)
			throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:getReportParamList...(reportPath=%s, reportParamListName=%s, reportParamListType=%s, userName=%s)",
						reportPath, reportParamListName, reportParamListType,
						userName);

		if (reportParamListType != 1
				&& reportParamListType != 0) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:getReportParamList failed! invalid report parameter list type");
			return null;
		}

		if (reportParamListType == 1
				&& !this.isAutoSaveEnabled(userName)) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:getReportParamList failed! the current setting dont support auto saved parameter.");
			return null;
		}

		if (reportParamListType == 0
				&& !this.isManualSaveEnabled(userName)) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:getReportParamList failed! the current setting dont support manual saved parameter.");
			return null;
		}

		Element reportParamListNode = findParamListNode(userName, reportPath,
				reportParamListName, reportParamListType);
		ReportParamList reportParamList = toReportParamList(reportParamListNode,
				reportPath);
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:getReportParamList.(ret=%s)",
						reportParamList);
		return reportParamList;
	}

	@Override
	public ReportParamList getDefaultReportParamList(String userName,
			String reportPath) throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:getDefaultReportParamList...(reportPath=%s, userName=%s)",
						reportPath, userName);

		Element reportParamListNode = findParamListNode(userName, reportPath,
				"UserDefinedDefault",
				(byte) 2);
		ReportParamList reportParamList = toReportParamList(reportParamListNode,
				reportPath);

		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:getReportParamList.(ret=%s)",
						reportParamList);
		return reportParamList;
	}

	@Override
	public List getReportParamLists(String userName, String reportPath,
			byte reportParamListType) throws RemoteException {
		ServiceLogger
				.trace(
						"ParamListManager:ParameterRecorder:getReportParamList...(reportPath=%s, reportParamListType=%s, userName=%s)",
						reportPath, reportParamListType, userName);

		if (reportParamListType != 1
				&& reportParamListType != 0) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:getReportParamList failed! invalid report parameter list type");
			return null;
		}

		boolean autoSaveParam = this.isAutoSaveEnabled(userName);
		if (reportParamListType == 1 && !autoSaveParam) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:getReportParamList failed! the current setting dont support auto saved parameter.");
			return null;
		}

		boolean manualSaveParam = this.isManualSaveEnabled(userName);
		if (reportParamListType == 0
				&& !manualSaveParam) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:getReportParamList failed! the current setting dont support manual saved parameter.");
			return null;
		}

		List oldParamListNodes = null;

		// 删除当前设置不再支持的类型的参数列表
		if (!autoSaveParam) {
			oldParamListNodes = findNodesOfType(userName, reportPath,
					(byte) 1);
		} else if (!manualSaveParam) {
			oldParamListNodes = findNodesOfType(userName, reportPath,
					(byte) 0);
		}

		if (oldParamListNodes != null) {
			for (Object reportParamListNode : oldParamListNodes) {
				removeParamListNode(userName, reportPath,
						getParamListName((Element) reportParamListNode),
						getParamListType((Element) reportParamListNode));
			}
		}

		List reportParamListNodes = findNodesOfType(userName, reportPath,
				reportParamListType);
		if (reportParamListNodes == null) {
			return null;
		}

		List reportParamLists = new LinkedList();
		for (Object reportParamListNode : reportParamListNodes) {
			ReportParamList reportParamList = this.toReportParamList(
					(Element) reportParamListNode, reportPath);
			reportParamLists.add(reportParamList);
		}
		return reportParamLists;
	}

	@Override
	public boolean isDontShowParamPage(String userName, String rptPath) throws RemoteException {
		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:isDontShowParamPage...(reportPath=%s, userName=%s)", rptPath, userName);
		Document doc = getUserParameterRecords(userName);
		if (doc == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:isDontShowParamPage: false(document=null)");
			return false;
		}
		Element root = doc.getDocumentElement();
		// 查找相关的明细表节点
		Element reportNode = XMLUtil.getElementByAttr(root, "report", rptPath);
		if (reportNode == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:isDontShowParamPage: false(reportNode=null)");
			return false;
		}
		boolean isDontShowParam = isDontShowParam(reportNode);
		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:isDontShowParamPage: return %s", isDontShowParam);
		return isDontShowParam;
	}

	@Override
	public void setDontShowParamPage(String userName, String rptPath, boolean isDontShowParam) throws RemoteException {

		ServiceLogger
				.trace("ParamListManager:ParameterRecorder:isDontShowParamPage...(reportPath=%s, dontShow=%s, userName=%s)", rptPath, isDontShowParam, userName);

		Document doc = getUserParameterRecords(userName);
		if (doc == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:isDontShowParamPage: create document! (document=null)");
			doc = XMLUtil.newDocument();
		}
		Element root = doc.getDocumentElement();
		if (root == null) {
			ServiceLogger
					.trace("ParamListManager:ParameterRecorder:isDontShowParamPage: create root node! (root=null)");
			root = doc.createElement("root");
			doc.appendChild(root);
		}

		Element reportNode = XMLUtil.getElementByAttr(root, "report", rptPath);
		if (reportNode == null) {
			reportNode = doc.createElement("history-parameter");
			root.appendChild(reportNode);
			reportNode.setAttribute("report", rptPath);
		}

		reportNode.setAttribute("dontShowParam", String.valueOf(isDontShowParam));
		save(userName, doc);
	}
}
