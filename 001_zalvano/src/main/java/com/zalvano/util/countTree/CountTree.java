package com.zalvano.util.countTree;

import java.util.Vector;

/**
 * organisiert CountTreeObj in einem binaeren Baum, so
 * dass das Feld 'number' ein Heap bildet
 * und nach dem 'content', der String ist, sortiert ist
 *
 */
public class CountTree {
	
	private CountTreeObj root;

	// Konstruktor
	public CountTree() {
	}

	public CountTree(CountTreeObj o) {
		this.root = o;
	}

	
	public String toString() {
		String res = "";
		if(root == null)
			return res;
		res += root.toString();
		if(root.getLeftChild() != null) { // es ist ein linker
			res += " <--L " + new CountTree(root.getLeftChild()).toString();
		} else
			res += "<--NL ";
		
		if(root.getRightChild() != null) { // es ist ein rechter
			res += " <--R " + new CountTree(root.getRightChild()).toString();
		} else 
			res += "<--NR ";
		
		return res;
	}
	
	
	
	/**
	 * addElement	fuegt eine Element, fuer das der Content uebergeben wird
	 *     		in den Baum ein, falls der Content schon existiert,
	 * 			wird die Anzahl ('number') um eins erhoeht
	 * 			der gesamte Baum eindeutig gehalten bleibt eindeutig
	 * @param content
     */
	public void addElement(String content, boolean considerNumber) {
		if(root==null) {
			this.root = new CountTreeObj(content);
			return;
		}
		
		// A new root needs no rebalancing, so only later inserts go through the recursive descent
		// and the AVL/heap checks.
		addElementAt(this.root, new CountTreeObj(content), considerNumber);
	}
	
	
	/**
	 * addElementAt		fuegt eine Element an einer bestimmten Stelle
	 * 					im Baum durch rekursiven Aufruf hinzu
	 * 					vgl. addElement(obj)
	 * @param where
	 * @param obj
	 */
	public void addElementAt(CountTreeObj where, CountTreeObj obj, boolean considerNumber) {
		/* diff ist kleiner Null, wenn der neue String lexikographisch kleiner ist,
		 * 			Null, wenn der neue String (gleich) ist
		 * 			ansonsten groesser Null */
		int diff = obj.getContent().compareTo(where.getContent());

		// Equal content is never stored twice: the count goes up in place, and with considerNumber
		// the node may then rise above a parent with a smaller count.
		if(diff==0) { // Element schon in Liste
			where.increaseNumber();
			if(considerNumber)
				checkAndRebalanceNumber(where);
		} else if(diff > 0) { // weitersuchen nach links
			if(where.getLeftChild() != null) 
					addElementAt(where.getLeftChild(), obj, considerNumber);
			else {
				where.setLeftChild(obj);
				obj.setParent(where);
				// A new leaf has depth 0; the parent's depth and balance are recomputed upward
				// from here by checkAndReBalance.
				obj.setDepth(0);
				checkAndReBalance(where, considerNumber);
			}
		} else { // weitersuchen nach rechts
			if(where.getRightChild() != null) 
					addElementAt(where.getRightChild(), obj, considerNumber);
			else {
				where.setRightChild(obj);
				obj.setParent(where);
				obj.setDepth(0);
				checkAndReBalance(where, considerNumber);
			}
		}
		
	}
	
	/**
	 * Lifts a node above its parents as long as its count is larger, so the counts keep a max-heap
	 * order along each path. Its former children are checked afterwards, because the rotation moves them
	 * under a new parent.
	 */
	public void checkAndRebalanceNumber(CountTreeObj where) {
		if(where==null)
			return;
		
		if((where.getParent() != null) 
			&& (where.getNumber() > where.getParent().getNumber())) {
			// speichern, um spaeter den Baum anzupassen
			CountTreeObj child1 = where.getLeftChild();
			CountTreeObj child2 = where.getRightChild();
			
			// The rotation makes 'where' the parent of its old parent; the children are saved
			// before the call because the rotation changes the child links of 'where'.
			singleRotation(where.getParent(), where);
			checkAndRebalanceNumber(where);
			
			checkAndRebalanceNumber(child1);
			checkAndRebalanceNumber(child2);
		}
	}
	
