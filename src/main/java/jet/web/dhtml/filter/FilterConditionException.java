/*
 * Thrown by condition_allvalue when the select-all marker meets an unsupported operator.
 */
package jet.web.dhtml.filter;

public class FilterConditionException extends Exception {
}
