// Stand-in for AChartEngine's chart screen (a renderer, not served here): lists the chart's
// title and each series' name and values as text.
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GraphicalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(ChartFactory.CHART));
        setContentView(text);
    }
}
