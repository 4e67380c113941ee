/*
 * Holds one report request's place in a thread queue: report name, user, the organization derived
 * from the user, task, engine and sequence IDs, priority and timing values. It also holds a
 * numeric state that enqueue, dequeue, startWait and startReady overwrite with fixed codes. No
 * transition is checked, so any call order is accepted and the last call wins. Copies can be made
 * by clone or by serialization.
 */
package jet.server.jrc.engine;

import java.io.Serializable;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.util.ThreadQueueElement;

public class EngineQueueElement implements ThreadQueueElement, Serializable, Cloneable 
	{
	private static final long serialVersionUID = -4688962976570459980L;
	// queue state: 0 initial, 1 waiting, 2 ready, 3 enqueued, 4 dequeued
	private int state = 0;
	private String rptName = null;
	private String userName = null;
	private String orgName = null;	
	private String taskID;
	private int engineID;
	private String seqID;
	private int priority;
	private long joinTime;
	private long adjustTime;
	   
	public EngineQueueElement(String rptName, String userName)
	{
		this.rptName = rptName;
		this.userName = userName;
		// The organization is the first element that CSUtil returns for the user's display name,
		// computed once here rather than on each getOrganizationName call.
		this.orgName = CSUtil.parsePrincipalDisplayName(userName)[0];
	}

	public String getReportName() 	{
		return rptName;
	}

	public String getOrganizationName() 		{
		return orgName;
	}

	public void enqueue() {
			state = 3;

	}

	public int getStatus() {
			return state;
	}

	public void dequeue() 
	{
			state = 4;

	}

	public void startWait() {
			state = 1;

	}

	public void startReady() 
	{

			state = 2;

	}
	   public void setTaskID(String taskID) { this.taskID = taskID; }
	   public String getTaskID() { return this.taskID; }
	   public void setEngineID(int engineID) { this.engineID = engineID; }
	   public int getEngineID() { return this.engineID; }
	   public void setPriority(int priority) { this.priority = priority; }
	   public int getPriority() { return this.priority; }
	   public void setJoinTime(long joinTime) { this.joinTime = joinTime; }
	   public long getJoinTime() { return this.joinTime; }
	   public void setAdjustTime(long adjustTime) { this.adjustTime = adjustTime; }
	   public long getAdjustTime() { return this.adjustTime; }
	   
	   public String toString()
	   {
	   	// Starts with Object.toString, the class name and identity hash code, so log lines for
	   	// distinct elements with equal fields stay distinguishable.
	   	StringBuffer s = new StringBuffer( "[" );
	   	s.append( super.toString() );
	   	s.append( ": rptName=" );
	   	s.append( this.rptName );
	   	s.append( ", userName=" );
	   	s.append( this.userName );
	   	s.append( ", taskID=" );
	   	s.append( this.taskID );
	   	s.append( ", sequenceID=" );
	   	s.append( this.seqID );
	   	s.append( ", engineID=" );
	   	s.append( this.engineID );
	   	s.append( ", priority=" );
	   	s.append( this.priority );
	   	s.append( ", joinTime=" );
	   	s.append( this.joinTime );
	   	s.append( ", adjustTime=" );
	   	s.append( this.adjustTime );
	   	s.append( "]" );
	   	return s.toString();
	   }
	public void setSequenceID( String seqID )
	{
		this.seqID = seqID;
	}
	public String getSequenceID()
	{
		return this.seqID;
	}
	   public Object clone()
	   {
	   	EngineQueueElement c = null;
		try
		{
			// super.clone already copies every field; orgName is then recomputed from userName,
			// which gives the same value the constructor produced.
			c = (EngineQueueElement) super.clone();
			c.rptName = this.rptName;
			c.userName = this.userName;
			c.orgName = CSUtil.parsePrincipalDisplayName(userName)[0];	
			c.state = this.state;
			c.taskID = this.taskID;
			c.engineID = this.engineID;
			c.seqID = this.seqID;
			c.priority = this.priority;
			c.joinTime = this.joinTime;
			c.adjustTime = this.adjustTime;
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			// Not expected, since the class implements Cloneable; it is rethrown unchecked so
			// clone needs no throws clause.
			throw new JSRuntimeException();
		}
	   }
}
