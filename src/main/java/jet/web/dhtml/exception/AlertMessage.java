/*
 * Exception holding an error message with a session id and report set id, which toHashtable turns
 * into request parameters for the alert page, passing the message through DHTMLUtil.clearHtml
 * first.
 */
package jet.web.dhtml.exception;

import java.util.Hashtable;

import jet.web.dhtml.DHTMLUtil;

public class AlertMessage extends Exception
{
    private String sessionId ;
    private String rptSetId ;

    public AlertMessage(String sessionid , String rptSetId , String message)
    {
        super(message) ;
        this.sessionId = sessionid ;
        this.rptSetId = rptSetId ;
    }

    public Hashtable toHashtable()
    {
        Hashtable param = new Hashtable() ;
        String mess = this.getMessage() ;
        param.put("sessionid" , this.sessionId) ;
        param.put("rptsetid" , this.rptSetId) ;
        param.put("alertItem" , "New_Report_Error") ;
        param.put("error_msg" , DHTMLUtil.clearHtml(mess)) ;
        param.put("targeturi" , "actionjsp/alert.jsp") ;
        return param ;
    }
}
