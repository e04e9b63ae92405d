/*
 * Shows a big-picture notification on each broadcast, built from the subject extra and one of four
 * bundled drawables picked at random. It fetches the notification service and ensures the shared
 * channel on Android O and later. It then cancels any notification already shown under the
 * incoming id, URL-decodes the subject and posts the new notification under that same id. Tapping
 * the notification opens UnityPlayerActivity and dismisses it.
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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.net.URLDecoder;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {


    /**
     * Intent extra keys read by onReceive; the sender must use the same strings.
     */
    public static final String ID_KEY = "id";
    public static final String SUBJECT_KEY = "subject_key";
    public static final String BODY_KEY = "body_key";
    public static final String TITLE_KEY = "TITLE_KEY";

    /**
     * Assigned at the start of onReceive; izbrisiNotifikaciju depends on that having happened.
     */
    NotificationManager NM;


    @Override
    public void onReceive(Context context, Intent intent) {
        NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel mChannel = new NotificationChannel("hotanime_adult_coloring", "hotanime_adult_coloring", NotificationManager.IMPORTANCE_HIGH);

                NM.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            Log.i("Reklame", "greska pri kreiranju notification kanala " );
        }


        String ContentTitle = context.getResources().getString(R.string.app_name);
        // Default id 100 when the extra is absent; the same id serves the cancel, the
        // PendingIntent request code and notify.
        int notifID = intent.getIntExtra(ID_KEY, 100);
        // Removes any notification already showing under this id before the new one is posted.
        izbrisiNotifikaciju(notifID);

        //custom tekst :

        String titleText = intent.getStringExtra(TITLE_KEY);

        String subject = intent.getStringExtra(SUBJECT_KEY);

        String bodyText = intent.getStringExtra(BODY_KEY);


        //dekodiranje tekstova :
        try {
        // Decodes percent escapes and '+' as UTF-8, e.g. "Happy%20New+Year" becomes "Happy New
        // Year"; a null or malformed subject throws, and the catch keeps the value unchanged.
        subject = URLDecoder.decode(subject, "UTF-8"); //ovaj je osnovni koji se koristi
            Log.i("datumlog", "URLDecoder " + subject);
        }
        catch (Exception dec){
            Log.i("datumlog", "URLDecoder Greska " + dec.toString());
        }

//detaljno pravljenje notifikacija :


            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sl_0);
            //izaberi slucajan broj od 1 do 4


        int nas_i = (new Random().nextInt(4) )+ 1;


            // nextInt(4) yields 0 to 3, so nas_i runs from 1 to 4 and picks sl_0 to sl_3 with
            // equal chance, replacing the sl_0 bitmap decoded above.
            switch (nas_i) {

                case 1:
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sl_0);
                break;


                case 2:
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sl_1);

                    break;
                case 3:
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sl_2);
                    break;
                case 4:
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sl_3);
                    break;
                default:
                    break;
            }



        Log.i("Unity", "Prikazujem notifikaciju " + subject);

        Intent notificationIntent = new Intent(context, UnityPlayerActivity.class);


        // Using notifID as the request code gives each id its own PendingIntent rather than one
        // shared across notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifID, notificationIntent, 0);


        // BigPictureStyle shows bmp when expanded, with the app name as title and the decoded
        // subject as summary; collapsed, only title and subject show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hotanime_adult_coloring")
                .setSmallIcon(R.mipmap.ic_launcher)//ikona
                .setContentTitle(ContentTitle)
                .setContentText(subject)//tekst pojavljuje fiksno
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bmp)
                        .setBigContentTitle(ContentTitle)
                        .setSummaryText(subject))

                .setContentIntent(pendingIntent) // <-- tap action!
                .setAutoCancel(true) // <-- auto dismiss the notification when tapped!
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.notification_tone));

        builder.setChannelId("hotanime_adult_coloring");
      //boja  :
        int new_color = Color.parseColor("#a78af5");
        builder.setColor(new_color);



        // Posts under the id that was just cancelled.
        NM.notify(notifID, builder.build());


    }

    /**
     * Cancels this app's notification with the given id; NM must already be set, which onReceive
     * does first.
     */
    public void izbrisiNotifikaciju(int IDnotifikacije) {


        NM.cancel(IDnotifikacije);

    }

}
