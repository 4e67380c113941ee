/*
 * Holds the exact text keys under which report elements, charts, form controls, crosstabs, groups
 * and tables store their properties, along with a few fixed tables of allowed values. Nothing here
 * is computed on demand: every field is set once when the class initializes. The chart-type int
 * arrays are copied at that point from ChartTypeInfo.BUILTINTYPES, so loading this class also
 * loads ChartTypeInfo, and it fails if that table is smaller than the indexes used. The Object[][]
 * tables pair a display name with an int[] of chart types, and the String[][] tables pair two
 * strings. Private arrays are handed out by static getters that return the array itself, so every
 * caller shares one instance.
 */
package jet.web.dhtml;

import chart.data.ChartTypeInfo;

/**
 * Only static members are declared. The default public constructor remains, so an instance can be
 * created, but it carries no state. Java copies each String constant below into every class that
 * reads it, so changing a value means rebuilding those classes as well. A key is matched by its
 * exact text, including case, and several constants below hold the same text, which makes them
 * aliases for one key.
 */
public class  PropertyConstant{


    // IReportlet
    public static final String PROPERTY_CUSTOMIZE_NAME="customize_name";
    public static final String PROPERTY_CUSTOMIZE_RENDERTYPE="customize_rendertype";

    // IReportElement
    public static final String PROPERTY_NAME_BOLD = "Bold" ;
    public static final String PROPERTY_NAME_AUTOFIT = "AutoFit" ;
    public static final String PROPERTY_NAME_Y = "Y" ;
    public static final String PROPERTY_NAME_APPLET = "Applet" ;
    public static final String PROPERTY_NAME_TOPLINE = "TopLine" ;
    /**
     * The axis keys follow one pattern: "Axis", then X, Y, Y1, Y2 or Z, then FontStyle, FontFace,
     * FontUnderline or PenStyle. The members of each set are scattered across the groups below, so
     * search by the full string rather than by position.
     */
    public static final String PROPERTY_NAME_AXISZFONTSTYLE = "AxisZFontStyle" ;

    public static final String PROPERTY_NAME_AXISZFONTUNDERLINE = "AxisZFontUnderline" ;
    public static final String PROPERTY_NAME_EXPORTTOXLS = "ExportToXLS" ;
    public static final String PROPERTY_NAME_EXPORTTOCSV = "ExportToCSV" ;
    /**
     * The tick mark keys exist separately for X, Y, Y1, Y2 and Z. "TickMarkTypeY" and
     * "TickMarkTypeY1" are different keys, not aliases.
     */
    public static final String PROPERTY_NAME_TICKMARKTYPEX = "TickMarkTypeX" ;
    public static final String PROPERTY_NAME_LEFTLINE = "LeftLine" ;

    public static final String PROPERTY_NAME_LABELVALUE = "LabelValue" ;
    public static final String PROPERTY_NAME_FONTFACE = "FontFace" ;
    public static final String PROPERTY_NAME_AXISYFONTSTYLE = "AxisYFontStyle" ;
    public static final String PROPERTY_NAME_AXISY2PENSTYLE = "AxisY2PenStyle" ;
    public static final String PROPERTY_NAME_FONTSPECIALEFFECT2 = "FontSpecialEffect2" ;

    public static final String PROPERTY_NAME_LAYOUT = "Layout" ;
    public static final String PROPERTY_NAME_RECORDLOCATION = "RecordLocation" ;
    public static final String PROPERTY_NAME_RIGHTLINE = "RightLine" ;
    public static final String PROPERTY_NAME_PATTERNSTYLE = "PatternStyle" ;
    /**
     * "CompressIfNoRecord" is singular, while "SuppressedIfNoRecords" further down is plural. Each
     * key must be spelled exactly as written here.
     */
    public static final String PROPERTY_NAME_COMPRESSIFNORECORD = "CompressIfNoRecord" ;

    public static final String PROPERTY_NAME_WORDWRAP = "WordWrap" ;
    public static final String PROPERTY_NAME_FILLWHOLEPAGE = "FillWholePage" ;
    public static final String PROPERTY_NAME_AXISYFONTFACE = "AxisYFontFace" ;
    public static final String PROPERTY_NAME_X = "X" ;
    public static final String PROPERTY_NAME_SCALINGMODE = "ScalingMode" ;
    public static final String PROPERTY_NAME_AXISY2FONTUNDERLINE = "AxisY2FontUnderline" ;
    public static final String PROPERTY_NAME_AXISYPENSTYLE = "AxisYPenStyle" ;
    public static final String PROPERTY_NAME_STYLE = "Style" ;
    public static final String PROPERTY_NAME_SUPPRESSEDIFNORECORDS = "SuppressedIfNoRecords" ;
    public static final String PROPERTY_NAME_BORDERSTYLE = "BorderStyle" ;

    /**
     * "SuppressedIfNull", "Suppressed", "SuppressedIfNoRecords" and "SuppressBlankSection" are
     * four separate keys, even though they differ only slightly in spelling.
     */
    public static final String PROPERTY_NAME_SUPPRESSEDIFNULL = "SuppressedIfNull" ;
    public static final String PROPERTY_NAME_APPLETHEIGHT = "AppletHeight" ;
    public static final String PROPERTY_NAME_AXISZPENSTYLE = "AxisZPenStyle" ;
    public static final String PROPERTY_NAME_ORIENTATION = "Orientation" ;
    public static final String PROPERTY_NAME_SUPPRESSED = "Suppressed" ;

    public static final String PROPERTY_NAME_NAME = "Name" ;
    public static final String PROPERTY_NAME_AXISYFONTUNDERLINE = "AxisYFontUnderline" ;
    /**
     * "FontStrikeThrough" and the later "StrikeOut" are separate keys. Likewise, "Underline" and
     * "FontUnderline" are two keys, so setting one does not set the other.
     */
    public static final String PROPERTY_NAME_FONTSTRIKETHROUGH = "FontStrikeThrough" ;
    public static final String PROPERTY_NAME_FONTSIZE = "FontSize" ;
    public static final String PROPERTY_NAME_AXISXFONTSTYLE = "AxisXFontStyle" ;
    public static final String PROPERTY_NAME_BORDERWIDTH = "BorderWidth" ;
    public static final String PROPERTY_NAME_FORMAT = "Format" ;
    public static final String PROPERTY_NAME_SUPPRESSBLANKSECTION = "SuppressBlankSection" ;
    public static final String PROPERTY_NAME_UNDERLINE = "Underline" ;

    public static final String PROPERTY_NAME_BOTTOMLINE = "BottomLine" ;
    public static final String PROPERTY_NAME_FIELDTYPE = "FieldType" ;
    public static final String PROPERTY_NAME_TICKMARKTYPEZ = "TickMarkTypeZ" ;
    public static final String PROPERTY_NAME_FONTSTYLE = "FontStyle" ;
    public static final String PROPERTY_NAME_AXISZFONTFACE = "AxisZFontFace" ;

    public static final String PROPERTY_NAME_AXISXFONTUNDERLINE = "AxisXFontUnderline" ;
    public static final String PROPERTY_NAME_AXISY1PENSTYLE = "AxisY1PenStyle" ;
    public static final String PROPERTY_NAME_ZIPRESULT = "ZipResult" ;
    public static final String PROPERTY_NAME_HEIGHT = "Height" ;
    public static final String PROPERTY_NAME_ITALIC = "Italic" ;

    public static final String PROPERTY_NAME_PARALISTAUTO = "ParaListAuto" ;
    public static final String PROPERTY_NAME_EMBEDDEDFONTS = "EmbeddedFonts" ;
    public static final String PROPERTY_NAME_INVISIBLE = "Invisible" ;
    public static final String PROPERTY_NAME_AXISXPENSTYLE = "AxisXPenStyle" ;
    public static final String PROPERTY_NAME_CANCROSSPAGE = "CanCrossPage" ;

