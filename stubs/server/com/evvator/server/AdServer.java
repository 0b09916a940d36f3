// Stand-in for the Evvator ad server, which can't be had here: a small HTTP server on loopback
// that answers an interstitial request with offers made from its own settings (an icon it serves
// as a plain PNG, a click URL on itself) or with an is_error reply, and resolves a click by
// redirecting to the offer's address. Tests and the start run it; ServerData finds it through the
// system property "evvator.server".
package com.evvator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

	private final String[] indirizzi;
	private String errore;
	private HttpServer server;
	/** The parameters of the last interstitial request. */
	public volatile Map<String, String> ultimaRichiesta;

	/** One offer for each address that a click on it leads to. */
	public AdServer(String... indirizzi) {
		this.indirizzi = indirizzi;
	}

	/** Answers every interstitial request with is_error and this message. */
	public AdServer errore(String messaggio) {
		errore = messaggio;
		return this;
	}

	/** Starts on a free loopback port and returns the base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/interstitial", this::interstitial);
		server.createContext("/icon.png", this::icona);
		server.createContext("/click", this::click);
		server.start();
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void interstitial(HttpExchange ex) throws IOException {
		ultimaRichiesta = parametri(ex);
		String base = "http://localhost:" + server.getAddress().getPort();
		StringBuilder json = new StringBuilder();
		if (errore != null) {
			json.append("{\"is_error\":\"1\",\"message\":\"").append(errore).append("\"}");
		} else {
			json.append("{\"is_error\":\"0\",\"offer_data\":[");
			for (int i = 0; i < indirizzi.length; i++)
				json.append(i > 0 ? "," : "").append("{\"x_app_icon\":\"").append(base).append("/icon.png\",\"title\":\"Offer ")
						.append(i).append("\",\"offer_type\":\"install\",\"category\":\"games\",\"x_click_url\":\"").append(base)
						.append("/click?offer=").append(i).append("\"}");
			json.append("]}");
		}
		rispondi(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void icona(HttpExchange ex) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		rispondi(ex, 200, "image/png", png.toByteArray());
	}

	private void click(HttpExchange ex) throws IOException {
		String offerta = parametri(ex).get("offer");
		int i = offerta == null ? -1 : Integer.parseInt(offerta);
		if (i < 0 || i >= indirizzi.length) {
			rispondi(ex, 404, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().add("Location", indirizzi[i]);
		rispondi(ex, 302, "text/plain", new byte[0]);
	}

	private static Map<String, String> parametri(HttpExchange ex) {
		Map<String, String> mappa = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (String coppia : query.split("&")) {
				int uguale = coppia.indexOf('=');
				if (uguale > 0)
					mappa.put(coppia.substring(0, uguale), URLDecoder.decode(coppia.substring(uguale + 1), StandardCharsets.UTF_8));
			}
		return mappa;
	}

	private static void rispondi(HttpExchange ex, int stato, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().add("Content-Type", tipo);
		ex.sendResponseHeaders(stato, corpo.length == 0 ? -1 : corpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(corpo);
		}
	}
}
