package app.config;

import app.callback.ResultCallback;
import app.callback2.SettlementCallback;
import app.core.listener.ResultListener;

/**
 * The app's one constants class: the backend address, every URL built from it,
 * the request keys and the messages the request handlers show.
 */
public class AppConstants {

    /** The one setting for the backend address (the stand-in backend on this machine). */
    public static String siteUrl = "http://localhost:8089";
    public static String apiUrl = siteUrl + "/ws/mobile/v5/";

    public static boolean initDone = false;
    public static String appVersion = "1.0";
    public static String pngExtension = ".png";
    public static String dateFormatDmy = "dd-MM-yyyy";

    // URLs
    public static String loginUrl = apiUrl + "login";
    public static String getSettingsUrl = apiUrl + "getSettings";
    public static String operatorsUrl = apiUrl + "operators";
    public static String rechargeUrl = apiUrl + "recharge";
    public static String dthPlansUrl = apiUrl + "dthPlans";
    public static String jioOtpUrl = apiUrl + "jioOtp";
    public static String jioOtpValidateUrl = apiUrl + "jioOtpValidate";
    public static String jioPhoneTermsUrl = siteUrl + "/jiophoneterms";
    /** the mPlan service (plans, R-offers, DTH customer info): its URL templates come with the login answer */
    public static String mplanBaseUrl = siteUrl;
    public static String siteHomeUrl = siteUrl;
    public static String transactionsUrl = apiUrl + "transactions";
    public static String transactionsDmrUrl = apiUrl + "transactionsDmr";
    public static String outstandingUrl = apiUrl + "outstanding";
    public static String outstandingDetailsUrl = apiUrl + "outstandingDetails";
    public static String collectUrl = apiUrl + "collect";
    public static String packagesUrl = apiUrl + "packages";
    public static String createUserUrl = apiUrl + "createUser";
    public static String usersUrl = apiUrl + "users";
    public static String searchUserUrl = apiUrl + "searchUser";
    public static String forgotPasswordUrl = apiUrl + "forgotPassword";
    public static String paymentModesUrl = apiUrl + "paymentModes";
    public static String addBalanceUrl = apiUrl + "addBalance";
    public static String reverseBalanceUrl = apiUrl + "reverseBalance";
    public static String paymentRequestsListUrl = apiUrl + "paymentRequestsList";
    public static String updatePaymentRequestStatusUrl = apiUrl + "updatePaymentRequestStatus";
    public static String paymentRequestUrl = apiUrl + "paymentRequest";
    public static String myPaymentRequestsUrl = apiUrl + "myPaymentRequests";
    public static String deletePaymentRequestUrl = apiUrl + "deletePaymentRequest";
    public static String nameByUsernameUrl = apiUrl + "nameByUsername";
    public static String w2wTransferUrl = apiUrl + "w2wTransfer";
    public static String updateProfileUrl = apiUrl + "updateProfile";
    public static String updateKycUrl = apiUrl + "updateKyc";
    public static String dmtGetBeneficiariesUrl = apiUrl + "dmtGetBeneficiaries";
    public static String dmtAddBeneficiaryUrl = apiUrl + "dmtAddBeneficiary";
    public static String dmtVerifyBankAccountUrl = apiUrl + "dmtVerifyBankAccount";
    public static String dmtVerifyUpiUrl = apiUrl + "dmtVerifyUpi";
    public static String dmtTransactionsUrl = apiUrl + "dmtTransactions";
    public static String dmtInitiateImpsUrl = apiUrl + "dmtInitiateImps";
    public static String settlementAccountsUrl = apiUrl + "settlementAccounts";
    public static String addSettlementAccountUrl = apiUrl + "addSettlementAccount";
    public static String deleteSettlementAccountUrl = apiUrl + "deleteSettlementAccount";
    public static String doSettlementUrl = apiUrl + "doSettlement";
    public static String generateUpiOrderUrl = apiUrl + "generateUpiOrder";
    public static String razorpayOrderUrl = apiUrl + "razorpayOrder";
    public static String razorpayStatusUrl = apiUrl + "razorpayStatus";
    public static String payuResponseUrl = apiUrl + "payuResponse";
    public static String generateQrIciciUrl = apiUrl + "generateQr";
    public static String complaintUrl = apiUrl + "complaint";
    public static String myStatementNewUrl = apiUrl + "myStatement";
    public static String myStatementDmrUrl = apiUrl + "myStatementDmr";
    public static String fundTransferStatementUrl = apiUrl + "fundTransferStatement";
    public static String fundTransferStatementDmrUrl = apiUrl + "fundTransferStatementDmr";
    public static String fundReceivedStatementUrl = apiUrl + "fundReceivedStatement";
    public static String fundReceivedStatementDmrUrl = apiUrl + "fundReceivedStatementDmr";
    public static String transactionSearchUrl = apiUrl + "transactionSearch";
    public static String downlineUsersUrl = apiUrl + "downlineUsers";
    public static String downlineTransactionsUrl = apiUrl + "downlineTransactions";
    public static String winnersDataUrl = apiUrl + "winners";
    public static String commissionUrl = apiUrl + "commission";
    public static String banksUrl = apiUrl + "banks";
    public static String notificationsUrl = apiUrl + "notifications";
    public static String clearNotificationsUrl = apiUrl + "clearNotifications";
    public static String feedbackUrl = apiUrl + "feedback";
    public static String balanceReportUrl = apiUrl + "balanceReport";
    public static String balanceReportDmrUrl = apiUrl + "balanceReportDmr";
    public static String ekoGetCustomersUrl = apiUrl + "ekoGetCustomers";
    public static String ekoCreateCustomerUrl = apiUrl + "ekoCreateCustomer";
    public static String ekoVerificationUrl = apiUrl + "ekoVerification";
    public static String ekoGetBankListUrl = apiUrl + "ekoGetBankList";
    public static String ekoGetBankUrl = apiUrl + "ekoGetBank";
    public static String ekoGetAllRecipientsUrl = apiUrl + "ekoGetAllRecipients";
    public static String ekoAddRecipientUrl = apiUrl + "ekoAddRecipient";
    public static String ekoDeleteRecipientUrl = apiUrl + "ekoDeleteRecipient";
    public static String ekoRechargeUrl = apiUrl + "ekoRecharge";
    public static String ekoHistoryUrl = apiUrl + "ekoHistory";
    public static String ekoRefundUrl = apiUrl + "ekoRefund";
    public static String ekoResendRefundOtpUrl = apiUrl + "ekoResendRefundOtp";
    public static String ipayRemitterDetailsUrl = apiUrl + "ipayRemitterDetails";
    public static String ipayRemitterValidateUrl = apiUrl + "ipayRemitterValidate";
    public static String ipayRemitterResendOtpUrl = apiUrl + "ipayRemitterResendOtp";
    public static String ipayKycRemitterUrl = apiUrl + "ipayKycRemitter";
    public static String ipayKycRemitterValidateUrl = apiUrl + "ipayKycRemitterValidate";
    public static String ipayBankDetailsUrl = apiUrl + "ipayBankDetails";
    public static String ipayBeneficiaryRegisterUrl = apiUrl + "ipayBeneficiaryRegister";
    public static String ipayBeneficiaryRegisterValidateUrl = apiUrl + "ipayBeneficiaryRegisterValidate";
    public static String ipayBeneficiaryResendOtpUrl = apiUrl + "ipayBeneficiaryResendOtp";
    public static String ipayBeneficiaryRemoveUrl = apiUrl + "ipayBeneficiaryRemove";
    public static String ipayBeneficiaryRemoveValidateUrl = apiUrl + "ipayBeneficiaryRemoveValidate";
    public static String ipayRechargeUrl = apiUrl + "ipayRecharge";
    public static String ipayRechargeIpayUrl = apiUrl + "ipayRechargeIpay";
    public static String ipayHistoryUrl = apiUrl + "ipayHistory";
    public static String rblBalanceUrl = apiUrl + "rblBalance";
    public static String rblKeepAliveUrl = apiUrl + "rblKeepAlive";
    public static String rblQueryRegistrationUrl = apiUrl + "rblQueryRegistration";
    public static String rblSenderRegistrationUrl = apiUrl + "rblSenderRegistration";
    public static String rblQueryBeneficiaryListUrl = apiUrl + "rblQueryBeneficiaryList";
    public static String rblBeneficiaryRegistrationUrl = apiUrl + "rblBeneficiaryRegistration";
    public static String rblValidateBeneficiaryRegistrationUrl = apiUrl + "rblValidateBeneficiaryRegistration";
    public static String rblResendBeneficiaryOtpUrl = apiUrl + "rblResendBeneficiaryOtp";
    public static String rblDeactivateBeneficiaryUrl = apiUrl + "rblDeactivateBeneficiary";
    public static String rblValidateDeactivateUrl = apiUrl + "rblValidateDeactivate";
    public static String rblRechargeViaRblUrl = apiUrl + "rblRechargeViaRbl";
    public static String rblHistoryUrl = apiUrl + "rblHistory";
    public static String rblRefundTransactionUrl = apiUrl + "rblRefundTransaction";
    public static String rblValidateRefundUrl = apiUrl + "rblValidateRefund";
    public static String rblValidateRefundAcVerifyUrl = apiUrl + "rblValidateRefundAcVerify";
    public static String dmrGetBanksUrl = apiUrl + "dmrGetBanks";

