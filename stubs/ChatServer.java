/*
 * A stand-in for the Battle.net chat server: the text lines the bot reads, for many clients at
 * once, so the bot can be run and tried on this machine. It keeps no rights, accounts or passwords.
 * Start: java stubs/ChatServer.java PORT [fsgs]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ChatServer {
  static boolean fsgs;
  // All three are guarded by the lock on ChatServer.class; channels are keyed in lower case.
  static final Map<String, Client> clients = new HashMap<>();
  static final Map<String, List<Client>> channels = new HashMap<>();
  static final Map<String, Set<String>> bans = new HashMap<>();

  public static void main(String[] args) throws IOException {
    fsgs = args.length > 1 && args[1].equals("fsgs");
    ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
    new Timer(true).schedule(new TimerTask() {
      public void run() {
        synchronized (ChatServer.class) {
          for (Client c : clients.values()) c.send("2000 NULL");
        }
      }
    }, 20000, 20000);
    while (true) new Client(server.accept()).start();
  }

  static class Client extends Thread {
    Socket socket;
    PrintWriter out;
    String name, channel;
    LinkedList<Long> times = new LinkedList<>();

    Client(Socket s) throws IOException {
      socket = s;
      out = new PrintWriter(s.getOutputStream());
    }

    void send(String line) {
      out.print(line + "\r\n");
      out.flush();
    }

    List<Client> members() {
      return channels.get(channel.toLowerCase());
    }

    /** The first member of a channel is its op. */
    String flags() {
      return members().get(0) == this ? "0002" : "0010";
    }

    void toChannel(String line) {
      for (Client c : members()) c.send(line);
    }

    public void run() {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
        String login = in.readLine().replaceFirst("^[\\x00-\\x1f]+", "").trim();
        in.readLine(); // any password is accepted
        synchronized (ChatServer.class) {
          name = login;
          clients.put(name, this);
          send("2010 NAME " + name);
          enter("Chat");
          if (fsgs) send("1018 INFO \"Welcome to FSGS\"");
        }
        for (String line; (line = in.readLine()) != null; ) {
          if (flooding()) {
            send("You have been disconnected for flooding.");
            break;
          }
          synchronized (ChatServer.class) {
            handle(line.trim());
          }
        }
      } catch (Exception e) { }

      synchronized (ChatServer.class) {
        if (channel != null) leave();
        clients.remove(name, this);
      }
      try {
        socket.close();
      } catch (IOException e) { }
    }

    /** More than 10 lines within 2 seconds. */
    boolean flooding() {
      long now = System.currentTimeMillis();
      times.add(now);
      while (times.getFirst() < now - 2000) times.removeFirst();
      return times.size() > 10;
    }

    void enter(String ch) {
      channel = ch;
      channels.computeIfAbsent(ch.toLowerCase(), k -> new ArrayList<>()).add(this);
      send("1007 CHANNEL \"" + ch + "\"");
      for (Client c : members()) {
        send("1001 USER " + c.name + " " + c.flags() + " [CHAT]");
        if (c != this) c.send("1002 JOIN " + name + " " + flags() + " [CHAT]");
      }
    }

    void leave() {
      String flags = flags();
      List<Client> members = members();
      members.remove(this);
      for (Client c : members) c.send("1003 LEAVE " + name + " " + flags);
      if (flags.equals("0002") && !members.isEmpty())
        for (Client c : members) c.send("1009 USER " + members.get(0).name + " 0002");
    }

    void handle(String line) {
      String[] words = line.split(" ", 3);
      String arg = words.length > 1 ? words[1] : "";
      String text = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "";
      Client target = clients.get(arg);
      String notOn = "1019 ERROR \"That user is not logged on.\"";

      if (!line.startsWith("/")) {
        for (Client c : members())
          if (c != this) c.send("1005 TALK " + name + " " + flags() + " \"" + line + "\"");
      }
      else if (words[0].equals("/join")) {
        if (bans.getOrDefault(text.toLowerCase(), Set.of()).contains(name)) {
          send("1019 ERROR \"You are banned from that channel.\"");
          return;
        }
        leave();
        enter(text);
      }
      else if (words[0].equals("/msg")) {
        if (target == null) send(notOn);
        else target.send("1004 WHISPER " + name + " " + flags() + " \"" + (words.length > 2 ? words[2] : "") + "\"");
      }
      else if (words[0].equals("/me"))
        toChannel("1023 EMOTE " + name + " " + flags() + " \"" + text + "\"");
      else if (words[0].equals("/whois") || words[0].equals("/where")) {
        if (target == null) send(notOn);
        else if (fsgs) send("1018 INFO \"" + arg + " is currently in " + target.channel + "\"");
        else {
          send("1018 INFO \"" + arg + " is logged on.\"");
          send("1018 INFO \"User is currently in " + target.channel + ".\"");
        }
      }
      else if (words[0].equals("/ban")) {
        // Any member's /ban or /unban is carried out here for their current channel, with no check
        // that they are its operator, unlike Battle.net, where only a channel operator may ban or
        // unban.
        bans.computeIfAbsent(channel.toLowerCase(), k -> new HashSet<>()).add(arg);
        toChannel("1018 INFO \"" + arg + " was banned by " + name + "\"");
        if (target != null && target.channel.equalsIgnoreCase(channel)) {
          target.leave();
          target.enter("Void");
        }
      }
      else if (words[0].equals("/unban")) {
        bans.getOrDefault(channel.toLowerCase(), new HashSet<>()).remove(arg);
        toChannel("1018 INFO \"" + arg + " was unbanned by " + name + "\"");
      }
      else if (words[0].equals("/time"))
        send("1018 INFO \"Server time: " + new Date() + "\"");
    }
  }
}
