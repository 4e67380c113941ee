package com.mirevo.web.modules.component.service.util;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.parameter.UserInput;
import jet.util.ParameterValueDesc;

/** The inputs a user gave for a parameter, with the time baseline and locale to read them with. */
public class ParamValueDescImpl implements ParameterValueDesc {

    /**
     * Starts as an empty array, not null, so callers can loop over it before any input is set.
     */
    private UserInput[] userInputValue = new UserInput[0];
    private Timestamp timeBaseline;
    private Locale locale;
    private TimeZone timeZone;

    public UserInput[] getUserInputValue() {
        return userInputValue;
    }

    /** the inputs, a list of UserInputs */
    public void setUserInputValue(List inputs) {
        // Every element of the list must be a UserInput, or toArray throws ArrayStoreException. A
        // null list throws NullPointerException.
        userInputValue = (UserInput[]) inputs.toArray(new UserInput[inputs.size()]);
    }

    public Timestamp getTimeBaseline() {
        return timeBaseline;
    }

    public void setTimeBaseLine(Timestamp timeBaseline) {
        this.timeBaseline = timeBaseline;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