    // request keys and values
    public static String versionKey = "version";
    public static String uidKey = "username";
    public static String pwdKey = "password";
    public static String ipKey = "deviceid";
    public static String regIdKey = "regid";
    public static String locationKey = "location";
    public static String formatKey = "format";
    public static String jsonKey = "json";
    public static String apiTokenKey = "apiToken";
    public static String custIdKey = "customer_id";

    public static String mobileNumberKey = "mobile";
    public static String operatorKey = "operator";
    public static String amountKey = "amount";
    public static String customerMobileKey = "customermobile";
    public static String extraField1Key = "field1";
    public static String extraField2Key = "field2";
    public static String extraField3Key = "field3";
    public static String extraField4Key = "field4";
    public static String extraField5Key = "field5";
    public static String extraField6Key = "field6";
    public static String extraField7Key = "field7";
    public static String extraField8Key = "field8";
    public static String extraField9Key = "field9";
    public static String extraField10Key = "field10";
    public static String otpKey = "otp";
    public static String dateFromKey = "datefrom";
    public static String dateToKey = "dateto";
    public static String offsetKey = "offset";
    public static String rowsKey = "rows";
    public static String statusKey = "status";
    public static String usernameKey = "username";
    public static String reasonKey = "reason";
    public static String requestIdKey = "requestid";
    public static String idKey = "id";
    public static String roleKey = "role";
    public static String packageIdKey = "packageid";
    public static String emailKey = "email";
    public static String addressLabel = "address";
    public static String mobileKey = "mobile";
    public static String nameKey = "name";
    public static String inputKey = "input";
    public static String prIdKey = "prid";
    public static String bankIdKey = "bankid";
    public static String orderIdKey = "orderid";
    public static String paymentIdKey = "paymentid";
    public static String txnIdKey = "txnid";
    public static String domainKey = "domain";
    public static String recipientIdKey = "recipient_id";
    public static String recipientNameKey = "recipient_name";
    public static String recipientMobileKey = "recipient_mobile";
    public static String bankIdSnakeKey = "bank_id";
    public static String ipayIfscKey = "ifsc";
    public static String tIdKey = "tid";
    public static String stateKey = "state";
    public static String recordIdKey = "recordid";
    public static String isImpsScheduledKey = "is_imps_scheduled";
    public static String tidKey = "tid";
    public static String txnKey = "txn";
    public static String emptyString = "";
    public static String transferLimitText = "Transfer limit";
    public static String beneCodeIpayKey = "benecode";
    public static String ipayBankKey = "bank";
    public static String ipayAccountNameKey = "acname";
    public static String ipayAccountNoKey = "acno";
    public static String accountKey = "account";
    public static String mobileNumberSnakeKey = "mobile_number";
    public static String aadhaarNumberSnakeKey = "aadhaar_number";
    public static String aadhaarCardKey = "aadhaar_card";
    public static String fileNameKey = "filename";
    public static String jpgExtension = ".jpg";
    public static String lineBreakHtml = "<br/>";
    public static String countryCodePrefix = "+91 ";
    public static String totalLimitLabel = "Total limit : ";
    public static String consumedLimitLabel = "Used : ";
    public static String remainingLimitLabel = "Remaining : ";
    public static String bankNameLabel = "Bank : ";
    public static String bankAccountNumberLabel = "A/C No. : ";
    public static String bankIfscLabel = "IFSC : ";
    public static String statusLabel = "Status : ";
    public static String amountLabel = "Amount : ";
    public static String transIdLabel = "Txn ID : ";
    public static String timestampLabel = "Time : ";
    public static String ifscTransferType = "IFSC";
    public static String accountNameKey = "acname";
    public static String accountNoKey = "acno";
    public static String bankKey = "bank";
    public static String ifscKey = "ifsc";
    public static String beneCodeParamKey = "BeneficiaryCode";
    public static String orgAckNoKey = "OriginalAckNo";
    public static String tranIdKey = "tranid";
    public static String amountParamKey = "Amount";
    public static String transferTypeKey = "RemittanceType";
    public static String transferTypeLabel = "Mode : ";
    public static String dateFormatYmd = "yyyy-MM-dd";
    public static String validateBeneficiaryWarningSecond = "Validating the account charges a fee to your wallet. Continue?";
    public static int zeroCounter = 0;
    public static String kycPendingMessage = "KYC documents are under review";
    public static String uploadKycMessage = "Upload the remitter's KYC to raise the monthly limit";
    public static String otpVerificationMessage = "OTP verified";
    public static String uploadDirErrorMessage = "Could not create the folder for the photo";
    public static String validateBeneficiaryWarningIpay = "Validating the account charges a fee to your wallet. Continue?";
    public static String validateBeneficiaryWarningRs3 = "Validating the account charges a fee to your wallet. Continue?";
    public static final String CURRENCY = "\u20B9 ";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_REF_KEY = "ref_key";
    public static final String EXTRA_REF_TYPE = "ref_type";
    public static final String EXTRA_REF_NAME = "ref_name";
    public static final String EXTRA_REFERENCE = "reference";
    public static final String REF_KEY_PATH = "/payu/refkey";
    public static final String REF_TYPE_PATH = "/payu/reftype";
    public static String paymentModeIdKey = "paymentmodeid";
    public static String paymentInfoKey = "paymentinfo";
    public static String fNameKey = "firstname";
    public static String lNameKey = "lastname";
    public static String dobKey = "dob";
    public static String profileImageKey = "profileimage";
    public static String dmtAadhaarNumberKey = "aadhaarnumber";
    public static String dmtPanCardKey = "pancard";
    public static String aadhaarCopyFrontKey = "aadhaarfront";
    public static String aadhaarCopyBackKey = "aadhaarback";
    public static String dmtProfileImageKey = "profilepicture";
    public static String shopImageKey = "shoppicture";
    public static String transfererKey = "transferer";
    public static String upiHandleKey = "upihandle";
    public static String dmtIfscKey = "ifsc";
    public static String dmtAccountNoKey = "accountnumber";
    public static String dmtAccountNameKey = "accountname";
    public static String beneMobileKey = "benemobile";
    public static String latLongKey = "latlong";
    public static String dmtBidKey = "bid";
    public static String beneIdKey = "beneid";
    public static String amountValueKey = "amount";
    public static String idProofTypeKey = "idprooftype";
    public static String idProofNumberKey = "idproofnumber";
    public static String bidKey = "bid";
    public static String mobKey = "mob";
    public static String bankNameKey = "bank";
    public static String ekoAccountNameKey = "name";
    public static String ekoAccountNoKey = "acno";
    public static String ekoIfscKey = "ifsc";
    public static String dmrPrefix = "DMR ";
    public static String whiteColor = "#FFFFFF";
    public static String userKey = "user";
    public static String dealerRole = "Dealer";
    public static String mDealerRole = "MDealer";
    public static String sDealerRole = "SDealer";
    public static String messageKey = "message";
    public static String detailsKey = "customerdetails";

