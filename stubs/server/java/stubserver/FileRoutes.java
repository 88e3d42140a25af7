/*
 * Server stand-in (see StubServer): the files the dealer server hands out besides its JSON
 * requests, made here from the stand-in's own data (nothing fetched).
 *   GET <base>/files/cft.apk           the app's update package (a zip naming the version the
 *                                      settings offer), which UpdateService downloads;
 *   GET <base>/files/chat/<n>.jpg|.amr a picture or voice the app sent in a chat (ChatRoutes);
 *   GET <base>/files/<name>            a file under stubs/server/data/files (the seed's photos);
 *   GET <base>/pages/activity/<id>     an activity's web page (table "activities"), which
 *                                      SADetailActivity opens from the login data's UrlLink.
 * An unknown file or activity answers 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FileRoutes {
	static void register(final StubServer s, HttpServer http) {
		http.createContext("/files/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/files/".length());
			byte[] file = name.equals("cft.apk") ? apk(s) : file(s, name);
			if (file == null) {
				send(exchange, 404, "text/plain; charset=utf-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
			} else {
				String type = name.equals("cft.apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(name);
				send(exchange, 200, type == null ? "application/octet-stream" : type, file);
			}
		});
		http.createContext("/pages/activity/", exchange -> {
			String id = exchange.getRequestURI().getPath().substring("/pages/activity/".length());
			byte[] page = null;
			synchronized (s) {
				List<JSONObject> rows = s.where("activities", "ActivityID", id);
				if (!id.isEmpty() && !rows.isEmpty()) {
					page = activityPage(rows.get(0)).getBytes(StandardCharsets.UTF_8);
				}
			}
			if (page == null) {
				send(exchange, 404, "text/plain; charset=utf-8", "活动不存在".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/html; charset=utf-8", page);
			}
		});
	}

	/** A chat upload (table "files"), else a file under stubs/server/data/files; null when neither has it. */
	static byte[] file(StubServer s, String name) throws IOException {
		synchronized (s) {
			List<JSONObject> rows = s.where("files", "Name", name);
			if (!rows.isEmpty()) {
				return Base64.getDecoder().decode(rows.get(0).optString("Data"));
			}
		}
		InputStream in = FileRoutes.class.getResourceAsStream("/files/" + name);
		return in == null ? null : StubServer.readAll(in);
	}

	/** The update package: a zip holding the version the settings offer. */
	static byte[] apk(StubServer s) throws IOException {
		String version;
		synchronized (s) {
			version = s.table("settings").get(0).optString("NewVer");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("com.drarono.cftdealer " + version + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	static String activityPage(JSONObject a) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(a.optString("Title")) + "</title></head><body>"
				+ "<h1>" + html(a.optString("Title")) + "</h1><h2>" + html(a.optString("SubTitle")) + "</h2>"
				+ "<p>" + html(a.optString("BeginTime")) + " 至 " + html(a.optString("EndTime")) + "</p>"
				+ "<p>" + html(a.optString("Description")) + "</p><p>电话：" + html(a.optString("Phone")) + "</p></body></html>";
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] out) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
