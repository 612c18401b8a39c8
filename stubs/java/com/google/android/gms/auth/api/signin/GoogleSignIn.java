// Stand-in for Google Play services' GoogleSignIn: makes clients and reads the account out of the
// sign-in screen's answer (String extras EXTRA_EMAIL, EXTRA_ID, EXTRA_ID_TOKEN; EXTRA_ID required).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stand_in.SIGN_IN";
    /** Boolean extra on the sign-in intent: whether the email was requested. */
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.stand_in.REQUEST_EMAIL";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.stand_in.EMAIL";
    public static final String EXTRA_ID = "com.google.android.gms.auth.stand_in.ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.stand_in.ID_TOKEN";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return Task.forException(new ApiException("Sign-in answer carries no account"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), id, data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
