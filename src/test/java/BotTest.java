/*
 * Plays the chat server to the one bot that Bot.main started: each test writes event lines, then
 * reads what the bot sends or checks its console, users and groups. The users and group lists are
 * shared by all tests, so users made in one test stay online in later ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

/**
 * The bot's core, started by Bot.main against a scripted server (Peer, which it extends).
 */
public class BotTest extends Peer {
  @Test
  public void logsInAndGoesHome() throws Exception {
    // After the login in accept, the status labels show the name from 2010 NAME, the channel and
    // the host setting.
    sync();
    assertEquals("JavaBot", console.nameLabel.getText());
    assertEquals("Home", console.chanLabel.getText());
    assertEquals("localhost", console.hostLabel.getText());

    send("1007 CHANNEL \"Chat\"");
    upTo("/join Home");
    send("1007 CHANNEL \"Home\"");
  }

  @Test
  public void fsgsWelcomeAndWhere() throws Exception {
    send("1002 JOIN fay 0010 [CHAT]");
    send("1018 INFO \"Welcome to FSGS\"");
    upTo("/join Home");
    User fay = UserNode.getUserByName("fay");

    send("1018 INFO \"fay is currently in Main\"");
    sync();
    assertTrue(fay.isntInChannel());
    // The channel is compared to the home setting ignoring case, so home counts as Home.
    send("1018 INFO \"fay is currently in home\"");
    sync();
    assertTrue(fay.isInChannel());

    // A new connection, and with it a handler in the plain dialect.
    socket.close();
    accept();
  }

  @Test
  public void channelMembersAndOp() throws Exception {
    // The bot's own USER line with 0002 sets op, and its 1009 line with 0010 further down clears
    // it.
    send("1001 USER JavaBot 0002 [CHAT]");
    send("1001 USER ann 0010 [CHAT]");
    send("1002 JOIN ben 0010 [Ops]");
    sync();
    assertTrue(bot.op);
    // A bracketed name that matches a group, such as Ops, picks that group; ann, with [CHAT], ends
    // up in Users.
    assertEquals("Users", UserNode.getUserByName("ann").getGroup().getName());
    assertEquals("Ops", UserNode.getUserByName("ben").getGroup().getName());
    assertTrue(java.util.Arrays.asList(console.users.getItems()).contains("ben"));

    send("1003 LEAVE ben 0010");
    send("1009 USER JavaBot 0010");
    sync();
    assertFalse(bot.op);
    assertFalse(java.util.Arrays.asList(console.users.getItems()).contains("ben"));
    assertTrue(UserNode.getUserByName("ben").isntInChannel());
    console.updateInfo();
    assertEquals(String.valueOf(console.users.getItemCount() - 1), console.inChanLabel.getText());
  }

  @Test
  public void talkWhisperEmote() throws Exception {
    send("1005 TALK ann 0010 \"hi all\"");
    send("1004 WHISPER ann 0010 \"psst\"");
    send("1023 EMOTE ann 0010 \"waves\"");
    waitFor(console.main, "<ann> hi all\n*ann* psst\n@ ann waves\n");
  }

  @Test
  public void whoisWhereAndNotLoggedOn() throws Exception {
    send("1002 JOIN chris 0010 [CHAT]");
    bot.send(2, "/whois chris");
    send("1018 INFO \"chris is logged on.\"");
    // This answer names no user; the test expects it to land on chris, the subject of the /whois.
    send("1018 INFO \"User is currently in Lobby.\"");
    sync();
    User chris = UserNode.getUserByName("chris");
    assertTrue(chris.isntInChannel());

    bot.send(2, "/where chris");
    // The error names no user either; notLoggedOn applies it to lastQuery, which the /where just
    // sent has set.
    send("1019 ERROR \"That user is not logged on.\"");
    sync();
    assertFalse(chris.isOnline() || chris.isInChannel());
    waitFor(console.main, "--- chris is not logged on ---");
  }

  @Test
  public void bansBelowTheLevelAreUndone() throws Exception {
    send("1001 USER ann 0010 [CHAT]");
    send("1002 JOIN opal 0010 [Ops]");
    // level.ban is 3 and Ops has level 3, so bans by an unknown name and by ann of Users are
    // undone. Bans by opal of Ops and by the bot itself stand.
    send("1018 INFO \"x1 was banned by stranger\"");
    send("1018 INFO \"x2 was banned by ann\"");
    send("1018 INFO \"x3 was banned by opal\"");
    send("1018 INFO \"x4 was banned by JavaBot\"");
    String sent = sync().toString();
    assertTrue(sent.contains("/unban x1") && sent.contains("/unban x2"));
    assertFalse(sent.contains("/unban x3") || sent.contains("/unban x4"));
  }

  @Test
  public void bannedFromHomeMemosTheOnline() throws Exception {
    send("1001 USER ann 0010 [CHAT]");
    send("1019 ERROR \"You are banned from that channel.\"");
    sync();
    java.util.List<String> to = new java.util.ArrayList<String>();
    for (User u : UserNode.getUsersOnline())
      if (!u.getName().equals("JavaBot")) to.add(u.getName());

    // Each turn of the main loop takes one memo off the queue and whispers it; the bot, the
    // first user, gets none.
    String memo = " JavaBot: Help me! I'm banned from Home";
    // Each memo waits for a turn of the five-second main loop, which fits within the 20-second
    // socket timeout; no /msg comes before the first memo.
    assertFalse(upTo("/msg " + to.get(0) + memo).toString().contains("/msg "));
    console.updateInfo();
    assertEquals(String.valueOf(to.size() - 1), console.memoLabel.getText());
    upTo("/msg " + to.get(1) + memo);
    assertEquals(to.size() - 2, Node.getActive());
  }

  @Test
  public void keepAliveIsAnswered() throws Exception {
    send("2000 NULL");
    upTo("/time");
  }

  @Test
  public void reconnectsAndReadsOn() throws Exception {
    Thread first = bot.handler;
    // This line makes the bot reconnect, and the next socket close makes it reconnect again; both
    // earlier handler threads then stop.
    send("You have been disconnected for flooding.");
    accept();
    Thread second = bot.handler;
    socket.close();
    accept();
    first.join(5000);
    second.join(5000);
    assertFalse(first.isAlive() || second.isAlive());

    send("hello there");
    // A JOIN with no fields and a line that is no event are logged as errors, and the handler
    // keeps reading, as the sync that follows shows.
    send("1002 JOIN");
    sync();
    waitFor(console.messages, "message loop: java.lang.NumberFormatException");
    waitFor(console.messages, "parsing server event");
  }

  @Test
  public void groupsFileReadAndWritten() throws Exception {
    assertEquals(3, GroupNode.getGroupByName("Ops").getLevel());
    assertTrue(GroupNode.getGroupByLevel(5).channelMonitoring());
    GroupNode.save();
    String shipped = new String(Files.readAllBytes(Paths.get("../groups.txt")));
    // Groups added by other tests are appended after the shipped ones, so the written file must
    // start with the shipped file.
    assertTrue(new String(Files.readAllBytes(Paths.get("groups.txt"))).startsWith(shipped));
  }
}
