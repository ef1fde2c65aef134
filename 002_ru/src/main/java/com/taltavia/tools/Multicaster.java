package com.taltavia.tools;

/**
 * One part of the observer pattern. This is here to allow multicasting
 */

public class Multicaster implements Subscriber {

	protected final Subscriber a, b;
	
	protected Multicaster (Subscriber a, Subscriber b) {
		this.a = a;
		this.b = b;
	}

  /**
    * Combines two subscribers into one; a null argument yields the other.
    */
	public static Subscriber add (Subscriber a, Subscriber b) {
		// Null stands for no subscriber, so a tree never holds a null branch.
		return (a == null)  ? b
    		  : (b == null)  ? a
					   : new Multicaster (a, b) ;
	}
	
	public void receive (Object p) {
		// a always receives before b.
		a.receive (p);
		b.receive (p);
	}

	
	private Subscriber remove (Subscriber p) {
		if (p == a)  return b;	
    if (p == b)  return a;	
		
		Subscriber a2 = remove (a, p);
		Subscriber b2 = remove (b, p);
		
		if (a2 == a && b2 == b) {
			// Returning this unchanged lets callers see that nothing was removed.
			return this;	// it's not here
		}
		return add (a2, b2);
	}
	
	public static Subscriber remove (Subscriber l, Subscriber oldl) {
		if (l == oldl || l == null) {
			return null; 
    } else if (l instanceof Multicaster) {
			return ((Multicaster)l).remove(oldl);
    }  else {
			return l;       
    }
	}
	

}
