/*
 * Previews and applies a wallpaper chosen elsewhere. Both onCreate and onClick read the content
 * URI from the static Constants.uri_setwall, so it must be set before this screen starts.
 */
package com.brisania.blackpinkjennie.ui;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.Utility;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image saved by the details screen (Constants.uri_setwall) and sets it as the wallpaper
 * when the button is tapped.
 */
public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        ImageView ivWall = findViewById(R.id.ivWall);
        ivWall.setImageURI(Constants.uri_setwall);
        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // try-with-resources closes the stream whether setStream succeeds or throws. A missing
        // image throws FileNotFoundException, which is an IOException, and so takes the toast
        // branch.
        try (InputStream inputStream = getContentResolver().openInputStream(Constants.uri_setwall)) {
            WallpaperManager.getInstance(this).setStream(inputStream);
            Utility.toast(this, getString(R.string.wallpaper_set));
            // The screen finishes only on success; after a failure it stays open for another tap.
            finish();
        } catch (IOException e) {
            Utility.toast(this, getString(R.string.wallpaper_not_set));
        }
    }
}
