/*
 * Provides the "Users" menu: New User and New Group items, followed by one submenu for each group
 * in the GroupNode chain. Creating or choosing an entry opens an editor that registers this menu
 * as its observer. When that editor notifies, update(Observable, Object) removes the old submenus
 * and rebuilds them. Entries from the submenus are told apart by a four-character prefix, "user"
 * or "grou", in their action command, followed by the name.
 */
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class AWTUserMenu extends Menu implements ActionListener, Observer {
  MenuItem addUserItem = new MenuItem("New User...");
  MenuItem addGroupItem;
  SubMenu[] sub;

  public AWTUserMenu() {
    super("Users");

    addUserItem.addActionListener(this);
    addGroupItem = new MenuItem("New Group...");
    addGroupItem.addActionListener(this);

    add(addUserItem);
    add(addGroupItem);
    addSeparator();
    update();
  }

  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    String name = e.getActionCommand();
    if (o == addUserItem) {
      User u = new User("No Name", new Group("group goes here"));
      new UserNode(u);
      new AWTUserEditor(u).addObserver(this);
    }
    else if (o == addGroupItem) {
      Group g = new Group("No Name");
      new GroupNode(g);
      new AWTGroupEditor(g).addObserver(this);
    }
    else {
      // For example, "userbob" splits into type "user" and name "bob"; a command shorter than four
      // characters makes substring throw.
      String type = name.substring(0, 4);
      name = name.substring(4, name.length());

      if (type.equals("user")) {
        User usr = UserNode.getUserByName(name);
        if (usr == null) return;
        new AWTUserEditor(usr).addObserver(this);
      }
      else if (type.equals("grou")) {
        Group grp = GroupNode.getGroupByName(name);
        if (grp == null) return;
        new AWTGroupEditor(grp).addObserver(this);
      }
    }
  }

  protected void update() {
    // The array is sized from GroupNode.getActive() and filled by walking the chain from
    // getFirst().
    sub = new SubMenu[GroupNode.getActive()];
    int i = 0;

    for (GroupNode n = GroupNode.getFirst(); n!= null; n = n.getNext()) {
      sub[i] = new SubMenu(this, n.getGroup());
      add(sub[i]);
      i++;
    }
  }

  public void update(Observable o, Object a) {
    // The old submenus are removed first, so the rebuild does not leave duplicate group entries
    // under the separator.
    for (int i = 0; i < sub.length; i++) remove(sub[i]);
    update();
  }
}
