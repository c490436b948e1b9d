package tw.com.norbetix.www.markettrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds an achartengine combined bar and line chart from arrays passed in the launching intent's
 * extras and hands it to the chart activity. One of five flags picks which extras are read and how
 * they are drawn.
 */
public class draw extends Activity {

	ImageView drawingImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// No layout is set, because this activity only builds the chart intent, starts it and
		// closes.
		showChart();
	}

	private void showChart() {
		// This activity must be started with extras; getExtras returns null otherwise and the next
		// line throws.
		Bundle bundle = this.getIntent().getExtras();
		// getBoolean returns false for a missing key. The flags are tested in order, so bFish wins
		// if several are set, and with none set the last branch reads int arrays.
		Boolean bFish = bundle.getBoolean("bFish");
		Boolean bChicken = bundle.getBoolean("bChicken");
		Boolean bPig = bundle.getBoolean("bPig");
		Boolean bSheep = bundle.getBoolean("bSheep");
		Boolean bRice = bundle.getBoolean("bRice");

		if (bFish){
			// All arrays here are expected to be at least as long as tradeDateArr, since the loop
			// below runs over the dates.
			double[] upperPriceArr = bundle.getDoubleArray("upperPriceArr");
			double[] midPriceArr = bundle.getDoubleArray("midPriceArr");
			double[] lowerPriceArr = bundle.getDoubleArray("lowerPriceArr");
			double[] tradeAmountArr = bundle.getDoubleArray("tradeAmountArr");
			int max_len = bundle.getInt("maxLen");

			String[] dateTagArr = bundle.getStringArray("tradeDateArr");
			double multiple;
			String unit;

			Log.d("history", "max len:"+max_len);

			if(max_len < 3){	//不調整
				multiple = 1;
				unit = bundle.getString("unit");
			}
			else{	//調整
				// multiple is 10 to the power max_len-3, and show_pow below is always one more
				// than that exponent. For example, max_len 6 gives multiple 1000 and show_pow 4,
				// so amounts are divided by 1000 and the legend gets the "(仟)" prefix. max_len 3
				// gives multiple 1 and show_pow 1, which matches no branch, so no prefix is added.
				// Above 9, amounts are still divided but no prefix matches either.
				multiple = Math.pow(10, max_len-3);
				String show_unit = "";
				int show_pow = max_len-2;
				if(show_pow == 2){
					show_unit = "(拾)";
				}
				else if(show_pow == 3){
					show_unit = "(佰)";
				}
				else if(show_pow == 4){
					show_unit = "(仟)";
				}
				else if(show_pow == 5){
					show_unit = "(萬)";
				}
				else if(show_pow == 6){
					show_unit = "(拾萬)";
				}
				else if(show_pow == 7){
					show_unit = "(佰萬)";
				}

				unit = show_unit + bundle.getString("unit");
			}

			Boolean bShowUpper = bundle.getBoolean("showUpper");
			Boolean bShowMid = bundle.getBoolean("showMid");
			Boolean bShowLower = bundle.getBoolean("showLower");
			Boolean bShowAmount = bundle.getBoolean("showAmount");

			XYSeries upperPrice = new XYSeries("上價");
			XYSeries midPrice = new XYSeries("中價");
			XYSeries lowerPrice = new XYSeries("下價");
			// The legend carries the scale prefix so the divided bar values can be read in the
			// right magnitude.
			XYSeries tradeAmount = new XYSeries("交易量 - " + unit);

			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			int num = 0;

			// Series are added only when shown, in the order amount, upper, mid, lower, which the
			// renderer and type order below must repeat.
			if(bShowAmount) {
				dataset.addSeries(tradeAmount);
				num++;
			}
			if(bShowUpper){
				dataset.addSeries(upperPrice);
				num++;
			}
			if(bShowMid){
				dataset.addSeries(midPrice);
				num++;
			}
			if(bShowLower){
				dataset.addSeries(lowerPrice);
				num++;
			}

			// Creating XYSeriesRenderers to customize each series
			XYSeriesRenderer upperPriceRenderer = new XYSeriesRenderer();
			upperPriceRenderer.setColor(Color.MAGENTA);
			upperPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			upperPriceRenderer.setFillPoints(true);
			upperPriceRenderer.setLineWidth(5);
			upperPriceRenderer.setDisplayChartValues(true);
			upperPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer midPriceRenderer = new XYSeriesRenderer();
			midPriceRenderer.setColor(Color.YELLOW);
			midPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			midPriceRenderer.setFillPoints(true);
			midPriceRenderer.setLineWidth(5);
			midPriceRenderer.setDisplayChartValues(true);
			midPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer lowerPriceRenderer = new XYSeriesRenderer();
			lowerPriceRenderer.setColor(Color.GREEN);
			lowerPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			lowerPriceRenderer.setFillPoints(true);
			lowerPriceRenderer.setLineWidth(5);
			lowerPriceRenderer.setDisplayChartValues(true);
			lowerPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer tradeAmountRenderer = new XYSeriesRenderer();
			tradeAmountRenderer.setColor(Color.LTGRAY);
			tradeAmountRenderer.setPointStyle(PointStyle.CIRCLE);
			tradeAmountRenderer.setFillPoints(true);
			tradeAmountRenderer.setLineWidth(5);
			tradeAmountRenderer.setDisplayChartValues(true);
			tradeAmountRenderer.setChartValuesTextSize(25);

			int add;
			// When a dataset has multiple series, you need to pass several
			// Renderers to the render if you want to use different colors or point styles for the various series.
			// All in one renderer This method also renderers multiple dataset
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

			// If we draw line graph so we don't need to display XLabels
			multipleRenderer.setXLabels(0);

			multipleRenderer.setChartTitle(bundle.getString("itemName")+"/"+bundle.getString("marketName")); // set title name
			// The y title always uses the unscaled unit; only the trade amount legend carries the
			// scale prefix.
			multipleRenderer.setYTitle("元/"+bundle.getString("unit")); // show unit label

			multipleRenderer.setZoomButtonsVisible(true); // show zoom button
			multipleRenderer.setApplyBackgroundColor(true); // set background color
			multipleRenderer.setBackgroundColor(getResources().getColor(
					R.color.black));

			multipleRenderer.setLabelsTextSize(20); // set labels text size
			multipleRenderer.setLegendTextSize(30); // set legend text size
			multipleRenderer.setAxisTitleTextSize(30); // set axis title
			multipleRenderer.setChartTitleTextSize(50); // set chart title
			multipleRenderer.setChartValuesTextSize(20); // set chart values

			multipleRenderer.setXLabelsPadding(20);
			multipleRenderer.setYLabelsPadding(20);
			multipleRenderer.setBarSpacing(2.0);

			// add is the gap between periodic date labels, chosen from the point count so longer
			// ranges get sparser labels. For example, 60 points give a label every 14th point.
			if(upperPriceArr.length < 40){
				add = 7;
			}
			else if(upperPriceArr.length < 80){
				add = 14;
			}
			else if(upperPriceArr.length < 120){
				add = 21;
			}
			else if(upperPriceArr.length < 400){
				add = 28;
			}
			else{
				add = 1;
			}


			int index = 0;

			// i and index advance together, so index always equals i. Each array is read from its
			// own last element back, so the last element is plotted at x = 0. Arrays of different
			// lengths line up at their last element, and an array shorter than dateTagArr throws.
			for (int i = 0; i < dateTagArr.length; i++, index++) {
				// With fewer than 10 dates every point is labelled. Otherwise only x = 0, every
				// add-th point and the point taken from the first array element get a date label.
				if(dateTagArr.length < 10 || index == 0 || index % add == 0 || i == upperPriceArr.length - 1 ) {
					multipleRenderer.addXTextLabel(index, dateTagArr[dateTagArr.length - i - 1]);
				}

				if(bShowUpper)
					upperPrice.add(index, upperPriceArr[upperPriceArr.length - i - 1]);
				if(bShowMid)
					midPrice.add(index, midPriceArr[midPriceArr.length - i - 1]);
				if(bShowLower)
					lowerPrice.add(index, lowerPriceArr[lowerPriceArr.length - i - 1]);
				if(bShowAmount)
					tradeAmount.add(index, (double)Math.round(tradeAmountArr[tradeAmountArr.length - i - 1]/multiple*100)/100);
			}

			// Renderers and types are matched to dataset series by position, so they are added
			// below in the same order as the series above: amount, upper, mid, lower. num was
			// counted there, so types has exactly one slot per shown series. It is reset here to
			// serve as the write position. With no show flag set, both dataset and types are
			// empty.
			String[] types = new String[num];
			num = 0;

			if(bShowAmount) {
				multipleRenderer.addSeriesRenderer(tradeAmountRenderer);
				types[num] = BarChart.TYPE;
				num++;
			}
			if(bShowUpper) {
				multipleRenderer.addSeriesRenderer(upperPriceRenderer);
				types[num] = LineChart.TYPE;
				num++;
			}
			if(bShowMid) {
				multipleRenderer.addSeriesRenderer(midPriceRenderer);
				types[num] = LineChart.TYPE;
				num++;
			}
			if(bShowLower) {
				multipleRenderer.addSeriesRenderer(lowerPriceRenderer);
				types[num] = LineChart.TYPE;
			}


			// Creating an intent to plot line chart using dataset and
			// multipleRenderer

			Intent intent = ChartFactory.getCombinedXYChartIntent(getBaseContext(),
					dataset, multipleRenderer, types, "draw graph");

			// Start Activity
			startActivity(intent);
			// finish after startActivity removes this activity from the back stack, so Back from
			// the chart returns to the screen that opened it.
			finish();
		}
		else if (bChicken){
			// The price array is expected to be at least as long as tradeDateArr; the loop below
			// runs over the dates.
			double[] dateTagPrice = bundle.getDoubleArray("localPriceArr");
			String[] dateTagArr = bundle.getStringArray("tradeDateArr");
			XYSeries dateTagSeries = new XYSeries("產地交易價");
			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(dateTagSeries);

			// Creating XYSeriesRenderer to customize the series
			XYSeriesRenderer dateTagRenderer = new XYSeriesRenderer();
			dateTagRenderer.setColor(Color.MAGENTA);
			dateTagRenderer.setPointStyle(PointStyle.CIRCLE);
			dateTagRenderer.setFillPoints(true);
			dateTagRenderer.setLineWidth(5);
			dateTagRenderer.setDisplayChartValues(true);
			dateTagRenderer.setChartValuesTextSize(25);

			int addX;
			// When a dataset has multiple series, you need to pass several
			// Renderers to the render if you want to use different colors or point styles for the various series.
			// All in one renderer This method also renderers multiple dataset
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

			// If we draw line graph so we don't need to display XLabels
			multipleRenderer.setXLabels(0);

			multipleRenderer.setChartTitle(bundle.getString("itemName")+"/"+bundle.getString("marketName")); // set title name
			multipleRenderer.setYTitle("元/"+bundle.getString("unit")); // show unit label

			multipleRenderer.setZoomButtonsVisible(true); // show zoom button
			multipleRenderer.setApplyBackgroundColor(true); // set background color
			multipleRenderer.setBackgroundColor(getResources().getColor(
					R.color.black));

			multipleRenderer.setLabelsTextSize(20); // set labels text size
			multipleRenderer.setLegendTextSize(30); // set legend text size
			multipleRenderer.setAxisTitleTextSize(30); // set axis title
			multipleRenderer.setChartTitleTextSize(50); // set chart title
			multipleRenderer.setChartValuesTextSize(20); // set chart values

			multipleRenderer.setXLabelsPadding(20);
			multipleRenderer.setYLabelsPadding(20);
			multipleRenderer.setBarSpacing(2.0);

			if(dateTagPrice.length < 40){
				addX = 7;
			}
			else if(dateTagPrice.length < 80){
				addX = 14;
			}
			else if(dateTagPrice.length < 120){
				addX = 21;
			}
			else if(dateTagPrice.length < 400){
				addX = 28;
			}
			else{
				addX = 1;
			}

			Log.d("chicken", "date len:"+dateTagArr.length);

			int index = 0;

			for (int i = 0; i < dateTagArr.length; i++) {
				// Entries with a non-positive price are skipped, and index advances only for kept
				// entries. So the x axis has no gaps and label spacing counts kept points, while
				// addX was picked from the raw length.
				if(dateTagPrice[dateTagPrice.length - i - 1] > 0) {
					// A periodic label is drawn only when more than addX raw entries remain after
					// it, which keeps it clear of the end label. The end label belongs to the
					// first array element and appears only if that entry's price is positive.
					if (dateTagArr.length < 10 || index == 0 || ((index % addX == 0) && (index+addX < dateTagPrice.length)) || i == dateTagPrice.length - 1) {
						multipleRenderer.addXTextLabel(index, dateTagArr[dateTagArr.length - i - 1]);
					}
					dateTagSeries.add(index, dateTagPrice[dateTagPrice.length - i - 1]);
					index++;
				}
			}

			String[] types = new String[1];
			multipleRenderer.addSeriesRenderer(dateTagRenderer);
			types[0] = LineChart.TYPE;

			// Creating an intent to plot line chart using dataset and
			// multipleRenderer

			Intent intent = ChartFactory.getCombinedXYChartIntent(getBaseContext(),
					dataset, multipleRenderer, types, "draw graph");

			// Start Activity
			startActivity(intent);
			finish();
		}
		else if (bPig){
			int[] countArr = bundle.getIntArray("countArr");
			double[] avgPriceArr = bundle.getDoubleArray("avgPriceArr");
			double[] weightArr = bundle.getDoubleArray("avgWeightArr");
			String[] dateTagArr = bundle.getStringArray("tradeDateArr");
			int max_len = bundle.getInt("maxLen");
			double multiple;
			String show_unit = "";

			if(max_len < 3){	//不調整
				multiple = 1;
			}
			else{	//調整
				multiple = Math.pow(10, max_len-3);
				int show_pow = max_len-2;
				if(show_pow == 2){
					show_unit = "(拾)";
				}
				else if(show_pow == 3){
					show_unit = "(佰)";
				}
				else if(show_pow == 4){
					show_unit = "(仟)";
				}
				else if(show_pow == 5){
					show_unit = "(萬)";
				}
				else if(show_pow == 6){
					show_unit = "(拾萬)";
				}
				else if(show_pow == 7){
					show_unit = "(佰萬)";
				}
			}


			XYSeries dateTagSeries = new XYSeries("頭數 " + show_unit);
			XYSeries weightTagSeries = new XYSeries("平均重量");
			XYSeries avgTagSeries = new XYSeries("平均價錢");
			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(dateTagSeries);
			dataset.addSeries(weightTagSeries);
			dataset.addSeries(avgTagSeries);

			// Creating XYSeriesRenderers to customize each series
			XYSeriesRenderer dateTagRenderer = new XYSeriesRenderer();
			dateTagRenderer.setColor(Color.LTGRAY);
			dateTagRenderer.setPointStyle(PointStyle.CIRCLE);
			dateTagRenderer.setFillPoints(true);
			dateTagRenderer.setLineWidth(5);
			dateTagRenderer.setDisplayChartValues(true);
			dateTagRenderer.setChartValuesTextSize(25);


			XYSeriesRenderer weightTagRenderer = new XYSeriesRenderer();
			weightTagRenderer.setColor(Color.MAGENTA);
			weightTagRenderer.setPointStyle(PointStyle.CIRCLE);
			weightTagRenderer.setFillPoints(true);
			weightTagRenderer.setLineWidth(5);
			weightTagRenderer.setDisplayChartValues(true);
			weightTagRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer avgTagRenderer = new XYSeriesRenderer();
			avgTagRenderer.setColor(Color.YELLOW);
			avgTagRenderer.setPointStyle(PointStyle.CIRCLE);
			avgTagRenderer.setFillPoints(true);
			avgTagRenderer.setLineWidth(5);
			avgTagRenderer.setDisplayChartValues(true);
			avgTagRenderer.setChartValuesTextSize(25);

			// When a dataset has multiple series, you need to pass several
			// Renderers to the render if you want to use different colors or point styles for the various series.
			// All in one renderer This method also renderers multiple dataset
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

			// If we draw line graph so we don't need to display XLabels
			multipleRenderer.setXLabels(0);

			multipleRenderer.setChartTitle(bundle.getString("itemName")+"/"+bundle.getString("marketName")); // set title name
			multipleRenderer.setYTitle("元/"+bundle.getString("unit")); // show unit label

			multipleRenderer.setZoomButtonsVisible(true); // show zoom button
			multipleRenderer.setApplyBackgroundColor(true); // set background color
			multipleRenderer.setBackgroundColor(getResources().getColor(
					R.color.black));

			multipleRenderer.setLabelsTextSize(20); // set labels text size
			multipleRenderer.setLegendTextSize(30); // set legend text size
			multipleRenderer.setAxisTitleTextSize(30); // set axis title
			multipleRenderer.setChartTitleTextSize(50); // set chart title
			multipleRenderer.setChartValuesTextSize(20); // set chart values

			multipleRenderer.setXLabelsPadding(20);
			multipleRenderer.setYLabelsPadding(20);
			multipleRenderer.setBarSpacing(2.0);

			int index = 0;

			// Pig data is not filtered, and the label gap is fixed at 7 instead of depending on
			// the number of points.
			for (int i = 0; i < dateTagArr.length; i++) {
				if(dateTagArr.length < 10 || index == 0 || ((index % 7 == 0) && (index+7 < countArr.length)) || i == countArr.length - 1){
					multipleRenderer.addXTextLabel(index, dateTagArr[dateTagArr.length-i-1]);
				}

				// Head counts are scaled and rounded to two decimals the same way as trade
				// amounts, so the legend prefix set above applies to the bars.
				dateTagSeries.add(index, (double)Math.round((double)countArr[countArr.length-i-1]/multiple*100)/100);
				weightTagSeries.add(index, weightArr[weightArr.length-i-1]);
				avgTagSeries.add(index, avgPriceArr[avgPriceArr.length-i-1]);

				index++;
			}

			String[] types = new String[3];
			multipleRenderer.addSeriesRenderer(dateTagRenderer);
			multipleRenderer.addSeriesRenderer(avgTagRenderer);
			multipleRenderer.addSeriesRenderer(weightTagRenderer);
			// Only the first series (the counts) is drawn as bars; the other two are lines.
			types[0] = BarChart.TYPE;
			types[1] = LineChart.TYPE;
			types[2] = LineChart.TYPE;

			// Creating an intent to plot line chart using dataset and
			// multipleRenderer

			Intent intent = ChartFactory.getCombinedXYChartIntent(getBaseContext(),
					dataset, multipleRenderer, types, "draw graph");

			// Start Activity
			startActivity(intent);
			finish();
		}
		else if (bSheep){
			// All three value arrays are indexed with the date position, so none may be shorter
			// than tradeDateArr.
			int[] countArr = bundle.getIntArray("countArr");
			double[] avgWeightArr = bundle.getDoubleArray("avgWeightArr");
			double[] avgPriceArr = bundle.getDoubleArray("avgPriceArr");
			String[] dateTagArr = bundle.getStringArray("tradeDateArr");
			XYSeries dateTagSeries = new XYSeries("數量");
			XYSeries weightTagSeries = new XYSeries("平均重");
			XYSeries avgTagSeries = new XYSeries("平均價");
			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(dateTagSeries);
			dataset.addSeries(weightTagSeries);
			dataset.addSeries(avgTagSeries);

			// Creating XYSeriesRenderers to customize each series
			XYSeriesRenderer dateTagRenderer = new XYSeriesRenderer();
			dateTagRenderer.setColor(Color.LTGRAY);
			dateTagRenderer.setPointStyle(PointStyle.CIRCLE);
			dateTagRenderer.setFillPoints(true);
			dateTagRenderer.setLineWidth(5);
			dateTagRenderer.setDisplayChartValues(true);
			dateTagRenderer.setChartValuesTextSize(25);


			XYSeriesRenderer weightTagRenderer = new XYSeriesRenderer();
			weightTagRenderer.setColor(Color.MAGENTA);
			weightTagRenderer.setPointStyle(PointStyle.CIRCLE);
			weightTagRenderer.setFillPoints(true);
			weightTagRenderer.setLineWidth(5);
			weightTagRenderer.setDisplayChartValues(true);
			weightTagRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer avgTagRenderer = new XYSeriesRenderer();
			avgTagRenderer.setColor(Color.YELLOW);
			avgTagRenderer.setPointStyle(PointStyle.CIRCLE);
			avgTagRenderer.setFillPoints(true);
			avgTagRenderer.setLineWidth(5);
			avgTagRenderer.setDisplayChartValues(true);
			avgTagRenderer.setChartValuesTextSize(25);

			// When a dataset has multiple series, you need to pass several
			// Renderers to the render if you want to use different colors or point styles for the various series.
			// All in one renderer This method also renderers multiple dataset
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

			// If we draw line graph so we don't need to display XLabels
			multipleRenderer.setXLabels(0);

			multipleRenderer.setChartTitle(bundle.getString("itemName")+"/"+bundle.getString("marketName")); // set title name
			multipleRenderer.setYTitle("元/"+bundle.getString("unit")); // show unit label

			multipleRenderer.setZoomButtonsVisible(true); // show zoom button
			multipleRenderer.setApplyBackgroundColor(true); // set background color
			multipleRenderer.setBackgroundColor(getResources().getColor(
					R.color.black));

			multipleRenderer.setLabelsTextSize(20); // set labels text size
			multipleRenderer.setLegendTextSize(30); // set legend text size
			multipleRenderer.setAxisTitleTextSize(30); // set axis title
			multipleRenderer.setChartTitleTextSize(50); // set chart title
			multipleRenderer.setChartValuesTextSize(20); // set chart values

			multipleRenderer.setXLabelsPadding(20);
			multipleRenderer.setYLabelsPadding(20);
			multipleRenderer.setBarSpacing(2.0);

			int index = 0;

			for (int i = 0; i < dateTagArr.length; i++) {
				// Unlike the other branches, sheep arrays are read from first to last, so element
				// 0 sits at x = 0. A day is kept only when its average price is positive, and
				// index counts kept days only.
				if(avgPriceArr[i] > 0) {
					if (dateTagArr.length < 10 || index == 0 || ((index % 7 == 0) && (index+7 < countArr.length)) || i == countArr.length - 1) {
						multipleRenderer.addXTextLabel(index, dateTagArr[i]);
					}

					dateTagSeries.add(index, countArr[i]);
					weightTagSeries.add(index, avgWeightArr[i]);
					avgTagSeries.add(index, avgPriceArr[i]);

					index++;
				}
			}

			String[] types = new String[3];
			multipleRenderer.addSeriesRenderer(dateTagRenderer);
			multipleRenderer.addSeriesRenderer(avgTagRenderer);
			multipleRenderer.addSeriesRenderer(weightTagRenderer);
			types[0] = BarChart.TYPE;
			types[1] = LineChart.TYPE;
			types[2] = LineChart.TYPE;

			// Creating an intent to plot line chart using dataset and
			// multipleRenderer

			Intent intent = ChartFactory.getCombinedXYChartIntent(getBaseContext(),
					dataset, multipleRenderer, types, "draw graph");

			// Start Activity
			startActivity(intent);
			finish();
		}
		else if(bRice){
			// Both price arrays are indexed with the date position, so neither may be shorter than
			// tradeDateArr.
			double[] retailPrice = bundle.getDoubleArray("retailPrice");
			double[] batchPrice = bundle.getDoubleArray("batchPrice");
			String[] dateTagArr = bundle.getStringArray("tradeDateArr");

			XYSeries retailPriceSeries = new XYSeries("零售價格");
			XYSeries batchPriceSeries = new XYSeries("躉售價格");

			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

			dataset.addSeries(retailPriceSeries);
			dataset.addSeries(batchPriceSeries);

			// Creating XYSeriesRenderers to customize each series
			XYSeriesRenderer retailPriceRenderer = new XYSeriesRenderer();
			retailPriceRenderer.setColor(Color.LTGRAY);
			retailPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			retailPriceRenderer.setFillPoints(true);
			retailPriceRenderer.setLineWidth(5);
			retailPriceRenderer.setDisplayChartValues(true);
			retailPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer batchPriceRenderer = new XYSeriesRenderer();
			batchPriceRenderer.setColor(Color.MAGENTA);
			batchPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			batchPriceRenderer.setFillPoints(true);
			batchPriceRenderer.setLineWidth(5);
			batchPriceRenderer.setDisplayChartValues(true);
			batchPriceRenderer.setChartValuesTextSize(25);

			int add;
			// When a dataset has multiple series, you need to pass several
			// Renderers to the render if you want to use different colors or point styles for the various series.
			// All in one renderer This method also renderers multiple dataset
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

			// If we draw line graph so we don't need to display XLabels
			multipleRenderer.setXLabels(0);

			multipleRenderer.setChartTitle(bundle.getString("itemName")+"/"+bundle.getString("marketName")); // set title name
			multipleRenderer.setYTitle("元/"+bundle.getString("unit")); // show unit label

			multipleRenderer.setZoomButtonsVisible(true); // show zoom button
			multipleRenderer.setApplyBackgroundColor(true); // set background color
			multipleRenderer.setBackgroundColor(getResources().getColor(
					R.color.black));

			multipleRenderer.setLabelsTextSize(20); // set labels text size
			multipleRenderer.setLegendTextSize(30); // set legend text size
			multipleRenderer.setAxisTitleTextSize(30); // set axis title
			multipleRenderer.setChartTitleTextSize(50); // set chart title
			multipleRenderer.setChartValuesTextSize(20); // set chart values

			multipleRenderer.setXLabelsPadding(20);
			multipleRenderer.setYLabelsPadding(20);
			multipleRenderer.setBarSpacing(2.0);

			if(retailPrice.length < 40){
				add = 7;
			}
			else if(retailPrice.length < 80){
				add = 14;
			}
			else if(retailPrice.length < 120){
				add = 21;
			}
			else if(retailPrice.length < 400){
				add = 35;
			}
			else{
				add = 1;
			}


			int index = 0;

			// Rice arrays are read from first to last with no filtering. There is no end-of-range
			// label here, only x = 0 and every add-th point.
			for (int i = 0; i < dateTagArr.length; i++, index++) {
				if(dateTagArr.length < 10 || index == 0 || index % add == 0) {
					multipleRenderer.addXTextLabel(index, dateTagArr[i]);
				}

				retailPriceSeries.add(index, retailPrice[i]);
				batchPriceSeries.add(index, batchPrice[i]);
			}

			String[] types = new String[2];

			multipleRenderer.addSeriesRenderer(retailPriceRenderer);
			multipleRenderer.addSeriesRenderer(batchPriceRenderer);

			types[0] = LineChart.TYPE;
			types[1] = LineChart.TYPE;

			// Creating an intent to plot line chart using dataset and
			// multipleRenderer

			Intent intent = ChartFactory.getCombinedXYChartIntent(getBaseContext(),
					dataset, multipleRenderer, types, "draw graph");

			// Start Activity
			startActivity(intent);
			finish();
		}
		else {
			// This branch receives int arrays. Amounts are cast to double before scaling so the
			// division keeps its fraction.
			int[] upperPriceArr = bundle.getIntArray("upperPriceArr");
			int[] midPriceArr = bundle.getIntArray("midPriceArr");
			int[] lowerPriceArr = bundle.getIntArray("lowerPriceArr");
			int[] tradeAmountArr = bundle.getIntArray("tradeAmountArr");
			int max_len = bundle.getInt("maxLen");
			String[] dateTagArr = bundle.getStringArray("tradeDateArr");
			double multiple;
			String unit;

			if(max_len < 3){	//不調整
				multiple = 1;
				unit = bundle.getString("unit");
			}
			else{	//調整
				multiple = Math.pow(10, max_len-3);
				String show_unit = "";
				int show_pow = max_len-2;
				if(show_pow == 2){
					show_unit = "(拾)";
				}
				else if(show_pow == 3){
					show_unit = "(佰)";
				}
				else if(show_pow == 4){
					show_unit = "(仟)";
				}
				else if(show_pow == 5){
					show_unit = "(萬)";
				}
				else if(show_pow == 6){
					show_unit = "(拾萬)";
				}
				else if(show_pow == 7){
					show_unit = "(佰萬)";
				}

				unit = show_unit + bundle.getString("unit");
			}

			Boolean bShowUpper = bundle.getBoolean("showUpper");
			Boolean bShowMid = bundle.getBoolean("showMid");
			Boolean bShowLower = bundle.getBoolean("showLower");
			Boolean bShowAmount = bundle.getBoolean("showAmount");

			XYSeries upperPrice = new XYSeries("上價");
			XYSeries midPrice = new XYSeries("中價");
			XYSeries lowerPrice = new XYSeries("下價");
			XYSeries tradeAmount = new XYSeries("交易量 - " + unit);

			// Creating a dataset to hold each series
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			int num = 0;

			if(bShowAmount) {
				dataset.addSeries(tradeAmount);
				num++;
			}
			if(bShowUpper){
				dataset.addSeries(upperPrice);
				num++;
			}
			if(bShowMid){
				dataset.addSeries(midPrice);
				num++;
			}
			if(bShowLower){
				dataset.addSeries(lowerPrice);
				num++;
			}

			// Creating XYSeriesRenderers to customize each series
			XYSeriesRenderer upperPriceRenderer = new XYSeriesRenderer();
			upperPriceRenderer.setColor(Color.MAGENTA);
			upperPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			upperPriceRenderer.setFillPoints(true);
			upperPriceRenderer.setLineWidth(5);
			upperPriceRenderer.setDisplayChartValues(true);
			upperPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer midPriceRenderer = new XYSeriesRenderer();
			midPriceRenderer.setColor(Color.YELLOW);
			midPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			midPriceRenderer.setFillPoints(true);
			midPriceRenderer.setLineWidth(5);
			midPriceRenderer.setDisplayChartValues(true);
			midPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer lowerPriceRenderer = new XYSeriesRenderer();
			lowerPriceRenderer.setColor(Color.GREEN);
			lowerPriceRenderer.setPointStyle(PointStyle.CIRCLE);
			lowerPriceRenderer.setFillPoints(true);
			lowerPriceRenderer.setLineWidth(5);
			lowerPriceRenderer.setDisplayChartValues(true);
			lowerPriceRenderer.setChartValuesTextSize(25);

			XYSeriesRenderer tradeAmountRenderer = new XYSeriesRenderer();
			tradeAmountRenderer.setColor(Color.LTGRAY);
			tradeAmountRenderer.setPointStyle(PointStyle.CIRCLE);
			tradeAmountRenderer.setFillPoints(true);
			tradeAmountRenderer.setLineWidth(5);
			tradeAmountRenderer.setDisplayChartValues(true);
			tradeAmountRenderer.setChartValuesTextSize(25);

			int add;
			// When a dataset has multiple series, you need to pass several
			// Renderers to the render if you want to use different colors or point styles for the various series.
			// All in one renderer This method also renderers multiple dataset
			XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();

			// If we draw line graph so we don't need to display XLabels
			multipleRenderer.setXLabels(0);

			multipleRenderer.setChartTitle(bundle.getString("itemName")+"/"+bundle.getString("marketName")); // set title name
			multipleRenderer.setYTitle("元/"+bundle.getString("unit")); // show unit label

			multipleRenderer.setZoomButtonsVisible(true); // show zoom button
			multipleRenderer.setApplyBackgroundColor(true); // set background color
			multipleRenderer.setBackgroundColor(getResources().getColor(
					R.color.black));

			multipleRenderer.setLabelsTextSize(20); // set labels text size
			multipleRenderer.setLegendTextSize(30); // set legend text size
			multipleRenderer.setAxisTitleTextSize(30); // set axis title
			multipleRenderer.setChartTitleTextSize(50); // set chart title
			multipleRenderer.setChartValuesTextSize(20); // set chart values

			multipleRenderer.setXLabelsPadding(20);
			multipleRenderer.setYLabelsPadding(20);
			multipleRenderer.setBarSpacing(2.0);

			// This table goes further than the other branches, up to a gap of 80 for 800 or more
			// points.
			if(upperPriceArr.length < 40){
				add = 7;
			}
			else if(upperPriceArr.length < 80){
				add = 14;
			}
			else if(upperPriceArr.length < 120){
				add = 21;
			}
			else if(upperPriceArr.length < 400){
				add = 28;
			}
			else if(upperPriceArr.length < 600){
				add = 49;
			}
			else if(upperPriceArr.length < 800){
				add = 60;
			}
			else{
				add = 80;
			}


			int index = 0;

			for (int i = 0; i < dateTagArr.length; i++) {
				// Only the upper price decides whether a day is kept. Mid, lower and amount values
				// of that day are dropped with it even when those series are shown.
				if(upperPriceArr[upperPriceArr.length-i-1] > 0) {
					if (dateTagArr.length < 10 || index == 0 || index % add == 0 || i == upperPriceArr.length - 1) {
						multipleRenderer.addXTextLabel(index, dateTagArr[dateTagArr.length - i - 1]);
					}

					if (bShowUpper)
						upperPrice.add(index, upperPriceArr[upperPriceArr.length - i - 1]);
					if (bShowMid)
						midPrice.add(index, midPriceArr[midPriceArr.length - i - 1]);
					if (bShowLower)
						lowerPrice.add(index, lowerPriceArr[lowerPriceArr.length - i - 1]);
					if (bShowAmount)
						tradeAmount.add(index, (double) Math.round((double) tradeAmountArr[tradeAmountArr.length - i - 1] / multiple * 100) / 100);

					index++;
				}
			}

			String[] types = new String[num];

			index = 0;

			if(bShowAmount) {
				multipleRenderer.addSeriesRenderer(tradeAmountRenderer);
				types[index] = BarChart.TYPE;
				index++;
			}
			if(bShowUpper) {
				multipleRenderer.addSeriesRenderer(upperPriceRenderer);
				types[index] = LineChart.TYPE;
				index++;
			}
			if(bShowMid) {
				multipleRenderer.addSeriesRenderer(midPriceRenderer);
				types[index] = LineChart.TYPE;
				index++;
			}
			if(bShowLower) {
				multipleRenderer.addSeriesRenderer(lowerPriceRenderer);
				types[index] = LineChart.TYPE;
			}


			// Creating an intent to plot line chart using dataset and
			// multipleRenderer

			Intent intent = ChartFactory.getCombinedXYChartIntent(getBaseContext(),
					dataset, multipleRenderer, types, "draw graph");

			// Start Activity
			startActivity(intent);
			finish();
		}

	}
}
