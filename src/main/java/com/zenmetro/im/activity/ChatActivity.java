/*
 * Runs one chat screen: it lists the stored messages for the contact from the "user" extra and
 * turns each footer action into a stored, sent message. Every send goes through send(), which
 * inserts the row as sending and passes its row id to Device, so IMBaseActivity's listener can
 * later update that row. Store changes come back as onIMMessagesChanged, which reloads the list. A
 * voice clip runs onRecordInit, then onRecordOver or onRecordCancle, with stopRecord ending both
 * the recorder and the amplitude polling. Camera, video and file picks return through
 * onActivityResult as file messages.
 */
package com.zenmetro.im.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.R;
import com.zenmetro.im.base.IMBaseActivity;
import com.zenmetro.im.model.IMChatMessageDetail;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.im.views.CCPChatFooter;
import com.zenmetro.im.views.CCPTextView;
import com.hisun.phone.core.voice.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One conversation: the stored messages with the contact, and the chat footer to send text,
 * emoji, voice, photos, files and videos. Reads the extra "user" (IMConversation) and the
 * optional "questionDetail".
 */
public class ChatActivity extends IMBaseActivity implements CCPChatFooter.OnChattingLinstener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * onActivityResult switches on these codes; photo and video both read their target path back
	 * from takenFile rather than from the result Intent.
	 */
	private static final int REQUEST_PHOTOGRAPH = 1;
	private static final int REQUEST_SELECT_FILE = 2;
	private static final int REQUEST_SELECT_VIDEO = 3;
	/** Shorter voice clips are dropped. */
	private static final long MIN_VOICE_MS = 1000;
	private static final long AMPLITUDE_INTERVAL_MS = 100;

	private IMConversation conversation;
	private ListView listView;
	private MessageAdapter adapter;
	private CCPChatFooter footer;
	/**
	 * Non-null only while a recording is live. stopRecord and the amplitude task both treat null
	 * as "not recording", so every exit path must release and clear it.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * Wall-clock start that stopRecord subtracts to time the clip; set when the recorder starts
	 * and set again by onRecordStart.
	 */
	private long recordStart;
	private MediaPlayer player;
	/** The file the camera was asked to write. */
	private File takenFile;
	/**
	 * Created together with the activity on the main thread, so the amplitude task also runs there
	 * and may touch the footer.
	 */
	private final Handler handler = new Handler();

	// 录音时每 100ms 把音量交给 footer
	private final Runnable amplitudeTask = new Runnable() {
		@Override
		public void run() {
			// The null check ends the polling chain once the recorder has been cleared.
			if (recorder != null) {
				// getMaxAmplitude reports the peak since its last call, up to 32767, so this gives
				// 0 to just under 100: a peak of 16384 becomes 50.0.
				footer.displayAmplitude(recorder.getMaxAmplitude() * 100.0 / 32768);
				handler.postDelayed(this, AMPLITUDE_INTERVAL_MS);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_im_chat_activity);
		// The "user" extra is required, because every later step reads conversation.
		conversation = (IMConversation) getIntent().getSerializableExtra("user");
		// getInstance works here only because IMBaseActivity.onCreate, run by super.onCreate
		// above, has already called init.
		IMConversation stored = CCPSqliteManager.getInstance().queryDoctorIMMessage(conversation.getContact());
		// A doctor passed in the extra wins; the stored row only fills in a missing one. With
		// neither, the title falls back to the contact number.
		if (conversation.getDoctorBean() == null && stored != null) {
			conversation.setDoctorBean(stored.getDoctorBean());
		}

		TextView title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText(conversation.getDoctorBean() != null ? conversation.getDoctorBean().getDocName()
				: conversation.getContact());
		View back = findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		String questionDetail = getIntent().getStringExtra("questionDetail");
		if (questionDetail != null) {
			TextView tips = (TextView) findViewById(R.id.notice_tips);
			tips.setText("问题：" + questionDetail);
			tips.setVisibility(View.VISIBLE);
		}

		listView = (ListView) findViewById(R.id.im_chat_list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		footer = (CCPChatFooter) findViewById(R.id.im_chat_foot);
		footer.setOnChattingLinstener(this);
		footer.setEditTexts((EditText) footer.findViewById(R.id.im_content_et));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also marks the contact's messages read, so returning to this
		// screen clears its unread count.
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Ends any live recording and playback so neither outlives the screen.
		stopRecord();
		releasePlayer();
		footer.onDistory();
		super.onDestroy();
	}

	@Override
	protected void onIMMessagesChanged() {
		refresh();
	}

	@Override
	protected void onCallFailed(String reason) {
		Toast.makeText(this, getString(R.string.voip_call_fail) + reason, Toast.LENGTH_LONG).show();
	}

	// 重新读取消息并标为已读
	private void refresh() {
		// Being shown counts as reading: every refresh zeroes the contact's unread state in both
		// the message table and the doctor table.
		CCPSqliteManager.getInstance().setIMMessageRead(conversation.getContact());
		// The adapter's list is replaced, not merged, so each refresh shows the store exactly,
		// oldest first.
		adapter.messages = CCPSqliteManager.getInstance().queryIMMessages(conversation.getContact());
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.base_title_back_img) {
			finish();
		}
	}

	// 语音播放，文件用系统应用打开
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IMChatMessageDetail detail = adapter.messages.get(position);
		// Messages without a file path, such as sent text, do nothing on click.
		if (detail.getFilePath() == null) {
			return;
		}
		if (IMChatMessageDetail.TYPE_VOICE.equals(detail.getType())) {
			play(detail.getFilePath());
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(detail.getFilePath())), mimeType(detail.getFilePath()));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ---- sending ----

	@Override
	public void onSendTextMesage(String content) {
		send(IMChatMessageDetail.TYPE_TEXT, content, null);
	}

	/** Stores the message as sending, hands it to the IM service and shows it. */
	private void send(String type, String content, File file) {
		IMChatMessageDetail detail = new IMChatMessageDetail();
		detail.setContact(conversation.getContact());
		detail.setDirection(IMChatMessageDetail.DIRECTION_SEND);
		detail.setType(type);
		detail.setMessageContent(content);
		detail.setFilePath(file == null ? null : file.getPath());
		// The same text pattern IMConversation documents for dateCreated; it sorts as text in time
		// order.
		detail.setDateCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		detail.setRead(true);
		detail.setState(IMChatMessageDetail.STATE_SENDING);
		// Inserting first yields the row id, which then serves as the message's local id for the
		// send result.
		long id = CCPSqliteManager.getInstance().insertIMMessage(detail);
		// Only a text message sends its content. Voice and file messages send an empty string with
		// the file, while their label stays in the local row.
		String text = IMChatMessageDetail.TYPE_TEXT.equals(type) ? content : "";
		// A false return means the message never left, so the row goes straight to failed.
		// Otherwise it stays sending until IMBaseActivity's onSendMessageResult parses this id
		// back and updates the row.
		if (!Device.sendMessage(String.valueOf(id), conversation.getContact(), type, text, file)) {
			CCPSqliteManager.getInstance().updateIMMessageState(id, IMChatMessageDetail.STATE_FAILED);
		}
		refresh();
	}

	private void sendFile(File file) {
		if (file == null || !file.exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// Photos, videos and picked files all go as file messages labelled with the file name,
		// e.g. IMG_123.jpg; the list later shows image files inline, judged by their extension.
		send(IMChatMessageDetail.TYPE_FILE, label(IMChatMessageDetail.TYPE_FILE, file.getPath()), file);
	}

	// ---- voice ----

	@Override
	public void onRecordInit() {
		footer.showVoiceDialog(findViewById(R.id.im_root).getHeight());
		// The name comes from the current millisecond time, so each clip gets its own file in the
		// app's external files directory.
		voiceFile = new File(getExternalFilesDir(null), "voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs the source, then the output format, then the encoder and output
		// file, all before prepare.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voiceFile.getPath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		recordStart = System.currentTimeMillis();
		// Polling starts only after start() has succeeded.
		handler.postDelayed(amplitudeTask, AMPLITUDE_INTERVAL_MS);
	}

	@Override
	public void onRecordStart() {
		// The first level has arrived: the clip is timed from here.
		recordStart = System.currentTimeMillis();
	}

	@Override
	public void onRecordOver() {
		// -1 means no recorder was live, for example after a failed start; 0 means stop() failed.
		long duration = stopRecord();
		if (duration < 0) {
			footer.removePopuWindow();
		} else if (duration < MIN_VOICE_MS) {
			// Example: a release after 800 ms gives 800, which is below MIN_VOICE_MS, so the file
			// is deleted and nothing is sent.
			voiceFile.delete();
			footer.tooShortPopuWindow();
			Toast.makeText(this, R.string.toast_recode_is_to_short, Toast.LENGTH_SHORT).show();
		} else {
			footer.removePopuWindow();
			// A voice message carries the "[语音]" label as its content and the clip as its file.
			send(IMChatMessageDetail.TYPE_VOICE, label(IMChatMessageDetail.TYPE_VOICE, null), voiceFile);
		}
	}

	@Override
	public void onRecordCancle() {
		// Deletes only when a recorder was live; after a failed start, voiceFile may name a file
		// that was never written.
		if (stopRecord() >= 0) {
			voiceFile.delete();
		}
		footer.removePopuWindow();
	}

	/** Stops the recorder; returns the recorded milliseconds, or -1 when nothing was recording. */
	private long stopRecord() {
		if (recorder == null) {
			return -1;
		}
		handler.removeCallbacks(amplitudeTask);
		// Measured before stop(), so the time stop() itself takes is not counted.
		long duration = System.currentTimeMillis() - recordStart;
		try {
			// stop() throws when no valid data was recorded. The clip then counts as 0 ms, and
			// onRecordOver treats it as too short.
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() has no data.
			duration = 0;
		}
		recorder.release();
		recorder = null;
		return duration;
	}

	private void play(String path) {
		// Any clip still playing is stopped and released first, so only one plays at a time.
		releasePlayer();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				releasePlayer();
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			// A missing or unreadable file lands here; the player is released before the toast.
			releasePlayer();
			Toast.makeText(this, R.string.toast_local_voice_file_does_not_exist, Toast.LENGTH_SHORT).show();
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	// ---- the "more" menu ----

	@Override
	public void onPhotograph() {
		// The path is kept in takenFile because the camera writes to EXTRA_OUTPUT and
		// onActivityResult must know where. A later photo or video request overwrites it.
		takenFile = new File(getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takenFile));
		startActivityForResult(intent, REQUEST_PHOTOGRAPH);
	}

	@Override
	public void onSelectFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_SELECT_FILE);
	}

	@Override
	public void onSelectVideo() {
		takenFile = new File(getExternalFilesDir(null), "VID_" + System.currentTimeMillis() + ".mp4");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takenFile));
		startActivityForResult(intent, REQUEST_SELECT_VIDEO);
	}

	@Override
	public void onSendPhone() {
		call(false);
	}

	@Override
	public void onSendVideo() {
		call(true);
	}

	// 通话由 SDK 回答（onCallFailed）
	private void call(boolean video) {
		// A false return is reported at once; failures after the call starts arrive through
		// IMListener.onMakeCallFailed.
		if (!Device.makeCall(conversation.getContact(), video)) {
			onCallFailed("未连接");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick sends nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// For captures the result Intent is not consulted; sendFile checks that takenFile was
		// actually written.
		if (requestCode == REQUEST_PHOTOGRAPH || requestCode == REQUEST_SELECT_VIDEO) {
			sendFile(takenFile);
		} else if (requestCode == REQUEST_SELECT_FILE && data != null && data.getData() != null) {
			// A failed copy gives null, which sendFile reports as a missing file.
			sendFile(copyToLocal(data.getData()));
		}
	}

	/** A picked file: itself for file://, else copied into this app's files under its shown name; null on failure. */
	private File copyToLocal(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// Falls back to the Uri's last path segment when the provider gives no display name.
		String name = uri.getLastPathSegment();
		Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// Copies land in the app's external files directory, and an existing file of the same name
		// is overwritten.
		File file = new File(getExternalFilesDir(null), name);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies 8 KB at a time until read returns -1 at the end of the stream.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// Any read or write error gives null.
			return null;
		}
		return file;
	}

	private static String mimeType(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase(Locale.US));
		return type == null ? "*/*" : type;
	}

	// ---- the message list ----

	private class MessageAdapter extends BaseAdapter {

		/**
		 * Replaced as a whole by refresh and never edited in place.
		 */
		List<IMChatMessageDetail> messages = new ArrayList<IMChatMessageDetail>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the store's row id, so ids stay stable across reloads.
			return messages.get(position).getId();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Relies on DIRECTION_SEND and DIRECTION_RECEIVE being 0 and 1, both below
			// getViewTypeCount.
			return messages.get(position).getDirection();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IMChatMessageDetail detail = messages.get(position);
			boolean send = detail.getDirection() == IMChatMessageDetail.DIRECTION_SEND;
			// A recycled view always has the right layout, because its view type is the direction;
			// only a null view needs inflating.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						send ? R.layout.im_chat_send_item : R.layout.im_chat_receive_item, parent, false);
			}
			TextView time = (TextView) convertView.findViewById(send ? R.id.im_chat_time_right : R.id.im_chat_time_left);
			CCPTextView content = (CCPTextView) convertView.findViewById(send ? R.id.im_chat_ly_r : R.id.im_chat_ly_l);
			ImageView voice = (ImageView) convertView.findViewById(send ? R.id.btn_play_right : R.id.btn_play_left);
			ImageView fileIcon = (ImageView) convertView.findViewById(send ? R.id.im_chatting_file_icon : R.id.im_chatting_file_icon_l);
			ImageView image = (ImageView) convertView.findViewById(send ? R.id.imageview_right : R.id.imageview);

			time.setText(TimeUtil.friendly_time(detail.getDateCreated()));
			// Always set: voice and file messages hold their label as content, so every bubble has
			// text.
			content.setEmojiText(detail.getMessageContent());
			boolean isVoice = IMChatMessageDetail.TYPE_VOICE.equals(detail.getType());
			// A file row without a path counts as neither file nor image and shows only its label.
			boolean isFile = IMChatMessageDetail.TYPE_FILE.equals(detail.getType()) && detail.getFilePath() != null;
			boolean isImage = isFile && mimeType(detail.getFilePath()).startsWith("image/");
			voice.setVisibility(isVoice ? View.VISIBLE : View.GONE);
			fileIcon.setVisibility(isFile && !isImage ? View.VISIBLE : View.GONE);
			image.setVisibility(isImage ? View.VISIBLE : View.GONE);
			if (isImage) {
				// Decoded at about 200 px.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(detail.getFilePath(), options);
				// Samples so that the longer side decodes near 200 px. For 1200 x 800, 1200 / 200
				// gives 6; anything under 400 px gives 0 or 1, which is clamped to 1 for full
				// size.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
				options.inJustDecodeBounds = false;
				image.setImageBitmap(BitmapFactory.decodeFile(detail.getFilePath(), options));
			}
			// Only the send layout has the sending and error indicators.
			if (send) {
				convertView.findViewById(R.id.im_sending_r).setVisibility(
						detail.getState() == IMChatMessageDetail.STATE_SENDING ? View.VISIBLE : View.GONE);
				convertView.findViewById(R.id.error_Icon).setVisibility(
						detail.getState() == IMChatMessageDetail.STATE_FAILED ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
