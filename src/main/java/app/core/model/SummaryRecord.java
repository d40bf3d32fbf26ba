/*
 * Holds subtotal, total, header and footer as strings that start null; totals stay text, so
 * summing or comparing them needs parsing first.
 */
package app.core.model;

public class SummaryRecord extends BaseModel {
    public String subtotal = null;
    public String total = null;
    public String header = null;
    public String footer = null;

    public SummaryRecord() {
    }

    public String getSubtotal() { return subtotal; }
    public void setSubtotal(String subtotal) { this.subtotal = subtotal; }

    /**
     * Total is stored apart from subtotal; setting one never recomputes or checks the other.
     */
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }

    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }

    public String getFooter() { return footer; }
    public void setFooter(String footer) { this.footer = footer; }

    public void setRemarks(String remarks) { }
}
