package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import util.RandomAccessStream;

public class Script
{
  RandomAccessStream stream = new RandomAccessStream();
  Biff biff;
  int len1, len2, len3;
  XYylex1 yylex;
  
  void writeByte(byte b) throws IOException 
  {
    stream.writeByte(b);
  }

  void writeShort(short s) throws IOException 
  {
    biff.writeShort(stream,s);
  }
  
  void writeDouble(double d) throws IOException
  {
  	writeByte((byte)0x1f);
    biff.writeLong(stream, Double.doubleToLongBits(d));
  }
  
  void writeFunc1(short code) throws IOException
  {
    writeByte((byte)0x41);
    writeShort(code);
  }
  
  void writeFunc2(byte narg, short code) throws IOException
  {
    writeByte((byte)0x42);
    writeByte(narg);
    writeShort(code);
  }
  
  void writeBool(boolean token) throws IOException
  {
    writeByte((byte)0x1d);
    if(token)
    	writeByte((byte)0x1);
    else
    	writeByte((byte)0x0);
  } 
  
  // Converts a cell name like "$A$1" into {column, row}; relative parts get the 0x4000 / 0x8000 flags.
  int[] convertStringToNum(String cstring)
  {
    int len = cstring.length();
    int pos = 0;
    int i;
    int outputrow;
    int col=0;
    int p=0;
    int array[] = new int[2];
    col=0;

    if (cstring.charAt(0) == '$') 
    	p = 1;

    for (i = p; i < len; i++) {
      outputrow=Character.getNumericValue(cstring.charAt(i));
      if (outputrow<=9)
      	break;
      // Any digit (value 0..9) ends the column letters.
      col = col*26 + (outputrow-9);
      pos++;
    }

    if (p == 0) 
    	array[0]=(col-1) | 0x4000;
    else
    	array[0]=col-1;

    String temp;
    if (cstring.charAt(pos+p)=='$')
  		temp=cstring.substring(pos+p+1);
  	else
  	{
  		temp=cstring.substring(pos+p);
  		array[0]=array[0]|0x8000;
  	}
  	
  	array[1]=new Integer(temp).intValue()-1;
  	return array;
  }

  void writeCell(String s) throws IOException 
  {
  	int[] array;	
    array=convertStringToNum(s);

    // The row word comes before the column word, which carries the relative flags.
    writeShort((short)(array[1]&0xffff));
    
    writeShort((short)(array[0]&0xffff));
	}

  void writeDifCell(String s) throws IOException 
  {
    //reference to outside cell
    //sheet name + ! + col name + row
    int pos=s.indexOf("!");
    String temp;
    // The five characters before the sheet number are skipped, so "Sheet2!B3" gives sheet index 1.
    // Without a '!' the substring throws.
    temp=s.substring(5,pos);
    int tempi = new Integer(temp).intValue()-1;

    int[] array;
    array=convertStringToNum(s.substring(pos+1));
    
    writeShort((short)(tempi&0xffff));
    writeShort((short)(array[1]&0xffff));
    writeShort((short)(array[0]&0xffff));
	}
  
  
  /**
   * Only s1 carries the sheet prefix. Field order is sheet, first row, last row, first column,
   * last column.
   */
  void write3dArea(String s1, String s2) throws IOException
  {
    int pos=s1.indexOf("!");
    String temp;
    temp=s1.substring(5,pos);
    int tempi = new Integer(temp).intValue()-1;

    int[] array1;
    int[] array2;
    array1=convertStringToNum(s1.substring(pos+1));
    array2=convertStringToNum(s2);
    writeShort((short)(tempi&0xffff));
   
    writeShort((short)(array1[1]&0xffff));
    writeShort((short)(array2[1]&0xffff));
    writeShort((short)(array1[0]&0xffff));
    writeShort((short)(array2[0]&0xffff));
	}
                    
  
  void writeArea(String s1, String s2) throws IOException 
  {
  	int[] array1,array2;	
  	
  	array1=convertStringToNum(s1);
  	array2=convertStringToNum(s2);

    writeShort((short)(array1[1]&0xffff));
    writeShort((short)(array2[1]&0xffff));
    writeShort((short)(array1[0]&0xffff));
    writeShort((short)(array2[0]&0xffff));
  }
  
  void writeStr(String string) throws IOException 
  {
    BUnicode bunicode = new BUnicode(string, true);
    bunicode.setHighByte(false);
    writeByte((byte)0x17);
    bunicode.output(stream, biff);
  }
  


  void writeNumber(int number) throws IOException 
  {
    // Larger values do not fit the 16-bit integer token.
    if (number <= 0xffff) {
      writeByte((byte)0x1e);
      writeShort((short)number);
    } else {
      // writeDouble writes its own 0x1f token
      writeDouble((double)number);
    }
  }

