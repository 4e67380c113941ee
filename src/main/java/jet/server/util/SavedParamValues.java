package jet.server.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.util.APIUtil;
import jet.parameter.UserInput;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterRecorder;
import jet.server.api.http.HttpRptServer;
import jet.server.log.ServiceLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SavedParamValues
{
	private String name;
	private List<String[]> items;

	public String getName() {
		return name;
	}
	public void setName( String n) {
		name = n;
	}
	public List<String[]> getItems() {
		return items;
	}
	public void setItems( List<String[]> l) {
		items = l;
	}
	
	public SavedParamValues( ) {
		
	}
	
	public SavedParamValues( String name, List<String[]> items) {
		this.name = name;
		this.items = items;
	}
	
	/*********************************************************
	 * Get the report's saved parameter values, which user
	 * used before.
	 * @param userName
	 * @param properties
	 * @param server
	 * @param paramInfoList 
	 */
	public static List<SavedParamValues> getSavedParamList( String userName, 
			Properties properties, HttpRptServer server, List<ParamInfo> paramInfoList)
	{
		try
		{
			String reportUri = (String)properties.get( "jrs.report");
			return buildSavedParamList( userName, reportUri, server, paramInfoList);
		}
		catch( Throwable e)
		{
			ServiceLogger.logError( e, 2);
		}
		return null;
	}
	
	/*
	 * Removes the saved lists whose auto-save flag differs from the user's
	 * preference, then builds the lists from the remaining records.
	 */
	private static List<SavedParamValues> buildSavedParamList( String userName, 
			String reportName, HttpRptServer server, List<ParamInfo> paramInfoList)
	{
		List<SavedParamValues> list = new LinkedList<SavedParamValues>( );	
		ParameterRecorder recorder = null;
		Document userParameterRecords = null;
		Element reportElem = null;
		Element[] childs = null;
		
		recorder = server.getParameterRecorder( );
		userParameterRecords = recorder.getUserParameterRecords( userName );
		
		if ( userParameterRecords == null )
			return list;

		reportElem = XMLUtil.getElementByAttr( userParameterRecords.getDocumentElement( ),
				"report", reportName );
		childs = XMLUtil.getChildElements( reportElem );
		
		boolean autoFlag = APIUtil.getBoolean( server.getUserPreferenceManager( )
				.getUserPreference( userName )
				.getProperty( "jrs.isAuto_save_used_parameter_values" ) );
		if ( childs != null )
		{
			for ( int i = 0; i < childs.length; i++ )
			{
				boolean autoStored = APIUtil.getBoolean( childs[i].getAttribute( "isAutosaveParam" ),
						false );
				if ( ( autoFlag && !autoStored )
						|| ( !autoFlag && autoStored ) )
				{
					Document doc = XMLUtil.newDocument( );
					Element docEle = doc.createElement( "root" );
					Element eleTag = doc.createElement( "history-parameter" );
					eleTag.setAttribute( "report", reportName );
					Element subTag = (Element)doc.importNode( childs[i],
							true );
					eleTag.appendChild( subTag );
					docEle.appendChild( eleTag );
					doc.appendChild( docEle );

					recorder.removeUsedParameter( userName, doc );
				}
			}
		}
		
		childs = XMLUtil.getChildElements( reportElem );
	
		if ( childs != null && childs.length > 0)
		{
			for ( int i = 0; i < childs.length; i++ )
			{
				String name = childs[i].getNodeName( );
				Element[] paraElems = XMLUtil.getChildElements( childs[i] );
				List<String[]> items = new LinkedList<String[]>( );
				Map<String, String[]> map = new HashMap<String, String[]>( );
				for ( int j = 0; j < paraElems.length; j++ )
				{
					String paramName = paraElems[j].getAttribute( "name" );

					String key = "";

					String value = "";
					StringBuffer sb = new StringBuffer( );
					boolean isExp = APIUtil.getBoolean( paraElems[j].getAttribute( "isexpression" ), 
							false );
					
					if ( isExp )
						key = "jrs.param.exp$" + paramName;
					else
						key = "jrs.param$" + paramName;

					value = paraElems[j].getAttribute( "value" );
					boolean multiValAll = APIUtil.getBoolean( paraElems[j].getAttribute( "ismultival_all" ),
							false );
					if (multiValAll)
						value = "\u0007";

					if ( value.startsWith( "[" ) && value.endsWith( "]" ) )
					{
						StringTokenizer st = new StringTokenizer( value, "][" );
						while ( st.hasMoreElements( ) )
						{
							String valueToken = (String) st.nextElement( );
							try
							{
								UserInput[] uis = ParamUtil.makeUserInput( valueToken );
	
								UserInput ui = uis[0]; // For multi-parameter,
														// the value maybe like
														// this:[A][B][B]
								if ( ui.isExpression( ) )
								{
									sb.append( ui.getUserInput( ) ); /* Append the expression string.*/
								} else
								{
									sb.append( valueToken );
								}
							}
							catch (Throwable e)
							{
								sb.append( valueToken );
							}
							sb.append( " " );
						}
					}
					else if ( "\u0007".equals( value ) )
					{
						sb.append( "<All>" );
					}
					else
					{
						try
						{
							UserInput[] uis = ParamUtil.makeUserInput( value );
							UserInput ui = uis[0];
							if ( ui.isExpression( ) )
							{
								sb.append( ui.getUserInput( ) );
							} else
							{
								sb.append( value );
							}
						}
						catch (Throwable e)
						{
							sb.append( value );
						}
					}
					
					String displayValue = paraElems[j].getAttribute( "displayValue" );
					if (displayValue==null || displayValue.length( )<1)
						displayValue = sb.toString( );
					
					if (paramInfoList != null)
					{
						map.put( key, new String[] { value, displayValue} );
					}
					else
						items.add( new String[] { key, value, displayValue } );
				}
				
				if (paramInfoList != null)
				{
					for (int k=0; k<paramInfoList.size( ); k++)
					{
						ParamInfo pi = paramInfoList.get( k );
						String key = "jrs.param$" + pi.getName( );
						
						String[] value_disval = map.get( key );
						if (value_disval!=null && value_disval.length==2)
							items.add( new String[]{key, value_disval[0], value_disval[1]});
					}
				}
				
				if (items.size( ) > 0)
					list.add( new SavedParamValues(name, items) );
			}
		}
		return list;
	}

	private static boolean hasSameTokens( String str1, String str2 )
	{
		boolean isSame = true;
		if ( str1.length( ) == str2.length( ) )
		{
			StringTokenizer st = new StringTokenizer( str1, "," );
			String s = null;
			while ( st.hasMoreTokens( ) )
			{
				s = st.nextToken( ).trim( );
				if ( str2.indexOf( s ) == -1 )
				{
					isSame = false;
					break;
				}
			}
			if (isSame)
			{
				st = new StringTokenizer( str2, "," );
				while ( st.hasMoreTokens( ) )
				{
					s = st.nextToken( ).trim( );
					if ( str1.indexOf( s ) == -1 )
					{
						isSame = false;
						break;
					}
				}
			}
		} else
		{
			isSame = false;
		}
		return isSame;
	}
	
	/*************************************************
	 * Store the parameter values which the user specified.
	 * @param userName
	 * @param properties
	 * @param server
	 */
	public static void saveParameterValues( String userName, 
			Properties properties, HttpRptServer server )
	{
		try
		{
			String reportName = (String) properties.get( "jrs.report" );
			append( userName, reportName, properties, server );
		} 
		catch ( Throwable t )
		{
			ServiceLogger.logError( t, 2 );
		}
	}

	private static void append( String userName,
			String reportName, Properties properties, HttpRptServer server )
	{
		Enumeration keys;
		String key;
		int i,j,k;
		
		Properties valueProperties = new Properties( );
		Properties properties1 = new Properties( );
		Properties flagProperties = new Properties();
		
		String sKeys = "";
		keys = properties.keys( );
		while ( keys.hasMoreElements( ) )
		{
			key = (String) keys.nextElement( );
			if ( key.startsWith( "jrs.param$" ) )
			{
				boolean isMulti = APIUtil.getBoolean( (String) properties.get(  "_isMultiple_"+ key ), 
						false);
				if (isMulti)
					flagProperties.put(key + "_ismultiplevalue", "true");
				String isAllKey = "jrs.param.isAll$"
						+ key.substring( "jrs.param$".length( ) );
				if ( properties.get( isAllKey ) != null )
					flagProperties.put( key + "_ismultival_all", "true" );
				
				properties1.put( key, properties.get( key ) );
				valueProperties.put( key, properties.get( key ) );
				
				String displayName = "jrs.param.displayname$"
						+ key.substring( "jrs.param$".length( ) );
				if ( properties.get( displayName ) != null )
				{
					properties1.put( "displayValue_" + key, properties.get( displayName ) );
				}
				continue;
			}
			
			if ( key.startsWith( "jrs.param.exp$" ) )
			{
				properties1.put( key, properties.get( key ) );
				valueProperties.put( key, properties.get( key ) );
				continue;
			} 

			if ( key.startsWith( "_isMultiple_" ) )
			{
				properties1.put( key, properties.get( key ) );
				continue;
			} 
			
			if ( key.startsWith( "jrs.param.isAll$" ) )
			{
				properties1.put( key, properties.get( key ) );
				continue;
			} 
		}
		
		Properties preference = server.getUserPreferenceManager( )
				.getUserPreference( userName );
		boolean autoSave = APIUtil.getBoolean( preference
				.getProperty( "jrs.isAuto_save_used_parameter_values" ) );
		int maxParamListNum = APIUtil.parseInt( preference
				.getProperty( "max_autocomplete_list_num" ) );

		int paramListNum = 0;
		boolean isXmlFull = false;
		boolean isRepeated = false;
		String listName = "ParameterList1";
		boolean isSame = true;
		Document doc = null;

		ParameterRecorder parameterRecorder = server.getParameterRecorder( );
		doc = parameterRecorder.getUserParameterRecords( userName );
		if ( doc == null )
			doc = XMLUtil.newDocument( );

		Element usedParameterRecord = XMLUtil.getElementByAttr( doc.getDocumentElement( ),
				"report", reportName );
		
		if ( usedParameterRecord != null )
		{
			Element[] usedParamListChilds = XMLUtil.getChildElements( usedParameterRecord );
			for ( i = 0; i < usedParamListChilds.length; i++ )
			{
				isSame = true;
				String paramListName = usedParamListChilds[i].getNodeName( );
				sKeys += paramListName + ","; 
				paramListNum ++; 
				Element[] paramElements = XMLUtil.getChildElements( usedParamListChilds[i] );

				for ( j = 0; j < paramElements.length; j++ )
				{
					String key1 = ( APIUtil.getBoolean( paramElements[j].getAttribute( "isexpression" ), false )
							? "jrs.param.exp$" : "jrs.param$" )
							+ paramElements[j].getAttribute( "name" );
					
					Object value = properties1.get( key1 );

					StringBuffer sb = new StringBuffer( ); /*[A][B]...[K][G]*/
					String vStr = "";
					if ( value instanceof String[] )
					{
						String isAllKey = "jrs.param.isAll$"
								+ key1.substring( "jrs.param$".length( ) );
						if (  properties1.get( isAllKey ) != null )/*all values selected*/
						{
							vStr = "<All>";
						}
						else
						{
							String[] strArray = (String[]) value;
							for ( k = 0; k < strArray.length; k++ )
							{
								sb.append( "[" );
								sb.append( strArray[k] );
								sb.append( "]" );
							}
							vStr = sb.toString( ); 
						}
					} 
					else
					{
						vStr = (String) value;/*is not multiValue*/
					}	
					
					String historyVStr = paramElements[j].getAttribute( "value" );
					if ( !historyVStr.equals( vStr ) )
					{
						isSame = false;
						break;
					}
				}
				
				if (isSame)
				{
					return;
				}
			}
			
			listName = "ParameterList" + String.valueOf( System.currentTimeMillis( ) );
			isXmlFull = paramListNum < maxParamListNum ? false : true;
			isRepeated = sKeys.indexOf( listName ) != -1;
		}

		Document docFragment = XMLUtil.newDocument( );
		Element fragRoot = docFragment.createElement( "root" );
		Element docFragHistEl = docFragment.createElement( "history-parameter" );
		docFragHistEl.setAttribute( "report", reportName );
		fragRoot.appendChild( docFragHistEl );

		Element eleTagList = docFragment.createElement( listName );
		eleTagList.setAttribute( "creattime", String.valueOf( System.currentTimeMillis( ) ) );
		eleTagList.setAttribute( "isAutosaveParam", autoSave + "" );

		keys = valueProperties.keys( );
		while ( keys.hasMoreElements( ) )
		{
			key = (String) keys.nextElement( );

			Object value = properties1.get( key );
			StringBuffer sb = new StringBuffer( );/**[A][B]...[K][G]**/
			String vStr = "";
			if ( value instanceof String[] )
			{
				String isAllKey = "jrs.param.isAll$"
						+ key.substring( "jrs.param$".length( ) );
				if (  properties1.get( isAllKey ) != null ) /*all values selected*/
				{
					vStr =  "<All>";
				}
				else
				{
					String[] strArray = (String[]) value;
					for ( k = 0; k < strArray.length; k++ )
					{
						sb.append( "[" );
						sb.append( strArray[k] );
						sb.append( "]" );
					}
					vStr = sb.toString( );
				}
			} 
			else
			{
				vStr = (String) value;/**is not multiValue*/
			}
			
			String displayValue = vStr;
			if ( properties1.get( "displayValue_" + key ) != null )
				displayValue = (String)properties1.get( "displayValue_" + key );
			
			boolean isMulti = APIUtil.getBoolean( (String)flagProperties.get(key + "_ismultiplevalue"), false);
			boolean isAll = APIUtil.getBoolean( (String)flagProperties.get(key + "_ismultival_all"), false);
			Element paraTag = docFragment.createElement( "para" );
			if ( key.startsWith( "jrs.param.exp$" ) )
			{
				paraTag.setAttribute( "name", key.substring( "jrs.param.exp$".length( ) ) );
				paraTag.setAttribute( "isexpression", "true" );
				paraTag.setAttribute( "ismultiplevalue", "false" );
				paraTag.setAttribute( "ismultival_all", "false" );
			} else
			{
				paraTag.setAttribute( "name", key.substring( "jrs.param$".length( ) ) );
				paraTag.setAttribute( "isexpression", "false" );
				paraTag.setAttribute( "ismultiplevalue", isMulti ? "true" : "false" );
				paraTag.setAttribute( "ismultival_all", isAll ? "true" : "false" );
			}

			paraTag.setAttribute( "value", vStr );
			paraTag.setAttribute( "displayValue", displayValue );
			eleTagList.appendChild( paraTag );
		}
		docFragHistEl.appendChild( eleTagList );
		fragRoot.appendChild( docFragHistEl );
		docFragment.appendChild( fragRoot );
		if ( isRepeated ) 
		{

			parameterRecorder.modifyUsedParameter( userName, docFragment );
		}
		else if ( isXmlFull )
		{
			// Remove the oldest saved list before appending the new one.
			Document udoc = parameterRecorder.getUserParameterRecords( userName );
			Element uparams = XMLUtil.getElementByAttr( udoc.getDocumentElement( ),
					"report", reportName );
			Element[] listEl = XMLUtil.getChildElements( uparams ); 
			long time = 0;
			for ( i = 0; i < listEl.length; i++ )
			{
				if ( time == 0 )
				{
					time = Long.parseLong( XMLUtil.getAttribute( listEl[i], "creattime" ) );
				}

				if ( time > Long.parseLong( XMLUtil.getAttribute( listEl[i], "creattime" ) ) )
				{
					time = Long.parseLong( XMLUtil.getAttribute( listEl[i], "creattime" ) );
				}
			}
			Element expParamList = XMLUtil.getElementByAttr( uparams,
					"creattime", String.valueOf( time ) );
			Document doc2 = XMLUtil.newDocument( );
			Node n = doc2.importNode( expParamList, true );

			Element xmlRootEle = doc2.createElement( "root" );
			Element histEl = doc2.createElement( "history-parameter" );
			histEl.setAttribute( "report", reportName );

			histEl.appendChild( n );

			xmlRootEle.appendChild( histEl );
			doc2.appendChild( xmlRootEle );

			parameterRecorder.removeUsedParameter( userName, doc2 );

			parameterRecorder.appendUsedParameter( userName, docFragment );
		} 
		else
		{
			parameterRecorder.appendUsedParameter( userName, docFragment );
		}
	}
}
