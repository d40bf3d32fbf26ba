/*
 * Process-wide in-memory store of bank data: public static lists and one TransferSettings shared
 * by every caller for as long as the class stays loaded.
 */
package app.bank.store;

import app.bank.model.BankDetails;
import app.bank.model.Beneficiary;
import app.bank.model.Recipient;
import app.bank.model.ScreenCallbacks;
import app.bank.model.TransferSettings;

import java.util.ArrayList;
import java.util.List;

public class BankStore {

    public static TransferSettings transferSettings = new TransferSettings();
    /**
     * Plain ArrayLists without synchronization, so access from several threads needs outside
     * locking.
     */
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<ScreenCallbacks> screenCallbacks;
    public static List<BankDetails> bankDetails = new ArrayList<>();
    public static List<Recipient> recipients = new ArrayList<>();

    static {
        // Allocated but never stored; screenCallbacks stays null
        new ArrayList<>();
    }
}
