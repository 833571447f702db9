/*
 * Displays photos handed over as a serialized ArrayList of TImage under the images extra, two per
 * row. onCreate reads the list and prints its size and the first image's paths to standard output.
 * showImages then inflates one image_show row per pair into llImages and lets Glide load each
 * compressed file.
 */
package com.synotia.suishenxing.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.synotia.suishenxing.R;

import java.io.File;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;

public class ResultActivity extends Activity {
	ArrayList<TImage> images;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_layout);
		Intent data = getIntent();
		images = (ArrayList<TImage>) data.getSerializableExtra("images");
		System.out.print(images.size());
		System.out.print("第一幅图的原始位置:" + images.get(0).getOriginalPath()+"第一幅图的压缩位置:"+images.get(0).getCompressPath());
		showImages();
	}

	/**
	 * 显示照片，每行两张
	 */
	private void showImages() {
		LinearLayout ll = findViewById(R.id.llImages);
		// The bound size-1 keeps i+1 in range: for 5 images kk is 4, so i takes 0 and 2 and fills
		// pairs (0,1) and (2,3).
		int kk=images.size()-1;
		for (int i = 0; i < kk;i=i+2) {
			View view= LayoutInflater.from(this).inflate(R.layout.image_show, null);
			ImageView imgShow1 = view.findViewById(R.id.imgShow1);
			ImageView imgShow2 = view.findViewById(R.id.imgShow2);
			Glide.with(this)
					.load(new File(images.get(i ).getCompressPath())).into(imgShow1);
			Glide.with(this)
					.load(new File(images.get(i + 1).getCompressPath())).into(imgShow2);
			ll.addView(view);
		}
		// An odd count leaves the last image unpaired; it gets its own row with only the first
		// slot filled, as index 4 of 5.
		if(images.size()%2==1){
			View view= LayoutInflater.from(this).inflate(R.layout.image_show, null);
			ImageView imgShow1 = view.findViewById(R.id.imgShow1);
			Glide.with(this)
			.load(new File(images.get(images.size()-1).getCompressPath())).into(imgShow1);
			ll.addView(view);
		}

	}
}
