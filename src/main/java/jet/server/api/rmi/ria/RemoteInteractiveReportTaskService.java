package jet.server.api.rmi.ria;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;

/**
 * RMI view of the interactive report task; any call may also fail with RemoteException from the
 * transport.
 */
public interface RemoteInteractiveReportTaskService extends Remote {
	
	/**
	 * <p>与一个当前RIA线程对应的页面中触发事件,并向页面返回XMl代码.</p>
	 * 
	 * @param validate 这个参数决定页面事件是否需要验证参数(多个参数).
	 * @param events 页面的事件.
	 * 
	 * @throws RemoteException
	 * @throws ActionEventException 页面事件没有能够成功执行返回异常. 需要考虑处理<code>ActionEventException.getType()</code>代表的类型.
	 */
	public void fireEvent(boolean validate, ActionEvent... events)
	throws RemoteException, ActionEventException;

}
