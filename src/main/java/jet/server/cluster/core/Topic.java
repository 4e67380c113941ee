/*
 * Categories a JRMessage can be tagged with through setTopic.
 */
package jet.server.cluster.core;

public enum Topic
{
	CORE,
  CLUSTER_MAP,
  MESSAGE_SERVICE,
  LEASE,
  STORAGE,
  SECURITY,
  SERVER_STATUS;
}
