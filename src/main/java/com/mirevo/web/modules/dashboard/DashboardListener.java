package com.mirevo.web.modules.dashboard;

/**
 * The type that a dashboard listener class, loaded by name from a listener jar, implements.
 */
public interface DashboardListener {
}
