/*
 * Stand-in for the trade server that the work parts POST to, which can't be had. It listens on
 * 127.0.0.1 (port 9999 unless given), keeps users and trades in memory and answers the eleven
 * paths of the module. A request carries its id field (user_id, seller_id or buyer_id) in plain
 * text and every other field encrypted with SeedCipher under KeyGenerator.getKey(id); the reply's
 * fields are encrypted under the same key.
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=tradeserver.TradeServer -Dexec.classpathScope=compile
 */
package tradeserver;

import com.hc.nfc.core.security.KeyGenerator;
import com.hc.nfc.core.security.SeedCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeServer {
	// trade_check, one letter for each state of a trade
	static final String REGISTERED = "R";
	static final String PAID = "P";
	static final String ENDED = "E";

	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final List<Map<String, String>> trades = new ArrayList<>();
	private final HttpServer server;

	private static class Refusal extends Exception {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public TradeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		TradeServer tradeServer = new TradeServer(args.length > 0 ? Integer.parseInt(args[0]) : 9999);
		System.out.println("trade server on http://127.0.0.1:" + tradeServer.getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject result;
		try {
			JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONObject info = body.has("userInfo") ? body.getJSONObject("userInfo") : body.getJSONObject("tradeInfo");
			String idName = info.has("user_id") ? "user_id" : info.has("seller_id") ? "seller_id" : "buyer_id";
			String id = info.getString(idName);
			String key = KeyGenerator.getInstans().getKey(id);
			Map<String, String> request = new HashMap<>();
			for (Iterator<String> names = info.keys(); names.hasNext();) {
				String name = names.next();
				if (!name.equals(idName))
					request.put(name, SeedCipher.getInstans().nfcDecode(info.getString(name), key));
			}
			result = answer(exchange.getRequestURI().getPath(), id, key, request);
			result.put("isSuccess", "01");
		} catch (Refusal refusal) {
			result = error(refusal.code, refusal.getMessage());
		} catch (Exception e) {
			result = error("E99", "bad request");
		}
		byte[] reply = ("{\"Result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private JSONObject answer(String path, String id, String key, Map<String, String> r) throws Exception {
		switch (path) {
		case "/rest/user/write": {
			if (users.containsKey(id))
				throw new Refusal("E05", "user_id taken");
			Map<String, String> user = new HashMap<>(r);
			user.put("user_id", id);
			user.put("token", newCode());
			user.put("mdc", newCode());
			user.put("mds", newCode());
			users.put(id, user);
			return seal(key, user, "token", "mdc", "mds", "hp_number", "user_type");
		}
		case "/rest/userinfo/userCheck": {
			Map<String, String> user = user(id);
			if (!user.get("user_pass").equals(r.get("user_pass")))
				throw new Refusal("E02", "wrong password");
			user.put("token", newCode());
			return seal(key, user, "token", "mdc", "mds", "hp_number", "user_type");
		}
		case "/rest/user/login":
			return seal(key, user(id, r.get("token")), "token", "hp_number", "user_type");
		case "/rest/userinfo/userAuth": {
			Map<String, String> user = user(id);
			if (!user.get("mdc").equals(r.get("mdc")))
				throw new Refusal("E04", "wrong mdc");
			return seal(key, user, "mdc", "mds");
		}
		case "/rest/trade/tradeSellerWrite": {
			user(id, r.get("seller_token"));
			Map<String, String> buyer = users.values().stream()
					.filter(u -> u.get("token").equals(r.get("buyer_token"))).findFirst()
					.orElseThrow(() -> new Refusal("E03", "wrong token"));
			Map<String, String> trade = new HashMap<>();
			trade.put("trade_code", String.valueOf(trades.size() + 1));
			trade.put("trade_check", REGISTERED);
			trade.put("product", r.get("product"));
			trade.put("price", r.get("price"));
			trade.put("count", "1");
			trade.put("trade_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			trade.put("seller_id", id);
			trade.put("buyer_id", buyer.get("user_id"));
			trades.add(trade);
			return seal(key, trade, "trade_code", "trade_check");
		}
		case "/rest/trade/buyerTradeStatus": {
			user(id, r.get("token"));
			Map<String, String> trade = trade(t -> id.equals(t.get("buyer_id")) && REGISTERED.equals(t.get("trade_check"))
					&& t.get("product").equals(r.get("product")) && t.get("price").equals(r.get("price")));
			Map<String, String> values = new HashMap<>(trade);
			values.put("seller_token", sellerToken(trade));
			return seal(key, values, "trade_code", "trade_check", "product", "price", "seller_token");
		}
		case "/rest/trade/tradeBuyerWrite": {
			user(id, r.get("buyer_token"));
			Map<String, String> trade = trade(t -> id.equals(t.get("buyer_id")) && REGISTERED.equals(t.get("trade_check"))
					&& sellerToken(t).equals(r.get("seller_token"))
					&& t.get("product").equals(r.get("product")) && t.get("price").equals(r.get("price")));
			trade.put("trade_check", PAID);
			return seal(key, trade, "trade_code", "trade_check");
		}
		case "/rest/trade/tradeStatus":
			user(id, r.get("token"));
			return seal(key, party(id, r.get("trade_code")), "trade_code", "trade_check");
		case "/rest/trade/tradeBaking": {
			user(id, r.get("token"));
			Map<String, String> trade = party(id, r.get("trade_code"));
			Map<String, String> values = new HashMap<>(users.get(trade.get(id.equals(trade.get("seller_id")) ? "buyer_id" : "seller_id")));
			values.put("price", trade.get("price"));
			values.put("trade_check", trade.get("trade_check"));
			return seal(key, values, "user_name", "bank_name", "acc_number", "user_type", "price", "trade_check");
		}
		case "/rest/trade/tradeEnd": {
			user(id, r.get("buyer_token"));
			Map<String, String> trade = trade(t -> id.equals(t.get("buyer_id")) && PAID.equals(t.get("trade_check"))
					&& t.get("trade_code").equals(r.get("trade_code"))
					&& sellerToken(t).equals(r.get("seller_token")));
			trade.put("trade_check", ENDED);
			return seal(key, trade, "trade_code", "trade_check", "product", "price");
		}
		case "/rest/trade/tradeInfo": {
			user(id, r.get("token"));
			String start = r.get("start_date");
			String end = r.get("end_date");
			JSONArray rows = new JSONArray();
			for (Map<String, String> t : trades) {
				String date = t.get("trade_date").substring(0, 10);
				if (isParty(id, t) && t.get("product").contains(r.get("product"))
						&& (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0))
					rows.put(seal(key, t, "product", "price", "count", "trade_date", "trade_code", "seller_id", "trade_check", "buyer_id"));
			}
			return new JSONObject().put("tradeResultCount", String.valueOf(rows.length())).put("tradeResult", rows);
		}
		default:
			throw new Refusal("E98", "unknown path");
		}
	}

	private Map<String, String> user(String id) throws Refusal {
		Map<String, String> user = users.get(id);
		if (user == null)
			throw new Refusal("E01", "unknown user");
		return user;
	}

	private Map<String, String> user(String id, String token) throws Refusal {
		Map<String, String> user = user(id);
		if (!user.get("token").equals(token))
			throw new Refusal("E03", "wrong token");
		return user;
	}

	private Map<String, String> trade(Predicate<Map<String, String>> match) throws Refusal {
		return trades.stream().filter(match).findFirst().orElseThrow(() -> new Refusal("E06", "unknown trade"));
	}

	private Map<String, String> party(String id, String tradeCode) throws Refusal {
		return trade(t -> t.get("trade_code").equals(tradeCode) && isParty(id, t));
	}

	private static boolean isParty(String id, Map<String, String> trade) {
		return id.equals(trade.get("seller_id")) || id.equals(trade.get("buyer_id"));
	}

	private String sellerToken(Map<String, String> trade) {
		return users.get(trade.get("seller_id")).get("token");
	}

	private static JSONObject seal(String key, Map<String, String> values, String... names) throws Exception {
		JSONObject sealed = new JSONObject();
		for (String name : names)
			sealed.put(name, SeedCipher.getInstans().nfcEncode(values.get(name), key));
		return sealed;
	}

	private static JSONObject error(String code, String message) {
		try {
			return new JSONObject().put("isSuccess", "00").put("errorCode", code).put("errorMessage", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String newCode() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
