/*
 * Parses a submitted script whose sections are written as <name>...</name> and turns each <task>
 * section into a Properties object of key=value lines. The constructor runs the whole chain.
 * parseTags collects the section bodies and numbers the task sections task0, task1, and so on.
 * buildTasks takes them in number order, assembleTask splices in sections named by <doX>
 * references, and checkTask parses the result and requires certain keys. Unmatched tags and
 * missing required keys surface from the constructor as RptServerException, and the parsed tasks
 * are read through getResults.
 */
package jet.server.jrc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;

public class ScriptFileSubmit {
	public static final String TASK_START = "task";
	public static final String TASK_END = "/";
	public static final String TAG_START = "<";
	public static final String TAG_END = ">";
	public static final String DO_ADD = "do";
	
	String outTask = "";
	/**
	 * Incremented by each checkTask call, so the error for a bad task carries its 1-based
	 * position.
	 */
	int count = 0;
	public static final String COMPART_STR = "/:;,?|";
	Hashtable tagHash=new Hashtable();
	/**
	 * Cleared by parseTags when a close tag is missing or an opening tag cannot be located; parse
	 * then rejects the whole script.
	 */
	boolean valid =true;
	private Vector results = new Vector();
	public ScriptFileSubmit(String file) 
		throws RptServerException	{
		outTask=file;
		
		parse();
	}
	
	private void parse() throws RptServerException{	
		tagHash = parseTags(outTask);	
		if(valid){
			buildTasks(tagHash,outTask);
		}else{
			throw new RptServerException(610001);
		}
	}
	

	/**
	 * Returns the index of the first '<', or -1 when the text is null or blank, or when that index
	 * is not below the trimmed length.
	 */
	private int findTagStart(String tail){
		int ret=-1;
		if( tail == null
			|| tail.trim().length()<1)
			return -1;
		
		ret=tail.indexOf(TAG_START);
		if (ret<0
			|| ret>=tail.trim().length())
			return -1;
		else
			return ret;
	}
	
	private int findTagEnd(String tail){
		int ret=-1;
		if( tail == null
			|| tail.trim().length()<1)
			return -1;
		
		ret=tail.indexOf(TAG_END);
		if (ret<0)
			return -1;
		else
			return ret;
	}
	
	/**
	 * Consumes the text from the front one tag at a time: the opening tag is cut off, and unless
	 * it is a do tag (only skipped here) everything up to its close tag becomes the value.
	 * Example: "<task>\nA\n</task>\n" cuts 7 chars, finds </task> at 2, stores "A" under task0
	 * (the char before the close tag is dropped) and leaves "\n".
	 */
	private Hashtable parseTags(String scriptFile){
		
		String tail = scriptFile;
		String currTag=null;
		String currTagValue = null;
		int subTaskNumber =0;
		int index=0;
		
		Hashtable ret = new  Hashtable();
		while((currTag = nextTagName(tail))!=null){
			int tagIndex=-1;
			tagIndex = indexOfTag(tail,currTag);
			
			if(tagIndex>=0){
				
				// The +3 skips '<', '>' and one more character, normally the line break after the
				// opening tag.
				tail = tail.substring(tagIndex + currTag.length() + 3);
				if (!currTag.startsWith(DO_ADD)){
					index = indexOfTag(tail,TASK_END+currTag);
					
					// A close tag at position 0, or none at all, marks the script invalid; tail is
					// already past the opening tag, so scanning goes on.
					if(index > 0){
						currTagValue=tail.substring(0,index-1);
						tail = tail.substring(index + (TASK_END+currTag).length() + 2);
						// Several task sections would overwrite each other in the table, so each
						// gets a running suffix in document order.
						if(currTag.equalsIgnoreCase(TASK_START)){
							currTag += Integer.toString(subTaskNumber);
							subTaskNumber++;
						}
						// Mail bodies are folded onto one line with '&' in place of newlines
						// before escaping.
						if(currTag.toLowerCase().startsWith("email")
							|| currTag.toLowerCase().startsWith("mail")){
							currTagValue = CSUtil.replWithEsc(currTagValue.replace('\n','&'));
						}
						ret.put(currTag, currTagValue);
					}else{
						valid = false;
						continue;
					}
				}
			}else{ 
				tail=null;
				valid=false;
				continue;
			}
		}
		return ret;
	}
	
	/**
	 * Case-insensitive search for "<tag>"; given "/name" it finds the close tag.
	 */
	private int indexOfTag(String source,String tag){
		int ret = -1;
		
		if (source.toLowerCase().indexOf((TAG_START+tag+TAG_END).toLowerCase())>=0)
			ret=source.toLowerCase().indexOf((TAG_START+tag+TAG_END).toLowerCase());
		return ret;
	}
	
