/*
 * Builds the HTML editing control for one named property of a report object in a browser property
 * sheet. A constructor calls init, which resolves the property (falling back to a field's current
 * renderer), records its type, reads its current value as text through getValueFromObj and
 * collects the allowed values through buildChoices. build then runs updateFlags to decide whether
 * the control is disabled, and dispatches on the property type to buildSelect, buildColorCombo or
 * buildText. The select and text builders hand off to buildSelectCombo or buildTextCombo when the
 * property can be changed by others; those render a plain control and a formula-choice select side
 * by side with an x/fx toggle button. Every builder reads the state init leaves in the fields, so
 * building must follow construction.
 */
package jet.web.dhtml;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextBox;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.FontSets;

public class PropertyInfoImpl implements PropertyInfo
{
	/**
	 * Shared value list for boolean properties, in the order false, true.
	 */
	private static final String[] BOOLEAN_VALUES = {"false", "true"};

	/**
	 * Session, report set and report name; these key the lookups of the report sheet, skin image
	 * path, UI language and display names.
	 */
	String sessionId = null;
	String rptSetId = null;
	String rptName = null;
	
    /**
     * Property resolved from the report object by name; stays null when neither the object nor a
     * field's current renderer has it, and then build returns an empty string.
     */
    private jet.controls.JetProperty jproperty = null;
    /**
     * Property type code; starts at 6 so an unresolved property falls into the string handling of
     * buildChoices and build.
     */
    private int jpropType = 6;
    /**
     * The property's own value as text before any change-by-other override is applied; written
     * into the defaultValue attribute of the combo controls and used for the colour swatch when
     * isBy is set.
     */
    private String defaultValue = "";
    private String jpropName = null;
    /**
     * Values offered by the plain control; init guarantees at least one entry.
     */
    private String[] valueList = null;
    /**
     * Localized labels matching valueList position by position; only enumeration properties fill
     * it, and builders fall back to the raw value when it is null.
     */
    private String[] displayList = null;
    /**
     * Choices for the formula (fx) select, supplied by the caller; indexed by valueIndex when isBy
     * is set.
     */
    private String[] choiceList = null;
    /**
     * True when the property's value is currently supplied by another object rather than set
     * directly.
     */
    private boolean isBy = false;
    /**
     * Whether the x/fx toggle is offered; when false and isBy is set, init instead appends an
     * "(fx)" entry to valueList.
     */
    private boolean specialValues = false;
    /**
     * Position of the selected entry: into choiceList when isBy is set, otherwise into valueList;
     * may be -1 when the current value is not in valueList.
     */
    private int valueIndex = 0;
    private String currentValue = null;
    private boolean disabled = false;
    private JetObject rptObject = null;
    /**
     * Taken from the property's canChangeByOthers; decides whether buildSelect and buildText
     * delegate to the combo builders.
     */
    private boolean comboEnabled = false;
    /**
     * Report type passed on to the display-name lookup; only the constructor taking select sets
     * it, the others leave it null.
     */
    private String reportType = null;
    
    
    /**
     * Full constructor: also records the report type used when a DB field's display name is looked
     * up.
     */
    public PropertyInfoImpl(String select, String sessionId, String rptSetId, String rptName, JetObject rptObject, String propName, String[] choiceList, boolean specialValues){
    	this.sessionId = sessionId;
    	this.rptSetId = rptSetId;
    	this.rptName = rptName;
    	this.reportType = select;
    	init(rptObject,propName,choiceList,specialValues);
    }
    
    /**
     * Same as the full constructor but leaves reportType null.
     */
    public PropertyInfoImpl(String sessionId, String rptSetId, String rptName, JetObject rptObject, String propName, String[] choiceList, boolean specialValues){
    	this.sessionId = sessionId;
    	this.rptSetId = rptSetId;
    	this.rptName = rptName;
    	init(rptObject,propName,choiceList,specialValues);
    }
    
    /**
     * Constructor without session or report identifiers; those fields stay null, so lookups keyed
     * by them receive nulls.
     */
    public PropertyInfoImpl(JetObject rptObject, String propName, String[] choiceList, boolean specialValues){
    	init(rptObject,propName,choiceList,specialValues);
    }
    
    /**
	 * Resolve the property of the object and read its current value and choices.
	 */
	private void init(JetObject rptObject, String propName, String[] choiceList, boolean specialValues) {
		// The field keeps the object as passed, even when the lookup below switches the local
		// variable to a field's renderer; updateFlags and buildChoices work with the field.
		this.rptObject = rptObject;
    	jproperty = rptObject.nameToProperty(propName);
    	// A field may hold the property on its current renderer instead of itself; from here on
    	// the local rptObject is that renderer, so isBy and the current value are read from it.
    	if(jproperty == null && rptObject instanceof JetRptField){
    		rptObject = (JetObject)((JetRptField)rptObject).getJetRptMode().getCurrentRender();
    		jproperty = rptObject.nameToProperty(propName);
    	}
    	if(jproperty != null)
    	{
    		jpropType = jproperty.getPropType();
    		comboEnabled = jproperty.canChangeByOthers();
    	}
        this.jpropName = propName;
        this.choiceList = choiceList;
        // Choices are built while jpropType is still the value read from the property; the chart
        // override below changes the type only afterwards, so ValueLabelPositionList still gets
        // its list from the string branch of buildChoices.
        valueList = buildChoices(jpropName);
        // Looks the property up again by name on the local object, so a property missing from the
        // object reads as not changed by others.
        isBy = rptObject.nameToProperty(jpropName)==null?false:rptObject.nameToProperty(jpropName).isChangeByOther();
        
        if(rptObject instanceof JetRptGroupPanel && jpropName.equals("SelectN"))
        	comboEnabled = false;
        // Chart value label positions are held as a string but edited through a plain select: type
        // 3 routes build to buildSelect and disabling the combo stops it delegating.
        if(rptObject instanceof JetRptChartPaper && jpropName.equals("ValueLabelPositionList")){
        	jpropType = 3;
        	comboEnabled = false;    	
        }
        // Read after buildChoices so that getValueFromObj's defaultValue is set from the same
        // property; a null result becomes an empty string so later equals calls cannot fail.
        currentValue = getValueFromObj(rptObject,jpropName);
        if(currentValue == null)
            currentValue = "";
        if(isBy)
        {
        	// With a formula value the index refers to choiceList and is matched in upper case; an
        	// unmatched value falls back to the first choice.
        	valueIndex = DHTMLUtil.indexOf(choiceList, currentValue.toUpperCase());
        	if(valueIndex < 0)
        		valueIndex = 0;
        	// Guarantees valueList is never empty so builders and setValue can always touch entry
        	// 0.
        	if(valueList.length == 0)
        	{
        		valueList = new String[1];
        		if(!currentValue.equals(""))
        			valueList[0] = currentValue;
        		else
        			valueList[0] = "";
        	}
            
        } else
        {
        	if(valueList.length == 0)
        	{
        		valueList = new String[1];
        		valueList[0] = currentValue;
        	}
        	// Without a formula the index is the current value's position in valueList, which may
        	// be -1 when it is not among the choices.
        	valueIndex = DHTMLUtil.indexOf(valueList, currentValue);
        }
        this.specialValues = specialValues;
        // When no fx toggle is shown the formula is offered as one extra entry in the plain list
        // and selected; e.g. {"false","true"} with value X becomes {"false","true","(fx)X"} and
        // valueIndex 2.
        if(!this.specialValues && isBy)
        {
            String vListA[] = new String[valueList.length + 1];
            System.arraycopy(valueList, 0, vListA, 0, valueList.length);
            vListA[vListA.length - 1] = "(fx)" + currentValue;
            valueList = vListA;
            valueIndex = valueList.length - 1;
        }

	}

	


//	========================update Flags======================================================
    
