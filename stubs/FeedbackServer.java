/*
 * A stand-in for the maker's feedback receiver: it takes each post of the bot's feedback window
 * and prints its version and text on standard output.
 * Start: java stubs/FeedbackServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FeedbackServer {
  public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      for (String field : body.split("&")) {
        String[] pair = field.split("=", 2);
        System.out.println(pair[0] + ": " + URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
      }
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
  }
}