    public static final String PROPERTY_NAME_AXISY2FONTSTYLE = "AxisY2FontStyle" ;
    public static final String PROPERTY_NAME_TRANSWHILETOHTML = "TransWhileToHtml" ;
    public static final String PROPERTY_NAME_AXISXFONTFACE = "AxisXFontFace" ;
    public static final String PROPERTY_NAME_AXISY1FONTSTYLE = "AxisY1FontStyle" ;
    public static final String PROPERTY_NAME_TOCANCHOR = "TOCAnchor" ;

    /**
     * The generic "PenStyle" key stands apart from the per-axis pen style keys such as
     * "AxisY1PenStyle" and "AxisY2PenStyle". Each of these is its own entry.
     */
    public static final String PROPERTY_NAME_PENSTYLE = "PenStyle" ;
    public static final String PROPERTY_NAME_AXISY1FONTUNDERLINE = "AxisY1FontUnderline" ;
    public static final String PROPERTY_NAME_WIDTH = "Width" ;
    public static final String PROPERTY_NAME_SORTZ = "SortZ" ;
    public static final String PROPERTY_NAME_FASTPASS = "FastPass" ;

    public static final String PROPERTY_NAME_REPEAT = "Repeat" ;
    public static final String PROPERTY_NAME_PAGETYPE = "PageType" ;
    public static final String PROPERTY_NAME_TICKMARKTYPEY1 = "TickMarkTypeY1" ;
    public static final String PROPERTY_NAME_SORTX = "SortX" ;
    public static final String PROPERTY_NAME_SHADOW = "Shadow" ;

    public static final String PROPERTY_NAME_STRIKEOUT = "StrikeOut" ;
    public static final String PROPERTY_NAME_LABELPOSITION = "LabelPosition" ;
    public static final String PROPERTY_NAME_MARGIN = "Margin" ;
    public static final String PROPERTY_NAME_FONTUNDERLINE = "FontUnderline" ;
    public static final String PROPERTY_NAME_AXISY1FONTFACE = "AxisY1FontFace" ;

    /**
     * "Alignment", "HorizontalAlignment", "VerticalAlignment" and, two lines below,
     * "TextAlignment" are four distinct keys.
     */
    public static final String PROPERTY_NAME_ALIGNMENT = "Alignment" ;
    public static final String PROPERTY_NAME_HORIZONTALALIGNMENT = "HorizontalAlignment" ;
    public static final String PROPERTY_NAME_VERTICALALIGNMENT = "VerticalAlignment" ;

    public static final String PROPERTY_NAME_TEXTALIGNMENT = "TextAlignment" ;
    public static final String PROPERTY_NAME_TICKMARKTYPEY = "TickMarkTypeY" ;
    public static final String PROPERTY_NAME_APPLETWIDTH = "AppletWidth" ;
    public static final String PROPERTY_NAME_AXISY2FONTFACE = "AxisY2FontFace" ;
    public static final String PROPERTY_NAME_TICKMARKTYPEY2 = "TickMarkTypeY2" ;

    public static final String PROPERTY_NAME_TEXT = "Text" ;
    /**
     * "PageBackground" and "Background" are two keys, and so are "Foreground" and the color keys
     * after it. None of them aliases another.
     */
    public static final String PROPERTY_NAME_PAGEBACKGROUND = "PageBackground" ;
    public static final String PROPERTY_NAME_BACKGROUND = "Background" ;

    public static final String PROPERTY_NAME_FOREGROUND = "Foreground" ;
    public static final String PROPERTY_NAME_BORDERCOLOR = "BorderColor" ;
    public static final String PROPERTY_NAME_SHADOWCOLOR = "ShadowColor" ;
    public static final String PROPERTY_NAME_HORIZONTAL = "Horizontal" ;
    public static final String PROPERTY_NAME_VERTICALAUTOSIZE = "VerticalAutoSize" ;

    public static final String PROPERTY_NAME_HORIZONTALAUTOSIZE = "HorizontalAutoSize" ;
    public static final String PROPERTY_NAME_PICTURENAME = "PictureName" ;
    public static final String PROPERTY_NAME_ALT = "Alt" ;
    public static final String PROPERTY_NAME_TITLE = "Title" ;
    public static final String PROPERTY_NAME_RECORDSPERPAGE = "RecordsPerPage" ;

    public static final String PROPERTY_NAME_MAXPAGENUMBER = "MaxPageNumber" ;
    public static final String PROPERTY_NAME_MAXRECORDS = "MaxRecords" ;
    public static final String PROPERTY_NAME_RESULTBUFFERSIZE = "ResultBufferSize" ;
    /**
     * The stored key is camelCase "nationalLanguageSupport" with a lower-case first letter, and
     * the constant name ends in SUPPOR. Code must use the constant exactly as it is spelled.
     */
    public static final String PROPERTY_NAME_NATIONALLANGUAGESUPPOR = "nationalLanguageSupport" ;
    public static final String PROPERTY_NAME_EXCELBUFFERSIZE = "ExcelBufferSize" ;

    public static final String PROPERTY_NAME_ROWSPERSHEET = "RowsPerSheet" ;
    public static final String PROPERTY_NAME_TOPMARGIN = "TopMargin" ;
    public static final String PROPERTY_NAME_LEFTMARGIN = "LeftMargin" ;
    public static final String PROPERTY_NAME_BOTTOMMARGIN = "BottomMargin" ;
    public static final String PROPERTY_NAME_RIGHTMARGIN = "RightMargin" ;

    public static final String PROPERTY_NAME_PLACEMENT = "Placement" ;
    /**
     * "position" and "display" are lower case, like the CSS properties of the same names, which
     * sets them apart from the PascalCase keys around them.
     */
    public static final String PROPERTY_NAME_POSITION = "position" ;
    public static final String PROPERTY_NAME_DISPLAYNAME = "DisplayName" ;
    public static final String PROPERTY_NAME_DISPLAY = "display" ;

    /**
     * The padding keys are hyphenated and lower case. The constant names put the side first
     * (TOPPADDING), while each value puts the side last ("padding-top").
     */
    public static final String PROPERTY_NAME_TOPPADDING = "padding-top" ;
    public static final String PROPERTY_NAME_BOTTOMPADDING = "padding-bottom" ;
    public static final String PROPERTY_NAME_LEFTPADDING = "padding-left" ;
    public static final String PROPERTY_NAME_RIGHTPADDING = "padding-right" ;

    public static final String PROPERTY_NAME_SCOPE = "Scope" ;
    /**
     * This holds the same text as PROPERTY_NAME_CANCROSSPAGE, so the two constants are one key
     * under two names.
     */
    public static final String PROPERTY_NAME_CROSSPAGE = "CanCrossPage" ;

    //PlatformService
    public static final String PROPERTY_NAME_PLATFORMBGFILLTYPE = "PlatformBackgroundFillPatternType" ;
    public static final String PROPERTY_NAME_PLATFORMBGCOLOR = "PlatformBackgroundFillPatternColor" ;
    public static final String PROPERTY_NAME_PLATFORMBGFILLTRANSPARENCY = "PlatformBackgroundFillPatternTransparency" ;

    /**
     * Despite the PLATFORM in its constant name, the key is plain "ShowLegend". The same applies
     * to the sort, reverse and offset keys that follow.
     */
    public static final String PROPERTY_NAME_PLATFORMSHOWLEGEND = "ShowLegend" ;
    public static final String PROPERTY_NAME_PLATFORMBORDERPENSTYLE = "PlatformBackgroundBorderPenStyle" ;
    public static final String PROPERTY_NAME_PLATFORMBORDERSTYLE = "PlatformBackgroundBorderStyle" ;
    public static final String PROPERTY_NAME_PLATFORMBORDERCOLOR = "PlatformBackgroundBorderPenColor" ;
    public static final String PROPERTY_NAME_PLATFORMBORDERFILLTRANSPARENCY = "PlatformBackgroundBorderPenTransparency" ;

