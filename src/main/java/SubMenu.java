import java.awt.Menu;
import java.awt.MenuItem;

/**
 * One group's submenu of the Users menu: its editor, then its users. The action commands carry the
 * 4-character prefix that AWTUserMenu splits off.
 */
public class SubMenu extends Menu {
  public SubMenu(AWTUserMenu menu, Group group) {
    super(group.getPluralName());

    add(item(menu, "Edit " + group.getName() + "...", "grou" + group.getName()));
    addSeparator();

    User[] users = UserNode.getUsersInGroup(group);
    for (int i = 0; i < users.length; i++)
      add(item(menu, users[i].getName(), "user" + users[i].getName()));
  }

  MenuItem item(AWTUserMenu menu, String label, String command) {
    MenuItem item = new MenuItem(label);
    item.setActionCommand(command);
    item.addActionListener(menu);
    return item;
  }
}
