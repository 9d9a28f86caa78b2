/*
 * Checks SimpleHierarchy, a tree of nodes with at most one parent each, together with the views
 * built on it. One test checks that every edit is sent to hierarchy listeners, to a Swing tree
 * model and to a combo box model, in the same order. Other tests cover weak listeners, traversal
 * orders, refused removals and additions, and the proxy, sub, selectable and flat views. Each test
 * except the first builds the same small tree with tree().
 */
package com.daltevex.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

public class SimpleHierarchyTest {

    /** root(a(a1, a2), b(b1)) */
    private static SimpleHierarchy<String> tree() {
        // The root is given to the constructor, and every other node is added under a node already
        // in the tree.
        final SimpleHierarchy<String> h = new SimpleHierarchy<String>("root");
        h.addChild("root", "a");
        h.addChild("root", "b");
        h.addChild("a", "a1");
        h.addChild("a", "a2");
        h.addChild("b", "b1");
        return h;
    }

    /**
     * Copies the nodes in the order the iterable gives them, so that the traversal order can be
     * compared.
     */
    private static List<String> list(Iterable<String> nodes) {
        final List<String> list = new ArrayList<String>();
        for (String node : nodes) {
            list.add(node);
        }
        return list;
    }

    private static HierarchyListener<String> recorder(final List<String> log) {
        return new HierarchyListener<String>() {
            private void add(String sign, HierarchyEvent<String> e) {
                // Each event is logged as sign parent/child@index, with ~ added when the event is
                // marked as adjusting.
                log.add(sign + e.getParent() + "/" + e.getChild() + "@" + e.getIndex() + (e.isAdjusting() ? "~" : ""));
            }

            public void hierarchyNodeInserted(HierarchyEvent<String> e) {
                add("+", e);
            }

            public void hierarchyNodeChanged(HierarchyEvent<String> e) {
                add("*", e);
            }

            public void hierarchyNodeRemoved(HierarchyEvent<String> e) {
                add("-", e);
            }

            public void hierarchyStructureChanged(HierarchyEvent<String> e) {
                log.add("structure");
            }
        };
    }

    @Test
    public void editsReachTreeAndComboBoxModels() {
        final SimpleHierarchy<String> h = new SimpleHierarchy<String>("root");
        final List<String> events = new ArrayList<String>();
        h.addHierarchyListener(recorder(events));

        final List<String> treeEvents = new ArrayList<String>();
        final HierarchyTreeModel<String> treeModel = new HierarchyTreeModel<String>(h);
        treeModel.addTreeModelListener(new TreeModelListener() {
            private void add(String sign, TreeModelEvent e) {
                // Logs the tree path, the child indices and the children, so each line shows what
                // JTree would receive.
                treeEvents.add(sign + e.getTreePath() + Arrays.toString(e.getChildIndices()) + Arrays.toString(e.getChildren()));
            }

            public void treeNodesChanged(TreeModelEvent e) {
                add("*", e);
            }

            public void treeNodesInserted(TreeModelEvent e) {
                add("+", e);
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                add("-", e);
            }

            public void treeStructureChanged(TreeModelEvent e) {
                add("structure", e);
            }
        });

        final HierarchyComboBoxModel<String> combo = new HierarchyComboBoxModel<String>(h);
        final List<Integer> comboSizes = new ArrayList<Integer>();
        combo.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
            }

            public void intervalRemoved(ListDataEvent e) {
            }

