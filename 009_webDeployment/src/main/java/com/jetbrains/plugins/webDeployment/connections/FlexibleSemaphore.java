/*
 * Counting semaphore whose limit can change while threads wait. take blocks until fewer permits
 * than the limit are taken, and release and setAvailable wake the waiters to check again.
 */
package com.jetbrains.plugins.webDeployment.connections;

import com.intellij.openapi.progress.ProcessCanceledException;

class FlexibleSemaphore {
  private int myAvailable;
  private int myTaken;

  FlexibleSemaphore(int available) {
    myAvailable = available;
  }

  synchronized void take() {
    while (myTaken >= myAvailable) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        // An interrupted wait becomes a cancellation, and no permit is taken.
        throw new ProcessCanceledException();
      }
    }
    myTaken++;
  }

  synchronized void release() {
    myTaken--;
    notifyAll();
  }

  synchronized void setAvailable(int available) {
    myAvailable = available;
    notifyAll();
  }
}
