/*
 * Holds a goods-search reply: tradeResultCount as text, plus a list of TradeData rows built from
 * the tradeResult array, which getTradeList hands out.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsRequestStruct extends DefaultRequestStruct{
	public static final String TAG = "SearchGoodsRequestStruct";
	
	public String tradeResultCount;
	public String tradeResult;
	public String mds;
	/**
	 * Filled only by setData, which appends, so a second call adds rows after the first ones.
	 */
	private ArrayList<TradeData> mTradeDataList;

	public SearchGoodsRequestStruct() {
		type = REQUEST_TYPE_SEARCH_FOR_GOODS;
		this.mTradeDataList = new ArrayList<SearchGoodsRequestStruct.TradeData>();
		
		this.tradeResultCount = "";
		this.tradeResult = "";
		this.mds = "";
	}
	
	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		if(!resultObj.isNull("tradeResultCount")){
			this.tradeResultCount = resultObj.get("tradeResultCount").toString(); 
		}
		Log.d(TAG, "####### tradeResultCount : {}" + tradeResultCount);
		if(!resultObj.isNull("tradeResult")){
			// The value must be a JSON array and each element an object, or the cast throws;
			// process then falls back to its error struct.
			JSONArray tradeResult = (JSONArray) resultObj.get("tradeResult");
			int nMax = tradeResult.length();
			for(int i=0;i<nMax;i++){
				JSONObject jobj = (JSONObject)tradeResult.get(i);
				TradeData tradeData = new TradeData();
				
				// Unlike the top-level fields, every item key is required. get throws
				// JSONException on a missing key, which aborts the whole parse.
				tradeData.product = jobj.get("product").toString();
				tradeData.price = jobj.get("price").toString();
				tradeData.count = jobj.get("count").toString();
				tradeData.trade_date = jobj.get("trade_date").toString();
				tradeData.trade_code = jobj.get("trade_code").toString();
				tradeData.seller_id = jobj.get("seller_id").toString();
				tradeData.buyer_id = jobj.get("buyer_id").toString();
				tradeData.trade_check = jobj.get("trade_check").toString();
				
				mTradeDataList.add(tradeData);
			}
		}

		return true;
	}
	

	/**
	 * Returns the struct's own list, not a copy, so changes made by the caller show up in it.
	 */
	public ArrayList<TradeData> getTradeList()
	{
		return mTradeDataList;
	}
	
	/**
	 * A non-static inner class, so each row is tied to the SearchGoodsRequestStruct that created
	 * it. All its fields default to empty strings.
	 */
	public class TradeData{
		public String product;
		public String price;
		public String count;
		public String trade_date;
		public String trade_code;
		public String seller_id;
		public String buyer_id;
		public String trade_check;
		public TradeData() {
			product = "";
			price = "";
			count = "";
			trade_date = "";
			trade_code = "";
			seller_id = "";
			buyer_id = "";
			trade_check = "";
		}
	};	
}
