/*
 * Builds a tree of package names from dotted class names so that included classes can be grouped
 * by package, pruned by exclude patterns, and listed back either as package wildcards or as fully
 * qualified names. Each name is split on dots, and its package segments become a path of nodes
 * under a root; the last segment is stored as a class in the deepest node. For non-root nodes, a
 * null entry at the front of the child list marks that the node holds classes. processExcludes
 * marks package nodes, and every output method skips a marked node together with everything
 * beneath it. Marks and nodes persist, so excludes affect only output read after processExcludes
 * runs.
 */
package weblogic.tools.cat.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import weblogic.tools.cat.utils.I18nUtils;

public class PackageFilterTree {
    /**
     * Root node named "includes"; it holds dot-free class names directly, and marking it excludes
     * the whole tree.
     */
    private Node<String> root;

    public PackageFilterTree(List<String> classNames) {
        root = new Node<String>("includes");
        processTree(classNames);
    }

    public Node<String> getRoot() {
        return this.root;
    }

    /**
     * Each name is inserted on its own, so names sharing a prefix reuse nodes: a.b.C then a.b.D
     * leave one b node holding {C, D}.
     */
    private void processTree(List<String> list) {
        List<List<String>> subPckgNamesList = splitClassNames(list);
        for (int i = 0; i < subPckgNamesList.size(); i++) {
            insertPackageInTree(subPckgNamesList.get(i));
        }
    }

    /**
     * Each pattern's last dot-separated segment is dropped and the rest names the package to mark,
     * so com.foo.* and com.foo.Bar both mark com.foo; the lone pattern * marks the root and
     * empties every output. Null or empty input leaves the tree untouched.
     */
    public void processExcludes(List<String> fclFilterRegEx) {
        if (fclFilterRegEx == null || fclFilterRegEx.isEmpty()) {
            return;
        } else {
            List<List<String>> excludesSubPckgList = splitClassNames(fclFilterRegEx);
            for (int i = 0; i < excludesSubPckgList.size(); i++) {
                deletePackageInTree(excludesSubPckgList.get(i));
            }
        }
    }

    /**
     * Returns one "pkg.*" entry per unmarked package that directly holds classes, depth-first in
     * child order; dot-free class names on the root never appear here.
     */
    public List<String> getMergedPackages() {
        List<String> finalList = traversalTree(getRoot(), new ArrayList<String>());
        return finalList;
    }

    /**
     * Reduces each included class to its package, cut to at most maxDepth segments, plus .*; the
     * TreeSet sorts entries and merges classes that reduce to the same one.
     */
    public Set<String> getPackagesCompacted(int maxDepth) {
        Set<String> packages = new TreeSet<String>();
        for (String clazz : getMergedClasses()) {
            packages.add(compact(maxDepth, clazz));
        }
        return packages;
    }

    /**
     * Fully qualified names of the classes under unmarked nodes; order within one package follows
     * HashSet iteration and is unspecified.
     */
    public List<String> getMergedClasses() {
        List<String> finalList = new ArrayList<String>();
        fillFullyQualifiedClasses(getRoot(), finalList);
        return finalList;
    }

    /**
     * Clears the children of the tree passed in, which need not be this one; that root's own class
     * names and exclusion mark are kept.
     */
    public void deleteTree(PackageFilterTree tree) {
        tree.root.setChildren(new ArrayList<Node<String>>());
    }

