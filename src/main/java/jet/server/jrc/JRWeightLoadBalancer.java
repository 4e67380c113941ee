/*
 * Turns each cluster member's pending report count into a load figure divided by a per-server
 * weight, so servers with a larger weight look less loaded. Weights live in a shared cluster map
 * that is filled once from the stored clusterweight.properties entry, or from a local file when
 * none is stored. save writes the table first and then the map.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.log.ServiceLogger;

public class JRWeightLoadBalancer extends JRLoadBalancer {

	private static PropsTable propsTable = null;
	
	public JRWeightLoadBalancer() {
	}
	/**
	 * Returns one value per member, in the same order as the array; loadWeights runs first so the
	 * map is filled before any lookup.
	 */
	protected float[] make(Member[] members) {
		loadWeights();
		float[] currLoad = new float[members.length];
		for(int i=0;i<members.length;i++){
			currLoad[i] = ((ReportMember)members[i]).getPenddingReports();
			float weight = CSUtil.parseFloat((String)weights.get(members[i].getServerName()));
			// A weight that parses to zero or below is treated as 1, which leaves the pending
			// count unchanged.
			if(weight<=0)weight=1;
			ServiceLogger.logDebug(6650032,
					new String[]{members[i].getServerName(),currLoad[i]+"",weight+""}, 6);
			// For example, 10 pending reports on a server weighted 2.5 give 4, while the same
			// count on a server with weight 1 stays 10.
			currLoad[i] = currLoad[i] / weight;
		}
		return currLoad;
	}
	
	/**
	 * Set in loadWeights' finally block, so loading is tried only once per class load, whether or
	 * not it succeeded.
	 */
	private static  boolean loaded = false;
	private static ClusterMap weights;
	static{
		try{
			weights = MapFactory.getMap(MapAttr.CLUSTER_CONFIG_PROPERTIES);
			propsTable = GlobalDataService.getInstance().getPropsTable(
					);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
	public static void save(ExProperties props) {
		try {
			propsTable.doUpdateProp("clusterweight.properties", props, false);
			weights.putAll(props);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	public static Properties getWeightsProps(){
		loadWeights();
		Properties props = new Properties();
		props.putAll(weights);
		return props;
	}

	public static void loadWeights(){
		if(loaded)return;
		try{
			// If the map is already marked inited, nothing is read and the map is used as it
			// stands.
			if(!ClusterInitLocker.hasInited(weights.getName())){
			Properties tmpProp = propsTable.queryProp("clusterweight.properties");			
			// The local properties file is only a fallback when the table has no stored weights.
			// Its contents are copied into the table, and the file is then deleted even if reading
			// it failed, but kept when the table update failed.
			if(tmpProp.isEmpty()){
				String propFile = ServerEnv.getClusterWeightPropName();
				File config = new File(propFile);
				if(config.exists()){
					FileInputStream fin = new FileInputStream(config);
					boolean keepFile = false;
					try{
						tmpProp.load(fin);

						if (!tmpProp.isEmpty()){
							propsTable.doUpdateProp("clusterweight.properties", tmpProp, false);
						}
						fin.close();
					}catch(IOException ioe){
						ServiceLogger.logError(ioe);
					}catch(Exception e){
						ServiceLogger.logError(e);
						keepFile = true;
						fin.close();
					}finally{
						if(!keepFile)config.delete();
					}
				}
			}			
			weights.putAll(tmpProp);
			ClusterInitLocker.setInited(weights.getName());
			}
		}catch(Exception e){
			ServiceLogger.logError(e);
		}finally{
			loaded = true;
		}
	}	
}
