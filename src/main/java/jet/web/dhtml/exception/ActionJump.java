/*
 * Exception that carries a Hashtable of modified parameters, stored and read through a setter and
 * getter.
 */
package jet.web.dhtml.exception;

import java.util.Hashtable;

public class ActionJump extends Exception
{
    Hashtable param ;

    public void setModifiedParam(Hashtable param)
    {
        this.param = param ;
    }

    public Hashtable getModifiedParam()
    {
        return param ;
    }
}
