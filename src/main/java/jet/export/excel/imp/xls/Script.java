/*
 * Compiles a formula string into a byte array of postfix tokens. compile hands the formula's bytes
 * to an XYylex1 lexer, and yyparse, a table-driven LR parser, pulls tokens through yylex and
 * shifts them onto parallel state and value stacks. On each reduction it runs a numbered action
 * that appends bytes to the shared stream through the write helpers, with Biff doing the
 * multi-byte encodings. Because a rule is reduced only after its right-hand side has been parsed,
 * operands reach the stream before the operator or function that uses them. Variable-argument
 * calls keep a running paramCount saved on paramStack, conditional branches record stream
 * positions in len1 to len3 so jump sizes can be patched in afterwards, and problems are collected
 * as text that getWarnnings and getErrors expose after compile returns.
 */
package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import util.RandomAccessStream;

/**
 * All parse and output state lives in instance fields, so every compile call works on this
 * object's stream, stacks, counters and message buffers.
 */
public class Script {

    boolean yydebug; //do I want debug output?
    int yynerrs; //number of errors so far
    /**
     * Works as a countdown rather than a flag: a syntax error sets it to 3 and each later
     * successful shift lowers it by one. While it is above zero, new errors are not reported
     * again, and a failure while it is still 3 discards the lookahead token instead of popping
     * states.
     */
    int yyerrflag; //was there an error?
    /**
     * A value of -1 means no lookahead is held and the next token must be read; 0 stands for end
     * of input.
     */
    int yychar; //the current working character

    //########## STATE STACK ##########
    int statestk[], stateptr;

    //########## SEMANTIC VALUES ##########

    Scriptval yyval; //for semantic value saving
    /**
     * Replaced by yylex() only for tokens that carry a value; any other token leaves the previous
     * object here, and whatever this holds is pushed on every shift.
     */
    Scriptval yylval; //for semantic value by yylex

    /**
     * Runs in step with the state stack: each shift pushes one value, and each reduction drops the
     * rule's length in values and then pushes yyval.
     */
    Scriptval valstk[];
    /**
     * Index of the top value, -1 when the stack is empty.
     */
    int valptr;


    /**
     * Token codes returned by the lexer, one per operator, function name or literal kind, running
     * from 257 to 512. yylex() matches 504 to 511 by their numbers to attach the token's value.
     */
    public final static short UNEQU = 257;
    public final static short NOMORETHAN = 258;
    public final static short NOLESSTHAN = 259;
    public final static short UPLUS = 260;
    public final static short UMINUS = 261;
    public final static short COUNT = 262;
    public final static short ISNA = 263;
    public final static short ISERROR = 264;
    public final static short SUM = 265;
    public final static short AVERAGE = 266;
    public final static short MIN = 267;
    public final static short MAX = 268;
    public final static short ROW = 269;
    public final static short COLUMN = 270;
    public final static short NA = 271;
    public final static short NPV = 272;
    public final static short STDEV = 273;
    public final static short DOLLAR = 274;
    public final static short FIXED = 275;
    public final static short SIN = 276;
    public final static short COS = 277;
    public final static short TAN = 278;
    public final static short ATAN = 279;
    public final static short PI = 280;
    public final static short SQRT = 281;
    public final static short EXP = 282;
    public final static short LN = 283;
    public final static short LOG10 = 284;
    public final static short ABS = 285;
    public final static short INT = 286;
    public final static short SIGN = 287;
    public final static short ROUND = 288;
    public final static short LOOKUP = 289;
    public final static short INDEX = 290;
    public final static short REPT = 291;
    public final static short MID = 292;
    public final static short LEN = 293;
    public final static short VALUE = 294;
    public final static short TRUE = 295;
    public final static short FALSE = 296;
    public final static short AND = 297;
    public final static short OR = 298;
    public final static short NOT = 299;
    public final static short MOD = 300;
    public final static short DCOUNT = 301;
    public final static short DSUM = 302;
    public final static short DAVERAGE = 303;
    public final static short DMIN = 304;
    public final static short DMAX = 305;
    public final static short DSTDEV = 306;
    public final static short VAR = 307;
    public final static short DVAR = 308;
    public final static short TEXT = 309;
    public final static short LINEST = 310;
    public final static short TREND = 311;
    public final static short LOGEST = 312;
    public final static short GROWTH = 313;
    public final static short PV = 314;
    public final static short FV = 315;
    public final static short NPER = 316;
    public final static short PMT = 317;
    public final static short RATE = 318;
    public final static short MIRR = 319;
    public final static short IRR = 320;
    public final static short RAND = 321;
    public final static short MATCH = 322;
    public final static short DATE = 323;
    public final static short TIME = 324;
    public final static short DAY = 325;
    public final static short MONTH = 326;
    public final static short YEAR = 327;
    public final static short WEEKDAY = 328;
    public final static short HOUR = 329;
    public final static short MINUTE = 330;
    public final static short SECOND = 331;
    public final static short NOW = 332;
    public final static short AREAS = 333;
    public final static short ROWS = 334;
    public final static short COLUMNS = 335;
    public final static short OFFSET = 336;
    public final static short SEARCH = 337;
    public final static short TRANSPOSE = 338;
    public final static short TYPE = 339;
    public final static short ATAN2 = 340;
    public final static short ASIN = 341;
    public final static short ACOS = 342;
    public final static short CHOOSE = 343;
    public final static short HLOOKUP = 344;
    public final static short VLOOKUP = 345;
    public final static short ISREF = 346;
    public final static short LOG = 347;
    public final static short CHAR = 348;
    public final static short LOWER = 349;
    public final static short UPPER = 350;
    public final static short PROPER = 351;
    public final static short LEFT = 352;
    public final static short RIGHT = 353;
    public final static short EXACT = 354;
    public final static short TRIM = 355;
    public final static short REPLACE = 356;
    public final static short SUBSTITUTE = 357;
    public final static short CODE = 358;
    public final static short FIND = 359;
    public final static short CELL = 360;
    public final static short ISERR = 361;
    public final static short ISTEXT = 362;
    public final static short ISNUMBER = 363;
    public final static short ISBLANK = 364;
    public final static short T = 365;
    public final static short N = 366;
    public final static short DATEVALUE = 367;
    public final static short TIMEVALUE = 368;
    public final static short SLN = 369;
    public final static short SYD = 370;
    public final static short DDB = 371;
    public final static short INDIRECT = 372;
    public final static short CLEAN = 373;
    public final static short MDETERM = 374;
    public final static short MINVERSE = 375;
    public final static short MMULT = 376;
    public final static short IPMT = 377;
    public final static short PPMT = 378;
    public final static short COUNTA = 379;
    public final static short PRODUCT = 380;
    public final static short FACT = 381;
    public final static short DPRODUCT = 382;
    public final static short ISNONTEXT = 383;
    public final static short STDEVP = 384;
    public final static short VARP = 385;
    public final static short DSTDEVP = 386;
    public final static short DVARP = 387;
    public final static short TRUNC = 388;
    public final static short ISLOGICAL = 389;
    public final static short DCOUNTA = 390;
    public final static short USDOLLAR = 391;
    public final static short FINDB = 392;
    public final static short SEARCHB = 393;
    public final static short REPLACEB = 394;
    public final static short LEFTB = 395;
    public final static short RIGHTB = 396;
    public final static short MIDB = 397;
    public final static short LENB = 398;
    public final static short ROUNDUP = 399;
    public final static short ROUNDDOWN = 400;
    public final static short ASC = 401;
    public final static short DBCS = 402;
    public final static short RANK = 403;
    public final static short ADDRESS = 404;
    public final static short DAYS360 = 405;
    public final static short TODAY = 406;
    public final static short VDB = 407;
    public final static short MEDIAN = 408;
    public final static short SUMPRODUCT = 409;
    public final static short SINH = 410;
    public final static short COSH = 411;
    public final static short TANH = 412;
    public final static short ASINH = 413;
    public final static short ACOSH = 414;
    public final static short ATANH = 415;
    public final static short DGET = 416;
    public final static short INFO = 417;
    public final static short DB = 418;
    public final static short FREQUENCY = 419;
    public final static short AVEDEV = 420;
    public final static short BETADIST = 421;
    public final static short GAMMALN = 422;
    public final static short BETAINV = 423;
    public final static short BINOMDIST = 424;
    public final static short CHIDIST = 425;
    public final static short CHIINV = 426;
    public final static short COMBIN = 427;
    public final static short CONFIDENCE = 428;
    public final static short CRITBINOM = 429;
    public final static short EVEN = 430;
    public final static short EXPONDIST = 431;
    public final static short FDIST = 432;
    public final static short FINV = 433;
    public final static short FISHER = 434;
    public final static short FISHERINV = 435;
    public final static short FLOOR = 436;
    public final static short GAMMADIST = 437;
    public final static short GAMMAINV = 438;
    public final static short CEILING = 439;
    public final static short HYPGEOMDIST = 440;
    public final static short LOGNORMDIST = 441;
    public final static short LOGINV = 442;
    public final static short NEGBINOMDIST = 443;
    public final static short NORMDIST = 444;
    public final static short NORMSDIST = 445;
    public final static short NORMINV = 446;
    public final static short NORMSINV = 447;
    public final static short STANDARDIZE = 448;
    public final static short ODD = 449;
    public final static short PERMUT = 450;
    public final static short POISSON = 451;
    public final static short TDIST = 452;
    public final static short WEIBULL = 453;
    public final static short SUMXMY2 = 454;
    public final static short SUMX2MY2 = 455;
    public final static short SUMX2PY2 = 456;
    public final static short CHITEST = 457;
    public final static short CORREL = 458;
    public final static short COVAR = 459;
    public final static short FORECAST = 460;
    public final static short FTEST = 461;
    public final static short INTERCEPT = 462;
    public final static short PEARSON = 463;
    public final static short RSQ = 464;
    public final static short STEYX = 465;
    public final static short SLOPE = 466;
    public final static short TTEST = 467;
    public final static short PROB = 468;
    public final static short DEVSQ = 469;
    public final static short GEOMEAN = 470;
    public final static short HARMEAN = 471;
    public final static short SUMSQ = 472;
    public final static short KURT = 473;
    public final static short SKEW = 474;
    public final static short ZTEST = 475;
    public final static short LARGE = 476;
    public final static short SMALL = 477;
    public final static short QUARTILE = 478;
    public final static short PERCENTILE = 479;
    public final static short PERCENTRANK = 480;
    public final static short MODE = 481;
    public final static short TRIMMEAN = 482;
    public final static short TINV = 483;
    public final static short CONCATENATE = 484;
    public final static short POWER = 485;
    public final static short RADIANS = 486;
    public final static short DEGREES = 487;
    public final static short SUBTOTAL = 488;
    public final static short SUMIF = 489;
    public final static short COUNTIF = 490;
    public final static short COUNTBLANK = 491;
    public final static short ISPMT = 492;
    public final static short DATEDIF = 493;
    public final static short ROMAN = 494;
    public final static short HYPERLINK = 495;
    public final static short AVERAGEA = 496;
    public final static short MAXA = 497;
    public final static short MINA = 498;
    public final static short STDEVPA = 499;
    public final static short VARPA = 500;
    public final static short STDEVA = 501;
    public final static short VARA = 502;
    public final static short IF = 503;
    public final static short BOOL = 504;
    public final static short NUMBER = 505;
    public final static short DECIMAL = 506;
    public final static short PERCENT = 507;
    public final static short STRING = 508;
    public final static short CELLVALUE = 509;
    public final static short ACELLVALUE = 510;
    public final static short DIFSHEETCELL = 511;
    public final static short UNKNOWN = 512;
    /**
     * The error token; yyparse tests the literal 256 when it searches for a state that can shift
     * an error during recovery.
     */
    public final static short YYERRCODE = 256;
    /**
     * Indexed by rule number: the left-hand nonterminal that replaces the rule's right-hand side,
     * used to choose the goto state after a reduction.
     */
    final static short yylhs[];
    /**
     * Indexed by rule number: how many symbols the right-hand side has, which is how many states
     * and values a reduction removes.
     */
    final static short yylen[];
    /**
     * Indexed by state: a nonzero entry is a rule reduced at once, without looking at the
     * lookahead; zero sends yyparse to the shift and reduce tables.
     */
    final static short yydefred[];
    /**
     * Fallback goto state per nonterminal, used when the yygindex lookup fails its yycheck test.
     */
    final static short yydgoto[];
    /**
     * Shift base per state: base plus token code indexes yytable, and the entry counts only when
     * yycheck holds that same token code.
     */
    final static short yysindex[];
    /**
     * Reduce base per state, read the same way as yysindex, except that the yytable entry found is
     * a rule number instead of a state.
     */
    final static short yyrindex[];
    /**
     * Goto base per nonterminal: base plus the uncovered state indexes yytable, valid only when
     * yycheck holds that state.
     */
    final static short yygindex[];
    /**
     * Shared packed table for shifts, reductions and gotos; an index is trusted only after yycheck
     * at the same index matches the key that produced it.
     */
    final static short yytable[];
    final static short yycheck[];
    /**
     * Symbol names by token code and rule texts by rule number, read only to build debug messages.
     */
    final static String yyname[];
    final static String yyrule[];

