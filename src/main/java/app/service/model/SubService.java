/*
 * Holds one sub-service entry parsed from a server response as public string fields with getters
 * and setters; setParentName takes a value but keeps nothing.
 */
package app.service.model;

public class SubService {
    /**
     * All five fields start null until set, and amount is kept as text rather than a number.
     */
    public String description, amount, name, packageKey, subProduct;

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public String getSubProduct() {
        return subProduct;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public void setParentName(String parentName) {
        // parent name is not stored
    }

    public void setSubProduct(String subProduct) {
        this.subProduct = subProduct;
    }
}
