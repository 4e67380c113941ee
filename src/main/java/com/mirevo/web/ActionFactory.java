package com.mirevo.web;

/** Makes the actions of one module (factory.properties maps module names to factories). */
public interface ActionFactory {
	/**
	 * Failure comes as WRException, which is unchecked, so no throws clause is needed.
	 */
	Action createAction(ActionEnv env) throws WRException;
}
