package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;

import free.call.india.phone.calling.global.view.numpad.NumberPad;

/**
 * The in-call keypad: the dial pad's keys, typing into the call screen's number field.
 */
public class NewNumberPad extends NumberPad {

    public NewNumberPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
