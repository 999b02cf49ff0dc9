package com.google.firebase.auth;

/** Stand-in for Firebase Auth's credential base type (firebase-auth cannot be had here). */
public abstract class AuthCredential {
}