    // intent extras
    public static String titleKey = "title";
    public static String typeKey = "type";
    public static String textKey = "text";
    public static String planTypeKey = "plantype";
    public static String opCodeKey = "opcode";
    public static String opNameKey = "opname";
    public static String opIconKey = "opicon";
    public static String inputNumberKey = "inputnumber";
    public static String simpleRofferKey = "simpleroffer";
    public static String simpleKey = "simple";
    public static String rofferKey = "roffer";

    // recharge categories
    public static String prepaidCategory = "PREPAID";
    public static String postpaidCategory = "POSTPAID";
    public static String dthCategory = "DTH";
    public static String dthConnectionLabel = "DTH Connection";
    public static String tollFreeCategory = "DTH Toll Free";
    /** Jio phone booking: the operator code it is booked under and its price */
    public static String jioPhoneOperator = "JIOPHONE";
    public static String jioPhonePrice = "1500";

    // mPlan
    public static String mplanMobileKey = "Mobile Plans";
    public static String mplanDthKey = "DTH Plans";
    public static String mplanTokenKey = "MPLANTOKEN";
    public static String mplanNumberKey = "MPLANNUMBER";
    public static String mplanOpLabelKey = "MPLANOPERATOR";
    public static String mplanCircleLabelKey = "MPLANCIRCLE";

