/*
 * Displays one wallpaper full screen from the URL passed in the "walls_url" extra. Picasso loads
 * the image while a circular progress bar spins. Tapping the image or the layout around it closes
 * the screen.
 */
package com.brisania.blackpinkjennie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brisania.blackpinkjennie.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    Intent intent;
    String wallUrl;
    ImageView ivWall, ivFs;
    LinearLayout llFsParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        init();
    }

    void init() {
        activity = this;
        intent = getIntent();
        wallUrl = intent.getStringExtra("walls_url");
        llFsParent=findViewById(R.id.llFsParent);
        ivFs = findViewById(R.id.ivFs);
        llFsParent.setOnClickListener(this);
        ivFs.setOnClickListener(this);
        ivWall = findViewById(R.id.ivWall);
        CircularProgressBar progressBar = findViewById(R.id.pb_wall_details);
        // The progress bar is hidden on success and on failure alike, so it never keeps spinning
        // over an image that failed to load.
        Picasso.get().load(wallUrl).into(ivWall, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Either view closes the screen through the back action, and finish() follows it.
        if (id == R.id.ivFs || id == R.id.llFsParent) {
            onBackPressed();
            finish();
        }
    }
}
