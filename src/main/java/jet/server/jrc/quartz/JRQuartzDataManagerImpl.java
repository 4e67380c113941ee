/*
 * Wraps the Quartz locks and triggers tables. The trigger names come straight from the triggers
 * table, and init makes sure the five lock rows used by the job store exist.
 */
package jet.server.jrc.quartz;

import java.util.ArrayList;

import jet.server.db.quartz.LocksTable;
import jet.server.db.quartz.TriggersTable;

public class JRQuartzDataManagerImpl implements JRQuartzDataManager
{
	private LocksTable locksTable;
	
	private TriggersTable triggersTable;
	
	public JRQuartzDataManagerImpl(LocksTable locksTable,TriggersTable triggersTable)
	{
		this.locksTable = locksTable;
		this.triggersTable = triggersTable;
	}

	@Override
	public ArrayList getAllTriggers()
	{
		return triggersTable.getAllTriggersName();
	}

	
	/*
	 *  the locks record will be added in database if it doesn't exist
	*/
	  
	@Override
	public void init()
	{
		// Each lock name is added only when its record lookup returns null or an empty string, so
		// calling init repeatedly adds no duplicates.
		String lockerBy = locksTable.getRecord("TRIGGER_ACCESS");
		if(lockerBy==null||lockerBy.length()==0)
			locksTable.addRecord("TRIGGER_ACCESS");
		lockerBy = locksTable.getRecord("JOB_ACCESS");
		if(lockerBy==null||lockerBy.length()==0)
			locksTable.addRecord("JOB_ACCESS");
		lockerBy = locksTable.getRecord("CALENDAR_ACCESS");
		if(lockerBy==null||lockerBy.length()==0)
			locksTable.addRecord("CALENDAR_ACCESS");
		lockerBy = locksTable.getRecord("STATE_ACCESS");
		if(lockerBy==null||lockerBy.length()==0)
			locksTable.addRecord("STATE_ACCESS");
		lockerBy = locksTable.getRecord("MISFIRE_ACCESS");
		if(lockerBy==null||lockerBy.length()==0)
			locksTable.addRecord("MISFIRE_ACCESS");
	}

}
