// Stand-in for the game's servers, on the JDK's HttpServer at 127.0.0.1: the update server (an update
// when the request's appversion is below the version it holds, served from the file it holds), the stats
// receiver (keeps and prints what arrives under /dcp/) and the plug-in server (a manifest computed from
// the file it holds, and that file).
package standin;

import com.alibaba.fastjson.JSONObject;
import com.mellario.pay.PluginUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	private final HttpServer server;
	private final int heldVersion;
	private final File file;
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

	public StandInServer(int port, int heldVersion, File file) throws IOException {
		this.heldVersion = heldVersion;
		this.file = file;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	// The code's server setting, and the JVM's proxy for the stats host that RectInit names.
	public StandInServer pointSettingsHere() {
		System.setProperty("server.base", base());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> form : received) {
			if (path.equals(form.get("path"))) {
				list.add(form);
			}
		}
		return list;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		form.put("path", path);
		synchronized (this) {
			received.add(form);
		}
		byte[] body;
		if (path.equals("/file") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else if (path.equals("/version/detect")) {
			JSONObject json = new JSONObject();
			boolean isupdate = Integer.parseInt(form.get("appversion")) < heldVersion;
			json.put("isupdate", isupdate);
			if (isupdate) {
				JSONObject data = new JSONObject();
				data.put("downUrl", base() + "/file");
				json.put("data", data);
			}
			body = json.toJSONString().getBytes("UTF-8");
		} else if (path.equals("/plugin/manifest") && file.isFile()) {
			JSONObject json = new JSONObject();
			json.put("version", heldVersion);
			json.put("url", base() + "/file");
			json.put("size", file.length());
			json.put("md5", PluginUtil.getFileMd5(file.getPath()));
			body = json.toJSONString().getBytes("UTF-8");
		} else if (path.startsWith("/dcp/")) {
			System.out.println("stats receiver got " + form);
			body = "ok".getBytes("UTF-8");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
