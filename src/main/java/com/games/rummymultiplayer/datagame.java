/*
 * Holds the local client's view of a two-player rummy-style card match and, through its
 * view-taking overloads, pushes that state straight into Android TextViews, ImageViews, TableRows
 * and Buttons as it is stored. The hand arrives as one "_"-separated string of card ids 1..52,
 * with "0" marking an empty slot. The close_* methods build a 52-entry state table from that hand,
 * let taps mark runs and same-rank groups, add up the points left unmarked, and serialize the
 * table. The allow* methods combine the turn value, the playing flag, both players' close strings
 * and the marking flag into enable/disable decisions. setCards must run before any method that
 * reads the hand, and close_cards_load must run before the close-table clicks, refreshes and sums
 * mean anything.
 */
package com.games.rummymultiplayer;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Many numeric values (turn, round, pile and close data) are kept as strings and tested against
 * literals such as "0" and "1", so callers must pass exactly those spellings; an unexpected string
 * such as " 0" quietly counts as the other case.
 */
public class datagame
{
	/**
	 * Hand slots from setCards; slots 0..10 are read by index in several methods, so the split
	 * string needs at least 11 entries, each a card id or "0" for an empty slot.
	 */
	private String[] cards;
	
	/**
	 * "0" blocks every allow* method; "1" highlights player one's row in setTurno, and any other
	 * value highlights player two.
	 */
	private String turno = "";
	/**
	 * An empty string means no card is shown on the discard pile; setDescarte compares against
	 * this to skip redundant image updates.
	 */
	private String descarte = "";
	
	private String p1_points = "";
	private String p2_points = "";
	
	private String p1_name = "";
	private String p2_name = "";
	
	/**
	 * Becomes true on the first setPic call and is never reset, so the avatar images load at most
	 * once per instance.
	 */
	private boolean pic_loaded = false;
	
	/**
	 * These four flags mirror the enabled state of their buttons, set together by the matching
	 * setter so the flag and the button stay in step.
	 */
	private boolean pickup_monton = false;
	private boolean pickup_descarte = false;
	private boolean skip = false;
	private boolean discard = false;
	
	/**
	 * "1" means the draw pile is empty (the image is hidden); the empty initial value means no
	 * pile state has been applied yet.
	 */
	private String monton_vacio = "";
	
	//close cards
	private int[] close_cards = new int[52];
	/**
	 * Opaque close-evaluation data stored and returned unchanged; nothing in this class parses it.
	 */
	private String eval_close_cards = "";
	private String eval_close_points = "";
	
	//DATOS PARTIDA
	private boolean 	jugando = false;
	/**
	 * Round counter kept as a string; allowSkip needs it to equal "0", and allowPickUp_monton
	 * blocks when both it and ronda_pick_up are "0".
	 */
	private String 		n_ronda = "0";
	private int 		card_selected = 1; 		// Carta que esta seleccionada
	private boolean 	click_habilitado = true; 	

	private int 		tiempo_restante = -1; 		// Tiempo que le queda al jugador local
	
	/**
	 * Compared against "0" in allowPickUp_monton and against "1" in allowSkip.
	 */
	private String 		ronda_pick_up = ""; 		// Ronda de pick up
	/**
	 * While true, allowDiscard, both pickup checks and allowSkip return false, and allowReady
	 * falls back to the point sum from close_getSuma.
	 */
	private boolean		marcar_jugada = false;
	/**
	 * Card id (1..52, not a table index) currently marked 99 in close_cards; set by
	 * close_cards_load and close_cards_discard.
	 */
	private int 		close_discard = 0; 			// Controlar a partir de que carta se decidio cerrar
	/**
	 * A non-empty string here means player one has closed; the allow* methods test emptiness only,
	 * not the content.
	 */
	private String 		p1_close = "";
	private String 		p2_close = "";
	/**
	 * Parsed point totals, kept only when a non-empty points string arrives.
	 */
	private int 		p1_close_points = 0;
	private int 		p2_close_points = 0;
	
	private int 		player_state 	= 0;
	/**
	 * Starts at 1, not 0, and is only replaced when setGameState gets a non-empty string.
	 */
	private int 		game_state 		= 1;
	private String 	msg_chat 		= ""; 		// Mensajes del juego
	private String 	score 			= ""; 		// Puntaje juego
	/**
	 * Local player's number; setLastAction compares it with the acting player to choose between
	 * first-person and opponent wording.
	 */
	private int 		player 			= 0; 		// N de Jugador en partida multiplayer
	
	private int 		last_action_player = 0; 	// Indica quien fue el ultimo jugador en realizar alguna accion
	private int 		last_action_id = 0; 		// Indica cual fue la ultima accion
	
	/**
	 * Kept clamped at zero or above by setNCards.
	 */
	private int ncards_monton 	= 0;
	private int ncards_descarte = 0;
	
	/**
	 * -1 until a caller stores a timestamp; the class only stores and returns it.
	 */
	private long 	game_last_update = -1;
	
	public void setGameLastUpdate(long update)
	{
		game_last_update = update;
	}
	
	public long getGameLastUpdate()
	{
		return game_last_update;
	}
	
	/**
	 * Stores both pile counts and writes them into the labels, for example 7 and 0 become "7
	 * cards" and "0 cards".
	 */
	public void setNCards(int monton, int descarte, final TextView txtMonton_NCards, final TextView txtDescarte_NCards)
	{
		ncards_monton = monton;
		ncards_descarte = descarte;
		
		// A negative count from the caller is shown and stored as 0, so the getters never return a
		// negative value.
		if(ncards_monton < 0) ncards_monton = 0;
		if(ncards_descarte < 0) ncards_descarte = 0;
		
		txtMonton_NCards.setText(ncards_monton + " cards");
		txtDescarte_NCards.setText(ncards_descarte + " cards");
	}
	
	public int getNCardsMonton()
	{
		return ncards_monton;
	}
	
	public int getNCardsDescarte()
	{
		return ncards_descarte;
	}
	
	/**
	 * Records who did what last and renders a one-line description into obj, using bold HTML built
	 * from globalapp.get_lang text entries.
	 */
	public void setLastAction(int player, int id, TextView obj)
	{
		last_action_player = player;
		last_action_id = id;
		
		// The parameter player shadows the field, so this.player is needed here to compare the
		// actor with the local player.
		if(this.player == last_action_player)
		{
			// Only ids 0, 1, 2, 3 and 5 write text; any other id, such as 4, still updates the
			// stored fields but leaves obj showing its previous text.
			if(last_action_id == 0) obj.setText(" ");
			
			if(last_action_id == 1) obj.setText(Html.fromHtml("<b>" + globalapp.get_lang(193) + "</b> <b>" + globalapp.get_lang(194) + "</b>"));
			
			if(last_action_id == 2) obj.setText(Html.fromHtml("<b>" + globalapp.get_lang(193) + "</b> " + globalapp.get_lang(189) + " <b>" + globalapp.get_lang(195) +"</b>"));
			
			if(last_action_id == 3) obj.setText(Html.fromHtml("<b>" + globalapp.get_lang(193) + "</b> " + globalapp.get_lang(189) + " <b>" + globalapp.get_lang(196) +"</b>"));
			
			if(last_action_id == 5) obj.setText(Html.fromHtml("<b>" + globalapp.get_lang(193) + "</b> " + globalapp.get_lang(190) + " <b>" + globalapp.get_lang(197) +"</b>"));
		}
		else
		{
			// Opponent branch: same id cases as above, but the sentence starts with
			// globalapp.player2_name rather than this class's p2_name field.
			if(last_action_id == 0) obj.setText(" ");
			
			if(last_action_id == 1) obj.setText(Html.fromHtml("<b>" + globalapp.player2_name + "</b> " + globalapp.get_lang(191) + " <b>" + globalapp.get_lang(198) + "</b>"));
			
			if(last_action_id == 2) obj.setText(Html.fromHtml("<b>" + globalapp.player2_name + "</b> " + globalapp.get_lang(192) + " <b>" + globalapp.get_lang(195) +"</b>"));
			
			if(last_action_id == 3) obj.setText(Html.fromHtml("<b>" + globalapp.player2_name + "</b> " + globalapp.get_lang(192) + " <b>" + globalapp.get_lang(196) +"</b>"));
			
			if(last_action_id == 5) obj.setText(Html.fromHtml("<b>" + globalapp.player2_name + "</b> " + globalapp.get_lang(191) + " <b>" + globalapp.get_lang(197) +"</b>"));
		}
	}
	
