/*
 * Serves five SQLite tables (area, department, areaversion, departmentversion, sick) as an Android
 * ContentProvider under the authority com.zenmetro.provider. Each URI names either a whole table
 * or one row, by a trailing numeric id. The shared UriMatcher turns the URI into a code that picks
 * the table and says whether an _id filter must be added. Every operation opens the database
 * through the DatabaseHelper made in onCreate. Writes notify the content resolver, and query
 * cursors watch their URI, so observers see changes.
 */
package com.zenmetro.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class QueryConditionProvider extends ContentProvider {

	/**
	 * Odd codes stand for a whole table and the next even code for one row of it. The "#" wildcard
	 * matches only a numeric path segment, so for the even codes getPathSegments().get(1) is
	 * always a string of digits.
	 */
	private static final UriMatcher sUriMatcher;
	private static final int AREAS = 1;
	private static final int AREAS_ID = 2;
	private static final int DEPARTMENTS = 3;
	private static final int DEPARTMENTS_ID = 4;
	private static final int AREA_VERSION = 5;
	private static final int AREA_VERSION_ID = 6;
	private static final int DEPARTMENT_VERSION = 7;
	private static final int DEPARTMENT_VERSION_ID = 8;
	private static final int SICK_TEMP_INFO = 9;
	private static final int SICK_TEMP_INFO_ID = 10;

	/**
	 * One map serves all five tables, and every key maps to itself. SQLiteQueryBuilder uses it to
	 * translate the column names callers ask for.
	 */
	private static HashMap<String, String> sProjectionMap;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.zenmetro.provider", "areas", AREAS);
		sUriMatcher.addURI("com.zenmetro.provider", "areas/#", AREAS_ID);
		sUriMatcher.addURI("com.zenmetro.provider", "departments", DEPARTMENTS);
		sUriMatcher.addURI("com.zenmetro.provider", "departments/#", DEPARTMENTS_ID);
		sUriMatcher.addURI("com.zenmetro.provider", "areaversion", AREA_VERSION);
		sUriMatcher.addURI("com.zenmetro.provider", "areaversion/#", AREA_VERSION_ID);
		sUriMatcher.addURI("com.zenmetro.provider", "departmentversion", DEPARTMENT_VERSION);
		sUriMatcher.addURI("com.zenmetro.provider", "departmentversion/#",DEPARTMENT_VERSION_ID);
		sUriMatcher.addURI("com.zenmetro.provider", "sicks", SICK_TEMP_INFO);
		sUriMatcher.addURI("com.zenmetro.provider", "sicks/#",SICK_TEMP_INFO_ID);

		sProjectionMap = new HashMap<String, String>();
		sProjectionMap.put("_id", "_id");
		sProjectionMap.put("areaCode", "areaCode");
		sProjectionMap.put("areaName", "areaName");
		// A HashMap keeps one entry per key, so these repeated _id puts overwrite the same entry
		// with the same value.
		sProjectionMap.put("_id","_id");
		sProjectionMap.put("departmentCode","departmentCode");
		sProjectionMap.put("departmentName","departmentName");
		sProjectionMap.put("_id","_id");
		sProjectionMap.put("areaVersion","areaVersion");
		sProjectionMap.put("_id","_id");
		sProjectionMap.put("departmentVersion","departmentVersion");
		sProjectionMap.put("_id","_id");
		sProjectionMap.put("sickId","sickId");
		sProjectionMap.put("tempLoginName","tempLoginName");
		sProjectionMap.put("tempLoginPassword","tempLoginPassword");
		sProjectionMap.put("sonName","sonName");
		sProjectionMap.put("sonPassword","sonPassword");
		sProjectionMap.put("voioName","voioName");
		sProjectionMap.put("voipPassword","voipPassword");
		sProjectionMap.put("nickName","nickName");
		sProjectionMap.put("age","age");
		sProjectionMap.put("sex","sex");
		sProjectionMap.put("userState","userState");
		sProjectionMap.put("loginType","loginType");
		sProjectionMap.put("headUrl","headUrl");
	}

	/**
	 * Assigned only in onCreate, which the platform calls before any query, insert, delete or
	 * update, so those methods never see it null.
	 */
	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// First pass picks the table. An unmatched URI throws here, before any database is opened.
		switch (sUriMatcher.match(uri)) {
		case AREAS:
		case AREAS_ID:
			qb.setTables("area");
			break;
		case DEPARTMENTS:
		case DEPARTMENTS_ID:
			qb.setTables("department");
			break;
		case AREA_VERSION:
		case AREA_VERSION_ID:
			qb.setTables("areaversion");
			break;
		case DEPARTMENT_VERSION:
		case DEPARTMENT_VERSION_ID:
			qb.setTables("departmentversion");
			break;
		case SICK_TEMP_INFO:
		case SICK_TEMP_INFO_ID:
			qb.setTables("sick");
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		switch (sUriMatcher.match(uri)) {
		case AREAS:
		case DEPARTMENTS:
		case AREA_VERSION:
		case DEPARTMENT_VERSION:
		case SICK_TEMP_INFO:
			qb.setProjectionMap(sProjectionMap);
			break;
		case AREAS_ID:
			qb.setProjectionMap(sProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case DEPARTMENTS_ID:
			qb.setProjectionMap(sProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case AREA_VERSION_ID:
			qb.setProjectionMap(sProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case DEPARTMENT_VERSION_ID:
			qb.setProjectionMap(sProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case SICK_TEMP_INFO_ID:
			qb.setProjectionMap(sProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// No GROUP BY or HAVING is passed. Projection, selection, arguments and sort order come
		// straight from the caller.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// The cursor registers for changes on the requested URI, so the notifyChange calls in
		// insert, delete and update let clients re-query.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every table shares the same MIME subtype. Only the dir and item prefixes differ, telling
		// a whole-table URI from a single-row URI.
		switch (sUriMatcher.match(uri)) {
		case AREAS:
		case DEPARTMENTS:
		case AREA_VERSION:
		case DEPARTMENT_VERSION:
		case SICK_TEMP_INFO:
			return "vnd.android.cursor.dir/vnd.zenmetro";
		case AREAS_ID:
		case DEPARTMENTS_ID:
		case AREA_VERSION_ID:
		case DEPARTMENT_VERSION_ID:
		case SICK_TEMP_INFO_ID:
			return "vnd.android.cursor.item/vnd.zenmetro";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		String table;
		String nullColumnHack;
		ContentValues values;

		// Defaults are added to a copy, so the caller's ContentValues object is never changed. A
		// null argument becomes an empty set, which the defaults below then fill.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Only whole-table URIs are accepted, and a single-row URI falls to the default branch and
		// throws. Each case fills missing columns with "", so values is never empty when it
		// reaches db.insert. The sick table gets a default only for sickId, while its
		// nullColumnHack is tempLoginName.
		switch (sUriMatcher.match(uri)) {
		case AREAS:
			table = "area";
			nullColumnHack = "areaCode";
			if (values.containsKey("areaCode") == false) {
				values.put("areaCode", "");
			}
			if (values.containsKey("areaName") == false) {
				values.put("areaName", "");
			}
			break;
		case DEPARTMENTS:
			table = "department";
			nullColumnHack = "departmentCode";
			if (values.containsKey("departmentCode") == false) {
				values.put("departmentCode", "");
			}
			if (values.containsKey("departmentName") == false) {
				values.put("departmentName", "");
			}
			break;
		case AREA_VERSION:
			table = "areaversion";
			nullColumnHack = "areaVersion";
			if (values.containsKey("areaVersion") == false) {
				values.put("areaVersion", "");
			}
			break;
		case DEPARTMENT_VERSION:
			table = "departmentversion";
			nullColumnHack = "departmentVersion";
			if (values
					.containsKey("departmentVersion") == false) {
				values.put("departmentVersion",
						"");
			}
			break;
		case SICK_TEMP_INFO:
			table = "sick";
			nullColumnHack = "tempLoginName";
			if (values.containsKey("sickId") == false) {
				values.put("sickId", "");
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId = db.insert(table, nullColumnHack, values);
		if (rowId > 0) {
			Uri noteUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}

		// Any failed insert surfaces as an unchecked SQLException instead of a null return.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		// Whole-table URIs pass the caller's where and whereArgs through unchanged. Single-row
		// URIs build "_id=<id>", plus " AND (where)" when where is non-empty. For example, areas/3
		// with where "areaCode=?" becomes "_id=3 AND (areaCode=?)". The parentheses keep an OR in
		// the caller's clause inside the id restriction.
		switch (sUriMatcher.match(uri)) {
		case AREAS:
			count = db.delete("area", where,
					whereArgs);
			break;
		case AREAS_ID:
			String areaId = uri.getPathSegments().get(1);
			count = db.delete("area",
					"_id"
							+ "="
							+ areaId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case DEPARTMENTS:
			count = db.delete("department", where,
					whereArgs);
			break;
		case DEPARTMENTS_ID:
			String departmentId = uri.getPathSegments().get(1);
			count = db.delete("department",
					"_id"
							+ "="
							+ departmentId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case AREA_VERSION:
			count = db.delete("areaversion",
					where, whereArgs);
			break;
		case AREA_VERSION_ID:
			String areaVerId = uri.getPathSegments().get(1);
			count = db.delete("areaversion",
					"_id"
							+ "="
							+ areaVerId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case DEPARTMENT_VERSION:
			count = db.delete(
					"departmentversion", where,
					whereArgs);
			break;
		case DEPARTMENT_VERSION_ID:
			String departmentVerId = uri.getPathSegments().get(1);
			count = db.delete(
					"departmentversion",
					"_id"
							+ "="
							+ departmentVerId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case SICK_TEMP_INFO:
			count = db.delete("sick", where,
					whereArgs);
			break;
		case SICK_TEMP_INFO_ID:
			String tempSickId = uri.getPathSegments().get(1);
			count = db
					.delete("sick",
							"_id"
									+ "="
									+ tempSickId
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the request URI are notified even when count is 0 and nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		// Table choice and where-clause building mirror delete: single-row URIs put "_id=<id>" in
		// front of any caller clause. For example, sicks/9 with an empty where updates only the
		// row with _id=9.
		switch (sUriMatcher.match(uri)) {
		case AREAS:
			count = db.update("area", values, where,
					whereArgs);
			break;
		case AREAS_ID:
			String areaId = uri.getPathSegments().get(1);
			count = db.update("area", values,
					"_id"
							+ "="
							+ areaId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case DEPARTMENTS:
			count = db.update("department", values, where,
					whereArgs);
			break;
		case DEPARTMENTS_ID:
			String departmentId = uri.getPathSegments().get(1);
			count = db.update("department", values,
					"_id"
							+ "="
							+ departmentId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case AREA_VERSION:
			count = db.update("areaversion", values,
					where, whereArgs);
			break;
		case AREA_VERSION_ID:
			String areaVerId = uri.getPathSegments().get(1);
			count = db.update("areaversion", values,
					"_id"
							+ "="
							+ areaVerId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case DEPARTMENT_VERSION:
			count = db.update("departmentversion", values,
					where, whereArgs);
			break;
		case DEPARTMENT_VERSION_ID:
			String departmentVerId = uri.getPathSegments().get(1);
			count = db.update("departmentversion", values,
					"_id"
							+ "="
							+ departmentVerId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case SICK_TEMP_INFO:
			count = db.update("sick", values, where,
					whereArgs);
			break;
		case SICK_TEMP_INFO_ID:
			String tempSickId = uri.getPathSegments().get(1);
			count = db.update("sick", values,
					"_id"
							+ "="
							+ tempSickId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// As in delete, the notification goes out on the request URI whatever the row count.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
}
