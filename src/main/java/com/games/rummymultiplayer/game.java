/*
 * Runs the in-game screen of a two-seat card game whose state lives on a web server. The activity
 * polls php/api.php, applies each reply to the shared datagame object, and redraws the 52 card
 * slots, piles, scores, turn markers and buttons from it. onCreate starts two self-rescheduling
 * loops: mUpdateApi feeds api_game and then api_game_procesa for game state, and mUpdateMessage
 * polls the chat. Every newer reply restarts the mUpdateTime turn countdown. Player taps go
 * through the click_ methods, which send numbered accion.php requests and pass the replies to
 * api_game_procesa with reload false so the polling chain is never doubled. The jugando flag in
 * data gates every loop; leaving goes through the overridden finish() dialog and mAbandonar, and
 * quit() clears the flag and removes every pending runnable before closing.
 */
package com.games.rummymultiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.games.rummymultiplayer.connection.HttpConnection;

/**
 * Android -> Game.
 * <p>
 * Pantalla Juego.
 *
 */
public class game extends Activity {
	/**
	 * Used only by onKeyDown, which routes both hardware volume keys to the music stream and shows
	 * the system volume panel.
	 */
	private AudioManager audio;
    /**
     * Each scheduled job has its own Handler so it can be cancelled alone with removeCallbacks.
     * This one runs the mUpdateApi game-state poll: once a second after onCreate, then every
     * globalapp.delay_game milliseconds when api_game_procesa reposts it.
     */
    private Handler mHandlerApi = new Handler();
    /**
     * Drives the mUpdateTime countdown; api_game_procesa removes and reposts it on every applied
     * reply so only one tick chain runs at a time.
     */
    private Handler mHandlerTime = new Handler();
    /**
     * Posts mHabilitarClick 800 ms after each action tap; the pending copy is removed before each
     * new post, so the delay always counts from the latest tap.
     */
    private Handler mHandlerClick = new Handler();
    /**
     * Posts mQuit 1.5 seconds after the third "end" reply counted in api_game_procesa.
     */
    private Handler mHandlerQuit = new Handler();
    /**
     * Runs the chat poll mUpdateMessage every globalapp.delay_chat milliseconds while jugando is
     * true.
     */
    private Handler mHandlerMessage = new Handler();
    /**
     * Schedules mAbandonar 200 ms after a leave request and again 500 ms after each failed
     * attempt.
     */
    private Handler mHandlerAbandonar = new Handler();
    /**
     * Game state shared by every callback in this class; its jugando flag keeps or stops the
     * polling loops, and game replies are dropped once it is false.
     */
    private datagame data = new datagame();
    /**
     * Guards the round-results dialog so show_cards runs once per results phase; api_game_procesa
     * sets it back to false whenever the player state returns to 1.
     */
    private Boolean show_results = false;
    /**
     * Turned on when a reply carries "0" in field 13 and turned off the first time Ready becomes
     * allowed afterwards, which shows the evaluated-close hint once for each such activation.
     */
    private Boolean show_help1 = false;
    /**
     * show_help2 to show_help5 each permit one hint toast while globalapp.user_partidos_jugados is
     * below 5; they start true and nothing in this class sets them back, so each hint appears at
     * most once per activity.
     */
    private Boolean show_help2 = true;
    private Boolean show_help3 = true;
    private Boolean show_help4 = true;
    private Boolean show_help5 = true;
    /**
     * The action buttons' enabled states are rewritten from the data.allow checks after every
     * applied in-play reply, and the pile tap handlers test isEnabled, so the enabled state
     * doubles as the permission to act.
     */
    private Button buttonSkip;
    private Button buttonDiscard;
    /**
     * buttonClose's label is also its mode flag: click_close and api_game_procesa compare it with
     * get_lang(137) and get_lang(13) to tell whether close marking is on.
     */
    private Button buttonClose;
    private Button buttonReady;
    private Button buttonPickUp_monton;
    private Button buttonPickUp_descarte;
    private ImageButton buttonMessage;
    private ImageButton buttonSound;
    /**
     * Exit confirmation dialog; finish() replaces it with a fresh one on each call, and onPause
     * and onResume cancel it if it is showing.
     */
    private Dialog alert_back;
    /**
     * Holds the user's sound choice while the activity is paused, because onPause forces
     * globalapp.sound_state to "off". It starts as the current global value, so the first onResume
     * restores the same setting.
     */
    private String sound_state_prev = globalapp.sound_state;
    /**
     * The screen-bright wake lock is created in onCreate, acquired in onResume and released in
     * onPause, so it is held only while the game is in the foreground.
     */
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    /**
     * Counts failed leave requests for the whole life of the activity; mAbandonar quits without
     * the server's confirmation once the count reaches 3.
     */
    private int intentos_abandonar = 0;

    /**
     * Counts "end" replies since the last applied game reply; api_game_procesa resets it on each
     * newer game reply and stops the game when it reaches exactly 3.
     */
    private int reintentos = 0;
	/**
	 * The 52 card slots, where slot n is imageCn. Both refresh_cards and close_refresh_cards
	 * receive the views in slot order 1 to 52, so the argument order matters.
	 */
	private ImageView imageC1;
	private ImageView imageC2;
	private ImageView imageC3;
	private ImageView imageC4;
	private ImageView imageC5;
	private ImageView imageC6;
	private ImageView imageC7;
	private ImageView imageC8;
	private ImageView imageC9;
	private ImageView imageC10;
	private ImageView imageC11;
	private ImageView imageC12;
	private ImageView imageC13;
	private ImageView imageC14;
	private ImageView imageC15;
	private ImageView imageC16;
	private ImageView imageC17;
	private ImageView imageC18;
	private ImageView imageC19;
	private ImageView imageC20;
	private ImageView imageC21;
	private ImageView imageC22;
	private ImageView imageC23;
	private ImageView imageC24;
	private ImageView imageC25;
	private ImageView imageC26;
	private ImageView imageC27;
	private ImageView imageC28;
	private ImageView imageC29;
	private ImageView imageC30;
	private ImageView imageC31;
	private ImageView imageC32;
	private ImageView imageC33;
	private ImageView imageC34;
	private ImageView imageC35;
	private ImageView imageC36;
	private ImageView imageC37;
	private ImageView imageC38;
	private ImageView imageC39;
	private ImageView imageC40;
	private ImageView imageC41;
	private ImageView imageC42;
	private ImageView imageC43;
	private ImageView imageC44;
	private ImageView imageC45;
	private ImageView imageC46;
	private ImageView imageC47;
	private ImageView imageC48;
	private ImageView imageC49;
	private ImageView imageC50;
	private ImageView imageC51;
	private ImageView imageC52;
	/**
	 * Top card of the discard pile, drawn by data.setDescarte from reply field 12.
	 */
	private ImageView imageCDescarte;
	/**
	 * Stock pile image, drawn by data.setMonton from field 17 and set to "0" in the results phase.
	 */
	private ImageView imageCMonton;
	/**
	 * Seat pictures loaded by data.setPic and passed to data.setTurno together with the turn rows.
	 */
	private ImageView imageP1;
	private ImageView imageP2;	
	private TextView textP1_name;
	private TextView textP1_points;
	private TextView textP2_name;
	private TextView textP2_points;
	/**
	 * Shows the running close sum while cards are being marked, the evaluated points when the
	 * close hint is shown, and "-" otherwise.
	 */
	private TextView textResto;
	/**
	 * Turn countdown, written by mUpdateTime as the limit minus the elapsed tick count and blanked
	 * while the timer is idle.
	 */
	private TextView textTiempo;
	/**
	 * Text for the last action, filled by data.setLastAction from fields 27 and 28 of each applied
	 * reply.
	 */
	private TextView textAction;
	/**
	 * Card counts of the discard and stock piles, filled by data.setNCards from reply fields 30
	 * and 29.
	 */
	private TextView txtDescarte_NCards;
	private TextView txtMonton_NCards;
	/**
	 * Rows marked by data.setTurno to show whose turn it is.
	 */
	private TableRow tableP1_turno;
	private TableRow tableP2_turno;

	
        
