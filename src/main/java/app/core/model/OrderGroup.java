/*
 * Groups product items under an order type and name. count is a separate field that nothing here
 * keeps equal to items.size().
 */
package app.core.model;

import java.util.ArrayList;
import java.util.List;

public class OrderGroup {

    public String order_type;
    public String order_name;
    public int count;

    public List<ProductItem> items = new ArrayList<>();

    // Get methods

    public List<ProductItem> getItems() {
        // Returns the live list, so changes made through it alter this group; setItems stores the
        // caller's list by reference, and passing null makes this return null.
        return items;
    }

    public String getOrderName() {
        return order_name;
    }

    public int getCount() {
        return count;
    }

    public String getOrderType() {
        return order_type;
    }

    // Set methods

    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    public void setOrderName(String order_name) {
        this.order_name = order_name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderType(String order_type) {
        this.order_type = order_type;
    }
}
