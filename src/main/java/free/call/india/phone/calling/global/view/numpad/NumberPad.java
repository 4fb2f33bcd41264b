/*
 * A container that inflates the number pad layout. It passes the address and calling-code widgets
 * to each CallWidgetBinder found in its view tree, using a recursive search.
 */
package free.call.india.phone.calling.global.view.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.base.view.AddressText;
import com.free.base.view.CallWidgetBinder;

import java.util.ArrayList;
import java.util.Collection;

import org.pjsip.pjsua2.app.R;

public class NumberPad extends LinearLayout implements CallWidgetBinder {
    /**
     * Searches depth-first in child order. A matching view is added and not searched further, so a
     * binder nested inside another binder is not reached, while a non-matching ViewGroup is
     * searched.
     */
    private final <T> Collection<T> retrieveChildren(ViewGroup p, Class<T> cls) {
        Collection<T> list = new ArrayList<T>();

        for (int i = 0; i < p.getChildCount(); ++i) {
            View child = p.getChildAt(i);

            if (cls.isInstance(child)) {
                list.add(cls.cast(child));
            } else if (child instanceof ViewGroup) {
                list.addAll(retrieveChildren((ViewGroup) child, cls));
            }
        }

        return list;
    }

    public NumberPad(Context context) {
        super(context);

        // In edit mode nothing is inflated, so the pad is empty and the setters below find no
        // binders.
        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.view_number_pad, this);
        setLongClickable(true);
    }
    public void setAddressWidget(AddressText uri) {
        // The tree is searched again on every call, so only binders present at that moment receive
        // the widget.
        for (CallWidgetBinder w : retrieveChildren(this, CallWidgetBinder.class)) {
            w.setAddressWidget(uri);
        }
    }

    public void setCallingCodeWidget(TextView w) {
        // ClearButton and NumberKeyPad ignore the calling-code widget, while CallButton stores it.
        for (CallWidgetBinder b : retrieveChildren(this, CallWidgetBinder.class)) {
            b.setCallingCodeWidget(w);
        }
    }


    public NumberPad(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.view_number_pad, this);
        setLongClickable(true);
    }


}
