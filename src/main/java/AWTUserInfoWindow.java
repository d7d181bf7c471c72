import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * What the bot knows of one user: name, group and level, online and in the channel.
 */
public class AWTUserInfoWindow {
  Frame frame = new Frame("User Info - Java Battle.net Bot");

  public AWTUserInfoWindow(User user) {
    frame.setLayout(new GridLayout(4, 2));
    frame.add(new Label("Name:"));
    frame.add(new Label(user.getName()));
    frame.add(new Label("Group:"));
    frame.add(new Label(user.getGroup().getName() + " (level " + user.getGroup().getLevel() + ")"));
    frame.add(new Label("Online:"));
    frame.add(new Label(user.isOnline() ? "yes" : "no"));
    frame.add(new Label("In Channel:"));
    frame.add(new Label(user.isInChannel() ? "yes" : "no"));
    AWTConsole.show(frame);
  }
}
