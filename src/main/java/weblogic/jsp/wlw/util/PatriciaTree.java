package weblogic.jsp.wlw.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A simple implementation of the PatriciaTree that supports
 * getting a value from a key, determining if a key exists in the set
 * and performing a prefix-based search over a set of keys.
 * <p>
 * Case may or may not be preserved depending on the tree construction.
 * Result sets are returned sorted by dictionary order.
 */
public class PatriciaTree {

    /**
     * Bits of a char are tested from 15 down to 0, so every node index is a (char index, bit
     * index) pair and a Java char is treated as a full 16-bit value.
     */
    private static final int MOST_SIGNIFICANT_BIT = 15;
    private Node _root;
    private int _size;
    /**
     * When false, keys are compared and bit-tested after Character.toLowerCase, so "Foo" and "foo"
     * land on the same node and the stored key is whichever spelling came first.
     */
    private final boolean _preserveCase;

    /**
     * Creates a new PatriciaTree with the given case preserved option.
     *
     * @param preserveCase when true, the Tree distinguishes case
     *                     differences among keys; otherwise case is not distinguished.
     */
    public PatriciaTree(boolean preserveCase) {
        _root = null;
        _size = 0;
        _preserveCase = preserveCase;
    }

    public PatriciaTree() {
        _root = null;
        _size = 0;
        _preserveCase = true;
    }

    /**
     * Determines if the Tree preserves case
     *
     * @return true if the key case is preserved; otherwise, false.
     */
    public boolean isCaseSensitive() {
        return _preserveCase;
    }

    /**
     * Determines if the Tree contains the specified key.
     *
     * @param key the key to search
     * @return true the key was found
     *         false if the key was not found
     */
    public boolean contains(String key) {
        return search(key, key.length()) != null;
    }

    /**
     * @return the object associated with the key
     *         or null if the not defined
     */
    public Object getValue(String key) {
        Node node = search(key, key.length());
        return node == null ? null : node._value;
    }

