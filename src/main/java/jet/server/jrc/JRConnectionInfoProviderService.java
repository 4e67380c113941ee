/*
 * Maps catalog connection names to database connection settings read from datasource.xml under the
 * server home's bin folder. All state is static, so every instance shares one parsed document, one
 * name-to-Properties table and the file's last seen modification time. The constructor writes a
 * sample file when none exists; otherwise it parses the file and, when any entry carries a plain
 * user tag, rewrites it so user and password are stored as an encoded encrypt-sign element.
 * reloadFile reparses only when the modification time has changed, and the getters parse lazily on
 * first use.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSRuntimeException;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.log.ServiceLogger;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * 获取数据库连接信息
 * 
 *
 */
public class JRConnectionInfoProviderService implements ConnectionInfoProvider,
		ConnectionInfoProviderService {

    private static Hashtable connectionInfos = new Hashtable(); // 存储数据库连接信息
	
	/**
	 * Set by a successful parse and also by the getters after any load attempt, so a failed lazy
	 * load is not retried there; reloadFile still retries when the file time changes.
	 */
	private static boolean loaded = false;

	private static String catalogNameTag = "catalog-connection-name";	// 连接名称节点名
	
	private static String connectionTypeTag = "connection-type";	// 连接类型节点名
	
	private static String jndiType = "jndi";
	
	private static String jdbcType = "jdbc";
	
	private static String jndiDatasourceTag = "jndi-datasource";	// JNDI的sourceName
	
	private static String urlTag = "url";
	
	private static String driverTag = "driver";	// JDBC驱动名
	
	private static String userTag = "user";

	private static String passwordTag = "password";
	
	/**
	 * Modification time recorded after each parse or write, so reloadFile skips files this class
	 * itself just wrote.
	 */
	private static long lastModified = 0L;
	
	private static String configPath = ServerEnv.homePath + "bin" + File.separator
			+ "datasource.xml";
	
	private static Document document = null;
	
	private static Element root = null;
	
	/**
	 * True once any entry had a plain user tag; this is what triggers writeConfig to replace plain
	 * credentials with the encoded form.
	 */
	private static boolean hasUser = false;
	
	/**
	 * 构造函数
	 * @throws RemoteException
	 */
	public JRConnectionInfoProviderService() throws RemoteException {
	    File configFile = new File(configPath);
	    if(!configFile.exists()) // 若配置文件不存在, 创建默认配置文件
	    {
	        try
            {
                // The in-memory table stays empty and loaded stays false, so the first getter call
                // parses the sample file just written.
                createDefaultConfig();
            }
            catch (IOException e)
            {
                ServiceLogger.logError(e);
            }
	    }
	    else	// 存在时则读文件
	    {
    		if (loadConfig()) {
    			// Nothing to rewrite when the file had no named entries or no plain user tag.
    			if (connectionInfos == null || connectionInfos.isEmpty()) {
    				return;
    			} else {
    				if (!hasUser) {
    					return;
    				}
    			}
    			writeConfig();
    		}
	    }
	}
	
	/**
	 * 重新加载配置文件
	 * @return 若加载成功, 返回true; 否则返回false
	 */
	@Override
	public boolean reloadFile()
	{
	    File file = new File(configPath);
	    // An unchanged time means no parse; a deleted file reports 0, differs from a stored time,
	    // and the failed parse below restores the old table.
	    if(file.lastModified()!=lastModified)
		{
			// The copy is kept so a failed parse can put the previous entries back instead of
			// leaving the table empty.
			Hashtable ht = new Hashtable(connectionInfos);
			connectionInfos.clear();
			hasUser = false;
			if (!loadConfig())
			{
				// The restored copy becomes the shared table from here on.
				connectionInfos = ht;
				return false;
			}
			else
			{
			    ht.clear();	// 清空临时对象
			}
			if(connectionInfos != null &&
					!connectionInfos.isEmpty() && hasUser)
			{
				writeConfig();
			}
		}
	    return true;
	}
	
	/**
	 * 读取配置文件, 将配置内容加入map
	 * @return 若读取成功, 则返回true, 否则返回false
	 */
	private boolean loadConfig()
	{
		File file = new File(configPath);
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(configPath);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Whitespace-only text between elements is dropped only when a DTD declares element
			// content; otherwise it stays and is skipped by the instanceof Element checks below.
			factory.setIgnoringElementContentWhitespace(true);
			// 禁止加载外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory
					.newDocumentBuilder();
			document = builder.parse(fis);
			root = document.getDocumentElement();

			{
				NodeList nlDatasource = root
						.getChildNodes();
				Node nDatasource = null;
				for (int i = 0; i < nlDatasource
						.getLength(); i++)
				{
					nDatasource = nlDatasource
							.item(i);
					// Each element child of the root is one datasource entry and its child
					// elements are its settings, whatever the entry element is named.
					if (nDatasource instanceof Element)
					{
						NodeList nlInfo = nDatasource
								.getChildNodes();
						Element eInfo = null;
						Node nInfo = null;
						String catalogConnectionName = null;
						String connectionType = null;
						String jndiDatasource = null;
						String jdbcUrl = null;
						String jdbcDriver = null;
						String user = null;
						String pswd = null;

						Properties props = new Properties();
						for (int j = 0; j < nlInfo
								.getLength(); j++)
						{
							nInfo = nlInfo.item(j);
							if (nInfo instanceof Element)
							{
								eInfo = (Element) nInfo;
								String tagName = eInfo
										.getTagName();
								String value = null;
								// Only the element's first child is read, as plain text; an empty
								// element leaves value null.
								Text txt = (Text) eInfo
										.getFirstChild();
								if (txt != null)
									value = txt.getData();
								if (tagName
										.equalsIgnoreCase(catalogNameTag))
								{
									catalogConnectionName = value;
								}
								else if (tagName
										.equalsIgnoreCase(connectionTypeTag))
								{
									connectionType = value;
								}
								else if (tagName
										.equalsIgnoreCase(jndiDatasourceTag))
								{
									jndiDatasource = value;
								}
								else if (tagName
										.equalsIgnoreCase(urlTag))
								{
									jdbcUrl = value;
								}
								else if (tagName
										.equalsIgnoreCase(driverTag))
								{
									jdbcDriver = value;
								}
								// 获取数据库用户名和密码信息, 可能是结构化加密的或非结构化的
								else if (tagName
										.equalsIgnoreCase(userTag))
								{
									user = value;
									// Marks the file as holding credentials in clear, which later
									// causes a rewrite into encrypt-sign.
									hasUser = true;
								}
								else if (tagName
										.equalsIgnoreCase(passwordTag))
								{
									pswd = value;
								}
								else if(tagName.equalsIgnoreCase("encrypt-sign"))	// 解密
								{
									// The decoded text must hold at least two CRLF-separated
									// lines, and each of the first two may be user= or password=
									// in either order. For example lines user=u1 and password=p1
									// give user u1 and password p1.
									value = ServerUtil.decode(value);	// 解密
									String tmpStr[] = StringUtil.split(value, "\r\n");	// 拆分
									if(tmpStr==null||tmpStr.length<=1)
										continue;
									
									if(tmpStr[0]!=null&&tmpStr[0].startsWith("user="))
									{
										user = tmpStr[0].substring("user=".length());
									}else if(tmpStr[0].startsWith("password="))
									{
										pswd = tmpStr[0].substring("password=".length());
									}
									if(tmpStr[1]!=null&&tmpStr[1].startsWith("password="))
									{
										pswd = tmpStr[1].substring("password=".length());
									}else if(tmpStr[1].startsWith("user="))
									{
										user = tmpStr[1].substring("user=".length());
									}
									
									// writeConfig encodes a missing password as the text null, so
									// it is turned back into no password here.
									if(pswd.equalsIgnoreCase("null"))
										pswd = null;
								}
								else if(tagName.equalsIgnoreCase("refresh-support-info"))
								{
									// These tuning tags become jrs.db_ properties; writeConfig
									// maps them back by dropping the prefix and turning
									// underscores into hyphens.
									props.setProperty("jrs.db_refresh_support_info", value);
								}
								else if(tagName.equalsIgnoreCase("quote-character"))
								{
									props.setProperty("jrs.db_quote_character", value);
								}
								else if(tagName.equalsIgnoreCase("extra-characters"))
								{
									props.setProperty("jrs.db_extra_characters", value);
								}
								else if(tagName.equalsIgnoreCase("date-format"))
								{
									props.setProperty("jrs.db_date_format", value);
								}
								else if(tagName.equalsIgnoreCase("datetime-format"))
								{
									props.setProperty("jrs.db_datetime_format", value);
								}
								else if(tagName.equalsIgnoreCase("time-format"))
								{
									props.setProperty("jrs.db_time_format", value);
								}
								else if(tagName.equalsIgnoreCase("transaction-readonly"))
								{
									props.setProperty("jrs.db_transaction_readonly", value);
								}else if(tagName.equalsIgnoreCase("transaction-mode"))
								{
									props.setProperty("jrs.db_transaction_mode", value);
								}else if(tagName.equalsIgnoreCase("char-to-be-replaced"))
								{
									props.setProperty("jrs.db_char_to_be_replaced", value);
								}else if(tagName.equalsIgnoreCase("char-replaced-by"))
								{
									props.setProperty("jrs.db_char_replaced_by", value);
								}
								else
								{
									// Unknown tags are logged and otherwise ignored; the entry is
									// still stored.
									ServiceLogger.logError(
													2670150,
													tagName,
													2);
								}
							}
						}
						// Entries without a catalog-connection-name are dropped entirely.
						if (catalogConnectionName != null)
						{
							props
									.setProperty(
											"jrs.catalog_connection_name",
											catalogConnectionName);
							if(user!=null)
							{
								props.setProperty(
										"jrs.ds_user",user);
							}
							if(pswd!=null)
								props.setProperty(
										"jrs.ds_pswd",pswd);
							// connection-type is matched case-insensitively and only the settings
							// for that type are kept: a jdbc entry keeps url and driver and drops
							// any jndi-datasource.
							if(connectionType!=null)
								props
										.setProperty(
												"jrs.catalog_connection_type",
												connectionType);
							// A named entry with no connection-type tag is stored without a type.
							if (jndiType
									.equalsIgnoreCase(connectionType))
							{
								if(jndiDatasource!=null)
									props
											.setProperty(
													"jrs.jndi_datasource",
													jndiDatasource);
							}
							else if (jdbcType
									.equalsIgnoreCase(connectionType))
							{
								if(jdbcUrl!=null)
									props
											.setProperty(
													"jrs.jdbc_url",
													jdbcUrl);
								if(jdbcDriver!=null)
									props
											.setProperty(
													"jrs.jdbc_driver",
													jdbcDriver);
							}
							// A later entry with the same name replaces an earlier one.
							connectionInfos.put(catalogConnectionName,
									props);
						}
					}
				}
			}
			// Recorded only after the whole document is parsed, so a failed parse leaves the old
			// time and reloadFile tries again on its next call.
			lastModified = file.lastModified();
			loaded = true;
			if(fis!=null)
				fis.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			ServiceLogger.logError(e);
		}
		catch (IOException e)
		{
			// Read errors other than a missing file are logged with the config path; every failure
			// path returns false.
			ServiceLogger.logError(
					2670151,
					configPath, 2);
		}
		catch (ParserConfigurationException e)
		{
			ServiceLogger.logError(e);
		}
		catch (SAXException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * 创建默认的配置文件
	 * @throws IOException 
	 */
	private void createDefaultConfig() throws IOException
	{
		// Builds a datasource-mapping root with two sample entries, one jndi and one jdbc with
		// placeholder user and password, and replaces the shared document and root with it.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
            // A parser configuration failure surfaces as an unchecked JSRuntimeException rather
            // than the declared IOException.
            throw new JSRuntimeException(e.getMessage());
		}
		
		document = builder.newDocument();
		
		root = document.createElement("datasource-mapping");
		document.appendChild(root);
		
		Comment comment = document.createComment("Specify catalog connection to use JNDI datasource");
		root.appendChild(comment);
		
		Element datasourceElem = document.createElement("datasource");
		root.appendChild(datasourceElem);
		
		Element e = document.createElement(catalogNameTag);
		e.appendChild(document.createTextNode("connectionName1"));
		datasourceElem.appendChild(e);
		
		e = document.createElement(connectionTypeTag);
		e.appendChild(document.createTextNode(jndiType));
		datasourceElem.appendChild(e);
		
		e = document.createElement(jndiDatasourceTag);
		e.appendChild(document.createTextNode("sample"));
		datasourceElem.appendChild(e);
		
		comment = document.createComment("Specify catalog connection to use JDBC datasource");
		root.appendChild(comment);
		
		datasourceElem = document.createElement("datasource");
		root.appendChild(datasourceElem);
		
		e = document.createElement(catalogNameTag);
		e.appendChild(document.createTextNode("connectionName2"));
		datasourceElem.appendChild(e);
		
		e = document.createElement(connectionTypeTag);
		e.appendChild(document.createTextNode(jdbcType));
		datasourceElem.appendChild(e);
		
		e = document.createElement(urlTag);
		e.appendChild(document.createTextNode("jdbc:hsqldb:demo"));
		datasourceElem.appendChild(e);
		
		e = document.createElement(driverTag);
		e.appendChild(document.createTextNode("org.hsqldb.jdbcDriver"));
		datasourceElem.appendChild(e);
		
		e = document.createElement(userTag);
		e.appendChild(document.createTextNode("sampleuser"));
		datasourceElem.appendChild(e);
		
		e = document.createElement(passwordTag);
		e.appendChild(document.createTextNode("<password>"));
		datasourceElem.appendChild(e);
		
		// 写入文件
		XMLWriter.write(document, configPath);
		File file = new File(configPath);
        // Recording the time stops reloadFile from treating the sample file as a change.
        lastModified = file.lastModified();
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see jet.server.intf.engine.ConnectionInfoProvider#getConnectionInfo(java.lang.String)
     */
    @Override
    public Properties getConnectionInfo(String connectionName) {
		if(!loaded)
		{
			loadConfig();
			loaded = true;
		}
		if( connectionInfos.containsKey(connectionName))
		{
		    // A clone is returned with the jrs.db_ tuning keys removed, so callers get connection
		    // settings only and cannot change the shared entry; other keys, including any
		    // encrypt-sign added by writeConfig, stay.
		    Properties tmp = (Properties)((Properties)connectionInfos.get(connectionName)).clone();
			tmp.remove("jrs.db_date_format");
			tmp.remove("jrs.db_datetime_format");
			tmp.remove("jrs.db_extra_characters");
			tmp.remove("jrs.db_quote_character");
			tmp.remove("jrs.db_transaction_readonly");
			tmp.remove("jrs.db_refresh_support_info");
			tmp.remove("jrs.db_time_format");
			tmp.remove("jrs.db_transaction_mode");
			tmp.remove("jrs.db_char_to_be_replaced");
			tmp.remove("jrs.db_char_replaced_by");
			return tmp;
		}
		return null;
	}
    
    /* 
     * @see jet.server.intf.engine.ConnectionInfoProvider#getDatabaseMetadataInfo(java.lang.String)
     */
    @Override
    public DatabaseMetadataInfo getDatabaseMetadataInfo(String connectionName)
    {
    	if(!loaded)
		{
			loadConfig();
			loaded = true;
		}
		if( connectionInfos.containsKey(connectionName))
		{
		    // Unlike getConnectionInfo, this passes the stored Properties itself, tuning keys
		    // included.
		    return DatabaseMetadataInfoMaker.make((Properties)connectionInfos.get(connectionName));
		}
		return null;
    }
	
	/**
	 * 获取存储数据库连接信息的map
	 * @return 存储数据库连接信息的map
	 */
	public Map getConnectionInfoMap()
	{
		if(!loaded)
		{
			loadConfig();
			loaded = true;
		}
		// Returns the shared static table itself, so changes by the caller affect every instance.
		return connectionInfos;
	}
	
	/**
	 * 更新配置文件
	 */
	private void writeConfig()
	{
		{
    		Element e=null, datasource=null;
    		// Existing entries are located through their catalog-connection-name elements,
    		// comparing the trimmed text with the table key.
    		NodeList list = document.getElementsByTagName(catalogNameTag);
    		Node oldNode = null;
    		for(Enumeration en=connectionInfos.keys(); en.hasMoreElements();)	// 对于配置文件中存在的, 执行修改
    		{
    		    String key = (String)en.nextElement(); 	// 取得key值
    		    Properties value = (Properties)connectionInfos.get(key);	// 取得键值对的value值
    		    oldNode = null;
    			
    			// 找到原有的datasource节点
    			for(int i=0; i<list.getLength(); i++)
    			{
    				e = (Element)list.item(i);
    				String name = e.getNodeName();
    				String connectionName = null;
    				Text txt = (Text)e.getFirstChild();
    				if(txt!=null)
    				    connectionName = txt.getData();
    				if(connectionName!=null && connectionName.trim().equals(key))
    				{
    					// 找到原有节点
    					oldNode = e.getParentNode();
    					break;
    				}
    			}
    			datasource = document.createElement("datasource");
    			// The matched entry is replaced by a new empty element, so settings absent from
    			// the table are dropped from the file; names not found are appended at the end.
    			if(oldNode!=null)	// 替换相应的节点
    			    root.replaceChild(datasource, oldNode);
    			else	// 不存在则添加
    			    root.appendChild(datasource);
    			
    			// 处理密码
    			String user = value.getProperty("jrs.ds_user");	// 取得用户名
    			// With a user present, user and password are joined as user=... CRLF password=...,
    			// encoded and kept as encrypt-sign on the stored Properties; a missing password
    			// becomes the text null.
    			if(user!=null)
    			{
	    			String pswd = value.getProperty("jrs.ds_pswd");	// 取得用户密码
	    			StringBuffer sb = new StringBuffer();
	    			sb.append("user=").append(user).append("\r\n");
	    			sb.append("password=").append(pswd);
	    			
	    			String signedStr = ServerUtil.encode(sb.toString());	// 加密
	    			
	    			value.setProperty("encrypt-sign", signedStr);	// 设置配置信息
    			}
    			
    			// 写入节点
    			Enumeration enu = value.keys();
    			// The connection name is written first; the loop below skips the name key so it is
    			// not duplicated.
    			e = document.createElement(catalogNameTag);	// 生成节点
    			e.appendChild(document.createTextNode(key));	// 设置key值，即节点要修改成的name值
    			datasource.appendChild(e);	// 写入连接名称节点
    			while(enu.hasMoreElements())
    			{
    				// Keys come out in Hashtable order, so the tag order within an entry is not
    				// fixed.
    				String k = (String)enu.nextElement();	// 取得key值
    				String v = value.getProperty(k);	// 取得键值对的value值
    				String tagName = k;
    				// Keys other than these mapped ones become tags under their own property name,
    				// for example "encrypt-sign"; "jrs.db_" keys map back to their config tags.
    				if(k.startsWith("jrs.db_"))
    					tagName = k.substring("jrs.db_".length()).replace('_', '-');
    				else if(k.equalsIgnoreCase("jrs.ds_pswd"))
    					tagName = passwordTag;
    				else if(k.equalsIgnoreCase("jrs.jndi_datasource"))
    					tagName = jndiDatasourceTag;
    				else if(k.equalsIgnoreCase("jrs.jdbc_url"))
    					tagName = urlTag;
    				else if(k.equalsIgnoreCase("jrs.jdbc_driver"))
    					tagName = driverTag;
    				else if(k.equalsIgnoreCase("jrs.catalog_connection_type"))
    				{
    					tagName = connectionTypeTag;
    					// Any type other than jndi, matched case-insensitively, is written as
    					// jdbc.
    					if(!v.equalsIgnoreCase(jndiType))	// type的值只可能是jndi或jdbc
    						v = jdbcType;
    				}
    				
    				// The plain user and, when a user exists, the plain password are skipped
    				// because encrypt-sign already carries them; a password without a user is
    				// written as a password tag.
    				if(k.equalsIgnoreCase("jrs.catalog_connection_name")
    						||k.equalsIgnoreCase("jrs.ds_user")
    						||(k.equalsIgnoreCase("jrs.ds_pswd") && value.getProperty("jrs.ds_user")!=null))
    					continue;
    				
    				e = document.createElement(tagName);	// 新建节点
    				e.appendChild(document.createTextNode(v));	// 为节点设置value
    				datasource.appendChild(e);	// 设置节点信息
    			}
    		}
		}
		try
		{
			// Write failures are only printed and lastModified keeps its old value.
			XMLWriter.write(document, configPath);	// 写入文件
			File file = new File(configPath);
	        lastModified = file.lastModified();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