    public static String rupeePrefix = "\u20B9 ";
    public static String pleaseWaitMessage = "Please wait...";
    public static String rechargeDetailsLabel = "Recharge details";

    // report lists: page size, statuses, titles, colours
    public static String zeroString = "0";
    public static String defaultPageSize = "50";
    /** a full page: more rows may follow */
    public static int retryCount = 50;
    public static int selectedIndex = 1;
    public static int listPageSize = 50;
    public static boolean disabledToggle = false;
    /** Payment modes are fetched once, then kept. */
    public static boolean enabledFlagOne = true;
    public static boolean enabledFlagTwo = true;
    public static String nullString = "null";
    public static String statusSuccess = "SUCCESS";
    public static String statusPending = "PENDING";
    public static String statusFailed = "FAILED";
    public static String statusRefund = "REFUND";
    public static String rechargeComId = "CREDIT";
    public static String walletPassbookTitle = "Wallet Passbook";
    public static String dmrPassbookTitle = "DMR Passbook";
    public static String accountFillsTitle = "Account Statement";
    public static String dmrAccountFillsTitle = "DMR Account Statement";
    public static String fundTransferTitle = "Fund Transfer";
    public static String outTitle = "Outstanding";
    public static String outDetailsTitle = "Outstanding Details";
    public static String dmrFundTransferTitle = "DMR Fund Transfer";
    public static String fundReceivedTitle = "Fund Received";
    public static String dmrFundReceivedTitle = "DMR Fund Received";
    public static String transactionSearchTitle = "Transaction Search";
    public static String fromDownlineHistoryTitle = "Downline History";
    public static String reportTitle = "Account Summary";
    public static String contactUsTitle = "Contact Us";
    public static String bankDetailsTitle = "Bank Details";
    public static String feedbackTitle = "Feedback";
    public static String notificationsTitle = "Notifications";
    public static String greenColor = "#388E3C";
    public static String redColor = "#D32F2F";
    public static String blueColor = "#1976D2";
    public static String purpleColor = "#7B1FA2";
    public static String amberColor = "#FFA000";
    public static String greyColor = "#757575";
    /** set when a list screen loads afresh; paging appends while a full page came back */
    public static boolean enabledToggle = false;

