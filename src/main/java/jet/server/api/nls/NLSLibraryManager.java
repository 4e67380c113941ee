package jet.server.api.nls;

/**
 * This interface provides method, which get ReportNLSLibrary and CatalogNLSLibrary.
 * 
 */
public interface NLSLibraryManager {
	/**
	 * get ReportNLSLibrary by parameters.
	 * @param catalog
	 * @param type type of nls
	 * @param name 
	 * @return ReportNLSLibrary of query
	 */
	ReportNLSLibrary getReportNLSLibrary( String catalog, int type, String name );

	/**
	 * get CatalogNLSLibrary by parameters.
	 * @param catalog 
	 * @param type type of nls
	 * @param name 
	 * @return CatalogNLSLibrary of query
	 */
	CatalogNLSLibrary getCatalogNLSLibrary( String catalog, int type,String name );
}
