// Stand-in for a signed-in account: the account of this device, which holds nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
