/*
 * Stand-in for the maker's config server behind UrlManager (http://config.example/): a small HTTP
 * server on this machine that serves the files of one folder by name (version.json and the shop
 * link table market_url.json, as in stubs/config). The app keeps its URL; a run reaches this server
 * by pointing Java's http.proxyHost/http.proxyPort at it, since a proxied request still names the
 * file in its path.
 *
 * Run alone: java stubs/config/ConfigServer.java [port] [folder]
 */
package config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ConfigServer implements HttpHandler {
	private final File folder;

	private ConfigServer(File folder) {
		this.folder = folder;
	}

	/** Starts serving the folder on the loopback address; port 0 picks a free port. */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ConfigServer(folder));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File folder = new File(args.length > 1 ? args[1] : "stubs/config");
		HttpServer server = start(folder, port);
		System.out.println("config server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + folder
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getAddress().getPort());
	}
}
