import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * All groups form one static linked list, in the order of the groups file; constructing a node adds
 * it, and active counts the nodes.
 */
public class GroupNode {

	Group group;
	GroupNode next;
	static GroupNode first;
	static GroupNode last;

	static int active;
	/**
	 * The groups file that load() read and save() writes.
	 */
	static String file;

	public GroupNode(Group g) {
		group = g;
		if (first == null) first = this;
		else last.next = this;
		last = this;
		active++;
	}

	public static int getActive() {
		return active;
	}

	public static GroupNode getFirst() {
		return first;
	}

	public GroupNode getNext() {
		return next;
	}

	public Group getGroup() {
		return group;
	}

	public static Group getGroupByName(String name) {
		for (GroupNode node = first; node != null; node = node.next)
			if (node.group.getName().equals(name)) return node.group;
		return null;
	}

	public static Group getGroupByLevel(int level) {
		for (GroupNode node = first; node != null; node = node.next)
			if (node.group.getLevel() == level) return node.group;
		return null;
	}

	/**
	 * One group a line, in the form Group.toString() writes.
	 */
	public static void load(String f) throws IOException {
		file = f;
		BufferedReader in = new BufferedReader(new FileReader(f));
		for (String line; (line = in.readLine()) != null; )
			if (line.trim().length() > 0) new GroupNode(new Group(line, true));
		in.close();
	}

	public static void save() throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));
		for (GroupNode node = first; node != null; node = node.next)
			out.println(node.group);
		out.close();
	}

}