	/**
	 * Returns the text between the first '<' and the next '>', e.g. "ab<task>x" gives "task";
	 * returns null for "<>", an unclosed '<' or no '<'.
	 */
	private String nextTagName(String tail){
		String ret=null;
		String amendTail=null;
		if ( tail == null
			 || tail.trim().length() <=0 )
			return null;
			
		 
		int startTag=-1;
		startTag=findTagStart(tail);
		
		int endTag=-1;
		if (startTag>=0){
			amendTail = tail.substring(startTag+1);
			endTag=findTagEnd(amendTail);
			if (endTag>0
				&& endTag<=amendTail.length())
				ret=amendTail.substring(0,endTag);
		}
		return ret;
	}
	
	/**
	 * Looks tasks up by the running counter (task0, task1, ...) rather than by the enumerated key,
	 * so results follow the numbering from parseTags and not the Hashtable order; a script with no
	 * task key is rejected.
	 */
	private void buildTasks(Hashtable tags,String scriptFile)
		throws RptServerException{
		int count =0;
		String currKey=null;
		boolean hasTask = false; 
		Enumeration keys = tags.keys();
		while(keys.hasMoreElements()){
			currKey = (String)keys.nextElement();
				if ( currKey.toLowerCase().startsWith(TASK_START.toLowerCase())){
					hasTask=true;
					String outTask = null;
					outTask = assembleTask(tags,(String)tags.get(currKey.substring(0,TASK_START.length())+Integer.toString(count)));
					results.add(checkTask(outTask));
					count++;
				}
		}
		if(!hasTask)
			throw new RptServerException(610001);
	}
	
	public Vector getResults(){
		return results;
	}
	
	/**
	 * Copies the body while removing every tag in it; a tag doX is replaced by the stored value of
	 * section X when one exists. Example: "a\n<domail>b" with mail stored as "m" gives "a\nmb". A
	 * blank body returns null, which checkTask rejects for lacking required keys.
	 */
	private String assembleTask(Hashtable tags,String task){
		String currTag=null;
		String amendTail = task;
		String ret=null;
		int index=-1;
		if (amendTail == null || amendTail.trim().length() < 1)
			return null;
		
		while ((currTag = nextTagName(amendTail)) != null ){
			 currTag=nextTagName(amendTail);
			 index=indexOfTag(amendTail,currTag); 
			String str = amendTail.substring(0,index);
			if ( str != null ){
				if(ret!=null)
					ret = ret + str;
				else ret = amendTail.substring(0,index);
			}
			amendTail = amendTail.substring(index+currTag.length()+2);
			if (currTag.toLowerCase().startsWith(DO_ADD.toLowerCase())
				&& ((String)tags.get(currTag.substring(DO_ADD.length()))) != null)
				ret = ret+(String)tags.get(currTag.substring(DO_ADD.length()));
		}
		if (amendTail!=null){
			if (ret!=null){
				ret = ret + amendTail;
			}else{
				ret = amendTail;
			}
		}
		return ret;
	}
	
	/**
	 * Splits on CR and LF, drops jrs.task_id, and requires non-blank jrs.task_class, jrs.report
	 * and jrs.launch_type.
	 */
	private Properties checkTask(String task)
		throws RptServerException{
		count++;
		Properties ret =new Properties();
		Properties p ;
		p =parseQueryWithTag(task,"\r\n");
		p.remove("jrs.task_id");
		String taskClass = (String)p.get("jrs.task_class"); 
		String type = (String)p.get("jrs.launch_type");
		String catalog = null;
		
		String report = (String) p.get("jrs.report");
		// A relative report is resolved only for this check: catalog "/a/b.cat" and report "r.cls"
		// give "/a/r.cls", no catalog gives "/r.cls"; the returned properties keep jrs.report as
		// written.
		if (report != null && !report.startsWith("/")) {
			catalog = (String) p.get("jrs.catalog");
			if (catalog != null) {
				report = catalog.substring(0, catalog.lastIndexOf("/") + 1) + report;
			} else {
				report = "/" + report;
			}
		}
		
		if (taskClass == null
			|| taskClass.trim().length()<=0
			|| report == null
			|| report.trim().length()<=0
			|| type==null
			|| type.trim().length()<=0
			)
			throw new RptServerException(610002,new Object[]{new Integer(count)},null);
		
		ret = p;
		
		return ret;
	}
	
