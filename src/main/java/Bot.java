import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

/**
 * The bot: reads bot.properties, opens the console, keeps the connection to the chat server and
 * passes the MessageHandler's events on to the users list and the console.
 */
public class Bot {

  /**
   * The settings of bot.properties, shared with Security, SettingsMenu and AWTFeedbackAgent.
   */
  static Properties settings = new Properties();
  static Console console;

  Socket socket;
  BufferedReader in;
  PrintWriter out;
  String bnetName, currentHost;
  /**
   * The name of the last /whois or /where sent, which a "not logged on" answer is about.
   */
  String lastQuery;
  boolean op;
  volatile boolean stopped;
  /**
   * The thread of the one MessageHandler that reads; any other handler stops.
   */
  volatile Thread handler;

  public static void main(String[] args) throws Exception {
    settings.load(new FileInputStream("bot.properties"));
    GroupNode.load(settings.getProperty("groups"));
    Bot bot = new Bot();
    console = new AWTConsole(bot);
    bot.connect();

    while (true) {
      Thread.sleep(5000);
      bot.refresh();
    }
  } // public static void main

  /**
   * One turn of the main loop: the console's counts, then the first waiting memo.
   */
  void refresh() {
    console.updateInfo();
    Memo memo = Node.take();
    if (memo != null)
      send(1, "/msg " + memo.to + " " + memo.from + ": " + memo.text);
  }

  public static void message(int level, String text) {
    if (console != null) console.message(level, text);
    else System.out.println(text);
  }

  /**
   * Logs in with the username and password, then waits for the name the server gives. A failure
   * leaves the bot idle until Reconnect.
   */
  void connect() {
    try {
      currentHost = settings.getProperty("host");
      socket = new Socket(currentHost, Integer.parseInt(settings.getProperty("port")));
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      out = new PrintWriter(socket.getOutputStream(), true);
      out.println(getUsername());
      out.println(settings.getProperty("password"));

      String line;
      while (!(line = in.readLine()).startsWith("2010 NAME "))
        message(0, "IN: " + line);
      bnetName = line.substring(10).trim();
      message(2, "Logged on as " + bnetName);
      console.onConnect();
      restartMessageHandler();
    } catch (Exception e) {
      message(3, "Could not log on to " + currentHost + ": " + e);
    }
  }

  void close() {
    try {
      socket.close();
    } catch (Exception e) { }
  }

  /**
   * Never null: the end of the stream, a read error or a stopped handler give "Server
   * disconnected.".
   */
  public String getLine() {
    try {
      String line = threadStop() ? null : in.readLine();
      if (line != null) return line;
    } catch (IOException e) { }
    return "Server disconnected.";
  }

  public void send(int level, String line) {
    if (line.startsWith("/whois ") || line.startsWith("/where "))
      lastQuery = line.substring(7).trim();
    out.println(line);
    message(level, "OUT: " + line);
  }

  public boolean threadStop() {
    return stopped || Thread.currentThread() != handler;
  }

  public synchronized void reconnect() {
    handler = null;
    close();
    connect();
  }

  public void restartMessageHandler() {
    handler = new Thread(new MessageHandler(this));
    handler.start();
  }

  public void shutdown() {
    stopped = true;
    close();
    System.exit(0);
  }

  public String getBnetName() { return bnetName; }
  public String getCurrentHost() { return currentHost; }
  public String getHomeChannel() { return settings.getProperty("home"); }
  public String getUsername() { return settings.getProperty("username"); }
  public static String getVersionID() { return "1.1"; }
  public void setOp(boolean b) { op = b; }

  /**
   * The user of that name, made in the group of the given name (else the first group) when it is
   * new; either way it is online and in the channel.
   */
  User inChannel(String name, String group) {
    User user = UserNode.getUserByName(name);
    if (user == null) {
      Group g = GroupNode.getGroupByName(group);
      user = new User(name, g != null ? g : GroupNode.getFirst().getGroup());
      new UserNode(user);
    }
    user.setOnline(true);
    user.setInChannel(true);
    return user;
  }

  public void onUser(String user, String group) {
    inChannel(user, group);
    console.onUser(user);
  }

  public void onJoin(String user, String group) {
    inChannel(user, group);
    console.onJoin(user);
  }

  public void onLeave(String user) {
    User u = UserNode.getUserByName(user);
    if (u != null) u.setInChannel(false);
    console.onLeave(user);
  }

  public void onTalk(String user, String message) { console.onTalk(user, message); }
  public void onWhisper(String user, String message) { console.onWhisper(user, message); }
  public void onEmote(String user, String message) { console.onEmote(user, message); }

  public void onWhois(String nick) {
    User u = UserNode.getUserByName(nick);
    if (u != null) u.setOnline(true);
    console.onInfo(nick + " is online");
  }

  public void onWhere(String nick, String place) {
    User u = UserNode.getUserByName(nick);
    if (u != null) {
      u.setOnline(true);
      u.setInChannel(place.trim().equalsIgnoreCase(getHomeChannel()));
    }
    console.onInfo(nick + " is in " + place.trim());
  }

  public void notLoggedOn() {
    User u = UserNode.getUserByName(lastQuery);
    if (u != null) {
      u.setOnline(false);
      u.setInChannel(false);
    }
    console.onInfo(lastQuery + " is not logged on");
  }

}
