/*
 * Represents a chart area inside a report template as a JetRptObject that is also usable as a
 * DSTemplatible. Its only state is the JetRptChartPlatform given to the constructor, and getParent
 * hands that back as the container. Except for getParent and getBelongFormInstName, each property
 * query returns a fixed default whatever arguments it gets: 0 for numbers, false for flags and
 * null for objects and strings. The result handle and record arguments are never read, and the
 * writePrim methods write nothing.
 */
package com.mirevo.web.modules.pagereport.service.object.template;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * Overriding so many JetRptObject getters means the superclass's own values for these properties
 * are not used for this object, except where a method calls super explicitly.
 */
public class ChartAreaTemplateObject extends JetRptObject implements DSTemplatible {

	/**
	 * Package-private and set only by the constructor; nothing in this class reassigns it, so the
	 * parent stays fixed for the object's life.
	 */
	JetRptChartPlatform parent;
	
	/**
	 * Stores the platform as given, with no null check; a null argument makes getParent return
	 * null later.
	 */
	public ChartAreaTemplateObject(JetRptChartPlatform parent) {
		this.parent = parent;
	}
	
	@Override
	public JetContainable getParent() {
		return parent;
	}
	
	@Override
	public int getObjectType() {
		return 0;
	}

	public boolean isLinkable() {
		return false;
	}

	/**
	 * The geometry getters, getX through getHeight, all give 0 for any result, so the area reports
	 * a zero-size box at the origin.
	 */
	public int getX(JRObjectResult objectResult) {
		return 0;
	}

	public int getY(JRObjectResult objectResult) {
		return 0;
	}

	public int getWidth(JRObjectResult objectResult) {
		return 0;
	}
	
	@Override
	public String getBelongFormInstName()
	{
		return super.getBelongFormInstName();
	}

	public int getHeight(JRObjectResult objectResult) {
		return 0;
	}

	@Override
	public boolean getInvisible(JRObjectResult objectResult) {
		return false;
	}

	public boolean getExportToCSV(JRObjectResult objectResult) {
		return false;
	}
	
	public boolean getExportToXLS(JRObjectResult objectResult) {
		return false;
	}

	/**
	 * The face is null and the size 0, so callers that build a font from these values must handle
	 * a missing face and a zero size.
	 */
	public String getFontFace(JRObjectResult objectResult) {
		return null;
	}

	public int getFontSize(JRObjectResult objectResult) {
		return 0;
	}

	public boolean getBold(JRObjectResult objectResult) {
		return false;
	}

	public boolean getItalic(JRObjectResult objectResult) {
		return false;
	}

	public boolean getStrikeOut(JRObjectResult objectResult) {
		return false;
	}

	public boolean getUnderline(JRObjectResult objectResult) {
		return false;
	}

	@Override
	public boolean getWordWrap(JRObjectResult objectResult) {
		return false;
	}
	

	@Override
	public boolean getShadow(JRObjectResult objectResult) {
		return false;
	}

	@Override
	public boolean getTransWhileToHtml(JRObjectResult objectResult) {
		return false;
	}

	/**
	 * A maximum width of 0 is returned here as for every other size value in this class.
	 */
	public int getMaxWidth(JRObjectResult objectResult) {
		return 0;
	}

	@Override
	public int getBorderWidth(JRObjectResult objectResult) {
		return 0;
	}

	public int getTopLine(JRObjectResult objectResult) {
		return 0;
	}

	public int getBottomLine(JRObjectResult objectResult) {
		return 0;
	}

	public int getLeftLine(JRObjectResult objectResult) {
		return 0;
	}

	public int getRightLine(JRObjectResult objectResult) {
		return 0;
	}

	public boolean getSuppressedIfNull(JRObjectResult objectResult) {
		return false;
	}

	public int getAlignment(JRObjectResult objectResult) {
		return 0;
	}

	/**
	 * This overload ignores the record too, so for any record its answer matches the
	 * single-argument getSuppressedIfNull: false in both cases.
	 */
	public boolean getSuppressedIfNull(JRObjectResult objectResult, Record record) {
		return false;
	}

	public Color getPatternColor(JRObjectResult objectResult) {
		return null;
	}

