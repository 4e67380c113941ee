package com.mirevo.web;

/** What is known of a client's display (kept on its process as "clientInfo"). */
public interface ClientInfo {
	/** dots per inch */
	int getResolution();
}
