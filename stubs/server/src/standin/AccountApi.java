/*
 * Stand-in backend (not the real Bravovo server): login and the account paths.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.on("updateProfile", form -> {
            Map<String, Object> user = s.userByToken(form);
            String dob = StandInServer.require(form, "dob");
            if (!dob.matches("\\d{2}-\\d{2}-\\d{4}")) throw new StandInServer.Failed("Date of birth must be dd-MM-yyyy");
            for (String key : new String[]{"firstname", "lastname", "email"}) user.put(key, StandInServer.require(form, key));
            user.put("dob", dob);
            // the GST/KYC gate sends these with the profile; the login answer carries them under the same keys
            for (String key : new String[]{"aadhaarnumber", "pancard", "gstin"}) {
                if (form.containsKey(key)) user.put(key, form.get(key));
            }
            if (!form.getOrDefault("aadhaarcopy", "").isEmpty()) user.put("aadhaarfilepath", upload(s, user, "aadhaarcopy", form.get("aadhaarcopy")));
            if (!form.getOrDefault("pancopy", "").isEmpty()) user.put("pancardfilepath", upload(s, user, "pancopy", form.get("pancopy")));
            if (!form.getOrDefault("profileimage", "").isEmpty()) kyc(user).put("profilepicturepath", upload(s, user, "profile", form.get("profileimage")));
            return StandInServer.status("SUCCESS", "Profile updated");
        });
        s.on("updateKyc", form -> {
            Map<String, Object> user = s.userByToken(form);
            String aadhaar = StandInServer.require(form, "aadhaarnumber"), pan = StandInServer.require(form, "pancard");
            if (!aadhaar.matches("\\d{12}")) throw new StandInServer.Failed("Aadhaar number must have 12 digits");
            if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) throw new StandInServer.Failed("Invalid PAN");
            Map<String, Object> kyc = kyc(user);
            kyc.put("aadhaarnumber", aadhaar);
            kyc.put("pancard", pan);
            String[][] images = {{"aadhaarfront", "aadhaarfilepath"}, {"aadhaarback", "aadhaarfile2path"}, {"profilepicture", "profilepicturepath"}, {"shoppicture", "shoppicturepath"}};
            for (String[] image : images) {
                if (StandInServer.require(form, image[0]).isEmpty()) throw new StandInServer.Failed("All four images are needed");
            }
            for (String[] image : images) kyc.put(image[1], upload(s, user, image[0], form.get(image[0])));
            user.put("kycstatus", "SCREENING");
            user.put("kycremark", "Documents under review");
            return StandInServer.status("SUCCESS", "KYC documents uploaded");
        });
        s.on("login", form -> login(s, form));
        s.on("loginOtp", form -> {
            Map<String, Object> user = s.user(StandInServer.require(form, "username"));
            if (user == null || !StandInServer.require(form, "password").equals(user.get("password"))) return StandInServer.status("FAILED", "Invalid username or password");
            if (user.get("pendingotp") == null || !user.get("pendingotp").equals(StandInServer.require(form, "otp"))) return StandInServer.status("FAILED", "Invalid OTP");
            user.remove("pendingotp");
            otpDevices(user).add(form.getOrDefault("deviceid", ""));
            Map<String, Object> answer = StandInServer.status("SUCCESS", "Login successful");
            answer.put("apiToken", s.issueToken(user));
            return answer;
        });
        s.on("logout", form -> {
            s.revokeToken(form);
            return StandInServer.status("SUCCESS", "Logged out");
        });
        s.on("changePassword", form -> {
            Map<String, Object> user = s.userByToken(form);
            if (!StandInServer.require(form, "oldpassword").equals(user.get("password"))) return StandInServer.status("FAILED", "Old password does not match");
            String password = StandInServer.require(form, "newpassword");
            if (password.length() < 6) return StandInServer.status("FAILED", "The new password needs at least 6 characters");
            user.put("password", password);
            return StandInServer.status("SUCCESS", "Password changed, please login again");
        });
        s.on("register", form -> {
            String mobile = StandInServer.require(form, "mobile");
            if (!mobile.matches("\\d{10}")) return StandInServer.status("FAILED", "Enter a valid 10 digit mobile number");
            if (s.user(mobile) != null) return StandInServer.status("FAILED", "This mobile number is already registered");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("username", mobile);
            // the login details go to the retailer by SMS
            user.put("password", DownlineApi.password());
            user.put("role", "Vendor");
            user.put("firstname", StandInServer.require(form, "name"));
            user.put("lastname", "");
            user.put("outletname", StandInServer.require(form, "outletname"));
            user.put("email", form.getOrDefault("email", ""));
            user.put("dob", form.getOrDefault("dob", ""));
            user.put("address", form.getOrDefault("address", "") + ", " + form.getOrDefault("taluk", "") + ", " + form.getOrDefault("district", ""));
            user.put("balance", "0.00");
            user.put("dmrbalance", "0.00");
            user.put("loginotp", false);
            for (String list : new String[]{"transactions", "ledger", "dmrtransactions", "dmrledger", "notifications"}) user.put(list, new java.util.ArrayList<>());
            s.list("users").add(user);
            return StandInServer.status("SUCCESS", "Registration successful: your login details are sent to " + mobile);
        });
        s.on("getSettings", form -> s.data.get("settings"));
        s.on("operators", form -> operators(s, form));
        s.on("banks", form -> {
            s.userByToken(form);
            return s.list("companyBanks");
        });
        s.on("notifications", form -> ReportApi.records(s.userByToken(form), "notifications"));
        s.on("clearNotifications", form -> {
            List<Map<String, Object>> list = ReportApi.records(s.userByToken(form), "notifications");
            String id = form.getOrDefault("id", "");
            if (id.isEmpty()) list.clear();
            else if (!list.removeIf(n -> id.equals(n.get("id")))) return StandInServer.status("FAILED", "No notification " + id);
            return StandInServer.status("SUCCESS", id.isEmpty() ? "All notifications cleared" : "Notification deleted");
        });
        s.on("feedback", form -> {
            String category = StandInServer.require(form, "title");
            String message = StandInServer.require(form, "message").trim();
            if (message.isEmpty()) return StandInServer.status("FAILED", "Write your feedback");
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("category", category);
            entry.put("message", message);
            entry.put("timestamp", now());
            ReportApi.records(s.userByToken(form), "feedback").add(entry);
            return StandInServer.status("SUCCESS", "Thank you for your feedback");
        });
    }

    static String now() {
        return now("dd-MM-yyyy HH:mm:ss");
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** user id, password, device id: SUCCESS with a new API token and the profile, LOGINOTP when an OTP is due, else FAILED. */
    static Object login(StandInServer s, Map<String, String> form) {
        String username = StandInServer.require(form, "username");
        String password = StandInServer.require(form, "password");
        Map<String, Object> user = s.user(username);
        if (user == null || !password.equals(user.get("password"))) {
            return StandInServer.status("FAILED", "Invalid username or password");
        }
        user.put("deviceid", form.getOrDefault("deviceid", ""));
        Map<String, Object> answer;
        // an OTP is due until the user has verified one on this device
        if (Boolean.TRUE.equals(user.get("loginotp")) && !otpDevices(user).contains(form.getOrDefault("deviceid", ""))) {
            user.put("pendingotp", String.format("%06d", new Random().nextInt(1000000)));
            answer = profile(s, user, "LOGINOTP", "OTP sent to your registered mobile number");
            answer.put("apiToken", "0");
            answer.put("otpstatus", "true");
        } else {
            answer = profile(s, user, "SUCCESS", "Login successful");
            answer.put("apiToken", s.issueToken(user));
            answer.put("otpstatus", "false");
        }
        user.put("lastlogin", now());
        return answer;
    }

    /** The profile answer the app stores at login: defaults of the data file, then the user's own values. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> profile(StandInServer s, Map<String, Object> user, String statuscode, String status) {
        Map<String, Object> answer = StandInServer.status(statuscode, status);
        answer.putAll((Map<String, Object>) s.data.get("profileDefaults"));
        for (Map.Entry<String, Object> e : user.entrySet()) {
            if (!(e.getValue() instanceof List) && !(e.getValue() instanceof Map) && !"password".equals(e.getKey())) {
                answer.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        answer.put("lastactivity", now());
        answer.put("mplanurls", Json.write(s.data.get("mplanurls")));
        answer.put("kyc", user.containsKey("kyc") ? user.get("kyc") : "null");
        answer.put("notices", s.data.get("notices"));
        List<Map<String, Object>> transactions = (List<Map<String, Object>>) user.get("transactions");
        Object last = "null";
        if (transactions != null && !transactions.isEmpty()) {
            Map<String, Object> t = transactions.get(transactions.size() - 1);
            Map<String, Object> recharge = new LinkedHashMap<>();
            for (String key : new String[]{"providername", "mn", "amt", "timestamp", "status"}) {
                recharge.put(key, String.valueOf(t.get(key)));
            }
            last = recharge;
        }
        answer.put("lastrecharge", last);
        return answer;
    }

    /** The operators list for a logged-in user: each operator's fields over the defaults of the data file. */
    @SuppressWarnings("unchecked")
    static Object operators(StandInServer s, Map<String, String> form) {
        s.userByToken(form);
        List<Object> answer = new java.util.ArrayList<>();
        for (Map<String, Object> operator : s.list("operators")) {
            Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) s.data.get("operatorDefaults"));
            row.putAll(operator);
            answer.add(row);
        }
        return answer;
    }

    /** The devices on which the user has verified a login OTP. */
    @SuppressWarnings("unchecked")
    static List<String> otpDevices(Map<String, Object> user) {
        return (List<String>) user.computeIfAbsent("otpdevices", k -> new java.util.ArrayList<String>());
    }

    /** Keeps an uploaded picture (base64, as the app sends it) and serves it at the path answered. */
    static String upload(StandInServer s, Map<String, Object> user, String name, String base64) {
        String path = "/uploads/" + user.get("username") + "/" + name + ".jpg";
        byte[] image = java.util.Base64.getMimeDecoder().decode(base64);
        s.onPath(path, form -> image);
        return path;
    }

    /** The user's KYC record the login answer carries, made empty on first use. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> kyc(Map<String, Object> user) {
        return (Map<String, Object>) user.computeIfAbsent("kyc", k -> {
            Map<String, Object> kyc = new LinkedHashMap<>();
            for (String key : new String[]{"aadhaarnumber", "pancard", "aadhaarfilepath", "aadhaarfile2path", "pancardfilepath", "profilepicturepath", "shoppicturepath"}) kyc.put(key, "");
            return kyc;
        });
    }
}
