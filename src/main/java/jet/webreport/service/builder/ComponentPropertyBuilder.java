/*
 * Builds a Property bean for one editable property of a report component in a web property editor:
 * its type, current value, selectable raw values with localized display strings, formula or
 * business-logic linkage, and whether it is disabled. buildProperty drives each build: resetState,
 * resolve the JetProperty, getValueList for choices, getValueFromObj for the value, index and
 * "(fx)" adjustments, updateDisabled, then createProperty. Those steps pass data through instance
 * fields rather than parameters, so getValueList, getValueFromObj and translateValue read
 * jetProperty, propType, owner and propName as buildProperty left them. Builds on one instance
 * must therefore not overlap.
 */
package jet.webreport.service.builder;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.ChangeByOtherInfo;
import com.mirevo.web.util.Tools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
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
import jet.report.formula.JetRptAbstractFormula;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ComponentFormulaTool;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.FontSets;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.PropertyConstant;
import jet.webreport.beans.Property;

public class ComponentPropertyBuilder
{
  /**
   * Session and report identifiers, used to find the report sheet in updateDisabled and the UI
   * language in getMSGFactory.
   */
  String sessionId = null;
  String rptSetId = null;
  String rptName = null;

  private JetProperty jetProperty = null;
  /**
   * Choice list returned for boolean properties (type 1).
   */
  private static final String[] BOOLEAN_VALUES = new String[]{"false", "true"};
  /**
   * Property type code; resetState returns it to 6, the string type, when no JetProperty is found.
   */
  private int propType = 6;
  /**
   * Value before it is replaced by a business-logic name or linked object; createProperty hands it
   * on as the default value.
   */
  private String lastValue = "";
  private String propName = null;
  private String[] valueChoices = null;
  private String[] displayValues = null;
  private boolean changedByOther = false;
  /**
   * When true, a linked value is not appended to the choices as an "(fx)" entry.
   */
  private boolean inlineMode = false; //是否内联模式
  private int valueIndex = 0;
  private String value = null;
  private boolean disabled = false;

  private JetObject owner = null;//要编辑属性的控件
  private boolean canChangedByOthers = false;
  /**
   * currentInfo type marking that displayValue holds an anonymous formula expression or a message
   * rather than a looked-up entry.
   */
  private static final int TYPE_MESSAGE = 2;
  private String canChangeByBL = null;
  /**
   * Set by getValueList: 1 for a font property, 2 for a string list, otherwise 0.
   */
  private int stringType = 0;

  public ComponentPropertyBuilder(String sessionId, String rptSetId, String rptName, String canChangeByBL, boolean inlineMode)
  {
    this.sessionId = sessionId;
    this.rptSetId = rptSetId;
    this.rptName = rptName;
    this.canChangeByBL = canChangeByBL;
    this.inlineMode = inlineMode;
  }

  /**
   * Must run first in every build, because getValueList fills displayValues and stringType only in
   * some branches; without it a previous property's display strings would leak into this one.
   * owner and jetProperty are not reset here since buildProperty overwrites them next.
   */
  private void resetState()
  {
	this.propName = null;
    this.propType = 6;
    this.value = null;
    this.canChangedByOthers = false;
    this.changedByOther = false;
    this.disabled = false;
    this.valueChoices = null;
    this.displayValues = null;
    this.valueIndex = 0;
    this.lastValue = "";
    stringType = 0;
  }
  
  /**
   * Copies the current per-build fields into a new bean; it reflects whatever buildProperty has
   * set so far, so it is called last.
   */
  private Property createProperty() {
	  Property property = new Property(propName);
	  property.setName(propName);
	  property.setType(propType);
	  property.setValue(value);
	  property.setValues(valueChoices);
	  property.setValueIndex(valueIndex);
	  property.setValuesForDisplay(displayValues);
	  property.setDefaultValue(lastValue);
	  property.setCanChangedByOthers(canChangedByOthers);
	  property.setIsChangedByOthers(changedByOther);
	  property.setDisabled(disabled);
	  property.setStringType(stringType);
	  
	  return property;
  }

