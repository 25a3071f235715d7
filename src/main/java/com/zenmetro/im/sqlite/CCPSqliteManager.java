/*
 * Keeps every IM record in one SQLite database opened once through init. It holds a message table
 * with an autoincrement row id, a doctor table keyed by the contact's voip number and a question
 * table keyed by questionId. Messages are inserted, read back by contact and updated by row id,
 * while conversations are derived from them by subqueries rather than stored. Doctor rows are
 * written through doctorValues, which skips null fields so an update touches only what is set, and
 * they are read back through toConversation.
 */
package com.zenmetro.im.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.QuestionBean;
import com.zenmetro.im.model.IMChatMessageDetail;
import com.zenmetro.im.model.IMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The local IM store: messages, the doctors met in chat (one row per voip number) and the
 * questions sent. init(Context) must run before the first getInstance().
 */
public class CCPSqliteManager {

	private static final String DB_NAME = "zenmetro_im.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_MESSAGE = "im_message";
	private static final String TABLE_DOCTOR = "im_doctor";
	private static final String TABLE_QUESTION = "im_question";

	/**
	 * Null until init runs; after that, getInstance hands out this one shared database.
	 */
	private static CCPSqliteManager instance;

	private final SQLiteDatabase db;

	private CCPSqliteManager(Context context) {
		// getWritableDatabase opens or creates the file right here in the constructor, and the
		// tables are created on the first open.
		db = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// AUTOINCREMENT keeps row ids rising even after deletes, so ordering by _id gives
				// insertion order and MAX(_id) is the latest message.
				db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " contact TEXT, direction INTEGER, type TEXT, content TEXT, filePath TEXT,"
						+ " dateCreated TEXT, isRead INTEGER, state INTEGER, userData TEXT)");
				// contact is the primary key, so a second insert for the same contact fails
				// instead of adding a row.
				db.execSQL("CREATE TABLE " + TABLE_DOCTOR + " (contact TEXT PRIMARY KEY, docId TEXT,"
						+ " userState TEXT, docName TEXT, docPosition TEXT, docHeadUrl TEXT, hospitalName TEXT,"
						+ " deskWork TEXT, doctorGood TEXT, sonName TEXT, approveType TEXT, drRating TEXT,"
						+ " lastMsg TEXT, dateCreated TEXT, unReadNum TEXT, userData TEXT)");
				db.execSQL("CREATE TABLE " + TABLE_QUESTION + " (questionId TEXT PRIMARY KEY,"
						+ " questionState TEXT, questionDetail TEXT, questionSickVoipNum TEXT,"
						+ " questionDorVoipNum TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	// 用应用的 Context 打开，重复调用无影响
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new CCPSqliteManager(context.getApplicationContext());
		}
	}

	public static CCPSqliteManager getInstance() {
		// Returns null before init; IMBaseActivity.onCreate is what calls init.
		return instance;
	}

	// ---- messages ----

	/** Stores a message and returns its row id, which is also set on it. */
	public long insertIMMessage(IMChatMessageDetail detail) {
		ContentValues values = new ContentValues();
		values.put("contact", detail.getContact());
		values.put("direction", detail.getDirection());
		values.put("type", detail.getType());
		values.put("content", detail.getMessageContent());
		values.put("filePath", detail.getFilePath());
		values.put("dateCreated", detail.getDateCreated());
		values.put("isRead", detail.isRead() ? 1 : 0);
		values.put("state", detail.getState());
		values.put("userData", detail.getUserData());
		// insert returns -1 when the row cannot be written, and that value is then also set as the
		// message id.
		long id = db.insert(TABLE_MESSAGE, null, values);
		detail.setId(id);
		return id;
	}

	/** The messages with one contact, oldest first. */
	public ArrayList<IMChatMessageDetail> queryIMMessages(String contact) {
		ArrayList<IMChatMessageDetail> list = new ArrayList<IMChatMessageDetail>();
		Cursor c = db.rawQuery("SELECT _id, direction, type, content, filePath, dateCreated, state FROM "
				+ TABLE_MESSAGE + " WHERE contact = ? ORDER BY _id", new String[] { contact });
		try {
			while (c.moveToNext()) {
				// isRead and userData are not read back, so the returned details keep false and
				// null for them.
				IMChatMessageDetail detail = new IMChatMessageDetail();
				detail.setId(c.getLong(0));
				detail.setContact(contact);
				detail.setDirection(c.getInt(1));
				detail.setType(c.getString(2));
				detail.setMessageContent(c.getString(3));
				detail.setFilePath(c.getString(4));
				detail.setDateCreated(c.getString(5));
				detail.setState(c.getInt(6));
				list.add(detail);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void updateIMMessageState(long id, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		db.update(TABLE_MESSAGE, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** Marks the contact's received messages read, and its doctor row's unread count "0". */
	public void setIMMessageRead(String contact) {
		ContentValues read = new ContentValues();
		read.put("isRead", 1);
		// Updates every unread row for the contact in one statement. Sent rows are stored as read
		// already, so only received ones change.
		db.update(TABLE_MESSAGE, read, "contact = ? AND isRead = 0", new String[] { contact });
		ContentValues unread = new ContentValues();
		unread.put("unReadNum", "0");
		// A contact with no doctor row is left alone, because zero rows match.
		db.update(TABLE_DOCTOR, unread, "contact = ?", new String[] { contact });
	}

	/** The newest message's row id, 0 when there is none. */
	public long queryLastIMMessageId() {
		Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + TABLE_MESSAGE, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * One conversation per contact, newest first: the latest message, its date, the count of
	 * unread received messages and the latest non-empty userData among those unread ones.
	 */
	public ArrayList<IMConversation> queryIMConversation() {
		ArrayList<IMConversation> list = new ArrayList<IMConversation>();
		// The outer query keeps only the MAX(_id) row for each contact, i.e. the latest message in
		// either direction. The two subqueries look only at that contact's unread received rows.
		// Example: row 3 (received, unread, userData X) and row 5 (sent) give row 5's text as the
		// recent message, an unread count of 1 and userData X.
		Cursor c = db.rawQuery("SELECT m.contact, m.content, m.dateCreated,"
				+ " (SELECT COUNT(*) FROM " + TABLE_MESSAGE + " u WHERE u.contact = m.contact AND u.direction = ? AND u.isRead = 0),"
				+ " (SELECT d.userData FROM " + TABLE_MESSAGE + " d WHERE d.contact = m.contact AND d.direction = ? AND d.isRead = 0"
				+ " AND d.userData IS NOT NULL AND d.userData != '' ORDER BY d._id DESC LIMIT 1)"
				+ " FROM " + TABLE_MESSAGE + " m WHERE m._id IN (SELECT MAX(_id) FROM " + TABLE_MESSAGE + " GROUP BY contact)"
				+ " ORDER BY m._id DESC", new String[] { String.valueOf(IMChatMessageDetail.DIRECTION_RECEIVE),
				String.valueOf(IMChatMessageDetail.DIRECTION_RECEIVE) });
		try {
			while (c.moveToNext()) {
				IMConversation conversation = new IMConversation();
				conversation.setContact(c.getString(0));
				conversation.setRecentMessage(c.getString(1));
				conversation.setDateCreated(c.getString(2));
				// The count is turned into the string form that IMConversation keeps.
				conversation.setUnReadNum(String.valueOf(c.getInt(3)));
				conversation.setUserData(c.getString(4));
				list.add(conversation);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---- doctors ----

	/** Every stored doctor, newest first, each with its DoctorBean; null when there is none. */
	public List<IMConversation> queryDoctorListIMMessage() {
		List<IMConversation> list = new ArrayList<IMConversation>();
		// dateCreated is text, but the "yyyy-MM-dd HH:mm:ss" form sorts as text in time order.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_DOCTOR + " ORDER BY dateCreated DESC", null);
		try {
			while (c.moveToNext()) {
				list.add(toConversation(c));
			}
		} finally {
			c.close();
		}
		// An empty table gives null, not an empty list, so callers must test for null.
		return list.isEmpty() ? null : list;
	}

	/** The stored doctor for a contact, or null. */
	public IMConversation queryDoctorIMMessage(String contact) {
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_DOCTOR + " WHERE contact = ?", new String[] { contact });
		try {
			// contact is the primary key, so there is at most one row.
			return c.moveToFirst() ? toConversation(c) : null;
		} finally {
			c.close();
		}
	}

	public long insertDoctorInfo(IMConversation conversation) {
		ContentValues values = doctorValues(conversation);
		values.put("contact", conversation.getContact());
		// A new row starts with an unread count of "0" unless the conversation supplies one.
		if (!values.containsKey("unReadNum")) {
			values.put("unReadNum", "0");
		}
		// Returns -1 when the contact already has a row; existing doctors go through
		// updateDoctorInfo.
		return db.insert(TABLE_DOCTOR, null, values);
	}

	/**
	 * Updates the contact's row with the fields that are set: the doctor's data when the
	 * conversation carries a DoctorBean, and the recent message as the doctor's lastMsg.
	 */
	public int updateDoctorInfo(IMConversation conversation) {
		ContentValues values = doctorValues(conversation);
		// With nothing set there is nothing to write. SQLiteDatabase.update rejects empty values,
		// so this returns 0 without calling it.
		if (values.size() == 0) {
			return 0;
		}
		return db.update(TABLE_DOCTOR, values, "contact = ?", new String[] { conversation.getContact() });
	}

	private static ContentValues doctorValues(IMConversation conversation) {
		ContentValues values = new ContentValues();
		DoctorBean doctor = conversation.getDoctorBean();
		if (doctor != null) {
			putIfSet(values, "docId", doctor.getId());
			putIfSet(values, "userState", doctor.getUserState());
			putIfSet(values, "docName", doctor.getDocName());
			putIfSet(values, "docPosition", doctor.getDocPosition());
			putIfSet(values, "docHeadUrl", doctor.getDocHeadUrl());
			putIfSet(values, "hospitalName", doctor.getHospitalName());
			putIfSet(values, "deskWork", doctor.getDeskWork());
			putIfSet(values, "doctorGood", doctor.getDoctorGood());
			putIfSet(values, "sonName", doctor.getSonName());
			putIfSet(values, "approveType", doctor.getApproveType());
			putIfSet(values, "drRating", doctor.getDrRating());
			// The doctor's lastMsg goes in first, so the conversation's recent message below
			// replaces it when set.
			putIfSet(values, "lastMsg", doctor.getLastMsg());
		}
		putIfSet(values, "lastMsg", conversation.getRecentMessage());
		putIfSet(values, "dateCreated", conversation.getDateCreated());
		putIfSet(values, "unReadNum", conversation.getUnReadNum());
		putIfSet(values, "userData", conversation.getUserData());
		return values;
	}

	private static void putIfSet(ContentValues values, String key, String value) {
		// Skipping nulls is what lets an update leave the stored columns untouched.
		if (value != null) {
			values.put(key, value);
		}
	}

	private static IMConversation toConversation(Cursor c) {
		// Every row yields a DoctorBean, even when all its doctor columns are null.
		DoctorBean doctor = new DoctorBean();
		doctor.setId(string(c, "docId"));
		doctor.setUserState(string(c, "userState"));
		doctor.setDocName(string(c, "docName"));
		doctor.setDocPosition(string(c, "docPosition"));
		doctor.setDocHeadUrl(string(c, "docHeadUrl"));
		doctor.setHospitalName(string(c, "hospitalName"));
		doctor.setDeskWork(string(c, "deskWork"));
		doctor.setDoctorGood(string(c, "doctorGood"));
		doctor.setSonName(string(c, "sonName"));
		doctor.setApproveType(string(c, "approveType"));
		doctor.setDrRating(string(c, "drRating"));
		doctor.setLastMsg(string(c, "lastMsg"));
		// The doctor's voip number is taken from the row's contact key.
		doctor.setVoipNumber(string(c, "contact"));
		IMConversation conversation = new IMConversation();
		conversation.setContact(string(c, "contact"));
		conversation.setRecentMessage(string(c, "lastMsg"));
		conversation.setDateCreated(string(c, "dateCreated"));
		conversation.setUnReadNum(string(c, "unReadNum"));
		conversation.setUserData(string(c, "userData"));
		conversation.setDoctorBean(doctor);
		return conversation;
	}

	private static String string(Cursor c, String column) {
		// Columns are found by name because the queries select *; a missing column throws.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	// ---- questions ----

	public long insertQuestion(String questionId, String questionState, String questionDetail,
			String sickVoipNum, String doctorVoipNum) {
		ContentValues values = new ContentValues();
		values.put("questionId", questionId);
		values.put("questionState", questionState);
		values.put("questionDetail", questionDetail);
		values.put("questionSickVoipNum", sickVoipNum);
		values.put("questionDorVoipNum", doctorVoipNum);
		// A second insert with the same questionId replaces the stored question rather than
		// failing.
		return db.insertWithOnConflict(TABLE_QUESTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored question, or null. */
	public QuestionBean queryQuestionById(String questionId) {
		Cursor c = db.rawQuery("SELECT questionState, questionDetail, questionSickVoipNum, questionDorVoipNum FROM "
				+ TABLE_QUESTION + " WHERE questionId = ?", new String[] { questionId });
		try {
			// Gives null when no question is stored under this id.
			if (!c.moveToFirst()) {
				return null;
			}
			QuestionBean question = new QuestionBean();
			question.setQuestionId(questionId);
			question.setQuestionState(c.getString(0));
			question.setQuestionDetail(c.getString(1));
			question.setQuestionSickVoipNum(c.getString(2));
			question.setQuestionDorVoipNum(c.getString(3));
			return question;
		} finally {
			c.close();
		}
	}
}
