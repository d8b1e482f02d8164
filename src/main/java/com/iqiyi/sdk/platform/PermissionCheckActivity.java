/*
 * Checks for and requests the storage-write and phone-state runtime permissions. checkPermission
 * is a static test that needs no instance of this activity. When that test fails, this activity,
 * on each resume, requests whichever permissions are still missing, or reports onAllow and
 * finishes if none are. The request result goes to the static listener as onAllow or onDeny, and
 * then the activity finishes.
 */
package com.iqiyi.sdk.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selnorio.plugin.utils.GameLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends FragmentActivity {
	private List<String> unauthorizedGroup = new ArrayList<String>();
	private static final int requestPermission = 110;
	private static String[] permissionGroup = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

    /**
     * Static so it can be set before the activity starts; it is not cleared here, and each
     * callback is skipped while it is null.
     */
    private static GamePlatformCheckPermissionListener permissionListener;

	public static void setPermissionListener(GamePlatformCheckPermissionListener pl) {
	    permissionListener = pl;
    }

    /**
     * Returns true only when every permission in the group is granted and stops at the first
     * missing one; for example, storage granted but phone state denied gives false.
     */
    public static boolean checkPermission(Activity activity) {
        boolean hasPermission = true;
        for (String permission : permissionGroup) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
	} 

	@Override
	protected void onResume() {
		super.onResume();
		getUnAuthorizePermission(this);
		// Requests only the missing permissions; when none are missing, the listener gets onAllow
		// and the activity closes without prompting.
		if (unauthorizedGroup.size() > 0) {
			ActivityCompat.requestPermissions(this, unauthorizedGroup.toArray(new String[0]),
					requestPermission);
		}else {
		    if (permissionListener != null) {
                permissionListener.onAllow();
            }
			finish();
		}
	}
	
	private void getUnAuthorizePermission(Activity activity){
        for (String permission : permissionGroup) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
            	unauthorizedGroup.add(permission);
            }
        }
	}
	
	@SuppressLint("Override")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
		// Starts false, so an empty results array, which Android delivers when the request is
		// interrupted, is reported as onDeny.
		boolean isAllow = false;
		if (requestPermission == requestCode) {
			// Matches each requested permission to its index in the result arrays by name; one
			// denied entry breaks both loops and leads to onDeny.
			for (String permission : unauthorizedGroup) {

				for (int i = 0; i < permissions.length; i++) {
					GameLog.log_d("permission : " + permissions[i]);
					if (TextUtils.equals(permission, permissions[i])) {
						int grantResult = grantResults[i];
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							isAllow = true;
						}else {
							isAllow = false;
							break;
						}
						
					}
				}
				if (!isAllow) {
					break;
				}
			}
			
			if (isAllow) {
				if (permissionListener != null) {
					permissionListener.onAllow();
				}
			} else {
			    if (permissionListener != null) {
                    permissionListener.onDeny();
                }
			}
			// Finishes for any result under this request code; other request codes leave the
			// activity open.
			finish();
			return;
		}
	}
}