  /**
   * canChangedByBL selects whether business-logic flags or linked-object flags are consulted;
   * otherInfos is a list of ChangeByOtherInfo used to find the display text of a linked value and
   * is attached to the result.
   */
  public Property buildProperty(JetObject obj, String propName, boolean canChangedByBL, List otherInfos)
  {
	  resetState();
	  owner = obj;
	  this.jetProperty = obj.nameToProperty(propName);
	  if (this.jetProperty == null) { //对于报表单元的字段部分属性，取当前引擎实例的对象的属性
		if (obj instanceof JetRptField) {
			// Only obj is replaced by the field's current render object; owner keeps the field
			// itself, so updateDisabled and translateValue still see the field.
			obj = (JetObject)((JetRptField)obj).getJetRptMode().getCurrentRender();
			this.jetProperty = obj.nameToProperty(propName);
		}
	  }
	  
	  if (this.jetProperty != null) {
	      this.propType = jetProperty.getPropType();
	      // With canChangedByBL false the bean reports whether another object may drive the
	      // property, otherwise whether business logic may.
	      this.canChangedByOthers = !canChangedByBL?this.jetProperty.canChangeByOthers():this.jetProperty.canChangeByBL();
	  }
	  this.propName = propName;
	  // propName must be set before this call because getValueList and translateValue read the
	  // field, not just the parameter; with no JetProperty it yields an empty array.
	  this.valueChoices = getValueList(this.propName);
	  // Looked up on obj, which may be the render object substituted above.
	  changedByOther = obj.nameToProperty(this.propName) == null ? false : (!canChangedByBL
	          ? obj.nameToProperty(this.propName).isChangeByOther()
	          : obj.nameToProperty(this.propName).isChangeByBL());
	  // 表格的属性取默认属性时，canChangedByOthers应该为false.
	  if (obj instanceof JetRptGroupPanel && this.propName.equals("SelectN"))
	  {
	    this.canChangedByOthers = false;
	  }
	  // Runs after getValueList, so the choices were already built under the property's own type;
	  // only the type reported in the bean becomes 3.
	  if (obj instanceof JetRptChartPaper) {
		if (this.propName.equals("ValueLabelPositionList")) {
		  this.propType = 3;
		  this.canChangedByOthers = false;
		}
	  }
	  //获得Property属性值
	  this.value = getValueFromObj(obj, this.propName, canChangedByBL);
	  // getValueFromObj returns null for a DB field's display name and for an empty list property;
	  // an empty string lets the comparisons below work.
	  if (this.value == null) {
		  this.value = "";
	  }
	  ChangeByOtherInfo currentInfo = null;
	  if (changedByOther) {
		  currentInfo = new ChangeByOtherInfo();
		  currentInfo.value = this.value;
		  ComponentFormulaTool tool = new ComponentFormulaTool(obj);
		  JetRptAbstractFormula formula = tool.getComponentFormular(propName, currentInfo.value);
		  // An anonymous formula is shown as its expression, or, when it spans several lines, as a
		  // fixed localized message.
		  if (formula != null && formula.isAnonymousFormula()) {
			  currentInfo.displayValue = formula.getFormulaExpression();
			  if (currentInfo.displayValue.indexOf("\n") >= 0) {
				  currentInfo.displayValue = getMSGFactory().getMessage("dlg_imageproperties_labMultiLineExpression_value");
			  }
			  currentInfo.type = TYPE_MESSAGE;
		  } else {
			  // Here valueIndex is an index into otherInfos, not into valueChoices; -1 means no
			  // case-insensitive match, and the raw value is then shown. Outside inline mode it is
			  // overwritten below.
			  this.valueIndex = ignoreCaseIndexOf(currentInfo.value, otherInfos);
			  //根据value 到otherInofs里面找到配置(displayValue)
			  currentInfo.displayValue = (this.valueIndex == -1 ? currentInfo.value : ((ChangeByOtherInfo)otherInfos.get(this.valueIndex)).displayValue);
			  //判断值的配置方式
			  if (this.jetProperty.isChangeByBL()) {
				  currentInfo.type = 1;
			  }
			  else {
				  currentInfo.type = 0;
			  }
		  }
	  }
	  else {
	      // A property with no choice list offers only its current value, e.g. a plain string
	      // "abc" gives choices ["abc"] and index 0.
	      if (this.valueChoices.length == 0) {
	          this.valueChoices = new String[1];
	          this.valueChoices[0] = this.value;
	          this.valueIndex = 0;
	      }
	      else {
	    	  //获得当前Property在valueposition内的索引
	    	  this.valueIndex = DHTMLUtil.indexOf(this.valueChoices, this.value);
	      }
	      
	      // For chart label positions a value not in the list falls back to the second choice,
	      // e.g. three choices and an unmatched value give value = choices[1], index 1; with fewer
	      // than two choices the index stays -1.
	      if (this.valueIndex == -1 && this.propName.equals("ValueLabelPositionList")) {
	    	  if (this.valueChoices.length > 1) {
	        	  this.value = this.valueChoices[1];
	              this.valueIndex = 1;
	          }
	      }
	  }
	  
	  if(!inlineMode)
	  {
		 if (changedByOther) {
			  // A linked value becomes an extra, selected choice, e.g. ["a","b"] with value "x"
			  // gives ["a","b","(fx)x"] and index 2.
			  String[] temp = new String[this.valueChoices.length + 1];
			  System.arraycopy(this.valueChoices, 0, temp, 0, this.valueChoices.length);
			  temp[(temp.length - 1)] = ("(fx)" + this.value);
			  this.valueChoices = temp;
			  this.valueIndex = (this.valueChoices.length - 1);
		  }
	  }
	  // Uses owner, the object originally passed in, rather than a substituted render object.
	  if (this.jetProperty != null) {
		  updateDisabled(this.owner, this.propName);
	  }
	  Property property = createProperty();
	  property.setOtherInfos(otherInfos);
	  property.setCurrentOtherInfo(currentInfo);

	  return property;
  }

