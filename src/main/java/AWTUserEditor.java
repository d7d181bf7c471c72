/*
 * Shows a form for one User, with the group names listed in the group list's order. OK renames the
 * user and moves it to the chosen group, while Delete takes it off the users list. Either button
 * notifies the observers and closes the window.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

/**
 * Edits one user's name and group, or deletes the user. Observers hear of each change; closing
 * the window changes nothing.
 */
public class AWTUserEditor extends Observable implements ActionListener {
  User user;
  Frame frame = new Frame("User Editor - Java Battle.net Bot");
  TextField name;
  final Choice group = new Choice();
  final Button okButton = new Button("OK");
  final Button deleteButton = new Button("Delete");

  public AWTUserEditor(User u) {
    user = u;
    name = new TextField(u.getName(), 20);

    for (GroupNode n = GroupNode.getFirst(); n != null; n = n.getNext())
      group.add(n.getGroup().getName());
    group.select(u.getGroup().getName());

    okButton.addActionListener(this);
    deleteButton.addActionListener(this);

    frame.setLayout(new FlowLayout());
    frame.add(new Label("Name:"));
    frame.add(name);
    frame.add(new Label("Group:"));
    frame.add(group);
    frame.add(okButton);
    frame.add(deleteButton);
    AWTConsole.show(frame);
  }

  public void actionPerformed(ActionEvent e) {
    // Any source other than OK is taken as Delete.
    if (e.getSource() == okButton) {
      user.setName(name.getText().trim());
      // The group is looked up by its shown name, so if two groups share a name, the first one in
      // the list is chosen.
      user.setGroup(GroupNode.getGroupByName(group.getSelectedItem()));
    }
    else UserNode.remove(user);

    setChanged();
    notifyObservers();
    frame.dispose();
  }
}
