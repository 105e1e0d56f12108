/*
 * A tree node with a parent, a level, a name, tag and label sets, children and an enabled flag.
 */
package crypto;

import java.util.Iterator;
import java.util.Set;

public interface TreeNode {
	Iterator iterateChildren();

	int getLevel();

	Set getTags();

	TreeNode getParent();

	Set getLabels();

	String getName();

	boolean getEnabled();
}
