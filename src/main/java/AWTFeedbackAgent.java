/*
 * Opens a window with a text area and a Send button. Each click posts the text and the version to
 * the URL in the feedback setting. The click runs on the listener's thread and blocks until the
 * server answers. The status label then shows either success or the exception's message.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Feedback to the program's maker: the text and the version are posted to the address in the
 * setting feedback, and the window says whether they went through.
 */
public class AWTFeedbackAgent implements ActionListener {
  String versionID;
  Frame frame = new Frame("Feedback - Java Battle.net Bot");
  final TextArea text = new TextArea(10, 60);
  final Label status = new Label("Write your feedback, then Send.");
  final Button sendButton = new Button("Send");

  public AWTFeedbackAgent(String versionID) {
    this.versionID = versionID;
    sendButton.addActionListener(this);

    frame.add(status, BorderLayout.NORTH);
    frame.add(text, BorderLayout.CENTER);
    frame.add(sendButton, BorderLayout.SOUTH);
    AWTConsole.show(frame);
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // The address is read again at each send, so a changed feedback setting applies from the
      // next click.
      HttpURLConnection c = (HttpURLConnection) new URL(Bot.settings.getProperty("feedback")).openConnection();
      c.setDoOutput(true);
      OutputStream out = c.getOutputStream();
      // URLEncoder gives form encoding with spaces as plus signs: a version of 1.1 and the text
      // Nice bot yield version=1.1&text=Nice+bot.
      out.write(("version=" + URLEncoder.encode(versionID, "UTF-8") +
                 "&text=" + URLEncoder.encode(text.getText(), "UTF-8")).getBytes("UTF-8"));
      out.close();
      if (c.getResponseCode() >= 300) throw new IOException("answered " + c.getResponseCode());
      status.setText("Feedback sent. Thank you!");
    } catch (IOException x) {
      status.setText("Sending failed: " + x.getMessage());
    }
  }
}