    public static final String PROPERTY_NAME_PLATFORMBORDERPENTHICKNESS = "PlatformBackgroundBorderPenThickness" ;
    public static final String PROPERTY_NAME_PLATFORMSORTCATEGORY = "SortCategory" ;
    public static final String PROPERTY_NAME_PLATFORMSORTSERIES = "SortSeries" ;
    public static final String PROPERTY_NAME_PLATFORMREVERSECATEGORY = "ReverseCategory" ;
    public static final String PROPERTY_NAME_PLATFORMREVERSESERIES = "ReverseSeries" ;

    /**
     * All four offset keys also appear in SPECIAL_VALUE_LIST further down, so a change to one of
     * these strings should be made there too.
     */
    public static final String PROPERTY_NAME_PLATFORMCATEGORYSTARTOFFSET = "CategoryStartOffset" ;
    public static final String PROPERTY_NAME_PLATFORMCATEGORYENDOFFSET = "CategoryEndOffset" ;
    public static final String PROPERTY_NAME_PLATFORMSERIESSTARTOFFSET = "SeriesStartOffset" ;
    public static final String PROPERTY_NAME_PLATFORMSERIESENDOFFSET = "SeriesEndOffset" ;
    public static final String PROPERTY_NAME_PLATFORMGROUPVALUEFORMAT = "GroupValueFormat" ;
    public static final String PROPERTY_NAME_PLATFORMSWAPGROUPDATA = "SwapGroup" ;

    /**
     * "GroupBy" and "GroupOrder" are also held by PROPERTY_NAME_GROUPBY and PROPERTY_NAME_SORT in
     * the group section. "SpecialFunc" on a following line is also held by
     * PROPERTY_NAME_SPECIALFUNTION, so each pair is one key.
     */
    public static final String PROPERTY_NAME_PLATFORMGROUPBY	= "GroupBy" ;
    public static final String PROPERTY_NAME_PLATFORMGROUPORDER	= "GroupOrder";
    public static final String PROPERTY_NAME_PLATFORMGROUPTYPE		        = "GroupType" ;
    public static final String PROPERTY_NAME_PLATFORMSORTBY		        = "SortBy";
    public static final String PROPERTY_NAME_PLATFORMSPECIALFUNC		        = "SpecialFunc" ;
    public static final String PROPERTY_NAME_PLATFORMCATEGORYVALUEENCODING	= "GroupValueFormat" ;
    public static final String PROPERTY_NAME_PLATFORMSERIESVALUEENCODING	= "SeriesValueEncoding" ;

    //PaperService
    public static final String PROPERTY_NAME_PAPERBGFILLTYPE 			= "PaperBackgroundFillPatternType" ;
    public static final String PROPERTY_NAME_PAPERBGCOLOR 			= "PaperBackgroundFillPatternColor" ;
    public static final String PROPERTY_NAME_PAPERBGFILLTRANSPARENCY 			= "PaperBackgroundFillPatternTransparency" ;

    public static final String PROPERTY_NAME_SHOWTIPS 			= "ShowTips" ;
    public static final String PROPERTY_NAME_SHOWCATEGORYANDSERIES 			= "ShowCategoryAndSeries" ;
    /**
     * The constant name carries an extra M (PAPERMBORDERPENSTYLE), but the key is
     * "PaperBackgroundBorderPenStyle", which follows the same pattern as the other blocks.
     */
    public static final String PROPERTY_NAME_PAPERMBORDERPENSTYLE 			= "PaperBackgroundBorderPenStyle" ;

    public static final String PROPERTY_NAME_PAPERBORDERSTYLE 				= "PaperBackgroundBorderStyle" ;
    public static final String PROPERTY_NAME_PAPERBORDERCOLOR 				= "PaperBackgroundBorderPenColor" ;
    public static final String PROPERTY_NAME_PAPERBORDERFILLTRANSPARENCY 	= "PaperBackgroundBorderPenTransparency" ;

    public static final String PROPERTY_NAME_PAPERBORDERPENTHICKNESS 		= "PaperBackgroundBorderPenThickness" ;
    /**
     * Scale and angle come as unprefixed X, Y and Z keys. "Perspective" further down is one of the
     * keys listed in SPECIAL_VALUE_LIST.
     */
    public static final String PROPERTY_NAME_PAPERSCALEX 					= "ScaleX" ;
    public static final String PROPERTY_NAME_PAPERSCALEY 					= "ScaleY" ;
    public static final String PROPERTY_NAME_PAPERSCALEZ 					= "ScaleZ" ;

    public static final String PROPERTY_NAME_PAPERANGLEX 					= "AngleX" ;
    public static final String PROPERTY_NAME_PAPERANGLEY 					= "AngleY" ;
    public static final String PROPERTY_NAME_PAPERANGLEZ 					= "AngleZ" ;
    public static final String PROPERTY_NAME_PAPERPERSPECTIVE 				= "Perspective" ;

    public static final String PROPERTY_NAME_PAPERINTERACTIVE 				= "Interactive" ;
    public static final String PROPERTY_NAME_PAPERBARWIDTH    				= "BarWidth" ;
    public static final String PROPERTY_NAME_PAPERLINETHICKNESS 			= "LineThickness" ;

    public static final String PROPERTY_NAME_PAPERSHOWWALL 					= "ShowWall" ;
    public static final String PROPERTY_NAME_PAPERSHOWFLOOR 				= "ShowFloor" ;
    public static final String PROPERTY_NAME_PAPERSHOWPIENAME 				= "ShowPieName" ;

    public static final String PROPERTY_NAME_PAPERVALUELABELPOSITIONLIST	= "ValueLabelPositionList" ;
    public static final String PROPERTY_NAME_PAPERVALUELABELTYPE    		= "ValueLabelType" ;
    public static final String PROPERTY_NAME_USEDEPTH					    = "UseDepth" ;
    public static final String PROPERTY_NAME_BARDEPTH					    = "BarDepth" ;
    public static final String PROPERTY_NAME_BARDEPTHDIRECTION				= "BarDepthDirection" ;

    public static final String PROPERTY_NAME_AREAPATTERNLIST 				= "AreaPatternList" ;
    /**
     * There are two threshold lines, each with a show flag, a value and a color key. The second
     * set is told apart only by the trailing "2".
     */
    public static final String PROPERTY_NAME_PAPERSHOWTHRESHOLDLINE 		= "ShowThresholdLine" ;
    public static final String PROPERTY_NAME_PAPERTHRESHOLDVALUE    		= "ThresholdValue" ;
    public static final String PROPERTY_NAME_PAPERTHRESHOLDLINECOLOR		= "ThresholdLineColor" ;
    public static final String PROPERTY_NAME_PAPERSHOWTHRESHOLDLINE2 		= "ShowThresholdLine2" ;
    public static final String PROPERTY_NAME_PAPERTHRESHOLDVALUE2    		= "ThresholdValue2" ;
    public static final String PROPERTY_NAME_PAPERTHRESHOLDLINECOLOR2		= "ThresholdLineColor2" ;
    /**
     * The key is "FillTransparent", not a name containing "Transparency" as the constant suggests.
     */
    public static final String PROPERTY_NAME_PAPERFILLTRANSPARENCY		  	= "FillTransparent" ;

    /**
     * The X axis block has show, placement, max, min, increment, label start value and
     * use-label-start-value keys. The start-value constants map to keys with "Label" inserted,
     * such as "AxisXLabelStartValue".
     */
    public static final String PROPERTY_NAME_PAPERSHOWAXISX			  		= "ShowAxisX" ;
    public static final String PROPERTY_NAME_PAPERAXISXPLACEMENT	  		= "AxisXPlacement" ;
    public static final String PROPERTY_NAME_PAPERAXISXMAXVALUE				= "AxisXMaxValue" ;
    public static final String PROPERTY_NAME_PAPERAXISXMINVALUE				= "AxisXMinValue" ;
    public static final String PROPERTY_NAME_PAPERAXISXINCREMENT	  		= "AxisXIncrement" ;
    public static final String PROPERTY_NAME_PAPERAXISXSTARTVALUE  			= "AxisXLabelStartValue" ;
    public static final String PROPERTY_NAME_PAPERAXISXUSESTARTVALUE		= "AxisXUseLabelStartValue" ;

