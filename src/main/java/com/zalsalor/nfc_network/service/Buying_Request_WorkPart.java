/*
 * Asks the server for the status of a buying trade and returns the reply as a JSON string with its
 * fields decrypted. The cipher key comes from user_id rather than buyer_id. All other mData
 * entries are encrypted with that key and posted under "tradeInfo". On an isSuccess of "01",
 * trade_code, trade_check, product, price and seller_token are decrypted in place. Errors are
 * printed and swallowed, and setRequestCommand always produces mResult, so getResult never sees a
 * thrown exception.
 */
package com.zalsalor.nfc_network.service;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Buying_Request_WorkPart extends DefaultWorkPart {
	private final static String TAG = "Buying_Request_WorkPart";
	
	public Buying_Request_WorkPart()
	{
		request_command = DefaultRequestStruct.REQUEST_COMMAND_BUYING_REQUEST;
	}
	
	@Override
	void RUN() {
		try {
			GenParam gen = new GenParam();
            String key = mData.get("user_id");
            // Callers must put "user_id" through setData before RUN. Without it nothing is posted
            // and the "-1" fallback is returned.
            if(key==null) throw new Exception("no user_id");
            
            key = gen.setKey("user_id", key);
            mData.remove("user_id");

            Iterator<String> data = mData.keySet().iterator();
            while (data.hasNext()) {
				String keyName = data.next();
				String oneData = mData.get(keyName);

				gen.setData(keyName, oneData);
            }
            // Emptied so values from this request cannot leak into a later RUN on the same
            // instance.
            mData.clear();
            
            String param = gen.getParamString("tradeInfo");
    		
    		
    		mResult = processPost("http://203.0.113.10:9999/rest/trade/buyerTradeStatus", param, 5000);
    		// A reply that parses to something other than an object fails this cast, and the
    		// ClassCastException is caught below.
    		mJsonParse = (JSONObject) new JSONTokener(mResult).nextValue();
    		jsonView("", mJsonParse);

			JSONObject allObject = (JSONObject) mJsonParse.get("Result");
    		if(allObject != null)
    		{
    			String isSuccess = "";
    			String trade_code = "";
    			String trade_check = "";
    			String product = "";
    			String price = "";
    			String seller_token = "";
    			
    			if(!allObject.isNull("isSuccess"))
        			isSuccess = allObject.get("isSuccess").toString();
    			
    			// Only a successful reply carries fields that need the user_id key, so all
    			// decryption sits behind this check.
    			if(isSuccess.equals("01"))
    			{
            		if(!allObject.isNull("trade_code"))
            		{
            			trade_code = allObject.get("trade_code").toString();
            			trade_code = SeedCipher.getInstans().nfcDecode(trade_code, key);
                		allObject.remove("trade_code");
                		allObject.put("trade_code", trade_code);
            		}
            		if(!allObject.isNull("trade_check"))
            		{
            			trade_check = allObject.get("trade_check").toString();
            			trade_check = SeedCipher.getInstans().nfcDecode(trade_check, key);
                		allObject.remove("trade_check");
                		allObject.put("trade_check", trade_check);
            		}

            		if(!allObject.isNull("product"))
            		{
            			product = allObject.get("product").toString();
            			product = SeedCipher.getInstans().nfcDecode(product, key);
                		allObject.remove("product");
                		allObject.put("product", product);
            		}
            		if(!allObject.isNull("price"))
            		{
            			price = allObject.get("price").toString();
            			price = SeedCipher.getInstans().nfcDecode(price, key);
                		allObject.remove("price");
                		allObject.put("price", price);
            		}
            		// seller_token is decrypted the same way as the other fields, with the same
            		// user_id-derived key.
            		if(!allObject.isNull("seller_token"))
            		{
            			seller_token = allObject.get("seller_token").toString();
            			seller_token = SeedCipher.getInstans().nfcDecode(seller_token, key);
                		allObject.remove("seller_token");
                		allObject.put("seller_token", seller_token);
            		}
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This runs even after an exception, because setRequestCommand is what fills mResult for
		// getResult.
		try {
			setRequestCommand();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
