/*
 * Keeps the signed-in user's profile, feature switches, support settings, customer and payment
 * details in one Android default SharedPreferences file, and mirrors each value in a static String
 * field. Save methods copy their arguments into the static fields, then open an editor for each
 * key and apply it. Getters read the key back, usually refresh the matching static field, and fall
 * back to a fixed default. saveLoginSession is the bulk entry point and also passes the plan-URL
 * JSON to saveMplanUrls. setCustomKey stores provider JSON, and parseProviders turns it into
 * FormData and option lists that it publishes through DataStore. getNoticesHtml renders
 * DataStore's notice list into HTML and stores that string.
 */
package app.core.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.model.AccountInfo;
import app.core.model.AddressInfo;
import app.core.model.ContactInfo2;
import app.core.model.FormData;
import app.core.model.OrderInfo;
import app.core.model.PaymentInfo;
import app.core.model.ProfileInfo2;
import app.core.model.ReceiptInfo;
import app.core.model.ResponseInfo;
import app.core.model.ServiceInfo;
import app.core.model.SessionInfo;
import app.core.model.TicketInfo;
import app.core.model.TitledItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every instance opens the same preferences file, so a value written through one instance is
 * visible to any other built from the same context. The static String fields are shared class-wide
 * and hold whichever value was last saved or read.
 */
public class UserSession {
	/**
	 * Set by the constructor and replaced by saveLoginSession's own argument. The preferences
	 * handles keep pointing at the file opened through the first context.
	 */
	public Context context;
	/**
	 * The constructor assigns all the SharedPreferences fields below to the same default
	 * preferences. The separate names only group keys by topic, so a value written through one
	 * field can be read through any other. getBroadband, for example, reads through gasPrefs a key
	 * that saveLoginSession writes through mainPrefs.
	 */
	public SharedPreferences mainPrefs;
	public SharedPreferences iconPrefs;
	public SharedPreferences imgPrefs;
	public SharedPreferences regPrefs;
	public SharedPreferences imagePrefs;
	public SharedPreferences devicePrefs;
	public SharedPreferences deviceIdPrefs;
	public SharedPreferences loginPrefs;
	public SharedPreferences userNamePrefs;
	public SharedPreferences userPassPrefs;
	public SharedPreferences userBalancePrefs;
	public SharedPreferences userEmailPrefs;
	public SharedPreferences adPrefs;
	public SharedPreferences adUnitPrefs;
	public SharedPreferences apiTokenPrefs;
	public SharedPreferences firstNamePrefs;
	public SharedPreferences lastNamePrefs;
	public SharedPreferences dboPrefs;
	public SharedPreferences rolePrefs;
	public SharedPreferences appNoticePrefs;
	public SharedPreferences prepaidPrefs;
	public SharedPreferences postpaidPrefs;
	public SharedPreferences dthPrefs;
	public SharedPreferences datacardPrefs;
	public SharedPreferences electricityPrefs;
	public SharedPreferences gasPrefs;
	public SharedPreferences insurancePrefs;
	public SharedPreferences impsPrefs;
	public SharedPreferences dthConnPrefs;
	public SharedPreferences busPrefs;
	public SharedPreferences impsTwoPrefs;
	public SharedPreferences impsEkoPrefs;
	public SharedPreferences dmrPrefs;
	public SharedPreferences providerPrefs;
	public SharedPreferences mobilePrefs;
	public SharedPreferences amountPrefs;
	public SharedPreferences timePrefs;
	public SharedPreferences rechargePrefs;
	public SharedPreferences dmrBalancePrefs;
	public SharedPreferences modePrefs;
	public SharedPreferences addPrefs;
	public SharedPreferences reversePrefs;
	public SharedPreferences payPrefs;
	public SharedPreferences requestPrefs;
	public SharedPreferences customerPrefs;
	public SharedPreferences settingsPrefs;
	public SharedPreferences balancePrefs;
	public SharedPreferences remitPrefs;
	public SharedPreferences membersPrefs;
	public SharedPreferences aadhaarPrefs;
	public SharedPreferences panPrefs;
	public SharedPreferences gstinPrefs;
	public SharedPreferences aadhaarVerifyPrefs;
	public SharedPreferences panVerifyPrefs;
	public SharedPreferences gstinVerifyPrefs;
	public SharedPreferences aadhaarFilePrefs;
	public SharedPreferences panFilePrefs;
	public SharedPreferences aadhaarPanPrefs;
	public SharedPreferences panValidationPrefs;
	public SharedPreferences showPrefs;
	public SharedPreferences customerDataPrefs;
	public SharedPreferences masterDistPrefs;
	public SharedPreferences distPrefs;
	public SharedPreferences retailerPrefs;
	public SharedPreferences vendorPrefs;
	public SharedPreferences dealerPrefs;
	public SharedPreferences mDealerPrefs;
	public SharedPreferences sDealerPrefs;
	public SharedPreferences ipayPrefs;
	public SharedPreferences customerSessionPrefs;
	/**
	 * Shared editor slot. Each write opens a fresh editor from a preferences field before calling
	 * put, so no method depends on what an earlier call left here.
	 */
	public SharedPreferences.Editor editor;

	/**
	 * parseProviders fills this with one FormData per provider object, in the order of the JSON
	 * array, and then hands the same list to DataStore.providers.
	 */
	public List<FormData> providers;
	/**
	 * field1Items to field10Items each hold the options of one numbered provider field, for all
	 * providers together. Every entry stores the owning providercode in its first setter, the
	 * option name in its second and the option value in its third, so readers tell providers apart
	 * by that first value.
	 */
	public List<ReceiptInfo> field1Items;
	public List<OrderInfo> field2Items;
	public List<TicketInfo> field3Items;
	public List<AddressInfo> field4Items;
	public List<ContactInfo2> field5Items;
	public List<ProfileInfo2> field6Items;
	public List<ServiceInfo> field7Items;
	public List<TitledItem> field8Items;
	public List<PaymentInfo> field9Items;
	public List<AccountInfo> field10Items;

	//strings
	public static String logTag = "a";

	/**
	 * Static mirrors of the login answer. saveLoginSession assigns them, and many getters
	 * overwrite them with the stored value on each read, so they reflect the last save or read.
	 */
	public static String userLogin;
	public static String userName;
	public static String userPass;
	public static String userBalance;
	public static String lastLogin;
	public static String lastActivity;
	public static String userEmail;
	public static String adShow;
	public static String adUnitId;
	public static String userApiToken;
	public static String firstName;
	public static String lastName;
	public static String outlet;
	public static String dbo;
	public static String role;
	public static String imageUrl;
	public static String imgUrl;
	public static String regId;
	public static String deviceLoc;
	public static String deviceId;
	public static String appNotice;
	public static String modeJson;
	public static String customKey;

	/**
	 * Service switches kept as the strings "true" or "false". The initial "true" lasts until a
	 * save or a getter replaces it. When a key is absent, each getter returns its own default and
	 * does not use these initial values.
	 */
	public static String prepaid = "true";
	public static String postpaid = "true";
	public static String dth = "true";
	public static String dataCard = "true";
	public static String electricity = "true";
	public static String gas = "true";
	public static String broadband = "true";
	public static String insurance = "true";
	public static String impsFlag = "true";
	public static String dthConnection = "true";
	public static String busBooking = "true";
	public static String landline = "true";
	public static String waterBill = "true";
	public static String impsTwo = "true";
	public static String impsEko = "true";
	public static String separateDmrBalance = "true";

	public static String icon;
	public static String provider;
	public static String mobileNumber;
	public static String amount;
	public static String timeStamp;
	public static String rechargeStatus;
	public static String add;
	public static String reverseFlag;
	public static String payEnabled;
	public static String requestEnabled;
	public static String dmrBalance;
	public static String customerNo;

	public static String website;
	public static String contact;
	public static String email;
	public static String address;
	public static String hrs;
	public static String backFlag;
	public static String backPath;
	public static String checkGst;
	public static String forceGst;
	public static String gstReadOnly;
	public static String allowGstSkip;
	public static String isUsername;
	public static String spName;
	public static String ekoName;
	public static String clareName;
	public static String ipayDmrName;
	public static String supportCall;
	public static String whatsappNumber;

	/**
	 * Document and verification state from the login answer. Each matching getter rereads its key
	 * and refreshes the field, so the field can lag the file only until the next read.
	 */
	public static String members;
	public static String aadhaarNumber;
	public static String panCard;
	public static String gstin;
	public static String aadhaarVerified;
	public static String panVerified;
	public static String gstinVerified;
	public static String aadhaarFileValue;
	public static String panCardFilePath;
	public static String aadhaarPanValidation;
	public static String panCardValidation;
	public static String show;
	public static String rbl;
	public static String rblSession;
	public static String senderName;
	public static String senderLimit;
	public static String gender;
	public static String allowVendor;
	public static String allowDealer;
	public static String allowMDealer;
	public static String allowSDealer;
	public static String downlineMasterDist;
	public static String downlineDistributor;
	public static String downlineRetailer;

	/**
	 * saveIpayDetails fills these. setIpayId and setIpayIsVerified write only the preferences and
	 * leave the fields unchanged.
	 */
	public static String ipayEnabled;
	public static String ipayCustomer;
	public static String ipayId;
	public static String ipayName;
	public static String ipayMobile;
	public static String ipayAddress;
	public static String ipayPincode;
	public static String ipayCity;
	public static String ipayState;
	public static String ipayKycStatus;
	public static String ipayKycDocs;
	public static String ipayConsumedLimit;
	public static String ipayRemainingLimit;
	public static String ipayIsVerified;

	/**
	 * saveCustomerSession sets these customer values. Of them, only customerId has a getter that
	 * refreshes its field from the file.
	 */
	public static String balance;
	public static String customerName;
	public static String customerState;
	public static String customerIdType;
	public static String customerId;
	public static String customerStateDesc;
	public static String currency;
	public static String customerMobile;
	public static String ekoLimit;

	/**
	 * Preference key names for the KYC values. saveLoginSession writes through these constants and
	 * the getKyc getters read through them, so editing one string moves the write and the read
	 * together but leaves values already stored under the old key unread.
	 */
	public static String kycEnableKey = "KYC_ENABLEKYC";
	public static String kycStatusKey = "KYC_KYCSTATUS";
	public static String kycRemarkKey = "KYC_KYCREMARK";
	public static String aadhaarNumberKey = "KYC_AADHAARNUMBER";
	public static String panCardKey = "KYC_PANCARD";
	public static String aadhaarFrontKey = "KYC_AADHAARFILEPATHFRONT";
	public static String aadhaarBackKey = "KYC_AADHAARFILEPATHBACK";
	public static String panCardFileKey = "KYC_PANCARDFILEPATH";
	public static String profilePictureKey = "YC_PROFILEPICTUREPATH";
	public static String shopPictureKey = "KYC_SHOPPICTUREPATH";
	public static String kycEnabled;
	public static String kycStatus;
	public static String kycRemark;
	public static String aadhaarNumberValue;
	public static String panCardValue;
	public static String aadhaarFrontValue;
	public static String aadhaarBackValue;
	public static String panCardFileValue;
	public static String profilePictureValue;
	public static String shopPictureValue;