    //########## LOCAL METHODS ##########
    void debug(String msg) {
        // Every debug message passes through here, so nothing is printed unless yydebug is set,
        // even where yyparse calls debug without testing the flag itself.
        if (yydebug)
            System.out.println(msg);
    }

    /**
     * When stateptr is already 500 or more, the push is skipped silently and the stack does not
     * grow.
     */
    void state_push(int state) {
        if (stateptr >= 500) //overflowed stack, ignore the push
            return;
        statestk[++stateptr] = state;
    }

    /**
     * Returns -1 instead of a state when the stack is empty.
     */
    int state_pop() {
        if (stateptr < 0) //underflowed stack
            return -1;
        return statestk[stateptr--];
    }

    /**
     * Either removes all cnt entries or none: if that would take the pointer below 0, stateptr is
     * left untouched. Example: with stateptr 2 and cnt 3 the result would be -1, so nothing is
     * dropped, and the stack can never be emptied by this call.
     */
    void state_drop(int cnt) {
        int ptr = stateptr - cnt;
        if (ptr < 0)
            return;
        stateptr = ptr;
    }

    /**
     * A relative of 0 reads the top, 1 the entry below it, and so on; -1 comes back when the
     * offset reaches past the bottom.
     */
    int state_peek(int relative) {
        int ptr = stateptr - relative;
        if (ptr < 0)
            return -1;
        return statestk[ptr];
    }

    /**
     * Called at the start of every yyparse, so each parse gets fresh 500-slot arrays and empty
     * stacks; the result is always true.
     */
    boolean init_stacks() {
        statestk = new int[500];
        stateptr = -1;
        val_init();
        return true;
    }

    /**
     * Starts yyval and yylval as Scriptval(0) placeholders so a reduction or shift never sees null
     * before the first real token value.
     */
    void val_init() {
        valstk = new Scriptval[500];
        yyval = new Scriptval(0);
        yylval = new Scriptval(0);
        valptr = -1;
    }

    /**
     * Same capacity guard as state_push: with valptr at 500 or more the value is dropped.
     */
    void val_push(Scriptval val) {
        if (valptr >= 500)
            return;
        valstk[++valptr] = val;
    }

    /**
     * On underflow it returns a new Scriptval(-1) instead of null, so callers can read fields
     * without a null test.
     */
    Scriptval val_pop() {
        if (valptr < 0) //underflow yields a placeholder value
            return new Scriptval(-1);
        return valstk[valptr--];
    }

    /**
     * All or nothing, like state_drop: a count that would pass the bottom leaves valptr unchanged.
     */
    void val_drop(int cnt) {
        int ptr = valptr - cnt;
        if (ptr < 0)
            return;
        valptr = ptr;
    }

