package com.mirevo.web.beans;

/** Something named twice: by its instance name and by the name shown for it. */
public interface Name {

    /**
     * Each name has its own setter, so the two can differ.
     */
    String getInstName();

    void setInstName(String n);

    String getDispName();

    void setDispName(String n);
}
