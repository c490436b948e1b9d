package tw.com.norbetix.www.markettrade;

import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends ActionBarActivity {

	String strRawData2, strRawData3, strRawData4, strRawData_previous,
			strRawData_previousDay;

	String strPreviousDay;

	Boolean bFish = false;
	Boolean bFlower = false;

	Boolean bChicken = false;
	Boolean bChicken_white = false;
	Boolean bChicken_egg = false;
	Boolean bChicken_red_n = false;
	Boolean bChicken_red_m = false;
	Boolean bChicken_red_s = false;
	Boolean bChicken_black_1 = false;
	Boolean bChicken_black_2 = false;

	Boolean bGoose = false;
	Boolean bDuck1 = false;
	Boolean bDuck2 = false;
	Boolean bDuckEgg = false;

	Boolean bPig = false;
	Boolean bPig_total = false;
	Boolean bPig_75 = false;
	Boolean bPig_frezen = false;

	Boolean bSheep = false;

	Boolean bRice = false;
	Boolean bRice_1 = false;
	Boolean bRice_2 = false;
	Boolean bRice_3 = false;
	Boolean bRice_4 = false;
	Boolean bRice_5 = false;

	double Days_amount = 0;
	double Days_amount_previous;
	String Days_Avg_Previous;
	String Days_Avg, Days_Max, Days_Min;

	boolean bcheckRest, bcheckNoItems;

	int intWindowWidth;

	String strMarketName = "";
	private RadioGroup rgroup;
	double weight;
	String weightName;

	Button btDate;
	CheckBox cbTrace, cbDelta;
	RadioButton rbk;
	Spinner spMarket, spType;

	ArrayList<String> vegList;

	boolean bMkts = false;

	boolean bDeltaFilter = false;

	dataManager dm;

	JSONArray finalResult_previous;
	JSONArray finalResult_previousDay;
	boolean asc = true;

	boolean bDaysTable = false;

	String sorting_col = "itemcode"; // "upper, mid, lower"

	String historyItemname;
	String selectedItemCode = "";
	String selectedItemName = "";
	String selectedMarketname = "";

	int getDelta = 30;
	Boolean bADClicked = true;

	/**
	 * Rebuilds the datatable for whichever category flag is set. Chicken reads strRawData plus
	 * strRawData2 to strRawData4, while pig, sheep, rice, fish and the vegetable/flower branch
	 * each read their own record layout. Prices are multiplied by weight so one path serves both
	 * units. Rows are skipped when they fail the filter, trace or delta checks. Any failure while
	 * reading the JSON is caught at the end, leaving the rows built so far in the table.
	 * bcheckRest and bcheckNoItems are left set for the closed-market and empty-result cases.
	 */
	public void genDatatable(String strRawData, String strFilter) {
		// average of the current day, of the previous day and their change in
		// percent; all three carry over from row to row
		Double Item_Today = 0.0, Item_Pre = 0.0, Item_Delta = 0.0;

		int count = 0;

		bcheckRest = false;
		bcheckNoItems = false;

		bChicken_white = false;
		bChicken_egg = false;
		bChicken_red_n = false;
		bChicken_red_m = false;
		bChicken_red_s = false;
		bChicken_black_1 = false;
		bChicken_black_2 = false;

		bGoose = false;
		bDuck1 = false;
		bDuck2 = false;
		bDuckEgg = false;

		bPig_total = false;
		bPig_75 = false;
		bPig_frezen = false;

		bRice_1 = false;
		bRice_2 = false;
		bRice_3 = false;
		bRice_4 = false;
		bRice_5 = false;

		// If reading the spinner throws, arrangeComponet runs and strMarketName keeps its previous
		// value for this rebuild.
		try {
			strMarketName = spMarket.getSelectedItem().toString();
		} catch (Exception e) {
			arrangeComponet();
		}

		Log.d("markettrade", "MarketName:" + strMarketName);

		// 1 台斤 is 0.6 kilograms, so a per-kilogram price times 0.6 is the per-台斤 price. Example:
		// 50 per kilogram shows as 30.0.
		if (rgroup.getCheckedRadioButtonId() == R.id.rbk) {
			weight = 1;
			weightName = "公斤";
		} else {
			weight = 0.6;
			weightName = "台斤";
		}

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT);

		TableLayout tt1 = (TableLayout) findViewById(R.id.datatable);

		// Every call starts from an empty table, so rows from earlier calls never survive and
		// every branch must add all of its rows again.
		tt1.removeAllViews();

		try {
			// finalResult_previousDay is parsed only under the same condition that later reads it
			// in the fish and vegetable loops. Changing one condition without the other leaves a
			// null or stale array for those loops.
			if (cbDelta.isChecked() || bDeltaFilter) {
				// get last day data
				JSONTokener tokener_previousDay = new JSONTokener(strRawData_previousDay);
				finalResult_previousDay = new JSONArray(tokener_previousDay);
			}

			// finalResult_previous is parsed under the same bDaysTable or bMkts condition that
			// guards its use in the previous-average loops.
			if (bDaysTable || bMkts) {
				// get last day data
				JSONTokener tokener_previous = new JSONTokener(strRawData_previous);
				finalResult_previous = new JSONArray(tokener_previous);
			}

			JSONTokener tokener = new JSONTokener(strRawData);
			JSONArray finalResult = new JSONArray(tokener);

			// Only the vegetable and flower data set the date button. It takes the trade date of
			// the first record whose 作物代號 is not "rest", then stops.
			for (int i = 0; i < finalResult.length(); i++) {
				if (!bRice && !bSheep && !bPig && !bChicken && !bFish) {
					if (finalResult.length() > 0) {
						if (!finalResult.getJSONObject(i)
								.getString("作物代號").equals("rest")) {
							String trDate = finalResult.getJSONObject(i)
									.getString("交易日期");
							btDate.setText(trDate);
							break;
						}
					}
				}
			}

			// Chicken reads four arrays. Each record yields a fixed group of table rows, and count
			// rises once per record, not once per table row.
			if (bChicken) { // for chicken
				JSONTokener tokener2 = new JSONTokener(strRawData2);
				JSONArray finalResult2 = new JSONArray(tokener2);// table 2 (紅羽)

				JSONTokener tokener3 = new JSONTokener(strRawData3);
				JSONArray finalResult3 = new JSONArray(tokener3);// table 3 (黑羽)

				JSONTokener tokener4 = new JSONTokener(strRawData4);
				JSONArray finalResult4 = new JSONArray(tokener4);// table 4 (鵝、鴨)

				// once a record reports 休市 the item stays closed for the
				// following records
				boolean bWhiteRest = false, bEggRest = false;

				/* Table 1 (白肉雞╱蛋) */
				for (int i = 0; i < finalResult.length(); i++) {
					count++;
					Log.d("chicken", "chicken1");

					JSONObject insideObject2 = finalResult.getJSONObject(i);
					// The closure check must run before getDouble. getDouble on the text 休市
					// throws, and that would end the whole table in the outer catch. getString
					// also returns a numeric value as text, so the comparison works for both kinds
					// of value.
					if (insideObject2.getString("白肉雞(2.0Kg以上)").equals("休市"))
						bWhiteRest = true;
					if (insideObject2.getString("雞蛋(產地)").equals("休市"))
						bEggRest = true;

					double chicken_white_run, chicken_r2;

					// The source figure is divided by 0.6 to give a per-kilogram price, which is
					// then scaled by weight like every other branch. Example: 36 / 0.6 = 60.0 per
					// kilogram, and 60 × 0.6 gives 36.0 again when 台斤 is selected.
					if (!bWhiteRest)
						chicken_white_run = insideObject2.getDouble(
								"白肉雞(2.0Kg以上)") / 0.6;
					else
						chicken_white_run = 0.0;
					if (!bEggRest)
						chicken_r2 = insideObject2.getDouble(
								"雞蛋(產地)") / 0.6;
					else
						chicken_r2 = 0.0;

					TableRow r1 = new TableRow(this);
					TableRow r2 = new TableRow(this);
					r1.setLayoutParams(params);
					r2.setLayoutParams(params);
					final TextView white_chicken = new TextView(this);
					final TextView chicken_egg = new TextView(this);
					TextView white_chicken_gap = new TextView(this);
					TextView chicken_egg_gap = new TextView(this);
					TextView white_chicken_r = new TextView(this);
					TextView chicken_egg_r = new TextView(this);
					ImageView white_chicken_adv = new ImageView(this);
					white_chicken_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_egg_adv = new ImageView(this);
					chicken_egg_adv.setImageResource(R.drawable.ic_adv);

					white_chicken.setText("白肉雞");
					chicken_egg.setText("雞蛋");
					View.OnClickListener ocl2 = new View.OnClickListener() {
						public void onClick(View v) {
							// The item flags are cleared at the start of every rebuild and set
							// just before showAdvDialog. They therefore mark which ad icons were
							// tapped since the last rebuild. When bADClicked is false, only the
							// other dialog appears and no flag is set.
							if (bADClicked) {
								bChicken_white = true;
								showAdvDialog(white_chicken.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};

					View.OnClickListener ocl3 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_egg = true;
								showAdvDialog(chicken_egg.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					white_chicken_adv.setOnClickListener(ocl2);
					chicken_egg_adv.setOnClickListener(ocl3);

					// Column widths follow the window. With intWindowWidth 1080, the name takes
					// 320, the gap 216 and the value 360 pixels.
					white_chicken.setWidth(intWindowWidth / 4 + 50);
					white_chicken.setTextSize(18);
					chicken_egg.setWidth(intWindowWidth / 4 + 50);
					chicken_egg.setTextSize(18);
					white_chicken_gap.setWidth(intWindowWidth / 5);

					// getHighLowAver
					if (bWhiteRest)
						white_chicken_r.setText("休市");
					else
						white_chicken_r.setText(String.format("%.1f",
								chicken_white_run * this.weight));
					white_chicken_r.setWidth(intWindowWidth / 3);
					white_chicken_r.setTextSize(18);

					if (bEggRest)
						chicken_egg_r.setText("休市");
					else
						chicken_egg_r.setText(String.format("%.1f",
								chicken_r2 * this.weight));
					chicken_egg_r.setWidth(intWindowWidth / 3);
					chicken_egg_r.setTextSize(18);

					r1.addView(white_chicken);
					r1.addView(white_chicken_gap);
					r1.addView(white_chicken_r);
					r1.addView(white_chicken_adv);
					r2.addView(chicken_egg);
					r2.addView(chicken_egg_gap);
					r2.addView(chicken_egg_r);
					r2.addView(chicken_egg_adv);

					// Only the second row of each record is gray, which gives chicken a fixed
					// striping independent of count.
					r2.setBackgroundResource(R.color.gray);

					tt1.addView(r1);
					tt1.addView(r2);
				}

				/* Table 2 */
				boolean bRedNorthRest = false, bRedMidRest = false, bRedSouthRest = false;

				for (int i = 0; i < finalResult2.length(); i++) {
					Log.d("chicken", "chicken2");
					count++;
					JSONObject insideObject3 = finalResult2.getJSONObject(i);

					// 判別市場是否休市
					if (insideObject3.getString("紅羽土雞北區").equals("休市"))
						bRedNorthRest = true;
					if (insideObject3.getString("紅羽土雞中區").equals("休市"))
						bRedMidRest = true;
					if (insideObject3.getString("紅羽土雞南區").equals("休市"))
						bRedSouthRest = true;

					double chicken_r1, chicken_r2, chicken_r3;
					if (!bRedNorthRest)
						chicken_r1 = insideObject3.getDouble(
								"紅羽土雞北區") / 0.6;
					else
						chicken_r1 = 0.0;
					if (!bRedMidRest)
						chicken_r2 = insideObject3.getDouble(
								"紅羽土雞中區") / 0.6;
					else
						chicken_r2 = 0.0;
					if (!bRedSouthRest)
						chicken_r3 = insideObject3.getDouble(
								"紅羽土雞南區") / 0.6;
					else
						chicken_r3 = 0.0;

					TableRow r31 = new TableRow(this);
					TableRow r32 = new TableRow(this);
					TableRow r33 = new TableRow(this);
					r31.setLayoutParams(params);
					r32.setLayoutParams(params);
					r33.setLayoutParams(params);

					final TextView chicken_red_n = new TextView(this);
					final TextView chicken_red_m = new TextView(this);
					final TextView chicken_red_s = new TextView(this);
					TextView chicken_red_n_gap = new TextView(this);
					TextView chicken_red_m_gap = new TextView(this);
					TextView chicken_red_s_gap = new TextView(this);
					TextView chicken_red_n_r = new TextView(this);
					TextView chicken_red_m_r = new TextView(this);
					TextView chicken_red_s_r = new TextView(this);
					ImageView chicken_red_n_adv = new ImageView(this);
					chicken_red_n_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_red_m_adv = new ImageView(this);
					chicken_red_m_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_red_s_adv = new ImageView(this);
					chicken_red_s_adv.setImageResource(R.drawable.ic_adv);

					chicken_red_n.setText("紅羽土雞北區");
					chicken_red_m.setText("紅羽土雞中區");
					chicken_red_s.setText("紅羽土雞南區");

					View.OnClickListener ocl4 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_red_n = true;
								showAdvDialog(chicken_red_n.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};

					View.OnClickListener ocl5 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_red_m = true;
								showAdvDialog(chicken_red_m.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl6 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_red_s = true;
								showAdvDialog(chicken_red_s.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					chicken_red_n_adv.setOnClickListener(ocl4);
					chicken_red_m_adv.setOnClickListener(ocl5);
					chicken_red_s_adv.setOnClickListener(ocl6);

					chicken_red_n.setWidth(intWindowWidth / 4 + 50);
					chicken_red_n.setTextSize(18);
					chicken_red_m.setWidth(intWindowWidth / 4 + 50);
					chicken_red_m.setTextSize(18);
					chicken_red_s.setWidth(intWindowWidth / 4 + 50);
					chicken_red_s.setTextSize(18);

					chicken_red_n_gap.setWidth(intWindowWidth / 5);
					chicken_red_m_gap.setWidth(intWindowWidth / 5);
					chicken_red_s_gap.setWidth(intWindowWidth / 5);

					// getHighLowAver
					if (bRedNorthRest)
						chicken_red_n_r.setText("休市");
					else
						chicken_red_n_r.setText(String.format("%.1f", this.weight
								* chicken_r1));
					chicken_red_n_r.setWidth(intWindowWidth / 3);
					chicken_red_n_r.setTextSize(18);

					if (bRedMidRest)
						chicken_red_m_r.setText("休市");
					else
						chicken_red_m_r.setText(String.format("%.1f", this.weight
								* chicken_r2));
					chicken_red_m_r.setWidth(intWindowWidth / 3);
					chicken_red_m_r.setTextSize(18);

					if (bRedSouthRest)
						chicken_red_s_r.setText("休市");
					else
						chicken_red_s_r.setText(String.format("%.1f", chicken_r3
								* this.weight));
					chicken_red_s_r.setWidth(intWindowWidth / 3);
					chicken_red_s_r.setTextSize(18);

					r31.addView(chicken_red_n);
					r31.addView(chicken_red_n_gap);
					r31.addView(chicken_red_n_r);
					r31.addView(chicken_red_n_adv);
					r32.addView(chicken_red_m);
					r32.addView(chicken_red_m_gap);
					r32.addView(chicken_red_m_r);
					r32.addView(chicken_red_m_adv);
					r33.addView(chicken_red_s);
					r33.addView(chicken_red_s_gap);
					r33.addView(chicken_red_s_r);
					r33.addView(chicken_red_s_adv);

					r32.setBackgroundResource(R.color.gray);

					tt1.addView(r31);
					tt1.addView(r32);
					tt1.addView(r33);
				}

				/* Table 3 */
				boolean bBlack1Rest = false, bBlack2Rest = false;

				for (int i = 0; i < finalResult3.length(); i++) {
					Log.d("chicken", "chicken3");
					count++;
					JSONObject insideObject4 = finalResult3.getJSONObject(i);

					// 判別市場是否休市
					if (insideObject4.getString("黑羽土雞舍飼(南區)公").equals("休市"))
						bBlack1Rest = true;
					if (insideObject4.getString("黑羽土雞舍飼(南區)母").equals("休市"))
						bBlack2Rest = true;

					double chicken_black_r1, chicken_black_r2;
					if (!bBlack1Rest)
						chicken_black_r1 = insideObject4.getDouble(
								"黑羽土雞舍飼(南區)公") / 0.6;
					else
						chicken_black_r1 = 0.0;
					if (!bBlack2Rest)
						chicken_black_r2 = insideObject4.getDouble(
								"黑羽土雞舍飼(南區)母") / 0.6;
					else
						chicken_black_r2 = 0.0;

					TableRow r41 = new TableRow(this);
					TableRow r42 = new TableRow(this);
					r41.setLayoutParams(params);
					r42.setLayoutParams(params);

					final TextView chicken_black_n = new TextView(this);
					final TextView chicken_black_m = new TextView(this);
					TextView chicken_black_n_gap = new TextView(this);
					TextView chicken_black_m_gap = new TextView(this);
					TextView chicken_black_n_r = new TextView(this);
					TextView chicken_black_m_r = new TextView(this);
					ImageView chicken_black_n_adv = new ImageView(this);
					chicken_black_n_adv.setImageResource(R.drawable.ic_adv);
					ImageView chicken_black_m_adv = new ImageView(this);
					chicken_black_m_adv.setImageResource(R.drawable.ic_adv);

					chicken_black_n.setText("黑羽土雞舍飼(南區)公");
					chicken_black_m.setText("黑羽土雞舍飼(南區)母");

					View.OnClickListener ocl7 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_black_1 = true;
								showAdvDialog(chicken_black_n.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};

					View.OnClickListener ocl8 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bChicken_black_2 = true;
								showAdvDialog(chicken_black_m.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					chicken_black_n_adv.setOnClickListener(ocl7);
					chicken_black_m_adv.setOnClickListener(ocl8);

					chicken_black_n.setWidth(intWindowWidth / 4 + 50);
					chicken_black_n.setTextSize(18);
					chicken_black_m.setWidth(intWindowWidth / 4 + 50);
					chicken_black_m.setTextSize(18);
					chicken_black_n_gap.setWidth(intWindowWidth / 5);
					chicken_black_m_gap.setWidth(intWindowWidth / 5);

					if (bBlack1Rest)
						chicken_black_n_r.setText("休市");
					else
						chicken_black_n_r.setText(String.format("%.1f",
								chicken_black_r1 * this.weight));
					chicken_black_n_r.setWidth(intWindowWidth / 3);
					chicken_black_n_r.setTextSize(18);

					if (bBlack2Rest)
						chicken_black_m_r.setText("休市");
					else
						chicken_black_m_r.setText(String.format("%.1f",
								this.weight * chicken_black_r2));
					chicken_black_m_r.setWidth(intWindowWidth / 3);
					chicken_black_m_r.setTextSize(18);

					r41.addView(chicken_black_n);
					r41.addView(chicken_black_n_gap);
					r41.addView(chicken_black_n_r);
					r41.addView(chicken_black_n_adv);
					r42.addView(chicken_black_m);
					r42.addView(chicken_black_m_gap);
					r42.addView(chicken_black_m_r);
					r42.addView(chicken_black_m_adv);
					r41.setBackgroundResource(R.color.gray);

					tt1.addView(r41);
					tt1.addView(r42);
				}

				/* Table 4 */
				boolean bGooseRest = false, bDuck1Rest = false, bDuck2Rest = false, bDuckEggRest = false;

				for (int i = 0; i < finalResult4.length(); i++) {
					Log.d("chicken", "Goose & Duck");
					count++;
					JSONObject insideObject5 = finalResult4.getJSONObject(i);

					// 判別市場是否休市
					if (insideObject5.getString("肉鵝(白羅曼)").equals("休市"))
						bGooseRest = true;
					if (insideObject5.getString("正番鴨(公)").equals("休市"))
						bDuck1Rest = true;
					if (insideObject5.getString("土番鴨(75天)").equals("休市"))
						bDuck2Rest = true;
					if (insideObject5.getString("鴨蛋(新蛋)(台南)").equals("休市"))
						bDuckEggRest = true;

					double goose_r1, goose_r2, goose_r3, goose_r4;
					if (!bGooseRest)
						goose_r1 = insideObject5.getDouble("肉鵝(白羅曼)") / 0.6;
					else
						goose_r1 = 0.0;
					if (!bDuck1Rest)
						goose_r2 = insideObject5.getDouble("正番鴨(公)") / 0.6;
					else
						goose_r2 = 0.0;
					if (!bDuck2Rest)
						goose_r3 = insideObject5.getDouble("土番鴨(75天)") / 0.6;
					else
						goose_r3 = 0.0;
					if (!bDuckEggRest)
						goose_r4 = insideObject5.getDouble("鴨蛋(新蛋)(台南)") / 0.6;
					else
						goose_r4 = 0.0;

					TableRow r5 = new TableRow(this);
					TableRow r6 = new TableRow(this);
					TableRow r7 = new TableRow(this);
					TableRow r8 = new TableRow(this);
					r5.setLayoutParams(params);
					r6.setLayoutParams(params);
					r7.setLayoutParams(params);
					r8.setLayoutParams(params);

					final TextView goose = new TextView(this);
					final TextView Duck1 = new TextView(this);
					final TextView Duck2 = new TextView(this);
					final TextView Duck_egg = new TextView(this);
					TextView goose_gap = new TextView(this);
					TextView Duck1_gap = new TextView(this);
					TextView Duck2_gap = new TextView(this);
					TextView Duck_egg_gap = new TextView(this);
					TextView goose_r = new TextView(this);
					TextView Duck1_r = new TextView(this);
					TextView Duck2_r = new TextView(this);
					TextView Duck_egg_r = new TextView(this);
					ImageView goose_adv = new ImageView(this);
					goose_adv.setImageResource(R.drawable.ic_adv);
					ImageView Duck1_adv = new ImageView(this);
					Duck1_adv.setImageResource(R.drawable.ic_adv);
					ImageView Duck2_adv = new ImageView(this);
					Duck2_adv.setImageResource(R.drawable.ic_adv);
					ImageView Duck_egg_adv = new ImageView(this);
					Duck_egg_adv.setImageResource(R.drawable.ic_adv);

					goose.setText("肉鵝(白羅曼)");
					Duck1.setText("正番鴨(公)");
					Duck2.setText("土番鴨(75天)");
					Duck_egg.setText("鴨蛋(新蛋)(台南)");

					View.OnClickListener ocl9 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bGoose = true;
								showAdvDialog(goose.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl10 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bDuck1 = true;
								showAdvDialog(Duck1.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl11 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bDuck2 = true;
								showAdvDialog(Duck2.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					View.OnClickListener ocl12 = new View.OnClickListener() {
						public void onClick(View v) {
							if (bADClicked) {
								bDuckEgg = true;
								showAdvDialog(Duck_egg.getText().toString(), strMarketName);
							}
							else showADNotClickedDialog();
						}
					};
					goose_adv.setOnClickListener(ocl9);
					Duck1_adv.setOnClickListener(ocl10);
					Duck2_adv.setOnClickListener(ocl11);
					Duck_egg_adv.setOnClickListener(ocl12);

					goose.setWidth(intWindowWidth / 4 + 50);
					goose.setTextSize(18);
					Duck1.setWidth(intWindowWidth / 4 + 50);
					Duck1.setTextSize(18);
					Duck2.setWidth(intWindowWidth / 4 + 50);
					Duck2.setTextSize(18);
					Duck_egg.setWidth(intWindowWidth / 4 + 50);
					Duck_egg.setTextSize(18);

					goose_gap.setWidth(intWindowWidth / 5);
					Duck1_gap.setWidth(intWindowWidth / 5);
					Duck2_gap.setWidth(intWindowWidth / 5);
					Duck_egg_gap.setWidth(intWindowWidth / 5);

					if (bGooseRest)
						goose_r.setText("休市");
					else
						goose_r.setText(String.format("%.1f", this.weight
								* goose_r1));
					goose_r.setWidth(intWindowWidth / 3);
					goose_r.setTextSize(18);

					if (bDuck1Rest)
						Duck1_r.setText("休市");
					else
						Duck1_r.setText(String.format("%.1f", this.weight
								* goose_r2));
					Duck1_r.setWidth(intWindowWidth / 3);
					Duck1_r.setTextSize(18);

					if (bDuck2Rest)
						Duck2_r.setText("休市");
					else
						Duck2_r.setText(String.format("%.1f", goose_r3
								* this.weight));
					Duck2_r.setWidth(intWindowWidth / 3);
					Duck2_r.setTextSize(18);

					if (bDuckEggRest)
						Duck_egg_r.setText("休市");
					else
						Duck_egg_r.setText(String.format("%.1f", goose_r4
								* this.weight));
					Duck_egg_r.setWidth(intWindowWidth / 3);
					Duck_egg_r.setTextSize(18);

					r5.addView(goose);
					r5.addView(goose_gap);
					r5.addView(goose_r);
					r5.addView(goose_adv);
					r5.setBackgroundResource(R.color.gray);
					r6.addView(Duck1);
					r6.addView(Duck1_gap);
					r6.addView(Duck1_r);
					r6.addView(Duck1_adv);
					r7.addView(Duck2);
					r7.addView(Duck2_gap);
					r7.addView(Duck2_r);
					r7.addView(Duck2_adv);
					r7.setBackgroundResource(R.color.gray);
					r8.addView(Duck_egg);
					r8.addView(Duck_egg_gap);
					r8.addView(Duck_egg_r);
					r8.addView(Duck_egg_adv);

					tt1.addView(r5);
					tt1.addView(r6);
					tt1.addView(r7);
					tt1.addView(r8);
				}

			} else {

				// One pig record yields up to three rows. Head counts are shown as they are;
				// average weights and prices are scaled by weight.
				if (bPig) {
					for (int i = 0; i < finalResult.length(); i++) {
						count++;
						Log.d("pig", "pig");
						JSONObject insideObject6 = finalResult.getJSONObject(i);
						// **計算交易總頭數 ，平均重量，平均價格
						// 交易總頭數
						int Pig_total = insideObject6.getInt("成交頭數-總數");
						double Pig_avgW_total = insideObject6.getDouble("成交頭數-平均重量");
						double Pig_AvgP_total = insideObject6.getDouble("成交頭數-平均價格");
						// 規格豬
						int Pig_75 = insideObject6.getInt("規格豬(75公斤以上)-頭數");
						double Pig_avgW_75 = insideObject6
								.getDouble("規格豬(75公斤以上)-平均重量");
						double Pig_avgP_75 = insideObject6
								.getDouble("規格豬(75公斤以上)-平均價格");
						// 冷凍廠
						int Pig_frezen = insideObject6.getInt("冷凍廠-頭數");
						double Pig_avgW_frezen = insideObject6.getDouble("冷凍廠-平均重量");
						double Pig_avgP_frezen = insideObject6.getDouble("冷凍廠-平均價格");

						TableRow pig_r1 = new TableRow(this);
						TableRow pig_r2 = new TableRow(this);
						TableRow pig_r3 = new TableRow(this);
						pig_r1.setLayoutParams(params);
						pig_r2.setLayoutParams(params);
						pig_r3.setLayoutParams(params);

						final TextView Pig_transaction = new TextView(this);
						final TextView Pig_75_near = new TextView(this);
						final TextView Pig_frezen_near = new TextView(this);
						TextView Pig_transaction_avgW = new TextView(this);
						TextView Pig_transaction_result_avrW = new TextView(this);
						TextView Pig_transaction_avgP = new TextView(this);
						TextView Pig_75_near_avgW = new TextView(this);
						TextView Pig_75_near_result_avrW = new TextView(this);
						TextView Pig_75_near_avgP = new TextView(this);
						TextView Pig_frezen_near_avgW = new TextView(this);
						TextView Pig_frezen_near_result_avrW = new TextView(this);
						TextView Pig_frezen_near_avgP = new TextView(this);
						ImageView Pig_transaction_adv = new ImageView(this);
						Pig_transaction_adv.setImageResource(R.drawable.ic_adv);
						ImageView Pig_75_near_adv = new ImageView(this);
						Pig_75_near_adv.setImageResource(R.drawable.ic_adv);
						ImageView Pig_frezen_near_adv = new ImageView(this);
						Pig_frezen_near_adv.setImageResource(R.drawable.ic_adv);

						Pig_transaction.setText("交易總數");
						Pig_75_near.setText("75公斤以上規格豬");
						Pig_frezen_near.setText("冷凍廠");

						View.OnClickListener ocl_pig = new View.OnClickListener() {
							public void onClick(View v) {
								if (bADClicked) {
									bPig_total = true;
									showAdvDialog(Pig_transaction.getText().toString(), strMarketName);
								}
								else showADNotClickedDialog();
							}
						};
						View.OnClickListener ocl_pig_75 = new View.OnClickListener() {
							public void onClick(View v) {
								if (bADClicked) {
									bPig_75 = true;
									showAdvDialog(Pig_75_near.getText().toString(), strMarketName);
								}
								else showADNotClickedDialog();
							}
						};
						View.OnClickListener ocl_pig_frezen = new View.OnClickListener() {
							public void onClick(View v) {
								if (bADClicked) {
									bPig_frezen = true;
									showAdvDialog(Pig_frezen_near.getText().toString(), strMarketName);
								}
								else showADNotClickedDialog();
							}
						};
						Pig_transaction_adv.setOnClickListener(ocl_pig);
						Pig_75_near_adv.setOnClickListener(ocl_pig_75);
						Pig_frezen_near_adv.setOnClickListener(ocl_pig_frezen);

						Pig_transaction.setWidth(intWindowWidth / 5 + 40);
						Pig_transaction.setTextSize(18);
						Pig_75_near.setWidth(intWindowWidth / 5 + 40);
						Pig_75_near.setTextSize(18);
						Pig_frezen_near.setWidth(intWindowWidth / 5 + 40);
						Pig_frezen_near.setTextSize(18);

						Pig_transaction_avgW.setText(String.valueOf(Pig_total));
						Pig_transaction_avgW.setWidth(intWindowWidth / 5);
						Pig_transaction_avgW.setTextSize(18);
						Pig_transaction_result_avrW.setText(String.format("%.1f",
								Pig_avgW_total * this.weight));
						Pig_transaction_result_avrW.setWidth(intWindowWidth / 5);
						Pig_transaction_result_avrW.setTextSize(18);
						Pig_transaction_avgP.setText(String.format("%.1f",
								this.weight * Pig_AvgP_total));
						Pig_transaction_avgP.setWidth(intWindowWidth / 5);
						Pig_transaction_avgP.setTextSize(18);

						Pig_75_near_avgW.setText(String.valueOf(Pig_75));
						Pig_75_near_avgW.setWidth(intWindowWidth / 5);
						Pig_75_near_avgW.setTextSize(18);
						Pig_75_near_result_avrW.setText(String.format("%.1f",
								this.weight * Pig_avgW_75));
						Pig_75_near_result_avrW.setWidth(intWindowWidth / 5);
						Pig_75_near_result_avrW.setTextSize(18);
						Pig_75_near_avgP.setText(String.format("%.1f",
								Pig_avgP_75 * this.weight));
						Pig_75_near_avgP.setWidth(intWindowWidth / 5);
						Pig_75_near_avgP.setTextSize(18);

						Pig_frezen_near_avgW.setText(String.valueOf(Pig_frezen));
						Pig_frezen_near_avgW.setWidth(intWindowWidth / 5);
						Pig_frezen_near_avgW.setTextSize(18);
						Pig_frezen_near_result_avrW.setText(String.format("%.1f",
								Pig_avgW_frezen * this.weight));
						Pig_frezen_near_result_avrW.setWidth(intWindowWidth / 5);
						Pig_frezen_near_result_avrW.setTextSize(18);
						Pig_frezen_near_avgP.setText(String.format("%.1f",
								Pig_avgP_frezen * this.weight));
						Pig_frezen_near_avgP.setWidth(intWindowWidth / 5);
						Pig_frezen_near_avgP.setTextSize(18);

						pig_r1.addView(Pig_transaction);
						pig_r1.addView(Pig_transaction_avgW);
						pig_r1.addView(Pig_transaction_result_avrW);
						pig_r1.addView(Pig_transaction_avgP);
						pig_r1.addView(Pig_transaction_adv);

						pig_r2.addView(Pig_75_near);
						pig_r2.addView(Pig_75_near_avgW);
						pig_r2.addView(Pig_75_near_result_avrW);
						pig_r2.addView(Pig_75_near_avgP);
						pig_r2.addView(Pig_75_near_adv);
						pig_r2.setBackgroundResource(R.color.gray);

						pig_r3.addView(Pig_frezen_near);
						pig_r3.addView(Pig_frezen_near_avgW);
						pig_r3.addView(Pig_frezen_near_result_avrW);
						pig_r3.addView(Pig_frezen_near_avgP);
						pig_r3.addView(Pig_frezen_near_adv);

						tt1.addView(pig_r1);

						// The 75 kg row and the frozen row appear only when their head count is
						// positive. The total row always appears.
						if (Pig_75 > 0)
							tt1.addView(pig_r2);
						if (Pig_frezen > 0)
							tt1.addView(pig_r3);
					}
				} else {
					if (bSheep) {

						for (int i = 0; i < finalResult.length(); i++) {
							count++;
							Log.d("sheep", "sheep");
							JSONObject insideObject6 = finalResult
									.getJSONObject(i);

							// Only records for the market chosen in spMarket become rows. The
							// other records still raise count.
							if (insideObject6.getString("shortName").equals(
									strMarketName)) {
								String Sheep_transaction_name = insideObject6.getString("productName"); // 品名
								// 交易總數
								int Sheep_transaction = insideObject6
										.getInt("quantity");
								// 平均重量
								int Sheep_transaction_avgW_ori = insideObject6
										.getInt("avgWeight");
								// 平均價格
								int Sheep_transaction_avgP_ori = insideObject6
										.getInt("avgPrice");

								TableRow Shr = new TableRow(this);
								Shr.setLayoutParams(params);
								final TextView Sheep_tranction = new TextView(this);
								TextView Sheep_tranction_t = new TextView(this);// 交易總數
								TextView Sheep_tranction_avg_w = new TextView(
										this);// 平均重量
								TextView Sheep_tranction_avg_p = new TextView(
										this);// 平均價格
								ImageView Sheep_adv = new ImageView(this);
								Sheep_adv.setImageResource(R.drawable.ic_adv);
								Sheep_adv.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bPig_total = true;
											showAdvDialog(Sheep_tranction.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								});

								Sheep_tranction.setWidth(intWindowWidth / 5 + 40);
								Sheep_tranction.setTextSize(18);
								Sheep_tranction_t.setWidth(intWindowWidth / 5);
								Sheep_tranction_t.setTextSize(18);
								Sheep_tranction_avg_w
										.setWidth(intWindowWidth / 5);
								Sheep_tranction_avg_w.setTextSize(18);
								Sheep_tranction_avg_p
										.setWidth(intWindowWidth / 5);
								Sheep_tranction_avg_p.setTextSize(18);

								Sheep_tranction.setText(Sheep_transaction_name);
								Sheep_tranction_t.setText(String
										.valueOf(Sheep_transaction));
								// avgWeight and avgPrice are read as integers before scaling.
								// Example: 40 × 0.6 shows 24.0.
								Sheep_tranction_avg_w.setText(String.format(
										"%.1f", Sheep_transaction_avgW_ori
												* this.weight));
								Sheep_tranction_avg_p.setText(String.format(
										"%.1f", Sheep_transaction_avgP_ori
												* this.weight));

								Shr.addView(Sheep_tranction);
								Shr.addView(Sheep_tranction_t);
								Shr.addView(Sheep_tranction_avg_w);
								Shr.addView(Sheep_tranction_avg_p);
								Shr.addView(Sheep_adv);
								tt1.addView(Shr);
							}
						}

					} else {
						if (bRice) {
							for (int i = 0; i < finalResult.length(); i++) {
								count++;
								Log.d("Markettrade", "rice");
								JSONObject insideObject7 = finalResult
										.getJSONObject(i);
								TableRow Rice_1 = new TableRow(this);
								TableRow Rice_2 = new TableRow(this);
								TableRow Rice_3 = new TableRow(this);
								TableRow Rice_4 = new TableRow(this);
								TableRow Rice_5 = new TableRow(this);
								Rice_1.setLayoutParams(params);
								Rice_2.setLayoutParams(params);
								Rice_3.setLayoutParams(params);
								Rice_4.setLayoutParams(params);
								Rice_5.setLayoutParams(params);

								final TextView pt_1japt = new TextView(this);
								final TextView pt_1tsait = new TextView(this);
								final TextView pt_1sangt = new TextView(this);
								final TextView pt_1glutrt = new TextView(this);
								final TextView pt_1glutlt = new TextView(this);

								TextView pt_2japt_result_avrW = new TextView(this);
								TextView pt_1japt_result_avrW = new TextView(this);
								TextView pt_2tsait_result_avrW = new TextView(this);
								TextView pt_1tsait_result_avrW = new TextView(this);
								TextView pt_2sangt_result_avrW = new TextView(this);
								TextView pt_1sangt_result_avrW = new TextView(this);
								TextView pt_2glutrt_result_avrW = new TextView(this);
								TextView pt_1glutrt_result_avrW = new TextView(this);
								TextView pt_2glutlt_result_avrW = new TextView(this);
								TextView pt_1glutlt_result_avrW = new TextView(this);

								pt_1japt.setWidth(intWindowWidth / 4 + 50);
								pt_1japt.setTextSize(18);
								pt_1tsait.setWidth(intWindowWidth / 4 + 50);
								pt_1tsait.setTextSize(18);
								pt_1sangt.setWidth(intWindowWidth / 4 + 50);
								pt_1sangt.setTextSize(18);
								pt_1glutrt.setWidth(intWindowWidth / 4 + 50);
								pt_1glutrt.setTextSize(18);
								pt_1glutlt.setWidth(intWindowWidth / 4 + 50);
								pt_1glutlt.setTextSize(18);

								// **Rice articles
								pt_1japt.setText("稉種白米");
								pt_2japt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2japt_result_avrW.setTextSize(18);
								// The first value column shows the pt_1 field scaled by weight.
								// The second column shows the pt_2 field divided by 100 and then
								// scaled. Both print two decimals. Example: pt_2japt 2500 with
								// weight 1 shows 25.00.
								pt_2japt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1japt")
												* this.weight));
								pt_1japt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1japt_result_avrW.setTextSize(18);
								pt_1japt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2japt") / 100)
												* this.weight));
								ImageView pt_2japt_adv = new ImageView(this);
								pt_2japt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice1 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_1 = true;
											showAdvDialog(pt_1japt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2japt_adv.setOnClickListener(ocl_rice1);
								Rice_1.addView(pt_1japt);
								Rice_1.addView(pt_2japt_result_avrW);
								Rice_1.addView(pt_1japt_result_avrW);
								Rice_1.addView(pt_2japt_adv);

								pt_1tsait.setText("硬秈白米");
								pt_2tsait_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2tsait_result_avrW.setTextSize(18);
								pt_2tsait_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1tsait")
												* this.weight));
								pt_1tsait_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1tsait_result_avrW.setTextSize(18);
								pt_1tsait_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2tsait") / 100)
												* this.weight));
								ImageView pt_2tsait_adv = new ImageView(this);
								pt_2tsait_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice2 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_2 = true;
											showAdvDialog(pt_1tsait.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2tsait_adv.setOnClickListener(ocl_rice2);
								Rice_2.addView(pt_1tsait);
								Rice_2.addView(pt_2tsait_result_avrW);
								Rice_2.addView(pt_1tsait_result_avrW);
								Rice_2.addView(pt_2tsait_adv);

								pt_1sangt.setText("軟秈白米");
								pt_2sangt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2sangt_result_avrW.setTextSize(18);
								pt_2sangt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1sangt")
												* this.weight));
								pt_1sangt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1sangt_result_avrW.setTextSize(18);
								pt_1sangt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2sangt") / 100)
												* this.weight));
								ImageView pt_2sangt_adv = new ImageView(this);
								pt_2sangt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice3 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_3 = true;
											showAdvDialog(pt_1sangt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2sangt_adv.setOnClickListener(ocl_rice3);
								Rice_3.addView(pt_1sangt);
								Rice_3.addView(pt_2sangt_result_avrW);
								Rice_3.addView(pt_1sangt_result_avrW);
								Rice_3.addView(pt_2sangt_adv);

								pt_1glutrt.setText("圓糯白米");
								pt_2glutrt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2glutrt_result_avrW.setTextSize(18);
								pt_2glutrt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1glutrt")
												* this.weight));
								pt_1glutrt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1glutrt_result_avrW.setTextSize(18);
								pt_1glutrt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2glutrt") / 100)
												* this.weight));
								ImageView pt_2glutrt_adv = new ImageView(this);
								pt_2glutrt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice4 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_4 = true;
											showAdvDialog(pt_1glutrt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2glutrt_adv.setOnClickListener(ocl_rice4);
								Rice_4.addView(pt_1glutrt);
								Rice_4.addView(pt_2glutrt_result_avrW);
								Rice_4.addView(pt_1glutrt_result_avrW);
								Rice_4.addView(pt_2glutrt_adv);

								pt_1glutlt.setText("長糯白米");
								pt_2glutlt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_2glutlt_result_avrW.setTextSize(18);
								pt_2glutlt_result_avrW.setText(String.format("%.2f",
										insideObject7.getDouble("pt_1glutlt")
												* this.weight));
								pt_1glutlt_result_avrW
										.setWidth(intWindowWidth / 4);
								pt_1glutlt_result_avrW.setTextSize(18);
								pt_1glutlt_result_avrW.setText(String.format("%.2f",
										(insideObject7.getDouble("pt_2glutlt") / 100)
												* this.weight));
								ImageView pt_2glutlt_adv = new ImageView(this);
								pt_2glutlt_adv.setImageResource(R.drawable.ic_adv);
								View.OnClickListener ocl_rice5 = new View.OnClickListener() {
									public void onClick(View v) {
										if (bADClicked) {
											bRice_5 = true;
											showAdvDialog(pt_1glutlt.getText().toString(), strMarketName);
										}
										else showADNotClickedDialog();
									}
								};
								pt_2glutlt_adv.setOnClickListener(ocl_rice5);
								Rice_5.addView(pt_1glutlt);
								Rice_5.addView(pt_2glutlt_result_avrW);
								Rice_5.addView(pt_1glutlt_result_avrW);
								Rice_5.addView(pt_2glutlt_adv);

								// A rice row is built for every record but added only when its
								// pt_1 value is positive.
								if (insideObject7.getDouble("pt_1japt") > 0)
									tt1.addView(Rice_1);
								if (insideObject7.getDouble("pt_1tsait") > 0)
									tt1.addView(Rice_2);
								if (insideObject7.getDouble("pt_1sangt") > 0)
									tt1.addView(Rice_3);
								if (insideObject7.getDouble("pt_1glutrt") > 0)
									tt1.addView(Rice_4);
								if (insideObject7.getDouble("pt_1glutlt") > 0)
									tt1.addView(Rice_5);

							}
						} else {
							if (bFish) { // for fish
								String[] strMarketName_Ori = new String[finalResult
										.length()];
								String[] strItemName_Ori = new String[finalResult
										.length()];
								String[] strItemCode_Ori = new String[finalResult
										.length()];
								double[] deUpper_Ori = new double[finalResult
										.length()];
								double[] deMid_Ori = new double[finalResult
										.length()];
								double[] deLower_Ori = new double[finalResult
										.length()];
								double[] deAvg_Ori = new double[finalResult
										.length()];
								String[] deDate_Ori = new String[finalResult
										.length()];
								double[] deAmount_Ori = new double[finalResult
										.length()];

								// rearranged in display order
								final String[] strMarketName_Sorted = new String[finalResult.length()];
								String[] strItemName_Sorted = new String[finalResult.length()];
								String[] strItemCode_Sorted = new String[finalResult.length()];
								double[] deUpper_Sorted = new double[finalResult.length()];
								double[] deMid_Sorted = new double[finalResult.length()];
								double[] deLower_Sorted = new double[finalResult.length()];
								double[] deAvg_Sorted = new double[finalResult.length()];
								double[] deAmount_Sorted = new double[finalResult.length()];

								String strTmpItemPercent = "";
								String strDate = ""; // trade date of the last record

								// strDate ends as the date of the last record. The delta loop uses
								// it to tell same-day records from earlier ones.
								for (int i = 0; i < finalResult.length(); i++) {
									JSONObject insideObject6 = finalResult
											.getJSONObject(i);
									strMarketName_Ori[i] = insideObject6
											.getString("市場名稱");
									strItemName_Ori[i] = insideObject6
											.getString("魚貨名稱");
									strItemCode_Ori[i] = insideObject6
											.getString("品種代碼");

									deUpper_Ori[i] = insideObject6
											.getDouble("上價");
									deMid_Ori[i] = insideObject6
											.getDouble("中價");
									deLower_Ori[i] = insideObject6
											.getDouble("下價");
									deAvg_Ori[i] = insideObject6
											.getDouble("平均價");
									strDate = insideObject6
											.getString("交易日期");
									deDate_Ori[i] = strDate;
									deAmount_Ori[i] = insideObject6
											.getDouble("交易量");
								}

								double[] sortedTmp_gen = new double[finalResult
										.length()];
								double[] sortedTmp_Double = new double[finalResult
										.length()];
								String[] sortedTmp_Item = new String[finalResult.length()];

								// Sorting
								if (sorting_col.equals("upper")) {
									sortedTmp_gen = Arrays.copyOf(
											deUpper_Ori, deUpper_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deUpper_Ori,
											deUpper_Ori.length);
								} else if (sorting_col.equals("mid")) {
									sortedTmp_gen = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
								} else if (sorting_col.equals("lower")) {
									sortedTmp_gen = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
								} else if (sorting_col.equals("itemcode"))
									sortedTmp_Item = Arrays.copyOf(strItemCode_Ori,
											strItemCode_Ori.length);

								// Rearranging
								if (sorting_col.equals("itemcode")) {
									Arrays.sort(sortedTmp_Item);
									for (int i = 0; i < sortedTmp_Item.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_Item.length; k++) {
											// == compares references here; it matches only because
											// sortedTmp_Item was copied from strItemCode_Ori and
											// holds the very same String objects. A matched slot
											// is overwritten with "-1" so that a repeated code
											// claims the next equal slot instead of the same one.
											// Example: codes B, A, B sort to A, B, B; record 0
											// takes slot 1 and record 2 takes slot 2.
											if (sortedTmp_Item[k] == strItemCode_Ori[i]) {
												sortedTmp_Item[k] = "-1";
												pos = k;
												break;
											}
										}
										// Descending order mirrors the ascending slot. With 3
										// records, pos 0 becomes offset 2 and pos 2 becomes offset
										// 0.
										int offset = sortedTmp_Item.length - pos - 1;
										if (asc)
											offset = pos;
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
									}
								} else {
									Arrays.sort(sortedTmp_gen);
									for (int i = 0; i < sortedTmp_gen.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_gen.length; k++) {
											// sortedTmp_gen is sorted in place while
											// sortedTmp_Double keeps the original order, so
											// sortedTmp_Double[i] is record i's key. A claimed
											// slot is set to -1 so records with equal prices land
											// in distinct slots.
											if (sortedTmp_gen[k] == sortedTmp_Double[i]) {
												sortedTmp_gen[k] = -1;
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_gen.length - pos - 1;
										if (asc)
											offset = pos;
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
									}
								}

								String[] data_traceItemList = dm
										.readTraceItemList(spType.getSelectedItem()
												.toString());

								// strPreviousDay is filled from the first previous-day match of
								// any row and then kept for the rest of the table.
								strPreviousDay = "";
								double[] devTmp = new double[finalResult.length()];
								int devCount = 0;

								// need to know rest of market
								if (bDaysTable || bMkts) {
									Double Days_Sum_Today_previous = 0d;
									Days_amount_previous = 0;
									int count_previous = 0;
									for (int i = 0; i < finalResult_previous
											.length(); i++) {
										if (finalResult_previous.getJSONObject(i)
												.getDouble("平均價") > 0
												&& finalResult_previous
														.getJSONObject(i)
														.getString("品種代碼")
														.equals(selectedItemCode)) {
											Days_Sum_Today_previous = Days_Sum_Today_previous
													+ finalResult_previous
															.getJSONObject(i).getDouble(
																	"平均價")
													* finalResult_previous
															.getJSONObject(i)
															.getDouble("交易量");
											count_previous++;
											Days_amount_previous += finalResult_previous
													.getJSONObject(i).getDouble(
															"交易量");
										}
									}
									if (count_previous == 0) {
										Days_Avg_Previous = "-";
									} else {
										Days_Sum_Today_previous = Days_Sum_Today_previous / Days_amount_previous;
										Days_Avg_Previous = String.format("%.1f",
												(Days_Sum_Today_previous * this.weight));
									}
									// Item_Pre receives the unscaled average, so it is the base
									// for the change until a previous-day record replaces it.
									Item_Pre = Days_Sum_Today_previous;
									Log.d("Markettrade debug", "previous Avg:"
											+ Days_Sum_Today_previous);
									Log.d("Markettrade debug", "previous Amount:"
											+ Days_amount_previous);

								}

								Days_amount = 0;
								// 999999 is a start value that any real price undercuts. This
								// branch also skips zero prices, so a missing price shown as "-"
								// never becomes the minimum.
								double deHighest = 0, deLowest = 999999;
								double Days_Sum_Today = 0;

								for (int i = 0; i < finalResult.length(); i++) {
									final String itemname_current = strItemName_Sorted[i];
									final String itemcode_current = strItemCode_Sorted[i];

									// A row is kept when the filter is empty or when the item name
									// contains it.
									if (!(strFilter != "" && strItemName_Sorted[i].contains(strFilter) || strFilter == ""))
										continue;

									TableRow r = new TableRow(this);
									r.setLayoutParams(params);

									boolean bFound = false;
									for (String itmName : data_traceItemList) {
										if (strItemName_Sorted[i]
												.equals(itmName)) {
											bFound = true;
											r.setBackgroundResource(R.color.yellow);
											Log.d("marketrrade debug",
													"find trace item!");
											if (cbTrace.isChecked())
												break;
										}
									}

									// With tracing on, untraced rows are skipped except in the
									// days table. The days table also drops records whose trade
									// amount is zero.
									if (cbTrace.isChecked() && !bFound && !bDaysTable
											|| bDaysTable && deAmount_Ori[i] == 0)
										continue;

									// add color if selected and pre
									if (count % 2 == 0 && !bFound)
										r.setBackgroundResource(R.color.gray);
									if (count % 2 == 0
											&& cbTrace.isChecked()
											&& !bDaysTable)
										r.setBackgroundResource(R.color.yellow2);

									TextView Item_Name = new TextView(this); // item
									Item_Name.setTextColor(getResources().getColor(R.color.blue));

									String strMarket = strMarketName_Sorted[i];

									if (cbDelta.isChecked() || bDeltaFilter) {
										for (int j = 0; j < finalResult_previousDay
												.length(); j++) {
											JSONObject previousObject = finalResult_previousDay
													.getJSONObject(j);
											// Scans the previous-day records for the same item
											// name in the same market. The first record whose date
											// differs from strDate becomes Item_Pre and ends the
											// scan. A record dated strDate therefore sets
											// Item_Today only when it comes earlier in the array.
											// Without any match, both values stay as the previous
											// row left them.
											if (previousObject.getString("魚貨名稱")
													.equals(strItemName_Sorted[i])
													&& !previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Pre = previousObject
														.getDouble("平均價");
												if (strPreviousDay
														.equals(""))
													strPreviousDay = previousObject
															.getString("交易日期");
												Log.d("markettrade debug",
														"previous trade date:"
																+ strPreviousDay);
												break;
											}
											if (previousObject.getString("魚貨名稱")
													.equals(strItemName_Sorted[i])
													&& previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Today = previousObject
														.getDouble("平均價");
											}
										}

										// Example: today 55, previous 50 gives (55 − 50) / 50 ×
										// 100 = +10.0. The weight factor cancels out. A previous
										// price of 0 yields 0 instead of a division by zero.
										if (Item_Pre == 0)
											Item_Delta = 0.0;
										else
											Item_Delta = (Item_Today * this.weight - Item_Pre
													* this.weight)
													/ (Item_Pre * this.weight)
													* 100;

										// A negative change shows red and carries its own minus
										// sign. A zero or positive change gets a leading "+". In
										// the days table the "+" branch is always taken.
										if (!(Item_Delta >= 0) && !bDaysTable) {
											strTmpItemPercent = String.format("%.1f",
													Item_Delta);
											Item_Name.setTextColor(getResources().getColor(R.color.red));
										} else {
											strTmpItemPercent = "+"
													+ String.format("%.1f",
															Item_Delta);
											Item_Name.setTextColor(getResources().getColor(R.color.blue));
										}
									}

									// Rows whose change stays below getDelta percent in either
									// direction are dropped. This happens before count is raised,
									// so striping and the empty check see only the rows that are
									// shown. With getDelta 30, −35 is kept and +12 is dropped.
									if (bDeltaFilter
											&& !(Math.abs(Item_Delta) >= getDelta))
										continue;

									count++;

									TextView Item_Upper = new TextView(this);
									TextView Item_Mid = new TextView(this);
									TextView Item_Low = new TextView(this);
									TextView Item_Aver = new TextView(this);

									ImageView img_adv = new ImageView(this);
									img_adv.setImageResource(R.drawable.ic_adv);

									// The stats dialogs read Days_Max, Days_Min and Days_Avg when
									// tapped, so they show the values of the latest rebuild rather
									// than those current when the row was built.
									View.OnClickListener ocl_10 = new View.OnClickListener() {
										public void onClick(View v) {
											if (bDaysTable)
												showDaysStatDialog(Days_Max,
														Days_Min,
														Days_Avg,
														Days_Avg_Previous);
											else if (bMkts)
												showMktsStatDialog(
														Days_Max, Days_Min,
														Days_Avg);
											else
												showItemDiaglog(itemname_current);
										}
									};

									// These final copies let the listener capture the array and
									// the row index.
									final String[] marketNameArray_Sorted = strMarketName_Sorted;
									final int ii = i;
									img_adv.setOnClickListener(new View.OnClickListener() {
										public void onClick(View view) {
											if (bADClicked) {
												selectedItemCode = itemcode_current;
												selectedItemName = itemname_current;
												selectedMarketname = marketNameArray_Sorted[ii];
												showAdvDialog(itemname_current, marketNameArray_Sorted[ii]);
											}
											else showADNotClickedDialog();
										}
									});

									// When the change is shown, the name also carries the
									// percentage, and in the markets view it gets no click
									// listener.
									if (this.bMkts) {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											Item_Name.setText(strMarketName_Sorted[i]);
											Item_Name.setOnClickListener(ocl_10);
										} else {
											Item_Name.setText(strMarketName_Sorted[i] + "\n(" + strTmpItemPercent + "%)");
										}
									} else if (bDaysTable) {
										Item_Name.setText(deDate_Ori[i]);
										Item_Name.setOnClickListener(ocl_10);
									} else {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											Item_Name.setText(strItemName_Sorted[i]);
										} else {
											Item_Name.setText(strItemName_Sorted[i] + "\n(" + strTmpItemPercent + "%)");
										}
										Item_Name.setOnClickListener(ocl_10);
									}

									// getHighestLowest
									double rowHighest = deHighest;
									if (deUpper_Sorted[i] > rowHighest)
										rowHighest = deUpper_Sorted[i];
									if (deMid_Sorted[i] > rowHighest)
										rowHighest = deMid_Sorted[i];
									if (deLower_Sorted[i] > rowHighest)
										rowHighest = deLower_Sorted[i];

									// Zero prices are left out of the minimum, since they are
									// displayed as "-".
									if (deUpper_Sorted[i] > 0
											&& deUpper_Sorted[i] < deLowest)
										deLowest = deUpper_Sorted[i];
									if (deMid_Sorted[i] > 0
											&& deMid_Sorted[i] < deLowest)
										deLowest = deMid_Sorted[i];
									if (deLower_Sorted[i] > 0
											&& deLower_Sorted[i] < deLowest)
										deLowest = deLower_Sorted[i];

									Log.d("markettrade debug",
											"Days_amount:"
													+ deAmount_Sorted[i]);

									Days_amount += deAmount_Sorted[i];
									double rowSum = Days_Sum_Today + deAvg_Sorted[i]
											* deAmount_Sorted[i];
									devTmp[devCount] = deAvg_Sorted[i];
									devCount++;

									Item_Name.setWidth(intWindowWidth / 5 + 50);
									Item_Name.setTextSize(18);

									// **Price Upper
									if (deUpper_Sorted[i] == 0) {
										Item_Upper.setText("  -");
									} else {
										Item_Upper.setText(String.format("%.1f",
												deUpper_Sorted[i]
														* this.weight));
									}
									Item_Upper.setWidth(intWindowWidth / 5);
									Item_Upper.setTextSize(18);

									// **Price Mid
									if (deMid_Sorted[i] == 0) {
										Item_Mid.setText("  -");
									} else {
										Item_Mid.setText(String.format("%.1f",
												deMid_Sorted[i]
														* this.weight));
									}
									Item_Mid.setWidth(intWindowWidth / 5);
									Item_Mid.setTextSize(18);

									// **Price Low
									if (deLower_Sorted[i] == 0) {
										Item_Low.setText("  -");
									} else {
										Item_Low.setText(String.format("%.1f",
												deLower_Sorted[i]
														* this.weight));
									}
									Item_Low.setWidth(intWindowWidth / 7);
									Item_Low.setTextSize(18);

									// **Trade amount
									Item_Aver.setText(String.format("%d",
											(int) (deAmount_Ori[i] * this.weight)));
									Item_Aver.setTextSize(18);

									r.addView(Item_Name); // Add children item to
															// row
									r.addView(Item_Upper);
									r.addView(Item_Mid);
									r.addView(Item_Low);
									// The days table shows the trade amount in the last column;
									// the other views show the ad icon.
									if (bDaysTable) {
										r.addView(Item_Aver);
									} else
										r.addView(img_adv);

									tt1.addView(r); // Add children row to
													// layout

									deHighest = rowHighest;
									Days_Sum_Today = rowSum;
								}

								// Days_Sum_Today > 0 guards the division by Days_amount; otherwise
								// all three values become "-". Example: 40 × 100 + 60 × 300 =
								// 22000, and 22000 / 400 = 55.0 per kilogram, which shows as 33.0
								// in 台斤.
								if (bDaysTable || bMkts) { // Days table need to show
															// total days.
									if (Days_Sum_Today > 0) {
										Days_Max = String.format("%.1f",
												(deHighest * this.weight));
										Days_Min = String.format("%.1f",
												(deLowest * this.weight));
										Days_Avg = String
												.format("%.1f",
														(Days_Sum_Today
																/ Days_amount * this.weight));
									} else {
										Days_Max = "-";
										Days_Min = "-";
										Days_Avg = "-";
									}

									Log.d("Markettrade debug", "Max Price:"
											+ Days_Max);
									Log.d("Markettrade debug", "Min Price:"
											+ Days_Min);
									Log.d("Markettrade debug", "avg Price:"
											+ Days_Avg);

									// The stats dialogs open on their own at the end of every
									// rebuild of these views.
									if (bDaysTable)
										showDaysStatDialog(Days_Max, Days_Min,
												Days_Avg, Days_Avg_Previous);

									if (this.bMkts)
										showMktsStatDialog(Days_Max, Days_Min,
												Days_Avg);
								}

							} else { // vegetables, fruits and flowers
								String[] strMarketName_Ori = new String[finalResult.length()];
								int[] intMarketCode_Ori = new int[finalResult.length()];
								String[] strItemCode_Ori = new String[finalResult.length()];
								String[] strItemName_Ori = new String[finalResult.length()];
								String[] deDate_Ori = new String[finalResult.length()];
								double[] deAmount_Ori = new double[finalResult.length()];
								double[] deUpper_Ori = new double[finalResult
										.length()];
								double[] deMid_Ori = new double[finalResult
										.length()];
								double[] deLower_Ori = new double[finalResult
										.length()];
								double[] deAvg_Ori = new double[finalResult
										.length()];

								// rearranged in display order
								String[] strMarketName_Sorted = new String[finalResult.length()];
								int[] intMarketCode_Sorted = new int[finalResult.length()];
								String[] strItemCode_Sorted = new String[finalResult.length()];
								String[] strItemName_Sorted = new String[finalResult.length()];
								String[] deDate_Sorted = new String[finalResult.length()];
								double[] deAmount_Sorted = new double[finalResult.length()];
								double[] deUpper_Sorted = new double[finalResult.length()];
								double[] deMid_Sorted = new double[finalResult.length()];
								double[] deLower_Sorted = new double[finalResult.length()];
								double[] deAvg_Sorted = new double[finalResult.length()];

								double deLowest = 999999;
								String strTmpItemPercent = "";

								// need to know rest of market
								if (bDaysTable || this.bMkts) {
									Double Days_Sum_Today_previous = 0d;
									Days_amount_previous = 0;
									int count_previous = 0;
									for (int i = 0; i < finalResult_previous
											.length(); i++) {
										if (finalResult_previous
												.getJSONObject(i).getDouble(
														"平均價") > 0
												&& finalResult_previous
														.getJSONObject(i)
														.getString("作物代號")
														.equals(selectedItemCode)) {
											Days_Sum_Today_previous = Days_Sum_Today_previous
													+ finalResult_previous
															.getJSONObject(i)
															.getDouble("平均價")
													* finalResult_previous
															.getJSONObject(i)
															.getDouble(
																	"交易量");
											count_previous++;
											Days_amount_previous += finalResult_previous
													.getJSONObject(i)
													.getDouble("交易量");
										}
									}

									if (count_previous == 0) {
										Days_Avg_Previous = "-";
									} else {
										Days_Sum_Today_previous = Days_Sum_Today_previous / Days_amount_previous;
										Days_Avg_Previous = String.format("%.1f",
												(Days_Sum_Today_previous * this.weight));
									}
									Item_Pre = Days_Sum_Today_previous;
									Log.d("Markettrade debug", "previous Avg:"
											+ Days_Sum_Today_previous);
									Log.d("Markettrade debug", "previous Amount:"
											+ Days_amount_previous);

								}

								String strDate = ""; // trade date of the last record
								for (int i = 0; i < finalResult.length(); i++) {
									JSONObject insideObject = finalResult
											.getJSONObject(i);
									String marketName = insideObject.getString("市場名稱");
									int marketCode = insideObject.getInt("市場代號");
									String itemCode = insideObject.getString("作物代號");
									String itemName = insideObject.getString("作物名稱");
									double upper = insideObject.getDouble("上價");
									double mid = insideObject.getDouble("中價");
									double lower = insideObject.getDouble("下價");
									double avg = insideObject.getDouble("平均價");
									String date = deDate_Ori[i] = insideObject
											.getString("交易日期");
									deAmount_Ori[i] = insideObject
											.getDouble("交易量");
									strMarketName_Ori[i] = marketName;
									intMarketCode_Ori[i] = marketCode;
									strItemCode_Ori[i] = itemCode;
									strItemName_Ori[i] = itemName;
									deUpper_Ori[i] = upper;
									deMid_Ori[i] = mid;
									deLower_Ori[i] = lower;
									deAvg_Ori[i] = avg;
									strDate = date;
								}

								double[] sortedTmp_Double = new double[finalResult
										.length()];
								double[] sortedTmp_int = new double[finalResult
										.length()];
								String[] sortedTmp_Strings = new String[finalResult
										.length()];

								// Sorting
								if (sorting_col.equals("upper")) {
									sortedTmp_int = Arrays.copyOf(
											deUpper_Ori, deUpper_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deUpper_Ori,
											deUpper_Ori.length);
								} else if (sorting_col.equals("mid")) {
									sortedTmp_int = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deMid_Ori,
											deMid_Ori.length);
								} else if (sorting_col.equals("lower")) {
									sortedTmp_int = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
									sortedTmp_Double = Arrays.copyOf(deLower_Ori,
											deLower_Ori.length);
								} else if (sorting_col.equals("itemcode"))
									sortedTmp_Strings = Arrays.copyOf(
											strItemCode_Ori,
											strItemCode_Ori.length);

								// Rearranging
								if (sorting_col.equals("itemcode")) {
									Arrays.sort(sortedTmp_Strings);
									for (int i = 0; i < sortedTmp_Strings.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_Strings.length; k++) {
											// Same slot claiming as the fish branch. The reference
											// comparison works because sortedTmp_Strings holds the
											// same objects as strItemCode_Ori.
											if (sortedTmp_Strings[k] == strItemCode_Ori[i]) {
												sortedTmp_Strings[k] = "-1";
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_Strings.length - pos - 1;
										if (asc)
											offset = pos;
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										intMarketCode_Sorted[offset] = intMarketCode_Ori[i];
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deDate_Sorted[offset] = deDate_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
									}
								} else {
									Arrays.sort(sortedTmp_int);
									for (int i = 0; i < sortedTmp_int.length; i++) {
										int pos = -1;
										for (int k = 0; k < sortedTmp_int.length; k++) {
											// Equal prices take successive slots, because each
											// match is overwritten with -1 before the next record
											// is placed.
											if (sortedTmp_int[k] == sortedTmp_Double[i]) {
												sortedTmp_int[k] = -1;
												pos = k;
												break;
											}
										}
										int offset = sortedTmp_int.length - pos - 1;
										if (asc)
											offset = pos;
										strMarketName_Sorted[offset] = strMarketName_Ori[i];
										intMarketCode_Sorted[offset] = intMarketCode_Ori[i];
										strItemCode_Sorted[offset] = strItemCode_Ori[i];
										strItemName_Sorted[offset] = strItemName_Ori[i];
										deDate_Sorted[offset] = deDate_Ori[i];
										deAmount_Sorted[offset] = deAmount_Ori[i];
										deUpper_Sorted[offset] = deUpper_Ori[i];
										deMid_Sorted[offset] = deMid_Ori[i];
										deLower_Sorted[offset] = deLower_Ori[i];
										deAvg_Sorted[offset] = deAvg_Ori[i];
									}
								}

								String[] data_traceItemList = dm
										.readTraceItemList(spType.getSelectedItem()
												.toString());
								strPreviousDay = "";
								double[] devTmp = new double[finalResult.length()];
								Days_amount = 0;
								double deHighest = 0;
								int devCount = 0;
								double Days_Sum_Today = 0;
								// count restarts so that row striping for this branch begins at
								// zero.
								count = 0;

								for (int i = 0; i < finalResult.length(); i++) {
									final String itemname_current = strItemName_Sorted[i];
									final String itemcode_current = strItemCode_Sorted[i];
									Log.d("marketrrade debug", "get item:"
											+ strItemName_Sorted[i]);

									// The ad dialog receives a shorter market name: 台中市場 becomes
									// 台中, 高雄市場 becomes 高雄 and 彰化市場 becomes 溪湖鎮. Other names pass
									// unchanged.
									String strMarketShortName;
									if (strMarketName_Sorted[i].equals("台中市場"))
										strMarketShortName = "台中";
									else if (strMarketName_Sorted[i]
											.equals("高雄市場"))
										strMarketShortName = "高雄";
									else if (strMarketName_Sorted[i]
											.equals("彰化市場"))
										strMarketShortName = "溪湖鎮";
									else
										strMarketShortName = strMarketName_Sorted[i];

									String strMarket = strMarketName_Sorted[i];

									// the market is closed for the day
									if (strItemCode_Sorted[0].equals("rest")) {
										bcheckRest = true;
										break;
									}

									// The markets view keeps only historyItemname. The days table
									// keeps only records with a nonzero trade amount and the code
									// selectedItemCode.
									if (!((!bMkts || strItemName_Sorted[i].equals(historyItemname))
											&& (!bDaysTable || deAmount_Ori[i] != 0)
											&& (!bDaysTable || strItemCode_Sorted[i].equals(selectedItemCode))))
										continue;

									// Flowers need a positive upper price, and other items need a
									// code in vegList. Both must contain strFilter in the name
									// when the filter is not empty.
									if (!(bFlower && strFilter == "" && deUpper_Sorted[i] > 0
											|| bFlower && strFilter != "" && deUpper_Sorted[i] > 0
													&& strItemName_Sorted[i].contains(strFilter)
											|| vegList.contains(strItemCode_Sorted[i]) && strFilter == ""
											|| vegList.contains(strItemCode_Sorted[i]) && strFilter != ""
													&& strItemName_Sorted[i].contains(strFilter)))
										continue;

									TableRow r = new TableRow(this);
									r.setLayoutParams(params);

									boolean bFound = false;
									for (String itmName : data_traceItemList) {
										if (strItemName_Sorted[i]
												.equals(itmName)) {
											bFound = true;
											r.setBackgroundResource(R.color.yellow);
											Log.d("marketrrade debug",
													"find trace item!");
											if (cbTrace.isChecked())
												break;
										}
									}

									// Unlike the fish branch, the days table here does not drop
									// records on tracing.
									if (cbTrace.isChecked() && !bFound
											&& !bDaysTable)
										continue;

									// add color if selected and pre
									if (count % 2 == 0 && !bFound)
										r.setBackgroundResource(R.color.gray);
									if (count % 2 == 0
											&& cbTrace.isChecked()
											&& !bDaysTable)
										r.setBackgroundResource(R.color.yellow2);

									TextView MarketName = new TextView(this); // item
									MarketName.setTextColor(getResources().getColor(R.color.blue));

									if (cbDelta.isChecked() || bDeltaFilter) {
										for (int j = 0; j < finalResult_previousDay
												.length(); j++) {
											JSONObject previousObject = finalResult_previousDay
													.getJSONObject(j);
											if (previousObject.getString("作物代號")
													.equals(strItemCode_Sorted[i])
													&& !previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Pre = previousObject
														.getDouble("平均價");
												if (strPreviousDay
														.equals(""))
													strPreviousDay = previousObject
															.getString("交易日期");
												Log.d("markettrade debug",
														"previous trade date:"
																+ strPreviousDay);
												break;
											}
											if (previousObject.getString("作物代號")
													.equals(strItemCode_Sorted[i])
													&& previousObject.getString("交易日期")
															.equals(strDate)
													&& previousObject.getString("市場名稱")
															.equals(strMarket)) {
												Item_Today = previousObject
														.getDouble("平均價");
											}
										}

										// In the days table the change is always 0, so every name
										// is blue with a "+0.0" prefix when shown.
										if (Item_Pre != 0 && !bDaysTable)
											Item_Delta = (Item_Today * this.weight - Item_Pre
													* this.weight)
													/ (Item_Pre * this.weight)
													* 100;
										else
											Item_Delta = 0.0;

										if (Item_Delta >= 0) {
											strTmpItemPercent = "+"
													+ String.format("%.1f",
															Item_Delta);
											MarketName.setTextColor(getResources().getColor(R.color.blue));
										} else {
											strTmpItemPercent = String
													.format("%.1f",
															Item_Delta);
											MarketName.setTextColor(getResources().getColor(R.color.red));
										}
									}

									if (bDeltaFilter
											&& !(Math.abs(Item_Delta) >= getDelta))
										continue;

									count++;

									TextView Item_Upper = new TextView(this);
									TextView Item_Mid = new TextView(this);
									TextView Item_Low = new TextView(this);
									TextView Item_Aver = new TextView(this);
									ImageView img_adv = new ImageView(this);
									img_adv.setImageResource(R.drawable.ic_adv);

									try {
										URLEncoder.encode(itemname_current, "utf-8");
									} catch (Exception e) {
										e.printStackTrace();
									}

									View.OnClickListener ocl =
											new View.OnClickListener() {
										public void onClick(View v) {
											if (bDaysTable)
												showDaysStatDialog(Days_Max,
														Days_Min,
														Days_Avg,
														Days_Avg_Previous);
											else if (bMkts)
												showMktsStatDialog(
														Days_Max, Days_Min,
														Days_Avg);
											else
												showItemDiaglog(itemname_current);
										}
									};

									// A final copy is made so that the ad listener receives the
									// short market name.
									final String marketname_current = strMarketShortName;
									// set adv activity
									img_adv.setOnClickListener(new View.OnClickListener() {
										public void onClick(View view) {
											if (bADClicked) {
												selectedItemCode = itemcode_current;
												selectedItemName = itemname_current;
												selectedMarketname = marketname_current;

												Log.d("Markettrade debug", "AD selectedItemcode:" + selectedItemCode);
												showAdvDialog(itemname_current, marketname_current);
											}
											else showADNotClickedDialog();
										}
									});

									if (this.bMkts) {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											MarketName.setText(strMarketShortName);
											MarketName.setOnClickListener(ocl);
										} else {
											MarketName.setText(strMarketShortName + "\n(" + strTmpItemPercent + "%)");
										}
									} else if (bDaysTable) {
										MarketName
												.setText(deDate_Sorted[i]);
										MarketName
												.setOnClickListener(ocl);
									} else {
										if (!cbDelta.isChecked() && !bDeltaFilter) {
											MarketName.setText(strItemName_Sorted[i]);
										} else {
											MarketName.setText(strItemName_Sorted[i] + "\n(" + strTmpItemPercent + "%)");
										}
										MarketName.setOnClickListener(ocl);
									}

									// =======calculate Max Min
									double rowHighest;
									if (deUpper_Sorted[i] > deHighest) {
										rowHighest = deUpper_Sorted[i];
									} else {
										rowHighest = deHighest;
									}
									if (deMid_Sorted[i] > rowHighest) {
										rowHighest = deMid_Sorted[i];
									}
									if (deLower_Sorted[i] > rowHighest) {
										rowHighest = deLower_Sorted[i];
									}

									// Unlike the fish branch, zero prices count here, so a zero in
									// any column becomes the minimum.
									if (deUpper_Sorted[i] < deLowest) {
										deLowest = deUpper_Sorted[i];
									}
									if (deMid_Sorted[i] < deLowest) {
										deLowest = deMid_Sorted[i];
									}
									if (deLower_Sorted[i] < deLowest) {
										deLowest = deLower_Sorted[i];
									}

									// calculate Days
									Days_amount += deAmount_Sorted[i];
									// The row's average times its amount feeds the volume-weighted
									// day average. The sum is committed only after the row is
									// added.
									double rowSum = Days_Sum_Today + deAvg_Sorted[i]
											* deAmount_Sorted[i];
									devTmp[devCount] = deAvg_Sorted[i];

									MarketName.setWidth(intWindowWidth / 5 + 50);
									MarketName.setTextSize(18);

									// ** Price Upper
									Item_Upper.setText(String.format("%.1f",
											deUpper_Sorted[i] * this.weight));
									Item_Upper.setWidth(intWindowWidth / 5);
									Item_Upper.setTextSize(18);

									// **Price Mid
									Item_Mid.setText(String.format("%.1f",
											deMid_Sorted[i] * this.weight));
									Item_Mid.setWidth(intWindowWidth / 5);
									Item_Mid.setTextSize(18);

									// **Price Low
									Item_Low.setText(String.format("%.1f",
											deLower_Sorted[i] * this.weight));
									Item_Low.setWidth(intWindowWidth / 7);
									Item_Low.setTextSize(18);

									// **Trade amount
									Item_Aver.setText(String.format("%d",
											(int) (deAmount_Sorted[i] * this.weight)));
									Item_Aver.setTextSize(18);

									r.addView(MarketName); // Add children
															// item to row
									r.addView(Item_Upper);
									r.addView(Item_Mid);
									r.addView(Item_Low);
									if (bDaysTable) {
										r.addView(Item_Aver);
									} else
										r.addView(img_adv);

									tt1.addView(r); // Add children row to
													// layout

									devCount++;
									deHighest = rowHighest;
									Days_Sum_Today = rowSum;
								}

								// Same rule as the fish branch: with no positive weighted sum, the
								// maximum, minimum and average all become "-".
								if (bDaysTable || bMkts) { // Days table need to
															// show total days.
									if (Days_Sum_Today > 0) {
										Days_Max = String.format("%.1f",
												(this.weight * deHighest));
										Days_Min = String.format("%.1f",
												(deLowest * this.weight));
										Days_Avg = String
												.format("%.1f",
														(Days_Sum_Today
																/ Days_amount * this.weight));
									} else {
										Days_Max = "-";
										Days_Min = "-";
										Days_Avg = "-";
									}

									if (bDaysTable)
										showDaysStatDialog(Days_Max, Days_Min,
												Days_Avg, Days_Avg_Previous);
									if (this.bMkts)
										showMktsStatDialog(Days_Max, Days_Min,
												Days_Avg);
								}
							}
						}

					}

				}
			}
		} catch (Exception e) {
			// Any JSON failure lands here. Rows already added stay on screen, and the stats fields
			// keep whatever values they had reached.
			e.printStackTrace();
		}

		// For chicken, pig, sheep and rice, count counts records; for fish and vegetables it
		// counts shown rows. Zero means nothing was processed or shown.
		if (count == 0) {
			bcheckNoItems = true;
		}
	}
}
