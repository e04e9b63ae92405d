/*
 * Drives MyHolidayNotifReceiver through real broadcasts under Robolectric and checks the
 * notification it posts. The send helper adds the fixed id 5 and a subject, runs the main looper
 * so the receiver handles the broadcast, checks the title and text, and returns the notification;
 * largeIcon then loads that notification's large icon as a bitmap. One test checks that a saved
 * PNG becomes the icon and that an impression is logged, then that the same path holding
 * unreadable bytes falls back. The other test checks the fallback when no image path is sent at
 * all.
 */
package com.garrobex.horsecoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

// Native graphics decode as a device does: undecodable data gives a null bitmap.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MyHolidayNotifReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Callers supply an Intent carrying any extra extras, such as IMAGE_PATH; setClass makes it
     * explicit for the receiver. The title and text assertions run for every caller, so each test
     * also checks them.
     */
    private Notification send(Intent intent) {
        context.sendBroadcast(intent.setClass(context, MyHolidayNotifReceiver.class)
                .putExtra(MyHolidayNotifReceiver.ID_KEY, 5)
                .putExtra(MyHolidayNotifReceiver.SUBJECT_KEY, "Happy holidays"));
        // sendBroadcast only queues delivery; idling the main looper runs onReceive, and anything
        // it posts there, before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals("Horse Coloring Book", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Happy holidays", notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    /**
     * Expects the large icon to be set and to load as a BitmapDrawable. The 30x20 picture gives a
     * bitmap 30 wide, while the fallback gives one 48 wide.
     */
    private Bitmap largeIcon(Notification notification) {
        return ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
    }

    @Test
    public void postsSavedPictureAsLargeIconAndLogsImpression() throws Exception {
        // A blank 30x20 picture is written as a PNG into the app's files dir, and its path is sent
        // as IMAGE_PATH.
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        File file = new File(context.getFilesDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap icon = largeIcon(send(new Intent().putExtra(MyHolidayNotifReceiver.IMAGE_PATH, file.getPath())));

        assertEquals(30, icon.getWidth());
        assertEquals(20, icon.getHeight());
        // ShadowLog collects android.util.Log output; some message under the FirebaseAnalytics tag
        // must contain the impression event name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("Holiday_Notification_imp")));

        // The same file, now undecodable, in this test as FileProvider keeps the roots it first saw.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        icon = largeIcon(send(new Intent().putExtra(MyHolidayNotifReceiver.IMAGE_PATH, file.getPath())));
        // Under native graphics the overwritten bytes decode to null, so the icon is the 48-wide
        // fallback rather than the 30-wide picture.
        assertEquals(48, icon.getWidth());
    }

    @Test
    public void withoutPictureFallsBackToLauncherIcon() {
        // The intent carries no IMAGE_PATH extra at all.
        Bitmap icon = largeIcon(send(new Intent()));

        assertEquals(48, icon.getWidth());
    }
}
