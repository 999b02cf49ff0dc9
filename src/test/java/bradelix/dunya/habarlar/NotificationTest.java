/*
 * Checks the push path. MessagingService must be registered for the Firebase messaging action.
 * Each received message must post exactly one notification on an existing channel, and tapping it
 * opens StartActivity. When a message has a notification part, its title and body win over the
 * data map; with data only, the data's "title" and "body" are used.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessagePostsNotificationThatOpensStart() throws Exception {
        // Resolving the action within the app's own package finds the services the manifest
        // declares for it; the first match must be MessagingService.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MessagingService.class.getName(), handlers.get(0).serviceInfo.name);

        // The data map and the notification part carry different titles, so the assertions show
        // which one is used.
        Notification n = receive(new RemoteMessage(Map.of("title", "Köne", "body", "Köne habar"), "Täze bildiriş", "Ertir açylýar"));
        assertEquals("Täze bildiriş", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ertir açylýar", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));

        // Sending the PendingIntent records the started activity on the application's shadow,
        // where it is read back.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, StartActivity.class), opened.getComponent());
    }

    @Test
    public void dataOnlyMessageTakesTitleAndBodyFromData() {
        Notification n = receive(new RemoteMessage(Map.of("title", "Arzanladyş", "body", "Dükanda 20% arzanladyş")));
        assertEquals("Arzanladyş", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dükanda 20% arzanladyş", n.extras.getString(Notification.EXTRA_TEXT));
    }

    private Notification receive(RemoteMessage message) {
        // A freshly created service receives the message, and the manager's shadow lists what was
        // posted.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification per message; each test starts with an empty notification
        // manager.
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