	/**
	 * Acciones iniciales al llamar la actividad Juego.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which return null without
		// it.
		setContentView(R.layout.game);
		
        // Kept for onKeyDown's volume handling.
        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
        // Resets the shared globalapp.torneo_esperando flag to false as soon as this screen is
        // created.
        globalapp.torneo_esperando = false;
        
		// Cargamos Layouts en Variables
		imageC1 = findViewById(R.id.imageC1);
		imageC2 = findViewById(R.id.imageC2);
		imageC3 = findViewById(R.id.imageC3);
		imageC4 = findViewById(R.id.imageC4);
		imageC5 = findViewById(R.id.imageC5);
		imageC6 = findViewById(R.id.imageC6);
		imageC7 = findViewById(R.id.imageC7);
		imageC8 = findViewById(R.id.imageC8);
		imageC9 = findViewById(R.id.imageC9);
		imageC10 = findViewById(R.id.imageC10);
		imageC11 = findViewById(R.id.imageC11);
		imageC12 = findViewById(R.id.imageC12);
		imageC13 = findViewById(R.id.imageC13);
		imageC14 = findViewById(R.id.imageC14);
		imageC15 = findViewById(R.id.imageC15);
		imageC16 = findViewById(R.id.imageC16);
		imageC17 = findViewById(R.id.imageC17);
		imageC18 = findViewById(R.id.imageC18);
		imageC19 = findViewById(R.id.imageC19);
		imageC20 = findViewById(R.id.imageC20);
		imageC21 = findViewById(R.id.imageC21);
		imageC22 = findViewById(R.id.imageC22);
		imageC23 = findViewById(R.id.imageC23);
		imageC24 = findViewById(R.id.imageC24);
		imageC25 = findViewById(R.id.imageC25);
		imageC26 = findViewById(R.id.imageC26);
		imageC27 = findViewById(R.id.imageC27);
		imageC28 = findViewById(R.id.imageC28);
		imageC29 = findViewById(R.id.imageC29);
		imageC30 = findViewById(R.id.imageC30);
		imageC31 = findViewById(R.id.imageC31);
		imageC32 = findViewById(R.id.imageC32);
		imageC33 = findViewById(R.id.imageC33);
		imageC34 = findViewById(R.id.imageC34);
		imageC35 = findViewById(R.id.imageC35);
		imageC36 = findViewById(R.id.imageC36);
		imageC37 = findViewById(R.id.imageC37);
		imageC38 = findViewById(R.id.imageC38);
		imageC39 = findViewById(R.id.imageC39);
		imageC40 = findViewById(R.id.imageC40);
		imageC41 = findViewById(R.id.imageC41);
		imageC42 = findViewById(R.id.imageC42);
		imageC43 = findViewById(R.id.imageC43);
		imageC44 = findViewById(R.id.imageC44);
		imageC45 = findViewById(R.id.imageC45);
		imageC46 = findViewById(R.id.imageC46);
		imageC47 = findViewById(R.id.imageC47);
		imageC48 = findViewById(R.id.imageC48);
		imageC49 = findViewById(R.id.imageC49);
		imageC50 = findViewById(R.id.imageC50);
		imageC51 = findViewById(R.id.imageC51);
		imageC52 = findViewById(R.id.imageC52);
		buttonMessage = findViewById(R.id.buttonMessage);
		buttonSound = findViewById(R.id.buttonSound);
		// Paints slot 1 as highlighted at start; resalta_imagen only colours views, so the
		// selection stored in data is left as it was.
		resalta_imagen(imageC1);
		imageCDescarte = findViewById(R.id.imageCDescarte);
		imageCMonton = findViewById(R.id.imageCMonton);
		textP1_name = findViewById(R.id.textP1_name);
		textP2_name = findViewById(R.id.textP2_name);
		textP1_points = findViewById(R.id.textP1_points);
		textP2_points = findViewById(R.id.textP2_points);
		textResto = findViewById(R.id.textResto);
		textTiempo = findViewById(R.id.textTiempo);
		textAction = findViewById(R.id.textAction);
		txtMonton_NCards = findViewById(R.id.txtMonton_NCards);
		txtDescarte_NCards = findViewById(R.id.txtDescarte_NCards);
		tableP1_turno = findViewById(R.id.tableP1_turno);
		tableP2_turno = findViewById(R.id.tableP2_turno);
		imageP1 = findViewById(R.id.imageP1);
		imageP2 = findViewById(R.id.imageP2);
		buttonPickUp_monton = findViewById(R.id.buttonPickUp_monton);
		buttonPickUp_descarte = findViewById(R.id.buttonPickUp_descarte);
		buttonSkip = findViewById(R.id.buttonSkip);
		buttonDiscard = findViewById(R.id.buttonDiscard);
		buttonClose = findViewById(R.id.buttonClose);
		buttonReady = findViewById(R.id.buttonReady);
		
		// Labels come from the localized string table. The Close label set here is the value
		// click_close later compares against to tell that marking is off.
		buttonClose.setText(globalapp.get_lang(137));
		buttonReady.setText(globalapp.get_lang(139));
		buttonPickUp_monton.setText(globalapp.get_lang(134));
		buttonPickUp_descarte.setText(globalapp.get_lang(134));
		buttonSkip.setText(globalapp.get_lang(135));
		buttonDiscard.setText(globalapp.get_lang(136));
		
		// Any sound_state other than "off" shows the "on" icon here, while clickSound and the beep
		// methods test for "on".
		if (globalapp.sound_state.equals("off")) {
			buttonSound.setImageResource(R.drawable.sound_off);
		} else {
			buttonSound.setImageResource(R.drawable.sound_on);
		}
		
		// Created empty so the isShowing checks in finish, onPause and onResume have a dialog to
		// test before the exit dialog is first built.
		alert_back = new Dialog(this, android.R.style.Theme_Dialog);

	    
	    pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    
	    // Not acquired here. onResume acquires it and onPause releases it, so acquire and release
	    // stay paired across every pause cycle.
	    wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
	    
	    // start polling the game state and the chat
	    data.setJugando(true);
	    // The first game poll runs after one second. Later polls are scheduled by api_game_procesa
	    // only when it was called with reload true.
	    mHandlerApi.postDelayed(mUpdateApi, 1000L);
	    // Chat polling starts on its own and does not depend on the game poll; it reschedules
	    // after every reply or failure while jugando stays true.
	    mHandlerMessage.postDelayed(mUpdateMessage, globalapp.delay_chat);
	}
	
    /**
     * Overrides finish so that anything calling it, including the Back key's default handling,
     * shows a leave confirmation instead of closing; the real close path is quit(), which calls
     * super.finish(). The first button only dismisses the dialog, and the second shows a leaving
     * toast and posts mAbandonar after 200 ms.
     */
    @Override
    public void finish() {
    	try {
    	// Any dialog still showing is cancelled first, and exceptions from cancelling are ignored.
    	if (alert_back.isShowing()) { alert_back.cancel(); }
    	} catch (Exception error) {}
    	// A fresh dialog is built on every call instead of reusing the previous one.
    	this.alert_back = new Dialog(this, android.R.style.Theme_Dialog);
    	this.alert_back.setTitle(globalapp.get_lang(131));
    	
    	LinearLayout layout_principal = new LinearLayout(this);
    	layout_principal.setOrientation(LinearLayout.HORIZONTAL);
    	layout_principal.setPadding(5, 5, 5, 5);
    	
    	Button continuar = new Button(this);
    	continuar.setText(globalapp.get_lang(132));
    	continuar.setBackgroundResource(R.drawable.button_black);
    	continuar.setTextColor(Color.WHITE);
    	continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alert_back.cancel();
             }
         });
    	
    	Button cancelar = new Button(this);
    	cancelar.setText(globalapp.get_lang(149));
    	cancelar.setBackgroundResource(R.drawable.button_black);
    	cancelar.setTextColor(Color.WHITE);
    	cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alert_back.cancel();
            	Toast.makeText(getApplicationContext(), globalapp.get_lang(199) + "...", Toast.LENGTH_LONG).show();
        		// Leaving does not close the screen at once: mAbandonar reports the exit to the
        		// server and only then calls quit().
        		mHandlerAbandonar.postDelayed(mAbandonar, 200L);
        	}
         });
		
    	layout_principal.addView(continuar);
    	layout_principal.addView(cancelar);
    	
    	alert_back.setContentView(layout_principal);
    	// Exceptions from show() are swallowed, so when the window cannot host a dialog the call
    	// simply does nothing.
    	try { alert_back.show(); } catch (Exception error) {}
    }
    
	/**
	 * Clears jugando first, so game-state replies still in flight are dropped by api_game and
	 * api_game_procesa, then removes every runnable from all six handlers so no scheduled loop
	 * fires afterwards. It calls super.finish() to bypass the confirmation in the overridden
	 * finish(), then calls super.onStop() directly.
	 */
	public void quit(){
		data.setJugando(false);
		mHandlerApi.removeCallbacks(mUpdateApi);
		mHandlerClick.removeCallbacks(mHabilitarClick);
		mHandlerTime.removeCallbacks(mUpdateTime);
		mHandlerQuit.removeCallbacks(mQuit);
		mHandlerMessage.removeCallbacks(mUpdateMessage);
		mHandlerAbandonar.removeCallbacks(mAbandonar);
		super.finish();
		super.onStop();
	}
	
	  /**
	   * Releases the wake lock taken in onResume and forces sound off, saving the user's choice in
	   * sound_state_prev. The polling loops keep running, and beeps triggered by replies stay
	   * silent because every beep checks for "on".
	   */
	  @Override
	    public void onPause() {
		  this.wl.release();
		  sound_state_prev = globalapp.sound_state;
		  globalapp.sound_state = "off";
		  buttonSound.setImageResource(R.drawable.sound_off);
		  try {
			  if (alert_back.isShowing()) { alert_back.cancel(); }
		  } catch (Exception error) {}
	        super.onPause();
	    }
	 
	  /**
	   * Reacquires the wake lock and restores the sound state saved by onPause before refreshing
	   * the icon; a pending exit dialog is cancelled on return as well as on pause.
	   */
	  @Override
	    public void onResume() {
	    	this.wl.acquire();
	    	globalapp.sound_state = sound_state_prev;
			  if (globalapp.sound_state.equals("off")) {
					buttonSound.setImageResource(R.drawable.sound_off);
				} else {
					buttonSound.setImageResource(R.drawable.sound_on);
				}
			  try {
				  if (alert_back.isShowing()) { alert_back.cancel(); }
			  } catch (Exception error) {}
	        super.onResume();
	    }
	
	/**
	 * Detecta cuando el usuario este tocando el bot&oacute;n volumen
	 * 
	 * @param keyCode
	 * @param event
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // super.onKeyDown runs first, but its result is discarded. The method returns true only
        // for volume up and down, which change the music stream with the system panel shown, and
        // returns false for every other key.
        super.onKeyDown(keyCode, event);
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;
        }
        return handled;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates game_menu; onOptionsItemSelected handles its items.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Score opens click_score(false), a cancelable table that sends no request. Chat starts
		// lobby_chat for a result. Help loads the server's help page for globalapp.user_lang in a
		// WebView. Exit takes the same mAbandonar path as the leave button in finish().
		switch (item.getItemId()) {
		case R.id.gamemenu_score:
			click_score(false);
			return true;
		case R.id.gamemenu_chat:
			Intent myIntent = new Intent(getApplicationContext(), lobby_chat.class);
    		startActivityForResult(myIntent, 0);
			return true;
		case R.id.gamemenu_help:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			LayoutParams parametros = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			LinearLayout layout_contenido = new LinearLayout(this);
			layout_contenido.setOrientation(LinearLayout.VERTICAL);
			WebView wb = new WebView(this);
			wb.loadUrl(globalapp.url + "php/android_help.php?lang=" + globalapp.user_lang);
			layout_contenido.addView(wb, parametros);
			alert.setView(layout_contenido);
			alert.setNeutralButton(globalapp.get_lang(179), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			try {
				alert.show();
			} catch (Exception error) {}
			return true;
		case R.id.gamemenu_exit:
			Toast.makeText(getApplicationContext(), globalapp.get_lang(199) + "...", Toast.LENGTH_LONG).show();
			mHandlerAbandonar.postDelayed(mAbandonar, 200L);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Process que llama la función para cerrar conexi&oacute;n a la base de
	 * datos y salir de la pantalla del juego
	 * 
	 */
	private Runnable mQuit = new Runnable() {
		// Runs quit() on the main thread 1.5 seconds after the third "end" reply, after the
		// warning toast has been queued.
		public void run() {
			quit();
		}
	};
	
	/**
	 * Thread for chat every "delay_chat" milliseconds.
	 */
	private Runnable mUpdateMessage = new Runnable() {
		// Removing its own pending copies first keeps a double post from starting a second chat
		// chain. While jugando is true it asks android_get_chatgame.php for a message. A failed
		// request (message 1) and every reply (message 2) both repost it after delay_chat, so the
		// chain stops only when jugando is false at run time or quit() removes it.
		public void run() {
			mHandlerMessage.removeCallbacks(mUpdateMessage);
			if (data.getJugando()) {
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							mHandlerMessage.postDelayed(mUpdateMessage, globalapp.delay_chat);
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		// Fields are split on "|". Field 1 must be "ok" for a message to
                        		// exist, and field 2 holds it as HTML, so "x|ok|hi" yields "hi";
                        		// with any other field 1 nothing is shown.
                        		String[] arreglo = transfer_value.split("[|]");
                                if (arreglo[1].equals("ok")) {
                                	// The toast gets the text with tags stripped by Html.fromHtml,
                                	// while the chat log keeps the raw HTML because clickMessage
                                	// renders the log through Html.fromHtml again.
                                	String mensaje = Html.fromHtml(arreglo[2]).toString();    				
                					Toast.makeText(getApplicationContext(), globalapp.player2_name + " " + globalapp.get_lang(159) + ": " + mensaje, Toast.LENGTH_LONG).show();
                					playBeep_Click();
                					data.addMsgChat(globalapp.player2_name + " " + globalapp.get_lang(159) + ": " + arreglo[2]);
                					// Turns the chat button green as an unread marker;
                					// clickMessage sets it back to black when the chat dialog
                					// opens.
                					buttonMessage.setBackgroundResource(R.drawable.button_green_2);
                                }
                        	}
                        	mHandlerMessage.postDelayed(mUpdateMessage, globalapp.delay_chat);
                            break;
		    			}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/android_get_chatgame.php");
			}
		}
	};

	/**
	 * Contador de tiempo del turno, se llama cada 750 milliseconds.
	 * 
	 * En los ultimos segundos del turno propio el contador se pone rojo y
	 * suena un aviso. Al agotarse el tiempo fuerza el ready o pide los
	 * resultados.
	 * 
	 */
	private Runnable mUpdateTime = new Runnable() {
		// Not started in onCreate: api_game_procesa starts it 650 ms after each applied reply, and
		// from then on it reposts itself every 750 ms. The stored value counts elapsed ticks
		// upward, and the display shows the limit minus that count. If the limit were 30, a stored
		// 21 shows 9 and becomes 22. On the player's own turn, counts of 22 to 28 after the
		// increment beep on red, and 29 or more clear close marking instead. Once the stored count
		// is above 30, the next tick takes the timeout branch.
		public void run() {
			// A count of -1, set by click_resultados and by each action tap, also falls into the
			// timeout branch. That branch blanks the display and may send ready or results as
			// below, until an applied reply stores a new count.
			if (data.getTiempoRestante() >= 0 && data.getTiempoRestante() <= globalapp.limite_tiempo_jugar) { 
				textTiempo.setText(String.valueOf(globalapp.limite_tiempo_jugar - data.getTiempoRestante()));
				data.setTiempoRestante(data.getTiempoRestante() + 1);
				// Warning colours and beeps appear only on the player's own turn ("1"); on the
				// rival's turn the number is just dimmed to half-transparent white.
				if (data.getTurno().equals("1")) {
					if (data.getTiempoRestante() >= (globalapp.limite_tiempo_jugar - 8)) {
						textTiempo.setTextColor(Color.parseColor("#FFFFFF"));
						textTiempo.setBackgroundColor(Color.parseColor("#A0FF0000"));
						if (data.getTiempoRestante() >= (globalapp.limite_tiempo_jugar - 1)) {
							data.setMarcarJugada(false);
						} else {
							playBeep_Time();
						}
					} else {
						textTiempo.setTextColor(Color.parseColor("#FFFFFF"));
						textTiempo.setBackgroundResource(R.drawable.borde_blanco_redondeado);
					}
				} else { 
					textTiempo.setTextColor(Color.parseColor("#80FFFFFF"));
				}
			} else {
				// On timeout, an own turn with Ready still enabled sends the current close layout
				// through click_ready2. Otherwise results are requested if the player state is 2,
				// and in every other case the timer only idles.
				if (data.getTurno().equals("1") && buttonReady.isEnabled()) {
					click_ready2();
				} else if (data.getPlayerState() == 2) {
					click_resultados();
				}
				textTiempo.setText("");
				textTiempo.setTextColor(Color.parseColor("#FFFFFF"));
				textTiempo.setBackgroundResource(R.drawable.borde_blanco_redondeado);
			}
			// Reposted on every run in both branches, so the timer keeps ticking while idle until
			// api_game_procesa or quit() removes it.
			mHandlerTime.postDelayed(mUpdateTime, 750L);		
		}
	};

	/**
	 * Vuelve a habilitar el clic en el juego tras una accion.
	 */
	private Runnable mHabilitarClick = new Runnable() {
		// Ends the 800 ms lock that each action tap sets with setClickHabilitado(false), so taps
		// landing inside that window are ignored instead of sending a second request.
		public void run() {
			data.setClickHabilitado(true);
		}
	};

	/**
	 * Recupera estado juego de la base de datos cada "delay_game"
	 * milliseconds
	 * 
	 * Si el estado del usuario es jugando; proceso de verificar. Si el estado
	 * del usuario NO es jugando; freno este proceso.
	 * 
	 */
	private Runnable mUpdateApi = new Runnable() {
		// Clears any other pending copy, then requests state with reload true. Because
		// api_game_procesa reposts this runnable only after it has handled a reply, the next poll
		// is scheduled only once the previous one has been answered; with jugando false the chain
		// ends here.
		public void run() {
			mHandlerApi.removeCallbacks(mUpdateApi);
			if (data.getJugando()) {
				api_game(true);
			}
		}
	};

	/**
	 * Intenta abandonar el juego y reintenta 3 veces en caso de error.
	 * 
	 */
	private Runnable mAbandonar = new Runnable() {
		// Asks android_abandon_game.php to record the exit. A reply passing globalapp.response_ok
		// quits at once. A failed request or a rejected reply adds one to intentos_abandonar and
		// retries after 500 ms. The counter is never reset, so three failures in total end the
		// screen without confirmation.
		public void run() {
			Handler handler=new Handler(){  
				public void handleMessage(Message msg) { 
					switch (msg.what) { 
					case 1:
						intentos_abandonar++;
						if (intentos_abandonar >= 3) { quit(); } else 
						{ mHandlerAbandonar.postDelayed(mAbandonar, 500L); }
						break;
                    case 2:
                    	String transfer_value=(String) msg.obj;
                    	boolean conection_ok = globalapp.response_ok(transfer_value);
                    	if (conection_ok) {
                    		quit();
                    	} else { 
                    		intentos_abandonar++;
    						if (intentos_abandonar >= 3) { quit(); } else 
    						{ mHandlerAbandonar.postDelayed(mAbandonar, 500L); }
                    	}
                        break;
				}
				}  
			};
			HttpConnection http = new HttpConnection(handler);
			http.get(globalapp.url + "php/android_abandon_game.php");
		}
	};
	
	/**
	 * Seleccionada(o) una carta si toca otra carta en pantalla se pinta en rojo
	 * la carta seleccionada, si existe alguna en rojo la borra y la nueva
	 * seleccionada la pinta si el estado del juego esta cerrando la carta en el
	 * sistema se procede a ponerla en estado de NO cerrada y a refrescar el
	 * sistema para jugar con el nuevo escenario
	 * 
	 * @param view
	 */
	public void click_card(View view) {
		// In close-marking mode, or whenever Ready is allowed, a tap toggles that card in the
		// close layout and redraws the layout and the sum; otherwise the tap only selects the card
		// for discarding. The "(<=10)" suffix is added only while both seats' close strings are
		// empty, and Ready is re-enabled or disabled from the new layout after every toggle.
		if (data.getMarcarJugada() || data.allowReady())
		{  
			// cierra jugada
			close_refresh();
			// The id from get_cardid is shifted down by one to the zero-based index of the close
			// layout, which click_close fills for indices 0 to 51.
			int n_card = data.get_cardid(view) - 1;
			data.close_click_card(n_card);
			close_refresh();
			if (data.close_getP1Close().equals(""))
			{
				if (data.close_getP2Close().equals("")) {
					textResto.setText(String.valueOf(data.close_getSuma()) + " "
							+ "(<=10)");
				} else {
					textResto.setText(String.valueOf(data.close_getSuma()));
				}
			} else {
				textResto.setText(String.valueOf(data.close_getSuma()));
			}
			buttonReady.setEnabled(data.allowReady());
		} else {
			// Outside close mode the tapped view becomes data's selection, which click_discard
			// sends as the card parameter, and becomes the only highlighted slot.
			data.setSelected(view);	
			resalta_imagen(view);
		}
	}
	
	/**
	 * Makes the given view the only highlighted one by resetting all 52 slots and then painting
	 * it. It stores no selection, so callers pair it with data.setSelected.
	 */
	private void resalta_imagen(View view)  {
		// In #AARRGGBB the two colours differ only in alpha: 00 here, fully transparent, against
		// FF for the highlight. Clearing therefore leaves the same hue, made invisible.
		imageC1.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC2.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC3.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC4.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC5.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC6.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC7.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC8.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC9.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC10.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC11.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC12.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC13.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC14.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC15.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC16.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC17.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC18.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC19.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC20.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC21.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC22.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC23.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC24.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC25.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC26.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC27.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC28.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC29.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC30.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC31.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC32.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC33.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC34.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC35.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC36.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC37.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC38.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC39.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC40.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC41.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC42.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC43.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC44.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC45.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC46.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC47.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC48.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC49.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC50.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC51.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC52.setBackgroundColor(Color.parseColor("#00FF5555"));
		view.setBackgroundColor(Color.parseColor("#FFFF5555"));
	}

	/**
	 * Redraws the close layout kept in data onto the 52 slots, passing the views in slot order 1
	 * to 52.
	 */
	private void close_refresh() {
		data.close_refresh_cards(imageC1, imageC2, imageC3, imageC4, imageC5,
				imageC6, imageC7, imageC8, imageC9, imageC10, imageC11, imageC12, imageC13,
				imageC14, imageC15, imageC16, imageC17, imageC18, imageC19, imageC20,
				imageC21, imageC22, imageC23, imageC24, imageC25, imageC26, imageC27,
				imageC28, imageC29, imageC30, imageC31, imageC32, imageC33, imageC34,
				imageC35, imageC36, imageC37, imageC38, imageC39, imageC40, imageC41,
				imageC42, imageC43, imageC44, imageC45, imageC46, imageC47, imageC48,
				imageC49, imageC50, imageC51, imageC52);
	}

	/**
	 * The same reset as in resalta_imagen without painting any slot. It is used when close marking
	 * starts or stops and before the evaluated close is drawn, so no slot stays highlighted.
	 */
	private void clear_imagen() {
		imageC1.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC2.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC3.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC4.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC5.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC6.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC7.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC8.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC9.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC10.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC11.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC12.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC13.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC14.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC15.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC16.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC17.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC18.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC19.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC20.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC21.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC22.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC23.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC24.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC25.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC26.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC27.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC28.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC29.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC30.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC31.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC32.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC33.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC34.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC35.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC36.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC37.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC38.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC39.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC40.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC41.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC42.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC43.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC44.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC45.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC46.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC47.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC48.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC49.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC50.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC51.setBackgroundColor(Color.parseColor("#00FF5555"));
		imageC52.setBackgroundColor(Color.parseColor("#00FF5555"));
	}

	/**
	 * Highlights a slot given its number as a decimal string and stores that number as data's
	 * selection, so "7" paints imageC7 and calls setSelected(7). A string outside "1" to "52",
	 * such as "0" or "07", leaves every slot cleared and the selection unchanged, and any
	 * exception is swallowed.
	 */
	private void resalta_imagen_byNum(String card)  {
		try 
		{
			imageC1.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC2.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC3.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC4.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC5.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC6.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC7.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC8.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC9.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC10.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC11.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC12.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC13.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC14.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC15.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC16.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC17.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC18.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC19.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC20.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC21.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC22.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC23.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC24.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC25.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC26.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC27.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC28.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC29.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC30.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC31.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC32.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC33.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC34.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC35.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC36.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC37.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC38.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC39.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC40.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC41.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC42.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC43.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC44.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC45.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC46.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC47.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC48.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC49.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC50.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC51.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	imageC52.setBackgroundColor(Color.parseColor("#00FF5555"));
	    	if (card.equals("1")) { 
	    		imageC1.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("2")) { 
	    		imageC2.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("3")) { 
	    		imageC3.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("4")) { 
	    		imageC4.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("5")) { 
	    		imageC5.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("6")) { 
	    		imageC6.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("7")) { 
	    		imageC7.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("8")) { 
	    		imageC8.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("9")) { 
	    		imageC9.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("10")) { 
	    		imageC10.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("11")) { 
	    		imageC11.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("12")) { 
	    		imageC12.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("13")) { 
	    		imageC13.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("14")) { 
	    		imageC14.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("15")) { 
	    		imageC15.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("16")) { 
	    		imageC16.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("17")) { 
	    		imageC17.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("18")) { 
	    		imageC18.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("19")) { 
	    		imageC19.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("20")) { 
	    		imageC20.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("21")) { 
	    		imageC21.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("22")) { 
	    		imageC22.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("23")) { 
	    		imageC23.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("24")) { 
	    		imageC24.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("25")) { 
	    		imageC25.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("26")) { 
	    		imageC26.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("27")) { 
	    		imageC27.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("28")) { 
	    		imageC28.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("29")) { 
	    		imageC29.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("30")) { 
	    		imageC30.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("31")) { 
	    		imageC31.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("32")) { 
	    		imageC32.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("33")) { 
	    		imageC33.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("34")) { 
	    		imageC34.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("35")) { 
	    		imageC35.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("36")) { 
	    		imageC36.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("37")) { 
	    		imageC37.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("38")) { 
	    		imageC38.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("39")) { 
	    		imageC39.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("40")) { 
	    		imageC40.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("41")) { 
	    		imageC41.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("42")) { 
	    		imageC42.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("43")) { 
	    		imageC43.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("44")) { 
	    		imageC44.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("45")) { 
	    		imageC45.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("46")) { 
	    		imageC46.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("47")) { 
	    		imageC47.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("48")) { 
	    		imageC48.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("49")) { 
	    		imageC49.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("50")) { 
	    		imageC50.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("51")) { 
	    		imageC51.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	} else if (card.equals("52")) { 
	    		imageC52.setBackgroundColor(Color.parseColor("#FFFF5555"));
	    		data.setSelected(Integer.parseInt(card));
	    	}
		}
		catch(Exception error){}
	}
	
	/**
	 * Activa o desactiva el sonido.
	 * 
	 * @param view
	 */
	public void clickSound(View view) {
		// Flips between "on" and "off", and any value other than "on" becomes "on". The change
		// takes effect at once because each beep checks the global state when it fires.
		if (globalapp.sound_state.equals("on")) {
			globalapp.sound_state = "off";
			buttonSound.setImageResource(R.drawable.sound_off);
		} else {
			globalapp.sound_state = "on";
			buttonSound.setImageResource(R.drawable.sound_on);
		}
	}
	
	/**
	 * Abre pedido para enviar mensaje a rival.
	 * 
	 * @param view
	 */
	public void clickMessage(View view) {
	
		// Shows a scrolling dialog with an input box above the chat log kept in data, rendered
		// through Html.fromHtml. The dialog closes as soon as Send is pressed, before the server
		// answers. A failed request, or an accepted reply whose field 1 is not "ok", shows a toast
		// afterwards.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LinearLayout layout_principal = new LinearLayout(this);
		layout_principal.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll=new ScrollView(this);  
		scroll.setVerticalScrollBarEnabled(true);
		scroll.setHorizontalScrollBarEnabled(false);
		layout_principal.addView(scroll);
		final EditText input = new EditText(this);
		TextView mensajes = new TextView(this);
		mensajes.setTextColor(Color.WHITE);
		LinearLayout layout_contenido = new LinearLayout(this);
		scroll.addView(layout_contenido);
		layout_contenido.setOrientation(LinearLayout.VERTICAL);
		layout_contenido.addView(input);
		layout_contenido.addView(mensajes);
		mensajes.setText(Html.fromHtml(data.getMsgChat()));
		alert.setView(layout_principal);
		
		alert.setPositiveButton(globalapp.get_lang(67), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			String value = input.getText().toString().trim();
			// The text is HTML-encoded, then URL-encoded for the query string. Blank input sends
			// nothing.
			value = Uri.encode(TextUtils.htmlEncode(value));
			// value is reassigned above, so the anonymous Handler below cannot capture it; this
			// final copy can.
			final String msg_output = value;
			if (!value.equals("")) {
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							Toast.makeText(getApplicationContext(), globalapp.get_lang(160), Toast.LENGTH_SHORT).show();
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		String[] arreglo = transfer_value.split("[|]");
                        		if (!arreglo[1].equals("ok")) { 
                        			Toast.makeText(getApplicationContext(), globalapp.get_lang(160), Toast.LENGTH_SHORT).show();
                        		} else {
                        			// Own messages enter the log only after the server answers
                        			// "ok", URL-decoded back to the HTML-encoded text.
                        			data.addMsgChat("<b><u>" + globalapp.get_lang(207) + "</u></b>: " + Uri.decode(msg_output));
                        		}
                        	}
                            break;
						}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				// value is already URL-encoded, so it is appended to the query string as it is.
				http.get(globalapp.url + "php/android_send_chatgame.php?msg=" + value);
			}
			dialog.cancel();
			}
		});

		alert.setNegativeButton(globalapp.get_lang(13), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		
		alert.setTitle("Game chat");
		try {
			alert.show();
		} catch (Exception error) {}
		// Opening the dialog resets the chat button from the unread green set by mUpdateMessage.
		buttonMessage.setBackgroundResource(R.drawable.button_black);
	}
	
	/**
	 * Activa el modo de cierre: carga las cartas evaluadas para cerrar,
	 * descarta la seleccionada y muestra la ayuda. Si ya estaba activo, lo
	 * cancela y deja las cartas en estado de NO cerrada.
	 * 
	 * @param v
	 */
	public void click_close(View v) {
		// The button's current label picks the branch. The get_lang(137) label means marking is
		// off and is being turned on; any other label, normally the get_lang(13) text set below,
		// turns marking off. Changing either label text changes this logic and the hint check in
		// api_game_procesa.
		if (buttonClose.getText().equals(globalapp.get_lang(137))) { 
			buttonClose.setText(globalapp.get_lang(13));
			buttonClose.setBackgroundResource(R.drawable.button_red);
			data.setMarcarJugada(true);
			clear_imagen();
			// The evaluated layout must hold at least 52 "_"-separated integers; fewer fields or a
			// non-numeric one throws here, and this method catches nothing. After loading, the
			// selected card is passed to close_cards_discard before the layout is drawn.
			String [] arr_close = data.getEvalCloseCards().split("[_]");
			for (int n = 0; n <= 51; n++) { data.close_setCard(n, Integer.parseInt(arr_close[n])); }
			data.close_cards_discard(data.getSelected());
			close_refresh();
			textResto.setText(String.valueOf(data.close_getSuma()) + " "
					+ "(<=10)");
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			ImageView imagen = new ImageView(this); 
			imagen.setImageResource(R.drawable.help1);
			alert.setView(imagen);
			alert.setTitle(globalapp.get_lang(151) + ". " + globalapp.get_lang(152));
			alert.setNeutralButton(globalapp.get_lang(179), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			try {
				alert.show();
			}  catch (Exception error) {}
		} else { 
			// Turning marking off disables Ready, sets the sum display to "-" and clears every
			// highlight.
			data.setMarcarJugada(false);
			buttonClose.setText(globalapp.get_lang(137));
			buttonClose.setBackgroundResource(R.drawable.button_green_2);
			buttonReady.setEnabled(false);
			textResto.setText("-");
			clear_imagen();
		}
	}
	
	
	/**
	 * Acts only in the results phase (player state 2). It idles the countdown with -1 and sends
	 * action 6. A failed request or a reply failing response_ok calls the method again at once
	 * with no delay, so it keeps trying until a reply is accepted. Accepted replies that are not
	 * "error" go to api_game_procesa with reload false, leaving the polling chain as it is.
	 */
	public void click_resultados() {
			if (data.getPlayerState() == 2) {
				data.setTiempoRestante(-1);
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							click_resultados();
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		String[] arreglo = transfer_value.split("[|]");
                        		// An accepted reply whose field 1 is "error" is dropped without a
                        		// retry, unlike a failed request.
                        		if (!arreglo[1].equals("error")) { api_game_procesa(transfer_value, false); }
                        	} else {
                        		click_resultados();
                        	}
	                        break;   
			    		}  
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/accion.php?action=6");
			}
	}
	
	
	/**
	 * Shows the pattern every action tap shares. The click lock blocks repeats for 800 ms, and the
	 * countdown is idled with -1. The numbered action goes to accion.php, and an accepted reply
	 * whose field 1 is not "error" is applied with reload false, so it never starts a second
	 * polling loop beside mUpdateApi. This method sends action 2 and plays the card sound on an
	 * accepted reply; failures only show a toast.
	 */
	public void click_pickup_monton(View v) {
		if (data.getClickHabilitado()) {
				data.setClickHabilitado(false);
				// Removing the pending unlock first makes the 800 ms count from this tap.
				mHandlerClick.removeCallbacks(mHabilitarClick);
				mHandlerClick.postDelayed(mHabilitarClick, 800L);
				data.setTiempoRestante(-1);
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		playBeep_Card();
                        		String[] arreglo = transfer_value.split("[|]");
                        		if (!arreglo[1].equals("error")) { api_game_procesa(transfer_value, false); }
                        	} else {
                        		Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();	
                        	}
                            break;
						}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/accion.php?action=2");
		}
	}
	
	/**
	 * Tapping the discard pile picks it up when that is allowed and otherwise discards the
	 * selected card when discarding is allowed. Both paths go through the button methods, so the
	 * buttons' enabled state decides.
	 */
	public void click_pickup_descarte_card(View v) { 
		if (this.buttonPickUp_descarte.isEnabled()) { 
			click_pickup_descarte(this.buttonPickUp_descarte);
		} else if (this.buttonDiscard.isEnabled()) { 
			click_discard(this.buttonDiscard);
		}
	}
	/**
	 * Tapping the stock pile picks up from it only while its button is enabled.
	 */
	public void click_pickup_monton_card(View v) { 
		if (this.buttonPickUp_monton.isEnabled()) { click_pickup_monton(this.buttonPickUp_monton); }
	}

	/**
	 * Same pattern as click_pickup_monton, sending action 3 and playing the card sound on an
	 * accepted reply.
	 */
	public void click_pickup_descarte(View v) {
		if (data.getClickHabilitado()) {
				data.setClickHabilitado(false);
				mHandlerClick.removeCallbacks(mHabilitarClick);
				mHandlerClick.postDelayed(mHabilitarClick, 800L);
				data.setTiempoRestante(-1);
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		playBeep_Card();
                        		String[] arreglo = transfer_value.split("[|]");
                        		if (!arreglo[1].equals("error")) { api_game_procesa(transfer_value, false); }
                        	} else {
                        		Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();	
                        	}
                            break;
						}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/accion.php?action=3");
		}
	}
	
	/**
	 * Sends action 5 with the close layout from data.close_getCards(), both from the confirmed
	 * Ready button and from the countdown on timeout. Any reply that arrives clears close marking
	 * before it is checked, while a failed request leaves marking set.
	 */
	private void click_ready2() {
		if (data.getClickHabilitado()) {
				data.setClickHabilitado(false);
				mHandlerClick.removeCallbacks(mHabilitarClick);
				mHandlerClick.postDelayed(mHabilitarClick, 800L);
				data.setTiempoRestante(-1);
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();
							break;
                        case 2:
                        	data.setMarcarJugada(false);
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		String[] arreglo = transfer_value.split("[|]");
                        		if (!arreglo[1].equals("error")) { api_game_procesa(transfer_value, false); }
                        	} else {
                        		Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();	
                        	}
                            break;    
						}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				// The card parameter carries the whole close layout string exactly as
				// data.close_getCards returns it.
				http.get(globalapp.url + "php/accion.php?action=5&card="+ data.close_getCards());
		}
	}
	
	/**
	 * Acts only while data allows Ready. When globalapp.user_partidos_jugados parses below 5, a
	 * confirmation with the help image comes first; that string must be numeric or parseInt
	 * throws.
	 */
	public void click_ready(View v) {
		if (data.allowReady()) {
			if (Integer.parseInt(globalapp.user_partidos_jugados) < 5) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				ImageView imagen = new ImageView(this); 
				imagen.setImageResource(R.drawable.help1);
				alert.setView(imagen);
				alert.setTitle(globalapp.get_lang(157));
				alert.setPositiveButton(globalapp.get_lang(139), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						click_ready2();
					}
				});
				alert.setNegativeButton(globalapp.get_lang(13), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				try {
					alert.show();
				}  catch (Exception error) {}
			} else { click_ready2(); } 
		}
	}

	/**
	 * Sends action 4 with the selection last stored in data, set either by click_card or by the
	 * new-card detection in api_game_procesa, and plays the card sound on an accepted reply.
	 */
	public void click_discard(View v) {
		if (data.getClickHabilitado()) {
				data.setClickHabilitado(false);
				mHandlerClick.removeCallbacks(mHabilitarClick);
				mHandlerClick.postDelayed(mHabilitarClick, 800L);
				data.setTiempoRestante(-1);
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		playBeep_Card();
                        		String[] arreglo = transfer_value.split("[|]");
                        		if (!arreglo[1].equals("error")) { api_game_procesa(transfer_value, false); }
                        	} else {
                        		Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();	
                        	}
                            break;    
						}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/accion.php?action=4&card="+ data.getSelected());
		}
	}

	/**
	 * Sends action 1 with no card and no sound; otherwise it follows the same pattern as
	 * click_pickup_monton.
	 */
	public void click_skip(View v) {
		if (data.getClickHabilitado()) {
				data.setClickHabilitado(false);
				mHandlerClick.removeCallbacks(mHabilitarClick);
				mHandlerClick.postDelayed(mHabilitarClick, 800L);
				data.setTiempoRestante(-1);
				Handler handler=new Handler(){  
					public void handleMessage(Message msg) { 
						switch (msg.what) { 
						case 1:
							Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();
							break;
                        case 2:
                        	String transfer_value=(String) msg.obj;
                        	boolean conection_ok = globalapp.response_ok(transfer_value);
                        	if (conection_ok) {
                        		String[] arreglo = transfer_value.split("[|]");
                        		if (!arreglo[1].equals("error")) { api_game_procesa(transfer_value, false); }
                        	} else {
                        		Toast.makeText(getApplicationContext(), globalapp.get_lang(133) + "...", Toast.LENGTH_SHORT).show();
                        	}
                            break;    
						}
					}  
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/accion.php?action=1");
		}
	}
	
	/**
	 * Opens the history for the user's own id, labelled with the name currently shown for seat 1.
	 */
	public void click_imgPlayer1(View v) {
		globalapp.mostrar_historial(game.this, globalapp.user_uid, textP1_name.getText().toString());
	}

	/**
	 * Does the same for the rival, using globalapp.player2_id as stored from the latest applied
	 * in-play reply.
	 */
	public void click_imgPlayer2(View v) {
		globalapp.mostrar_historial(game.this, globalapp.player2_id, textP2_name.getText().toString());
	}

	/**
	 * Builds the score table from data.getScore(), split on "_" and read in pairs as rows "a - b".
	 * For example, "10_5_0_20" gives "10 - 5" and "0 - 20", and a trailing unpaired value is
	 * dropped, so "10_5_7" gives one row. With send true the dialog cannot be dismissed and its
	 * button goes on to click_resultados; with send false it is a plain cancelable view.
	 */
	private void click_score(final boolean send) {
		LayoutParams parametros = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams parametros2 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams parametros3 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		parametros3.setMargins(0, 10, 0, 0);
		final Dialog alert = new Dialog(this, android.R.style.Theme_Dialog);
		LinearLayout layout_principal = new LinearLayout(this);
		layout_principal.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll=new ScrollView(this);  
		layout_principal.addView(scroll, parametros2);
		LinearLayout tabla = new LinearLayout(this);
		tabla.setOrientation(LinearLayout.VERTICAL);
		tabla.setGravity(Gravity.CENTER_HORIZONTAL);
		tabla.setBackgroundColor(Color.parseColor("#33000000"));
		scroll.addView(tabla, parametros2);
		
		// Botones
		Button continuar = new Button(this);
		continuar.setText(globalapp.get_lang(4));
		continuar.setBackgroundResource(R.drawable.button_black);
    	continuar.setTextColor(Color.WHITE);
		continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	alert.cancel();
            	if (send){  click_resultados(); }
             }
         });
		tabla.addView(continuar, parametros3);
		
		TextView linea2 = new TextView(this);
		linea2.setText(" ");
		linea2.setPadding(0, 5, 0, 5); 
		linea2.setTextColor(Color.parseColor("#FFFFFF"));
		linea2.setTextSize(15);
		linea2.setGravity(Gravity.CENTER_HORIZONTAL);
		tabla.addView(linea2, parametros);
		
		TextView nombres = new TextView(this);
		// The header order follows data.getPlayer(): seat 1 puts the user's first name first, and
		// any other seat puts the rival first.
		if (data.getPlayer() == 1) { 
			nombres.setText(globalapp.user_firstname + "   |   " + globalapp.player2_name);
		} else { 
			nombres.setText(globalapp.player2_name + "   |   " + globalapp.user_firstname);
		}
		nombres.setTextColor(Color.WHITE);
		nombres.setTextSize(15);
		nombres.setGravity(Gravity.CENTER_HORIZONTAL);
		tabla.addView(nombres, parametros);
		
		TextView linea = new TextView(this);
		linea.setText("_________________________");
		linea.setPadding(0, 2, 0, 6); 
		linea.setTextColor(Color.parseColor("#FFFFFF"));
		linea.setTextSize(15);
		linea.setGravity(Gravity.CENTER_HORIZONTAL);
		tabla.addView(linea, parametros);
		
		final String[] score = data.getScore().split("[_]");
		if (score != null) {
		// The (n+1) < length test stops before a lone last value, so an odd field count never
		// reads past the end of the array.
		for (int n = 0; (n+1) < score.length; n=n+2) {
			TextView texto = new TextView(this);
			texto.setText(score[n]+ " - "+ score[n+1]);
			texto.setTextColor(Color.parseColor("#CCCCCC"));
			texto.setTextSize(13);
			texto.setGravity(Gravity.CENTER_HORIZONTAL);
			tabla.addView(texto, parametros);
		}
		}
		
		tabla.setPadding(20, 20, 20, 20);
		if (send){ alert.setCancelable(false); } else { alert.setCancelable(true); }
		alert.setTitle(globalapp.get_lang(181));
		alert.setContentView(layout_principal, parametros2);
		try { alert.show(); } catch (Exception error) {}
	}

	/**
	 * Shows the rival's close from the results reply. cards holds "_"-separated states: "0" draws
	 * an empty cell, "2" draws card image m(n) on green, and any other value draws it on
	 * translucent red, so "2_0_5" starts with m1 on green, an empty cell, then m3 on red. The
	 * dialog cannot be cancelled, and its button leads to click_score(true) and from there to
	 * click_resultados.
	 */
	private void show_cards(String cards, String puntos) {
		LayoutParams parametros3 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		parametros3.setMargins(10, 10, 10, 10);
		
		// Fewer than 52 fields throw an index error before the dialog is shown, and the exception
		// reaches the catch in api_game_procesa.
		String[] arr_cards = cards.split("[_]");
		final Dialog alert = new Dialog(this, android.R.style.Theme_Dialog);
		LinearLayout tabla = new LinearLayout(this);
		tabla.setOrientation(LinearLayout.VERTICAL);
		LinearLayout fila1 = new LinearLayout(this);
		fila1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout fila2 = new LinearLayout(this);
		fila2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout fila3 = new LinearLayout(this);
		fila3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout fila4 = new LinearLayout(this);
		fila4.setOrientation(LinearLayout.HORIZONTAL);
		// Rows are filled with indices 0 to 12, 13 to 25, 26 to 38 and 39 to 51 but added in the
		// order fila4, fila2, fila3, fila1. From top to bottom the dialog therefore shows 39 to
		// 51, 13 to 25, 26 to 38 and 0 to 12.
		tabla.addView(fila4);
		tabla.addView(fila2);
		tabla.addView(fila3);
		tabla.addView(fila1);

	// Every cell is a fixed 25 by 35 pixel box.
	LayoutParams param = new LayoutParams(25, 35);  
	
				// Fila 1
				ImageView c1 = new ImageView(this);
				if (!arr_cards[0].equals("0")) {
					if (!arr_cards[0].equals("2"))
					{ 
						// ImageView.setAlpha takes 0 to 255, so 210 keeps the image about 82
						// percent opaque over the red.
						c1.setAlpha(210);
						c1.setBackgroundColor(Color.parseColor("#FF0000")); 
					} else { c1.setBackgroundColor(Color.parseColor("#00FF00")); }
					c1.setImageResource(R.drawable.m1);
				} else { c1.setImageResource(R.drawable.img_null); }
				
				ImageView c2 = new ImageView(this); 
				if (!arr_cards[1].equals("0")) 
				{ 
					if (!arr_cards[1].equals("2")) { c2.setAlpha(210); c2.setBackgroundColor(Color.parseColor("#FF0000")); } else { c2.setBackgroundColor(Color.parseColor("#00FF00")); }
					c2.setImageResource(R.drawable.m2);
				} else { c2.setImageResource(R.drawable.img_null); }
				ImageView c3 = new ImageView(this); 
				if (!arr_cards[2].equals("0"))
				{
					if (!arr_cards[2].equals("2")) { c3.setAlpha(210); c3.setBackgroundColor(Color.parseColor("#FF0000")); } else { c3.setBackgroundColor(Color.parseColor("#00FF00")); }
					c3.setImageResource(R.drawable.m3);
				} else { c3.setImageResource(R.drawable.img_null); }
				ImageView c4 = new ImageView(this); 
				if (!arr_cards[3].equals("0"))
				{
					if (!arr_cards[3].equals("2")) { c4.setAlpha(210); c4.setBackgroundColor(Color.parseColor("#FF0000")); } else { c4.setBackgroundColor(Color.parseColor("#00FF00")); }
					c4.setImageResource(R.drawable.m4);
				}  else { c4.setImageResource(R.drawable.img_null); }
				ImageView c5 = new ImageView(this); 
				if (!arr_cards[4].equals("0"))
				{
					if (!arr_cards[4].equals("2")) { c5.setAlpha(210); c5.setBackgroundColor(Color.parseColor("#FF0000")); } else { c5.setBackgroundColor(Color.parseColor("#00FF00")); }
					c5.setImageResource(R.drawable.m5);
				} else { c5.setImageResource(R.drawable.img_null); }
				ImageView c6 = new ImageView(this); 
				if (!arr_cards[5].equals("0"))
				{
					if (!arr_cards[5].equals("2")) { c6.setAlpha(210); c6.setBackgroundColor(Color.parseColor("#FF0000")); } else { c6.setBackgroundColor(Color.parseColor("#00FF00")); }
					c6.setImageResource(R.drawable.m6);
				} else { c6.setImageResource(R.drawable.img_null); }
				ImageView c7 = new ImageView(this); 
				if (!arr_cards[6].equals("0"))
				{
					if (!arr_cards[6].equals("2")) { c7.setAlpha(210); c7.setBackgroundColor(Color.parseColor("#FF0000")); } else { c7.setBackgroundColor(Color.parseColor("#00FF00")); }
					c7.setImageResource(R.drawable.m7);
				} else { c7.setImageResource(R.drawable.img_null); }
				ImageView c8 = new ImageView(this); 
				if (!arr_cards[7].equals("0"))
				{
					if (!arr_cards[7].equals("2")) { c8.setAlpha(210); c8.setBackgroundColor(Color.parseColor("#FF0000")); } else { c8.setBackgroundColor(Color.parseColor("#00FF00")); }
					c8.setImageResource(R.drawable.m8);
				} else { c8.setImageResource(R.drawable.img_null); }
				ImageView c9 = new ImageView(this); 
				if (!arr_cards[8].equals("0"))
				{
					if (!arr_cards[8].equals("2")) { c9.setAlpha(210); c9.setBackgroundColor(Color.parseColor("#FF0000")); } else { c9.setBackgroundColor(Color.parseColor("#00FF00")); }
					c9.setImageResource(R.drawable.m9);
				} else { c9.setImageResource(R.drawable.img_null); }
				ImageView c10 = new ImageView(this); 
				if (!arr_cards[9].equals("0"))
				{
					if (!arr_cards[9].equals("2")) { c10.setAlpha(210); c10.setBackgroundColor(Color.parseColor("#FF0000")); } else { c10.setBackgroundColor(Color.parseColor("#00FF00")); }
					c10.setImageResource(R.drawable.m10);
				} else { c10.setImageResource(R.drawable.img_null); }
				ImageView c11 = new ImageView(this); 
				if (!arr_cards[10].equals("0"))
				{
					if (!arr_cards[10].equals("2")) { c11.setAlpha(210); c11.setBackgroundColor(Color.parseColor("#FF0000")); } else { c11.setBackgroundColor(Color.parseColor("#00FF00")); }
					c11.setImageResource(R.drawable.m11);
				} else { c11.setImageResource(R.drawable.img_null); }
				ImageView c12 = new ImageView(this); 
				if (!arr_cards[11].equals("0"))
				{
					if (!arr_cards[11].equals("2")) { c12.setAlpha(210); c12.setBackgroundColor(Color.parseColor("#FF0000")); } else { c12.setBackgroundColor(Color.parseColor("#00FF00")); }
					c12.setImageResource(R.drawable.m12);
				} else { c12.setImageResource(R.drawable.img_null); }
				ImageView c13 = new ImageView(this); 
				if (!arr_cards[12].equals("0"))
				{
					if (!arr_cards[12].equals("2")) { c13.setAlpha(210); c13.setBackgroundColor(Color.parseColor("#FF0000")); } else { c13.setBackgroundColor(Color.parseColor("#00FF00")); }
					c13.setImageResource(R.drawable.m13);
				} else { c13.setImageResource(R.drawable.img_null); }
				// Fila 2
				ImageView c14 = new ImageView(this); 
				if (!arr_cards[13].equals("0"))
				{
					if (!arr_cards[13].equals("2")) { c14.setAlpha(210); c14.setBackgroundColor(Color.parseColor("#FF0000")); } else { c14.setBackgroundColor(Color.parseColor("#00FF00")); }
					c14.setImageResource(R.drawable.m14);
				} else { c14.setImageResource(R.drawable.img_null); }
				ImageView c15 = new ImageView(this); 
				if (!arr_cards[14].equals("0"))
				{
					if (!arr_cards[14].equals("2")) { c15.setAlpha(210); c15.setBackgroundColor(Color.parseColor("#FF0000")); } else { c15.setBackgroundColor(Color.parseColor("#00FF00")); }
					c15.setImageResource(R.drawable.m15);
				} else { c15.setImageResource(R.drawable.img_null); }
				ImageView c16 = new ImageView(this); 
				if (!arr_cards[15].equals("0"))
				{
					if (!arr_cards[15].equals("2")) { c16.setAlpha(210); c16.setBackgroundColor(Color.parseColor("#FF0000")); } else { c16.setBackgroundColor(Color.parseColor("#00FF00")); }
					c16.setImageResource(R.drawable.m16);
				} else { c16.setImageResource(R.drawable.img_null); }
				ImageView c17 = new ImageView(this); 
				if (!arr_cards[16].equals("0"))
				{
					if (!arr_cards[16].equals("2")) { c17.setAlpha(210); c17.setBackgroundColor(Color.parseColor("#FF0000")); } else { c17.setBackgroundColor(Color.parseColor("#00FF00")); }
					c17.setImageResource(R.drawable.m17);
				} else { c17.setImageResource(R.drawable.img_null); }
				ImageView c18 = new ImageView(this); 
				if (!arr_cards[17].equals("0"))
				{
					if (!arr_cards[17].equals("2")) { c18.setAlpha(210); c18.setBackgroundColor(Color.parseColor("#FF0000")); } else { c18.setBackgroundColor(Color.parseColor("#00FF00")); }
					c18.setImageResource(R.drawable.m18);
				} else { c18.setImageResource(R.drawable.img_null); }
				ImageView c19 = new ImageView(this); 
				if (!arr_cards[18].equals("0"))
				{
					if (!arr_cards[18].equals("2")) { c19.setAlpha(210); c19.setBackgroundColor(Color.parseColor("#FF0000")); } else { c19.setBackgroundColor(Color.parseColor("#00FF00")); }
					c19.setImageResource(R.drawable.m19);
				} else { c19.setImageResource(R.drawable.img_null); }
				ImageView c20 = new ImageView(this); 
				if (!arr_cards[19].equals("0"))
				{
					if (!arr_cards[19].equals("2")) { c20.setAlpha(210); c20.setBackgroundColor(Color.parseColor("#FF0000")); } else { c20.setBackgroundColor(Color.parseColor("#00FF00")); }
					c20.setImageResource(R.drawable.m20);
				} else { c20.setImageResource(R.drawable.img_null); }
				ImageView c21 = new ImageView(this); 
				if (!arr_cards[20].equals("0"))
				{
					if (!arr_cards[20].equals("2")) { c21.setAlpha(210); c21.setBackgroundColor(Color.parseColor("#FF0000")); } else { c21.setBackgroundColor(Color.parseColor("#00FF00")); }
					c21.setImageResource(R.drawable.m21);
				} else { c21.setImageResource(R.drawable.img_null); }
				ImageView c22 = new ImageView(this); 
				if (!arr_cards[21].equals("0"))
				{
					if (!arr_cards[21].equals("2")) { c22.setAlpha(210); c22.setBackgroundColor(Color.parseColor("#FF0000")); } else { c22.setBackgroundColor(Color.parseColor("#00FF00")); }
					c22.setImageResource(R.drawable.m22);
				} else { c22.setImageResource(R.drawable.img_null); }
				ImageView c23 = new ImageView(this); 
				if (!arr_cards[22].equals("0"))
				{
					if (!arr_cards[22].equals("2")) { c23.setAlpha(210); c23.setBackgroundColor(Color.parseColor("#FF0000")); } else { c23.setBackgroundColor(Color.parseColor("#00FF00")); }
					c23.setImageResource(R.drawable.m23);
				} else { c23.setImageResource(R.drawable.img_null); }
				ImageView c24 = new ImageView(this); 
				if (!arr_cards[23].equals("0"))
				{
					if (!arr_cards[23].equals("2")) { c24.setAlpha(210); c24.setBackgroundColor(Color.parseColor("#FF0000")); } else { c24.setBackgroundColor(Color.parseColor("#00FF00")); }
					c24.setImageResource(R.drawable.m24);
				} else { c24.setImageResource(R.drawable.img_null); }
				ImageView c25 = new ImageView(this); 
				if (!arr_cards[24].equals("0"))
				{
					if (!arr_cards[24].equals("2")) { c25.setAlpha(210); c25.setBackgroundColor(Color.parseColor("#FF0000")); } else { c25.setBackgroundColor(Color.parseColor("#00FF00")); }
					c25.setImageResource(R.drawable.m25);
				} else { c25.setImageResource(R.drawable.img_null); }
				ImageView c26 = new ImageView(this); 
				if (!arr_cards[25].equals("0"))
				{
					if (!arr_cards[25].equals("2")) { c26.setAlpha(210); c26.setBackgroundColor(Color.parseColor("#FF0000")); } else { c26.setBackgroundColor(Color.parseColor("#00FF00")); }
					c26.setImageResource(R.drawable.m26);
				} else { c26.setImageResource(R.drawable.img_null); }
				// Fila 3
				ImageView c27 = new ImageView(this); 
				if (!arr_cards[26].equals("0"))
				{
					if (!arr_cards[26].equals("2")) { c27.setAlpha(210); c27.setBackgroundColor(Color.parseColor("#FF0000")); } else { c27.setBackgroundColor(Color.parseColor("#00FF00")); }
					c27.setImageResource(R.drawable.m27);
				} else { c27.setImageResource(R.drawable.img_null); }
				ImageView c28 = new ImageView(this); 
				if (!arr_cards[27].equals("0"))
				{
					if (!arr_cards[27].equals("2")) { c28.setAlpha(210); c28.setBackgroundColor(Color.parseColor("#FF0000")); } else { c28.setBackgroundColor(Color.parseColor("#00FF00")); }
					c28.setImageResource(R.drawable.m28);
				} else { c28.setImageResource(R.drawable.img_null); }
				ImageView c29 = new ImageView(this); 
				if (!arr_cards[28].equals("0"))
				{
					if (!arr_cards[28].equals("2")) { c29.setAlpha(210); c29.setBackgroundColor(Color.parseColor("#FF0000")); } else { c29.setBackgroundColor(Color.parseColor("#00FF00")); }
					c29.setImageResource(R.drawable.m29);
				} else { c29.setImageResource(R.drawable.img_null); }
				ImageView c30 = new ImageView(this); 
				if (!arr_cards[29].equals("0"))
				{
					if (!arr_cards[29].equals("2")) { c30.setAlpha(210); c30.setBackgroundColor(Color.parseColor("#FF0000")); } else { c30.setBackgroundColor(Color.parseColor("#00FF00")); }
					c30.setImageResource(R.drawable.m30);
				} else { c30.setImageResource(R.drawable.img_null); }
				ImageView c31 = new ImageView(this); 
				if (!arr_cards[30].equals("0"))
				{
					if (!arr_cards[30].equals("2")) { c31.setAlpha(210); c31.setBackgroundColor(Color.parseColor("#FF0000")); } else { c31.setBackgroundColor(Color.parseColor("#00FF00")); }
					c31.setImageResource(R.drawable.m31);
				} else { c31.setImageResource(R.drawable.img_null); }
				ImageView c32 = new ImageView(this); 
				if (!arr_cards[31].equals("0"))
				{
					if (!arr_cards[31].equals("2")) { c32.setAlpha(210); c32.setBackgroundColor(Color.parseColor("#FF0000")); } else { c32.setBackgroundColor(Color.parseColor("#00FF00")); }
					c32.setImageResource(R.drawable.m32);
				} else { c32.setImageResource(R.drawable.img_null); }
				ImageView c33 = new ImageView(this); 
				if (!arr_cards[32].equals("0"))
				{
					if (!arr_cards[32].equals("2")) { c33.setAlpha(210); c33.setBackgroundColor(Color.parseColor("#FF0000")); } else { c33.setBackgroundColor(Color.parseColor("#00FF00")); }
					c33.setImageResource(R.drawable.m33);
				} else { c33.setImageResource(R.drawable.img_null); }
				ImageView c34 = new ImageView(this); 
				if (!arr_cards[33].equals("0"))
				{
					if (!arr_cards[33].equals("2")) { c34.setAlpha(210); c34.setBackgroundColor(Color.parseColor("#FF0000")); } else { c34.setBackgroundColor(Color.parseColor("#00FF00")); }
					c34.setImageResource(R.drawable.m34);
				} else { c34.setImageResource(R.drawable.img_null); }
				ImageView c35 = new ImageView(this); 
				if (!arr_cards[34].equals("0"))
				{
					if (!arr_cards[34].equals("2")) { c35.setAlpha(210); c35.setBackgroundColor(Color.parseColor("#FF0000")); } else { c35.setBackgroundColor(Color.parseColor("#00FF00")); }
					c35.setImageResource(R.drawable.m35);
				} else { c35.setImageResource(R.drawable.img_null); }
				ImageView c36 = new ImageView(this); 
				if (!arr_cards[35].equals("0"))
				{
					if (!arr_cards[35].equals("2")) { c36.setAlpha(210); c36.setBackgroundColor(Color.parseColor("#FF0000")); } else { c36.setBackgroundColor(Color.parseColor("#00FF00")); }
					c36.setImageResource(R.drawable.m36);
				} else { c36.setImageResource(R.drawable.img_null); }
				ImageView c37 = new ImageView(this); 
				if (!arr_cards[36].equals("0"))
				{
					if (!arr_cards[36].equals("2")) { c37.setAlpha(210); c37.setBackgroundColor(Color.parseColor("#FF0000")); } else { c37.setBackgroundColor(Color.parseColor("#00FF00")); }
					c37.setImageResource(R.drawable.m37);
				} else { c37.setImageResource(R.drawable.img_null); }
				ImageView c38 = new ImageView(this); 
				if (!arr_cards[37].equals("0"))
				{
					if (!arr_cards[37].equals("2")) { c38.setAlpha(210); c38.setBackgroundColor(Color.parseColor("#FF0000")); } else { c38.setBackgroundColor(Color.parseColor("#00FF00")); }
					c38.setImageResource(R.drawable.m38);
				} else { c38.setImageResource(R.drawable.img_null); }
				ImageView c39 = new ImageView(this); 
				if (!arr_cards[38].equals("0"))
				{
					if (!arr_cards[38].equals("2")) { c39.setAlpha(210); c39.setBackgroundColor(Color.parseColor("#FF0000")); } else { c39.setBackgroundColor(Color.parseColor("#00FF00")); }
					c39.setImageResource(R.drawable.m39);
				} else { c39.setImageResource(R.drawable.img_null); }
				// Fila 4
				ImageView c40 = new ImageView(this); 
				if (!arr_cards[39].equals("0"))
				{
					if (!arr_cards[39].equals("2")) { c40.setAlpha(210); c40.setBackgroundColor(Color.parseColor("#FF0000")); } else { c40.setBackgroundColor(Color.parseColor("#00FF00")); }
					c40.setImageResource(R.drawable.m40);
				} else { c40.setImageResource(R.drawable.img_null); }
				ImageView c41 = new ImageView(this); 
				if (!arr_cards[40].equals("0"))
				{
					if (!arr_cards[40].equals("2")) { c41.setAlpha(210); c41.setBackgroundColor(Color.parseColor("#FF0000")); } else { c41.setBackgroundColor(Color.parseColor("#00FF00")); }
					c41.setImageResource(R.drawable.m41);
				} else { c41.setImageResource(R.drawable.img_null); }
				ImageView c42 = new ImageView(this); 
				if (!arr_cards[41].equals("0"))
				{
					if (!arr_cards[41].equals("2")) { c42.setAlpha(210); c42.setBackgroundColor(Color.parseColor("#FF0000")); } else { c42.setBackgroundColor(Color.parseColor("#00FF00")); }
					c42.setImageResource(R.drawable.m42);
				} else { c42.setImageResource(R.drawable.img_null); }
				ImageView c43 = new ImageView(this); 
				if (!arr_cards[42].equals("0"))
				{
					if (!arr_cards[42].equals("2")) { c43.setAlpha(210); c43.setBackgroundColor(Color.parseColor("#FF0000")); } else { c43.setBackgroundColor(Color.parseColor("#00FF00")); }
					c43.setImageResource(R.drawable.m43);
				} else { c43.setImageResource(R.drawable.img_null); }
				ImageView c44 = new ImageView(this); 
				if (!arr_cards[43].equals("0"))
				{
					if (!arr_cards[43].equals("2")) { c44.setAlpha(210); c44.setBackgroundColor(Color.parseColor("#FF0000")); } else { c44.setBackgroundColor(Color.parseColor("#00FF00")); }
					c44.setImageResource(R.drawable.m44);
				} else { c44.setImageResource(R.drawable.img_null); }
				ImageView c45 = new ImageView(this); 
				if (!arr_cards[44].equals("0"))
				{
					if (!arr_cards[44].equals("2")) { c45.setAlpha(210); c45.setBackgroundColor(Color.parseColor("#FF0000")); } else { c45.setBackgroundColor(Color.parseColor("#00FF00")); }
					c45.setImageResource(R.drawable.m45);
				} else { c45.setImageResource(R.drawable.img_null); }
				ImageView c46 = new ImageView(this); 
				if (!arr_cards[45].equals("0"))
				{
					if (!arr_cards[45].equals("2")) { c46.setAlpha(210); c46.setBackgroundColor(Color.parseColor("#FF0000")); } else { c46.setBackgroundColor(Color.parseColor("#00FF00")); }
					c46.setImageResource(R.drawable.m46);
				} else { c46.setImageResource(R.drawable.img_null); }
				ImageView c47 = new ImageView(this); 
				if (!arr_cards[46].equals("0"))
				{
					if (!arr_cards[46].equals("2")) { c47.setAlpha(210); c47.setBackgroundColor(Color.parseColor("#FF0000")); } else { c47.setBackgroundColor(Color.parseColor("#00FF00")); }
					c47.setImageResource(R.drawable.m47);
				} else { c47.setImageResource(R.drawable.img_null); }
				ImageView c48 = new ImageView(this); 
				if (!arr_cards[47].equals("0"))
				{
					if (!arr_cards[47].equals("2")) { c48.setAlpha(210); c48.setBackgroundColor(Color.parseColor("#FF0000")); } else { c48.setBackgroundColor(Color.parseColor("#00FF00")); }
					c48.setImageResource(R.drawable.m48);
				} else { c48.setImageResource(R.drawable.img_null); }
				ImageView c49 = new ImageView(this); 
				if (!arr_cards[48].equals("0"))
				{
					if (!arr_cards[48].equals("2")) { c49.setAlpha(210); c49.setBackgroundColor(Color.parseColor("#FF0000")); } else { c49.setBackgroundColor(Color.parseColor("#00FF00")); }
					c49.setImageResource(R.drawable.m49);
				} else { c49.setImageResource(R.drawable.img_null); }
				ImageView c50 = new ImageView(this); 
				if (!arr_cards[49].equals("0"))
				{
					if (!arr_cards[49].equals("2")) { c50.setAlpha(210); c50.setBackgroundColor(Color.parseColor("#FF0000")); } else { c50.setBackgroundColor(Color.parseColor("#00FF00")); }
					c50.setImageResource(R.drawable.m50);
				} else { c50.setImageResource(R.drawable.img_null); }
				ImageView c51 = new ImageView(this); 
				if (!arr_cards[50].equals("0"))
				{
					if (!arr_cards[50].equals("2")) { c51.setAlpha(210); c51.setBackgroundColor(Color.parseColor("#FF0000")); } else { c51.setBackgroundColor(Color.parseColor("#00FF00")); }
					c51.setImageResource(R.drawable.m51);
				} else { c51.setImageResource(R.drawable.img_null); }
				ImageView c52 = new ImageView(this); 
				if (!arr_cards[51].equals("0"))
				{
					if (!arr_cards[51].equals("2")) { c52.setAlpha(210); c52.setBackgroundColor(Color.parseColor("#FF0000")); } else { c52.setBackgroundColor(Color.parseColor("#00FF00")); }
					c52.setImageResource(R.drawable.m52);
				} else { c52.setImageResource(R.drawable.img_null); }
				
		c1.setPadding(1, 1, 1, 1);
		c2.setPadding(1, 1, 1, 1);
		c3.setPadding(1, 1, 1, 1);
		c4.setPadding(1, 1, 1, 1);
		c5.setPadding(1, 1, 1, 1);
		c6.setPadding(1, 1, 1, 1);
		c7.setPadding(1, 1, 1, 1);
		c8.setPadding(1, 1, 1, 1);
		c9.setPadding(1, 1, 1, 1);
		c10.setPadding(1, 1, 1, 1);
		c11.setPadding(1, 1, 1, 1);
		c12.setPadding(1, 1, 1, 1);
		c13.setPadding(1, 1, 1, 1);
		c14.setPadding(1, 1, 1, 1);
		c15.setPadding(1, 1, 1, 1);
		c16.setPadding(1, 1, 1, 1);
		c17.setPadding(1, 1, 1, 1);
		c18.setPadding(1, 1, 1, 1);
		c19.setPadding(1, 1, 1, 1);
		c20.setPadding(1, 1, 1, 1);
		c21.setPadding(1, 1, 1, 1);
		c22.setPadding(1, 1, 1, 1);
		c23.setPadding(1, 1, 1, 1);
		c24.setPadding(1, 1, 1, 1);
		c25.setPadding(1, 1, 1, 1);
		c26.setPadding(1, 1, 1, 1);
		c27.setPadding(1, 1, 1, 1);
		c28.setPadding(1, 1, 1, 1);
		c29.setPadding(1, 1, 1, 1);
		c30.setPadding(1, 1, 1, 1);
		c31.setPadding(1, 1, 1, 1);
		c32.setPadding(1, 1, 1, 1);
		c33.setPadding(1, 1, 1, 1);
		c34.setPadding(1, 1, 1, 1);
		c35.setPadding(1, 1, 1, 1);
		c36.setPadding(1, 1, 1, 1);
		c37.setPadding(1, 1, 1, 1);
		c38.setPadding(1, 1, 1, 1);
		c39.setPadding(1, 1, 1, 1);
		c40.setPadding(1, 1, 1, 1);
		c41.setPadding(1, 1, 1, 1);
		c42.setPadding(1, 1, 1, 1);
		c43.setPadding(1, 1, 1, 1);
		c44.setPadding(1, 1, 1, 1);
		c45.setPadding(1, 1, 1, 1);
		c46.setPadding(1, 1, 1, 1);
		c47.setPadding(1, 1, 1, 1);
		c48.setPadding(1, 1, 1, 1);
		c49.setPadding(1, 1, 1, 1);
		c50.setPadding(1, 1, 1, 1);
		c51.setPadding(1, 1, 1, 1);
		c52.setPadding(1, 1, 1, 1);
		
		fila1.addView(c1, param);
		fila1.addView(c2, param);
		fila1.addView(c3, param);
		fila1.addView(c4, param);
		fila1.addView(c5, param);
		fila1.addView(c6, param);
		fila1.addView(c7, param);
		fila1.addView(c8, param);
		fila1.addView(c9, param);
		fila1.addView(c10, param);
		fila1.addView(c11, param);
		fila1.addView(c12, param);
		fila1.addView(c13, param);
		
		fila2.addView(c14, param);
		fila2.addView(c15, param);
		fila2.addView(c16, param);
		fila2.addView(c17, param);
		fila2.addView(c18, param);
		fila2.addView(c19, param);
		fila2.addView(c20, param);
		fila2.addView(c21, param);
		fila2.addView(c22, param);
		fila2.addView(c23, param);
		fila2.addView(c24, param);
		fila2.addView(c25, param);
		fila2.addView(c26, param);
		
		fila3.addView(c27, param);
		fila3.addView(c28, param);
		fila3.addView(c29, param);
		fila3.addView(c30, param);
		fila3.addView(c31, param);
		fila3.addView(c32, param);
		fila3.addView(c33, param);
		fila3.addView(c34, param);
		fila3.addView(c35, param);
		fila3.addView(c36, param);
		fila3.addView(c37, param);
		fila3.addView(c38, param);
		fila3.addView(c39, param);
		
		fila4.addView(c40, param);
		fila4.addView(c41, param);
		fila4.addView(c42, param);
		fila4.addView(c43, param);
		fila4.addView(c44, param);
		fila4.addView(c45, param);
		fila4.addView(c46, param);
		fila4.addView(c47, param);
		fila4.addView(c48, param);
		fila4.addView(c49, param);
		fila4.addView(c50, param);
		fila4.addView(c51, param);
		fila4.addView(c52, param);
		
		// Botones
		Button continuar2 = new Button(this);
		continuar2.setText(globalapp.get_lang(4));
		continuar2.setBackgroundResource(R.drawable.button_black);
    	continuar2.setTextColor(Color.WHITE);
		continuar2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Closing the card view always opens the score table in its blocking form, which
            	// then requests results.
            	alert.cancel();
            	click_score(true);
             }
         });
		tabla.addView(continuar2, parametros3);
		
		
		
		// Ventana
		alert.setCancelable(false);
		alert.setContentView(tabla);
	
		// A points value of exactly "0" gets the Gin title with its own text; any other value
		// shows the rival's name and the points.
		if (puntos.equals("0")) { 
			alert.setTitle(globalapp.player2_name + " : Gin ("+globalapp.get_lang(182)+")");
		} else { 
			alert.setTitle(globalapp.player2_name + " " + globalapp.get_lang(161) + " : " + puntos); 
		}
		try {
			alert.show();
		}  catch (Exception error) {}
	}
	
	
	// Each beep's player frees itself once its sound has played.
	private final MediaPlayer.OnCompletionListener release_player = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) { mp.release(); }
	};

	/**
	 * Plays only while sound is "on". Each call starts a new thread that creates its own player,
	 * release_player frees it when the sound ends, and any exception is swallowed, including the
	 * null player MediaPlayer.create returns on failure.
	 */
	private void playBeep_Time() {
		if (globalapp.sound_state.equals("on")) {
			Thread thread = new Thread() {
	            @Override
	            public void run() {
	            	try {	
	            		MediaPlayer mMediaPlayer = MediaPlayer.create(game.this, R.raw.beep_time);
	            		mMediaPlayer.setLooping(false);		    			
	            		mMediaPlayer.setVolume(1f, 1f);						
	            		mMediaPlayer.setOnCompletionListener(release_player);
	            		mMediaPlayer.start();
            		} catch (Exception error) {}	
	            }
	        };
	        thread.start();
		}
	}

	/**
	 * Same pattern with the close sound, played when the evaluated-close hint appears.
	 */
	private void playBeep_Close() {
		if (globalapp.sound_state.equals("on")) {
			Thread thread = new Thread() {
	            @Override
	            public void run() {
	            	try {    
	            		MediaPlayer mMediaPlayer = MediaPlayer.create(game.this, R.raw.beep_close);
		    			mMediaPlayer.setLooping(false);		    			
		    			mMediaPlayer.setVolume(1f, 1f);						
		    			mMediaPlayer.setOnCompletionListener(release_player);
		    			mMediaPlayer.start();
            		} catch (Exception error) {}
	            }
	        };
	        thread.start();
		}
	}

	/**
	 * Same pattern with the card sound, played after accepted pick-up and discard replies.
	 */
	private void playBeep_Card() {
		if (globalapp.sound_state.equals("on")) {
			Thread thread = new Thread() {
	            @Override
	            public void run() {
	            	try {    
	            		MediaPlayer mMediaPlayer = MediaPlayer.create(game.this, R.raw.sound_carta);
	                    mMediaPlayer.setLooping(false);		    			
	                    mMediaPlayer.setVolume(1f, 1f);						
	                    mMediaPlayer.setOnCompletionListener(release_player);
	                    mMediaPlayer.start();
            		} catch (Exception error) {}
	            }
	        };
	        thread.start();
	   }
	}

	/**
	 * Plays the same sound_carta resource as playBeep_Card; it is used when a chat message
	 * arrives.
	 */
	private void playBeep_Click() {
		if (globalapp.sound_state.equals("on")) {
			Thread thread = new Thread() {
	            @Override
	            public void run() {
	            	try {    
	            		MediaPlayer mMediaPlayer = MediaPlayer.create(game.this, R.raw.sound_carta);
	                    mMediaPlayer.setLooping(false);		    			
	                    mMediaPlayer.setVolume(1f, 1f);						
	                    mMediaPlayer.setOnCompletionListener(release_player);
	                    mMediaPlayer.start();
            		} catch (Exception error) {}
	            }
	        };
	        thread.start();
	   }
	}
	//------- JUEGO --------
	public void api_game_procesa(String salida, boolean reload) {
		// Applies one server reply, split on "|": field 1 names the action, and a game reply must
		// end with "endok". Once jugando is false nothing is applied or rescheduled, so replies
		// arriving after quit or after the match ends change nothing.
		if (data.getJugando()) {
		String[] arreglo = salida.split("[|]");
		String accion = arreglo[1];
		String check_string = arreglo[arreglo.length-1];
		try {
			if (accion.equals("game") && check_string.equals("endok")) {  
				// Field 31 acts as a version. A reply is applied only if it is greater than the
				// last applied value, so a slow poll answered after an action reply cannot roll
				// the screen back. With 105 stored, a reply carrying 104 or 105 is skipped whole,
				// including setLastAction.
				if (data.getGameLastUpdate() < Long.parseLong(arreglo[31])) {
					// Any newer game reply clears the "end" counter, so only consecutive "end"
					// replies add up to a stop.
					reintentos=0;
					data.setGameLastUpdate(Long.parseLong(arreglo[31]));
					// Player state comes from field 22 and game state from field 2; the branches
					// below read both back through data.
					data.setPlayerState(arreglo[22]);
					data.setGameState(arreglo[2]);
					// The countdown is reset from field 15 and its tick chain is restarted,
					// removing the old one first so only one timer runs.
					data.setTiempoRestante(Integer.parseInt(arreglo[15]));
					mHandlerTime.removeCallbacks(mUpdateTime);
					mHandlerTime.postDelayed(mUpdateTime, 650L);
					
					// Ejecuta Acciones 'Juego'
	                if (data.getGameState() == 1) {  
	                    // -------- JUEGO --------
	                	if (data.getPlayerState() == 1) {
	                		// Back in play, so the next results phase will show its dialog again.
	                		this.show_results = false;
	                		// Eval Close Info
	        				data.close_setP1Close(arreglo[18], arreglo[20]);
	        				data.close_setP2Close(arreglo[19], arreglo[21]);  
		                	// Hand, names, piles, points and round data are refreshed only while
		                	// the player is neither marking a close nor allowed to press Ready.
		                	// This keeps the layout being arranged through click_card from being
		                	// redrawn under the player.
		                	if (!data.getMarcarJugada() && !data.allowReady())
		                	{
		        				// The rival's id, name and picture go into globalapp, where the
		        				// chat toasts, score header, history button and results title read
		        				// them.
		        				globalapp.player2_id = arreglo[4];
    				        	globalapp.player2_name = arreglo[6];
    				        	globalapp.player2_pic = arreglo[8];
    				        	data.setPlayer(Integer.parseInt(arreglo[26]));
			                	// --------------------------- PIC --------------------
			                	data.setPic(
			                			globalapp.user_picture,
			                			globalapp.player2_pic, 
			                			this.imageP1, 
			                			this.imageP2);
			                	// --------------------------- NAME -------------------
			                	data.setName(
			                			globalapp.user_firstname, 
			                			globalapp.player2_name, 
			                			this.textP1_name, 
			                			this.textP2_name); 
				                // --------------------------- CARDS -------------------
				                	String [] cartas_ant = data.getCards();
				                	// Detects the new card. The index of the last "0" in the
				                	// previous hand is taken as the empty slot. If the new hand
				                	// from field 11 has no "0" at all, the card now at that index
				                	// is treated as the one just drawn: its slot is found through
				                	// get_cardimageview, then selected and highlighted. For
				                	// example, old "5_12_0" and new "5_12_33" select card 33; with
				                	// no "0" in the old hand nothing is selected.
				                	int cards_cero_index = -1;
				                	if (cartas_ant != null) 
				                	{
					                	for (int n = 0; n < cartas_ant.length; n++)
					                	{
					                		if (cartas_ant[n].equals("0")) { cards_cero_index = n; }
					                	}
					                	if (cards_cero_index >= 0)
					                	{
					                		String [] cartas_nuevas = arreglo[11].split("[_]");
					                		boolean ex2=true;
					                		if (cartas_nuevas != null)
							                	{
					                			for (int n = 0; n < cartas_nuevas.length; n++)
							                	{
					                				if (cartas_nuevas[n].equals("0")) { ex2 = false; }
							                	}
					                			if (ex2) {
					                				ImageView img_nueva = findViewById(data.get_cardimageview(Integer.parseInt(cartas_nuevas[cards_cero_index])));
					                				data.setSelected(img_nueva);	
					    			            	resalta_imagen(img_nueva);
					                			}
							                	}
					                	}
				                	}
			                	// The hand is stored only after the comparison above, which needs
			                	// the previous value.
			                	data.setCards(arreglo[11]);
			                	data.close_cards_load(-1);
			                	data.setNCards(
			                			Integer.parseInt(arreglo[29]), 
			                			Integer.parseInt(arreglo[30]), 
			                			this.txtMonton_NCards, 
			                			this.txtDescarte_NCards); 
			                	data.refresh_cards(
			                			imageC1, imageC2, imageC3, imageC4, imageC5, imageC6, imageC7, imageC8,
			                			imageC9, imageC10, imageC11, imageC12, imageC13, imageC14, imageC15, imageC16,
			        					imageC17, imageC18, imageC19, imageC20, imageC21, imageC22, imageC23, imageC24,
			        					imageC25, imageC26, imageC27, imageC28, imageC29, imageC30, imageC31, imageC32,
			        					imageC33, imageC34, imageC35, imageC36, imageC37, imageC38, imageC39, imageC40,
			        					imageC41, imageC42, imageC43, imageC44, imageC45, imageC46, imageC47, imageC48,
			        					imageC49, imageC50, imageC51, imageC52);
			                	// Field 9 goes to seat 1's points and field 10 to seat 2's.
			                	data.setPuntos(arreglo[9], arreglo[10], this.textP1_points, this.textP2_points);
			                	data.setDescarte(arreglo[12], this.imageCDescarte);
			                	data.setMonton(arreglo[17], this.imageCMonton);
			                	data.setRonda(arreglo[13]);
			                	data.setRondaPickUp(arreglo[16]);
			                	data.setEvalClose(arreglo[23], arreglo[24]);
			                	data.addScore(arreglo[25]);
			                	this.textResto.setText("-");
			                	// A round field of "0" turns show_help1 on; highlights are cleared
			                	// only by the first such reply, while show_help1 was still off.
			                	if (arreglo[13].equals("0")) { if (!show_help1) { clear_imagen(); }; show_help1 = true; }
		                	}
		                	// Compares the turn stored before setTurno runs, so the beep sounds
		                	// once when the turn passes from the rival ("0") to the player ("1").
		                	if (data.getTurno().equals("0") && arreglo[14].equals("1")) { playBeep_Time(); }
		                	data.setTurno(arreglo[14], this.tableP1_turno, this.tableP2_turno,  this.imageP1, this.imageP2);
    						// On the rival's turn, close marking is switched off and the Close
    						// button restored, whatever state the player left it in.
    						if (arreglo[14].equals("0")) 
    						{
    							this.buttonClose.setText(globalapp.get_lang(137));
    							this.buttonClose.setBackgroundResource(R.drawable.button_green_2);
    							data.setMarcarJugada(false);
    						}
		                	// Permisos en Botones
    						this.buttonSkip.setEnabled(data.allowSkip());
	                    	this.buttonDiscard.setEnabled(data.allowDiscard());
	                    	this.buttonClose.setEnabled(data.allowClose());
	                    	this.buttonPickUp_monton.setEnabled(data.allowPickUp_monton());
	                    	this.buttonPickUp_descarte.setEnabled(data.allowPickUp_descarte());
	                    	this.buttonReady.setEnabled(data.allowReady());

	                    	// HELP -----
	            	    	if (data.allowReady() && show_help1 && !this.buttonClose.getText().equals(globalapp.get_lang(13))) { 
	            	    		// eval mensaje
		            	    		data.setEvalClose(arreglo[23], arreglo[24]);
		            	    		show_help1 = false;
		            	    		String cards_close = data.getEvalCloseCards();
		    		              	// An empty evaluated layout skips the display, but show_help1
		    		              	// has already been turned off.
		    		              	if (!cards_close.equals("")) {
						    		    String [] arr_close = cards_close.split("[_]");
						    		    clear_imagen();
						    		   	// Needs at least 52 integer fields, as in click_close; a
						    		   	// shorter string throws into the catch below and the rest
						    		   	// of the reply is skipped.
						    		   	for (int n = 0; n <= 51; n++) { data.close_setCard(n, Integer.parseInt(arr_close[n])); }
						    		   	close_refresh();
						    		    this.textResto.setText(data.getEvalClosePoints());
						    		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
						    			ImageView imagen = new ImageView(this); 
						    			imagen.setImageResource(R.drawable.help1);
						    			alert.setView(imagen);
						    			alert.setTitle(globalapp.player2_name+ " " + globalapp.get_lang(191) + " " + globalapp.get_lang(197) + " - " +  globalapp.get_lang(151));
						    			alert.setNeutralButton(globalapp.get_lang(179), new DialogInterface.OnClickListener() {
						    				public void onClick(DialogInterface dialog, int whichButton) {
						    					dialog.cancel();
						    				}
						    			});
						    			playBeep_Close();
						    			alert.show();
		    		              	}
	            	    	} else 
	                    	if (data.allowPickUp_monton() && show_help2 && Integer.parseInt(globalapp.user_partidos_jugados) < 5) { 
		            	    		Toast.makeText(getApplicationContext(), globalapp.get_lang(154), Toast.LENGTH_LONG).show();
		            	    		show_help2=false;
	                    	} else 
	                    	if (data.allowDiscard() && show_help3 && Integer.parseInt(globalapp.user_partidos_jugados) < 5) { 
		            	    		Toast.makeText(getApplicationContext(), globalapp.get_lang(155), Toast.LENGTH_LONG).show();
		            	    		show_help3=false;
	                    	} else 
	                    	if (data.allowSkip() && show_help4 && Integer.parseInt(globalapp.user_partidos_jugados) < 5) { 
		            	    		Toast.makeText(getApplicationContext(), globalapp.get_lang(153), Toast.LENGTH_LONG).show();
		            	    		show_help4=false;
	            	    		} else 
	            	    		if (!data.allowSkip() && !data.allowPickUp_monton() && !data.allowDiscard() && show_help5 && Integer.parseInt(globalapp.user_partidos_jugados) < 5) { 
		            	    		Toast.makeText(getApplicationContext(), globalapp.get_lang(156), Toast.LENGTH_LONG).show();
		            	    		show_help5=false;
	            	    		}   
	            	    	// HELP -----
	                    	
	                    //--------- RESULTADOS ----------
	                    } else if (data.getPlayerState() == 2) {
	                    	// Results phase: every time such a reply is applied, the hand and
	                    	// piles are blanked, all actions are disabled and Close is reset.
	                    	data.setCards("0_0_0_0_0_0_0_0_0_0_0_");
	                    	data.setMonton("0", this.imageCMonton);
	                    	data.setDescarte("0");
	                    	data.close_cards_load(-1);
	                    	data.refresh_cards(
		                        imageC1, imageC2, imageC3, imageC4, imageC5, imageC6, imageC7, imageC8,
	    					imageC9, imageC10, imageC11, imageC12, imageC13, imageC14, imageC15, imageC16,
	    					imageC17, imageC18, imageC19, imageC20, imageC21, imageC22, imageC23, imageC24,
	    					imageC25, imageC26, imageC27, imageC28, imageC29, imageC30, imageC31, imageC32,
	    					imageC33, imageC34, imageC35, imageC36, imageC37, imageC38, imageC39, imageC40,
	    					imageC41, imageC42, imageC43, imageC44, imageC45, imageC46, imageC47, imageC48,
	    					imageC49, imageC50, imageC51, imageC52);
	                    	data.setPuntos(arreglo[9], arreglo[10], this.textP1_points, this.textP2_points);
	                    	this.textResto.setText("-");
	                    	// Botones
	                    	this.buttonSkip.setEnabled(false);
	                    	this.buttonDiscard.setEnabled(false);
	                    	this.buttonClose.setEnabled(false);
	                    	this.buttonPickUp_monton.setEnabled(false);
	                    	this.buttonPickUp_descarte.setEnabled(false);
	                    	this.buttonReady.setEnabled(false);
	                    	this.buttonClose.setText(globalapp.get_lang(137));
		           		 	this.buttonClose.setBackgroundResource(R.drawable.button_green_2);
		                  	// The rival's close, from fields 19 and 21, is shown once per results
		                  	// phase; afterwards close info for both seats is emptied and marking
		                  	// is turned off.
		                  	if (!show_results) {
		    					show_results = true;
			                  	data.addScore(arreglo[25]);
			                  	show_cards(arreglo[19], arreglo[21]);
			                  	data.close_setP1Close("", "0");
			                  	data.close_setP2Close("", "0");
			                  	data.setMarcarJugada(false);
		                  	}
	                      // Falta Control
	                    }
	                  // ------- TERMINO JUEGO ------
	                    
	                } else if (data.getGameState() == 2) { 
	                    // Match over: jugando goes false at once, which stops both polling loops
	                    // and makes later game replies ignored.
	                    data.setJugando(false);
	                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                    // Fields 9 and 10 are compared as integers. A strictly greater field 9
	                    // takes the first message, and a tie goes to the second; when either field
	                    // is the string "999", get_lang(37) replaces the score in the message.
	                    if (Integer.parseInt(arreglo[9]) > Integer.parseInt(arreglo[10])) 
	                    {
	                    	if (arreglo[9].equals("999") || arreglo[10].equals("999")) 
	                    	{
	                    		builder.setMessage(globalapp.get_lang(35) + " " +globalapp.get_lang(37));	                    		
	                    	} else 
	                    	{
	                    		// Only this branch fills the facebook_publish fields of globalapp,
	                    		// using the rival's picture and both scores.
	                    		builder.setMessage(globalapp.get_lang(35) + " " +arreglo[9] + " - " + arreglo[10]);
	                    		// Facebook publish info ------
	                    		globalapp.facebook_publish = true;
	                    		globalapp.facebook_publish_url = globalapp.url_facebook_publish;
	                    		globalapp.facebook_publish_img = globalapp.player2_pic;
	                    		globalapp.facebook_publish_title = globalapp.user_firstname + " " + globalapp.get_lang(208);
	                    		globalapp.facebook_publish_description = globalapp.get_lang(209) + " " + arreglo[9] + " " + globalapp.get_lang(81) + " " + arreglo[10] + " " + globalapp.get_lang(80) + " " + globalapp.player2_name + ". " + globalapp.get_lang(210);
	                    	}
	                    } else 
	                    {	
	                    	if (arreglo[9].equals("999") || arreglo[10].equals("999")) 
	                    	{
	                    		builder.setMessage(globalapp.get_lang(36) + " " +globalapp.get_lang(37));
	                    	} else
	                    	{
	                    		builder.setMessage(globalapp.get_lang(36) + " " +arreglo[9] + " - " + arreglo[10]);
	                    	}
	                    }
	                    // The dialog cannot be dismissed; its only button calls quit().
	                    builder.setCancelable(false);
	                    builder.setNeutralButton(globalapp.get_lang(8), new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog, int id) {
	                                dialog.cancel();
	                                quit();
	                           }
	                    });
	                    AlertDialog alert11 = builder.create();
	                    alert11.show();
	                }
					// After the state above, so that the seat and the rival's name are this answer's.
					data.setLastAction(Integer.parseInt(arreglo[27]), Integer.parseInt(arreglo[28]), textAction);
				}
			} else if (accion.equals("end")) { 
				  // "end" replies are counted. The third with no newer game reply in between stops
				  // the game, shows a warning and schedules mQuit 1.5 seconds later.
				  reintentos++;
				  if (reintentos == 3) { 
					  data.setJugando(false);
					  Toast.makeText(getApplicationContext(), globalapp.get_lang(140), Toast.LENGTH_LONG).show(); 
					  mHandlerQuit.postDelayed(mQuit, 1500L);
				  }
			  }
		} catch (Exception error) {}
			// Reached even for stale, malformed or unknown replies, so a polling call (reload
			// true) keeps the loop alive while jugando is true; action replies pass false and
			// schedule nothing.
			if (reload && data.getJugando()) { mHandlerApi.postDelayed(mUpdateApi, globalapp.delay_game); }
		}
	}
	
	
	
	/**
	 * Sends one state request to api.php. A failed request, or a reply failing
	 * globalapp.response_ok, is retried at once with no delay while jugando is true. A good reply
	 * goes to api_game_procesa with the same reload flag, and that flag decides whether the next
	 * poll is scheduled.
	 */
	public void api_game(final boolean reload)
	{
		 Handler handler=new Handler(){  
			 public void handleMessage(Message msg) { 
				 switch (msg.what) { 
				 	case 1: if (data.getJugando()) { api_game(reload); } 
				 	break;
				 	case 2:
				 		String transfer_value=(String) msg.obj;
				 		if (data.getJugando()) { 
				 			boolean conection_ok = globalapp.response_ok(transfer_value);
				 			if (conection_ok) { 
				 				api_game_procesa(transfer_value, reload);
				 			} else { api_game(reload); }
		 				}
				}
	       }  
		 };
	     HttpConnection http = new HttpConnection(handler);
	     http.get(globalapp.url + "php/api.php");
	}
	
	
	
}