	/**
	 * checkAndReBalance	prueft fuer einen bestimmten Knoten, ob Aenderungen an der Balance
	 * 						durchgefuehrt werden muessen
	 *
	 * @param where
     */
	public void checkAndReBalance(CountTreeObj where, boolean considerNumber) {
		
		// Tiefe und Balance neu berechnen
		if((where.getLeftChild() == null) && (where.getRightChild() == null)) {
			where.setBalance(0);
			where.setDepth(0);
			
		} else if((where.getLeftChild() != null) && (where.getRightChild() == null)) {
			where.setDepth(where.getLeftChild().getDepth()+1);
			where.setBalance(-1 * where.getDepth());
			
		} else if((where.getLeftChild() == null) && (where.getRightChild() != null)) {
			where.setDepth(where.getRightChild().getDepth()+1);
			where.setBalance(where.getDepth());
			
		} else {
			where.setBalance(where.getRightChild().getDepth()-where.getLeftChild().getDepth());
			
			where.setDepth(Math.max(where.getRightChild().getDepth(), where.getLeftChild().getDepth())+1);			
		}
		
		
		//einfache Rotation oder Double-Rotation
		boolean single = true;
		// A right-heavy node with a left-heavy right child, or the mirror case, needs a double
		// rotation; a single rotation would leave the subtree unbalanced.
		if(((where.getBalance() > 0) && (where.getRightChild().getBalance() < 0))
			|| ((where.getBalance() < 0) && (where.getLeftChild().getBalance() > 0)))
			single = false;
		
		// Only an imbalance of more than one level triggers a rotation; otherwise depth and
		// balance are still pushed upward to the root.
		if(Math.abs(where.getBalance()) > 1) {
			if(single) {
				CountTreeObj deeper = where.getDeeperChild();
				
				if(considerNumber) {
					
					
					// With counts in use, the deeper child may only rise above 'where' if its
					// count is not smaller, so the heap order is kept. Otherwise the imbalance is
					// left in place and only the ancestors are updated.
					if(where.getNumber() <= deeper.getNumber()) { // Rotation moeglich
						// speichern, um spaeter den Baum anzupassen
						CountTreeObj child1 = where.getLeftChild();
						CountTreeObj child2 = where.getRightChild();
						
						singleRotation(where, deeper);
						
						checkAndRebalanceNumber(child1);
						checkAndRebalanceNumber(child2);
						
						if(deeper.getParent() != null)	
							checkAndReBalance(deeper.getParent(), considerNumber);
					} else { // where muss aufgehohben werden, was aber erst passiert, wenn ganze tiefe bekannt
						// well, i dont want to rebalance where, cause his childs needs to be
						// rebalanced first, thats why i check for parent here
						if(where.getParent() != null)
							checkAndReBalance(where.getParent(), considerNumber);
					}
					
				} else {
					singleRotation(where, deeper);
					if(where.getParent() != null)
						checkAndReBalance(where.getParent(), considerNumber);
				}
				
			} else {
				if((where.getBalance() > 0) && (where.getRightChild().getBalance() < 0)) {
					CountTreeObj newWhere = where.getRightChild().getLeftChild();
					
					// A double rotation lifts the grandchild over 'where'; with counts in use this
					// is done only when the grandchild's count is at least that of 'where'.
					if((where.getNumber() <= newWhere.getNumber())
						|| (!considerNumber)) { // Rotation moeglich
						
						doubleRotationRight(where, newWhere);
						// von newWhere aus wieder nach oben propagieren
						if(newWhere.getParent() != null)	
							checkAndReBalance(newWhere.getParent(), considerNumber);
					}
					// sonst kann sich newWhere nach oben bewegen
					
				} else {
					CountTreeObj newWhere = where.getLeftChild().getRightChild();
					
					if((where.getNumber() <= newWhere.getNumber())
						|| (!considerNumber)) { // Rotation moeglich
						
						doubleRotationLeft(where, newWhere);
						// von newWhere aus wieder nach oben propagieren
						if(newWhere.getParent() != null)					
							checkAndReBalance(newWhere.getParent(), considerNumber);
					}
					// sonst kann sich newWhere nach oben bewegen
					
				}
				
				
				
			}
		} else {// es muss noch die Neuberechnung der Daten der uebergeordneten Knoten
			// erfolgen, wenn diese noch nicht geschehen ist
			if(where.getParent() != null)
				checkAndReBalance(where.getParent(), considerNumber);
		}
	}
	
	
	/**
	 * doubleRotationRight 	doppelte Rotation, vom Typ:
	 * 			| Rotate Left	  | Rotate Right  |
	 * 			------------------------------------
	 * 			|     z         y       y       x   |
	 * 			|    / \       / \     / \     / \  |
	 *			|   x   D     x   z   A   z   A   y |
	 *			|  / \       / \         / \     / \|
	 *			|  A  y     A   B       B  C    C   D |
	 *			|    / \
	 *			|    B  C
	 * 			---------
	 * 			
	 * @param where
	 * @param newWhere
	 */
	public void doubleRotationRight(CountTreeObj where, CountTreeObj newWhere) {
		// Eltern merken
		CountTreeObj currParent = where.getParent();
		// The grandparent's child link is redirected first, while 'where' is still its child and
		// can be found by replaceChild.
		if(currParent != null)
			currParent.replaceChild(where, newWhere);
		
		// Rotation
		where.getRightChild().setLeftChild(newWhere.getRightChild());
		where.getRightChild().setParent(newWhere);
		where.getRightChild().setBalance(0);
		where.setRightChild(newWhere.getLeftChild());
		newWhere.setLeftChild(where);
		// At this point newWhere's parent is still its old parent, the right child of 'where', so
		// that node becomes newWhere's right child.
		newWhere.setRightChild(newWhere.getParent());
		
		// Parent aktualisieren
		newWhere.setParent(currParent);
		
		// When 'where' was the root, the field has to follow the node that took its place, or the
		// tree would lose its top.
		if(where.equals(root))
			root = newWhere;
		
		where.setDepth(where.getDepth()-1);
		where.setBalance(0);
		
		// The depth of newWhere is taken from its new children after they are relinked; both
		// children are non-null after this rotation.
		newWhere.setDepth(Math.max(newWhere.getRightChild().getDepth(), newWhere.getLeftChild().getDepth())+1);
		newWhere.setBalance(0);
		
		
	}
	
