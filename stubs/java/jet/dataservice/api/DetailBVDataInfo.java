/*
 * Stand-in for the report engine's class jet.dataservice.api.DetailBVDataInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

public class DetailBVDataInfo {

}
