/*
 * Runs a UPI payment in stages. startPayment validates the request, keeps it in static state and
 * asks a server to create an order. OrderResponseCallback checks the returned order hash against a
 * SHA-512 of token and order id. It then either shows an app-picker dialog when several payee
 * addresses come back, or launches the UPI intent directly. submitTransaction later posts the
 * payment result, with its own hash, to the callback URL named in the order. The static fields
 * carry state between stages, so a new payment replaces the previous one's request and order.
 */
package upi.payment;

import android.app.Activity;
import android.util.Log;

import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TRANSACTION_MODE;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import i.c.a.callback.PaymentCallback;
import i.c.a.network.ApiClientFactory;
import i.c.a.ui.LogTags;
import i.c.a.ui.UpiSelectionDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpiPaymentHelper{

    /**
     * Set from the order-creation reply and read by submitTransaction and the dialog listener, so
     * an order must exist before either runs.
     */
    public static OrderUpiResponse orderResponse;
    public static UpiSelectionDialog paymentSheet;
    /**
     * Assigned by startPayment before validation, so it holds even a request that fails
     * validation.
     */
    public static OrderUpiRequest orderRequest;

    public static OrderUpiResponse getOrderResponse() {
        return orderResponse;
    }

    /**
     * Returns the stored value so a caller can store and use it in one expression.
     */
    public static OrderUpiResponse setOrderResponse(OrderUpiResponse orderResponse) {
        UpiPaymentHelper.orderResponse = orderResponse;
        return UpiPaymentHelper.orderResponse;
    }
    public static String hashString(String input){
        return sha512Hex(input);
    }
    public static UpiSelectionDialog getPaymentSheet() {
        return paymentSheet;
    }

    public static UpiSelectionDialog setPaymentSheet(UpiSelectionDialog paymentSheet) {
        UpiPaymentHelper.paymentSheet = paymentSheet;
        return UpiPaymentHelper.paymentSheet;
    }

    public static void launchUpiIntent(Activity activity,OrderUpiResponse upiResponse,OrderUpiRequest upiRequest,PaymentCallback callback,String appType){
        openUpiIntent(activity,upiResponse,upiRequest,callback,appType);
    };

    public static void sendTransaction(TransactionResponse transaction,PaymentCallback callback) {
        submitTransaction(transaction,callback);
    }

    /**
     * Copies order id and amount from the static order state onto the transaction. It then hashes
     * order id, token, amount, the literal text null and status, joined by pipes in that order,
     * and posts the transaction with that hash.
     */
    public static void submitTransaction(TransactionResponse transaction,PaymentCallback callback) {
        try{
            transaction.setOrderId(orderResponse.getOrderId());
            transaction.setFormat("json");
            transaction.setAmt(orderRequest.getAmt());
            transaction.setGeneratedUri(null);
            String strHash = orderResponse.getOrderId()+"|"+orderRequest.getApiToken()+"|"+orderRequest.getAmt()+"|"+null+"|"+transaction.getStatus();
            Log.d("MyTag","To generate hash for order = "+orderResponse.getOrderId());
            String hash = sha512Hex(strHash);
            Log.d("MyTag","Generated has = "+URLEncoder.encode(hash));
            Log.d(LogTags.TAG,"Transaction Response = "+transaction.toString());
            HashMap<String, Object> params = toParamMap(transaction);
            Log.d(LogTags.TAG,"Transaction Response = "+params.toString());
            // The base URL is the callback address taken from the order response, so the server
            // decides where results are posted.
            Call<TransactionRes>response = ApiClientFactory.createRawApi(orderResponse.getCallback())
                    .submitCallback(transaction,hash);
            response.enqueue(new Callback<TransactionRes>() {
                @Override
                public void onResponse(Call<TransactionRes> call, Response<TransactionRes> response) {
                    TransactionRes finalTransaction = response.body();
                    // Retrofit leaves the body null for non-2xx replies, so a 500 is reported as a
                    // TransactionRes carrying "HTTP error 500" and the order id.
                    if (finalTransaction == null) {
                        callback.onTransaction(new TransactionRes("HTTP error " + response.code(), getOrderResponse().getOrderId()));
                        return;
                    }
                    Log.d("MyTag Success = ",finalTransaction.toString());
                    callback.onTransaction(finalTransaction);
                }

                @Override
                public void onFailure(Call<TransactionRes> call, Throwable t) {
                    Log.d("MyTag Failure = ","network exception = "+t.getMessage());
                    // Network failures reach the caller through onTransaction rather than onError,
                    // the same path as a real result.
                    callback.onTransaction(new TransactionRes(t.getMessage(),getOrderResponse().getOrderId()));
                }
            });

        }catch (Exception e){
            Log.d("MyTag","exception = "+e.getMessage());
            callback.onTransaction(new TransactionRes(e.getMessage(),orderResponse.getOrderId()));
        }
    }

    /**
     * Token and amount must be non-empty; empty type and format are defaulted in place on the
     * request. Because equals is called on each getter, a null value throws instead of returning
     * false.
     */
    public static boolean validateRequest(OrderUpiRequest request){
        if(request.getApiToken().equals("")){
            return false;
        }
        if(request.getAmt().equals("")){
            return false;
        }
        if(request.getType().equals("")){
            request.setType("main");
        }
        if(request.getFormat().equals("")){
            request.setFormat("json");
        }
        return true;
    }

    /**
     * Invokes every public method whose name starts with "get", inherited ones included, except
     * getClass. The key is the name without its prefix, so getAmt gives "Amt". Null results become
     * empty strings. HashMap gives no key order.
     */
    public static HashMap<String, Object> toParamMap(Object request) throws IllegalAccessException, InvocationTargetException {
        Method[] methods = request.getClass().getMethods();
        HashMap<String, Object> params = new HashMap<>();
        for (Method method : methods) {
            if (method.getName().startsWith("get") && !method.getName().startsWith("getClass")) {
                Object value = method.invoke(request);
                String param = method.getName().substring(3); // get
                if (value == null) value = "";
                params.put(param, value);
            }
        }
        return params;
    }

    /**
     * Validation errors and failures while building the call are reported synchronously through
     * onError. Otherwise the outcome arrives later through OrderResponseCallback.
     */
    public static void startPayment(Activity activity,PaymentCallback callback,OrderUpiRequest upiRequest,FragmentManager supportFragmentManager) {
        orderRequest = upiRequest;
        if (!validateRequest(upiRequest)) {
            callback.onError("Please check order upi request parameters.");
            return;
        }
        try {
            Call<OrderUpiResponse> response = ApiClientFactory.createApi(upiRequest.getDomainName())
                    .createOrder(toParamMap(upiRequest));
            response.enqueue(new OrderResponseCallback(upiRequest,callback,activity,supportFragmentManager));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }


    /**
     * Uses the platform default charset for the input bytes and returns lowercase hex, or null if
     * SHA-512 is unavailable.
     */
    public static String sha512Hex(String hashingString) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(hashingString.getBytes());
            // Signum 1 makes the digest read as a positive number, so a leading high bit cannot
            // produce a minus sign. toString(16) drops leading zero digits, which the loop below
            // adds back.
            BigInteger bigInt = new BigInteger(1, hash);
            String hashText = bigInt.toString(16);
            // Zero pad to at least 32 hex digits.
            while (hashText.length() < 32) {
                hashText = "0"+hashText;
            }
            return hashText;
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * pa is the payee address chosen for this launch. The API token is copied onto the order
     * response before the launcher receives it.
     */
    public static void openUpiIntent(Activity activity,OrderUpiResponse orderResponse, OrderUpiRequest orderRequest, PaymentCallback callback, String pa){
        orderResponse.setApiToken(orderRequest.getApiToken());
        // Ten characters of a random UUID plus "UPI" give a 13-character transaction id. The
        // reference id is ten characters from a second UUID.
        String tr = UUID.randomUUID().toString().substring(0,10)+"UPI";
        String refUrl = UUID.randomUUID().toString().substring(0,10);
        UpiIntentLauncher.Builder builder = new UpiIntentLauncher.Builder(activity,orderResponse);
        builder.setPayeeVpa(pa);
        // Despite its name, isAvailable is true when the payee name is empty, which selects the
        // fixed fallback name.
        boolean isAvailable = orderResponse.getIntentParams().getPn().length()==0;
        builder.setPayeeName(isAvailable?"Example Payments Co":orderResponse.getIntentParams().getPn());
        builder.setTransactionId(tr);
        builder.setTransactionRefId(refUrl);
        builder.setDescription(orderResponse.getIntentParams().getTn());
        // Round-trips the amount through double, so "10" becomes "10.0" and "10.50" becomes
        // "10.5". A non-numeric amount throws NumberFormatException.
        builder.setAmount(String.valueOf(Double.parseDouble(orderRequest.getAmt())));
        builder.setMode(TRANSACTION_MODE.DEFAULT);
        UpiIntentLauncher launcher = builder.build();
        launcher.setPaymentCallback(callback);
        launcher.startPayment();
    }

    /**
     * Holds the caller's request, callback, activity and fragment manager so the asynchronous
     * order reply can continue the flow.
     */
    private static final class OrderResponseCallback implements Callback<OrderUpiResponse> {
        private final PaymentCallback callback;
        private final FragmentManager fragmentManager;
        private final Activity activity;
        private final OrderUpiRequest request;
        public OrderResponseCallback(OrderUpiRequest request,PaymentCallback callback,Activity activity,FragmentManager supportFragmentManager){
            this.request = request;
            this.callback = callback;
            this.activity = activity;
            this.fragmentManager = supportFragmentManager;
        }

        @Override
        public void onResponse(Call<OrderUpiResponse> call, Response<OrderUpiResponse> response) {
            // Stores the body even when it is null, replacing any earlier order before the checks
            // below.
            setOrderResponse(response.body());
            if (getOrderResponse() != null) {
                if (getOrderResponse().getStatusCode().equals("SUCCESS")) {
                    String strHash = (request.getApiToken() + "|" + UpiPaymentHelper.getOrderResponse().getOrderId());
                    String generatedHash = hashString(strHash);
                    Log.d("MyTag", UpiPaymentHelper.getOrderResponse().getOrderId()+" = "+generatedHash);
                    // For token "T" and order "42" the expected hash is SHA-512 of "T|42".
                    // onOrderCreated fires only on a match.
                    if(UpiPaymentHelper.getOrderResponse().getHash().equals(generatedHash)) {
                        Log.d("MyTag", getOrderResponse().toString());
                        callback.onOrderCreated(getOrderResponse());
                        List<String> allApps = getOrderResponse().getIntentParams().getPa();
                        // Several payee addresses show the picker dialog and exactly one launches
                        // directly. An empty list throws at get(0).
                        if (allApps.size() > 1) {
                            setPaymentSheet(UpiSelectionDialog.newInstance(new Gson().toJson(allApps)));
                            getPaymentSheet().setListener(new SheetSelectionListener(this));
                            getPaymentSheet().show(fragmentManager,"upiSelectionDialog");
                        } else {
                            launchUpiIntent(activity, getOrderResponse(), request, callback, allApps.get(0));
                        }
                    }else {
                        callback.onError("Something went wrong. Request hash done not match. Please try again!");
                    }
                } else {
                    Log.d("MyTag", getOrderResponse().toString());
                    callback.onError(getOrderResponse().getStatus());
                }
            } else {
                callback.onError("Something went wrong. Order response is null. Please try again!");
            }
        }

        @Override
        public void onFailure(Call<OrderUpiResponse> call, Throwable t) {
            t.printStackTrace();
            callback.onError(t.getMessage());
        }
        /**
         * Reads the outer callback's private fields, so cancel and selection reuse the original
         * activity, request and caller callback.
         */
        private class SheetSelectionListener implements UpiSelectionDialog.UpiSelectionListener {
            public SheetSelectionListener(OrderResponseCallback orderResponseCallback) {
                this.orderCallback = orderResponseCallback;
            }

            private final OrderResponseCallback orderCallback;
            @Override
            public void onCancel() {
                // Cancellation is posted to the server through submitTransaction with status
                // "Cancelled", so the caller hears about it via onTransaction.
                sendTransaction(new TransactionResponse("Cancelled","Transaction cancelled"),orderCallback.callback);
            }
            @Override
            public void onAppSelected(String app) {
                // Reads the current static order response at selection time rather than a copy
                // captured when the dialog opened.
                launchUpiIntent(orderCallback.activity, getOrderResponse(), orderCallback.request, orderCallback.callback, app);
            }

        }
    }
}
