/*
 * Records the target of a link to detail values. It holds the object's instance name, the group
 * tree index and group path of its section, and two parallel lists of group indexes and the values
 * chosen for them. The first constructor reads everything from a report object result and starts
 * with empty lists. The chart constructor runs it and then adds up to two index/value pairs taken
 * from the chart's group node values. The getters hand out the stored references, and clear
 * empties the lists and then drops them.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.rptservice.api.design.LinkToDetailValueInfo;

public class ToDetailInfo
  implements LinkToDetailValueInfo
{
  private String objectName = null;

  /**
   * -1 until a constructor sets it, and again after clear.
   */
  private int groupTreeIndex = -1;

  /**
   * Group indexes are stored as decimal strings, parallel to values, so entry i of one matches
   * entry i of the other.
   */
  private List groupIndexes = null;

  private List values = null;

  private int[][] groupNodeIndex = null;

  public ToDetailInfo(JRObjectResult objectResult)
  {
    this.groupIndexes = new Vector();
    this.values = new Vector();

    this.objectName = objectResult.getTemplate().getInstName();
    this.groupTreeIndex = objectResult.getSection().getGroupTreeIDX();
    this.groupNodeIndex = objectResult.getSection().getGroupPath();
  }

  public ToDetailInfo(DSChartPlatform chartPlatform,String groupXName,String groupYName){
	  // DSChartPlatform is passed to the object-result constructor, so it is a JRObjectResult, and
	  // the object name, tree index and path are filled in first.
	  this(chartPlatform);
	  DbValue[] values=null;
	  // Whichever order the names are passed in, the code below always pairs element 1 with the Z
	  // group index and element 0 with the X group index.
	  if(chartPlatform.isSwapGroup()){
		  values = chartPlatform.getGroupNodeValues(groupYName,groupXName);
	  }else{
		  values = chartPlatform.getGroupNodeValues(groupXName,groupYName);
	  }
	  
	  // The array must have at least two elements. The Z pair is added before the X pair, so with
	  // both present groupIndexes reads Z then X. A null value skips its pair, leaving 0, 1 or 2
	  // entries.
	  if(values[1]!=null){
		  groupIndexes.add(String.valueOf(chartPlatform.getZGroupIndex()));
		  this.values.add(values[1]);
	  }
	  if(values[0]!=null){
		  groupIndexes.add(String.valueOf(chartPlatform.getXGroupIndex()));
		  this.values.add(values[0]);
	  }
  }
  
  public String getObjectName()
  {
    return this.objectName;
  }

  public int getGroupTreeIndex()
  {
    return this.groupTreeIndex;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List getGroupIndexes()
  {
    return this.groupIndexes;
  }

  public List getValues()
  {
    return this.values;
  }

  public int[][] getGroupNodeIndex()
  {
    return this.groupNodeIndex;
  }

  /**
   * After clear, getValues and getGroupIndexes return null, so clear must come after any use of
   * the lists or of toString.
   */
  public void clear()
  {
    this.values.clear();
    this.values = null;
    this.groupIndexes.clear();
    this.groupIndexes = null;
    this.objectName = null;
    this.groupTreeIndex = -1;
    this.groupNodeIndex = ((int[][])null);
  }

  public String toString()
  {
    StringBuffer stringBuffer = new StringBuffer(getClass().getName());
    // Produces the class name followed by :objname=Chart1, groupTreeIndex=0, values=A,B,
    // groupIndexes=2,1 for an object named Chart1 with two pairs.
    stringBuffer.append(":objname=").append(this.objectName).append(
      ", groupTreeIndex=").append(this.groupTreeIndex).append(", ").append(
      "values=").append(valuesToString()).append(", ").append(
      "groupIndexes=").append(groupIndexesToString());

    return stringBuffer.toString();
  }

  private String valuesToString()
  {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < this.values.size(); i++) {
      // Each element is cast to DbValue, which holds for the entries the chart constructor adds.
      stringBuffer.append(((DbValue)this.values.get(i)).toString());
      if (i < this.values.size() - 1) {
        stringBuffer.append(",");
      }
    }
    return stringBuffer.toString();
  }

  private String groupIndexesToString()
  {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < this.groupIndexes.size(); i++) {
      stringBuffer.append((String)this.groupIndexes.get(i));

      // No comma follows the last element, so entries "2" and "1" give "2,1".
      if (i < this.groupIndexes.size() - 1)
        stringBuffer.append(",");
    }
    return stringBuffer.toString();
  }
}
