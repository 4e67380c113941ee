/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.Measure, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

public class Measure {
    public String getAggFunction() { return null; }
    public String getPrompt() { return null; }
    public String getRefMappingName() { return null; }
}
