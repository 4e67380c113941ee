/*
 * Stand-in for the report engine's class jet.dataengine.api.group.GroupInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.group;

public class GroupInfo {

}
