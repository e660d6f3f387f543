/*
 * Single access point to the bundled puzzle database, opened through SQLiteAssetHelper and shared
 * as a process-wide singleton. getInstance compares the compiled version with the one stored by
 * SharedPrefsManager. On a mismatch it opens the old version to collect favorite ids, records the
 * new version, opens the new database and writes those favorites back. Other classes then read all
 * puzzles with getDanetkas and flip the per-row isFav and isNew flags by id.
 */
package com.jalbenex.danetki;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteAssetHelper
{
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Raising this makes the next getInstance treat the installed database as outdated and carry
     * its favorites over into the new copy.
     */
    private static final int    DATABASE_VERSION = 6;
    private static final String DATABASE_NAME    = "danetki_db.sqlite";

    private static final String TABLE_DANETKI_DATA = "danetki";

    // Danetka attributes keys
    private static final String KEY_DANETKA_ID          = "_id";
    private static final String KEY_DANETKA_TITLE       = "title";
    private static final String KEY_DANETKA_DESCRIPTION = "description";
    private static final String KEY_DANETKA_ANSWER      = "answer";
    private static final String KEY_DANETKA_DIFFICULTY  = "difficulty";
    private static final String KEY_IS_FAVORITE         = "isFav";
    private static final String KEY_IS_NEW              = "isNew";

    private static DatabaseHelper mInstance = null;

    /**
     * Opened writable once in the constructor and reused for every query and update.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Synchronized so two threads cannot both build the instance and run the migration twice. Only
     * favorite ids survive a version change; isNew is not carried over.
     */
    public static synchronized DatabaseHelper getInstance( Context context )
    {
        if ( mInstance == null )
        {
            Log.d( TAG, "Load database version " + DATABASE_VERSION );

            int databaseVersion = SharedPrefsManager.getInstance().getDatabaseVersion();
            List <Integer> favouriteDanetkaIds = null;

            if ( DATABASE_VERSION != databaseVersion )
            {
                Log.d( TAG, "Need to update database. old: " + databaseVersion + " new: " + DATABASE_VERSION );

                // save favorite ones
                DatabaseHelper oldDb = new DatabaseHelper( context.getApplicationContext(), databaseVersion );
                // Must run before the new-version helper is built, because opening with forced
                // upgrade recopies the database from assets. For example, with stored version 5
                // and compiled version 6, ids are read at version 5 and reapplied at version 6.
                favouriteDanetkaIds = oldDb.getFavoriteDanetkas();
                oldDb.close();
                // Storing the version makes later cold starts skip this migration branch.
                SharedPrefsManager.getInstance().setDatabaseVersion( DATABASE_VERSION );
            }

            mInstance = new DatabaseHelper( context.getApplicationContext(), DATABASE_VERSION );

            if ( favouriteDanetkaIds != null && !favouriteDanetkaIds.isEmpty() )
            {
                // set favorite to database again
                Log.d( TAG, "Restored " + favouriteDanetkaIds.size() + " user favorite danetkas" );
                mInstance.setFavoriteDanetkas( favouriteDanetkaIds );
            }
        }

        return mInstance;
    }

    /**
     * Issues one UPDATE per id. An id missing from the new table updates no rows and is dropped
     * without error.
     */
    public void setFavoriteDanetkas( List <Integer> ids )
    {
        for ( Integer id : ids )
        {
            setFavorite( id, true );
        }
    }

    /**
     * Collects _id from every row with isFav = 1. Returns an empty list, never null, when none
     * match.
     */
    public List <Integer> getFavoriteDanetkas()
    {
        List <Integer> ids = new ArrayList <>();
        Cursor         c   = mDatabase.rawQuery( "SELECT  * FROM " +
                                                         TABLE_DANETKI_DATA + " WHERE isFav = 1", null );

        if ( c != null )
        {
            while ( c.moveToNext() )
            {
                int id = c.getInt( c.getColumnIndex( KEY_DANETKA_ID ) );
                ids.add( id );
            }
            c.close();
        }

        return ids;
    }

    /**
     * Forced upgrade means a version change rebuilds the database from the packaged asset instead
     * of running upgrade code. The connection is opened right away, so construction does disk
     * work.
     */
    public DatabaseHelper( Context context, int version )
	{
		super( context, DATABASE_NAME, null, version );
        setForcedUpgrade();
        mDatabase = getWritableDatabase();
	}

    /**
     * Does no schema work itself; it only logs the version transition and the database path.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int
            newVersion)
    {
        Log.d( "MOLDBG", "DB upgrade " + oldVersion + " -> " + newVersion + " "
                + db.getPath());
    }

    public void addDanetka( Danetka danetka )
    {
        ContentValues values = danetkaToValues( danetka );
        mDatabase.insert( TABLE_DANETKI_DATA, null, values );
    }

    /**
     * Writes id, title, both texts and the difficulty ordinal. isFav and isNew are not included in
     * the insert.
     */
    private ContentValues danetkaToValues( Danetka danetka )
    {
        ContentValues cv = new ContentValues();

        cv.put( KEY_DANETKA_ID, danetka.getId() );
        cv.put( KEY_DANETKA_TITLE, danetka.getTitle() );
        cv.put( KEY_DANETKA_DESCRIPTION, danetka.getDescription() );
        cv.put( KEY_DANETKA_ANSWER, danetka.getAnswer() );
        cv.put( KEY_DANETKA_DIFFICULTY, danetka.getDifficulty().ordinal() );

        return cv;
    }

    /**
     * Loads every row in table order, looking up column indexes by name for each row. Difficulty
     * goes through Difficulty.getValue, so an unexpected number becomes HARD. Returns an empty
     * list when the table is empty.
     */
    public ArrayList <Danetka> getDanetkas()
    {
        ArrayList <Danetka> danetkas = new ArrayList <>();

        String selectQuery = "SELECT  * FROM " + TABLE_DANETKI_DATA;
        Cursor c = mDatabase.rawQuery( selectQuery, null );

        if ( c != null )
        {
            if ( c.moveToFirst() )
            {
                do
                {
                    int    id          = c.getInt( c.getColumnIndex(
                            KEY_DANETKA_ID ) );
                    String title       = c.getString( c.getColumnIndex(
                            KEY_DANETKA_TITLE ) );
                    String description = c.getString( c.getColumnIndex(
                            KEY_DANETKA_DESCRIPTION ) );
                    String answer      = c.getString( c.getColumnIndex(
                            KEY_DANETKA_ANSWER ) );
                    boolean isFavorite = c.getInt( c.getColumnIndex( KEY_IS_FAVORITE ) ) == 1;
                    boolean isNew = c.getInt( c.getColumnIndex( KEY_IS_NEW ) ) == 1;

                    Danetka.Difficulty difficulty = Danetka.Difficulty
                            .getValue( c.getInt( c.getColumnIndex(
                                    KEY_DANETKA_DIFFICULTY ) ) );

                    Danetka danetka = new Danetka( id, title, difficulty, isFavorite, isNew );
                    danetka.setAnswer( answer );
                    danetka.setDescription( description );

                    danetkas.add( danetka );
                } while ( c.moveToNext() );
            }
            c.close();
        }

        return danetkas;
    }

    /**
     * Updates the row whose _id matches. An unknown id changes nothing and raises no error.
     */
    public void setFavorite( int id, boolean isFavorite )
    {
        Log.d( "MOLDBG", "DataBaseHelper::setFavorite(" + id + ") - set " +
                "favorite = " + isFavorite );

        ContentValues cv = new ContentValues();
        cv.put( KEY_IS_FAVORITE, isFavorite ? 1 : 0 );

        mDatabase.update( TABLE_DANETKI_DATA,
                          cv,
                          DatabaseHelper.KEY_DANETKA_ID + "=?",
                          new String[] { Integer.toString( id ) } );
    }

    /**
     * Same pattern as setFavorite, applied to the isNew column. DanetkaScreen calls it with false
     * when the answer button is pressed.
     */
    public void setNew( int id, boolean isNew )
    {
        ContentValues cv = new ContentValues();
        cv.put( KEY_IS_NEW, isNew ? 1 : 0 );

        mDatabase.update( TABLE_DANETKI_DATA,
                          cv,
                          DatabaseHelper.KEY_DANETKA_ID + "=?",
                          new String[] { Integer.toString( id ) } );
    }
}
