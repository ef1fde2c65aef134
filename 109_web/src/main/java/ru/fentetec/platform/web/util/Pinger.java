/*
 * Runs one background thread that, while active, starts a separate short-lived thread every
 * interval milliseconds to test whether a host is reachable, and keeps the newest result for the
 * getters. The host comes from the container setting pinger.host when the single instance is
 * created; if it is set and resolves, ping 0 is fired and the pinger activated. The nested
 * listener creates the instance on container start and stops it on shutdown. Results are written
 * under the Pinger lock and read through volatile fields.
 */
package ru.fentetec.platform.web.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class Pinger implements Runnable{
  /**
   * Shared by all instances, so formatting is done under a lock on this object.
   */
  static SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  private static final ILogger LOG = Logger.getLogger(Pinger.class);

  // инстанс класса. Singleton
  private static Pinger instance = null;
  private static Thread myThread = null;
  private InetAddress address;
  private String hostAddr = "";

  // интервал пингования в млсек, default 10 сек
  private int interval = 10000;
  // таймаут для каждого пинга в сек, default 2 сек
  private int timeout = 2;
  // максимальное количество запросов, default 1000000000, практически чтобы не останавливался
  private int maxPingCount = 1000000000;
  // номер последнего (или уже идущего) пинга
  private volatile int lastPingNumber = -1;
  // время последнего выполненного пинга
  private volatile Date lastPingDate;
  // время ответа последнего пинга
  private volatile long lastPingResp;
  // статус выполнения. Строка с SUCCESS, TIMEOUT, NOT REACHED
  private volatile String lastPingStatus;
  // состояние пингера. (false - запрос на пинг не посылается, true -- посылается)
  private volatile boolean active = false;

  public int getLastPingNumber() { return lastPingNumber; }

  public String getHostAddr() { return hostAddr; }

  public int getInterval() { return interval; }

  public int getTimeout() { return timeout; }

  public int getMaxPingCount() { return maxPingCount; }

    public String getLastPingDate() {
        // Read once into a local so the null check and the formatting see the same value.
        Date d = lastPingDate;
        if (d != null) {
            synchronized (df) {
                return df.format(d);
            }
        }
        return "";
    }

  public long getLastPingResp() { return lastPingResp; }

  public String getLastPingStatus() { return lastPingStatus; }

  public boolean isActive() { return active; }

  /**
   * If the name does not resolve, both the address and the stored host text keep their old values.
   */
  public void setHostAddr(String hostAddr) {
    try {
      address = InetAddress.getByName(hostAddr);
      this.hostAddr = hostAddr;
    } catch (UnknownHostException e) {
      LOG.error(e);
    }
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setMaxPingCount(int maxPingCount) {
    this.maxPingCount = maxPingCount;
  }

  /**
   * Switching from off to on resets the count to 0, so numbering restarts at 1 and the maximum is
   * counted afresh.
   */
  public synchronized void setActive(boolean active) {
    if (!this.active && active) {
      lastPingNumber = 0;
      LOG.info("Pinger enabled.");
    }
    this.active = active;
  }

  public static Pinger get() {
    if (instance == null) {
      instance = new Pinger();
      myThread = new Thread(instance);
      myThread.setName("Pinger");
      myThread.start();
      LOG.info("Start Pinger Thread.");
    }
    return instance;
  }

  /**
   * Interrupts and waits for the loop thread, then clears both statics so that the next get()
   * starts a new instance and thread.
   */
  public static void shutdown() {
    if (instance != null) {
      myThread.interrupt();
      try {
        myThread.join();
        myThread = null;
        instance = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  Pinger() {
    try {
      hostAddr = GlobalSettings.get().getContainerSetting("pinger.host");
      if (hostAddr != null && hostAddr.length() > 0) {
        address = InetAddress.getByName(hostAddr);
        OnePing op = new OnePing(0);
        Thread th = new Thread(op);
        th.setName("Ping Number " + 0);
        th.start();
        active = true;
      }
    } catch (UnknownHostException e) {
      active = false;
      LOG.error(e);
    }
  }

  public void run() {
    while(!Thread.interrupted()) { //пока поток не прерван (пока работает приложение)
      while(active) {
        // The next number is derived from the last recorded ping, so it advances only after a ping
        // has finished and stored its result.
        OnePing op = new OnePing(lastPingNumber + 1);
        Thread th = new Thread(op);
        th.setName("Ping Number " + (lastPingNumber + 1));
        th.start();
        // With a maximum of 3, the ping numbered 3 is still started, and then the loop stops.
        if ((lastPingNumber + 1) >= maxPingCount) {
          active = false;
          LOG.info("Pinger disabled by maximum ping count.");
        }
        try {
          Thread.sleep(interval);
        } catch (InterruptedException e) {
          // Restores the interrupt flag so the outer loop check sees it and the thread ends.
          active = false;
          Thread.currentThread().interrupt();
          LOG.error(e);
        }
      }
    // выходим из цикла ожидания если выполнение пингера разрешено
    try {
        // While inactive, the flag is polled once a second.
        Thread.sleep(1000);
    } catch (InterruptedException e) {
      LOG.error(e);
      break; // заканчиваем поток пингера
    }
    }
  }

  // класс создает текущую дату, выполнющий один пинг и записывающий информацию для получения выводим в лог.
  class OnePing implements Runnable {
    /**
     * Taken when the ping is created, so the recorded date is its start time, not its finish.
     */
    private Date date = new Date();
    private int pingNumber = 0;

    OnePing (int pingNumber) {
      this.pingNumber = pingNumber;
    }

    public void run() {
      PingTools pt = new PingTools(timeout);
      String pRes = pt.ping(address);
      long resTime = pt.responseTime();
      synchronized (Pinger.this) {
        // Only a number above the last recorded one updates the result, so a slow older ping
        // cannot overwrite a newer one.
        if (pingNumber > lastPingNumber) {
          lastPingDate = date;
          lastPingResp = resTime;
          lastPingStatus = pRes;
          lastPingNumber = pingNumber;
        }
      }

      LOG.info(pingNumber+"\t" + hostAddr+"\t"+ resTime+"\t"+pRes+"");
    }

  }

  // класс выполнения пинга
  static class PingTools {

    private int timeOut;
    private Timer timer;

    public PingTools(int timeOut) {
      this.timeOut = timeOut;
      timer = new Timer();
    }

    public String ping(InetAddress address) {
      timer.start();
      String retVal = pingAddress(address);
      timer.end();
      return retVal;
    }

    private String pingAddress(InetAddress address) {
      try {
        // All we care about is that the ping is a success... or not
        if(!address.isReachable(timeOut * 1000)) {
          return "TIMEOUT";
        }
        else {
          return "SUCCESS";
        }
      }
      catch (IOException e) {
        return "NOT REACHED";
      }
    }

    /**
     * Wall-clock milliseconds between the start and end of the reachability check.
     */
    public long responseTime() {
      return timer.duration();
    }
  }

  // класс для высчитывания времени выполнения пинга
  static final class Timer {
    private long start;
    private long end;

    public void start() {
      reset();
      start = System.currentTimeMillis();
    }

    public void end() {
      end = System.currentTimeMillis();
    }

    public long duration() {
      return end - start;
    }

    public void reset() {
      start = 0;
      end = 0;
    }
  }

  public static class ContainerEventListener implements ContainerInitializedEventListener, ContainerShutdownEventListener {
    public void onContainerInitialized(ContainerInitializedEvent event) {
      Pinger.get();
    }

    public void onContainerShutdown(ContainerShutdownEvent event) {
      Pinger.shutdown();
    }
  }
}
