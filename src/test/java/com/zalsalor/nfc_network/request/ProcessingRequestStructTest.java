package com.zalsalor.nfc_network.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessingRequestStructTest {
	private static String reply(String result, int command) {
		return "{\"Result\":" + result + ",\"REQUEST_COMMAND\":" + command + "}";
	}

	@Test
	public void eachCommandGivesItsStruct() {
		Class<?>[] types = { null, AuthTokenRequestStruct.class, AuthTokenRequestStruct.class, AuthTokenRequestStruct.class,
				SearchGoodsRequestStruct.class, UserAuthRequestStruct.class, TradeStatusRequestStruct.class,
				TradeStatusRequestStruct.class, TradeStatusRequestStruct.class, TradeStatusRequestStruct.class,
				TradeStatusRequestStruct.class, TransactionalInformationRequestStruct.class };
		for (int command = 1; command < types.length; command++) {
			DefaultRequestStruct struct = ProcessingRequestStruct.process(reply("{\"isSuccess\":\"01\"}", command));
			assertEquals(types[command], struct.getClass());
			assertEquals(command, struct.runRequestCommand);
		}
	}

	@Test
	public void tradeCheckIsCutToOneCharacter() {
		String result = "{\"isSuccess\":\"01\",\"trade_check\":\" Y1\",\"user_name\":\"Kim\"}";
		TradeStatusRequestStruct status = (TradeStatusRequestStruct) ProcessingRequestStruct.process(reply(result, 7));
		assertEquals("Y", status.trade_check);
		TransactionalInformationRequestStruct info = (TransactionalInformationRequestStruct) ProcessingRequestStruct
				.process(reply(result, 11));
		assertEquals("Y", info.trade_check);
		assertEquals("Kim", info.user_name);
	}

	@Test
	public void refusalCarriesTheServersCodeAndMessage() {
		ErrorRequestStruct error = (ErrorRequestStruct) ProcessingRequestStruct
				.process(reply("{\"isSuccess\":\"1\",\"errorCode\":\"E02\",\"errorMessage\":\"wrong password\"}", 3));
		assertEquals("E02", error.errorCode);
		assertEquals("wrong password", error.errorMessage);
		assertEquals(3, error.runRequestCommand);
	}

	@Test
	public void unreadableReplyGivesJsonFileError() {
		String[] replies = { "{\"REQUEST_COMMAND\":3}", reply("{}", 3), "{\"Result\":{\"isSuccess\":\"01\"}}",
				"[1]", "", reply("{\"isSuccess\":\"01\"}", 99),
				reply("{\"isSuccess\":\"01\",\"tradeResult\":[{\"product\":\"apple\"}]}", 4) };
		for (String text : replies) {
			ErrorRequestStruct error = (ErrorRequestStruct) ProcessingRequestStruct.process(text);
			assertEquals(text, "-1", error.errorCode);
			assertEquals(text, "json file error", error.errorMessage);
		}
	}
}
