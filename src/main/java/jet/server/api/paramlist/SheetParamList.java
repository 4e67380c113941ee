package jet.server.api.paramlist;

/**
 * The parameter values of one sheet of a report set.
 */
public class SheetParamList extends ParamList {
	public SheetParamList(String name) {
		// name is the field inherited from ParamList; here it names the sheet.
		this.name = name;
	}
}
