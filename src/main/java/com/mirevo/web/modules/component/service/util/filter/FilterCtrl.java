package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.util.ComponentKey;

import java.util.List;

import jet.formula.SpecFormulaInfo;

/**
 * A filter control at run time: its key, its entries (the FilterEntrys, one per filtered column),
 * the data containers it applies to (ComponentKeys, or all), the current value, the value type
 * and format, the special formula applied to the column, whether it is a (range) slider, whether
 * the condition is reversed, and the customized values it offers instead of the column's.
 */
public class FilterCtrl {

    private ComponentKey key;
    /**
     * Each FilterEntry reads its current value from the control set by its setFc. Setting this
     * list does not make that link.
     */
    private List entries;
    private List appliedDcs;
    /**
     * Held apart from appliedDcs, and neither setter touches the other.
     */
    private boolean applyAll;
    /**
     * The array is held, not copied, and every entry of this control returns this same array, so
     * changing one element changes the value all entries see.
     */
    private String[] currentValue;
    private int sqlType;
    private String format;
    private SpecFormulaInfo spi;
    private boolean slider;
    /**
     * An independent flag. Setting it does not change slider, and setting slider does not change
     * it.
     */
    private boolean range;
    private boolean conditionReversed;
    private boolean useCustomizedValue;
    private List customizedValueList;
    /**
     * valueFrom and valueTo are held apart from currentValue, and no setter here syncs them.
     */
    private String valueFrom;
    private String valueTo;

    public ComponentKey getKey() { return key; }
    public void setKey(ComponentKey key) { this.key = key; }
    public List getEntries() { return entries; }
    public void setEntries(List entries) { this.entries = entries; }
    public List getAppliedDcs() { return appliedDcs; }
    public void setAppliedDcs(List appliedDcs) { this.appliedDcs = appliedDcs; }
    public boolean isApplyAll() { return applyAll; }
    public void setApplyAll(boolean applyAll) { this.applyAll = applyAll; }
    public String[] getCurrentValue() { return currentValue; }
    public void setCurrentValue(String[] currentValue) { this.currentValue = currentValue; }
    public int getSQLType() { return sqlType; }
    public void setSQLType(int sqlType) { this.sqlType = sqlType; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public SpecFormulaInfo getSpi() { return spi; }
    public void setSpi(SpecFormulaInfo spi) { this.spi = spi; }
    public boolean isSlider() { return slider; }
    public void setSlider(boolean slider) { this.slider = slider; }
    public boolean isRange() { return range; }
    public void setRange(boolean range) { this.range = range; }
    public boolean isConditionReversed() { return conditionReversed; }
    public void setConditionReversed(boolean b) { this.conditionReversed = b; }
    public boolean isUseCustomizedValue() { return useCustomizedValue; }
    public void setUseCustomizedValue(boolean b) { this.useCustomizedValue = b; }
    public List getCustomizedValueList() { return customizedValueList; }
    public void setCustomizedValueList(List list) { this.customizedValueList = list; }
    public String getValueFrom() { return valueFrom; }
    public void setValueFrom(String valueFrom) { this.valueFrom = valueFrom; }
    public String getValueTo() { return valueTo; }
    public void setValueTo(String valueTo) { this.valueTo = valueTo; }
}
