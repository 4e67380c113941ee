/*
 * Static helpers for the filter UI: classifying a filter expression as basic or normal editing
 * mode, mapping operator codes between the expression engine and the UI through two-column tables,
 * listing operators allowed per SQL type, and preparing request parameter maps for logging or by
 * removing certain keys. Nothing is instantiated; all shared state is static final tables.
 */
package jet.web.dhtml.pro;

import com.mirevo.util.JDLog;
import com.mirevo.web.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.web.dhtml.DataTools;

/**
 * 
 * <p>
 * Title: 进行对象之间值得静态转换，方便前台get
 * </p>
 * 
 */

// 对两类filter模型进行处理，返回自己定义的状态值
public final class FilterUIUtil {
	public static final int FILTER_UI_MODE_NORMAL = 0;
	public static final int FILTER_UI_MODE_BASIC = 1;

	private FilterUIUtil() {
	}

	/**
	 * Null or non-tuple expressions count as basic. Code 3149825 goes to the multi-logic check,
	 * 1314817 to the binary check, the three listed codes are basic outright, and any other code
	 * is logged and rejected with JDException.
	 */
	public static final int evaluate_filter_ui_mode(IExpression exp)
			throws ConditionException, Exception
	{
		if (exp == null)
			return FILTER_UI_MODE_BASIC;
		if (!(exp instanceof ITupleExpression))
			return FILTER_UI_MODE_BASIC;
		ITupleExpression tuple = (ITupleExpression) exp;
		switch (tuple.expressionType())
		{
			case 3149825 :
				return multiLogicUiMode((IMultiLogicExpression) tuple);

			case 1314818 :
			case 1576962 :
			case 1183746 :
				return FILTER_UI_MODE_BASIC;
			case 1314817 :
				return binaryLogicUiMode((IBinaryLogicExpression) tuple);
			default :
				// Logging depends on the error level, but the exception is thrown either way.
				if (JDLog.isError( 2 ))
					JDLog.error( 2,
							2910282 );
				throw new JDException( 910043 );
		}

	}

	/**
	 * Reads subNodes[1] first, so it expects at least two sub-expressions. If that node has code
	 * 1183745 the mode is normal; otherwise the mode is basic only when every sub-node has one of
	 * the three basic codes.
	 */
	private static final int multiLogicUiMode(IMultiLogicExpression exp)
			throws ConditionException, Exception
	{
		IExpression[] subNodes = exp.getExpressions();
		if (subNodes[1].expressionType() == 1183745)
			return FILTER_UI_MODE_NORMAL;
		for (int i = 0; i < subNodes.length; i++)
		{
			switch (subNodes[i].expressionType())
			{
				case 1314818 :
				case 1576962 :
				case 1183746 :
					break;
				default :
					return FILTER_UI_MODE_NORMAL;
			}
		}

		return FILTER_UI_MODE_BASIC;
	}

	private static final int binaryLogicUiMode(IBinaryLogicExpression exp)
			throws Exception
	{
		IExpression exp1 = exp.getExpression1();
		IExpression exp2 = exp.getExpression2();
		int rt1 = exp1.expressionType();
		int rt2 = exp2.expressionType();
		// Basic only when both operands have one of the three codes, e.g. 1314818 with 1183745
		// gives normal.
		if (rt1 == 1314818
				|| rt1 == 1576962
				|| rt1 == 1183746)
		{
			if (rt2 == 1314818
					|| rt2 == 1576962
					|| rt2 == 1183746)
			{
				return FILTER_UI_MODE_BASIC;
			}
		}
		return FILTER_UI_MODE_NORMAL;
	}

	/**
	 * True only for the nine JDBC numeric types listed; every other type code, including BIT and
	 * BOOLEAN, gives false.
	 */
	public static final boolean getIsNumberType( int type )
	{
		switch(type)
		{
			case java.sql.Types.BIGINT:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.FLOAT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.REAL:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.TINYINT:
				return true;
			default:
				return false;
		}
	}
	
