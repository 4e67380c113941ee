package jet.export.excel.imp.xls;
import java.io.IOException;

/**
 * Table-driven shift/reduce parser over the tokens returned by yylex. Its rule actions emit output
 * through the write* methods in the order rules are reduced.
 */
public class Script {
  boolean yydebug;
  /**
   * This counts the syntax errors reported during one call to yyparse and is reset at the start of
   * each call.
   */
  int yynerrs;
  /**
   * The flag is 0 when parsing normally and 3 right after an error, and each shifted token lowers
   * it by one.
   */
  int yyerrflag;
  /**
   * The current lookahead: -1 means none is held and 0 means end of input.
   */
  int yychar;
  /**
   * Index of the top of the state stack; a value below 0 means the stack is empty.
   */
  int stateptr;
  /**
   * Value produced by the current reduction, pushed together with the goto state.
   */
  Scriptval yyval;
  /**
   * Value of the token just read. It is pushed onto the value stack on every shift, including an
   * error-token shift.
   */
  Scriptval yylval;
  /**
   * Parse tables. yysindex, yyrindex and yygindex give base offsets into the shared
   * yytable/yycheck pair, and yydefred and yydgoto hold the defaults.
   */
  static final short[] yylhs;
  static final short[] yylen;
  static final short[] yydefred;
  static final short[] yydgoto;
  static final short[] yysindex;
  static final short[] yyrindex;
  static final short[] yygindex;
  static final short[] yytable;
  static final short[] yycheck;
  static final String[] yyname;
  static final String[] yyrule;
  /**
   * Argument count for the variable-argument function being parsed. A start action resets it and
   * each argument adds one.
   */
  int paramCount = 0;
  XYylex1 yylex;