    /**
     * Some properties are read-only. They should be disabled in UI.
     */
    private void updateFlags(JetObject brc, String jpropName)
    {
        // Position is editable only inside a report body, text box, tabular cell or paragraph
        // element, and a section object in an old-format report stays locked even there.
        if(jpropName.equals("position"))
        {
        	//position is only editable inside a report body, text box, tabular cell or paragraph element
			boolean blOldReport = DHTMLService.getInstance().getDHTMLRptSheet(sessionId,rptSetId,rptName).isOldReport();
            JetContainable jparent = brc.getParent() == null ? null : brc.getParent();
            if(jparent instanceof JetRptReportBody || jparent instanceof JetRptTextBox || jparent instanceof JetRptTabularCell || jparent instanceof JetRptParaReplaceElement)
            {
            	disabled = false;
            	if( brc instanceof JetRptSectionObject && blOldReport)
                	disabled = true;
            }
            else
            	disabled = true;
        }

        // Page header and footer panels cannot cross pages, so that option is locked on them.
        if(jpropName.equals("CanCrossPage"))
        {
            if(rptObject instanceof JetRptPageHeaderPanel || rptObject instanceof JetRptPageFooterPanel)
            {
                disabled = true;
            }
        }
        
        // For fields, sizing and padding options only apply to render type 0, and a crosstab
        // parent controls width, height and auto-fit itself.
        if(rptObject instanceof JetRptField)
        {
            if(
            		jpropName.equals("AutoFit") || 
            		jpropName.equals("WordWrap"))
            {
                if(((JetRptField)rptObject).getJetRptMode().getCurrentRender().getRenderType() != 0)
                {
                    disabled = true;
                }else if(jpropName.equals("AutoFit") && rptObject.getParent() instanceof JetRptCTCrossTab)
                	disabled = true;
            }
            if( rptObject.getParent() instanceof JetRptCTCrossTab && (
            		jpropName.equals("Width") || 
            		jpropName.equals("Height")))
            {
            	disabled = true;
            }
            
            if( (jpropName.equals("padding-top") || 
            		jpropName.equals("padding-bottom") ||
            		jpropName.equals("padding-left") ||
            		jpropName.equals("padding-right")) &&
            		((JetRptField)rptObject).getJetRptMode().getCurrentRender().getRenderType() != 0){
                disabled = true;
            }
            
        }
        
        // Tables and tabular objects size themselves, so their width and height are locked.
        if(jpropName.equals("Width") ||	jpropName.equals("Height"))
        {
            if(rptObject instanceof JetRptNewTable)
            {
                disabled = true;
            }
            if(rptObject instanceof JetRptTabular){
            	disabled = true;
            }
            
        }
        
        
        // Label position lists depend on the chart type and do not apply to 3D charts; the parent
        // of a chart paper is expected to be a chart platform.
        if( jpropName.equals("ValueLabelPositionList") &&
        		rptObject instanceof JetRptChartPaper){
        	ChartDefinition chartDef = ((JetRptChartPlatform)rptObject.getParent()).getChartDefinition();
        	if(chartDef.is3DEffect())
        		disabled = true;
        	
        }
        // Label type and pie names stay enabled only for 2D charts whose first data set has
        // primary type 0 to 5; the empty branch keeps the flag as it is for those types.
        if(
        	(jpropName.equals("ValueLabelType") ||
        	jpropName.equals("ShowPieName"))&&
        		rptObject instanceof JetRptChartPaper){
        	ChartDefinition chartDef = ((JetRptChartPlatform)rptObject.getParent()).getChartDefinition();
        	if(chartDef.is3DEffect())
        		disabled = true;
        	else
        	{
        		ChartDataSetInfo[] infos = chartDef.getChartDataSetInfos();
        		if(infos != null && infos.length > 0)
        		{
        			int type = ChartTypeInfo.getPrimType(infos[0].getChartType());
        			if(type == 4 //pie
        					|| type == 0 ||
        					type == 1
        					|| type == 3
        					|| type == 2
        					|| type == 5){
        			}else
        				disabled = true;
        		}
        	}
        	
        }
        
        
        // Depth options are locked for 3D charts, for any data set of type 4, and for type 1 when
        // there is more than one data set; otherwise the flag is reset to enabled.
        if(
            	(jpropName.equals("UseDepth") ||
        			 jpropName.equals("BarDepth") || 
        			 jpropName.equals("BarDepthDirection")) && 
            		rptObject instanceof JetRptChartPaper){
            	ChartDefinition chartDef = ((JetRptChartPlatform)rptObject.getParent()).getChartDefinition();
            	if(chartDef.is3DEffect())
            		disabled = true;
            	else
            	{
            		ChartDataSetInfo[] infos = chartDef.getChartDataSetInfos();
            		boolean hasPie = false;
        			for(int i=0;infos != null && i< infos.length;i++){
        				int type = ChartTypeInfo.getPrimType(infos[i].getChartType());
        				if(type == 4 ){
        					hasPie = true;
        					break;
        				}else if(type == 1 && infos.length > 1 ){
        					hasPie = true;
        					break;
        				}
        			}
        			disabled = false;
        			if(hasPie )
        				disabled = true;
            	}
            	
            }

    }
    
