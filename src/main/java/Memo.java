/**
 * A message waiting to be whispered to a user; the waiting ones queue in Node.
 */
public class Memo {
  String to, from, text;

  public Memo(String to, String from, String text) {
    this.to = to;
    this.from = from;
    this.text = text;
  }

  /**
   * Queues the text for every online user but the sender.
   */
  public static void toOnline(String from, String text) {
    User[] users = UserNode.getUsersOnline();
    for (int i = 0; i < users.length; i++)
      if (!users[i].getName().equals(from))
        new Node(new Memo(users[i].getName(), from, text));
  }
}
