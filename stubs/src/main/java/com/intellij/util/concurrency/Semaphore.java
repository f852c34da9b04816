// Stands in for the host's Semaphore: waitFor returns once every down() has been matched by an up().
package com.intellij.util.concurrency;

public class Semaphore {
  private int myDown;

  public synchronized void down() {
    myDown++;
  }

  public synchronized void up() {
    if (--myDown == 0) notifyAll();
  }

  public synchronized void waitFor() {
    try {
      while (myDown > 0) wait();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
