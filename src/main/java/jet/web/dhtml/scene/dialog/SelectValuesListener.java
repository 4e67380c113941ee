/*
 * Callback contract through which a SelectValuesDlg reports confirm or cancel.
 */
package jet.web.dhtml.scene.dialog;

import java.util.Hashtable;

public interface SelectValuesListener
{
	public Hashtable onSelectValuesOk(SelectValuesDlg dlg) throws Exception;
	public Hashtable onSelectValuesCancel(SelectValuesDlg dlg);
}
