/*
 * On each token refresh, reads the device's current FCM token from FirebaseInstanceId and saves it
 * under "device_id" through SharedPreference.
 */
package com.ralredor.FCM;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralredor.helper_s3.SharedPreference;

public class FCMInitializationService extends FirebaseInstanceIdService {
    
    private static final String TAG="FCMInitializationService";
    public FCMInitializationService() {
    }
	    @Override
    public void onTokenRefresh() {
        // Fetching the device token using FirebaseInstanceId.getInstance().getToken()
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        SharedPreference.SaveString("device_id", recent_token, getApplicationContext());
    }
}