    // messages for HTTP errors
    public static String notFoundMessage = "Requested resource not found (404)";
    public static String genericErrorMessage = "Something went wrong at server end (500)";
    public static String maintenanceMessage = "Server is under maintenance, please try later (503)";
    public static String gatewayTimeoutMessage = "Server took too long to respond (504)";
    public static String internalServerErrorMessage = "Internal server error, please try later";

    // listener slots: the screen that shows the result registers itself
    /** refreshes the dashboard balance after a recharge or transfer (HomeFragment) */
    public static ResultListener tertiaryHelper;
    /** the recharge screen that takes the amount of a plan picked from the plan lists */
    public static ResultCallback resultCallback;
    public static SettlementCallback settlementCallback;
    /** told when the Eko limits are refreshed */
    public static ResultListener resultListener;
    public static ResultListener secondaryHelper;
    public static ResultListener primaryHelper;
    public static ResultListener addBeneListener;
    public static app.core.listener.ActionListener ipayServiceHolder;
    public static ResultListener ipayTabsListener;
    public static ResultListener currentActivity;
    public static ResultListener rblTabsListener;
    public static ResultListener qrResultListener;
    public static ResultListener transferResultListener;
    public static app.beneficiary.callback.ResultCallback rblTabsCallback;
    public static app.beneficiary.callback.ResultCallback sessionStore;
    public static app.core.listener.SubmitListener beneficiaryListener;
    public static app.core.listener.ActionListener transactionListener;
    public static app.core.listener.ActionListener refreshHelper;
    public static app.core.listener.AccountListener balanceListener;
    public static app.core.listener.AccountListener walletListener;
    public static app.core.listener.AccountListener rblBalanceListener;
    public static boolean hasSession;
    public static android.content.Context appContext;
    public static RefreshListener refreshListener;

    /** Told when a payment request is made, to reload the lists that show it. */
    public interface RefreshListener {
        void onRefresh(Object first, Object second, Object third);
    }
}
