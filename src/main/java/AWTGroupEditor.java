/*
 * Shows a form for one Group, with its fields copied into text fields and checkboxes when the
 * window opens. OK copies them back onto the same Group object, rewrites the groups file from the
 * whole group list and notifies the observers, such as a menu that rebuilds itself. Until OK the
 * Group is untouched, so closing the window discards the edits.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Observable;

/**
 * Edits one group's name, level and flags. OK writes the groups file and tells the observers;
 * closing the window changes nothing.
 */
public class AWTGroupEditor extends Observable implements ActionListener {
  Group group;
  Frame frame = new Frame("Group Editor - Java Battle.net Bot");
  TextField name, level;
  final Checkbox
    autoKick = new Checkbox("Auto kick"),
    autoRemove = new Checkbox("Auto remove"),
    autoIgnore = new Checkbox("Auto ignore"),
    notifyMe = new Checkbox("Notify me"),
    notifyOthers = new Checkbox("Notify others"),
    channelMonitoring = new Checkbox("Channel monitoring"),
    overrideNotifyMe = new Checkbox("Override notify me"),
    overrideNotifyOthers = new Checkbox("Override notify others"),
    overrideChannelMonitoring = new Checkbox("Override channel monitoring");
  final Button okButton = new Button("OK");

  public AWTGroupEditor(Group g) {
    group = g;
    name = new TextField(g.getName(), 20);
    level = new TextField(String.valueOf(g.getLevel()), 3);

    autoKick.setState(g.autoKick());
    autoRemove.setState(g.autoRemove());
    autoIgnore.setState(g.autoIgnore());
    notifyMe.setState(g.notifyMe());
    notifyOthers.setState(g.notifyOthers());
    channelMonitoring.setState(g.channelMonitoring());
    overrideNotifyMe.setState(g.overrideNotifyMe());
    overrideNotifyOthers.setState(g.overrideNotifyOthers());
    overrideChannelMonitoring.setState(g.overrideChannelMonitoring());

    okButton.addActionListener(this);

    // Two columns: each caption sits beside its field, then the nine checkboxes follow two to a
    // row, with OK beside the last one.
    frame.setLayout(new GridLayout(0, 2));
    frame.add(new Label("Name:"));
    frame.add(name);
    frame.add(new Label("Level:"));
    frame.add(level);
    frame.add(autoKick);
    frame.add(autoRemove);
    frame.add(autoIgnore);
    frame.add(notifyMe);
    frame.add(notifyOthers);
    frame.add(channelMonitoring);
    frame.add(overrideNotifyMe);
    frame.add(overrideNotifyOthers);
    frame.add(overrideChannelMonitoring);
    frame.add(okButton);
    AWTConsole.show(frame);
  }

  public void actionPerformed(ActionEvent e) {
    group.setName(name.getText().trim());
    // A level that is not a whole number makes parseInt throw NumberFormatException here. This
    // happens after the name is set and before the flags, the save and the notice.
    group.setLevel(Integer.parseInt(level.getText().trim()));
    group.setAutoKick(autoKick.getState());
    group.setAutoRemove(autoRemove.getState());
    group.setAutoIgnore(autoIgnore.getState());
    group.setNotifyMe(notifyMe.getState());
    group.setNotifyOthers(notifyOthers.getState());
    group.setChannelMonitoring(channelMonitoring.getState());
    group.setOverrideNotifyMe(overrideNotifyMe.getState());
    group.setOverrideNotifyOthers(overrideNotifyOthers.getState());
    group.setOverrideChannelMonitoring(overrideChannelMonitoring.getState());

    try {
      // Writes every group, not just this one, to the file that GroupNode.load read. A failed
      // write is only reported; the observers are still told and the window still closes.
      GroupNode.save();
    } catch (IOException x) {
      Bot.message(3, "Could not write the groups file: " + x);
    }

    // Observable sends nothing unless setChanged comes first.
    setChanged();
    notifyObservers();
    frame.dispose();
  }
}
