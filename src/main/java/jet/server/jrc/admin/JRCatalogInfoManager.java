/*
 * Reloads the cube authorization rules for one cube path through the shared SecurityService and
 * reports success as a boolean instead of throwing.
 */
package jet.server.jrc.admin;

import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.CubeAuthorizeManager;
import com.mirevo.security.api.SecurityService;

import jet.server.api.admin.CatalogInfoManager;
import jet.server.log.ServiceLogger;

public class JRCatalogInfoManager implements CatalogInfoManager {

	@Override
	public boolean updateCubeAuthorization(String cubePath) {
		if(cubePath == null)
			return false;
		// Any failure after the lookup is caught below and turns into false, including a null
		// manager or one that is not a CubeAuthorizeManager.
		AuthorizeManager am = SecurityService.getInstance().getCubeAuthorizeManager(cubePath, true);
		try {
			((CubeAuthorizeManager)am).reload();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}

}
