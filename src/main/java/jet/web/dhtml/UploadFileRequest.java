/*
 * Reads the whole body of a multipart/form-data request into memory and splits it on its boundary
 * into text fields and uploaded files, which the three getters then look up by field name.
 * parseFile takes the character encoding from the user's DHTML config for the session and reads up
 * to Content-Length bytes. It then takes the first line as the boundary and alternates readHeader
 * and readContent over the parts. These three methods share the cursor pos, so each call starts
 * where the previous one stopped, and they must run in that order. Parts whose header contains
 * "filename" become UploadFile entries; all other parts are decoded as text parameters.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * 解析multipart/form-data格式的上传请求
 */
public class UploadFileRequest 
{
	/**
	 * the parameter list
	 */
	protected Hashtable htParameter = new Hashtable();
	/**
	 * Maps each field name to a List of all its String values in arrival order, while htParameter
	 * keeps only the last value.
	 */
	protected Hashtable htParameterValues = new Hashtable();
	/**
	 * the upload file list
	 */
	protected Hashtable htUploadFile = new Hashtable();
	/**
	 * http body
	 */
	private byte body[];

	/**
	 * the boundary of post message
	 */
	protected String strBoundary = "";
	/**
	 * 页面提交的字符集编码
	 */
	private String encoding = null;
	/**
	 * the content length
	 */
	private int contentLength;

	/**
	 * the position pointer
	 */
	private int pos;

	/**
	 * contructor
	 */
	public UploadFileRequest()
	{
	}

	/**
	 * contructor
	 * @param request the http request object
	 */
	public UploadFileRequest( HttpServletRequest request )
	{
		try
		{
			parseFile( request );
		}
		catch ( Exception e )
		{
		}
	}
	
	/**
	 * 解析请求, 并设置encoding
	 * @param request the http request object
	 */
	public void parseFile(HttpServletRequest request)
	{     
       try
      {
    	   // The session's user encoding is used both for the request and for decoding header and
    	   // field bytes below.
    	   encoding = DHTMLServiceFactory.getDHTMLClientService(request).getDHTMLConfig().getUserEncoding(DHTMLUtil.getSessionID(request));
    	   request.setCharacterEncoding(encoding);
    	  /**
           * reads the body of request
    	   */
    	  contentLength = request.getContentLength();
    	  ServletInputStream in = request.getInputStream();
    	  ByteArrayOutputStream received = new ByteArrayOutputStream();
    	  byte chunk[] = new byte[8192];
    	  int readLength = 0;
    	 while ( readLength < contentLength )
    	 {
    	    // Asks for at most the bytes still expected, so for a Content-Length of 20000 the
    	    // reads are 8192, 8192 and 3616; a -1 from the stream ends the loop early.
    	    int count = in.read( chunk, 0, Math.min( chunk.length, contentLength - readLength ) );
    	    if ( count < 0 )
    	       break;
    	    received.write( chunk, 0, count );
    	    readLength += count;
    	 }
    	 body = received.toByteArray();
    	 // Resets the length to the bytes actually received, so every later scan is bounded by the
    	 // real body.
    	 contentLength = body.length;
    	        
    	/**
    	 * parses the request httpbody
    	 */
    	  UploadFile uploadfile;
    	 /**
    	  * gets the Boundary
    	  */
    	 pos = 0;
    	 String strFieldname = "";
    	 // The boundary is every byte before the first CRLF, each cast to a char; for a body
    	 // starting "--XYZ\r\n" strBoundary becomes "--XYZ" and pos stops at 5.
    	 while ( ! ( pos >= contentLength || ( body[ pos ] == '\r' && body[ pos + 1 ] == '\n' ) ) )
    	 {
    	    strBoundary += (char)body[pos++];
    	 }

    	 if ( pos == 1 ) return;

    	 pos += 2;
    	 byte content[] = null;
    	 
    	 /**
    	  * 分析request的body部分
    	  */
    	 while ( pos < contentLength - 4 )
    	 {
    	   // readHeader leaves pos on the CR of the CRLFCRLF that ends the part headers, and the
    	   // next line skips those four bytes to reach the content.
    	   String strHeader = readHeader(); //的到字段的头标识
    	   pos += 4;
    	   // A part counts as a file whenever "filename" appears anywhere in its header text.
    	   if ( strHeader.indexOf("filename") >= 0 ) //说明读的是文件
    	   {
    	      uploadfile = new UploadFile( strHeader );
    	      if ( uploadfile != null && !uploadfile.getFileFullPath().equals("") )
    	      {
    	          content = readContent();
    	          uploadfile.setContent( content );
    	          htUploadFile.put(uploadfile.getFieldName(), uploadfile);
    	      }
    	   }
    	   else        //读取非文件部分
    	   {
    	      // Takes the text after name=" up to the header end, minus one char for the closing
    	      // quote; a header ending in name="age" yields age.
    	      strFieldname = strHeader.substring( strHeader.indexOf( "name=\"" ) + 6, strHeader.length()- 1 );
    	      content = readContent();    
    	      // A repeated field name overwrites the earlier single value here but is appended in
    	      // htParameterValues.
    	      htParameter.put( strFieldname, new String(content, encoding) );
    	      if(htParameterValues.get(strFieldname) == null)
    	      {
    	    	  List values = new ArrayList();
    	    	  values.add(new String(content, encoding));
    	    	  htParameterValues.put(strFieldname, values);
    	      }
    	      else
    	      {
    	    	  List values = (List)htParameterValues.get(strFieldname);
    	    	  values.add(new String(content, encoding));
    	    	  htParameterValues.put(strFieldname, values);
    	      }
    	       }    	        
    	 }
      }
      catch ( Exception e )
      {
    	  // Any failure is logged at level 2 when that level is enabled and is not rethrown,
    	  // leaving the tables as filled so far.
    	  if ( JDLog.isError( 2 ) )
    		  JDLog.error( 2, e );
    	  
      }
	}

