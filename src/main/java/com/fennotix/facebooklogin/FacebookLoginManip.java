/*
 * Drives Facebook login and friend lookup for a T4Activity and reports results to native code
 * through FacebookLoginListener. setActivity must come first, then init, which creates the
 * listener and, on the UI thread, initialises the SDK and registers a login callback on a shared
 * CallbackManager. login starts the SDK flow, and the activity must forward its onActivityResult
 * here so the CallbackManager can dispatch success, cancel or error. Login results are posted to
 * the GL thread before native code is called. getFacebookUserFriends runs an asynchronous Graph
 * request and reports friend IDs one at a time.
 */
package com.fennotix.facebooklogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t4.common.T4Activity;

public class FacebookLoginManip
{
    static final String TAG = "FacebookBus";
    /**
     * Set by setActivity; the other methods use it with no null check, so it must be set before
     * any of them.
     */
    static T4Activity m_activity;
    static FacebookLoginListener m_facebook_login_listener;
    static int ad_stat;
    static final int GAME_WIDTH = 720;
    static final int GAME_HEIGHT = 1280;

    /**
     * Created inside init's UI-thread runnable, so it stays null until that runs; onActivityResult
     * checks for this.
     */
    static CallbackManager m_callbackManager;
    /**
     * Created only when a login succeeds before the profile has loaded; stopped when the profile
     * arrives or in onDestroy.
     */
    static ProfileTracker mProfileTracker;
    /**
     * Holds the ID from the last getFacebookUserFriends call that passed the empty check.
     */
    static String fb_id = "";

    private static long exitTime;
    private static int m_screenWidth;
    private static int m_screenHeight;
    private static int m_id;


    public static void setActivity(T4Activity activity)
    {
        m_activity = activity;
    }

