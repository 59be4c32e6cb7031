// A plain stand-in for the game's PHP server, not the server itself: it answers each GET with the
// bytes of the file at the request's path under a folder (stubs/game by default), read afresh at
// each request, so that an answer can be changed while the game runs. The query string does not
// choose the file; a missing file answers 404. Every request's path and query is printed.
// Run: java stubs/GameServer.java [folder] [port]   (JDK 17, no build; listens on 127.0.0.1 only)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GameServer {
	public static void main(String[] args) throws Exception {
		Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/game").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			System.out.println(path + (query == null ? "" : "?" + query));
			Path file = folder.resolve(path.substring(1)).normalize();
			byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) { out.write(body); }
			}
		});
		server.start();
		System.out.println("Game server stand-in on http://127.0.0.1:" + port + "/ serving " + folder);
	}
}