    /**
     * During the reduction of a rule with n symbols, val_peek(n-1) is the first symbol's value and
     * val_peek(0) the last. Example: for three symbols, val_peek(2) is the first, val_peek(1) the
     * middle and val_peek(0) the third; an offset past the bottom gives a Scriptval(-1).
     */
    Scriptval val_peek(int relative) {
        int ptr = valptr - relative;
        if (ptr < 0)
            return new Scriptval(-1);
        return valstk[ptr];
    }


    /**
     * Receives every byte the actions emit; compile seeks back to 0 and reads its whole length as
     * the result. It is created once with the object, not per compile call.
     */
    RandomAccessStream stream = new RandomAccessStream();
    /**
     * Set by compile before parsing starts; writeShort, writeDouble and writeStr all depend on it
     * for multi-byte encoding.
     */
    Biff biff;
    /**
     * Arguments counted so far for the innermost open variable-argument call.
     */
    int paramCount = 0;
    /**
     * Holds the counts of enclosing calls while an inner call is counting; pushParamCount and
     * popParamCount move values between this and paramCount.
     */
    int paramStack[] = new int[500];
    int paramPtr = -1;
    /**
     * Stream positions saved by writeIf and writeGoto1 and read by the next step of the same
     * conditional to work out jump sizes.
     */
    int len1, len2, len3;
    /**
     * Totals reported by getWarnnings and getErrors; yywarnning and yyerror each add one.
     */
    int warnnings, errors;
    /**
     * Created afresh by compile for every formula; yywarnning and yyerror ask it for the current
     * line and character position.
     */
    XYylex1 yylex;
    /**
     * Message text builds up here across the whole life of the object; the counters are appended
     * only when the getters are called.
     */
    StringBuffer warnning = new StringBuffer(64);
    StringBuffer error = new StringBuffer(64);

  
  /**
   * Writes at the stream's current position, which is the end except for the short seeks done in
   * the goto helpers.
   */
  void writeByte(byte b) throws IOException 
  {
    stream.writeByte(b);
  }

  /**
   * Two-byte value, byte order decided by Biff.writeShort.
   */
  void writeShort(short s) throws IOException 
  {
    biff.writeShort(stream,s);
  }
  
  /**
   * A marker byte 0x1f followed by the eight bytes of the double's raw IEEE bits, written through
   * Biff.writeLong.
   */
  void writeDouble(double d) throws IOException
  {
  	writeByte((byte)0x1f);
    biff.writeLong(stream, Double.doubleToLongBits(d));
  }
  
  /**
   * Marker 0x41 then a two-byte function code, with no argument-count byte, unlike writeFunc2.
   */
  void writeFunc1(short code) throws IOException
  {
    writeByte((byte)0x41);
    writeShort(code);
  }
  
  /**
   * Marker 0x42, one byte of argument count, then the two-byte code. The caller's count is cast to
   * byte, so only its low eight bits are kept.
   */
  void writeFunc2(byte narg, short code) throws IOException
  {
    writeByte((byte)0x42);
    writeByte(narg);
    writeShort(code);
  }
  
  /**
   * Saves the enclosing call's count and restarts counting at zero for a nested call; each call
   * must be matched by a popParamCount once the inner call has written its token.
   */
  private void pushParamCount()
  {
    paramStack[++paramPtr] = paramCount;
    paramCount = 0;
  }

  /**
   * Restores the count of the enclosing call, so counting carries on where it stopped before the
   * nested call began.
   */
  private void popParamCount()
  {
    paramCount = paramStack[paramPtr--];
  }
  
  /**
   * Marker 0x1d followed by one byte, 1 for true and 0 for false.
   */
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

    // A leading '$' marks the column as absolute; p skips it and also offsets every later index
    // into the string.
    if (cstring.charAt(0) == '$') 
    	p = 1;

    // Character.getNumericValue returns 10 to 35 for letters A to Z in either case, 0 to 9 for
    // digits and -1 for '$'. Any value of 9 or less stops the loop, so the column is read as base
    // 26 with A counting as 1. Example: "AB" gives 1*26+2 = 28.
    for (i = p; i < len; i++) {
      outputrow=Character.getNumericValue(cstring.charAt(i));
      if (outputrow<=9)
      	break;
      col = col*26 + (outputrow-9);
      // pos counts the letters consumed, so pos+p points at the first character after the column
      // letters.
      pos++;
    }

    // The zero-based column is stored, and a relative column also gets the 0x4000 bit.
    if (p == 0) 
    	array[0]=(col-1) | 0x4000;
    else
    	array[0]=col-1;

    String temp;
    // A '$' right after the letters marks the row as absolute and is skipped; otherwise the row is
    // relative and 0x8000 is set on the column word.
    if (cstring.charAt(pos+p)=='$')
  		temp=cstring.substring(pos+p+1);
  	else
  	{
  		temp=cstring.substring(pos+p);
  		array[0]=array[0]|0x8000;
  	}
  	
