package com.mirevo.api.crd;

import java.io.IOException;
import java.io.InputStream;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JParameterCRD;

/**
 * The data of a query result as the data service hands it over: its type, its stream, its
 * parameter values, and, for a cube, the business view data.
 */
public interface DataResult {

	int getType();

	InputStream getStream();

	JParameterCRD getParameterCRD();

	BVData getBV();

	/**
	 * The business view (cube) data of a result: its size and its swap file.
	 */
	interface BVData {
		/**
		 * Reading the size can fail, so it throws both data engine and I/O errors.
		 */
		long size() throws DSException, IOException;

		void setSwapFileName(String swapFileName);
	}
}
