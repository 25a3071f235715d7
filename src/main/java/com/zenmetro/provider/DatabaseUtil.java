/*
 * Wraps the app's ContentResolver calls for the sick, area, department and two version tables,
 * turning beans into ContentValues on the way in and cursor rows back into beans on the way out.
 * Sick rows are selected by login type for query, delete and credential updates, and by sickId for
 * the full update. The login type also decides whether the shared login-name and password columns
 * hold the bean's own credentials or its temporary ones. Every query closes its cursor before
 * returning.
 */
package com.zenmetro.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmetro.bean.AreaBean;
import com.zenmetro.bean.Department;
import com.zenmetro.bean.SickBean;
import com.zenmetro.provider.Provider.AreaColumns;
import com.zenmetro.provider.Provider.AreaVersionColumns;
import com.zenmetro.provider.Provider.DepartmentColumns;
import com.zenmetro.provider.Provider.DepartmentVersionColumns;
import com.zenmetro.provider.Provider.SickColumns;
import com.zenmetro.uitls.AppLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
	private static DatabaseUtil databaseUtil;
	private Context mContext;
	private SickBean sickBean;
	private List<AreaBean> areaBeans;
	private List<Department> departments;
	/**
	 * Returns databaseUtil when it is set and otherwise builds a new instance around the given
	 * context. The constructor is private, so this is the only way callers obtain one.
	 */
	public static DatabaseUtil getDatabaseUtil(Context context) {
		return databaseUtil == null ? new DatabaseUtil(context) : databaseUtil;
	}
	private DatabaseUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * Always adds a new row through the provider, even when a row with the same sickId or login
	 * type already exists. getLoginType must be non-null, because equals is called on it.
	 */
	public void insertSick(SickBean sickBean) {
		ContentValues values = new ContentValues();
		values.put(SickColumns.SICK_ID,sickBean.getId());
		if(sickBean.getLoginType().equals("1")){//本人登录
			values.put(SickColumns.SICK_LOGIN_NAME,sickBean.getUserName());
			values.put(SickColumns.SICK_LOGIN_PASSWORD,sickBean.getPassword());
		}else{
			values.put(SickColumns.SICK_LOGIN_NAME,sickBean.getTmpLoginName());
			values.put(SickColumns.SICK_LOGIN_PASSWORD,sickBean.getTmpLoginPwd());
		}
		
		values.put(SickColumns.SICK_SON_NAME,sickBean.getSonNumber());
		values.put(SickColumns.SICK_SON_PASSWORD,sickBean.getSonPassword());
		values.put(SickColumns.SICK_VOIP_NAME,sickBean.getVoipNumber());
		values.put(SickColumns.SICK_VOIP_PASSWORD,sickBean.getVoipPassword());
		values.put(SickColumns.SICK_NICK_NAME,sickBean.getNickName());
		values.put(SickColumns.SICK_AGE,sickBean.getAge());
		values.put(SickColumns.SICK_SEX,sickBean.getSex());
		values.put(SickColumns.SICK_USER_STATE,sickBean.getState());
		values.put(SickColumns.SICK_LOGIN_TYPE,sickBean.getLoginType());
		values.put(SickColumns.SICK_HEAD_URL,sickBean.getHeadUrl());
		
		AppLog.e("sickId=" + sickBean.getId() + ", loginType=" + sickBean.getLoginType());
		mContext.getContentResolver().insert(SickColumns.CONTENT_URI, values);
	}
	
	/**
	 * Fills one bean from every row whose loginType equals userType. When several rows match, each
	 * later row overwrites the earlier values, so the last row wins. When none match, an empty
	 * bean is returned rather than null.
	 */
	public SickBean querySick(String userType) {
		String[] projection = { SickColumns.SICK_ID,SickColumns.SICK_LOGIN_TYPE, SickColumns.SICK_LOGIN_NAME,
								SickColumns.SICK_LOGIN_PASSWORD, SickColumns.SICK_SON_NAME,
								SickColumns.SICK_SON_PASSWORD,SickColumns.SICK_VOIP_NAME, 
								SickColumns.SICK_VOIP_PASSWORD, SickColumns.SICK_NICK_NAME,
								SickColumns.SICK_AGE,SickColumns.SICK_SEX, 
								SickColumns.SICK_USER_STATE, SickColumns.SICK_HEAD_URL};
		SickBean sickBean = new SickBean();
		String where =  SickColumns.SICK_LOGIN_TYPE + "=?" ;
		Cursor cur = mContext.getContentResolver().query(SickColumns.CONTENT_URI,projection, where, new String[]{userType},null);
		while (cur.moveToNext()) {
			sickBean.setId(cur.getString(cur.getColumnIndex(SickColumns.SICK_ID)));
			String loginType = cur.getString(cur.getColumnIndex(SickColumns.SICK_LOGIN_TYPE));
			sickBean.setLoginType(loginType);
			sickBean.setSonNumber(cur.getString(cur.getColumnIndex(SickColumns.SICK_SON_NAME)));
			sickBean.setSonPassword(cur.getString(cur.getColumnIndex(SickColumns.SICK_SON_PASSWORD)));
			sickBean.setVoipNumber(cur.getString(cur.getColumnIndex(SickColumns.SICK_VOIP_NAME)));
			sickBean.setVoipPassword(cur.getString(cur.getColumnIndex(SickColumns.SICK_VOIP_PASSWORD)));
			sickBean.setNickName(cur.getString(cur.getColumnIndex(SickColumns.SICK_NICK_NAME)));
			sickBean.setAge(cur.getString(cur.getColumnIndex(SickColumns.SICK_AGE)));
			sickBean.setSex(cur.getString(cur.getColumnIndex(SickColumns.SICK_SEX)));
			sickBean.setState(cur.getString(cur.getColumnIndex(SickColumns.SICK_USER_STATE)));
			sickBean.setHeadUrl(cur.getString(cur.getColumnIndex(SickColumns.SICK_HEAD_URL)));
			// Reverses the split made in insertSick: the shared columns go back to userName and
			// password for "1", and to the temporary pair otherwise. A null loginType in the row
			// would throw here.
			if(loginType.equals("1")){
				sickBean.setUserName(cur.getString(cur.getColumnIndex(SickColumns.SICK_LOGIN_NAME)));
				sickBean.setPassword(cur.getString(cur.getColumnIndex(SickColumns.SICK_LOGIN_PASSWORD)));
			}else{
				sickBean.setTmpLoginName(cur.getString(cur.getColumnIndex(SickColumns.SICK_LOGIN_NAME)));
				sickBean.setTmpLoginPwd(cur.getString(cur.getColumnIndex(SickColumns.SICK_LOGIN_PASSWORD)));
			}
			if(loginType.equals(userType)){
			}
		}
		cur.close();
		return sickBean;
	}
	/**
	 * Overwrites every column of the rows whose sickId matches the bean's id and returns the count
	 * the provider reports. A count of zero means nothing matched, and no row is inserted in that
	 * case.
	 */
	public int updateSick(SickBean sickBean) {
		ContentValues values = new ContentValues();
		String where = SickColumns.SICK_ID + "=?";
		String[] whereArgs = { String.valueOf(sickBean.getId()) };
		values.put(SickColumns.SICK_ID,sickBean.getId());
		// The constant is on the left here, unlike in insertSick, so a null login type falls to
		// the temporary branch instead of throwing.
		if("1".equals(sickBean.getLoginType())){//本人登录
			values.put(SickColumns.SICK_LOGIN_NAME,sickBean.getUserName());
			values.put(SickColumns.SICK_LOGIN_PASSWORD,sickBean.getPassword());
		}else{
			values.put(SickColumns.SICK_LOGIN_NAME,sickBean.getTmpLoginName());
			values.put(SickColumns.SICK_LOGIN_PASSWORD,sickBean.getTmpLoginPwd());
		}
		values.put(SickColumns.SICK_SON_NAME,sickBean.getSonNumber());
		values.put(SickColumns.SICK_SON_PASSWORD,sickBean.getSonPassword());
		values.put(SickColumns.SICK_VOIP_NAME,sickBean.getVoipNumber());
		values.put(SickColumns.SICK_VOIP_PASSWORD,sickBean.getVoipPassword());
		values.put(SickColumns.SICK_NICK_NAME,sickBean.getNickName());
		values.put(SickColumns.SICK_AGE,sickBean.getAge());
		values.put(SickColumns.SICK_SEX,sickBean.getSex());
		values.put(SickColumns.SICK_USER_STATE,sickBean.getState());
		values.put(SickColumns.SICK_LOGIN_TYPE,sickBean.getLoginType());
		values.put(SickColumns.SICK_HEAD_URL,sickBean.getHeadUrl());
		return mContext.getContentResolver().update(SickColumns.CONTENT_URI, values, where, whereArgs);
	}
	
	/**
	 * Changes only the login name and password of every row with this login type and leaves the
	 * other columns untouched. String.valueOf turns a null loginType into the text "null" as the
	 * selection argument.
	 */
	public int updateSick(String loginType,String tmpName,String TmpPwd) {
		ContentValues values = new ContentValues();
		String where = SickColumns.SICK_LOGIN_TYPE + "=?";
		String[] whereArgs = { String.valueOf(loginType) };
		values.put(SickColumns.SICK_LOGIN_NAME,tmpName);
		values.put(SickColumns.SICK_LOGIN_PASSWORD,TmpPwd);
		return mContext.getContentResolver().update(SickColumns.CONTENT_URI, values, where, whereArgs);
	}
	
	/**
	 * Deletes by type rather than by id, so every stored account of that login type is removed at
	 * once.
	 */
	public void deleteSick(String userType) {
		String where = SickColumns.SICK_LOGIN_TYPE + "=?";
		mContext.getContentResolver().delete(SickColumns.CONTENT_URI, where, new String[]{ String.valueOf(userType) });
	}
	
	/**
	 * Inserts one row per bean, with one provider call each, in list order. Old rows are not
	 * cleared first, so calling it twice stores every area twice.
	 */
	public void insertArea(List<AreaBean> areaBeans){
		for (int i = 0; i < areaBeans.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(AreaColumns.AREA_CODE, areaBeans.get(i).getAreaCode());
			values.put(AreaColumns.AREA_NAME, areaBeans.get(i).getAreaName());
			mContext.getContentResolver().insert(AreaColumns.CONTENT_URI,values);
		}
	}
	/**
	 * Works the same way as insertArea. deleteDepartments is the only call here that clears this
	 * table, so replacing the list needs that call first.
	 */
	public void insertDepartment(List<Department> departments){
		for(int i = 0;i < departments.size();i++){
			ContentValues values = new ContentValues();
			values.put(DepartmentColumns.DEPARTMENT_CODE, departments.get(i).getDepartmentCode());
			values.put(DepartmentColumns.DEPARTMENT_NAME, departments.get(i).getDepartmentName());
			mContext.getContentResolver().insert(DepartmentColumns.CONTENT_URI,values);
		}
	}
	public void deleteDepartments(){
		mContext.getContentResolver().delete(DepartmentColumns.CONTENT_URI, null, null);
	}
	/**
	 * Replaces the areaBeans field with a new list on each call and returns that list. An empty
	 * table gives an empty list, not null.
	 */
	public List<AreaBean> queryAreas(){
		areaBeans = new ArrayList<AreaBean>();
		String[] projection = {AreaColumns.AREA_CODE,AreaColumns.AREA_NAME};
		Cursor cur = mContext.getContentResolver().query(AreaColumns.CONTENT_URI,projection, null, null,null);
		while (cur.moveToNext()) {
			AreaBean areaBean = new AreaBean();
			areaBean.setAreaCode(cur.getString(cur.getColumnIndex(AreaColumns.AREA_CODE)));
			areaBean.setAreaName(cur.getString(cur.getColumnIndex(AreaColumns.AREA_NAME)));
			areaBeans.add(areaBean);
		}
		cur.close();
		return areaBeans;
	}
	public List<Department> queryDepartments(){
		departments = new ArrayList<Department>();
		String[] projection = {DepartmentColumns.DEPARTMENT_CODE, DepartmentColumns.DEPARTMENT_NAME};
		Cursor cur = mContext.getContentResolver().query(DepartmentColumns.CONTENT_URI,projection, null, null,null);
		while (cur.moveToNext()) {
			Department department = new Department();
			department.setDepartmentCode(cur.getString(cur.getColumnIndex(DepartmentColumns.DEPARTMENT_CODE)));
			department.setDepartmentName(cur.getString(cur.getColumnIndex(DepartmentColumns.DEPARTMENT_NAME)));
			departments.add(department);
		}
		cur.close();
		return departments;
	}
	/**
	 * Adds a row on every call. Because queryAreaVersion returns the last row it reads, a second
	 * insert instead of updateAreaVersion leaves several version rows stored.
	 */
	public void insertAreaVersion(String areaVersion){
		ContentValues values = new ContentValues();
		values.put(AreaVersionColumns.AREA_VERSION, areaVersion);
		mContext.getContentResolver().insert(AreaVersionColumns.CONTENT_URI, values);
	}
	public void insertDepartmentVersion(String departmentVersion){
		ContentValues values = new ContentValues();
		values.put(DepartmentVersionColumns.DEPARTMENT_VERSION,departmentVersion);
		mContext.getContentResolver().insert(DepartmentVersionColumns.CONTENT_URI, values);
	}
	/**
	 * Walks every row and keeps the last value read. A null result means no version row exists
	 * yet.
	 */
	public String queryAreaVersion(){
		String areaVersion = null;
		String[] projection = {AreaVersionColumns.AREA_VERSION};
		Cursor cur = mContext.getContentResolver().query(AreaVersionColumns.CONTENT_URI, projection, null, null,null);
		while (cur.moveToNext()) {
			areaVersion = cur.getString(cur.getColumnIndex(AreaVersionColumns.AREA_VERSION));
		}
		cur.close();
		return areaVersion;
	}
	public String queryDepartmentVersion(){
		String departmentVersion = null;
		String[] projection = {DepartmentVersionColumns.DEPARTMENT_VERSION};
		Cursor cur = mContext.getContentResolver().query(DepartmentVersionColumns.CONTENT_URI, projection, null, null,null);
		while (cur.moveToNext()) {
			departmentVersion = cur.getString(cur.getColumnIndex(DepartmentVersionColumns.DEPARTMENT_VERSION));
		}
		cur.close();
		return departmentVersion;
	}
	/**
	 * With no selection, every version row takes the new value. On an empty table nothing is
	 * updated and no row is created, so insertAreaVersion has to run once first.
	 */
	public void updateAreaVersion(String areaVersion){
		ContentValues values = new ContentValues();
		values.put(AreaVersionColumns.AREA_VERSION, areaVersion);
		mContext.getContentResolver().update(AreaVersionColumns.CONTENT_URI, values, null, null);
	}
	public void updateDepartmentVersion(String departmentVersion){
		ContentValues values = new ContentValues();
		values.put(DepartmentVersionColumns.DEPARTMENT_VERSION,departmentVersion);
		mContext.getContentResolver().update(DepartmentVersionColumns.CONTENT_URI, values, null, null);
	}
}
