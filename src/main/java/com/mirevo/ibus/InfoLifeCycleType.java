package com.mirevo.ibus;

/**
 * How long an object put into an InformationContainer lives: until it is read once, until a given
 * time, or until it is removed.
 */
public enum InfoLifeCycleType {
    /**
     * The order fixes the ordinals; keep it when adding constants.
     */
    ONCE_TIME, SPECIFIED_TIME, LONG_TIME
}
