package com.mirevo.web.modules.component.service.util;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * A value a user typed for a parameter: plain text, or an expression (such as a relative date),
 * with the date the user picked for it.
 */
public class ParamUserInputImpl implements UserInput {

    private String userInput;
    private boolean expression;
    private Date selectedDate;

    public String getUserInput() { return userInput; }
    public void setUserInput(String userInput) { this.userInput = userInput; }
    public boolean isExpression() { return expression; }
    public void setExpression(boolean expression) { this.expression = expression; }
    public Date getSelectedDate() { return selectedDate; }
    public void setSelectedDate(Date selectedDate) { this.selectedDate = selectedDate; }

    /** an expression's name is its text */
    public String getExpressionName() {
        // Plain text input has no expression name, so this returns null unless the input is an
        // expression.
        return expression ? userInput : null;
    }

    public String toString() {
        // Returns the raw text, which is null while no input has been set.
        return userInput;
    }
}
