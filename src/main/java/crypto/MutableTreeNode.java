/*
 * Holds a tree of named nodes with a level, an enabled flag and two string sets, linked downward
 * through a child list and upward through a parent reference. toString renders the subtree
 * recursively with growing indentation, and clone builds a deep copy whose nodes point at their
 * new parents. Only the private constructor fills the fields; the public one leaves children,
 * tags, labels and name null.
 */
package crypto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MutableTreeNode implements TreeNode {

	private MutableTreeNode(List children, int level, Set tags, Set labels, String name, boolean enabled) {
		this.children = children;
		this.level = level;
		this.tags = tags;
		parent = null;
		this.labels = labels;
		this.name = name;
		this.enabled = enabled;
	}

	/**
	 * Sets no fields, so children, tags, labels and name stay null, and toString and clone
	 * dereference them.
	 */
	public MutableTreeNode() {
	}

	/**
	 * Keeps both links consistent: the child joins this list and points back to this node.
	 */
	private void addChild(MutableTreeNode child) {
		children.add(child);
		child.parent = this;
	}

	@Override
	public final Iterator iterateChildren() {
		return children.iterator();
	}

	@Override
	public final int getLevel() {
		return level;
	}

	@Override
	public final Set getTags() {
		return tags;
	}

	@Override
	public final TreeNode getParent() {
		return parent;
	}

	@Override
	public final Set getLabels() {
		return labels;
	}

	@Override
	public final String getName() {
		return name;
	}

	private boolean hasChildren() {
		if (children.isEmpty())
			return false;
		return true;
	}

	@Override
	public final boolean getEnabled() {
		return enabled;
	}

	private void removeChild(MutableTreeNode child) {
		children.remove(child);
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private void setParent(MutableTreeNode parent) {
		this.parent = parent;
	}

	@Override
	public final String toString() {
		return render("");
	}

	/**
	 * Each child is rendered with four more spaces of prefix, so a root "a" with one child "b"
	 * gives "a {\n    b {\n    }\n}\n".
	 */
	private String render(String s) {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(s);
		stringbuffer.append(name);
		stringbuffer.append(" {\n");
		for (int i = 0; i < children.size(); i++) {
			String s1 = (new StringBuilder(String.valueOf(s))).append("    ").toString();
			stringbuffer.append(((MutableTreeNode) children.get(i)).render(s1));
		}

		stringbuffer.append(s);
		stringbuffer.append("}\n");
		return stringbuffer.toString();
	}

	@Override
	public final Object clone() {
		return deepCopy();
	}

	/**
	 * Tag and label strings are copied into new HashSets and the children are copied recursively,
	 * so the copy shares no node, set or list with the original; the root copy's parent is null.
	 */
	private MutableTreeNode deepCopy() {
		Set set = new HashSet();
		String s;
		for (Iterator iterator = tags.iterator(); iterator.hasNext(); set.add(new String(s))) {
			s = (String) iterator.next();
		}

		Set set1 = new HashSet();
		String s1;
		for (Iterator iterator1 = labels.iterator(); iterator1.hasNext(); set1.add(new String(s1))) {
			s1 = (String) iterator1.next();
		}

		MutableTreeNode copy = new MutableTreeNode(new ArrayList(), level, set, set1, new String(name), enabled);
		for (Iterator iterator2 = children.iterator(); iterator2.hasNext();) {
			MutableTreeNode childCopy = ((MutableTreeNode) iterator2.next()).deepCopy();
			// Each child copy is attached to the new node, not to the original parent.
			childCopy.parent = copy;
			MutableTreeNode child = childCopy;
			MutableTreeNode owner = copy;
			owner.children.add(child);
			child.parent = owner;
		}

		return copy;
	}

	protected List children;
	protected int level;
	protected Set tags;
	protected TreeNode parent;
	protected Set labels;
	protected String name;
	protected boolean enabled;

}
