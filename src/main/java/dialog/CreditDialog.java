package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.free.base.R;

/**
 * Tells the user about credits: a title, the amount ("+N") and a line of text; OK closes it.
 */
public class CreditDialog extends BaseDialog {
    private CharSequence title;
    private CharSequence amount;
    private CharSequence body;

    public CreditDialog(Activity activity) {
        super(activity, R.style.CreditDialogTheme);
    }

    public void setContent(String title, String amount, CharSequence body) {
        this.title = title;
        this.amount = amount;
        this.body = body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_credit);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_amount)).setText(amount);
        ((TextView) findViewById(R.id.tv_dialog_body)).setText(body);
        findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> dismiss());
    }
}
