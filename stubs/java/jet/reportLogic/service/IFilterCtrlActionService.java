/*
 * Stand-in for the report engine's interface jet.reportLogic.service.IFilterCtrlActionService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public interface IFilterCtrlActionService {
}
