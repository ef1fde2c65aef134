package ru.fentetec.platform.business.runtime.method;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicLong;

import ru.fentetec.platform.core.container.audit.IAuditService;

/**
 * The audit of the test session: SessionContext needs one, the business package tests write no
 * audit records. Registered as IAuditService in the test resources.
 */
public class NoAuditService implements IAuditService {

    private final AtomicLong diaryId = new AtomicLong();

    @Override
    public void writeLog(String topic, String text, BigDecimal id, String code, String user, BigDecimal level, boolean isSession) {
    }

    @Override
    public void log_param(BigDecimal id, String topic, String text, String pkValue) {
    }

    @Override
    public void log_vals(String topic, String text, String pkValue, String tableName, BigDecimal id, String oldValue, String newValue) {
    }

    @Override
    public void log_state(String topic, String text, BigDecimal id, String pkValue, String state) {
    }

    @Override
    public long getDiaryIdSequenceNextValue() {
        return diaryId.incrementAndGet();
    }
}
