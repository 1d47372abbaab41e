package com.bratavio.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Process-wide wrapper around one SQLiteDatabase in the app's databases directory. Each operation
 * catches its exceptions and returns -1, 0 or null instead.
 */
public final class MasterDatabase
{
	private static MasterDatabase instance = null;

	private DatabaseHelper helper;

	private SQLiteDatabase database;

	/**
	 * This must match the directory SQLiteOpenHelper uses, so that the copied asset lands on the
	 * file the helper later opens.
	 */
	private String dataDir = Main.appContext.getFilesDir().getParent() + File.separator;

	private String databasesDirName = "databases" ;

	private String databaseDir = dataDir + databasesDirName + File.separator;

	private Context context = Main.appContext;

	/**
	 * The asset is copied before the helper opens the database, so the helper opens the copied
	 * file and not a fresh empty one. On failure the instance is still built, and later calls end
	 * up in their own catch blocks.
	 */
	private MasterDatabase()
	{
		try
		{
			createDatabaseIfNeeded();
			
			this.helper = new DatabaseHelper(this.context, "QhDatabase.sql");

			openDatabase();
		}
		catch (SQLException E)
		{
			Log.i("Mobsec","MasterDatabase-Initialize-SQLException Exception while opening database");
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(E));
		}
		catch (IOException ex)
		{
			Log.i("Mobsec","MasterDatabase-Initialize-IOException Exception while checking database existance");
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(ex));
		}
	}

	/**
	 * 
	 * @return MasterDatabase
	 */
	public static MasterDatabase getInstance()
	{
		// Built on first use. The first call may copy the asset database to storage.
		if (instance == null)
		{
			instance = new MasterDatabase();
		}
		
		return instance;
	}
    
	/**
	 * Creates database in local storage if not already exists.
	 * 
	 * @throws IOException
	 */
	private void createDatabaseIfNeeded() throws IOException
	{
		// Only the file's existence is checked. A present but outdated file is never recopied
		// here.
		boolean dbExist = databaseExists();

		if (dbExist == false)
		{

			// By calling this method and empty database will be created into the
			// default system path of your application. And we will overwrite this
			// database.
			this.database = new DatabaseHelper(this.context, "QhDatabase.sql").getReadableDatabase();
			this.database.close();

			try
			{
                Log.i ( "Mobsec", "MASTER DB copyDataBase-->" );
				// Copy errors are logged inside copyDataBase and rethrown, so the helper is not
				// opened on a failed copy.
				copyDataBase();
			}
			catch (IOException ex)
			{
				Log.i("Mobsec", "MasterDatabase-createDataBaseIfNeeded-Exception-" + ex.getMessage());
				Logger.log("QH_DATABASE", 5, Log.getStackTraceString(ex));
				throw ex;
			}
			finally
			{
				this.database.close();
			}
		}
	}

	/**
	 * Copies database from local assets-folder to local storage in Android
	 * system folder, from where it can be accessed and handled. This is done by
	 * transfering bytestream.
	 * 
	 */
	private void copyDataBase() throws IOException
	{
		// Copies in 1024-byte chunks until read() returns -1. Any error is logged, the partly
		// written file is removed and the error is rethrown.
		InputStream myInput = null;
		OutputStream myOutput = null;
		try
		{
			// Open your local db as the input stream
			myInput = this.context.getAssets().open("QhDatabase.sql");

			// Path to the just created empty db
			String outFileName = this.databaseDir + "QhDatabase.sql";
			
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}
		catch (Exception e)
		{
			Log.i("Mobsec","MasterDatabase-copyDataBase-Exception-" + e.toString());
			e.printStackTrace();
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
			new File(this.databaseDir + "QhDatabase.sql").delete();
			throw new IOException(e);
		}
		finally
		{
			if (myOutput != null) { try { myOutput.close(); } catch (IOException ignored) {} }
			if (myInput != null) { try { myInput.close(); } catch (IOException ignored) {} }
		}
	}	


	/**
	 * Check if the database already exists to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public final boolean databaseExists()
	{
		// Returns false if the path check throws.
		boolean checkDB = false;

		try
		{
			String myPath = databaseDir + "QhDatabase.sql";
			File dbfile = new File(myPath);
			checkDB = dbfile.exists();
		}
		catch (Exception e)
		{
			Log.i("Mobsec","MasterDatabase-checkDataBase-Exception-" + e.getMessage());
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}

		return checkDB;
	}


	/**
	 * Returns maximum value found in a column in a particular table
	 * 
	 * @param table
	 * @param column
	 * @return maximum value found in a column in a particular table
	 */
	public final int getMaxValue( String table, String column )
	{
		// The column is placed unquoted inside MAX(...), so it must be a plain column name.
		// Returns 0 if the query fails.
		Cursor cursor = null;
		int maxUid = 0;
		try
		{
			cursor = this.database.query( table, new String[]
					{ "MAX(" + column + ")" }, null, null, null, null, null );
			cursor.moveToFirst();

			maxUid = cursor.getInt( 0 );
		}
		catch (Exception e)
		{
                Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return maxUid;
	}


	/**
	 * Inserts a new row into a table
	 * 
	 * @param table
	 * @param values
	 * @return Record ID
	 */
    public final long insert(String table, ContentValues values) {
		// Returns -1 on failure, the same value SQLiteDatabase.insert uses for an error.
		long result = -1;
		try {
			result = this.database.insert(table, null, values);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5,
					Log.getStackTraceString(e));
		}
		return result;
	}
	
	/**
	 * Updates a row in a table
	 * 
	 * @param table
	 * @param values
	 * @param uid
	 * @return number of rows updated
	 */
    public final long updateByUid(String table, ContentValues values, String uid) {
		long result = -1;
		try {
			// uid is concatenated unquoted into the where clause, so it must be a literal SQL
			// value.
			result = this.database.update(table, values, "uid =" + uid, null);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5,
					Log.getStackTraceString(e));
		}
		return result;
	}	

	/**
	 * Updates a row in a table
	 * 
	 * @param table
	 * @param values
	 * @param where
	 * @param args
	 * @return number of rows updated
	 */	
	public final long update( String table, ContentValues values, String where, String[] args )
	{
		// Returns the affected row count, or -1 if an exception was thrown.
		long result = -1;
		try
		{
			result = this.database.update( table, values, where, args );
		}
		catch (Exception e)
		{
			Logger.log( "QH_DATABASE", 5,
			                                 Log.getStackTraceString( e ) );
		}
		return result;
	}


	/**
	 * Deletes a row in a table
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return number of rows deleted
	 */
    public final int delete(String table, String whereClause, String[] whereArgs) {
		// Returns the deleted row count, or -1 if an exception was thrown.
		int result = -1;
		try {
			result = this.database.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5,
					Log.getStackTraceString(e));
		}
		return result;
	}	

	/**
	 * Runs the given raw SQL query, returning a Cursor over the result set.
	 * 
	 * @param query
	 * @return a Cursor object, which is positioned before the first entry
	 */
	public final Cursor rawQuery(String query)
	{
		// Returns null on failure. Callers own the returned cursor and must close it.
		Cursor result = null;
		try
		{
			result = this.database.rawQuery(query, null);
		}
		catch (Exception e)
		{
			Logger.log("QH_DATABASE", 5,
					Log.getStackTraceString(e));
		}
		return result;
	}
	
	/**
	 * Query the given table, returning a Cursor over the result set.
	 * 
	 * @param distinct true if you want each row to be unique, false otherwise.
	 * @param table The table name to compile the query against.
	 * @param columns A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reading data from storage that isn't going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
	 * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
	 * @param orderBy How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
	 * @param limit Limits the number of rows returned by the query, formatted as LIMIT clause. Passing null denotes no LIMIT clause.
	 * @return a Cursor over the result set, or null on failure
	 */
	public final Cursor query( boolean distinct, String table, String[] columns, String selection,
	                           String[] selectionArgs, String orderBy, String limit )
	{
		Cursor cursor = null;
		try
		{
			// groupBy and having are always null here.
			cursor = this.database.query( distinct, table, columns, selection, selectionArgs, null, null, orderBy, limit );
		}
		catch (Exception e)
		{
			Logger.log( "QH_DATABASE", 5,
			                                 Log.getStackTraceString( e ) );
		}
		return cursor;
	}


	/**
	 * Adds records.
	 * 
	 * @param table Table where the record will be added.
	 * @param values A map from column names to new column values. 
	 * <code>null</code> is a valid value that will be translated to <code>NULL</code>.
	 * @return Returns the row ID of the newly added record, or -1 on failure.
	 */
	public final long insertRecord(String table, ContentValues values)
	{
		long result = -1;
		try
		{
			result = this.database.insert(table, null, values);
		}
		catch (Exception e)
		{
			Logger.log("QH_DATABASE", 5,
					Log.getStackTraceString(e));
		}

		return result;
	}	

	// OPEN DATABASE
	public final void openDatabase()
	{
		// Runs onCreate or onUpgrade when the stored version differs from the helper's version.
		this.database = this.helper.getWritableDatabase();
		Log.i("Database","Version"+this.database.getVersion());
	}

	/**
	 * Every begin must be paired with endTransaction. Without setTransactionSuccessful before the
	 * end, the work is rolled back.
	 */
	public final void beginTransaction()
	{
		this.database.beginTransaction();
	}
	
	public final void endTransaction()
	{
		this.database.endTransaction();
	}

	public final void setTransactionSuccessful()
	{
		this.database.setTransactionSuccessful();
	}
}
