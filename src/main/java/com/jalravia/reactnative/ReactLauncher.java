/*
 * Starts MyReactActivity with the given bundle path put in the "jsFilePath" intent extra, which
 * that activity's launch options read back.
 */
package com.jalravia.reactnative;

import android.content.Context;
import android.content.Intent;

import com.jalravia.reactnative.activity.MyReactActivity;

public class ReactLauncher {
 public ReactLauncher(){

}

 public void launchWithBundle(Context  context, String jsFilePath){

     Intent intent=new Intent(context, MyReactActivity.class);


      intent.putExtra("jsFilePath",jsFilePath);

     context.startActivity(intent);
 }
}
