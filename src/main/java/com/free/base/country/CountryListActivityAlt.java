/*
 * Country picker that returns the selected code to the calling screen, laid out with
 * activity_country_list_alt and backed by CountrySectionAdapterAlt. initViews first assembles the
 * sections: a recommend header over recent countries, then one letter header per first letter with
 * its dial plans. The adapter then filters that list on each search edit, and the side bar scrolls
 * to the matching letter header. A tap on a country saves it as the newest recent entry and ends
 * the screen with RESULT_OK carrying "key_country_code".
 */
package com.free.base.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.R;
import com.free.base.bean.DialPlan;
import com.free.base.helper.util.ActivityHelper;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.view.SideBar;

import app.data.AppRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.BaseActivity;

public class CountryListActivityAlt extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    protected RecyclerView recyclerView;
    protected TextView indexTipsView;
    protected SideBar sideBar;
    protected EditText searchInput;

    private CountrySectionAdapterAlt adapter;
    /**
     * Built in initViews before the adapter is created; onItemClick resolves tapped positions
     * against it.
     */
    private List<CountrySection> sections;

    /**
     * Recent list used when storage holds nothing usable or parsing fails.
     */
    private String[] defaultCountries = {"IN", "PK", "BD", "ID", "US", "CO", "MY", "AU", "DE", "BR"};
    private List<String> recommendCountries = new ArrayList<>();


    public CountryListActivityAlt() {
        super(R.layout.activity_country_list_alt);
    }

    /**
     * Keeps each code once, newest first, and stores the list as JSON. Picking US from [IN, US,
     * BD] yields [US, IN, BD].
     */
    private void addRecommendCountry(String countryCode) {

        try {
            if (recommendCountries.indexOf(countryCode) != -1) {
                recommendCountries.remove(countryCode);
            }
            recommendCountries.add(0, countryCode);
            String countryList = JSON.toJSONString(recommendCountries);
            PreferenceHelper.getInstance().putString("key_recommend_country_list", countryList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecommendCountries() {

        try {
            String countryList = PreferenceHelper.getInstance().getString("key_recommend_country_list");
            // a stored list that contains CN is discarded
            if (!TextUtils.isEmpty(countryList) && countryList.contains("CN")) {
                PreferenceHelper.getInstance().remove("key_recommend_country_list");
                countryList = null;
            }

            if (!TextUtils.isEmpty(countryList)) {
                // Parses the JSON array that addRecommendCountry saved.
                List<String> countries = JSON.parseArray(countryList, String.class);
                recommendCountries.addAll(countries);
            } else {
                recommendCountries.addAll(Arrays.asList(defaultCountries));
            }

            // A non-CN device country always leads the list; device PK with stored [IN, PK] yields
            // [PK, IN].
            if (!TextUtils.equals(AppRepository.getDeviceCountryCode(), "CN")) {
                int i = recommendCountries.indexOf(AppRepository.getDeviceCountryCode());
                if (i != -1) {
                    recommendCountries.remove(i);
                }
                recommendCountries.add(0, AppRepository.getDeviceCountryCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Defaults are added after any entries already loaded before the failure.
            recommendCountries.addAll(Arrays.asList(defaultCountries));
        }
    }

    /**
     * Letter headers are checked with CountrySectionAdapter.hasHeader, ignoring case, and created
     * only once per letter. Plans must come grouped by first letter, or a late plan lands under
     * whichever header came last.
     */
    private void setupSections(List<DialPlan> dialPlans) {

        loadRecommendCountries();

        //first header
        sections.add(0, new CountrySection(true, getString(R.string.recommend)));

        for (String countryCode : recommendCountries) {
            // Recent countries are listed here and again under their letters.
            sections.add(new CountrySection(AppRepository.findDialPlan(countryCode)));
        }

        //a-z
        for (DialPlan dialPlan : dialPlans) {
            // Plans with no name produce neither header nor row.
            if (!TextUtils.isEmpty(dialPlan.getCountryName())) {

                // Header text is the name's first character, so "Brazil" gives "B".
                String header = dialPlan.getCountryName().substring(0, 1);
                if (!CountrySectionAdapter.hasHeader(sections, header)) {
                    sections.add(new CountrySection(true, header));
                }

                sections.add(new CountrySection(dialPlan));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Taps on header rows do nothing; a country row saves the pick and returns it.
        CountrySection section = sections.get(position);
        if (!section.isHeader) {

            DialPlan dialPlan = section.t;
            addRecommendCountry(dialPlan.getCountryCode());

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("key_country_code", dialPlan.getCountryCode());
            intent.putExtras(bundle);

            //返回结果
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void initViews() {

        recyclerView = findViewById(R.id.recycler_view);
        indexTipsView = findViewById(R.id.tv_index_tips);
        sideBar = findViewById(R.id.side_bar);
        searchInput = findViewById(R.id.search_input);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.hideSoftInput(CountryListActivityAlt.this);
                finish();
            }
        });

        sideBar.setTextView(indexTipsView);

        // Created before setupSections fills it and before the adapter takes its copy.
        sections = new ArrayList<>();
        setupSections(AppRepository.getDialPlans());

        adapter = new CountrySectionAdapterAlt(sections);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // No matching header yields 0, which scrolls to the top.
                int position = adapter.findHeaderPosition(s);
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Offset 0 aligns the header with the top edge instead of merely making it
                    // visible.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after every change, so an emptied box brings the whole list back.
                adapter.filterSections(s.toString());
            }
        });
    }


}