    /** 
     * Property name
     */
    public String getName()
    {
        // Returns the property name given at construction, not a name read from the property
        // object.
        return jpropName;
    }

    /**
     * Set a value
     */
    public void setValue(String value)
    {
        // Overwrites only the first entry of valueList; currentValue and valueIndex are left
        // unchanged.
        valueList[0] = value;
    }
    
    /**
     * Save the index of the value
     */
    public void setValueIndex(int index)
    {
		// Index -1 means the current value is not in the list: it is appended and selected, e.g. a
		// list of 3 grows to 4 with valueIndex 3.
		if(index == -1)
		{
			String tmpArray[] = new String[valueList.length];
			System.arraycopy(valueList, 0, tmpArray, 0, valueList.length);
			valueList = new String[tmpArray.length + 1];
			System.arraycopy(tmpArray, 0, valueList, 0, tmpArray.length);
			valueList[valueList.length - 1] = currentValue;
            valueIndex = valueList.length -1;
		}
		else
		{
			valueIndex = index;
		}
    }

    /**
     * Return value
     */
    public String getValue()
    {
        // Returns currentValue, which init never leaves null.
        if(currentValue == null)
            return null;
        else
            return currentValue;
    }
    
    /**
     * Return the index of the value in values array
     */
    public int getValueIndex()
    {
        return valueIndex;
    }
    
    /**
     * Set whether the property is "by".
     */
    public void setIsBy(boolean isBy)
    {
        this.isBy = isBy;
        
    }
    
    /**
     * Test whether the property is "by".
     */
    public boolean isBy(){
    	return isBy;
    	
    }
    
    
    /**
     * Set the value array.
     */
    public void setValueList(String values[])
    {
        // Replaces the list without touching displayList or valueIndex, so callers must keep their
        // lengths and positions consistent.
        this.valueList = values;
    }
    
    /**
     * Return the value array.
     */
    public String[] getValueList()
    {
        return valueList;
    }
    
    /**
     * Return the code to build edit control. It will query property type and call different building functions.
     */
    public String build()
    {
        if(jproperty != null)
        {
        	// Flags must be computed before any builder runs, since each builder writes the
        	// disabled attribute from the flag.
        	updateFlags(rptObject ,jpropName);
            String sHtmlText = "";
            switch(jpropType)
            {
            // Types 0, 1 and 3 get a select, which turns into a checkbox for booleans without an
            // fx toggle.
            case 0:
            case 1:
            case 3:
                /*
                 * boolean and enumeration values get a selection list
                 */
            	sHtmlText = buildSelect();
                break;

            case 2:
                /*
                 * when it's a color type property, build a color picker
                 */
                sHtmlText = buildColorCombo();
                break;

            case 4:
            case 5:
                /*
                 * numeric values get a text field
                 */
                sHtmlText = buildText();
                break;
            // Only font and string-list strings get a select; other strings fall through to the
            // default text field.
            case 6:
            	/*
            	 * fonts and string lists get a selection list
            	 */
            	if(jproperty instanceof JetFont || jproperty instanceof JetStringList){
                	sHtmlText = buildSelect();
                	break;
            	}
            	
            default:
                /*
                 * default, builds a text field
                 */
                sHtmlText = buildText();
                break;
            }
            return sHtmlText;
        }
        return "";
    }   

    /**
     * True picks the text combo, false the select combo; buildText and buildSelect call this when
     * the property can be changed by others.
     */
    public String buildCombo(boolean cdFlag) {
		if(cdFlag)
			return buildTextCombo();
		else
			return buildSelectCombo();
	}

    
    /**
     * Returns the plain values for the property by type; an unresolved property or an unlisted
     * type gives an empty array, which init later fills with the current value.
     */
    private String[] buildChoices(String propName){
    	
    	
        String sList[] = new String[0];
        if(jproperty != null)
        {
            switch(jpropType)
            {
            case 1: 
                /*
                 * boolean type, list "false" and "true"
                 */
                sList = BOOLEAN_VALUES;
                break;

            case 3:
                /*
                 * enum type
                 */
            	if( propName.equals("position")){
                    JetProperty jdisplay = rptObject.nameToProperty("display");
                    String display_value = jdisplay == null ? "block" : ((JetEnumeration)jdisplay).getCurKey();
                    if(display_value.equals("block"))
                    	sList = PropertyConstant.POSITION_BLOCK();
                    else
                    	sList = PropertyConstant.POSITION_INLINE();
            	}else{
                // Enumeration values are copied in the property's order and each gets a localized
                // label.
                JetEnumeration eJetEn = (JetEnumeration) jproperty;
                List propChoice = eJetEn.getPropertyChoice();
                sList = new String[propChoice.size()];
                displayList = new String[propChoice.size()];
                for(int j = 0; j < propChoice.size(); j++){
                    sList[j] = (String) propChoice.get(j);
                    displayList[j] = resolveDisplay(sList[j]);
                }
                // "none" and "no sort" are kept ahead of the sorted values; labels are recomputed
                // afterwards so displayList follows the final order.
                String[] specialValues = {"none","no sort"};
                // Page panels keep their values in the property's own order, and displayList
                // follows the order of the values.
                if(!(rptObject instanceof JetRptPagePanel))
                sList = sortChoices(sList,0,specialValues);
                for(int j = 0; j < sList.length; j++)
                    displayList[j] = resolveDisplay(sList[j]);
            	}
                break;
                
            case 6:
                /*
                 * string type
                 */
            	if( jproperty instanceof JetFont ){
            		sList = FontSets.getAllFonts();
            		break;
            	}
            	// A string list without a backing vector leaves sList empty.
            	if( jproperty instanceof JetStringList ){
            		java.util.Vector jvct = ((JetStringList)jproperty).getList();
            		if(jvct==null)
            			break;
            		sList = new String[jvct.size()];
            		for(int k=0;k<jvct.size();k++)
                        sList[k]=(String)jvct.get(k);
            		break;
            	}
            	
                // Chart label positions come from a two-column table chosen by the first data
                // set's primary type, or the general table for 3D charts or when there are no data
                // sets; only column 1 of each row becomes a value.
                if((rptObject instanceof JetRptChartPaper) && propName.equals("ValueLabelPositionList")){
                	ChartDefinition chartDef = ((JetRptChartPlatform)rptObject.getParent()).getChartDefinition();
            		
                	boolean is3d = chartDef.is3DEffect();
            		
            		String items[][] = PropertyConstant.CHART_OTHER_VALUELABELPOSITIONLIST();
            		if(!is3d){
                		ChartDataSetInfo[] infos = chartDef.getChartDataSetInfos();
                		if(infos != null && infos.length > 0){
                			int type = ChartTypeInfo.getPrimType(infos[0].getChartType());
                			if(type == 4 )
                				items = PropertyConstant.CHART_PIE_VALUELABELPOSITIONLIST();
                			else if(type == 0 || type == 1)
                				items = PropertyConstant.CHART_BAR2D_VALUELABELPOSITIONLIST();
                			else if(type == 2)
                				items = PropertyConstant.CHART_LINE2D_VALUELABELPOSITIONLIST();
                			else if(type == 3)
                				items = PropertyConstant.CHART_AREA2D_VALUELABELPOSITIONLIST();
                			else if(type == 5)
                				items = PropertyConstant.CHART_RADAR_ALUELABELPOSITIONLIST();
                		}
                	}
            		
            		sList = new String[items.length];
            		for(int m=0; m<items.length; m++){
                		sList[m] = items[m][1];
                	}
                }
                
                break;
            default:
                break; 
            }
        }
        return sList;
    }

