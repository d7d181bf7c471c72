/*
 * Works the bot's windows and menus on the bot that Bot.main started, calling each listener's
 * actionPerformed directly through click rather than through the event queue. Windows a test opens
 * are found by title and closed with opened. When a window sends to the server, the test plays the
 * server side through accept, upTo and sync.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Properties;
import org.junit.Test;

/**
 * The windows and menus, on the bot that Bot.main started (Peer, which it extends).
 */
public class WindowsTest extends Peer {
  /**
   * Builds an ActionEvent from the source and command, and calls the listener on the test's own
   * thread.
   */
  static void click(java.awt.event.ActionListener listener, Object source, String command) {
    listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
  }

  @Test
  public void consoleAndBotMenu() throws Exception {
    assertTrue(console.frame.isShowing());
    // The free-memory label is filled by the main loop's updateInfo every five seconds, so it may
    // still be empty at first.
    for (int i = 0; i < 100 && console.freeMemLabel.getText().isEmpty(); i++) Thread.sleep(100);
    assertTrue(console.freeMemLabel.getText().endsWith("k"));
    waitFor(console.messages, "Logged on as JavaBot");

    Thread handler = bot.handler;
    // Reconnect blocks until the login is answered, so it runs on its own thread while accept
    // plays the server.
    new Thread(() -> click(console, console.reconnectItem, "Reconnect")).start();
    accept();
    handler.join(5000);
    assertFalse(handler.isAlive());

    click(console, console.chatItem, "Chat...");
    AWTChat chat = console.chat;
    click(console, console.chatItem, "Chat...");
    assertSame(chat, console.chat);
    click(console, console.feedbackItem, "Feedback...");
    opened("Feedback");
    click(console, console.aboutItem, "About...");
    opened("About");
  }

