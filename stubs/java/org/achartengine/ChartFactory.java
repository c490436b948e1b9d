// Stand-in for AChartEngine (a chart renderer, not served here): the chart intent opens
// GraphicalActivity, which shows the chart as plain text instead of drawing it.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static final String CHART = "chart";

    public static Intent getCombinedXYChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String[] types, String activityTitle) {
        StringBuilder text = new StringBuilder(renderer.getChartTitle()).append('\n');
        text.append(renderer.getYTitle()).append('\n');
        text.append("x: ").append(renderer.getXTextLabels()).append('\n');
        for (int i = 0; i < dataset.getSeries().size(); i++) {
            XYSeries series = dataset.getSeries().get(i);
            text.append('[').append(types[i]).append("] ").append(series).append('\n');
        }
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(CHART, text.toString());
        intent.putExtra("title", activityTitle);
        return intent;
    }
}
