/*
 * Shows one bundled drawable full-screen. It reads the string extra tuURL, picks the matching
 * image resource and uses a bare ImageView as the whole content view, with no layout file.
 */
package com.synotia.suishenxing.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.synotia.suishenxing.R;

public class ImgShow  extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent _it = getIntent();
		String tuURL = _it.getStringExtra("tuURL");
		ImageView tuIV = new ImageView(this);
		// A switch on a String compares with equals; a name other than the eight listed leaves the
		// ImageView without a bitmap, so the screen shows nothing.
		switch(tuURL){
		case "a1":
			// decodeResource loads the full bitmap each time the activity is created; nothing
			// keeps it between launches.
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.a1));
			break;
		case "a2":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.a2));
			break;
		case "b1":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.b1));
			break;
		case "b2":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.b2));
			break;
		case "c1":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.c1));
			break;
		case "c2":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.c2));
			break;
		case "d1":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.d1));
			break;
		case "d2":
			tuIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.d2));
			break;
		}
		setContentView(tuIV);
	}
}
