/*
 * Keeps a chain of subscribers built with Multicaster and delivers each published object to all of
 * them on a new thread per publish call.
 */
package com.taltavia.tools;

public class Publisher {

  Subscriber subscription_list;
  Object toPublish; 

  public Publisher () {
  }

  public synchronized void cancel_subscription (Subscriber s){
    subscription_list = Multicaster.remove (subscription_list, s);
  }

  public synchronized void publish (Object toPublish){
    this.toPublish = toPublish; 
    // The initializer copies toPublish while publish still holds the lock, so a later publish
    // cannot change what this thread delivers.
    Thread moreInteresting = new Thread (){
      Object published;

      {
        published = init (); 
      }

      private Object init (){ return toPublish; }

      public void run() {
        // Uses the chain as it is when the thread runs, which may include later subscriptions or
        // cancellations.
        Subscriber list = subscription_list;
        if (list != null) {
          synchronized (list) {
            list.receive (published); 
          }
        }
      }
    };
    moreInteresting.start();
  }

  public synchronized void subscribe (Subscriber s){
    subscription_list = Multicaster.add (subscription_list, s); 
  }
}
