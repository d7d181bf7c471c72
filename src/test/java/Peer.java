import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;

/**
 * The chat server's end of the bot's connection, played line by line by the tests that extend it.
 * start() runs Bot.main once in the working directory target/, with the shipped groups file.
 */
public class Peer {
  static ServerSocket server;
  static Socket socket;
  static BufferedReader in;
  static PrintWriter out;
  static AWTConsole console;
  static Bot bot;

  @BeforeClass
  public static synchronized void start() throws Exception {
    if (bot != null) return;
    server = new ServerSocket(0);
    Files.copy(Paths.get("../groups.txt"), Paths.get("groups.txt"), StandardCopyOption.REPLACE_EXISTING);
    PrintWriter settings = new PrintWriter(new FileWriter("bot.properties"));
    settings.println("host=localhost\nport=" + server.getLocalPort() + "\nusername=JavaBot\npassword=pw");
    settings.println("home=Home\ngroups=groups.txt\nlevel.ban=3");
    settings.close();

    Thread main = new Thread(() -> {
      try {
        Bot.main(new String[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    main.setDaemon(true);
    main.start();
    accept();
    console = (AWTConsole) Bot.console;
    bot = console.getBot();
  }

  /** Takes the bot's next login; the bot lands in its home channel, its handler reading. */
  static void accept() throws Exception {
    socket = server.accept();
    socket.setSoTimeout(20000);
    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    out = new PrintWriter(socket.getOutputStream(), true);
    in.readLine();
    in.readLine();
    send("2010 NAME JavaBot");
    send("1007 CHANNEL \"Home\"");
    send("1001 USER JavaBot 0002 [CHAT]");
    sync();
  }

  static void send(String line) {
    out.print(line + "\r\n");
    out.flush();
  }

  /** The lines the bot sends before the given one. */
  static List<String> upTo(String line) throws Exception {
    List<String> before = new ArrayList<String>();
    for (String l; (l = in.readLine()) != null; before.add(l))
      if (l.equals(line)) return before;
    fail("no " + line);
    return null;
  }

  /** Once the keep-alive is answered, every line sent before it has been handled. */
  static List<String> sync() throws Exception {
    send("2000 NULL");
    return upTo("/time");
  }

  static void waitFor(TextArea area, String text) throws Exception {
    for (int i = 0; i < 100 && !area.getText().contains(text); i++) Thread.sleep(50);
    assertTrue(text, area.getText().contains(text));
  }

  /** A window of that title is open; it is closed. */
  static void opened(String title) {
    for (Frame f : Frame.getFrames())
      if (f.isShowing() && f.getTitle().startsWith(title)) {
        f.dispose();
        return;
      }
    fail("no window " + title);
  }
}
