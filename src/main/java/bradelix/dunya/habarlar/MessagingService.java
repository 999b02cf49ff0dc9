/*
 * Turns each incoming Firebase Cloud Messaging message into a high-priority notification that
 * opens StartActivity. onMessageReceived takes the title and body from the data map, prefers the
 * notification payload when there is one, and passes them to notificationShow. notificationShow
 * gets its channel id from getChanel.
 */
package bradelix.dunya.habarlar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    private static final String TITLE="title";
    private static final String BODY="body";
    @Override
    public void onCreate() {
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String,String>data=remoteMessage.getData();
        String body=get(data,BODY);
        String title=get(data,TITLE);
        // When a notification payload exists, its title and body replace the data values, even if
        // the data map also holds them.
        if (remoteMessage.getNotification()!=null)title=remoteMessage.getNotification().getTitle();
        String mBody=remoteMessage.getNotification()!=null ? remoteMessage.getNotification().getBody():body;
        notificationShow(mBody,title);
    }

    /**
     * Returns "" for an absent key, so the title and body read from data are never null.
     */
    private String get(Map<String,String>map,String key){
        String value=map.get(key);
        if (value==null)value="";
        return value;
    }

    private String getChanel(){
        // Channels exist only from Android O; on older versions the same id is returned but no
        // channel is created.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String chanelId="Taleynama";
            String name="Taleynama";
            String description="Уведомления Taleynama";
            NotificationChannel chanel=new NotificationChannel(chanelId,name,NotificationManager.IMPORTANCE_HIGH);
            chanel.setDescription(description);
            chanel.setShowBadge(true);
            NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager!=null)notificationManager.createNotificationChannel(chanel);
        }
        return "Taleynama";
    }

    private void notificationShow(String body, String title) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Builds a back stack of StartActivity's declared parents, so Back from the opened screen
        // follows that hierarchy.
        stackBuilder.addParentStack(StartActivity.class);
        stackBuilder.addNextIntent(new Intent(this, StartActivity.class));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,getChanel())
                .setSmallIcon(R.mipmap.ic_launcher)


                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // A fixed id means each new notification replaces the previous one instead of adding
        // another.
        int mId = 1;

        notificationManager.notify(mId, mBuilder.build());
    }
}
