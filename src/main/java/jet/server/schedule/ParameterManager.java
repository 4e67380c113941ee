/*
 * Resolves report parameter values. A value starting with "jrs.param_gen$" names a generator class
 * that is checked, instantiated and asked for the value, while other values pass through
 * unchanged. Input can come from Properties, a properties file or a comma-separated "name=value"
 * string. Results come back as Properties, a new ".param" file or brace-less Properties text. Each
 * generator class is instantiated once per call, initialized with the ServerInfo, reused for every
 * key naming it and closed at the end.
 */
package jet.server.schedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.CSUtil;
import jet.server.api.ServerInfo;
import jet.server.api.custom.schedule.ExtParameterGenerator;
import jet.server.api.custom.schedule.ParameterGenerator;
import jet.server.api.exception.GenerateParameterException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.ParamUtil;
import jet.server.util.WebSecurityUtil;

public class ParameterManager
{
	/**
	 * Returns true as soon as any String key starting with jrs.param$ has a value starting with
	 * jrs.param_gen$, for example jrs.param$p=jrs.param_gen$MyGen. Non-String keys are skipped.
	 */
	public static boolean usedParamGen(Properties props)
	{
		Object obj = null;
		for (Enumeration keys = props.keys(); keys.hasMoreElements();)
		{
			obj = keys.nextElement();
			if (obj instanceof String)
			{
				String key = (String) obj;
				if (key.startsWith("jrs.param$"))
				{
					String value = props.getProperty(key);
					if (value != null
							&& value.startsWith("jrs.param_gen$"))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Null or empty input returns an empty Properties. Expressions are evaluated in place before
	 * generators run.
	 */
	public static Properties getParameterValue(Properties params,
			ServerInfo info) throws GenerateParameterException
	{
		Properties props = new Properties();
		if (params != null && params.size() != 0)
		{
			ParamUtil.evalExpressionValues(params);
			props=generateParameterValue(params, info);
		}
		return props;
	}

	/**
	 * Builds a new table and leaves params untouched. Keys must be Strings, and values without the
	 * generator prefix are copied as they are.
	 */
	public static Properties generateParameterValue(Properties params,
			ServerInfo info) throws GenerateParameterException
	{
		Properties props = new Properties();
		if (params != null && params.size() != 0)
		{
			// generator instances by class name, closed when done
			Hashtable paramGenTab = new Hashtable();
			Enumeration keys = params.keys();
			Object generatorObj = null;
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				Object oldValue = params.get(key);
				Object newValue = oldValue;
				if (oldValue instanceof String
						&& oldValue.toString().startsWith(
								"jrs.param_gen$"))
				{
					// The class name is everything after the prefix, so jrs.param_gen$MyGen names
					// MyGen.
					String className = oldValue.toString().substring(
							"jrs.param_gen$".length());
					generatorObj = paramGenTab.get(className);
					if (generatorObj == null)
					{
						try
						{
							// Only a class accepted by WebSecurityUtil against the two generator
							// interfaces is instantiated. A null result leaves generatorObj null
							// for the check below.
							Class genClasss=WebSecurityUtil.validateReflectClass(className, null, new Class[]{ParameterGenerator.class, ExtParameterGenerator.class});
							if( genClasss !=null)
								generatorObj = genClasss.newInstance();
							
						}
						catch (InstantiationException e)
						{
							// Instantiation failures are only printed here; the null check below
							// then turns them into error 600022.
							e.printStackTrace();
						}
						catch (IllegalAccessException e)
						{
							e.printStackTrace();
						}

						// Logs 1610001 and throws 600022 naming the class when there is no
						// instance or it implements neither interface.
						if ( generatorObj==null ||(!(generatorObj instanceof ParameterGenerator))
									&& !(generatorObj instanceof ExtParameterGenerator))
						{
							ServiceLogger.logError(1610001, className, 1);
							throw new GenerateParameterException(
									600022,
									new String[]
									{ className }, null);
						}
						// Each generator is initialized with the ServerInfo once, before its first
						// value is asked for.
						if(generatorObj instanceof ParameterGenerator)
						{
							((ParameterGenerator)generatorObj).initByReportContext(info);
						}
						else if(generatorObj instanceof ExtParameterGenerator)
						{
							((ExtParameterGenerator)generatorObj).initByReportContext(info);
						}						
						paramGenTab.put(className, generatorObj);
					}
					
					if (generatorObj instanceof ParameterGenerator)
					{
						newValue = ((ParameterGenerator) generatorObj)
								.getParameterValue(key);
					}
					else if(generatorObj instanceof ExtParameterGenerator)
					{
						newValue = ((ExtParameterGenerator) generatorObj)
								.getParameterValue(key);
					}
					// A null value from a generator aborts the whole call with 600023, naming the
					// key and class.
					if (newValue == null)
					{
						throw new GenerateParameterException(600023,
								new String[]
								{ key, className }, null);
					}
				}

				props.put(key, newValue);
			}

			// Each generator used in this call is closed and dropped from the table once all keys
			// are resolved.
			if (!paramGenTab.isEmpty())
			{
				keys = paramGenTab.keys();
				while (keys.hasMoreElements())
				{
					String className = (String) keys.nextElement();
					if (paramGenTab.get(className) instanceof ParameterGenerator)
						((ParameterGenerator) paramGenTab.get(className)).close();
					else if (paramGenTab.get(className) instanceof ExtParameterGenerator)
						((ExtParameterGenerator) paramGenTab.get(className)).close();
					paramGenTab.remove(className);
				}
			}
		}
		return props;
	}
    public static Properties getParameterValue(File paramFile,
			ServerInfo info) throws GenerateParameterException 
	{
		// An unreadable file becomes a GenerateParameterException from loadDyncParamFile before
		// any value is resolved.
		return getParameterValue(loadDyncParamFile(paramFile), info);
    }

	/**
	 * Returns null when the source is missing or not a regular file. Otherwise it writes the
	 * resolved values, with jrs.param$ added to each key, to a new .param file beside the source.
	 * That file's name begins with the result of CSUtil.getNameWithoutExt on the source name,
	 * followed by an underscore.
	 */
	public static String createParameterFile(File srcParamFile,
			ServerInfo info) throws GenerateParameterException
	{
		String paramPath = null;
		if (srcParamFile.exists() && srcParamFile.isFile())
		{
			String parentDir=srcParamFile.getParent();
			String preFileName = CSUtil.getNameWithoutExt(srcParamFile
					.getName())
					+ "_";

			Properties props = getParameterValue(srcParamFile, info);
			try
			{
				addParamPrefix(props);
				paramPath = JRTUtil.createParamFile(SchdTools.createTempFile(
						parentDir, preFileName, ".param"),
						props);
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
				// Write failures are logged and wrapped, so callers see only
				// GenerateParameterException.
				throw new GenerateParameterException(e);
            }
		}
		return paramPath;
	}

	public static Properties loadDyncParamFile(File file)
			throws GenerateParameterException
	{
		Properties props = new Properties();
		FileInputStream input = null;
		try
		{
			input = new FileInputStream(file);
			props.load(input);
			input.close();
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
			throw new GenerateParameterException( e);
		}
		return props;
	}
	
	
	/**
	 * Takes input such as "a=1,b=2". Input with no pair gives an empty string.
	 */
	public static String getParamValues(String paramValues,ServerInfo info) throws GenerateParameterException
	{
		Properties props = convertParamValuesToProp(paramValues);	
		props = getParameterValue(props,info);
		// Gives Properties.toString without braces, such as "b=2, a=1"; the pair order follows the
		// hash table and is not fixed.
		return stripBraces(props);
	}
	

	
	public static String getParamValueString(File paramFile,ServerInfo info)throws GenerateParameterException
	{
		Properties props = getParameterValue(paramFile,info);
		return stripBraces(props);
	}
	
	
	/**
	 * Each comma-separated token is split at its first '=', so "a=x=y" gives key a with value x=y.
	 * Values cannot hold commas, and a token without '=' throws StringIndexOutOfBoundsException.
	 */
	public static Properties convertParamValuesToProp(String paramValues){
		Properties prop = new Properties();
		StringTokenizer stn = new StringTokenizer(paramValues,",");		
		while (stn.hasMoreTokens()){			
			String value = stn.nextToken();
			prop.put(value.substring(0,value.indexOf("=")),value.substring(value.indexOf("=")+1));
		}
		return prop;
	}
	 
	
	private static String stripBraces(Properties properties)
	{
		String result = properties.toString();
		// Only one leading brace and one trailing brace are removed, so {a=1} becomes a=1.
		if (result.startsWith("{"))
		{
			result = result.substring(1);
		}
		if (result.endsWith("}"))
		{
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	
	// prefixes every key that lacks the parameter prefix
	private static void addParamPrefix(Properties props)
	{
		String key = null, value = null;
		for (Enumeration keys = props.keys(); keys.hasMoreElements();)
		{
			key = (String) keys.nextElement();
			if (!key.startsWith("jrs.param$"))
			{
				value = props.getProperty(key);
				props.remove(key);
				// For example, key a becomes jrs.param$a with the same value.
				key = "jrs.param$" + key;
				props.put(key, value);
			}
		}
	}

	// strips the parameter prefix from every key that has it
	private static void removeParamPrefix(Properties props)
	{
		String key = null, value = null;
		for (Enumeration keys = props.keys(); keys.hasMoreElements();)
		{
			key = (String) keys.nextElement();
			if (key.startsWith("jrs.param$"))
			{
				value = props.getProperty(key);
				props.remove(key);
				// For example, jrs.param$a becomes a with the same value.
				key = key.substring("jrs.param$".length());
				props.put(key, value);
			}
		}
	}
}
