package com.mirevo.web;

/** The result that an action hands back to the client. */
public interface ResultObject {
}
