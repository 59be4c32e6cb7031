package com.games.rummymultiplayer.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;

/**
 * Peticion GET en segundo plano. El Handler recibe what 2 con el cuerpo de
 * la respuesta (UTF-8) cuando el servidor contesta 200, y what 1 ante
 * cualquier fallo.
 *
 */
public class HttpConnection {
	private final Handler handler;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void get(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + conexion.getResponseCode());
						}
						InputStream entrada = conexion.getInputStream();
						ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = entrada.read(buffer)) != -1;) { cuerpo.write(buffer, 0, n); }
						handler.sendMessage(handler.obtainMessage(2, cuerpo.toString("UTF-8")));
					} finally {
						conexion.disconnect();
					}
				} catch (Exception error) {
					handler.sendMessage(handler.obtainMessage(1, error));
				}
			}
		}.start();
	}
}