	public int getPatternStyle(JRObjectResult objectResult) {
		return 0;
	}
	
	public Color getForeground(JRObjectResult objectResult) {
		return null;
	}
	
	/**
	 * Both getFormat overloads return null, so no format string applies whether or not a record is
	 * given.
	 */
	public String getFormat(JRObjectResult objectResult, Record record) {
		return null;
	}
	
	public String getFormat(JRObjectResult objectResult) {
		return null;
	}

	public String getDisplayNull(JRObjectResult objectResult) {
		return null;
	}

	public String getDisplayNull(JRObjectResult objectResult, Record record) {
		return null;
	}

	public boolean getIsXHeader(JRObjectResult objectResult) {
		return false;
	}

	public boolean getSuppressAggreate(JRObjectResult objectResult) {
		return false;
	}

	public boolean getAutoFit(JRObjectResult objectResult) {
		return false;
	}

	public boolean getSuppressed(JRObjectResult objectResult) {
		return false;
	}

	public String getColumnName(JRObjectResult objectResult) {
		return null;
	}

	/**
	 * Both getText overloads return null; callers that print the text must treat null as no text.
	 */
	public String getText(JRObjectResult objectResult) {
		return null;
	}

	public String getText(JRObjectResult objectResult, Record record) {
		return null;
	}

	public int getFieldType(JRObjectResult objectResult) {
		return 0;
	}

	public Color getBorderColor(JRObjectResult objectResult) {
		return null;
	}

	public String getParameter(JRObjectResult objectResult) {
		return null;
	}

	public int getDepth(JRObjectResult objectResult) {
		return 0;
	}
	
	/**
	 * All four attach positions, top and bottom in X and Y, are 0, matching the zero geometry
	 * above.
	 */
	@Override
	public int getTopAttachPosX(JRObjectResult objectResult)
	{
		return 0;
	}
	
	@Override
	public int getTopAttachPosY(JRObjectResult objectResult)
	{
		return 0;
	}
	
	@Override
	public int getBottomAttachPosX(JRObjectResult objectResult)
	{
		return 0;
	}
	
	@Override
	public int getBottomAttachPosY(JRObjectResult objectResult)
	{
		return 0;
	}

	/**
	 * Records per page and the maximum page number are both 0 here; a caller dividing by either
	 * value would fail, so they must be checked first.
	 */
	public int getRecordsPerPage(JRObjectResult objectResult) {
		return 0;
	}

	public int getMaxPageNumber(JRObjectResult objectResult) {
		return 0;
	}
	
	public String getQueryName(JRObjectResult objectResult) {
		return null;
	}

	public String getSqlStatement(JRObjectResult objectResult) {
		return null;
	}
	
	/**
	 * No image resource is supplied, so there is nothing for callers to draw or export as a
	 * picture for this area.
	 */
	@Override
	public ImageResource getImg(JRObjectResult objectResult) {
		return null;
	}
	
	@Override
	public Color getBackground(JRObjectResult objectResult) {
		return null;
	}
	
	public boolean getHasBorder(JRObjectResult objectResult)
	{
		return false;
	}

	public int getHorizontalGap(JRObjectResult objectResult) {
		return 0;
	}

	public int getVerticalGap(JRObjectResult objectResult) {
		return 0;
	}

	public int getBoundaryValue(JRObjectResult objectResult) {
		return 0;
	}
	
	@Override
	public boolean getShowBorder(JRObjectResult objectResult)
	{
		return false;
	}
	
	public Color getShadowColor(JRObjectResult objectResult) {
		return null;
	}
	
	public String getRtfFile(JRObjectResult objectResult) {
		return null;
	}
	
	public int getXDepth(JRObjectResult objectResult) {
		return 0;
	}
	
	public int getYDepth(JRObjectResult objectResult) {
		return 0;
	}
	
	public int getIndex(JRObjectResult objectResult) {
		return 0;
	}
	
	public Color getFillColor(JRObjectResult objectResult)
	{
		return null;
	}

	public String getOrderby(JRObjectResult objectResult) {
		return null;
	}
	
	public int getSortOrder(JRObjectResult objectResult)
	{
		return 0;
	}
	
	public String getGroup(JRObjectResult objectResult)
	{
		return null;
	}
	