	/**
	 * Sales counters and the plan switch from the login answer. saveLoginSession writes each one
	 * to mainPrefs under the key spelled there.
	 */
	public static String enableMPlan;
	public static String saleTarget;
	public static String totalSales;
	public static String remainingTarget;
	public static String totalSuccess;
	public static String totalFailed;
	public static String totalPending;
	public static String totalRefund;
	/**
	 * Payment limits and feature flags with their pre-login defaults. saveLoginSession overwrites
	 * every field from pgMinAmt through pgUpiMax. getPgMinAmt and getPgMaxAmt repeat the same 100
	 * and 2000 defaults when their keys are absent.
	 */
	public static String pgMinAmt = "100";
	public static String pgMaxAmt = "2000";
	public static String enablePg = "false";
	public static String enablePgMain = "false";
	public static String enablePgDmr = "false";
	public static String enableAeps = "false";
	public static String aepsSettlementEnabled = "false";
	public static String ekoSettlementEnabled = "false";
	public static String apiKey = "0";
	public static String dmrKey = "0";
	public static String nativeFlag = "0";
	public static String scanToPay = "0";
	public static String showQrCode = "false";
	public static String pgUpiMin = "100";
	public static String pgUpiMax = "2000";
	public static String offersEnable;
	public static String title;
	public static String content;

	/**
	 * Bill-payment category switches that login writes under lower-case enable keys.
	 * getEnableFastag reads back the fastag entry and returns "false" when it is absent.
	 */
	public static String enableLoan;
	public static String enableFastag;
	public static String enableCableTv;
	public static String enableClubs;
	public static String enableCreditCard;
	public static String enableEducationFees;
	public static String enableHealthInsurance;
	public static String enableHospital;
	public static String enableHousingSociety;
	public static String enableLifeInsurance;
	public static String enableLpgGas;
	public static String enableMunicipalServices;
	public static String enableMunicipalTaxes;
	public static String enableMutualFund;
	public static String enableSubscriptionFees;

	/**
	 * setAuth and setKey hold these in memory. setAuth also stores its value under "AUTH", and
	 * setKey stores its value under "KEY", which getSecretKey reads back.
	 */
	public static String authToken;
	public static String secretKey;

