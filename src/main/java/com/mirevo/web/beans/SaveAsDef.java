package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * <code>SaveAsDef</code> holds the definitions
 * related to saveas service operation.
 *
 */
public class SaveAsDef
        implements ResultObject {
    private boolean writeOver = true;
    private int status;
    private String targetFolder;
    private String catalog;
    private String description;
    private String name = "Dashboard1.dsh";
    private JSONObject attachedObject;

    private static final long serialVersionUID = 577073664740626223L;

    /**
     * Returns the write-over flag.
     *
     */
    public boolean isWriteOver(){
        return this.writeOver;
    }

    /**
     * Sets the write-over flag.
     *
     */
    public void setWriteOver(boolean writeOver){
        this.writeOver = writeOver;
    }

    /**
     * Returns the open status flag.
     *
     */
    public int getStatus(){
        return this.status;
    }

    /**
     * Sets the open status flag.
     *
     */
    public void setStatus(int status){
        this.status = status;
    }

    /**
     * Returns the target folder path.
     *
     */
    public String getTargetFolder(){
        return this.targetFolder;
    }

    /**
     * Sets the target folder path.
     *
     */
    public void setTargetFolder(String targetFolder){
        this.targetFolder = targetFolder;
    }

    /**
     * Returns the name of catalog.
     *
     */
    public String getCatalog(){
        return this.catalog;
    }

    /**
     * Sets the catalog name.
     *
     */
    public void setCatalog(String catalog){
        this.catalog = catalog;
    }

    /**
     * Returns the report description.
     *
     */
    public String getDescription(){
        return this.description;
    }

    /**
     * Set the report description.
     *
     */
    public void setDescription(String description){
        this.description = description;
    }

    /**
     * Returns the report name.
     *
     */
    public String getName(){
        return this.name;
    }

    /**
     * Sets the report name.
     *
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * Returns the full report catalog path for saveas.
     *
     */
    public String getFullName(){
        // A slash is added only when the folder lacks one, so "a" and "a/" both give
        // "a/Dashboard1.dsh". Calling this with a null target folder throws.
        String folderPath = this.targetFolder.endsWith("/") ?
            this.targetFolder : this.targetFolder + "/";
        return folderPath + this.name;
    }

    /**
     * Returns object that need to be attached to output document.
     *
     */
    public JSONObject getAttachedObject(){
        return this.attachedObject;
    }

    /**
     * Set object that need to be attached to output document.
     *
     */
    public void setAttachedObject(JSONObject attachedObject){
        this.attachedObject = attachedObject;
    }

    /**
     * Returns the class name of the result object.
     * It can be converted to a Class object with <code>Class.forName</code> method.
     *
     */
    public String getObjectClass(){
        return this.getClass().getName();
    }

    /**
     * Returns the string representation of this object.
     *
     */
    public String toString(){
        try{
            JSONObject json = this.toJSONObject();
            return json.toString();
        }catch(Exception ex){
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * Returns the JSONObject representation of this object.
     * 
     */
    public JSONObject toJSONObject()
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("folder", this.targetFolder);
        json.put("catalog", this.catalog);
        json.put("name", this.name);
        // The description is written only when present, matching parse, which reads a missing
        // "desc" back as null.
        if(this.description != null) {
            json.put("desc", this.description);
        }
        json.put("status", this.status);
        json.put("wover", this.writeOver);
        if(this.attachedObject != null){
            json.put("attached", this.attachedObject);
        }
        return json;
    }

    /**
     * Creates a SaveAsDef from a JSONObject.
     *
     */
    public static SaveAsDef parse(JSONObject json){
        SaveAsDef saveAsDef = new SaveAsDef();
        saveAsDef.targetFolder = json.optString("folder");
        saveAsDef.catalog = json.optString("catalog");
        // A missing "name" yields the library's default for optString, replacing the
        // "Dashboard1.dsh" field default.
        saveAsDef.name = json.optString("name");
        saveAsDef.description = json.optString("desc", null);
        // A missing status parses as 1, while a fresh instance holds 0, so parsed and constructed
        // objects can differ.
        saveAsDef.status = json.optInt("status", 1);
        // Write-over defaults to true both here and in the field, keeping the two paths in step.
        saveAsDef.writeOver = json.optBoolean("wover", true);
        saveAsDef.attachedObject = json.optJSONObject("attached");
        return saveAsDef;
    }

    /**
     * Creates a SaveAsDef from a JSON document in a String
     * 
     */
    public static SaveAsDef parse(String json)
            throws JSONException {
        JSONObject obj = new JSONObject(json);
        return parse(obj);
    }
}
