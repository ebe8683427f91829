package com.google.firebase.iid;

import calls.DualValue;

/**
 * Stand-in for Firebase's instance id: only the store that the library reads.
 */
public final class FirebaseInstanceId {
    public static DualValue j;
}
