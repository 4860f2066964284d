/*
 * Drives PermissionFactory for CAMERA on a plain Robolectric activity. The request runs through a
 * fragment tagged "delegateFragment", which the test hands a denied result by hand. The dialog
 * that follows is then cancelled. The callback must report onCancel and never
 * onFinishPermissionAsk.
 */
package com.valderia.core.func.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionFactoryTest {

    @Test
    public void asksThenReportsRefusalThroughTheSettingsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous callback write results the test can read.
        final boolean[] finished = new boolean[1];
        final boolean[] cancelled = new boolean[1];
        PermissionPurposeBean[] beans = {new PermissionPurposeBean("scanning codes", Manifest.permission.CAMERA)};

        PermissionFactory.create(activity, beans).askPermission(activity, new IPermRequestCallBackExt() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onFinishPermissionAsk() {
                finished[0] = true;
            }
        });
        // Idles so the delegate fragment is attached and issues its request.
        shadowOf(Looper.getMainLooper()).idle();

        // the delegate asked for the permission, one at a time
        String[] asked = shadowOf(activity).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked));
        // Fetched by tag so the test can hand it the user's answer.
        Fragment delegate = activity.getFragmentManager().findFragmentByTag("delegateFragment");

        // the user refuses: the settings dialog comes up, and cancelling it reports the refusal
        delegate.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("scanning codes"));
        // The negative button cancels the settings dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cancelled[0]);
        assertFalse(finished[0]);
    }
}