	/**
	 * doubleRotationLeft 	doppelte Rotation, vom Typ:
	 * 			| Rotate Left	  | Rotate Right  |
	 * 			------------------------------------
	 * 			|     z         y       y       x   |
	 * 			|    / \       / \     / \     / \  |
	 *			|   x   D     x   z   A   z   A   y |
	 *			|  / \       / \         / \     / \|
	 *			|  A  y     A   B       B  C    C   D |
	 *			|    / \
	 *			|    B  C
	 * 			---------
	 *
	 * @param where
	 * @param newWhere
	 */
	public void doubleRotationLeft(CountTreeObj where, CountTreeObj newWhere) {		
		// Eltern merken (Eltern vom geaenderten Knoten werden aktualisiert)
		CountTreeObj currParent = where.getParent();
		if(currParent != null)
			currParent.replaceChild(where, newWhere);
		
		// Rotation
		where.getLeftChild().setRightChild(newWhere.getLeftChild());
		where.getLeftChild().setParent(newWhere);
		where.getLeftChild().setBalance(0);
		where.setLeftChild(newWhere.getRightChild());
		newWhere.setRightChild(where);
		// Mirror of doubleRotationRight: the old parent of newWhere, the left child of 'where',
		// becomes its left child.
		newWhere.setLeftChild(newWhere.getParent());
		
		// Parent aktualisieren
		newWhere.setParent(currParent);
		
		if(where.equals(root))
			root = newWhere;
		
		where.setDepth(where.getDepth()-1);
		where.setBalance(0);
		
		newWhere.setDepth(Math.max(newWhere.getRightChild().getDepth(), newWhere.getLeftChild().getDepth())+1);
		newWhere.setBalance(0);
		
	}
	
