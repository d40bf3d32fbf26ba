/*
 * Stand-in backend (not the real Bravovo server): recharges and the mPlan service
 * (plans, R-offers, DTH customer info, DTH plans) the recharge screens call.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RechargeApi {
    private RechargeApi() {
    }

    static void register(StandInServer s) {
        s.on("recharge", form -> recharge(s, form));
        s.on("dthPlans", form -> {
            s.userByToken(form);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("name", "DTH Connection");
            List<Map<String, Object>> boxes = new ArrayList<>();
            for (Map<String, Object> box : s.list("dthConnectionPlans")) {
                if (box.get("operator").equals(form.get("operator"))) boxes.add(box);
            }
            answer.put("sub_services", Json.write(boxes));
            return answer;
        });
        s.on("jioOtp", form -> {
            Map<String, Object> user = s.userByToken(form);
            String otp = String.format("%06d", new java.util.Random().nextInt(1000000));
            jioOtps(user).put(StandInServer.require(form, "mobile"), otp);
            return StandInServer.status("SUCCESS", "OTP sent to " + form.get("mobile"));
        });
        s.on("jioOtpValidate", form -> {
            Map<String, Object> user = s.userByToken(form);
            String mobile = StandInServer.require(form, "mobile");
            if (!StandInServer.require(form, "otp").equals(jioOtps(user).get(mobile))) {
                return StandInServer.status("F", "Invalid OTP");
            }
            jioOtps(user).put(mobile, "VERIFIED");
            return StandInServer.status("S", "OTP verified");
        });
        s.onPath("/mplan/plans", form -> mplan(s, form, "plans", form.get("operator")));
        s.onPath("/mplan/dthplans", form -> mplan(s, form, "dthplans", form.get("operator")));
        s.onPath("/mplan/roffer", form -> {
            Object offers = section(s, "roffers", form.get("operator")).get(form.get("tel"));
            return mplanAnswer(form, offers == null ? new ArrayList<>() : offers);
        });
        s.onPath("/mplan/dthinfo", form -> {
            Object info = section(s, "dthcustomers", form.get("operator")).get(form.get("tel"));
            List<Object> records = new ArrayList<>();
            if (info != null) records.add(info);
            return mplanAnswer(form, records);
        });
    }

    /** OTPs sent for Jio phone bookings, by customer mobile ("VERIFIED" once checked). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> jioOtps(Map<String, Object> user) {
        return (Map<String, Object>) user.computeIfAbsent("jioOtps", k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> section(StandInServer s, String name, String operator) {
        Map<String, Object> all = (Map<String, Object>) ((Map<String, Object>) s.data.get("mplan")).get(name);
        Object forOperator = all.get(operator);
        return forOperator == null ? new LinkedHashMap<>() : (Map<String, Object>) forOperator;
    }

    /** mPlan answers: {tel, operator, records, status 1} or status 0 with a message when there is nothing. */
    static Map<String, Object> mplanAnswer(Map<String, String> form, Object records) {
        boolean found = records instanceof Map ? !((Map<?, ?>) records).isEmpty() : !((List<?>) records).isEmpty();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tel", form.getOrDefault("tel", ""));
        answer.put("operator", form.getOrDefault("operator", ""));
        answer.put("records", records);
        answer.put("status", found ? 1 : 0);
        if (!found) answer.put("message", "No record found");
        return answer;
    }

    static Object mplan(StandInServer s, Map<String, String> form, String name, String operator) {
        form.put("apiToken", form.get("apikey"));
        s.userByToken(form);
        return mplanAnswer(form, section(s, name, operator));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> operator(StandInServer s, String code) {
        for (Map<String, Object> operator : s.list("operators")) {
            if (code.equals(operator.get("providercode"))) {
                Map<String, Object> full = new LinkedHashMap<>((Map<String, Object>) s.data.get("operatorDefaults"));
                full.putAll(operator);
                return full;
            }
        }
        return null;
    }

    /** Checks operator, number and amount, debits the balance and records the transaction. */
    static Object recharge(StandInServer s, Map<String, String> form) {
        Map<String, Object> user = s.userByToken(form);
        String number = StandInServer.require(form, "mobile");
        String code = StandInServer.require(form, "operator");
        String amountText = StandInServer.require(form, "amount");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("reqid", "");
        answer.put("mn", number);
        answer.put("field1", form.getOrDefault("field1", ""));
        answer.put("ec", "");
        answer.put("balance", user.get("balance"));
        if (RblApi.TRANSFER.equals(code)) return RblApi.transfer(s, user, form, answer);
        if (EkoApi.VALIDATION.equals(code)) {
            String account = form.getOrDefault("field2", "");
            Map<String, Object> record = ClareApi.record(s, "accountnumber", account);
            String bank = form.getOrDefault("field1", "");
            if (record != null && !bank.equals(record.get("ifsc")) && !bank.equals(record.get("bankcode"))) record = null;
            return EkoApi.validate(user, record, amountText, answer);
        }
        Map<String, Object> operator = operator(s, code);
        String refusal = null;
        double amount = 0;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            refusal = "Invalid amount";
        }
        if (operator == null || !"true".equals(operator.get("isenabled"))) {
            refusal = "Operator not available";
        } else if (number.length() < ((Number) operator.get("mnlengthmin")).intValue()
                || number.length() > ((Number) operator.get("mnlengthmax")).intValue()) {
            refusal = "Invalid " + operator.get("mnlabel");
        } else if (refusal == null && (amount < ((Number) operator.get("minamt")).doubleValue()
                || amount > ((Number) operator.get("maxamt")).doubleValue())) {
            refusal = "Amount must be between " + operator.get("minamt") + " and " + operator.get("maxamt");
        } else if (Boolean.TRUE.equals(operator.get("requiresotp")) && !"VERIFIED".equals(jioOtps(user).get(number))) {
            refusal = "Verify the customer's OTP first";
        } else if (refusal == null && amount > Double.parseDouble(String.valueOf(user.get("balance")))) {
            refusal = "Insufficient balance";
        }
        if (refusal != null) {
            answer.put("status", "FAILED");
            answer.put("remark", refusal);
            return answer;
        }
        String status = String.valueOf(operator.getOrDefault("outcome", "SUCCESS"));
        String reqid = "R" + System.nanoTime();
        answer.put("reqid", reqid);
        answer.put("status", status);
        answer.put("remark", status.equals("SUCCESS") ? "Recharge of " + amountText + " to " + number + " successful"
                : "Recharge of " + amountText + " to " + number + " is being processed");
        String balance = ReportApi.ledger(user, "balance", -amount, reqid, answer.get("remark"));
        answer.put("balance", balance);
        Map<String, Object> txn = ReportApi.transaction(user, "transactions", reqid, operator.get("providername"), number, amountText, amountText, status, answer.get("remark"), balance);
        txn.put("operator", code);
        txn.put("field1", form.getOrDefault("field1", ""));
        txn.put("field2", form.getOrDefault("field2", ""));
        txn.put("customerdetails", form.getOrDefault("customerdetails", ""));
        return answer;
    }
}
