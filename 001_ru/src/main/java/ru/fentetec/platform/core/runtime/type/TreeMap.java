package ru.fentetec.platform.core.runtime.type;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Red-black tree behind IndexByTable. Its entries are also chained in key order through prev and
 * next, with first and last at the ends, so stepping to a neighbour needs no search. An entry
 * keeps its identity while it is in the map: deleting another key never moves a key or value
 * from one entry to another, so a reference to a live entry stays valid.
 */
class TreeMap<K extends Comparable<K>, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final boolean RED = false;
	private static final boolean BLACK = true;

	static final class Entry<K, V> {
		final K key;
		V value;
		Entry<K, V> left;
		Entry<K, V> right;
		Entry<K, V> parent;
		boolean color = BLACK;
		/**
		 * Neighbours in key order, null at the ends.
		 */
		Entry<K, V> prev;
		Entry<K, V> next;

		Entry(K key, Entry<K, V> parent) {
			this.key = key;
			this.parent = parent;
		}

		/**
		 * Returns the previous value.
		 */
		V setValue(V value) {
			V old = this.value;
			this.value = value;
			return old;
		}
	}

	private transient Entry<K, V> root;
	transient Entry<K, V> first;
	transient Entry<K, V> last;
	private transient int size;

	int size() {
		return size;
	}

	int compare(K k1, K k2) {
		return k1.compareTo(k2);
	}

	Entry<K, V> getEntry(K key) {
		Entry<K, V> p = root;
		while (p != null) {
			int cmp = compare(key, p.key);
			if (cmp < 0) {
				p = p.left;
			} else if (cmp > 0) {
				p = p.right;
			} else {
				return p;
			}
		}
		return null;
	}

	/**
	 * The entry with the least key greater than or equal to key, or null.
	 */
	Entry<K, V> getCeilEntry(K key) {
		Entry<K, V> p = root;
		Entry<K, V> found = null;
		while (p != null) {
			int cmp = compare(key, p.key);
			if (cmp < 0) {
				found = p;
				p = p.left;
			} else if (cmp > 0) {
				p = p.right;
			} else {
				return p;
			}
		}
		return found;
	}

	/**
	 * The entry with the greatest key strictly less than key, or null.
	 */
	Entry<K, V> getPrecedingEntry(K key) {
		Entry<K, V> p = root;
		Entry<K, V> found = null;
		while (p != null) {
			if (compare(key, p.key) > 0) {
				found = p;
				p = p.right;
			} else {
				p = p.left;
			}
		}
		return found;
	}

	Entry<K, V> successor(Entry<K, V> entry) {
		return entry.next;
	}

	void put(K key, V value) {
		putEntry(key).value = value;
	}

	/**
	 * The entry for key, added with a null value when the key is new. The key object is stored
	 * as given.
	 */
	Entry<K, V> putEntry(K key) {
		if (root == null) {
			root = new Entry<K, V>(key, null);
			first = root;
			last = root;
			size = 1;
			return root;
		}
		Entry<K, V> parent;
		Entry<K, V> p = root;
		int cmp;
		do {
			parent = p;
			cmp = compare(key, p.key);
			if (cmp < 0) {
				p = p.left;
			} else if (cmp > 0) {
				p = p.right;
			} else {
				return p;
			}
		} while (p != null);
		Entry<K, V> e = new Entry<K, V>(key, parent);
		// A new leaf sits right next to its parent in key order.
		if (cmp < 0) {
			parent.left = e;
			e.next = parent;
			e.prev = parent.prev;
		} else {
			parent.right = e;
			e.prev = parent;
			e.next = parent.next;
		}
		if (e.prev != null) {
			e.prev.next = e;
		} else {
			first = e;
		}
		if (e.next != null) {
			e.next.prev = e;
		} else {
			last = e;
		}
		fixAfterInsertion(e);
		size++;
		return e;
	}

	/**
	 * Puts every entry of other; values that are Clonable are copied, so the two maps share no
	 * element.
	 */
	@SuppressWarnings("unchecked")
	void putAll(TreeMap<K, V> other) {
		for (Entry<K, V> e = other.first; e != null; e = e.next) {
			V value = e.value;
			if (value instanceof Clonable) {
				value = ((Clonable<V>) value).copy();
			}
			put(e.key, value);
		}
	}

	void clear() {
		root = null;
		first = null;
		last = null;
		size = 0;
	}

	/**
	 * Unlinks entry from the tree and from the key chain. Other entries keep their keys and
	 * values; entry itself must not be used afterwards.
	 */
	void deleteEntry(Entry<K, V> z) {
		if (z.prev != null) {
			z.prev.next = z.next;
		} else {
			first = z.next;
		}
		if (z.next != null) {
			z.next.prev = z.prev;
		} else {
			last = z.prev;
		}
		size--;

		Entry<K, V> x;
		Entry<K, V> xParent;
		boolean removedColor = z.color;
		if (z.left == null) {
			x = z.right;
			xParent = z.parent;
			transplant(z, z.right);
		} else if (z.right == null) {
			x = z.left;
			xParent = z.parent;
			transplant(z, z.left);
		} else {
			// The in-order successor node itself takes z's place, rather than its key and value
			// being copied into z.
			Entry<K, V> y = z.right;
			while (y.left != null) {
				y = y.left;
			}
			removedColor = y.color;
			x = y.right;
			if (y.parent == z) {
				xParent = y;
			} else {
				xParent = y.parent;
				transplant(y, y.right);
				y.right = z.right;
				y.right.parent = y;
			}
			transplant(z, y);
			y.left = z.left;
			y.left.parent = y;
			y.color = z.color;
		}
		z.left = z.right = z.parent = null;
		z.prev = z.next = null;
		if (removedColor == BLACK) {
			fixAfterDeletion(x, xParent);
		}
	}

	/**
	 * Prints the tree to System.out, one key a line, indented by depth, right subtree first.
	 */
	void printTree() {
		printTree(root, 0);
	}

	private void printTree(Entry<K, V> p, int depth) {
		if (p == null) {
			return;
		}
		printTree(p.right, depth + 1);
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("    ");
		}
		line.append(p.key).append(p.color == RED ? " (red)" : "");
		System.out.println(line);
		printTree(p.left, depth + 1);
	}

	private void transplant(Entry<K, V> u, Entry<K, V> v) {
		if (u.parent == null) {
			root = v;
		} else if (u == u.parent.left) {
			u.parent.left = v;
		} else {
			u.parent.right = v;
		}
		if (v != null) {
			v.parent = u.parent;
		}
	}

	private static <K, V> boolean colorOf(Entry<K, V> p) {
		return p == null ? BLACK : p.color;
	}

	private void rotateLeft(Entry<K, V> p) {
		Entry<K, V> r = p.right;
		p.right = r.left;
		if (r.left != null) {
			r.left.parent = p;
		}
		transplant(p, r);
		r.left = p;
		p.parent = r;
	}

	private void rotateRight(Entry<K, V> p) {
		Entry<K, V> l = p.left;
		p.left = l.right;
		if (l.right != null) {
			l.right.parent = p;
		}
		transplant(p, l);
		l.right = p;
		p.parent = l;
	}

	private void fixAfterInsertion(Entry<K, V> x) {
		x.color = RED;
		while (x != root && x.parent.color == RED) {
			Entry<K, V> parent = x.parent;
			Entry<K, V> grand = parent.parent;
			if (parent == grand.left) {
				Entry<K, V> uncle = grand.right;
				if (colorOf(uncle) == RED) {
					parent.color = BLACK;
					uncle.color = BLACK;
					grand.color = RED;
					x = grand;
				} else {
					if (x == parent.right) {
						x = parent;
						rotateLeft(x);
						parent = x.parent;
					}
					parent.color = BLACK;
					grand.color = RED;
					rotateRight(grand);
				}
			} else {
				Entry<K, V> uncle = grand.left;
				if (colorOf(uncle) == RED) {
					parent.color = BLACK;
					uncle.color = BLACK;
					grand.color = RED;
					x = grand;
				} else {
					if (x == parent.left) {
						x = parent;
						rotateRight(x);
						parent = x.parent;
					}
					parent.color = BLACK;
					grand.color = RED;
					rotateLeft(grand);
				}
			}
		}
		root.color = BLACK;
	}

	/**
	 * x may be null (an empty leaf), so its parent is passed separately.
	 */
	private void fixAfterDeletion(Entry<K, V> x, Entry<K, V> parent) {
		while (x != root && colorOf(x) == BLACK) {
			if (x == parent.left) {
				Entry<K, V> w = parent.right;
				if (colorOf(w) == RED) {
					w.color = BLACK;
					parent.color = RED;
					rotateLeft(parent);
					w = parent.right;
				}
				if (colorOf(w.left) == BLACK && colorOf(w.right) == BLACK) {
					w.color = RED;
					x = parent;
					parent = x.parent;
				} else {
					if (colorOf(w.right) == BLACK) {
						w.left.color = BLACK;
						w.color = RED;
						rotateRight(w);
						w = parent.right;
					}
					w.color = parent.color;
					parent.color = BLACK;
					w.right.color = BLACK;
					rotateLeft(parent);
					x = root;
				}
			} else {
				Entry<K, V> w = parent.left;
				if (colorOf(w) == RED) {
					w.color = BLACK;
					parent.color = RED;
					rotateRight(parent);
					w = parent.left;
				}
				if (colorOf(w.left) == BLACK && colorOf(w.right) == BLACK) {
					w.color = RED;
					x = parent;
					parent = x.parent;
				} else {
					if (colorOf(w.left) == BLACK) {
						w.right.color = BLACK;
						w.color = RED;
						rotateLeft(w);
						w = parent.left;
					}
					w.color = parent.color;
					parent.color = BLACK;
					w.left.color = BLACK;
					rotateRight(parent);
					x = root;
				}
			}
		}
		if (x != null) {
			x.color = BLACK;
		}
	}

	/**
	 * Written as the size and then key, value pairs in key order, so a long key chain is not
	 * serialized recursively.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(size);
		for (Entry<K, V> e = first; e != null; e = e.next) {
			out.writeObject(e.key);
			out.writeObject(e.value);
		}
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			K key = (K) in.readObject();
			put(key, (V) in.readObject());
		}
	}
}