            public void contentsChanged(ListDataEvent e) {
                // Only index1 is kept. After each edit it equals the number of root's children
                // minus one, for example 2 once c makes three children.
                comboSizes.add(e.getIndex1());
            }
        });

        h.addChild("root", "a");
        h.addChild("root", "b");
        h.insertChild("root", 1, "c");
        h.addChild("a", "a1");
        // Moves b from root to a at index 1. The listeners see a removal marked as adjusting, then
        // an insertion under a.
        h.moveChild("root", "a", 1, "b");   // to the end of a's children
        h.removeChild("root", "c");

        // c was inserted at index 1, so b was at index 2 when it was moved, as "-root/b@2~" shows.
        assertEquals(Arrays.asList("+root/a@0", "+root/b@1", "+root/c@1", "+a/a1@0",
                "-root/b@2~", "+a/b@1", "-root/c@1"), events);
        assertEquals(Arrays.asList("+[root][0][a]", "+[root][1][b]", "+[root][1][c]", "+[root, a][0][a1]",
                "-[root][2][b]", "+[root, a][1][b]", "-[root][1][c]"), treeEvents);
        assertEquals(Arrays.asList(0, 1, 2, 2, 1, 1, 0), comboSizes);

        assertEquals(Arrays.asList("root", "a", "b"), h.getPath("b"));
        combo.setSelectedItem("a");
        assertEquals("a", combo.getSelectedItem());
        assertEquals(Integer.valueOf(-1), comboSizes.get(comboSizes.size() - 1));   // as DefaultComboBoxModel tells a selection

        h.removeAll();
        assertEquals("structure", events.get(events.size() - 1));
        // The structure change is reported at the root path with an empty index array and no
        // children.
        assertEquals("structure[root][]null", treeEvents.get(treeEvents.size() - 1));
        assertEquals(0, h.getChildCount("root"));
    }

    @Test
    public void weakListenerIsLetGoWhenNoLongerHeld() {
        final SimpleHierarchy<String> h = tree();
        final List<String> events = new ArrayList<String>();
        HierarchyListener<String> listener = recorder(events);
        // The weak reference shows when the listener has been collected, without keeping it alive.
        final WeakReference<Object> held = new WeakReference<Object>(listener);
        h.addWeakHierarchyListener(listener);
        h.addChild("b", "b2");
        assertEquals(Arrays.asList("+b/b2@1"), events);

        listener = null;
        // System.gc only asks for a collection, so it is repeated up to 50 times until the
        // reference is cleared.
        for (int i = 0; i < 50 && held.get() != null; i++) {
            System.gc();
        }
        assertNull(held.get());
        h.addChild("b", "b3");
        // Once the listener is collected, the next edit leaves the hierarchy with no listeners,
        // and getListeners gives null.
        assertNull(h.getListeners());
    }

    @Test
    public void traversalOrders() {
        final SimpleHierarchy<String> h = tree();
        // Preorder visits each node before its children. Breadth-first goes level by level. The
        // depth-first iterator gives each node after its children.
        assertEquals(Arrays.asList("root", "a", "a1", "a2", "b", "b1"), list(h.preorderEnumeration()));
        assertEquals(Arrays.asList("root", "a", "b", "a1", "a2", "b1"), list(h.breadthFirstIterator()));
        assertEquals(Arrays.asList("a1", "a2", "a", "b1", "b", "root"), list(h.depthFirstIterator()));
        assertEquals(Arrays.asList("a", "a1", "a2"), list(h.preorderEnumeration("a")));
    }

    @Test
    public void removingANodeWithChildrenIsRefused() {
        final SimpleHierarchy<String> h = tree();
        try {
            // A node that still has children cannot be removed, so its leaves must be removed
            // first.
            h.removeChild("root", "a");
            throw new AssertionError("removed a node with children");
        } catch (IllegalArgumentException expected) {
            h.removeChildren(Arrays.asList("a1", "a2"));
            h.removeChild("root", "a");
        }
        assertEquals(Arrays.asList("b"), h.getChildList("root"));
        assertFalse(h.containsChild("a"));
    }

    @Test
    public void addingALeafThatIsAlreadyInTheTreeIsRefused() {
        final SimpleHierarchy<String> h = tree();
        try {
            // a1 already has a parent. The refused addition leaves both a's and b's children as
            // they were.
            h.addChild("b", "a1");
            throw new AssertionError("added a leaf twice");
        } catch (IllegalArgumentException expected) {
            assertEquals("a", h.getParent("a1"));
            assertEquals(Arrays.asList("a1", "a2"), h.getChildList("a"));
            assertEquals(Arrays.asList("b1"), h.getChildList("b"));
        }
    }

    @Test
    public void proxySubAndMutableProxyViews() {
        final SimpleHierarchy<String> h = tree();
        final Condition<String> startsWithA = new Condition<String>() {
            public boolean accept(String node) {
                return node.startsWith("a");
            }
        };
        // The proxy shows root and the nodes the condition accepts or that lead to an accepted
        // node, so b is hidden at first.
        final MutableProxyHierarchy<String> proxy = new MutableProxyHierarchy<String>(h, startsWithA);
        final List<String> events = new ArrayList<String>();
        proxy.addHierarchyListener(recorder(events));
        assertEquals(Arrays.asList("a"), proxy.getChildList("root"));

        // The edit goes through the proxy to h. Once b gains the accepted child ab, the proxy
        // reports the insertion and b appears under root.
        proxy.addChild("b", "ab");   // b now leads to an accepted node
        assertEquals(Arrays.asList("+b/ab@0"), events);
        assertEquals(Arrays.asList("a", "b"), proxy.getChildList("root"));

        // The sub-hierarchy is rooted at a. Paths start at a, and a node outside a's subtree has
        // no path.
        final SubHierarchy<String> sub = new SubHierarchy<String>(h, "a");
        assertEquals(Arrays.asList("a", "a1", "a2"), list(sub.preorderEnumeration()));
        assertEquals(Arrays.asList("a", "a2"), sub.getPath("a2"));
        assertNull(sub.getPath("b1"));
    }

    @Test
    public void selectableAndFlatViews() {
        final SimpleHierarchy<String> h = tree();
        final SelectableHierarchy<String> selectable = new SelectableHierarchy<String>(h);
        // The flat view lists, directly under root, the selected nodes that have no children.
        final FlatHierarchy<String> flat = new FlatHierarchy<String>(selectable, new Condition<String>() {
            public boolean accept(String node) {
                return !h.hasChild(node);
            }
        });
        selectable.setSelected("b1", true);
        selectable.setSelected("a2", true);
        selectable.setSelected("a", true);   // not a leaf: left out by the condition
        // a2 comes before b1 although b1 was selected first, so the list follows the tree's order
        // and not the order of selection.
        assertEquals(Arrays.asList("a2", "b1"), flat.getChildList("root"));
        // Removing b1 through the selectable view also removes it from the flat list.
        selectable.removeChild("b", "b1");
        assertEquals(Arrays.asList("a2"), flat.getChildList("root"));
        assertEquals("root", flat.getParent("a2"));
        assertNull(flat.getParent("root"));

        // With the second argument true, every node starts selected, and selecting or deselecting
        // a node spreads to its descendants and ancestors.
        final SelectableHierarchy<String> propagating = new SelectableHierarchy<String>(h, true);
        assertTrue(propagating.isSelected("b1"));
        propagating.setSelected("a", false);
        assertFalse(propagating.isSelected("a1") || propagating.isSelected("a2"));
        propagating.setSelected("a1", true);
        // Selecting a1 selects its parent a again, but not a's other child a2.
        assertTrue(propagating.isSelected("a"));
        assertFalse(propagating.isSelected("a2"));
    }

    @Test
    public void deselectingAllChildrenDeselectsEachAncestorUpward() {
        final SimpleHierarchy<String> h = tree();
        h.addChild("b1", "b1x");
        h.addChild("b1", "b1y");
        final SelectableHierarchy<String> propagating = new SelectableHierarchy<String>(h, true);
        // When both children of b1 are deselected, b1 is deselected. Then b, whose only child is
        // b1, is deselected. root stays selected because a is still selected.
        propagating.setSelected("b1x", false);
        propagating.setSelected("b1y", false);
        assertFalse(propagating.isSelected("b1") || propagating.isSelected("b"));
        assertTrue(propagating.isSelected("root"));
    }
}
