// Stand-in for the Firebase Authentication sign-in result (not the real library).
package com.google.firebase.auth;

public interface AuthResult {
}
