/*
 * Drives the game's native helpers under Robolectric against a running game, one helper per test.
 * setUp starts the server, a fresh process and the game in that order, then takes the activity
 * from MainActivity.Get(). The tests feed results back through the shadow activity, dialog or
 * media player and check what the helper returns or stores. The device-id test reads the stored
 * record from the YLINFO table and rewrites it. The sound test reaches SoundTool's private player
 * by reflection. The notification test binds a service connection by hand, and tearDown stops the
 * server.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.pellalix.Bean.AllDeviceInfo;
import com.pellalix.channelagent.Accessor;
import com.pellalix.nativeaccess.AudioRecorder;
import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.nativeaccess.DialogListener;
import com.pellalix.nativeaccess.DialogManager;
import com.pellalix.nativeaccess.ImagePickListener;
import com.pellalix.nativeaccess.ImagePicker;
import com.pellalix.nativeaccess.LocalNotification.DataParcelable;
import com.pellalix.nativeaccess.LocalNotification.LocalNotificationServer;
import com.pellalix.nativeaccess.LocalNotification.MyData;
import com.pellalix.nativeaccess.LocalNotification.MyServiceConnection;
import com.pellalix.nativeaccess.SoundTool;
import com.pellalix.utility.NirvanaSQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.GameServerStandIn;

/** The native services the game uses through MainActivity: device id store, recorder, image pick, sound, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class NativeAccessTest {
    /**
     * Created fresh in each setUp and stopped in tearDown.
     */
    private GameServerStandIn server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CocosTestSupport.startServer();
        CocosTestSupport.freshProcess();
        CocosTestSupport.startGame();
        activity = MainActivity.Get();
        // With a provider set, ShadowMediaPlayer accepts any data source and reports a 1000 ms
        // length with no prepare delay, so recorder and music playback can start on paths that
        // hold no real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceIdIsStoredOnceAndReadBack() {
        // Fixes the secure ANDROID_ID before the first collection, so the id is built from a known
        // input.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String first = DeviceTool.getUUID(activity);
        // The id is 32 lowercase hex characters, the shape of a UUID with its dashes removed.
        assertTrue(first, first.matches("[0-9a-f]{32}"));

        NirvanaSQLiteHelper helper = new NirvanaSQLiteHelper(activity);
        // Opens the helper's store with the info-table create statement so the YLINFO table exists
        // before it is queried.
        SQLiteDatabase db = helper.getWritableDatabase(NirvanaSQLiteHelper.CREATE_INFOTABLE);
        // The record is keyed by the package name plus "-d".
        Cursor c = db.rawQuery("SELECT value FROM YLINFO WHERE IKEY = ?", new String[]{activity.getPackageName() + "-d"});
        assertTrue(c.moveToFirst());
        AllDeviceInfo stored = Accessor.gson.fromJson(c.getString(0), AllDeviceInfo.class);
        assertEquals(first, stored.getUUIDNoPer());
        // The stored record wins over a fresh collection: an OAID in it now comes first.
        stored.setOaid("oaid-from-store");
        // Writes the edited record back under the same key as JSON, so the next read sees the
        // OAID.
        db.execSQL("UPDATE YLINFO SET value = ? WHERE IKEY = ?", new Object[]{Accessor.gson.toJson(stored), activity.getPackageName() + "-d"});
        // Cursor and database are closed before DeviceTool reads the store again.
        c.close();
        db.close();

        // The no-argument getUUID now answers with the OAID from the stored record rather than the
        // earlier 32-hex id.
        assertEquals("oaid-from-store", DeviceTool.getUUID());
    }

    @Test
    public void recorderAsksForTheMicThenRecordsStopsAndPlays() throws Exception {
        // Without RECORD_AUDIO granted, doStart returns false and asks for the permission with
        // request code 0.
        assertFalse(AudioRecorder.doStart());
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(AudioRecorder.doStart());
        // A second start while a recording runs is refused.
        assertFalse("one recording at a time", AudioRecorder.doStart());
        String path = AudioRecorder.stop();
        assertTrue(path, path.endsWith("/files/cache/record.amr"));
        // Stopping when nothing records yields an empty string, not null.
        assertEquals("", AudioRecorder.stop());

        assertTrue(AudioRecorder.playRecord(path));
        // Makes setDataSource throw for this one path, so playRecord must report the failure as
        // false.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/nowhere.amr"), new IOException("no file"));
        assertFalse(AudioRecorder.playRecord("/nowhere.amr"));
        AudioRecorder.stopPlayRecord();
    }

    @Test
    public void galleryPickIsCroppedAndSavedInTwoSizes() throws Exception {
        final List<String> picked = new ArrayList<>();
        // Asks for a 200 px wide full image and a 50 px wide scaled one.
        ImagePicker.pickFromPhoto(200, 50, new ImagePickListener() {
            @Override
            public void onPick(String fullPath, String scaledPath) {
                picked.add(fullPath);
                picked.add(scaledPath);
            }
        });
        // The first activity started for a result is the gallery pick.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/5", crop.getDataString());
        // The crop app writes the square image where it was asked to.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 400×400 source makes the scaling visible: 400 → 200 for the big file and 400 → 50 for
        // the small one.
        Bitmap square = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data Intent, so the picker must read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The listener runs from the main looper, so it is idled before the checks.
        CocosTestSupport.idle();

        assertEquals(2, picked.size());
        assertTrue(picked.get(0).endsWith("avatar_big.jpg"));
        assertTrue(picked.get(1).endsWith("avatar_small.jpg"));
        assertEquals(200, BitmapFactory.decodeFile(picked.get(0)).getWidth());
        assertEquals(50, BitmapFactory.decodeFile(picked.get(1)).getWidth());
        assertFalse("the crop folder is emptied", new File(output.getPath()).exists());
    }

    @Test
    public void cancelledCropEndsThePickWithNoImage() {
        final List<String> picked = new ArrayList<>();
        ImagePicker.pickFromPhoto(200, 50, (full, scaled) -> picked.add(full + "," + scaled));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling the gallery ends the pick before any crop is started.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        CocosTestSupport.idle();
        // String concatenation turns the two null paths into "null,null".
        assertEquals("null,null", picked.get(0));
        // The listener is cleared, so a later pick does not reach this one.
        assertNull(ImagePicker.pickListener);
    }

    @Test
    public void namedMusicPlaysFromTheGameAssetsAndTheMainThemesAlternate() throws Exception {
        // Plays at volume 1.
        SoundTool.getInstance().playSound("resource/audio/mainBG.mp3", 1f);
        CocosTestSupport.idle();
        // The player is a private field, so it is read by reflection.
        Field field = SoundTool.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(SoundTool.getInstance());
        assertTrue(player.isPlaying());
        DataSource first = shadowOf(player).getDataSource();

        // Firing completion on the first theme should make SoundTool start the other one on the
        // same player.
        shadowOf(player).invokeCompletionListener();
        CocosTestSupport.idle();
        assertTrue(player.isPlaying());
        assertFalse("mainBG2 follows mainBG", first.equals(shadowOf(player).getDataSource()));
        // Releases the player so it is not left playing into the next test.
        SoundTool.getInstance().release();
    }

    @Test
    public void confirmDialogCallsTheChosenListener() {
        final List<String> clicks = new ArrayList<>();
        // The first listener is for "Yes", the second for "No"; the negative button must map to
        // the second.
        DialogManager.showConfirm("Quit?", "Leave the game", "Yes", new DialogListener() {
            @Override
            public void onClick() {
                clicks.add("yes");
            }
        }, "No", new DialogListener() {
            @Override
            public void onClick() {
                clicks.add("no");
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles in case the click handler posts the listener call.
        CocosTestSupport.idle();
        assertEquals("[no]", clicks.toString());
    }

    @Test
    public void notificationEntriesSentToTheBoundServiceReachIt() {
        // Creates the service and runs its lifecycle up to onCreate.
        LocalNotificationServer service = Robolectric.setupService(LocalNotificationServer.class);
        MyServiceConnection connection = new MyServiceConnection();
        connection.data = new DataParcelable();
        // The entry carries a fixed time, a title and the package name.
        connection.data.data.add(new MyData(1700000000L, "Energy full", "Come back", "energy", activity.getPackageName()));
        // Passes the binder from onBind straight to the connection; the component name is unused
        // here, so null is passed.
        connection.onServiceConnected(null, service.onBind(new Intent(activity, LocalNotificationServer.class)));
        // The entry reaches the service's own data list with title and package intact.
        assertEquals("Energy full", service.data.get(0).title);
        assertEquals(activity.getPackageName(), service.data.get(0).pacageName);
    }
}
