import java.util.StringTokenizer;

/**
 * Reads lines from the bot and dispatches each by the numeric code in its first token. inChannel
 * and fsgsJoined persist across lines and gate how later events are handled.
 */
public class MessageHandler implements Runnable {

	Bot bot;
	
	public MessageHandler(Bot b) {
		bot = b;
	}
	
	public void run() {
		bot.message(2, "Running MessageHandler");
		try
		{
			int fsgsJoined = 0;
			int inChannel = 0;
			String line = "";
			String channel = "";
			String user = "";
			String group = "";
			String query = "";
			String whoisNick = "";
			String message;
			String cmd[];
			StringTokenizer tokenizer;
			
			while (true)
			{
				try {
				
					// A stop request is seen only after the next line arrives, since getLine comes
					// before the check.
					line = bot.getLine();
	
					//Check to see if we should quit.
					if (bot.threadStop()) {
						bot.message(2, "MessageHandler returning");
						return;
					}
					
					bot.message(0, "IN: " + line);
					
					// Blank lines are skipped here; otherwise cmd would be empty and cmd[0] would
					// throw.
					if (line.length() == 0) continue;
					
					//If we were previously kicked for flood:
					if (line.equals("You have been disconnected for flooding.")) {
						// These notices carry no numeric code, so they are matched whole before
						// tokenizing. After reconnect this handler returns instead of reading on.
						bot.message(3, "I was just kicked out for flooding. Those bastards. :(");
						//Reconnect.
						bot.reconnect();
						bot.message(2, "MessageHandler returning");
						return;
					}
					
					//If we were disconnected:
					if (line.equals("Server disconnected.")) {
						bot.message(3, "Server disconnected. :(");
						//Reconnect again.
						bot.reconnect();
						bot.message(2, "MessageHandler returning");
						return;
					}
					
					 //Tokenize line.
					tokenizer = new StringTokenizer(line);
					cmd = new String[tokenizer.countTokens()];
					int i = 0;
					while (tokenizer.hasMoreTokens()) {
						// Quotes become spaces and are trimmed, so the token "hi becomes hi. A
						// token made only of a quote becomes empty but still takes a slot.
						cmd[i] = tokenizer.nextToken().replace('\"', ' ').trim();
						i++;
					}
					//Get message, if any.
					if (line.indexOf('\"') >= 0) {
						// Text between the first and last quote, so a "b c" d gives b c.
						message = line.substring((line.indexOf('\"') + 1), line.lastIndexOf('\"'));
					} else {
						message = null;
					}
					
					// A non-numeric first token throws here and is logged by the loop's catch; the
					// loop then goes on.
					int code = Integer.parseInt(cmd[0]);
					try {
						switch (code) {
							
							//Server messages.
							case 2000:
								//Time update - respond.
								bot.send(0, "/time");
							break;
							
							case 1001:
							case 1009:
								//User info.
								//Quit if we're not in a channel. (where lag can create errors)
								if (inChannel == 0) break;
								user = cmd[2];
								if (code == 1001) {
									// Only 1001 carries a bracketed group in cmd[4]; 1009 gets an
									// empty group.
									group = cmd[4].replace('[',' ').replace(']',' ').trim();
								} else {
									group = "";
								}
								
								//Check to see if we joined a channel and are an op.
								if (user.equals(bot.getBnetName())) {
									// For the bot's own name, a flags token ending in 2 sets op;
									// any other ending clears it.
									if (cmd[3].endsWith("2")) {
										bot.setOp(true);
									} else {
										bot.setOp(false);
									}
								}
								
								//Pass information to handler
								bot.onUser(user,group);
								break;
							
							case 1002:
								//user-joined.
								//Quit if we're not in a channel. (where lag can create errors)
								if (inChannel == 0) break;
								user = cmd[2];
								group = cmd[4].replace('[',' ').replace(']',' ').trim();
								
								//Pass information to handler
								bot.onJoin(user,group);
								break;
							case 1003:
								//user-left.
								//Quit if we're not in a channel. (where lag can create errors)
								if (inChannel == 0) break;
								user = cmd[2];
								
								//Pass information to handler
								bot.onLeave(user);
								break;
							
							case 1004:
								//whisper
								//If message is null, quit.
								if (message == null) {
									bot.message(3, "Whisper with a null message? :/");
									break;
								}
								
								user = cmd[2];
								
								//Pass information to handler.
								bot.onWhisper(user,message);
								break;
							
							case 1005:
								//talk
								//If message is null, quit.
								if (message == null) {
									bot.message(3, "Talk with a null message? :/");
									break;
								}
								
								user = cmd[2];
								
								//Pass information to handler.
								bot.onTalk(user,message);
								break;
								
							case 1018:
								//Information.
								try {
									// fsgsJoined switches 1018 parsing between the two formats
									// below.
									if (fsgsJoined == 1) {
										if (message.indexOf("is currently in") > 0 || message.indexOf("is logged in at") > 0) {
											whoisNick = cmd[2];
											// Skips the first " in " after the nick: "x is currently in
											// Lobby" gives "Lobby".
											query = message.substring(message.indexOf(" in ")+4,message.length());
											bot.message(0, whoisNick + " - " + query);
											//Information is a /where
											bot.onWhois(whoisNick);
											bot.onWhere(whoisNick,query);
										}
									} else {
										if (line.indexOf("is logged on") > 0) {
											// whoisNick is kept across lines, so a later "is
											// currently in" line is reported for this nick.
											whoisNick = line.substring(line.indexOf('\"')+1,line.indexOf(" is ")).trim();
											//Information is a /whois
											bot.onWhois(whoisNick);
										} else if (line.indexOf("is currently in") > 0) {
											// Reuses whoisNick from an earlier line; the place
											// runs from offset 31 to the first period.
											query = line.substring(31,line.indexOf('.'));
											//Information is a /where
											bot.onWhere(whoisNick,query);
										}
									}
									
									//Is it a ban message?
									if (message.indexOf("was banned by") > 0) {
										// cmd[6] is taken as the banner and cmd[2] as the banned
										// user. An unknown banner always gets the ban undone.
										User unbanUser = UserNode.getUserByName(cmd[6]);
										if (unbanUser == null) {
											//We don't know who banned! Unban!
											bot.send(2, "/unban " + cmd[2]);
											break;
										}
										// Bans by the bot's own user stand even below the ban
										// level.
										if (unbanUser.getGroup().getLevel() < Security.getLevel("ban") && !unbanUser.getName().equals(bot.getUsername())) {
											//The banner's level is below the level needed to ban.
											bot.send(2, "/unban " + cmd[2]);
										}
									} else {
										//Was it a welcome to FSGS message?
										if (message.startsWith("Welcome to FSGS")) {
											// Set once and never cleared here; every later 1018
											// uses the first format.
											fsgsJoined = 1;
											bot.send(2, "/join " + bot.getHomeChannel());
											bot.message(2, "Hey, hey! I'm on FSGS!");
										}
									}
								} catch (Exception e) {
									// A null message, e.g. a 1018 with no quotes, lands here and
									// only this event is dropped.
									bot.message(3, "Error in MessageHandler while parsing 1018: " + e);
									break;
								}
								
								break;
							
							case 1007:
								channel = line.substring(line.indexOf('\"')).replace('\"',' ').trim();
								// Channel names compare without case.
								if (channel.equalsIgnoreCase(bot.getHomeChannel()) == false) {
									//Channel not home channel? Leave.
									bot.message(2, "Hey! Where am I? " + channel + "!?");
									bot.send(2, "/join " + bot.getHomeChannel());
									// Cleared so user events are dropped until the rejoin is
									// confirmed.
									inChannel = 0;
								} else {
									//We're home in the channel.
									inChannel = 1;
									bot.message(2, "I'm home in " + bot.getHomeChannel() + "!");
								}
								break;
							
							case 1019:
								//Error messages
								
								if (line.indexOf("That user is not logged on.") >= 0 || line.indexOf("Invalid User") >= 0) {
									//User isn't logged on. Transfer appropriate information to handler.
									bot.notLoggedOn();
								}
								
								if (message.equals("You are banned from that channel.")) {
									//Banned from home channel; send a memo to those online.
									Memo.toOnline(bot.getUsername(), "Help me! I'm banned from " + bot.getHomeChannel());
								}
								
								break;
								
							case 1023:
								//emote
								if (message == null) {
									bot.message(3, "Emote with a null message? :/");
									break;
								}
								
								user = cmd[2];
								
								//Pass information to the handler.
								bot.onEmote(user,message);
								break;
						}
					} catch (Exception e) {
						// Logged with the raw line; the loop keeps reading.
						bot.message(3, "Error in MessageHandler while parsing server event: \n    " + e + "\n    " + line);
					}
				} catch (Exception e) { bot.message(3, "Error in MessageHandler message loop: " + e); }
			}
		} catch (Exception e) {
			// Anything escaping the loop ends this thread, and a new handler is started in its
			// place.
			bot.message(3,"Error in MessageHandler.run(): " + e);
			bot.restartMessageHandler();
			return;
		}
	}
	
    protected void tellStatus() {
        bot.send(1,
                 "I am " + bot.getUsername() + ", running in a Java Virtual "
                         + "Machine on a " + System.getProperty("os.arch") +
                         " under " + System.getProperty("os.name") + " "
                         + System.getProperty("os.version") + ".");
    }


}