    /**
     * Only the X axis has the label position, scrolling and display-area keys. The Y and Y2 blocks
     * below have no equivalents for these.
     */
    public static final String PROPERTY_NAME_PAPERAXISXLABELPOSITION		= "AxisXLabelPosition" ;
    public static final String PROPERTY_NAME_PAPERAXISXSHOWLABELTIPS		= "AxisXShowLabelTips" ;
    public static final String PROPERTY_NAME_PAPERAXISXLABELTEXTROTATION	= "AxisXLabelTextRotation" ;
    public static final String PROPERTY_NAME_PAPERAXISXLABELFONTAUTOMATICORIENTATION	= "AxisXLabelFontAutomaticOrientation" ;
    /**
     * The constant ends in CHAR, but the key is "AxisXScrollableChart". Likewise,
     * DISPLAYAREAPERCENT two lines down maps to "AxisXDisplayAreaPercentage".
     */
    public static final String PROPERTY_NAME_PAPERAXISXSCROLLABLECHAR					= "AxisXScrollableChart" ;
    public static final String PROPERTY_NAME_PAPERAXISXSCROLLABLEVISIBLEVALUE			= "AxisXScrollableVisibleValue" ;
    public static final String PROPERTY_NAME_PAPERAXISXDISPLAYAREAPERCENT				= "AxisXDisplayAreaPercentage" ;

    /**
     * The Y axis block mirrors the X block's scale keys, and "AxisYIncrement" is also listed in
     * SPECIAL_VALUE_LIST.
     */
    public static final String PROPERTY_NAME_PAPERSHOWAXISY			  		= "ShowAxisY" ;
    public static final String PROPERTY_NAME_PAPERAXISYPLACEMENT	  		= "AxisYPlacement" ;
    public static final String PROPERTY_NAME_PAPERAXISYMAXVALUE				= "AxisYMaxValue" ;
    public static final String PROPERTY_NAME_PAPERAXISYMINVALUE				= "AxisYMinValue" ;
    public static final String PROPERTY_NAME_PAPERAXISYINCREMENT	  		= "AxisYIncrement" ;
    public static final String PROPERTY_NAME_PAPERAXISYSTARTVALUE  			= "AxisYLabelStartValue" ;
    public static final String PROPERTY_NAME_PAPERAXISYUSESTARTVALUE		= "AxisYUseLabelStartValue" ;

    public static final String PROPERTY_NAME_PAPERAXISYSHOWLABELTIPS		= "AxisYShowLabelTips" ;
    public static final String PROPERTY_NAME_PAPERAXISYLABELTEXTROTATION	= "AxisYLabelTextRotation" ;
    public static final String PROPERTY_NAME_PAPERAXISYLABELFONTAUTOMATICORIENTATION	= "AxisYLabelFontAutomaticOrientation" ;

    /**
     * The Y2 block repeats the Y block key for key, using the "AxisY2" prefix. "AxisY2Increment"
     * is also in SPECIAL_VALUE_LIST.
     */
    public static final String PROPERTY_NAME_PAPERSHOWAXISY2		  		= "ShowAxisY2" ;
    public static final String PROPERTY_NAME_PAPERAXISY2PLACEMENT			= "AxisY2Placement" ;
    public static final String PROPERTY_NAME_PAPERAXISY2MAXVALUE			= "AxisY2MaxValue" ;
    public static final String PROPERTY_NAME_PAPERAXISY2MINVALUE			= "AxisY2MinValue" ;
    public static final String PROPERTY_NAME_PAPERAXISY2INCREMENT  			= "AxisY2Increment" ;
    public static final String PROPERTY_NAME_PAPERAXISY2STARTVALUE			= "AxisY2LabelStartValue" ;
    public static final String PROPERTY_NAME_PAPERAXISY2USESTARTVALUE 		= "AxisY2UseLabelStartValue" ;

    public static final String PROPERTY_NAME_PAPERAXISY2SHOWLABELTIPS		= "AxisY2ShowLabelTips" ;
    public static final String PROPERTY_NAME_PAPERAXISY2LABELTEXTROTATION	= "AxisY2LabelTextRotation" ;
    public static final String PROPERTY_NAME_PAPERAXISY2LABELFONTAUTOMATICORIENTATION	= "AxisY2LabelFontAutomaticOrientation" ;

    /**
     * The Z axis has only show, placement and label keys, with no max, min, increment or
     * start-value keys.
     */
    public static final String PROPERTY_NAME_PAPERSHOWAXISZ					= "ShowAxisZ" ;
    public static final String PROPERTY_NAME_PAPERAXISZPLACEMENT			= "AxisZPlacement" ;

    public static final String PROPERTY_NAME_PAPERAXISZSHOWLABELTIPS		= "AxisZShowLabelTips" ;
    public static final String PROPERTY_NAME_PAPERAXISZLABELTEXTROTATION	= "AxisZLabelTextRotation" ;
    public static final String PROPERTY_NAME_PAPERAXISZLABELFONTAUTOMATICORIENTATION	= "AxisZLabelFontAutomaticOrientation" ;

    //BulletChart
    public static final String PROPERTY_NAME_BULLETFEATUREMEASUREWIDTH					= "FeatureMeasureWidth" ;
    public static final String PROPERTY_NAME_BULLETCOMPARATIVEMEASUREWIDTH					= "ComparativeMeasureWidth" ;
    public static final String PROPERTY_NAME_BULLETISHORIZONTAL								= "isHorizontal" ;
    public static final String PROPERTY_NAME_BULLET_QUALITATIVE_RANGES_WIDTH							= "QualitativeRangesWidth" ;

    //LegendService
    public static final String PROPERTY_NAME_LEGENDBGFILLTYPE 			= "LegendBackgroundFillPatternType" ;
    public static final String PROPERTY_NAME_LEGENDBGCOLOR 			= "LegendBackgroundFillPatternColor" ;
    public static final String PROPERTY_NAME_LEGENDBGFILLTRANSPARENCY 			= "LegendBackgroundFillPatternTransparency" ;

    public static final String PROPERTY_NAME_LEGENDSHOWPERCENT 			= "ShowPercent" ;
    public static final String PROPERTY_NAME_LEGENDSHOWVALUES 			= "ShowValues" ;
    public static final String PROPERTY_NAME_LEGENDBORDERPENSTYLE 			= "LegendBackgroundBorderPenStyle" ;

    public static final String PROPERTY_NAME_LEGENDBORDERSTYLE 				= "LegendBackgroundBorderStyle" ;
    public static final String PROPERTY_NAME_LEGENDBORDERCOLOR 				= "LegendBackgroundBorderPenColor" ;
    public static final String PROPERTY_NAME_LEGENDBORDERFILLTRANSPARENCY 	= "LegendBackgroundBorderPenTransparency" ;
    public static final String PROPERTY_NAME_LEGENDBORDERPENTHICKNESS 		= "LegendBackgroundBorderPenThickness" ;

    //LabelService
    public static final String PROPERTY_NAME_SUBPLACEMENT 					= "SubPlacement" ;
    public static final String PROPERTY_NAME_LABELVSPACING 					= "LabelVSpacing" ;
    public static final String PROPERTY_NAME_LABELHSPACING 					= "LabelHSpacing" ;
    public static final String PROPERTY_NAME_REVERSELABELS 					= "ReverseLabels" ;

    public static final String PROPERTY_NAME_LABELBGFILLTYPE 					= "LabelBackgroundFillPatternType" ;
    public static final String PROPERTY_NAME_LABELBGCOLOR 						= "LabelBackgroundFillPatternColor" ;
    public static final String PROPERTY_NAME_LABELBGFILLTRANSPARENCY 			= "LabelBackgroundFillPatternTransparency" ;

