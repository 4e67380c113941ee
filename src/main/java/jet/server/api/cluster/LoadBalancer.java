package jet.server.api.cluster;

/**
 * Picks the member that takes the next job or session.
 */
public interface LoadBalancer {

    /**
     * Gets the asking member and the candidates; the rule for choosing belongs to each
     * implementation.
     */
    Member selectMember(Member requester, Member[] members);
}
