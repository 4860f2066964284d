/*
 * Stores and reads a device ID string in a single key/value table, keyed by this app's package
 * name plus "-d". Both queryUUID and saveDeviceID open the database through
 * getWritableDatabase(String), which prefers a file on external storage, and both close it in
 * finally. If any step throws, they fall back to SharedPreferences named by the info_DEVICE string
 * resource, using that same string as the preference key.
 */
package com.pellalix.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.R;

import java.io.File;

public class NirvanaSQLiteHelper extends SQLiteOpenHelper
{
    public static final String VALUE           = "value";
    public static final String KEY             = "IKEY";
    public static final String ID              = "id";
    public static final String DATABASE_DIR    = "/YL/db";
    public static final String DATABASE_NAME   = "YL_sdk.db";
    public static final String DEVICE          = "-d";
    public static final String TABLE_NAME_INFO = "YLINFO";
    public static final int    VERSION         = 1;

    /**
     * The key column has no unique constraint, so saveDeviceID, not the schema, keeps each key to
     * a single row.
     */
    public static final String CREATE_INFOTABLE = "CREATE TABLE IF NOT EXISTS " + NirvanaSQLiteHelper.TABLE_NAME_INFO + "(" + NirvanaSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + NirvanaSQLiteHelper.KEY + " TEXT," + NirvanaSQLiteHelper.VALUE + " TEXT);";
    
    
    public NirvanaSQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_INFOTABLE);
    }

    
    // Opens the database on external storage when available, otherwise falls back to the internal one
    public SQLiteDatabase getWritableDatabase(String db_create_sql)
    {
        SQLiteDatabase db;
        try
        {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                // Example: with package com.example.app the file is <external
                // root>/com.example.app/YL/db/YL_sdk.db, and the directory and an empty file are
                // created first if absent.
                String DatabaseDir = Environment.getExternalStorageDirectory() + "/" +  MainActivity.Get().getPackageName() + DATABASE_DIR;
                File dir = new File(DatabaseDir);
                File db_file = new File(dir, DATABASE_NAME);
                if (dir.exists() || dir.mkdirs())
                {
                    if (db_file.exists() || db_file.createNewFile())
                    {
                        db = SQLiteDatabase.openOrCreateDatabase(db_file, null);
                        // A database opened directly by path bypasses this helper's onCreate, so
                        // the table is created here; IF NOT EXISTS leaves an existing table as it
                        // is on every later open.
                        db.execSQL(db_create_sql);
                        return db;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when storage is not mounted, when the directory or file cannot be made, or when
        // any step throws; the helper's own internal YL_sdk.db is then opened, and onCreate builds
        // the table on first use.
        return super.getWritableDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public String queryUUID(Activity act)
    {
        String result = "";
        SQLiteDatabase db = null;
        try
        {
            String db_create_sql = CREATE_INFOTABLE;
            db = getWritableDatabase(db_create_sql);
            // All rows are read and filtered in Java rather than by a WHERE clause; the first row
            // whose key matches wins, and result stays empty when none does.
            Cursor c = db.query(TABLE_NAME_INFO, null, null, null, null, null, null);
            int index_key = -1;
            int index_value = -1;
            String target_key = "";
            String key = KEY;
            index_key = c.getColumnIndex(key);
            String value = VALUE;
            index_value = c.getColumnIndex(value);
            // Example: package com.example.app gives the key com.example.app-d.
            target_key = MainActivity.Get().getPackageName() + DEVICE;
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
            {
                // A row with a null key makes this throw, which sends the lookup to the
                // SharedPreferences fallback.
                if (c.getString(index_key).equals(target_key))
                {
                    result = c.getString(index_value);
                    break;
                }
            }
            c.close();
        }
        catch (Exception e)
        {
            // Any failure, including failure to open the database, returns whatever was last
            // stored in preferences, or an empty string.
            String keyx = act.getResources().getString(R.string.info_DEVICE);
            SharedPreferences share = act.getSharedPreferences(keyx, Context.MODE_PRIVATE);
            result = share.getString(keyx, "");
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
                db.close();
        }
        Log.i("NirvanaSQLiteHelper：", result);
        return result;
    }

    public int saveDeviceID(Activity act, String deviceId)
    {
        int result = 0;
        SQLiteDatabase db = null;
        try
        {
            String db_create_sql = CREATE_INFOTABLE;
            String key;
            db = getWritableDatabase(db_create_sql);
            ContentValues cv = new ContentValues();
            key = MainActivity.Get().getPackageName() + DEVICE;
            cv.put(VALUE, deviceId);
            cv.put(KEY, key);
            // Deleting first keeps one row per key: replace only replaces on a unique-constraint
            // conflict, and the key column has none, so on its own it would add a duplicate row.
            db.delete(TABLE_NAME_INFO, KEY + "=?", new String[] { key });
            // The returned row id is cast to int; replace yields -1 when the insert fails, while
            // the exception path below leaves result at 0.
            result = (int) db.replace(TABLE_NAME_INFO, ID, cv);
        }
        catch (Exception e)
        {
            String keyx = act.getResources().getString(R.string.info_DEVICE);
            SharedPreferences share = act.getSharedPreferences(keyx, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putString(keyx, deviceId);
            // commit writes synchronously, so the fallback value is on disk before the method
            // returns.
            edit.commit();

            e.printStackTrace();
        }
        finally
        {
            if (db != null)
                db.close();
        }
        return result;
    }
}
