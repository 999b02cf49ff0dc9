package com.google.firebase;

/** Stand-in for Firebase's base exception (the Firebase SDK cannot be had here); the phone sign-in stand-in fails with it. */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
