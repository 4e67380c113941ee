/*
 * Describes one report style by its name, display name, description and default mark, and turns it
 * into JSON in which the display name falls back to the name.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Default implementation of the ReportStyle interface.
 * 
 * 
 */
public final class ReportStyleImpl implements ReportStyle 
{
    private String name;
    private String description;
    private String displayName;
    private boolean defaultStyle;
    /**
     * Constructs a ReportStyle object.
     * 
     * @param name Name of this ReportStyle
     */
    public ReportStyleImpl( String name )
    {
        super();
        this.name = name;
    }
	/*
	 * (non-Javadoc)
	 * @see com.mirevo.web.beans.ReportStyle#getName()
	 */
	public String getName()
	{
		return name;
	}
    
	public String getDispName()
	{
		return displayName;
	}
    
	public void setDispName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
    /*
     * (non-Javadoc)
     * 
     * @see com.mirevo.web.beans.ReportStyle#toString()
     */
    public String toString()
    {
        try
        {
            JSONObject json = toJSONObject();

            return json.toString();
        }
        catch(JSONException ex)
        {
            return super.toString();
        }
    }

    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject json = new JSONObject();

        // "iname" is left out when no name was given.
        if(name != null)
        {
            json.put("iname", name);
        }

        String rdisp = getDispName();

        // With no display name set, the name is used instead; a style named "s1" with no display
        // name gives dname "s1".
        if(rdisp == null)
            rdisp = getName();
        json.put("dname", rdisp);
        // "isDefault" is written only when true, so it is absent for styles that are not the
        // default.
        if(defaultStyle)
            json.put("isDefault", defaultStyle);

        if(description != null)
        {
            json.put("desc", description);
        }

        return json;
    }
    
	public String getObjectClass()
	{
		return getClass().getName();
	}
	
	public boolean isDefault()
	{
		return defaultStyle;
	}
    
	public void setAsDefault(boolean value)
	{
		defaultStyle = value;
	}
	private static final long serialVersionUID = -3676109015006105288L;
    
}