    public static final String PROPERTY_NAME_LABELBORDERPENSTYLE 				= "LabelBackgroundBorderPenStyle" ;
    public static final String PROPERTY_NAME_LABELBORDERSTYLE 					= "LabelBackgroundBorderStyle" ;
    public static final String PROPERTY_NAME_LABELBORDERCOLOR 					= "LabelBackgroundBorderPenColor" ;
    public static final String PROPERTY_NAME_LABELBORDERFILLTRANSPARENCY 		= "LabelBackgroundBorderPenTransparency" ;
    public static final String PROPERTY_NAME_LABELBORDERPENTHICKNESS 			= "LabelBackgroundBorderPenThickness" ;

    public static final String PROPERTY_NAME_LABELTEXTFONTNAME 					= "LabelTextFontName" ;
    public static final String PROPERTY_NAME_LABELTEXTFONTSIZE 					= "LabelTextFontSize" ;

    public static final String PROPERTY_NAME_LABELTEXTPATTERNTYPE 			= "LabelTextPatternType" ;
    public static final String PROPERTY_NAME_LABELTEXTPATTERNCOLOR 			= "LabelTextPatternColor" ;
    public static final String PROPERTY_NAME_LABELTEXTFONTSTYLE 			= "LabelTextFontStyle" ;
    public static final String PROPERTY_NAME_LABELTEXTROTATION 				= "LabelTextRotation" ;
    public static final String PROPERTY_NAME_LABELTEXTSHEARING				= "LabelTextShearing" ;

    public static final String PROPERTY_NAME_LABELTEXTUNDERLINE 			= "LabelTextUnderline" ;
    /**
     * "LabelTextStrikethrough" uses a lower-case t, unlike "FontStrikeThrough" above, and an
     * equals comparison treats the two spellings as different.
     */
    public static final String PROPERTY_NAME_LABELTEXTSTRIKETHROUGH 		= "LabelTextStrikethrough" ;
    public static final String PROPERTY_NAME_LABELTEXTSPECIALEFFECT1		= "LabelTextSpecialEffect1" ;
    public static final String PROPERTY_NAME_LABELTEXTWORDWRAP 		  		= "LabelTextWordWrap" ;
    public static final String PROPERTY_NAME_LABELTEXTPATTERNTRANSPARENCY 	= "LabelTextPatternTransparency" ;
    public static final String PROPERTY_NAME_LABELTEXTPENCOLOR 	  			= "LabelTextPenColor" ;

    //Barcode
    public static final String PROPERTY_NAME_MESSAGE 						= "Message" ;
    public static final String PROPERTY_NAME_SYMBOLOGY 						= "Symbology" ;
    public static final String PROPERTY_NAME_USEDEFAULTMESSAGE 						= "UseDefaultMessage" ;

    public static final String PROPERTY_NAME_QUIETZONE 						= "QuietZone" ;
    public static final String PROPERTY_NAME_BARHEIGHT 						= "BarHeight" ;
    public static final String PROPERTY_NAME_SCALEMODE 						= "ScaleMode" ;
    public static final String PROPERTY_NAME_HRDISPLAY 						= "HRDisplay" ;

    public static final String PROPERTY_NAME_RATIO 						= "Ratio" ;
    public static final String PROPERTY_NAME_NARROWWIDTH 				= "NarrowWidth" ;
    public static final String PROPERTY_NAME_SUPPLEMENT 				= "Supplement" ;
    public static final String PROPERTY_NAME_CHECKENABLE 				= "CheckEnable" ;

    //Image
    public static final String PROPERTY_NAME_IMAGE_DISPLAY_WIDTH 				= "Image_Display_Width";
    public static final String PROPERTY_NAME_IMAGE_DISPLAY_HEIGHT 				= "Image_Display_Height";
    public static final String PROPERTY_NAME_CONSTRAIN_PROPORTION 				= "Constrain_Proportion";
    public static final String PROPERTY_NAME_ORIGINAL_SIZE 						= "Original_Size";
    public static final String PROPERTY_NAME_MAXSCALERATIO 						= "MaxScalingRatio" ;
    public static final String PROPERTY_NAME_ROTATION 			= "Rotation";

    //TextField
    public static final String PROPERTY_NAME_WEBVALUE = "WebValue";
    public static final String PROPERTY_NAME_TEXTFIELDTYPE = "TextFieldType";
    public static final String PROPERTY_NAME_RTITLE = "rTitle";
    public static final String PROPERTY_NAME_CHARACTORWIDTH = "CharactorWidth";
    public static final String PROPERTY_NAME_MAXLENGTH = "Maxlength";
    public static final String PROPERTY_NAME_READONLY = "ReadOnly";
    public static final String PROPERTY_NAME_DISABLED = "Disabled";
    public static final String PROPERTY_NAME_AUTOWARP = "Autowarp";

    //Check
    public static final String PROPERTY_NAME_CHECKED = "Check_Condition";
    public static final String PROPERTY_NAME_SELECTED = "Selected";

    //ListBox/ComboBox
    public static final String PROPERTY_NAME_MULTIPLE = "Multiple";
    public static final String PROPERTY_NAME_SELECTEDVALUES = "SelectedValues";
    public static final String PROPERTY_NAME_SELECTEDVALUE = "SelectedValue";

    //RadioButton
    public static final String PROPERTY_NAME_HORIZONTALGAP = "HorizontalGap";
    public static final String PROPERTY_NAME_VERTICALGAP = "VerticalGap";
    public static final String PROPERTY_NAME_VERTICALLAYOUT = "VerticalLayout";
    public static final String PROPERTY_NAME_BOUNDARYVALUE = "BoundaryValue";

    //IReportCrossTab
    public static final String PROPERTY_NAME_ROWTOTALONTOP ="RowTotalOnTop";
    public static final String PROPERTY_NAME_COLUMNTOTALONLEFT = "ColumnTotalOnLeft";
    public static final String PROPERTY_NAME_REPEATROWHEADER = "RepeatRowHeader";
    public static final String PROPERTY_NAME_AVOIDORPHANHEADER = "AvoidOrphanHeader";
    public static final String PROPERTY_NAME_BLOCKGAP = "BlockGap";
    public static final String PROPERTY_NAME_SUPPRESSROWHEADER = "SuppressRowHeader";
    public static final String PROPERTY_NAME_SUPPRESSCOLUMNHEADER = "SuppressColumnHeader";
    public static final String PROPERTY_NAME_ISTABLESTYLE = "isTableStyle";
    public static final String PROPERTY_NAME_REPEATAGG = "repeatAgg";
    public static final String PROPERTY_NAME_CANEXPANDDATA = "canExpandData";
    public static final String PROPERTY_NAME_ISOUTSIDEAGGTITLE = "isOutSideAggTitle";

    /**
     * "Hasborder" has a lower-case b. The four block keys after it are camelCase.
     */
    public static final String PROPERTY_NAME_HASBORDER = "Hasborder";
    public static final String PROPERTY_NAME_CURRENTROWBLOCKINDEX = "currentRowBlockIndex";
    public static final String PROPERTY_NAME_CURRENTCOLBLOCKINDEX = "currentColBlockIndex";
    public static final String PROPERTY_NAME_ITEMSPERROWBLOCK = "itemsPerRowBlock";
    public static final String PROPERTY_NAME_ITEMSPERCOLBLOCK = "itemsPerColBlock";


