package com.mirevo.security.api;

import java.security.acl.Permission;

import com.mirevo.security.api.exception.InvalidResource;

/**
 * Answers whether a user holds a permission on an element (handle) of a secured resource.
 */
public interface AuthorizeManager {

	/**
	 * Throws InvalidResource when the resource can't be checked; false means denied.
	 */
	boolean checkPermission(String user, String handle, Permission permission) throws InvalidResource;
}
