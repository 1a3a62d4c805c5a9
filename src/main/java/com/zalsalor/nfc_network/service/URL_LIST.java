/*
 * Holds the fixed server addresses used by the service work parts. All of them share one host and
 * port and differ only in the REST path. Each work part reads one constant at the start of RUN.
 * Because the class is package-private, only code in this package can use them.
 */
package com.zalsalor.nfc_network.service;

class URL_LIST {
	static public final String URL_NEW_USER = "http://203.0.113.15:9999/rest/user/write";
	static public final String URL_LOGIN = "http://203.0.113.15:9999/rest/user/login";
	static public final String URL_LOGIN2 = "http://203.0.113.15:9999/rest/userinfo/userCheck";
	
	static public final String URL_SEARCH_FOR_GOODS = "http://203.0.113.15:9999/rest/trade/tradeInfo";	//상품 조회
	
	/**
	 * Used by User_Auth_WorkPart.
	 */
	static public final String URL_USER_AUTH = "http://203.0.113.15:9999/rest/userinfo/userAuth";

	static public final String URL_BUYER_PAY = "http://203.0.113.15:9999/rest/trade/tradeBuyerWrite";	//구매자 선 입금 데이터 전송
	
	/**
	 * Used by Trade_Status_WorkPart.
	 */
	static public final String URL_TRADE_STATUS = "http://203.0.113.15:9999/rest/trade/tradeStatus";	//판매자 선 입금 데이터 수신

	static public final String URL_TRADE_REGISTER = "http://203.0.113.15:9999/rest/trade/tradeSellerWrite";	//판매 등록	
	
	static public final String URL_BUYER_TRADE_STATUS = "http://203.0.113.15:9999/rest/trade/buyerTradeStatus";	//구매자 결제 데이터 수신 
	
	static public final String URL_BUYER_TRADE_END_COMPLETE_FINAL_PAYMENT =
							   "http://203.0.113.15:9999/rest/trade/tradeEnd";	//거래 종료 데이터 송신 
	
	/**
	 * Used by Transactional_Information_WorkPart.
	 */
	static public final String URL_TRANSACTIONAL_INFORMATION = "http://203.0.113.15:9999/rest/trade/tradeBaking";
}