  /**
   * Returns raw values and, as a side effect, fills displayValues for some types and sets
   * stringType; an empty result makes buildProperty offer the current value alone.
   */
  public String[] getValueList(String propName)
  {
	  String[] valueList = new String[0];
	  PropertyMessageResourcesFactory msgFactory = getMSGFactory();
	  if (this.jetProperty != null) {
		  switch (this.propType) {
		  case 1:
			  valueList = BOOLEAN_VALUES;
			  break;
	      case 2:
	    	  // A color has no raw choices, only one localized display string, so buildProperty
	    	  // makes the current color the sole choice.
	    	  this.displayValues = new String[1];
	    	  this.displayValues[0] = msgFactory.getMessage("31011063");
	    	  break;
		  case 3:
	    	  if (propName.equals("position")) {
	    	        JetProperty displayProperty = this.owner.nameToProperty("display");
	    	        // A missing display property counts as "block".
	    	        String curKey = displayProperty == null ? "block" : ((JetEnumeration)displayProperty).getCurKey();
	    	        if (curKey.equals("block")) {
	    	          valueList = PropertyConstant.POSITION_BLOCK();
	    	        } else {
	    	        	valueList = PropertyConstant.POSITION_INLINE();
	    	        }

	    	        // Only "absolute", "static" and "relative" get display strings; any other
	    	        // entry stays null.
	    	        this.displayValues = new String[valueList.length];

		    	    for (int i = 0; i < valueList.length; i++) {
		    	    	if (valueList[i].equals("absolute")) {
		    	    		this.displayValues[i] = msgFactory.getMessage("Absolute");
		    	    	}
		    	    	else if (valueList[i].equals("static")) {
		    	    		this.displayValues[i] = msgFactory.getMessage("Static");
		    	    	}
		    	    	else if (valueList[i].equals("relative")) {
		    	    		this.displayValues[i] = msgFactory.getMessage("Relative");
		    	    	}
		    	    }
	    	    } else {
		    	    // Enumerations: each choice is translated, an entry shown as "none" or "no
		    	    // sort" goes first, and the rest follow sorted by display text. E.g. choices
		    	    // "b","none","a" give "none","a","b".
		    	    List list = ((JetEnumeration)this.jetProperty).getPropertyChoice();
					valueList = new String[list.size()];
		    	    this.displayValues = new String[list.size()];
		    	    List sortList = new ArrayList();
		    	    
		    	    PropValue noSortValue = null;
		    	    boolean containNoSortValue = false;
		    	    int index = 0;
		    	    for (int i = 0; i < list.size(); i++) {
		    	    	valueList[i] = ((String)list.get(i));
		    	    	displayValues[i] = translateValue(valueList[i], msgFactory);
		    	    	PropValue propValue = new PropValue(this.displayValues[i], valueList[i]);
		    	    	if ("none".equals(this.displayValues[i]) || "no sort".equals(this.displayValues[i])) {
		    	    		noSortValue = propValue;
		    	    		containNoSortValue = true;
		    	    		// Shifts the sorted entries to start at slot 1, leaving slot 0 for the
		    	    		// unsorted entry.
		    	    		index = 1;
		    	    	} else {
		    	    		sortList.add(propValue);
		    	    	}
		    	    }
		    	    // Page panels keep their choices in the enumeration's own order.
		    	    if(!(owner instanceof JetRptPagePanel))
		    	    sortPropValues(sortList);//排序
		    	    
		    	    //把“无”放到第一位
				    if (containNoSortValue) {
		    	    	valueList[0] = noSortValue.realval;
		    	    	this.displayValues[0] = noSortValue.disval;
		    	    }
				    for (int i = 0; i < sortList.size(); i++) {
				    	PropValue pv = (PropValue)sortList.get(i);
				    	valueList[index] = pv.realval;
				    	this.displayValues[index] = pv.disval;
				    	index++;
				    }
	    	    }
	    	    break;
	      case 5:
	    	  // Among type 5 properties only LogicColumn gets a choice list.
	    	  if (propName.equals("LogicColumn")) {
	    		  valueList = PropertyConstant.LOGICCOLUMNVALUELIST();
	    		  this.displayValues = new String[valueList.length];
	    		  for (int i = 0; i < valueList.length; i++) {
	    			  this.displayValues[i] = translateValue(valueList[i], msgFactory);
	    		  }
	    	  }
	    	  break;
	      case 6:
	    	  if (this.jetProperty instanceof JetFont) {
	    		  // Font names carry no display strings; stringType 1 tells the client this is a
	    		  // font list.
	    		  valueList = FontSets.getAllFonts();
	    		  stringType = 1;
	    	  }
	    	  else if (this.jetProperty instanceof JetStringList) {
	    		 stringType = 2;
	    		 Vector fonts = ((JetStringList)this.jetProperty).getList();
	    		 if (fonts != null) {
	    			 valueList = new String[fonts.size()];
		    		 this.displayValues = new String[fonts.size()];
		    		 for (int i = 0;i < fonts.size();i ++) {
		    	    	  valueList[i] = ((String)fonts.get(i));
		    	    	  this.displayValues[i] = translateValue(valueList[i], msgFactory);
		    	     }
	    		 }
	    	  } else if ((owner instanceof JetRptChartPaper) && this.propName.equals("ValueLabelPositionList")) {
	    		  // Assumes the chart paper's parent is the chart platform holding the definition.
	    		  JetRptChartPlatform chartPlatform = (JetRptChartPlatform)owner.getParent();
	    		  ChartDefinition definition = chartPlatform.getChartDefinition();
	    		  boolean threeD = definition.is3DEffect();
	    		  String[][] values =PropertyConstant.CHART_OTHER_VALUELABELPOSITIONLIST();
	    		  // 3D charts, charts with no data sets and unmatched chart types keep the general
	    		  // table; otherwise the first data set's primary type picks the table. Each row's
	    		  // second column is the raw value.
	    		  if (!threeD) {
	    			  ChartDataSetInfo[] dataInfos = definition.getChartDataSetInfos();
	    			  if (dataInfos != null && dataInfos.length > 0) {
	    				  int chartType = ChartTypeInfo.getPrimType(dataInfos[0].getChartType());
	    				  if (chartType == 4) {
	    					  values =PropertyConstant.CHART_PIE_VALUELABELPOSITIONLIST();
	    				  } else if (chartType == 0 || chartType == 1) {
	    					  values =PropertyConstant.CHART_BAR2D_VALUELABELPOSITIONLIST();
	    				  } else if (chartType == 2) {
	    					  values =PropertyConstant.CHART_LINE2D_VALUELABELPOSITIONLIST();
	    				  } else if (chartType == 3) {
	    					  values =PropertyConstant.CHART_AREA2D_VALUELABELPOSITIONLIST();
	    				  } else if (chartType == 5) {
	    					  values =PropertyConstant.CHART_RADAR_ALUELABELPOSITIONLIST();
	    				  }
	    			  }
	    		  }
	    		  valueList = new String[values.length];
	    		  this.displayValues = new String[values.length];
	    		  for (int i = 0; i < values.length; i++) {
	    		  	valueList[i] = values[i][1];
	    		  	displayValues[i] = translateValue(valueList[i], msgFactory);
	    		  }
	    	  }
	    	  break;
		  default:
		      break;
		  }
	  }
      return valueList;
  }
  
