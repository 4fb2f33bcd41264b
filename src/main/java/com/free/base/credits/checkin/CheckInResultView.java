/*
 * Inflates the check-in credit result layout into this RelativeLayout and keeps references to its
 * red-envelope parts, credit card, gold pieces, description and credit texts, and fireworks layer.
 * Every constructor routes through setup, which stores the context and then calls initViews, so
 * the lookups run only after inflation has attached the children. animating and visible start as
 * true, and nothing in this class changes them.
 */
package com.free.base.credits.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.view.fireworks.FireworksLayout;

public class CheckInResultView extends RelativeLayout {
    private View redPackage, envelopeCover;
    private View cardView;
    private View envelopeBody1;
    private View envelopeBody2;
    private TextView descriptionText;
    private TextView creditText;
    private View creditDespView;
    private View goldLeft, goldRight;
    private FireworksLayout fireworksLayout;
    private boolean animating=true;
    private boolean visible=true;
    private Context context=null;

    public CheckInResultView(Context context) {
        super(context);
        setup(context,null);
    }

    private void setup(Context context, AttributeSet attrs) {
        // The context must be stored first, because initViews inflates from this field rather than
        // from a parameter.
        this.context=context;
        initViews();

    }
    private void initViews(){
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.check_in_credit_result_view,this);
        redPackage=findViewById(R.id.rl_red_package);

        //view for red package
        envelopeCover= findViewById(R.id.red_envelope_cover);
        envelopeBody1=findViewById(R.id.red_envelope_body1);
        envelopeBody2=findViewById(R.id.red_envelope_body2);

        cardView =findViewById(R.id.relativelayout_card_credit);
        goldLeft=findViewById(R.id.credits_gold_left);
        goldRight= findViewById(R.id.credits_gold_right);


        creditDespView = findViewById(R.id.credit_desp);
        // These casts rely on the ids being a TextView and a FireworksLayout in the layout; any
        // other view type there throws ClassCastException during construction.
        creditText=(TextView) findViewById(R.id.credit);
        descriptionText = (TextView)findViewById(R.id.tv_description);
        fireworksLayout=(FireworksLayout)findViewById(R.id.fire_works_Layout);
    }


    public CheckInResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CheckInResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }
}
