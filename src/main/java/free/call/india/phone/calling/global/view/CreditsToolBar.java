/*
 * RelativeLayout that inflates credits_toolbar into itself and exposes setTitle to change the
 * tv_title text. All three constructors run init, so tvTitle is bound before setTitle can be
 * called.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.pjsip.pjsua2.app.R;

public class CreditsToolBar extends RelativeLayout {
    private TextView tvTitle;

    public CreditsToolBar(Context context) {
        super(context);
        init(context);
    }

    public CreditsToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreditsToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.credits_toolbar, this);
        tvTitle = findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