    /**
     * Turns each dotted name into its segments, e.g. a.b.C into [a, b, C]; a name without dots
     * yields a one-element list.
     */
    private List<List<String>> splitClassNames(List<String> list) {
        List<List<String>> splitPckgNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // split takes a regex, so the dot is escaped; two dots in a row give an empty segment.
            String[] parts = list.get(i).split("\\.");
            List<String> subPckgName = new ArrayList<>();
            for (int j = 0; j < parts.length; j++) {
                subPckgName.add(parts[j]);
            }
            splitPckgNames.add(subPckgName);
        }
        return splitPckgNames;
    }

    /**
     * Rejoins segment lists into wildcard patterns, e.g. [a, b] into a.b.*.
     */
    private List<String> mergeClassNames_Patterns(List<List<String>> fclList) {
        List<String> finalMergeList = new ArrayList<String>();
        for (int i = 0; i < fclList.size(); i++) {
            String str = null;
            List<String> buffer = fclList.get(i);
            for (int j = 0; j < buffer.size(); j++) {
                // The first segment starts the string and each later one is appended after a dot.
                str = (str != null) ? (str += ("." + buffer.get(j))) : buffer.get(j);
            }
            finalMergeList.add(str + ".*");
        }
        return finalMergeList;
    }

    /**
     * Expects each string to look like a printed list such as "[a, b, C]": splitting on commas
     * gives "[a", " b" and " C]", then the bracket and first space are stripped from each part,
     * and the parts are joined with dots into a.b.C. Each piece is also echoed to standard output.
     */
    public static List<String> mergeClassNames_Classes(List<List<String>> fclList) {
        List<String> finalMergeList = new ArrayList<String>();
        for (List<String> list : fclList) {
            for (String str : list) {
                StringBuffer strBuff = new StringBuffer();
                String[] pckgName = str.split(",");
                for (int j = 0; j < pckgName.length; j++) {
                    if (j == pckgName.length - 1) {
                        pckgName[j] = pckgName[j].replaceAll("]", "");
                        pckgName[j] = pckgName[j].replaceFirst(" ", "");
                        strBuff.append(pckgName[j]);
                        System.out.println(pckgName[j]);
                    } else {
                        pckgName[j] = pckgName[j].replace("[", "");
                        pckgName[j] = pckgName[j].replaceFirst(" ", "");
                        strBuff.append(pckgName[j] + ".");
                        System.out.println(pckgName[j] + ".");
                    }
                }
                finalMergeList.add(strBuff.toString());
            }
        }
        return finalMergeList;
    }


    /**
     * Depth-first collection of fully qualified class names. A marked node ends the descent, so
     * its whole subtree is left out. A non-root node that holds classes always carries the null
     * marker child, so the hasChildren test does not skip it. Null children are never descended
     * into.
     */
    public void fillFullyQualifiedClasses(Node<String> currNode, List<String> list) {
        if ((currNode == root) && (!currNode.isMarkForDeletion())) {
            // Root classes are dot-free names with no package prefix to add.
            list.addAll(setFullyQualifiedClassNamesIntoList(currNode));
        }
        if (currNode.isMarkForDeletion()) {
            return;
        }
        if (currNode.hasChildren()) {
            // A null argument asks whether the node holds any class at all.
            if (currNode.isClassExistInPackage(null)) {
                list.addAll(setFullyQualifiedClassNamesIntoList(currNode));
            }
            for (Node<String> child : currNode.getChildren()) {
                if (child != null) {
                    fillFullyQualifiedClasses(child, list);
                }
            }
        }
    }

    // Inner Private Node Class
    private class Node<T> {

        private T packageName;
        /**
         * Can contain one null entry, placed at index 0 by the insert code, meaning this package
         * directly holds classes; readers must test for or skip it.
         */
        private List<Node<T>> children = new ArrayList<Node<T>>();

        /**
         * Simple names of classes placed directly in this package; being a set, repeated inserts
         * of one class have no effect.
         */
        private Set<T> classNames = new HashSet<T>();

        /**
         * Set by exclude processing; the output traversals skip this node and all its descendants.
         */
        private boolean markForDeletion = false;
        /**
         * Parent links let print and setFullyQualifiedClassNamesIntoList rebuild a node's dotted
         * path by walking up to the root.
         */
        private Node<T> parent;

        public Node(T packageName) {
            this.packageName = packageName;
        }

        public T getPackageName() {
            return packageName;
        }

        public List<Node<T>> getChildren() {
            return children;
        }

        public void setChildren(List<Node<T>> children) {
            this.children = children;
        }

        public int getNumberOfChildren() {
            return getChildren().size();
        }

        public boolean hasChildren() {
            return getNumberOfChildren() > 0;
        }

        public void addChild(Node<T> child) {
            children.add(child);
        }

        /**
         * A negative index prints a message and throws; an index past the end is rejected by
         * ArrayList itself with IndexOutOfBoundsException.
         */
        public void addChildAt(int index, Node<T> child) throws ArrayIndexOutOfBoundsException {
            if (index >= 0) {
                children.add(index, child);
            } else {
                System.out.println("Index is less than zero");
                throw new ArrayIndexOutOfBoundsException();
            }
        }

        public void removeAllChildren() {
            children = null;
        }

        public void removeChildAt(int index) throws IndexOutOfBoundsException {
            children.remove(index);
        }

        public Node<T> getChildAt(int index) throws IndexOutOfBoundsException {
            return children.get(index);
        }

        /**
         * Replaces the child at i with a fresh childless node for the name, or with the null
         * marker when the name is null.
         */
        public void setChildAt(int i, T listPackageName) throws IndexOutOfBoundsException {
            if (listPackageName == null) {
                children.set(i, null);
            } else {
                children.set(i, new Node<T>(listPackageName));
            }
        }

        public void setParent(Node<T> parent) {
            this.parent = parent;
        }

        public Node<T> getParent() {
            return this.parent;
        }

        /**
         * With a non-null name, tests membership of that one simple name.
         */
        public boolean isClassExistInPackage(T className) {
            if (className == null) {
                return !classNames.isEmpty();
            }
            return classNames.contains(className);
        }

        public void setClassNameInPackage(T className) {
            classNames.add(className);
        }

        /**
         * Returns a new list in HashSet order, so callers can change it without touching the node.
         */
        public List<T> getClassesInsideFullyQualifiedPackage() {
            List<T> listClassNames = new ArrayList<>();
            for (T str : classNames) {
                listClassNames.add(str);
            }
            return listClassNames;
        }

        public boolean isMarkForDeletion() {
            return markForDeletion;
        }

        public void setMarkForDeletion(boolean flag) {
            this.markForDeletion = flag;
        }

    }

    //Private helper methods for the tree

    //inserting the nodes in the Tree
    private Node<String> buildTree(Node<String> childNode, Node<String> parentNode) {
        // Adds childNode under parentNode, or under the root when parentNode is null, and returns
        // parentNode. A null childNode is still appended; this is how a new leaf gets its null
        // class marker, and that marker gets no parent link.
        if (parentNode == null) {
            this.root.addChild(childNode);
            childNode.setParent(this.root);
        } else {
            parentNode.addChild(childNode);
            if (childNode == null) {
                return parentNode;
            }
            childNode.setParent(parentNode);
        }
        return parentNode;
    }

    //implemented a Depth First Search using recursion
    private boolean hasPathInTreeforPackageList(List<String> listPackageName) {
        // Splits off the last segment as the class name and runs the helper on a copy of the
        // package segments, because the helper removes matched segments from the list it is given;
        // a tree with no packages answers false.
        List<String> mockListPackageName = new ArrayList<>();
        for (int j = 0; j < listPackageName.size(); j++) {
            mockListPackageName.add(listPackageName.get(j));
        }
        boolean findFlag = false;
        String className = null;
        if (mockListPackageName == null) {
            throw new NullPointerException(I18nUtils.get("label.expection.provide.a.packagename"));
        }
        // the last element of the list is considered as the class
        className = mockListPackageName.get(mockListPackageName.size() - 1);
        mockListPackageName.remove(mockListPackageName.size() - 1);
        if (root.hasChildren()) {
            findFlag = hasPathInTreeRecursiveHelper(root, mockListPackageName, className, findFlag);
            return findFlag;
        } else {
            return false;
        }

    }

    // Helper recursive method for hasPathInTreeforPackageList() method
    private boolean hasPathInTreeRecursiveHelper(Node<String> currNode, List<String> listPackageName, String className, boolean findFlag) {
        // The segment list is shared across recursion levels, and each match removes its head
        // before descending. A match counts only while the current node itself is unmarked. A null
        // child met while segments remain ends the scan at this level with the current flag.
        // Arriving after a match with no segments left resets the flag to whether this node holds
        // className.
        int i = 0;
        if ((currNode == root) && (!currNode.hasChildren())) {
            return findFlag;
        }
        List<Node<String>> currChildren = currNode.getChildren();
        if (listPackageName.isEmpty() && findFlag) {
            if (currNode.isClassExistInPackage(className)) {
                findFlag = true;
            } else {
                findFlag = false;
            }
        }
        while ((i < currNode.getNumberOfChildren()) && (!listPackageName.isEmpty())) {
            if ((currNode.getChildAt(i) == null) && (!listPackageName.isEmpty())) {
                return findFlag;
            }
            if (currChildren.get(i).getPackageName().equals(listPackageName.get(0))
                    && (!currNode.isMarkForDeletion())) {
                listPackageName.remove(0);
                findFlag = true;
                findFlag = hasPathInTreeRecursiveHelper(currChildren.get(i), listPackageName, className, findFlag);
            } else {
                i++;
            }
        }
        return findFlag;
    }

    /**
     * A dot-free name is stored as a class on the root. A longer name has its last segment split
     * off as the class, and the remaining segments are inserted from a copy because the recursion
     * consumes the list. The result is true when the first package segment matched an existing
     * child of the root.
     */
    private boolean insertPackageInTree(List<String> listPackageName) {
        boolean insertionFlag;
        List<String> mockListPackageName = new ArrayList<>();
        for (int j = 0; j < listPackageName.size(); j++) {
            mockListPackageName.add(listPackageName.get(j));
        }
        String className = null;
        if (mockListPackageName == null) {
            throw new NullPointerException(I18nUtils.get("label.expection.provide.a.packagename"));
        }
        if (mockListPackageName.size() > 1) {
            // the last element of the list is considered as the class
            className = mockListPackageName.get(mockListPackageName.size() - 1); // getting the class from the package list e.g. ABC.class
            mockListPackageName.remove(mockListPackageName.size() - 1);
            insertionFlag = insertPackageInTreeRecursively(root, mockListPackageName, className, false);
        } else {
            className = mockListPackageName.get(0);
            // A name with no package is kept in the root's own class set.
            root.setClassNameInPackage(className);
            insertionFlag = true;
        }
        return insertionFlag;
    }

    /**
     * Descends through existing children that match the head of the shared segment list, removing
     * each matched segment before recursing, so after the recursive call the list is empty and the
     * loop stops. Example: with a.b present, inserting a.b.K matches a then b and adds K to b;
     * inserting a.c.K matches a, finds no c, and hangs a new c node holding K under a.
     */
    private boolean insertPackageInTreeRecursively(Node<String> currNode, List<String> listPackageName, String className, boolean findFlag) {
        int i = 0;
        Node<String> currNewNode = null;
        List<Node<String>> currChildren = currNode.getChildren();
        // the whole package path already exists: record the class here
        if (listPackageName.isEmpty() && findFlag) {
            currNode.setClassNameInPackage(className);
            // The contains check keeps a single null marker however many classes the package
            // receives.
            if (!currChildren.contains(null)) {
                currNode.addChildAt(0, null);
            }
            return findFlag;
        }
        while ((i < currNode.getNumberOfChildren()) && (!listPackageName.isEmpty())) {
            // Skip the null class marker, which has no package name.
            if (currChildren.get(i) == null) {
                i++;
                continue;
            }
            if (currChildren.get(i).getPackageName().equals(listPackageName.get(0))) {
                listPackageName.remove(0);
                findFlag = true;
                insertPackageInTreeRecursively(currChildren.get(i), listPackageName, className, findFlag);
            } else {
                i++;
            }
        }

        // build the remaining packages as a new chain of nodes
        if (!listPackageName.isEmpty()) {
            // Builds the unmatched tail bottom-up: the deepest segment is created first and takes
            // the class, and each later node becomes the parent of the previous one. For [c, d]
            // with class K, d gets K and a null marker child, then c gets child d, and c is
            // attached to currNode.
            for (int j = listPackageName.size() - 1; j >= 0; j--) {
                Node<String> insertNode = new Node<String>(listPackageName.get(j));
                if (j == listPackageName.size() - 1) {
                    insertNode.setClassNameInPackage(className);
                }
                currNewNode = buildTree(currNewNode, insertNode);
            }
            // Emptying the shared list stops the matching loops in every caller level.
            listPackageName.removeAll(listPackageName);
            buildTree(currNewNode, currNode); // joining the tree with current Node's packageList
        }

        if (findFlag || (!listPackageName.isEmpty())) {
            findFlag = true;
        }
        return findFlag;
    }

    /**
     * A null list throws a NullPointerException with a localized message. Otherwise the pattern is
     * copied and its last segment dropped, so com.foo.* leads to com.foo. Returns false when the
     * root has no children.
     */
    private boolean deletePackageInTree(List<String> listPackageName) {
        List<String> listConerCase = new ArrayList<>();
        listConerCase.add("*");
        if (listPackageName == null) {
            throw new NullPointerException(I18nUtils.get("label.expection.provide.a.packagename"));
        }
        List<String> mockListPackageName = new ArrayList<>();
        for (int j = 0; j < listPackageName.size(); j++) {
            mockListPackageName.add(listPackageName.get(j));
        }
        // the last element of the list is considered as the class; a lone "*" excludes everything
        if (!listPackageName.equals(listConerCase)) {
            mockListPackageName.remove(mockListPackageName.size() - 1);
        } else {
            // A marked root makes traversalTree and fillFullyQualifiedClasses return nothing.
            root.setMarkForDeletion(true);
        }

        if (root.hasChildren()) {
            boolean findFlag = deletePackageInTreeRecursively(root, mockListPackageName, false);
            return findFlag;
        } else {
            return false;
        }

    }

    /**
     * At each level, follows the first child whose name matches the head segment, consuming
     * segments from the shared list, and marks the node reached when the list runs out. If any
     * segment has no matching child, nothing is marked. Example: [com, foo] on com→foo→bar marks
     * foo, which removes foo and bar from every output.
     */
    private boolean deletePackageInTreeRecursively(Node<String> currNode, List<String> listPackageName, boolean findFlag) {
        int i = 0;
        if ((currNode == root) && (!currNode.hasChildren())) {
            return false;
        }
        List<Node<String>> currChildren = currNode.getChildren();

        // the whole package path matched: mark this node as excluded
        if (listPackageName.isEmpty() && findFlag) {
            // Only the node at the end of the full path is marked; its ancestors stay included.
            currNode.setMarkForDeletion(true);
        }
        while ((i < currNode.getNumberOfChildren()) && (!listPackageName.isEmpty())) {
            if (currChildren.get(i) != null) {
                if (currChildren.get(i).getPackageName().equals(listPackageName.get(0))) {
                    listPackageName.remove(0);
                    findFlag = true;
                    findFlag = deletePackageInTreeRecursively(currChildren.get(i), listPackageName, findFlag);
                    break;
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }

        return findFlag;
    }

    /**
     * A node is printed when its first child is the null marker and neither it nor the root is
     * marked; the recursive call on that null returns at once. A marked node gets no child list,
     * so the loop visits nothing below it, pruning the subtree.
     */
    private List<String> traversalTree(Node<String> currNode, List<String> list) {
        int i = 0;
        List<Node<String>> currChildren = null;
        if (currNode == null) {
            return list;
        }
        if (root.isMarkForDeletion()) {
            return list;
        }
        if (currNode.hasChildren() && !currNode.isMarkForDeletion()) {
            currChildren = currNode.getChildren();
        } else {
            currChildren = null;
        }
        if ((currChildren != null) && (currChildren.get(i) == null) && (!currNode.isMarkForDeletion())) {
            list.add(print(currNode));
            traversalTree(currChildren.get(i), list);
        }
        for (; i < currNode.getNumberOfChildren(); i++) {
            if (currChildren != null) {
                traversalTree(currChildren.get(i), list);
            }
        }
        return list;
    }

    /**
     * Walks parent links up to the root, collecting names leaf-first, then writes them root-first
     * with a trailing .*: node b under a gives a.b.*.
     */
    private String print(Node<String> currNode) {
        List<String> pckg = new ArrayList<>();
        Node<String> temp = currNode;
        while (temp != this.root) {
            if (temp.getParent() != this.root) {
                pckg.add(temp.getPackageName());
                temp = temp.getParent();
            } else {
                pckg.add(temp.getPackageName());
                temp = temp.getParent();
            }
        }
        StringBuffer strBuff = new StringBuffer();
        for (int i = pckg.size() - 1; i >= 0; i--) {
            strBuff.append(pckg.get(i) + ".");
        }
        strBuff.append("*");
        return strBuff.toString();

    }

    /**
     * Root classes come back as bare names. For any other node, the dotted path is rebuilt from
     * parent links and prefixed to each class, e.g. b under a holding C gives a.b.C.
     */
    private List<String> setFullyQualifiedClassNamesIntoList(Node<String> currNode) {
        List<String> listClasses = currNode.getClassesInsideFullyQualifiedPackage();
        List<String> pckg = new ArrayList<>();
        List<String> finalList = new ArrayList<>();
        if (currNode == this.root) {
            return listClasses;
        }
        Node<String> temp = currNode;
        while (temp != this.root) {
            if (temp.getParent() != this.root) {
                pckg.add(temp.getPackageName());
                temp = temp.getParent();
            } else {
                pckg.add(temp.getPackageName());
                temp = temp.getParent();
            }
        }
        StringBuffer strBuff = new StringBuffer();
        for (int i = pckg.size() - 1; i >= 0; i--) {
            strBuff.append(pckg.get(i) + ".");
        }
        String pckgName = strBuff.toString();
        for (String clazz : currNode.getClassesInsideFullyQualifiedPackage()) {
            finalList.add(pckgName + clazz);
        }
        return finalList;
    }

    /**
     * Keeps the first maxDepth segments of a class's package and appends .*, keeping shorter
     * packages whole. Example: a.b.c.d.X has package a.b.c.d with four segments, so maxDepth 2
     * gives a.b.* and maxDepth 5 gives a.b.c.d.*. A name with no dot is returned unchanged, and a
     * maxDepth of 0 or less still keeps the first segment.
     */
    private static String compact(int maxDepth, String clazz) {
        if (!clazz.contains(".")) {
            return clazz;
        }
        // Checked only when assertions are enabled; callers must pass class names without a .class
        // suffix.
        assert (!clazz.endsWith(".class")) : I18nUtils.get("label.assert.passed.in.class.name.contains.the.suffix.class.");
        int index = clazz.lastIndexOf(".");
        if (index == -1) {
            return clazz;
        }
        String pkg = clazz.substring(0, index);
        String[] elements = pkg.split("\\.");
        if (elements.length > maxDepth) {
            StringBuilder sb = new StringBuilder(elements[0]);
            for (int j = 1; j < maxDepth; j++) {
                sb.append(".");
                sb.append(elements[j]);
            }
            sb.append(".*");
            return sb.toString();
        } else {
            return pkg + ".*";
        }
    }
}
