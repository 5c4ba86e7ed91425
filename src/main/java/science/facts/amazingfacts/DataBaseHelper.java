/*
 * Gives read-only access to the bundled SQLite facts database. Each public query goes through
 * openDataBase, which first copies the asset into the app's database directory if no copy exists
 * there. The query then reads every matching row into a new list and closes the cursor and the
 * database before returning. No connection is held between calls, so each query reopens the file.
 */
package science.facts.amazingfacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import science.facts.amazingfacts.Model.Category;
import science.facts.amazingfacts.Model.Facts;

/**
 * Reads the packaged facts database. The file is copied from the app's assets the first time it
 * is used, and again after MainActivity deletes the copy on a new versionCode.
 */
public class DataBaseHelper {

    private static final String DB_NAME = "facts.sqlite";
    private final Context mContext;

    public DataBaseHelper(Context context) {
        this.mContext = context;
    }

    /**
     * A copy that already exists is used as is, so a changed asset reaches the device only once
     * the file has been removed; read-only mode keeps queries from altering the copy.
     */
    private SQLiteDatabase openDataBase() {
        File file = mContext.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            copyDataBase(file);
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private void copyDataBase(File file) {
        // The databases directory may not exist yet on a fresh install, and FileOutputStream would
        // fail without it.
        file.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // The I/O failure is rethrown unchecked, so callers of the queries need no try block.
            throw new IllegalStateException("cannot copy " + DB_NAME, e);
        }
    }

    public ArrayList<Category> getCategory() {
        ArrayList<Category> categories = new ArrayList<>();
        SQLiteDatabase db = openDataBase();
        Cursor cursor = db.rawQuery("SELECT id, name FROM category ORDER BY id", null);
        while (cursor.moveToNext()) {
            // Both columns are read as strings, so a numeric id 1 comes back as "1".
            categories.add(new Category(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return categories;
    }

    public ArrayList<Facts> getFacts(String categoryId) {
        ArrayList<Facts> facts = new ArrayList<>();
        SQLiteDatabase db = openDataBase();
        // The category id is bound as a parameter; an id with no rows gives an empty list, not
        // null.
        Cursor cursor = db.rawQuery(
                "SELECT id, category_id, quote, liked, utp FROM facts WHERE category_id = ? ORDER BY id",
                new String[]{categoryId});
        while (cursor.moveToNext()) {
            facts.add(new Facts(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        db.close();
        return facts;
    }
}
