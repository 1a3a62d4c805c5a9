/*
 * Holds the result of a trade action: trade code, trade_check, product, price and seller_token.
 * Each is read as text when present and not JSON null.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeStatusRequestStruct extends DefaultRequestStruct{
	public static final String TAG = "TradeStatusRequestStruct";
	
	public String trade_code;
	/**
	 * process trims this and cuts it to its first character when it is longer than one character.
	 */
	public String trade_check;
	public String product;
	public String price;
	public String seller_token;
	
	public TradeStatusRequestStruct() {
		type = REQUEST_TYPE_TRADE_STATUS;
		
		this.trade_code = "";
		this.trade_check = "";
		this.product = "";
		this.price = "";
		this.seller_token = "";
	}
	
	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		// Missing or null keys keep the empty defaults set by the constructor.
		if(!resultObj.isNull("trade_code")){
			this.trade_code = resultObj.get("trade_code").toString(); 
		}
		
		if(!resultObj.isNull("trade_check")){
			this.trade_check = resultObj.get("trade_check").toString();
		}
		
		if(!resultObj.isNull("product")){
			this.product = resultObj.get("product").toString();
		}
		
		if(!resultObj.isNull("price")){
			this.price = resultObj.get("price").toString();
		}
		
		if(!resultObj.isNull("seller_token")){
			this.seller_token = resultObj.get("seller_token").toString();
		}
		
		Log.d(TAG, "####### trade_code : {}" + trade_code);
		Log.d(TAG, "####### trade_check : {}" + trade_check);
		// product and price are logged only when present, while trade_code and trade_check are
		// logged even when empty.
		if(!product.isEmpty()){
			Log.d(TAG, "####### product : {}" + product);
		}
		
		if(!price.isEmpty()){
			Log.d(TAG, "####### price : {}" + price);
		}
		
		// the token itself is never written to the log
		if(!seller_token.isEmpty()){
			Log.d(TAG, "####### seller_token : {}****");
		}
		
		return true;
	}
}
