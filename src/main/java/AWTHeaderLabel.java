import java.awt.Font;
import java.awt.Label;

/**
 * A value in the console's status grid, set in bold beside its plain caption.
 */
public class AWTHeaderLabel extends Label {
  public AWTHeaderLabel() {
    setFont(new Font("dialog", Font.BOLD, 12));
  }
}
