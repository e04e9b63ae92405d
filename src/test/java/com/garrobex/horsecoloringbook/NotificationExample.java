/*
 * Runs as a single Robolectric test that reads system properties, builds one explicit broadcast,
 * delivers it by idling the main looper, and prints one line per active notification. Any
 * -Dreceiver value other than MyHolidayNotifReceiver, including none, selects MyReceiver. Each of
 * the two branches uses its own receiver's key constants.
 */
package com.garrobex.horsecoloringbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Does the game's part: sends one broadcast to the receiver named by -Dreceiver, with -Did,
 * -Dsubject and, for MyHolidayNotifReceiver, -Dimage, then prints the notifications posted.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {

    @Test
    public void run() throws Exception {
        // Sending ShadowLog to System.out makes android.util.Log calls, such as the logged
        // analytics event, show up among the printed lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        // -Did must be given, because a missing value makes parseInt throw NumberFormatException.
        int id = Integer.parseInt(System.getProperty("id"));
        String subject = System.getProperty("subject");
        if ("MyHolidayNotifReceiver".equals(System.getProperty("receiver"))) {
            intent.setClass(context, MyHolidayNotifReceiver.class)
                    .putExtra(MyHolidayNotifReceiver.ID_KEY, id)
                    .putExtra(MyHolidayNotifReceiver.SUBJECT_KEY, subject);
            String image = System.getProperty("image");
            if (image != null) {
                // The image is copied into the app's files dir under its own file name, replacing
                // any earlier copy, and the copy's path is sent instead. For example,
                // -Dimage=/tmp/h.png is sent as filesDir/h.png.
                File saved = new File(context.getFilesDir(), new File(image).getName());
                Files.copy(new File(image).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
                intent.putExtra(MyHolidayNotifReceiver.IMAGE_PATH, saved.getPath());
            }
        } else {
            intent.setClass(context, MyReceiver.class)
                    .putExtra(MyReceiver.ID_KEY, id)
                    .putExtra(MyReceiver.SUBJECT_KEY, subject);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Prints every active notification, not only the one posted under the given id.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            // MyReceiver's notification carries EXTRA_PICTURE. Without that extra the large icon
            // is loaded if one is set, and "none" is printed when neither exists.
            Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
            if (picture == null && n.getLargeIcon() != null) {
                picture = ((BitmapDrawable) n.getLargeIcon().loadDrawable(context)).getBitmap();
            }
            System.out.println("id " + posted.getId() + ", channel " + n.getChannelId()
                    + ", title " + n.extras.getString(Notification.EXTRA_TITLE)
                    + ", text " + n.extras.getString(Notification.EXTRA_TEXT)
                    + ", picture " + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight())
                    + ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
