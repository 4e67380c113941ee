/*
 * Stand-in for the report engine's interface jet.rptservice.api.RuntimeEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface RuntimeEnv {

    default int getLimitedRecordNumber() {
        return 0;
    }

    default java.util.Locale getLocale() {
        return null;
    }

    default jet.util.nls.NLSApplyParam getNLSParam() {
        return null;
    }

    default jet.rptservice.api.IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
        return null;
    }

    default jet.server.api.SecurityContext getSecurityContext() {
        return null;
    }

    default jet.cs.jacl.SecurityData getSecurityData() {
        return null;
    }

    default jet.rptservice.api.ISecurityProvider getSecurityProvider() {
        return null;
    }

    default String getUserName() {
        return null;
    }

    default String getWhereName(String a0, String a1) {
        return null;
    }

    default String getWherePortion(String a0, String a1) {
        return null;
    }
}
