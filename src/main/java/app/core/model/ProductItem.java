/*
 * Describes one product with its code, quantity, two flags and a list of StatusRecord variants. It
 * does not extend BaseModel, so it is not Serializable. The int and boolean fields default to 0
 * and false, while the strings start as null.
 */
package app.core.model;

import java.util.ArrayList;
import java.util.List;

public class ProductItem {

    public String product_name;
    public String product_code;

    public int quantity;
    public boolean active;
    public boolean featured;

    public List<StatusRecord> variants = new ArrayList<>();

    // Get methods

    public String getProductName() {
        return product_name;
    }

    public String getProductCode() {
        return product_code;
    }

    public List<StatusRecord> getVariants() {
        // Returns the live variants list; setVariants stores the given list by reference, so later
        // changes by either holder are shared.
        return variants;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFeatured() {
        return featured;
    }

    // Set methods

    public void setProductName(String product_name) {
        this.product_name = product_name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setPrice(int price) {

    }

    public void setProductCode(String product_code) {
        this.product_code = product_code;
    }

    public void setVariants(List<StatusRecord> variants) {
        this.variants = variants;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
