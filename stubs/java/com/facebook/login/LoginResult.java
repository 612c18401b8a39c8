// Stand-in for the Facebook SDK's LoginResult: what LoginManager hands to onSuccess.
package com.facebook.login;

public final class LoginResult {
    LoginResult() {
    }
}
