package model;

import com.android.billingclient.api.ProductDetails;

/**
 * One credit product of the top-up list: the store's product with its formatted price and the
 * points it adds (null for a product id the app does not know).
 */
public class IapProduct {
    private String productId;
    private String price;
    private ProductDetails productDetails;
    private Integer points;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    /** The store's description of the product. */
    public String getTitle() {
        return productDetails == null ? productId : productDetails.getDescription();
    }
}
