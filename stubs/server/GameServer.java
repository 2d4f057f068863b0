// Stand-in for the game's server, which is not rebuilt: a small HTTP server on 127.0.0.1 that
// speaks the binary protocol NetworkGameScreen writes and reads. Each request body is a short
// length and then the request; each answer is a short length and then the reply. Command 1001
// logs a name in (the first login remembers its password), command 1004 keeps a name's best
// score and answers the top 7. Everything is kept in memory while it runs.
// Start: java -cp target/classes server.GameServer PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServer implements HttpHandler {

    private static final int LOGIN = 1001;
    private static final int RANKS = 1004;
    private static final int TOP = 7;

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Integer> bestScores = new HashMap<String, Integer>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        server.start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        byte[] request = new byte[in.readUnsignedShort()];
        in.readFully(request);
        byte[] reply = answer(new DataInputStream(new java.io.ByteArrayInputStream(request)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(reply.length);
        out.write(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.size());
        OutputStream os = exchange.getResponseBody();
        body.writeTo(os);
        os.close();
    }

    synchronized byte[] answer(DataInputStream in) throws IOException {
        int command = in.readShort();
        in.readInt(); // client id
        String name = in.readUTF();
        String password = in.readUTF();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(command);
        String known = passwords.get(name);
        if (known != null && !known.equals(password)) {
            out.writeByte(0);
            out.writeUTF("用户名或密码错误！");
        } else if (command == LOGIN) {
            passwords.put(name, password);
            out.writeByte(1);
            out.writeUTF(name);
            out.writeUTF(known == null ? "欢迎新玩家" : "欢迎回来");
            byte[] image = badge(name);
            out.writeShort(image.length);
            out.write(image);
            Integer best = bestScores.get(name);
            out.writeUTF(name + "，你好！" + (best == null ? "还没有成绩。" : "最好成绩：" + best));
        } else if (command == RANKS) {
            passwords.put(name, password);
            in.readByte(); // category
            int points = in.readInt();
            Integer best = bestScores.get(name);
            if (points >= 0 && (best == null || points > best.intValue())) {
                bestScores.put(name, Integer.valueOf(points));
            }
            List<Map.Entry<String, Integer>> table = new ArrayList<Map.Entry<String, Integer>>(bestScores.entrySet());
            if (table.isEmpty()) {
                out.writeByte(0);
                out.writeUTF("排行榜还没有成绩。");
            } else {
                Collections.sort(table, new Comparator<Map.Entry<String, Integer>>() {
                    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                        return b.getValue().compareTo(a.getValue());
                    }
                });
                int count = Math.min(TOP, table.size());
                out.writeByte(count);
                for (int i = 0; i < count; i++) {
                    out.writeUTF(table.get(i).getKey());
                    out.writeInt(table.get(i).getValue().intValue());
                }
            }
        } else {
            out.writeByte(0);
            out.writeUTF("未知指令：" + command);
        }
        return bytes.toByteArray();
    }

    // A small PNG made for this answer: a square in a colour taken from the name.
    private static byte[] badge(String name) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
