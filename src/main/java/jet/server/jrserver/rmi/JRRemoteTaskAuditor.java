/*
 * Exposes a local TaskAuditor to RMI clients by exporting itself as a remote object and forwarding
 * every call unchanged to the wrapped auditor. Callers record a task's life through
 * generateTaskID, taskSubmitted, taskStarted, the parameter and refresh events, and then
 * taskFinished or taskFailed. They read records back through list queries, each with an unbounded
 * form and a form limited by a from/end pair. No state is kept beyond the delegate reference.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.rmi.RemoteTaskAuditor;

public class JRRemoteTaskAuditor extends UnicastRemoteObject
    implements
    RemoteTaskAuditor
{
    /**
     * Declaring the serial version explicitly stops Java serialization from computing one from the
     * class shape.
     */
    private static final long serialVersionUID = -3087585372565817417L;
    /**
     * Set once in the constructor and never null-checked, so a null auditor makes every forwarded
     * call throw NullPointerException.
     */
    private TaskAuditor delegate;
    
    public JRRemoteTaskAuditor (TaskAuditor delegate) throws RemoteException
    {
        // The port string goes through CSUtil.parseInt with 0 as its second argument; exporting on
        // port 0 lets RMI pick an anonymous port. The object is exported here, before the delegate
        // is assigned.
        super (CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }
    
    public String generateTaskID () throws RemoteException
    {
        return delegate.generateTaskID();
    }

    public void setTaskReport(String taskID, String report) throws RemoteException {
    	delegate.setTaskReport(taskID, report);
    }

    public void setTaskCatalog(String taskID, String catalog) throws RemoteException   {
    	delegate.setTaskCatalog(taskID, catalog);
    }

    public void addTaskCatalog(String taskID, String catalog) throws RemoteException   {
    	delegate.addTaskCatalog(taskID, catalog);
    }

    /**
     * The event methods declare no RemoteException, so only unchecked exceptions from the delegate
     * reach the caller.
     */
    public void taskSubmitted (String taskID, int triggeringType, long submittedTime, String retName, Map parameters)
    {
        delegate.taskSubmitted(taskID, triggeringType, submittedTime, retName, parameters);
    }

    public void taskStarted (String taskID, long startedTime)
    {
        delegate.taskStarted(taskID, startedTime);
    }

    public void taskParametersChanged (String taskID, long changeTime, int paramLevel, Map params)
    {
        delegate.taskParametersChanged(taskID, changeTime, paramLevel, params);
    }

    public void refreshParametersStarted (String taskID, long startedTime)
    {
        delegate.refreshParametersStarted(taskID, startedTime);
    }

    public void refreshParametersFinished (String taskID, long succeedTime)
    {
        delegate.refreshParametersFinished(taskID, succeedTime);
    }

    public void taskFinished (String taskID, long finishedTime, int pageCount)
    {
        delegate.taskFinished(taskID, finishedTime, pageCount);
    }

    public void taskFailed (String taskID, long failedTime, String failureMessage)
    {
        delegate.taskFailed(taskID, failedTime, failureMessage);
    }

    public List getAllAuditTasks () throws RemoteException
    {
        return delegate.getAllAuditTasks();
    }
    
    /**
     * from and end are passed on as given; nothing here checks that from precedes end.
     */
    public List getAllAuditTasks (long from, long end) throws RemoteException
    {
        return delegate.getAllAuditTasks(from, end);
    }

    public List getWaitingAuditTasks () throws RemoteException
    {
        return delegate.getWaitingAuditTasks();
    }
    
    public List getWaitingAuditTasks (long from, long end) throws RemoteException
    {
        return delegate.getWaitingAuditTasks(from, end);
    }

    public List getRunningAuditTasks () throws RemoteException
    {
        return delegate.getRunningAuditTasks();
    }
    
    public List getRunningAuditTasks (long from, long end) throws RemoteException
    {
        return delegate.getRunningAuditTasks(from, end);
    }
    
    public List getFinishedAuditTasks () throws RemoteException
    {
        return delegate.getFinishedAuditTasks();
    }
    
    public List getFinishedAuditTasks (long from, long end) throws RemoteException
    {
        return delegate.getFinishedAuditTasks(from, end);
    }

    public List getFailedAuditTasks () throws RemoteException
    {
        return delegate.getFailedAuditTasks();
    }
    
    public List getFailedAuditTasks (long from, long end) throws RemoteException
    {
        return delegate.getFailedAuditTasks(from, end);
    }
}
