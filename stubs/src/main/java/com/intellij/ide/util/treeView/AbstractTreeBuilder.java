// Stands in for the host's AbstractTreeBuilder: fills a Swing tree from a tree structure; a node allowing children loads them when expanded; selections below a reloaded node hold.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.ActionCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class AbstractTreeBuilder implements Disposable {
  final JTree myTree;
  final DefaultTreeModel myModel;
  final AtomicInteger myLoading = new AtomicInteger();
  private final AbstractTreeStructure myStructure;
  private final Comparator<? super NodeDescriptor> myComparator;
  private final AbstractTreeUi myUi = new AbstractTreeUi(this);
  private volatile boolean myDisposed;
  private final TreeExpansionListener myListener = new TreeExpansionListener() {
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
      if (node.isLeaf()) update(node);
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
    }
  };

  public AbstractTreeBuilder(@NotNull JTree tree, @NotNull DefaultTreeModel treeModel, @NotNull AbstractTreeStructure treeStructure,
                             @Nullable Comparator<? super NodeDescriptor> comparator) {
    myTree = tree;
    myModel = treeModel;
    myStructure = treeStructure;
    myComparator = comparator;
    treeModel.setAsksAllowsChildren(true);
    tree.addTreeExpansionListener(myListener);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    if (allowChildren(root) && isAutoExpandNode((NodeDescriptor)root.getUserObject())) update(root);
  }

  public AbstractTreeStructure getTreeStructure() {
    return myStructure;
  }

  public AbstractTreeUi getUi() {
    return myUi;
  }

  @NotNull
  public AbstractTreeUpdater getUpdater() {
    // A new, empty updater is made on each call, whereas the platform's builder hands out its one
    // update queue.
    return new AbstractTreeUpdater();
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  protected void runBackgroundLoading(@NotNull Runnable runnable) {
    runnable.run();
  }

  protected boolean isAutoExpandNode(NodeDescriptor nodeDescriptor) {
    return false;
  }

  protected boolean isAlwaysShowPlus(NodeDescriptor descriptor) {
    return false;
  }

  @NotNull
  public ActionCallback queueUpdateFrom(Object element, boolean forceResort) {
    // forceResort is ignored here, while the platform's builder uses it to resort the updated
    // nodes.
    Object node = findNodeByElement(element);
    if (node != null) return update((DefaultMutableTreeNode)node);
    ActionCallback callback = new ActionCallback();
    callback.setDone();
    return callback;
  }

  @Nullable
  public Object findNodeByElement(Object element) {
    return find(((DefaultMutableTreeNode)myModel.getRoot()).breadthFirstEnumeration(), element);
  }

  public void select(Object element) {
    LinkedList<Object> chain = new LinkedList<>();
    for (Object e = element; e != null; e = myStructure.getParentElement(e)) chain.addFirst(e);
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)myModel.getRoot();
    for (Object e : chain.subList(1, chain.size())) {
      if (node.isLeaf()) apply(node, childElements(node.getUserObject()));
      if ((node = find(node.children(), e)) == null) return;
    }
    myTree.setSelectionPath(new TreePath(node.getPath()));
    myTree.scrollPathToVisible(myTree.getSelectionPath());
  }

  @Override
  public void dispose() {
    myDisposed = true;
    myTree.removeTreeExpansionListener(myListener);
  }

  private Object[] childElements(Object element) {
    Object[] children = myStructure.getChildElements(element);
    if (myComparator != null) Arrays.sort(children, (a, b) -> myComparator.compare((NodeDescriptor)a, (NodeDescriptor)b));
    return children;
  }

  private ActionCallback update(DefaultMutableTreeNode node) {
    ActionCallback callback = new ActionCallback();
    myLoading.incrementAndGet();
    Runnable load = () -> {
      Object[] children = childElements(node.getUserObject());
      ApplicationManager.getApplication().invokeLater(() -> {
        if (!myDisposed) apply(node, children);
        myLoading.decrementAndGet();
        callback.setDone();
      });
    };
    if (myStructure.isToBuildChildrenInBackground(node.getUserObject())) {
      ApplicationManager.getApplication().executeOnPooledThread(() -> runBackgroundLoading(load));
    }
    else {
      load.run();
    }
    return callback;
  }

  private void apply(DefaultMutableTreeNode node, Object[] children) {
    List<Object> expanded = myUi.getExpandedElements();
    Vector<TreeNode> old = new Vector<>(Collections.list(node.children()));
    node.removeAllChildren();
    for (Object element : children) {
      DefaultMutableTreeNode child = find(old.elements(), element);
      if (child == null) allowChildren(child = new DefaultMutableTreeNode(element));
      child.setUserObject(element);
      node.add(child);
    }
    TreePath[] selected = myTree.getSelectionPaths();
    myModel.nodeStructureChanged(node);
    for (TreePath path : selected == null ? new TreePath[0] : selected) {
      if (((DefaultMutableTreeNode)path.getLastPathComponent()).isNodeAncestor(node)) myTree.addSelectionPath(path);
    }
    for (TreeNode child : Collections.list(node.children())) {
      if (!expanded.contains(((DefaultMutableTreeNode)child).getUserObject())) continue;
      myTree.expandPath(new TreePath(((DefaultMutableTreeNode)child).getPath()));
      if (!child.isLeaf()) update((DefaultMutableTreeNode)child);
    }
  }

  private boolean allowChildren(DefaultMutableTreeNode node) {
    Object element = node.getUserObject();
    // A node allows children only when isAlwaysShowPlus returns true for it, which it does not by
    // default. In the platform's builder that method only forces the expand mark.
    node.setAllowsChildren(!myStructure.isAlwaysLeaf(element) && isAlwaysShowPlus((NodeDescriptor)element));
    return node.getAllowsChildren();
  }

  private static DefaultMutableTreeNode find(Enumeration<TreeNode> nodes, Object element) {
    for (TreeNode node : Collections.list(nodes)) {
      if (Objects.equals(((DefaultMutableTreeNode)node).getUserObject(), element)) return (DefaultMutableTreeNode)node;
    }
    return null;
  }
}
