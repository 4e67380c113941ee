/*
 * Supplies candidate values for a BCFilter condition's select-values dialog. Both methods reach
 * the owning BCFilterScene by casting an editor to BCFilterEditor. getValidResourceTree uses the
 * editor given at construction, and getValues uses the condition's own editor. getValues fetches
 * the column's value list and turns each entry into a real/display pair with localized display
 * text. It then adds a FilterValue to the caller's list, flagged as selected when the condition
 * already holds that real value.
 */
package jet.web.dhtml.scene.bcfilter;

import com.mirevo.util.JDLog;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.FilterValue;

public class BCFilterValuesProvider implements ValuesProvider {
	private Condition condition;
	private Editor editor;
	
	public BCFilterValuesProvider(Condition condition, Editor editor){
		this.condition = condition;
		this.editor = editor;
	}
	@Override
	public Map getValidResourceTree() {
		String bcFilterColumn = condition.getColumnBLHandle();
		try {
			// A JRScheduleException is swallowed and reported as a null tree.
			return ((BCFilterEditor)editor).getParent().getBelongTo().getValidResourceTree(bcFilterColumn);
		} catch (JRScheduleException e) {
			return null;
		}
	}
	@Override
	public long getValues(List list, int userClassID, int userSelectedPageSize) {
		try{
			String columnBLHandle = condition.getColumnBLHandle();
			int sqlType = condition.getColumnSqlType();
			 
			String stringValue = null;
			BCFilterScene scene = ((BCFilterEditor)condition.getEditor()).getParent().getBelongTo();     
			Vector currentSelectv = condition.getValues();
			Vector columnv = scene.getValueList(columnBLHandle, sqlType);
			// A null value list is treated as empty, which leaves the caller's list unchanged.
			for(int i = 0; columnv != null && i < columnv.size(); i ++ )
			{
				Object obj = columnv.get(i);                                    
				// Each entry is cast to String, so a non-string entry throws ClassCastException,
				// which is caught below.
				stringValue = (String) obj;
				String[] strArr = condition.getRealAndDisplayValueByInput(stringValue);
				strArr[1] = scene.getNLSValue(strArr[1],columnBLHandle);
				
				String realV = strArr[0]; String dispV = strArr[1];
				
				// mark the value as selected when the condition already holds it
				boolean flag = false;
				// Linear scan of the condition's current values, comparing first elements.
				// Duplicates don't matter because the flag only ever turns true. For example, with
				// selected real values {"A","B"}, a column value "B" is added as selected.
				for(int j = 0; j < currentSelectv.size(); j++ )
				{
					String[] strArr0 = (String[])currentSelectv.get(j); // strArr0 is from the values of the condition.
					String realV2 = strArr0[0];
					if(realV.equals(realV2))
						flag = true;
				}
				FilterValue fv = new FilterValue(realV,dispV,"constant", flag);
				list.add(fv);
			} 
		}
		catch(Exception exp)
		{
			// Exceptions are logged only when JDLog.isError(2) holds, and other Throwables are
			// dropped silently. Entries added before the failure stay in the list, and every path
			// returns the same constant.
			if(JDLog.isError(2))JDLog.error(2, exp);
			return 4294967296L;
		}
        catch(Throwable thrb){
        	return 4294967296L;
        }
		return 4294967296L;		
	}
}