	/**
	 * Splits on any character of compartStr, so empty lines vanish, and cuts each pair at its
	 * first '='; a repeated key gathers its values in a String[]. Afterwards each array is cut to
	 * its last value unless "_isMultiple_<key>" equals "true". Example: "a=1\r\na=2" gives a=2,
	 * while adding "_isMultiple_a=true" keeps {"1","2"}.
	 */
	public static Properties parseQueryWithTag(String aString,String compartStr) {
		Properties ret = new Properties();
		if(aString == null)
		return ret;
		
		String string = aString.trim();
		if (string.length() <= 0)
		return ret;

		StringTokenizer strtokens = new StringTokenizer(string, compartStr, false);
		String sPair = null;
		String sKey  = null;
		String sVal  = null;
		int iPos  = 0;
		
		while (strtokens.hasMoreTokens()) {
			sPair = strtokens.nextToken();
			StringBuffer sb = new StringBuffer();
			// a trailing backslash continues the value on the next line
			while(sPair.endsWith("\\") && strtokens.hasMoreElements())
			{
			  sPair = sPair.substring(0, sPair.length()-1) ;
			  sb.append(sPair).append(CSUtil.LINE);
	          sPair = strtokens.nextToken(); 
			}
			sb.append(sPair);
			sPair = sb.toString();
			iPos  = sPair.indexOf('=');
			if(iPos >= 0)
			{
				try
				{
					if(iPos > 0)  //save the pair with no key is waste.
					{
					  sKey = convertEscapes(sPair.substring(0, iPos));
					  if (iPos > sPair.length() - 1)
					  	sVal = null;
					  else
					  {
						  // Mail, FTP and param$ values skip %-decoding and only turn &jlt; and
						  // &jgt; back into < and >.
						  if(sKey.startsWith("jrs.jrmail")||
						  	 sKey.startsWith("jrs.ftp")||
						  	 sKey.startsWith("jrs.nonbursting$jrs.jrmail") ||
						  	 sKey.startsWith("jrs.nonbursting$jrs.ftp")||
						  	 sKey.startsWith("jrs.param$"))
						  {
                              sVal = sPair.substring(iPos + 1).replaceAll("&jlt;","<").replaceAll("&jgt;",">"); 
						  }
						  else
						  {
  						    sVal = convertEscapes(sPair.substring(iPos + 1).replaceAll("&jlt;","<").replaceAll("&jgt;",">"));
						  }
					  }

					  if (sVal != null)
					  {
					    Object obj = ret.get(sKey);
						if (obj instanceof String) //two value
						{
							ret.put(sKey, new String[] { (String) obj, sVal });
						}
						else if (obj instanceof String[]) //more value
						{
							String[] tmpVal = (String[]) obj;
							String[] newVal = new String[tmpVal.length + 1];
							System.arraycopy(tmpVal, 0, newVal, 0, tmpVal.length);
							newVal[newVal.length - 1] = sVal;
							ret.put(sKey, newVal);
						}
						else if (sKey.startsWith("jrs.param$"))
						{
							ret.put(sKey, new String[] { sVal });
						}
						else
						{
							ret.put(sKey, sVal);
						}
					  }
					}	
				} catch (Exception e)  //only write the exception,
				{
					// A failing pair is logged and skipped, and parsing continues with the next
					// token.
					ServiceLogger.logError(e, 3);
				}
			}
		}

		for(Iterator iterator = ret.entrySet().iterator();iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			String key = (String)entry.getKey();
			if(entry.getValue() instanceof String[])
			{
				String tmp = ret.getProperty("_isMultiple_" + key);
				if(tmp == null || !tmp.equals("true"))
				{
					String[] value = (String[])entry.getValue();
					entry.setValue(value[value.length - 1]);
				}
			}
		}
		return ret;
	}

	/**
	 * Decodes %XX hex pairs into bytes and rebuilds the string with the platform default charset;
	 * a '%' without two valid hex digits after it is kept. Example: "a%20b" gives "a b", "50%"
	 * stays "50%". Null or blank input is returned unchanged.
	 */
	public static String convertEscapes(String sEscape)
	{
	    if(sEscape == null || sEscape.trim().length() == 0)
		{
		    return sEscape;
		}

		int length = sEscape.length();
		byte buff[] = new byte[length];
		int counter = 0;
		for(int i = 0; i < length; i++)
		{
		    char data = sEscape.charAt(i);
		    if(data == '%')
			{
			    if(i + 2 < length)
				{
				    try
					{
					    buff[counter] = (byte)Integer.parseInt(sEscape.substring(i + 1, i + 3), 16);
					    counter++;
					    i += 2;
					}
				    catch(Exception e)
					{
					    buff[counter] = (byte)'%';
					    counter++;
					}
				}
			    else
				{
				    buff[counter] = (byte)'%';
				    counter++;
				}
			}
		    else
			{
				// Runs of other characters are encoded with the platform default charset, the
				// same one used to turn the bytes back into text below.
				int end = i;
				while(end < length && sEscape.charAt(end) != '%')
				    end++;
				byte bytes[] = sEscape.substring(i, end).getBytes();
				if(counter + bytes.length > buff.length)
				{
				    // The buffer is sized by characters, but a multi-byte encoding can yield more
				    // bytes, so it grows with spare room.
				    byte grown[] = new byte[counter + bytes.length + length];
				    System.arraycopy(buff, 0, grown, 0, counter);
				    buff = grown;
				}
				System.arraycopy(bytes, 0, buff, counter, bytes.length);
				counter += bytes.length;
				// Uses end - 1 because the loop's i++ then lands on the next '%' or the end.
				i = end - 1;
			}
		}

		byte result[] = new byte[counter];
		for(int i = 0; i < counter; i++)
		    result[i] = buff[i];

		return new String(result);
	}
	
	
}
