// Stand-in for the Facebook SDK's AccessToken: the token of the logged-in user, set by LoginManager.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token itself is kept out of logs.
        return "{AccessToken userId:" + userId + "}";
    }
}
