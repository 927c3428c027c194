/*
 * The picture captcha (GET Tool/PicCode) and the SMS codes (Tool/SendCode) of the stand-in backend.
 * The server's log stands in for the SMS gateway.
 */
package com.britevik.stubserver;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Codes {

    private final StubServer server;
    private final Random random = new Random();
    /** The code of the latest picture, by phone; each one is good for one try. */
    private final Map<String, String> pictures = new ConcurrentHashMap<>();
    /** The latest SMS code, by "type,phone". */
    private final Map<String, String> sms = new ConcurrentHashMap<>();

    Codes(StubServer server) {
        this.server = server;
        server.page("Tool/PicCode", q -> {
            String code = digits(4);
            pictures.put(q.getOrDefault("mobile", ""), code);
            return new StubServer.Content(png(code), "image/png");
        });
        server.endpoint("Tool/SendCode", call -> send(call.num("type", 0), call.str("mobile"), call.str("piccode")));
    }

    /** Sends an SMS code of the type (CodeType's value) to the phone once its picture's code is given. */
    JSONObject send(int type, String mobile, String piccode) throws Exception {
        String picture = pictures.remove(mobile);
        if (picture == null || !picture.equals(piccode)) {
            return StubServer.fail("图片验证码错误");
        }
        String code = digits(6);
        sms.put(type + "," + mobile, code);
        server.log("SMS to " + mobile + ": 您的验证码是" + code);
        return StubServer.ok("验证码已发送");
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    static byte[] png(String code) throws Exception {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The code the latest picture for the phone shows, or null. */
    public String picture(String mobile) {
        return pictures.get(mobile);
    }

    /** The latest SMS code of the type (CodeType's value) sent to the phone, or null. */
    public String sms(int type, String mobile) {
        return sms.get(type + "," + mobile);
    }

    /** Whether the code is the latest one sent; a taken code is good no more. */
    boolean check(int type, String mobile, String code, boolean take) {
        return take ? sms.remove(type + "," + mobile, code) : code.equals(sms(type, mobile));
    }
}
