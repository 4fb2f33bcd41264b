/*
 * Collects a country calling code and a phone number, joins them, and passes the result to
 * VerifyPhoneActivity under the extra "phoneNumber". The country code field is filled in from the
 * device's country when the screen is created, and the user may edit it before submitting.
 */
package free.call.india.phone.calling.global.main.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import app.data.AppRepository;

import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.pjsip.pjsua2.app.R;

import log.Logger;

public class GetPhoneActivity extends AppCompatActivity {

    TextInputEditText countryCodeInput, phoneNumberInput;
    AppCompatButton submitButton;
    String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone);

        countryCodeInput = findViewById(R.id.edit_text_area);
        phoneNumberInput = findViewById(R.id.edit_text_number);
        submitButton = findViewById(R.id.btn_submit);

        // getCountryCodeForRegion returns 0 for a region it does not know, which the check below
        // turns into "+1"; for region "IN" it returns 91, giving "+91".
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(AppRepository.getDeviceCountryCode());

        if(code==0){
            countryCodeInput.setText("+1");
        } else {
            countryCodeInput.setText("+" + code);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countryCode = countryCodeInput.getText().toString().trim();
                String number = phoneNumberInput.getText().toString().trim();

                // Only the length of the trimmed number is checked, needing at least 5 characters;
                // the country code is not checked.
                if (number.isEmpty() || number.length() < 5) {
                    phoneNumberInput.setError("Valid number is required");
                    phoneNumberInput.requestFocus();
                    return;
                }

                // Example: "+91" and "9876543210" give "+919876543210". This activity stays open,
                // so back returns here.
                phoneNumber = countryCode + number;
                Intent intent = new Intent(GetPhoneActivity.this, VerifyPhoneActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
                Logger.info("phoneNumber :" + phoneNumber);

            }
        });
    }
}
