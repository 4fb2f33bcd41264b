package free.call.india.phone.calling.global.main.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.helper.NumberFormatter;

import iap.IapProduct;

import org.pjsip.pjsua2.app.R;

/**
 * A selectable purchase row that inflates item_iap into itself; its look follows the selected
 * state set by setGreenItem and setWhiteItem.
 */
public class ItemIapView extends FrameLayout {

    private View backgroundView;
    private TextView primaryPriceView;
    private TextView secondaryPriceView;
    private TextView titleView;
    private TextView bonusView;
    private View checkView;

    public ItemIapView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public ItemIapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ItemIapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children here, so the findViewById
     * calls below search this row. Every constructor calls this method, so the fields are set
     * whichever constructor runs.
     */
    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_iap, this);
        backgroundView = findViewById(R.id.background);
        primaryPriceView = findViewById(R.id.primary_price);
        secondaryPriceView = findViewById(R.id.price);
        titleView = findViewById(R.id.title);
        bonusView = findViewById(R.id.tv_bonus);
        checkView = findViewById(R.id.iv_check);
    }

    public void bind(IapProduct product) {
        String value = NumberFormatter.format(new BigDecimal(product.getPrice()));
        primaryPriceView.setText(value);
        String value2 = NumberFormatter.format(new BigDecimal(product.getBasePrice()));
        secondaryPriceView.setText(value2);
        String value3 = NumberFormatter.format(new BigDecimal(product.getBonus()));
        // The bonus is shown with a leading plus sign, so a bonus formatted as "50" reads "+50".
        bonusView.setText(String.format("+%s", value3));

        titleView.setText(product.getTitle());
    }


    /**
     * Sets the selected state on all five styled views together. setWhiteItem clears the same
     * five, so a view added to one method must be added to the other.
     */
    public void setGreenItem() {
        backgroundView.setSelected(true);
        secondaryPriceView.setSelected(true);
        titleView.setSelected(true);
        primaryPriceView.setSelected(true);
        checkView.setSelected(true);
    }

    public void setWhiteItem() {
        backgroundView.setSelected(false);
        secondaryPriceView.setSelected(false);
        titleView.setSelected(false);
        primaryPriceView.setSelected(false);
        checkView.setSelected(false);
    }
}
