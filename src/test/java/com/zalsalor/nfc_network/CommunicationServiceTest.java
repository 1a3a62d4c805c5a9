package com.zalsalor.nfc_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalsalor.nfc_network.request.AuthTokenRequestStruct;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;
import com.zalsalor.nfc_network.request.ErrorRequestStruct;
import com.zalsalor.nfc_network.request.SearchGoodsRequestStruct;
import com.zalsalor.nfc_network.request.TradeStatusRequestStruct;
import com.zalsalor.nfc_network.request.TransactionalInformationRequestStruct;
import com.zalsalor.nfc_network.request.UserAuthRequestStruct;
import com.zalsalor.nfc_network.service.NetworkService;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import tradeserver.TradeServer;

/** The network jobs end to end: the app's calls, the bound service, its work thread and the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {
	private static final String ACTION = "com.zalsalor.nfc_network.heh";
	private TradeServer server;
	private Application app;
	private ServiceController<NetworkService> service;
	private CommunicationService communication;
	private final List<DefaultRequestStruct> replies = new ArrayList<>();

	@Before
	public void bind() throws Exception {
		server = new TradeServer(0);
		System.setProperty("nfc_network.server", "http://127.0.0.1:" + server.getPort());
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(NetworkService.class).create();
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(app.getPackageName()),
				new ComponentName(app, NetworkService.class), service.get().onBind(new Intent(ACTION)));
		Field instance = CommunicationService.class.getDeclaredField("mThis");
		instance.setAccessible(true);
		instance.set(null, null);
		communication = CommunicationService.getInstance(app);
		shadowOf(Looper.getMainLooper()).idle();
		communication.registerNFCCallback(replies::add);
	}

	@After
	public void unbind() {
		communication.stopBindService();
		service.destroy();
		server.stop();
	}

	/** Runs the main looper, where replies arrive, until the listener's list has one or 10 s have passed. */
	private static void await(List<DefaultRequestStruct> heard) throws InterruptedException {
		for (int i = 0; i < 200 && heard.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private <T extends DefaultRequestStruct> T reply(Class<T> type, int command) throws InterruptedException {
		await(replies);
		assertFalse("no reply", replies.isEmpty());
		DefaultRequestStruct reply = replies.remove(0);
		assertEquals(type, reply.getClass());
		assertEquals(command, reply.runRequestCommand);
		return type.cast(reply);
	}

	/** Fails if a log line holds one of the given values. */
	private static void assertNotLogged(String... values) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			for (String value : values)
				assertFalse(item.msg, item.msg.contains(value));
	}

	private AuthTokenRequestStruct register(String id, String name, String hp, String bank) throws Exception {
		communication.sendRegister(id, "pw-" + id, name, "1", "DC-" + id, hp, "900101-1000000", bank, "100-" + id);
		return reply(AuthTokenRequestStruct.class, 1);
	}

	/** A seller and a buyer, and the seller's sale of an apple for 1000 to that buyer. */
	private class Trade {
		final AuthTokenRequestStruct seller = register("seller", "Kim", "010-1111-1111", "KB");
		final AuthTokenRequestStruct buyer = register("buyer", "Lee", "010-2222-2222", "NH");
		final TradeStatusRequestStruct sale;

		Trade() throws Exception {
			communication.sendTradeRegister("seller", seller.token, buyer.token, "apple", "1000");
			sale = reply(TradeStatusRequestStruct.class, 8);
		}

		TradeStatusRequestStruct pay() throws Exception {
			communication.sendBuyerPay("buyer", buyer.token, seller.token, "apple", "1000");
			return reply(TradeStatusRequestStruct.class, 6);
		}
	}

	@Test
	public void registerGivesTokenAndTheRegisteredNumber() throws Exception {
		AuthTokenRequestStruct user = register("kim", "Kim", "010-1234-5678", "KB");
		assertEquals("010-1234-5678", user.hp_number);
		assertEquals("1", user.user_type);
		assertFalse(user.token.isEmpty() || user.mdc.isEmpty() || user.mds.isEmpty());
	}

	@Test
	public void passwordLoginChecksThePasswordGivenAtRegistration() throws Exception {
		AuthTokenRequestStruct user = register("kim", "Kim", "010-1234-5678", "KB");
		communication.sendLogin("kim", "pw-kim", "");
		AuthTokenRequestStruct login = reply(AuthTokenRequestStruct.class, 3);
		assertEquals("010-1234-5678", login.hp_number);
		assertEquals(user.mdc, login.mdc);
		assertNotEquals(user.token, login.token);
	}

	@Test
	public void tokenLogin() throws Exception {
		AuthTokenRequestStruct user = register("kim", "Kim", "010-1234-5678", "KB");
		communication.sendLogin("kim", "", user.token);
		AuthTokenRequestStruct login = reply(AuthTokenRequestStruct.class, 2);
		assertEquals(user.token, login.token);
		assertEquals("010-1234-5678", login.hp_number);
	}

	@Test
	public void userAuth() throws Exception {
		AuthTokenRequestStruct user = register("kim", "Kim", "010-1234-5678", "KB");
		communication.sendUserAuth("kim", user.mdc);
		assertEquals(user.mds, reply(UserAuthRequestStruct.class, 5).mds);
	}

	@Test
	public void tradeRegister() throws Exception {
		Trade trade = new Trade();
		assertFalse(trade.sale.trade_code.isEmpty());
		assertEquals("R", trade.sale.trade_check);
	}

	@Test
	public void searchGoodsFindsTheRegisteredTrade() throws Exception {
		Trade trade = new Trade();
		communication.searchGoods("buyer", trade.buyer.token, "2", "app", "", "");
		List<SearchGoodsRequestStruct.TradeData> list = reply(SearchGoodsRequestStruct.class, 4).getTradeList();
		assertEquals(1, list.size());
		assertEquals(trade.sale.trade_code, list.get(0).trade_code);
		assertEquals("apple", list.get(0).product);
		assertEquals("seller", list.get(0).seller_id);
		assertEquals("buyer", list.get(0).buyer_id);
		assertNotLogged("apple", "seller", "buyer");
	}

	@Test
	public void buyingRequestFindsTheSaleAndTheSellersToken() throws Exception {
		Trade trade = new Trade();
		communication.sendBuyingRequest("buyer", trade.buyer.token, "apple", "1000");
		TradeStatusRequestStruct request = reply(TradeStatusRequestStruct.class, 9);
		assertEquals(trade.sale.trade_code, request.trade_code);
		assertEquals(trade.seller.token, request.seller_token);
		assertEquals("1000", request.price);
	}

	@Test
	public void buyerPay() throws Exception {
		Trade trade = new Trade();
		TradeStatusRequestStruct paid = trade.pay();
		assertEquals(trade.sale.trade_code, paid.trade_code);
		assertEquals("P", paid.trade_check);
	}

	@Test
	public void tradeStatusFollowsThePayment() throws Exception {
		Trade trade = new Trade();
		trade.pay();
		communication.sendTradeStatus("seller", trade.seller.token, "1", trade.sale.trade_code);
		assertEquals("P", reply(TradeStatusRequestStruct.class, 7).trade_check);
	}

	@Test
	public void transactionalInformationGivesTheOtherPartysBank() throws Exception {
		Trade trade = new Trade();
		communication.sendTransactionalInformation("buyer", trade.buyer.token, "2", trade.sale.trade_code);
		TransactionalInformationRequestStruct info = reply(TransactionalInformationRequestStruct.class, 11);
		assertEquals("Kim", info.user_name);
		assertEquals("KB", info.bank_name);
		assertEquals("100-seller", info.acc_number);
		assertEquals("1000", info.price);
		assertNotLogged("Kim", "100-seller");
	}

	@Test
	public void finalPaymentEndsThePaidTrade() throws Exception {
		Trade trade = new Trade();
		trade.pay();
		communication.sendBuyerTradeEndFinalPalyment("buyer", trade.buyer.token, trade.seller.token,
				trade.sale.trade_code, "apple", "1000");
		TradeStatusRequestStruct end = reply(TradeStatusRequestStruct.class, 10);
		assertEquals("E", end.trade_check);
		assertEquals("apple", end.product);
	}

	@Test
	public void errorReplies() throws Exception {
		register("kim", "Kim", "010-1234-5678", "KB");
		communication.sendLogin("kim", "wrong", "");
		ErrorRequestStruct refused = reply(ErrorRequestStruct.class, 3);
		assertEquals("E02", refused.errorCode);

		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("nfc_network.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		communication.sendUserAuth("kim", "mdc");
		ErrorRequestStruct unreachable = reply(ErrorRequestStruct.class, 5);
		assertEquals("-1", unreachable.errorCode);
		assertEquals("null data", unreachable.errorMessage);
	}

	@Test
	public void aServiceThatDiesStaysBoundAndServesAgainWhenReconnected() throws Exception {
		ComponentName name = new ComponentName(app, NetworkService.class);
		communication.mServiceConnection.onServiceDisconnected(name);
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
		communication.mServiceConnection.onServiceConnected(name, service.get().onBind(new Intent(ACTION)));
		register("kim", "Kim", "010-1234-5678", "KB");
	}

	@Test
	public void onlyTheLastRegisteredListenerHearsAndNoneAfterUnregister() throws Exception {
		List<DefaultRequestStruct> second = new ArrayList<>();
		communication.registerNFCCallback(second::add);
		communication.sendRegister("kim", "pw", "Kim", "1", "DC", "010", "900101", "KB", "100");
		await(second);
		assertEquals(1, second.size());
		assertTrue(replies.isEmpty());

		communication.unregisterNFCCallback();
		communication.sendLogin("kim", "pw", "");
		await(replies);
		assertEquals(1, second.size());
		assertTrue(replies.isEmpty());
	}
}