	public int getLastActionPlayer()
	{
		return last_action_player;
	}
	
	public int getLastActionId()
	{
		return last_action_id;
	}
	
	public void setPlayer(int player_num)
	{
		player = player_num;
	}
	
	public int getPlayer()
	{
		return player;
	}
	
	/**
	 * Replaces the stored score rather than adding to it.
	 */
	public void addScore(String value)
	{
		score = value;
	}
	
	public String getScore()
	{
		return score;
	}
	
	/**
	 * Prepends, so the newest message comes first; after "a" then "b" the text is "b<br>a<br>",
	 * with a trailing separator left from the initial empty string.
	 */
	public void addMsgChat(String msg)
	{
		msg_chat = msg + "<br>" + msg_chat;
	}
	
	public String getMsgChat()
	{
		return msg_chat;
	}
	
	/**
	 * Both strings are stored as given; the getters return them unchanged.
	 */
	public void setEvalClose(String cards, String points)
	{
		eval_close_cards = cards;
		eval_close_points = points;
	}
	
	public String getEvalCloseCards()
	{
		return eval_close_cards;
	}
	
	public String getEvalClosePoints()
	{
		return eval_close_points;
	}
	
	/**
	 * An empty string keeps the previous state; any other non-numeric string makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void setGameState(String state)
	{
		if(!state.equals(""))
			game_state = Integer.parseInt(state);
	}
	
	public int getGameState()
	{
		return game_state;
	}
	
	/**
	 * Same empty-string rule as setGameState.
	 */
	public void setPlayerState(String state)
	{
		if(!state.equals(""))
			player_state = Integer.parseInt(state);
	}
	
	public int getPlayerState()
	{
		return player_state;
	}
	
	//funciones cartas cerradas ----------------------------------------------
	public void close_setP1ClosePoints(String points)
	{
		// Empty input leaves the previous total; other non-numeric input throws from
		// Integer.parseInt.
		if(!points.equals(""))
			p1_close_points = Integer.parseInt(points);
	}
	
	public void close_setP2ClosePoints(String points)
	{
		if(!points.equals(""))
			p2_close_points = Integer.parseInt(points);
	}
	
	public int close_getP1ClosePoints()
	{
		return p1_close_points;
	}
	
	public int close_getP2ClosePoints()
	{
		return p2_close_points;
	}
	
	/**
	 * The cards string is stored only when points is non-empty, so a close with empty points
	 * changes neither field and player one still counts as not closed.
	 */
	public void close_setP1Close(String cards, String points)
	{
		// The points check guards the cards assignment as well, keeping p1_close and
		// p1_close_points updated together.
		if(!points.equals(""))
		{
			p1_close = cards;
			p1_close_points = Integer.parseInt(points);
		}
	}
	
	public void close_setP2Close(String cards, String points)
	{
		if(!points.equals(""))
		{
			p2_close = cards;
			p2_close_points = Integer.parseInt(points);
		}
	}
	
	public String close_getP1Close()
	{
		return p1_close;
	}
	
	public String close_getP2Close()
	{
		return p2_close;
	}
	
	/**
	 * Rebuilds the 52-entry close table from the hand, indexed by card id minus one: 0 = not in
	 * hand, 1 = in hand and unmarked, 2 = marked as part of a group, 99 = the card chosen to
	 * discard. Example: hand "5_18_0_..." with discard 18 gives index 4 = 1 and index 17 = 99.
	 */
	public void close_cards_load(int discard)
	{
		close_discard = discard;
		// Clears every state first, so marks from an earlier hand do not survive.
		for(int n = 0; n <= 51; n++)
		{
			close_cards[n] = 0;
		}
		
		// cargo las que se pueden cerrar
		for(int n = 0; n <= 10; n++)
		{
			// Reads only slots 0..10; an id outside 1..52 would index past the 52-entry table.
			if(!cards[n].equals("0") && Integer.parseInt(cards[n]) != discard)
				close_cards[Integer.parseInt(cards[n])-1] = 1; //si, poder cortar
			else
			{
				// The discard card is tagged 99 so it is drawn as absent and left out of
				// close_getSuma.
				if(!cards[n].equals("0") && Integer.parseInt(cards[n]) == discard)
				{
					close_cards[Integer.parseInt(cards[n])-1] = 99;
				}
			}
		}
	}
	
	/**
	 * Moves the 99 discard mark to another card; if the requested id is 0 or not in the hand, the
	 * card in slot 0 becomes the discard and the selected card.
	 */
	public void close_cards_discard(int discard)
	{
		boolean ex = false;
		
		if(discard != 0)
		{
			close_discard = discard;
			
			// One pass both marks the requested card 99 and turns any older 99 back into 1, so
			// only the new discard keeps the mark.
			for(int n = 0; n <= 10; n++)
			{
				if(Integer.parseInt(cards[n]) == discard)
				{
					close_cards[Integer.parseInt(cards[n])-1] = 99;
					ex = true;
				}
				else
				{
					// The "0" test keeps empty slots out of the table lookup, because id 0 minus
					// one would be index -1.
					if(!cards[n].equals("0") && close_cards[Integer.parseInt(cards[n])-1] == 99)
						close_cards[Integer.parseInt(cards[n])-1] = 1;
				}
			}
			
			// Reached when no slot held the requested id; the loop above has already reset any
			// older 99 to 1.
			if(!ex)
			{
				close_discard = Integer.parseInt(cards[0]);
				close_cards[Integer.parseInt(cards[0])-1] = 99;
				setSelected(Integer.parseInt(cards[0]));
			}
		}
		else
		{
			// Slot 0 must hold a real card here, because its id minus one is used as the table
			// index.
			close_discard = Integer.parseInt(cards[0]);
			close_cards[Integer.parseInt(cards[0])-1] = 99;
			setSelected(Integer.parseInt(cards[0]));
		}
	}
	
	/**
	 * No range check: n must be a table index 0..51, that is a card id minus one.
	 */
	public int close_getCard(int n)
	{
		return close_cards[n];
	}
	
	/**
	 * Writes one state straight into the table with no validation; callers use the 0/1/2/99 codes.
	 */
	public void close_setCard(int n, int valor)
	{
		close_cards[n] = valor;
	}
	
	/**
	 * Rewrites every cell holding find; close_click_card uses (2, 1) to drop every current mark at
	 * once.
	 */
	public void close_replaceCard(int find, int replace)
	{
		for(int n = 0; n <= 51; n++)
		{
			if(close_cards[n] == find)
				close_cards[n] = replace;
		}
	}
	
