/*
 * Runs the launch path under Robolectric: the splash screen asks for storage permission, then
 * reacts to a refusal with and without Android's rationale. It also covers the settings dialog and
 * its cancel button, and the hand-off to the main screen once the permission is granted and a
 * catalogue is cached. refuse hands results back through Activity's own dispatch method, so the
 * splash's result handler runs as it would on a device. Started activities are read in order from
 * the splash's shadow.
 */
package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.branetia.tattoo.art.design.app.MainActivity;
import com.branetia.tattoo.art.design.app.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class StartUpTest extends AppTestBase {

    /**
     * The README's start: the launcher, with storage allowed and offline, opens the main screen on
     * the cached catalogue and finishes.
     */
    @Test
    public void launcherOpensTheCategoriesOfTheCatalogue() throws Exception {
        MainActivity main = startApp(catalogue());
        GridView grid = main.findViewById(R.id.gd_category);
        assertEquals(2, grid.getAdapter().getCount());
        // Prints each cell's name and count to the test output; the loop itself asserts nothing.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = cell(grid, i).findViewById(R.id.tv_category_name);
            TextView count = cell(grid, i).findViewById(R.id.count);
            System.out.println("Category shown: " + name.getText() + " (" + count.getText() + ")");
        }
        // The first cell is Tribal, so the grid keeps the catalogue's order.
        assertEquals("Tribal", ((TextView) cell(grid, 0).findViewById(R.id.tv_category_name)).getText().toString());
    }

    @Test
    public void refusedPermissionIsAskedAgainThenSentToSettings() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs the activity through create, start and resume, and the first permission
        // request is made during that.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // refuse replies with this same code, so the splash matches the result to its request.
        assertEquals(2333, first.requestCode);
        // While the request is pending, the splash stays open.
        assertFalse(splash.isFinishing());

        // Refused while Android offers the rationale: asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        refuse(splash);
        // A request object other than the first shows that the splash asked again.
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(2333, shadow.getLastRequestedPermission().requestCode);

        // Refused for good: the dialog sends the user to the app's settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        refuse(splash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Storage Permission!!", shadowOf(dialog).getTitle().toString());
        // Drains the requests queued so far, so the next read is the intent the dialog's button
        // starts.
        while (shadow.getNextStartedActivityForResult() != null) {
            // the permission requests made so far
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the click's handler run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Allowed there: back from the settings, the catalogue loads, the main screen opens and
        // the loading screen closes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The catalogue is cached before the result comes back, so the offline splash finds one to
        // load.
        App.getInstance().getDBHelper().setJson(app, catalogue());
        // The settings screen returns RESULT_CANCELED. Now that the permission is granted, the
        // splash is expected to go on anyway.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // waitForTasks lets the catalogue load finish before the splash and main screen are
        // checked.
        waitForTasks();
        assertTrue(splash.isFinishing());
        // next gives the MainActivity that the splash started.
        MainActivity main = next(splash, MainActivity.class);
        assertEquals(2, ((GridView) main.findViewById(R.id.gd_category)).getAdapter().getCount());
    }

    @Test
    public void cancelInTheSettingsDialogClosesTheLoadingScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With "checked_perm" already true in the default preferences, the settings dialog is
        // expected right after setup, with no refusal handed back first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checked_perm", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancel in the dialog closes the splash instead of asking again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /**
     * Hands the refusal back the way Android does, which also ends the pending request.
     */
    private static void refuse(SplashActivity splash) {
        // The names and results arrays match by index: one permission, one denied result.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // The dispatch method is not public, so it is called by reflection, with the same 2333
        // code the splash requested with.
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 2333), ReflectionHelpers.ClassParameter.from(Intent.class, result));
    }
}
