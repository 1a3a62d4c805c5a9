/*
 * Runs a goods search. user_id becomes the GenParam key and the other fields are sent as a
 * tradeInfo parameter string. Each row of the Result.tradeResult array in the reply then has its
 * trade fields decoded in place with the key returned by setKey, and setRequestCommand runs
 * afterwards whether or not the search succeeded.
 */
package com.zalsalor.nfc_network.service;

import android.util.Log;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Search_Goods_WorkPart extends DefaultWorkPart {
	private static final String TAG = "Search_Goods_WorkPart";
	
	public Search_Goods_WorkPart(){
		request_command = DefaultRequestStruct.REQUEST_COMMAND_SEARCH_FOR_GOODS;
	}
	
	void RUN() {
		try {
			GenParam genParam = new GenParam();
			String security_key = mData.get("user_id");
			if(security_key == null){
				throw new Exception("no user_id");
			}
			
			security_key = genParam.setKey("user_id", security_key);
			mData.remove("user_id");
			
			Iterator<String> iter = mData.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String oneData=	mData.get(key);
				genParam.setData(key, oneData);
			}	
			mData.clear();

			String param = genParam.getParamString("tradeInfo");
			mResult = processPost(URL_LIST.URL_SEARCH_FOR_GOODS, param, 5000);
			mJsonParse = (JSONObject) new JSONTokener(mResult).nextValue();
			
			jsonView("", mJsonParse);
			
			JSONObject resultObj = (JSONObject)mJsonParse.get("Result");
			if(resultObj != null){
				String tradeResultCount = "";
				
				if(resultObj.isNull("tradeResultCount") == false){
					tradeResultCount = resultObj.get("tradeResultCount").toString();
				}
				
				Log.d(TAG, ">>>>>>> tradeResultCount : {}"+tradeResultCount);
				
				// Rows are decoded only when tradeResult is present and tradeResultCount is
				// non-empty; otherwise the reply stays as received.
				if(resultObj.isNull("tradeResult") == false && !tradeResultCount.isEmpty()){
					JSONArray tradeResult = (JSONArray) resultObj.get("tradeResult");
					
					int nMax = tradeResult.length();
					for(int i=0; i<nMax; i++){
						// Each row must be a JSON object; decode skips any field missing from a
						// row, and the row's other fields are still decoded.
						JSONObject jobj = (JSONObject) tradeResult.get(i);
						decode(jobj, security_key, "product");
						decode(jobj, security_key, "price");
						decode(jobj, security_key, "count");
						decode(jobj, security_key, "trade_date");
						decode(jobj, security_key, "trade_code");
						decode(jobj, security_key, "seller_id");
						decode(jobj, security_key, "trade_check");
						decode(jobj, security_key, "buyer_id");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			setRequestCommand();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces name in resultObj with its decoded value and returns that value; it returns an
	 * empty string when the field is null or absent, or when decoding fails, and in that case the
	 * original value stays in place.
	 */
	private String decode(JSONObject resultObj, String security_key, String name ){
		String decodeString ="";
		
		try {
			if(resultObj.isNull(name) == false){
				decodeString = resultObj.get(name).toString();
				decodeString = SeedCipher.getInstans().nfcDecode(decodeString, security_key);
				resultObj.remove(name);
				resultObj.put(name, decodeString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			decodeString = "";
		}
		
		return decodeString;
	}
}