	/**
	 * singleRotation 	einfache Rotation, vom Typ:
	 * 					NINe - New Is New Parent
	 * 					OINP - Old Is New Parent
	 * 					| Rotate Left	  | Rotate Right  |
	 * 					------------------------------------
	 * 		NINP:		|   y     x     x     y    |
	 * 					|  / \   / \   / \   / \   |
	 * 					| [B][x] y  [B] [B][y] x    |
	 * 					|   / \   \       / \   \   |
	 * 					|  A   C   C     C   A   C  |
	 * 					|---------------------------|
	 * 		OINP:		|   x     y     y     x    |
	 * 					|  / \   / \   / \   / \   |
	 * 					| [B][y] x  [B] [B][x] y    |
	 * 					|     / \ /       / \ /     |
	 * 					|	 A   C		 A   C     |
	 *
	 *					[]: Unterbaum 		
	 *					Bemerkung: Doppelte Rotation geht da speziell rum, deshalb nicht doppelte Case Statement 	
	 *
	 * @param where		in diesem soll im Baum unterhalb oder ueberhalb rotiert werden
	 * @param which		welches Elemente (vom Parent aus gesehen) soll rotiert werden
	 */
	public void singleRotation(CountTreeObj where, CountTreeObj which) {
		// vorherige Eltern merken 
		CountTreeObj currParent = where.getParent();
		// replaceChild runs before the links change, so the grandparent now points to 'which'
		// instead of 'where'.
		if(currParent != null)
			currParent.replaceChild(where, which);
					
		// Umtauschen der Eltern/Ueber/Unterelemente
		if((where.getRightChild() != null) 
			&& (where.getRightChild().equals(which))) {
			where.setRightChild(which.getLeftChild());
			// The inner subtree of 'which' moves under 'where' on the side that 'which' vacates,
			// so the in-order sequence stays the same.
			which.setLeftChild(where);
		}
		
		if((where.getLeftChild() != null) 
			&& (where.getLeftChild().equals(which))) {
			where.setLeftChild(which.getRightChild());
			which.setRightChild(where);				
		}
			
		// Parent aktualisieren
		where.setParent(which);
		which.setParent(currParent);
		
		if(where.equals(root))
			root = which;
		
		int leftDepth = 0, rightDepth = 0;
		if(which.getLeftChild() != null) 
			leftDepth = which.getLeftChild().getDepth();
		if(which.getRightChild() != null)
			rightDepth = which.getRightChild().getDepth();
		
		which.setBalance(0);
		which.setDepth(Math.max(leftDepth, rightDepth)+1);
		
		where.setBalance(0);
		where.setDepth(where.getDepth()-1);
	}
	
	/**
	 * getTopElements	gibt die Elemente des Baum zurek, die gezaehlt wurden;
	 * 					geht dazu den Baum von oben (root) nach unten durch
	 * 					es werden hoechstens so viele Objekte zurueck gegeben, 
	 * 					wie in dem übergebenen Parameter number steht
	 * @param number	zahl, wieviele Elemente hoechstens zurueck gegeben werden sollen
	 * @return			ein Vector mit den CountTreeObj-Elementen
	 */
	public Vector getTopElements(int number) {
		// Breadth-first order from the root: with considerNumber the top nodes carry the largest
		// counts, but the list is level-ordered rather than strictly sorted.
		Vector res = new Vector();
		if(root != null)
			res.add(root);
		
        // Expanding only the first 'number' entries is enough, because the list is cut to 'number'
        // entries afterwards.
        for(int i=0; (i<res.size()) && (i < number); i++) {
        	if(((CountTreeObj)res.get(i)).getLeftChild() != null)
        		res.add(((CountTreeObj)res.get(i)).getLeftChild());
        	if(((CountTreeObj)res.get(i)).getRightChild() != null)
        		res.add(((CountTreeObj)res.get(i)).getRightChild());
        }
        
        if(res.size() > number)
        	res.setSize(number);
		return res;
	}
	
	/**
	 * getTopElementsContent	wie getTopElements, nur das die Objekte hier gleich
	 * 							in Strings gewandelt werden
	 * @param number
	 * @return
	 */
	public Vector getTopElementsContent(int number) {
		Vector res = new Vector();
		Vector objects = getTopElements(number);
		for(int i=0; i<objects.size(); i++)
			res.add(((CountTreeObj)objects.get(i)).getContent());
		
		return res;
	}
	
	
	// getter, setter
	
	public CountTreeObj getRoot() {
		return root;
	}

}
