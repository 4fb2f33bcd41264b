package com.free.base.bean.response;

import java.util.List;

/**
 * Reply of the rates request: rows of [prefix, area, price].
 */
public class RatesResponse {
    private List<List<String>> rates;


    public List<List<String>> getRates() {
        return rates;
    }

    public void setRates(List<List<String>> rates) {
        this.rates = rates;
    }
}
