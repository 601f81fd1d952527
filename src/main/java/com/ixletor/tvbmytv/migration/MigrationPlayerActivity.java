/*
 * Shows a prompt screen for one Migration entry. It displays the entry's image, embeds
 * MigrationPlayerFragment to play its video, and wires the message buttons through
 * MigrationManager.showMessage. Dismissing through onLater or the close button finishes with
 * RESULT_OK.
 */
package com.ixletor.tvbmytv.migration;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixletor.tvbmytv.activity.TVBPlayerActivity;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.vod.R;

public class MigrationPlayerActivity extends TVBPlayerActivity {

    public Migration migration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int layoutRes = R.layout.activity_migration;
        super.onCreate(savedInstanceState, layoutRes);
        // This must be assigned before the fragment is added, because MigrationPlayerFragment
        // reads this field in onCreateView.
        migration = (Migration) getIntent().getSerializableExtra("target");

        ImageView image = (ImageView) findViewById(com.cydara.crc.R.id.image);
        AppImageLoader.loadImg(migration.getImage(), image);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_migration_player, new MigrationPlayerFragment()).commit();

        MigrationManager.showMessage(this, migration, new MigrationManager.Callback() {
            @Override
            public void onLater() {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingManager.startTrackButton(me(), "close", "promo");
                setResult(RESULT_OK);
                finish();
            }
        });

        // Force-upgrade entries lose the close button, and because onBackPressed below is empty,
        // back does nothing on this screen either.
        if(migration.isForceUpgrade()){
            findViewById(R.id.imgClose).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        // Passing zero for both animation resources turns off the enter and exit transitions.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