    /**
     * Reads the property's current value as the text shown in the editor and records the
     * unoverridden value in defaultValue; the value returned is the change-by object's text when
     * the property is changed by others.
     */
    String getValueFromObj(JetObject jobject, String propName){

		// Display names are not properties: the object's own display name is used, then for DB
		// fields the name found through the enclosing component's display-name data, then the
		// instance name.
		if (propName.equals("DisplayName") 
				|| propName.equals("customize_name")) {
			JetRptObject rptObj = (JetRptObject) jobject;
			String dsName = rptObj.getDisplayName();
			if (dsName == null || dsName.equals("")) {
				if (jobject instanceof JetRptDBField) {
					dsName = findDisplayName(rptSetId, rptName,(JetRptDBField) jobject, null);
					if (dsName == null || dsName.equals(""))
						dsName = jobject.getInstName();
				} else {
					dsName = jobject.getInstName();
				}
			}
			defaultValue = dsName;
			return defaultValue;
		}
        String value_ = null;
        if(jproperty != null)
        {
            Object propertyValue = jproperty.getValue();
            switch(jproperty.getPropType())
            {
                case 0:
                    // Type 0 yields text only for EmbeddedFonts; other type-0 properties keep
                    // value_ null.
                    if(propName.equals("EmbeddedFonts"))
                        value_ = jproperty.toString();
                    break;

                case 1:
                    value_ = ((Boolean)propertyValue).toString();
                    break;

                case 3:
                    value_ = ((JetEnumeration)jproperty).getCurKey();
                    break;

                case 2:
                    // Colours are written as #rrggbb, and a null colour as "Transparent", which
                    // buildColorCombo recognises.
                    value_ = propertyValue == null ? "Transparent" : "#" +toHex((Color)propertyValue);
                    break;
                    
                case 6:
                    // A string property with no stored value can still report one through
                    // JetString.get.
                    if(propertyValue == null && jproperty instanceof JetString)
                        propertyValue = ((JetString)jproperty).get();
                    value_ = propertyValue == null ? "" :  (String)propertyValue;
                    break;
                case 7:
                    value_ = propertyValue == null ? "" : (String)propertyValue;
                    break;
                case 9:
                    // List-valued properties show their text form only when the vector has
                    // entries.
                    value_ = ((java.util.Vector)propertyValue).size() > 0 ? jproperty.toString():"";
                    break;
                case 8:
                case 13:
                    // Only subreport links have a text form here; any other value of types 8 and
                    // 13 shows as empty.
                    if(propertyValue != null && propertyValue instanceof SubReportLinks )
        				value_ = ((JetCustomerProperty)jproperty).toUnitString();
                    else
                    	value_ = "";
        			break;
        			
                case 5:
                case 11:
                    value_ = ((JetNumber)jproperty).toUnitString();
                    break;                    
                    
                case 4:
                    // Unit numbers are parsed from their unit string and truncated to an int
                    // before conversion, e.g. "1440.7" becomes 1440.
                    Integer i = new Integer(new Double(((JetUnitNumber)jproperty).toUnitString()).intValue());
                    // Font sizes are converted from units to inches and then to points.
                    if(propName.indexOf("FontSize") != -1){
                    	if( i != null )
                    		value_ =  String.valueOf(DHTMLUtil.convertInchToPt(Unit.convertUnitToInch(i.intValue())));
                    }else if(propName.indexOf("Margin") != -1  )
                            value_ = ((JetUnitNumber)jproperty).getInspValue(0,2);
                    else if(propName.indexOf("Applet") != -1){// especial for the AppletWidth/Height
                            value_ = ((JetUnitNumber)jproperty).getInspValue(0,2);
                            if(value_.equals("0")){
                                    JetObject brc = jobject;
                                    while(brc!= null && !(brc instanceof JetRptReportPanel))
                                            brc = (JetObject)brc.getParent();
                                    if(brc !=null){
                                            if(propName.indexOf("Width") != -1){
                                                    // Rounded to two decimals: 1.236 inches becomes
                                                    // 123.6, rounds to 124, and gives 1.24.
                                                    value_ = String.valueOf((Math.round(Unit.convertUnitToInch(((JetRptReportPanel)brc).iNAppletWidth)*100.0)/100.0));
                                            }else{
                                                    value_ = String.valueOf((Math.round(Unit.convertUnitToInch(((JetRptReportPanel)brc).iNAppletHeight)*100.0)/100.0));
                                            }
                                    }
                            }

                    }else{
                    	if( i != null)
                    		value_ = String.valueOf((Math.round(Unit.convertUnitToInch(i.intValue())*100.0))/100.0);
                    	else
                    		value_ = "";
                    }
                    break;
                default:
                    break;
            }
            // Stored before the change-by-other override so the builders can still show the
            // property's own value.
            defaultValue = value_;
            if(jproperty.isChangeByOther())
                value_ = jproperty.getChangeByObject().toString();
        }
        // Properties listed as special show their sentinel values "-1" and "-1.0" as an empty
        // field.
        final String spValues[] = PropertyConstant.SPECIAL_VALUES();
        for(int t = 0; t < spValues.length; t++)
            if(propName.equals(spValues[t]) && (value_.equals("-1") || value_.equals("-1.0")))
            {
                value_ = "";
                break;
            }
        return value_;
    }
    private String toHex(Color c)
    {
    	// getRGB packs alpha into the top byte; dropping the first two hex digits leaves rrggbb,
    	// e.g. ffff0000 becomes ff0000.
    	return Integer.toHexString(c.getRGB()).substring(2);
    }
    
   
    /**
     * Build a text field, you can fold/unfold combo options
     */
    public String buildTextCombo(){
    	// Falls back to a single text field when the property cannot be changed by others.
    	if(jproperty != null && !comboEnabled){
    		return buildText();
    	}
    	// valueType tells the page script how to check input: type 11 is a float, count and size
    	// settings are ints, anything else a string.
    	String valueType = "String";
    	if(jpropType == 11){
    		valueType = "float";
    	}
    	else if(jpropName.equals("FontSize") ||
    			jpropName.equals("RecordsPerPage")  ||
    			jpropName.equals("MaxPageNumber")  ||
    			jpropName.equals("ResultBufferSize") ||
    			jpropName.equals("ExcelBufferSize") ||
    			jpropName.equals("RowsPerSheet")
    	){
    		valueType = "int";
    	}
    	StringBuffer strb = new StringBuffer();
    	strb.append("\n<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">");
    	// The row carries name, value, formula state and valueType as attributes; the text input
    	// (x) and the formula select (fx) share id and name, and only one of them is displayed
    	// depending on isBy and specialValues.
    	strb						
        .append("\n\t<tr name=\"isProperty\" propName=\"")
        .append(jpropName)
        .append("\" propValue=\"")
        .append(DHTMLUtil.toHtmlString(getValue()))
        .append("\" isBy=\"")
        .append(isBy && specialValues)
        .append("\" hasChanged=\"false\" valueType=\"")
        .append(valueType)
        .append("\">" )
    	.append("\n\t\t<td class=\"combotext\" align=\"left\">" )
    	.append("\n<input id=\"")
    	.append(jpropName)
    	.append("\" name=\"")
    	.append(jpropName)
    	.append("\" class=\"combotext\" type=\"text\" value=\"")
    	.append(DHTMLUtil.toHtmlString(getValue()))
    	.append("\" style=\"display : ")
    	.append((isBy && specialValues) ? "none" : "block")
    	.append("\"")
    	.append(" propertyType=\"x\"")
    	.append(" onchange=\"changePropertyValue(this);\"")
    	.append(disabled ? " disabled" : "")
    	.append(">")
    	.append("\n\t\t\t<select id=\"")
    	.append(jpropName)
    	.append("\" name=\"")
    	.append(jpropName)
    	.append("\" class=\"comboselect\" onchange=\"changePropertyValue(this);\" ")
    	.append((isBy && specialValues ? ("style=\"display : block\" selectedIndex="+ valueIndex) : ("style=\"display : none\" ")))
    	.append(" propertyType=\"fx\"")
    	.append(disabled ? " disabled" : "" ).append(">");
        // The formula select lists choiceList and marks valueIndex only when a formula is active
        // and the toggle is offered.
        for(int i = 0; i < choiceList.length; i++)
        {
        	strb.append( "\n\t<option value=\"").append(DHTMLUtil.toHtmlString(choiceList[i])).append("\"");
            if(isBy && specialValues && i == valueIndex)
            	strb.append( " selected ");
            strb.append( ">").append(DHTMLUtil.toHtmlString(choiceList[i])).append("</option>");
        }
        strb.append("\n</select>\n");
    	strb.append("</td>");
    	strb.append("<td nowrap valign=top ")
		.append("defaultValue=\"")
		.append(DHTMLUtil.toHtmlString(defaultValue))
		.append("\">\n");
        // The toggle button is shown only when specialValues is set, and its caption names the
        // mode it switches to: "x" while a formula is active, "fx" otherwise.
        strb.append("<input id=\"").append(jpropName).append("\" name=\"").append(jpropName).append("\" type=\"button\" class=\"fxbutton\" style=\"display : ")
                .append((specialValues ? "block" : "none")).append("\" value=").append((isBy ? "\"x\"" : "\"fx\""))
                .append(" onclick=\"changePropertyType(this)\"").append(disabled ? " disabled" : "").append(">\n");
    	strb.append("</td>\n</tr>\n");
        strb.append("</table>\n");
    	return strb.toString();
    }
    
    /**
     * Build a checkbox for a boolean property
     * @return HTML code
     */
    private String buildCheckBox(){
    	// The checkbox is checked only when the value is "true", ignoring case and surrounding
    	// blanks, and only then gets a value attribute.
    	String d = getValue();
    	StringBuffer strb = new StringBuffer();
    	strb.append( "\n<input id=\"").append(jpropName).append("\" name=\"").append(jpropName).append("\" type=\"checkbox\" ").append(" class='fxcheckbox'").append(" ");
    	if(d != null && d.trim().equalsIgnoreCase("true"))
    		strb.append(" checked ").append((d != null ? ("value=\"" + (DHTMLUtil.toHtmlString(d.trim()))) + "\"" : ""));
        strb.append(" onclick='changePropertyValueByCheckBox(this);' ").append(disabled ? " disabled" : "").append(" >\n");
    	return strb.toString();
    } 
    
    /**
     * Build a select combobox, you can fold/unfold the select options
     */
    public String buildSelectCombo(){
    	// Falls back to the plain select when the property cannot be changed by others.
    	if(jproperty != null && !comboEnabled)
    		return buildSelect();
    	
    	StringBuffer strb = new StringBuffer();
    	// Booleans without an fx toggle become a checkbox instead of two selects.
    	if(specialValues || jpropType != 1){
    	strb.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">" )						
	    	.append("<tr name=\"isProperty\" propName=\"")
	        .append(jpropName)
	        .append("\" isBy=\"")
	        .append(isBy && specialValues)
	        .append("\" hasChanged=\"false\">" )
	    	.append("<td class=\"comboselect\" align=\"left\">\n")
	    	.append("<select id=\"")
	    	.append(jpropName)
	        .append("\" name=\"")
	        .append(jpropName)
	        .append("\" class=\"comboselect\" onchange=\"changePropertyValue(this);\" ")
	        .append(isBy && specialValues ? "style=\"display : none\" " : "style=\"display : block\" ")
	    	.append(" propertyType=\"x\"")
	    	.append(disabled ? " disabled" : "" )
	    	.append(">" );
        for(int i = 0; i < valueList.length; i++)
        {
        	strb.append( "\n\t<option value=\"").append(DHTMLUtil.toHtmlString(valueList[i])).append("\"");
            // The plain select marks the current value only while no formula is active; with a
            // formula the fx select holds the selection.
            if(!(isBy && specialValues) && (valueList[i].equals(currentValue)))
            	strb.append(" selected ");
            // Labels come from displayList by position, so it must be as long as valueList
            // whenever it is set.
            strb.append( ">").append(DHTMLUtil.toHtmlString(displayList != null?displayList[i]: valueList[i])).append("</option>");
        }
        strb.append("\n</select>");
        
        strb.append(("\n<select id=\"")).append(jpropName).append("\" name=\"").append(jpropName)
        .append(("\" class=\"comboselect\" onchange=\"changePropertyValue(this);\" "))
        .append((isBy && specialValues ? "style=\"display : block\"" : "style=\"display : none\" "))
        .append(" propertyType=\"fx\"")
	   		.append(disabled ? " disabled" : "" )
	   		.append(">");
        for(int i = 0; i < choiceList.length; i++)
        {
        	strb.append( "\n\t<option value=\"").append(DHTMLUtil.toHtmlString(choiceList[i])).append("\"");
            if(isBy && specialValues && i == valueIndex)
            	strb.append( " selected ");
            strb.append(">").append(DHTMLUtil.toHtmlString(choiceList[i])).append("</option>");
        }
        strb.append("\n</select>");
    	strb.append("</td>");
    	strb.append("<td nowrap valign=top ")
		.append("defaultValue=\"")
		.append(DHTMLUtil.toHtmlString(defaultValue))
		.append("\">\n");
        strb.append("<input id=\"").append(jpropName).append("\" name=\"").append(jpropName).append("\" type=\"button\" class=\"fxbutton\" style=\"display : ")
        			.append((specialValues ? "block" : "none")).append("\" value=").append((isBy ? "\"x\"" : "\"fx\""))
        			.append(" onclick=\"changePropertyType(this)\"").append(disabled ? " disabled" : "").append(">");
    	strb.append("</td></tr></table>\n");
    	}else
    		strb.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\" width=\"3px\"> ")
    			.append("<tr name=\"isProperty\" propName=\"")
    			.append(jpropName)
    			.append("\" isBy=\"")
    			.append(isBy && specialValues)
    			.append("\" hasChanged=\"false\"")
    			.append(" propValue=\"\" valueType=\"bool\">")
    			.append("<td class=\"fxcheckbox\" align=\"left\">\n")
    			.append(buildCheckBox())
    			.append("</td>\n</tr>\n</table>\n");
    	return strb.toString();
    }
    
   
    
    /**
     * Build a color picker
     */
    public String  buildColorCombo(){    	
    	// init never leaves the value null, so the transparency check cannot fail on it.
    	String curValue = getValue();
    	boolean isTransparent = curValue.equalsIgnoreCase("Transparent");
        StringBuffer strb = new StringBuffer();
        strb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\">")
	    	.append("<tr id=\"colorDispBoxTr\" name=\"isProperty\" propName=\"" )
	        .append( jpropName )
	        .append("\" propValue=\"" )
	        .append(DHTMLUtil.toHtmlString(getValue()))
	        .append("\" isBy=\"" )
	        .append( isBy && specialValues )
	        .append("\" hasChanged=\"false\" isColor=\"true\" valueType=\"color\">" )
	    	.append( "<td>" )
	    	.append( "<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"" )
	    	.append( isBy && specialValues ? "style=\"display : none\"" : "style=\"display : block\"" ).append(">")
	    	.append( "<tr><td>" )
	    	.append("<table  class=\"colorbutton\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-top:1px solid #000000; border-left:1px solid #000000; border-bottom:1px solid #FFFFFF; border-right:1px solid #FFFFFF;\">")
	    	.append("<tr><td  isColorTd=\"true\" onclick=\"showcolorpick(this)\"")
	    	.append(" style=\"border-top:1px solid #B8B8B8; width:100%; border-left:1px solid #B8B8B8; border-bottom:1px solid #DEDEDD; border-right:1px solid #DEDEDD;" );
	        	
	        // The swatch shows the skin's transparent image for transparent colours; with a
	        // formula it shows the property's own colour from defaultValue, otherwise the current
	        // value.
	        if(!isTransparent){
		    	if(isBy){
		    		if(defaultValue.equalsIgnoreCase("Transparent")){
		    			DHTMLConfig config = DHTMLService.getInstance().getDHTMLConfig();
		    			
		    			strb.append( " background-image:url('" ).append(config.getDHTMLSkinImagePath(sessionId,rptSetId)).append("transparent.gif');\"" );			    			
		    		}
		    		else
		    			strb.append("\" bgColor=\"" ).append(DHTMLUtil.toHtmlString(defaultValue)).append("\"");
		    	}
		    	else{
			        	strb.append("\" bgColor=\"" ).append(DHTMLUtil.toHtmlString(getValue())).append("\"");
		    	}
	        }else{
	        	DHTMLConfig config = DHTMLService.getInstance().getDHTMLConfig();
	        	strb.append( " background-image:url('" ).append(config.getDHTMLSkinImagePath(sessionId,rptSetId)).append("transparent.gif');\"" );
	        }
    	strb.append("></td></tr>");
    	strb.append("</table>")
    	
    	    	
    	.append("</td><td>")
	    	.append("<input id=\"")
	    	.append(jpropName)
	    	.append("\" name=\"")
	    	.append(jpropName)
	    	.append("\" class=combocolortext ")
	    	.append("name=\"textfield\" type=\"text\" value=\"" )
	        .append(DHTMLUtil.toHtmlString(getValue()))
	    	.append("\" propertytype=\"fx\"")
	    	.append(" onblur=\"colorOnBlur(this);\"")
	    	.append(" onchange=\"changePropertyValue(this);\"")
	    	.append(">")
	    	.append("</td>" )
	    	.append("</tr>")
	    	.append( "</table>" )
	    	.append("<select id=\"")
	    	.append(jpropName)
	        .append("\" name=\"")
	        .append(jpropName )
	        .append("\" class=combocolorselect ")
	        .append(isBy && specialValues ? "style=\"display : block\"" : "style=\"display : none\" ")
	        .append(" propertytype=\"fx\"")
	        .append(" onchange=\"changePropertyValue(this);\">" );
        // The formula select lists choiceList, marking valueIndex only when a formula is active
        // and the toggle is offered.
        for(int i = 0; i < choiceList.length; i++)
        {
        	strb.append( "\n\t\t<option value=\"" ).append(DHTMLUtil.toHtmlString(choiceList[i])).append("\"");
            if(isBy && specialValues && i == valueIndex)
            	strb.append(" selected ");
            strb.append(">").append(DHTMLUtil.toHtmlString(choiceList[i])).append("</option>");
        }
        strb.append("</select>" )
    	.append("</td>" )
    	
    	.append("<td class=\"td\" nowrap valign=top ")
		.append("defaultValue=\"")
		.append(DHTMLUtil.toHtmlString(defaultValue))
		.append("\">")
    	
        .append("<input id=\"" ).append(jpropName ).append("\" name=\"" ).append(jpropName ).append("\" type=\"button\" class=\"fxbutton\" " )
        .append( "style=\"display : ").append((specialValues ? "block" : "none")).append("\" " )
        .append( "value=" ).append((isBy ? "\"x\"" : "\"fx\"" ))
        .append(" onclick=\"changePropertyType(this)\">" 		)
        .append( "</td>" )
    	.append("</tr></table>");
                
        return strb.toString();
    }
    /**
     * Build a selection list
     */
    public String buildSelect()
    {
    	// Properties that can be changed by others get the two-control combo instead.
    	if(jproperty != null && comboEnabled)
    		return buildCombo(false);

    	StringBuffer strb = new StringBuffer();
    	// Booleans without an fx toggle are drawn as a checkbox; every other case gets a single
    	// select.
    	if(specialValues || jpropType != 1){
    		strb.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>") 						
		    	.append("<tr name=\"isProperty\" propName=\"" )
		        .append( jpropName )
		        .append( "\" isBy=\"" )
		        .append( isBy )
		        .append( "\" hasChanged=\"false\">" )
		    	.append( "<td>")
		    	.append("<select id=\"")
		    	.append(jpropName )
		        .append("\" name=\"")
		        .append(jpropName )
		        .append("\" class=" )
		        .append( (specialValues ? "selectfield" : "comboselect" ))
		        .append( " onchange=\"changePropertyValue(this);\"")
		    	.append( disabled ? " disabled" : "" )
		        .append( ">" );
	        for(int i = 0; i < valueList.length; i++)
	        {
	        	strb.append( "<option value=\"" ).append(DHTMLUtil.toHtmlString(valueList[i])).append("\"");
	            // Selection is by exact match with the current value; no entry is marked when it
	            // is not in the list.
	            if(valueList[i].equals(currentValue))
	            	strb.append(" selected ");
	            strb.append( ">" ).append( DHTMLUtil.toHtmlString(displayList != null?displayList[i]: valueList[i])).append("</option>" );
	        }
	        strb.append( "</select>" )
	    	.append( "</td>" )
	    	.append( "</tr>" );
	        strb.append( "</table>" );
    	}
    	else {
    		strb.append("<table class=\"td\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"22px\" width=\"3px\"> ")
    			.append("<tr name=\"isProperty\" propName=\"")
    			.append(jpropName)
    			.append("\" isBy=\"")
    			.append(isBy && specialValues)
    			.append("\" hasChanged=\"false\"")
    			.append(" propValue=\"\"  valueType=\"bool\">")
    			.append("<td class=\"fxcheckbox\" align=\"left\">\n")
    			.append(buildCheckBox())
    			.append("</td>\n</tr>\n</table>\n");
    	}
    	
        return strb.toString();
    }

    /**
     * Build a text input
     */
    public String buildText()
    {
    	// Properties that can be changed by others get the text combo instead.
    	if(jproperty != null && comboEnabled)
    		return buildCombo(true);
	    String valueType = "String";
    	// Sizes, positions, border width, applet sizes and margins are checked as floats, while
    	// any name containing FontSize is an int, which overrides the float rule.
    	if(jpropName.equals("Width") || jpropName.equals("Height") ||
    			jpropName.equals("X") || jpropName.equals("Y") ||
    			jpropName.equals("BorderWidth") ||
    			jpropName.equals("AppletWidth") ||
    			jpropName.equals("AppletHeight") ||
    			jpropName.endsWith("Margin") 
    	){
    		valueType = "float";
    	}
    	if(jpropName.indexOf("FontSize") != -1)
    		valueType = "int";
    	
    	
    	StringBuffer strb = new StringBuffer();
    	strb.append("<table class=\"td\" border=0 cellpadding=0 cellspacing=0>")
        	.append("<tr name=\"isProperty\" propName=\"" )
            .append( jpropName )
            .append("\" propValue=\"" )
            .append( DHTMLUtil.toHtmlString(getValue()))
            .append("\" isBy=\"" )
            .append( isBy )
            .append("\" hasChanged=\"false\" valueType=\"").append(valueType).append("\">" )
        	.append("<td>" )
        	.append("<input id=\"" )
        	.append(jpropName )
        	.append("\" name=\"" )
        	.append( jpropName )
        	.append("\" type=text" )
            .append( " class="  )
            .append( specialValues ? "selectfield" : "comboselect" )
            .append( jpropName.equals("customize_name") ? " readonly" : "" )
            .append( " value=\"" ).append( DHTMLUtil.toHtmlString(getValue()))
            .append("\" onchange=\"changePropertyValue(this);\"" )
        	.append(disabled ? " disabled" : "" )
        	.append( ">")
        	.append("</td>" )
    	.append("</tr>" );
    	strb.append("</table>"); 
        return strb.toString();
    }
    
    /**
     * Finds the display name for a DB field from the display-name data of its enclosing component
     * (by default a table, section, crosstab or group panel); returns null when there is no such
     * component, the lookup throws, or no entry matches the field's column name.
     */
    private String findDisplayName(String reportId, String reportName, JetRptDBField field,String []dependence){
    	String blColumnName = field.blColumnName.get();
    	if(dependence == null) dependence = new String[]{"NewTable","SectionObject","CrossTab","GroupPanel"};
    	JetRptObject crosstabComp = RptToolkit.getCrosstabLevelComponentBySubObject(field,dependence);
    	if(crosstabComp == null)
    		return null;//not found
    	DHTMLService service = DHTMLService.getInstance();
    	String reportType = this.reportType;
    	DisplayNameInformation dnInfo = null;
    	try {
    		// A schedule exception from the service is treated the same as no display-name data.
    		dnInfo = service.ds.getDisplayNameInfomationInComponent(reportId, reportName, crosstabComp.getInstName(),reportType);
		} catch (JRScheduleException e) {
			return null;
		}
    	if(dnInfo == null)
    		return null;//not found
    	Vector displayNames = dnInfo.getDisplayNames();
    	for(int i=0;i<displayNames.size();i++){    	
    		DisplayName dispName = (DisplayName)displayNames.get(i);
    		String blNameTemp  = dispName.getBlColumnName();
    		if(blNameTemp != null && blNameTemp.equals(blColumnName)){
    			String doName = dispName.getBlDisplayName();
    			// An empty display name falls back to the column's mapping name.
    			if(doName == null || doName.equals(""))
    				doName = dispName.getMappingName();
    			return doName;
    		}
    	}
    	return null;
    }
    
    
    /**
	 * Convert a value in inches to a value in pt
	 * 
	 * @param inches
	 * @return pt
	 */
	private int toPoints(double inches) {
		// 72 points per inch; taking the larger of the truncated and the half-up values rounds to
		// the nearest point, e.g. 1.3 inches gives 93.6, so 93 and 94, and returns 94.
		double points = inches * 72.0;

		int p1, p2;
		p1 = (int) points;
		p2 = (int) (points + 0.5);

		return p1 >= p2 ? p1 : p2;
	}
    
    /**
     * Looks up a localized label for an enumeration value: first class key plus property plus
     * value, then class key plus property, then the value alone; a null result or one starting
     * with "?" counts as missing, and the trimmed code is returned if nothing is found.
     */
    private String resolveDisplay(String code){
    	String ret = code;
		PropertyMessageResourcesFactory messages = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(
							DHTMLServiceFactory.getDHTMLClientService().getDHTMLConfig().getUILanguage(this.sessionId,this.rptSetId));
		String className = rptObject.getClass().getName();
		String classPropKey = lookupClassKey(PropertyConstant.JDVALUES(),className.trim());
		String name = jpropName ;
		String keyName = null;
		if(classPropKey != null && name != null && code != null){
			code = code.trim();
			// Spaces become underscores so values like "no sort" form a single message key,
			// "no_sort".
			if(code.indexOf(' ')!=-1)
				code = code.replace(' ', '_');
			keyName = classPropKey + "." + name + "." + code;
			
			ret = messages.getMessage(keyName);
			
			if(ret ==null || ret.startsWith("?")){
				keyName = classPropKey + "." + name ;
				ret = messages.getMessage(keyName);
				if(ret==null || ret.startsWith("?"))
					ret = messages.getMessage(code);//find in common messages
			}
		}
		
		if(ret == null||ret.startsWith("?"))
			ret=code;
		return ret;
    }
    /**
     * Sort the choices, keeping a special value in front.
     * @param sList list need to be sorted
     * @param sortType sort order passed to DHTMLUtil.sortArray
     * @param specialValues values that are not sorted; the first one found is put first
     * @return the sorted list
     */
    private String[] sortChoices(String []sList,int sortType,String []specialValues){
    	String[] strret=null;
    	String[] sorted=null;
    	if(sList!=null){
    		strret = new String[sList.length];
    		
    		// The first special value found in the list takes slot 0.
    		for(int i=0;i<sList.length;i++){
    			if(sList[i].equalsIgnoreCase(specialValues[0])||sList[i].equalsIgnoreCase(specialValues[1])){
    				strret[0] =  sList[i];
    				break;
    			}
    		}
    		
    		boolean isSpecial = (strret[0] != null);
    		// Every special value is left out and the remaining values are sorted into slots 1
    		// onward, e.g. {"b","none","a"} becomes "none" followed by "b" and "a" in the order
    		// DHTMLUtil.sortArray returns them.
    		if(isSpecial){
    			String[] sLtemp = new String[sList.length-1];
        		for(int i=0,k =0;i<sList.length;i++){
        			boolean isSV = false;
        			for(int j=0;j<specialValues.length;j++){
        				if(sList[i].equalsIgnoreCase(specialValues[j]))
        					isSV = true;
        			}
        			if(!isSV)
        				sLtemp[k++] = sList[i];
        		}
    			String[] sLSorted = DHTMLUtil.sortArray(sLtemp,sortType);
    			for(int i=0;i<sLSorted.length;i++){
    				strret[i+1] = sLSorted[i];
    			}
    			
    		}
    		else{
    			sorted=DHTMLUtil.sortArray(sList,sortType);
    		}
    		       		
    	}
    	// The list with the special value first is returned when one was found, otherwise the
    	// plainly sorted list; a null input gives null.
    	return (strret!=null && strret[0]!=null) ?strret: sorted;    	
    }    
    
    /**
     * Matches the first column case-insensitively and returns the second; when no row matches the
     * empty string comes back, so resolveDisplay then builds keys that start with a dot.
     */
    private String lookupClassKey(String[][] table,String key){
    	for(int i=0;i<table.length;i++){
    		if(table[i][0].equalsIgnoreCase(key)){
    			return table[i][1];
    		}
    	}
    	return "";
    }
}
