/*
 * Lets a user view or edit a polygon as coordinate lines and hands it back to the calling form.
 * Each start method puts one source in the Intent (a file path, the shared static collection, or a
 * single point), and onCreate checks them in that order to fill the text. save parses the lines,
 * closes the ring, then either rewrites the shared collection in place or writes a new file;
 * readPoints turns GeoJSON back into lines.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.synotia.suishenxing.beans.FileUploadDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Turning-point editor of the survey forms' range files: one point a line as "longitude,latitude".
 * Saving writes the points as a GeoJSON feature collection of one polygon (the ring closed on its
 * first point, as the map-layer picker and GeoJsonReader read it) to a new file and returns its Uri
 * as the result data, which the forms add to their file field under the request code they gave.
 */
public class TurnPointActivity extends AppCompatActivity {
    /**
     * Intent extra keys; the collection itself never goes in the Intent, only KEY_COLLECTION as a
     * flag.
     */
    private static final String KEY_LAT = "KEY_LAT";
    private static final String KEY_LNG = "KEY_LNG";
    private static final String KEY_PATH = "KEY_PATH";
    private static final String KEY_EDITABLE = "KEY_EDITABLE";
    private static final String KEY_COLLECTION = "KEY_COLLECTION";

    /**
     * The range of the survey form that opened this screen; saving puts the line into it in place.
     */
    private static FeatureCollection collection;

    private EditText pointsText;

