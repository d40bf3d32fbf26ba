/*
 * Stand-in backend (not the real Bravovo server): adding money by UPI. An order is made for the
 * amount and wallet; the UPI app pays it at the bank (which the stand-in cannot see: an order is
 * paid only once "paid" is set on it), and the app's callback credits a paid order once. Also
 * the wallets' receive-money QR images (ZXing).
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpiApi {
    private UpiApi() {
    }

    static void register(StandInServer s) {
        s.on("generateUpiOrder", form -> {
            Map<String, Object> user = s.userByToken(form);
            double amount = ReportApi.number(StandInServer.require(form, "amount"));
            @SuppressWarnings("unchecked")
            Map<String, Object> defaults = (Map<String, Object>) s.data.get("profileDefaults");
            double min = ReportApi.number(defaults.get("pgupinativeminamt")), max = ReportApi.number(defaults.get("pgupinativemaxamt"));
            if (amount < min || amount > max) throw new StandInServer.Failed("Amount must be between " + ReportApi.money(min) + " and " + ReportApi.money(max));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderid", "UPI" + (5000 + s.list("upiOrders").size() + 1));
            order.put("username", user.get("username"));
            order.put("wallet", "dmr".equals(form.get("type")) ? "dmr" : "main");
            order.put("amount", ReportApi.money(amount));
            order.put("paid", false);
            order.put("credited", false);
            s.list("upiOrders").add(order);
            Map<String, Object> answer = StandInServer.status("SUCCESS", "Order created");
            answer.put("orderid", order.get("orderid"));
            answer.put("deeplink", "upi://pay?pa=bravovo@icici&pn=Bravovo&tr=" + order.get("orderid") + "&am=" + order.get("amount") + "&cu=INR");
            answer.put("callback", s.url(StandInServer.API + "upiCallback"));
            return answer;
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
            if (!Boolean.TRUE.equals(order.get("paid"))) return StandInServer.status("FAILED", "Payment not received for " + order.get("orderid"));
            if (!Boolean.TRUE.equals(order.get("credited"))) {
                Map<String, Object> user = s.user(String.valueOf(order.get("username")));
                StandInServer.addBalance(user, "dmr".equals(order.get("wallet")) ? "dmrbalance" : "balance", ReportApi.number(order.get("amount")));
                order.put("credited", true);
            }
            return StandInServer.status("SUCCESS", "Added " + order.get("amount") + " to the " + order.get("wallet") + " wallet");
        });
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
