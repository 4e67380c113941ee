package jet.export.excel.imp.xls;

import util.RandomAccessStream;

/**
 * Holds the working state of a table-driven formula parser: a state stack, a parallel value stack,
 * the token constants and the parse tables.
 */
public class Script {

    boolean yydebug; //do I want debug output?
    int yynerrs; //number of errors so far
    int yyerrflag; //was there an error?
    int yychar; //the current working character

    //########## STATE STACK ##########
    int statestk[], stateptr;

    //########## SEMANTIC VALUES ##########

    Scriptval yyval; //for semantic value saving
    Scriptval yylval; //for semantic value by yylex

    Scriptval valstk[];
    int valptr;


    /**
     * Token codes run from 257 to 512 with no gaps, so they never collide with the error code 256
     * or with single-byte character values in yychar.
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
     * The error token sits just below the first named token code.
     */
    public final static short YYERRCODE = 256;
    /**
     * These tables are indexed by state and rule numbers and must agree with the token codes
     * above; changing a code without changing the tables breaks the parse.
     */
    final static short yylhs[];
    final static short yylen[];
    final static short yydefred[];
    final static short yydgoto[];
    final static short yysindex[];
    final static short yyrindex[];
    final static short yygindex[];
    final static short yytable[];
    final static short yycheck[];
    /**
     * yyname is indexed by token code, so it can only be used for codes covered by the table.
     */
    final static String yyname[];
    final static String yyrule[];

    //########## LOCAL METHODS ##########
    void debug(String msg) {
        if (yydebug)
            System.out.println(msg);
    }

    /**
     * stateptr is the index of the top element, and -1 means the stack is empty.
     */
    void state_push(int state) {
        if (stateptr >= 500) //overflowed stack, ignore the push
            return;
        // Pre-increment moves the pointer to the new slot before the write, keeping stateptr on
        // the top element.
        statestk[++stateptr] = state;
    }

    /**
     * An empty stack returns -1 rather than throwing, so callers must treat -1 as "no state".
     */
    int state_pop() {
        if (stateptr < 0) //underflowed stack
            return -1;
        return statestk[stateptr--];
    }

    /**
     * If the drop would take the stack to -1 or below, it is refused and the stack is left
     * unchanged. For example, with stateptr 2 (three entries), dropping 3 does nothing.
     */
    void state_drop(int cnt) {
        int ptr = stateptr - cnt;
        if (ptr < 0)
            return;
        stateptr = ptr;
    }

    /**
     * relative 0 is the top element, 1 the one below it, and so on. Going past the bottom returns
     * -1.
     */
    int state_peek(int relative) {
        int ptr = stateptr - relative;
        if (ptr < 0)
            return -1;
        return statestk[ptr];
    }

    /**
     * This must run before any push or pop, because both stacks start out null. It resets both
     * stacks and always returns true.
     */
    boolean init_stacks() {
        statestk = new int[500];
        // -1 marks the stack as empty, so the first push lands in slot 0.
        stateptr = -1;
        val_init();
        return true;
    }

    /**
     * The value stack has the same size as the state stack and is reset together with it.
     */
    void val_init() {
        valstk = new Scriptval[500];
        // yyval and yylval start as fresh zero values, so nothing from an earlier parse carries
        // over into them.
        yyval = new Scriptval(0);
        yylval = new Scriptval(0);
        valptr = -1;
    }

    /**
     * Uses the same top-index rule as state_push: valptr is -1 when the stack is empty.
     */
    void val_push(Scriptval val) {
        if (valptr >= 500)
            return;
        valstk[++valptr] = val;
    }

    /**
     * Underflow returns a new object each time, so changing the returned value cannot affect any
     * other caller.
     */
    Scriptval val_pop() {
        if (valptr < 0) //underflow yields a placeholder value
            return new Scriptval(-1);
        return valstk[valptr--];
    }

    /**
     * Like state_drop, this refuses a drop that would reach -1 or below and leaves valptr
     * unchanged.
     */
    void val_drop(int cnt) {
        int ptr = valptr - cnt;
        if (ptr < 0)
            return;
        valptr = ptr;
    }

    /**
     * relative 0 is the top value. Going past the bottom returns a fresh Scriptval(-1) instead of
     * null.
     */
    Scriptval val_peek(int relative) {
        int ptr = valptr - relative;
        if (ptr < 0)
            return new Scriptval(-1);
        return valstk[ptr];
    }


    /**
     * This stream is created when the object is built, so every Script instance has its own
     * stream.
     */
    RandomAccessStream stream = new RandomAccessStream();
    Biff biff;
    int paramCount = 0;
    int len1, len2, len3;
    /**
     * These counters go with the warnning and error buffers below, one for warnings and one for
     * errors.
     */
    int warnnings, errors;
    XYylex1 yylex;
    /**
     * 64 is only the starting capacity. The buffers grow as messages are appended to them.
     */
    StringBuffer warnning = new StringBuffer(64);
    StringBuffer error = new StringBuffer(64);
}
