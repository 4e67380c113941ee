package jet.convert;

/**
 * A node of a catalog or report (a connection, a query, a report, a report object) that the
 * description infos hand out.
 */
public interface NodeInfo {
}
