/*
 * Bundles a result set with its data-source and report descriptions and an environment Properties
 * object, and clearMem closes the result set and frees both descriptions.
 */
package jet.convert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import jet.controls.JetObject;

public class DataInfo
{
	public static final String USER = "user";
	public static final String REPORT = "rpt";
	public static final String CATALOG = "cat";
	public static final String PARAM = "param";
	public static final String OBJECT = "obj";
	public static final String DSPATH = "path";
	public static final String RPTVER = "rptVer";
	public static final String CATVER = "catVer";
	public static final String LANG = "lang";
	public static final String COUNTRY = "country" ;
	public static final String VARIANT = "variant";
	public static final String DBUSER = "dbuser", DBPASS = "dbpass";
	public static final String ENCODING = "encoding";
	public static final String SUBQN = "subqn";
	public static final String REMOTE = "remote";
	ResultSet rst;
	DataDescriptionInfo dsoNode;
	ReportDescriptionInfo rptNode;

    /**
     * Created once per instance and handed out by reference from getEnvironment, so callers change
     * this object directly.
     */
    Properties	prop = new Properties() ;
    
    public Properties getEnvironment() 
    {
    	return prop ;
    }
    
	public void setRst(ResultSet rst)
	{
		this.rst = rst;
	}

	public ResultSet getRst()
	{
		return rst;
	}

	public void setDsoInfo(DataDescriptionInfo dsoNode)
	{
		this.dsoNode = dsoNode;
	}
    
	public DataDescriptionInfo getDsoInfo()
	{
		return dsoNode;
	}
	
	public void setRptNode(ReportDescriptionInfo rptNode)
	{
		this.rptNode = rptNode;
	}

	public ReportDescriptionInfo getRptInfo()
	{
		return rptNode;
	}

	/**
	 * All three references must be set: each is used before any is nulled, so a null one throws
	 * NullPointerException and leaves the later ones uncleared.
	 */
	public void clearMem() throws SQLException
	{
		rst.close();
		dsoNode.clearMem();
		rptNode.clearMem();
		rst = null;
		dsoNode = null;
		rptNode = null;
	}		
	
	public String getReportName()
	{
		// The cast below requires the report node to be a JetObject; a missing report gives a null
		// name.
		NodeInfo report = rptNode.getReport() ;
		if ( report == null )
			return null ;
		return ( ( JetObject ) report ).getInstName() ;
	}
}
