/*
 * Tests MyReceiver by broadcasting an id and a subject, idling the main looper so the receiver
 * runs, and reading back the notification posted under that same id. The checks cover
 * percent-decoding of the subject, the big picture, the channel, the tap target, and subject text
 * that cannot be decoded.
 */
package com.garrobex.horsecoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Notification send(int id, String subject) {
        context.sendBroadcast(new Intent(context, MyReceiver.class)
                .putExtra(MyReceiver.ID_KEY, id)
                .putExtra(MyReceiver.SUBJECT_KEY, subject));
        // Without idling, the queued broadcast is never delivered and getNotification(id) has
        // nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void postsDecodedSubjectWithBigPictureUnderItsId() {
        // %20 and %21 decode to a space and an exclamation mark, which gives the expected text.
        Notification notification = send(7, "Good%20morning%21");

        assertEquals("Horse Coloring Book", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Good morning!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("hotanime_adult_coloring", notification.getChannelId());
        // The intent saved behind contentIntent must name UnityPlayerActivity, so tapping the
        // notification opens that activity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void malformedSubjectIsShownAsSent() {
        // Here "%of" is not a valid escape, so decoding fails and the subject must appear exactly
        // as sent.
        Notification notification = send(8, "50%off");

        assertEquals("50%off", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
