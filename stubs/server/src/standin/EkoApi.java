/*
 * Stand-in backend (not the real Bravovo server): money transfer through Eko. Customers register
 * with a one-time code (OTC) the stand-in issues and checks; each keeps its recipients, a monthly
 * limit and its transfers. Accounts are checked against the data file's bank records (the check
 * is charged to the retailer as a recharge of operator 166); a transfer debits the DMR wallet and
 * the limit, fails at the bank for a record marked "failing", and a failed one is refunded with an
 * OTP the stand-in issues.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EkoApi {
    static final String VALIDATION = "166";

    private EkoApi() {
    }

    static void register(StandInServer s) {
        s.on("ekoGetCustomers", form -> {
            s.userByToken(form);
            Map<String, Object> customer = customer(s, form);
            if (customer == null) return answer("463", "Customer not found", "-1", "1");
            if (!Boolean.TRUE.equals(customer.get("verified"))) {
                Map<String, Object> answer = answer("0", "OTC verification pending", "37", "0");
                answer.put("data", Json.write(map("name", customer.get("name"))));
                return answer;
            }
            Map<String, Object> data = map("limit", ReportApi.records(customer, "limit"));
            data.put("balance", "0");
            data.put("name", customer.get("name"));
            data.put("state", "4");
            data.put("customer_id_type", "mobile_number");
            data.put("customer_id", customer.get("customer_id"));
            data.put("state_desc", "Verified");
            data.put("currency", "INR");
            data.put("mobile", customer.get("customer_id"));
            Map<String, Object> answer = answer("0", "Customer found", "33", "0");
            answer.put("data", Json.write(data));
            return answer;
        });
        s.on("ekoCreateCustomer", form -> {
            s.userByToken(form);
            String id = StandInServer.require(form, "customer_id");
            String name = StandInServer.require(form, "name");
            if (id.length() != 10) return answer("145", "Invalid customer mobile number", "-1", "1");
            if (name.isEmpty()) return answer("145", "Enter the customer's name", "-1", "1");
            Map<String, Object> customer = customer(s, form);
            if (customer != null && Boolean.TRUE.equals(customer.get("verified"))) return answer("17", "Customer already registered", "-1", "1");
            if (customer == null) {
                customer = map("customer_id", id);
                customer.put("verified", false);
                Map<String, Object> limit = map("remaining", "25000.00");
                limit.put("status", "1");
                limit.put("priority", "1");
                limit.put("name", "IMPS");
                limit.put("used", "0.00");
                limit.put("pipe", "1");
                List<Map<String, Object>> limits = new ArrayList<>();
                limits.add(limit);
                customer.put("limit", limits);
                s.list("ekoCustomers").add(customer);
            }
            customer.put("name", name);
            customer.put("otc", code());
            return answer("0", "OTC sent to " + id, "327", "0");
        });
        s.on("ekoVerification", form -> {
            s.userByToken(form);
            Map<String, Object> customer = customer(s, form);
            if (customer == null) return answer("463", "Customer not found", "-1", "1");
            if (!StandInServer.require(form, "otp").equals(customer.get("otc"))) return answer("302", "Wrong OTC", "-1", "1");
            customer.put("verified", true);
            customer.remove("otc");
            return answer("0", "Customer verified", "300", "0");
        });
        s.on("ekoGetBankList", form -> {
            s.userByToken(form);
            return s.list("ekoBanks");
        });
        s.on("ekoGetBank", form -> {
            s.userByToken(form);
            Map<String, Object> bank = DownlineApi.find(s.list("ekoBanks"), "bank_code", StandInServer.require(form, "ifsc"), "No such bank");
            Map<String, Object> data = map("isverificationavailable", bank.get("Account_VerficationAvailable"));
            data.put("code", bank.get("bank_code"));
            data.put("ifsc_status", bank.get("ifsc_status"));
            data.put("name", bank.get("Bank_Name"));
            data.put("available_channels", "0");
            Map<String, Object> answer = answer("0", "Bank found", "466", "0");
            answer.put("data", Json.write(data));
            return answer;
        });
        s.on("ekoGetAllRecipients", form -> {
            s.userByToken(form);
            Map<String, Object> customer = customer(s, form);
            if (customer == null) return answer("463", "Customer not found", "-1", "1");
            Map<String, Object> answer = answer("0", "Recipients", "23", "0");
            answer.put("data", Json.write(map("recipient_list", ReportApi.records(customer, "recipients"))));
            return answer;
        });
        s.on("ekoAddRecipient", form -> {
            s.userByToken(form);
            Map<String, Object> customer = verified(s, form);
            String[] account = StandInServer.require(form, "recipient_id").split("_");
            Map<String, Object> bank = DownlineApi.find(s.list("ekoBanks"), "bank_id", StandInServer.require(form, "bank_id"), "No such bank");
            String name = StandInServer.require(form, "recipient_name");
            if (account.length != 2 || account[0].isEmpty() || name.isEmpty()) return answer("132", "Enter the account number and name", "-1", "1");
            List<Map<String, Object>> recipients = ReportApi.records(customer, "recipients");
            Map<String, Object> recipient = map("recipient_id", String.valueOf(s.next("", 9000, "recipient_id")));
            recipient.put("recipient_name", name);
            recipient.put("recipient_mobile", form.getOrDefault("recipient_mobile", ""));
            recipient.put("account", account[0]);
            recipient.put("ifsc", account[1].equals(bank.get("bank_code")) ? bank.get("ifsc") : account[1]);
            recipient.put("bank", bank.get("Bank_Name"));
            for (String key : new String[]{"is_verified", "is_otp_required", "recipient_id_type", "allowed_channel", "is_self_account", "is_rblbc_recipient", "ifsc_status", "channel", "is_imps_scheduled", "available_channel", "account_type"}) {
                recipient.put(key, "0");
            }
            recipient.put("recipient_id_type", "acc_ifsc");
            recipients.add(recipient);
            return answer("0", "Recipient " + name + " added", "43", "0");
        });
        s.on("ekoDeleteRecipient", form -> {
            s.userByToken(form);
            Map<String, Object> customer = verified(s, form);
            Map<String, Object> recipient = DownlineApi.find(ReportApi.records(customer, "recipients"), "recipient_id", StandInServer.require(form, "recipient_id"), "No such recipient");
            ReportApi.records(customer, "recipients").remove(recipient);
            return answer("0", "Recipient deleted", "27", "0");
        });
        s.on("ekoRecharge", form -> transfer(s, form));
        s.on("ekoHistory", form -> {
            s.userByToken(form);
            String id = StandInServer.require(form, "customer_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> transfer : s.list("ekoTransfers")) {
                if (id.equals(transfer.get("customer_id"))) rows.add(0, transfer);
            }
            return rows;
        });
        s.on("ekoResendRefundOtp", form -> {
            s.userByToken(form);
            Map<String, Object> transfer = refundable(s, form);
            transfer.put("refundotp", code());
            return answer("0", "OTP sent to the customer", "169", "0");
        });
        s.on("ekoRefund", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> transfer = refundable(s, form);
            if (!StandInServer.require(form, "otp").equals(transfer.get("refundotp"))) return answer("303", "Wrong OTP", "-1", "1");
            ReportApi.dmrRefund(user, String.valueOf(transfer.get("t_id")), ReportApi.number(transfer.get("amount")));
            transfer.put("status", "REFUNDED");
            transfer.remove("refundotp");
            return answer("0", "Refund of " + transfer.get("amount") + " done", "74", "0");
        });
    }

    /** A transfer (recharge of operator 89): field1 is the recipient, field2 "mode_customer_lat,lng,accuracy". */
    static Map<String, Object> transfer(StandInServer s, Map<String, String> form) {
        Map<String, Object> user = s.userByToken(form);
        Map<String, String> byCustomer = new LinkedHashMap<>(form);
        byCustomer.put("customer_id", StandInServer.require(form, "mobile"));
        Map<String, Object> customer = verified(s, byCustomer);
        Map<String, Object> recipient = DownlineApi.find(ReportApi.records(customer, "recipients"), "recipient_id", StandInServer.require(form, "field1"), "No such recipient");
        String[] field2 = StandInServer.require(form, "field2").split("_");
        double amount = ReportApi.number(StandInServer.require(form, "amount"));
        @SuppressWarnings("unchecked")
        Map<String, Object> config = (Map<String, Object>) ((Map<String, Object>) s.data.get("settings")).get("ekodmr");
        Map<String, Object> limit = ReportApi.records(customer, "limit").get(0);
        if (field2.length < 3 || field2[2].split(",").length < 2) return remark("FAILED", "Location is required for a transfer");
        if (!field2[0].equals("1") && !field2[0].equals("2")) return remark("FAILED", "Choose IMPS or NEFT");
        if (amount < ReportApi.number(config.get("minamt")) || amount > ReportApi.number(config.get("maxamt"))) return remark("FAILED", String.valueOf(config.get("validationmessage")));
        if (amount > ReportApi.number(limit.get("remaining"))) return remark("FAILED", "Amount is more than the customer's remaining limit");
        if (amount > ReportApi.number(user.get("dmrbalance"))) return remark("FAILED", "Insufficient DMR balance");
        Map<String, Object> bankRecord = ClareApi.record(s, "accountnumber", String.valueOf(recipient.get("account")));
        boolean failed = bankRecord != null && Boolean.TRUE.equals(bankRecord.get("failing"));
        if (!failed) {
            // only a transfer that goes through uses the customer's limit
            limit.put("remaining", ReportApi.money(ReportApi.number(limit.get("remaining")) - amount));
            limit.put("used", ReportApi.money(ReportApi.number(limit.get("used")) + amount));
        }
        Map<String, Object> transfer = map("t_id", String.valueOf(7000 + s.list("ekoTransfers").size() + 1));
        transfer.put("customer_id", customer.get("customer_id"));
        transfer.put("acno", recipient.get("account"));
        transfer.put("ifsc", recipient.get("ifsc"));
        transfer.put("bank", recipient.get("bank"));
        transfer.put("amount", ReportApi.money(amount));
        transfer.put("mode", field2[0].equals("2") ? "IMPS" : "NEFT");
        transfer.put("status", failed ? "FAILED" : "SUCCESS");
        transfer.put("optxn", failed ? "" : "EKO" + transfer.get("t_id"));
        transfer.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
        s.list("ekoTransfers").add(transfer);
        ReportApi.dmrTransfer(user, String.valueOf(transfer.get("t_id")), "Eko " + transfer.get("mode") + " to " + recipient.get("bank"), recipient.get("account"), amount, amount,
                String.valueOf(transfer.get("status")), "Eko transfer of " + transfer.get("amount") + " to " + recipient.get("recipient_name"));
        return failed ? remark("FAILED", "Transfer " + transfer.get("t_id") + " failed at the bank; refund it with the customer's OTP")
                : remark("SUCCESS", "Transferred " + transfer.get("amount") + " to " + recipient.get("recipient_name") + " (" + transfer.get("mode") + ", txn " + transfer.get("t_id") + ")");
    }

    /** The account check, charged as a recharge: the holder's details from the bank records. */
    static Map<String, Object> validate(Map<String, Object> user, Map<String, Object> record, String amountText, Map<String, Object> answer) {
        if (record == null) {
            answer.put("status", "FAILED");
            answer.put("remark", "Account not found at the bank");
            return answer;
        }
        answer.put("reqid", "V" + System.nanoTime());
        answer.put("balance", ReportApi.ledger(user, "balance", -ReportApi.number(amountText), String.valueOf(answer.get("reqid")), "Account check of " + record.get("accountnumber")));
        answer.put("status", "SUCCESS");
        Map<String, Object> data = map("recipient_name", record.get("name"));
        data.put("account", record.get("accountnumber"));
        data.put("ifsc", record.get("ifsc"));
        data.put("bank", record.get("bankname"));
        answer.put("remark", Json.write(map("data", data)));
        return answer;
    }

    private static Map<String, Object> refundable(StandInServer s, Map<String, String> form) {
        Map<String, Object> transfer = DownlineApi.find(s.list("ekoTransfers"), "t_id", StandInServer.require(form, "tid"), "No such transfer");
        if (!"FAILED".equals(transfer.get("status"))) throw new StandInServer.Failed("Only a failed transfer is refunded");
        return transfer;
    }

    private static Map<String, Object> customer(StandInServer s, Map<String, String> form) {
        String id = StandInServer.require(form, "customer_id");
        for (Map<String, Object> customer : s.list("ekoCustomers")) {
            if (id.equals(customer.get("customer_id"))) return customer;
        }
        return null;
    }

    private static Map<String, Object> verified(StandInServer s, Map<String, String> form) {
        Map<String, Object> customer = customer(s, form);
        if (customer == null || !Boolean.TRUE.equals(customer.get("verified"))) throw new StandInServer.Failed("Customer not verified");
        return customer;
    }

    static String code() {
        return String.valueOf(100000 + (int) (Math.random() * 900000));
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> answer(String status, String message, String typeId, String statusId) {
        Map<String, Object> answer = map("status", status);
        answer.put("message", message);
        answer.put("response_type_id", typeId);
        answer.put("response_status_id", statusId);
        return answer;
    }

    private static Map<String, Object> remark(String status, String remark) {
        Map<String, Object> answer = map("status", status);
        answer.put("remark", remark);
        return answer;
    }
}
