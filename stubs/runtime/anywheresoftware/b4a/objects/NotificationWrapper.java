// Stand-in for the B4A runtime's NotificationWrapper: a real notification whose tap opens an activity.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
	private Notification.Builder builder;

	public void Initialize() {
		builder = new Notification.Builder(BA.applicationContext, ServiceHelper.CHANNEL);
	}

	/** The icon is the app's drawable of that name. */
	public void setIcon(String name) {
		Context c = BA.applicationContext;
		builder.setSmallIcon(c.getResources().getIdentifier(name, "drawable", c.getPackageName()));
	}

	public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
		Intent tap = new Intent(ba.context, (Class<?>) activity);
		builder.setContentTitle(title).setContentText(body).setContentIntent(
				PendingIntent.getActivity(ba.context, 0, tap, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		setObject(builder.build());
	}
}
