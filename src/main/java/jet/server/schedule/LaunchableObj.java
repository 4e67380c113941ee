/*
 * Runs a task's runnable on the calling thread while tracking status flags, times, an error id and
 * an accumulated message. It also notifies start and termination listeners. When restore-from-file
 * is on, run first writes a backup ".act" file of the task under the active realm's schedule
 * directory, fires start listeners and runs the task. afterRun then marks the run performed, fires
 * termination listeners and deletes the backup. The closed flag lets afterRun work once per run,
 * whether it is reached from run's finally block or from beforeStopLaunch.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

public class LaunchableObj implements Launchable, TerminationListener
{
	/**
	 * The class itself only assigns NO_ERROR and CANCEL_ERROR; the other ids arrive through
	 * setError.
	 */
	public static final int NO_ERROR = 0;
	public static final int RUNTIME_ERROR = 1;
	public static final int TIMEOUT_ERROR = 2;
	public static final int CANCEL_ERROR = 3;
	public static final int ACTIVED_ERROR = 4;
	public static final int DISABLED_ERROR = 5;
	public static final int UNKNOWN_ERROR = -1;

	private boolean performed;
	private boolean runtimeError;
	private boolean timeIsOut;
	private boolean canceled;
	private boolean active;
	private boolean closed;
	
	private String uid;
	private long submitTime;
	private long startTime;
	private long endTime;
	
	private int errorId;
	
	private String message;
	private long timeoutValue;
	
	private TaskIntf task;
	
	/**
	 * Both listener lists skip duplicates on add, judged by equals through Vector.contains.
	 */
	private Vector terminationListeners;
	private Vector startListeners;
	
	private int launchType ;

	/**
	 * The task may be null, in which case run records a runtime error with a resource message
	 * instead of running anything.
	 */
	public LaunchableObj( TaskIntf taskObj, long timeoutValue )
	{
		performed = false;
		runtimeError = false;
		timeIsOut = false;
		canceled = false;
		active = false;
		closed=false ;
		uid = null;
		submitTime = 0L;
		startTime = 0L;
		endTime = 0L;
		errorId=NO_ERROR;
		message = "";
		this.timeoutValue = 0L;
		task=null;

		terminationListeners = new Vector();
		startListeners=new Vector();
		launchType=0 ;

		task = taskObj;
		this.timeoutValue = timeoutValue;
	}

	public void addTerminationListener(TerminationListener listener)
	{
		if( !terminationListeners.contains( listener ) )
			terminationListeners.addElement( listener );
	}
	public void removeTerminationListener(TerminationListener listener)
	{
		terminationListeners.removeElement(listener);
	}
	public void addStartListener(StartListener listener)
	{
		if( !startListeners.contains( listener ) )
			startListeners.addElement( listener );		
	}
	public void removeStartListener(StartListener listener)
	{
		startListeners.removeElement(listener);
	}
	public int getLaunchType() {
		return launchType;
	}

	public void setLaunchType(int launchType) {
		// anything other than 1 or 8 falls back to 0
		if (launchType != 1 && launchType != 8 )
			launchType= 0 ;
		this.launchType = launchType;
	}
	
	public void setPerformed()
	{
		performed = true;
	}
	public void setRuntimeErrorHappened()
	{
		runtimeError = true;

	}
	public void setTimeIsOut()
	{
		timeIsOut = true;		
	}
	public void setCanceled()
	{
		canceled = true;
		
		setError(CANCEL_ERROR);
	}
	/**
	 * Null clears the message, and any other text is appended with a newline, so "a" then "b"
	 * gives "a\nb\n". run replaces the message outright on error.
	 */
	public void setMessage( String s )
	{
		if( s == null )
		{
			message = "";
		}
		else
			message += s + "\n";
	}
	public String getMessage()
	{
		return message;
	}
	public String getUid()
	{
		return uid;
	}
	public void setUid( String uid )
	{
		this.uid = uid;
	}
	public long getSubmitTime()
	{
		return submitTime;
	}
	public void setSubmitTime( long l )
	{
		submitTime = l;
	}
	public long getStartTime()
	{
		return startTime;
	}
	public void setStartTime( long l )
	{
		startTime = l;

	}
	public void setEndTime( long l )
	{
		endTime = l;
	}
	public void setActive()
	{
		active = true;
	}
	public void setInactive()
	{
		active = false;
	}
	public boolean isActive()
	{
		return active;
	}
	public boolean isPerformed()
	{
		return performed;
	}
	public void setError( int n )
	{
		errorId=n;
	}
	public int getErrorId()
	{
		return errorId;
	}

	/**
	 * Only the error id counts here; the runtimeError and timeIsOut flags do not make this true.
	 */
	public boolean hasError()
	{
		return errorId!=NO_ERROR ;
	}
	public boolean isChainPerformed()
	{
		return performed;
	}

	public long getTimeoutValue()
	{
		return timeoutValue;
	}

	/**
	 * Finishes the lifecycle early. keepFile true leaves the backup file in place, and the thread
	 * argument is not used here.
	 */
	public void beforeStopLaunch(Thread t, boolean keepFile)
	{
		afterRun(keepFile) ;
	}
	
	public TaskIntf getTask()
	{
		return task;
	}
	
	public String toString()
	{
		return this.getClass().getName()+"@"+this.hashCode() + ":UID=" + uid
		+ ":Task=" + task;
	}

	public void run()
	{
		boolean error=false ;
		closed=false;
		
		try
		{
			// Flags are reset at the start of each run but errorId is not, so an error id from an
			// earlier run or cancel stays.
			setStartTime( System.currentTimeMillis() );
			setActive();
			timeIsOut = false;
			canceled = false;
			performed = false;
			runtimeError = false;
			
			if( task != null )
			{
				if (ServerEnv.isRestoreFromFile())
				{
					// keep a backup of the running task so it can be restored
					try
					{
						String baseDir = ServerEnv.realmsPath;
						if (!baseDir.endsWith(CSUtil.fileSep))
						{
							baseDir = baseDir + CSUtil.fileSep;
						}
						// The path joins realmsPath, the active realm and "schedule" with the file
						// separator. afterRun rebuilds the same path to delete the file, so both
						// must change together.
						String bakFileDir = baseDir + ServerEnv.getActiveRealm()+CSUtil.fileSep+"schedule"+CSUtil.fileSep;
						File file = new File(bakFileDir);
						if (!file.exists())
						{
							file.mkdirs();
						}
						// The file is named by the task's hashCode, so hashCode 123 gives 123.act,
						// and FileWriter with false overwrites an older copy.
						String fileName = bakFileDir +  task.hashCode()+".act";
						
						PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName,false)));
						Properties parm = new Properties();
						((CustomTaskIntf)task).toProperties(parm);
						writer.println(CSUtil.makeNoHeadQuery(parm));

						writer.close();
					}
					catch (Exception ee)
					{
						ServiceLogger.logError(3610001, ee.getMessage(), 3);
					}
				}
				// Start listeners are not guarded, so an exception from one skips the task and is
				// recorded as a runtime error by the outer catch.
				notifyStartedListeners();
				  
				task.getRunnableObj().run();
				// A cancel during the task returns without touching runtimeError, and the finally
				// block still calls afterRun.
				if( canceled )
				{
					return;					
				}
			}
			else
			{
				message=JCliResource.getMessage("CS_ERR_50");
				error=true ;
			}
			runtimeError=error ;
		}
		catch(Throwable e)
		{
			// Catches Errors too, and the stack trace replaces any accumulated message.
			runtimeError=true ;
			message=SchdTools.getStackTraceString(e) ;
			return ;
		}
		finally
		{
			afterRun(false) ;
		}
	}

	/**
	 * End time, inactive and performed are set before listeners are told, so listeners see the
	 * finished state.
	 */
	protected void afterRun(boolean keepFile) {
		if (closed) return ;
		closed =true ;
		
		setEndTime( System.currentTimeMillis() );
		setInactive();
		setPerformed();
		notifyTerminationListeners();  
		if (ServerEnv.isRestoreFromFile() && keepFile == false)
		{
			try
			{
				String baseDir = ServerEnv.realmsPath;
				if (!baseDir.endsWith(CSUtil.fileSep))
				{
					baseDir = baseDir + CSUtil.fileSep;
				}
				String fileName = baseDir + ServerEnv.getActiveRealm()+CSUtil.fileSep+"schedule"+CSUtil.fileSep+ 
								  task.hashCode()+".act";
				File file = new File(fileName);
				file.delete();
			}
			catch (Exception ee)
			{
				ServiceLogger.logError(3610002, ee.getMessage(), 3);
			}
		}
	}
	
	private void reset() {
		performed = false;
		runtimeError = false;
		timeIsOut = false;
		canceled = false;
		active = false;
	}

	public void notifyTerminationListeners()
	{
		notifyListeners( this );
	}
	
	/**
	 * Walks from the end, so a listener that removes itself in its callback does not make the loop
	 * skip another. A failing listener is logged and the rest still run.
	 */
	private void notifyListeners(Object launchable)
	{
		TerminationListener listener=null;
		for(int i= terminationListeners.size()-1;i>=0;i--)
		{
			 listener = ( TerminationListener ) terminationListeners.elementAt(i);
			ServiceLogger.logDebug("LaunchableObj:: notifyTermiListener, listener: "+listener, 6);
			try{
			listener.terminated( launchable );
			}catch(Exception e){
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}
		}
	}
	public void notifyStartedListeners()
	{
		notifyStarted(this);
	}
	private void notifyStarted(Object obj)
	{	
		for(int i= startListeners.size()-1;i>=0;i--)
		{
			StartListener listener= (StartListener)startListeners.elementAt(i);			
			listener.started( obj );
		}
	}
	/**
	 * Returns in every case, so being told of another launchable's end has no effect here.
	 */
	public void terminated(Object launchable)
	{
		if( launchable==null || ! ( launchable instanceof Launchable ) )
			return;
	}
}
