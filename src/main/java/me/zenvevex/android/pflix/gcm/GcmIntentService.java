/*
 * Turns incoming push messages into a single status-bar notification. onHandleIntent runs on the
 * IntentService worker thread and checks the message type. For a regular message it copies five
 * string extras into a map and hands it to sendNotification, which picks the tap target and icon
 * from notification_type and posts the notification. The wake lock taken by GcmBroadcastReceiver
 * is released at the end of every call, whatever the message type.
 */
package me.zenvevex.android.pflix.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

import me.zenvevex.android.pflix.MainActivity;
import me.zenvevex.android.pflix.MovieViewActivity;
import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.objects.Movie;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * Every notification is posted under this one id, so a new message replaces the one still
     * showing instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    public static final String TAG = "GCM Demo";
    private NotificationManager mNotificationManager;

    /**
     * IntentService uses this name for its worker thread, which handles queued intents one at a
     * time.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Just ignore any message
             * types you're not interested in, or that you don't recognize.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            }
            /**
             * If a GCM message is received
             */
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Missing extras are stored as null. sendNotification checks the type and
                // movie_data for null, while title and message go straight to the builder.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("message", extras.getString("message"));
                data.put("title", extras.getString("title"));
                data.put("notification_type", extras.getString("notification_type"));
                data.put("notification_link", extras.getString("notification_link"));
                data.put("movie_data", extras.getString("movie_data"));
                sendNotification(data);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(HashMap<String, String> data) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent;
        int icon = R.drawable.ic_launcher;
        Intent notificationIntent;
        // google_play and web_link both open notification_link with ACTION_VIEW, so the system
        // picks the app that handles that URI; only the icon differs.
        if (data.get("notification_type") != null && data.get("notification_type").equals("google_play")) {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(data.get("notification_link")));
            icon = R.drawable.ic_google_play;
        }
        else if ("web_link".equals(data.get("notification_type")))
        {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(data.get("notification_link")));
            icon = R.drawable.ic_globe;
        }
        else if ("movie".equals(data.get("notification_type")) && data.get("movie_data") != null)
        {
            // If movie_data is missing or not valid JSON, the tap opens MainActivity instead of the
            // movie screen.
            try {
                // The Movie is built from the embedded JSON and put under the key movie, the same
                // key Schedule uses when it opens this screen.
                notificationIntent = new Intent(this, MovieViewActivity.class);
                JSONObject jo = new JSONObject(data.get("movie_data"));
                Movie m = new Movie(jo);
                notificationIntent.putExtra("movie", m);
                icon = R.drawable.ic_launcher;
            } catch (JSONException e) {
                e.printStackTrace();
                notificationIntent = new Intent(this, MainActivity.class);
                icon = R.drawable.ic_launcher;
            }
        }
        else {
             // Unknown or missing types, and movie without movie_data, open MainActivity with the
             // launcher icon.
             notificationIntent = new Intent(this, MainActivity.class);
        }

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent and
        // creates a new one, so a tap carries this message's extras rather than an older
        // message's.
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The message fills both the collapsed text line and the expanded BigTextStyle body.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(icon)
                        .setContentTitle(data.get("title"))
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("message")))
                        .setContentText(data.get("message"));

        mBuilder.setContentIntent(contentIntent);
        Notification notif = mBuilder.build();
        // Auto-cancel is set both on the builder and in the flags; either one removes the
        // notification once it is tapped.
        notif.flags = notif.flags | Notification.FLAG_AUTO_CANCEL;

        // Always use the default sound and vibration.
        notif.defaults |= Notification.DEFAULT_SOUND;
        notif.defaults |= Notification.DEFAULT_VIBRATE;




        mNotificationManager.notify(NOTIFICATION_ID, notif);
    }
}
