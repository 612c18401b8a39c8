/*
 * Drives Google sign-in through static state shared by all callers. setActivity must run before
 * init, which creates the login listener and, on the UI thread, a sign-in client asking for the
 * email address. login then launches the sign-in screen under its request code, and the activity
 * is expected to forward its onActivityResult here. That method reads the account and hands email,
 * Google id and ID token with error code 0, or empty strings with error code 2, to native code.
 * logout signs out and ignores the outcome.
 */
package com.fennotix.googlelogin;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import t4.common.T4Activity;

public class GoogleLoginManip {
  static final String TAG = "GoogleBus";
  static final int GAME_WIDTH = 720;
  static final int GAME_HEIGHT = 1280;
  static T4Activity m_activity;  
  static GoogleLoginListener m_google_login_listener;
  static GoogleSignInClient mGoogleSignInClient;
  /**
   * Tags the sign-in activity so onActivityResult can pick out its own result among the activity's
   * other results.
   */
  private static final int RC_GET_AUTH_CODE = 9003;

  public static void login() {
    Log.d(TAG, "login enter");
    // Reads the client that init's UI-thread task sets, so that task must already have run.
    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
    m_activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
  }
    

  public static void logout() {
    Log.d(TAG, "login logout");
    mGoogleSignInClient.signOut()
        .addOnCompleteListener(m_activity, new OnCompleteListener<Void>() {
          @Override
          public void onComplete(@NonNull Task<Void> task) {

          }
        });
  }


  // 设置Activity
  public static void setActivity(T4Activity acty) {
    Log.d(TAG, "setActivity init enter1");
    // init reads this field, so it has to be set first.
    m_activity = acty;
  }

  public static void onDestroy() {
    Log.d(TAG,"AdMob onDestroy start");
  }


    // 初始化
  public static void init() {
    Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx init enter");

    m_google_login_listener = new GoogleLoginListener(m_activity);

    // The client is built asynchronously on the UI thread, so init can return before
    // mGoogleSignInClient exists.
    m_activity.runOnUiThread(new Runnable(){
        public void run(){
          GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
          mGoogleSignInClient = GoogleSignIn.getClient(m_activity, gso);
          Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx init end 1");

        }
    });

    Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx init end");
  }


  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult enter.");
    // Results for any other request code are ignored.
    if (requestCode == RC_GET_AUTH_CODE) {
        Log.d(TAG, "onActivityResult check login result");
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String email = account.getEmail();
            String google_id = account.getId();
            String token = account.getIdToken();
            Log.d(TAG,  "onActivityResult:Sign-in success " + " email=" + email + "google_id=" + google_id);
            // Error code 0 marks success; the auth code argument is always passed empty.
            m_google_login_listener.nativeNotifyLoginResult(email,google_id,token,0,"");
        } catch (ApiException e)
        {
            Log.d(TAG, "onActivityResult:Sign-in failed", e);
            // Failure reports error code 2 with every string argument empty.
            m_google_login_listener.nativeNotifyLoginResult("","","",2,"");
        }
      }    
  }
}
