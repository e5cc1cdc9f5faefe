/*
 * Stand-in for the Galrovel ad service (plat.adserver.example:8092 and stats.adserver.example:8092,
 * not here): one small HTTP server on this machine. AdInfoServlet answers an ad of the type asked,
 * the ad's image is a solid-colour PNG of the type's size, made when asked, and ADVTongJiServlet
 * takes show and click reports, printing each message. stubs/hosts points both names here.
 * Start it alone with: java stubs/server/adserver/AdServer.java
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Listens on loopback only. Ad info answers JSON whose image name, page links and id share one
 * counter value from 100; an image's size is the first digits-x-digits in its path; each report
 * message is printed and queued for nextReport.
 */
public class AdServer {

	public static final int PORT = 8092;
	private static final String BASE = "http://plat.adserver.example:" + PORT + "/WebContent/";
	private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

	private final HttpServer server;
	private final AtomicInteger nextId = new AtomicInteger(100);
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/WebContent/AdInfoServlet", this::adInfo);
		server.createContext("/WebContent/img/", this::image);
		server.createContext("/WebContent/ADVTongJiServlet", this::report);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The next report message that arrived, or null when none came within the time. */
	public String nextReport(long millis) throws InterruptedException {
		return reports.poll(millis, TimeUnit.MILLISECONDS);
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private void adInfo(HttpExchange exchange) throws IOException {
		String type = query(exchange, "advType");
		int id = nextId.getAndIncrement();
		String json = "{\"img\":\"" + BASE + "img/" + id + "_" + type + ".png\",\"t\":\"" + type
				+ "\",\"h1\":\"" + BASE + "page/" + id + "\",\"h2\":\"" + BASE + "page/" + id + "/2\",\"id\":\"" + id + "\"}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange exchange) throws IOException {
		Matcher size = SIZE.matcher(exchange.getRequestURI().getPath());
		if (!size.find()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.ORANGE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private void report(HttpExchange exchange) throws IOException {
		String message = query(exchange, "message");
		System.out.println("AdServer report: " + message);
		reports.add(message);
		send(exchange, 200, "text/plain", new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// Length -1 tells HttpServer there is no body, so empty replies send none.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new AdServer();
		System.out.println("Ad service stand-in on port " + PORT);
	}
}
