// Stand-in for Play Billing's ProductDetails: a one-time product with its formatted price.
package com.android.billingclient.api;

import java.util.Locale;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, long priceMicros) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(priceMicros);
    }

    public String getProductId() {
        return productId;
    }

    public String getDescription() {
        // Gives the product id, not the store listing's description as Play Billing does.
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceMicros;

        OneTimePurchaseOfferDetails(long priceMicros) {
            this.priceMicros = priceMicros;
        }

        public String getFormattedPrice() {
            // Always US dollars in US format, while Play Billing formats in the user's store
            // currency.
            return String.format(Locale.US, "$%.2f", priceMicros / 1_000_000.0);
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }
    }
}
