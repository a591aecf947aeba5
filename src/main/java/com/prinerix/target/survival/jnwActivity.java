/*
 * Hosts the Unity player and stores itself in a static field so that static helpers, which its
 * comments describe as called from C#, can run work on the UI thread. It also registers a
 * TimeTickReceiver in onCreate and unregisters it in onDestroy, so the receiver lives only as long
 * as this activity. Each helper depends on sContext, which means onCreate must come first. The
 * helpers manage one shared progress dialog, open store or web pages with ACTION_VIEW intents, and
 * ask before exiting the game.
 */
package com.prinerix.target.survival;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vqswesdk.vqswesdk.TimeTickReceiver;

public class jnwActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate and read by every static helper, so a helper called before creation has no
     * activity to run on.
     */
    private static  jnwActivity sContext = null;
    /**
     * Read and written only inside UI-thread runnables by showProgress and dissMissProgress.
     */
    public static ProgressDialog mProgressDialog = null;
    /**
     * Created by registerReceiver during onCreate and passed to unregisterReceiver in onDestroy.
     */
    private TimeTickReceiver mTimeReceiver = null;


    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the receiver is registered before the Unity player is set
        // up.
        registerReceiver();
        super.onCreate(bundle);
        // set to be global
        sContext = this;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive this activity
        // instance.
        unregisterReceiver(mTimeReceiver);
        super.onDestroy();
    }

    // Load progress, function call from c#
    private static void showProgress( final String msg ){
        sContext.runOnUiThread(new Runnable() {
            public void run() {
                // Keeps a single dialog, so repeated calls update its message instead of stacking
                // new dialogs.
                if( mProgressDialog == null ){
                    mProgressDialog = new ProgressDialog(sContext);
                }
                mProgressDialog.setIndeterminate(true);
                // Cannot be cancelled by the user, so dissMissProgress is needed to close it.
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
                    // Nulling the field lets showProgress create a new dialog later, and makes a
                    // repeated dismiss do nothing.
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
                    // Targets the Play Store app directly; if it is not installed, the exception
                    // from startActivity is caught and printed.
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
                    // Uses getPackageName, so this always opens this app's own store page.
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
                // Added after pkg without encoding, so pkg must not contain characters that would
                // split the query.
                String ref="&referrer=utm_source%3Dhutui_as%26utm_medium%3Dhutui_as%26utm_term%3Dhutui_as%26utm_content%3Dhutui_as%26utm_campaign%3Dhutui_as";
                Intent in= new Intent();
                in.setAction("android.intent.action.VIEW");
                Uri uri=Uri.parse("https://play.google.com/store/apps/details?id="+pkg+ref);
                in.setData(uri);
                // If the Play Store app is absent, startActivity throws and the catch below only
                // prints the error.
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
                // The cancel listener is empty, so cancel only closes the dialog with the default
                // button behavior.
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
                                // Sends QuitGame with argument "1" to the Main Camera object in
                                // the Unity scene, then System.exit ends the process.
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
                    // No package is set here, so Android picks any app that handles the URI, and
                    // failures are only printed.
                    Uri uri=Uri.parse(url);
                    in.setData(uri);
                    sContext.startActivity(in);
                }catch(Exception e){	e.printStackTrace();}

            }
        });
    }

    /**
     * This no-argument overload calls the framework registerReceiver(BroadcastReceiver,
     * IntentFilter), which is a different method.
     */
    private void registerReceiver(){
        mTimeReceiver = new TimeTickReceiver();
        // ACTION_TIME_TICK is delivered once a minute and only to receivers registered at runtime,
        // as here; onDestroy unregisters the receiver.
        registerReceiver(mTimeReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));
    }


}