	public Color getLineColor(JRObjectResult objectResult)
	{
		return null;
	}
	
	public int getLineStyle(JRObjectResult objectResult)
	{
		return 0;
	}
	
	@Override
	public int getLineWidth(JRObjectResult objectResult)
	{
		return 0;
	}

	public int getBorderStyle(JRObjectResult objectResult) {
		return 0;
	}
	
	public int getGroupNumber(JRObjectResult objectResult)
	{
		return 0;
	}
	
	//for ellipse area
	public int getStartAngle(JRObjectResult objectResult)
	{
		return 0;
	}
	
	//for ellipse area
	public int getArcAngle(JRObjectResult objectResult)
	{
		return 0;
	}
	
	//for rectangle area
	public int getCornerFactor(JRObjectResult objectResult)
	{
		return 0;
	}
	
	/**
	 * The record location and the paging flags that follow it are 0 or false, so none of the
	 * page-break options are reported as on.
	 */
	public int getRecordLocation(JRObjectResult objectResult)
	{
		return 0;
	}
	
	public boolean getOnNewPage(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getCanCrossPage(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getSuppressBlankSection(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getFillWholePage(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getSuppressEmpty(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getAutoSize(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getVerticalLayout(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getRowTotalOnTop(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getColumnTotalOnLeft(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getRepeatRowHeader(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getAvoidOrphanHeader(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getRepeat(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getSuppressInLastPage(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getToBottom(JRObjectResult objectResult)
	{
		return false;
	}
	
	/**
	 * Both getAlt overloads return null, with or without a record.
	 */
	@Override
	public String getAlt(JRObjectResult objectResult)
	{
		return null;
	}
	
	public String getAlt(JRObjectResult objectResult, Record resultRecord)
	{
		return null;
	}
	
	public boolean getCacheSection(JRObjectResult objectResult)
	{
		return false;
	}
	
	/**
	 * The ChBy getters take no arguments and each returns false, for every property they name.
	 */
	public boolean getBackgroundChBy() {
		return false;
	}

	public boolean getShadowChBy() {
		return false;
	}

	public boolean getFontFaceChBy() {
		return false;
	}

	public boolean getFontSizeChBy() {
		return false;
	}

	public boolean getBoldChBy() {
		return false;
	}

	public boolean getItalicChBy() {
		return false;
	}

	public boolean getStrikeOutChBy() {
		return false;
	}

	public boolean getUnderlineChBy() {
		return false;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getForegroundChBy() {
		return false;
	}

	public boolean getAlignmentChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return false;
	}

	public boolean getPictureNameChBy() {
		return false;
	}

	public boolean getShadowColorChBy() {
		return false;
	}

	public boolean getLineColorChBy() {
		return false;
	}

	public boolean getLineStyleChBy() {
		return false;
	}

	public boolean getBorderStyleChBy() {
		return false;
	}

	public boolean getExportToCSVChBy() {
		return false;
	}

	public boolean getExportToXLSChBy() {
		return false;
	}

	public boolean getColumnNameChBy() {
		return false;
	}

	public boolean getOrderbyChBy() {
		return false;
	}

	public boolean getMainColumnChBy() {
		return false;
	}

	public boolean getRelativeFieldChBy() {
		return false;
	}

	public boolean getGroupByChBy() {
		return false;
	}
	
	public String getLabel(JRObjectResult objectResult) {
		return null;
	}
	
	/**
	 * The flags from getUnderlay to getTileHorizontal are all false.
	 */
	public boolean getUnderlay(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getShowBottomLine(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getTileDetailSection(JRObjectResult objectResult)
	{
		return false;
	}
	
	public boolean getTileHorizontal(JRObjectResult objectResult)
	{
		return false;
	}
	
	@Override
	public boolean getEmbedded(jet.datastream.JRObjectResult objectResult)
	{
		return false;
	}
	
	public String getReport(jet.datastream.JRObjectResult objectResult)
	{
		return null;
	}
	/**
	 * Return data source name.
	 * @param objectResult handle to JRObjectResult
	 * @return data source name
	 */
	public String getDataSourceName(JRObjectResult objectResult){
		// The column and row numbers below are 0 and getKeepGroupTogether is false.
		return null;
	}
	public int getColumnNumber(JRObjectResult objectResult){
		return 0;
	}
	public int getRowNumber(JRObjectResult objectResult){
		return 0;
	}
	public boolean getKeepGroupTogether(JRObjectResult objectResult){
		return false;
	}
	/**
	 * getTopN gives 0 and getNeedTopN gives false, so the two values agree that no top-N limit is
	 * set.
	 */
	public int getTopN(JRObjectResult objectResult){
		return 0;
	}
	public int getGroupType(JRObjectResult objectResult){
		return 0;
	}
	public String getOthersName(JRObjectResult objectResult){
		return null;
	}
	public String getGroupBy(JRObjectResult objectResult){
		return null;
	}
	public String getGroupOrder(JRObjectResult objectResult){
		return null;
	}
	public int getSpecialFunc(JRObjectResult objectResult){
		return 0;
	}
	public boolean getNeedTopN(JRObjectResult objectResult){
		return false;
	}
	public boolean getKeepOthers(JRObjectResult objectResult){
		return false;
	}
	public String getGrant(JRObjectResult objectResult){
		return null;
	}
	public boolean getCascade(JRObjectResult objectResult){
		return false;
	}
	public boolean getRepeatWhileGF(JRObjectResult objectResult){
		return false;
	}
	/**
	 * The group mask, like getGroupBy and getGroupOrder, is null.
	 */
	public String getGroupMask(JRObjectResult objectResult){
		return null;
	}
	public boolean getParameterChBy()
	{
		return false;
	}
	public short getPrimPropS()
	{
		// The cast is needed because a bare 0 literal is an int; the returned short value is 0.
		return (short)0;
	}
	public Hashtable getPrimProp()
	{
		// Returns null rather than an empty Hashtable, so callers must check for null before
		// iterating.
		return null;
	}
	/**
	 * Neither argument is read: the answer is false for any property code, including when
	 * otherTemplate is this object or null.
	 */
	public boolean isByOther(int property, DSTemplatible otherTemplate)
	{
		return false;
	}
	public short writePrim(short objType, HashVector objects, DataOutput out)
	throws IOException
	{
		return (short)0;
	}
	
	/**
	 * Same as the three-argument writePrim; fileName is ignored.
	 */
	public short writePrim(short objType, HashVector objects, String fileName, DataOutput out)throws IOException
	{
		return (short)0;
	}
	
	/**
	 * Each ChangeByType getter, through getForegroundChangeByType, returns 0 as a short.
	 */
	public short getTopLineChangeByType()
	{
		return (short)0;
	}
	
	public short getBottomLineChangeByType()
	{
		return (short)0;
	}

	public short getLeftLineChangeByType()
	{
		return (short)0;
	}
	
	public short getRightLineChangeByType()
	{
		return (short)0;
	}
	
	public short getFontFaceChangeByType()
	{
		return (short)0;
	}
	
	public short getFontSizeChangeByType()
	{
		return (short)0;
	}
	
	public short getBoldChangeByType()
	{
		return (short)0;
	}
	
	public short getItalicChangeByType()
	{
		return (short)0;
	}

	public short getUnderlineChangeByType()
	{
		return (short)0;
	}

	public short getForegroundChangeByType()
	{
		return (short)0;
	}
	
	public short getBackgroundByType()
	{
		// Returns 0 like the ChangeByType getters above it.
		return (short)0;
	}

	@Override
	public DSTemplatible getBasedArea() {
		// No base area is given, and the two map-based getters below also return null, so this
		// template has nothing to inherit from.
		return null;
	}

	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	/**
	 * Like getPrimProp, this gives null rather than an empty table.
	 */
	public Hashtable getDefaultProperties() {
		return null;
	}

	public Propertiable getProperty(short tag) {
		// Every tag gives null, so callers cannot tell a known tag from an unknown one through
		// this method.
		return null;
	}

	@Override
	public Propertiable getPropertyByName(String name) {
		// Any name, including null, gives null.
		return null;
	}
	
	public short writePrim(short objType, HashVector objects, DataOutput out, ImageProvider imageProvider)
	throws IOException
	{
		return (short)0;
	}
}