  @Test
  public void shutDownAndClosingEndTheBot() throws Exception {
    // Turns System.exit into a SecurityException so that the test process keeps running; every
    // other permission is allowed.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) { }
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      for (int i = 0; i < 2; i++) {
        // Two more bots, each with its own console, log in to the test server; accept takes their
        // logins in place of the main bot's connection.
        AWTConsole other = new AWTConsole(new Bot());
        new Thread(other.bot::connect).start();
        accept();
        try {
          if (i == 0) click(other, other.shutdownItem, "Shut Down");
          else other.frame.dispatchEvent(new WindowEvent(other.frame, WindowEvent.WINDOW_CLOSING));
        } catch (SecurityException e) {
          assertEquals("exit 0", e.getMessage());
        }
        // With both Shut Down and a closing window, the test expects the server side to read end
        // of stream.
        assertEquals(null, in.readLine());
        other.frame.dispose();
      }
    } finally {
      System.setSecurityManager(null);
    }
    // The bot of Bot.main logs in again.
    new Thread(bot::reconnect).start();
    accept();
  }

  @Test
  public void chatWindow() throws Exception {
    click(console, console.chatItem, "Chat...");
    AWTChat chat = console.chat;
    click(chat, chat.input, "hello all");
    // Plain text is echoed in the main area as <JavaBot> text; the /time command is not.
    click(chat, chat.input, "/time");
    upTo("hello all");
    upTo("/time");
    assertTrue(console.main.getText().contains("<JavaBot> hello all\n"));
    assertFalse(console.main.getText().contains("<JavaBot> /time"));

    // With no user selected, Whisper and User Info do nothing.
    chat.input.setText("psst");
    click(chat, chat.whisperButton, "Whisper");
    click(chat, chat.infoButton, "User Info");
    send("1002 JOIN dora 0010 [CHAT]");
    // sync returns the lines sent before /time, which must not hold a whisper to null.
    assertFalse(sync().contains("/msg null psst"));
    console.users.select(java.util.Arrays.asList(console.users.getItems()).indexOf("dora"));
    click(chat, chat.whisperButton, "Whisper");
    upTo("/msg dora psst");
    assertTrue(console.main.getText().contains("*-->dora* psst\n"));

    click(chat, chat.infoButton, "User Info");
    opened("User Info");

    chat.frame.dispatchEvent(new WindowEvent(chat.frame, WindowEvent.WINDOW_CLOSING));
    assertFalse(chat.frame.isDisplayable());
    // Closing the chat window disposes it and clears the console's chat field.
    assertEquals(null, console.chat);
  }

  @Test
  public void usersMenuAndEditors() throws Exception {
    AWTUserMenu menu = console.userMenu;
    click(menu, menu.addUserItem, "New User...");
    opened("User Editor");
    click(menu, menu.addGroupItem, "New Group...");
    opened("Group Editor");
    console.updateInfo();
    assertEquals(GroupNode.getActive(), menu.sub.length);

    // The user editor moves a user to another group; the menu rebuilds.
    User eve = new User("eve", GroupNode.getGroupByName("Users"));
    new UserNode(eve);
    AWTUserEditor users = new AWTUserEditor(eve);
    users.addObserver(menu);
    users.name.setText("evelyn");
    // Admin must be a group in the shipped groups file; the test takes the third submenu as
    // Admin's.
    users.group.select("Admin");
    click(users, users.okButton, "OK");
    assertSame(GroupNode.getGroupByName("Admin"), eve.getGroup());
    Menu admins = menu.sub[2];
    MenuItem item = admins.getItem(admins.getItemCount() - 1);
    // The observer has rebuilt the menu: the user's item is last in its group's submenu, and its
    // command is user plus the new name.
    assertEquals("userevelyn", item.getActionCommand());
    click(menu, item, item.getActionCommand());
    opened("User Editor");

    users = new AWTUserEditor(eve);
    click(users, users.deleteButton, "Delete");
    assertEquals(null, UserNode.getUserByName("evelyn"));

    // The group editor changes a group, and the groups file holds it.
    Group g = new Group("Temp");
    // The group is added to the shared group list, so groupsFileReadAndWritten sees it appended.
    new GroupNode(g);
    AWTGroupEditor groups = new AWTGroupEditor(g);
    groups.name.setText("Mods");
    groups.level.setText("2");
    groups.autoKick.setState(true);
    click(groups, groups.okButton, "OK");
    assertTrue(Files.readAllLines(Paths.get("groups.txt")).contains(g.toString()));
    // Group.toString writes the name, the level and the auto kick flag first, separated by tabs.
    assertTrue(g.toString().startsWith("Mods\t2\ttrue\t"));
  }

  @Test
  public void settingsMenuWritesBack() throws Exception {
    // The Settings menu is the menu bar's second menu, and its fifth item is Home Channel.
    SettingsMenu settings = (SettingsMenu) console.frame.getMenuBar().getMenu(1);
    click(settings, settings.getItem(4), "home");
    settings.value.setText("Lobby");
    // OK writes bot.properties and, for home, joins the new channel at once.
    click(settings, settings.okButton, "OK");
    upTo("/join Lobby");
    Properties file = new Properties();
    file.load(new FileInputStream("bot.properties"));
    assertEquals("Lobby", file.getProperty("home"));
    // Only the in-memory setting goes back to Home for later tests; the file keeps Lobby.
    Bot.settings.setProperty("home", "Home");
  }

  @Test
  public void feedbackIsSent() throws Exception {
    final StringBuilder received = new StringBuilder();
    HttpServer receiver = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    receiver.createContext("/", exchange -> {
      received.append(new String(exchange.getRequestBody().readAllBytes()));
      // A 204 with length -1 sends no body; any code under 300 counts as sent.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    receiver.start();
    Bot.settings.setProperty("feedback", "http://localhost:" + receiver.getAddress().getPort() + "/");

    AWTFeedbackAgent agent = new AWTFeedbackAgent("1.1");
    agent.text.setText("Nice bot");
    click(agent, agent.sendButton, "Send");
    assertEquals("version=1.1&text=Nice+bot", received.toString());
    assertEquals("Feedback sent. Thank you!", agent.status.getText());

    receiver.stop(0);
    // With the receiver stopped the connection fails, and the status shows the exception's
    // message.
    click(agent, agent.sendButton, "Send");
    assertTrue(agent.status.getText().startsWith("Sending failed"));
  }
}
