/*
 * Holds the settings of one catalog connection and hands them out through getters only, with no
 * setters. The first constructor takes every string value directly but leaves the format,
 * name-pattern, read-only, isolation and quoting fields unset. The second copies values from a
 * ConnectionInfo and turns its integer codes into enum constants, leaving className, uriValue,
 * xsdValue and rootName null.
 */
package jet.server.jrserver;

import jet.cs.util.APIEnums.ConnectionNamePattern;
import jet.cs.util.APIEnums.ConnectionReadOnly;
import jet.cs.util.APIEnums.ConnectionTransactionIsolation;
import jet.server.api.CatConnectionInfo;

import toolkit.db.ConnectionInfo;

// This class provides catalog connection info as required by JRServer api
public class JRCatConnectionInfo implements CatConnectionInfo
{
	private String datasourceName = null;
	 private String type = null;
	 private String name = null;
	 private String desc = null;
	 private String url = null;
	 private String jdbcDriver = null;
	 private String user = null;
	 private String password = null;
	
	 private String className = null;
	 private String uriValue = null;
	 private String xsdValue = null;
	 private String rootName = null;
	 private boolean defaultConnection = false;
	
	
	/**
	 * Fields from here down are filled only by the ConnectionInfo constructor and stay null when
	 * the first constructor is used.
	 */
	private String dateFormat;
    private ConnectionNamePattern namePattern;
    private ConnectionReadOnly readOnly;
    private String timeFormat;
    private String timestampFormat;
    private ConnectionTransactionIsolation transactionIsolation;
    private String extraCharacters;
    private String quoteCharacter;
    
    
	 public JRCatConnectionInfo(String datasourceName, String type, 
			 String name, String desc, String url, String jdbcDriver, String user, 
			 String password, String className, String uriValue, String xsdValue, 
			 String rootName, boolean defaultConnnection)
	 {
		 this.datasourceName = datasourceName;
		 
		 this.type = type;
		 this.name = name;
		 this.desc = desc;
		 this.url = url;
		 this.jdbcDriver = jdbcDriver;
		 this.user = user;
		 this.password = password;
		 this.className = className;
		 this.uriValue = uriValue;
		 this.xsdValue = xsdValue;
		 this.rootName = rootName;
		 // The parameter is spelled with three n's, so it does not shadow the field and no this
		 // prefix is needed.
		 defaultConnection = defaultConnnection;
	 }
	 public JRCatConnectionInfo(String datasourceName, String type, 
			 ConnectionInfo ci, boolean defaultConnection){
		 this.datasourceName = datasourceName;
		 this.type = type;
		 this.name = ci.getName();
		 this.desc = ci.getDescription();
		 this.url = ci.getUrl();
		 this.jdbcDriver = ci.getDriver();
		 this.user = ci.getUid();
		 this.password = ci.getPassword();
		// we donot have equivalent for className, uriValue ,xsdValue, rootName
		 this.dateFormat = ci.getDateFormat();
		 this.timeFormat = ci.getTimeFormat();
		 this.timestampFormat = ci.getTimestampFormat();
		 this.extraCharacters = ci.getExtraNameChar();
		 this.quoteCharacter = ci.getQuoteNameChar();
		 this.defaultConnection = defaultConnection;
		 
		 
		 
		 // Maps the integer code to a pattern: 0 unqualified, 1 two-part, 2 three-part. Any other
		 // code, such as 5, leaves namePattern null, so callers of getNamePattern must allow for
		 // null.
		 switch (ci.getQualifiedNamePattern()){
		 		case 2:
		 			namePattern = ConnectionNamePattern.QUALIFIED_3PART; break;
		 		case 1:
		 			namePattern = ConnectionNamePattern.QUALIFIED_2PART;  break;
		 		case 0:
		 			namePattern = ConnectionNamePattern.UNQUALIFIED;  break;
		 		default: namePattern = null;
		 }
		 
		 // The code order differs from the case order: 0 is read-write, 1 is default and 2 is
		 // read-only. Unknown codes give null.
		 switch (ci.getReadOnly()){
		 		case 0:
		 			readOnly = ConnectionReadOnly.READWRITE; break;
		 		case 2:
			 		readOnly = ConnectionReadOnly.READONLY; break;
		 		case 1:
		 			readOnly = ConnectionReadOnly.DEFAULT; break;
		 		default: readOnly = null;
		 }
		 
		 // Codes 0 to 5 map to default, none, read uncommitted, read committed, repeatable read
		 // and serializable. For example, 3 yields READ_COMMITTED even though its case is listed
		 // before 2. Any other value gives null.
		 switch (ci.getTransactionIsolation()){
			case 0:
	 			transactionIsolation = ConnectionTransactionIsolation.DEFAULT; break;
	 		case 1:
		 		transactionIsolation = ConnectionTransactionIsolation.NONE; break;
		 	case 3:
        		transactionIsolation = ConnectionTransactionIsolation.READ_COMMITTED; break;
		 	case 2:
        		transactionIsolation = ConnectionTransactionIsolation.READ_UNCOMMITTED; break;
		 	case 4:
		 		transactionIsolation = ConnectionTransactionIsolation.REPEATABLE_READ; break;
		 	case 5:
	    		transactionIsolation = ConnectionTransactionIsolation.SERIALIZABLE; break;
		 	default: transactionIsolation = null;
		}
	 
	 }

	 public String getType(){ return type; }


	 public String getName(){ return name; }


	 public boolean isDefaultConnection(){ return defaultConnection; }


	 public String getDesc(){ return desc; }

	 public String getURL(){ return url; }

	 public String getJdbcDriver(){ return jdbcDriver; }

	 public String getUser(){ return user; }

	 public String getPassword(){ return password; }

	 /**
	  * This and the next three getters return null for objects built from a ConnectionInfo, since
	  * that constructor never sets these fields.
	  */
	 public String getClassName(){ return className; }

	 public String getURIValue(){ return uriValue; }

	 public String getXSDValue(){return xsdValue;}

	 public String getRootName(){return rootName;}
	 
	 public String getDatasourceName(){return datasourceName;}
	 
    /**
     * This and the getters below return null when the first constructor was used.
     */
    public String getDateFormat(){return dateFormat;}
    public ConnectionNamePattern getNamePattern(){return namePattern;}
    public ConnectionReadOnly getReadOnly(){return readOnly;}
    public String getTimeFormat(){return timeFormat;}
    public String getTimestampFormat(){return timestampFormat;}
    public ConnectionTransactionIsolation getTransactionIsolation(){return transactionIsolation;}
    public String getExtraCharacters(){return extraCharacters;}
    public String getQuoteCharacter(){return quoteCharacter;}

}
