/*
 * Stand-in for the report engine's interface jet.reportLogic.objectInfo.IOnScreenFilterValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public interface IOnScreenFilterValue {
}
