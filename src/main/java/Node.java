/**
 * The memos waiting to be delivered form one static linked list, oldest first; constructing a node
 * adds it, and active counts the nodes.
 */
public class Node {

	Memo memo;
	Node next;
	static Node first;
	static Node last;

	static int active;

	/**
	 * Appends at the tail, so memos go out in the order they were queued.
	 */
	public Node(Memo m) {
		memo = m;
		if (first == null) first = this;
		else last.next = this;
		last = this;
		active++;
	}

	public static int getActive() {
		return active;
	}

	/**
	 * Takes the oldest memo off the list; null when none waits.
	 */
	public static Memo take() {
		if (first == null) return null;
		Memo m = first.memo;
		first = first.next;
		active--;
		return m;
	}

}
