/*
 * Builds, when the class loads, a fixed catalogue of paper types from the names and sizes that
 * Unit reports, and lets callers look them up by numeric id or by name. The list and both maps
 * hold the same T objects, so a display name set through getAllPrintPageTypesWithDisName shows in
 * every later lookup.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final public class PageTypes {

  private static final String[] ORIENT_NAMES = new String[] { "Portrait",
      "Landscape" };

  /**
   * Returns the shared array itself, so a caller that writes into it changes the names every later
   * caller sees.
   */
  public static String[] ORIENTNAMES() {
    return ORIENT_NAMES;
  }

  private static List allPageTypes = new ArrayList();
  private static Map typesById = new HashMap();
  private static Map typesByName = new HashMap();

  // initialize
  //
  static {
    // Each T is built with its index as id. Its size comes from Unit.getUnitPaperSize for the same
    // index, converted to inches and rounded to two decimals, with a fixed 8.27 by 11.69 fallback
    // when that returns null. A repeated name replaces the earlier entry in typesByName, but both
    // entries stay in the list.
    String[] names = Unit.getPaperNames();
    int len = names.length;

    for (int i = 0; i < len; i++) {
      T t = new T(i, names[i]);

      Dimension dim = Unit.getUnitPaperSize(i, 0);
      if (null != dim) {
        t.width = round(Unit.convertUnitToInch(dim.width), 2);
        t.height = round(Unit.convertUnitToInch(dim.height), 2);
        t.setDisName(t.strType());
      } else {
        t.width = 8.27;
        t.height = 11.69;
        t.setDisName(t.strType());
      }
      allPageTypes.add(t);
      typesById.put(t.intType(), t);
      typesByName.put(t.strType(), t);
    }
  }

  public static List getAllPrintPageTypes() {
    return allPageTypes;
  }

  /**
   * Looks up each type name in map and stores the result as that type's display name on the shared
   * objects, then returns the shared list. A name missing from the map sets the display name to
   * null. The type name is kept only when the lookup throws, such as for a null map or a
   * non-String value.
   */
  public static List getAllPrintPageTypesWithDisName(HashMap map) {
    String defDisName = "";
    String s = "";
    for (int i = 0; i < allPageTypes.size(); i++) {
      defDisName = ((Type) allPageTypes.get(i)).strType();
      try {
        s = (String) map.get(defDisName);
      } catch (Exception ex) {
        s = defDisName;
      }
      ((Type) allPageTypes.get(i)).setDisName(s);
    }
    return allPageTypes;
  }

  /**
   * Both lookups return null for an id or name not in the catalogue.
   */
  public static Type getPrintPageType(int ptype) {
    return (Type) typesById.get(ptype);
  }

  public static Type getPrintPageType(String ptype) {
    return (Type) typesByName.get(ptype);
  }

  /**
   * Rounds half up at the given number of decimals, e.g. round(11.6929, 2) gives 11.69 and
   * round(8.2677, 2) gives 8.27.
   */
  public static double round(double d, int round) {
    BigDecimal bd = new BigDecimal(d);
    return (bd.setScale(round, BigDecimal.ROUND_HALF_UP).doubleValue());
  }

  public static interface Type extends Types.Type, ResultObject {

    public double width();

    public void width(double width);

    public double height();

    public void height(double height);

    public String disName();

    public void setDisName(String disName);

  }

  public static final class T extends Types.T implements Type {

    public T(int t, String s) {
      super(t, s);
    }

    double width = 0.0;
    double height = 0.0;
    String disName = "";

    public double height() {
      return height;
    }

    public void height(double height) {
      this.height = height;
    }

    public double width() {
      return width;
    }

    public void width(double width) {
      this.width = width;
    }

    public String disName() {

      return disName;
    }

    public void setDisName(String disName) {
      this.disName = disName;
    }

    public String toString() {
      try {
        return (toJSONObject().toString());
      } catch (JSONException ignored) {
        return super.toString();
      }
    }

    public JSONObject toJSONObject() throws JSONException {
      JSONObject jobj = new JSONObject();
      jobj.put("type", this.strType());
      jobj.put("width", new Double(this.width));
      jobj.put("height", new Double(this.height));
      jobj.put("disName", this.disName);
      return jobj;
    }

    private static final long serialVersionUID = 7619437028365007655L;

    public String getObjectClass() {
      return this.getClass().getName();
    }
  }

}
