// Stand-in for Firebase's InstanceIdResult: the served Firebase messaging needs Google Play
// services and Google's push server, which no machine here has.
package com.google.firebase.iid;

/** The result of FirebaseInstanceId.getInstanceId(). */
public interface InstanceIdResult {
    /**
     * The library's interface also declares getId(); here there is only getToken().
     */
    String getToken();
}
