// Stand-in for AChartEngine (a chart renderer, not served here): draws nothing, so the look of a
// series is accepted and dropped.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public void setColor(int color) {
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float width) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setChartValuesTextSize(float size) {
    }
}