  //###############################################################
  // method: yyparse : parse input and execute indicated items
  //###############################################################
  int yyparse() throws IOException		{
    boolean doaction;
    int yyn;       //next thing to do
    int yym;
    int yystate;   //current parsing state from state table
    String yys;    //current token string
    // The stacks and error state are reset on every call, so one instance can parse more than
    // once.
    init_stacks();
    yynerrs = 0;
    yyerrflag = 0;
    // -1 means no lookahead is held and 0 means end of input. Every shift sets it back to -1 so
    // that the next token gets read.
    yychar = -1;          //impossible char forces a read
    yystate=0;            //initial state
    state_push(yystate);  //save it
    while (true) //until parsing is done, either correctly, or w/error
      {
        doaction=true;
        if (yydebug) debug("loop"); 
        //#### NEXT ACTION (from reduction table)
        for (yyn=yydefred[yystate];yyn==0;yyn=yydefred[yystate])
          {
            // The loop runs only while yydefred[yystate] is 0. A nonzero entry is a default
            // reduction taken without reading a token, so yychar can stay -1 through several
            // reductions in a row.
            if (yydebug) debug("yyn:"+yyn+"  state:"+yystate+"  char:"+yychar);
            if (yychar < 0)      //we want a char?
              {
                yychar = yylex();  //get next token
                //#### ERROR CHECK ####
                if (yychar < 0)    //it it didn't work/error
                  {
                    // A negative return from yylex is treated as end of input. This keeps the -1
                    // sentinel out of the lookahead, and a lexer failure ends the parse the same
                    // way end of input does.
                    yychar = 0;      //change it to default string (no -1!)
                    if (yydebug)
                      yylexdebug(yystate,yychar);
                  }
              }//yychar<0
            yyn = yysindex[yystate];  //get amount to shift by (shift index)
            // yysindex[state] is a base offset into the packed yytable. Adding the token code
            // gives a slot, and that slot belongs to this state and token only if yycheck holds
            // the same token. A zero base means the state has no shift entries. The bound 3522 is
            // repeated in every lookup and has to match the table size wherever it appears.
            if ((yyn != 0) && (yyn += yychar) >= 0 &&
                yyn <= 3522 && yycheck[yyn] == yychar)
              {
                if (yydebug)
                  debug("state "+yystate+", shifting to state "+yytable[yyn]);
                //#### NEXT STATE ####
                yystate = yytable[yyn];//we are in a new state
                state_push(yystate);   //save it
                val_push(yylval);      //push our lval as the input for next rule
                yychar = -1;           //since we have 'eaten' a token, say we need another
                // Each shifted token moves recovery one step closer to normal; see the error
                // branch below.
                if (yyerrflag > 0)     //have we recovered an error?
                   --yyerrflag;        //give ourselves credit
                doaction=false;        //but don't process yet
                break;   //quit the yyn=0 loop
              }

            yyn = yyrindex[yystate];  //reduce
            // This uses the same packed scheme with yyrindex. On a match, yytable holds the number
            // of the rule to reduce by, not a state.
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
                // An error is reported and counted only when not already recovering (flag 0).
                // Errors hit while the flag is 1 or 2 go straight into recovery without a message.
                if (yyerrflag==0)
                  {
                    yyerror("syntax error");
                    yynerrs++;
                  }
                // yyerrflag is set to 3 on each new error and lowered by one for each shifted
                // token. If it is still 3 here, no token has been shifted since the last recovery,
                // so the lookahead is thrown away instead of popping states a second time.
                if (yyerrflag < 3) //low error count?
                  {
                    yyerrflag = 3;
                    while (true)   //do until break
                      {
                        // stateptr below 0 means every state was popped without finding one that
                        // shifts the error token (256), so the parse aborts with 1.
                        if (stateptr<0)   //check for under & overflow here
                          {
                            yyerror("stack underflow. aborting...");  //note lower case 's'
                            return 1;
                          }
                        // state_peek(0) is used instead of yystate because this loop pops states,
                        // while yystate still names the state where the error was found.
                        yyn = yysindex[state_peek(0)];
                        // 256 is the error token
                        if ((yyn != 0) && (yyn += 256) >= 0 &&
                            yyn <= 3522 && yycheck[yyn] == 256)
                          {
                            if (yydebug)
                              debug("state "+state_peek(0)+", error recovery shifting to state "+yytable[yyn]+" ");
                            yystate = yytable[yyn];
                            state_push(yystate);
                            // The value pushed for the error token is whatever yylval holds from
                            // the last lexed token.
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
                            state_pop();
                            val_pop();
                          }
                      }
                  }
                else            //discard this token
                  {
                    // End of input cannot be discarded, so a second error there aborts the parse
                    // with 1.
                    if (yychar == 0)
                      return 1; //yyabort
                    if (yydebug)
                      {
                        yys = null;
                        // yyname is consulted only for codes up to 512. Larger codes, and codes
                        // with no name, print as "illegal-symbol".
                        if (yychar <= 512) yys = yyname[yychar];
                        if (yys == null) yys = "illegal-symbol";
                        debug("state "+yystate+", error recovery discards token "+yychar+" ("+yys+")");
                      }
                    yychar = -1;  //read another
                  }
              }//end error recovery
          }//yyn=0 loop
        if (!doaction)   //any reason not to proceed?
          continue;      //skip action
        yym = yylen[yyn];          //get count of terminals on rhs
        if (yydebug)
          debug("state "+yystate+", reducing "+yym+" by rule "+yyn+" ("+yyrule[yyn]+")");
        // yym is the rule length. yyval defaults to the value of the first right-hand symbol, e.g.
        // val_peek(2) for a rule of length 3. For an empty rule, yyval keeps whatever the previous
        // reduction left.
        if (yym>0)                 //if count of rhs not 'nil'
          yyval = val_peek(yym-1); //get current semantic value
        // Actions run before the stacks are popped, so the right-hand values are still in place.
        // val_peek(0) is the last right-hand symbol and val_peek(1) the one before it; in a
        // three-symbol rule, val_peek(2) is the first. Each action writes at reduction time, so
        // output follows reduction order: operands reduced earlier are already written when an
        // operator or function code is added here.
        switch(yyn)
          {
//########## USER-SUPPLIED ACTIONS ##########
          case 5:
            {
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
          // Each argument form increments paramCount by one. The function rule that encloses them
          // reads the total when it is reduced.
          case 30:
            {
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
              writeByte((byte)0x24);
              writeCell(val_peek(0).sval);
            }
            break;
          case 39:
            {
              writeByte((byte)0x3a);
              writeDifCell(val_peek(0).sval);
            }
            break;
          // val_peek(2) and val_peek(0) are the two ends of the area; the middle symbol's value is
          // not used.
          case 41:
            {
              writeByte((byte)0x45);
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
          // Functions with a variable number of arguments come in pairs of cases. The first resets
          // paramCount before any argument is reduced; the second passes the total and the
          // function code to writeFunc2. The (byte) cast keeps only the low eight bits, so 128
          // becomes -128.
          case 57:
            {
              paramCount = 0;
            }
            break;
          case 58:
            {
              writeFunc2((byte)paramCount, (short)0x00);
            }
            break;
          case 59:
            {
              paramCount = 0;
            }
            break;
          case 60:
            {
              writeFunc2((byte)paramCount, (short)0xa9);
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
              paramCount = 0;
            }
            break;
          case 64:
            {
              writeFunc2((byte)paramCount, (short)0x04);
            }
            break;
          case 65:
            {
              paramCount = 0;
            }
            break;
          case 66:
            {
              writeFunc2((byte)paramCount, (short)0x05);
            }
            break;
          case 67:
            {
              paramCount = 0;
            }
            break;
          case 68:
            {
              writeFunc2((byte)paramCount, (short)0x06);
            }
            break;
          case 69:
            {
              paramCount = 0;
            }
            break;
          case 70:
            {
              writeFunc2((byte)paramCount, (short)0x07);
            }
            break;
          // The count is fixed at 1 here instead of coming from paramCount.
          case 71:
            {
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
              paramCount = 0;
            }
            break;
          case 75:
            {
              writeFunc2((byte)paramCount, (short)0x0b);
            }
            break;
          case 76:
            {
              paramCount = 0;
            }
            break;
          case 77:
            {
              writeFunc2((byte)paramCount, (short)0x0c);
            }
            break;
          case 78:
            {
              writeFunc2((byte)2, (short)0x0d);
            }
            break;
          // The literal is written by this action rather than by an argument rule, so it lands
          // after the operands already written and just before the function code. The fixed count
          // of 3 includes it.
          case 79:
            {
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
          // Both numbers are written in source order, after any operands reduced earlier, and the
          // count of 3 includes them.
          case 94:
            {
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
              paramCount = 0;
            }
            break;
          case 102:
            {
              writeFunc2((byte)paramCount, (short)0x24);
            }
            break;
          case 103:
            {
              paramCount = 0;
            }
            break;
          case 104:
            {
              writeFunc2((byte)paramCount, (short)0x25);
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
              paramCount = 0;
            }
            break;
          case 120:
            {
              writeFunc2((byte)paramCount, (short)0x2e);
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
              // Both literals are written in their source order. The fixed count of 4 covers them
              // together with the operands already written.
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
          // A value outside 1..7 only produces a warning through yywarnning. It is still written
          // and parsing continues.
          case 135:
            {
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
              // The area ends are taken from val_peek(3) and val_peek(1); the symbols between and
              // after them carry no value used here.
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
              // The int and double forms share one function code: 147 and 148 use 0x62, while 149
              // and 150 use 0x63. Values outside -1..1 only produce a warning.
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
          // paramCount is reset here and the first number is written at once, so it precedes every
          // argument counted afterwards.
          case 151:
            {
              paramCount = 0;
              writeNumber(val_peek(0).ival);
            }
            break;
          case 152:
            {
              // val_peek(4) is the number already written by case 151. The arguments after it were
              // counted in paramCount, and the +1 adds that leading number. For example, a leading
              // 2 followed by three counted arguments gives a count of 4. Out-of-range values only
              // produce a warning.
              if (val_peek(4).ival > paramCount)
                {
                  yywarnning("param1 value "+ val_peek(4).ival +" is out of " +
                             "range ["+ 1 +", "+ paramCount + "].");
                }
              writeFunc2((byte)(paramCount + 1), (short)0x64);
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
              // A value outside 1..255 only produces a warning, and the number is still written.
              if (val_peek(1).ival > 255 || val_peek(1).ival < 1)
                {
                  yywarnning("param value "+ val_peek(1).ival +" is out of " +
                             "range ["+ 1 +", "+ 255 + "].");
                }                    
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
              // The string and the boolean are written in source order, ahead of the function
              // code.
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
              paramCount = 0;
            }
            break;
          case 187:
            {
              writeFunc2((byte)paramCount, (short)0xa9);
            }
            break;
          case 188:
            {
              paramCount = 0;
            }
            break;
          case 189:
            {
              writeFunc2((byte)paramCount, (short)0xb7);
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
              paramCount = 0;
            }
            break;
          case 194:
            {
              writeFunc2((byte)paramCount, (short)0xc1);
            }
            break;
          case 195:
            {
              paramCount = 0;
            }
            break;
          case 196:
            {
              writeFunc2((byte)paramCount, (short)0xc2);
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
              paramCount = 0;
            }
            break;
          case 218:
            {
              writeFunc2((byte)paramCount, (short)0xe3);
            }
            break;
          case 219:
            {
              paramCount = 0;
            }
            break;
          case 220:
            {
              writeFunc2((byte)paramCount, (short)0xe4);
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
              paramCount = 0;
            }
            break;
          case 231:
            {
              writeFunc2((byte)paramCount, (short)0x10d);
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
              paramCount = 0;
            }
            break;
          case 241:
            {
              writeFunc2((byte)paramCount, (short)0x13e);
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
              paramCount = 0;
            }
            break;
          case 245:
            {
              writeFunc2((byte)paramCount, (short)0x14a);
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
              paramCount = 0;
            }
            break;
          case 249:
            {
              writeFunc2((byte)paramCount, (short)0x150);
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
              // This uses the same +1 as case 152 for the leading number, which is not part of
              // paramCount. A value outside 1..11 only produces a warning, and the count is still
              // written.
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
              // These three take no stack values. What they write depends only on where they fall
              // in the reduction order.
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
              // This reports through yyerror but does not add to yynerrs or set yyerrflag, so
              // parsing goes on as if the rule were valid.
              yyerror("This is a unknown function");
            }
            break;
//########## END OF USER-SUPPLIED ACTIONS ##########
          }//switch
        //#### Now let's reduce... ####
        if (yydebug) debug("reduce");
        // Exactly yym states and yym values are popped so the two stacks stay level. The state
        // uncovered is the one the goto is taken from.
        state_drop(yym);             //we just reduced yylen states
        yystate = state_peek(0);     //get new state
        val_drop(yym);               //corresponding value drop
        yym = yylhs[yyn];            //select next TERMINAL(on lhs)
        // Rule lhs 0 with the stack back at state 0 means the start symbol has just been reduced.
        // The parser moves to state 178 and accepts only if the lookahead is end of input (0). Any
        // other token falls through to the next pass of the main loop, which goes on from state
        // 178 with that token still pending.
        if (yystate == 0 && yym == 0)//done? 'rest' state and at first TERMINAL
          {
            debug("After reduction, shifting from state 0 to state 178");
            yystate = 178;             //explicitly say we're done
            state_push(178);           //and save it
            // The value of the whole parse is left on the value stack above the final state.
            val_push(yyval);           //also save the semantic value of parsing
            if (yychar < 0)            //we want another character?
              {
                yychar = yylex();        //get next character
                if (yychar<0) yychar=0;  //clean, if necessary
                if (yydebug)
                  yylexdebug(yystate,yychar);
              }
            if (yychar == 0)          //Good exit (if lex returns 0 ;-)
               break;                 //quit the loop--all DONE
          }//if yystate
        else                        //else not done yet
          {                         //get next state and push, for next yydefred[]
            // The goto lookup is indexed by the left-hand symbol and offset by the uncovered
            // state. If yycheck does not confirm the slot, the default goto for that symbol in
            // yydgoto is used.
            yyn = yygindex[yym];      //find out where to go
            if ((yyn != 0) && (yyn += yystate) >= 0 &&
                yyn <= 3522 && yycheck[yyn] == yystate)
              yystate = yytable[yyn]; //get new state
            else
              yystate = yydgoto[yym]; //else go to new defred
            debug("after reduction, shifting from state "+state_peek(0)+" to state "+yystate+"");
            state_push(yystate);     //going again, so push state & val...
            val_push(yyval);         //for next action
          }
      }//main loop
    // 0 is returned only after state 178 is reached at end of input, and every abort returns 1.
    // Errors that were recovered from still return 0; yynerrs holds how many were reported.
    return 0;//yyaccept!!
  }

}
