/*
 * Fetches a URL with an HTTP GET on a background thread and passes the raw response string to a
 * LoadDataInterface callback on the UI thread.
 */
package com.selvalin.asynctasks;

import android.os.AsyncTask;

import com.selvalin.util.HttpUtils;
import com.selvalin.util.LoadDataInterface;

public class AsyncTaskListLoad extends AsyncTask<Void, Void, String[]>{

	private String url;
	private String jsonStr;
	private LoadDataInterface activity;
	
	public AsyncTaskListLoad(String url,LoadDataInterface activity) {
		this.url = url;
		this.activity = activity;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		jsonStr = HttpUtils.getDataByGet(url);
		// The response travels through the jsonStr field, not the return value, so onPostExecute
		// always receives null as its result.
		return null;
	}
	
	@Override
    protected void onPostExecute(String[] result) {
		activity.result(jsonStr);
        super.onPostExecute(result);
    }

}
