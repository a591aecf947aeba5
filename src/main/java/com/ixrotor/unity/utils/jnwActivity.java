/*
 * Hosts the Unity player and stores itself in a static field so that static helpers, which its
 * comments describe as called from C#, can post work to the UI thread with runOnUiThread. Every
 * helper goes through sContext, so onCreate must have run before any of them is called. The
 * helpers show or dismiss one shared progress dialog, open store or web pages with ACTION_VIEW
 * intents, and confirm before quitting. The store and web helpers catch exceptions from starting
 * an activity and print them instead of passing them to the caller.
 */
package com.ixrotor.unity.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class jnwActivity extends UnityPlayerActivity {
	
	/**
	 * Assigned in onCreate and read by every static helper, so it is null until the activity has
	 * been created.
	 */
	private static  jnwActivity sContext = null;
	/**
	 * Shared by showProgress and dissMissProgress, which read and write it only inside runnables
	 * on the UI thread.
	 */
	public static ProgressDialog mProgressDialog = null;
	

    @Override
	 protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// set to be global
		sContext = this;
	}
	
	// Load progress, function call from c#
	private static void showProgress( final String msg ){
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				// Reuses the dialog if it already exists, so a second call while it is showing
				// only changes the message.
				if( mProgressDialog == null ){
					mProgressDialog = new ProgressDialog(sContext);
				}	
				mProgressDialog.setIndeterminate(true);
				// The back key cannot close it, so the caller must call dissMissProgress to remove
				// it.
				mProgressDialog.setCancelable( false );
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
			}
		});		
	}
	
	// dismiss progress, function call from c#
	private static void dissMissProgress(){
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				if( mProgressDialog != null ){
					mProgressDialog.dismiss();
					// Clearing the field makes the next showProgress build a new dialog, and makes
					// a second dismiss call do nothing.
					mProgressDialog = null;
				}			
			}
		});
	}
	
	private static void moreGame(){
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				try{
					Intent in= new Intent();
					in.setAction("android.intent.action.VIEW");
					Uri uri=Uri.parse("https://play.google.com/store/apps/developer?id=EXAMPLESTUDIO");
					in.setData(uri);
					// Limits the intent to the Play Store app; if that app is missing,
					// startActivity throws and the inner catch prints it.
					in.setPackage("com.android.vending");		
					try{
						sContext.startActivity(in);
					}catch(Exception e){
						e.printStackTrace();
					}
				}catch(Exception e){	e.printStackTrace();}
				
			}
		});		
	}

	// user score for game
	private static void Rate(){
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				try{
					Intent in= new Intent();
					in.setAction("android.intent.action.VIEW");
					// Builds the details link from this app's own package, so package a.b gives
					// details?id=a.b.
					Uri uri=Uri.parse("https://play.google.com/store/apps/details?id="+sContext.getPackageName());
					in.setData(uri);
					in.setPackage("com.android.vending");
					sContext.startActivity(in);
				}catch(Exception e){	e.printStackTrace();}
				
			}
		});		
	}
	
	private static void toGooglePlay(final String pkg){
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				// Appended as is after pkg, which is not encoded, so pkg must be a bare package
				// name.
				String ref="&referrer=utm_source%3Dhutui_as%26utm_medium%3Dhutui_as%26utm_term%3Dhutui_as%26utm_content%3Dhutui_as%26utm_campaign%3Dhutui_as";
				Intent in= new Intent();
				in.setAction("android.intent.action.VIEW");
				Uri uri=Uri.parse("https://play.google.com/store/apps/details?id="+pkg+ref);
				in.setData(uri);
				in.setPackage("com.android.vending");
				try{
					sContext.startActivity(in);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});	
	}
	
	
	private static void showExitGameDialog() {
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(sContext)
				.setTitle("title")
				.setMessage("exit game?")
				.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Calls QuitGame with argument "1" on the Unity object named Main Camera,
						// then ends the process.
						UnityPlayer.UnitySendMessage("Main Camera", "QuitGame", "1");
						System.exit(0);
					}
				})
				.create()
				.show();
		}});
	}
	private static void toWebView(final String url){
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				try{
					Intent in= new Intent();
					in.setAction("android.intent.action.VIEW");
					// No package is set, so any app that handles the URI may open it; if none
					// does, the exception is printed.
					Uri uri=Uri.parse(url);
					in.setData(uri);
					sContext.startActivity(in);
				}catch(Exception e){	e.printStackTrace();}
				
			}
		});		
	}


}
