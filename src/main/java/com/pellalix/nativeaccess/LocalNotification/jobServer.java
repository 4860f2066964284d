/*
 * JobService that turns a scheduled job into a start of LocalNotificationServer. It parses the
 * JSON stored under LocalNotificationServer.JobKey in the job extras and checks it. It then
 * forwards the title, body and type as Intent extras, along with a fixed id, a fixed flag and this
 * app's package name.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class jobServer extends JobService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle bundle = params.getExtras();
        String title = null;
        String body = null;
        String type = null;
        String source = bundle.getString(LocalNotificationServer.JobKey);
        // getString throws when a key is missing and getLong throws when timeStamp cannot be read
        // as a number, so such an entry is logged and the job ends here; the timeStamp value
        // itself is only checked, not used.
        try {
            JSONObject    obj = new JSONObject(source);
            title = obj.getString("title");
            body  = obj.getString("body");
            type  = obj.getString("type");
            obj.getLong("timeStamp");

        }catch (Exception e) {
            Log.d("localnoti","json failed" + e.getMessage());
            return false;
        }
        Intent it = new Intent(getApplicationContext(), LocalNotificationServer.class);
        it.putExtra("title",title);
        it.putExtra("body",body);
        it.putExtra("type",type);
        it.putExtra("id",100);
        it.putExtra("flag",1);
        it.putExtra("package",getApplicationContext().getPackageName());
        getApplicationContext().startService(it);
        // Returning false tells the scheduler the work is finished, since starting the service is
        // all this job does.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule a job that was stopped before it
        // finished.
        return true;
    }
}
