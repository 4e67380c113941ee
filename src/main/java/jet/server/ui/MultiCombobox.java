package jet.server.ui;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class MultiCombobox extends Combobox
{
    protected List<String> values;//multi--selected values between the list
    protected List<String[]> selectedValueList;
    protected boolean isAllowAll;

    public List<String> getValues()
    {
        return this.values;
    }

    public String getValue()
    {
        if(this.values == null && isAllowAll) //allow all
            return super.getValue();
        String v = "";
        if(values != null)
        {
            for(String str: values)
                v = v+"["+str+"]";
        }
        return v;
    }

    @Override
    public String encodeValue()
    {
    	if(getValue() != null)
    		return ServerUtil.encodeUrl(getValue());//for server side
    	else
    		return "";
    }
    
    public void setValues(List<String> values)
    {
    	//means allow all option has been selected
    	boolean allowAll = false;
    	if(values != null)
    	{
	    	for(String value : values)
	    	{
	    		if(value.equals("\u0007"))
	    		{
	    			allowAll = true;
	    			break;
	    		}
	    	}
	    	
	    	if(allowAll == true)
	    	{
	    		this.values = null;
	    		this.value = "\u0007";
	    		return;
	    	}
    	}
        this.values = values;
    }

    public String getDisplayValue()
    {
        String dv = "";
        if(this.values == null)
        {
            dv = displayValue;
        }
        else
        {
            List<String[]> selected = getSelectedValueList(); //initialize
            for(String[] se : selected)
            {
                String disVal = "";
                if(disVal == null)
                    disVal = "";
                if(disVal.length() > 0)
                    dv = dv+disVal+",";
                else
                	dv = dv + se[1] +",";
            }
            if(dv.length() > 0)
                dv = dv.substring(0,dv.length()-1);
        }
        return dv;
    }

    public String getNLSValue()
    {
        String v = "";
        if(this.values == null)
        {
            v = nlsValue;
        }
        else
        {
            List<String[]> selected = getSelectedValueList(); //initialize
            for(String[] se : selected)
            {
                String disVal = "";
                if(disVal == null)
                    disVal = "";
                if(disVal.length() > 0)
                    v = v+disVal+",";
                else
                	v = v + se[2] +",";
            }
            if(v.length() > 0)
                v = v.substring(0,v.length()-1);
        }
        return v;
    }

    public String getTipsValue()
    {
        String disVal = "";
        if(this.values == null)
            disVal = displayValue;
        else
        {
            List<String[]> selected = this.getSelectedValueList(); //initialize
            for(String[] se : selected)
                disVal = disVal+se[1]+",";
            if(disVal.length() > 0)
                disVal = disVal.substring(0,disVal.length()-1);
        }
        return disVal;
    }

    /**
     * Set initially, (user should reset the selectedValue if value list changed)
     * @return  an empty list if values==null
     */
    public List<String[]> getSelectedValueList()
    {
        if(selectedValueList == null)
        {
            selectedValueList = new LinkedList();
            if(values != null)
            {
                for(String key : values)
                {
                	
                    boolean find = false;
                    for(String[] se : dropDownList)
                    {
                        if(key.equals(se[0]))
                        {
                            selectedValueList.add(se);
                            find = true;
                            break;
                        }
                    }
                    //or, use it as value directly
                    if(!find)
                    {
                        String msg = null;
                        String[] item = null == this.hItems ? null : this.hItems.get(key);
                        if(null == item){
                            ServiceLogger.logDebug("MultiCombobox::getSelectedValueList: value"+key+", item="+Arrays.toString(item), 4);                        	
                        }else{
                            msg = item[3];
                        }
                        selectedValueList.add(new String[]{key,key,null==msg?key:msg});
                    }
                }
            }
        }
        return this.selectedValueList;
    }

    public List<String[]> encodeSelectedValueList()
    {
        List<String[]> encodeSVList = new LinkedList();
        String[] encodeVS;
        for(String[] vs : this.getSelectedValueList())
        {
            encodeVS = new String[vs.length];
            for(int i=0;i<vs.length; i++)
            {
                if(i == 0)
                    encodeVS[i] = ServerUtil.encodeUrl(vs[i]);
                else
                    encodeVS[i] = vs[i];
            }
            encodeSVList.add(encodeVS);
        }
        return encodeSVList;
    }

    public MultiCombobox(String n, String v) {
        super(n, v);
    }
    
    public MultiCombobox(String n, List<String> values)
    {
    	super(n, null);
    	setValues(values);
    }    
    
    public boolean isAllowAll() {
		return isAllowAll;
	}

	public void setAllowAll(boolean isAllowAll) {
		this.isAllowAll = isAllowAll;
	}

	public boolean hasDateExpression() {
    	return false;
    }
    
    
    public boolean isDateTime() {
        return false;
    }

    public boolean isTime() {
        return false;
    }
}