  void writeIf() throws IOException
  {
    writeByte((byte)0x19);//PT.
    writeByte((byte)0x02);//If
    writeShort((short)0);
    len1=stream.getLength();
  }
  
  void writeGoto1() throws IOException
  {
    writeByte((byte)0x19);//PT.
    writeByte((byte)0x08);
    writeShort((short)0);
    len2=stream.getLength();
    len3=len2-len1;
    // Patch the placeholder written by writeIf, little-endian, with the bytes from the end of the
    // If token to the end of this token. Example: len1=8, len2=14 gives 6. Needs writeIf first,
    // since it sets len1.
    stream.seek(len1-2);
    stream.writeByte((byte)((((short)len3 & 0xff) >>> 0)));
    stream.writeByte((byte)((((short)len3 & 0xff00) >>> 8)));

    // Return to the end so later tokens append rather than overwrite.
    stream.seek(len2);
  }
  
  void writeGoto2() throws IOException
  {
    writeByte((byte)0x19);//PT.
    writeByte((byte)0x08);
    writeShort((short)3);
    len3=stream.getLength();
    
    writeByte((byte)0x42);
    writeByte((byte)0x03);
    writeShort((short)1);
    
    // Distance from the end of the first goto to the end of this goto, plus 3. Example: len2=14,
    // len3=18 gives 7.
    len3=len3-len2+3;
    // Patch the offset of the goto written by writeGoto1, so this must follow it.
    stream.seek(len2-2);
    stream.writeByte((byte)((((short)len3 & 0xff) >>> 0)));
    stream.writeByte((byte)((((short)len3 & 0xff00) >>> 8)));    
  }

  int warnnings;
  int errors;
  StringBuffer warnning = new StringBuffer(64);
  StringBuffer error = new StringBuffer(64);

  public StringBuffer getWarnnings() 
  {
    // Each call appends another total line to the same buffer.
    return warnning.append("Total warnnings: ").append(warnnings);
  }

  public StringBuffer getErrors() 
  {
    return error.append("Total errors: ").append(errors);
  }

  void yywarnning(String s) 
  {
    ++warnnings;
    warnning.append('(').
      append(yylex.getYyline()).
      append(',').append(yylex.getYychar()).
      append(") warnning: ").append(s).append('\r').append('\n');
  }
  
  void yyerror(String s) 
  {
    ++errors;
    error.append('(').
      append(yylex.getYyline()).
      append(',').append(yylex.getYychar()).
      append(") error: ").append(s).append('\r').append('\n');
  }

  Scriptval yylval;
  int yylex()
	{
  	int token=0;
  	try
  	{
    	token = (short)yylex.yylex();
    	switch (token)
    	{
    	case 505:
    		yylval = new Scriptval(yylex.integer);
      	break;
    	case 506:
    		yylval = new Scriptval(yylex.decimal);
    		break;
        case 508:
        	yylval = new Scriptval(yylex.str.toString());
        	break;
      	case 504:
      		yylval = new Scriptval(yylex.bool);
      		break;
      	case 509:
      	  yylval = new Scriptval(yylex.getYytext());
      	  break;
      	case 511:
      	  yylval = new Scriptval(yylex.getYytext());
  	  	  break;
     	}
  	}
    catch (IOException e)
    {
    	if(JRLog.isTrace(5))
    		JRLog.trace(5, e);
      // A read failure ends input, so the parser stops instead of failing.
      token = yylex.YY_EOF;
    }
    return token;
  }
  
  public byte[] compile(String formula, Biff biff) throws IOException 
  {
    ByteArrayInputStream bais = null;
    this.biff = biff;
    try {
    	// getBytes uses the platform default charset.
    	bais = new ByteArrayInputStream(formula.getBytes());
    	yylex = new XYylex1(bais);
    	yyparse();
    	bais.close();
    } catch (Exception e) {
    	if(JRLog.isTrace(5))
    		JRLog.trace(5, e);
    } finally {
    	if (bais != null) {
    		try {
    			bais.close();
    		} catch (IOException e) {
    			if(JRLog.isTrace(5))
    				JRLog.trace(5, e);
    		}
    	}
    }
    int len=stream.getLength();
    // An empty stream means nothing was compiled; this records an error and returns null.
    if(len>0)
    {
	    stream.seek(0);
	    return stream.readByteArray(len);
    }
    else
    {
    	yyerror(" The parameters of input formula are not supported now.");
    	return null;
    }
  }

  static final String[] yyname;

  void yylexdebug(int state,int ch) {
    String s=null;
    // Clamps ch to 0..512, the bounds used for yyname lookups.
    if (ch < 0) ch=0;
    if (ch <= 512) //check index bounds
       s = yyname[ch];    //now get it
    if (s==null) 
      s = "illegal-symbol";
    debug("state "+state+", reading "+ch+" ("+s+")");
  }
}
