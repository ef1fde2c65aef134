package ru.fentetec.platform.core.model;

/**
 * Abstract profile type that adds an exclusivity flag, kept as a string exactly as it is set.
 */
public abstract class MetaPartitioningProfile7510 extends MetaPartitioningProfile {

	private static final long serialVersionUID = 1L;
    
    /**
     * Показатель исключительности.
     */
    private String isExclusive;
    
    /**
     * Получить показатель исключительности.
     */
    public String getIsExclusive() {
        return isExclusive;
    }
    
    /**
     * Установить флаг исключительности.
     * @param isExclusive Флаг исключительности
     */
    public void setIsExclusive(String isExclusive) {
        this.isExclusive = isExclusive;
    }
}
