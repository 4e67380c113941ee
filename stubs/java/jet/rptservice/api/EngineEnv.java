/*
 * Stand-in for the report engine's interface jet.rptservice.api.EngineEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface EngineEnv extends RuntimeEnv {

    default java.lang.Object getApplyCubeListener() {
        return null;
    }

    default int getLimitedRecordNumber() {
        return 0;
    }

    default java.util.Locale getLocale() {
        return null;
    }

    default jet.util.nls.NLSApplyParam getNLSParam() {
        return null;
    }

    default java.util.Map getParamBuf() {
        return null;
    }

    default com.mirevo.resstore.ResourceStore getResourceStore() {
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

    default jet.rptservice.api.IShareInfoProvider getShareInfoProvider() {
        return null;
    }

    default java.util.TimeZone getTimeZone() {
        return null;
    }

    default String getUserName() {
        return null;
    }

    default String getWhereName(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    default String getWherePortion(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    default boolean isSingleThread() {
        return false;
    }
}