  	// The rest of the string is parsed as a decimal row number and made zero-based. Text that is
  	// not a number makes Integer throw, and compile catches that as a compile failure. Example:
  	// "B3" gives {0xC001, 2}, while "$A$1" gives {0, 0}.
  	array[1]=new Integer(temp).intValue()-1;
  	return array;
  }

  void writeCell(String s) throws IOException 
  {
  	int[] array;	
    array=convertStringToNum(s);

    // Row word first, then the column word with its relative flags, each cut to 16 bits.
    writeShort((short)(array[1]&0xffff));
    
    writeShort((short)(array[0]&0xffff));
	}

  void writeDifCell(String s) throws IOException 
  {
    //reference to outside cell
    //sheet name + ! + col name + row
    int pos=s.indexOf("!");
    String temp;
    // The characters from index 5 up to '!' must parse as an integer, which becomes a zero-based
    // sheet index. Example: a five-character prefix followed by "3!B2" writes sheet 2.
    temp=s.substring(5,pos);
    int tempi = new Integer(temp).intValue()-1;

    int[] array;
    array=convertStringToNum(s.substring(pos+1));
    
    // Written as sheet index, then row, then column word; the cell part after '!' goes through the
    // same conversion as writeCell.
    writeShort((short)(tempi&0xffff));
    writeShort((short)(array[1]&0xffff));
    writeShort((short)(array[0]&0xffff));
	}
  
  
  /**
   * Only s1 carries the sheet prefix; s2 is read as a plain cell name on that same sheet. The
   * layout is the sheet index, both rows, then both column words.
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
                    
  
  /**
   * Both rows come first, then both column words, in the order first corner and second corner.
   */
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
  
  /**
   * Marker 0x17 and then the text as encoded by BUnicode, with its high-byte option turned off
   * before output.
   */
  void writeStr(String string) throws IOException 
  {
    BUnicode bunicode = new BUnicode(string, true);
    bunicode.setHighByte(false);
    writeByte((byte)0x17);
    bunicode.output(stream, biff);
  }
  


  /**
   * Integers up to 0xffff take the short form: marker 0x1e plus two bytes. Larger ones fall back
   * to writeDouble. Example: 100 gives 0x1e and a two-byte 100, while 70000 is written as 0x1f
   * plus eight bytes.
   */
  void writeNumber(int number) throws IOException 
  {
    if (number <= 0xffff) {
      writeByte((byte)0x1e);
      writeShort((short)number);
    } else {
      // writeDouble writes its own 0x1f token
      writeDouble((double)number);
    }
  }

  /**
   * The two-byte zero is a placeholder for a jump size; len1 is the position just after it, so the
   * placeholder starts at len1-2 for writeGoto1 to overwrite.
   */
  void writeIf() throws IOException
  {
    writeByte((byte)0x19);//PT.
    writeByte((byte)0x02);//If
    writeShort((short)0);
    len1=stream.getLength();
  }
  
  /**
   * Must follow writeIf for the same conditional, because it uses len1. It writes its own jump
   * token with a placeholder, then patches the writeIf placeholder with the distance between the
   * two.
   */
  void writeGoto1() throws IOException
  {
    writeByte((byte)0x19);//PT.
    writeByte((byte)0x08);
    writeShort((short)0);
    len2=stream.getLength();
    // The distance runs from the end of the writeIf placeholder to the end of this token's
    // placeholder. Example: len1 10, five bytes of branch, then these four bytes give len2 19 and
    // len3 9.
    len3=len2-len1;
    stream.seek(len1-2);
    // Low byte first, then high byte, written over the placeholder in place; the stream is then
    // moved back to len2, the end, so later writes append.
    stream.writeByte((byte)((((short)len3 & 0xff) >>> 0)));
    stream.writeByte((byte)((((short)len3 & 0xff00) >>> 8)));

    stream.seek(len2);
  }
  
  /**
   * Must follow writeGoto1, because it reads len2. It writes a second jump with a fixed value of
   * 3, then a four-byte token laid out like writeFunc2 with count 3 and code 1, and patches
   * writeGoto1's placeholder.
   */
  void writeGoto2() throws IOException
  {
    writeByte((byte)0x19);//PT.
    writeByte((byte)0x08);
    writeShort((short)3);
    len3=stream.getLength();
    
    writeByte((byte)0x42);
    writeByte((byte)0x03);
    writeShort((short)1);
    
    // Example: with len2 19 and the stream at 25 when this is called, the jump ends at 29, so len3
    // becomes 29-19+3 = 13, which is written at positions 17 and 18.
    len3=len3-len2+3;
    stream.seek(len2-2);
    stream.writeByte((byte)((((short)len3 & 0xff) >>> 0)));
    stream.writeByte((byte)((((short)len3 & 0xff00) >>> 8)));    
    stream.seek(stream.getLength());
  }


  /**
   * Appends the total to the message buffer and returns that same buffer, so every call adds
   * another total line.
   */
  public StringBuffer getWarnnings() 
  {
    return warnning.append("Total warnnings: ").append(warnnings);
  }

  /**
   * Same pattern as getWarnnings, for the error buffer and count.
   */
  public StringBuffer getErrors() 
  {
    return error.append("Total errors: ").append(errors);
  }

  /**
   * Each message reads "(line,char) warnning: text" and ends in CR LF; the position comes from the
   * lexer, so this only works once compile has created it.
   */
  void yywarnning(String s) 
  {
    ++warnnings;
    warnning.append('(').
      append(yylex.getYyline()).
      append(',').append(yylex.getYychar()).
      append(") warnning: ").append(s).append('\r').append('\n');
  }
  
  /**
   * Same format as yywarnning, with "error:"; it is reached both from yyparse on syntax errors and
   * from compile on failures.
   */
  void yyerror(String s) 
  {
    ++errors;
    error.append('(').
      append(yylex.getYyline()).
      append(',').append(yylex.getYychar()).
      append(") error: ").append(s).append('\r').append('\n');
  }

  int yylex()
	{
  	int token=0;
  	try
  	{
    	// The lexer's result is narrowed to short before it is matched against the token codes.
    	token = (short)yylex.yylex();
    	// The case labels are the codes of NUMBER 505, DECIMAL 506, STRING 508, BOOL 504,
    	// CELLVALUE 509 and DIFSHEETCELL 511. Each one wraps the lexer's current value in a new
    	// Scriptval so the parser can push it on the next shift.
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
      	  // Cell tokens keep their raw matched text; the write helpers decode it later through
      	  // convertStringToNum.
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
      // An I/O failure is logged and treated as end of input, so the parser finishes or reports a
      // syntax error instead of seeing an exception.
      token = yylex.YY_EOF;
    }
    return token;
  }
  
  public byte[] compile(String formula, Biff biff) throws IOException 
  {
    ByteArrayInputStream bais = null;
    // Must be set before yyparse, because the actions write multi-byte values through biff.
    this.biff = biff;
    try {
    	// String.getBytes uses the platform default charset, so the lexer sees the formula in that
    	// encoding.
    	bais = new ByteArrayInputStream(formula.getBytes());
    	yylex = new XYylex1(bais);
    	// A syntax error is recorded through yyerror rather than thrown, and the parser's return
    	// code is not read here, so compile goes on to return whatever bytes the actions had
    	// already written.
    	yyparse();
    	bais.close();
    } catch (Exception e) {
    	if(JRLog.isTrace(5))
    		JRLog.trace(5, e);
    	yyerror(" The input formula could not be compiled.");
    	return null;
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
    // Nothing written means no action emitted a token, which is reported as an error with a null
    // result.
    int len=stream.getLength();
    if(len>0)
    {
	    // The stream was read from its end while writing, so it is rewound to 0 before its whole
	    // content is copied out.
	    stream.seek(0);
	    return stream.readByteArray(len);
    }
    else
    {
    	yyerror(" The parameters of input formula are not supported now.");
    	return null;
    }
  }


  /**
   * Negative codes are shown as 0, and codes above 512 or without a name print as illegal-symbol.
   */
  void yylexdebug(int state,int ch) {
    String s=null;
    if (ch < 0) ch=0;
    if (ch <= 512) //check index bounds
       s = yyname[ch];    //now get it
    if (s==null) 
      s = "illegal-symbol";
    debug("state "+state+", reading "+ch+" ("+s+")");
  }



  //###############################################################
  // method: yyparse : parse input and execute indicated items
  //###############################################################
  int yyparse() throws IOException		{
    boolean doaction;
    int yyn;       //next thing to do
    int yym;
    int yystate;   //current parsing state from state table
    String yys;    //current token string
    // Every parse begins with fresh stacks and a cleared error state, but stream, paramCount and
    // the message buffers are not reset here.
    init_stacks();
    yynerrs = 0;
    yyerrflag = 0;
    // A negative lookahead forces a token read, but only when a state has no default reduction.
    yychar = -1;          //impossible char forces a read
    yystate=0;            //initial state
    // State 0 is pushed with no matching value, so the value stack always holds one entry fewer
    // than the state stack.
    state_push(yystate);  //save it
    while (true) //until parsing is done, either correctly, or w/error
      {
        // doaction separates the two ways out of the inner loop: a shift continues the main loop,
        // while a reduction falls through to the rule actions.
        doaction=true;
        if (yydebug) debug("loop"); 
        //#### NEXT ACTION (from reduction table)
        for (yyn=yydefred[yystate];yyn==0;yyn=yydefred[yystate])
          {
            if (yydebug) debug("yyn:"+yyn+"  state:"+yystate+"  char:"+yychar);
            // A token is fetched only when none is pending, so states with a default reduction in
            // yydefred never force a read.
            if (yychar < 0)      //we want a char?
              {
                yychar = yylex();  //get next token
                //#### ERROR CHECK ####
                if (yychar < 0)    //it it didn't work/error
                  {
                    // Negative lexer results are turned into 0, the end-of-input code, so the -1
                    // meaning "need a token" is not taken for a real token.
                    yychar = 0;      //change it to default string (no -1!)
                    if (yydebug)
                      yylexdebug(yystate,yychar);
                  }
              }//yychar<0
            yyn = yysindex[yystate];  //get amount to shift by (shift index)
            // Example: with yysindex 40 and token 505, yyn becomes 545; the shift happens only if
            // yycheck[545] equals 505, and yytable[545] is then the new state.
            if ((yyn != 0) && (yyn += yychar) >= 0 &&
                yyn <= 3522 && yycheck[yyn] == yychar)
              {
                if (yydebug)
                  debug("state "+yystate+", shifting to state "+yytable[yyn]);
                //#### NEXT STATE ####
                yystate = yytable[yyn];//we are in a new state
                state_push(yystate);   //save it
                // The token's value is pushed together with its state so val_peek offsets stay
                // aligned with rule positions.
                val_push(yylval);      //push our lval as the input for next rule
                yychar = -1;           //since we have 'eaten' a token, say we need another
                // Each shift after an error brings the parser one step closer to reporting errors
                // normally again.
                if (yyerrflag > 0)     //have we recovered an error?
                   --yyerrflag;        //give ourselves credit
                doaction=false;        //but don't process yet
                break;   //quit the yyn=0 loop
              }

            // Same packed lookup as the shift test, but the yytable entry found here is the number
            // of the rule to reduce.
            yyn = yyrindex[yystate];  //reduce
            if ((yyn !=0 ) && (yyn += yychar) >= 0 &&
                yyn <= 3522 && yycheck[yyn] == yychar)
              {   //we reduced!
                if (yydebug) debug("reduce");
                yyn = yytable[yyn];
                doaction=true; //get ready to execute
                break;         //drop down to actions
              }
            else //ERROR RECOVERY
              {
                // Only the first error in a row is reported and counted; errors during recovery
                // are silent.
                if (yyerrflag==0)
                  {
                    yyerror("syntax error");
                    yynerrs++;
                  }
                // Below 3 means this is not an immediate repeat failure, so states are unwound
                // until one can shift the error token.
                if (yyerrflag < 3) //low error count?
                  {
                    yyerrflag = 3;
                    while (true)   //do until break
                      {
                        // Running out of states means no enclosing rule can absorb the error, so
                        // parsing stops and returns 1.
                        if (stateptr<0)   //check for under & overflow here
                          {
                            yyerror("stack underflow. aborting...");  //note lower case 's'
                            return 1;
                          }
                        // Checks whether the state now on top can shift token 256, using the same
                        // yysindex and yycheck test as a normal shift.
                        yyn = yysindex[state_peek(0)];
                        // 256 is the error token
                        if ((yyn != 0) && (yyn += 256) >= 0 &&
                            yyn <= 3522 && yycheck[yyn] == 256)
                          {
                            if (yydebug)
                              debug("state "+state_peek(0)+", error recovery shifting to state "+yytable[yyn]+" ");
                            yystate = yytable[yyn];
                            state_push(yystate);
                            // The error token takes whatever yylval holds as its value, which
                            // keeps the two stacks in step.
                            val_push(yylval);
                            doaction=false;
                            break;
                          }
                        else
                          {
                            if (yydebug)
                              debug("error recovery discarding state "+state_peek(0)+" ");
                            if (stateptr<0)   //check for under & overflow here
                              {
                                yyerror("Stack underflow. aborting...");  //capital 'S'
                                return 1;
                              }
                            // State and value are popped together so later val_peek offsets still
                            // line up with the state stack.
                            state_pop();
                            val_pop();
                          }
                      }
                  }
                else            //discard this token
                  {
                    // A repeated failure with no input left cannot recover, so parsing stops with
                    // 1.
                    if (yychar == 0)
                      return 1; //yyabort
                    if (yydebug)
                      {
                        yys = null;
                        if (yychar <= 512) yys = yyname[yychar];
                        if (yys == null) yys = "illegal-symbol";
                        debug("state "+yystate+", error recovery discards token "+yychar+" ("+yys+")");
                      }
                    // Otherwise the bad lookahead is thrown away and a new one read, while
                    // yyerrflag stays at 3.
                    yychar = -1;  //read another
                  }
              }//end error recovery
          }//yyn=0 loop
        // After a shift there is no reduction to run, so control goes back to the top of the main
        // loop.
        if (!doaction)   //any reason not to proceed?
          continue;      //skip action
        yym = yylen[yyn];          //get count of terminals on rhs
        if (yydebug)
          debug("state "+yystate+", reducing "+yym+" by rule "+yyn+" ("+yyrule[yyn]+")");
        // yyval starts as the first right-hand symbol's value; for an empty rule it keeps whatever
        // the previous reduction left there.
        if (yym>0)                 //if count of rhs not 'nil'
          yyval = val_peek(yym-1); //get current semantic value
        // Rules without a case here only rearrange the stacks; the cases below are where bytes
        // reach the stream.
        switch(yyn)
          {
//########## USER-SUPPLIED ACTIONS ##########
          case 5:
            {
              // Operator rules 5 to 22 each emit one byte after their operands, since the operands
              // were reduced and written first; that is what makes the output postfix. Rules 5 and
              // 13 share one byte, and so do 12 and 14.
              writeByte((byte)0x15);
            }
            break;
          case 6:
            {
              writeByte((byte)0x09);
            }
            break;
          case 7:
            {
              writeByte((byte)0x0A);
            }
            break;
          case 8:
            {
              writeByte((byte)0x0B);
            }
            break;
          case 9:
            {
              writeByte((byte)0x0C);
            }
            break;
          case 10:
            {
              writeByte((byte)0x0D);
            }
            break;
          case 11:
            {
              writeByte((byte)0x0E);
            }
            break;
          case 12:
            {
              writeByte((byte)0x08);
            }
            break;
          case 13:
            {
              writeByte((byte)0x15);
            }
            break;
          case 14:
            {
              writeByte((byte)0x08);
            }
            break;
          case 15:
            {
              writeByte((byte)0x03);
            }
            break;
          case 16:
            {
              writeByte((byte)0x04);
            }
            break;
          case 17:
            {
              writeByte((byte)0x05);
            }
            break;
          case 18:
            {
              writeByte((byte)0x06);
            }
            break;
          case 19:
            {
              writeByte((byte)0x07);
            }
            break;
          case 20:
            {
              writeByte((byte)0x14);
            }
            break;
          case 21:
            {
              writeByte((byte)0x13);
            }
            break;
          case 22:
            {
              writeByte((byte)0x12);
            }
            break;
          case 24:
            {
              // The top value is the CELLVALUE text set by yylex(), written as a cell reference
              // under leading byte 0x44.
              writeByte((byte)0x44);
              writeCell(val_peek(0).sval);
            }
            break;
          case 26:
            {
              //#bool
              writeBool(val_peek(0).bval);
            }
            break;
          case 27:
            {
              //#string
              writeStr(val_peek(0).sval);
            }
            break;
          case 28:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 29:
            {
              writeDouble(val_peek(0).dval);         	
            }
            break;
          case 30:
            {
              // Rules 30 to 35 and 51 to 56 each count one argument toward the innermost call
              // opened by pushParamCount.
              paramCount++;
            }
            break;
          case 31:
            {
              paramCount++;
            }
            break;
          case 32:
            {
              paramCount++;
            }
            break;
          case 33:
            {
              paramCount++;
            }
            break;
          case 34:
            {
              paramCount++;
            }
            break;
          case 35:
            {
              paramCount++;
            }
            break;
          case 38:
            {
              // Same cell encoding as rule 24, under a different leading byte.
              writeByte((byte)0x24);
              writeCell(val_peek(0).sval);
            }
            break;
          case 39:
            {
              // A DIFSHEETCELL token's text goes through writeDifCell, so it must hold a sheet
              // number between index 5 and '!'.
              writeByte((byte)0x3a);
              writeDifCell(val_peek(0).sval);
            }
            break;
          case 41:
            {
              writeByte((byte)0x45);
              // The two cell names are the value two slots below the top and the top value, one on
              // each side of the middle token.
              writeArea(val_peek(2).sval, val_peek(0).sval);
            }
            break;
          case 42:
            {
              writeByte((byte)0x44);
              writeCell(val_peek(0).sval);
            }
            break;
          case 45:
            {
              // Leading byte 0x64 with the same cell layout as writeCell.
              writeByte((byte)0x64);
              writeCell(val_peek(0).sval);
            }
            break;
          case 46:
            {
              writeByte((byte)0x25);
              writeArea(val_peek(2).sval, val_peek(0).sval);
            }
            break;
          case 47:
            {
              writeByte((byte)0x3b);
              // The first name carries the sheet prefix; write3dArea reads the sheet only from it.
              write3dArea(val_peek(2).sval, val_peek(0).sval);
            }
            break;
          case 48:
            {
              writeByte((byte)0x65);
              writeArea(val_peek(2).sval, val_peek(0).sval);
            }
            break;
          case 49:
            {
              writeByte((byte)0x24);
              writeCell(val_peek(0).sval);
            }
            break;
          case 51:
            {
              paramCount++;
            }
            break;
          case 52:
            {
              paramCount++;
            }
            break;
          case 53:
            {
              paramCount++;
            }
            break;
          case 54:
            {
              paramCount++;
            }
            break;
          case 55:
            {
              paramCount++;
            }
            break;
          case 56:
            {
              paramCount++;
            }
            break;
          case 57:
            {
              // The variable-argument pattern: pushParamCount runs when the call opens, and its
              // closing rule writes writeFunc2 with the final count and then restores the outer
              // count. Example: an outer call with 1 argument counted opens an inner call, the
              // saved 1 waits on paramStack, the inner token is written with 3 arguments, and
              // counting resumes at 1.
              pushParamCount();
            }
            break;
          case 58:
            {
              writeFunc2((byte)paramCount, (short)0x00);
              popParamCount();
            }
            break;
          case 59:
            {
              pushParamCount();
            }
            break;
          case 60:
            {
              writeFunc2((byte)paramCount, (short)0xa9);
              popParamCount();
            }
            break;
          case 61:
            {
              writeFunc1((short)0x2);
            }
            break;
          case 62:
            {
              writeFunc1((short)0x3);
            }
            break;
          case 63:
            {
              pushParamCount();
            }
            break;
          case 64:
            {
              writeFunc2((byte)paramCount, (short)0x04);
              popParamCount();
            }
            break;
          case 65:
            {
              pushParamCount();
            }
            break;
          case 66:
            {
              writeFunc2((byte)paramCount, (short)0x05);
              popParamCount();
            }
            break;
          case 67:
            {
              pushParamCount();
            }
            break;
          case 68:
            {
              writeFunc2((byte)paramCount, (short)0x06);
              popParamCount();
            }
            break;
          case 69:
            {
              pushParamCount();
            }
            break;
          case 70:
            {
              writeFunc2((byte)paramCount, (short)0x07);
              popParamCount();
            }
            break;
          case 71:
            {
              // Fixed-arity calls pass a constant count to writeFunc2 instead of using paramCount.
              writeFunc2((byte)1, (short)0x08);
            }
            break;
          case 72:
            {
              writeFunc2((byte)1, (short)0x09);
            }
            break;
          case 73:
            {
              writeFunc1((short)0xa);
            }
            break;
          case 74:
            {
              pushParamCount();
            }
            break;
          case 75:
            {
              writeFunc2((byte)paramCount, (short)0x0b);
              popParamCount();
            }
            break;
          case 76:
            {
              pushParamCount();
            }
            break;
          case 77:
            {
              writeFunc2((byte)paramCount, (short)0x0c);
              popParamCount();
            }
            break;
          case 78:
            {
              writeFunc2((byte)2, (short)0x0d);
            }
            break;
          case 79:
            {
              // The boolean shifted just below the top is written when this rule reduces, after
              // whatever the earlier arguments had already emitted, and the call is then marked as
              // three arguments.
              writeBool(val_peek(1).bval);
              writeFunc2((byte)3, (short)0x0e);
            }
            break;
          case 80:
            {
              writeFunc1((short)0xf);
            }
            break;
          case 81:
            {
              writeFunc1((short)0x10);
            }
            break;
          case 82:
            {
              writeFunc1((short)0x11);
            }
            break;
          case 83:
            {
              writeFunc1((short)0x12);
            }
            break;
          case 84:
            {
              writeFunc1((short)0x13);
            }
            break;
          case 85:
            {
              writeFunc1((short)0x14);
            }
            break;
          case 86:
            {
              writeFunc1((short)0x15);
            }
            break;
          case 87:
            {
              writeFunc1((short)0x16);
            }
            break;
          case 88:
            {
              writeFunc1((short)0x17);
            }
            break;
          case 89:
            {
              writeFunc1((short)0x18);
            }
            break;
          case 90:
            {
              writeFunc1((short)0x19);
            }
            break;
          case 91:
            {
              writeFunc1((short)0x1a);
            }
            break;
          case 92:
            {
              writeFunc1((short)0x1b);
            }
            break;
          case 93:
            {
              writeFunc2((byte)2, (short)0x1c);
            }
            break;
          case 94:
            {
              // Both literals are emitted here, the value three below the top and the one just
              // below it, followed by a three-argument call token.
              writeNumber(val_peek(3).ival);//first number
              writeNumber(val_peek(1).ival);//second number
              writeFunc2((byte)3, (short)0x1d);
            }
            break;
          case 95:
            {
              writeFunc1((short)0x1e);
            }
            break;
          case 96:
            {
              writeFunc1((short)0x1f);
            }
            break;
          case 97:
            {
              writeFunc1((short)0x20);
            }
            break;
          case 98:
            {
              writeFunc1((short)0x21);
            }
            break;
          case 99:
            {
              writeFunc1((short)0x22);
            }
            break;
          case 100:
            {
              writeFunc1((short)0x23);
            }
            break;
          case 101:
            {
              pushParamCount();
            }
            break;
          case 102:
            {
              writeFunc2((byte)paramCount, (short)0x24);
              popParamCount();
            }
            break;
          case 103:
            {
              pushParamCount();
            }
            break;
          case 104:
            {
              writeFunc2((byte)paramCount, (short)0x25);
              popParamCount();
            }
            break;
          case 105:
            {
              writeFunc1((short)0x26);
            }
            break;
          case 106:
            {
              writeFunc1((short)0x27);
            }
            break;
          case 107:
            {
              // Rules 107 to 121 of this kind emit a literal integer as an argument, so it sits in
              // the stream before the call token written by the rule that follows.
              writeNumber(val_peek(0).ival);
            }
            break;
          case 108:
            {
              writeFunc1((short)0x28);
            }
            break;
          case 109:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 110:
            {
              writeFunc1((short)0x29);
            }
            break;
          case 111:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 112:
            {
              writeFunc1((short)0x2a);
            }
            break;
          case 113:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 114:
            {
              writeFunc1((short)0x2b);
            }
            break;
          case 115:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 116:
            {
              writeFunc1((short)0x2c);
            }
            break;
          case 117:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 118:
            {
              writeFunc1((short)0x2d);
            }
            break;
          case 119:
            {
              pushParamCount();
            }
            break;
          case 120:
            {
              writeFunc2((byte)paramCount, (short)0x2e);
              popParamCount();
            }
            break;
          case 121:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 122:
            {
              writeFunc1((short)0x2f);
            }
            break;
          case 123:
            {
              writeFunc1((short)0x30);
            }
            break;
          case 124:
            {
              writeBool(val_peek(3).bval);
              writeBool(val_peek(1).bval);
              writeFunc2((byte)4, (short)0x31);
            }
            break;
          case 125:
            {
              writeBool(val_peek(1).bval);
              writeFunc2((byte)4, (short)0x32);
            }
            break;
          case 126:
            {
              writeBool(val_peek(3).bval);
              writeBool(val_peek(1).bval);
              writeFunc2((byte)4, (short)0x33);
            }
            break;
          case 127:
            {
              writeBool(val_peek(1).bval);
              writeFunc2((byte)4, (short)0x34);
            }
            break;
          case 128:
            {
              writeFunc1((short)0x3f);
            }
            break;
          case 129:
            {
              writeFunc2((byte)3, (short)0x40);
            }
            break;
          case 130:
            {
              writeFunc1((short)0x41);
            }
            break;
          case 131:
            {
              writeFunc1((short)0x42);
            }
            break;
          case 132:
            {
              writeFunc1((short)0x43);
            }
            break;
          case 133:
            {
              writeFunc1((short)0x44);
            }
            break;
          case 134:
            {
              writeFunc1((short)0x45);
            }
            break;
          case 135:
            {
              // Out-of-range values only produce a warning; the number is still written and the
              // compile continues.
              if (val_peek(1).ival < 1 || val_peek(1).ival > 7)
                {
                  yywarnning("param2 value "+ val_peek(1).ival +" is out of " +
                             "range ["+ 1 +", "+ 7 + "].");
                }
              writeNumber(val_peek(1).ival);
              writeFunc2((byte)2, (short)0x46);
            }
            break;
          case 136:
            {
              writeFunc1((short)0x47);
            }
            break;
          case 137:
            {
              writeFunc1((short)0x48);                    
            }
            break;
          case 138:
            {
              writeFunc1((short)0x49);
            }
            break;
          case 139:
            {
              writeFunc1((short)0x4a);
            }
            break;
          case 140:
            {
              writeFunc1((short)0x4b);
            }
            break;
          case 141:
            {
              writeFunc1((short)0x4c);
            }
            break;
          case 142:
            {
              writeFunc1((short)0x4d);
            }
            break;
          case 143:
            {
              writeFunc2((byte)3, (short)0x52);
            }
            break;
          case 144:
            {
              writeByte((byte)0x45);
              writeArea(val_peek(3).sval, val_peek(1).sval);
              writeFunc1((short)0x53);
            }
            break;
          case 145:
            {
              writeFunc1((short)0x56);
            }
            break;
          case 146:
            {
              writeFunc1((short)0x61);
            }
            break;
          case 147:
            {
              // Rules 147 and 149 take an integer argument and 148 and 150 a decimal one, with the
              // same [-1, 1] warning; the integer form uses writeNumber and the decimal form
              // writeDouble.
              if (val_peek(1).ival > 1 || val_peek(1).ival < -1)
                {
                  yywarnning("param1 value "+ val_peek(1).ival +" is out of " +
                             "range [-1, 1].");
                }
              writeNumber(val_peek(1).ival);
              writeFunc1((short)0x62);
            }
            break;
          case 148:
            {
              if (val_peek(1).dval > 1.0 || val_peek(1).dval < -1.0)
                {
                  yywarnning("param1 value "+ val_peek(1).dval +" is out of " +
                             "range [-1, 1].");
                }
              writeDouble(val_peek(1).dval);
              writeFunc1((short)0x62);
            }
            break;
          case 149:
            {
              if (val_peek(1).ival > 1 || val_peek(1).ival < -1)
                {
                  yywarnning("param1 value "+ val_peek(1).ival +" is out of " +
                             "range [-1, 1].");
                }
              writeNumber(val_peek(1).ival);
              writeFunc1((short)0x63);
            }
            break;
          case 150:
            {
              if (val_peek(1).dval > 1.0 || val_peek(1).dval < -1.0)
                {
                  yywarnning("param1 value "+ val_peek(1).dval +" is out of " +
                             "range [-1, 1].");
                }
              writeDouble(val_peek(1).dval);
              writeFunc1((short)0x63);
            }
            break;
          case 151:
            {
              // Opens a new count and writes the leading index number at once. That number is not
              // counted by the argument rules, so the closing rule adds one.
              pushParamCount();
              writeNumber(val_peek(0).ival);
            }
            break;
          case 152:
            {
              // Warns when the index is larger than the number of choices counted. Example: index
              // 5 with 3 choices warns, and the call token is still written with 3+1 = 4
              // arguments.
              if (val_peek(4).ival > paramCount)
                {
                  yywarnning("param1 value "+ val_peek(4).ival +" is out of " +
                             "range ["+ 1 +", "+ paramCount + "].");
                }
              writeFunc2((byte)(paramCount + 1), (short)0x64);
              popParamCount();
            }
            break;
          case 153:
            {
              writeNumber(val_peek(3).ival);
              writeBool(val_peek(1).bval);
              writeFunc2((byte)4, (short)0x65);
            }
            break;
          case 154:
            {
              writeNumber(val_peek(3).ival);
              writeBool(val_peek(1).bval);
              writeFunc2((byte)4, (short)0x66);
            }
            break;
          case 155:
            {
              writeFunc1((short)0x69);
            }
            break;
          case 156:
            {
              writeFunc2((byte)2, (short)0x6d);
            }
            break;
          case 157:
            {
              if (val_peek(1).ival > 255 || val_peek(1).ival < 1)
                {
                  yywarnning("param value "+ val_peek(1).ival +" is out of " +
                             "range ["+ 1 +", "+ 255 + "].");
                }                    
              // The warning covers values outside 1 to 255, but the value is still written
              // unchanged.
              writeNumber(val_peek(1).ival);
              writeFunc1((short)0x6f);
            }
            break;
          case 158:
            {
              writeFunc1((short)0x70);
            }
            break;
          case 159:
            {
              writeFunc1((short)0x71);
            }
            break;
          case 160:
            {
              writeFunc1((short)0x72);
            }
            break;
          case 161:
            {
              writeNumber(val_peek(1).ival);
              writeFunc2((byte)2, (short)0x73);
            }
            break;
          case 162:
            {
              writeNumber(val_peek(1).ival);
              writeFunc2((byte)2, (short)0x74);
            }
            break;
          case 163:
            {
              writeFunc1((short)0x75);
            }
            break;
          case 164:
            {
              writeFunc1((short)0x76);
            }
            break;
          case 165:
            {
              writeFunc1((short)0x77);
            }
            break;
          case 166:
            {
              writeFunc2((byte)4, (short)0x78);
            }
            break;
          case 167:
            {
              writeFunc1((short)0x79);                    
            }
            break;
          case 168:
            {
              writeFunc2((byte)3, (short)0x7c);
            }
            break;
          case 169:
            {
              writeStr(val_peek(0).sval);
            }
            break;
          case 170:
            {
              writeFunc2((byte)2, (short)0x7d);
            }
            break;
          case 171:
            {
              writeFunc1((short)0x7e);
            }
            break;
          case 172:
            {
              writeFunc1((short)0x7f);
            }
            break;
          case 173:
            {
              writeFunc1((short)0x80);
            }
            break;
          case 174:
            {
              writeFunc1((short)0x81);
            }
            break;
          case 175:
            {
              writeFunc1((short)0x82);
            }
            break;
          case 176:
            {
              writeFunc1((short)0x83);
            }
            break;
          case 177:
            {
              // A string literal argument is written just before a one-code function token.
              writeStr(val_peek(1).sval);
              writeFunc1((short)0x8c);
            }
            break;
          case 178:
            {
              writeStr(val_peek(1).sval);
              writeFunc1((short)0x8d);
            }
            break;
          case 179:
            {
              writeFunc1((short)0x8e);
            }
            break;
          case 180:
            {
              writeFunc1((short)0x8F);
            }
            break;
          case 181:
            {
              // String first and then boolean, followed by a call token with a count of 2.
              writeStr(val_peek(3).sval);//String
              writeBool(val_peek(1).bval);//BOOL
              writeFunc2((byte)2, (short)0x94);
            }
            break;
          case 182:
            {
              writeFunc1((short)0xa2);
            }
            break;
          case 183:
            {
              writeFunc1((short)0xa3);
            }
            break;
          case 184:
            {
              writeFunc1((short)0xa4);
            }
            break;
          case 185:
            {
              writeFunc1((short)0xa5);
            }
            break;
          case 186:
            {
              pushParamCount();
            }
            break;
          case 187:
            {
              writeFunc2((byte)paramCount, (short)0xa9);
              popParamCount();
            }
            break;
          case 188:
            {
              pushParamCount();
            }
            break;
          case 189:
            {
              writeFunc2((byte)paramCount, (short)0xb7);
              popParamCount();
            }
            break;
          case 190:
            {
              writeFunc1((short)0xb8);
            }
            break;
          case 191:
            {
              writeFunc1((short)0xbd);
            }
            break;
          case 192:
            {
              writeFunc1((short)0xbe);
            }
            break;
          case 193:
            {
              pushParamCount();
            }
            break;
          case 194:
            {
              writeFunc2((byte)paramCount, (short)0xc1);
              popParamCount();
            }
            break;
          case 195:
            {
              pushParamCount();
            }
            break;
          case 196:
            {
              writeFunc2((byte)paramCount, (short)0xc2);
              popParamCount();
            }
            break;
          case 197:
            {
              writeFunc1((short)0xc3);
            }
            break;
          case 198:
            {
              writeFunc1((short)0xc4);
            }
            break;
          case 199:
            {
              writeFunc2((byte)2, (short)0xc5);
            }
            break;
          case 200:
            {
              writeFunc1((short)0xc6);
            }
            break;
          case 201:
            {
              writeFunc1((short)0xc7);
            }
            break;
          case 202:
            {
              writeFunc2((byte)2, (short)0xcc);
            }
            break;
          case 203:
            {
              writeFunc2((byte)3, (short)0xcd);
            }
            break;
          case 204:
            {
              writeFunc2((byte)3, (short)0xce);
            }
            break;
          case 205:
            {
              writeFunc1((short)0xcf);
            }
            break;
          case 206:
            {
              writeFunc2((byte)2, (short)0xd0);
            }
            break;
          case 207:
            {
              writeFunc2((byte)2, (short)0xd1);
            }
            break;
          case 208:
            {
              writeFunc1((short)0xd2);
            }
            break;
          case 209:
            {
              writeFunc1((short)0xd3);
            }
            break;
          case 210:
            {
              writeFunc1((short)0xd4);
            }
            break;
          case 211:
            {
              writeFunc1((short)0xd5);
            }
            break;
          case 212:
            {
              writeFunc1((short)0xd6);
            }
            break;
          case 213:
            {
              writeFunc1((short)0xd7);
            }
            break;
          case 214:
            {
              writeFunc2((byte)3, (short)0xd8);
            }
            break;
          case 215:
            {
              writeBool(val_peek(1).bval);
              writeFunc2((byte)3, (short)0xdc);
            }
            break;
          case 216:
            {
              writeFunc1((short)0xdd);
            }
            break;
          case 217:
            {
              pushParamCount();
            }
            break;
          case 218:
            {
              writeFunc2((byte)paramCount, (short)0xe3);
              popParamCount();
            }
            break;
          case 219:
            {
              pushParamCount();
            }
            break;
          case 220:
            {
              writeFunc2((byte)paramCount, (short)0xe4);
              popParamCount();
            }
            break;
          case 221:
            {
              writeFunc1((short)0xe5);
            }
            break;
          case 222:
            {
              writeFunc1((short)0xe6);
            }
            break;
          case 223:
            {
              writeFunc1((short)0xe7);
            }
            break;
          case 224:
            {
              writeFunc1((short)0xe8);
            }
            break;
          case 225:
            {
              writeFunc1((short)0xe9);
            }
            break;
          case 226:
            {
              writeFunc1((short)0xea);
            }
            break;
          case 227:
            {
              writeFunc1((short)0xeb);
            }
            break;
          case 228:
            {
              writeStr(val_peek(1).sval);
              writeFunc1((short)0xf4);
            }
            break;
          case 229:
            {
              writeFunc1((short)0xfc);
            }
            break;
          case 230:
            {
              pushParamCount();
            }
            break;
          case 231:
            {
              writeFunc2((byte)paramCount, (short)0x10d);
              popParamCount();
            }
            break;
          case 232:
            {
              writeFunc1((short)0x10f);
            }
            break;
          case 233:
            {
              writeFunc1((short)0x135);
            }
            break;
          case 234:
            {
              writeFunc1((short)0x136);
            }
            break;
          case 235:
            {
              writeFunc1((short)0x137);
            }
            break;
          case 236:
            {
              writeFunc1((short)0x138);
            }
            break;
          case 237:
            {
              writeFunc1((short)0x139);
            }
            break;
          case 238:
            {
              writeFunc1((short)0x13a);
            }
            break;
          case 239:
            {
              writeFunc1((short)0x13b);
            }
            break;
          case 240:
            {
              pushParamCount();
            }
            break;
          case 241:
            {
              writeFunc2((byte)paramCount, (short)0x13e);
              popParamCount();
            }
            break;
          case 242:
            {
              writeNumber(val_peek(1).ival);
              writeFunc1((short)0x145);
            }
            break;
          case 243:
            {
              writeNumber(val_peek(1).ival);
              writeFunc1((short)0x146);
            }
            break;                
          case 244:
            {
              pushParamCount();
            }
            break;
          case 245:
            {
              writeFunc2((byte)paramCount, (short)0x14a);
              popParamCount();
            }
            break;
          case 246:
            {
              writeFunc1((short)0x14b);
            }
            break;
          case 247:
            {
              writeFunc1((short)0x14c);
            }
            break;
          case 248:
            {
              pushParamCount();
            }
            break;
          case 249:
            {
              writeFunc2((byte)paramCount, (short)0x150);
              popParamCount();
            }
            break;
          case 250:
            {
              writeFunc1((short)0x151);
            }
            break;
          case 251:
            {
              writeFunc1((short)0x156);
            }
            break;
          case 252:
            {
              writeFunc1((short)0x157);
            }
            break;
          case 253:
            {
              writeNumber(val_peek(0).ival);
            }
            break;
          case 254:
            {
              // Same index-plus-list pattern as rule 152: the first value must lie in 1 to 11 or a
              // warning is logged, and the call count is paramCount plus one for that value.
              if (val_peek(4).ival < 1 || val_peek(4).ival > 11)
                {
                  yywarnning("param1 value "+ val_peek(4).ival +" is out of " +
                             "range ["+ 1 +", "+ 11 + "].");
                }                                                
              writeFunc2((byte)(paramCount + 1), (short)0x158);
            }
            break;
          case 255:
            {
              writeFunc2((byte)3, (short)0x159);
            }
            break;
          case 256:
            {
              writeFunc1((short)0x15a);
            }
            break;
          case 257:
            {
              writeFunc1((short)0x15b);
            }
            break;
          case 258:
            {
              // Rules 258, 259 and 260 run in that order for one conditional; each step reads the
              // stream position saved by the step before.
              writeIf();
            }
            break;
          case 259:
            {
              writeGoto1();
            }
            break;
          case 260:
            {
              writeGoto2();
            }
            break;
          case 261:
            {
              // Logs an error and writes nothing, so an unknown name leaves no token in the
              // stream.
              yyerror("This is a unknown function");
            }
            break;
//########## END OF USER-SUPPLIED ACTIONS ##########
          }//switch
        //#### Now let's reduce... ####
        if (yydebug) debug("reduce");
        // Removes the rule's states so the state underneath, the one before the rule began,
        // becomes the top.
        state_drop(yym);             //we just reduced yylen states
        yystate = state_peek(0);     //get new state
        // Drops as many values as states, keeping both stacks in step before yyval is pushed.
        val_drop(yym);               //corresponding value drop
        // The left-hand nonterminal decides both the accept test and the goto lookup.
        yym = yylhs[yyn];            //select next TERMINAL(on lhs)
        // Back in state 0 with nonterminal 0 means the whole input has reduced to the start
        // symbol; the parse is accepted only if the lookahead is end of input.
        if (yystate == 0 && yym == 0)//done? 'rest' state and at first TERMINAL
          {
            debug("After reduction, shifting from state 0 to state 178");
            yystate = 178;             //explicitly say we're done
            state_push(178);           //and save it
            val_push(yyval);           //also save the semantic value of parsing
            if (yychar < 0)            //we want another character?
              {
                yychar = yylex();        //get next character
                if (yychar<0) yychar=0;  //clean, if necessary
                if (yydebug)
                  yylexdebug(yystate,yychar);
              }
            // If input remains, the loop continues from state 178 with the pending token instead
            // of stopping.
            if (yychar == 0)          //Good exit (if lex returns 0 ;-)
               break;                 //quit the loop--all DONE
          }//if yystate
        else                        //else not done yet
          {                         //get next state and push, for next yydefred[]
            // Goto lookup: base for the nonterminal plus the uncovered state, accepted only when
            // yycheck holds that state; otherwise the default entry in yydgoto is used.
            yyn = yygindex[yym];      //find out where to go
            if ((yyn != 0) && (yyn += yystate) >= 0 &&
                yyn <= 3522 && yycheck[yyn] == yystate)
              yystate = yytable[yyn]; //get new state
            else
              yystate = yydgoto[yym]; //else go to new defred
            // Only printed when yydebug is set, because debug checks it.
            debug("after reduction, shifting from state "+state_peek(0)+" to state "+yystate+"");
            state_push(yystate);     //going again, so push state & val...
            // yyval, the first symbol's value or one changed by an action, becomes the value of
            // the new nonterminal.
            val_push(yyval);         //for next action
          }
      }//main loop
    // The accept path is the only way to return 0; every abort returns 1.
    return 0;//yyaccept!!
  }

}
