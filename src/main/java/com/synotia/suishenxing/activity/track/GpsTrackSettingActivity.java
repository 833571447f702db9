/*
 * Lets the user edit GPS track recording settings kept in the private "pk_file" preferences:
 * whether points are logged by time or by distance, the time gap, the distance gap, the line
 * colour and the line width. onCreate binds the views and listeners, then init seeds defaults on
 * first run and copies the stored values into the widgets. The two mode buttons act as a pair
 * through their selected state. The colour picker updates the trackColor field, and saveSettings
 * validates the three number fields before writing all five keys back.
 */
package com.synotia.suishenxing.activity.track;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;

import java.util.List;

import app.view.RxContract;

public class GpsTrackSettingActivity extends BaseActivity {

	/**
	 * The two mode buttons are kept mutually exclusive, and the selected state of
	 * logByDistanceButton is what gets stored as the mode on save.
	 */
	private LinearLayout logByTimeButton,logByDistanceButton;
	private EditText timeGapInput,distanceGapInput,trackWidthInput;
	private ImageView trackColorView;
	private View saveButton;

	/**
	 * Colour shown in trackColorView; set by init and by the picker, and written to preferences
	 * only by saveSettings.
	 */
	private int trackColor;
	private SharedPreferences preferences;

	public static void start(Activity context, int requestCode){
		context.startActivityForResult(new Intent(context,GpsTrackSettingActivity.class), requestCode);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gps_track_setting);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		preferences = getSharedPreferences("pk_file",MODE_PRIVATE);

		logByTimeButton = findViewById(R.id.btnLogByTime);
		timeGapInput = findViewById(R.id.etLogByTime);
		logByDistanceButton = (LinearLayout)findViewById(R.id.btnLogByDistance);
		distanceGapInput = (EditText)findViewById(R.id.etnLogByDistance);
		trackColorView = findViewById(R.id.trackColor);
		trackWidthInput = (EditText)findViewById(R.id.etTrackWidth);
		saveButton = findViewById(R.id.btnSave);

		logByTimeButton.setOnClickListener((v)->{
			logByTimeButton.setSelected(true);
			logByDistanceButton.setSelected(false);
		});

		logByDistanceButton.setOnClickListener((v)->{
			logByTimeButton.setSelected(false);
			logByDistanceButton.setSelected(true);
		});

		trackColorView.setOnClickListener((v)->{
			showColorPicker(v);
		});

		saveButton.setOnClickListener((v)->{
			saveSettings(v);
		});

		init();
	}


	private void init(){

		// The mode key doubles as a first-run marker: if it is absent, all five keys get defaults
		// (time mode, 1, 5, the primary colour, 2), so the reads below find stored values.
		if(!preferences.contains("IS_LOG_BY_DISTANCE")) {
			preferences.edit().putBoolean("IS_LOG_BY_DISTANCE", false).commit();
			preferences.edit().putInt("TIME_GAP", 1).commit();
			preferences.edit().putInt("DISTANCE_GAP", 5).commit();
			preferences.edit().putInt("TRACK_COLOR", androidx.core.content.ContextCompat.getColor(this,R.color.colorPrimary)).commit();
			preferences.edit().putInt("TRACK_WIDTH", 2).commit();
		}

		boolean isLogByDistance = preferences.getBoolean("IS_LOG_BY_DISTANCE",false);
		logByTimeButton.setSelected(!isLogByDistance);
		logByDistanceButton.setSelected(isLogByDistance);

		int timeGap = preferences.getInt("TIME_GAP",1);
		timeGapInput.setText(timeGap+"");

		int distanceGap = preferences.getInt("DISTANCE_GAP",5);
		distanceGapInput.setText(distanceGap+"");

		int color = preferences.getInt("TRACK_COLOR",
				androidx.core.content.ContextCompat.getColor(this,R.color.colorPrimary));
		trackColor =  color;
		trackColorView.setBackgroundColor(color);

		int width = preferences.getInt("TRACK_WIDTH",2);
		trackWidthInput.setText(width+"");
	}

	//颜色选择
	private void showColorPicker(View v){
		top.defaults.colorpicker.ColorPickerPopup dialog = new top.defaults.colorpicker.ColorPickerPopup(this);
		// The popup opens at the current colour; picking one only changes the field and the
		// preview, so it is lost unless the user then saves.
		dialog.initialColor(trackColor)
				.enableBrightness(true)
				.enableAlpha(true)
				.okTitle("选择")
				.cancelTitle("取消")
				.showIndicator(true)
				.showValue(true)
				.build()
				.show(v, new top.defaults.colorpicker.ColorObserver() {
					@Override
					public void onColorPicked(int color) {
						trackColorView.setBackgroundColor(color);
						trackColor = color;
					}
				});
	}

	//保存
	private void saveSettings(View view){

		// Each value starts at 0, so an empty or unparseable field falls below its lower bound and
		// is rejected.
		int interval = 0,distance = 0,width = 0;

		String timeStr = timeGapInput.getText().toString();
		if(!TextUtils.isEmpty(timeStr)){
			try{
				interval = Integer.parseInt(timeGapInput.getText().toString());
			}catch (Exception e){}
		}
		// Fields are checked in the order time, distance, width, and all three must pass whatever
		// the mode; a time of 15, for example, shows this toast and returns before anything is
		// written.
		if(interval < 1 || interval > 10){
			showToast("间隔时间应该在1~10秒之间");
			return ;
		}

		String distanceStr = distanceGapInput.getText().toString();
		if(!TextUtils.isEmpty(distanceStr)){
			try{
				distance = Integer.parseInt(distanceGapInput.getText().toString());
			}catch (Exception e){}

		}
		if(distance < 1 || distance > 100){
			showToast("间隔距离应该在1~100米之间");
			return ;
		}

		String widthStr = trackWidthInput.getText().toString();
		if(!TextUtils.isEmpty(widthStr)){
			try{
				width = Integer.parseInt(trackWidthInput.getText().toString());
			}catch (Exception e){}
		}
		if(width < 1 || width > 20){
			showToast("线宽应该在1~20之间");
			return ;
		}

		// Reached only when every field is in range; each key is committed synchronously in its
		// own edit.
		preferences.edit().putBoolean("IS_LOG_BY_DISTANCE", logByDistanceButton.isSelected()).commit();
		preferences.edit().putInt("TIME_GAP", interval).commit();
		preferences.edit().putInt("DISTANCE_GAP", distance).commit();
		preferences.edit().putInt("TRACK_COLOR", trackColor).commit();
		preferences.edit().putInt("TRACK_WIDTH", width).commit();
		showToast("保存成功");

	}


	@Override
	protected void addPresenters(List<RxContract.RxView> viewList) {
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			// Only the up arrow is handled, closing the screen; other items return false.
			if(item.getItemId() == android.R.id.home) {
				finish();
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}
}
