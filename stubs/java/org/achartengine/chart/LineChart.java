// Stand-in for AChartEngine (a chart renderer, not served here): the line chart's type name.
package org.achartengine.chart;

public class LineChart {
    public static final String TYPE = "Line";
}
