/*
 * Exposes a local ReportInfo over RMI: most methods forward to the wrapped object and rethrow its
 * RptServerException as a RemoteException that keeps the original as its cause. Lists of ParamInfo
 * and ReportSheetInfo are copied into a new Vector, with each element wrapped in its own exported
 * remote object, so clients get stubs rather than serialized copies. Other results are returned as
 * the delegate gives them and travel to the client by serialization. The only state is the wrapped
 * ReportInfo, set once in the constructor.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

public class JRRemoteReportInfo extends UnicastRemoteObject implements
		RemoteReportInfo {
	/**
	 * Every method reads this and nothing else. It is assigned only in the constructor.
	 */
	private ReportInfo reportInfo = null;

	public JRRemoteReportInfo(ReportInfo reportInfo) throws RemoteException {
		// The port comes from ServerEnv, and 0 is passed as parseInt's fallback argument.
		// Exporting on port 0 lets the RMI runtime choose an anonymous port. Because export
		// happens here, the object is remotely reachable as soon as construction ends, and a port
		// that is already in use makes the constructor throw RemoteException.
		super(jet.cs.CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.reportInfo = reportInfo;
	}

	/**
	 * A null from the delegate yields an empty Vector, not null. Each sheet gets a fresh
	 * JRRemoteReportSheetInfo, so a report with 3 sheets exports 3 new remote objects on every
	 * call.
	 */
	public Vector getReportSheetInfos() throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getReportSheetInfos();
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteReportSheetInfo(
							(ReportSheetInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			// The message is empty, so a client finds the server-side reason only in the cause.
			throw new RemoteException("", e);
		}
	}

	/**
	 * This works like the no-argument overload, but the delegate is asked for the given appMode.
	 */
	public Vector getReportSheetInfos(int appMode)
			throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getReportSheetInfos(appMode);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteReportSheetInfo(
							(ReportSheetInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Each ParamInfo is wrapped in a new JRRemoteParamInfo, and a null from the delegate becomes
	 * an empty Vector.
	 */
	public Vector getParamInfos() throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfos();
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfos(int appMode) throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfos(appMode);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * This returns the List interface but fills a Vector, so the runtime type matches the other
	 * methods. Elements are visited in the delegate's iteration order and wrapped one by one.
	 */
	public java.util.List getParamInfos(java.util.List list,
			java.util.Map map) throws RemoteException {
		try {
			java.util.List _return = new java.util.Vector();
			java.util.List<ParamInfo> _infos = reportInfo.getParamInfos(list,map);
			if (_infos != null) {
				int _size = _infos.size();
				for (ParamInfo p:_infos)
					_return.add(new JRRemoteParamInfo( p));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * This has no try/catch, so an RptServerException from the delegate reaches the caller
	 * unchanged, as the signature declares. A null result still becomes an empty list.
	 */
	@Override
	public List getOriginalParamInfos(List sheetNames, Map parameters)
			throws RptServerException,RemoteException {
		java.util.List _return = new java.util.Vector();
		java.util.List<ParamInfo> _infos = reportInfo.getOriginalParamInfos(sheetNames,parameters);
		if (_infos != null) {
			int _size = _infos.size();
			for (ParamInfo p:_infos)
				_return.add(new JRRemoteParamInfo( p));
		}
		return _return;
	}
	
	/**
	 * The three strings are forwarded unchanged, and the result is wrapped element by element like
	 * getParamInfos.
	 */
	public Vector getParamInfosByParam(String paramName1, String value1,
			String paramName2) throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfosByParam(paramName1, value1,
					paramName2);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Same as the three-argument form, plus appMode for the delegate.
	 */
	public Vector getParamInfosByParam(String paramName1, String value1,
			String paramName2, int appMode) throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfosByParam(paramName1, value1,
					paramName2, appMode);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * A null result becomes an empty Vector, and each match is wrapped as a JRRemoteParamInfo.
	 */
	public Vector getParamInfosByValue(String paramName, String value,
			String toValue) throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfosByValue(paramName, value,
					toValue);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfosByValue(String paramName, String value,
			String toValue, int appMode) throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfosByValue(paramName, value,
					toValue, appMode);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The array is passed to the delegate as is; an empty or null array is handled there.
	 */
	public Vector getParamInfosByValue(String paramName, String values[],
			String toValue, int appMode) throws RemoteException {
		try {
			Vector _return = new Vector();
			Vector _infos = reportInfo.getParamInfosByValue(paramName, values,
					toValue, appMode);
			if (_infos != null) {
				int _size = _infos.size();
				for (int i = 0; i < _size; i++)
					_return.addElement(new JRRemoteParamInfo(
							(ParamInfo) _infos.elementAt(i)));
			}
			return _return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Plain results like this boolean need no wrapping, only the exception conversion.
	 */
	public boolean hasReportParam() throws RemoteException {
		try {
			return reportInfo.hasReportParam();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * This wraps whatever the delegate returns in a newly exported object on each call, so two
	 * calls give two distinct remote objects even for the same sheet.
	 */
	public RemoteReportSheetInfo getCurrentReportSheet()
			throws RemoteException {
		try {
			return new JRRemoteReportSheetInfo(reportInfo
					.getCurrentReportSheet());
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public RemoteReportSheetInfo getCurrentReportSheet(int appMode)
			throws RemoteException {
		try {
			return new JRRemoteReportSheetInfo(reportInfo
					.getCurrentReportSheet(appMode));
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getParamEngineId() throws RemoteException {
		try {
			return reportInfo.getParamEngineId();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getParamEngineId(int appMode) throws RemoteException {
		try {
			return reportInfo.getParamEngineId(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The id is passed through unchanged; any failure reaches the client as RemoteException.
	 */
	public void removeParamEngineById(String paraEngineId)
			throws RemoteException {
		try {
			reportInfo.removeParamEngineById(paraEngineId);
			return;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * This Vector is not rewrapped, so it and its elements are serialized to the client rather
	 * than exported.
	 */
	public Vector getStyleGroupInfos() throws RemoteException {
		try {
			return reportInfo.getStyleGroupInfos();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getStyleGroupInfos(int appMode) throws RemoteException {
		try {
			return reportInfo.getStyleGroupInfos(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAvailableGroupFields() throws RemoteException {
		try {
			return reportInfo.getAvailableGroupFields();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The parameter order is returned exactly as the delegate supplies it.
	 */
	public Vector getOrderOfParams() throws RemoteException {
		try {
			return reportInfo.getOrderOfParams();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getOrderOfParams(int appMode) throws RemoteException {
		try {
			return reportInfo.getOrderOfParams(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getBooleanColumns() throws RemoteException {
		try {
			return reportInfo.getBooleanColumns();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAvailableLanguages() throws RemoteException {
		try {
			return reportInfo.getAvailableLanguages();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAvailableLanguages(int appMode) throws RemoteException {
		try {
			return reportInfo.getAvailableLanguages(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasPageSecurity() throws RemoteException {
		try {
			return reportInfo.hasPageSecurity();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasPageSecurity(int appMode) throws RemoteException {
		try {
			return reportInfo.hasPageSecurity(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean canExportDHTMLResult() throws RemoteException {
		try {
			return reportInfo.canExportDHTMLResult();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean canExportDHTMLResult(int appMode)
			throws RemoteException {
		try {
			return reportInfo.canExportDHTMLResult(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getDefaultStyleGroupName() throws RemoteException {
		try {
			return reportInfo.getDefaultStyleGroupName();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getDefaultStyleGroupName(int appMode)
			throws RemoteException {
		try {
			return reportInfo.getDefaultStyleGroupName(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The file lists from here on are returned as the delegate gives them, without element
	 * wrapping.
	 */
	public Vector getReportImageFiles() throws RemoteException {
		try {
			return reportInfo.getReportImageFiles();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getReportFontFiles() throws RemoteException {
		try {
			return reportInfo.getReportFontFiles();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getReportSubreports() throws RemoteException {
		try {
			return reportInfo.getReportSubreports();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The array is serialized as returned; a null from the delegate reaches the client as null.
	 */
	public String[] getAllDataSource() throws RemoteException {
		try {
			return reportInfo.getAllDataSource();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String[] getAllDataSource(int appMode) throws RemoteException {
		try {
			return reportInfo.getAllDataSource(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasReportParam(int appMode) throws RemoteException {
		try {
			return reportInfo.hasReportParam(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The map goes to the client by serialization, so changes the client makes to it are not seen
	 * on the server.
	 */
	public Map getSheetParamNames(int appMode)
			throws RemoteException {
		try {
			return reportInfo.getSheetParamNames(appMode);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}
	
	/**
	 * There is no exception conversion, so an RptServerException goes straight to the caller.
	 */
	public boolean isPortletPreferred() throws RptServerException, RemoteException{
		return reportInfo.isPortletPreferred();
	}

	/**
	 * The delegate's string result is returned as is, for the given appMode and properties.
	 */
	@Override
	public String validateParameter(int appMode,Properties params) throws RemoteException {
		try {
			return reportInfo.validateParameter(appMode,params);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}
	
	
	/**
	 * This converts exceptions like the others, and the query infos are serialized rather than
	 * wrapped.
	 */
	@Override
	public Vector getQueryInfos() throws RemoteException{
		try{
			return reportInfo.getQueryInfos();
		}catch(RptServerException e){
			throw new RemoteException("",e);
		}
	}
}