    /**
     * Case-insensitive check that compares char by char after lowering both sides, so that
     * "FooBar" starts with "foo" when case is not preserved.
     */
    private boolean startsWith(String key, String prefix) {
        if (_preserveCase) {
            return key.startsWith(prefix);
        }

        int prefixSize = prefix.length();

        if (key.length() < prefixSize) {
            return false;
        }

        for (int i = 0; i < prefixSize; i++) {
            if (Character.toLowerCase(prefix.charAt(i)) 
                != Character.toLowerCase(key.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Performs a prefix-based search on the Tree.
     *
     * @param prefix the prefix to search on.
     * @return the list of matching Node objects.
     */
    public List prefixSearch(String prefix) {
        // An empty tree has no root to descend from, so the shared immutable empty list is
        // returned; callers must not add to it.
        if (_root == null) {
            return Collections.EMPTY_LIST;
        }

        return prefixSearch(prefix, prefix.length(), _root,
            new ArrayList());
    }

    // performs the search for prefixSearch()
    private List prefixSearch(String prefix, int keyLength, Node node,
        List result) {
        // the current node, and the node that follows current
        Node cur = node;
        // The descent follows the prefix bits only while nodes test bits inside the prefix; once a
        // node tests beyond the prefix, every key below it shares those prefix bits.
        Node next = next(prefix, keyLength, cur);

        // points to the node where the traversal begins.
        Node start = null;

        // first perform lookup
        while (next != null) {
            // the next node tests a bit past the end of the prefix.
            if (next._charIndex > keyLength - 1) {
                // check if this key matches the search key
                if (startsWith(next._key, prefix)) {
                    start = next;
                }

                break;
            }

            // An upward link (child index not after the parent's) means the descent reached a
            // stored key before passing the prefix end, so at most that one key can match.
            if (!terminate(cur, next)) {
                cur = next;
                next = next(prefix, keyLength, cur);
            } else {
                // found a match, but make sure case is preserved.
                if (startsWith(next._key, prefix)) {
                    result.add(next);

                    // return, since the key should be unique.
                    return result;
                }

                break;
            }
        }

        if (start == null) {
            return result;
        }

        return traverse(start, result);
    }

    // collects the nodes below node into result.
    private List traverse(Node node, List result) {
        // In-order walk: the zero branch before the one branch, so keys come out in bit order,
        // which for chars is dictionary order (on lower-cased chars when case is ignored).
        Node zero = node._zeroSub;

        // An upward link is a stored key, so it is collected rather than followed; following it
        // would loop forever because upward links point back up the tree.
        if (terminate(node, zero)) {
            if (zero != null) {
                result.add(zero);
            }
        } else {
            traverse(zero, result);
        }

        Node one = node._oneSub;

        if (terminate(node, one)) {
            if (one != null) {
                result.add(one);
            }
        } else {
            traverse(one, result);
        }

        return result;
    }

    // search(), returns the internal node representing the key,
    // The key may or may not be present in the tree.
    // \return the internal node representing the key,
    //         null if no match is found
    private Node search(String key, int keyLength) {
        // as we expand the string pass the end,
        // we assume a 0 value for every char expanded.
        Node last = searchUpwardLinkNode(key, keyLength, null);

        if (last == null) {
            return null;
        }

        Node next = next(key, keyLength, last);

        if (next == null) {
            return null;
        }

        // Bit tests only check the distinguishing bits, so a different key with the same tested
        // bits can land here; the full compare rejects it.
        return this.isMatch(next, key) ? next : null;
    }

    // returns the Node *before* the match.  For example, if searching for anna
    // and tree only contains ann then the lower match node is ann and isMatch
    // will return false.  However ann will still be returned.  The Node
    // returned should be compared with its parent to determine if it is a
    // match; internal match nodes typically match both their parent and child.
    private Node searchUpwardLinkNode(String key, int keyLength, List path) {
        // An empty tree gives null, which search() and insert() treat as "no match".
        if (_root == null) {
            return null;
        }

        // the current node, and the node that follows current
        Node cur = _root;
        Node next = next(key, keyLength, cur);

        // When a path list is given it records every node visited from the root down to the
        // returned one; _remove uses it to find the parent of the node being removed.
        if (path != null) {
            path.add(cur);
        }

        // Descent stops when the next node's index is not after the current one, which marks an
        // upward link back to a stored key, or when the child is null.
        while (!terminate(cur, next)) {
            if (path != null) {
                path.add(next);
            }

            cur = next;
            next = next(key, keyLength, cur);
        }

        return cur;
    }

    /**
     * Inserts the specified key and value into the tree.
     */
    public void insert(String key, Object value) {
        int keyLength = key.length();

        // An empty key would have no bit that differs from the empty reference used for the first
        // node, so createNode could never find a split index.
        if (keyLength == 0) {
            throw new IllegalArgumentException("key cannot be the " +
                "zero length string");
        }

        // The first key gets an index at its first 1 bit compared against "", and its link for
        // that bit points back to itself; the other link stays null.
        if (_root == null) {
            _root = createNode("", key, value);
            ++_size;

            int bitValue = bitValue(key, keyLength, _root);
            if (bitValue == 0) {
                _root._zeroSub = _root;
            } else {
                _root._oneSub = _root;
            }

            return;
        }

        // Find the stored key that best matches the new key's bits; the first bit where they
        // differ is where the new node must go.
        Node linkNode = searchUpwardLinkNode(key, keyLength, null);
        Node node = next(key, keyLength, linkNode);

        String reference;

        // A null link means no key exists on this branch, so the new key is compared against ""
        // and splits at its own first set bit past the trail.
        if (node == null) {
            // this node is the leaf node where this key must go.
            reference = "";
        } else {
            // An existing key (case-folded when case is ignored) only has its value replaced, and
            // size is left as is.
            if (this.isMatch(node, key)) {
                node._value = value;
                return;
            } else {
                // we don't compare with node._key since _preserveCase may
                // not be true.
                reference = node._key;
            }
        }

        // The new node's index is the first bit where key and reference differ, scanning left to
        // right with past-end chars read as 0.
        Node subnode = createNode(reference, key, value);
        ++_size;

        // The new node goes where its index falls between a parent's index and the next node's
        // index, keeping indices increasing on the way down.
        Node parent = findInsertPoint(subnode, subnode._key.length());

        // A split index before the root's index makes the new node the root; the old root hangs
        // off the side given by the root key's bit, and the new key links to itself on the other
        // side.
        if (parent == null) {
            // it goes at the root
            if (bitValue(_root._key, _root._key.length(), subnode) == 0) {
                subnode._zeroSub = _root;
                subnode._oneSub = subnode;
            } else {
                subnode._zeroSub = subnode;
                subnode._oneSub = _root;
            }

            _root = subnode;

            return;
        }

        Node pChild;

        // The parent's old child on the new key's side moves below the new node, and the new node
        // takes its place.
        if (bitValue(key, keyLength, parent) == 0) {
            pChild = parent._zeroSub;
            parent._zeroSub = subnode;
        } else {
            pChild = parent._oneSub;
            parent._oneSub = subnode;
        }

        // The new node self-links on the side of its own key's bit, so a search for its key ends
        // at it; the other side keeps the old subtree.
        if (bitValue(key, keyLength, subnode) == 0) {
            subnode._zeroSub = subnode;
            subnode._oneSub = pChild;
        } else {
            subnode._oneSub = subnode;
            subnode._zeroSub = pChild;
        }
    }

    // findInsertPoint(), finds the Node that the new subnode will go below.
    // Returns null if it goes at the root
    private Node findInsertPoint(Node newNode, int keyLength) {
        // Callers only reach this after the root exists, since the empty case is handled first in
        // insert().
        assert(_root != null) : "root is null";

        // if it goes before the root, then set parent to null.
        if (compareIndex(newNode, _root) == 1) {
            return null;
        }

        // the current node, and the next node
        Node cur = _root;
        Node next = next(newNode._key, keyLength, cur);

        while (!terminate(cur, next)) {
            // if the index of parent is less than the index of child, then
            // the new node goes after that point.
            int result = compareIndex(newNode, next);

            // Equal indices would mean two nodes test the same bit on one path, which the split
            // computation is meant to rule out.
            assert(result != 0) : "index is the same";

            if (result == 1) {
                return cur;
            }

            cur = next;
            next = next(newNode._key, keyLength, cur);
        }

        return cur;
    }

    // compareIndex(), determines if node1 is before node0 (-1)
    // the same (0) or after (1).
    private int compareIndex(Node node0, Node node1) {
        return compareIndex(node0._charIndex, node0._bitIndex,
                            node1._charIndex, node1._bitIndex);
    }

    /**
     * Returns 1 when index 0 is tested earlier than index 1; within a char a higher bit index is
     * earlier because bits run from 15 down. For example (2, 5) against (2, 3) gives 1, and (3,
     * 15) against (2, 0) gives -1.
     */
    private int compareIndex(int charIndex0, int bitIndex0,
        int charIndex1, int bitIndex1) {
        if (charIndex0 < charIndex1) {
            return 1;
        }

        // new Node must be less
        if (charIndex0 > charIndex1) {
            return -1;
        }

        // If the indexes are the same, then the bit index
        // is used to determine relative location.
        if (bitIndex0 < bitIndex1) {
            return -1;
        }

        // new Node must be greater
        if (bitIndex0 > bitIndex1) {
            return 1;
        }

        // new Node has the same value.
        return 0;
    }

    // createNode(), creates a new node.
    private Node createNode(String reference, String key, Object value) {
        // Scans both strings together, with chars past the end read as 0, until it finds the most
        // significant differing bit. For example "ann" against "anna": chars 0 to 2 match and char
        // 3 is 'a' against 0, so the result is the highest set bit of 'a', which is bit 6.
        boolean found = false; // have we found the index?
        int charIndex = 0;
        int bitIndex = MOST_SIGNIFICANT_BIT;
        int refSize = reference.length();
        int keySize = key.length();

        while (!found) {
            // wrap over to the next character if needed.
            if (bitIndex < 0) {
                bitIndex = MOST_SIGNIFICANT_BIT;
                ++charIndex;
            }

            int c0;
            if (charIndex < keySize) {
                c0 = _preserveCase ? key.charAt(charIndex) :
                    Character.toLowerCase(key.charAt(charIndex));
            } else {
                c0 = 0;
            }

            int c1;
            if (charIndex < refSize) {
                c1 = _preserveCase ? reference.charAt(charIndex)
                    : Character.toLowerCase(reference.charAt(charIndex));
            } else {
                c1 = 0;
            }

            // If both strings ran out with no differing bit they were equal after case folding;
            // insert() rejects that case through isMatch before calling here.
            assert(!(charIndex >= keySize && charIndex >= refSize))
                : "Failed to find the " +
                    "next bit that differs." +
                    " reference:" + reference +
                    " key: " + key + "\n\n" + this.toString();

            // The XOR leaves only the differing bits, so the first set bit from bitIndex downward
            // is the split point.
            int diff = c0 ^ c1;
            while (true) {
                // the new character has exactly the same value
                if (diff == 0) {
                    // move on to the next character.
                    ++charIndex;

                    break; // while over bit
                }

                // we need to change the char index
                if (bitIndex < 0) {
                    // we need to go to the next character since we exceed
                    // the number of available bits.
                    ++charIndex;

                    break; // while over bit
                }

                // the first differing bit
                if ((diff >>> bitIndex & 1) > 0) {
                    found = true; // found the next location

                    break; // while over bit
                }

                --bitIndex;
            }
        }

        // The index stored on the node is the bit that separates the new key from the reference
        // key.
        return new Node(key, value, charIndex, bitIndex);
    }

    // next(), returns the node that node has the potential to match.
    // the node may not be the key searched.
    private Node next(String key, int keyLength, Node node) {
        // Descent must always start from a real node; a null here means a caller followed a
        // missing child.
        if (node == null) {
            throw new IllegalStateException();
        }

        // The bit the node tests picks the branch; keys too short to have that char take the zero
        // branch.
        return bitValue(key, keyLength, node._charIndex, node._bitIndex) == 0 ?
               node._zeroSub : node._oneSub;
    }

    private int bitValue(String key, int keyLength, Node node) {
        return bitValue(key, keyLength, node._charIndex, node._bitIndex);
    }

    /**
     * Past-end chars read as 0, so a shorter key acts as if padded with NUL chars and sorts before
     * its longer extensions.
     */
    private int bitValue(String key, int keyLength, int charIndex, int bitIndex) {
        // since we simulate the insertion of a fixed number of 0 chars
        // at the end of key, then the character at this index has a
        // value of zero.  For example, if someone searches for anna, but
        // the tree only contains ann, then it's ann is returned.
        //
        // b/c we add the insertion of a fixed number of 0 chars past
        // the index, we need to check for -1 as well.
        if (charIndex - 1 > keyLength) {
            return 0;
        }

        // if the search key has the same length as _node._key, then a
        // single null value is appended.  initialize c to null so c
        // makes no difference to the computation.
        if (charIndex >= keyLength) {
            return 0;
        }

        char c = key.charAt(charIndex);
        // The same case folding as createNode, so search and insert test identical bits.
        int character = _preserveCase ? c : Character.toLowerCase(c);

        // check if the bit at _node._bitIndex is 1 or 0.
        return character >>> bitIndex & 1;
    }

    // determines if the traversal must terminate.
    private static boolean terminate(Node cur, Node next) {
        if (next == null) {
            return true;
        }

        if (cur._charIndex < next._charIndex) {
            return false;
        }

        if (cur._charIndex > next._charIndex) {
            return true;
        }

        // the character is the same, so check the bit index.
        return cur._bitIndex <= next._bitIndex;
    }

    /**
     * @return the number of elements in the PatriciaTree.
     */
    public int size() {
        return _size;
    }

    /**
     * Removes the given key from the PatriciaTree.
     *
     * @return true the key was removed.
     *         false the key was not removed since the value did not exist.
     */
    public boolean remove(String key) {
        boolean removed = _remove(key);
        return removed;
    }

    /**
     * Full key compare, case-insensitive when case is not preserved; bit tests alone cannot
     * confirm a match.
     */
    private boolean isMatch(Node node, String key) {

        if ((_preserveCase && node._key.equals(key)) 
            || (!_preserveCase && node._key.equalsIgnoreCase(key))) {
            return true;
        }

        return false;
    }

    private boolean _remove(String key) {
        if (_root == null) {
            return false;
        }

        // The recorded path lets the node just above the end of the descent be found again when
        // links are rewired.
        int keyLength = key.length();
        List path = new ArrayList();
        Node last = searchUpwardLinkNode(key, keyLength, path);
        Node node = next(key, keyLength, last);

        // nothing to remove...getting the matching node
        if (node == null || !this.isMatch(node, key)) {
            return false;
        }

        // The size is decreased before the relinking below; the root-only branch checks it against
        // 0.
        --_size;

        // we can simply delete when the path length is 1
        if (node == _root && path.size() == 1) {
            Node child = null;

            // check if we should remove the left traversal at the root
            if (_root._zeroSub == null || _root._zeroSub == _root) {
                child = node._oneSub;
            }

            // check if we should remove the right traversal at the root
            if (_root._oneSub == null || _root._oneSub == _root) {
                child = node._zeroSub;
            }

            // the entire path hangs off the root only
            if (child != null) {
                _root._zeroSub = null;
                _root._oneSub = null;
                _root = child;

                return true;
            }

            // we must have been the only element in the set
            assert(_size == 0)
                        : "size is " + _size + "instead of 0";

            _root = null;

            return true;
        }

        Node prev;

        // When the node to remove is itself the last internal node, its parent on the path is the
        // entry before it; otherwise the last node is the one to splice out.
        if (last == node) {
            assert(path.size() > 1);
            prev = (Node) path.get(path.size() - 2);
        } else {
            prev = last;
        }

        // the node to remove links back to itself.
        if (last == node) {
            Node nChild;

            if (node == node._zeroSub) {
                nChild = node._oneSub;
            } else {
                nChild = node._zeroSub;
            }

            if (prev._zeroSub == node) {
                prev._zeroSub = nChild;
            } else {
                prev._oneSub = nChild;
            }
        } else {
            // Otherwise the internal node `last`, whose upward link reached the removed key, is
            // spliced out, and `node` takes over its key, so its key must now be found at `node`'s
            // position.
            Node repl = last;
            List rPath = new ArrayList();
            // A second descent on repl's key finds the path to repl and the node whose upward link
            // points at repl; those links must be moved to `node`.
            Node rLast = searchUpwardLinkNode(repl._key, repl._key.length(),
                                              rPath);

            assert(path.size() > 1);

            Node rPrev = (Node) rPath.get(path.size() - 2);

            // we can just swap references between this link node and the
            // node to remove
            if (rLast == repl) {
                Node rChild;

                if (repl == repl._zeroSub) {
                    rChild = repl._oneSub;
                } else {
                    rChild = repl._zeroSub;
                }

                if (rPrev._zeroSub == repl) {
                    rPrev._zeroSub = rChild;
                } else {
                    rPrev._oneSub = rChild;
                }
            } else {
                Node rChild;

                if (repl._zeroSub == node) {
                    rChild = repl._oneSub;
                } else {
                    rChild = repl._zeroSub;
                }

                // The upward link that pointed at repl now points at `node`, which holds repl's
                // key after the swap.
                if (rLast._zeroSub == repl) {
                    rLast._zeroSub = node;
                } else {
                    rLast._oneSub = node;
                }

                if (rPrev._zeroSub == repl) {
                    rPrev._zeroSub = rChild;
                } else {
                    rPrev._oneSub = rChild;
                }
            }

            // repl's links are cleared after it is spliced out so the detached node holds no
            // references into the tree.
            repl._oneSub = null;
            repl._zeroSub = null;
            // The key and its value move to `node`, so `node` now holds repl's entry.
            node._key = repl._key;
            node._value = repl._value;
        }

        return true;
    }

    /**
     * Prints the contents of the Tree to standard error.
     */
    public void print() {
        System.err.println("Tree: ");
        if (_root == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        _root.print(builder);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("Tree:\n");

        if (_root != null) {
            _root.print(builder);
        }

        return builder.toString();
    }

    /**
     * Each node is both an internal branch testing bit (_charIndex, _bitIndex) and the holder of
     * one stored key; a child link whose index is not after this one's is an upward link.
     */
    public static class Node {
        private String _key;
        private Object _value;
        private int _charIndex;
        private int _bitIndex;
        private Node _zeroSub = null;
        private Node _oneSub = null;

        private Node(String key, Object value, int charIndex, int bitIndex) {
            _key = key;
            _value = value;
            _charIndex = charIndex;
            _bitIndex = bitIndex;
        }

        public String toString() {
            return "key: " + _key + " index: (" + _charIndex + ", "
                + _bitIndex + ")";
        }

        /**
         * @return the key for this Node.
         */
        public String getKey() {
            return _key;
        }

        /**
         * @return the value for this Node.
         */
        public Object getValue() {
            return _value;
        }

        private void print(StringBuilder buffer) {
            print("", buffer);
        }

        private void print(String indent, StringBuilder buffer) {
            buffer.append(indent + "key: " + _key + " index: ("
                + _charIndex + ", " + _bitIndex + ")");

            indent = indent + "  ";

            if (_zeroSub == null) {
                System.err.println(indent + "<null>");
            } else {
                // Upward links name the target key instead of recursing, which keeps printing from
                // looping forever.
                if (PatriciaTree.terminate(this, _zeroSub)) {
                    System.err.println(indent + "key: " + _zeroSub._key);
                } else {
                    _zeroSub.print(indent, buffer);
                }
            }

            if (_oneSub == null) {
                System.err.println(indent + "<null>");
            } else {
                if (PatriciaTree.terminate(this, _oneSub)) {
                    System.err.println(indent + "key: " + _oneSub._key);
                } else {
                    _oneSub.print(indent, buffer);
                }
            }
        }
    } // end Node class

    public static void main(String[] arguments) {
        String[] emptyString = new String[]{""};

        String[] test0 = {"A", "S", "E", "R", "C", "H", "I", "N", "G", "X"
                          , "M", "P", "L", "Z", "T"};

        String[] test1 = {"foot", "football", "fooBar", "food", "footlocker",
                          "annotest", "foobar", "hello", "simpleannotation", "simpleclass"};

        String[] test2 = {"1", "ibm1149"};

        String[] test3 = {"Bar", "Foo", "MiscWebSvc", "SuperHero"};

        String[] test4 = {"bar", "svc", "svc2", "svcimpl", "svcsplitter",
                          "svcutil"};

        String[] test5 = {"A", "S", "E", "R", "C", "H", "I", "N", "G", "X",
                          "M", "P", "L", "Z", "T",
                          "foot", "football", "fooBar", "food", "footlocker",
                          "annotest", "foobar", "hello", "simpleannotation",
                          "simpleclass", "1", "ibm1149", "MiscWebSvc",
                          "SuperHero"};

        String[] test6 = {"myentitybean", "localpartnerbean",
                          "localdepartmentbean", "localaccesscardbean",
                          "localemployeebean", "localprojectbean"};

        String[][] all = new String[][]{test0, test1, test2, test3, test4, test5, test6};

        // Only the single empty-key set is run, and insert() rejects an empty key with
        // IllegalArgumentException; the other arrays are built but unused.
        test(emptyString, false);
    }

    private static void test(String[] keys, boolean preserveCase) {
        PatriciaTree tree = new PatriciaTree(preserveCase);

        Set dups;

        // Keys that fold to the same lower-case key share one node when case is ignored, so the
        // removal checks below allow their remove() to return false.
        if (!tree.isCaseSensitive()) {
            dups = new HashSet();

            Set lowerCaseKeys = new HashSet(keys.length);

            for (int i = 0; i < keys.length; i++) {
                lowerCaseKeys.add(keys[i].toLowerCase());
            }

            for (int i = 0; i < keys.length; i++) {
                if (lowerCaseKeys.contains(keys[i].toLowerCase())) {
                    dups.add(keys[i]);
                }
            }

        } else {
            dups = Collections.EMPTY_SET;
        }

        for (int i = 0; i < keys.length; i++) {
            System.err.println("Inserting: " + keys[i]);
            tree.insert(keys[i], null);

            // ensure we can still find the item
            assert(tree.contains(keys[i]))
                : "Failed to find key after insert: " + keys[i];
        }

        // ensure we can find every item.
        for (int i = 0; i < keys.length; i++) {
            assert(tree.contains(keys[i]))
                : "Failed to find key after insert completes: " + keys[i];
        }

        System.err.println("========= Completed insertion ===========\n");
        tree.print();
        System.err.println("=========================================\n");

        System.err.println("=============== Traverse ================\n");
        List nodes = tree.traverse(tree._root, new ArrayList());

        System.err.println("traversal order: ");

        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            System.err.print(((PatriciaTree.Node) nodes.get(i))._key + " ");
        }

        if (!tree.isCaseSensitive()) {
            Set noDups = new HashSet((keys.length * 4 / 3) + 1);
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i].toLowerCase();
                noDups.add(key);
            }

            // A case-insensitive tree holds one node per lower-cased key, so the traversal count
            // is compared with the distinct lower-cased keys.
            assert(nodes.size() == noDups.size())
                : "length mis-match";

        } else {
            assert(nodes.size() == keys.length)
                : "length mis-match";
        }

        System.err.println();

        // ensure the traversal results preserve the dictionary order
        PatriciaTree.Node prev = null;

        int size1 = nodes.size();
        for (int i = 0; i < size1; i++) {
            PatriciaTree.Node node = (PatriciaTree.Node) nodes.get(i);

            if (tree.isCaseSensitive()) {
                assert(prev == null || prev._key.compareTo(node._key) <= 0)
                    : "traversal result is not in dictionary order";
            } else {
                assert(prev == null
                    || prev._key.toLowerCase().compareTo(
                    node._key.toLowerCase()) <= 0)
                    : "traversal result is not in dictionary order";
            }

            prev = node;
        }

        System.err.println("=========================================\n");

        // test prefix search =============================
        prefixSearchTest("Foo", keys, tree);
        prefixSearchTest("Bar", keys, tree);
        prefixSearchTest("h", keys, tree);
        prefixSearchTest("o", keys, tree);
        prefixSearchTest("foobar", keys, tree);
        prefixSearchTest("foot", keys, tree);
        prefixSearchTest("fool", keys, tree);
        prefixSearchTest("simplec", keys, tree);
        prefixSearchTest("f[[", keys, tree);
        prefixSearchTest("f", keys, tree);
        prefixSearchTest("anno", keys, tree);
        prefixSearchTest("svc", keys, tree);
        prefixSearchTest("svci", keys, tree);
        prefixSearchTest("Bar", keys, tree);
        prefixSearchTest("foo", keys, tree);

        for (int i = 0; i < keys.length; i++) {
            System.err.println("removing " + keys[i]);

            // The checks only run when assertions are enabled (-ea); without it these calls to
            // remove still run, as they are only the assert condition.
            assert(tree.remove(keys[i]) || dups.contains(keys[i]))
                : "Didn't remove " + keys[i];

            if (tree.contains(keys[i])) {
                tree.print();
            }

            assert(!(tree.contains(keys[i]))) : "tree still contains " + keys[i];

            //make sure the remaining tree contains all of the remaining items
            for (int j = i + 1; j < keys.length; j++) {
                assert(tree.contains(keys[j]) || dups.contains(keys[j]))
                    : "Failed to find key " + keys[j];
            }
        }

        // insert every key again
        for (int i = 0; i < keys.length; i++) {
            System.err.println("Inserting: " + keys[i]);
            tree.insert(keys[i], null);

            // ensure we can still find the item
            assert(tree.contains(keys[i]))
                : "Failed to find key after insert: " + keys[i];
        }

        // remove the items from the back to the front
        for (int i = keys.length - 1; i >= 0; --i) {
            System.err.println("removing " + keys[i]);

            assert(tree.remove(keys[i]) || dups.contains(keys[i]))
                : "Didn't remove " + keys[i];

            assert(!(tree.contains(keys[i]))) 
                : "tree still contains " + keys[i];

            //make sure the remaining tree contains all of the remaining items
            for (int j = i - 1; j >= 0; --j) {
                assert(tree.contains(keys[j]) || dups.contains(keys[j]))
                    : "Failed to find key " + keys[j];
            }
        }

        System.err.println("========== Completed removal ============\n");
        tree.print();
        System.err.println("=========================================\n");
    }

    private static void prefixSearchTest(String prefix, String[] keys,
        PatriciaTree tree) {
        System.err.println("============ Prefix: " + prefix
            + " =============\n");

        List result = tree.prefixSearch(prefix);

        if (!tree.isCaseSensitive()) {
            prefix = prefix.toLowerCase();
        }

        Set expected = new HashSet();

        for (int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            if (!tree.isCaseSensitive()) {
                key = key.toLowerCase();
            }
            if (key.startsWith(prefix)) {
                expected.add(keys[i]);
            }
        }

        int size = result.size();
        for (int i = 0; i < size; i++) {
            PatriciaTree.Node match = (PatriciaTree.Node) result.get(i);
            System.err.println(match);
        }

        boolean passed = true;

        System.err.println();

        int size1 = result.size();
        for (int i = 0; i < size1; i++) {
            PatriciaTree.Node match = (PatriciaTree.Node) result.get(i);

            if (!expected.contains(match._key)) {
                System.err.println("incorrect match: " + match._key);
                passed = false;
            }
        }

        if (!passed) {
            System.err.println("\nThe expected results: ");

            Iterator it = expected.iterator();
            while (it.hasNext()) {
                System.err.println(it.next());
            }
        }

        assert(passed) : "TEST FAILED";

        // Sizes are compared only when case is preserved; with case folding the expected set keeps
        // every spelling while the tree keeps one per folded key.
        if(tree.isCaseSensitive()) {
          assert(expected.size() == result.size()) : "size mis-match";
        }

        System.err.println("=========================================\n");
    }
}
