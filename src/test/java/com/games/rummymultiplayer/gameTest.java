package com.games.rummymultiplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the game screen, each through the real activity against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class gameTest {
	// A game in progress on this player's turn: ten cards and an empty slot, so drawing is allowed.
	static final String HAND = "1_2_3_14_27_40_5_6_8_10_0";
	HttpServer server;
	final Map<String, String> answers = new ConcurrentHashMap<>();
	final List<String> asked = new ArrayList<>();
	game screen;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (asked) { asked.add(path.substring(1) + (query == null ? "" : "?" + query)); }
			String answer = answers.get(path.substring(1));
			byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		globalapp.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		globalapp.sound_state = "on";
		globalapp.user_partidos_jugados = "10";
		answers.put("php/api.php", answer());
		answers.put("php/android_get_chatgame.php", "x|no");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** A game answer: the fields of ../shared/JOBS.md, changed by (index, value) pairs. */
	static String answer(Object... changes) {
		String[] f = { "x", "game", "1", "", "7", "", "Ana", "", "", "10", "20", HAND, "9", "1", "1", "0", "1", "0",
				"", "", "", "", "1", states(HAND), "12", "10_20_5_0", "1", "2", "2", "30", "5", "100", "endok" };
		for (int n = 0; n < changes.length; n += 2) { f[(Integer) changes[n]] = (String) changes[n + 1]; }
		return String.join("|", f);
	}

	/** The 52 close states of a hand: 1 for each card in it. */
	static String states(String hand) {
		String[] s = new String[52];
		java.util.Arrays.fill(s, "0");
		for (String c : hand.split("_")) { if (!c.equals("0")) { s[Integer.parseInt(c) - 1] = "1"; } }
		return String.join("_", s);
	}

	game start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		screen = Robolectric.buildActivity(game.class, launcher).setup().get();
		return screen;
	}

	/** Runs the screen's clock forward by ms, then lets the answers that come back arrive. */
	void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	void settle() {
		for (int n = 0; n < 30; n++) { sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
	}

	void waitFor(BooleanSupplier condition) {
		for (int n = 0; n < 500 && !condition.getAsBoolean(); n++) { sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
		assertTrue(condition.getAsBoolean());
		settle();
	}

	boolean wasAsked(String request) {
		synchronized (asked) { return asked.contains(request); }
	}

	/** Starts the screen and waits for the first game answer to be shown. */
	game playing() {
		start();
		run(1000);
		waitFor(() -> wasAsked("php/api.php"));
		return screen;
	}

	<T extends View> T view(int id) {
		return screen.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	int visibleCards() {
		int visible = 0;
		for (int c = 1; c <= 52; c++) { if (card(c).getVisibility() == View.VISIBLE) { visible++; } }
		return visible;
	}

	ImageView card(int c) {
		return view(new datagame().get_cardimageview(c));
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	@Test
	public void J1_opens_with_labels_sound_icon_and_polls() {
		globalapp.sound_state = "off";
		start();
		assertEquals("Close", text(R.id.buttonClose));
		assertEquals("Ready", text(R.id.buttonReady));
		assertEquals("Pick up", text(R.id.buttonPickUp_monton));
		assertEquals("Pick up", text(R.id.buttonPickUp_descarte));
		assertEquals("Skip", text(R.id.buttonSkip));
		assertEquals("Discard", text(R.id.buttonDiscard));
		ImageView sound = view(R.id.buttonSound);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		run(900);
		assertFalse(wasAsked("php/api.php"));
		run(100);
		waitFor(() -> wasAsked("php/api.php"));
		run(globalapp.delay_chat);
		waitFor(() -> wasAsked("php/android_get_chatgame.php"));
	}

	@Test
	public void J2_a_newer_answer_is_shown_and_an_older_one_changes_nothing() {
		playing();
		assertEquals(10, visibleCards());
		for (String c : HAND.split("_")) { if (!c.equals("0")) { assertEquals(View.VISIBLE, card(Integer.parseInt(c)).getVisibility()); } }
		assertEquals("Player", text(R.id.textP1_name));
		assertEquals("Ana", text(R.id.textP2_name));
		assertEquals("10 points", text(R.id.textP1_points));
		assertEquals("20 points", text(R.id.textP2_points));
		assertEquals("30 cards", text(R.id.txtMonton_NCards));
		assertEquals("5 cards", text(R.id.txtDescarte_NCards));
		assertTrue(((Button) view(R.id.buttonPickUp_monton)).isEnabled());
		assertTrue(((Button) view(R.id.buttonPickUp_descarte)).isEnabled());
		assertFalse(((Button) view(R.id.buttonDiscard)).isEnabled());
		assertFalse(((Button) view(R.id.buttonSkip)).isEnabled());
		assertFalse(((Button) view(R.id.buttonClose)).isEnabled());
		assertFalse(((Button) view(R.id.buttonReady)).isEnabled());

		answers.put("php/api.php", answer(31, "99", 11, "11_12_13_14_15_16_17_18_19_20_21", 6, "Bob"));
		int before = asked.size();
		run(globalapp.delay_game);
		waitFor(() -> asked.size() > before);
		assertEquals(10, visibleCards());
		assertEquals(View.VISIBLE, card(1).getVisibility());
		assertEquals("Ana", text(R.id.textP2_name));
	}
}
