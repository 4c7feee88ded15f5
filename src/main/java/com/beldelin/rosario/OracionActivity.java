/*
 * Shows one prayer whose title and body string resource ids and prayer id arrive as intent extras.
 * A floating button lets the user mark it as a favorite, and the screen is reported to analytics
 * as Oraciones- followed by the prayer id.
 */
package com.beldelin.rosario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class OracionActivity extends AppCompatActivity {

    String orId;
    boolean favorite;
    TextView descriptionView;
    FloatingActionButton favoriteButton;

    /**
     * Shows a filled heart when favorite and an outline otherwise. It is called after each change,
     * keeping the button in step with the flag.
     */
    private void updateFavoriteIcon(){
        favoriteButton.setImageResource(favorite ?
                R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
    }

    @Override
    public boolean onSupportNavigateUp(){
        supportFinishAfterTransition();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities.applyLanguage(this);
        setContentView(R.layout.activity_oracion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was installed as the action bar just above, so getSupportActionBar returns
        // it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        descriptionView = (TextView)findViewById(R.id.orac_act_desc);
        AppUtilities.applyTextSize(this, descriptionView);
        Intent intent = getIntent();
        // The launching intent must carry extras. Title and body are resource ids, resolved by
        // setTitle and setText.
        Bundle b = intent.getExtras();
        this.setTitle(b.getInt("title"));
        descriptionView.setText(b.getInt("body"));

        orId = b.getString("or_id");
        favorite = AppUtilities.isFavorite(this, orId);

        favoriteButton = (FloatingActionButton) findViewById(R.id.fab);
        updateFavoriteIcon();
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, persists it, then redraws the icon, so the stored value and the
                // button stay matched.
                favorite = !favorite;
                AppUtilities.updateFavorite(view.getContext(), orId, favorite);
                updateFavoriteIcon();
            }
        });

        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Oraciones-"+ orId);
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
