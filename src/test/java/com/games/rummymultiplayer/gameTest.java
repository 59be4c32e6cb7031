/*
 * Drives the game activity end to end under Robolectric. A JDK HttpServer on a free loopback port
 * answers each path from the answers map and logs every request in asked, and globalapp.url points
 * at it. The main looper is stepped by hand through run and answered. These sleep on the real
 * clock while a program thread is still fetching, so replies are handled before virtual time moves
 * on. answer builds a game reply field by field and poll swaps it in at the next poll; the tests
 * then read views, dialogs, toasts and the request log.
 */
package com.games.rummymultiplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** What the game screen does, each part through the real activity against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class gameTest {
	// A game in progress on this player's turn: ten cards and an empty slot, so drawing is allowed.
	static final String HAND = "1_2_3_14_27_40_5_6_8_10_0";
	HttpServer server;
	final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * The server's threads append and the test thread reads, which is why wasAsked and count lock
	 * it.
	 */
	final List<String> asked = new ArrayList<>();
	ActivityController<game> controller;
	game screen;
	/**
	 * Each MediaPlayer the program creates adds one through the listener set in serve, so each
	 * sound played counts as a beep.
	 */
	final AtomicInteger beeps = new AtomicInteger();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for globalapp.url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			// Entries keep the raw query, so expected requests are written encoded, such as
			// msg=hi%20%2B%20all.
			synchronized (asked) { asked.add(path.substring(1) + (query == null ? "" : "?" + query)); }
			// Answers are looked up by path alone, so every accion.php action gets the same reply.
			// An unknown path gets 404 with no body, which HttpConnection reports to its handler
			// as what 1.
			String answer = answers.get(path.substring(1));
			byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		globalapp.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// globalapp keeps these values in static fields that the tests change, so each test starts
		// from the same values.
		globalapp.sound_state = "on";
		globalapp.user_partidos_jugados = "10";
		globalapp.facebook_publish = false;
		answers.put("php/api.php", answer());
		answers.put("php/android_get_chatgame.php", "x|no");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.incrementAndGet());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** A game answer: the fields listed in README.md, changed by (index, value) pairs. */
	static String answer(Object... changes) {
		// Index 4 is the rival's uid, 6 its name, 8 its picture, 9 and 10 the two scores, 11 the
		// hand, 23 the hand's close states, and 31 a counter that later answers raise. The other
		// indices are set by the tests that need them.
		String[] f = { "x", "game", "1", "", "7", "", "Ana", "", "", "10", "20", HAND, "9", "1", "1", "0", "1", "0",
				"", "", "", "", "1", states(HAND), "12", "10_20_5_0", "1", "2", "2", "30", "5", "100", "endok" };
		// Changes are read as (index, value) pairs, so answer(31, "101", 11, hand) changes two
		// fields.
		for (int n = 0; n < changes.length; n += 2) { f[(Integer) changes[n]] = (String) changes[n + 1]; }
		return String.join("|", f);
	}

	/** The 52 close states of a hand: 1 for each card in it. */
	static String states(String hand) {
		// Card c sets position c-1 and 0 slots are skipped, so "1_2_0" gives "1_1" followed by
		// fifty "0" entries.
		String[] s = new String[52];
		java.util.Arrays.fill(s, "0");
		for (String c : hand.split("_")) { if (!c.equals("0")) { s[Integer.parseInt(c) - 1] = "1"; } }
		return String.join("_", s);
	}

	void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through create, start and resume, as a launch would.
		controller = Robolectric.buildActivity(game.class, launcher).setup();
		screen = controller.get();
	}

	/** Runs the screen's clock forward by ms, one due task at a time; see run(ms, done). */
	void run(long ms) {
		run(ms, () -> false);
	}

	/**
	 * Moves the screen's clock up to ms forward, from one due task to the next, until done holds.
	 * The clock never moves while a request is in flight: after each step the answers are handled
	 * at the time the request was made, however fast the machine is.
	 */
	void run(long ms, BooleanSupplier done) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		answered();
		while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) {
			// With no task queued the next time reads 0, so the clock jumps straight to end.
			// Otherwise it stops at whichever comes first, the next task or end. For example, a
			// tick due at +650 with ms 1000 runs at 650, and its answers are handled before the
			// clock moves on.
			long next = main.getNextScheduledTaskTime().toMillis();
			main.idleFor(Duration.ofMillis((next == 0 ? end : Math.min(next, end)) - SystemClock.uptimeMillis()));
			answered();
		}
	}

	/** Waits, with the clock still, until the screen's requests in flight have come back, and handles their answers. */
	void answered() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// While a program thread is alive, it sleeps 5 ms without touching the looper; otherwise
		// it runs queued tasks until idle. 1000 rounds cap the wait at about five seconds of
		// sleeping.
		for (int n = 0; n < 1000; n++) {
			if (inFlight()) { sleep(5); } else if (main.isIdle()) { return; } else { main.idle(); }
		}
		fail("the screen's requests go on without end");
	}

	/** Whether a background thread of the program (a request or a picture) is still running. */
	static boolean inFlight() {
		// HttpConnection and imageurl2 start anonymous Thread subclasses whose class names begin
		// with the program's package, so any live one means a request or a picture is pending.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith("com.games.rummymultiplayer."));
	}

	/** Handles the answers in flight, then checks the condition. */
	void waitFor(BooleanSupplier condition) {
		answered();
		assertTrue(condition.getAsBoolean());
	}

	boolean wasAsked(String request) {
		synchronized (asked) { return asked.contains(request); }
	}

	int count(String request) {
		synchronized (asked) { return (int) asked.stream().filter(request::equals).count(); }
	}

	/** Puts a newer game answer on the poll, moves the clock to the next poll and handles its answer there. */
	void poll(String answer) {
		answers.put("php/api.php", answer);
		int before = count("php/api.php");
		// The wait ends as soon as a new api.php request is logged, so the clock stops at the poll
		// rather than a full delay_game later.
		run(globalapp.delay_game, () -> count("php/api.php") > before);
		assertTrue(count("php/api.php") > before);
	}

	void click(int id) {
		view(id).performClick();
	}

	/** Starts the screen and waits for the first game answer to be shown. */
	void playing() {
		start();
		run(1000);
		waitFor(() -> wasAsked("php/api.php"));
	}

	<T extends View> T view(int id) {
		return screen.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	int visibleCards() {
		int visible = 0;
		// The view for each of the 52 card numbers comes from datagame's card-to-view mapping.
		for (int c = 1; c <= 52; c++) { if (card(c).getVisibility() == View.VISIBLE) { visible++; } }
		return visible;
	}

	boolean enabled(int id) {
		return view(id).isEnabled();
	}

	static int color(View view) {
		// Works only where the background is a plain color drawable, as for cards and turn tables.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static int resource(View view) {
		// Returns the resource id that Robolectric recorded as the source of the background
		// drawable.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Texts of the TextViews under a view, joined by new lines. */
	static String texts(View view) {
		if (view instanceof TextView) { return ((TextView) view).getText() + "\n"; }
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) { all.append(texts(((ViewGroup) view).getChildAt(n))); }
		}
		return all.toString();
	}

	/** The first view under a view (a dialog's window included) that passes the test. */
	static View find(View view, java.util.function.Predicate<View> test) {
		// Searches depth-first, parent before children, and returns null when nothing matches.
		if (test.test(view)) { return view; }
		if (view instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
				View found = find(((ViewGroup) view).getChildAt(n), test);
				if (found != null) { return found; }
			}
		}
		return null;
	}

	static View find(Dialog dialog, Class<?> type) {
		return find(dialog.getWindow().getDecorView(), type::isInstance);
	}

	static void press(Dialog dialog, String label) {
		find(dialog.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().toString().equals(label)).performClick();
	}

	static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	ImageView card(int c) {
		return view(new datagame().get_cardimageview(c));
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	@Test
	public void opens_with_labels_sound_icon_and_polls() {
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
		// The first poll is due one second after start: nothing is asked at 900 ms, and a request
		// comes after 100 more.
		run(900);
		assertFalse(wasAsked("php/api.php"));
		run(100);
		waitFor(() -> wasAsked("php/api.php"));
		run(globalapp.delay_chat);
		waitFor(() -> wasAsked("php/android_get_chatgame.php"));
	}

	@Test
	public void a_newer_game_answer_is_shown() {
		// With no matches played, this test expects the pick-up hint toast; the ready test below
		// also sets 0 and expects a confirm dialog.
		globalapp.user_partidos_jugados = "0";
		answers.put("php/api.php", answer(8, globalapp.url + "img/ana.png"));
		answers.put("img/ana.png", "picture");
		playing();
		assertEquals(10, visibleCards());
		for (String c : HAND.split("_")) { if (!c.equals("0")) { assertEquals(View.VISIBLE, card(Integer.parseInt(c)).getVisibility()); } }
		assertEquals("Player", text(R.id.textP1_name));
		assertEquals("Ana", text(R.id.textP2_name));
		assertEquals("10 points", text(R.id.textP1_points));
		assertEquals("20 points", text(R.id.textP2_points));
		assertEquals("30 cards", text(R.id.txtMonton_NCards));
		assertEquals("5 cards", text(R.id.txtDescarte_NCards));
		assertEquals("Ana took from the pile", text(R.id.textAction));
		assertEquals(R.drawable.c9, shadowOf(((ImageView) view(R.id.imageCDescarte)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.c00, shadowOf(((ImageView) view(R.id.imageCMonton)).getDrawable()).getCreatedFromResId());
		// The own turn table is green with alpha BB, while the rival's is the same green with
		// alpha 0.
		assertEquals(0xBB00FF00, color(view(R.id.tableP1_turno)));
		assertEquals(0x0000FF00, color(view(R.id.tableP2_turno)));
		waitFor(() -> ((ImageView) view(R.id.imageP2)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Pick up a card from the pile or the discard", ShadowToast.getTextOfLatestToast());
		assertTrue(enabled(R.id.buttonPickUp_monton));
		assertTrue(enabled(R.id.buttonPickUp_descarte));
		assertFalse(enabled(R.id.buttonDiscard));
		assertFalse(enabled(R.id.buttonSkip));
		assertFalse(enabled(R.id.buttonClose));
		assertFalse(enabled(R.id.buttonReady));
	}

	@Test
	public void an_older_or_broken_answer_changes_nothing_and_polling_goes_on() {
		playing();
		// The first answer repeats counter 100 and the second is broken. Only after the 101 and
		// 102 answers does the test check the new hand and points.
		poll(answer(31, "100", 11, "11_12_13_15_16_17_18_19_20_21_22", 6, "Bob"));
		poll("x|game|broken|endok");
		poll(answer(31, "101", 11, "11_12_13_15_16_17_18_19_20_21_0", 9, "55"));
		assertEquals("Ana", text(R.id.textP2_name));
		poll(answer(31, "102", 11, "11_12_13_15_16_17_18_19_20_21_0", 9, "55"));
		assertEquals(10, visibleCards());
		assertEquals(View.VISIBLE, card(11).getVisibility());
		assertEquals("55 points", text(R.id.textP1_points));
	}

	@Test
	public void a_tapped_card_is_highlighted() {
		playing();
		card(5).performClick();
		// The tapped card gets an opaque red background, and the others the same red with alpha 0.
		assertEquals(0xFFFF5555, color(card(5)));
		assertEquals(0x00FF5555, color(card(1)));
	}

	@Test
	public void drawing_from_the_pile() {
		// The pile draw answers with card 22 in the empty slot; the screen shows and highlights
		// that card and enables discard.
		answers.put("php/accion.php", answer(31, "101", 11, "1_2_3_14_27_40_5_6_8_10_22", 27, "1", 28, "2"));
		playing();
		click(R.id.imageCMonton);
		waitFor(() -> wasAsked("php/accion.php?action=2"));
		assertEquals(View.VISIBLE, card(22).getVisibility());
		assertEquals(0xFFFF5555, color(card(22)));
		assertEquals("You took from the pile", text(R.id.textAction));
		assertTrue(enabled(R.id.buttonDiscard));
	}

	@Test
	public void taking_the_discard() {
		answers.put("php/accion.php", answer(31, "101", 11, "1_2_3_14_27_40_5_6_8_10_9"));
		playing();
		click(R.id.buttonPickUp_descarte);
		waitFor(() -> wasAsked("php/accion.php?action=3"));
		assertEquals(View.VISIBLE, card(9).getVisibility());
	}

	@Test
	public void discarding_the_selected_card() {
		answers.put("php/api.php", answer(11, "1_2_3_14_27_40_5_6_8_10_9"));
		// Every action fails, so the hand never changes. 800 ms later, tapping the discard pile
		// sends the selected card 5 again, as the second action=4 request.
		answers.put("php/accion.php", "x|error");
		playing();
		card(5).performClick();
		click(R.id.buttonDiscard);
		waitFor(() -> wasAsked("php/accion.php?action=4&card=5"));
		run(800);
		click(R.id.imageCDescarte);
		waitFor(() -> count("php/accion.php?action=4&card=5") == 2);
		assertEquals(11, visibleCards());
	}

	@Test
	public void skipping_in_the_first_round() {
		// In round 0 with no pick-up yet, as in datagameTest, the pile is closed and skip sends
		// action=1.
		answers.put("php/api.php", answer(13, "0", 16, "0"));
		playing();
		assertFalse(enabled(R.id.buttonPickUp_monton));
		click(R.id.buttonSkip);
		waitFor(() -> wasAsked("php/accion.php?action=1"));
	}

	static final String FULL = "1_2_3_14_27_40_5_6_7_9_13";

	/** Closes with 13 set aside and 1-2-3, 5-6-7 and the 1s grouped: 9 free points. */
	void close() {
		// Field 23 carries FULL's close states, and card 13 is tapped before Close so that it is
		// the card set aside.
		answers.put("php/api.php", answer(11, FULL, 23, states(FULL)));
		playing();
		card(13).performClick();
		click(R.id.buttonClose);
		assertEquals("Group your cards. Tap cards to join runs and sets", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// 36 is the free points of the ten other cards, 1+2+3+1+1+1+5+6+7+9. The three taps below
		// group 1-2-3, 5-6-7 and the four 1s, which leaves 9.
		assertEquals("36 (<=10)", text(R.id.textResto));
		card(2).performClick();
		card(6).performClick();
		card(27).performClick();
	}

	@Test
	public void closing_groups_cards_and_can_be_cancelled() {
		close();
		assertEquals("Cancel", text(R.id.buttonClose));
		assertEquals(View.INVISIBLE, card(13).getVisibility());
		for (int c : new int[] { 1, 2, 3, 5, 6, 7, 14, 27, 40 }) { assertEquals(0xFF00FF00, color(card(c))); }
		assertEquals(0xFF000000, color(card(9)));
		assertEquals("9 (<=10)", text(R.id.textResto));
		assertTrue(enabled(R.id.buttonReady));
		// The Close button now reads Cancel, and a second click undoes the grouping.
		click(R.id.buttonClose);
		assertEquals("Close", text(R.id.buttonClose));
		assertEquals("-", text(R.id.textResto));
		assertFalse(enabled(R.id.buttonReady));
	}

	@Test
	public void ready_sends_the_close_after_a_new_player_confirms() {
		globalapp.user_partidos_jugados = "0";
		close();
		click(R.id.buttonReady);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send your close?", shadowOf(confirm).getTitle());
		assertFalse(asked.stream().anyMatch(r -> r.contains("action=5")));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The expected close has 2 for the nine grouped cards, 1 for card 9, 99 for the set-aside
		// card 13 and 0 for every card not held, joined with a trailing "_".
		String[] close = new String[52];
		for (int n = 0; n < 52; n++) { close[n] = "0"; }
		for (int c : new int[] { 1, 2, 3, 5, 6, 7, 14, 27, 40 }) { close[c - 1] = "2"; }
		close[8] = "1";
		close[12] = "99";
		waitFor(() -> wasAsked("php/accion.php?action=5&card=" + String.join("_", close) + "_"));
	}

	@Test
	public void the_turn_counts_down_red_and_beeping_at_the_end_and_dimmed_in_the_rivals_turn() {
		playing();
		// The count reads 30 at 650 ms after the first answer and drops by one every 750 ms. Field
		// 15 at 22 leaves 8 of the 30 steps, shown on red with one beep, and field 14 at 0, the
		// rival's turn, dims the text.
		run(650);
		assertEquals("30", text(R.id.textTiempo));
		run(750);
		assertEquals("29", text(R.id.textTiempo));
		poll(answer(31, "101", 15, "22"));
		beeps.set(0);
		run(650);
		assertEquals("8", text(R.id.textTiempo));
		assertEquals(0xA0FF0000, color(view(R.id.textTiempo)));
		waitFor(() -> beeps.get() == 1);
		poll(answer(31, "102", 14, "0"));
		run(650);
		assertEquals(0x80FFFFFF, ((TextView) view(R.id.textTiempo)).getCurrentTextColor());
	}

	@Test
	public void when_the_time_runs_out_ready_is_sent() {
		// Field 19 gives the rival a close and field 21 its free points, so ready is open as in
		// datagameTest. Field 15 at 29 leaves one step, and after three ticks the screen sends
		// action=5 by itself.
		answers.put("php/api.php", answer(19, states(HAND), 21, "12", 15, "29"));
		playing();
		assertTrue(enabled(R.id.buttonReady));
		run(650 + 750 + 750);
		waitFor(() -> asked.stream().anyMatch(r -> r.startsWith("php/accion.php?action=5&card=")));
	}

	@Test
	public void round_results_show_the_rivals_cards_then_the_score_then_ask_for_results() {
		answers.put("php/accion.php", "x|error");
		playing();
		// Field 22 at 2 ends the round. The rival's states, turned from 1 to 2, and field 21 at 7
		// make the title of the first dialog.
		poll(answer(31, "101", 22, "2", 19, states("1_2_3_4_5_6_7_8_9_10_0").replace('1', '2'), 21, "7"));
		assertEquals(0, visibleCards());
		for (int id : new int[] { R.id.buttonSkip, R.id.buttonDiscard, R.id.buttonClose, R.id.buttonPickUp_monton, R.id.buttonPickUp_descarte, R.id.buttonReady }) { assertFalse(enabled(id)); }
		Dialog cards = ShadowDialog.getLatestDialog();
		assertEquals("Ana has free points : 7", shadowOf(cards).getTitle());
		press(cards, "Continue");
		Dialog score = ShadowDialog.getLatestDialog();
		assertEquals("Score", shadowOf(score).getTitle());
		press(score, "Continue");
		waitFor(() -> wasAsked("php/accion.php?action=6"));
	}

	@Test
	public void the_score_from_the_menu() {
		playing();
		shadowOf(screen).clickMenuItem(R.id.gamemenu_score);
		Dialog score = ShadowDialog.getLatestDialog();
		assertEquals("Score", shadowOf(score).getTitle());
		// Field 25, "10_20_5_0", is read as pairs with one line per round: 10 - 20, then 5 - 0.
		assertTrue(texts(score).contains("Player   |   Ana\n_________________________\n10 - 20\n5 - 0\n"));
	}

	@Test
	public void game_chat_sends_receives_and_logs() {
		answers.put("php/android_send_chatgame.php", "x|ok");
		playing();
		click(R.id.buttonMessage);
		AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
		// An empty message sends nothing, so after this click only one send request is logged.
		chat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(R.id.buttonMessage);
		chat = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(chat, EditText.class)).setText(" hola amigo & co ");
		chat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The text is trimmed, HTML-escaped and then URI-encoded, so "&" becomes "&amp;" and then
		// "%26amp%3B".
		waitFor(() -> wasAsked("php/android_send_chatgame.php?msg=hola%20amigo%20%26amp%3B%20co"));
		assertEquals(1, asked.stream().filter(r -> r.startsWith("php/android_send_chatgame.php")).count());

		answers.put("php/android_get_chatgame.php", "x|ok|hi <b>there</b>");
		int before = count("php/android_get_chatgame.php");
		run(globalapp.delay_chat);
		waitFor(() -> count("php/android_get_chatgame.php") > before);
		// The received HTML is shown as plain text, and the message button turns green until the
		// chat is opened. The log lists the newest message first.
		assertEquals("Ana says: hi there", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_green_2, resource(view(R.id.buttonMessage)));
		click(R.id.buttonMessage);
		assertEquals(R.drawable.button_black, resource(view(R.id.buttonMessage)));
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog()).contains("Ana says: hi there\nMe: hola amigo & co"));
	}

	@Test
	public void the_lobby_chat_opens_from_the_menu_and_works() {
		answers.put("php/android_get_chat.php", "x|ok|hello lobby");
		answers.put("php/android_send_chat.php", "x|ok");
		playing();
		shadowOf(screen).clickMenuItem(R.id.gamemenu_chat);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(lobby_chat.class.getName(), intent.getComponent().getClassName());
		ActivityController<lobby_chat> lobby = Robolectric.buildActivity(lobby_chat.class, intent).setup();
		run(globalapp.delay_chat);
		waitFor(() -> wasAsked("php/android_get_chat.php"));
		TextView log = lobby.get().findViewById(R.id.textChat);
		assertEquals("hello lobby", log.getText().toString().trim());
		((EditText) lobby.get().findViewById(R.id.editMessage)).setText("hi + all");
		lobby.get().findViewById(R.id.buttonSend).performClick();
		// "+" is sent as %2B through Uri.encode, and the log shows the sent line above the
		// received one.
		waitFor(() -> wasAsked("php/android_send_chat.php?msg=hi%20%2B%20all"));
		assertTrue(log.getText().toString().startsWith("Me: hi + all\nhello lobby"));
		// lobby_chat.onPause clears activo and removes the poll, so three delays pass with no
		// request.
		lobby.pause();
		int polls = count("php/android_get_chat.php");
		run(3 * globalapp.delay_chat);
		assertEquals(polls, count("php/android_get_chat.php"));
	}

	@Test
	public void help_from_the_menu() {
		playing();
		shadowOf(screen).clickMenuItem(R.id.gamemenu_help);
		WebView page = (WebView) find(ShadowAlertDialog.getLatestAlertDialog(), WebView.class);
		// The lang parameter matches globalapp.user_lang, which is en by default.
		assertEquals(globalapp.url + "php/android_help.php?lang=en", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void leaving_asks_first_then_abandons() {
		answers.put("php/android_abandon_game.php", "x|ok");
		playing();
		// finish is held back by a confirm dialog. Leave shows a toast and, about 200 ms later,
		// sends one abandon request before the screen closes.
		screen.finish();
		assertFalse(screen.isFinishing());
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("Leave the game?", shadowOf(leave).getTitle());
		press(leave, "Leave");
		assertEquals("Leaving the game...", ShadowToast.getTextOfLatestToast());
		run(200);
		waitFor(() -> screen.isFinishing());
		assertEquals(1, count("php/android_abandon_game.php"));
	}

	@Test
	public void exit_from_the_menu_retries_and_closes_after_three_failures() {
		// No answer is set for the abandon path, so each request gets a 404. The first is sent
		// after 200 ms, retries follow every 500 ms, and the screen closes after the third
		// failure.
		playing();
		shadowOf(screen).clickMenuItem(R.id.gamemenu_exit);
		run(200);
		waitFor(() -> count("php/android_abandon_game.php") == 1);
		assertFalse(screen.isFinishing());
		run(500);
		waitFor(() -> count("php/android_abandon_game.php") == 2);
		run(500);
		waitFor(() -> screen.isFinishing());
		assertEquals(3, count("php/android_abandon_game.php"));
	}

	@Test
	public void a_won_match_shows_the_score_fills_the_publish_fields_and_closes() {
		playing();
		// Field 2 at 2 ends the match. 120 against 80 is a win, which fills the publish fields and
		// stops the api.php polling.
		poll(answer(31, "101", 2, "2", 9, "120", 10, "80"));
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You won! 120 - 80", shadowOf(end).getMessage().toString());
		assertTrue(globalapp.facebook_publish);
		assertEquals("Player won a rummy game", globalapp.facebook_publish_title);
		assertEquals("I won 120 to 80 against Ana. Come and play!", globalapp.facebook_publish_description);
		int polls = count("php/api.php");
		run(2 * globalapp.delay_game);
		assertEquals(polls, count("php/api.php"));
		end.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> screen.isFinishing());
	}

	@Test
	public void lost_and_abandoned_matches() {
		answers.put("php/api.php", answer(2, "2", 9, "80", 10, "120"));
		playing();
		assertEquals("You lost! 80 - 120", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 999 to 0 is shown as an abandoned game, and such a win leaves facebook_publish unset.
		answers.put("php/api.php", answer(2, "2", 9, "999", 10, "0"));
		playing();
		assertEquals("You won! The game was abandoned.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(globalapp.facebook_publish);
	}

	@Test
	public void three_end_answers_close_the_screen() {
		playing();
		// Only the third end answer in a row shows the toast, and the screen closes about 1.5
		// seconds later.
		poll("x|end");
		poll("x|end");
		assertNotEquals("The game has ended", ShadowToast.getTextOfLatestToast());
		poll("x|end");
		assertEquals("The game has ended", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		run(1500);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sound_toggles_is_off_while_paused_and_beeps_only_when_on() {
		playing();
		ImageView sound = view(R.id.buttonSound);
		click(R.id.buttonSound);
		assertEquals("off", globalapp.sound_state);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		beeps.set(0);
		// A turn change from the rival (0) to this player (1) is what beeps here: there is none
		// while sound is off, and one after it is back on.
		poll(answer(31, "101", 14, "0"));
		poll(answer(31, "102", 14, "1"));
		assertEquals(0, beeps.get());
		click(R.id.buttonSound);
		assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
		poll(answer(31, "103", 14, "0"));
		poll(answer(31, "104", 14, "1"));
		waitFor(() -> beeps.get() == 1);
		// Pausing forces sound_state off and resuming restores it. The screen handles the volume
		// key itself and raises the music stream by one.
		controller.pause();
		assertEquals("off", globalapp.sound_state);
		controller.resume();
		assertEquals("on", globalapp.sound_state);
		AudioManager audio = (AudioManager) screen.getSystemService(android.content.Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void a_players_picture_shows_that_players_history() {
		playing();
		click(R.id.imageP2);
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ana", shadowOf(history).getTitle());
		// The history URL takes the rival's uid from field 4.
		assertEquals(globalapp.url + "php/android_historial.php?uid=7", shadowOf((WebView) find(history, WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void the_screen_is_kept_on_only_while_shown() {
		start();
		// The wake lock is held only between resume and pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
