/* Stand-in for the Play Billing library's ProductDetails (stubs/): a product id and type. */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public String toString() {
        return "ProductDetails[" + productId + ", " + productType + "]";
    }
}
