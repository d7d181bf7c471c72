/**
 * Keeps every User in one static doubly linked list whose head and tail pointers are shared by all
 * nodes; building a node appends it at the tail, and remove() unlinks it. The static queries walk
 * from first along next, counting or collecting users by channel presence, online state, group or
 * name. Array builders size their array with a matching count pass before a second pass fills it,
 * so the list should not change between the two passes. active holds the list length and changes
 * only in the constructor and remove().
 */
public class UserNode {

	User user;
	UserNode next;
	UserNode prev;
	static UserNode first;
	static UserNode last;
	
	/**
	 * Number of linked nodes; countUsers and getActive return it without walking the list.
	 */
	static int active;

	public UserNode(User u) {
		//Create, give user, add.
		user = u;
		
		// A null head means the list is empty, so this node becomes the head with no predecessor;
		// otherwise it is linked after the current tail.
		if (first == null) {
			//No UserNodes yet.
			
			//This is first.
			first = this;
			
			//prev not exist.
			prev = null;
			
		} else {
			//At least one UserNode.
			
			//The current last's next is this.
			last.next = this;
			
			//Prev is current last.
			prev = last;
		}
		
		//This is last.
		last = this;
		
		//next not exist.
		next = null;
		
		//active++
		active++;
	}

	public static int countInChannel() {
		int count = 0;
		UserNode node = UserNode.first;
		while (node != null) {
			if (node.getUser().isInChannel() == true) count++;
			node = node.next;
		}
		return count;
	}
	
	public static int countNotInChannel() {
		int count = 0;
		UserNode node = UserNode.first;
		while (node != null) {
			if (node.getUser().isntInChannel() == true) count++;
			node = node.next;
		}
		return count;
	}

	public static int countOnline() {
		// Default range is group levels 0 through 5, both ends inclusive.
		return countOnline(0,5);
	}
	
	public static int countOnline(int min, int max) {
		int count = 0;
		UserNode node = UserNode.first;
		while (node != null) {
			if (node.getUser().isOnline() == true && node.getUser().getGroup().getLevel() >= min && node.getUser().getGroup().getLevel() <= max)
				count++;
			node = node.next;
		}
		return count;
	}
	
	public static int countUsers() {
		return active;
	}
	
	public static int countUsersInGroup(int level) {
		// An unknown level has no Group, so the count is 0.
		Group group = GroupNode.getGroupByLevel(level);
		
		if (group == null) return 0;
		
		return countUsersInGroup(group);
	}
	
	public static int countUsersInGroup(Group group) {
		int count = 0;
		UserNode node = UserNode.first;
		while (node != null) {
			// Groups are compared by reference, not by equals.
			if (node.getUser().getGroup() == group) {
				count++;
			}
			node = node.next;
		}
		return count;
	}
	
	public static int getActive() {
		return active;
	}

	public static UserNode getFirst() {
		return first;
	}

	public UserNode getNext() {
		return next;
	}
	

	public static UserNode getNode(User u) {
		UserNode node = UserNode.first;
		while (node != null) {
			// Matches the User by reference.
			if (node.user == u) return node;
			node = node.next;
		}
		
		return null;
	}

	public User getUser() {
		return user;
	}

	public static User getUserByName(String name) {
		UserNode node = UserNode.first;
		while (node != null) {
			// Returns the first match in list order, so a later user with the same name is never
			// reached.
			if (node.getUser().getName().equals(name)) return node.getUser();
			node = node.next;
		}
		return null;
	}
	
	public static User getUserByName(String name, boolean ignoreCase) {
		if (!ignoreCase) return getUserByName(name);
		UserNode node = UserNode.first;
		while (node != null) {
			if (node.getUser().getName().equalsIgnoreCase(name)) return node.getUser();
			node = node.next;
		}
		return null;
	}
	
	public static User[] getUsersInChannel() {
		// The length comes from countInChannel, which applies the same isInChannel test, so the
		// fill pass uses exactly as many slots as were counted.
		User[] array = new User[countInChannel()];
		UserNode node = UserNode.first;
		int i=0;
		
		while(node != null) {
			if (node.getUser().isInChannel()) {
				array[i] = node.user;
				i++;
			}
			node = node.next;
		}		
		return array;
	}
	
	public static User[] getUsersInGroup(Group group) {
		User[] array = new User[countUsersInGroup(group)];
		UserNode node = UserNode.first;
		int i=0;
		
		while(node != null) {
			if (node.user.getGroup() == group) {
				array[i] = node.user;
				i++;
			}
			node = node.next;
		}
		
		return array;
	}
	
	public static User[] getUsersOnline() {
		User[] array = new User[countOnline()];
		UserNode node = UserNode.first;
		int i=0;
		
		while(node != null) {
			if (node.getUser().isOnline()) {
				array[i] = node.getUser();
				i++;
			}
			node = node.next;
		}
		
		return array;
	}
	
	/**
	 * Repairs the head or the predecessor's next, then the tail or the successor's prev; removing
	 * the only node sets both first and last to null. This node's own prev and next are left as
	 * they were.
	 */
	public void remove() {
		//Okay. Given a node, remove it.
		
		//Make prev's next this's next.
		if (first == this) {
			//This is first, so just make this's next first with prev null
			first = next;
		} else {
			prev.next = next;
		}
		
		//Make next's prev this's prev
		if (last == this) {
			//This is last, so just make this's prev last with next null
			last = prev;
		} else {
			next.prev = prev;
		}
		
		//Take one down.
		active--;
	}
	
	public static void remove(User u) {
		// For a user not in the list, getNode returns null, and the call below then throws
		// NullPointerException.
		UserNode n = getNode(u);
		n.remove();
	}
	
	public static String userNames() {
		StringBuffer buffer = new StringBuffer();
		UserNode node = UserNode.first;
		while (node != null) {
			// Each name gets a leading space that trim then strips from the front, so names come
			// out space-separated and an empty list gives an empty string.
			buffer.append(" " + node.getUser().getName());
			node = node.next;
		}
		return buffer.toString().trim();
	}
	
	public static String userNamesOnline() {
		return userNamesOnline(0, 5);
	}
	
	/**
	 * Same inclusive level filter as countOnline(min, max).
	 */
	public static String userNamesOnline(int min, int max) {
		StringBuffer buffer = new StringBuffer();
		UserNode node = UserNode.first;
		while (node != null) {
			if (node.getUser().isOnline() && node.getUser().getGroup().getLevel() >= min && node.getUser().getGroup().getLevel() <= max)
				buffer.append(" " + node.getUser().getName());
			node = node.next;
		}
		return buffer.toString().trim();
	}	

}
