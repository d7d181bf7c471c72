/*
 * Opens a two-row window that shows the program's name and the version from Bot.getVersionID,
 * displayed through AWTConsole.show.
 */
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * The program's name and version.
 */
public class AWTAboutWindow {
  Frame frame = new Frame("About - Java Battle.net Bot");

  public AWTAboutWindow() {
    frame.setLayout(new GridLayout(2, 1));
    frame.add(new Label("Java Battle.net Bot", Label.CENTER));
    frame.add(new Label("Version " + Bot.getVersionID(), Label.CENTER));
    AWTConsole.show(frame);
  }
}