	/**
	 * Initialises the Universal Image Loader singleton with its default configuration unless
	 * something earlier already did, then points every preferences field at the application's
	 * default SharedPreferences file.
	 */
	public UserSession(Context context) {
		this.context = context;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// isInited prevents the singleton from being configured again when several UserSession
		// objects are created.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
		// PreferenceManager returns the default file for this context, so this assignment and all
		// the ones that follow name one and the same store.
		mainPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		iconPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		imgPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		regPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		imagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		devicePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		deviceIdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		loginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		userNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		userPassPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		userBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		userEmailPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		adPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		adUnitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		apiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		firstNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dboPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		rolePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		appNoticePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		prepaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		postpaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dthPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		datacardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		electricityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		gasPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		insurancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		impsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dthConnPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		busPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		impsEkoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dmrPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		providerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		mobilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		amountPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		timePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		rechargePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		PreferenceManager.getDefaultSharedPreferences(this.context);
		dmrBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		modePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		addPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		reversePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		payPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		requestPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		customerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		balancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		remitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		membersPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		aadhaarPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		panPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		gstinPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		aadhaarVerifyPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		panVerifyPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		gstinVerifyPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		aadhaarFilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		panFilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		aadhaarPanPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		panValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		showPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		customerDataPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		masterDistPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		distPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		retailerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		vendorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		mDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		sDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		ipayPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		customerSessionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * Saves the customer number under "CUSTOMER", which getCustomer reads back. setCustomerId and
	 * saveCustomerSession use the separate key "CUSTOMER_ID".
	 */
	public void setCustomer(String customerNo) {
		this.customerNo = customerNo;
		editor = customerPrefs.edit();
		editor.putString("CUSTOMER", this.customerNo);
		// apply updates the in-memory map at once and writes to disk in the background, so a
		// getter called right afterwards already sees the new value. The same holds for every
		// apply in this class.
		editor.apply();
		// Debug logging runs only once AppConstants.initDone is set. The write above happens
		// either way.
		if (AppConstants.initDone) {
			Log.d(logTag, "Customer no modified!");
		}
	}

	/**
	 * Returns "1234567890" until setCustomer stores a number, and refreshes the static customerNo
	 * with the value it read.
	 */
	public String getCustomer() {
		customerNo = customerPrefs.getString("CUSTOMER", "1234567890");
		return customerNo;
	}

	/**
	 * Reads the limit that saveSender wrote. It stays a string and is not parsed here, and it
	 * defaults to "0.0" when absent.
	 */
	public String getSenderLimit() {
		senderLimit = customerDataPrefs.getString("SENDERLIMIT", "0.0");
		return senderLimit;
	}

	/**
	 * Reads the name that saveSender wrote, or "" when none was saved.
	 */
	public String getSenderName() {
		senderName = customerDataPrefs.getString("SENDERNAME", "");
		return senderName;
	}

	/**
	 * Stored under "GENDER" with the customer data keys. getGenderValue returns "MALE" until this
	 * runs.
	 */
	public void setGender(String gender) {
		this.gender = gender;
		editor = customerDataPrefs.edit();
		editor.putString("GENDER", this.gender);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "Customer  modified!");
		}
	}

	public String getGenderValue() {
		gender = customerDataPrefs.getString("GENDER", "MALE");
		return gender;
	}

	/**
	 * Stored under "RBLSESSION". getRblSession returns "0" until this runs.
	 */
	public void setRblSession(String rblSession) {
		this.rblSession = rblSession;
		editor = customerDataPrefs.edit();
		editor.putString("RBLSESSION", this.rblSession);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User rbl session update!");
		}
	}

	public String getRblSession() {
		rblSession = customerDataPrefs.getString("RBLSESSION", "0");
		return rblSession;
	}

	/**
	 * Stored under "REG". getReg returns "" while nothing has been saved.
	 */
	public void setRegId(String regId) {
		this.regId = regId;
		editor = regPrefs.edit();
		editor.putString("REG", this.regId);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "REG Id modified!");
		}
	}

	public String getReg() {
		regId = regPrefs.getString("REG", "");
		return regId;
	}

	/**
	 * Returns the icon string that saveLoginSession saved, or "NO" when absent. parseProviders
	 * splices this value between the site URL and each provider name, so with the default every
	 * icon path contains "NO".
	 */
	public String getIcon() {
		icon = iconPrefs.getString("ICON", "NO");
		return icon;
	}

	public String getImg() {
		imgUrl = imgPrefs.getString("IMG", "NO");
		return imgUrl;
	}

	//get image imageUrl
	public String getImage() {
		// Returns the "IMAGE" entry from login, or the text "false" when absent.
		imageUrl = imagePrefs.getString("IMAGE", "false");
		return imageUrl;
	}

	/**
	 * Stored under "DEVICELOC". getDeviceLoc returns "" until this runs.
	 */
	public void setDeviceLoc(String deviceLoc) {
		this.deviceLoc = deviceLoc;
		editor = devicePrefs.edit();
		editor.putString("DEVICELOC", this.deviceLoc);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User location modified!");
		}
	}

	public String getDeviceLoc() {
		deviceLoc = devicePrefs.getString("DEVICELOC", "");
		return deviceLoc;
	}

	/**
	 * saveLoginOtp writes the same "DEVICEID" key, so whichever of the two runs later decides what
	 * getDeviceId returns.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		editor = deviceIdPrefs.edit();
		editor.putString("DEVICEID", this.deviceId);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User Device Id modified!");
		}
	}

	/**
	 * Falls back to "0" when no device id has been stored.
	 */
	public String getDeviceId() {
		deviceId = deviceIdPrefs.getString("DEVICEID", "0");
		return deviceId;
	}

	// user login details
	public void saveLoginSession(Context context,
								 String userLogin, String userName,
								 String userPass, String userBalance,
								 String lastLogin, String lastActivity,
								 String userEmail, String adShow,
								 String adUnitId, String userApiToken,
								 String tkfcEnable, String firstName,
								 String lastName, String outlet,
								 String prepaid, String postpaid,
								 String dth, String dataCard, String electricity,
								 String gas, String broadband, String insurance,
								 String extraService, String dthConnection,
								 String busBooking, String landline,
								 String waterBill, String dbo, String role,
								 String provider, String mobileNumber,
								 String amount, String timeStamp,
								 String rechargeStatus, String add,
								 String reverseFlag, String payEnabled,
								 String requestEnabled,
								 String imageUrl, String imgUrl,
								 String impsTwo, String mplanUrlJson,
								 String dmrBalance, String icon,
								 String members,
								 String aadhaarNumber, String panCard,
								 String gstin,
								 String aadhaarVerified, String panVerified,
								 String gstinVerified,
								 String aadhaarFilePath, String panFilePath,
								 String aadhaarPanValidation, String panValidationNumber,
								 String show, String amountDetailsAdd,
								 String downlineMasterDist,
								 String downlineDistributor, String downlineRetailer,
								 String allowVendor, String allowDealer,
								 String allowMDealer, String allowSDealer,
								 String ipayEnabled, String impsEko,
								 String aadhaarNumberValue, String panCardValue,
								 String aadhaarFrontValue, String aadhaarBackValue,
								 String panCardFileValue, String profilePictureValue,
								 String shopPictureValue, String kycEnableValue,
								 String kycStatusValue, String kycRemarkValue,
								 String enableMplan, String saleTarget,
								 String todaysale, String achievement,
								 String success, String failed,
								 String pending, String refund,
								 String pgMinPossible, String pgMaxPossible,
								 String pg, String aeps,
								 String enableAepsSettlement, String enableEkoSettlement,
								 String enablePgMain, String enablePgDmr,
								 String appKey, String appKeyDmr,
								 String nativeFlag, String scanPayEnable,
								 String showUserQrCode, String upiMinPossible,
								 String upiMaxPossible, String enableloan,
								 String enableFastagService, String enableCabletv,
								 String enableClubsAdnAssociation, String enableCreditcard,
								 String enableEductionFees, String enableHealthinsurance,
								 String enableHospitalService,
								 String enableHousingsocietyService, String enableLifeinsuranceService,
								 String enableLpgGasService, String enableMunicipalService,
								 String enableMunicipalTaxesService, String enableMutuaFundService,
								 String enableSubscriptionFeesService) {
		// Saves the whole login answer. First every argument is copied into the static fields,
		// then each value is written with its own editor and apply under a fixed key. A null
		// argument passed to putString removes that key, so the matching getter returns its
		// default afterwards.
		this.context = context;
		this.userLogin = userLogin;
		this.userName = userName;
		this.userPass = userPass;
		this.userBalance = userBalance;
		this.dmrBalance = dmrBalance;
		this.lastLogin = lastLogin;
		this.lastActivity = lastActivity;
		this.userEmail = userEmail;
		this.adShow = adShow;
		this.adUnitId = adUnitId;
		this.userApiToken = userApiToken;
		this.firstName = firstName;
		this.outlet = outlet;
		// lastName and dbo must be non-null, because equals is called on them. A null throws
		// NullPointerException before anything is stored. The literal text "null" is stored as an
		// empty string instead.
		if (lastName.equals("null")) {
			this.lastName = "";
		} else {
			this.lastName = lastName;
		}
		if (dbo.equals("null")) {
			this.dbo = "";
		} else {
			this.dbo = dbo;
		}
		this.role = role;
		this.add = add;
		this.reverseFlag = reverseFlag;
		this.payEnabled = payEnabled;
		this.requestEnabled = requestEnabled;
		this.prepaid = prepaid;
		this.postpaid = postpaid;
		this.dth = dth;
		this.dataCard = dataCard;
		this.electricity = electricity;
		this.gas = gas;
		this.broadband = broadband;
		// impsFlag, rbl and separateDmrBalance do not come from the arguments. This method stores
		// them as "false", "false" and "true" on every call.
		this.impsFlag = "false";
		this.insurance = insurance;
		this.dthConnection = dthConnection;
		this.busBooking = busBooking;
		this.landline = landline;
		this.waterBill = waterBill;
		this.impsTwo = impsTwo;
		// The plan URLs are parsed and stored here, before the remaining fields are written.
		// saveMplanUrls catches its own exceptions, so malformed URL JSON can leave the URL keys
		// partly written or unwritten but does not stop the saves below.
		saveMplanUrls(mplanUrlJson);
		this.rbl = "false";
		this.impsEko = impsEko;
		this.separateDmrBalance = "true";
		this.ipayEnabled = ipayEnabled;
		this.kycEnabled = kycEnableValue;
		this.kycStatus = kycStatusValue;
		this.kycRemark = kycRemarkValue;
		this.aadhaarNumberValue = aadhaarNumberValue;
		this.panCardValue = panCardValue;
		this.aadhaarFrontValue = aadhaarFrontValue;
		this.aadhaarBackValue = aadhaarBackValue;
		this.panCardFileValue = panCardFileValue;
		this.profilePictureValue = profilePictureValue;
		this.shopPictureValue = shopPictureValue;
		this.provider = provider;
		this.mobileNumber = mobileNumber;
		this.amount = amount;
		this.timeStamp = timeStamp;
		this.rechargeStatus = rechargeStatus;
		this.imageUrl = imageUrl;
		this.imgUrl = imgUrl;
		this.icon = icon;
		this.members = members;
		this.aadhaarNumber = aadhaarNumber;
		this.panCard = panCard;
		this.gstin = gstin;
		this.aadhaarVerified = aadhaarVerified;
		this.panVerified = panVerified;
		this.gstinVerified = gstinVerified;
		// The parameter and field names differ here: aadhaarFilePath goes into aadhaarFileValue,
		// and panValidationNumber goes into panCardValidation.
		this.aadhaarFileValue = aadhaarFilePath;
		this.panCardFilePath = panFilePath;
		this.aadhaarPanValidation = aadhaarPanValidation;
		this.panCardValidation = panValidationNumber;
		this.show = show;
		this.downlineMasterDist = downlineMasterDist;
		this.downlineDistributor = downlineDistributor;
		this.downlineRetailer = downlineRetailer;
		this.allowVendor = allowVendor;
		this.allowDealer = allowDealer;
		this.allowMDealer = allowMDealer;
		this.allowSDealer = allowSDealer;
		// The sales counters are renamed on the way in. todaysale becomes totalSales and
		// achievement becomes remainingTarget, stored under "TOTALSALES" and "REMAININGTARGET".
		this.saleTarget = saleTarget;
		this.totalSales = todaysale;
		this.remainingTarget = achievement;
		this.enableMPlan = enableMplan;
		this.totalSuccess = success;
		this.totalFailed = failed;
		this.totalPending = pending;
		this.totalRefund = refund;
		// The payment gateway parameters replace the static defaults from the declarations, so
		// after login pgMinAmt holds the value from the answer rather than "100".
		this.enablePg = pg;
		this.pgMinAmt = pgMinPossible;
		this.pgMaxAmt = pgMaxPossible;
		this.enablePgMain = enablePgMain;
		this.enablePgDmr = enablePgDmr;
		this.enableAeps = aeps;
		this.aepsSettlementEnabled = enableAepsSettlement;
		this.ekoSettlementEnabled = enableEkoSettlement;
		this.apiKey = appKey;
		this.dmrKey = appKeyDmr;
		this.nativeFlag = nativeFlag;
		this.scanToPay = scanPayEnable;
		this.showQrCode = showUserQrCode;
		this.pgUpiMin = upiMinPossible;
		this.pgUpiMax = upiMaxPossible;
		this.enableLoan = enableloan;
		this.enableFastag = enableFastagService;
		this.enableCableTv = enableCabletv;
		this.enableClubs = enableClubsAdnAssociation;
		this.enableCreditCard = enableCreditcard;
		this.enableEducationFees = enableEductionFees;
		this.enableHealthInsurance = enableHealthinsurance;
		this.enableHospital = enableHospitalService;
		this.enableHousingSociety = enableHousingsocietyService;
		this.enableLifeInsurance = enableLifeinsuranceService;
		this.enableLpgGas = enableLpgGasService;
		this.enableMunicipalServices = enableMunicipalService;
		this.enableMunicipalTaxes = enableMunicipalTaxesService;
		this.enableMutualFund = enableMutuaFundService;
		this.enableSubscriptionFees = enableSubscriptionFeesService;
		// Each key gets its own edit and apply, so the writes are independent. If an exception
		// occurred partway, the keys written before it would stay saved.
		editor = mainPrefs.edit();
		editor.putString("enableloan", this.enableLoan);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablefastag", this.enableFastag);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablecabletv", this.enableCableTv);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enableclubsandassociations", this.enableClubs);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablecreditcard", this.enableCreditCard);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enableeducationfees", this.enableEducationFees);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablehealthinsurance", this.enableHealthInsurance);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablehospital", this.enableHospital);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablehousingsociety", this.enableHousingSociety);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablelifeinsurance", this.enableLifeInsurance);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablelpggas", this.enableLpgGas);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablemunicipalservices", this.enableMunicipalServices);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablemunicipaltaxes", this.enableMunicipalTaxes);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablemutualfund", this.enableMutualFund);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablesubscriptionfees", this.enableSubscriptionFees);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("PGUPI_MIN", this.pgUpiMin);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("PGUPI_MAX", this.pgUpiMax);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("showqrcode", this.showQrCode);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("NATIVE", this.nativeFlag);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("SCANTOPAY", scanToPay);
		editor.apply();
		editor = mainPrefs.edit();
		// Preference keys are case-sensitive. "key" written here for apiKey and "KEY" written by
		// setKey are two separate entries, read by getKey and getSecretKey respectively.
		editor.putString("key", apiKey);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("keydmr", dmrKey);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enableaeps", this.enableAeps);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("ENABLEAEPSSETTLEMENT", this.aepsSettlementEnabled);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("ENABLEEKOSETTLEMENT", this.ekoSettlementEnabled);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("pgminamt", this.pgMinAmt);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("pgmaxamt", this.pgMaxAmt);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablepg", this.enablePg);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("ENABLEPGMAIN", this.enablePgMain);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("ENABLEPGDMR", this.enablePgDmr);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("totalsuccess", this.totalSuccess);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("totalfailed", this.totalFailed);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("totalpending", this.totalPending);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("totalrefund", this.totalRefund);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("enablemplan", this.enableMPlan);
		editor.apply();
		// The role permissions and downline package names follow. Each is read back by its own
		// getter, with "false" or "" as the default.
		editor = vendorPrefs.edit();
		editor.putString("ALLOWVENDOR", this.allowVendor);
		editor.apply();
		editor = dealerPrefs.edit();
		editor.putString("ALLOWDEALER", this.allowDealer);
		editor.apply();
		editor = mDealerPrefs.edit();
		editor.putString("ALLOWMDEALER", this.allowMDealer);
		editor.apply();
		editor = sDealerPrefs.edit();
		editor.putString("ALLOWSDEALER", this.allowSDealer);
		editor.apply();
		editor = masterDistPrefs.edit();
		editor.putString("DOWNLINE_MASTERDISTPACKAGE", this.downlineMasterDist);
		editor.apply();
		editor = distPrefs.edit();
		editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", this.downlineDistributor);
		editor.apply();
		editor = retailerPrefs.edit();
		editor.putString("DOWNLINE_RETAILERPACKAGE", this.downlineRetailer);
		editor.apply();
		editor = showPrefs.edit();
		editor.putString("SHOW", this.show);
		editor.apply();
		editor = aadhaarPanPrefs.edit();
		editor.putString("AADHAARANDPANVALIDATION", this.aadhaarPanValidation);
		editor.apply();
		editor = panValidationPrefs.edit();
		editor.putString("PANCARDVALIDATION", this.panCardValidation);
		editor.apply();
		editor = aadhaarFilePrefs.edit();
		editor.putString("AADHAARFILEPATH", this.aadhaarFileValue);
		editor.apply();
		editor = panFilePrefs.edit();
		editor.putString("PANCARDFILEPATH", this.panCardFilePath);
		editor.apply();
		editor = aadhaarVerifyPrefs.edit();
		editor.putString("ISAADHARVERIFIED", this.aadhaarVerified);
		editor.apply();
		editor = panVerifyPrefs.edit();
		editor.putString("ISPANCARDVERIFIED", this.panVerified);
		editor.apply();
		editor = gstinVerifyPrefs.edit();
		editor.putString("ISGSTINVERIFIED", this.gstinVerified);
		editor.apply();
		editor = aadhaarPrefs.edit();
		editor.putString("AADHAAR_NUMBER", this.aadhaarNumber);
		editor.apply();
		editor = panPrefs.edit();
		editor.putString("PANCARD", this.panCard);
		editor.apply();
		editor = gstinPrefs.edit();
		editor.putString("GSTIN", this.gstin);
		editor.apply();
		editor = membersPrefs.edit();
		editor.putString("MEMBERS", this.members);
		editor.apply();
		// ICON, IMAGE and IMG are read by getIcon, getImage and getImg. The ICON value also feeds
		// the provider icon URLs built in parseProviders.
		editor = iconPrefs.edit();
		editor.putString("ICON", this.icon);
		editor.apply();
		editor = imagePrefs.edit();
		editor.putString("IMAGE", this.imageUrl);
		editor.apply();
		editor = imgPrefs.edit();
		editor.putString("IMG", this.imgUrl);
		editor.apply();
		editor = loginPrefs.edit();
		editor.putString("USER_LOGIN", this.userLogin);
		editor.apply();
		editor = userNamePrefs.edit();
		editor.putString("USER_NAME", this.userName);
		editor.apply();
		editor = userPassPrefs.edit();
		editor.putString("USER_PASS", this.userPass);
		editor.apply();
		// The balance is stored as given: a null removes the key, and an empty string or "null" is
		// stored as that text. setUserBalance is the path that keeps the old balance for such
		// values.
		editor = userBalancePrefs.edit();
		editor.putString("USER_BALANCE", this.userBalance);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("USER_LAST_LOGIN", this.lastLogin);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("USER_LAST_ACTIVITY", this.lastActivity);
		editor.apply();
		editor = userEmailPrefs.edit();
		editor.putString("USER_EMAIL", this.userEmail);
		editor.apply();
		editor = adPrefs.edit();
		editor.putString("AD_SHOW", this.adShow);
		editor.apply();
		editor = adUnitPrefs.edit();
		editor.putString("AD_UNIT_ID", this.adUnitId);
		editor.apply();
		editor = apiTokenPrefs.edit();
		editor.putString("USER_API_TOKEN", this.userApiToken);
		editor.apply();
		editor = firstNamePrefs.edit();
		editor.putString("FIRST", this.firstName);
		editor.apply();
		editor = lastNamePrefs.edit();
		editor.putString("LAST", this.lastName);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("OUTLET", this.outlet);
		editor.apply();
		editor = dboPrefs.edit();
		editor.putString("DBO", this.dbo);
		editor.apply();
		editor = rolePrefs.edit();
		editor.putString("ROLE", this.role);
		editor.apply();
		editor = addPrefs.edit();
		editor.putString("ADD", this.add);
		editor.apply();
		editor = payPrefs.edit();
		editor.putString("PAY", this.payEnabled);
		editor.apply();
		editor = requestPrefs.edit();
		editor.putString("REQUEST", this.requestEnabled);
		editor.apply();
		editor = reversePrefs.edit();
		editor.putString("Reverse", this.reverseFlag);
		editor.apply();
		editor = prepaidPrefs.edit();
		editor.putString("PREPAID", this.prepaid);
		editor.apply();
		editor = postpaidPrefs.edit();
		editor.putString("POSTPAID", this.postpaid);
		editor.apply();
		editor = dthPrefs.edit();
		editor.putString("DTH", this.dth);
		editor.apply();
		editor = datacardPrefs.edit();
		editor.putString("DATACARD", this.dataCard);
		editor.apply();
		editor = electricityPrefs.edit();
		editor.putString("ELECTRICITY", this.electricity);
		editor.apply();
		editor = gasPrefs.edit();
		editor.putString("GAS", this.gas);
		editor.apply();
		// BROADBAND, LANDLINE and WATERBILL go through mainPrefs. getBroadband reads through
		// gasPrefs, which is the same file.
		editor = mainPrefs.edit();
		editor.putString("BROADBAND", this.broadband);
		editor.apply();
		editor = insurancePrefs.edit();
		// The key is spelled "INSURENCE", and getInsurance reads that exact spelling. Renaming it
		// on one side only would make the getter fall back to "true".
		editor.putString("INSURENCE", this.insurance);
		editor.apply();
		editor = impsPrefs.edit();
		editor.putString("IMPS", this.impsFlag);
		editor.apply();
		editor = impsTwoPrefs.edit();
		editor.putString("IMPS_TWO", this.impsTwo);
		editor.apply();
		// RBL is stored with the customer data keys and, as assigned above, is written as "false"
		// on every login.
		editor = customerDataPrefs.edit();
		editor.putString("RBL", this.rbl);
		editor.apply();
		editor = impsEkoPrefs.edit();
		editor.putString("IMPS_EKO", this.impsEko);
		editor.apply();
		editor = dmrBalancePrefs.edit();
		editor.putString("DMRUSER_BALANCE", this.dmrBalance);
		editor.apply();
		editor = dmrPrefs.edit();
		editor.putString("SEPARATEDMRBALANCE", this.separateDmrBalance);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY", this.ipayEnabled);
		editor.apply();
		editor = dthConnPrefs.edit();
		editor.putString("DTHCONNECTION", this.dthConnection);
		editor.apply();
		editor = busPrefs.edit();
		editor.putString("BUSBOOKING", this.busBooking);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("LANDLINE", this.landline);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("WATERBILL", this.waterBill);
		editor.apply();
		editor = providerPrefs.edit();
		editor.putString("PROVIDER", this.provider);
		editor.apply();
		editor = mobilePrefs.edit();
		editor.putString("MOBILENUMBER", this.mobileNumber);
		editor.apply();
		editor = amountPrefs.edit();
		editor.putString("AMOUNT", this.amount);
		editor.apply();
		editor = timePrefs.edit();
		editor.putString("TIME", this.timeStamp);
		editor.apply();
		editor = rechargePrefs.edit();
		editor.putString("RECHARGESTATUS", this.rechargeStatus);
		editor.apply();
		// The KYC values use the key constants declared on the class, so the getKyc getters stay
		// in step with these writes.
		editor = mainPrefs.edit();
		editor.putString(kycEnableKey, this.kycEnabled);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(kycStatusKey, this.kycStatus);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(kycRemarkKey, this.kycRemark);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(aadhaarNumberKey, this.aadhaarNumberValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(panCardKey, this.panCardValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(aadhaarFrontKey, this.aadhaarFrontValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(aadhaarBackKey, this.aadhaarBackValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(panCardFileKey, this.panCardFileValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(profilePictureKey, this.profilePictureValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString(shopPictureKey, this.shopPictureValue);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("SALETARGET", this.saleTarget);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("TOTALSALES", this.totalSales);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("REMAININGTARGET", this.remainingTarget);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User login session modified!");
		}
	}

	/**
	 * Returns the whole raw plan-URL JSON that saveMplanUrls stores after all fourteen URL keys.
	 * Returns "" if that step has never got that far.
	 */
	public String getMplanUrl() {
		return mainPrefs.getString("MPLAN_URL", "");
	}

	// user login otp details
	public void saveLoginOtp(String userLogin,
							 String userApiToken, String deviceId) {
		// Writes only the login id, the API token and the device id. A later saveLoginSession
		// overwrites USER_LOGIN and USER_API_TOKEN, and setDeviceId shares DEVICEID.
		this.userLogin = userLogin;
		this.userApiToken = userApiToken;
		this.deviceId = deviceId;
		editor = loginPrefs.edit();
		editor.putString("USER_LOGIN", this.userLogin);
		editor.apply();
		editor = apiTokenPrefs.edit();
		editor.putString("USER_API_TOKEN", this.userApiToken);
		editor.apply();
		editor = deviceIdPrefs.edit();
		editor.putString("DEVICEID", this.deviceId);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User login otp session modified!");
		}
	}

	public String getStBalStr() {
		String stBalStr = mainPrefs.getString("ST_BAL_STR", "");
		return stBalStr;
	}

	/**
	 * Stores the balance and its text form under two separate keys with separate applies.
	 * getStBalStr reads the second key.
	 */
	public void saveStBal(String stBal, String stBalStr) {
		editor = mainPrefs.edit();
		editor.putString("ST_BAL", stBal);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("ST_BAL_STR", stBalStr);
		editor.apply();
	}

	/**
	 * Returns null, not an empty list, when setModes has never run, so callers must check for
	 * null. Otherwise Gson rebuilds an array from the stored JSON and copies it into a new
	 * ArrayList. The copy is needed because Arrays.asList gives a fixed-size list that the cast on
	 * return would reject.
	 */
	public ArrayList<ResponseInfo> getModes() {
		List<ResponseInfo> modes = new ArrayList<ResponseInfo>();
		if (modePrefs.contains("MODE")) {
			String json = modePrefs.getString("MODE", null);
			Gson gson = new Gson();
			// An empty list that was saved is stored as "[]" and comes back as an empty ArrayList,
			// not null.
			ResponseInfo[] stArray = gson.fromJson(json, ResponseInfo[].class);
			modes = Arrays.asList(stArray);
			modes = new ArrayList<ResponseInfo>(modes);
		} else {
			return null;
		}
		return (ArrayList<ResponseInfo>) modes;
	}

	/**
	 * Serialises the list with Gson, keeps the JSON in the static modeJson and stores it under
	 * "MODE", the key that getModes checks with contains.
	 */
	public void setModes(List<ResponseInfo> list) {
		editor = modePrefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		modeJson = json;
		editor.putString("MODE", modeJson);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User mode session modified!");
		}
	}

	/**
	 * Stores the raw provider JSON and at once rebuilds the provider lists from it, so DataStore
	 * matches what was saved. getCustomKey returns the same raw text.
	 */
	public void setCustomKey(String value) {
		editor = mainPrefs.edit();
		editor.putString(customKey, value);
		editor.apply();
		parseProviders(value);
	}

	public String getCustomKey() {
		return mainPrefs.getString(customKey, "");
	}

	//notices
	public void setNotices(List<SessionInfo> list) {
		// Stores the Gson form of the notice list under USER_APP_NOTICE. getNoticesHtml later
		// overwrites that same key with HTML, so the JSON form does not survive a call to it.
		editor = appNoticePrefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		appNotice = json;
		editor.putString("USER_APP_NOTICE", appNotice);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User Notices session modified!");
		}
	}

	/**
	 * Builds one HTML string from DataStore.noticeList, not from the stored JSON. Each notice
	 * whose session key is "0" to "3" adds three &nbsp entities and its session id inside a font
	 * tag whose colour depends on that key, and any other key is skipped. For two notices with
	 * keys "2" and "9" and ids "A" and "B", the result is "&nbsp&nbsp&nbsp<font
	 * color='red'>A</font>".
	 */
	public String getNoticesHtml() {
		String dob = "";
		for (int i = 0; i < DataStore.noticeList.size(); i++) {
			if (DataStore.noticeList.get(i).getSessionKey().equals("0")) {
				dob = dob + "&nbsp&nbsp&nbsp<font color='#0500C3'>" + DataStore.noticeList.get(i).getSessionId() + "</font>";
			} else {
				if (DataStore.noticeList.get(i).getSessionKey().equals("1")) {
					dob = dob + "&nbsp&nbsp&nbsp<font color='#00C305'>" + DataStore.noticeList.get(i).getSessionId() + "</font>";
				} else {
					if (DataStore.noticeList.get(i).getSessionKey().equals("2")) {
						dob = dob + "&nbsp&nbsp&nbsp<font color='red'>" + DataStore.noticeList.get(i).getSessionId() + "</font>";
					} else {
						if (DataStore.noticeList.get(i).getSessionKey().equals("3")) {
							dob = dob + "&nbsp&nbsp&nbsp<font color='#E3EA00'>" + DataStore.noticeList.get(i).getSessionId() + "</font>";
						}
					}
				}
			}
		}
		// The HTML is written and then read back. Because apply updates memory first, the read
		// returns dob itself, even when dob is empty, so the default text in the read does not
		// appear after this put.
		editor = appNoticePrefs.edit();
		editor.putString("USER_APP_NOTICE", dob);
		editor.apply();
		appNotice = appNoticePrefs.getString("USER_APP_NOTICE", ("Admin Notice to App User : Hello, Friends....."));
		return appNotice;
	}

	/**
	 * Returns "true" when login never wrote WATERBILL.
	 */
	public String getWaterBill() {
		return mainPrefs.getString("WATERBILL", "true");
	}

	// offers
	public void saveOffers(String offersEnable,
						   String title, String content) {
		// Writes three keys with separate applies. Until this runs, getOffersEnable returns
		// "false" and getTitle and getContent return "".
		this.offersEnable = offersEnable;
		this.title = title;
		this.content = content;
		editor = mainPrefs.edit();
		editor.putString("OFFERSENABLE", this.offersEnable);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("TITLE", this.title);
		editor.apply();
		editor = mainPrefs.edit();
		editor.putString("CONTENT", this.content);
		editor.apply();
	}

	public String getOffersEnable() {
		this.offersEnable = mainPrefs.getString("OFFERSENABLE", "false");
		return this.offersEnable;
	}

	public String getTitle() {
		this.title = mainPrefs.getString("TITLE", "");
		return this.title;
	}

	public String getContent() {
		this.content = mainPrefs.getString("CONTENT", "");
		return this.content;
	}

	public void saveSender(String senderName,
						   String senderLimit) {
		// Writes the name and the limit together to the customer data keys. getSenderName and
		// getSenderLimit read them back.
		this.senderName = senderName;
		this.senderLimit = senderLimit;
		editor = customerDataPrefs.edit();
		editor.putString("SENDERNAME", this.senderName);
		editor.apply();
		editor = customerDataPrefs.edit();
		editor.putString("SENDERLIMIT", this.senderLimit);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "Customer name modified!");
		}
	}

	//customer session
	public void saveCustomerSession(String balance, String customerName, String customerState,
									String customerIdType, String customerId, String customerStateDesc,
									String customerCurrency, String customerMobile) {
		// Writes the customer session keys. "BALANCE" here is the same key in the same file that
		// getBalance reads through balancePrefs, so getBalance returns this customer balance. The
		// customer id goes under "CUSTOMER_ID", which setCustomerId also writes.
		this.balance = balance;
		this.customerName = customerName;
		this.customerState = customerState;
		this.customerIdType = customerIdType;
		this.customerId = customerId;
		this.customerStateDesc = customerStateDesc;
		this.currency = customerCurrency;
		this.customerMobile = customerMobile;
		editor = customerSessionPrefs.edit();
		editor.putString("BALANCE", this.balance);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("NAME", this.customerName);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("CUSTOMER_ID_TYPE", this.customerIdType);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("CUSTOMER_ID", this.customerId);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("STATE", this.customerState);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("STATE_DESC", this.customerStateDesc);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("CURRENCY", this.currency);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("CURRENCY", this.currency);
		editor.apply();
		editor = customerSessionPrefs.edit();
		editor.putString("MOBILE", this.customerMobile);
		editor.apply();

		if (AppConstants.initDone) {
			Log.d(logTag, "Customer update settings session modified!");
		}
	}

	/**
	 * Falls back to the literal text "CUSTOMER_ID" when no id has been saved.
	 */
	public String getCustomerId() {
		customerId = customerSessionPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
		return customerId;
	}

	// stores the id into the shared customer number field
	public void setCustomerId(String customerId) {
		customerNo = customerId;
		editor = customerSessionPrefs.edit();
		// getCustomer reads "CUSTOMER", not this key. The static customerNo is updated here, but
		// getCustomer's result does not change.
		editor.putString("CUSTOMER_ID", customerNo);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "Customer id modified!");
		}
	}

	/**
	 * Stored under "EKOLIMIT" with the customer session keys. getEkoLimit returns "0.0" until this
	 * runs.
	 */
	public void setEkoLimit(String ekoLimit) {
		this.ekoLimit = ekoLimit;
		editor = customerSessionPrefs.edit();
		editor.putString("EKOLIMIT", this.ekoLimit);
		editor.apply();
	}

	public String getEkoLimit() {
		ekoLimit = customerSessionPrefs.getString("EKOLIMIT", ("0.0"));
		return ekoLimit;
	}

	public void saveSupportSettings(String supportWebsite, String supportContact, String supportEmail,
									String supportAddress, String supportHrs, String flagBack,
									String backPath, String checkGst, String forceGst,
									String GstReadonly, String gstSkip, String usernameAllow,
									String spName, String eko, String clare, String dmr, String callNo,
									String wp) {
		// Copies the eighteen support and display settings into the static fields and stores all
		// of them. SUPPORTCALL goes through mainPrefs and the rest through settingsPrefs, which is
		// the same file.
		this.website = supportWebsite;
		this.contact = supportContact;
		this.email = supportEmail;
		this.address = supportAddress;
		this.hrs = supportHrs;
		this.backFlag = flagBack;
		this.backPath = backPath;
		this.checkGst = checkGst;
		this.forceGst = forceGst;
		this.gstReadOnly = GstReadonly;
		this.allowGstSkip = gstSkip;
		this.isUsername = usernameAllow;
		this.spName = spName;
		this.ekoName = eko;
		this.clareName = clare;
		this.ipayDmrName = dmr;
		this.supportCall = callNo;
		this.whatsappNumber = wp;
		editor = mainPrefs.edit();
		editor.putString("SUPPORTCALL", this.supportCall);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("WHATSAPPNUMBER", this.whatsappNumber);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("WEBSITE", this.website);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("CONTACT", this.contact);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("EMAIL", this.email);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("ADDRESS", this.address);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("HRS", this.hrs);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("BACK", this.backFlag);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("BACKPATH", this.backPath);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("CHECKGST", this.checkGst);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("FORCEGST", this.forceGst);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("GSTREADONLY", this.gstReadOnly);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("ALLOWGSTSKIP", this.allowGstSkip);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("ISUSERNAME", this.isUsername);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("SPNAME", this.spName);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("EKONAME", this.ekoName);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("CLARENAME", this.clareName);
		editor.apply();
		editor = settingsPrefs.edit();
		editor.putString("IPAYDMRNAME", this.ipayDmrName);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "User settings session modified!");
		}
	}

	public void saveIpayDetails(String ipayId, String ipayName, String ipayMobile,
								String ipayAddress, String ipayPincode, String ipayCity,
								String ipayState, String ipayKycstatus, String ipayKycdocs,
								String ipayConsumedLimit, String ipayRemainingLimit, String ipay_isVerified) {
		// Stores the twelve ipay profile values under IPAY_ keys, one apply each. The ipay getters
		// below return "0" for any key that has not been written yet.
		this.ipayId = ipayId;
		this.ipayName = ipayName;
		this.ipayMobile = ipayMobile;
		this.ipayAddress = ipayAddress;
		this.ipayPincode = ipayPincode;
		this.ipayCity = ipayCity;
		this.ipayState = ipayState;
		this.ipayKycStatus = ipayKycstatus;
		this.ipayKycDocs = ipayKycdocs;
		this.ipayConsumedLimit = ipayConsumedLimit;
		this.ipayRemainingLimit = ipayRemainingLimit;
		this.ipayIsVerified = ipay_isVerified;
		editor = ipayPrefs.edit();
		editor.putString("IPAY_ID", this.ipayId);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_NAME", this.ipayName);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_MOBILE", this.ipayMobile);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_ADDRESS", this.ipayAddress);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_PINCODE", this.ipayPincode);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_CITY", this.ipayCity);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_STATE", this.ipayState);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_KYCSTATUS", this.ipayKycStatus);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_KYCDOCS", this.ipayKycDocs);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_CONSUMEDLIMIT", this.ipayConsumedLimit);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_REMAININGLIMIT", this.ipayRemainingLimit);
		editor.apply();
		editor = ipayPrefs.edit();
		editor.putString("IPAY_IS_VERIFIED", this.ipayIsVerified);
		editor.apply();
	}

	/**
	 * The settings getters refresh their static field and return "" when saveSupportSettings has
	 * not stored the key.
	 */
	public String getWebsite() {
		this.website = settingsPrefs.getString("WEBSITE", "");
		return this.website;
	}

	public String getContact() {
		this.contact = settingsPrefs.getString("CONTACT", "");
		return this.contact;
	}

	public String getEmail() {
		this.email = settingsPrefs.getString("EMAIL", "");
		return this.email;
	}

	public String getAddress() {
		this.address = settingsPrefs.getString("ADDRESS", "");
		return this.address;
	}

	public String getHrs() {
		this.hrs = settingsPrefs.getString("HRS", "");
		return this.hrs;
	}

	public String getWhatsappNumber() {
		this.whatsappNumber = settingsPrefs.getString("WHATSAPPNUMBER", "");
		return this.whatsappNumber;
	}

	/**
	 * Reads CLARENAME twice. If the key is absent it returns "IMPS"; if it was saved as an empty
	 * string it returns "Money\nTransfer", whose newline splits the label in two; otherwise it
	 * returns the saved name. A null passed to saveSupportSettings removes the key, so that case
	 * gives "IMPS".
	 */
	public String getClareName() {
		String dob;
		if (settingsPrefs.getString("CLARENAME", "IMPS").length() > 0) {
			dob = settingsPrefs.getString("CLARENAME", "IMPS");
		} else {
			dob = "Money\nTransfer";
		}
		return dob;
	}

	/**
	 * Follows the same three-way rule as getClareName, but for the EKONAME key.
	 */
	public String getEkoName() {
		String dob;
		if (settingsPrefs.getString("EKONAME", "IMPS").length() > 0) {
			dob = settingsPrefs.getString("EKONAME", "IMPS");
		} else {
			dob = "Money\nTransfer";
		}
		return dob;
	}

	/**
	 * Follows the same three-way rule as getClareName, but for the IPAYDMRNAME key.
	 */
	public String getIpayDmrName() {
		String dob;
		if (settingsPrefs.getString("IPAYDMRNAME", "IMPS").length() > 0) {
			dob = settingsPrefs.getString("IPAYDMRNAME", "IMPS");
		} else {
			dob = "Money\nTransfer";
		}
		return dob;
	}

	/**
	 * SUPPORTCALL is read from mainPrefs, matching where saveSupportSettings wrote it.
	 */
	public String getSupportCall() {
		this.supportCall = mainPrefs.getString("SUPPORTCALL", "");
		return this.supportCall;
	}

	public String getCheckGst() {
		this.checkGst = settingsPrefs.getString("CHECKGST", "");
		return this.checkGst;
	}

	public String getForceGst() {
		this.forceGst = settingsPrefs.getString("FORCEGST", "");
		return this.forceGst;
	}

	public String getAllowGstSkip() {
		this.allowGstSkip = settingsPrefs.getString("ALLOWGSTSKIP", "");
		return this.allowGstSkip;
	}

	public String getIsUsername() {
		this.isUsername = settingsPrefs.getString("ISUSERNAME", "");
		return this.isUsername;
	}

	/**
	 * Both gateway switches return "false" until saveLoginSession stores them.
	 */
	public String getEnablePgMain() {
		return mainPrefs.getString("ENABLEPGMAIN", "false");
	}

	public String getEnablePgDmr() {
		return mainPrefs.getString("ENABLEPGDMR", "false");
	}

	/**
	 * Returns "true" until setEnp stores another value under "ENP".
	 */
	public String getEnp() {
		String val = mainPrefs.getString("ENP", "true");
		return val;
	}

	public void setEnp(String val) {
		editor = mainPrefs.edit();
		editor.putString("ENP", val);
		editor.apply();
	}

	/** The PAN card service's processing fee the login answer gives. */
	public String getPanFee() {
		return mainPrefs.getString("PANFEE", "");
	}

	public void setPanFee(String value) {
		editor = mainPrefs.edit();
		editor.putString("PANFEE", value);
		editor.apply();
	}

	/** "true" when the login answer requires the Aadhaar and PAN profile before the app opens; "false" lets it be skipped. */
	public String getProfileRequired() {
		return mainPrefs.getString("PROFILEREQUIRED", "true");
	}

	public void setProfileRequired(String value) {
		editor = mainPrefs.edit();
		editor.putString("PROFILEREQUIRED", value);
		editor.apply();
	}

	public String getP() {
		return mainPrefs.getString("P", "");
	}

	public void setP(String s) {
		editor = mainPrefs.edit();
		editor.putString("P", s);
		editor.apply();
	}

	/**
	 * Keeps the token in the static authToken as well as under "AUTH".
	 */
	public void setAuth(String s) {
		this.authToken = s;
		editor = mainPrefs.edit();
		editor.putString("AUTH", this.authToken);
		editor.apply();
	}

	/**
	 * Stored under the upper-case "KEY", which getSecretKey reads. This is separate from the
	 * lower-case "key" that getKey reads.
	 */
	public void setKey(String s) {
		this.secretKey = s;
		editor = mainPrefs.edit();
		editor.putString("KEY", this.secretKey);
		editor.apply();
	}

	/**
	 * Stored under "ID". getId returns "" while nothing has been saved.
	 */
	public void setId(String id) {
		editor = mainPrefs.edit();
		editor.putString("ID", id);
		editor.apply();
		if (AppConstants.initDone) {
			Log.d(logTag, "Id modified!");
		}
	}

	/**
	 * Returns the api key that saveLoginSession saved under the lower-case "key", or "0" when
	 * absent. The local ma only carries that default.
	 */
	public String getKey() {
		String ma = "0";
		ma = mainPrefs.getString("key", ma);
		return ma;
	}

	/**
	 * Returns the value saved under "keydmr" at login, or "0" when absent.
	 */
	public String getDmrKey() {
		return mainPrefs.getString("keydmr", "0");
	}

	public String getId() {
		return mainPrefs.getString("ID", "");
	}

	/**
	 * Falls back to "SUPER" when nothing has been saved. It does not use the "false" initial value
	 * of the showQrCode field, because this getter never reads the field.
	 */
	public String getShowQrCode() {
		return mainPrefs.getString("showqrcode", "SUPER");
	}

	public String getEnableFastag() {
		return mainPrefs.getString("enablefastag", "false");
	}

	/**
	 * Returns "0" until login stores NATIVE.
	 */
	public String getNativeFlag() {
		return mainPrefs.getString("NATIVE", "0");
	}

	public String getQr() {
		return mainPrefs.getString("QR", "");
	}

	/**
	 * Stored under "QR". getQr returns "" until this runs.
	 */
	public void setQr(String qr) {
		editor = mainPrefs.edit();
		editor.putString("QR", qr);
		editor.apply();
	}

	/**
	 * The URL getters return "" until saveMplanUrls has stored their keys.
	 */
	public String getUrlRoffer() {
		return mainPrefs.getString("URL_ROFFER", "");
	}

	public String getUrlSimple() {
		return mainPrefs.getString("URL_SIMPLE", "");
	}

	public String getUrlDthInfo() {
		return mainPrefs.getString("URL_DTHINFO", "");
	}

	public String getUrlDth() {
		return mainPrefs.getString("URL_DTH", "");
	}

	/**
	 * saveMplanUrls also calls this. hasMplanUrls requires this key, MPLAN_OP and MPLAN_DTH_OP to
	 * be non-empty.
	 */
	public void setMplanCircle(String dst) {
		editor = mainPrefs.edit();
		editor.putString("MPLAN_CIRCLE", dst);
		editor.apply();
	}

	public String getMplanCircle() {
		return mainPrefs.getString("MPLAN_CIRCLE", "");
	}

	public void setMplanOp(String op) {
		editor = mainPrefs.edit();
		editor.putString("MPLAN_OP", op);
		editor.apply();
	}

	public void setMplanDthOp(String op) {
		editor = mainPrefs.edit();
		editor.putString("MPLAN_DTH_OP", op);
		editor.apply();
	}

	/**
	 * Each KYC getter returns "" when saveLoginSession has not written its key.
	 */
	public String getKycAadhaarBack() {
		return mainPrefs.getString(aadhaarBackKey, "");
	}

	public String getKycAadhaarFront() {
		return mainPrefs.getString(aadhaarFrontKey, "");
	}

	public String getKycAadhaarNumber() {
		return mainPrefs.getString(aadhaarNumberKey, "");
	}

	public String getKycEnable() {
		return mainPrefs.getString(kycEnableKey, "");
	}

	public String getKycPanCard() {
		return mainPrefs.getString(panCardKey, "");
	}

	public String getKycProfilePicture() {
		return mainPrefs.getString(profilePictureKey, "");
	}

	public String getKycRemark() {
		return mainPrefs.getString(kycRemarkKey, "");
	}

	public String getKycShopPicture() {
		return mainPrefs.getString(shopPictureKey, "");
	}

	public String getKycStatus() {
		return mainPrefs.getString(kycStatusKey, "");
	}

	/**
	 * Returns "0.0" until saveCustomerSession writes BALANCE.
	 */
	public String getBalance() {
		return balancePrefs.getString("BALANCE", "0.0");
	}

	public String getRemitLimitAvailable() {
		return remitPrefs.getString("REMITLIMITAVAILABLE", "0.0");
	}

	// user balance details
	public void setUserBalance(String userBalance) {
		// Ignores null, empty and the text "null", keeping the balance stored before. For example,
		// an argument of "null" leaves getUserBalanceValue returning the last saved value, or
		// "0.0" if none was saved.
		if (userBalance != null && !userBalance.equals("null") && userBalance.length() != 0) {
			this.userBalance = userBalance;
			editor = userBalancePrefs.edit();
			editor.putString("USER_BALANCE", this.userBalance);
			editor.apply();
			if (AppConstants.initDone) {
				Log.d(logTag, "User Balance update modified!");
			}
		}
	}

	/**
	 * Reads the upper-case "KEY" written by setKey, refreshes secretKey, and returns "" when
	 * absent.
	 */
	public String getSecretKey() {
		secretKey = mainPrefs.getString("KEY", "");
		return secretKey;
	}

	/**
	 * The downline getters refresh their static field and return "" until login stores the package
	 * names.
	 */
	public String getDownlineMasterDist() {
		downlineMasterDist = masterDistPrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
		return downlineMasterDist;
	}

	public String getDownlineDistributor() {
		downlineDistributor = distPrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
		return downlineDistributor;
	}

	public String getDownlineRetailer() {
		downlineRetailer = retailerPrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
		return downlineRetailer;
	}

	/**
	 * The permission getters return "false" until login stores an allow value.
	 */
	public String getAllowVendor() {
		allowVendor = vendorPrefs.getString("ALLOWVENDOR", "false");
		return allowVendor;
	}

	public String getAllowDealer() {
		allowDealer = dealerPrefs.getString("ALLOWDEALER", "false");
		return allowDealer;
	}

	public String getAllowMDealer() {
		allowMDealer = mDealerPrefs.getString("ALLOWMDEALER", "false");
		return allowMDealer;
	}

	public String getAllowSDealer() {
		allowSDealer = sDealerPrefs.getString("ALLOWSDEALER", "false");
		return allowSDealer;
	}

	/**
	 * The ipay getters return "0" for any key that saveIpayDetails has not written.
	 */
	public String getIpayRemainingLimit() {
		return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0");
	}

	public String getIpayConsumedLimit() {
		return ipayPrefs.getString("IPAY_CONSUMEDLIMIT", "0");
	}

	public String getIpayKycDocs() {
		return ipayPrefs.getString("IPAY_KYCDOCS", "0");
	}

	public String getIpayId() {
		return ipayPrefs.getString("IPAY_ID", "0");
	}

	public String getIpayKycStatus() {
		return ipayPrefs.getString("IPAY_KYCSTATUS", "0");
	}

	public String getIpayPincode() {
		return ipayPrefs.getString("IPAY_PINCODE", "0");
	}

	public String getIpayIsVerified() {
		return ipayPrefs.getString("IPAY_IS_VERIFIED", "0");
	}

	/**
	 * IPAYCUSTOMER is a key of its own, apart from the IPAY_ profile keys. setIpayCustomer writes
	 * it.
	 */
	public String getIpayCustomer() {
		ipayCustomer = ipayPrefs.getString("IPAYCUSTOMER", "0");
		return ipayCustomer;
	}

	public String getIpayName() {
		return ipayPrefs.getString("IPAY_NAME", "0");
	}

	/**
	 * Writes only the key. The static ipayId keeps its old value until saveIpayDetails runs again.
	 */
	public void setIpayId(String ipayId) {
		editor = ipayPrefs.edit();
		editor.putString("IPAY_ID", ipayId);
		editor.apply();
	}

	public void setIpayCustomer(String ipayCustomer) {
		this.ipayCustomer = ipayCustomer;
		editor = ipayPrefs.edit();
		editor.putString("IPAYCUSTOMER", this.ipayCustomer);
		editor.apply();
	}

	/**
	 * Writes only the key, the same way setIpayId does, without updating ipayIsVerified.
	 */
	public void setIpayIsVerified(String ipayIsVerified) {
		editor = ipayPrefs.edit();
		editor.putString("IPAY_IS_VERIFIED", ipayIsVerified);
		editor.apply();
	}

	/**
	 * The document and verification getters refresh their static field and return "" when login
	 * did not store the key.
	 */
	public String getAadhaarFilePath() {
		aadhaarFileValue = aadhaarFilePrefs.getString("AADHAARFILEPATH", "");
		return aadhaarFileValue;
	}

	public String getAadhaarPanValidation() {
		aadhaarPanValidation = aadhaarPanPrefs.getString("AADHAARANDPANVALIDATION", "");
		return aadhaarPanValidation;
	}

	/**
	 * Returns "true" until login stores SHOW.
	 */
	public String getShow() {
		show = showPrefs.getString("SHOW", "true");
		return show;
	}

	public String getGstinVerified() {
		gstinVerified = gstinVerifyPrefs.getString("ISGSTINVERIFIED", "");
		return gstinVerified;
	}

	public String getPanVerified() {
		panVerified = panVerifyPrefs.getString("ISPANCARDVERIFIED", "");
		return panVerified;
	}

	public String getAadhaarVerified() {
		aadhaarVerified = aadhaarVerifyPrefs.getString("ISAADHARVERIFIED", "");
		return aadhaarVerified;
	}

	public String getPanCard() {
		panCard = panPrefs.getString("PANCARD", "");
		return panCard;
	}

	public String getGstin() {
		gstin = gstinPrefs.getString("GSTIN", "");
		return gstin;
	}

	public String getAadhaarNumber() {
		aadhaarNumber = aadhaarPrefs.getString("AADHAAR_NUMBER", "");
		return aadhaarNumber;
	}

	public String getPanCardFilePath() {
		panCardFilePath = panFilePrefs.getString("PANCARDFILEPATH", "");
		return panCardFilePath;
	}

	/**
	 * Returns "0.0" until login stores DMRUSER_BALANCE.
	 */
	public String getDmrUserBalance() {
		dmrBalance = dmrBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
		return dmrBalance;
	}

	/**
	 * Defaults to "true", which is also the only value saveLoginSession writes for this key.
	 */
	public String getSeparateDmrBalance() {
		separateDmrBalance = dmrPrefs.getString("SEPARATEDMRBALANCE", "true");
		return separateDmrBalance;
	}

	/**
	 * Builds and applies its own editor in one chain, leaving the shared editor field untouched.
	 */
	public void setRblCustomer(String customer) {
		customerDataPrefs.edit().putString("RBLCUSTOMER", customer).apply();
	}

	public String getRblCustomer() {
		String dob = customerDataPrefs.getString("RBLCUSTOMER", "0");
		return dob;
	}

	/**
	 * Returns "0.0" until a balance has been stored by login or setUserBalance.
	 */
	public String getUserBalanceValue() {
		userBalance = userBalancePrefs.getString("USER_BALANCE", "0.0");
		return userBalance;
	}

	/**
	 * The defaults 100 and 2000 match the initial static values, so the limits are the same before
	 * and after the first read.
	 */
	public String getPgMinAmt() {
		return mainPrefs.getString("pgminamt", "100");
	}

	public String getPgMaxAmt() {
		return mainPrefs.getString("pgmaxamt", "2000");
	}

	/**
	 * The request, pay and add switches default to "true", while reverse defaults to "false".
	 */
	public String getRequest() {
		requestEnabled = requestPrefs.getString("REQUEST", "true");
		return requestEnabled;
	}

	public String getPay() {
		payEnabled = payPrefs.getString("PAY", "true");
		return payEnabled;
	}

	public String getReverse() {
		reverseFlag = reversePrefs.getString("Reverse", "false");
		return reverseFlag;
	}

	public String getAdd() {
		add = addPrefs.getString("ADD", "true");
		return add;
	}

	public String getRole() {
		role = rolePrefs.getString("ROLE", "01-01-2000");
		return role;
	}

	public String getDbo() {
		dbo = dboPrefs.getString("DBO", "01-01-2000");
		return dbo;
	}

	public String getOutlet() {
		outlet = mainPrefs.getString("OUTLET", "ABCD");
		return outlet;
	}

	public String getLastName() {
		lastName = lastNamePrefs.getString("LAST", "ABCD");
		return lastName;
	}

	public String getFirstName() {
		firstName = firstNamePrefs.getString("FIRST", "ABCD");
		return firstName;
	}

	/**
	 * Returns "00" while no token has been stored by login or saveLoginOtp.
	 */
	public String getUserApiToken() {
		userApiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
		return userApiToken;
	}

	public String getUserEmail() {
		userEmail = userEmailPrefs.getString("USER_EMAIL", "demo123@gmail.com");
		return userEmail;
	}

	/**
	 * Returns "username" while no user name has been stored.
	 */
	public String getUserName() {
		userName = userNamePrefs.getString("USER_NAME", "username");
		return userName;
	}

	public String getUserPass() {
		userPass = userPassPrefs.getString("USER_PASS", "password");
		return userPass;
	}

	public String getTimeStamp() {
		timeStamp = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
		return timeStamp;
	}

	public String getPrepaid() {
		prepaid = prepaidPrefs.getString("PREPAID", "true");
		return prepaid;
	}

	public String getPostpaid() {
		postpaid = postpaidPrefs.getString("POSTPAID", "true");
		return postpaid;
	}

	// the DTH value is cached in the prepaid field
	public String getDth() {
		prepaid = dthPrefs.getString("DTH", "true");
		return prepaid;
	}

	public String getDthConnection() {
		dthConnection = dthConnPrefs.getString("DTHCONNECTION", "true");
		return dthConnection;
	}

	public String getBusBooking() {
		busBooking = busPrefs.getString("BUSBOOKING", "true");
		return busBooking;
	}

	public String getImpsTwo() {
		impsTwo = impsTwoPrefs.getString("IMPS_TWO", "true");
		return impsTwo;
	}

	public String getImpsEko() {
		impsEko = impsEkoPrefs.getString("IMPS_EKO", "true");
		return impsEko;
	}

	public String getElectricity() {
		electricity = electricityPrefs.getString("ELECTRICITY", "true");
		return electricity;
	}

	public String getGas() {
		gas = gasPrefs.getString("GAS", "true");
		return gas;
	}

	public String getBroadband() {
		return gasPrefs.getString("BROADBAND", "true");
	}

	public String getLandline() {
		return mainPrefs.getString("LANDLINE", "true");
	}

	public String getInsurance() {
		insurance = insurancePrefs.getString("INSURENCE", "true");
		return insurance;
	}

	/**
	 * Returns "false" until login stores IPAY.
	 */
	public String getIpayEnabled() {
		ipayEnabled = ipayPrefs.getString("IPAY", "false");
		return ipayEnabled;
	}

	/**
	 * Returns "logout" while no login id has been stored.
	 */
	public String getUserLogin() {
		userLogin = loginPrefs.getString("USER_LOGIN", "logout");
		return userLogin;
	}

	/**
	 * Returns a fixed JSON array of eighteen mobile operators. Each entry has an "operator"
	 * display name, a numeric "code" stored as text, a "simple" name and a "roffer" name. Several
	 * operator names repeat with different codes, and some "roffer" values are empty. Nothing in
	 * this class reads or stores this text.
	 */
	public String getMplanOperatorsJson() {
		return "[{\"operator\":\"Airtel\",\"code\":\"1\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"}," +
				"{\"operator\":\"Airtel\",\"code\":\"13\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"}," +
				"{\"operator\":\"Aircel\",\"code\":\"11\",\"simple\":\"Aircel\",\"roffer\":\"\"}," +
				"{\"operator\":\"Bsnl\",\"code\":\"2\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"}," +
				"{\"operator\":\"BSNL Special\",\"code\":\"32\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"}," +
				"{\"operator\":\"Tata Indicom\",\"code\":\"63\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"}," +
				"{\"operator\":\"Tata\",\"code\":\"6\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"}," +
				"{\"operator\":\"Uninor\",\"code\":\"12\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"}," +
				"{\"operator\":\"Uninor Special \",\"code\":\"46\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"}," +
				"{\"operator\":\"Vodafone\",\"code\":\"5\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"}," +
				"{\"operator\":\"Vodafone\",\"code\":\"54\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"}," +
				"{\"operator\":\"Jio\",\"code\":\"167\",\"simple\":\"Jio\",\"roffer\":\"\"}," +
				"{\"operator\":\"Jio\",\"code\":\"57\",\"simple\":\"Jio\",\"roffer\":\"\"}," +
				"{\"operator\":\"Jio\",\"code\":\"55\",\"simple\":\"Jio\",\"roffer\":\"\"}," +
				"{\"operator\":\"Idea\",\"code\":\"4\",\"simple\":\"Idea\",\"roffer\":\"Idea\"}," +
				"{\"operator\":\"Idea\",\"code\":\"31\",\"simple\":\"Idea\",\"roffer\":\"Idea\"}," +
				"{\"operator\":\"MTS\",\"code\":\"16\",\"simple\":\"MTS\",\"roffer\":\"\"}," +
				"{\"operator\":\"MTNL\",\"code\":\"8\",\"simple\":\"MTNL\",\"roffer\":\"\"}]";
	}

	/**
	 * Returns a fixed JSON array of six DTH operators, each with "operator", "code", "custinfo"
	 * and "plan" fields. Two entries share the same custinfo and plan names.
	 */
	public String getDthOperatorsJson() {
		return "[{\"operator\":\"Airtel DTH\",\"code\":\"22\",\"custinfo\":\"Airteldth\",\"plan\":\"Airtel dth\"}," +
				"{\"operator\":\"Dish TV \",\"code\":\"17\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"}," +
				"{\"operator\":\"Zing TV\",\"code\":\"18\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"}," +
				"{\"operator\":\"Tata Sky\",\"code\":\"19\",\"custinfo\":\"TataSky\",\"plan\":\"Tata Sky\"}," +
				"{\"operator\":\"Videocon D2h\",\"code\":\"21\",\"custinfo\":\"Videocon\",\"plan\":\"Videocon\"}," +
				"{\"operator\":\"Sun Direct\",\"code\":\"20\",\"custinfo\":\"Sundirect\",\"plan\":\"Sun Direct\"}]";
	}

	/**
	 * Returns true only when all eighteen keys that saveMplanUrls writes hold non-empty text:
	 * fourteen URL_ keys, the raw MPLAN_URL and the three MPLAN_ circle and operator keys. The
	 * checks stop at the first missing or empty key. Any exception, such as a key holding a
	 * non-string value, is logged to Crashlytics and treated as false.
	 */
	public boolean hasMplanUrls() {
		try {
			String dob = mainPrefs.getString("URL_ROFFER", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_SIMPLE", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_DTHINFO", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_DTH", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_DTHCHANNEL", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_DTHHEAVY", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_DTHROFFER", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_JIONAMECHECK", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_JIOOTP", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_JIOCHECK", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_BSNL", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_BSNLPOST", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_BSNLPP", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("URL_VALIDITYCHECK", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("MPLAN_URL", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("MPLAN_CIRCLE", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("MPLAN_OP", "");
			if (dob.equals("")) {
				return false;
			}
			dob = mainPrefs.getString("MPLAN_DTH_OP", "");
			if (dob.equals("")) {
				return false;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Expects a JSON object with the fourteen URL_ keys plus MPLAN_CIRCLE, MPLAN_OP and
	 * MPLAN_DTH_OP. Keys are written one at a time in the order below. If a key is missing,
	 * getString throws, the exception is only printed, and every key before it stays saved. For
	 * example, an object without URL_JIOOTP stores the first eight URLs and skips MPLAN_URL, and
	 * hasMplanUrls then returns false.
	 */
	public void saveMplanUrls(String list) {
		try {
			// The texts "null", "" and "{}" leave the existing values untouched. A null list
			// throws NullPointerException on equals, which the catch below absorbs, so null also
			// changes nothing.
			if (list.equals("null") || list.equals("") || list.equals("{}")) {
				return;
			}
			JSONObject item = new JSONObject(list);
			editor = mainPrefs.edit();
			editor.putString("URL_ROFFER", item.getString("URL_ROFFER"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_SIMPLE", item.getString("URL_SIMPLE"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_DTHINFO", item.getString("URL_DTHINFO"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_DTH", item.getString("URL_DTH"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_DTHCHANNEL", item.getString("URL_DTHCHANNEL"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_DTHHEAVY", item.getString("URL_DTHHEAVY"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_DTHROFFER", item.getString("URL_DTHROFFER"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_JIONAMECHECK", item.getString("URL_JIONAMECHECK"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_JIOOTP", item.getString("URL_JIOOTP"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_JIOCHECK", item.getString("URL_JIOCHECK"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_BSNL", item.getString("URL_BSNL"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_BSNLPOST", item.getString("URL_BSNLPOST"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_BSNLPP", item.getString("URL_BSNLPP"));
			editor.apply();
			editor = mainPrefs.edit();
			editor.putString("URL_VALIDITYCHECK", item.getString("URL_VALIDITYCHECK"));
			editor.apply();
			editor = mainPrefs.edit();
			// In any call, MPLAN_URL is written only after every URL key before it has been
			// stored.
			editor.putString("MPLAN_URL", list);
			editor.apply();
			// The three plan keys are written after MPLAN_URL. A missing MPLAN_CIRCLE therefore
			// still leaves MPLAN_URL stored, while hasMplanUrls reports false.
			setMplanCircle(item.getString("MPLAN_CIRCLE"));
			setMplanOp(item.getString("MPLAN_OP"));
			setMplanDthOp(item.getString("MPLAN_DTH_OP"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//providers data
	public void parseProviders(String list) {
		// Parses a JSON array of provider objects into FormData entries and ten option lists, then
		// publishes them to DataStore. "null", "" and "[]" return before anything is replaced, so
		// the earlier lists stay in place.
		try {
			String url = AppConstants.siteUrl;
			if (list.equals("null") || list.equals("") || list.equals("[]")) {
				return;
			}
			// Fresh lists are assigned before parsing starts. If parsing fails partway, the
			// instance fields hold the partial lists while DataStore keeps the previous ones,
			// because publishing happens only after the loop.
			this.providers = new ArrayList<FormData>();
			this.field1Items = new ArrayList<ReceiptInfo>();
			this.field2Items = new ArrayList<OrderInfo>();
			this.field3Items = new ArrayList<TicketInfo>();
			this.field4Items = new ArrayList<AddressInfo>();
			this.field5Items = new ArrayList<ContactInfo2>();
			this.field6Items = new ArrayList<ProfileInfo2>();
			this.field7Items = new ArrayList<ServiceInfo>();
			this.field8Items = new ArrayList<TitledItem>();
			this.field9Items = new ArrayList<PaymentInfo>();
			this.field10Items = new ArrayList<AccountInfo>();
			// Text that is not a JSON array throws JSONException here, ends up in the catch, and
			// nothing is published.
			JSONArray node = new JSONArray(list);
			for (int i = 0; i < node.length(); ++i) {
				JSONObject item = node.getJSONObject(i);
				FormData provider = new FormData();
				provider.setTitleText(item.getString("providercode"));
				provider.setSubtitleText(item.getString("providername"));
				// The icon URL is the site URL, then getIcon's stored string, then the provider
				// name, then the PNG extension. With an icon string "X" and the name "Gas", it is
				// siteUrl + "XGas" + pngExtension.
				provider.setDescriptionText(url + getIcon() + item.getString("providername") + AppConstants.pngExtension);
				provider.setDateText(item.getString("providersmscode"));
				provider.setCategoryText(item.getString("isenabled"));
				provider.setTypeText(item.getString("providertype"));
				provider.setMessageText(item.getString("mnlabel"));
				// org.json getInt accepts a number or numeric text such as "10". Any other text
				// throws and ends the whole parse.
				provider.setCount(item.getInt("mnlengthmin"));
				provider.setTotal(item.getInt("mnlengthmax"));
				provider.setNoteText(item.getString("mndatatype"));
				provider.setSection1Title(item.getString("showfield1"));
				provider.setSection1Label(item.getString("field1label"));
				provider.setSection1Value(item.getString("field1type"));

				// Each fieldNcontent is itself JSON array text of objects with "name" and "value",
				// and an empty string means the field has no options. Every entry copies the
				// provider's code into its first slot so that options from all providers can share
				// one list. For providercode "P1" and content [{"name":"A","value":"1"}],
				// field1Items gains receiptNo "P1", receiptDate "A" and amount "1".
				String field1Items = item.getString("field1content");
				if (!field1Items.equalsIgnoreCase("") && field1Items != null) {
					JSONArray node1 = new JSONArray(field1Items);
					for (int j = 0; j < node1.length(); ++j) {
						JSONObject item1 = node1.getJSONObject(j);
						ReceiptInfo receipt = new ReceiptInfo();
						receipt.setReceiptNo(item.getString("providercode"));
						receipt.setReceiptDate(item1.getString("name"));
						receipt.setAmount(item1.getString("value"));
						this.field1Items.add(receipt);
					}
				}
				provider.setSection1Code(item.getString("field1datatype"));
				// getBoolean accepts a JSON boolean or the text "true" or "false" in any case.
				// Anything else throws and ends the parse.
				provider.setSection1Enabled(item.getBoolean("field1ismandatory"));
				provider.setSection2Title(item.getString("showfield2"));
				provider.setSection2Label(item.getString("field2label"));
				provider.setSection2Value(item.getString("field2type"));

				// Fields 2 to 10 repeat the field 1 pattern, each with its own list and model
				// type. Only the setter names change.
				String field2Items = item.getString("field2content");
				if (!field2Items.equalsIgnoreCase("") && field2Items != null) {
					JSONArray node2 = new JSONArray(field2Items);
					for (int j = 0; j < node2.length(); ++j) {
						JSONObject item2 = node2.getJSONObject(j);
						OrderInfo order = new OrderInfo();
						order.setOrderId(item.getString("providercode"));
						order.setItem(item2.getString("name"));
						order.setQuantity(item2.getString("value"));
						this.field2Items.add(order);
					}
				}
				provider.setSection2Code(item.getString("field2datatype"));
				provider.setSection2Enabled(item.getBoolean("field2ismandatory"));
				provider.setSection3Title(item.getString("showfield3"));
				provider.setSection3Label(item.getString("field3label"));
				provider.setSection3Value(item.getString("field3type"));

				String field3Items = item.getString("field3content");
				if (!field3Items.equalsIgnoreCase("") && field3Items != null) {
					JSONArray node3 = new JSONArray(field3Items);
					for (int j = 0; j < node3.length(); ++j) {
						JSONObject item3 = node3.getJSONObject(j);
						TicketInfo ticket = new TicketInfo();
						ticket.setSubject(item.getString("providercode"));
						ticket.setBody(item3.getString("name"));
						ticket.setStatus(item3.getString("value"));
						this.field3Items.add(ticket);
					}
				}
				provider.setSection3Code(item.getString("field3datatype"));
				provider.setSection3Enabled(item.getBoolean("field3ismandatory"));
				provider.setSection4Title(item.getString("showfield4"));
				provider.setSection4Label(item.getString("field4label"));
				provider.setSection4Value(item.getString("field4type"));

				String field4Items = item.getString("field4content");
				if (!field4Items.equalsIgnoreCase("") && field4Items != null) {
					JSONArray node4 = new JSONArray(field4Items);
					for (int j = 0; j < node4.length(); ++j) {
						JSONObject item4 = node4.getJSONObject(j);
						AddressInfo address = new AddressInfo();
						address.setStreet(item.getString("providercode"));
						address.setCity(item4.getString("name"));
						address.setZip(item4.getString("value"));
						this.field4Items.add(address);
					}
				}
				provider.setSection4Code(item.getString("field4datatype"));
				provider.setSection4Enabled(item.getBoolean("field4ismandatory"));
				provider.setSection5Title(item.getString("showfield5"));
				provider.setSection5Label(item.getString("field5label"));
				provider.setSection5Value(item.getString("field5type"));

				String field5Items = item.getString("field5content");
				if (!field5Items.equalsIgnoreCase("") && field5Items != null) {
					JSONArray node5 = new JSONArray(field5Items);
					for (int j = 0; j < node5.length(); ++j) {
						JSONObject item5 = node5.getJSONObject(j);
						ContactInfo2 contact = new ContactInfo2();
						contact.setName(item.getString("providercode"));
						contact.setEmail(item5.getString("name"));
						contact.setPhone(item5.getString("value"));
						this.field5Items.add(contact);
					}
				}
				provider.setSection5Code(item.getString("field5datatype"));
				provider.setSection5Enabled(item.getBoolean("field5ismandatory"));
				provider.setSection6Title(item.getString("showfield6"));
				provider.setSection6Label(item.getString("field6label"));
				provider.setSection6Value(item.getString("field6type"));

				String field6Items = item.getString("field6content");
				if (!field6Items.equalsIgnoreCase("") && field6Items != null) {
					JSONArray node6 = new JSONArray(field6Items);
					for (int j = 0; j < node6.length(); ++j) {
						JSONObject item6 = node6.getJSONObject(j);
						ProfileInfo2 profile = new ProfileInfo2();
						profile.setFirstName(item.getString("providercode"));
						profile.setLastName(item6.getString("name"));
						profile.setPhotoUrl(item6.getString("value"));
						this.field6Items.add(profile);
					}
				}
				provider.setSection6Code(item.getString("field6datatype"));
				provider.setSection6Enabled(item.getBoolean("field6ismandatory"));
				provider.setSection7Title(item.getString("showfield7"));
				provider.setSection7Label(item.getString("field7label"));
				provider.setSection7Value(item.getString("field7type"));

				String field7Items = item.getString("field7content");
				if (!field7Items.equalsIgnoreCase("") && field7Items != null) {
					JSONArray node7 = new JSONArray(field7Items);
					for (int j = 0; j < node7.length(); ++j) {
						JSONObject item7 = node7.getJSONObject(j);
						ServiceInfo service = new ServiceInfo();
						service.setServiceName(item.getString("providercode"));
						service.setServiceId(item7.getString("name"));
						service.setProvider(item7.getString("value"));
						this.field7Items.add(service);
					}
				}
				provider.setSection7Code(item.getString("field7datatype"));
				provider.setSection7Enabled(item.getBoolean("field7ismandatory"));
				// Field 8 maps to the Extra setters on FormData, field 9 to Primary and field 10
				// to Secondary.
				provider.setExtraTitle(item.getString("showfield8"));
				provider.setExtraLabel(item.getString("field8label"));
				provider.setExtraValue(item.getString("field8type"));

				String field8Items = item.getString("field8content");
				if (!field8Items.equalsIgnoreCase("") && field8Items != null) {
					JSONArray node8 = new JSONArray(field8Items);
					for (int j = 0; j < node8.length(); ++j) {
						JSONObject item8 = node8.getJSONObject(j);
						TitledItem titled = new TitledItem();
						titled.setTitle(item.getString("providercode"));
						titled.setSubtitle(item8.getString("name"));
						titled.setDescription(item8.getString("value"));
						this.field8Items.add(titled);
					}
				}
				provider.setExtraCode(item.getString("field8datatype"));
				provider.setExtraEnabled(item.getBoolean("field8ismandatory"));
				provider.setPrimaryTitle(item.getString("showfield9"));
				provider.setPrimaryLabel(item.getString("field9label"));
				provider.setPrimaryValue(item.getString("field9type"));

				String field9Items = item.getString("field9content");
				if (!field9Items.equalsIgnoreCase("") && field9Items != null) {
					JSONArray node9 = new JSONArray(field9Items);
					for (int j = 0; j < node9.length(); ++j) {
						JSONObject item9 = node9.getJSONObject(j);
						PaymentInfo payment = new PaymentInfo();
						payment.setMethod(item.getString("providercode"));
						payment.setAccount(item9.getString("name"));
						payment.setReference(item9.getString("value"));
						this.field9Items.add(payment);
					}
				}
				provider.setPrimaryCode(item.getString("field9datatype"));
				provider.setPrimaryEnabled(item.getBoolean("field9ismandatory"));
				provider.setSecondaryTitle(item.getString("showfield10"));
				provider.setSecondaryLabel(item.getString("field10label"));
				provider.setSecondaryValue(item.getString("field10type"));

				String field10Items = item.getString("field10content");
				if (!field10Items.equalsIgnoreCase("") && field10Items != null) {
					JSONArray node10 = new JSONArray(field10Items);
					for (int j = 0; j < node10.length(); ++j) {
						JSONObject item10 = node10.getJSONObject(j);
						AccountInfo account = new AccountInfo();
						account.setUsername(item.getString("providercode"));
						account.setPassword(item10.getString("name"));
						account.setToken(item10.getString("value"));
						this.field10Items.add(account);
					}
				}
				provider.setSecondaryCode(item.getString("field10datatype"));
				provider.setSecondaryEnabled(item.getBoolean("field10ismandatory"));
				// The amount settings follow. minamt and maxamt must be integers or integer text,
				// while isfixedprice and price are kept as strings.
				provider.setPrefixText(item.getString("amtlabel"));
				provider.skipLegacy(item.getString("amttype"));
				provider.skipUnused(item.getString("amtcontent"));
				provider.setMinValue(item.getInt("minamt"));
				provider.setMaxValue(item.getInt("maxamt"));
				provider.setSuffixText(item.getString("isfixedprice"));
				provider.setUnitText(item.getString("price"));
				provider.setOptionText(item.getString("note"));
				provider.setOptionEnabled(item.getBoolean("enablefetchbill"));
				// A provider is added only after all its fields have parsed, so a failure inside
				// one object drops it along with the rest of the parse.
				this.providers.add(provider);
			}
			// This is the only place that publishes to DataStore. It runs after every provider has
			// parsed, and DataStore receives the same list objects this instance holds.
			DataStore.providers = this.providers;
			DataStore.field1Items = this.field1Items;
			DataStore.field2Items = this.field2Items;
			DataStore.field3Items = this.field3Items;
			DataStore.field4Items = this.field4Items;
			DataStore.field5Items = this.field5Items;
			DataStore.field6Items = this.field6Items;
			DataStore.field7Items = this.field7Items;
			DataStore.field8Items = this.field8Items;
			DataStore.field9Items = this.field9Items;
			DataStore.field10Items = this.field10Items;
		} catch (Exception e) {
			// Failures are reported to Crashlytics and, once initialisation is done, logged.
			// Nothing is returned, so a failed parse shows only as DataStore keeping its earlier
			// lists.
			FirebaseCrashlytics.getInstance().recordException(e);
			if (AppConstants.initDone) {
				Log.e(logTag, e.toString());
			}
		}
	}
}