  /**
   * Converts the property's value to text according to its type, records it in lastValue, then
   * swaps in the business-logic name or linked object when one applies. Display-name properties
   * are handled first and bypass the JetProperty.
   */
  public String getValueFromObj(JetObject obj, String propName, boolean canChangedByBL) {
	  String value = null;
	  if (propName.equals("DisplayName") || propName.equals("customize_name")) {
	      // DB fields give no display name; buildProperty turns the null into "".
	      if (obj instanceof JetRptDBField)
	        return null;
	      value = ((JetRptObject)obj).getDisplayName();
	      if (value == null || value.equals("")) {
	    	  value = obj.getInstName();
	      }
	      lastValue = value;
	      return value;
	  }
	  if (this.jetProperty != null) {
		  Object tempValue = this.jetProperty.getValue();
		  switch (this.jetProperty.getPropType()) {
		  case 0:
			  if (propName.equals("EmbeddedFonts")) {
				  value = this.jetProperty.toString();
			  }
			  break;
		  case 1:
			  value = ((Boolean)tempValue).toString();
			  break;
		  case 2:
			  // Null means transparent; otherwise "#" plus six hex digits from toHex.
			  value = tempValue == null ? "Transparent" : "#" + toHex((Color)tempValue);
			  break;
		  case 3:
			  value = ((JetEnumeration)this.jetProperty).getCurKey();
			  break;
		  case 4:
			  // The unit string is parsed and truncated to a whole number before conversion.
			  Double dvalue = new Double(((JetUnitNumber)this.jetProperty).toUnitString());
			  Integer ivalue = new Integer(dvalue.intValue());
			  // Font sizes are converted from units to inches and then to points.
			  if (this.propName.indexOf("FontSize") != -1) {
				  if(ivalue != null)
				  value = String.valueOf(DHTMLUtil.convertInchToPt(Unit.convertUnitToInch(ivalue.intValue())));
			  } else if (propName.indexOf("Applet") != -1) {
				  value = ((JetUnitNumber)this.jetProperty).getInspValue(0, 2);
				  // A zero applet size falls back to the enclosing report panel's applet width or
				  // height, found by walking up parents; the result is in inches rounded to two
				  // places, e.g. 4.567 gives 457 / 100.0 = 4.57.
				  if (value.equals("0")) {
					  Object objRptReportPanel = obj;
					  while ((objRptReportPanel != null) && !(objRptReportPanel instanceof JetRptReportPanel)) {
						  objRptReportPanel = ((JetObject)objRptReportPanel).getParent();
					  }
					  if (objRptReportPanel != null) {
						  if (this.propName.indexOf("Width") != -1) {
							  double widthPixel = Unit.convertUnitToInch(((JetRptReportPanel)objRptReportPanel).iNAppletWidth);
							  value = String.valueOf(Math.round(widthPixel * 100) / 100.0D);
						  } else {
							  double heightPixel = Unit.convertUnitToInch(((JetRptReportPanel)objRptReportPanel).iNAppletHeight);
							  value = String.valueOf(Math.round(heightPixel * 100) / 100.0D);
						  }
					  }
				  }
			  } else {
				  if (ivalue == null) {
					  value = "";
				  }
				  else {
					  //对inch的值取两位小数点
					  double f = Unit.convertUnitToInch(ivalue.intValue());
					  // Rounds inches to two places in float, e.g. 1.234 gives 123 / 100 = 1.23.
					  value = String.valueOf((float)Math.round(f * 100) / 100);
				  }
			  }
			  break;
		  case 5:
		  case 11:
			  value = ((JetNumber)this.jetProperty).toUnitString();
			  break;
		  case 6:
			  if (tempValue == null && (this.jetProperty instanceof JetString)) {
				  tempValue = ((JetString)this.jetProperty).get();
			  }
			  value = tempValue == null ? "":(String)tempValue;
			  break;
		  case 7:
			  value = tempValue == null? "": (String)tempValue;
			  break;
		  case 8:
		      // Types 8 and 13 are formatted only when the value is a SubReportLinks; anything
		      // else shows as empty.
		      if ((tempValue == null) || !(tempValue instanceof SubReportLinks)) 
		    	  value = "";
		      else
		        value = ((JetCustomerProperty)this.jetProperty).toUnitString();
			  break;
		  case 13:
		      if ((tempValue == null) || !(tempValue instanceof SubReportLinks))
		    	  value = "";
		      else
		        value = ((JetCustomerProperty)this.jetProperty).toUnitString();
			  break;
		  case 9:
			  // An empty list gives null, which buildProperty turns into "".
			  value = ((Vector)tempValue).size() > 0 ? this.jetProperty.toString() : null;
		      break;
		  default:
		      break;
		  }
		  // Recorded before the override below so the default still shows the literal value.
		  this.lastValue = value;
          // Business-logic linkage wins over linkage to another object.
          if (this.jetProperty.isChangeByBL()) {
        	  value = this.jetProperty.getChangeByBLName();
          } else if (this.jetProperty.isChangeByOther()) {
        	  value = this.jetProperty.getChangeByObject().toString();
          }
	  }
	  String[] specilValues = PropertyConstant.SPECIAL_VALUES();
	  for (int i = 0; i < specilValues.length; i++) {
	        if (propName.equals(specilValues[i])) {
	          // For the listed special properties a stored -1 is shown as empty.
	          if (value.equals("-1") || value.equals("-1.0")) {
	            value = "";
	            break;
	          }
	        }
	  }
	  return value;
  }
  
