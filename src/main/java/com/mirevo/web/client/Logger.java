package com.mirevo.web.client;

/** The client side's log: the web report's log, com.mirevo.web.service.Logger. */
public class Logger extends com.mirevo.web.service.Logger {
}
