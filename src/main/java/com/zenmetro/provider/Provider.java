/*
 * Defines the content-provider contract shared by DatabaseHelper and DatabaseUtil. It has one
 * authority and one nested class per table, and each class holds the table name, the content URI
 * that DatabaseUtil passes to the ContentResolver, and the column names used both in CREATE TABLE
 * and as ContentValues keys.
 */
package com.zenmetro.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Provider {
	/** 内容提供者操作uri */
	public static final String AUTHORITY = "com.zenmetro.provider";
	/**
	 * These follow the Android MIME convention: the dir form describes a cursor of many rows, and
	 * the item form describes a single row.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zenmetro";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.zenmetro";

	/**
	 * Each nested class implements BaseColumns, which supplies _ID for the _id primary key that
	 * DatabaseHelper declares.
	 */
	public static final class SickColumns implements BaseColumns{
        public static final String TABLE_NAME = "sick";
        /**
         * The path segment "sicks" differs from the table name "sick", so the URI path is not
         * derived from TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sicks");
        public static final String SICK_ID = "sickId";
        /**
         * These two columns hold whichever pair insertSick chooses, which is the user's own login
         * name and password when loginType is "1".
         */
        public static final String SICK_LOGIN_NAME = "tempLoginName";
        public static final String SICK_LOGIN_PASSWORD = "tempLoginPassword";		
        public static final String SICK_SON_NAME = "sonName";
	    public static final String SICK_SON_PASSWORD = "sonPassword";
		public static final String SICK_VOIP_NAME = "voioName";
		public static final String SICK_VOIP_PASSWORD = "voipPassword";
		public static final String SICK_NICK_NAME = "nickName";
		public static final String SICK_AGE = "age";
		public static final String SICK_SEX = "sex";
		public static final String SICK_USER_STATE = "userState";
		public static final String SICK_LOGIN_TYPE = "loginType";
		public static final String SICK_HEAD_URL = "headUrl";
	}
	
	public static final class AreaColumns implements BaseColumns {
		public static final String TABLE_NAME = "area";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/areas");
		public static final String AREA_CODE = "areaCode";
		public static final String AREA_NAME = "areaName";
	}
	
	public static final class DepartmentColumns implements BaseColumns{
		public static final String TABLE_NAME = "department";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/departments");
		public static final String DEPARTMENT_CODE = "departmentCode";
		public static final String DEPARTMENT_NAME = "departmentName";
	}
	
	public static final class AreaVersionColumns implements BaseColumns {
		public static final String TABLE_NAME = "areaversion";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/areaversion");
		public static final String AREA_VERSION = "areaVersion";
	}
	public static final class DepartmentVersionColumns implements BaseColumns {
		public static final String TABLE_NAME = "departmentversion";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/departmentversion");
		public static final String DEPARTMENT_VERSION = "departmentVersion";
	}
}
