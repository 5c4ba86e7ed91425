/*
 * When an alarm broadcast arrives, loads every category and its facts from the database into the
 * shared AppData instance on a background task, then picks one fact at random and posts it as a
 * notification. The Async task fills categoryArrayList, quote_map and allFactsList in
 * doInBackground. Only in onPostExecute, on the main thread, does showNotification read
 * allFactsList, so the pick always follows the load. The chosen fact is also saved to the
 * "moved_view" preferences and passed as extras to FactsActivity, which the notification opens
 * with MainActivity behind it in the back stack.
 */
package science.facts.amazingfacts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Random;

import science.facts.amazingfacts.Model.Category;
import science.facts.amazingfacts.Model.Facts;

public class AlarmReceiver extends BroadcastReceiver {


    DataBaseHelper dbhelper;
    AppData mAppData;
    public static final String PREFS_NAME="moved_view";


    @Override

    public void onReceive(Context context, Intent intent) {

        // Fetches the process-wide AppData; the inner task writes into it and showNotification
        // reads it back.
        mAppData=AppData.getInstance();

        dbhelper = new DataBaseHelper(context);
        // The database reads run off the main thread, and onReceive returns as soon as the task
        // has been started.
        Async async=new Async(context, dbhelper);
        async.execute();


    }

    public class Async extends AsyncTask<Void,Void,ArrayList<Category>> {

        Context context;
        DataBaseHelper db;

        public Async(Context context, DataBaseHelper db) {

            this.db = db;
            this.context = context;

        }

        @Override
        protected ArrayList<Category> doInBackground(Void... params) {

            ArrayList<Category> categoryArrayList = db.getCategory();
            mAppData.categoryArrayList = categoryArrayList;
            // allFactsList is cleared first, so each alarm loads every fact once.
            mAppData.allFactsList.clear();
            for (int i = 0; i < categoryArrayList.size(); i++
                    ) {
                // Lists are keyed by category id, so a later alarm replaces each category's list
                // rather than adding to it.
                ArrayList<Facts> factsList = db.getFacts(categoryArrayList.get(i).getId());

                mAppData.quote_map.put(categoryArrayList.get(i).getId(), factsList);

                for(int j = 0; j < factsList.size(); j++){

                    mAppData.allFactsList.add(factsList.get(j));



                }


            }

            return categoryArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Category> result) {
            super.onPostExecute(result);

            showNotification(context);

        }


    }


    private void showNotification(Context context) {

        // nextInt needs a positive bound, so at least one fact must have been loaded; with 40
        // facts the index falls in 0..39.
        int index = new Random().nextInt(mAppData.allFactsList.size());

        Facts facts = mAppData.allFactsList.get(index);


        Uri alarm_tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, FactsActivity.class);
            intent.putExtra("categoryID",facts.getCategory_id());
            intent.putExtra("categoryName","Random Fact");
            intent.putExtra("id",facts.getId());
            intent.putExtra("quote",facts.getQuote());
            intent.putExtra("liked",facts.getLiked());
            intent.putExtra("utp",facts.getUtp());
        // The same fields as the intent extras, except the category name, are stored under pref_
        // keys; apply() writes them to disk asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        editor.putString("pref_quote_id", facts.getId());
        editor.putString("pref_category_id", facts.getCategory_id());
        editor.putString("pref_quote", facts.getQuote());
        editor.putString("pref_liked", facts.getLiked());
        editor.putString("pref_utp", facts.getUtp());

        editor.apply();

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntentWithParentStack(intent);

                // Request code 111 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras, so a tap opens the newest fact.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(111, PendingIntent.FLAG_UPDATE_CURRENT);


                Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle("Amazing Facts")
                        .setContentText(facts.getQuote())
                        .setAutoCancel(true)
                        .setSound(alarm_tone)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id 111 is constant, so each alarm replaces the previous fact notification
                // instead of adding another.
                mNotificationManager.notify(111, notification);

    }

}
