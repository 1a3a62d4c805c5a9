/*
 * Holds a transaction-history reply: user name, bank name, price, account number, user type and
 * trade_check, all as text. process creates it for command 11 and afterwards shortens trade_check
 * to one character.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionalInformationRequestStruct extends DefaultRequestStruct{
	public static final String TAG = "TransactionalInformationRequestStruct";
	
	public TransactionalInformationRequestStruct() {
		type = REQUEST_TYPE_TRANSACTIONAL_INFORMATION;
		// The fields are declared below, but these empty defaults matter: without them, the
		// isEmpty calls in setData would throw on keys the reply omits.
		this.user_name = "";
		this.bank_name = "";
		this.price = "";
		this.acc_number = "";
		this.user_type = "";
		this.trade_check = "";
	}
	
	public String user_name;
	public String bank_name;
	public String price;
	public String acc_number;
	public String user_type;
	public String trade_check;
	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		// user_name , bank_name, price, acc_number, user_type, trade_check
		if(!resultObj.isNull("user_name")){
			// Each key is optional. isNull is true for a missing key or JSON null, so the field
			// keeps its default.
			this.user_name = resultObj.get("user_name").toString(); 
		}
		
		if(!resultObj.isNull("bank_name")){
			this.bank_name = resultObj.get("bank_name").toString();
		}
		
		if(!resultObj.isNull("price")){
			this.price = resultObj.get("price").toString();
		}
		
		if(!resultObj.isNull("acc_number")){
			this.acc_number = resultObj.get("acc_number").toString();
		}
		
		if(!resultObj.isNull("user_type")){
			this.user_type = resultObj.get("user_type").toString();
		}
		
		if(!resultObj.isNull("trade_check")){
			this.trade_check = resultObj.get("trade_check").toString();
		}
		
		// the name and the account number themselves are never written to the log
		Log.d(TAG, "####### user_name : {}" + (user_name.isEmpty() ? "" : "****"));
		Log.d(TAG, "####### bank_name : {}" + bank_name);
		Log.d(TAG, "####### price : {}" + price);
		Log.d(TAG, "####### acc_number : {}" + (acc_number.isEmpty() ? "" : "****"));
		Log.d(TAG, "####### user_type : {}" + user_type);
		// trade_check is logged here before process trims it.
		Log.d(TAG, "####### trade_check : {}" + trade_check);
		
		return true;
	}

}
