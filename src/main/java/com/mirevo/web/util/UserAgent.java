package com.mirevo.web.util;

import java.io.Serializable;

/** The browser that sent a request, as its User-Agent header names it. */
public class UserAgent implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String agent;

    public UserAgent(String agent) {
        this.agent = agent == null ? "" : agent;
    }

    /** the major version of Internet Explorer ("MSIE 7.0" or "Trident/7.0; rv:11.0"), -1 for another browser */
    public int getIEVersion() {
        // "MSIE " is checked first; other agents are read from "rv:" only when they name Trident.
        int i = agent.indexOf("MSIE ");
        if (i >= 0) {
            return leadingInt(agent.substring(i + 5));
        }
        i = agent.indexOf("rv:");
        if (agent.indexOf("Trident/") >= 0 && i >= 0) {
            // "Trident/7.0; rv:11.0" gives 11, since only the digits before the dot count.
            return leadingInt(agent.substring(i + 3));
        }
        return -1;
    }

    private static int leadingInt(String s) {
        int n = 0;
        while (n < s.length() && Character.isDigit(s.charAt(n))) {
            n++;
        }
        // No leading digits gives -1, the same as another browser.
        return n == 0 ? -1 : Integer.parseInt(s.substring(0, n));
    }

    public String toString() {
        return agent;
    }
}
