/*
 * Runs the same React Native host as MyReactActivity: the Config.tag component with the
 * "jsFilePath" extra passed as the "bundle" launch option, and a "com.vcom.rnmessage" receiver
 * that forwards titles as "havemessage" events. It also starts a background bundle update and a
 * version check. Here the splash screen is shown before super.onCreate and outside the try, so an
 * exception from it leaves onCreate before the receiver is registered or the checks start. The
 * receiver field is shared by onCreate and onDestroy, and the update outcome is toasted only when
 * Config.overseas is set.
 */
package com.jalravia.reactnative.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hanzhong.R;
import com.jalravia.MainApplication;
import com.jalravia.task.AsyncTaskBase;
import com.jalravia.network.Config;
import com.jalravia.network.FileLogger;
import com.jalravia.network.ReactEventEmitter;
import com.jalravia.reactnative.update.BundleUpdater;
import com.jalravia.startup.VersionChecker;

import org.devio.rn.splashscreen.SplashScreen;

public class MyReactActivityBack extends ReactActivity {
	
	
	
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Installs the delegate below so the launch options include the bundle path.
        return new LaunchOptionsDelegate(this, getMainComponentName());
    }
    class LaunchOptionsDelegate extends ReactActivityDelegate {

        public LaunchOptionsDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }
        @Override
        protected Bundle getLaunchOptions() {

        	// Empty when the intent has no extras; null if extras exist but lack jsFilePath, since
        	// getString returns null for a missing key.
        	String mfbundleValue="";
        	FileLogger.log("getLaunchOptions begin");
        	if(MyReactActivityBack.this.getIntent().getExtras()!=null)
              mfbundleValue=MyReactActivityBack.this.getIntent().getExtras().getString("jsFilePath");
        	FileLogger.log("mfbundleValue:"+mfbundleValue);
              Bundle initialbundle=new Bundle();
              initialbundle.putString("bundle",mfbundleValue);

            return initialbundle;
        }
    }
    
    
	@Override
    protected String getMainComponentName() {
        // The returned name selects which registered JS component is mounted.
        return Config.tag;
    }
    
    /**
     * One instance for the activity's life, so unregisterReceiver gets the object that was
     * registered.
     */
    MsgReceiver receiver = new MsgReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Called before super.onCreate and not guarded by the try below.
		SplashScreen.show(this,R.layout.launch_screen,false);
		super.onCreate(savedInstanceState);

		try {
			// A failure in any step below skips the later steps and is only printed.
			FileLogger.log("rndebugonCreate1");
			 
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.vcom.rnmessage");
	        registerReceiver(receiver, filter);
	        
	        FileLogger.log("rndebugonCreate2");

			// 检查更新
			new UpdateTask().execute();
			
			new VersionChecker().checkVersion(this);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		try{
		  super.onDestroy();
		  // Skipped if super.onDestroy throws, leaving the receiver registered.
		  unregisterReceiver(receiver);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
     * 消息通知广播接收器
     * 收到带 title 的广播后，向 JS 端发送 havemessage 事件
     *
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
            	// Only broadcasts carrying a "title" extra produce an event; a title "A" becomes
            	// {title: "A"} on the havemessage event.
            	if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().getString("title")!=null){
            	   WritableMap params = Arguments.createMap();
              	   params.putString("title",intent.getExtras().getString("title"));
            	   (new ReactEventEmitter()).emitEvent( MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(),"havemessage",params);
            	}
               
            } catch (Exception e) {
                e.printStackTrace();
            }
            

        }
    }
    
    /**
	 * 检查更新
	 * 
	 */
	protected class UpdateTask extends AsyncTaskBase<String, Void, Boolean> {

		public UpdateTask() {}

		@Override
		protected Boolean doInBackground(String... params) {
			
			boolean result = false;
			try {
				
				// Network and file work run off the main thread; any exception leaves result
				// false.
				result = BundleUpdater.checkAndUpdate(BundleUpdater.getUpdateCheckUrl(MyReactActivityBack.this),MyReactActivityBack.this);
				
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
				
			// A reply saying no update is needed also yields true, so the success toast is shown
			// then as well.
			if(result)
			{
				if (Config.overseas) {
					
					Toast.makeText(MyReactActivityBack.this, "升级成功", Toast.LENGTH_LONG).show();
                 }
			}
			else
			{
				if (Config.overseas) {
					
					Toast.makeText(MyReactActivityBack.this, "升级失败", Toast.LENGTH_LONG).show();
                 }
			}
	 	
		}
	}

}
