/*
 * Stand-in for Firebase's instance-id token service (com.google.firebase.iid.FirebaseInstanceId.getInstanceId), which
 * can't be had here: a Robolectric shadow that hands out a token made on the device, a random id kept per app install.
 * Only what the app calls (LoginActivity). Registered for the tests and the start command in robolectric.properties.
 */
package firebaseiid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        SharedPreferences install = RuntimeEnvironment.getApplication()
                .getSharedPreferences("FirebaseInstanceIdStandIn", Context.MODE_PRIVATE);
        if (!install.contains("id")) {
            install.edit().putString("id", UUID.randomUUID().toString()).commit();
        }
        final String id = install.getString("id", "");
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return id;
            }
        });
    }
}
