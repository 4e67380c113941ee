/*
 * Stand-in for the report engine's class jet.dataengine.api.BurstingSchemaOptimized, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class BurstingSchemaOptimized {
    public static BurstingSchemaQueue[] optimize(BurstingSchema[] a0) { return null; }
}
