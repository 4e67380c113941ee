package jet.server.api.ui;

public interface WebUIConfig {
	
	/**
	 * Read side of the welcome-page flag that the setter below controls.
	 */
	public boolean getShowVirtualApplianceWelcomePage();
	
	/**
	 * <p>Set the show welcome page when startup, this property only for virtual appliance.</p>
	 * @param show a <code>boolean</code> to indicate if show the welcome whenever server start or not.
	 */
	public void setShowVirtualApplianceWelcomePage(boolean show);

}
