/*
 * Server stand-in: a small working replacement for the dealer server, which can't be had. It
 * serves POST <base>/<path> on this machine's loopback, the request body being UTF-8 JSON, and
 * replies {"MessageCode":0,"MessageName":"…","Body":{…}}. Its data lives in memory, seeded from
 * the JSON files under stubs/server/data/seed (each file: table name -> array of records); each
 * route family below reads and writes those tables. Paths match without regard to case.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class StubServer {
	/** One endpoint: the request body in, the reply's Body out. */
	public interface Route {
		JSONObject handle(JSONObject body) throws Exception;
	}

	/** A refusal: the reply carries this code (non-zero) and message. */
	public static class Fail extends Exception {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}

		public Fail(String message) {
			this(1, message);
		}
	}

	static final String[] SEEDS = {"account", "chat", "customer", "owner", "order", "statis", "share", "verify", "misc"};

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private HttpServer http;

	public StubServer() throws Exception {
		reset();
		AccountRoutes.register(this);
		ChatRoutes.register(this);
		CustomerRoutes.register(this);
		OwnerRoutes.register(this);
		OrderRoutes.register(this);
		StatisRoutes.register(this);
		ShareRoutes.register(this);
		VerifyRoutes.register(this);
		MiscRoutes.register(this);
	}

	/** Starts on the loopback; port 0 takes a free one. */
	public static StubServer start(int port) throws Exception {
		final StubServer server = new StubServer();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", exchange -> server.serve(exchange));
		FileRoutes.register(server, server.http);
		server.http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Drops every change: the tables are read again from the seed files. */
	public synchronized void reset() throws Exception {
		tables.clear();
		for (String seed : SEEDS) {
			InputStream in = StubServer.class.getResourceAsStream("/seed/" + seed + ".json");
			if (in == null) {
				continue;
			}
			JSONObject file = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (String name : keys(file)) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONArray array = file.getJSONArray(name);
				for (int i = 0; i < array.length(); i++) {
					rows.add(array.getJSONObject(i));
				}
				tables.put(name, rows);
			}
		}
	}

	/** The keys of an object (Android's org.json has no getNames). */
	public static List<String> keys(JSONObject object) {
		List<String> out = new ArrayList<String>();
		for (java.util.Iterator<String> it = object.keys(); it.hasNext();) {
			out.add(it.next());
		}
		return out;
	}

	public void on(String path, Route route) {
		routes.put(path.toLowerCase(Locale.ROOT), route);
	}

	/** The rows of a table, to read and change in place; an unknown table is empty. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The row whose key equals the value (compared as text), or a Fail with the message. */
	public JSONObject find(String table, String key, Object value, String message) throws Fail {
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.optString(key))) {
				return row;
			}
		}
		throw new Fail(message);
	}

	/** The rows that match: every key of the filter equal as text; "" or null in a filter is ignored. */
	public List<JSONObject> where(String table, Object... keyValues) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			boolean ok = true;
			for (int i = 0; i < keyValues.length; i += 2) {
				Object want = keyValues[i + 1];
				if (want != null && !"".equals(want) && !String.valueOf(want).equals(row.optString((String) keyValues[i]))) {
					ok = false;
				}
			}
			if (ok) {
				out.add(row);
			}
		}
		return out;
	}

	/** Rows whose named fields contain the word (any field); an empty word keeps none. */
	public static List<JSONObject> search(List<JSONObject> rows, String word, String... keys) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			for (String key : keys) {
				if (word != null && word.length() > 0 && row.optString(key).contains(word)) {
					out.add(row);
					break;
				}
			}
		}
		return out;
	}

	/** One page (pageindex from 1) of the rows, as a JSON array. */
	public static JSONArray page(List<JSONObject> rows, int pageindex, int pagesize) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (pageindex - 1) * pagesize);
		for (int i = from; i < rows.size() && (pagesize <= 0 || i < from + pagesize); i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	public static JSONArray array(List<JSONObject> rows) {
		return page(rows, 1, 0);
	}

	/** One more than the largest value of the key in the table. */
	public long nextId(String table, String key) {
		long max = 0;
		for (JSONObject row : table(table)) {
			max = Math.max(max, row.optLong(key));
		}
		return max + 1;
	}

	/** The reply envelope for a path and body, as the HTTP side sends it. */
	public synchronized JSONObject call(String path, JSONObject body) {
		JSONObject reply = new JSONObject();
		try {
			Route route = routes.get(path.trim().toLowerCase(Locale.ROOT));
			if (route == null) {
				throw new Fail(404, "未知的接口：" + path);
			}
			JSONObject out = route.handle(body);
			reply.put("MessageCode", 0).put("MessageName", "成功").put("Body", out == null ? new JSONObject() : out);
		} catch (Fail e) {
			put(reply, e.code, e.getMessage());
		} catch (JSONException e) {
			put(reply, 2, "参数错误：" + e.getMessage());
		} catch (Exception e) {
			put(reply, 3, "服务器错误：" + e);
		}
		return reply;
	}

	private static void put(JSONObject reply, int code, String message) {
		try {
			reply.put("MessageCode", code).put("MessageName", message).put("Body", new JSONObject());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		try {
			String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			// "{server}" in the data (a link to a file or page, see FileRoutes) stands for this stand-in's own address.
			out = call(path, body).toString().replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			out = ("{\"MessageCode\":2,\"MessageName\":\"请求不是JSON\",\"Body\":{}}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Runs the stand-in alone: java stubserver.StubServer [port] */
	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("server stand-in at " + server.url());
	}
}
