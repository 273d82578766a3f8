// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid, see FirebaseInstanceId): the instance's id
// and push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
