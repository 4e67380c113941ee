/*
 * Lists every customized control name and looks up one control by its class name.
 */
package jet.server.intf.jrs;

import java.util.List;

import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;

public interface CustomizeControlManager {

	public static final String LIB_NAME = "Customized Control";
	
	/**
	 * File suffix constant, given without a leading dot.
	 */
	public static final String SUFFIX = "wctrl";
	
	public List getAllCustomizeControlNames() ;

	public CusCustomizeCtrlAction getCustomizeControl(String clsName) ;
	
}
