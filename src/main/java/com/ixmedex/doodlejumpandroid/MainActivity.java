/*
 * Hosts the game's activity and connects the platform services to the app's message bus. Billing,
 * Play Games, sharing and MoPub ad managers are created in onCreate and registered with
 * NotificationCenter so they receive game messages, and onDestroy unregisters and drops them.
 * Lifecycle and activity-result callbacks go to the managers that need them, each behind a null
 * check because onDestroy clears the fields.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "", 10).show();

        super.onCreate(savedInstanceState);
        googlePlayBillingManager = new GooglePlayBillingManager(this);
        googlePlayGamesServicesManager = new GooglePlayGamesServicesManager(this);
        androidSharingManager = new AndroidSharingManager(this);
        // Only MoPubManager receives this flag.
        boolean ifga = Util.ifga(this);
        moPubManager = new MoPubManager(this, ifga);
        NotificationCenter.registerMessageHandler(moPubManager);
        NotificationCenter.registerMessageHandler(googlePlayBillingManager);
        NotificationCenter.registerMessageHandler(googlePlayGamesServicesManager);
        NotificationCenter.registerMessageHandler(androidSharingManager);
}

    @Override
    protected void onStart() {
        super.onStart();
        if (googlePlayGamesServicesManager != null)
            googlePlayGamesServicesManager.onStart();
        // The content view is set on every start, not once in onCreate, so glView is attached
        // again each time the activity becomes visible.
        setContentView(glView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googlePlayGamesServicesManager != null)
            googlePlayGamesServicesManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googlePlayBillingManager != null)
            NotificationCenter.unregisterMessageHandler(googlePlayBillingManager);
        if (googlePlayGamesServicesManager != null)
            NotificationCenter.unregisterMessageHandler(googlePlayGamesServicesManager);
        if (androidSharingManager != null)
            NotificationCenter.unregisterMessageHandler(androidSharingManager);
        if (moPubManager != null)
            NotificationCenter.unregisterMessageHandler(moPubManager);
        // Clearing the fields makes the null checks in the other callbacks skip managers whose
        // handlers are already unregistered.
        googlePlayBillingManager = null;
        googlePlayGamesServicesManager = null;
        androidSharingManager = null;
        moPubManager = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing always receives the result, but its outcome is ignored; only the games manager's
        // return value decides whether BaseActivity's handler also runs.
        if (googlePlayBillingManager != null) {
            googlePlayBillingManager.onActivityResult(requestCode, resultCode, data);
        }

        boolean isHandled = false;

        if (googlePlayGamesServicesManager != null) {
            isHandled = googlePlayGamesServicesManager.onActivityResult(requestCode, resultCode, data);
        }

        if (!isHandled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private GooglePlayBillingManager googlePlayBillingManager = null;
    private GooglePlayGamesServicesManager googlePlayGamesServicesManager = null;
    private AndroidSharingManager androidSharingManager = null;
    private MoPubManager moPubManager = null;
}
