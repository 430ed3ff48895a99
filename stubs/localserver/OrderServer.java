// Stand-in for the VIP order server (config.pay_url): a local HTTP server on 127.0.0.1.
// "GET /pay_zfb/get_zfb_orderInfo[2|3|4].php" answers a new Alipay order string for that plan,
// HTML-escaped ("&amp;"), with the plan's price as total_amount at offset 182, before out_trade_no.
package localserver;

import com.fennevik.app.config.config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderServer {
    private static final String[] PRICES = {"6.00", "15.00", "28.00", "50.00"};
    private static final AtomicInteger count = new AtomicInteger();
    private static HttpServer server;

    /** Starts the server on the port config.pay_url names (a free port if that one is taken). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(config.pay_url).getPort()), 0);
        } catch (java.net.BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // If the port in config.pay_url is taken, a free port is bound and config.pay_url is
            // rewritten to it, so read it only after start().
            config.pay_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        server.createContext("/pay_zfb/", OrderServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String plan = path.replaceAll("^/pay_zfb/get_zfb_orderInfo([234]?)\\.php$", "$1");
        byte[] body = new byte[0];
        int status = 404;
        if (plan.length() <= 1) {
            int n = plan.isEmpty() ? 1 : Integer.parseInt(plan);
            String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + count.incrementAndGet();
            String time = URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), StandardCharsets.UTF_8);
            // The app_id is fixed, and the string has sign_type but no sign field, which Alipay's
            // order strings carry.
            body = ("app_id=2021000000000000&amp;biz_content=%7B%22timeout_express%22%3A%2230m%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22"
                    + "%2C%22subject%22%3A%22vip0" + n + "%22%2C%22total_amount%22%3A%22" + PRICES[n - 1]
                    + "%22%2C%22out_trade_no%22%3A%22" + tradeNo + "%22%7D&amp;charset=UTF-8&amp;method=alipay.trade.app.pay"
                    + "&amp;sign_type=RSA2&amp;timestamp=" + time + "&amp;version=1.0").getBytes(StandardCharsets.UTF_8);
            status = 200;
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
