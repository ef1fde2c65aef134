/*
 * Background thread that keeps one heartbeat row per host in the JobMachine table and removes rows
 * of other hosts that stopped updating. run registers this host and then loops. In each pass, init
 * opens the operation and session contexts and may reload the ping settings, checkJobMachines
 * prunes stale hosts, updateJobMachineTime stamps this host's row and revokes the contexts, and
 * checkPaused sleeps. Every database step needs the contexts that init establishes, and finit
 * revokes them. The loop ends on interrupt, on an interval setting of -1, or when re-registration
 * fails.
 */
package ru.fentetec.platform.job;

import java.util.List;

import ru.fentetec.platform.business.orm.JobMachine;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.job.constants.JobSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public final class JobPinger extends Thread {

    private static ILogger log = Logger.getLogger(JobPinger.class);

    /**
     * Special interval values: 0 pauses the pinger for five minutes, and -1 stops it.
     */
    private static final int PAUSED = 0;
    private static final int STOPED = -1;

    private static final long RELOAD_PERIOD = 1000 * 60 * 5; // 5 min

    private static final String JOB_PINGER_THREAD_NAME = "Job Pinger";

    private static final Varchar2 MODULE_PINGER = new Varchar2("Job.Pinger");
    private static final Varchar2 MODULE_UNKNOWN = new Varchar2("Job.Unknown");

    private String hostId = "defHostName";
    private long interval; //sec
    private long timeout; //sec

    private long jobMachineId;

    /**
     * Milliseconds slept since the settings were last read. init rereads them once this reaches
     * RELOAD_PERIOD.
     */
    private long workTime = 0;

    public JobPinger() {
        this.setName(JOB_PINGER_THREAD_NAME);
    }

    private boolean init() {

        try {
            OperationContext.establish(BusinessDAO.get());
            SessionContext.establishLocal();
            ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

            // With interval 60, each cycle adds 60000 ms, so the settings are reread after five
            // cycles. A pause sets workTime to RELOAD_PERIOD to force a reread. Missing settings
            // default to 60 and 300 seconds.
            if (workTime == 0 || workTime >= RELOAD_PERIOD) {
                workTime = 0;
                interval = Long.parseLong(standard.nvl(stdio.get_setting("JOB_MACHINE_PING_INTERVAL"), "60")
                    .getValue());
                timeout = Long.parseLong(standard.nvl(stdio.get_setting("JOB_MACHINE_PING_TIMEOUT"), "300")
                    .getValue());
            }
            Packages.nav().setmodule(MODULE_PINGER, MODULE_PINGER.concat("." + hostId));

            // Returning false ends both the main loop and the registration loop, so the contexts
            // are revoked first.
            if (interval == STOPED) {
                finit();
                return false;
            }
            return true;
        } catch (final Exception e) {
            log.error("Job Pinger init error: ", e);
            return true;
        }
    }

    private void finit() {
        try {
            OperationContext.revoke();
        } catch (final Exception e) {
            log.error("Revoke context error: ", e);
        }
    }

    @Override
    public void run() {
        hostId = ContainerBootstrap.getFullHostName();
        if (registration()) {
            log.info(JOB_PINGER_THREAD_NAME + " started");

            // JobScheduler.shutdown interrupts the thread to stop it.
            while (!isInterrupted() && init()) {
                try {

                    checkJobMachines();
                    updateJobMachineTime();

                } catch (final Exception e) {
                    // After a cycle failure, the contexts are dropped and the host registers
                    // again. If registration fails, the thread stops.
                    log.error("Job Pinger error: ", e);
                    finit();
                    if (!registration()) {
                        break;
                    }
                }
                try {
                    checkPaused();
                } catch (final InterruptedException e) {
                    log.error("Job Pinger interrupted: ", e);
                    // Restores the interrupt flag so that the loop condition ends the thread.
                    interrupt();
                }
            }
            log.info(JOB_PINGER_THREAD_NAME + " is stopped");
        }
    }

    private void updateJobMachineTime() {
        // Nothing is written until the job settings are initialized; the cycle's contexts end here too.
        if (!JobSettings.isInitialized()) {
            finit();
            return;
        }
        final JobMachine jobMachine = BusinessDAO.get().get(JobMachine.class, jobMachineId);
        // A missing row is re-created through registration, whose result is ignored here.
        if (jobMachine == null) {
            log.info(JOB_PINGER_THREAD_NAME + " entry has been removed. Trying to register again.");
            finit();
            registration();
            return;
        }
        jobMachine.lock$(LockMode.UPGRADE_NOWAIT, true);
        jobMachine.setLastTime(standard.sysdate());
        commitTransaction();
        Packages.nav().setmodule(MODULE_UNKNOWN, MODULE_UNKNOWN);
        finit();
    }

    private void checkJobMachines() {
        try {
            final List<JobMachine> lst =
                BusinessDAO.get().
                    createQuery(
                        "from ru.fentetec.platform.business.orm.JobMachine where host != :h")
                    .
                    setString("h", hostId).list();
            if (!lst.isEmpty()) {
                for (final JobMachine jm : lst) {
                    final long currentTimeSec = System.currentTimeMillis() / 1000;
                    final long lastTimeSec = jm.lastTime.getTime() / 1000;
                    // A host is stale once its last ping is older than interval plus timeout. With
                    // lastTime at 1000 s, interval 60 and timeout 300, the row is deleted once the
                    // current time passes 1360 s.
                    if (lastTimeSec + interval + timeout < currentTimeSec) {
                        try {
                            // A failure for one machine is logged, and the remaining machines are
                            // still checked.
                            deleteJobMachine(jm);
                        } catch (final Exception e) {
                            log.error("Couldn't delete job machine " + jm + " cause: ", e);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            log.error("Error while checking Job Machines: ", e);
        }
    }

    private void deleteJobMachine(final JobMachine jm) {
        jm.lock$(LockMode.UPGRADE_NOWAIT, true);
        BusinessDAO.get().delete(jm);
        commitTransaction();
        // AppAdm.clearForHost runs while the transaction context is revoked. A new transaction
        // context is established afterwards for the rest of the cycle.
        TransactionContext.revoke();
        AppAdm.clearForHost(jm.host);
        TransactionContext.establish();
    }

    private void checkPaused() throws InterruptedException {
        if (interval == PAUSED) {
            log.debug(JOB_PINGER_THREAD_NAME + " is paused for 5 min");
            sleep(RELOAD_PERIOD);
            workTime = RELOAD_PERIOD;
        } else {
            sleep(interval * 1000);
            workTime += (interval * 1000);
        }
    }

    private boolean registration() {

        // Until job settings are initialized, nothing is registered and true is returned, so
        // jobMachineId keeps its default value.
        if (!JobSettings.isInitialized()) {
            return true;
        }

        log.info(JOB_PINGER_THREAD_NAME + " registartion started");

        while (init()) {

            try {
                final List<JobMachine> lst =
                    BusinessDAO.get().createQuery("from ru.fentetec.platform.business.orm.JobMachine where host = :h")
                        .setString("h", hostId).list();

                // Any existing row for this host is deleted before a new one is saved; only the
                // first match is removed.
                if (!lst.isEmpty()) {
                    lst.get(0).lock$(LockMode.UPGRADE_NOWAIT, true);
                    BusinessDAO.get().delete(lst.get(0));
                    commitTransaction();
                }

                final JobMachine jobMachine = new JobMachine();
                jobMachine.setHost(new Varchar2(hostId));
                jobMachine.setStartTime(standard.sysdate());
                jobMachine.setLastTime(standard.sysdate());

                BusinessDAO.get().save(jobMachine);
                commitTransaction();
                // The id assigned on save is kept for the heartbeat updates.
                jobMachineId = jobMachine.getId().getValue().longValue();
                Packages.nav().setmodule(MODULE_UNKNOWN, MODULE_UNKNOWN);

                log.info(JOB_PINGER_THREAD_NAME + " registartion finished");

                return true;

            } catch (final Exception ex) {
                // A message containing ORA-00942 ends registration with false. Any other failure
                // is retried.
                if (ex.getMessage() != null && ex.getMessage().contains("ORA-00942")) {
                    log.error("Table Z#JOB_MACHINE doesn't exist");
                    return false;
                } else {
                    log.info("Wait 1 min for registration");
                }
            } finally {
                // The contexts are revoked after every attempt, including the successful return.
                finit();
            }
            try {
                // Retries come ten minutes apart, and an interrupt during the wait ends
                // registration with false.
                sleep(1000 * 60 * 10); // 10 min
            } catch (final InterruptedException e) {
                log.error(JOB_PINGER_THREAD_NAME + " interrupted: ", e);
                interrupt();
                return false;
            }
        }
        return false;
    }

    private void commitTransaction() {
        // Commits through the operation context that init established.
        OperationContext.get().commitTransaction();
    }
}
