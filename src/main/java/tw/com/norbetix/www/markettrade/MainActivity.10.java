package tw.com.norbetix.www.markettrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Spinner;

import java.net.URLEncoder;

public class MainActivity extends ActionBarActivity 
{

	Spinner spMarket;

	dataManager dm;
	private ProgressDialog psDialog;

	String strOpendataUrl, strOpendataUrl2, strOpendataUrl3, strOpendataUrl4, strRawData, strRawData2, strRawData3, strRawData4;
	String strOpendataUrl_adv, strRawData_previous, strOpendataUrl_adv_previousDay, strRawData_previousDay, goURL_previousDay;
	String strDaysTableQuery;

	Boolean bFish = false, bChicken = false, bPig = false, bSheep = false, bRice = false;

	String getStaticsQuery, getStaticsQuery_previous;

	Boolean bHistoryUpper, bHistoryMid, bHistoryLower, bHistoryAvg, bHistoryAmount;
	String historyItemname;

	boolean bMkts = false;

	boolean bDaysTable = false;

	private void createLeaveConfirmDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warn_leave));
		// The user must pick a button; tapping outside or pressing back does not dismiss the
		// dialog.
		builder.setCancelable(false);

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Calls the ActionBarActivity version directly, bypassing any onBackPressed in
				// this class, so choosing "是" really leaves.
				MainActivity.super.onBackPressed();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{

			}
		});

		builder.create().show();
	}

	class SearchLatestTradeDateAsyncTask extends AsyncTask<String, Integer, Integer>
	{

		@Override
		protected Integer doInBackground(String... detectJsonTable) 
		{
			searchLatestTradeDate();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			showLatestTradeDateDialog();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

	}

	class LoadingHistoryDataAsyncTask extends AsyncTask<String, Integer, Integer> 
	{

		@Override
		protected Integer doInBackground(String... getStaticsQuery) 
		{

			// The varargs parameter shadows the field, so the field is reached through
			// MainActivity.this; any passed arguments are ignored.
			getHistoryPrice(MainActivity.this.getStaticsQuery, bHistoryUpper, bHistoryMid, bHistoryLower, bHistoryAvg,
					bHistoryAmount, historyItemname);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			showData();

			psDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			psDialog.setMessage(getResources().getString(R.string.progress_msg));
			// Dismissing the dialog does not cancel the task, and onPostExecute still calls
			// showData.
			psDialog.setCancelable(true);
			psDialog.show();
		}

	}

	class LoadingDaysTableAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... function) 
		{

			// Task arguments are ignored; both queries come from the fields.
			strRawData = dm.readRemoteOpenData(getStaticsQuery);
			strRawData_previous = dm.readRemoteOpenData(getStaticsQuery_previous);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			showData();

			psDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			psDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			psDialog.setMessage(getResources().getString(R.string.progress_msg));
			psDialog.setCancelable(true);
			psDialog.show();

			// While this is true, LoadingDataAsyncTask builds URLs from strDaysTableQuery and
			// skips the previous-day fetch.
			bDaysTable = true;
		}
	}

	class LoadingDataAsyncTask extends AsyncTask<String, Integer, Integer> 
	{
		private ProgressDialog dialog;

		@Override
		protected Integer doInBackground(String... detectJsonTable) 
		{
			// Clears the download flags before any fetch in this run.
			dm.bFinishDownload = false;
			dm.bFinishReadContent = false;

			String strQ = "";

			try 
			{ // 轉編碼
				// If encoding fails, strQ stays "" and the query is sent with an empty value.
				strQ = URLEncoder.encode(spMarket.getSelectedItem().toString(), "utf-8");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Only the first true flag is used, in the order fish, rice, sheep, chicken, pig;
			// vegetables and fruit are the default when none is set.
			if (bFish) 
			{
				if (bMkts) // 魚類歷史
				{
					try 
					{ // 轉編碼
						// With bMkts the query is by item name under TypeName instead of by
						// market.
						strQ = URLEncoder.encode(historyItemname, "utf-8");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}

				String strKey = "&MarketName=";
				String goURL;
				if (bMkts) 
				{
					strKey = "&TypeName=";
				}
				if (bDaysTable)
					goURL = strDaysTableQuery + strKey + strQ;
				else
					goURL = strOpendataUrl + strKey + strQ;

				strRawData = dm.readRemoteOpenData(goURL);

				// The bMkts result goes to strRawData_previous, the other to
				// strRawData_previousDay; both use the same previous-day URL.
				if (bMkts && !bDaysTable) // Days Tables don't need previous data
				{
					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previous = dm.readRemoteOpenData(goURL_previousDay);
				} 
				else if (!bDaysTable) 
				{

					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previousDay = dm.readRemoteOpenData(goURL_previousDay);

				}
			}
			else if (bRice) 
			{ // 糧食作物
				String goURL = strOpendataUrl + "&CityName=" + strQ;
				strRawData = dm.readRemoteOpenData(goURL);
			} 
			else if (bSheep) { // 綿羊

				// Each "+" is an encoded space, so this extends the query expression, not a
				// parameter.
				String goURL = strOpendataUrl + "+and+shortName+like+" + strQ;
				strRawData = dm.readRemoteOpenData(goURL);

			} 
			else if (bChicken) 
			{ // 雞
				/*** 肉雞啥的，查4次。。。 ***/
				String goURL;
				// Chicken runs four fixed queries in sequence and ignores strQ.
				goURL = strOpendataUrl;
				strRawData = dm.readRemoteOpenData(goURL);
				goURL = strOpendataUrl2;
				strRawData2 = dm.readRemoteOpenData(goURL);
				goURL = strOpendataUrl3;
				strRawData3 = dm.readRemoteOpenData(goURL);
				goURL = strOpendataUrl4;
				strRawData4 = dm.readRemoteOpenData(goURL);

			} 
			else if (bPig) 
			{
				String goURL;

				goURL = strOpendataUrl + "&MarketName=" + strQ;
				strRawData = dm.readRemoteOpenData(goURL);

			} 
			else 
			{ // 蔬果
				String strKey = "&Market=";
				if (bMkts) 
				{
					try 
					{ // 轉編碼
						strQ = URLEncoder.encode(historyItemname, "utf-8");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					// With bMkts, vegetables are queried by crop name instead of market.
					strKey = "&Crop=";
				}

				Log.d("markettrade", "Key:" + strKey);
				String goURL;
				if (bDaysTable)
					goURL = strDaysTableQuery + strKey + strQ;
				else
					goURL = strOpendataUrl_adv + strKey + strQ;
				strRawData = dm.readRemoteOpenData(goURL);

				if (bMkts && !bDaysTable) // Days Tables don't need previous data
				{
					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previous = dm.readRemoteOpenData(goURL_previousDay);
				} 
				else if (!bDaysTable) 
				{

					goURL_previousDay = strOpendataUrl_adv_previousDay + strKey + strQ;
					strRawData_previousDay = dm.readRemoteOpenData(goURL_previousDay);
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);

			showData();

			psDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			psDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			psDialog.setMessage(getResources().getString(R.string.progress_msg));
			psDialog.setCancelable(true);
			psDialog.show();
		}

	}

}
