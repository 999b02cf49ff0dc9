package com.google.firebase.auth;

/** Stand-in for Firebase Auth's sign-in result (firebase-auth cannot be had here); callers only check that the Task succeeded. */
public class AuthResult {
    AuthResult() {
    }
}
