// Stand-in for a product of the publisher SDK's catalogue.
package com.bellefen.fcsdk.sdk;

import java.math.BigDecimal;

public class Product {
    private final String productId;
    private final BigDecimal price;

    Product(String productId, BigDecimal price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() { return productId; }
    public BigDecimal getPrice() { return price; }
    public BigDecimal getTierPrice() { return price; }
}
