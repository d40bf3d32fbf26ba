/*
 * Holds one account's balance snapshot as strings, all null until set, so callers must null-check
 * and parse them before arithmetic. No method relates the amounts; available_balance and
 * hold_amount are stored independently of balance.
 */
package app.core.model;

public class AccountSummary extends BaseModel {

    public String account_number = null;

    public String account_name = null;

    public String balance = null;

    /**
     * getAvailableBalance and setAvailableBalance wrap this field with no checks or derivation.
     */
    public String available_balance = null;

    public String hold_amount = null;

    /**
     * last_updated is kept as raw text; no date parsing or format check happens here.
     */
    public String last_updated = null;

    /**
     * account_type is stored as given, with no allowed set of values enforced.
     */
    public String account_type = null;

    public String getAccountName() {
        return account_name;
    }

    public String getAvailableBalance() {
        return available_balance;
    }

    public String getBalance() {
        return balance;
    }

    public String getAccountNumber() {
        return account_number;
    }

    public String getAccountType() {
        return account_type;
    }

    public String getHoldAmount() {
        return hold_amount;
    }

    public String getLastUpdated() {
        return last_updated;
    }

    public void setAccountName(String account_name) {
        this.account_name = account_name;
    }

    public void setAvailableBalance(String available_balance) {
        this.available_balance = available_balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency){

    }

    public void setAccountNumber(String account_number) {
        this.account_number = account_number;
    }

    public void setAccountType(String account_type) {
        this.account_type = account_type;
    }

    public void setHoldAmount(String hold_amount) {
        this.hold_amount = hold_amount;
    }

    public void setLastUpdated(String last_updated) {
        this.last_updated = last_updated;
    }
}