    //	IReportGroup
    public static final String PROPERTY_NAME_SHOWBOTTOMLINE="ShowBottomLine";
    public static final String PROPERTY_NAME_ISEXPANDDATA = "isExpandData";
    public static final String PROPERTY_NAME_KEEPGROUPTOGETHER="KeepGroupTogether";
    public static final String PROPERTY_NAME_REPEATWHILEGF="RepeatWhileGF";
    /**
     * The key is "GroupOrder", shared with PROPERTY_NAME_PLATFORMGROUPORDER. The next three
     * constants are values for that key rather than keys, and SORT_NONE maps to "ORIGINAL".
     */
    public static final String PROPERTY_NAME_SORT="GroupOrder";
    public static final String PROPERTY_NAME_SORT_ASCENDING="ASCENDING";
    public static final String PROPERTY_NAME_SORT_DESCENDING="DESCENDING";
    public static final String PROPERTY_NAME_SORT_NONE="ORIGINAL";
    public static final String PROPERTY_NAME_SHRINKFOOTER="ShrinkFooter";
    public static final String PROPERTY_NAME_SPECIALFUNTION="SpecialFunc";
    public static final String PROPERTY_NAME_GROUPBY="GroupBy";
    /**
     * The top-N keys ("NeedTopN", "TopN", "SelectN", "SelectType", "KeepOthers", "OthersName") are
     * separate entries. Setting one does not set another.
     */
    public static final String PROPERTY_NAME_NEEDTOPN="NeedTopN";
    public static final String PROPERTY_NAME_TOPN="TopN";
    public static final String PROPERTY_NAME_SELECTN="SelectN";
    public static final String PROPERTY_NAME_SELECTTYPE="SelectType";
    public static final String PROPERTY_NAME_KEEPOTHERS="KeepOthers";
    public static final String PROPERTY_NAME_OTHERSNAME="OthersName";
    public static final String PROPERTY_NAME_VALUEFROMDB="ValueFromDB";

    // Property name of position
    public static final String PROPERTY_NAME_INLINE="inline";

    // Property value of position
    public static final String PROPERTY_POSITION_VALUE_BLOCK="block";
    public static final String PROPERTY_POSITION_VALUE_INLINE="inline";
    /**
     * This array has two entries. The trailing comma in the initializer is allowed by Java and
     * adds no element.
     */
    private static final String[] BUILTINTYPES = {
        "absolute",
        "static",
    };
    /**
     * Returns the private array itself, not a copy. POSITION_INLINE returns this same array
     * object, so a change made through either result appears in both.
     */
    public static String[] POSITION_BLOCK(){
        return PropertyConstant.BUILTINTYPES;
    }

    /**
     * This only assigns the reference, so POSITION_INLINE_VALUES and BUILTINTYPES point to the
     * same array.
     */
    private static final String[] POSITION_INLINE_VALUES = PropertyConstant.BUILTINTYPES;
    public static String[] POSITION_INLINE(){
        return PropertyConstant.POSITION_INLINE_VALUES;
    }
    //Chart Property
    public static final String PROPERTY_NAME_TITLE_TEXT = "TitleText";
    public static final String PROPERTY_NAME_TITLE_FONTFACE = "TitleFontFace";
    public static final String PROPERTY_NAME_TITLE_FONTSIZE = "TitleFontSize";
    public static final String PROPERTY_NAME_TITLE_BOLD = "TitleBold";
    public static final String PROPERTY_NAME_TITLE_ITALIC = "TitleItalic";
    public static final String PROPERTY_NAME_TITLE_UNDERLINE = "TitleUnderline";
    public static final String PROPERTY_NAME_TITLE_HORIZONTALALIGNMENT = "TitleHorizontalAlignment";
    public static final String PROPERTY_NAME_TITLE_VERTICALALIGNMENT = "TitleVerticalAlignment";
    public static final String PROPERTY_NAME_TITLE_BACKGROUND = "TitleBackground";
    public static final String PROPERTY_NAME_TITLE_FOREGROUND = "TitleForeground";

