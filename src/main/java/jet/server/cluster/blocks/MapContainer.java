/*
 * Looks up a cluster map by its full name.
 */
package jet.server.cluster.blocks;

interface MapContainer
{
	public ClusterMap getMap(String name);
}
