/*
 * A single dial key. It shows a main symbol and secondary text taken from XML attributes. A click
 * posts a KeyPressEvent, plays a DTMF tone for digits when the dial-pad tone preference is on, and
 * inserts the key's character into the bound AddressText. A long press on certain keys inserts the
 * secondary text instead. The ToneGenerator is created in init, released on detach and created
 * again on the next attach.
 */
package free.call.india.phone.calling.global.view.numpad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.base.helper.util.PreferenceHelper;
import com.free.base.view.AddressText;
import com.free.base.view.CallWidgetBinder;

import event.KeyPressEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import org.pjsip.pjsua2.app.R;

public class NumberKeyPad extends LinearLayout implements CallWidgetBinder {
    private AddressText mAddress;
    private TextView tvNumber;
    private TextView tvNumberExtra;
    /**
     * Left null by the one-argument constructor, which reads no attributes, so the layout's own
     * text and color stay in place.
     */
    private String num;
    private String extra;
    private ColorStateList numColor;

    public void setAddressWidget(AddressText uri) {
        this.mAddress = uri;
    }

    public void setCallingCodeWidget(TextView w) {
    }

    public NumberKeyPad(Context context) {
        super(context);

        init(context);
    }

    public NumberKeyPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both attribute constructors read the same three attributes before init, because init
        // applies them.
        TypedArray a = context.obtainStyledAttributes(attrs, com.free.base.R.styleable.NumberKeyPad);
        num = a.getString(com.free.base.R.styleable.NumberKeyPad_keyNumber);
        extra = a.getString(com.free.base.R.styleable.NumberKeyPad_keyExtra);
        numColor = a.getColorStateList(com.free.base.R.styleable.NumberKeyPad_keyNumberColor);
        a.recycle();

        init(context);
    }

    public NumberKeyPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, com.free.base.R.styleable.NumberKeyPad);
        num = a.getString(com.free.base.R.styleable.NumberKeyPad_keyNumber);
        extra = a.getString(com.free.base.R.styleable.NumberKeyPad_keyExtra);
        numColor = a.getColorStateList(com.free.base.R.styleable.NumberKeyPad_keyNumberColor);
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_number_key_pad, this);
        tvNumber = this.findViewById(R.id.tv_number);
        tvNumberExtra = this.findViewById(R.id.tv_number_extra);
        // Each attribute is applied only when present; otherwise the inflated layout's value
        // remains.
        if (numColor != null) {
            tvNumber.setTextColor(numColor);
        }
        if (!TextUtils.isEmpty(num)) {
            tvNumber.setText(num);
        }
        if (!TextUtils.isEmpty(extra)) {
            tvNumberExtra.setText(extra);
        }

        setLongClickable(true);
        // One listener serves click, touch and long click. It must be created after the text is
        // set, because its constructor takes the key character from tvNumber.
        DialKeyListener dlistener = new DialKeyListener();
        setOnClickListener(dlistener);
        setOnTouchListener(dlistener);

        // The long-click listener is attached only when the displayed symbol is "0", "#" or "*".
        if (TextUtils.equals("0", tvNumber.getText())
                || TextUtils.equals("#", tvNumber.getText())
                || TextUtils.equals("*", tvNumber.getText())
                ) {
            setOnLongClickListener(dlistener);
        }
        setupDialTone(context);
    }

    private class DialKeyListener implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
        /**
         * The first character of the key's text when the listener is built; that text must be
         * non-empty, since subSequence(0, 1) throws on an empty one.
         */
        final char mKeyCode;

        boolean mIsDtmfStarted;

        DialKeyListener() {
            CharSequence tag = tvNumber.getText();
            mKeyCode = tag.subSequence(0, 1).charAt(0);//取第一个字符
        }

        public void onClick(View v) {
            try {
                String keycode = String.valueOf(mKeyCode);
                EventBus.getDefault().post(new KeyPressEvent(keycode));

                // 播放点按音
                if (getDialpadTone()) {
                    // The map holds only "0" to "9", so "*" and "#" post the event and insert text
                    // but play no tone. stopTone cuts off any previous tone before the new one
                    // starts.
                    if (toneGenerator != null && dtmfToNumMap.containsKey(keycode)) {
                        toneGenerator.stopTone();
                        toneGenerator.startTone(dtmfToNumMap.get(keycode), TONE_LENGTH_MS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mAddress != null) {
                mAddress.insertText(String.valueOf(mKeyCode));
            }
        }

        public boolean onLongClick(View view) {
            int id = view.getId();
            // Only the Digit00 and DigitStar ids act; for every other id, including the "#" key,
            // the long press is consumed and does nothing. Returning true also keeps the click
            // from firing after the long press.
            if (id != R.id.Digit00 && id != R.id.DigitStar) {
                return true;
            }
            if (mAddress == null) {
                return true;
            }
            // Inserts the trimmed secondary text, not the main symbol.
            mAddress.insertText(tvNumberExtra.getText().toString().trim());
            return true;
        }


        public boolean onTouch(View v, MotionEvent event) {
            // The preference value is read and discarded; returning false lets the touch continue
            // to click and long-click handling.
            getDialpadTone();
            return false;
        }
    }

    private ToneGenerator toneGenerator;

    /**
     * 检查是否需要 播放点按音
     */
    private boolean getDialpadTone() {
        // Defaults to true when the preference has never been set.
        return PreferenceHelper.getInstance().getBoolean("key_dialpad_tone", true);
    }

    private static final int TONE_LENGTH_MS = 100;
    /**
     * Shared by every key and keyed by the one-character string of the key.
     */
    private static HashMap<String, Integer> dtmfToNumMap = new HashMap<String, Integer>() {{
        put("0", ToneGenerator.TONE_DTMF_0);
        put("1", ToneGenerator.TONE_DTMF_1);
        put("2", ToneGenerator.TONE_DTMF_2);
        put("3", ToneGenerator.TONE_DTMF_3);
        put("4", ToneGenerator.TONE_DTMF_4);
        put("5", ToneGenerator.TONE_DTMF_5);
        put("6", ToneGenerator.TONE_DTMF_6);
        put("7", ToneGenerator.TONE_DTMF_7);
        put("8", ToneGenerator.TONE_DTMF_8);
        put("9", ToneGenerator.TONE_DTMF_9);
    }};

    private void setupDialTone(Context context) {
        try {
            // The volume is 80% of MAX_VOLUME (100), so 80. If construction fails, toneGenerator
            // stays null and clicks play no tone.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
                    (int) (ToneGenerator.MAX_VOLUME * 0.8));
        } catch (Exception e) {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreated only when null. init already made one, so this matters only after a detach has
        // released it.
        if (toneGenerator == null) {
            setupDialTone(getContext());
        }
    }

    /**
     * The native tone generator is released with the key; onAttachedToWindow makes a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (toneGenerator != null) {
            toneGenerator.release();
            // Setting it to null also stops onClick, which checks for null, from using a released
            // generator.
            toneGenerator = null;
        }
    }

}
