package jet.server.ui;

import java.io.File;
import java.util.Iterator;

import jet.parameter.UserInput;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.nls.NlsDateUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * This class is a extented subclass from Combobox.class
 */
public class DateExprCombobox extends Combobox
{
    private boolean dateTime;
    private boolean time;


    public DateExprCombobox(String n, String v)
    {
        super(n,v);
    }

    /**
     * Method that given a'value' will return the coresponding display
     * value from the dropDownList value-display value conbination.
     *  -- NOte: the display value maybe depends on the locale info.
     */
    public String getDisplayValue(String aValue)
    {
        String rtn = null;
        if("\u0007".equals(aValue))
        {
            PropertyMessageResourcesFactory serverResourceFactory = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(this.locale.toString());
            if(HttpUtil.isStandaloneServer())
            {
                serverResourceFactory.setLanguagePath(HttpUtil.getHttpRptServer().getServerEnv().getHomePath() + "resources" + File.separator + "server" + File.separator + "languages" + File.separator);
            }
            return serverResourceFactory.getMessage("2221824");
        }
        else if (aValue == null) //for param such as range start value, non--MultiCombobox
        {
            rtn = "";
        }
        else
        {
            boolean isDateExpression = false;
            try
            {
                isDateExpression = ParamUtil.parseExpression(aValue);
                if (isDateExpression)
                {
                    //getting the corresponding date for input expression
                    rtn = ParamUtil.evalExpressionValue(aValue,this.pattern,this.locale);
                } 
                else 
                {
                	//if value is wrong, sets CSS CLass "ParamError" for display
                	boolean valid = NlsDateUtil.parseDateToJson(aValue.trim(), this.pattern, this.locale) != null;
                	if(!valid)
                		this.displayCssClass = "ParamError";
                }
            }
            catch (Throwable e)
            { //not a valid expr.
                isDateExpression = false;
            }
            
            if (!isDateExpression && rtn==null)
            { //val is not an expression or not a valid date expr.
                Iterator iter    = this.dropDownList.iterator();
                String[] element;
                while (iter.hasNext()) {
                    element  = (String[]) iter.next();
                    if (aValue.equals(element[0])) {//this.value is among the dropdown list
                        rtn = element[1];
                        break;
                    }
                }

            }
        }
        if((rtn == null || rtn.trim().length() == 0) && aValue != null && aValue.trim() .length() > 0){
            //maybe enum expr from backed XML report.
            try
            {
                UserInput[] inputs = ParamUtil.makeUserInput(aValue);
                UserInput input = inputs[0];
                if(!input.isExpression())
                    return aValue;
                else{
                    boolean isDateExpression = false;
                    try
                    {
                        isDateExpression = ParamUtil.parseExpression(aValue);
                        if(isDateExpression)
                            return ParamUtil.evalExpressionValue(aValue,this.pattern,this.locale);
                    }
                    catch (Throwable e)
                    {
                    }
                }
            }catch (Throwable e) {
                ServiceLogger.error("DateExprCombobox: makeUserInput error!(value=%s) %s",  aValue, e);
            }
        }
        return (rtn==null || rtn.trim() .length() == 0)?aValue:rtn;
    }


    public String getDisplayValue() {
    	if(displayValue == null || displayValue.trim().length() == 0)
    		displayValue = getDisplayValue(value);
        return displayValue;
    }
    
    

    /**
     * Method that given a'value' will return the coresponding tips
     * value from the dropDownList value-display value conbination.
     *  -- NOte: the tips value maybe depends on the locale info.
     */
    public String getTipsValue(String aValue)
    {
        String rtn = null;
	    if("\u0007".equals(aValue))
        {
            PropertyMessageResourcesFactory serverResourceFactory = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(this.locale.toString());
            if(HttpUtil.isStandaloneServer())
            {
                serverResourceFactory.setLanguagePath(HttpUtil.getHttpRptServer().getServerEnv().getHomePath() + "resources" + File.separator + "server" + File.separator + "languages" + File.separator);
            }
            return serverResourceFactory.getMessage("2221824");
        }
        else if (aValue == null) //for param such as range start value, non--MultiCombobox
        {
            rtn = "";
        }
        else
        {
            Iterator iter    = this.dropDownList.iterator();
            String[] element;
            while (iter.hasNext())
            {
                element  = (String[]) iter.next();
                if (aValue.equals(element[0]))
                {//this.value is among the dropdown list
                    rtn = element[1];
                    break;
                }
            }
        }
        //from backed XML report, value maybe from ModelObject.
        if((rtn == null || rtn.trim().length() == 0) && aValue != null && aValue.trim() .length() > 0){   //the param value is from backed xml
            try
            {
                UserInput input = ParamUtil.makeUserInput(aValue)[0];
                if(!input.isExpression())
                    return aValue;
                else
                    return  input.getUserInput();

            }catch (Throwable e) {
                ServiceLogger.error("DateExprCombobox: makeUserInput error!(value=%s) %s",  aValue, e);
            }
        }
        return (rtn==null || rtn.trim() .length() == 0)?aValue:rtn;
    }


    public String getTipsValue() {
    	if(tipsValue == null || tipsValue.trim().length() == 0)
    		tipsValue = getTipsValue(value);
        return tipsValue;
    }

    //adds methods for access the private field.
    public boolean isDateTime() {
        return dateTime;
    }

    public void setDateTime(boolean dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * @return Returns the time.
     */
    public boolean isTime() {
        return time;
    }

    /**
     * @param b The time to set.
     */
    public void setTime(boolean b) {
        time = b;
    }
}