  /**
   * Looks up a localized display string in order: "prop" + property + "--" + value, then a key
   * built from the owner's class, then class + property, then the bare value. Messages starting
   * with "?" count as missing; if all fail the trimmed value is returned. Null or blank input
   * comes back unchanged.
   */
  private String translateValue(String value, PropertyMessageResourcesFactory msgFactory)
  {
    if (value == null) {
      return value;
    }
    String valuetemp = value.trim();
    if (valuetemp.length() == 0) {
      return value;
    }
    //先用 prop[属性名称]--[属性值] 作为本地化key取得本地化string
    String propertyName = this.propName;
    String key = "prop" + propertyName + "--" + valuetemp;
    String displayvalue = msgFactory.getMessage(key);
    if ((displayvalue != null) && (!displayvalue.startsWith("?"))) {
      return displayvalue;
    }
    String jdKey = owner.getClass().getName();
    jdKey = jdKey.trim();

    // findDisplayKey returns "" for an unlisted class, so the key below starts with a dot, which
    // is then stripped.
    String propvaluekey = findDisplayKey(PropertyConstant.JDVALUES(), jdKey);
    String message = null;

    if ((propvaluekey != null) && (propertyName != null) && (value != null)) {
      if (valuetemp.indexOf(32) != -1) {
        valuetemp = valuetemp.replace(' ', '_');
      }
      // E.g. property "Align", value "left center", unlisted class: ".Align.left_center" becomes
      // "Align.left_center".
      key = propvaluekey + "." + propertyName + "." + valuetemp;
      if (key.startsWith(".")) {
        key = key.substring(1);
      }
      message = msgFactory.getMessage(key);
      if (message == null || message.startsWith("?")) {
          message = msgFactory.getMessage(propvaluekey + "." + propertyName);
        	if (message == null || message.startsWith("?"))
        		message = msgFactory.getMessage(valuetemp);
      }
    }
    if ((message != null) && (!message.startsWith("?"))) {
      return message;
    }
    return valuetemp;
  }

