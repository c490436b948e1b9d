// Stand-in for AChartEngine (a chart renderer, not served here): keeps the chart title, the axis
// title and the x labels for the text screen, and drops the rest of the look.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private String chartTitle = "";
    private String yTitle = "";
    private final List<String> xTextLabels = new ArrayList<String>();

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.add(text);
    }

    public List<String> getXTextLabels() {
        return xTextLabels;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
    }

    public void setXLabels(int labels) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setChartValuesTextSize(float size) {
    }

    public void setXLabelsPadding(float padding) {
    }

    public void setYLabelsPadding(float padding) {
    }

    public void setBarSpacing(double spacing) {
    }
}
