/*
 * A screenless activity that a caller starts for a result to get storage permission, or camera and
 * storage permission. onCreate builds the list for the requested type and either returns RESULT_OK
 * at once or asks the system. onRequestPermissionsResult then sets the result and finishes.
 */
package com.velreren.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请页（无界面）
 * 已有权限时直接返回RESULT_OK；否则申请，全部允许返回RESULT_OK，拒绝返回RESULT_CANCELED
 */
public class PermissionsActivity extends Activity {

    private static final String EXTRA_TYPE = "permission_type";
    /**
     * Only this one request is made, so a callback with any other code is reported as cancelled.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * @param type 1 写sd卡，2 相机和写sd卡
     */
    public static void startPermissions(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // The caller's requestCode is what its onActivityResult receives; the code used with the
        // system stays internal.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to type 1; any type other than 2 leaves the camera out.
        String[] permissions = getPermissions(getIntent().getIntExtra(EXTRA_TYPE, 1));
        if (PermissionsChecker.lacksPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private String[] getPermissions(int type) {
        List<String> list = new ArrayList<String>();
        if (type == 2) {
            list.add(Manifest.permission.CAMERA);
        }
        // 13.0起写sd卡权限不再授予（申请会直接被拒绝），不再申请
        if (Build.VERSION.SDK_INT < 33) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // On API 33 and up, type 1 yields an empty array.
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults)) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing in every branch returns control to the caller with the result just set.
        finish();
    }

    private boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            // 申请被打断（没有结果）
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
