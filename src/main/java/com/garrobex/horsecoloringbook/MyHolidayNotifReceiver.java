/*
 * Posts a high-importance notification when a broadcast arrives, with an image file named in the
 * intent shown as the large icon. The path extra is turned into a content Uri through a
 * FileProvider, opened read-only through the content resolver and decoded to a Bitmap. Any
 * failure, or a file that will not decode, falls back to the launcher icon. After the channel is
 * ensured on Android O and later, a builder combines the app name, the subject extra, a tap intent
 * that opens UnityPlayerActivity and a custom sound. An analytics event is then logged and the
 * notification is posted under the id from the intent.
 */
package com.garrobex.horsecoloringbook;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileDescriptor;

public class MyHolidayNotifReceiver extends BroadcastReceiver {


    /**
     * Intent extra keys a sender must fill: the picture path goes under IMAGE_PATH and the
     * notification id under ID_KEY.
     */
    public static final String ID_KEY = "id_key";
    public static final String SUBJECT_KEY = "subject_key";
    public static final String IMAGE_PATH = "image_key";
    public static final String COUNTRY_CODE = "country_key";
    public static final String NOTIF_NAME = "notifname_key";


    private FirebaseAnalytics mFirebaseAnalytics;

     /**
      * Assigned on each onReceive call before any use; holds the system notification service.
      */
     NotificationManager NM;

    /**
     * Maps an absolute file path to a content Uri under the given FileProvider authority;
     * FileProvider throws if the file lies outside the provider's configured paths, and onReceive
     * catches that and uses the launcher icon instead.
     */
    private Uri getUriForShare(String path, Context context) {

        File shareFile = new File(path);
        return FileProvider.getUriForFile(context,
                "com.hotanimegirls.garrobex.fileprovider",
                shareFile);



    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String pictureFullPath = null;

        Bitmap bmp = null;


        try {
            // A missing extra gives null here, and new File(null) then throws
            // NullPointerException, which also lands in the catch below.
            pictureFullPath = intent.getStringExtra(IMAGE_PATH);

            Uri uri = getUriForShare(pictureFullPath, context);

            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // decodeFileDescriptor returns null rather than throwing on undecodable data; the check
            // after the catch gives that case the launcher icon too.
            bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        } catch (Exception e) {
            Log.i("holiday", "no photo");
            e.printStackTrace();
            // Any failure while opening the picture ends here, so the notification is
            // always posted, with the launcher icon as a substitute.
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);





        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }




        Log.i("Reklame", "krece receiver");
        NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        try {
            // Creating a channel whose id already exists does not change its settings, so this can
            // run on every broadcast; the id must match the one handed to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel mChannel = new NotificationChannel("hotanime_adult_coloring", "hotanime_adult_coloring", NotificationManager.IMPORTANCE_HIGH);

                NM.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            Log.i("Reklame", "greska pri kreiranju notification kanala " );
        }



        String subject = intent.getStringExtra(SUBJECT_KEY);



        String ContentTitle = context.getResources().getString(R.string.app_name);


        Intent notificationIntent = new Intent(context, UnityPlayerActivity.class);


        // With request code 0 and the same target, every notification from this receiver gets the
        // same PendingIntent, all opening UnityPlayerActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);



        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hotanime_adult_coloring")

                .setContentTitle(ContentTitle)
                .setContentText(subject)


                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.notification_tone));

        builder.setChannelId("hotanime_adult_coloring");

        builder.setLargeIcon(bmp);


        // Set Icon
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setSmallIcon(R.mipmap.ic_launcher);

        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);

        }


        // Falls back to id 1000 when the sender gave none; posting again with an id already in use
        // replaces the earlier notification.
        int notifID = intent.getIntExtra(ID_KEY, 1000);
        int new_color = Color.parseColor("#a78af5");
        builder.setColor(new_color);
        Log.i("Reklame", "zavrshava notif");
        // The event is logged before notify, so analytics records each notification just ahead of
        // its posting.
        LogNotificationShown(context, intent);
        NM.notify(notifID, builder.build());


    }

    /**
     * Sends one analytics event with a fixed name, whose bundle carries that same name as its only
     * parameter.
     */
    private void LogNotificationShown(Context context, Intent intent) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        String countryString = intent.getStringExtra(COUNTRY_CODE);
        String notifNameString = intent.getStringExtra(NOTIF_NAME);


        String nameOfEvent="Holiday_Notification_imp";
        Bundle bundle = new Bundle();

        bundle.putString("ime_eventa", nameOfEvent);

        Log.i("UnityFirebase", "Loguj Flurry Dogadjaj android studio : "+nameOfEvent);

        mFirebaseAnalytics.logEvent(nameOfEvent, bundle);
    }
}
