/*
 * A chat input bar view that inflates ccp_chatting_footer and switches among a text box, a
 * hold-to-talk voice button, a tools stub and an AppPanel for emoji, reporting user actions to one
 * OnChattingLinstener. Typed text goes through a TextWatcher that swaps the send and more buttons
 * and sets isSendText, which onClick reads to choose between sending the text and opening the
 * menu. Voice input runs through onTouch on the hold button: a press calls onRecordInit, sliding
 * more than 60 px above the button's top marks cancel, and a release calls onRecordOver or
 * onRecordCancle, then disables the button until removePopuWindow's delayed restore.
 * showVoiceDialog, displayAmplitude, tooShortPopuWindow and removePopuWindow share one popup, and
 * ChatFooterHandle delivers delayed removals and amplitude messages on the thread that built the
 * view. setMode, through resetChatFooter, decides which of the stub and the panel show and whether
 * the soft keyboard is up.
 */
package com.zenmetro.im.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.R;
import com.zenmetro.im.tools.CCPUtil;
import com.zenmetro.uitls.AppLog;
import com.hisun.phone.core.voice.util.Log4Util;

import java.io.File;

public class CCPChatFooter extends LinearLayout implements
        View.OnTouchListener, View.OnClickListener, EmojiGrid.OnEmojiItemClickListener {

    private static final String CCP_DEBUG_TAG = "CCP_Demo";

    /**
     * What codes handled by ChatFooterHandle; the two must differ so that
     * removeMessages(MSG_REMOVE_RECORD_WINDOW) never drops a pending amplitude update.
     */
    private static final int MSG_AMPLITUDE = 8221;

    private static final int MSG_REMOVE_RECORD_WINDOW = 8266;

    private Context mContext;
    /**
     * Lower bounds of the amplitude bands used by displayAmplitude: a level in [ampValue[i],
     * ampValue[i+1]) selects ampIcon[i], so both arrays are read with the same index and must stay
     * in step.
     */
    private static final int[] ampValue = { 0, 20, 30, 45, 60, 85, 100 };

    /**
     * Meter images, matched by index to ampValue; entry 0 is also the image set each time
     * showVoiceDialog opens the popup.
     */
    private static final int[] ampIcon = { R.drawable.voice_interphone01,
                                          R.drawable.voice_interphone02, R.drawable.voice_interphone03,
                                          R.drawable.voice_interphone04, R.drawable.voice_interphone05,
                                          R.drawable.voice_interphone06, R.drawable.voice_interphone07 };
    
    /**
     * Vertical slide limit in pixels: onTouch subtracts the button's top screen Y from the
     * finger's raw Y, so only a finger more than 60 px above the button's top counts as cancel.
     */
    private static final int CANCLE_DANSTANCE = -60;

    private Button mIMsend;
    private CCPEditText mImEditText;
    private ImageButton mEmoji;
    /**
     * Left toggle that swaps the text box for the hold-to-talk button and back; its icon shows
     * which input will appear next.
     */
    private ImageButton mVoiceReocrding;
    /**
     * Hold-to-talk button; onTouch is its listener, and it is disabled and detached after each
     * release until removePopuWindow restores it.
     */
    private Button sendVoiceButton;
    private RelativeLayout mToolsStub;
    private RelativeLayout composerButtonsShowHidelayout;
    /**
     * Views inside the recording popup; all stay null until the first showVoiceDialog call, which
     * is why onTouch checks rVoiceCancleText before using them.
     */
    private ImageView ampImage;
    private TextView rVoiceCancleText;
    private View mLayoutRoot;
    private View mVoiceRecRy;
    private View mCancleIcon;
    private View mVoiceLoading;
    private View mVoiceShortLy;
    /**
     * The only receiver of footer events; every callback is skipped while it is null.
     */
    private OnChattingLinstener mRecordingLinstener;
    /**
     * Last mode passed to setMode; the face button path that hides the panel does not update it.
     */
    private int mode;
    private RecordPopupWindow popupWindow = null;
    private LayoutInflater mInflater;
    private InputMethodManager mInputMethodManager;
    private RelativeLayout moreMeauLayout;
    private RelativeLayout mEmojiLayout;
    private RelativeLayout voiceReocrdLayout;
    private ImageButton composerButtonsShowHideButton;
    /**
     * Outside EditText given through setEditTexts, used only to show or hide the keyboard from the
     * face button; it is a different view from mImEditText.
     */
    private EditText editText;
    private String text;
    /**
     * Built with the no-argument Handler constructor, so messages and posted runnables run on the
     * thread that created this view.
     */
    private ChatFooterHandle mHandle = new ChatFooterHandle();
    /**
     * Holds the button's top screen Y, not the finger's first Y; onTouch recomputes it on every
     * event.
     */
    private float mTouchStartY = 0;
    private float mDistance = 0;
    /**
     * Set while the finger is past the cancel line or after ACTION_CANCEL; read on release to
     * choose onRecordCancle over onRecordOver.
     */
    private boolean isCancle = false;

    /**
     * True from ACTION_DOWN until the delayed restore in removePopuWindow; an ACTION_UP without it
     * stops nothing.
     */
    private boolean doReocrdAction = false;

    boolean isFace = false;
    /**
     * True while the hold-to-talk button replaces the text box.
     */
    boolean isSendVoice = false;
    /**
     * True while the text box is empty; then a click on the send or more control toggles the menu
     * instead of sending.
     */
    boolean isSendText = true;
    /**
     * Time of the last popup removal or rejected touch; onTouch ignores touches within 300 ms of
     * it, and zero disables that check for the first touch.
     */
    long currentTimeMillis = 0;

    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    public CCPChatFooter(Context context) {
        this(context, null);
    }

    public CCPChatFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every shorter constructor ends here; the input method manager and inflater are cached before
     * initChatFooter because setMode and showVoiceDialog use them.
     */
    public CCPChatFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInflater = LayoutInflater.from(getContext());
        mHandle = new ChatFooterHandle();
        initChatFooter();
    }

    private void initChatFooter() {
        // Passing this as root attaches the layout's children to the footer and returns the footer
        // itself, so the lookups below search its own subtree.
        mLayoutRoot = inflate(mContext, R.layout.ccp_chatting_footer, this);
        mIMsend = (Button) mLayoutRoot.findViewById(R.id.im_send_btn);
        mIMsend.setOnClickListener(this);
        mImEditText = (CCPEditText) mLayoutRoot
                .findViewById(R.id.im_content_et);
        // Touching the text box switches to MODE_TEXTING, which hides the stub and panel and shows
        // the keyboard; returning false lets the EditText still take the touch for focus and
        // cursor.
        mImEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                setMode(MODE_TEXTING);
                return false;
            }
        });
        mImEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Typing "hi" shows the send button, hides the more button and sets isSendText
                // false, so the next click sends; emptying the box reverses all three.
                // composerButtonsShowHideButton is found later in initToolsBar, which the
                // constructor runs before any edit can reach here.
                text = mImEditText.getText().toString();
                if (text.length() > 0) {
                    mIMsend.setVisibility(View.VISIBLE);
                    composerButtonsShowHideButton.setBackgroundDrawable(null);
                    composerButtonsShowHideButton.setVisibility(View.GONE);

                    isSendText = false;
                } else if (text.length() <= 0) {
                    mIMsend.setVisibility(View.GONE);
                    composerButtonsShowHideButton.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.chat_more));
                    composerButtonsShowHideButton.setVisibility(View.VISIBLE);

                    isSendText = true;
                }
            }
        });
        initToolsBar();
    }

    /**
     * Must run after inflation: it wires the tool buttons to onClick and the hold button to
     * onTouch, then starts in MODE_TOOL with the keyboard hidden.
     */
    private void initToolsBar() {
        mToolsStub = (RelativeLayout) mLayoutRoot
                .findViewById(R.id.tools_stub);
        composerButtonsShowHidelayout = (RelativeLayout) mLayoutRoot.findViewById(R.id.composer_buttons_show_hide_layout);
        voiceReocrdLayout = (RelativeLayout) mLayoutRoot.findViewById(R.id.send_record_relativelayout);
        mEmojiLayout = (RelativeLayout) mLayoutRoot.findViewById(R.id.send_face_relativelayout);
        composerButtonsShowHideButton = (ImageButton) mLayoutRoot.findViewById(R.id.composer_buttons_show_hide_button);
        moreMeauLayout = (RelativeLayout) mLayoutRoot.findViewById(R.id.chatting_bottom_panel);

        mLayoutRoot.findViewById(R.id.send_photograph_button).setOnClickListener(this);
        mLayoutRoot.findViewById(R.id.send_img_button).setOnClickListener(this);
        mLayoutRoot.findViewById(R.id.send_video_msg_button).setOnClickListener(this);
        mLayoutRoot.findViewById(R.id.send_voideo_button).setOnClickListener(this);
        mLayoutRoot.findViewById(R.id.send_phone_button).setOnClickListener(this);
        mEmoji = (ImageButton) mLayoutRoot.findViewById(R.id.send_face_button);
        mEmoji.setOnClickListener(this);
        mVoiceReocrding = (ImageButton) mLayoutRoot.findViewById(R.id.send_record_left_button);
        sendVoiceButton = (Button) mLayoutRoot.findViewById(R.id.send_record_center_button);

        composerButtonsShowHidelayout.setOnClickListener(this);
        mVoiceReocrding.setOnClickListener(this);
        sendVoiceButton.setOnTouchListener(this);

        // Emoji taps in the panel arrive at onEmojiItemClick and onEmojiDelClick.
        mAppPanel = (AppPanel) this.findViewById(R.id.chatting_app_panel);
        mAppPanel.setOnEmojiItemClickListener(this);

        // Starting state: stub visible, panel gone, isMeau true, keyboard hidden.
        setMode(MODE_TOOL, false);
    }


    private AppPanel mAppPanel;

    /**
     * Builds the popup on the first call and reuses it later; each call resets it to the loading
     * view with the first meter image before showing it.
     */
    public void showVoiceDialog(int parentHeight) {
        // 180 dp in pixels: at densityDpi 320 this is 180 * 320 / 160 = 360.
        int dialogHeight = Math.round(180 * getResources()
                .getDisplayMetrics().densityDpi / 160.0F);
        int spaceHeight = CCPUtil.getMetricsDensity(getContext(), 50);
        if (popupWindow == null) {
            View dialogView = mInflater
                    .inflate(R.layout.voice_rec_dialog, null);
            popupWindow = new RecordPopupWindow(dialogView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ampImage = (ImageView) popupWindow.getContentView().findViewById(
                    R.id.dialog_img);
            mCancleIcon = (ImageView) popupWindow.getContentView()
                    .findViewById(R.id.voice_rcd_cancle_icon);
            rVoiceCancleText = (TextView) popupWindow.getContentView()
                    .findViewById(R.id.voice_rcd_cancel);
            mVoiceLoading = popupWindow.getContentView().findViewById(
                    R.id.voice_rcd_hint_loading);
            mVoiceRecRy = popupWindow.getContentView().findViewById(
                    R.id.voice_rcd_rl);
            mVoiceShortLy = popupWindow.getContentView().findViewById(
                    R.id.voice_rcd_tooshort);
        }

        mVoiceLoading.setVisibility(View.VISIBLE);
        mVoiceShortLy.setVisibility(View.GONE);
        mVoiceRecRy.setVisibility(View.GONE);

        ampImage.setVisibility(View.VISIBLE);
        ampImage.setBackgroundResource(ampIcon[0]);
        mCancleIcon.setVisibility(View.GONE);
        // Offset from the top, centered horizontally: with parentHeight 1920 and a 360 px dialog,
        // (1920 - 360) / 2 = 780, then lowered by spaceHeight.
        popupWindow.showAtLocation(CCPChatFooter.this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (
                (parentHeight - dialogHeight) / 2) + spaceHeight);
    }

    /**
     * Synchronized on the footer, the same lock as tooShortPopuWindow; it dismisses the popup and
     * leaves its views in the recording layout with the default cancel hint.
     */
    public synchronized void removePopuWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            mVoiceRecRy.setVisibility(View.VISIBLE);
            ampImage.setVisibility(View.VISIBLE);
            mCancleIcon.setVisibility(View.GONE);
            mVoiceLoading.setVisibility(View.GONE);
            mVoiceShortLy.setVisibility(View.GONE);
            rVoiceCancleText.setText(R.string.voice_cancel_rcd);
        }

        // Runs even when no popup was built; after 100 ms it restores the hold button and the
        // touch listener that onTouch removed on release, clears doReocrdAction and stamps the
        // time that starts onTouch's 300 ms block.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendVoiceButton.setEnabled(true);
                sendVoiceButton.setOnTouchListener(CCPChatFooter.this);
                doReocrdAction = false;
                currentTimeMillis = System.currentTimeMillis();
                Log4Util.d(CCP_DEBUG_TAG, "CCPChatFooter remove recording window , set enable true");
            }
        }, 100);


    }

    /**
     * Disables the hold button at once and shows the too-short view, then queues removal after 500
     * ms; any earlier queued removal is dropped first, so the button comes back about 600 ms
     * later.
     */
    public synchronized void tooShortPopuWindow() {
        Log4Util.d(CCP_DEBUG_TAG, "CCPChatFooter voice to short , then set enable false");
        sendVoiceButton.setEnabled(false);
        if (popupWindow != null) {
            mVoiceShortLy.setVisibility(View.VISIBLE);
            mVoiceLoading.setVisibility(View.GONE);
            mVoiceRecRy.setVisibility(View.GONE);
            popupWindow.update();

        }

        if (mHandle != null) {
            mHandle.removeMessages(MSG_REMOVE_RECORD_WINDOW);
            mHandle.sendEmptyMessageDelayed(MSG_REMOVE_RECORD_WINDOW, 500);
        }
    }

    /**
     * Does nothing until the popup has been built. The first call while the loading view shows
     * fires onRecordStart, and because the same call hides that view it fires once per
     * showVoiceDialog.
     */
    public void displayAmplitude(double amplitude) {
        if (null != mVoiceLoading) {
            if (mVoiceLoading.getVisibility() == View.VISIBLE) {
                if (null != mRecordingLinstener) {
                    mRecordingLinstener.onRecordStart();
                }
            }
            mVoiceRecRy.setVisibility(View.VISIBLE);
            mVoiceLoading.setVisibility(View.GONE);
            mVoiceShortLy.setVisibility(View.GONE);
            // Example: 50 matches 45 <= 50 < 60 and selects ampIcon[3]; a negative level or one of
            // 100 or more matches no band and keeps the current image.
            for (int i = 0; i < ampValue.length - 1; i++) {
                if (amplitude >= ampValue[i] && amplitude < ampValue[i + 1]) {
                    ampImage.setBackgroundResource(ampIcon[i]);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the footer's creating thread, so view changes from amplitude or delayed-removal
     * messages happen there.
     */
    final class ChatFooterHandle extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AMPLITUDE:
                    Bundle bundle = null;
                    // The payload must be a Bundle in obj holding a double under this key; any
                    // other obj is ignored, and a missing key yields 0.0, the lowest band.
                    if (msg.obj instanceof Bundle) {
                        bundle = (Bundle) msg.obj;

                        double amplitude = bundle
                                .getDouble("com.ccp.phone.amplitude");
                        displayAmplitude(amplitude);
                    }
                    break;
                // Delayed removal queued by tooShortPopuWindow.
                case MSG_REMOVE_RECORD_WINDOW:
                    removePopuWindow();
                    break;
            }
        }
    }

    /**
     * Mode values for setMode; any other value only makes the footer visible.
     */
    private static final int MODE_TEXTING = 1;

    private static final int MODE_TOOL = 2;

    private static final int MODE_EMOJI = 3;

    /**
     * Releases the app panel and drops it; setMode, setShowBut and the face button use mAppPanel
     * with no null check, so the footer must not be used after this.
     */
    public void onDistory() {
        if (mAppPanel != null) {
            mAppPanel.releaseAppPanel();
            mAppPanel = null;
        }
        // Zero clears the 300 ms touch block for any later touch.
        currentTimeMillis = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Flips between text box and hold button; the hold button is enabled in both branches,
            // and the text box is disabled while hidden.
            case R.id.send_record_left_button:
                if (isSendVoice) {
                    mVoiceReocrding.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.chat_record));
                    mImEditText.setVisibility(View.VISIBLE);
                    sendVoiceButton.setVisibility(View.GONE);
                    mImEditText.setEnabled(true);
                    sendVoiceButton.setEnabled(true);
                    isSendVoice = false;
                } else {
                    mVoiceReocrding
                            .setBackgroundDrawable(mContext
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.keyboard_button_bg_layout));
                    mImEditText.setVisibility(View.GONE);
                    sendVoiceButton.setVisibility(View.VISIBLE);
                    mImEditText.setEnabled(false);
                    sendVoiceButton.setEnabled(true);
                    isSendVoice = true;
                }

                break;
            // Panel visible: hide it, set the face icon and show the keyboard on editText. Panel
            // hidden: show the menu layout, hide the keyboard and let MODE_EMOJI hide the stub and
            // open the default panel. The local mode shadows the field.
            case R.id.send_face_button: {
                int mode = mAppPanel.isPanelVisible() ? MODE_TOOL : MODE_EMOJI;
                AppLog.e("mAppPanel.isPanelVisible()   :  >>  " + mAppPanel.isPanelVisible());
                AppLog.e("mode   :  >>  " + mode);
                if (mode == MODE_TOOL) {
                    mEmoji.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_face));
                    mAppPanel.setVisibility(View.GONE);
                    if (editText != null) {
                        showSoft(editText);
                    }
                } else if (mode == MODE_EMOJI) {
                    mEmoji.setBackgroundDrawable(mContext
                            .getResources().getDrawable(R.drawable.keyboard_button_bg_layout));
                    moreMeauLayout.setVisibility(View.VISIBLE);
                    if (editText != null) {
                        hintSoft(editText);
                    }
                    setMode(mode, false);
                }
            }
            break;
            // The send button and the more layout share this branch, and nothing happens without a
            // listener.
            case R.id.im_send_btn:
            case R.id.composer_buttons_show_hide_layout:
                if (null != mRecordingLinstener) {
                    // Empty box: open the menu, and a second tap closes it. Otherwise send the
                    // text and clear the box.
                    // Clearing fires afterTextChanged, which also sets isSendText to true.
                    if (isSendText) {
                        moreMeauLayout.setVisibility(View.VISIBLE);
                        isSendText = false;
                    } else {
                        String text = mImEditText.getText().toString();
                        if (text.length() > 0) {
                            mRecordingLinstener.onSendTextMesage(text);
                            mImEditText.setText("");
                        }
                        moreMeauLayout.setVisibility(View.GONE);
                        isSendText = true;
                    }
                }
                break;
            // Each media button only forwards to the listener, which is skipped when unset.
            case R.id.send_img_button: {
                if (mRecordingLinstener != null) {
                    mRecordingLinstener.onSelectFile();
                }
            }
            break;
            case R.id.send_photograph_button: {
                if (mRecordingLinstener != null) {
                    mRecordingLinstener.onPhotograph();
                }
            }
            break;
            case R.id.send_video_msg_button: {
                if (mRecordingLinstener != null) {
                    mRecordingLinstener.onSelectVideo();
                }
            }
            break;
            case R.id.send_phone_button: {
                if (mRecordingLinstener != null) {
                    mRecordingLinstener.onSendPhone();
                }
            }
            break;
            case R.id.send_voideo_button: {
                if (mRecordingLinstener != null) {
                    mRecordingLinstener.onSendVideo();
                }
            }
            break;
        }
    }

    /**
     * Shows the keyboard icon while the panel is visible and the face icon while hidden, the same
     * pairing the face button click produces.
     */
    public void setShowBut() {
        int mode = mAppPanel.isPanelVisible() ? MODE_TOOL : MODE_EMOJI;
        if (mode == MODE_TOOL) {
            mEmoji.setBackgroundDrawable(mContext
                    .getResources()
                    .getDrawable(
                            R.drawable.keyboard_button_bg_layout));
        } else if (mode == MODE_EMOJI) {
            mEmoji.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.chat_face));
        }
    }

    public void setFaceOrKey() {
        mEmoji.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.chat_face));
    }

    public void setEditTexts(EditText editText) {
        this.editText = editText;
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
     */
    public void showSoft(View view) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window.
     */
    public void hintSoft(View view) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Answers from InputMethodManager.isActive() with no view argument, so it reports whether any
     * view is active for the input method.
     */
    public boolean softIsShow() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * Gates run in order on every event, MOVE and UP included: under 10 MB free, a touch within
     * 300 ms of the last stamp, or no external storage each returns false at once.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Measured in whole megabytes, so 9.9 MB truncates to 9 and is refused.
        long softsize = getAvailaleSize();
        if (softsize < 10) {
            Log4Util.i(CCP_DEBUG_TAG, "sdcard no memory ");
            Toast.makeText(mContext, R.string.media_no_memory,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        // A refused touch also refreshes the stamp, so rapid taps keep extending the block.
        if (System.currentTimeMillis() - currentTimeMillis <= 300) {
            Log4Util.i(CCP_DEBUG_TAG, "Invalid click ");
            currentTimeMillis = System.currentTimeMillis();
            return result;
        }


        if (!CCPUtil.isExistExternalStore()) {
            Toast.makeText(mContext, R.string.media_ejected,
                    Toast.LENGTH_LONG).show();
            return result;
        }

        int location[] = new int[2];
        v.getLocationOnScreen(location);
        mTouchStartY = location[1];
        switch (event.getAction()) {
            // setCancle(false) runs before onRecordInit so the listener sees a fresh flag;
            // doReocrdAction is set even without a listener.
            case MotionEvent.ACTION_DOWN:
                doReocrdAction = true;

                sendVoiceButton.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.base_title_send_img_focus));
                sendVoiceButton.setTextColor(getResources().getColor(R.color.white));
                sendVoiceButton.setText(R.string.voice_cancel_rcd);

                Log4Util.d(CCP_DEBUG_TAG, "CCPChatFooter voice recording action down");
                if (null != mRecordingLinstener) {
                    setCancle(false);
                    mRecordingLinstener.onRecordInit();
                }
                result = true;
                AppLog.e("CCPChatFooter voice recording action down ");
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: button top 1800 and finger at 1720 give -80, below -60, so cancel; a
                // finger at 1760 gives -40 and keeps recording.
                mDistance = event.getRawY() - mTouchStartY;
                AppLog.e("CCPChatFooter voice recording action move ");
                if (mDistance < CANCLE_DANSTANCE) {
                    // The popup views exist only after showVoiceDialog, so the popup and button
                    // restyling are both skipped before then while isCancle is still set.
                    if (rVoiceCancleText != null) {
                        rVoiceCancleText
                                .setText(R.string.voice_cancel_rcd_release);
                        mCancleIcon.setVisibility(View.VISIBLE);
                        ampImage.setVisibility(View.GONE);
                        sendVoiceButton.setBackgroundDrawable(getResources().
                                getDrawable(R.drawable.base_title_send_img_focus));
                        sendVoiceButton.setTextColor(getResources().getColor(R.color.white));
                        sendVoiceButton.setText(R.string.voice_cancel_rcd_release);
                    }
                    isCancle = true;
                } else {
                    if (rVoiceCancleText != null) {
                        rVoiceCancleText.setText(R.string.voice_cancel_rcd);
                        mCancleIcon.setVisibility(View.GONE);
                        ampImage.setVisibility(View.VISIBLE);
                        sendVoiceButton.setBackgroundDrawable(getResources().
                                getDrawable(R.drawable.base_title_send_img_focus));
                        sendVoiceButton.setTextColor(getResources().getColor(R.color.white));
                        sendVoiceButton.setText(R.string.voice_cancel_rcd);
                    }
                    isCancle = false;
                }
                result = true;
                break;
            // A touch taken away by a parent or the system ends like a release slid up: cancelled.
            case MotionEvent.ACTION_CANCEL:
                isCancle = true;
            // The button look is reset on every release, but only a release after ACTION_DOWN
            // disables it and detaches this listener, blocking touches until removePopuWindow's
            // delayed restore.
            case MotionEvent.ACTION_UP:
                sendVoiceButton.setText("按住说话");
                sendVoiceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_title_send_img));
                sendVoiceButton.setTextColor(getResources().getColor(R.color.mediumturquoise));
                result = true;
                if (doReocrdAction) {
                    sendVoiceButton.setEnabled(false);
                    sendVoiceButton.setOnTouchListener(null);
                    Log4Util.d(CCP_DEBUG_TAG, "CCPChatFooter voice recording action up , then set enabel false");
                    AppLog.e("CCPChatFooter voice recording action up , then set enabel false");
                    if (null != mRecordingLinstener) {
                        // The listener can also read this choice through isVoiceRecordCancle.
                        if (isCancle) {
                            mRecordingLinstener.onRecordCancle();
                            sendVoiceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_title_send_img));
                            sendVoiceButton.setTextColor(getResources().getColor(R.color.mediumturquoise));
                            sendVoiceButton.setText("按住说话");
                        } else {
                            mRecordingLinstener.onRecordOver();
                        }
                    }
                }
                break;
            // Other actions are consumed so the button keeps receiving the gesture.
            default:
                result = true;
                break;
        }

        return result;
    }


    public void onResume() {
    }

    public void onPause() {
    }



    /**
     * Lets the listener check whether the last release was a cancel.
     */
    public boolean isVoiceRecordCancle() {
        return this.isCancle;
    }

    public void setCancle(boolean cancle) {
        this.isCancle = cancle;
    }

    /**
     * Callbacks for the footer's user actions; every call is made on the thread that delivers
     * touch and click events.
     */
    public interface OnChattingLinstener {
        /**
         * Called on press of the hold button, after the cancel flag is cleared.
         */
        public void onRecordInit();
        
        /**
         * Called by the first displayAmplitude after showVoiceDialog, while the loading view is
         * still shown.
         */
        public void onRecordStart();

        /**
         * Called on release after a press when the finger was not past the cancel line.
         */
        public void onRecordOver();

        /**
         * Called on release after a slide past the cancel line or after ACTION_CANCEL.
         */
        public void onRecordCancle();

        /**
         * 发送文本消息的方法。
         *
         */
        public void onSendTextMesage(String content);

        public void onPhotograph();

        public void onSelectFile();

        public void onSelectVideo();

        public void onSendPhone();

        public void onSendVideo();
    }

    /**
     * Same as setMode(mode, true), so the keyboard is asked to show.
     */
    public void setMode(int mode) {
        setMode(mode, true);
    }
    
    /**
     * Stores the mode, shows the stub, panel or neither, then shows or hides the keyboard for
     * mImEditText whatever the mode.
     */
    public void setMode(int mode, boolean showInput) {
        this.mode = mode;

        switch (mode) {
            case MODE_TOOL:
                resetChatFooter(true);
                break;
            case MODE_TEXTING:
                mImEditText.requestFocus();
                resetChatFooter(false);
                break;
            case MODE_EMOJI:
                resetChatFooter(true, true);
                break;
            default:
                setVisibility(VISIBLE);
        }

        if (showInput) {
            mInputMethodManager.showSoftInput(mImEditText, 0);
        } else {
            // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly in place.
            mInputMethodManager.hideSoftInputFromWindow(mImEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void resetChatFooter(boolean isTools) {
        resetChatFooter(isTools, false);
    }

    /**
     * Written only by resetChatFooter: true while the tools stub shows, false while the emoji
     * panel shows, and unchanged when both are hidden.
     */
    public boolean isMeau = true;

    /**
     * isTools false: hide both the tools stub and the panel. isTools with isEmoji: hide the stub
     * and show the default emoji panel. isTools alone: hide the panel and show the stub. isMeau is
     * true only in the last case.
     */
    private void resetChatFooter(boolean isTools, boolean isEmoji) {
        if (!isTools) {
            mToolsStub.setVisibility(View.GONE);
            mAppPanel.setPanelGone();
        } else {
            if (isEmoji) {
                mToolsStub.setVisibility(View.GONE);
                mAppPanel.swicthToPanel(AppPanel.APP_PANEL_NAME_DEFAULT);
                isMeau = false;
            } else {
                mAppPanel.setPanelGone();
                mToolsStub.setVisibility(View.VISIBLE);
                isMeau = true;
            }

        }

    }

    public int getMode() {
        return mode;
    }

    /**
     * Replaces any earlier listener; null turns all callbacks off.
     */
    public void setOnChattingLinstener(OnChattingLinstener l) {
        mRecordingLinstener = l;
    }

    @Override
    public void onEmojiItemClick(int emojiid, String emojiName) {
        // Only the name is passed to the text box; emojiid is not used here.
        mImEditText.setEmojiText(emojiName);
    }

    @Override
    public void onEmojiDelClick() {
        // A key-down then key-up of KEYCODE_DEL through the text box's input connection, so the
        // deletion goes the same way as a backspace key.
        mImEditText.getInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mImEditText.getInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    // Free space on external storage, in MB.
    public long getAvailaleSize() {
        // Example: 2,560 free blocks of 4,096 bytes give 10,485,760 bytes, which divides down to
        // 10 MB, just enough for onTouch.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1024 / 1024;
    }
}
