/*
 * A tappable purchase row that inflates its own content layout, fills it from an IapProduct in
 * bind, and switches between selected and unselected looks. setGreenItem and setWhiteItem flip the
 * selected state of the same five child views, so drawables and colours that react to that state
 * decide how each look appears.
 */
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

import model.IapProduct;

import org.pjsip.pjsua2.app.R;

/**
 * A selectable purchase row that inflates item_iap_content into itself; its look follows the selected
 * state set by setGreenItem and setWhiteItem.
 */
public class ItemIapView extends FrameLayout {

    /**
     * Looked up once in setupViews. Every constructor calls it, so none of these is null once
     * construction ends.
     */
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
     * Inflating with this as the root attaches the content directly under this FrameLayout, so the
     * ids below are found among its children.
     */
    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_iap_content, this);
        backgroundView = findViewById(R.id.background);
        primaryPriceView = findViewById(R.id.primary_price);
        secondaryPriceView = findViewById(R.id.price);
        titleView = findViewById(R.id.title);
        bonusView = findViewById(R.id.tv_bonus);
        checkView = findViewById(R.id.iv_check);
    }

    public void bind(IapProduct product) {
        // The price is the store's formatted text ("$2.99"); the points are the number formatted.
        primaryPriceView.setText(product.getPrice());
        // The points value goes through BigDecimal before formatting; the same formatted text
        // feeds both the plain label and the bonus label.
        String formattedPoints = NumberFormatter.formatNumber(new BigDecimal(product.getPoints()));
        secondaryPriceView.setText(formattedPoints);
        // The points are shown with a leading plus sign, so 21000 formatted reads "+21,000".
        bonusView.setText(String.format("+%s", formattedPoints));

        titleView.setText(product.getTitle());
    }


    /**
     * Marks the row as chosen. The bonus view is not included, so its look stays the same in both
     * states.
     */
    public void setGreenItem() {
        backgroundView.setSelected(true);
        secondaryPriceView.setSelected(true);
        titleView.setSelected(true);
        primaryPriceView.setSelected(true);
        checkView.setSelected(true);
    }

    /**
     * Undoes setGreenItem on exactly the same five views, so calling the two in turn always
     * restores the unselected look.
     */
    public void setWhiteItem() {
        backgroundView.setSelected(false);
        secondaryPriceView.setSelected(false);
        titleView.setSelected(false);
        primaryPriceView.setSelected(false);
        checkView.setSelected(false);
    }
}
