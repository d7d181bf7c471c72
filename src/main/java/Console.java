/**
 * Where the bot shows what happens: the calls Bot makes on its console. AWTConsole is the window
 * that implements it.
 */
public interface Console {
  void message(int level, String message);
  void onConnect();
  void onUser(String user);
  void onJoin(String user);
  void onLeave(String user);
  void onTalk(String user, String message);
  void onWhisper(String user, String message);
  void onEmote(String user, String message);
  void onInfo(String message);
  void updateInfo();
}
