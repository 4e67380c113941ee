/*
 * Serializable base model that gives every subclass an id and a data version number.
 */
package jet.server.db.model;

import java.io.Serializable;

public abstract class DataVersionModel implements Serializable
{
	private int dataVersion;
	private int id;
	
	public int getDataVersion()
	{
		return dataVersion;
	}
	public void setDataVersion(int dataVersion)
	{
		this.dataVersion = dataVersion;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}

}
