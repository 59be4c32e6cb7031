package com.games.rummymultiplayer;

import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Carga en segundo plano la imagen de una URL y la pone en la vista en el
 * hilo principal. Si la carga falla, la vista queda como estaba.
 *
 */
public class imageurl2 {
	public imageurl2(final String url, final ImageView view) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream entrada = new URL(url).openStream();
					final Bitmap imagen;
					try {
						imagen = BitmapFactory.decodeStream(entrada);
					} finally {
						entrada.close();
					}
					if (imagen != null) {
						handler.post(new Runnable() {
							public void run() {
								view.setImageBitmap(imagen);
							}
						});
					}
				} catch (Exception error) {}
			}
		}.start();
	}
}
