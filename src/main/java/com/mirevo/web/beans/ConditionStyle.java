package com.mirevo.web.beans;

import com.mirevo.web.Context;
import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

/**
 * A conditional cell style, output either as a JSON map of CSS properties or as an inline CSS
 * string.
 */
public class ConditionStyle implements ResultObject {
    private static final long serialVersionUID = -6003719685446539696L;
    private String bgColor;
    private String fontColor;
    private String fontFamily;
    private int fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private String borderBottom;
    private String borderTop;
    private String borderLeft;
    private String borderRight;
    private int borderWidth;

    public ConditionStyle() {
        borderWidth = 0;
    }

    public Object toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("background-color", bgColor);
        json.put("color", fontColor);
        json.put("font-family", fontFamily);
        json.put("font-size", fontSize + "px");
        json.put("font-style", italic ? "italic" : "normal");
        json.put("font-weight", bold ? "bold" : "normal");
        json.put("text-decoration", underline ? "underline" : "none");

        json.put("border-bottom-style", borderBottom);
        json.put("border-left-style", borderLeft);
        json.put("border-right-style", borderRight);
        json.put("border-top-style", borderTop);
        json.put("border-width", borderWidth + "px");

        return json;
    }

    /**
     * Unset values are left out of the string. Border styles and border width appear only in the
     * JSON form.
     */
    public String toStyleString() throws JSONException {
        StringBuffer styles = new StringBuffer();
        if (bgColor != null)
            styles.append("background-color:").append(bgColor).append(";");
        if (fontColor != null)
            styles.append("color:").append(fontColor).append(";");
        if (fontFamily != null)
            styles.append("font-family:").append(fontFamily).append(";");
        // setFontSize has already converted the stored size to pixels, so it is written as it
        // is here, as in the JSON form.
        if (fontSize != 0)
            styles.append("font-size:").append(fontSize).append("px;");
        if (italic)
            styles.append("font-style:").append("italic").append(";");
        if (bold)
            styles.append("font-weight:").append("bold").append(";");
        if (underline)
            styles.append("text-decoration:").append("underline").append(";");
        return styles.toString();
    }

    public String getObjectClass() {
        return getClass().toString();
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Stores the size after converting it to pixels at the client resolution, so getFontSize
     * returns pixels and not the value passed in.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = Unit.convertUnitToPixel(fontSize, Context
                .getClientResolution());
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(String borderBottom) {
        this.borderBottom = borderBottom;
    }

    public String getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(String borderTop) {
        this.borderTop = borderTop;
    }

    public String getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(String borderLeft) {
        this.borderLeft = borderLeft;
    }

    public String getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(String borderRight) {
        this.borderRight = borderRight;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
