/*
 * Holds app-wide mutable state as public static fields: two model objects created at class load,
 * two empty lists and one NameDetails reference, shared by every caller.
 */
package app.core.bank.store;

import app.beneficiary.model.BeneficiaryRequest;
import app.beneficiary.model.NameDetails;
import app.beneficiary.model.StatusSummary;
import app.beneficiary.model.TransactionQuery;
import app.beneficiary.model.TransactionResponse2;

import java.util.ArrayList;
import java.util.List;

public class AppStore {

    /**
     * Starts null, unlike the other fields, until some code assigns it.
     */
    public static NameDetails session;
    public static StatusSummary settings = new StatusSummary();
    public static TransactionQuery config = new TransactionQuery();
    public static List<BeneficiaryRequest> pendingItems = new ArrayList<>();
    public static List<TransactionResponse2> pendingRequests = new ArrayList<>();

}