	/**
	 * reads the header data eg:<pre>
	 *   Content-Disposition: form-data; name="bname"
	 *   Content-Type: image/jpeg
	 *   Content-Transfer-Encoding: binary
	 * </pre>
	 * @return str
	 */
	private String readHeader()
	{
	 try
	 {
	   String str = null;
	   int start = pos;
	   while (pos < contentLength)
	   {
	     // The end of the header block is found by a CR with another CR two bytes later, that is
	     // the CRLFCR of the blank line.
	     if (body[pos] == '\r' && body[pos + 2] == '\r')
	     {
	       return new String( body, start, pos - start , encoding );
	     }
	     pos++;
	   }
	   // Returns null when no header end is found before the body ends.
	   return str;
	 }
	 catch ( Exception e )
	 {
	   return null;
	 }
	}

	/**
	 *  reads file content data except the boundary
	 * @return  bytes
	 */
	private byte[] readContent()
	{
	 try
	 {
	   int start = pos;
	   while ( pos < contentLength )
	   {
	     if ( body[ pos ] == '\r' && body[ pos + 1 ] == '\n' )
	     {
	       // Content ends only where a CRLF is directly followed by the full boundary; other CRLFs
	       // are kept as data.
	       if ( new String(body, pos + 2, strBoundary.length(), encoding).equals( strBoundary ) )
	       {
	         int len = pos - start;
	         // The CRLF before the boundary is excluded from the result, and pos moves past CRLF
	         // plus boundary. After the closing "--\r\n" boundary this leaves pos at contentLength
	         // - 4, which ends the parse loop.
	         pos = pos + strBoundary.length() + 2;
	         byte bytes[] = new byte[ len ];
	         System.arraycopy( body, start, bytes, 0, len );
	         return bytes;
	       }
	       else
	    	 pos++; 
	     }
	     else
	       pos++;
	   }
	   // Returns null when no further boundary is found.
	   return null;
	 }
	 catch ( Exception e )
	 {
	   return null;
	 }
    }
	
	/**
	 * 取得参数的取值
	 * @param paramStr 参数名称
	 * @return 参数值
	 */
	public String getParameter(String paramStr)
	{
		try
		{
			return (String)htParameter.get(paramStr);
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	/**
	 * 取得参数数组
	 * @param paramStr 参数名称
	 */
	public Object[] getParameterValues(String paramStr)
	{
		try
		{
			// A name with no values makes the List lookup null, and the resulting exception is
			// caught so null is returned.
			return ((List)htParameterValues.get(paramStr)).toArray();
		}
		catch ( Exception e )
		{
			return null;
		}
    }
	
	/**
	 * 取得上传文件
	 * @param strFieldName 字段名称
	 * @return upload file
	 */
	public UploadFile getUploadFile( String strFieldName )
	{
		try
		{
			return (UploadFile)htUploadFile.get(strFieldName);
		}
		catch ( Exception e )
		{
			return null;
		}
	}
}
