/**
 * The levels that commands need, from the settings level.<command> of bot.properties.
 */
public class Security {
  public static int getLevel(String command) {
    return Integer.parseInt(Bot.settings.getProperty("level." + command));
  }
}
