/*
 * Holds one user group's name, level and behaviour flags, and converts it to and from a single
 * tab-separated line. toString writes eleven fields in a fixed order, and the string constructor
 * reads them back in that order. A ten-field line lacks autoIgnore, which is then derived from the
 * level. The level-setting constructors widen the static minimum and maximum levels shared across
 * all groups.
 */
import java.util.StringTokenizer;

public class Group {
  String name;
  int level;

  boolean autoKick, autoRemove, autoIgnore,
          notifyMe, notifyOthers, channelMonitoring;

  boolean overrideNotifyMe, overrideNotifyOthers, overrideChannelMonitoring;

  /**
   * Both bounds start at 0, so the range always includes 0; creating groups at levels 3 and -1
   * gives a minimum of -1 and a maximum of 3. setLevel does not update them.
   */
  static int minLevel, maxLevel;
  /**
   * Used both for writing and for parsing, so a group name must not contain a tab or its fields
   * would shift.
   */
  static String SEPARATOR = "\t";

  public Group() { }
  public Group(String n) {
    this(n, 0);
  }

  public Group(String n, int l) {
    name = n;
    level = l;

    autoKick = false;
    autoRemove = false;

    // The remaining flags keep Java's default of false.
    if (l < minLevel) minLevel = l;
    else if (l > maxLevel) maxLevel = l;
  }

  /**
   * Parses a line in the layout written by toString. Too few tokens throw NoSuchElementException,
   * a non-numeric level throws NumberFormatException, and parseBoolean gives true only for "true",
   * ignoring case.
   */
  public Group(String s, boolean predicate) {
    StringTokenizer st = new StringTokenizer(s, SEPARATOR);
    int tokenCount = st.countTokens();
    name = st.nextToken();
    level = Integer.parseInt(st.nextToken());

    autoKick = Boolean.parseBoolean(st.nextToken());
    autoRemove = Boolean.parseBoolean(st.nextToken());

    // With eleven tokens, autoIgnore is read from the line. With ten, it is true for levels below
    // 2 (for example 0 or 1) and false otherwise. Any other count leaves it false and goes on
    // reading the remaining fields in order.
    if (tokenCount == 11)
      autoIgnore = Boolean.parseBoolean(st.nextToken());
    else if (tokenCount == 10) // no autoIgnore field stored
      if (level < 2) autoIgnore = true;
      else autoIgnore = false;

    notifyMe = Boolean.parseBoolean(st.nextToken());
    notifyOthers = Boolean.parseBoolean(st.nextToken());
    channelMonitoring = Boolean.parseBoolean(st.nextToken());

    overrideNotifyMe = Boolean.parseBoolean(st.nextToken());
    overrideNotifyOthers = Boolean.parseBoolean(st.nextToken());
    overrideChannelMonitoring = Boolean.parseBoolean(st.nextToken());

    if (level < minLevel) minLevel = level;
    else if (level > maxLevel) maxLevel = level;
  }

  public boolean autoIgnore() { return autoIgnore; }
  public boolean autoKick() { return autoKick; }
  public boolean autoRemove() { return autoRemove; }
  public boolean channelMonitoring() { return channelMonitoring; }

  public String getAOrAn() {
    // Chooses the article from the first letter, compared as written: "officer" gives "an", but
    // "Admin" gives "a" because only lowercase vowels are listed. An empty name throws.
    return "aoueiy".indexOf(name.charAt(0)) >= 0 ? "an" : "a";
  }
  public int getLevel() { return level; }
  public static int getMaxLevel() { return maxLevel; }
  public static int getMinLevel() { return minLevel; }
  public String getName() { return name; }
  public String getPluralName() {
    // "Mods" stays as it is and "Admin" becomes "Admins".
    return name.endsWith("s") ? name : name + "s";
  }

  public boolean notifyMe() { return notifyMe; }
  public boolean notifyOthers() { return notifyOthers; }
  public boolean overrideChannelMonitoring() { return overrideChannelMonitoring; }
  public boolean overrideNotifyMe() { return overrideNotifyMe; }
  public boolean overrideNotifyOthers() { return overrideNotifyOthers; }

  public void setAutoIgnore(boolean b) { autoIgnore = b; }
  public void setAutoKick(boolean b) { autoKick = b; }
  public void setAutoRemove(boolean b) { autoRemove = b; }
  public void setChannelMonitoring(boolean b) { channelMonitoring = b; }
  public void setLevel(int i) { level = i; }
  public void setName(String n) { name = n; }
  public void setNotifyMe(boolean b) { notifyMe = b; }
  public void setNotifyOthers(boolean b) { notifyOthers = b; }
  public void setOverrideChannelMonitoring(boolean b) { overrideChannelMonitoring = b; }
  public void setOverrideNotifyMe(boolean b) { overrideNotifyMe = b; }
  public void setOverrideNotifyOthers(boolean b) { overrideNotifyOthers = b; }

  /**
   * autoIgnore is always written, so a string produced here always takes the eleven-token branch
   * when parsed back.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(name);
    sb.append(SEPARATOR+level);
    sb.append(SEPARATOR+autoKick);
    sb.append(SEPARATOR+autoRemove);
    sb.append(SEPARATOR+autoIgnore);
    sb.append(SEPARATOR+notifyMe);
    sb.append(SEPARATOR+notifyOthers);
    sb.append(SEPARATOR+channelMonitoring);
    sb.append(SEPARATOR+overrideNotifyMe);
    sb.append(SEPARATOR+overrideNotifyOthers);
    sb.append(SEPARATOR+overrideChannelMonitoring);

    return sb.toString();
  }

}
