/*
 * Renders country sections with flag, name and "+"-prefixed calling code for item rows and the
 * title for header rows. The full list given to the constructor is copied into allSections. Each
 * filterSections call clears the displayed data and refills it either from that copy or from
 * matches regrouped by appendSections under new letter headers. findHeaderPosition scans the
 * displayed data, so it reflects the current filter.
 */
package com.free.base.country;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.R;

import java.util.ArrayList;
import java.util.List;

import app.helper.CountryFlagLoader;

import log.Logger;

public class CountrySectionAdapterAlt extends BaseSectionQuickAdapter<CountrySection, BaseViewHolder> {

    /**
     * Snapshot of every entry at construction; searches always start from it.
     */
    private List<CountrySection> allSections = new ArrayList<>();

    public CountrySectionAdapterAlt(List<CountrySection> sections) {
        super(R.layout.item_country_layout, R.layout.item_country_header_layout, sections);
        if (sections != null) {
            this.allSections.addAll(sections);
        }
    }

    /**
     * Compares whole header strings ignoring case; neither header nor any header row's title may
     * be null.
     */
    public static boolean hasHeader(List<CountrySection> sections, String header) {

        for (CountrySection section : sections) {
            if (section.isHeader && TextUtils.equals(header.toUpperCase(), section.header.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds letter headers for a filtered list. Each entry gets its first-letter header when the
     * entry before it has another letter (a calling-code search meets the recommended countries
     * first, so a letter can head two groups), and is wrapped in a new section. Entries without a
     * name are dropped.
     */
    private void appendSections(List<CountrySection> countrySections, List<CountrySection> outputList) {

        if (countrySections == null || countrySections.isEmpty()) {
            return;
        }

        // Null at the start makes the first kept entry open a header, as equalsIgnoreCase(null)
        // returns false.
        String lastHeader = null;
        for (CountrySection section : countrySections) {

            if (section.t == null || TextUtils.isEmpty(section.t.getCountryName())) {
                continue;
            }

            String header = section.t.getCountryName().substring(0, 1);
            if (!header.equalsIgnoreCase(lastHeader)) {
                outputList.add(new CountrySection(true, header));
                lastHeader = header;
            }
            outputList.add(new CountrySection(section.t));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CountrySection section) {
        if (section.t != null) {
            helper.setImageBitmap(R.id.iv_country_flag, CountryFlagLoader.getFlagBitmap(section.t.getCountryCode()));
            helper.setText(R.id.tv_country_name, section.t.getCountryName());
            helper.setText(R.id.tv_country_code, "+" + section.t.getCountryCallingCode());
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CountrySection section) {
        helper.setText(R.id.tv_header_name, section.header);
    }

    public void filterSections(String keywords) {

        try {
            // Keeps only the text after the first "+", so "+44" becomes "44".
            if (keywords.contains("+")) {
                keywords = keywords.substring(keywords.indexOf("+") + 1);
            }

            Logger.e("keywords = " + keywords);
            mData.clear();
            // Empty or "+"-only input shows the complete list again, recommend section included.
            if (TextUtils.isEmpty(keywords)) {
                this.mData.addAll(allSections);
            } else {
                List<CountrySection> sections = new ArrayList<>();
                // Pure ASCII letters search names by prefix, so "br" matches "Brazil". Any other
                // character, a space or digit included, switches to a substring search of calling
                // codes, so "4" keeps every code containing 4.
                if (keywords.matches("[A-Za-z]*")) {
                    for (CountrySection section : allSections) {

                        if (!section.isHeader && section.t != null && !TextUtils.isEmpty(section.t.getCountryName())
                                && section.t.getCountryName().toLowerCase().startsWith(keywords.toLowerCase())) {
                            // Equal names count as duplicates through CountrySection.equals, so a
                            // recommended country shows once, where it first appears.
                            if (sections.indexOf(section) == -1) {
                                sections.add(section);
                            }
                        }
                    }
                } else {
                    for (CountrySection section : allSections) {

                        if (!section.isHeader && section.t != null && !TextUtils.isEmpty(section.t.getCountryCallingCode())
                                && section.t.getCountryCallingCode().contains(keywords)) {
                            if (sections.indexOf(section) == -1) {
                                sections.add(section);
                            }
                        }
                    }
                }
                appendSections(sections, this.mData);
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int findHeaderPosition(String header) {
        if (!TextUtils.isEmpty(header)) {
            // Returns the first matching header's index, or 0, the top, when the header is empty
            // or absent.
            for (int i = 0; i < mData.size(); i++) {
                CountrySection section = mData.get(i);
                if (section.isHeader && TextUtils.equals(header.toUpperCase(), section.header.toUpperCase())) {
                    return i;
                }
            }
        }
        return 0;
    }
}