	public static final String[][] ValueTypeMapIE = {
		{ "constant" , "32770" },
		{ "parameter", "32776" },
		{ "special" , "-6" },
		{ "cubeelement", "32769" },
	};
	/**
	 * Case-sensitive linear match on the name column, parsing the code stored as text; unknown or
	 * null names give -1.
	 */
	public static final int getIEtypeByValueType(String valuetype)
	{
		for ( int i=0; i<ValueTypeMapIE.length; i++ )
		{
			if ( ValueTypeMapIE[i][0].equals( valuetype ) )
				return Integer.parseInt( ValueTypeMapIE[i][1] );
		}
		return -1;
	}
	// 关系运算符映射表
	static final int[][] mapCompareOP = {
			{ 556793872, 4 },
			{ 556793888, 9 },
			{ 556793920, 5 },
			{ 556793984, 6 },
			{ 556794112, 7 },
			{ 556794368, 8 },
			{ 556793860, 12 },
			{ 556793864, 13 },
			{ 1093664769, 14 },
			{ 1093664770, 15 },
			{ 556793857, 10 },
			{ 556793858, 11 },
			{ 288358401, 16 },
			{ 288358402, 17 }
	
	};

	// 逻辑运算符映射表
	static final int[][] mapLogicOP = {
			{ -2125463550, 0 },
			{ -2125463548, 1 },
			{ -2125463550, 2 },
			{ -2125463548, 3 } };

	/**
	 * Returns the column row value of the first row whose column col equals value, or -1. With
	 * duplicate keys only the first row wins: getUILogicOP(-2125463550) gives 0, never 2.
	 */
	private static int lookup(int value, int col, int row, int[][] source)
	{
		for (int i = 0; i < source.length; i++)
			if (source[i][col] == value)
				return source[i][row];
		return -1;
	}

	public static int getUICompareOP(int i)
	{
		return lookup(i, 0, 1, mapCompareOP);
	}

	public static int getIECompareOP(int i)
	{
		return lookup(i, 1, 0, mapCompareOP);
	}

	public static int getUILogicOP(int i)
	{
		return lookup(i, 0, 1, mapLogicOP);
	}

	public static int getIELogicOP(int i)
	{
		return lookup(i, 1, 0, mapLogicOP);
	}

	/**
	 * Relies on -1 as the no-match result; no UI code in the compare table is -1.
	 */
	public static boolean isCompareOP(int i)
	{
		return getUICompareOP(i) != -1;
	}

	public static boolean isLogicOP(int i)
	{
		return getUILogicOP(i) != -1;
	}

	/**
	 * Builds a two-entry map holding the message text and the path of the alert page.
	 */
	public static final java.util.Hashtable scene_alert(String msg)
	{
		java.util.Hashtable message = new java.util.Hashtable();
		message.put("messsage", msg);
		message.put("targeturi", "scene/widget/alert.jsp");
		return message;
	}


	/**
	 * Codes outside 0 to 3 give null.
	 */
	public static final String getLogicOpDisplayStr(int iLogicOp)
	{
		switch (iLogicOp)
		{
			case 0 :
				return " AND ";
			case 1 :
				return " OR ";
			case 2 :
				return " AND NOT ";
			case 3 :
				return " OR NOT ";
			default :
				return null;
		}
	}

	public static final String createUID()
	{
		return Tools.getUniqueID().toString();
	}

