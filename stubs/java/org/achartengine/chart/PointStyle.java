// Stand-in for AChartEngine (a chart renderer, not served here): the point style the app names.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
