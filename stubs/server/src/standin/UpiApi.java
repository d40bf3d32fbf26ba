/*
 * Stand-in backend (not the real Bravovo server): adding money by UPI. An order is made for the
 * amount and wallet; the UPI app pays it at the bank (which the stand-in cannot see: an order is
 * paid only once "paid" is set on it), and the app's callback credits a paid order once. The UPI
 * SDK's and Razorpay's orders are the same orders. Also the wallets' receive-money QR images (ZXing).
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpiApi {
    private UpiApi() {
    }

    static void register(StandInServer s) {
        s.on("generateUpiOrder", form -> {
            Map<String, Object> order = order(s, s.userByToken(form), StandInServer.require(form, "amount"), form.get("type"), "pgupinativeminamt", "pgupinativemaxamt");
            Map<String, Object> answer = StandInServer.status("SUCCESS", "Order created");
            answer.put("orderid", order.get("orderid"));
            answer.put("deeplink", "upi://pay?pa=bravovo@icici&pn=Bravovo&tr=" + order.get("orderid") + "&am=" + order.get("amount") + "&cu=INR");
            answer.put("callback", s.url(StandInServer.API + "upiCallback"));
            return answer;
        });
        // Razorpay (RLoadMoneyActivity): the order, then the checkout's answer
        s.on("razorpayOrder", form -> {
            Map<String, Object> order = order(s, s.userByToken(form), StandInServer.require(form, "amount"), form.get("type"), "pgminamt", "pgmaxamt");
            Map<String, Object> answer = StandInServer.status("SUCCESS", "Order created");
            answer.put("orderid", order.get("orderid"));
            return answer;
        });
        s.on("razorpayStatus", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> order = DownlineApi.find(s.list("upiOrders"), "orderid", StandInServer.require(form, "orderid"), "No such order");
            if (!user.get("username").equals(order.get("username"))) throw new StandInServer.Failed("No such order");
            if (!"SUCCESS".equals(form.get("status"))) return StandInServer.status("FAILED", "Payment failed for " + order.get("orderid"));
            return credit(s, order);
        });
        // PayU's answer for a payment (PayuActivity): kept; only a successful one is accepted
        s.on("payuResponse", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("username", user.get("username"));
            payment.put("txnid", StandInServer.require(form, "txnid"));
            payment.put("status", StandInServer.require(form, "status"));
            s.list("payuPayments").add(payment);
            return "success".equalsIgnoreCase(form.get("status")) ? StandInServer.status("SUCCESS", "Payment " + form.get("txnid") + " received")
                    : StandInServer.status("FAILED", "Payment " + form.get("txnid") + " failed");
        });
        // the UPI SDK's order (LoadMoneyActivity): form fields named after the request's getters
        s.on("generatororderupinative_v2", form -> {
            Map<String, String> tokenForm = new LinkedHashMap<>();
            tokenForm.put("apiToken", form.get("ApiToken"));
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Map<String, Object> order = order(s, s.userByToken(tokenForm), form.get("Amt"), form.get("Type"), "pgminamt", "pgmaxamt");
                order.put("apiToken", form.get("ApiToken"));
                answer.put("statusCode", "SUCCESS");
                answer.put("status", "Order created");
                answer.put("orderId", order.get("orderid"));
                answer.put("hash", sha512(form.get("ApiToken") + "|" + order.get("orderid")));
                answer.put("callback", s.url(StandInServer.API));
                Map<String, Object> intent = new LinkedHashMap<>();
                intent.put("pa", java.util.Arrays.asList("bravovo@icici"));
                intent.put("pn", "Bravovo");
                intent.put("tn", "Add money " + order.get("orderid"));
                answer.put("intentParams", intent);
            } catch (StandInServer.Failed f) {
                answer.put("statusCode", "FAILED");
                answer.put("status", f.getMessage());
            }
            return answer;
        });
        // its callback: the UPI app's answer, signed with the order's token
        s.on("callback.ashx", form -> {
            Map<String, Object> order = DownlineApi.find(s.list("upiOrders"), "orderid", StandInServer.require(form, "orderId"), "No such order");
            String status = StandInServer.require(form, "status");
            String hash = sha512(order.get("orderid") + "|" + order.get("apiToken") + "|" + form.get("amt") + "|null|" + status);
            if (!hash.equals(form.get("response-hash"))) return StandInServer.status("FAILED", "Response hash does not match");
            if (!"SUCCESS".equals(status)) return StandInServer.status("FAILED", "Payment " + status.toLowerCase() + " for " + order.get("orderid"));
            return credit(s, order);
        });
        s.on("generateQr", form -> {
            Map<String, Object> user = s.userByToken(form);
            String wallet = "dmr".equals(form.get("type")) ? "dmr" : "main";
            String path = "/qr/" + user.get("username") + "-" + wallet + ".png";
            String upi = "upi://pay?pa=bravovo." + user.get("username") + "." + wallet + "@icici&pn=" + user.get("outletname") + "&cu=INR";
            s.onPath(path, ignored -> png(upi));
            Map<String, Object> answer = StandInServer.status("SUCCESS", "QR for the " + wallet + " wallet");
            answer.put("qrcodelink", s.url(path));
            return answer;
        });
        s.on("upiCallback", form -> {
            Map<String, Object> order = DownlineApi.find(s.list("upiOrders"), "orderid", StandInServer.require(form, "orderId"), "No such order");
            return credit(s, order);
        });
    }

    /** A new unpaid order for the amount and wallet, within the user's minimum and maximum. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> order(StandInServer s, Map<String, Object> user, String amountText, String wallet, String minKey, String maxKey) {
        double amount = ReportApi.number(amountText);
        Map<String, Object> defaults = (Map<String, Object>) s.data.get("profileDefaults");
        double min = ReportApi.number(defaults.get(minKey)), max = ReportApi.number(defaults.get(maxKey));
        if (amount < min || amount > max) throw new StandInServer.Failed("Amount must be between " + ReportApi.money(min) + " and " + ReportApi.money(max));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderid", "UPI" + (5000 + s.list("upiOrders").size() + 1));
        order.put("username", user.get("username"));
        order.put("wallet", "dmr".equals(wallet) ? "dmr" : "main");
        order.put("amount", ReportApi.money(amount));
        order.put("paid", false);
        order.put("credited", false);
        s.list("upiOrders").add(order);
        return order;
    }

    /** Credits a paid order's wallet once; an unpaid order fails. */
    private static Map<String, Object> credit(StandInServer s, Map<String, Object> order) {
        if (!Boolean.TRUE.equals(order.get("paid"))) return StandInServer.status("FAILED", "Payment not received for " + order.get("orderid"));
        if (!Boolean.TRUE.equals(order.get("credited"))) {
            Map<String, Object> user = s.user(String.valueOf(order.get("username")));
            ReportApi.ledger(user, "dmr".equals(order.get("wallet")) ? "dmrbalance" : "balance", ReportApi.number(order.get("amount")), String.valueOf(order.get("orderid")), "Money added online, order " + order.get("orderid"));
            order.put("credited", true);
        }
        return StandInServer.status("SUCCESS", "Added " + order.get("amount") + " to the " + order.get("wallet") + " wallet");
    }

    /** SHA-512 as hex without leading zeros (at least 32 digits), as the UPI SDK signs. */
    static String sha512(String text) throws Exception {
        String hex = new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-512").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))).toString(16);
        while (hex.length() < 32) hex = "0" + hex;
        return hex;
    }

    /** The UPI string as a QR code image (ZXing). */
    static byte[] png(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
