/*
 * Implements a dial-pad address field that reformats digits into the phone format of the default
 * DialPlan and keeps its font as large as will fit. insertText inserts at the cursor and then
 * calls formatNumber. formatNumber runs the whole number through libphonenumber's
 * AsYouTypeFormatter, rewrites the field and shifts the cursor past newly added separators,
 * tracked in lastSeparatorCount. onMeasure, onSizeChanged and onTextChanged resize the text
 * through adjustTextSize. Every text change also clears the contact name and picture.
 */
package com.free.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.free.base.R;
import com.free.base.bean.DialPlan;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.data.AppRepository;

public class AddressText extends AppCompatEditText implements GestureDetector.OnGestureListener {

    private Paint paint = new Paint();
    private final GestureDetector gestureDetector;
    private Uri pictureUri;
    private String displayedName;
    /**
     * Null when no default DialPlan existed at construction; formatNumber then does nothing.
     */
    private AsYouTypeFormatter formatter;
    /**
     * Separator count up to the cursor after the previous formatNumber. clearText resets it to 0.
     */
    private int lastSeparatorCount;

    private OnAddressTouchListener touchListener;

    private void formatNumber() {
        if (formatter == null) {
            return;
        }
        formatter.clear();
        // Existing separators are stripped so the formatter always starts from bare digits, for
        // example "650 253" becomes "650253".
        String phoneNumber = getText().toString().trim().replaceAll("[^0-9]", "");
        DialPlan dialPlan = AppRepository.getDefaultDialPlan();
        if (dialPlan != null) {
            String callingCode = dialPlan.getCountryCallingCode();
            // The number is fed with "+" and the calling code so the formatter applies that
            // country's rules, for example code "1" and digits "650253" give "+1650253".
            String inputString = "+" + callingCode + phoneNumber;
            // The cursor is read before the text is replaced, so it marks where the user was
            // editing.
            int selection = getSelectionStart();
            String formattedNumber;
            long startTime = System.currentTimeMillis();
            char[] chars = inputString.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                // Every character is fed in order, but only the output after the last one is kept.
                // That output is cut through the first occurrence of the calling code and trimmed,
                // leaving the national part.
                if (i == chars.length - 1) {
                    formattedNumber = formatter.inputDigit(c);
                    String inputText = formattedNumber.substring(formattedNumber.indexOf(callingCode) + callingCode.length()).trim();
                    getEditableText().clear();
                    getEditableText().append(inputText);
                } else {
                    formatter.inputDigit(c);
                }
            }
            int separatorCount = countSeparatorsBefore(selection);
            try {
                // For example, with the cursor at 3, a last count of 0 and one separator now up to
                // index 3, the cursor moves to 4 so it stays after the same digit. With fewer
                // separators the cursor stays put if it is still within the text.
                if (separatorCount > lastSeparatorCount) {
                    setSelection(selection + (separatorCount - lastSeparatorCount));
                } else {
                    if (selection <= getText().length()) {
                        setSelection(selection);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastSeparatorCount = separatorCount;
        }
    }

    // Counts the non-digit characters (formatting separators) up to and including the given index
    private int countSeparatorsBefore(int index) {
        char[] chars = getText().toString().trim().toCharArray();
        int separatorCount = 0;
        for (int i = 0; i < chars.length; i++) {
            // Example: for the text "650 253" and index 4, the characters "650 2" are scanned and
            // 1 is returned.
            if (i > index) {
                break;
            }
            char c = chars[i];
            if (!isDigit(c)) {
                separatorCount += 1;
            }
        }
        return separatorCount;
    }

    private boolean isDigit(char c) {
        // Only ASCII 0 to 9 count as digits. Any other character, including digits from other
        // scripts, counts as a separator.
        char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] == c) {
                return true;
            }
        }
        return false;
    }

    // Binary search for the largest text size that fits the padded width and height
    private float fitTextSize(String text, int width, int height) {
        // Sizes are in pixels. Each probe halves the 2 to 90 range until the gap is at most 0.5,
        // which takes 8 probes: 88, 44, 22, 11, 5.5, 2.75, 1.375, 0.69 and then 0.34.
        float lower = 2;
        float higher = 90;
        float textSize = higher;
        int pLeft = this.getPaddingLeft();
        int pRight = this.getPaddingRight();
        int pTop = this.getPaddingTop();
        int pBottom = this.getPaddingBottom();
        int widthLimit = width - pLeft - pRight;
        int heightLimit = height - pTop - pBottom;
        Paint paint = this.paint;
        // Probing uses a copy of the view's current paint, so trying sizes never changes the paint
        // that draws the field.
        paint.set(this.getPaint());
        while (higher - lower > 0.5f) {
            textSize = (higher + lower) / 2;
            paint.setTextSize(textSize);
            // A size is too big if the text is at least as wide as the padded width, or if the
            // size itself reaches the padded height.
            if (paint.measureText(text) >= widthLimit || textSize >= heightLimit) {
                higher = textSize;
            } else {
                lower = textSize;
            }
        }
        // The largest size that fitted, or 2 if no probe fitted.
        return lower;
    }

    private String getHintText() {
        String defaultText = getContext().getString(R.string.address_input_hint);
        if (this.getHint() != null) {
            defaultText = this.getHint().toString();
        }
        return defaultText;
    }

    private void adjustTextSize(int width, int height) {
        if (width <= 0) return;
        float hintSize = fitTextSize(getHintText(), width, height);
        float textSize = fitTextSize(getText().toString(), width, height);
        // The smaller of the two sizes is used so the hint and the current text both fit at one
        // size.
        if (textSize < hintSize) {
            hintSize = textSize;
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is handled normally first, and then any soft keyboard is hidden. The listener
        // is called for every event of a gesture, not once per tap.
        boolean result = super.dispatchTouchEvent(ev);
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (touchListener != null) {
            touchListener.onAddressTouched();
        }
        return result;
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.set(this.getPaint());
        gestureDetector = new GestureDetector(context, this);
        initFormatter();
    }

    public void clearText() {
        this.getEditableText().clear();
        lastSeparatorCount = 0;
        if (formatter != null) {
            formatter.clear();
        }
    }

    public void deleteChar() {
        if (this.getText().length() > 0) {
            int location = this.getSelectionStart();
            // With no selection (-1) the last character is removed. Unlike insertText, this does
            // not run formatNumber.
            if (location == -1) {
                location = this.getEditableText().length();
            }
            if (location > 0) {
                this.getEditableText().delete(location - 1, location);
            }
        }
    }

    public void insertText(String txt) {
        int location = this.getSelectionStart();
        if (location == -1) {
            location = this.length();
        }
        if (location >= 0) {
            this.getEditableText().insert(location, txt);
        }
        formatNumber();
    }

    public void initFormatter() {
        DialPlan dialPlan = AppRepository.getDefaultDialPlan();
        if (dialPlan != null) {
            formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(dialPlan.getCountryCode());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken straight from the spec size whatever its mode, while the height is
        // the one super measured.
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        adjustTextSize(wSize, height);
        setMeasuredDimension(wSize, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Any change, including one made by formatNumber or setText, drops the name and picture.
        // That is why setContactAddress sets the text before it stores the name.
        clearDisplayedName();
        setPictureUri(null);
        adjustTextSize(getWidth(), getHeight());
        this.setCursorVisible(true);
    }

    public void setContactAddress(String address, String name) {
        this.setText(address);
        this.displayedName = name;
    }

    public void clearDisplayedName() {
        this.displayedName = null;
    }

    public String getDisplayedName() {
        return displayedName;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        this.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Changes in height alone do not resize the text.
        if (w != oldw) {
            adjustTextSize(getWidth(), getHeight());
        }
    }

    public void setAddressTextListener(OnAddressTouchListener listener) {
        this.touchListener = listener;
    }

    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }

    public void setPictureUri(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    public interface OnAddressTouchListener {
        void onAddressTouched();
    }

}
