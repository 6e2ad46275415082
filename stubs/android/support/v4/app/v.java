// Stand-in for the support library's notification compat (not served); its builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class v {

    /** The notification compat builder. */
    public static class c_2 {
        private final Notification.Builder builder;

        public c_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Priority. */
        public c_2 b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Channel id. */
        public c_2 a(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        /** Ticker. */
        public c_2 c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Title. */
        public c_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public c_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public c_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Auto-cancel. */
        public c_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Large icon. */
        public c_2 a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Content intent. */
        public c_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