    /**
     * A new file that starts from the form's own point, when it has one.
     */
    public static void startForResultWithDoubles(Activity activity, Double latitude, Double longitude,
                                                 boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, TurnPointActivity.class);
        // The Doubles go in as Serializable extras, so a null one stays null and onCreate leaves
        // the text empty instead of showing 0.
        intent.putExtra(KEY_LAT, latitude);
        intent.putExtra(KEY_LNG, longitude);
        // Editable only when the caller both allows editing and is in edit mode; otherwise the
        // screen is read-only.
        intent.putExtra(KEY_EDITABLE, canEdit && editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a file of the form; a file not on this device opens empty.
     */
    public static void startWithUploadDto(Activity activity, boolean canEdit, boolean editing, int requestCode,
                                          FileUploadDto file) {
        Intent intent = new Intent(activity, TurnPointActivity.class);
        intent.putExtra(KEY_PATH, file == null ? null : file.getPath());
        intent.putExtra(KEY_EDITABLE, canEdit && editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the range the caller holds; on RESULT_OK the caller's collection holds the new line.
     */
    public static void startWithCollection(Activity activity, boolean canEdit, boolean editing, int requestCode,
                                           FeatureCollection objs) {
        // Set before the Activity starts, because onCreate reads this field to fill the text and
        // save writes into the same object the caller holds.
        collection = objs;
        Intent intent = new Intent(activity, TurnPointActivity.class);
        intent.putExtra(KEY_COLLECTION, true);
        intent.putExtra(KEY_EDITABLE, canEdit && editing);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("拐点");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pointsText = new EditText(this);
        pointsText.setHint("经度,纬度（每行一个拐点）");
        pointsText.setMinLines(6);
        root.addView(pointsText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button save = new Button(this);
        save.setText("保存");
        root.addView(save);
        setContentView(root);

        Intent intent = getIntent();
        String path = intent.getStringExtra(KEY_PATH);
        // The path comes before the other sources; a path that is empty or not an existing file
        // falls through to them.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            pointsText.setText(readPoints(new File(path)));
        } else if (intent.getBooleanExtra(KEY_COLLECTION, false)) {
            if (collection != null && collection.features() != null && !collection.features().isEmpty()) {
                // Reuses the GeoJSON reader by serialising the collection, so only its first
                // feature is shown.
                pointsText.setText(readPoints(new StringReader(collection.toJson())));
            }
        } else if (intent.hasExtra(KEY_LAT) && intent.getSerializableExtra(KEY_LAT) != null
                && intent.getSerializableExtra(KEY_LNG) != null) {
            pointsText.setText(intent.getSerializableExtra(KEY_LNG) + "," + intent.getSerializableExtra(KEY_LAT));
        }
        // Unless KEY_EDITABLE is true, both the text and Save are disabled.
        boolean editable = intent.getBooleanExtra(KEY_EDITABLE, false);
        pointsText.setEnabled(editable);
        save.setEnabled(editable);
        save.setOnClickListener(v -> save());
    }

    private void save() {
        JsonArray coordinates = new JsonArray();
        for (String line : pointsText.getText().toString().split("\n")) {
            if (TextUtils.isEmpty(line.trim())) {
                continue;
            }
            // Any run of ASCII commas, full-width commas or whitespace separates numbers, so
            // "116.3，39.9" and "116.3 39.9" both give [116.3, 39.9]; a third value is ignored.
            String[] parts = line.trim().split("[,，\\s]+");
            try {
                JsonArray point = new JsonArray();
                point.add(Double.parseDouble(parts[0].trim()));
                point.add(Double.parseDouble(parts[1].trim()));
                coordinates.add(point);
            } catch (RuntimeException e) {
                Toast.makeText(this, "拐点格式错误：" + line, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A last point equal to the first is dropped, so a reopened square of 5 lines becomes 4
        // points and is not closed twice; 116.30 and 116.3 compare equal.
        if (coordinates.size() > 1 && coordinates.get(0).equals(coordinates.get(coordinates.size() - 1))) {
            coordinates.remove(coordinates.size() - 1);
        }
        // Counted after that drop, so the three lines a, b, a leave two points and are rejected.
        if (coordinates.size() < 3) {
            Toast.makeText(this, "至少需要三个拐点", Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes the ring by repeating the first point, so n corners are written as n+1 positions.
        coordinates.add(coordinates.get(0));
        JsonArray rings = new JsonArray();
        rings.add(coordinates);
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Polygon");
        geometry.add("coordinates", rings);
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("geometry", geometry);
        feature.add("properties", new JsonObject());
        // In collection mode no file is written and the result carries no data; the caller reads
        // its own collection.
        if (getIntent().getBooleanExtra(KEY_COLLECTION, false)) {
            if (collection != null && collection.features() != null) {
                // Every earlier feature is dropped, leaving this one polygon.
                collection.features().clear();
                collection.features().add(Feature.fromJson(feature.toString()));
            }
            setResult(RESULT_OK);
            finish();
            return;
        }
        File dir = new File(getFilesDir(), "turnpoint");
        dir.mkdirs();
        // A new file, named by the current time, is made on each save in the app's files
        // directory, so the opened file is not overwritten.
        File file = new File(dir, System.currentTimeMillis() + ".geojson");
        JsonArray features = new JsonArray();
        features.add(feature);
        JsonObject featureCollection = new JsonObject();
        featureCollection.addProperty("type", "FeatureCollection");
        featureCollection.add("features", features);
        // On a write failure the user sees a message and the screen stays open with no result set.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(featureCollection.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    /**
     * The coordinates of the file's first geometry (of a polygon, its outer ring), one
     * "longitude,latitude" a line.
     */
    private static String readPoints(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return readPoints(reader);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readPoints(Reader reader) {
        StringBuilder text = new StringBuilder();
        try {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // A FeatureCollection is narrowed to its first feature; a bare Feature is used as it
            // is, and any further features are not shown.
            if (json.has("features")) {
                json = json.getAsJsonArray("features").get(0).getAsJsonObject();
            }
            JsonObject geometry = json.getAsJsonObject("geometry");
            JsonArray coordinates = geometry.getAsJsonArray("coordinates");
            // For a polygon only the outer ring is shown; other types are read as a list of
            // points, and a Point's flat pair makes the loop throw.
            if ("Polygon".equals(geometry.get("type").getAsString())) {
                coordinates = coordinates.get(0).getAsJsonArray();
            }
            for (JsonElement point : coordinates) {
                JsonArray p = point.getAsJsonArray();
                // Numbers are copied as written and any third value is dropped.
                text.append(p.get(0).getAsString()).append(',').append(p.get(1).getAsString()).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
