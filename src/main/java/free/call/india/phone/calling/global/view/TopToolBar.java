/*
 * Toolbar that holds a country title and a plain title and can switch to showing only the country
 * title.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.pjsip.pjsua2.app.R;

public class TopToolBar extends RelativeLayout {

    private View tvCountryTitle;
    private View tvTitle;

    public TopToolBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor runs this; it inflates the layout into this toolbar and looks up both
     * titles, which setShowCountryTitle needs.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_call_top_toolbar, this);
        tvCountryTitle = findViewById(R.id.tv_country_title);
        tvTitle = findViewById(R.id.tv_title);
    }

    public void setShowCountryTitle() {
        tvCountryTitle.setVisibility(VISIBLE);
        // GONE rather than INVISIBLE, so the plain title frees its space.
        tvTitle.setVisibility(GONE);
    }

    public TopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