  /**
   * Case-insensitive match on column 0, returning column 1; "" when nothing matches.
   */
  private String findDisplayKey(String[][] arr, String key)
  {
    for (int i = 0; i < arr.length; i++) {
      if (arr[i][0].equalsIgnoreCase(key)) {
        return arr[i][1];
      }
    }
    return "";
  }
  
  private String toHex(Color color)
  {
	  // getRGB packs alpha in the top byte; for an opaque color the hex string has eight digits
	  // and dropping the first two leaves RRGGBB, e.g. 0xFFFF0000 gives "ff0000".
	  return Integer.toHexString(color.getRGB()).substring(2);
  }
  
  /**
   * property is the component and proberty the property name. Checks run in sequence and most only
   * set disabled to true; the position and depth checks can also set it false. It runs after
   * resetState, so disabled starts false.
   */
  private void updateDisabled(JetObject property,String proberty) {
	    if (proberty.equals("position")) {

	        boolean isOld = false;
	        isOld = DHTMLService.getInstance()
	          .getDHTMLRptSheet(sessionId, rptSetId, rptName).isOldReport();

	        JetContainable temp = null;
	        if (property.getParent() == null) {
	          temp = null;
	        } else {
	          temp = property.getParent();
	        }

	        // position is editable only inside a report body, text box, tabular cell or paragraph
	        // replace element, and section objects in old-format reports stay fixed.
	        if ((temp instanceof JetRptReportBody) || (temp instanceof JetRptTextBox) || (temp instanceof JetRptTabularCell) || (temp instanceof JetRptParaReplaceElement))
	        {
	          this.disabled = false;

	          if ((property instanceof JetRptSectionObject) && (isOld)) {
	            this.disabled = true;
	          }

	        }
	        else
	        {
	          this.disabled = true;
	        }
	      }
	      // Page headers and footers cannot cross pages.
	      if ((proberty.equals("CanCrossPage")) && (((owner instanceof JetRptPageHeaderPanel)) || ((owner instanceof JetRptPageFooterPanel))))
	      {
	        this.disabled = true;
	      }
	      if ((this.owner instanceof JetRptField)) {
	        if ((this.propName.equals("AutoFit")) || (this.propName.equals("WordWrap"))) {

	          // A render type other than 0 disables auto-fit, word wrap and padding for fields;
	          // auto-fit is also disabled for fields in a crosstab.
	          if (((JetRptField)this.owner).getJetRptMode().getCurrentRender().getRenderType() != 0)
	          {
	            this.disabled = true;
	          } else if ((this.propName.equals("AutoFit")) && ((this.owner.getParent() instanceof JetRptCTCrossTab)))
	            this.disabled = true;
	        }

	        // Field sizes inside a crosstab are not editable.
	        if ((this.owner.getParent() instanceof JetRptCTCrossTab)) {
	          if ((this.propName.equals("Width")) || (this.propName.equals("Height")))
	          {
	            this.disabled = true;
	          }
	        }

	        if ((this.propName.equals("padding-top")) || (this.propName.equals("padding-bottom")) || (this.propName.equals("padding-left")) || (this.propName.equals("padding-right")))
	        {
	          if (((JetRptField)this.owner).getJetRptMode().getCurrentRender().getRenderType() != 0)
	          {
	            this.disabled = true;
	          }
	        }
	      }
	      // Tables and tabular components do not allow direct width or height editing.
	      if ((this.propName.equals("Width")) || (this.propName.equals("Height"))) {
	        if ((this.owner instanceof JetRptNewTable)) {
	          this.disabled = true;
	        }
	        if ((this.owner instanceof JetRptTabular)) {
	          this.disabled = true;
	        }

	      }

	      // Label position, label type and pie-name options are disabled for 3D charts.
	      if ((proberty.equals("ValueLabelPositionList")) && ((property instanceof JetRptChartPaper)))
	      {
	        JetRptChartPlatform chartPlatform = (JetRptChartPlatform)property.getParent();
	        ChartDefinition definition = chartPlatform.getChartDefinition();
	        boolean threeD = definition.is3DEffect();
	        if (threeD) {
	          this.disabled = true;
	        }
	      }
	      if ((proberty.equals("ValueLabelType")) || (proberty.equals("ShowPieName")))
	      {
	        if ((property instanceof JetRptChartPaper)) {
	          JetRptChartPlatform chartPlatform = (JetRptChartPlatform)property.getParent();
	          ChartDefinition definition = chartPlatform.getChartDefinition();
	          boolean threeD = definition.is3DEffect();
	          if (threeD) {
	            this.disabled = true;
	          }
	        }
	      }

	      /**
	       * 处理Chart控件深度相关属性的可用状态。
	       * 图表为三维图、饼图等时，置为灰色不可用。
	       */
	      if (proberty.equals("UseDepth") || proberty.equals("BarDepth") || proberty.equals("BarDepthDirection")) {
	    	  if (property instanceof JetRptChartPaper) {        	  
	    		    JetRptChartPlatform chartPlatform = (JetRptChartPlatform)property.getParent();
	    		    ChartDefinition definition = chartPlatform.getChartDefinition();
	    		    if (!definition.is3DEffect()) {
	    		    	ChartDataSetInfo[] dataInfos = definition.getChartDataSetInfos();
	    		    	this.disabled = false;
	    		    	// Returns at the first pie data set, or at the first type 1 set when there
	    		    	// are several sets, e.g. sets of type 0 then 1 disable at the second. A 3D
	    		    	// chart disables depth outright.
	    		    	for (int i = 0; i < dataInfos.length; i++) { //不为双轴，不为饼图 才能enable.
	    		    		int chartType = ChartTypeInfo.getPrimType(dataInfos[i].getChartType());
	    		    		if (chartType == 4) {
	    		    			this.disabled = true;
	    		    			return;
	    		    		}
	    		    		if (chartType == 1) {
	    		    			if (dataInfos.length > 1) {
	    		    				this.disabled = true;
	    		    				return;
	    		    			}
	    		    		}
	    		    	}
	    		    }else {
	    		    	this.disabled = true;
	    		    }
	    	  }
	      }
	    
  }
  
