/**
 * User record: a name in a group, and whether the user is online and in the bot's channel.
 */
public class User {
  String name;
  Group group;
  boolean online, inChannel;

  public User(String n, Group g) {
    name = n;
    group = g;
  }

  public Group getGroup() { return group; }
  public String getName() { return name; }
  public boolean isInChannel() { return inChannel; }
  public boolean isOnline() { return online; }
  /**
   * Online somewhere other than the channel.
   */
  public boolean isntInChannel() { return online && !inChannel; }

  public void setGroup(Group g) { group = g; }
  public void setInChannel(boolean b) { inChannel = b; }
  public void setName(String n) { name = n; }
  public void setOnline(boolean b) { online = b; }
}
