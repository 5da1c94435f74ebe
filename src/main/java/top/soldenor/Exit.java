/*
 * Exit screen showing a grid of app entries plus yes and no buttons, with Back disabled. The grid
 * uses Splash_Activity.shuffledApps when it holds any items, and otherwise the list read back by
 * Splash_Activity.readAppList under gridPrefsKey. Tapping an entry opens its link with
 * ACTION_VIEW, but only if isOnline reports a network. Yes closes the task's activities; no closes
 * only this screen. Both send the ACTION_CLOSE broadcast.
 */
package top.soldenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Collections;

import unnamed.AppGridAdapter;
import unnamed.AppItem;

public class Exit extends Activity {

    GridView gridView;
    ImageView yesButton, noButton, exitIcon;

    AppGridAdapter exitAdapter;

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * manager, no network, or any exception all give false.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty override, so the user must leave through yes or no.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_layout);

        yesButton = (ImageView) findViewById(R.id.btnyes);
        noButton = (ImageView) findViewById(R.id.btnno);
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        gridView = (GridView) findViewById(R.id.list_exit);

        try {
            // If shuffledApps is null, size() throws, the catch below swallows it, the stored list
            // is never tried, and the grid stays empty. The list is shuffled after being handed to
            // the adapter.
            if (Splash_Activity.shuffledApps.size() >= 1) {
                exitAdapter = new AppGridAdapter(Exit.this, Splash_Activity.shuffledApps);
                gridView.setAdapter(exitAdapter);
                Collections.shuffle(Splash_Activity.shuffledApps);
            } else if (Splash_Activity.readAppList(getApplicationContext(), Splash_Activity.gridPrefsKey) != null &&
                    Splash_Activity.readAppList(getApplicationContext(), Splash_Activity.gridPrefsKey).size() > 0) {

                // readAppList can be called up to three times in this branch, once for each check
                // and once for the adapter.
                exitAdapter = new AppGridAdapter(Exit.this, Splash_Activity.readAppList(getApplicationContext(), Splash_Activity.gridPrefsKey));
                gridView.setAdapter(exitAdapter);


            }
        } catch (Exception e) {
        }

        // Set outside the try, so the listener is attached even when loading the adapter failed.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    try {
                        // The link is looked up in the list that the grid shows. If the launch
                        // throws, the tap does nothing.
                        Uri adUri = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getAppLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, adUri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {
                    // finishAffinity closes this activity and the ones below it in the task, and
                    // then the broadcast and finish run.
                    finishAffinity();
                    sendBroadcast(new Intent("ACTION_CLOSE"));
                    Exit.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    sendBroadcast(new Intent("ACTION_CLOSE"));
                    Exit.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
