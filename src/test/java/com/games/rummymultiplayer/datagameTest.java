/*
 * Exercises datagame's move and close rules without the screen. playing sets up this player's turn
 * from a hand, a round and a pick-up flag, and allowed turns six move checks into one string.
 * marks and free read or set close states by a 0-based index, so card c sits at index c-1 and one
 * assertEquals can compare several cards.
 */
package com.games.rummymultiplayer;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the screen rests on: which moves are allowed, grouping a close, its free points. */
@RunWith(RobolectricTestRunner.class)
public class datagameTest {
	/**
	 * FULL holds eleven cards, while OPEN holds ten plus a 0 slot. The first two asserts show that
	 * the eleventh card swaps both pick-ups for discard and close.
	 */
	static final String FULL = "1_2_3_14_27_40_5_6_7_9_13";
	static final String OPEN = "1_2_3_14_27_40_5_6_7_9_0";

	static datagame playing(String hand, String ronda, String pickup) {
		datagame data = new datagame();
		data.setJugando(true);
		data.setTurno("1");
		data.setCards(hand);
		data.setRonda(ronda);
		data.setRondaPickUp(pickup);
		data.close_cards_load(-1);
		return data;
	}

	/** discard, close, pile, discard pile, skip, ready */
	static String allowed(datagame data) {
		return "" + data.allowDiscard() + data.allowClose() + data.allowPickUp_monton() + data.allowPickUp_descarte()
				+ data.allowSkip() + data.allowReady();
	}

	@Test
	public void moves_allowed_by_hand_turn_round_and_close() {
		assertEquals("truetruefalsefalsefalsefalse", allowed(playing(FULL, "1", "1")));
		assertEquals("falsefalsetruetruefalsefalse", allowed(playing(OPEN, "1", "1")));
		// first round: until someone takes a card, only the discard or a skip
		assertEquals("falsefalsefalsetruetruefalse", allowed(playing(OPEN, "0", "0")));
		assertEquals("falsefalsetruetruefalsefalse", allowed(playing(OPEN, "0", "1")));
		datagame rival = playing(OPEN, "1", "1");
		rival.setTurno("0");
		assertEquals("falsefalsefalsefalsefalsefalse", allowed(rival));
		datagame closed = playing(FULL, "1", "1");
		closed.close_setP2Close("x", "12");
		// Once the rival's close is recorded, only ready stays open, and recording this player's
		// close as well turns ready off.
		assertEquals("falsefalsefalsefalsefalsetrue", allowed(closed));
		closed.close_setP1Close("x", "3");
		assertFalse(closed.allowReady());
		datagame marked = playing(OPEN, "1", "1");
		marked.setMarcarJugada(true);
		assertEquals("falsefalsefalsefalsefalsefalse", allowed(marked));
		datagame ready = playing(FULL, "1", "1");
		ready.setMarcarJugada(true);
		// Indices 0, 1, 2, 4, 5, 6, 13, 26, 39 and 12 group every FULL card except card 9 at index
		// 8, which stays free. Putting card 13 back to 1 is then enough to turn ready off.
		for (int n : new int[] { 0, 1, 2, 4, 5, 6, 13, 26, 39, 12 }) { ready.close_setCard(n, 2); }
		assertEquals("falsetruefalsefalsefalsetrue", allowed(ready));
		ready.close_setCard(12, 1);
		assertFalse(ready.allowReady());
	}

	@Test
	public void the_discard_mark_skips_an_empty_slot() {
		datagame data = playing(OPEN, "1", "1");
		data.close_cards_discard(5);
		data.close_cards_discard(7);
		// Indices 4, 6 and 8 are cards 5, 7 and 9. After two discard calls only card 7 reads 99.
		// load(0) then puts it back to 1, while card 13, which OPEN lacks, stays 0.
		assertEquals("1_99_1", marks(data, 4, 6, 8));
		data.close_cards_load(0);
		assertEquals("1_1_0", marks(data, 4, 6, 12));
	}

	/** each card's close state, joined by "_" */
	static String marks(datagame data, int... cards) {
		return Arrays.stream(cards).mapToObj(n -> "" + data.close_getCard(n)).collect(Collectors.joining("_"));
	}

	static datagame free(int... cards) {
		datagame data = new datagame();
		for (int n : cards) { data.close_setCard(n, 1); }
		return data;
	}

	@Test
	public void a_click_groups_a_run_inside_a_block_or_a_set_of_one_rank() {
		datagame run = free(3, 4, 5, 7);
		run.close_click_card(4);
		assertEquals("2_2_2_1", marks(run, 3, 4, 5, 7));
		// 11, 12 end the first block and 13 starts the second: no run across the edge
		datagame edge = free(11, 12, 13);
		edge.close_click_card(12);
		assertEquals("1_1", marks(edge, 12, 13));
		datagame set = free(0, 13, 26, 40);
		set.close_click_card(13);
		assertEquals("2_2_2_1", marks(set, 0, 13, 26, 40));
		datagame last = free(51, 38, 25);
		last.close_click_card(51);
		// Indices 51, 38 and 25 share a rank, so a click on the last index still finds the set.
		assertEquals(2, last.close_getCard(25));
		// a click that finds neither clears every selection
		set.close_click_card(40);
		assertEquals("1_1", marks(set, 0, 13));
	}

	@Test
	public void free_points_count_the_rank_and_ten_for_face_cards() {
		assertEquals(30, free(10, 11, 12).close_getSuma());
		// Index 16 is card 17, a 4; index 49 is card 50, a face card worth 10; index 39 is card
		// 40, a 1. A card grouped at 2 adds nothing, so below only index 0 counts.
		assertEquals(4 + 10 + 1, free(16, 49, 39).close_getSuma());
		datagame grouped = free(0, 9);
		grouped.close_setCard(9, 2);
		assertEquals(1, grouped.close_getSuma());
	}

	@Test
	public void a_server_answer_needs_a_field_1() {
		assertFalse(globalapp.response_ok(null));
		assertFalse(globalapp.response_ok("error"));
		// Only the number of fields is checked, so "x|error" passes; lobby_chat then tests whether
		// field 1 equals ok.
		assertTrue(globalapp.response_ok("x|error"));
	}
}
