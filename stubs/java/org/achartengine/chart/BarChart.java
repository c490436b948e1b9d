// Stand-in for AChartEngine (a chart renderer, not served here): the bar chart's type name.
package org.achartengine.chart;

public class BarChart {
    public static final String TYPE = "Bar";
}
