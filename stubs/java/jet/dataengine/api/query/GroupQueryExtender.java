/*
 * Stand-in for the report engine's class jet.dataengine.api.query.GroupQueryExtender, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class GroupQueryExtender extends CrossTableQueryExtender {

}
