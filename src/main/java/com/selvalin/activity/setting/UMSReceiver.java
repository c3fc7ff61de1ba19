/*
 * Handles a broadcast whose "message" extra is "true" or "false". It changes push only when the
 * value stored under "baoderstatus" in the "message" preferences agrees: matching "false" disables
 * push, and matching "true" starts and enables push, turns off merged notifications and requests
 * the registration id. Any other combination leaves push unchanged. Then it builds an ongoing
 * notification whose ticker, title and text are the message and whose tap target is
 * SettingActivity.
 */
package com.selvalin.activity.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selvalin.activity.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class  UMSReceiver extends BroadcastReceiver {
  
  PushAgent mPushAgent;
  
  String ns = Context.NOTIFICATION_SERVICE;
  private static final int ID=1;
  
  private static final String tag="TestReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
	  Log.i(tag,"intent"+intent);
	  // message is dereferenced below, so the broadcast must carry this extra.
	  String message = intent.getStringExtra("message");
	  Log.i(tag,message);
	  
	    SharedPreferences sharedPreferences1 = context.getSharedPreferences("message",  
	    	    Context.MODE_APPEND);  
	    	    String meg = sharedPreferences1.getString("baoderstatus", "");  
	    	    // Acts only when both values agree; for example, message "false" with stored
	    	    // "true" changes nothing.
	    	    if(message.equals("false")&&meg.equals("false")){
	    	    	
	    	    	 PushAgent mPushAgent = null;
	    	    	 mPushAgent = PushAgent.getInstance(context);
		  			 mPushAgent.disable();
	    	    	
	    	    }else if (message.equals("true")&&meg.equals("true")){
	    	    	
	    	    	 PushAgent mPushAgent = null;
	    	    	mPushAgent = PushAgent.getInstance(context);
	    	    	mPushAgent.onAppStart();
	    	    	
	    	    	mPushAgent.enable();
		  	  		PushAgent.getInstance(context).setMergeNotificaiton(false);
		  	  		UmengRegistrar.getRegistrationId(context);
	    	    }
	  	NotificationManager nm =(NotificationManager)context.getSystemService(ns);
      int icon = R.drawable.ic_launcher;
      CharSequence tickerText = message;
      long when = System.currentTimeMillis();
     
      Notification notification = new Notification(icon,tickerText,when);
      
      // The ongoing flag keeps the notification from being swiped away.
      notification.flags |= Notification.FLAG_ONGOING_EVENT;
      notification.defaults |= 0x10;
      Context context1 = context.getApplicationContext();
      CharSequence contentTitle = message;
      CharSequence contentText = message;
      Intent notificationIntent = new Intent(context,SettingActivity.class);
      // Request code 0 and no flags; the tap intent opens SettingActivity.
      PendingIntent contentIntent = PendingIntent.getActivity(context,0,notificationIntent,0);
      notification.setLatestEventInfo(context,contentTitle,contentText,contentIntent);
      
  }

  
}
