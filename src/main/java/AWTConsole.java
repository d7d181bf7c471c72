/*
 * Provides the bot's main console window: a grid of status labels, a message log, a chat
 * transcript, a channel user list, and Bot, settings and Users menus. As the Console, it receives
 * the bot's callbacks. Join, leave, talk, emote, whisper and info events append formatted lines to
 * the transcript, and join, leave and user events rebuild the user list from UserNode. Each call
 * to updateInfo either refreshes the status labels or, while the window is iconified, alternates
 * the title between the version and online counts; it also rebuilds the Users menu when the group
 * or user totals change. Closing this window shuts the bot down.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;

public class AWTConsole implements Console, ActionListener {

  Bot bot;
  Frame frame;
  /**
   * Read by updateInfo for the free and total memory labels.
   */
  Runtime runtime = Runtime.getRuntime();
  /**
   * Set by the iconify and deiconify window events; it decides whether updateInfo writes the
   * labels or the title.
   */
  boolean isIcon;
  /**
   * Alternates between 0 and 1 so that successive iconified updates switch between two titles.
   */
  int infoView = 0;

  // Bot information labels:

  final AWTHeaderLabel
    nameLabel = new AWTHeaderLabel(),
    chanLabel = new AWTHeaderLabel(),
    usersOnLabel = new AWTHeaderLabel(),
    inChanLabel = new AWTHeaderLabel(),
    totalMemLabel = new AWTHeaderLabel(),
    freeMemLabel = new AWTHeaderLabel(),
    hostLabel = new AWTHeaderLabel(),
    memoLabel = new AWTHeaderLabel();

  final TextArea messages = new TextArea(15, 80);
  /**
   * Public so that AWTChat can place the transcript in its own window.
   */
  final public TextArea main = new TextArea(20, 80);

  /**
   * Shows 15 rows and allows a single selection; it holds the names of users in the channel, as
   * filled by updateUsers.
   */
  final public List users = new List(15, false);

  MenuItem
    reconnectItem,
    shutdownItem,
    aboutItem, // about window
    feedbackItem, // feedback agent window
    chatItem;

  /**
   * Totals from the last check; updateInfo compares them with the live totals to detect a change.
   */
  int totalGroups, totalUsers;
  AWTUserMenu userMenu;
  /**
   * Non-null only while a chat window is open; closeChat clears it.
   */
  AWTChat chat;

  public AWTConsole(Bot bot) {
    this.bot = bot;
    frame = new Frame("Console - Java Battle.net Bot");
    isIcon = false;

    Container mainPanel = new Panel();
    Container topPanel = new Panel();

    // Layout objects:
    mainPanel.setLayout(new BorderLayout());
    topPanel.setLayout(new BorderLayout());

    // Add components to objects:
    topPanel.add(createInfoViewPanel(), BorderLayout.CENTER);
    mainPanel.add(topPanel, BorderLayout.NORTH);
    mainPanel.add(createMessagesPanel(), BorderLayout.CENTER);

    main.setFont(new Font("monospaced", Font.PLAIN, 12));
    main.setEditable(false);
    users.setBackground(new Color(0xCE, 0xCE, 0xCE));

    frame.add(mainPanel);

    // Set menu bars:
    MenuBar menuBar = new MenuBar();
    Menu botMenu = new Menu("Bot");

    reconnectItem = new MenuItem("Reconnect");
    shutdownItem = new MenuItem("Shut Down");
    aboutItem = new MenuItem("About...");
    feedbackItem = new MenuItem("Feedback...");
    chatItem = new MenuItem("Chat...");

    reconnectItem.addActionListener(this);
    shutdownItem.addActionListener(this);
    aboutItem.addActionListener(this);
    feedbackItem.addActionListener(this);
    chatItem.addActionListener(this);

    botMenu.add(reconnectItem);
    botMenu.add(shutdownItem);
    botMenu.addSeparator();
    botMenu.add(chatItem);
    botMenu.add(feedbackItem);
    botMenu.addSeparator();
    botMenu.add(aboutItem);

    menuBar.add(botMenu);
    menuBar.add(new SettingsMenu(bot));
    menuBar.add(userMenu = new AWTUserMenu());

    frame.setMenuBar(menuBar);

    // Baseline taken after the Users menu has built itself, so the first updateInfo rebuilds the
    // menu only if the totals have changed since then.
    totalUsers = UserNode.getActive();
    totalGroups = GroupNode.getActive();

    // Set frame attributes:
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        onClose();
      }
      public void windowDeiconified(WindowEvent e) {
        onDeicon();
      }
      public void windowIconified(WindowEvent e) {
        onIcon();
      }
    });

    frame.setBackground(Color.lightGray);

    frame.setResizable(true);
    frame.pack();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension formSize = frame.getSize();
    frame.setSize(formSize.width, formSize.height+30);
    frame.validate();

    // Center form on the screen:
    frame.setLocation((screenSize.width - formSize.width) / 2,
                      (screenSize.height - formSize.height) / 2);

    // Show:
    frame.setVisible(true);

  } // public AWTConsole

  /**
   * The checks are separate ifs, but each compares against a different menu item, so at most one
   * branch runs per event.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == reconnectItem)
      bot.reconnect();

    if (source == shutdownItem)
      bot.shutdown();

    // The null check allows only one chat window at a time until AWTChat's onClose calls
    // closeChat.
    if (source == chatItem && chat == null)
      chat = new AWTChat(this);

    if (source == feedbackItem)
      new AWTFeedbackAgent(bot.getVersionID());

    if (source == aboutItem)
      new AWTAboutWindow();

  } // public void actionPerformed

  public void closeChat() {
    chat = null;
  }

  Panel createInfoViewPanel() {
    Panel infoViewPanel = new Panel();
    Container leftPanel = new Panel();
    Container rightPanel = new Panel();

    // Layout objects:
    leftPanel.setLayout(new GridLayout(4,2));
    rightPanel.setLayout(new GridLayout(4,2));
    infoViewPanel.setLayout(new GridLayout(1,2));

    // Add components:
    leftPanel.add(new Label("Name:"));
    leftPanel.add(nameLabel);
    leftPanel.add(new Label("Home Channel:"));
    leftPanel.add(chanLabel);
    leftPanel.add(new Label("Users In Channel:"));
    leftPanel.add(inChanLabel);
    leftPanel.add(new Label("Users Not In Channel:"));
    leftPanel.add(usersOnLabel);

    rightPanel.add(new Label("Battle.net Host:"));
    rightPanel.add(hostLabel);
    rightPanel.add(new Label("Memos to deliver:"));
    rightPanel.add(memoLabel);
    rightPanel.add(new Label("Free Memory:"));
    rightPanel.add(freeMemLabel);
    rightPanel.add(new Label("Total Memory:"));
    rightPanel.add(totalMemLabel);

    infoViewPanel.add(leftPanel);
    infoViewPanel.add(rightPanel);

    return infoViewPanel;
  }

  Panel createMessagesPanel() {
    Panel messagePanel = new Panel();

    messages.setFont(new Font("monospaced", Font.PLAIN, 12));
    messages.setForeground(Color.black);
    messages.setEditable(false);

    messagePanel.add(messages);


    return messagePanel;
  }

  /**
   * Packs, centres and shows one of the smaller windows; closing it disposes of it.
   */
  static void show(final Frame frame) {
    frame.setBackground(Color.lightGray);
    frame.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension formSize = frame.getSize();
    frame.setLocation((screenSize.width - formSize.width) / 2,
                      (screenSize.height - formSize.height) / 2);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        frame.dispose();
      }
    });
    frame.setVisible(true);
  }

  public Bot getBot() {
    return bot;
  }

  /**
   * level is ignored here; every message becomes one line of the log.
   */
  public void message(int level, String message) {
    messages.append(message + "\n");
  }

  /**
   * Closing the console ends the whole bot, not just this window.
   */
  protected void onClose() {
    bot.shutdown();
  } // protected void onClose()

  public void onConnect() {
    // The header name, channel and host are filled only on connect; updateInfo does not refresh
    // them.
    nameLabel.setText(bot.getUsername());
    chanLabel.setText(bot.getHomeChannel());
    hostLabel.setText(bot.getCurrentHost());
  }


  protected void onDeicon() {
    isIcon = false;
    // Restores the normal title, which updateInfo replaces while the window is iconified.
    frame.setTitle("Console - Java Battle.net Bot");
  }

  public void onEmote(String user, String message) {
    main.append("@ " + user + " " + message + "\n");
  }

  protected void onIcon() {
    isIcon = true;
  }

  public void onInfo(String message) {
    main.append("--- " + message + " ---\n");
  }

  public void onJoin(String user) {
    // Any exception while appending or rebuilding is reported through Bot.message at level 3
    // instead of reaching the caller.
    try {
      main.append("*** Joins: " + user + "\n");
      updateUsers();
    } catch (Exception e) {
      Bot.message(3, "Error in AWTConsole.onJoin(): "+e);
    }
  }

  public void onLeave(String user) {
    main.append("*** Leaves: " + user + "\n");
    updateUsers();
  }

  public void onTalk(String user, String message) {
    main.append("<" + user + "> " + message + "\n");
  }

  /**
   * Only rebuilds the list; no transcript line is written.
   */
  public void onUser(String user) {
    updateUsers();
  }

  public void onWhisper(String user, String message) {
    main.append("*" + user + "* " + message + "\n");
  }

  public void send(int level, String message) {
    bot.send(level, message);
  }

  public void updateInfo() {
    if (!isIcon) {
      // Bytes are divided by 1024 with integer truncation and then 1 is added: 1,048,576 bytes
      // shows as "1025k" and 1,500 bytes as "2k".
      freeMemLabel.setText((runtime.freeMemory()/1024+1)+"k");
      totalMemLabel.setText((runtime.totalMemory()/1024+1)+"k");
      usersOnLabel.setText(String.valueOf(UserNode.countNotInChannel()));
      int inChannel = UserNode.countInChannel()-1;
      // Clamped so an empty channel shows 0 instead of -1.
      if (inChannel < 0) inChannel = 0;
      inChanLabel.setText(String.valueOf(inChannel));
      memoLabel.setText(String.valueOf(Node.getActive()));
    }
    else {
      // The first iconified call shows the version and sets infoView to 1. The next call shows
      // counts such as "5 online/3 in chan" (from counts of 6 and 4) and resets infoView to 0.
      switch (infoView) {
        case 0:
          frame.setTitle("JavaBot " + Bot.getVersionID());
          infoView++;
          break;
        case 1:
          frame.setTitle((UserNode.countOnline()-1)+" online/"+
                         (UserNode.countInChannel()-1)+" in chan");
          infoView=0;
          break;
      }
    }

    if (totalGroups != GroupNode.getActive() ||
        totalUsers != UserNode.getActive()) {
      // The Observer update ignores both of its arguments, so a fresh Observable is enough to make
      // the menu drop its group submenus and build them again.
      userMenu.update(new Observable(), "update");
      totalGroups = GroupNode.getActive();
      totalUsers = UserNode.getActive();
    }
  } // public void updateInfo

  void updateUsers() {
    try {
      // The list is cleared and refilled on every event, so any current selection is lost.
      users.removeAll();

      User[] usersList = UserNode.getUsersInChannel();

      for (int i = 0; i < usersList.length; i++)
        users.add(usersList[i].getName());
    }
    catch (Exception e) {
      // On an exception the list keeps whatever names were added before the failure.
      Bot.message(3, "Error in AWTConsole.updateUsers(): "+e);
    }
  } // public void updateUsers

}
