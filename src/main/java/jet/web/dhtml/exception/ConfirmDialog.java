/*
 * Abstract exception for a confirmation step: subclasses give toHashtable, the parameters that
 * show the dialog, and doConfirm, which handles the reply. It keeps engine parameters, an engine
 * operation code and action values saved for confirm time.
 */
package jet.web.dhtml.exception;

import java.util.Hashtable;

public abstract class ConfirmDialog extends Exception
{
    protected Hashtable engineParams ;
    private   int engineOP ;
    private   Hashtable actionReturnParam ;

    public Hashtable getEngineParams()
    {
        return engineParams ;
    }

    public void setEngineOP(int engineOP)
    {
        this.engineOP = engineOP ;
    }

    public abstract Hashtable toHashtable() ;

    /**
     * 将一些Action相关的必要的信息进行暂时保存，等到confirm时再使用<br>
     * @param key 参数名称
     * @param value 参数值
     */
    public void putActionReturnParam(String key , String value)
    {
        // The map is created on the first put, so getActionReturnParam returns null until
        // something has been stored.
        actionReturnParam = actionReturnParam == null ? new Hashtable() : actionReturnParam ;
        actionReturnParam.put(key , value) ;
    }

    public Hashtable getActionReturnParam()
    {
        return actionReturnParam ;
    }

    /**
     * @return 若回传null，则表示不操作，否则进行某些操作
     */
    public abstract Hashtable doConfirm(Hashtable parameter) ;

    public int getEngineOP()
    {
        return engineOP ;
    }
}