    public static void init()
    {
        m_facebook_login_listener = new FacebookLoginListener(m_activity);

        Log.d(TAG, "fb init start");

        // SDK setup and callback registration are posted to the UI thread, so init returns before
        // they finish and "fb init end" can be logged before "fb init start 1".
        m_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                FacebookSdk.sdkInitialize(m_activity.getApplicationContext());
                Log.d(TAG, "fb init start 1");
                m_callbackManager = CallbackManager.Factory.create();
                // Success reports the profile name and ID with state 0; cancel and error report
                // states 1 and 2 through NotifyLoginResult.
                LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>()
                {

                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {

                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        final Profile currentProfile = Profile.getCurrentProfile();
                        if (currentProfile == null)
                        {
                            // the profile is not loaded yet; wait for it before reporting the login
                            mProfileTracker = new ProfileTracker()
                            {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, final Profile currentProfile)
                                {
                                    // Tracking stops at the first profile change, so each login is
                                    // reported once.
                                    mProfileTracker.stopTracking();
                                    Log.d(TAG, "sdkInit:Sign-in successname=" + currentProfile.getName() + ",id=" + currentProfile.getId());
                                    // Native code is called on the GL thread, not on the thread
                                    // where the SDK delivers the profile.
                                    m_activity.runOnGLThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            m_facebook_login_listener.nativeNotifyLoginResult(currentProfile.getName(), 0,currentProfile.getId());
                                        }
                                    });
                                }
                            };
                        }
                        else
                        {
                            Log.d(TAG, "sdkInit:Sign-in successname=" + currentProfile.getName() + ",id=" + currentProfile.getId());
                            // The profile is already loaded here, so the result is posted at once.
                            m_activity.runOnGLThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    m_facebook_login_listener.nativeNotifyLoginResult(currentProfile.getName(), 0,currentProfile.getId());
                                }
                            });
                        }

                        Log.d(TAG, "sdkInit:Sign-in successaccesstoken=" + accessToken.toString());
                        Log.d(TAG, "nativeNotifyLoginResult success");
                    }

                    @Override
                    public void onCancel()
                    {
                        Log.d(TAG, "facebook: onCancel: login cancel");
                        NotifyLoginResult("", 1,"");
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        Log.d(TAG, "facebook: onError: login fail: " + error.toString());
                        NotifyLoginResult("", 2,"");
                    }
                });

                Log.d(TAG, "fb init end 1");

            }
        });

        Log.d(TAG, "fb init end");
    }

    /**
     * Posts the result to the GL thread; the login callback uses it for cancel (1) and error (2)
     * with empty strings.
     */
    public static void NotifyLoginResult(final String userName, final int state,final String userID)
    {
        m_activity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_facebook_login_listener.nativeNotifyLoginResult(userName, state,userID);
            }
        });
    }

    public static void login()
    {
        Log.e(TAG, "login enter");
        // Asks only for the public_profile read permission. The outcome returns through
        // onActivityResult to the callback registered in init, so init must already have run.
        LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile"));
    }

    public static void logout()
    {
        Log.e(TAG, "login logout");
    }

    public static void exit()
    {
        Log.e(TAG, "exit");
        // Goes through the T4Activity singleton instead of the stored m_activity.
        T4Activity.getInstance().promptExit();
    }

    public static void onDestroy()
    {
        // Posted to the UI thread, so the tracker is stopped after this method returns.
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                Log.d(TAG, "fb onDestroy start");
                // A login still waiting for its profile stops waiting.
                if (mProfileTracker != null)
                    mProfileTracker.stopTracking();
            }
        });
    }

    /**
     * Returns at once for a null or empty ID. Otherwise it requests the friends edge for that ID
     * with only the id field, using the current access token. executeAsync returns immediately,
     * and onCompleted later sends each friend ID to native code directly on the callback thread,
     * without posting to the GL thread.
     */
    public static void getFacebookUserFriends(String fbID)
    {
        Log.d(TAG, "getUserPic");

        if (fbID == null || fbID.length() == 0)
        {
            return;
        }

        fb_id = fbID;
        Bundle params = new Bundle();
        params.putString("fields", "id");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + fbID + "/friends", params, HttpMethod.GET, new GraphRequest.Callback()
        {

            @Override
            public void onCompleted(GraphResponse response)
            {
                // A null response, a Graph error or a body that is not a JSON object each end the
                // callback after a log line; native code is not told.
                if (response == null)
                {
                    Log.d(TAG, "facebook friends: reponse null");
                    return;
                }
                if (response.getError() != null)
                {
                    Log.d(TAG, "facebook friends: reponse error");
                    return;
                }
                JSONObject responseJSONObject = response.getJSONObject();
                if (responseJSONObject == null)
                {
                    Log.d(TAG, "facebook friends: reponse failed");
                    return;
                }
                Log.d(TAG, "facebook friends:" + responseJSONObject.toString());

                try
                {
                    // friends
                    JSONArray listFriends = responseJSONObject.getJSONArray("data");
                    Log.d(TAG, "friends: " + listFriends.length());
                    // Friends are sent in response order; a body with data [{"id":"a"},{"id":"b"}]
                    // sends "a" then "b".
                    for (int j = 0; j < listFriends.length(); j++)
                    {
                        String friendID = ((JSONObject) listFriends.get(j)).getString("id");
                        Log.d(TAG, "friend[" + j + "]:" + friendID);
                        m_facebook_login_listener.nativeNotifyAddFriend(friendID);
                    }
                }
                catch (JSONException e)
                {
                    // A missing data array or id field ends the loop, and friends already sent
                    // stay sent.
                    Log.d("SampleFB", "facebook friends cathc:");
                }
            }
        });
        Log.d(TAG, "version:" + request.getVersion());
        request.executeAsync();

    }

    /**
     * Must be called from the activity's onActivityResult so the login dialog's result reaches the
     * callback. Calls made before init's UI-thread work has run are dropped.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        Log.d(TAG, "onActivityResult enter.");
        if (m_callbackManager != null)
        {
            Log.d(TAG, "onActivityResult enter resultConde = " + responseCode);
            m_callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
    }

}
