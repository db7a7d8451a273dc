/* Stand-in for the Firebase Instance ID SDK's InstanceIdResult (stubs/): the token of this app instance. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
