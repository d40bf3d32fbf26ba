package app.core.config;

import java.util.ArrayList;
import java.util.List;

import app.core.model.AccountInfo;
import app.core.model.AccountSummary;
import app.core.model.AddressInfo;
import app.core.model.AmountSummary;
import app.core.model.BillDetails;
import app.core.model.CheckoutOrder;
import app.core.model.ComplainRecord;
import app.core.model.ComplaintRecord;
import app.core.model.ContactInfo;
import app.core.model.ContactInfo2;
import app.core.model.CurrencyAmounts;
import app.core.model.DetailRecord;
import app.core.model.ExtendedRecord;
import app.core.model.FormData;
import app.core.model.KeyValueItem;
import app.core.model.ListItemModel;
import app.core.model.NameInfo;
import app.core.model.OrderGroup;
import app.core.model.OrderInfo;
import app.core.model.PaymentInfo;
import app.core.model.PersonalDetails;
import app.core.model.ProfileInfo;
import app.core.model.ProfileInfo2;
import app.core.model.ReceiptInfo;
import app.core.model.ReportRecord;
import app.core.model.ResponseInfo;
import app.core.model.ServiceInfo;
import app.core.model.SessionInfo;
import app.core.model.SettingsRecord;
import app.core.model.SingleValue;
import app.core.model.SummaryRecord;
import app.core.model.TicketInfo;
import app.core.model.TicketRecord;
import app.core.model.TitledItem;
import app.core.remittance.model.Beneficiary;
import app.core.remittance.model.TransactionInfo;
import app.dmr.model.ClareDmrConfig;
import app.model.AccountDetails;
import app.model.ReferenceData;
import app.notifications.NotificationItem;
import app.payment.model.BeneficiaryItem;
import app.payment.model.TransactionItem;
import app.service.model.SubService;
import app.settlement.model.Settlement;

/** Static lists and holders the request handlers fill and the screens read. */
public class DataStore {
    public static List<SessionInfo> noticeList = new ArrayList<>();
    /** the login OTP read from the SMS, which the OTP screen fills in when it comes */
    public static final OtpHolder otpHolder = new OtpHolder();

    public static class OtpHolder {
        public String otp;

        public String getOtp() {
            return otp;
        }
    }

    // operators and their dynamic fields (UserSession.parseProviders)
    public static List<FormData> providers = new ArrayList<>();
    public static List<ReceiptInfo> field1Items = new ArrayList<>();
    public static List<OrderInfo> field2Items = new ArrayList<>();
    public static List<TicketInfo> field3Items = new ArrayList<>();
    public static List<AddressInfo> field4Items = new ArrayList<>();
    public static List<ContactInfo2> field5Items = new ArrayList<>();
    public static List<ProfileInfo2> field6Items = new ArrayList<>();
    public static List<ServiceInfo> field7Items = new ArrayList<>();
    public static List<TitledItem> field8Items = new ArrayList<>();
    public static List<PaymentInfo> field9Items = new ArrayList<>();
    public static List<AccountInfo> field10Items = new ArrayList<>();

    // request handlers
    public static List<AccountDetails> accountDetailsList = new ArrayList<>();
    public static List<ComplaintRecord> accountList = new ArrayList<>();
    public static List<SettingsRecord> awardList = new ArrayList<>();
    public static CurrencyAmounts balance;
    public static List<KeyValueItem> bankList = new ArrayList<>();
    public static List<ListItemModel> banks = new ArrayList<>();
    public static List<SingleValue> bannerList = new ArrayList<>();
    public static List<Beneficiary> beneficiaryList = new ArrayList<>();
    public static List<BillDetails> billList = new ArrayList<>();
    public static List<NameInfo> packages = new ArrayList<>();
    public static ClareDmrConfig clareConfig;
    public static List<OrderGroup> commissions = new ArrayList<>();
    public static ContactInfo contactInfo;
    public static List<BeneficiaryItem> dmtBeneficiaryList = new ArrayList<>();
    public static List<TransactionItem> dmtTransactionList = new ArrayList<>();
    public static List<app.model.PaymentRequest> ekoBankList = new ArrayList<>();
    public static List<ExtendedRecord> fundHistoryList = new ArrayList<>();
    public static List<DetailRecord> fundList = new ArrayList<>();
    public static List<TransactionInfo> ifscList = new ArrayList<>();
    public static List<ReferenceData> limitList = new ArrayList<>();
    public static List<NotificationItem> notifications = new ArrayList<>();
    public static List<SummaryRecord> orderList = new ArrayList<>();
    public static List<ResponseInfo> paymentModes = new ArrayList<>();
    public static List<AccountSummary> paymentRequests = new ArrayList<>();
    public static List<CheckoutOrder> providerTransactions = new ArrayList<>();
    public static List<app.model.TransferDetails> recipientList = new ArrayList<>();
    public static List<PersonalDetails> requestList = new ArrayList<>();
    public static app.core.remittance.model.TransferDetails session;
    public static List<Settlement> settlementList = new ArrayList<>();
    public static List<ProfileInfo> statementList = new ArrayList<>();
    public static List<SubService> subServiceList = new ArrayList<>();
    public static AmountSummary summary;
    public static List<ReportRecord> transactionList = new ArrayList<>();
    public static List<TicketRecord> transactions = new ArrayList<>();
    public static List<ComplainRecord> transferList = new ArrayList<>();
    public static List<app.core.model.LoginRequest> userList = new ArrayList<>();
    public static List<app.core.model.NamedValue> roleList = new ArrayList<>();
    public static app.core.model.OutstandingTotals outstandingTotals;
    public static List<app.core.model.OutstandingMember> outstandingMembers = new ArrayList<>();
    public static List<app.core.model.OutstandingEntry> outstandingList = new ArrayList<>();
}