	/**
	 * The 52 views are taken in card-id order so cards[n] matches table index n.
	 */
	public void close_refresh_cards(final ImageView c1, final ImageView c2, final ImageView c3, final ImageView c4, final ImageView c5, final ImageView c6, final ImageView c7, final ImageView c8, final ImageView c9, final ImageView c10, final ImageView c11, final ImageView c12, final ImageView c13, final ImageView c14, final ImageView c15, final ImageView c16, final ImageView c17, final ImageView c18, final ImageView c19, final ImageView c20, final ImageView c21, final ImageView c22, final ImageView c23, final ImageView c24, final ImageView c25, final ImageView c26, final ImageView c27, final ImageView c28, final ImageView c29, final ImageView c30, final ImageView c31, final ImageView c32, final ImageView c33, final ImageView c34, final ImageView c35, final ImageView c36, final ImageView c37, final ImageView c38, final ImageView c39, final ImageView c40, final ImageView c41, final ImageView c42, final ImageView c43, final ImageView c44, final ImageView c45, final ImageView c46, final ImageView c47, final ImageView c48, final ImageView c49, final ImageView c50, final ImageView c51, final ImageView c52)
	{
		ImageView[] cards = {c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15, c16, c17, c18, c19, c20, c21, c22, c23, c24, c25, c26, c27, c28, c29, c30, c31, c32, c33, c34, c35, c36, c37, c38, c39, c40, c41, c42, c43, c44, c45, c46, c47, c48, c49, c50, c51, c52};
		
		for(int n = 0; n <= 51; n++)
		{			
			// Not in hand: hidden.
			if(close_cards[n] == 0) { cards[n].setVisibility(View.INVISIBLE); };
			// Unmarked card in hand: shown on an opaque black background.
			if(close_cards[n] == 1) { cards[n].setBackgroundColor(Color.parseColor("#ff000000")); cards[n].setVisibility(View.VISIBLE); }
			// Marked card: shown on an opaque green background.
			if(close_cards[n] == 2) { cards[n].setBackgroundColor(Color.parseColor("#ff00ff00")); cards[n].setVisibility(View.VISIBLE); }
			// Discard card: given a red background but kept invisible, so it looks as though it
			// has already left the hand.
			if(close_cards[n] == 99) { cards[n].setBackgroundColor(Color.parseColor("#ffff0000")); cards[n].setVisibility(View.INVISIBLE); };
		}
	}
	