  public int getStringType() {
	return stringType;
  }

  /**
   * A value set here is cleared by the next buildProperty through resetState and may be set again
   * by getValueList.
   */
  public void setStringType(int stringType) {
	this.stringType = stringType;
  }
  
  /**
   * Returns the first index whose value equals value ignoring case, or -1 when none matches or
   * either argument is null.
   */
  public static int ignoreCaseIndexOf(String value, List changeByOtherInfos)
  {
	    if(changeByOtherInfos==null||value==null)return -1;
	    for (int i = 0; i < changeByOtherInfos.size(); i++) {
	      if (((ChangeByOtherInfo)changeByOtherInfos.get(i)).value.equalsIgnoreCase(value))
	        return i;
	    }

	    return -1;
	  }
  
  /**
   * Resolves the UI language for this session and report set and returns the matching message
   * factory; a failure to get the client service is logged when level 2 error logging is on.
   */
  PropertyMessageResourcesFactory getMSGFactory() {
	  DHTMLClientService dhtmlCS = null;
	    
	    try{
	    	dhtmlCS = DHTMLServiceFactory.getDHTMLClientService();
	    }catch (Exception ex) {
	    	if (JDLog.isError(2)) {
	  		  JDLog.error(2, ex);
	  	  }
		}
	    
	    String lang = dhtmlCS.getDHTMLConfig().getUILanguage(sessionId, rptSetId); //页面JD程序语言
	    return PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(lang);
  }
  
  /**
   * 描述：作为属性的排好顺序的选项.用于排序
   */
  class PropValue {
	  /**
	   * Keeps a display string and its raw value together so sorting by display text moves both.
	   */
	  PropValue(String disval, String realval) {
		  this.disval = disval;
		  this.realval = realval;
	  }
	  String disval;
	  String realval;
  }
  
  /**
   * 排序，根据显示值
   * @param values PropValue列表.
   */
  void sortPropValues(List values) {
      // String.compareTo orders by character code, so uppercase display strings sort before
      // lowercase ones.
      Tools.sort(values, 0, new Comparator() {
		public int compare(Object a, Object b) {
			return ((PropValue)a).disval.compareTo(((PropValue)b).disval);
		}
	  });
  }
}
