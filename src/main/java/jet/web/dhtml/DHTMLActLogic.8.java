package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Turns report actions into a reply table for the DHTML client. Each handler returns a Hashtable
 * whose "targeturi" names the JSP to render. Its "refreshDIVs" is a string of pipe-wrapped area
 * names, for example "|report||mainmenu|" for two areas. Paging handlers also reset "TOCX" and
 * "TOCY" to "0".
 */
public class DHTMLActLogic
{
    /**
     * Starts null. The paging and search handlers call it directly, so it must be set before they
     * run.
     */
    private DesignService	designService	= null;

    /**
     * replace the column 
     * 
     * @param params column info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable replaceTableColumn( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = null;
        // The action parameters and the catalog are built only on a first call. When
        // "resumeAction" is present, par stays null and SEDU gets only the resume value.
        if ( params.get( "resumeAction" ) == null )
        {
            par = DHTMLAssembler.getReplaceTableColumnParams( params );

            // getCatalog receives par, so it must run after the assembler has built it.
            getCatalog( session, params, par );
        }

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                98,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove column
     * 
     * @param params column info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeTableColumn( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        // Unlike the replace and insert handlers, this builds its parameters even when
        // "resumeAction" is set, and it does not call getCatalog.
        Hashtable par = DHTMLAssembler.getRemoveTableColumnParams( params );

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                76,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * insert group on section
     * 
     * @param params group info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable insertGroupOnSection( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = null;
        // The same resume rule applies: with "resumeAction" set, par stays null and no catalog is
        // fetched.
        if ( params.get( "resumeAction" ) == null )
        {
            par = DHTMLAssembler.getInsertGroupOnSectionParams( designService,
                    params );

            getCatalog( session, params, par );

        }

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                27,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||linkpath||toctree||dsotree||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * insert measure on crosstab
     * 
     * @param session sesion
     * @param params measure info
     */
    private Hashtable insertMeasOnCrossTab( DHTMLSession session, Hashtable params ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = null;
        // The same resume rule applies: with "resumeAction" set, par stays null and no catalog is
        // fetched.
        if ( params.get( "resumeAction" ) == null )
        {
            par = DHTMLAssembler.getInsertMeasOnCrossTabParams( params );

            getCatalog( session, params, par );

        }

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                24,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove dims
     * 
     * @param params dims info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeDimsOnCrossTab( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveDimsOnCrossTabParams( params );

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                62,
                par,
                ret,
                (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove group on table
     * 
     * @param params group info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeGroupOnTable( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveGroupOnTableParams( designService,
                params );

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                63,
                par,
                ret,
                (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs",
                "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove group on section
     * 
     * @param params group info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeGroupOnSection( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveGroupOnSectionParams( designService,
                params );

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                64,
                par,
                ret,
                (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs",
                "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     *remove measure
     * 
     * @param params measure info
     */
    private Hashtable removeMeasOnCrossTab( Hashtable params ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveMeasOnCrossTabParams( params );

        SEDU( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                61,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * first page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable firstPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            // Page numbers are 1-based here, so the first page is 1.
            rptSheet.setCurPageNum( 1 );
            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );

            ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );

            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910024, e );
            throw new JDException( e );
        }
    }

    /**
     * previous page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable previousPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            int curPageNum = rptSheet.getCurPageNum( );
            // At page 1 or below, the page is not changed and the returned table is empty, with no
            // refreshDIVs and no targeturi.
            if ( curPageNum <= 1 )
            {
                // already on the first page, nothing to refresh
            }
            else
            {
                rptSheet.setCurPageNum( curPageNum - 1 );

                ret.put( "TOCX", "0" );
                ret.put( "TOCY", "0" );

                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
                ret.put( "targeturi", "actionjsp/refresh.jsp" );
            }
            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910007, e );
            throw new JDException( e );
        }
    }

    /**
     * next page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable nextPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            JDLog.indent( "send to DesignService" );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5, 5910291 );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930205,
                        "" + rptSheet.getRptSetId( ) );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930206,
                        "" + rptSheet.getRptId( ) );
            JDLog.deIndent( "send to DesignService" );
            Communicator communicator = designService.getCommunicator( rptSheet.getRptSetId( ),
                    rptSheet.getRptId( ) );

            int totalPageNum = rptSheet.getTotalPageNum( communicator );
            int curPageNum = rptSheet.getCurPageNum( );

            // A total of -1 means the page count is not known yet. Loading the page after the
            // current one may fix the total, so it is read again.
            if ( totalPageNum == -1 )
            {
                rptSheet.getDSPage( communicator, curPageNum + 1 );
                totalPageNum = rptSheet.getTotalPageNum( communicator );
            }

            if ( totalPageNum != -1 )
            {
                // At or past the known end, for example page 5 of 5: outside pipeline mode only
                // the menu and toolbar refresh and the page stays 5. In pipeline mode the same
                // page is set again and the report is redrawn.
                if ( curPageNum >= totalPageNum )
                {
                    if ( !rptSheet.isPipeLineMode( ) )
                    {
                        ret.put( "refreshDIVs",
                                "|mainmenu||commontoolbar|" );
                        ret.put( "targeturi", "actionjsp/refresh.jsp" );
                        return ret;
                    }

                    rptSheet.setCurPageNum( curPageNum );
                }
                else
                {
                    rptSheet.setCurPageNum( curPageNum + 1 );
                }
            }
            else
            {
                // The total is still unknown after loading ahead, so the handler advances anyway.
                // For example, page 3 becomes 4.
                rptSheet.setCurPageNum( curPageNum + 1 );
            }
            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );
            // On-demand and pipeline reports also refresh the TOC tree, because their contents can
            // grow as pages load.
            if ( rptSheet.isOnDemandMode( ) || rptSheet.isPipeLineMode( ) )
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar||toctree|" );
            else
                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );
            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910027, e );
            throw new JDException( e );
        }
    }

    /**
     * last page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable lastPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {

        Hashtable ret = new Hashtable( );
        try
        {
            JDLog.indent( "send to DesignService" );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5, 5910291 );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930205,
                        "" + rptSheet.getRptSetId( ) );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930206,
                        "" + rptSheet.getRptId( ) );
            JDLog.deIndent( "send to DesignService" );
            Communicator communicator = designService.getCommunicator( rptSheet.getRptSetId( ),
                    rptSheet.getRptId( ) );

            int totalPageNum = rptSheet.getTotalPageNum( communicator );
            if ( totalPageNum == -1 )
            {
                // total is unknown yet, load up to the last page
                rptSheet.getDSPage( communicator, -1 );
                totalPageNum = rptSheet.getTotalPageNum( communicator );
            }
            rptSheet.setCurPageNum( totalPageNum );
            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );
            // Only lastPage adds "rptsetbar" for on-demand and pipeline reports.
            if ( rptSheet.isOnDemandMode( ) || rptSheet.isPipeLineMode( ) )
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar||toctree||rptsetbar|" );
            else
                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910021, e );
            throw new JDException( e );
        }
        return ret;
    }

    /**
     * go to page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable gotoPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            JDLog.indent( "send to DesignService" );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5, 5910291 );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930205,
                        "" + rptSheet.getRptSetId( ) );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930206,
                        "" + rptSheet.getRptId( ) );
            JDLog.deIndent( "send to DesignService" );
            Communicator communicator = designService.getCommunicator( rptSheet.getRptSetId( ),
                    rptSheet.getRptId( ) );

            communicator.getPhysicalTotalPageNum( );
            int pn;
            try
            {
                // A missing "pn" reaches parseInt as null, which also throws
                // NumberFormatException. Both a missing and a non-numeric value end in error
                // 910226.
                pn = Integer.parseInt( (String) params.get( "pn" ) );
            }
            catch ( NumberFormatException e )
            {
                if ( JDLog.isError( 2 ) )
                    JDLog.error( 2, 2910226 );
                throw new JDException( 910226 );
            }

            // The parsed number is stored as given.
            rptSheet.setCurPageNum( pn );

            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );
            if ( rptSheet.isOnDemandMode( ) || rptSheet.isPipeLineMode( ) )
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar||toctree|" );
            else
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );
            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910034, e );
            throw new JDException( e );
        }
    }

    /**
     * search next
     * 
     * @param params parameters 
     * @param rptSet set
     * @param rptSheet sheet
     */
    private Hashtable searchNext( Hashtable params, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        Search s = rptSheet.getSearch( );
        Find f = rptSheet.getFind( );
        JDLog.indent( "send to DesignService" );
        if ( JDLog.isTrace( 5 ) )
            JDLog.trace( 5, 5910291 );
        if ( JDLog.isTrace( 5 ) )
            JDLog.trace( 5,
                    34930205,
                    "" + rptSheet.getRptSetId( ) );
        if ( JDLog.isTrace( 5 ) )
            JDLog.trace( 5,
                    34930206,
                    "" + rptSheet.getRptId( ) );
        JDLog.deIndent( "send to DesignService" );
        Communicator communicator = designService.getCommunicator( rptSet.getRptSetId( ),
                rptSheet.getRptId( ) );

        // The page is read before find runs. The alert branches set this same value back.
        int curPageNum = rptSheet.getCurPageNum( );
        switch ( f.find( communicator, s, curPageNum ) )
        {
            // Results 2, 3 and 4 show an alert page instead of refreshing the report. Any other
            // result returns an empty table.
            case 2 :
                ret.put( "alertItem", "|searchFail|" );
                ret.put( "targeturi", "actionjsp/alert.jsp" );
                rptSheet.setCurPageNum( curPageNum );
                break;
            case 3 :
                ret.put( "alertItem", "|searchFinished|" );
                ret.put( "targeturi", "actionjsp/alert.jsp" );
                rptSheet.setCurPageNum( curPageNum );
                break;
            // The only result that moves to f.targetPageNum and turns highlighting on.
            case 1 :
                rptSheet.setCurPageNum( f.targetPageNum );
                rptSheet.setHeightLight( true );
                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
                ret.put( "targeturi", "actionjsp/refresh.jsp" );
                break;
            case 4 :
                ret.put( "alertItem", "|invalidValue|" );
                ret.put( "targeturi", "actionjsp/alert.jsp" );
                rptSheet.setCurPageNum( curPageNum );
                break;
        }
        return ret;
    }

    /**
     * apply search
     * 
     * @param params parameters 
     * @param session session
     * @param rptSet set
     * @param rptSheet sheet
     * @param isFromDsoTree from dso tree
     */
    private Hashtable applySearch( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet, boolean isFromDsoTree ) throws JRScheduleException
    {
        // The Find state is cleared first, so the next searchNext starts with no target and target
        // page 0.
        Find f = rptSheet.getFind( );
        f.targetObj = null;
        f.targets = new Vector( );
        f.targetPageNum = 0;

        Hashtable ret = new Hashtable( );

        //get parameters
        String strIsContent = (String) params.get( "isContent" );
        String strIsMatchCase = (String) params.get( "isMatchCase" );
        String strIsWholeWord = (String) params.get( "isWholeWord" );
        String strIsUp = (String) params.get( "isUp" );
        String strIsAll = (String) params.get( "isall" );
        String strColumn = (String) params.get( "column" );
        String strValueRange = (String) params.get( "valueRange" );
        String strValue = (String) params.get( "value" );
        String strContent = (String) params.get( "content" );
        String strDsid = (String) params.get( "dsid" );
        String strInIsRangeAll = (String) params.get( "israngeall" );
        String strIsOnLoad = (String) params.get( "isonload" );
        // This needs an exact "true". The Boolean.valueOf flags below accept "true" in any case,
        // and any other present string sets false.
        boolean bIsOnLoad = "true".equals( strIsOnLoad );
        String strIsHighLightAll = (String) params.get( "isHighLightAll" );
        boolean bIsHighLightAll = "true".equals( strIsHighLightAll );

        Search s = rptSheet.getSearch( );
        // A Search is created once per sheet and reused afterwards. A reused one only has its
        // columns refreshed.
        if ( s == null )
        {
            s = new Search( designService, session, rptSet, rptSheet );
            rptSheet.setSearch( s );
        }
        else
        {
            s.refreshColumns( );
        }

        // Each setting changes only when its key is sent. An absent key keeps the value from the
        // last search on this sheet.
        if ( strIsContent != null )
        {
            s.setIsContent( Boolean.valueOf( strIsContent ) );
        }
        if ( strIsMatchCase != null )
        {
            s.setIsMatchCase( Boolean.valueOf( strIsMatchCase ) );
        }
        if ( strIsWholeWord != null )
        {
            s.setIsWholeWord( Boolean.valueOf( strIsWholeWord ) );
        }
        if ( strIsUp != null )
        {
            s.setIsUp( Boolean.valueOf( strIsUp ) );
        }
        if ( strIsAll != null )
        {
            s.setIsAll( Boolean.valueOf( strIsAll ) );
        }
        if ( strColumn != null )
        {
            // From the DSO tree the column and value come as names. Otherwise they are indexes
            // into the lists sent by refreshArray.
            if ( isFromDsoTree )
            {
                s.setColumn( strColumn);
            }
            else
            {
                s.setColumnIndex( strColumn );
            }
        }
        if ( strValueRange != null )
        {
            s.setValueRangeIndex( strValueRange );
        }
        if ( strValue != null )
        {
            if ( isFromDsoTree )
            {
                s.setValue( strValue );
            }
            else
            {
                s.setValueIndex( strValue );
            }
            // A specific value turns off "all values". This runs after "isall", so it wins even if
            // both are sent.
            s.setIsAll( false );
        }
        if ( strContent != null )
        {
            // The content text arrives encoded and is stored decoded.
            s.setContent( DHTMLUtil.decode( strContent ) );
        }
        if ( strDsid != null )
        {
            s.setDsid( rptSheet, strDsid );
        }
        if ( strInIsRangeAll != null )
        {
            s.setRangeAll( Boolean.valueOf( strInIsRangeAll ) );
        }
        // Only an exact "true" turns this on. Any other present value turns it off, and an absent
        // key leaves it unchanged.
        if ( strIsHighLightAll != null )
        {
            if ( bIsHighLightAll )
            {
                s.setHighLightAll( true );
            }
            else
            {
                s.setHighLightAll( false );
            }
        }

        // The returned string is sent to the client under "refreshArray", and only the search area
        // is redrawn.
        String strValues = s.refreshArray( bIsOnLoad );
        ret.put( "refreshDIVs", "|search|" );
        ret.put( "refreshArray", strValues );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * 	if search is changed
     * 
     * 
     * @param params parameters
     * @param rptSheet sheet
     */
    private boolean isSearchChanged( Hashtable params, DHTMLRptSheet rptSheet )
    {
        //get parameters
        String strIsContent = (String) params.get( "isContent" );
        String strIsMatchCase = (String) params.get( "isMatchCase" );
        String strIsWholeWord = (String) params.get( "isWholeWord" );
        String strIsUp = (String) params.get( "isUp" );
        String strColumn = (String) params.get( "column" );
        String strValue = (String) params.get( "value" );
        String strContent = (String) params.get( "content" );

        Search s = rptSheet.getSearch( );
        // An absent flag parses as false, so a missing "isContent" counts as a change when the
        // search has it on. Because && binds tighter than ||, column and value are compared only
        // in non-content mode and content only in content mode, each only when sent.
        return s == null
                || s.isContent( ) != Boolean.valueOf( strIsContent ).booleanValue( )
                || s.isMatchCase( ) != Boolean.valueOf( strIsMatchCase ).booleanValue( )
                || s.isWholeWord( ) != Boolean.valueOf( strIsWholeWord ).booleanValue( )
                || s.isUp( ) != Boolean.valueOf( strIsUp ).booleanValue( ) || !s.isContent( )
                && strColumn != null && !s.getColumn( ).equals( strColumn )
                || !s.isContent( ) && strValue != null
                && !s.getTarget( ).equals( strValue ) || s.isContent( )
                && strContent != null && !s.getTarget( ).equals( strContent );
    }

    /**
     * one step search
     * 
     * @param params parameters
     * @param session session
     * @param rptSet rptset
     * @param rptSheet sheet
     */
    private Hashtable oneStepSearch( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException, JRScheduleException
    {
        // The search is re-applied only when it changed. Re-applying clears the Find targets, so
        // an unchanged repeat continues from the last match.
        if ( isSearchChanged( params, rptSheet ) )
        {
            // One-step search always passes true, so column and value are read as names, not
            // indexes.
            applySearch( params, session, rptSet, rptSheet, true );
        }
        return searchNext( params, rptSet, rptSheet );
    }

    /**
     * rotate cross tab
     * 
     * @param params parameters
     * @param session session
     * @param rptSheet sheet
     * @param rptSet rptset
     */
    private Hashtable rotateCrossTab( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRotateCrossTabParams( params );

        SEDU( (String) params.get( "sessionid" ), (String) params.get( "rptsetid" ), (String) params.get( "rptname" ), 22, par, ret, (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * rotate table
     * 
     * @param params parameters
     * @param session session
     * @param rptSheet sheet
     * @param rptSet rptset
     */
    private Hashtable rotateTable( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {

        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRotateTableParams( params );

        SEDU( (String) params.get( "sessionid" ), (String) params.get( "rptsetid" ), (String) params.get( "rptname" ), 89, par, ret, (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

}
