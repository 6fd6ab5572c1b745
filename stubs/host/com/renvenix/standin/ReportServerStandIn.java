/*
 * Stand-in for the maker's report server, which can't be had: a small HTTP server on this machine
 * that takes a report (the request body) and the address (?email=&fileName=&sn=&code=), writes the
 * mail with the report attached into an outbox folder, and answers {"code": n}: 0 when the mail was
 * written, 1 for a missing or bad address, 2 for a missing file. The app's setting
 * R.string.report_server_url points at it (README). Run alone: java ... ReportServerStandIn [port] [outbox].
 */
package com.renvenix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class ReportServerStandIn implements AutoCloseable {
    public static final int PORT = 8360;
    public final File outbox;
    private final HttpServer server;

    public ReportServerStandIn(int port, File outbox) throws IOException {
        this.outbox = outbox;
        outbox.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report/share", this::share);
        server.start();
    }

    private void share(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] file;
        try (InputStream in = exchange.getRequestBody()) {
            file = in.readAllBytes();
        }
        String email = query.getOrDefault("email", "");
        int code;
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            code = 1;
        } else if (file.length == 0) {
            code = 2;
        } else {
            writeMail(email, query.getOrDefault("fileName", "report.pdf").replaceAll("[^\\w.-]", "_"), query.get("sn"), file);
            code = 0;
        }
        byte[] answer = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized void writeMail(String email, String fileName, String sn, byte[] file) throws IOException {
        String mail = "To: " + email + "\r\n"
                + "Subject: Battery test report " + fileName + "\r\n"
                + "X-Device-SN: " + sn + "\r\n"
                + "MIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"report\"\r\n\r\n"
                + "--report\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nThe battery test report is attached.\r\n"
                + "--report\r\nContent-Type: application/octet-stream; name=\"" + fileName + "\"\r\n"
                + "Content-Disposition: attachment; filename=\"" + fileName + "\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + Base64.getMimeEncoder().encodeToString(file) + "\r\n--report--\r\n";
        Files.write(new File(outbox, System.currentTimeMillis() + "-" + fileName + ".eml").toPath(), mail.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File outbox = new File(args.length > 1 ? args[1] : "target/outbox");
        new ReportServerStandIn(port, outbox);
        System.out.println("report server on http://localhost:" + port + "/report/share, outbox " + outbox.getAbsolutePath());
    }
}
