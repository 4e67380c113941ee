/*
 * Confirmation dialog whose text is looked up by key in the message bundle for the given locale;
 * toHashtable points at its confirm page, and doConfirm returns the saved action return values
 * only when the reply's yes parameter is true.
 */
package jet.web.dhtml.exception;

import java.util.Hashtable;

import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.WebActLogic;

public class ConfirmGCasDC extends ConfirmDialog
{
    private String message ;

    public ConfirmGCasDC(Hashtable engineParams , String mes_bundle_name , String curLocale)
    {
        this.engineParams = engineParams ;
        message = WebActLogic.getMsgFactory(mes_bundle_name,
                                            curLocale , DHTMLService.getInstance()).getMessage("31013218");
    }

    public Hashtable toHashtable()
    {
        Hashtable param = new Hashtable() ;
        param.put("message" , message) ;
        param.put("targeturi" , "scene/table/actionjsp/confirm_gc_as_dc.jsp") ;
        return param ;
    }

    public Hashtable doConfirm(Hashtable parameter)
    {
        // Boolean.valueOf gives false for a missing or non-"true" value, so such replies count as
        // a refusal and yield null.
        boolean isConfirm = Boolean.valueOf((String)parameter.get("yes")).booleanValue() ;
        if(!isConfirm)
            return null ;
        else
            return getActionReturnParam() ;
    }
}
