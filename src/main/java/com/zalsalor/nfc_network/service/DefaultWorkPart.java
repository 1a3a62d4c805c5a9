/*
 * Provides the base for the network work parts. Callers load string inputs with setData and then
 * call RUN, which a subclass implements to post JSON through processPost and parse the reply into
 * mJsonParse. setRequestCommand finishes every run: it stamps request_command onto the parsed
 * reply, or onto a "-1" error object when nothing was parsed, and serializes the result into
 * mResult. getResult returns that mResult.
 */
package com.zalsalor.nfc_network.service;

import android.util.Log;

import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultWorkPart {
	private final static String TAG = "DefaultWorkPart";
	/**
	 * This field is static, so it holds the params of the most recent client that set a timeout,
	 * whichever instance created it.
	 */
	protected static HttpParams mParams;
	protected String mResult = "";
	protected DefaultRequestStruct mRequest;
	/**
	 * Holds the inputs for one RUN. The subclasses shown clear it once the request body is built.
	 */
	protected HashMap<String, String> mData = new HashMap<String, String>();
	protected JSONObject mJsonParse = null;

	public int type = 0x00;
	/**
	 * Subclass constructors set this, and setRequestCommand copies it into the result as
	 * REQUEST_COMMAND.
	 */
	public int request_command = 0x00;

	abstract void RUN();

	String getResult()
	{
		return mResult;
	}

	DefaultRequestStruct getRequest()
	{
		return mRequest;
	}

	// Logs string values recursively; arrays and empty objects are skipped.
	void jsonView(String title, JSONObject jsonobject) throws JSONException
	{
		JSONArray keys = jsonobject.names();
		if(keys == null) return;
		// toJSONArray(keys) returns values in the same order as keys, so index i refers to the
		// same entry in both arrays.
		JSONArray values = jsonobject.toJSONArray(keys);

		int nTotal = keys.length();
		for (int i=0; i<nTotal; i++)
		{
			String key = keys.getString(i);
			Object ob = jsonobject.get(key);
			if(ob instanceof JSONArray)
				continue;
			else if(ob instanceof JSONObject)
			{
				Log.i(TAG, "<"+title+">" +key);
				// The title builds a path such as "->Result" for nested objects. Numbers and
				// booleans fail every branch and are not logged.
				jsonView(title+"->"+keys.getString(i), (JSONObject) ob);
			}
			else if(ob instanceof String)
			{
				Log.i(TAG, "<"+title+">" +key+" : "+values.getString(i));
			}
		}
	}

	String processPost(String targetUrl, String senddata, int milliSec)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String result = "";
		HttpPost httpPost = null;
		StringEntity se = null;
		// The system property overrides the scheme, host and port. For example, with a property
		// value S, a URL ending in /rest/trade/tradeEnd is posted to S followed by
		// "/rest/trade/tradeEnd".
		String server = System.getProperty("nfc_network.server");
		if(server != null && !server.isEmpty())
			targetUrl = server + targetUrl.replaceFirst("^[a-z]+://[^/]*", "");
		
		httpPost= new HttpPost(targetUrl);
		
		Log.i(TAG, "send URL : " + targetUrl);

		try {
			se = new StringEntity(senddata, "UTF-8");
			se.setContentType("application/json");
			httpPost.setEntity(se);
		}catch(Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "\u5360\uc38c\ub484\u7b4c\uff4f\uc619 \u5360\uc384\ubb38\u5360\uc384\uc250 \u5360\uc388\ubf04\u5360\uc388\uc1ad : ", ex);
		}

		// Timeouts apply only for a positive milliSec and cover both connecting and reading.
		if(milliSec > 0)
		{
			mParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(mParams, milliSec);
			HttpConnectionParams.setSoTimeout(mParams, milliSec);
		}
		try {
			int responseCode = -1;
			HttpResponse response = httpClient.execute(httpPost);
			responseCode = response.getStatusLine().getStatusCode();
			StringBuilder sb = new StringBuilder();
			if(HttpStatus.SC_OK == responseCode)
			{
				HttpEntity res_entity = response.getEntity();
				InputStream is = res_entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				// Lines are joined with no separator, so the returned body loses its line breaks.
				while((line=br.readLine()) != null)
				{
					sb.append(line);
				}
				result = sb.toString();
				if(res_entity != null)
				{
					res_entity.consumeContent();
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Each call creates its own client and shuts it down, so no connection is reused between
		// posts.
		httpClient.getConnectionManager().shutdown();
		
		// Returns "" when the status is not 200 or any step throws, and callers must treat "" as a
		// failure.
		return result;
	}

	void setData(String key, String data)
	{
		mData.put(key, data);
	}

	protected void setRequestCommand() throws JSONException
	{
		// A null here means RUN never parsed a reply. The caller then gets an isSuccess of "-1",
		// an errorCode of "-1" and the message "null data" under Result.
		if(mJsonParse == null)
		{
			JSONObject allObject = new JSONObject();
			mJsonParse = new JSONObject();
			
			allObject.put("isSuccess", "-1");
			allObject.put("errorCode", "-1");
			allObject.put("errorMessage", "null data");
			
			mJsonParse.put("Result", allObject);
		}
		if(mJsonParse != null)
		{
			mJsonParse.put("REQUEST_COMMAND", request_command);
			mResult = mJsonParse.toString();
		}
	}
}
