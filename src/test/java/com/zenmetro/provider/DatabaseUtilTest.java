/*
 * Checks, under Robolectric, that the account store keeps an own record and a guest record apart
 * and that the department content URI honours the sort order a caller passes. The first test works
 * only through DatabaseUtil: it inserts one record per login type, then reads, updates and deletes
 * them, checking that the other record stays as it was. The second test goes straight through the
 * ContentResolver, inserting codes out of order and reading them back sorted.
 */
package com.zenmetro.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenmetro.bean.SickBean;
import com.zenmetro.provider.Provider.DepartmentColumns;

/** The account store: DatabaseUtil through QueryConditionProvider, as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

	/**
	 * Login type "1" fills userName/password and any other type fills the tmpLogin pair, so each
	 * value lands in one column pair only; state, voip number and nick name carry the id (id "7"
	 * gives "state-7"), which shows which record a read returned.
	 */
	private static SickBean sick(String id, String loginType, String name, String pwd) {
		SickBean s = new SickBean();
		s.setId(id);
		s.setLoginType(loginType);
		if ("1".equals(loginType)) {
			s.setUserName(name);
			s.setPassword(pwd);
		} else {
			s.setTmpLoginName(name);
			s.setTmpLoginPwd(pwd);
		}
		s.setState("state-" + id);
		s.setVoipNumber("voip-" + id);
		s.setNickName("nick-" + id);
		return s;
	}

	@Test
	public void ownAndGuestRecordsAreStoredUpdatedAndDeletedApart() {
		DatabaseUtil db = DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication());
		// The query is expected to return a bean even when the table holds no record, so emptiness
		// is tested with hasRecord() rather than null.
		assertFalse(db.querySick("1").hasRecord());

		db.insertSick(sick("7", "1", "13800000000", "secret1"));
		db.insertSick(sick("8", "2", "tmp8", "tmppwd"));

		SickBean own = db.querySick("1");
		assertTrue(own.hasRecord());
		assertEquals("13800000000", own.getUserName());
		assertEquals("secret1", own.getPassword());
		assertEquals("state-7", own.getState());
		SickBean guest = db.querySick("2");
		assertEquals("tmp8", guest.getTmpLoginName());
		assertEquals("tmppwd", guest.getTmpLoginPwd());
		assertEquals("voip-8", guest.getVoipNumber());

		own.setNickName("new nick");
		assertEquals(1, db.updateSick(own));
		assertEquals("new nick", db.querySick("1").getNickName());
		// Update by login type with a new password; the test expects one changed row and the new
		// password on the next read.
		assertEquals(1, db.updateSick("1", "13800000000", "secret2"));
		assertEquals("secret2", db.querySick("1").getPassword());
		guest.setNickName("guest nick");
		assertEquals(1, db.updateSick(guest));
		// Saving the guest bean must leave its temporary login name and password as they were
		// inserted.
		assertEquals("tmp8", db.querySick("2").getTmpLoginName());
		assertEquals("tmppwd", db.querySick("2").getTmpLoginPwd());

		db.deleteSick("1");
		assertFalse(db.querySick("1").hasRecord());
		// Deleting login type "1" must leave the guest row, so "state-8" still reads back.
		assertEquals("state-8", db.querySick("2").getState());
	}

	@Test
	public void theProviderSortsAsAsked() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String code : new String[] {"2", "3", "1"}) {
			ContentValues values = new ContentValues();
			values.put(DepartmentColumns.DEPARTMENT_CODE, code);
			resolver.insert(DepartmentColumns.CONTENT_URI, values);
		}
		Cursor cur = resolver.query(DepartmentColumns.CONTENT_URI, new String[] {DepartmentColumns.DEPARTMENT_CODE}, null, null,
				DepartmentColumns.DEPARTMENT_CODE + " DESC");
		StringBuilder codes = new StringBuilder();
		while (cur.moveToNext()) {
			codes.append(cur.getString(0));
		}
		cur.close();
		// Codes went in as 2, 3, 1, so "321" can only come from the DESC sort order passed to
		// query.
		assertEquals("321", codes.toString());
	}
}
