import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Settings menu: an item for each setting of bot.properties a user changes. Each opens a small
 * window on the current value; OK stores it and writes bot.properties back. The connection
 * settings take effect on Reconnect, the home channel at once.
 */
public class SettingsMenu extends Menu implements ActionListener {
  Bot bot;

  // The open setting window:
  String key;
  Frame dialog;
  TextField value;
  Button okButton;

  public SettingsMenu(Bot bot) {
    super("Settings");
    this.bot = bot;

    String[][] items = { {"Server Host...", "host"}, {"Port...", "port"}, {"Username...", "username"},
                         {"Password...", "password"}, {"Home Channel...", "home"} };
    for (int i = 0; i < items.length; i++) {
      MenuItem item = new MenuItem(items[i][0]);
      item.setActionCommand(items[i][1]);
      item.addActionListener(this);
      add(item);
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() != okButton) {
      // A menu item: open its setting.
      key = e.getActionCommand();
      dialog = new Frame(((MenuItem) e.getSource()).getLabel());
      value = new TextField(Bot.settings.getProperty(key, ""), 30);
      okButton = new Button("OK");
      okButton.addActionListener(this);
      dialog.setLayout(new FlowLayout());
      dialog.add(value);
      dialog.add(okButton);
      AWTConsole.show(dialog);
      return;
    }

    Bot.settings.setProperty(key, value.getText().trim());
    try {
      FileOutputStream out = new FileOutputStream("bot.properties");
      Bot.settings.store(out, "Bot settings");
      out.close();
    } catch (IOException x) {
      Bot.message(3, "Could not write bot.properties: " + x);
    }
    dialog.dispose();

    if (key.equals("home"))
      bot.send(2, "/join " + bot.getHomeChannel());
  }
}