	// 过滤器操作的映射关系
	public static final String[][] getFilterOperates(int iDataType)
	{

		// String types get every operator, boolean types only equality and null checks, and all
		// other types everything except like and not like. The first column holds UI codes from
		// mapCompareOP and the symbols are HTML-escaped.
		boolean isString = DataTools.isStringSQLType(iDataType);
		boolean isBool = DataTools.isBooleanSQLType(iDataType);

		if (isString)
		{
			return new String[][]{
					{ "4", "=" },
					{ "5", "&gt;" },
					{ "6", "&gt;=" },
					{ "7", "&lt;" },
					{ "8", "&lt;=" },
					{ "9", "!=" },
					{ "10", "in" },
					{ "11", "not in" },
					{ "12", "like" },
					{ "13", "not like" },
					{ "14", "between" },
					{ "15", "not between" },
					{ "16", "is null" },
					{ "17", "is not null" } };
		}
		else if (isBool)
		{
			return new String[][]{
					{ "4", "=" },
					{ "9", "!=" },
					{ "16", "is null" },
					{ "17", "is not null" } };
		}
		else
		{
			return new String[][]{
					{ "4", "=" },
					{ "5", "&gt;" },
					{ "6", "&gt;=" },
					{ "7", "&lt;" },
					{ "8", "&lt;=" },
					{ "9", "!=" },
					{ "10", "in" },
					{ "11", "not in" },
					{ "14", "between" },
					{ "15", "not between" },
					{ "16", "is null" },
					{ "17",
							"is not null" } };
		}
	}

	// 把数据转化为map
	public static Map buildMap(Object[] params)
	{
		// Pairs elements as key then value: {"a",1,"b",2} gives {a=1,b=2}, and a trailing key
		// without a value is dropped. A null in key position is skipped, which shifts the pairing,
		// and a null value makes Hashtable throw NullPointerException.
		Map paraMap = new Hashtable();
		Object key = null;
		Object value = null;
		for (int i = 0; i < params.length; i++)
		{
			if (key != null)
			{
				value = params[i];
				paraMap.put(key, value);
				key = null;
			}
			else
				key = params[i];
		}
		return paraMap;

	}

	/**
	 * trace java log message
	 * 
	 * @param msg
	 */
	public static final void trace(String msg)
	{
		if (JDLog.isTrace(5))
			JDLog.trace(5, msg);
	}

	/**
	 * Non-String keys and the session keys "key" and "user_id" are left out. Credential and
	 * data-source keys stay but their value is replaced by "***", and the rest are copied
	 * unchanged. Exact names are matched ignoring case, while prefixes are case-sensitive.
	 */
	public static final String extractLogParams(Map params)
	{
		Map out = new HashMap();
		for (Object key : params.keySet())
		{
			if (key instanceof String)
			{
				String s = (String) key;
				// remove session key.
				if (s.equalsIgnoreCase("key"))
					continue;
				else if (s.equalsIgnoreCase("user_id"))
					continue;
				else if ( // remove other DB user/password.
				s.equalsIgnoreCase("jrs.db_user")
						|| s.equalsIgnoreCase("jrs.db_pswd")
						|| s.equalsIgnoreCase("jrs.ds_pswd")
						|| s.equalsIgnoreCase("db_user_name")
						|| s.equalsIgnoreCase("db_user_password")
						|| s.startsWith("jrs.mdcis")
						|| s.startsWith("jrs.ds_prop"))
					s = "***";
				else
				{
					out.put(key, params.get(key));
					continue;
				}
				out.put(key, s);
			}
		}
		return out.toString();
	}

	/**
	 * Matching keys are collected first and removed after the loop, because removing through the
	 * map while iterating its keySet would throw ConcurrentModificationException.
	 */
	public static final void RemoveServerParams( Map params )
	{
		Iterator it = params.keySet().iterator();
		ArrayList list = new ArrayList();
		while ( it.hasNext() )
		{
			Object obj = it.next();
			if ( obj instanceof String )
			{
				String s = (String)obj;
				if ( s.startsWith("jrs.mdcis") || s.startsWith( "jrs.ds_prop" )
						|| s.equalsIgnoreCase( "jrs.db_pswd" )
						|| s.equalsIgnoreCase( "jrs.db_user" ) )
					list.add( s );
			}
		}
		for ( int i = 0; i < list.size(); i++ )
		{
			params.remove( (String) list.get(i) );
		}
	}

}
