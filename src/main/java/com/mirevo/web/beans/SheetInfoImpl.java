package com.mirevo.web.beans;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

/**
 * <code>SheetInfoImpl</code> is the default implementation of the
 * <code>SheetInfo</code> interface.
 *
 */
public final class SheetInfoImpl implements SheetInfo, Discardable{
    private String sheetName;
    private String displayName;
    private String description;
    private int status;
    private PageSizeInfo pageSizeInfo;
    private Collection parameterInfos;
    private Collection dataContainerInfos;
    private String style;
    private int pageNumber;
    private int pageTotal;
    private int zoom;

    private static final long serialVersionUID = -1252013021164641485L;

    public SheetInfoImpl(String sheetName) {
        if (sheetName == null) {
            throw new IllegalArgumentException("sheetName can not be null");
        }
        this.sheetName = sheetName;
    }

    /**
     * Returns the name of referenced report sheet instance in a report set.
     *
     */
    public String getSheetName() {
        return this.sheetName;
    }

    /**
     * Returns the diaplay name for this <code>SheetInfoImpl</code> instance.
     * If the displayName has not been set, it simply returns the sheet name.
     *
     */
    public String getDisplayName() {
        // Falls back to the sheet name, which the constructor guarantees is non-null, so this
        // never returns null.
        return (this.displayName == null) ? this.sheetName : this.displayName;
    }

    /**
     * Sets the display name for this <code>SheetInfoImpl</code> instance.
     *
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the description for this <code>SheetInfoImpl</code> instance.
     *
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the description for this <code>SheetInfoImpl</code> instance.
     *
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the style for given sheet.
     *
     */
    public String getStyle() {
        return this.style;
    }

    /**
     * Sets the style value for given sheet.
     *
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Return the status.
     *
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * Set the status to opened.
     */
    public void setOpened() {
        // The status values are 1 for opened, 0 for closed and 3 for active; 0 is also the initial
        // value.
        this.status = 1;
    }

    /**
     * Set the status to closed.
     */
    public void setClosed() {
        this.status = 0;
    }

    /**
     * Set the status to active.
     */
    public void setActive() {
        this.status = 3;
    }

    /**
     * Return the <code>PageSizeInfo</code> object.
     *
     */
    public PageSizeInfo getPageSizeInfo() {
        return this.pageSizeInfo;
    }

    /**
     * Set the <code>PageSizeInfo</code> object.
     *
     */
    public void setPageSizeInfo(PageSizeInfo pageSizeInfo) {
        this.pageSizeInfo = pageSizeInfo;
    }

    /**
     * Return the page number.
     *
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * Set the page number.
     *
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Return the total page number.
     *
     */
    public int getPageTotal() {
        return this.pageTotal;
    }

    /**
     * Set the total page number.
     *
     */
    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * Return the zoom value
     *
     */
    public int getZoom() {
        return this.zoom;
    }

    /**
     * Set the zoom value
     *
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /**
     * Returns the Collection object that holds any parameters defined for this sheet.
     *
     */
    public Collection getParameterInfos() {
        return this.parameterInfos;
    }

    /**
     * Sets the Collection object that holds any parameters defined for this sheet.
     *
     */
    public void setParameterInfos(Collection parameterInfos) {
        this.parameterInfos = parameterInfos;
    }

    /**
     * Returns the Collection object that holds the <code>DContainerInfo</code> of this sheet.
     *
     */
    public Collection getDataContainerInfos() {
        return this.dataContainerInfos;
    }

    /**
     * Sets the Collection object to the instance member.
     *
     */
    public void setDataContainerInfos(Collection dataContainerInfos) {
        this.dataContainerInfos = dataContainerInfos;
    }

    /**
     * Returns the <code>DContainerInfo</code> object.
     *
     */
    public DContainerInfo getDataContainerInfo(String instName) {
        if (this.dataContainerInfos == null) {
            return null;
        }

        Iterator iterator = this.dataContainerInfos.iterator();
        DContainerInfo dcInfo;
        while (iterator.hasNext()) {
            dcInfo = (DContainerInfo) iterator.next();
            // Each stored container must have a non-null instance name, or this comparison throws.
            // The first match wins.
            if (dcInfo.getInstName().equals(instName)) {
                return dcInfo;
            }
        }
        return null;
    }

    /**
     * Returns a string representation of this object.
     *
     */
    public String toString() {
        try {
            JSONObject json = this.toJSONObject();
            return json.toString();
        } catch (Exception ex) {
            return super.toString();
        }
    }

    /**
     * Returns the class name of the result object.
     * It can be converted to a Class object with <code>Class.forName</code> method.
     *
     */
    public String getObjectClass() {
        return this.getClass().getName();
    }

    /**
     * Returns the JSONObject representation of this object.
     *
     */
    public JSONObject toJSONObject()
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sheet", this.sheetName);
        json.put("dname", this.getDisplayName());
        if(this.description != null) {
            json.put("desc", this.description);
        }
        if(this.style != null) {
            json.put("style", this.style);
        }
        json.put("pageTotal", this.pageTotal);
        json.put("pageNumber", this.pageNumber);
        json.put("zoom", this.zoom);
        json.put("status", this.status);
        if(this.pageSizeInfo != null){
            json.put("page", this.pageSizeInfo.toJSONObject());
        }
        // The "params" key is left out when the conversion returns null.
        JSONArray jsonParams = JSONArray.listToJSONArray(this.parameterInfos);
        if(jsonParams != null){
            json.put("params", jsonParams);
        }
        if(this.dataContainerInfos != null){
            JSONObject jsonDcInfos = new JSONObject();
            DContainerInfo currDcInfo;
            for(Iterator it = this.dataContainerInfos.iterator(); it.hasNext(); ){
                currDcInfo = (DContainerInfo)it.next();
                // Containers are keyed by instance name, so a later container with the same name
                // overwrites an earlier one in the output.
                jsonDcInfos.put(currDcInfo.getInstName(), currDcInfo.toJSONObject());
            }
            json.put("dcinfos", jsonDcInfos);
        }
        return json;
    }

    /**
     * Release all resources related to this object.
     *
     */
    public void destroy() {
        //clear page size info
        this.pageSizeInfo = null;
        //clear parameters
        if (this.parameterInfos != null) {
            // The collection is cleared before its reference is dropped, so any other holder of
            // the same collection also sees it emptied.
            this.parameterInfos.clear();
            this.parameterInfos = null;
        }
        //clear data containers
        if (this.dataContainerInfos != null) {
            // Each container is destroyed if discardable and then removed through the iterator,
            // which avoids concurrent modification during the loop.
            for (Iterator it = this.dataContainerInfos.iterator(); it.hasNext();) {
                DContainerInfo dcInfo = (DContainerInfo) it.next();
                if (dcInfo instanceof Discardable) {
                    ((Discardable) dcInfo).destroy();
                }
                it.remove();
            }
            this.dataContainerInfos = null;
        }
    }
}
