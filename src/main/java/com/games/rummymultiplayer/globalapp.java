package com.games.rummymultiplayer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

/**
 * Android -> Application.
 * <p>
 * Datos compartidos por las pantallas: servidor, jugador, rival, ajustes y
 * tabla de idioma.
 *
 */
public class globalapp extends Application {
	// Servidor del juego: lo fija el ajuste R.string.url al arrancar.
	public static String url = "";
	public static String url_facebook_publish = "";
	// Jugador
	public static String user_uid = "1";
	public static String user_firstname = "Player";
	public static String user_picture = "";
	public static String user_partidos_jugados = "0";
	public static String user_lang = "en";
	// Rival
	public static String player2_id = "";
	public static String player2_name = "";
	public static String player2_pic = "";
	// Ajustes (milisegundos; el limite del turno en pasos del contador)
	public static String sound_state = "on";
	public static int delay_game = 2000;
	public static int delay_chat = 4000;
	public static int limite_tiempo_jugar = 30;
	public static boolean torneo_esperando = false;
	// Publicacion de una partida ganada
	public static boolean facebook_publish = false;
	public static String facebook_publish_url = "";
	public static String facebook_publish_img = "";
	public static String facebook_publish_title = "";
	public static String facebook_publish_description = "";
	private static String[] lang = new String[0];

	@Override
	public void onCreate() {
		super.onCreate();
		url = getString(R.string.url);
		url_facebook_publish = url;
		lang = getResources().getStringArray(R.array.lang);
	}

	/**
	 * Texto n de la tabla de idioma.
	 */
	public static String get_lang(int n) {
		return lang[n];
	}

	/**
	 * Una respuesta del servidor es valida si trae el campo 1 de los separados por "|".
	 */
	public static boolean response_ok(String respuesta) {
		return respuesta != null && respuesta.split("[|]").length > 1;
	}

	/**
	 * Muestra el historial del jugador uid en un dialogo con su nombre.
	 */
	public static void mostrar_historial(Context context, String uid, String name) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		LinearLayout layout_contenido = new LinearLayout(context);
		WebView wb = new WebView(context);
		wb.loadUrl(url + "php/android_historial.php?uid=" + uid);
		layout_contenido.addView(wb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		alert.setView(layout_contenido);
		alert.setTitle(name);
		alert.setNeutralButton(get_lang(179), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		try {
			alert.show();
		} catch (Exception error) {}
	}
}
