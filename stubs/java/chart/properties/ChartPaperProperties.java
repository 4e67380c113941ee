/*
 * Stand-in for the report engine's properties of a chart paper, which are not in this tree.
 * Plain: it keeps the rectangle properties it is given and hands them back.
 */
package chart.properties;

public class ChartPaperProperties {
    private final Object rectangleProperties;

    public ChartPaperProperties(Object rectangleProperties) {
        this.rectangleProperties = rectangleProperties;
    }

    public Object getRectangleProperties() {
        return rectangleProperties;
    }
}
