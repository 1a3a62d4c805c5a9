package com.zalsalor.nfc_network.service;

import com.zalsalor.nfc_network.service.IRemoteServiceCallback;

interface INetworkService {
	boolean registerCallback(IRemoteServiceCallback cb);
	void unregisterCallback(IRemoteServiceCallback cb);
	boolean getStatus();

	String sendRegister(String user_id, String user_name, String user_pass, String user_type, String device_code,
			String hp_number, String res_number, String bank_name, String acc_number);
	String sendLogin(String user_id, String user_pass, String token);
	String searchGoods(String user_id, String token, String user_type, String product, String start_date, String end_date);
	String sendUserAuth(String user_id, String mdc);
	String sendBuyerPay(String buyer_id, String buyer_token, String seller_token, String product, String price);
	String sendTradeStatus(String user_id, String token, String user_type, String trade_code);
	String sendTradeRegister(String seller_id, String seller_token, String buyer_token, String product, String price);
	String sendBuyingRequest(String user_id, String token, String product, String price);
	String sendBuyerTradeEndFinalPalyment(String buyer_id, String buyer_token, String seller_token, String trade_code,
			String product, String price);
	String sendTransactionalInformation(String user_id, String token, String user_type, String trade_code);
}
