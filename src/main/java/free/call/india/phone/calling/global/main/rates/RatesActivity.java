/*
 * Shows a list of call rates for one country and lets the user pick another country. onCreate
 * builds the views and adapter, then loads rates with no country code. Choosing a country opens a
 * picker for result; its reply updates the country header and reloads rates. Each load shows a
 * progress bar until the callback's success or error. Both paths hide the bar, and a success
 * copies the new rows into the list the adapter shares.
 */
package free.call.india.phone.calling.global.main.rates;

import net.RatesCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.CountryFlagLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.bean.DialPlan;
import com.free.base.bean.response.RatesResponse;
import com.free.base.country.CountryListActivityAlt;
import com.free.base.view.ActivityTopToolBar;

import app.data.AppRepository;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.app.R;

public class RatesActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityTopToolBar toolBar;
    private RecyclerView ratesList;
    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<List<String>> rates = new ArrayList<>();
    private BaseQuickAdapter<List<String>, BaseViewHolder> ratesAdapter;
    private ProgressBar progressBar;
    private TextView countryNameView;
    private ImageView countryFlagView;

    private void setupList() {
        // Each rate row is a list of strings. Index 0 is used as the flag's country code, index 1
        // is the rate text and index 3 is the country name; index 2 is not shown.
        ratesAdapter = new BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.item_rates_layout, rates) {

            @Override
            protected void convert(BaseViewHolder helper, List<String> item) {
                // A row that is too short or has no flag is skipped with a printed trace, so one
                // bad entry does not stop the list from binding.
                try {
                    helper.setImageBitmap(R.id.iv_country_flag, CountryFlagLoader.getFlagBitmap(item.get(0)));
                    helper.setText(R.id.tv_rates, item.get(1));
                    helper.setText(R.id.tv_country_name, item.get(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Because a parent is passed, the inflated layout is attached to the new FrameLayout and
        // that FrameLayout is returned, so the header gets FrameLayout layout parameters.
        View headerView = View.inflate(this, R.layout.item_tips_header_layout, new FrameLayout(this));

        ratesAdapter.addHeaderView(headerView);
        ratesAdapter.openLoadAnimation();
        // Passing false makes the load animation run again when rows scroll back into view, not
        // only the first time each row appears.
        ratesAdapter.isFirstOnly(false);
        ratesList.setLayoutManager(new LinearLayoutManager(this));
        ratesList.setItemAnimator(new DefaultItemAnimator());
        ratesList.setAdapter(ratesAdapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RatesActivity.class));
    }

    private void openCountryList() {
        // Request code 2018 is the one onActivityResult checks before reading the chosen country.
        startActivityForResult(new Intent(this, CountryListActivityAlt.class), 2018);
    }

    /**
     * If no dial plan matches the code, the name and flag keep whatever they showed before.
     */
    private void showCountry(String countryCode) {
        DialPlan dialPlan = AppRepository.findDialPlan(countryCode);
        if (dialPlan != null) {
            countryNameView.setText(dialPlan.getCountryName());
            countryFlagView.setImageBitmap(CountryFlagLoader.getFlagBitmap(countryCode));
        }
    }

    /**
     * Clearing and refilling the shared list keeps the adapter's reference valid;
     * notifyDataSetChanged then redraws every row.
     */
    private void updateRates(List<List<String>> newRates) {
        rates.clear();
        rates.addAll(newRates);
        ratesAdapter.notifyDataSetChanged();
    }

    /**
     * The progress bar shown here is hidden in both onSuccess and onError. onStart leaves it
     * alone.
     */
    private void loadRates(String countryCode) {
        // The bar becomes visible before the request starts, and only the success and error
        // callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        AppRepository.requestRates(countryCode, new RatesCallback() {
            @Override
            public void onStart() {
                AnalyticsTracker.logStart("rates");
            }

            @Override
            public void onSuccess(RatesResponse response) {
                updateRates(response.getRates());
                progressBar.setVisibility(View.GONE);
                AnalyticsTracker.logEvent("rates", "success");
            }

            @Override
            public void onError(String code, String msg) {
                progressBar.setVisibility(View.GONE);
                AnalyticsTracker.logEvent("rates", code);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass. A cancelled picker or a missing reply changes nothing.
        if (requestCode == 2018 && resultCode == Activity.RESULT_OK && data != null) {
            // The country code comes from the picker's "key_country_code" extra and is used both
            // for the header and for the rate request.
            String countryCode = data.getStringExtra("key_country_code");
            showCountry(countryCode);
            loadRates(countryCode);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_country_layout) {
            openCountryList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rates);

        toolBar = findViewById(R.id.toolbar);
        toolBar.setBtnResetVisibility(View.VISIBLE);

        ratesList = findViewById(R.id.recyclerView);

        findViewById(R.id.choose_country_layout).setOnClickListener(this);

        progressBar = findViewById(R.id.progressBar);
        countryNameView = findViewById(R.id.tv_country_name);
        countryFlagView = findViewById(R.id.iv_country_flag);


        // Reset reloads rates with a null country code, the same request onCreate makes. The
        // country name and flag in the header are left as they are.
        toolBar.setBtnResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRates(null);
            }
        });

        toolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter must exist before the first load, because a successful callback calls
        // updateRates, which notifies ratesAdapter.
        setupList();
        loadRates(null);
    }
}
