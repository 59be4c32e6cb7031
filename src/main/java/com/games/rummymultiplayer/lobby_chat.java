package com.games.rummymultiplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.games.rummymultiplayer.connection.HttpConnection;

/**
 * Android -> Lobby chat.
 * <p>
 * Pantalla Chat del lobby: lee los mensajes cada "delay_chat" milliseconds
 * mientras se muestra y envia los propios.
 *
 */
public class lobby_chat extends Activity {
	private Handler mHandlerMessage = new Handler();
	// The log uses the game's chat record: newest first, as HTML.
	private datagame data = new datagame();
	private boolean activo = false;
	private TextView textChat;
	private EditText editMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lobby_chat);
		textChat = findViewById(R.id.textChat);
		editMessage = findViewById(R.id.editMessage);
		((Button) findViewById(R.id.buttonSend)).setText(globalapp.get_lang(67));
	}

	@Override
	public void onResume() {
		super.onResume();
		activo = true;
		mHandlerMessage.postDelayed(mUpdateMessage, globalapp.delay_chat);
	}

	@Override
	public void onPause() {
		// Polling stops when the screen is left.
		activo = false;
		mHandlerMessage.removeCallbacks(mUpdateMessage);
		super.onPause();
	}

	private void addMsgChat(String mensaje) {
		data.addMsgChat(mensaje);
		textChat.setText(Html.fromHtml(data.getMsgChat()));
	}

	/**
	 * Thread for chat every "delay_chat" milliseconds.
	 */
	private Runnable mUpdateMessage = new Runnable() {
		public void run() {
			mHandlerMessage.removeCallbacks(mUpdateMessage);
			if (activo) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 2) {
							String transfer_value = (String) msg.obj;
							if (globalapp.response_ok(transfer_value)) {
								String[] arreglo = transfer_value.split("[|]");
								if (arreglo[1].equals("ok")) { addMsgChat(arreglo[2]); }
							}
						}
						if (activo) { mHandlerMessage.postDelayed(mUpdateMessage, globalapp.delay_chat); }
					}
				};
				HttpConnection http = new HttpConnection(handler);
				http.get(globalapp.url + "php/android_get_chat.php");
			}
		}
	};

	/**
	 * Envia el mensaje escrito, codificado como en el chat del juego. Vacio no envia nada.
	 *
	 * @param view
	 */
	public void click_send(View view) {
		String value = editMessage.getText().toString().trim();
		value = Uri.encode(TextUtils.htmlEncode(value));
		final String msg_output = value;
		if (!value.equals("")) {
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 2 && globalapp.response_ok((String) msg.obj)
							&& ((String) msg.obj).split("[|]")[1].equals("ok")) {
						addMsgChat("<b><u>" + globalapp.get_lang(207) + "</u></b>: " + Uri.decode(msg_output));
					} else {
						Toast.makeText(getApplicationContext(), globalapp.get_lang(160), Toast.LENGTH_SHORT).show();
					}
				}
			};
			HttpConnection http = new HttpConnection(handler);
			http.get(globalapp.url + "php/android_send_chat.php?msg=" + value);
			editMessage.setText("");
		}
	}
}
