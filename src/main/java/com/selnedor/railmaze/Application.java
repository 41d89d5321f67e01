/*
 * Sets up process-wide state when the Android application starts: it copies this app's drawable
 * and string resource IDs into static fields on GameActivity, then initializes the Scoreloop
 * manager singleton. onTerminate releases that singleton, matching the init call in onCreate.
 */
package com.selnedor.railmaze;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.selnedor.game.GameActivity;

public class Application extends android.app.Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Android runs Application.onCreate before any activity starts, so GameActivity code
        // reading these static IDs sees this app's resources.
        GameActivity.R_DEFAULT_2X = R.drawable.default_2x;
        GameActivity.R_ICON = R.drawable.icon;
        GameActivity.R_PROGRESS = R.drawable.progress;

        GameActivity.R_APP_BILLING_NOT_SUPPORTED_MESSAGE = R.string.app_billing_not_supported_message;
        GameActivity.R_APP_BILLING_NOT_SUPPORTED_TITLE = R.string.app_billing_not_supported_title;
        GameActivity.R_APP_DATA_PATH = R.string.app_data_path;
        GameActivity.R_APP_FLURRY_ID = R.string.app_flurry_id;
        GameActivity.R_APP_GOOGLE_ADS_ID = R.string.app_google_ads_id;
        GameActivity.R_APP_NAME = R.string.app_name;
        GameActivity.R_APP_RESTORING_TRANSACTIONS = R.string.app_restoring_transactions;
        GameActivity.R_APP_SOUNDS_PATH = R.string.app_sounds_path;
        GameActivity.R_APP_CANNOT_CONNECT_TITLE = R.string.app_cannot_connect_title;
        GameActivity.R_APP_CANNOT_CONNECT_MESSAGE = R.string.app_cannot_connect_message;
        GameActivity.R_APP_LEARN_MORE = R.string.app_learn_more;
        GameActivity.R_APP_HELP_URL = R.string.app_help_url;

        // Scoreloop is initialized after the resource IDs are assigned, with the application
        // itself as its context.
        ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();

        // Releases the singleton set up in onCreate.
        ScoreloopManagerSingleton.destroy();
    }
}
