/*
 * Headless fragment that receives runtime permission results and hands each one to the subject
 * registered for that permission name. Callers register a PublishSubject through
 * setSubjectForPermission before requesting with code 42. onRequestPermissionsResult gathers
 * rationale flags, then dispatchResults emits one Permission per name, completes that subject and
 * forgets it. Retaining the instance keeps the pending map alive across configuration changes.
 */
package com.lorrenix.bentley.basic.service.premission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {

    /**
     * Keyed by permission name, so registering the same name twice keeps only the later subject;
     * an entry is removed once its result is delivered.
     */
    private Map<String, rx.subjects.PublishSubject<Permission>> pendingRequests = new HashMap<>();
    /**
     * Defaults to false; log() writes debug output only when this is true.
     */
    private boolean loggingEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingRequests across configuration changes, so subjects
        // survive a rotation between request and result.
        setRetainInstance(true);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results with any other request code are ignored.
        if (requestCode != 42) return;

        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            // Queried after the user has answered, so each flag reflects the state following this
            // decision.
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        dispatchResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    void dispatchResults(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        for (int i = 0, size = permissions.length; i < size; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            rx.subjects.PublishSubject<Permission> permissionSubject = pendingRequests.get(permissions[i]);
            // A name with no registered subject ends the loop, so any later permissions in the
            // same result are not delivered.
            if (permissionSubject == null) {
                Log.e("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                return;
            }
            // Removing before emitting makes each subject single-use; a second result for the same
            // name reaches the missing-subject branch.
            pendingRequests.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            permissionSubject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            permissionSubject.onCompleted();
        }
    }

    /**
     * Registers the subject that receives the result for the permission; request the permission
     * with request code 42.
     */
    public void setSubjectForPermission(@NonNull String permission, @NonNull rx.subjects.PublishSubject<Permission> subject) {
        pendingRequests.put(permission, subject);
    }

    void log(String message) {
        if (loggingEnabled) Log.d("RxPermissions", message);
    }

}