	/**
	 * Handles a tap on table index n: it first tries to mark a run of three or more in the tapped
	 * card's suit (blocks of 13 indices), and if there is none, three or four of the same rank
	 * across suits; if neither exists, every mark is cleared.
	 */
	public void close_click_card(int n)
	{
		// Any state above 0 passes, so taps on cards not in the hand are ignored.
		if(close_getCard(n) > 0) // controlo si existe la carta
		{
			// Tapping a marked card clears every mark, so that card is 1 again and the group
			// search below runs afresh from it.
			if(close_getCard(n) == 2) // carta ya seleccionada --> quitar seleccion 
			{
				close_replaceCard(2, 1); // 2 --> 1, o sea: quitar selectted
			}
		
			// carga stays true only while each next neighbour is unmarked and in hand; the first
			// gap stops the count, so only unbroken neighbours count.
			boolean carga = true;
			int n2 = 0;
			
			// Primero buscar SEQUENCE en el mismo palo, si no hay buscar la misma carta en los otros palos
			if(n >= 0 && n <= 12)
			{
				// First suit, indices 0..12; the loop bounds keep a run from spilling into the
				// next suit.
				carga = true;
				n2 = 0;
				
				// avanzo en color contando
				for(int x = n+1; x <= 12; x++)
				{
					// Counts unmarked neighbours upward from the tapped card until the first gap.
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				carga = true;
				
				// retrocedo en color contando
				for(int x = n-1; x >= 0; x--)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				// Two or more neighbours plus the tapped card make a run of three or more.
				// Example: indices 3, 4 and 5 in hand, tap 4: upward finds 5 (n2 = 1), downward
				// finds 3 (n2 = 2), so all three become 2.
				if(n2 >= 2) // todas las sequence seleccionadas
				{
					carga = true;
					
					// avanzo en color seleccionando
					for(int x = n+1; x <= 12; x++)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					carga = true;
					
					// retrocedo en color seleccionadno
					for(int x = n-1; x >= 0; x--)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					// The tapped card is marked last, after its neighbours; its own state is never
					// checked for 1.
					close_setCard(n, 2); // click, seleccionarse
				}
				else
				{
					//Si no hubo SEQUENCE, buscar la misma carta en los otros palos
					n2 = 0;
					// The same rank in the other suits sits 13, 26 and 39 indices away; from this
					// first suit all three offsets are positive.
					if(close_getCard(n + 13) == 1) n2++;
					if(close_getCard(n + 26) == 1) n2++;
					if(close_getCard(n + 39) == 1) n2++;
					
					// Two matches plus the tapped card make three or four of a kind, and all of
					// them are marked.
					if(n2 >= 2)
					{
						if(close_getCard(n + 13) == 1) close_setCard(n + 13, 2);
						if(close_getCard(n + 26) == 1) close_setCard(n + 26, 2);
						if(close_getCard(n + 39) == 1) close_setCard(n + 39, 2);
						close_setCard(n, 2); // click, seleccionarse
					}
					else
					{
						// No run and no same-rank group: every mark in the table is cleared,
						// including groups that were marked earlier.
						close_replaceCard(2, 1); // 2 --> 1, o sea: quitar selectted
					}
				}
			}
			
			// Primero buscar SEQUENCE en el mismo palo, si no hay buscar la misma carta en los otros palos
			if(n >= 13 && n <= 25)
			{
				// Second suit, indices 13..25; the same counting as the first suit within these
				// bounds.
				carga = true;
				n2 = 0;
				
				// avanzo en color contando
				for(int x = n+1; x <= 25; x++)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				carga = true;
				
				// retrocedo en color contando
				for(int x = n-1; x >= 13; x--)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				if(n2 >= 2) // todas las sequence seleccionadas
				{
					carga = true;
					
					// avanzo en color seleccionando
					for(int x = n+1; x <= 25; x++)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					carga = true;
					
					// retrocedo en color seleccionadno
					for(int x = n-1; x >= 13; x--)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					close_setCard(n, 2); // click, seleccionarse
				}
				else
				{
					//Si no hubo SEQUENCE, buscar la misma carta en los otros palos
					n2 = 0;
					// From this suit the other suits of the same rank are at +13, +26 and -13.
					if(close_getCard(n + 13) == 1) n2++;
					if(close_getCard(n + 26) == 1) n2++;
					if(close_getCard(n - 13) == 1) n2++;
					
					if(n2 >= 2)
					{
						if(close_getCard(n + 13) == 1) close_setCard(n + 13, 2);
						if(close_getCard(n + 26) == 1) close_setCard(n + 26, 2);
						if(close_getCard(n - 13) == 1) close_setCard(n - 13, 2);
						close_setCard(n, 2); // click, seleccionarse
					}
					else
					{
						close_replaceCard(2, 1); // 2 --> 1, o sea: quitar selectted
					}
				}
			}
			
			// Primero buscar SEQUENCE en el mismo palo, si no hay buscar la misma carta en los otros palos
			if(n >= 26 && n <= 38)
			{
				// Third suit, indices 26..38, handled the same way.
				carga = true;
				n2 = 0;
				
				// avanzo en color contando
				for(int x = n+1; x <= 38; x++)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				carga = true;
				
				// retrocedo en color contando
				for(int x = n-1; x >= 26; x--)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				if(n2 >= 2) // todas las sequence seleccionadas
				{
					carga = true;
					
					// avanzo en color seleccionando
					for(int x = n+1; x <= 38; x++)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					carga = true;
					
					// retrocedo en color seleccionadno
					for(int x = n-1; x >= 26; x--)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					close_setCard(n, 2); // click, seleccionarse
				}
				else
				{
					//Si no hubo SEQUENCE, buscar la misma carta en los otros palos
					n2 = 0;
					// Other suits of the same rank are at +13, -13 and -26.
					if(close_getCard(n + 13) == 1) n2++;
					if(close_getCard(n - 13) == 1) n2++;
					if(close_getCard(n - 26) == 1) n2++;
					
					if(n2 >= 2)
					{
						if(close_getCard(n + 13) == 1) close_setCard(n + 13, 2);
						if(close_getCard(n - 13) == 1) close_setCard(n - 13, 2);
						if(close_getCard(n - 26) == 1) close_setCard(n - 26, 2);
						close_setCard(n, 2); // click, seleccionarse
					}
					else
					{
						close_replaceCard(2, 1); // 2 --> 1, o sea: quitar selectted
					}
				}
			}
			
			// Primero buscar SEQUENCE en el mismo palo, si no hay buscar la misma carta en los otros palos
			if(n >= 39 && n <= 51)
			{
				// Fourth suit, indices 39..51, handled the same way.
				carga = true;
				n2 = 0;
				
				// avanzo en color contando
				for(int x = n+1; x <= 51; x++)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				carga = true;
				
				// retrocedo en color contando
				for(int x = n-1; x >= 39; x--)
				{
					if(carga && close_getCard(x) == 1)
					{
						n2++;
						carga = true;
					}
					else
						carga = false;
				}
				
				if(n2 >= 2) // todas las sequence seleccionadas
				{
					carga = true;
					
					// avanzo en color seleccionando
					for(int x = n+1; x <= 51; x++)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					carga = true;
					
					// retrocedo en color seleccionadno
					for(int x = n-1; x >= 39; x--)
					{
						if(carga && close_getCard(x) == 1)
						{
							close_setCard(x, 2);
							carga = true;
						}
						else
							carga = false;
					}
					
					close_setCard(n, 2); // click, seleccionarse
				}
				else
				{
					//Si no hubo SEQUENCE, buscar la misma carta en los otros palos
					n2 = 0;
					// All three offsets are negative from the last suit.
					if(close_getCard(n - 13) == 1) n2++;
					if(close_getCard(n - 26) == 1) n2++;
					if(close_getCard(n - 39) == 1) n2++;
					
					if(n2 >= 2)
					{
						if(close_getCard(n - 13) == 1) close_setCard(n - 13, 2);
						if(close_getCard(n - 26) == 1) close_setCard(n - 26, 2);
						if(close_getCard(n - 39) == 1) close_setCard(n - 39, 2);
						close_setCard(n, 2); // click, seleccionarse
					}
					else
					{
						close_replaceCard(2, 1); // 2 --> 1, o sea: quitar selectted
					}
				}
			}
		}
	}
	
	/**
	 * Adds up the points of cards in state 1 only, so marked cards (2) and the discard (99) cost
	 * nothing; ranks 1..10 score their rank, and the last three ranks of each suit score 10.
	 */
	public int close_getSuma()
	{
		int suma = 0;
		
		for(int n = 0; n <= 51; n++)
		{
			if(close_getCard(n) == 1) // carta no seleccionada
			{
				// Rank is the index within the 13-card block plus one. Example: unmarked indices
				// 0, 12 and 22 score 1 + 10 + (22 + 1 - 13 = 10) = 21.
				if(n >= 0 && n <= 9) suma += (n+1);
				if(n >= 10 && n <= 12) suma += 10; // figuras
				
				if(n >= 13 && n <= 22) suma += (n+1-13);
				if(n >= 23 && n <= 25) suma += 10; // figuras
				
				if(n >= 26 && n <= 35) suma += (n+1-26);
				if(n >= 36 && n <= 38) suma += 10; // figuras
	
				if(n >= 39 && n <= 48) suma += (n+1-39);
				if(n >= 49 && n <= 51) suma += 10; // figuras
			}
		}
		
		return suma;
	}
	
	/**
	 * Returns a card id, not a table index.
	 */
	public int close_getCardDiscard()
	{
		return close_discard;
	}
	
	/**
	 * Serializes all 52 states in index order, each followed by "_", for example "0_1_2_...99_",
	 * always with a trailing "_".
	 */
	public String close_getCards()
	{
		String salida = "";
		
		for(int n = 0; n <= 51; n++)
		{
			salida += close_cards[n] + "_";
		}
		
		return salida;
	}
	
	//----------------------------------------------------------------------------------------
	public void setMarcarJugada(boolean m)
	{
		// Also gates allowReady: with no close yet, Ready is offered only while this is true and
		// the unmarked points are 10 or fewer.
		marcar_jugada = m;
	}
	
	public boolean getMarcarJugada()
	{
		return marcar_jugada;
	}
	
	//----------------------------------------------------------------------------------------
	public void setCards(String cartas)
	{
		// Splits on "_"; the string must give at least 11 entries because close_cards_load,
		// close_cards_discard and search_card read slots 0..10 directly.
		cards = cartas.split("[_]");
	}
	
	public String[] getCards()
	{
		// Returns the stored array itself, so changes made by the caller change this hand.
		return cards;
	}
	
	//----------------------------------------------------------------------------------------
	public void setJugando(boolean jug)
	{
		jugando = jug;
	}
	
	public boolean getJugando()
	{
		return jugando;
	}
	
	//----------------------------------------------------------------------------------------
	public void setTurno(String t)
	{
		turno = t;
	}

	/**
	 * Stores the turn and highlights the active player's row and avatar.
	 */
	public void setTurno(String t, final TableRow P1, final TableRow P2, final ImageView imgP1, final ImageView imgP2)
	{
		turno = t;

		// Only the exact string "1" counts as player one's turn.
		if(turno.equals("1"))
		{
			P1.setBackgroundColor(Color.parseColor("#BB00FF00"));
			P2.setBackgroundColor(Color.parseColor("#0000FF00"));
			
			imgP1.setAlpha(255);
			imgP2.setAlpha(175);
		}
		else
		{
			// Every value other than "1", including "0" and "", takes this branch.
			P1.setBackgroundColor(Color.parseColor("#0000FF00"));
			P2.setBackgroundColor(Color.parseColor("#BB00FF00"));
			
			imgP1.setAlpha(175);
			imgP2.setAlpha(255);
		}
	}
	
	public String getTurno()
	{
		return turno;
	}
	
	//----------------------------------------------------------------------------------------
	//RONDA
	public void setRonda(String ronda)
	{
		n_ronda = ronda;
	}
	
	public String getRonda()
	{
		return n_ronda;
	}
	
	//----------------------------------------------------------------------------------------			
	public void setSelected(int c)
	{
		card_selected = c;
	}
	
	/**
	 * A view that is not one of the 52 card views gives id 0.
	 */
	public void setSelected(View v)
	{
		card_selected = get_cardid(v);
	}
	
	public int getSelected()
	{
		return card_selected;
	}

	//----------------------------------------------------------------------------------------
	public void setClickHabilitado(boolean hab)
	{
		click_habilitado = hab;
	}
	
	public boolean getClickHabilitado()
	{
		return click_habilitado;
	}
	
	//----------------------------------------------------------------------------------------
	public void setTiempoRestante(int t)
	{
		tiempo_restante = t;
	}
	
	public int getTiempoRestante()
	{
		return tiempo_restante;
	}
	
	//----------------------------------------------------------------------------------------
	public void setRondaPickUp(String s)
	{
		ronda_pick_up = s;
	}
	
	public String getRondaPickUp()
	{
		return ronda_pick_up;
	}
	
	//----------------------------------------------------------------------------------------		
	public void setDescarte(String d)
	{
		descarte = d;
	}
	
	/**
	 * Updates the discard image only when the card value changes, so repeated polls with the same
	 * value do no view work.
	 */
	public void setDescarte(String carta, final ImageView imageDescarte)
	{		
		// Comparing against the stored field also makes this overload record the new value.
		if(!descarte.equals(carta))
		{
			descarte = carta;

			// A non-empty value must parse as an integer; values outside -1..52 map to resource 0
			// in get_imagename.
			if(!descarte.equals(""))
			{
				imageDescarte.setImageResource(get_imagename(Integer.parseInt(carta)));
				imageDescarte.setVisibility(View.VISIBLE);
			}
			else
			{
				imageDescarte.setImageResource(get_imagename(-1));
				imageDescarte.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public String getDescarte()
	{
		return descarte;
	}
	
	//----------------------------------------------------------------------------------------
	public void setMonton(String monton, final ImageView imageMonton)
	{
		// The view is touched only on change; because the field starts as "", a first call with ""
		// leaves the view as it is.
		if(!monton_vacio.equals(monton))
		{
			monton_vacio = monton;
			
			// "1" means the pile is empty: the image is hidden; any other value shows the
			// face-down card image.
			if(monton_vacio.equals("1"))
			{
				imageMonton.setImageResource(get_imagename(-1));
				imageMonton.setVisibility(View.INVISIBLE);
			}
			else
			{
				imageMonton.setImageResource(R.drawable.c00);
				imageMonton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public String getMonton()
	{
		return monton_vacio;
	}
	
	//----------------------------------------------------------------------------------------
	//PUNTOS
	public void setPuntos(String p1_puntos, String p2_puntos)
	{
		p1_points = p1_puntos;
		p2_points = p2_puntos;
	}
	
	/**
	 * Each label is the points string, a space, then get_lang entry 40.
	 */
	public void setPuntos(String p1_puntos, String p2_puntos, final TextView textP1, final TextView textP2)
	{
		p1_points = p1_puntos;
		p2_points = p2_puntos;
		
		textP1.setText(p1_points + " " + globalapp.get_lang(40));
		textP2.setText(p2_points + " " + globalapp.get_lang(40));
	}	
	
	/**
	 * A new two-element array is built on each call, so changing it does not change the stored
	 * points.
	 */
	public String[] getPuntos()
	{
		return new String[] {p1_points, p2_points};
	}
	
	//----------------------------------------------------------------------------------------
	public void setName(String p1_nombre, String p2_nombre)
	{
		p1_name = p1_nombre;
		p2_name = p2_nombre;
	}
	
	public void setName(String p1_nombre, String p2_nombre, final TextView textP1, final TextView textP2)
	{
		p1_name = p1_nombre;
		p2_name = p2_nombre;
		
		textP1.setText(p1_name);
		textP2.setText(p2_name);
	}
	
	public String[] getName()
	{
		return new String[] {p1_name, p2_name};
	}
	
	//----------------------------------------------------------------------------------------
	public void setPic(String p1_url, String p2_url, final ImageView p1_img, final ImageView p2_img)
	{
		// The URLs are used only on the first call; later calls with other URLs change nothing.
		if(!pic_loaded)
		{
			new imageurl2(p1_url, p1_img);
			new imageurl2(p2_url, p2_img);
			
			pic_loaded = true;
		}
	}
	
	//----------------------------------------------------------------------------------------
	public void setPickUp_monton(boolean pickup, final Button btn, final ImageView card)
	{
		// The button's enabled state is read back through the getter, so it always matches the
		// stored flag.
		pickup_monton = pickup;
		btn.setEnabled(getPickUp_monton());
		
		// Full alpha 255 when pickup is allowed, 200 otherwise, giving the card a dimmed look.
		if(pickup)
			card.setAlpha(255);
		else
			card.setAlpha(200);
	}
	
	public boolean getPickUp_monton()
	{
		return pickup_monton;
	}
	
	//----------------------------------------------------------------------------------------
	public void setPickUp_descarte(boolean pickup, final Button btn, final ImageView card)
	{
		// Same pattern as the draw-pile pickup: flag, button state and card alpha set together.
		pickup_descarte = pickup;
		btn.setEnabled(getPickUp_descarte());
		
		if(pickup)
			card.setAlpha(255);
		else
			card.setAlpha(200);
	}

	public boolean getPickUp_descarte()
	{
		return pickup_descarte;
	}
	
	//----------------------------------------------------------------------------------------
	public void setSkip(boolean skip, final Button btn)
	{
		// The parameter shadows the field, hence this.skip.
		this.skip = skip;
		btn.setEnabled(getSkip());
	}
	
	public boolean getSkip()
	{
		return skip;
	}
	
	//----------------------------------------------------------------------------------------
	public void setDiscard(boolean discard, final Button btn)
	{
		this.discard = discard;
		btn.setEnabled(getDiscard());
	}
	
	public boolean getDiscard()
	{
		return discard;
	}
	
	//botones----------------------------------------------------------------------------------------
	public boolean allowDiscard()
	{
		// Discard is allowed only with a full hand: any "0" slot blocks it, and so do the turn
		// value "0", not playing, either player having closed, or marking being on.
		boolean ex = cards != null;
		
		if(cards != null)
		{
			if(cards.length > 0)
			{
				// Scans the whole array, not just slots 0..10, so extra trailing entries also
				// count.
				for(int n = 0; n < cards.length; n++)
				{
					if(cards[n].equals("0")) ex = false;
				}
			}
			
			// These checks run after the scan and can only turn the result to false.
			if(turno.equals("0") || !jugando || !p1_close.equals("") || !p2_close.equals("")) ex = false;
			if(getMarcarJugada()) ex = false;
		}
		
		return ex;
	}	
	/**
	 * The mirror of allowDiscard for drawing: at least one empty "0" slot is required, with the
	 * same turn, close and marking restrictions.
	 */
	public boolean allowPickUp_descarte()
	{
		boolean ex = false;
		
		if(cards != null)
		{		
			if(cards.length > 0)
			{
				for(int n = 0; n < cards.length; n++)
				{
					// One empty slot is enough; the loop only ever sets true.
					if(cards[n].equals("0")) ex = true;
				}
			}
			
			if(turno.equals("0") || !jugando || !p1_close.equals("") || !p2_close.equals("")) ex = false;
			if(getMarcarJugada()) ex = false;
		}
		
		return ex;
	}	
	/**
	 * Ready is offered when exactly one player has closed, or when neither has, marking is on and
	 * the unmarked points are 10 or fewer; turn "0" or not playing overrides both cases.
	 */
	public boolean allowReady()
	{
		boolean ex = false;
		
		// Exclusive-or of the two close strings: both empty or both set leaves this false.
		if((!p1_close.equals("") && p2_close.equals("")) || (p1_close.equals("") && !p2_close.equals(""))) ex = true;

		// Example: unmarked cards worth 3 + 5 = 8 qualify; worth 11 they do not.
		if(p1_close.equals("") && p2_close.equals("") && getMarcarJugada())
		{
			if(close_getSuma() <= 10)
				ex = true;		
		}
		
		// Applied last so it overrides both earlier reasons.
		if(turno.equals("0") || !jugando) ex = false;
		
		return ex;
	}	
	/**
	 * Same full-hand, turn and no-close rules as allowDiscard, but marking being on does not block
	 * closing.
	 */
	public boolean allowClose()
	{
		boolean ex = cards != null;
		
		if(cards != null)
		{
			if(cards.length > 0)
			{
				for(int n = 0; n < cards.length; n++)
				{
					if(cards[n].equals("0")) ex = false;
				}
			}
			
			if(turno.equals("0") || !jugando || !p1_close.equals("") || !p2_close.equals("")) ex = false;
		}
		
		return ex;
	}	
	/**
	 * Drawing from the pile needs an empty slot and the usual turn, play and close conditions.
	 */
	public boolean allowPickUp_monton()
	{
		boolean ex = false;
		
		if(cards != null)
		{
			if(cards.length > 0)
			{
				for(int n = 0; n < cards.length; n++)
				{
					if(cards[n].equals("0")) ex = true;
				}
			}
		
			// Also blocked when both the round and ronda_pick_up are "0"; a round "0" with any
			// other pick-up value still allows it.
			if(turno.equals("0") || !jugando || (n_ronda.equals("0") && ronda_pick_up.equals("0")) || !p1_close.equals("") || !p2_close.equals("")) ex = false;
			if(getMarcarJugada()) ex = false;
		}
		
		return ex;
	}	
	/**
	 * Skip needs an empty slot like a draw, but only while the round is "0" and ronda_pick_up is
	 * not "1".
	 */
	public boolean allowSkip()
	{
		boolean ex = false;
		
		if(cards != null)
		{
			if(cards.length > 0)
			{
				for(int n = 0; n < cards.length; n++)
				{
					if(cards[n].equals("0")) ex = true;
				}
			}
			
			// Any of these conditions forces false after the scan.
			if(turno.equals("0") || !jugando || !n_ronda.equals("0") || ronda_pick_up.equals("1") || !p1_close.equals("") || !p2_close.equals("")) ex = false;
			if(getMarcarJugada()) ex = false;
		}
		
		return ex;
	}
	
	//----------------------------------------------------------------------------------------
	public int get_imagename(int id)
	{
		// Maps -1 to the blank image, 0 to c0, and 1..52 to the matching card image; any other id
		// returns 0.
		int salida = 0;
		
		if(id == -1) salida = R.drawable.img_null;
		if(id == 0) salida = R.drawable.c0;
		if(id == 1) salida = R.drawable.c1;
		if(id == 2) salida = R.drawable.c2;
		if(id == 3) salida = R.drawable.c3;
		if(id == 4) salida = R.drawable.c4;
		if(id == 5) salida = R.drawable.c5;
		if(id == 6) salida = R.drawable.c6;
		if(id == 7) salida = R.drawable.c7;
		if(id == 8) salida = R.drawable.c8;
		if(id == 9) salida = R.drawable.c9;
		
		if(id == 10) salida = R.drawable.c10;
		if(id == 11) salida = R.drawable.c11;
		if(id == 12) salida = R.drawable.c12;
		
		if(id == 13) salida = R.drawable.c13;
		if(id == 14) salida = R.drawable.c14;
		if(id == 15) salida = R.drawable.c15;
		if(id == 16) salida = R.drawable.c16;
		if(id == 17) salida = R.drawable.c17;
		if(id == 18) salida = R.drawable.c18;
		if(id == 19) salida = R.drawable.c19;
		if(id == 20) salida = R.drawable.c20;
		if(id == 21) salida = R.drawable.c21;
		if(id == 22) salida = R.drawable.c22;
		
		if(id == 23) salida = R.drawable.c23;
		if(id == 24) salida = R.drawable.c24;
		if(id == 25) salida = R.drawable.c25;
		
		if(id == 26) salida = R.drawable.c26;
		if(id == 27) salida = R.drawable.c27;
		if(id == 28) salida = R.drawable.c28;
		if(id == 29) salida = R.drawable.c29;
		if(id == 30) salida = R.drawable.c30;
		if(id == 31) salida = R.drawable.c31;
		if(id == 32) salida = R.drawable.c32;
		if(id == 33) salida = R.drawable.c33;
		if(id == 34) salida = R.drawable.c34;
		if(id == 35) salida = R.drawable.c35;
		
		if(id == 36) salida = R.drawable.c36;
		if(id == 37) salida = R.drawable.c37;
		if(id == 38) salida = R.drawable.c38;
		
		if(id == 39) salida = R.drawable.c39;
		if(id == 40) salida = R.drawable.c40;
		if(id == 41) salida = R.drawable.c41;
		if(id == 42) salida = R.drawable.c42;
		if(id == 43) salida = R.drawable.c43;
		if(id == 44) salida = R.drawable.c44;
		if(id == 45) salida = R.drawable.c45;
		if(id == 46) salida = R.drawable.c46;
		if(id == 47) salida = R.drawable.c47;
		if(id == 48) salida = R.drawable.c48;
		if(id == 49) salida = R.drawable.c49;
		if(id == 50) salida = R.drawable.c50;
		if(id == 51) salida = R.drawable.c51;
		if(id == 52) salida = R.drawable.c52;
		
		return salida;
	}
	
	/**
	 * Maps card ids 1..52 to the ids of their hand views; get_cardid does the reverse.
	 */
	public int get_cardimageview(int id)
	{
		int salida = 0;
		
		if(id == 1) salida = R.id.imageC1;
		if(id == 2) salida = R.id.imageC2;
		if(id == 3) salida = R.id.imageC3;
		if(id == 4) salida = R.id.imageC4;
		if(id == 5) salida = R.id.imageC5;
		if(id == 6) salida = R.id.imageC6;
		if(id == 7) salida = R.id.imageC7;
		if(id == 8) salida = R.id.imageC8;
		if(id == 9) salida = R.id.imageC9;
		if(id == 10) salida = R.id.imageC10;
		if(id == 11) salida = R.id.imageC11;
		if(id == 12) salida = R.id.imageC12;
		
		if(id == 13) salida = R.id.imageC13;
		if(id == 14) salida = R.id.imageC14;
		if(id == 15) salida = R.id.imageC15;
		if(id == 16) salida = R.id.imageC16;
		if(id == 17) salida = R.id.imageC17;
		if(id == 18) salida = R.id.imageC18;
		if(id == 19) salida = R.id.imageC19;
		if(id == 20) salida = R.id.imageC20;
		if(id == 21) salida = R.id.imageC21;
		if(id == 22) salida = R.id.imageC22;
		if(id == 23) salida = R.id.imageC23;
		if(id == 24) salida = R.id.imageC24;
		if(id == 25) salida = R.id.imageC25;
		
		if(id == 26) salida = R.id.imageC26;
		if(id == 27) salida = R.id.imageC27;
		if(id == 28) salida = R.id.imageC28;
		if(id == 29) salida = R.id.imageC29;
		if(id == 30) salida = R.id.imageC30;
		if(id == 31) salida = R.id.imageC31;
		if(id == 32) salida = R.id.imageC32;
		if(id == 33) salida = R.id.imageC33;
		if(id == 34) salida = R.id.imageC34;
		if(id == 35) salida = R.id.imageC35;
		if(id == 36) salida = R.id.imageC36;
		if(id == 37) salida = R.id.imageC37;
		if(id == 38) salida = R.id.imageC38;
		
		if(id == 39) salida = R.id.imageC39;
		if(id == 40) salida = R.id.imageC40;
		if(id == 41) salida = R.id.imageC41;
		if(id == 42) salida = R.id.imageC42;
		if(id == 43) salida = R.id.imageC43;
		if(id == 44) salida = R.id.imageC44;
		if(id == 45) salida = R.id.imageC45;
		if(id == 46) salida = R.id.imageC46;
		if(id == 47) salida = R.id.imageC47;
		if(id == 48) salida = R.id.imageC48;
		if(id == 49) salida = R.id.imageC49;
		if(id == 50) salida = R.id.imageC50;
		if(id == 51) salida = R.id.imageC51;
		if(id == 52) salida = R.id.imageC52;
		
		return salida;
	}
	
	/**
	 * Small card images for ids 1..52; any other id, including 0, returns 0.
	 */
	public int get_imagename_mini(int id)
	{
		int salida = 0;
		
		if(id == 1) salida = R.drawable.m1;
		if(id == 2) salida = R.drawable.m2;
		if(id == 3) salida = R.drawable.m3;
		if(id == 4) salida = R.drawable.m4;
		if(id == 5) salida = R.drawable.m5;
		if(id == 6) salida = R.drawable.m6;
		if(id == 7) salida = R.drawable.m7;
		if(id == 8) salida = R.drawable.m8;
		if(id == 9) salida = R.drawable.m9;
		if(id == 10) salida = R.drawable.m10;
		if(id == 11) salida = R.drawable.m11;
		if(id == 12) salida = R.drawable.m12;
		
		if(id == 13) salida = R.drawable.m13;
		if(id == 14) salida = R.drawable.m14;
		if(id == 15) salida = R.drawable.m15;
		if(id == 16) salida = R.drawable.m16;
		if(id == 17) salida = R.drawable.m17;
		if(id == 18) salida = R.drawable.m18;
		if(id == 19) salida = R.drawable.m19;
		if(id == 20) salida = R.drawable.m20;
		if(id == 21) salida = R.drawable.m21;
		if(id == 22) salida = R.drawable.m22;
		if(id == 23) salida = R.drawable.m23;
		if(id == 24) salida = R.drawable.m24;
		if(id == 25) salida = R.drawable.m25;

		if(id == 26) salida = R.drawable.m26;
		if(id == 27) salida = R.drawable.m27;
		if(id == 28) salida = R.drawable.m28;
		if(id == 29) salida = R.drawable.m29;
		if(id == 30) salida = R.drawable.m30;
		if(id == 31) salida = R.drawable.m31;
		if(id == 32) salida = R.drawable.m32;
		if(id == 33) salida = R.drawable.m33;
		if(id == 34) salida = R.drawable.m34;
		if(id == 35) salida = R.drawable.m35;
		if(id == 36) salida = R.drawable.m36;
		if(id == 37) salida = R.drawable.m37;
		if(id == 38) salida = R.drawable.m38;

		if(id == 39) salida = R.drawable.m39;
		if(id == 40) salida = R.drawable.m40;
		if(id == 41) salida = R.drawable.m41;
		if(id == 42) salida = R.drawable.m42;
		if(id == 43) salida = R.drawable.m43;
		if(id == 44) salida = R.drawable.m44;
		if(id == 45) salida = R.drawable.m45;
		if(id == 46) salida = R.drawable.m46;
		if(id == 47) salida = R.drawable.m47;
		if(id == 48) salida = R.drawable.m48;
		if(id == 49) salida = R.drawable.m49;
		if(id == 50) salida = R.drawable.m50;
		if(id == 51) salida = R.drawable.m51;
		if(id == 52) salida = R.drawable.m52;

		return salida;
	}		
	
	//----------------------------------------------------------------------------------------
	public int get_cardid(View v)
	{
		// Compares the view id with each of the 52 card views; an unmatched view stays 0.
		int id = 0;
		
		if(v.getId() == R.id.imageC1) id = 1;
		if(v.getId() == R.id.imageC2) id = 2;
		if(v.getId() == R.id.imageC3) id = 3;
		if(v.getId() == R.id.imageC4) id = 4;
		if(v.getId() == R.id.imageC5) id = 5;
		if(v.getId() == R.id.imageC6) id = 6;
		if(v.getId() == R.id.imageC7) id = 7;
		if(v.getId() == R.id.imageC8) id = 8;
		if(v.getId() == R.id.imageC9) id = 9;
		if(v.getId() == R.id.imageC10) id = 10;
		if(v.getId() == R.id.imageC11) id = 11;
		if(v.getId() == R.id.imageC12) id = 12;
		
		if(v.getId() == R.id.imageC13) id = 13;
		if(v.getId() == R.id.imageC14) id = 14;
		if(v.getId() == R.id.imageC15) id = 15;
		if(v.getId() == R.id.imageC16) id = 16;
		if(v.getId() == R.id.imageC17) id = 17;
		if(v.getId() == R.id.imageC18) id = 18;
		if(v.getId() == R.id.imageC19) id = 19;
		if(v.getId() == R.id.imageC20) id = 20;
		if(v.getId() == R.id.imageC21) id = 21;
		if(v.getId() == R.id.imageC22) id = 22;
		if(v.getId() == R.id.imageC23) id = 23;
		if(v.getId() == R.id.imageC24) id = 24;
		if(v.getId() == R.id.imageC25) id = 25;
		
		if(v.getId() == R.id.imageC26) id = 26;
		if(v.getId() == R.id.imageC27) id = 27;
		if(v.getId() == R.id.imageC28) id = 28;
		if(v.getId() == R.id.imageC29) id = 29;
		if(v.getId() == R.id.imageC30) id = 30;
		if(v.getId() == R.id.imageC31) id = 31;
		if(v.getId() == R.id.imageC32) id = 32;
		if(v.getId() == R.id.imageC33) id = 33;
		if(v.getId() == R.id.imageC34) id = 34;
		if(v.getId() == R.id.imageC35) id = 35;
		if(v.getId() == R.id.imageC36) id = 36;
		if(v.getId() == R.id.imageC37) id = 37;
		if(v.getId() == R.id.imageC38) id = 38;
		
		if(v.getId() == R.id.imageC39) id = 39;
		if(v.getId() == R.id.imageC40) id = 40;
		if(v.getId() == R.id.imageC41) id = 41;
		if(v.getId() == R.id.imageC42) id = 42;
		if(v.getId() == R.id.imageC43) id = 43;
		if(v.getId() == R.id.imageC44) id = 44;
		if(v.getId() == R.id.imageC45) id = 45;
		if(v.getId() == R.id.imageC46) id = 46;
		if(v.getId() == R.id.imageC47) id = 47;
		if(v.getId() == R.id.imageC48) id = 48;
		if(v.getId() == R.id.imageC49) id = 49;
		if(v.getId() == R.id.imageC50) id = 50;
		if(v.getId() == R.id.imageC51) id = 51;
		if(v.getId() == R.id.imageC52) id = 52;
	
		return id;
	}
	//----------------------------------------------------------------------------------------
	
	public int search_card(String card)
	{
		// Returns the slot index (0..10) holding the card string, or -1; with no break, a card
		// found in two slots returns the later slot.
		int salida = -1;
		
		// Only the first 11 slots are searched, and the hand needs at least that many entries.
		for(int n = 0; n <= 10; n++)
		{
			if(cards[n].equals(card))
			{
				salida = n;
			}
		}
		
		return salida;
	}
	
	//IMAGENES CARTAS-----------------------------------------------------------------------------------------
	public void refresh_cards(final ImageView imageC1, final ImageView imageC2, final ImageView imageC3, final ImageView imageC4, final ImageView imageC5, final ImageView imageC6, final ImageView imageC7, final ImageView imageC8, final ImageView imageC9, final ImageView imageC10, final ImageView imageC11, final ImageView imageC12, final ImageView imageC13, final ImageView imageC14, final ImageView imageC15, final ImageView imageC16, final ImageView imageC17, final ImageView imageC18, final ImageView imageC19, final ImageView imageC20, final ImageView imageC21, final ImageView imageC22, final ImageView imageC23, final ImageView imageC24, final ImageView imageC25, final ImageView imageC26, final ImageView imageC27, final ImageView imageC28, final ImageView imageC29, final ImageView imageC30, final ImageView imageC31, final ImageView imageC32, final ImageView imageC33, final ImageView imageC34, final ImageView imageC35, final ImageView imageC36, final ImageView imageC37, final ImageView imageC38, final ImageView imageC39, final ImageView imageC40, final ImageView imageC41, final ImageView imageC42, final ImageView imageC43, final ImageView imageC44, final ImageView imageC45, final ImageView imageC46, final ImageView imageC47, final ImageView imageC48, final ImageView imageC49, final ImageView imageC50, final ImageView imageC51, final ImageView imageC52)
	{
		// Each card view is visible exactly when its id is found in slots 0..10 of the hand, so a
		// card that leaves the hand disappears on the next refresh.
		if(search_card("1") >= 0) imageC1.setVisibility(View.VISIBLE); else imageC1.setVisibility(View.INVISIBLE);
		if(search_card("2") >= 0) imageC2.setVisibility(View.VISIBLE); else imageC2.setVisibility(View.INVISIBLE);
		if(search_card("3") >= 0) imageC3.setVisibility(View.VISIBLE); else imageC3.setVisibility(View.INVISIBLE);
		if(search_card("4") >= 0) imageC4.setVisibility(View.VISIBLE); else imageC4.setVisibility(View.INVISIBLE);
		if(search_card("5") >= 0) imageC5.setVisibility(View.VISIBLE); else imageC5.setVisibility(View.INVISIBLE);
		if(search_card("6") >= 0) imageC6.setVisibility(View.VISIBLE); else imageC6.setVisibility(View.INVISIBLE);
		if(search_card("7") >= 0) imageC7.setVisibility(View.VISIBLE); else imageC7.setVisibility(View.INVISIBLE);
		if(search_card("8") >= 0) imageC8.setVisibility(View.VISIBLE); else imageC8.setVisibility(View.INVISIBLE);
		if(search_card("9") >= 0) imageC9.setVisibility(View.VISIBLE); else imageC9.setVisibility(View.INVISIBLE);
		if(search_card("10") >= 0) imageC10.setVisibility(View.VISIBLE); else imageC10.setVisibility(View.INVISIBLE);
		if(search_card("11") >= 0) imageC11.setVisibility(View.VISIBLE); else imageC11.setVisibility(View.INVISIBLE);
		if(search_card("12") >= 0) imageC12.setVisibility(View.VISIBLE); else imageC12.setVisibility(View.INVISIBLE);
		if(search_card("13") >= 0) imageC13.setVisibility(View.VISIBLE); else imageC13.setVisibility(View.INVISIBLE);
		if(search_card("14") >= 0) imageC14.setVisibility(View.VISIBLE); else imageC14.setVisibility(View.INVISIBLE);
		if(search_card("15") >= 0) imageC15.setVisibility(View.VISIBLE); else imageC15.setVisibility(View.INVISIBLE);
		if(search_card("16") >= 0) imageC16.setVisibility(View.VISIBLE); else imageC16.setVisibility(View.INVISIBLE);
		if(search_card("17") >= 0) imageC17.setVisibility(View.VISIBLE); else imageC17.setVisibility(View.INVISIBLE);
		if(search_card("18") >= 0) imageC18.setVisibility(View.VISIBLE); else imageC18.setVisibility(View.INVISIBLE);
		if(search_card("19") >= 0) imageC19.setVisibility(View.VISIBLE); else imageC19.setVisibility(View.INVISIBLE);
		if(search_card("20") >= 0) imageC20.setVisibility(View.VISIBLE); else imageC20.setVisibility(View.INVISIBLE);
		if(search_card("21") >= 0) imageC21.setVisibility(View.VISIBLE); else imageC21.setVisibility(View.INVISIBLE);
		if(search_card("22") >= 0) imageC22.setVisibility(View.VISIBLE); else imageC22.setVisibility(View.INVISIBLE);
		if(search_card("23") >= 0) imageC23.setVisibility(View.VISIBLE); else imageC23.setVisibility(View.INVISIBLE);
		if(search_card("24") >= 0) imageC24.setVisibility(View.VISIBLE); else imageC24.setVisibility(View.INVISIBLE);
		if(search_card("25") >= 0) imageC25.setVisibility(View.VISIBLE); else imageC25.setVisibility(View.INVISIBLE);
		if(search_card("26") >= 0) imageC26.setVisibility(View.VISIBLE); else imageC26.setVisibility(View.INVISIBLE);
		if(search_card("27") >= 0) imageC27.setVisibility(View.VISIBLE); else imageC27.setVisibility(View.INVISIBLE);
		if(search_card("28") >= 0) imageC28.setVisibility(View.VISIBLE); else imageC28.setVisibility(View.INVISIBLE);
		if(search_card("29") >= 0) imageC29.setVisibility(View.VISIBLE); else imageC29.setVisibility(View.INVISIBLE);
		if(search_card("30") >= 0) imageC30.setVisibility(View.VISIBLE); else imageC30.setVisibility(View.INVISIBLE);
		if(search_card("31") >= 0) imageC31.setVisibility(View.VISIBLE); else imageC31.setVisibility(View.INVISIBLE);
		if(search_card("32") >= 0) imageC32.setVisibility(View.VISIBLE); else imageC32.setVisibility(View.INVISIBLE);
		if(search_card("33") >= 0) imageC33.setVisibility(View.VISIBLE); else imageC33.setVisibility(View.INVISIBLE);
		if(search_card("34") >= 0) imageC34.setVisibility(View.VISIBLE); else imageC34.setVisibility(View.INVISIBLE);
		if(search_card("35") >= 0) imageC35.setVisibility(View.VISIBLE); else imageC35.setVisibility(View.INVISIBLE);
		if(search_card("36") >= 0) imageC36.setVisibility(View.VISIBLE); else imageC36.setVisibility(View.INVISIBLE);
		if(search_card("37") >= 0) imageC37.setVisibility(View.VISIBLE); else imageC37.setVisibility(View.INVISIBLE);
		if(search_card("38") >= 0) imageC38.setVisibility(View.VISIBLE); else imageC38.setVisibility(View.INVISIBLE);
		if(search_card("39") >= 0) imageC39.setVisibility(View.VISIBLE); else imageC39.setVisibility(View.INVISIBLE);
		if(search_card("40") >= 0) imageC40.setVisibility(View.VISIBLE); else imageC40.setVisibility(View.INVISIBLE);
		if(search_card("41") >= 0) imageC41.setVisibility(View.VISIBLE); else imageC41.setVisibility(View.INVISIBLE);
		if(search_card("42") >= 0) imageC42.setVisibility(View.VISIBLE); else imageC42.setVisibility(View.INVISIBLE);
		if(search_card("43") >= 0) imageC43.setVisibility(View.VISIBLE); else imageC43.setVisibility(View.INVISIBLE);
		if(search_card("44") >= 0) imageC44.setVisibility(View.VISIBLE); else imageC44.setVisibility(View.INVISIBLE);
		if(search_card("45") >= 0) imageC45.setVisibility(View.VISIBLE); else imageC45.setVisibility(View.INVISIBLE);
		if(search_card("46") >= 0) imageC46.setVisibility(View.VISIBLE); else imageC46.setVisibility(View.INVISIBLE);
		if(search_card("47") >= 0) imageC47.setVisibility(View.VISIBLE); else imageC47.setVisibility(View.INVISIBLE);
		if(search_card("48") >= 0) imageC48.setVisibility(View.VISIBLE); else imageC48.setVisibility(View.INVISIBLE);
		if(search_card("49") >= 0) imageC49.setVisibility(View.VISIBLE); else imageC49.setVisibility(View.INVISIBLE);
		if(search_card("50") >= 0) imageC50.setVisibility(View.VISIBLE); else imageC50.setVisibility(View.INVISIBLE);
		if(search_card("51") >= 0) imageC51.setVisibility(View.VISIBLE); else imageC51.setVisibility(View.INVISIBLE);
		if(search_card("52") >= 0) imageC52.setVisibility(View.VISIBLE); else imageC52.setVisibility(View.INVISIBLE);

	}
}
