/*
 * Builds a fixed-size chat window from the console's own transcript area and user list, plus an
 * input line and Whisper and User Info buttons. Typed lines go out through the console's send at
 * level 2. Plain text is also echoed into the transcript as talk from the bot's username. Whisper
 * wraps the input as a "/msg" to the selected user. Closing the window disposes it and calls the
 * console's closeChat, so the console's Chat menu item can open a new window.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AWTChat implements ActionListener {

  AWTConsole console;
  Frame frame;

  final TextField input = new TextField(80);
  final Button whisperButton = new Button("Whisper");
  final Button infoButton = new Button("User Info");
  boolean whisper = false;

  public AWTChat(AWTConsole console) {
    // The console supplies the components shown here and receives every outgoing line, so it must
    // be fully built before this constructor runs.
    this.console = console;

    // Create graphical objects:
    frame = new Frame("Chat - Java Battle.net Bot");
    Container mainPanel = new Panel();
    Container usersPanel = new Panel();
    Container buttonPanel = new Panel();

    // Layout objects:
    mainPanel.setLayout(new BorderLayout());
    usersPanel.setLayout(new BorderLayout());

    // Set listeners:
    whisperButton.addActionListener(this);
    infoButton.addActionListener(this);
    input.addActionListener(this);

    // Add components to objects:
    buttonPanel.add(whisperButton);
    buttonPanel.add(infoButton);

    input.setFont(new Font("monospaced", Font.PLAIN, 12));
    // AWT lets a component have only one parent, so adding console.main and console.users here
    // takes them out of the console window's layout.
    mainPanel.add(console.main, BorderLayout.CENTER);
    mainPanel.add(input, BorderLayout.SOUTH);

    usersPanel.add(console.users, BorderLayout.CENTER);
    usersPanel.add(buttonPanel, BorderLayout.SOUTH);

    frame.setLayout(new BorderLayout());
    frame.add(mainPanel, BorderLayout.WEST);
    frame.add(usersPanel, BorderLayout.EAST);

    frame.setBackground(Color.lightGray);

    frame.setResizable(false);
    frame.pack();

    // Center form on the screen:
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension formSize = frame.getSize();
    // Centres the packed size on screen: a 1024x768 screen and an 800x500 frame give the location
    // (112, 134).
    frame.setLocation((screenSize.width - formSize.width) / 2,
                      (screenSize.height - formSize.height) / 2);

    frame.setVisible(true);

    // Window listener:
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        onClose();
      }
    });
  } // public AWTChat

  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    if (source == input) {
      // For a TextField, the action command is the field's text, so this is the line the user just
      // entered, without leading or trailing blanks.
      String text = event.getActionCommand().trim();
      console.send(2, text);

      // Lines starting with "/" are commands for the server and are sent but not echoed, so only
      // ordinary talk appears locally.
      if (!text.startsWith("/"))
        console.onTalk(console.getBot().getUsername(), text);

      input.setText("");
    }
    else if (source == whisperButton) {
      String text = input.getText().trim();
      String user = console.users.getSelectedItem();
      // With no user selected, nothing is sent and the typed text stays in the field.
      if (user == null) return;
      console.send(2, "/msg " + user + " " + text);
      // The "-->" prefix marks an outgoing whisper; onWhisper then shows it as, for example,
      // "*-->bob* hi".
      console.onWhisper("-->" + user, text);
      input.setText("");
    }
    else if (source == infoButton) {
      User user = UserNode.getUserByName(console.users.getSelectedItem());
      // A user-info window opens only when the selected name resolves to a known User.
      if (user != null) new AWTUserInfoWindow(user);
    }
  } // actionPerformed

  void onClose() {
    // Closes this frame and releases the console's reference so the Chat menu item can open a new
    // window.
    frame.dispose();
    console.closeChat();
  }

  void onInfoButton() {
    // not implemented
  }

  void onInput(String text) {
    // not implemented
  }

} // public class AWTChat