    /**
     * Reads row 0, columns 0 to 6, of ChartTypeInfo.BUILTINTYPES while the class initializes. If
     * that row had only six entries, index 6 would throw, and this class would fail to initialize.
     * The values are copied into a new array, so later writes to ChartTypeInfo's table do not show
     * here.
     */
    public static final int[] BAR_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[0][0],
        ChartTypeInfo.BUILTINTYPES[0][1],ChartTypeInfo.BUILTINTYPES[0][2],ChartTypeInfo.BUILTINTYPES[0][3],
        ChartTypeInfo.BUILTINTYPES[0][4], ChartTypeInfo.BUILTINTYPES[0][5], ChartTypeInfo.BUILTINTYPES[0][6]};
    /**
     * Takes row 1 whole, from column 0 to 6, so that row also needs at least seven entries.
     */
    public static final int[] BENCH_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[1][0],
        ChartTypeInfo.BUILTINTYPES[1][1],ChartTypeInfo.BUILTINTYPES[1][2],ChartTypeInfo.BUILTINTYPES[1][3],
        ChartTypeInfo.BUILTINTYPES[1][4], ChartTypeInfo.BUILTINTYPES[1][5], ChartTypeInfo.BUILTINTYPES[1][6]};
    /**
     * Takes only the first four entries of row 2.
     */
    public static final int[] LINE_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[2][0],
        ChartTypeInfo.BUILTINTYPES[2][1],ChartTypeInfo.BUILTINTYPES[2][2],ChartTypeInfo.BUILTINTYPES[2][3]};
    /**
     * Takes the first six entries of row 3.
     */
    public static final int[] AREA_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[3][0],
        ChartTypeInfo.BUILTINTYPES[3][1],ChartTypeInfo.BUILTINTYPES[3][2],ChartTypeInfo.BUILTINTYPES[3][3],
        ChartTypeInfo.BUILTINTYPES[3][4], ChartTypeInfo.BUILTINTYPES[3][5]};
    /**
     * Takes columns 0 and 2 of row 4, leaving out column 1, so the result has two elements.
     */
    public static final int[] PIE_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[4][0],
        ChartTypeInfo.BUILTINTYPES[4][2]};
    /**
     * Radar, surface, bubble and bullet each take only column 0 of rows 5, 7, 9 and 11. Because
     * bullet reads row 11, BUILTINTYPES needs at least twelve rows.
     */
    public static final int[] RADAR_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[5][0]};
    /**
     * Gauge, scatter and stock each take the first three entries of rows 6, 8 and 10.
     */
    public static final int[] GAUGE_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[6][0],
        ChartTypeInfo.BUILTINTYPES[6][1], ChartTypeInfo.BUILTINTYPES[6][2]};
    public static final int[] SURFACE_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[7][0]};
    public static final int[] SCATTER_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[8][0],
        ChartTypeInfo.BUILTINTYPES[8][1], ChartTypeInfo.BUILTINTYPES[8][2]};
    public static final int[] BUBBLE_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[9][0]};
    public static final int[] STOCK_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[10][0],
        ChartTypeInfo.BUILTINTYPES[10][1], ChartTypeInfo.BUILTINTYPES[10][2]};
    public static final int[] BULLET_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[11][0]};

    /**
     * The combo arrays take only the first three entries of rows 0 to 3. They are new arrays, so
     * they do not share storage with the full lists above.
     */
    public static final int[] COMBO_BAR_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[0][0],
        ChartTypeInfo.BUILTINTYPES[0][1],ChartTypeInfo.BUILTINTYPES[0][2]};
    public static final int[] COMBO_BENCH_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[1][0],
        ChartTypeInfo.BUILTINTYPES[1][1],ChartTypeInfo.BUILTINTYPES[1][2]};
    public static final int[] COMBO_LINE_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[2][0],
        ChartTypeInfo.BUILTINTYPES[2][1],ChartTypeInfo.BUILTINTYPES[2][2]};
    public static final int[] COMBO_AREA_ENUMERATIONS = new int[]{ChartTypeInfo.BUILTINTYPES[3][0],
        ChartTypeInfo.BUILTINTYPES[3][1],ChartTypeInfo.BUILTINTYPES[3][2]};

    /**
     * Each row is {String name, int[] types}. Because the element type is Object, readers must
     * cast row[0] to String and row[1] to int[]. Rows here do not line up with BUILTINTYPES rows:
     * for example, "Stock" is row 8 here, but its types come from BUILTINTYPES row 10, because
     * Scatter and Bubble are left out of this table.
     */
    public static final Object[][] CHART_TYPE_ENUMERATIONS = new Object[][]{
            {"Bar",PropertyConstant.BAR_ENUMERATIONS},
            {"Bench",PropertyConstant.BENCH_ENUMERATIONS},
            {"Line",PropertyConstant.LINE_ENUMERATIONS},
            {"Area",PropertyConstant.AREA_ENUMERATIONS},
            {"Pie",PropertyConstant.PIE_ENUMERATIONS},
            {"Radar",PropertyConstant.RADAR_ENUMERATIONS},
            {"Gauge",PropertyConstant.GAUGE_ENUMERATIONS},
            {"Surface",PropertyConstant.SURFACE_ENUMERATIONS},
            {"Stock",PropertyConstant.STOCK_ENUMERATIONS},
            {"Bullet",PropertyConstant.BULLET_ENUMERATIONS},
    };

    /**
     * There are five rows. "Stock" uses the same STOCK_ENUMERATIONS array object as the table
     * above, so changing its elements changes both tables.
     */
    public static final Object[][] CHART_TYPE_COMBO_ENUMERATIONS = new Object[][]{
        {"Bar",PropertyConstant.COMBO_BAR_ENUMERATIONS},
        {"Bench",PropertyConstant.COMBO_BENCH_ENUMERATIONS},
        {"Line",PropertyConstant.COMBO_LINE_ENUMERATIONS},
        {"Area",PropertyConstant.COMBO_AREA_ENUMERATIONS},
        {"Stock",PropertyConstant.STOCK_ENUMERATIONS},
    };

    /**
     * Bubble and Scatter appear only in this table, not in either of the two above.
     */
    public static final Object[][] CHART_TYPE_LIMITETION_ENUMERATIONS = new Object[][]{
            {"Bubble",PropertyConstant.BUBBLE_ENUMERATIONS},
            {"Scatter",PropertyConstant.SCATTER_ENUMERATIONS},
    };

    /**
     * Each row pairs a label with a code stored as a String, so code that needs an int must parse
     * it. The codes run "0", then "2" to "14", with no row for "1".
     */
    public static final Object[][] renderStringType = new Object[][]{
        {"Text","0"},
        {"Barcode" , "2"},
        {"Image", "3"},
        {"Text Field", "4"},
        {"Text Area", "5"},
        {"Checkbox", "6"},
        {"Radio Button", "7"},
        {"List", "8"},
        {"Drop-down List", "9"},
        {"Image Button", "10"},
        {"Button", "11"},
        {"Submit","12"},
        {"Reset", "13"},
        {"Hidden","14"},
    };

    public static final String PROPERTY_NAME_PATTERNCOLOR="PatternColor";

    /**
     * Seven keys that differ only in the suffix after "StyleGroupOf". The constant names are
     * spelled PPOPERTY, and code must use that spelling.
     */
    public static final String PPOPERTY_NAME_STYLEGROUP_HTML="StyleGroupOfHTML";
    public static final String PPOPERTY_NAME_STYLEGROUP_EXCEL="StyleGroupOfExcel";
    public static final String PPOPERTY_NAME_STYLEGROUP_PDF="StyleGroupOfPDF";
    public static final String PPOPERTY_NAME_STYLEGROUP_TEXT="StyleGroupOfText";
    public static final String PPOPERTY_NAME_STYLEGROUP_RTF="StyleGroupOfRTF";
    public static final String PPOPERTY_NAME_STYLEGROUP_XML="StyleGroupOfXML";
    public static final String PPOPERTY_NAME_STYLEGROUP_PS="StyleGroupOfPS";


    //Declare CHART2D_VALUE_LABEL_POSITION
    private static final String[][] VALUE_LABEL_POSITION_BAR =
        new String[][]{ {"None", "None"},
                            {"AutoFit", "All_AutoFit"},
                            {"OutSide_Top", "Bar_OutSideTop"},
                            {"InSide_Top", "Bar_InSideTop"},
                            {"InSide_Center", "Bar_InSideCenter"},
                            {"InSide_Bottom", "Bar_InSideBottom"}};
    /**
     * Returns the private array itself rather than a copy, so any change a caller makes to its
     * rows affects every later caller.
     */
    public static String[][] CHART_BAR2D_VALUELABELPOSITIONLIST(){
        return PropertyConstant.VALUE_LABEL_POSITION_BAR;
    }

    /**
     * There are eight rows, and the positions specific to lines carry the "Line_" prefix.
     */
    private static final String[][] VALUE_LABEL_POSITION_LINE =
            new String[][]{ {"None", "None"},
                    {"AutoFit", "All_AutoFit"},
                    {"Top_Center", "Line_TopCenter"},
                    {"Top_Left", "Line_TopLeft"},
                    {"Top_Right", "Line_TopRight"},
                    {"Bottom_Left", "Line_BottomLeft"},
                    {"Bottom_Center", "Line_BottomCenter"},
                    {"Bottom_Right", "Line_BottomRight"}};
    public static String[][] CHART_LINE2D_VALUELABELPOSITIONLIST(){
        return PropertyConstant.VALUE_LABEL_POSITION_LINE;
    }


    /**
     * The content is the same as the line table, including the "Line_" prefixed values, but this
     * is a separate array object.
     */
    private static final String[][] VALUE_LABEL_POSITION_AREA =
        new String[][]{ {"None", "None"},
                        {"AutoFit", "All_AutoFit"},
                        {"Top_Center", "Line_TopCenter"},
                        {"Top_Left", "Line_TopLeft"},
                        {"Top_Right", "Line_TopRight"},
                        {"Bottom_Left", "Line_BottomLeft"},
                        {"Bottom_Center", "Line_BottomCenter"},
                        {"Bottom_Right", "Line_BottomRight"}};
    public static String[][] CHART_AREA2D_VALUELABELPOSITIONLIST(){
        return PropertyConstant.VALUE_LABEL_POSITION_AREA;
    }

    /**
     * The pie-specific rows carry the "Pie_" prefix and follow the two shared rows.
     */
    private static final String[][] VALUE_LABEL_POSITION_PIE =
        new String[][]{ {"None", "None"},
                            {"AutoFit", "All_AutoFit"},
                               {"Sticker", "Pie_Sticker"},
                               {"SlimLeg", "Pie_SlimLeg"},
                               {"BestFit", "Pie_BestFit"},
                               {"OnSlices", "Pie_OnSlices"}};
    public static String[][] CHART_PIE_VALUELABELPOSITIONLIST(){
        return PropertyConstant.VALUE_LABEL_POSITION_PIE;
    }

    /**
     * Holds only the two shared rows, "None" and "AutoFit".
     */
    private static final String[][] VALUE_LABEL_POSITION_RADAR =
        new String[][]{ {"None", "None"},
                            {"AutoFit", "All_AutoFit"},
                       };
    /**
     * The method name is spelled ALUELABELPOSITIONLIST and must be called with that spelling. Like
     * the other getters, it returns the shared array.
     */
    public static String[][] CHART_RADAR_ALUELABELPOSITIONLIST(){
        return PropertyConstant.VALUE_LABEL_POSITION_RADAR;
    }

    /**
     * A single row, "None", with no AutoFit entry.
     */
    private static final String[][] VALUE_LABEL_POSITION_OTHER =
        new String[][]{ {"None", "None"},
                       };
    public static String[][] CHART_OTHER_VALUELABELPOSITIONLIST(){
        return PropertyConstant.VALUE_LABEL_POSITION_OTHER;
    }

    /**
     * There are sixteen names, in the same order as STYLE_CHART_IMAGE_MAP. The exception is the
     * thirteenth: this list has "Commercial (Default)" where the map has "Commercial".
     */
    public static final String[] STYLE_HAVE_IMAGE_STYLE_NAMES={
            "Basic",
            "Black",
            "Classic",
            "ClassicBlue",
            "ClassicGreen",
            "Cold",
            "Colorful",
            "Commercial",
            "Cool",
            "Default",
            "Warm",
            "Simple",
            "Commercial (Default)",
            "Neutral",
            "BottleGreen",
            "JReportDemo",
            };

    /**
     * The values mix digit strings "0" to "10" with values that repeat their own key. "Commercial"
     * appears as a key twice, first with "6" and then with "Commercial", so a scan that stops at
     * the first match returns "6".
     */
    public static final String[][] STYLE_CHART_IMAGE_MAP={
            {"Basic", "0"},
            {"Black", "Black"},
            {"Classic", "1"},
            {"ClassicBlue", "2"},
            {"ClassicGreen", "3"},
            {"Cold", "4"},
            {"Colorful", "5"},
            {"Commercial", "6"},
            {"Cool", "7"},
            {"Default", "8"},
            {"Warm", "9"},
            {"Simple", "10"},
            {"Commercial", "Commercial"},
            {"Neutral", "Neutral"},
            {"BottleGreen", "BottleGreen"},
            {"JReportDemo", "JReportDemo"}
    };

    /**
     * Starts with three numeric strings and then lists property keys. Some of those keys match
     * constants above (offsets, increments, "Perspective"); the gauge keys are not defined in this
     * class. "-1" and "-1.0" are different strings, so both are listed for string comparisons.
     */
    private static final String[] SPECIAL_VALUE_LIST =
        new String[]{  "0", "-1", "-1.0", "CategoryEndOffset", "CategoryStartOffset",
                       "SeriesEndOffset", "SeriesStartOffset","AxisXIncrement","AxisYIncrement",
                       "AxisY2Increment","GaugeAlertValueMax","GaugeAlertValueMin",
                       "GaugeErrorValueMax","GaugeErrorValueMin","GaugeNormalValueMax","GaugeNormalValueMin",
                       "Perspective"};
    /**
     * Returns the private array itself, so callers share one instance.
     */
    public static String[] SPECIAL_VALUES(){
        return PropertyConstant.SPECIAL_VALUE_LIST;
    }



    //Support JD
    public static final String PPOPERTY_NAME_STYLEGROUP_LOGICCOLUMN="LogicColumn";
    /**
     * "Repeat" here is the same text as PROPERTY_NAME_REPEAT and PPOPERTY_NAME_TABLE_CELL_Repeat,
     * so all three name one key.
     */
    public static final String PPOPERTY_NAME_GROUPNAME_REPEAT="Repeat";

    /**
     * Maps fully qualified class names, held only as text, to short names; nothing here loads
     * those classes. A short name does not always echo its class: JetRptPicture maps to "Image",
     * JetRptTextField to "Label" and JetRptSystemField to "SpecialField". "ProcdureField" and
     * "ProcdureParameter" are spelled as shown.
     */
    private static final String[][] JDVALUE_LIST =
        new String[][]{ {"jet.report.chart.JetRptChartLabel", "ChartLabelObject"},
                        {"jet.report.chart.JetRptChartLegend", "ChartLegendObject"},
                        {"jet.report.chart.JetRptChartPlatform", "ChartObject"},
                        {"jet.report.chart.JetRptChartPaper", "ChartPaperObject"},
                        {"jet.report.JetRptArea", "Area"},
                        {"jet.report.JetRptCTAggField", "CTAggField"},
                        {"jet.report.JetRptCTCrossTab", "CTCrosstab"},
                        {"jet.report.JetRptCTHdTextField", "CTTextField"},
                        {"jet.report.JetRptDBField", "DBField"},
                        {"jet.report.JetRptDetailPanel", "DetailPanel"},
                        {"jet.report.JetRptGroupFooterPanel", "GroupFooterPanel"},
                        {"jet.report.JetRptGroupHeaderPanel", "GroupHeaderPanel"},
                        {"jet.report.JetRptMap", "Map"},
                        {"jet.report.JetRptPicture", "Image"},
                        {"jet.report.JetRptPagePanel", "PagePanel"},

                        {"jet.report.JetRptPageFooterPanel", "PageFooterPanel"},
                        {"jet.report.JetRptPageHeaderPanel", "PageHeaderPanel"},
                        {"jet.report.JetRptReportBody", "ReportBody"},
                        {"jet.report.JetRptSectionFooter", "BandedFooter"},
                        {"jet.report.JetRptSectionHeader", "BandedHeader"},
                        {"jet.report.JetRptSectionObject", "BandedObject"},
                        {"jet.report.JetRptSectionPageFooter", "BandedPageFooter"},
                        {"jet.report.JetRptSectionPageHeader", "BandedPageHeader"},
                        {"jet.report.JetRptSystemField", "SpecialField"},
                        {"jet.report.JetRptTextField", "Label"},

                        {"jet.report.table.JetRptNewTable", "Table"},
                        {"jet.report.table.JetRptTableCell", "TableCell"},
                        {"jet.report.tabular.JetRptTabularCell", "TabularCell"},
                        {"jet.universe.businesslogic.impl.BusinessLogic", "BusinessLogic"},
                        {"jet.universe.businesslogic.impl.Category", "Category"},
                        {"jet.universe.businesslogic.impl.DetailInfo", "DetailInfo"},
                        {"jet.universe.businesslogic.impl.Dimension", "Dimension"},
                        {"jet.universe.businesslogic.impl.Hierarchy", "Hierarchy"},
                        {"jet.universe.businesslogic.impl.Measure", "Measure"},
                        {"jet.universe.JetUField", "Field"},

                        {"jet.universe.JetUFileQueryField", "FileQueryField"},
                        {"jet.universe.JetUHDSField", "HDSField"},
                        {"jet.universe.JetUJDBCConnection", "JDBCConnection"},
                        {"jet.universe.JetUParameter", "Parameter"},
                        {"jet.universe.JetUProcField", "ProcdureField"},
                        {"jet.universe.JetUProcParameter", "ProcdureParameter"},
                        {"jet.universe.JetUSummary", "Summary"},
                        {"jet.universe.JetUWhereFormula", "WhereFormula"},
                        {"jet.universe.JetUUDSField", "UDSField"},
                       };

    /**
     * Returns the private table itself, so rows changed by one caller are seen by every other
     * caller.
     */
    public static String[][] JDVALUES(){
        return JDVALUE_LIST;
    }
    /**
     * "repeat" is lower case, so under a case-sensitive comparison it is a different key from
     * "Repeat" above.
     */
    public static final String PPOPERTY_NAME_TABLEHEADER_REPEAT="repeat";//TableHeader Style Property Name

    /**
     * Three separate repeat-header keys, one each for the "Excel", "XML" and "Txt" suffixes.
     */
    public static final String PPOPERTY_NAME_TABLE_RepeatHeaderForExcel="RepeatHeaderForExcel";
    public static final String PPOPERTY_NAME_TABLE_RepeatHeaderForXML="RepeatHeaderForXML";
    public static final String PPOPERTY_NAME_TABLE_RepeatHeaderForTxt="RepeatHeaderForTxt";
    public static final String PPOPERTY_NAME_TABLE_AutoExpands="AutoExpands";
    public static final String PPOPERTY_NAME_TABLE_CELL_JoiningMerge="JoiningMerge";
    public static final String PPOPERTY_NAME_TABLE_CELL_Repeat="Repeat";
    public static final String PPOPERTY_NAME_TABLE_CELL_GroupName_DataEvaluationSetting="DataEvaluationSetting";

    /**
     * The two values are the strings "1" and "2", not ints, so a comparison must use String
     * equality.
     */
    private static final String[] LOGIC_COLUMN_VALUES =
                                new String[]{  "1", "2"};
    /**
     * Returns the private array itself rather than a copy.
     */
    public static String[] LOGICCOLUMNVALUELIST(){
        return PropertyConstant.LOGIC_COLUMN_VALUES;
    }

}
