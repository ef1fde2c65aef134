package ru.fentetec.platform.dbi.deployment.without.ide.utils;

import com.google.common.base.Strings;

public enum ConnectType {
    POSTGRESQL, ORACLE;

    public String toStringLowerCase() {
        return name().toLowerCase();
    }

    /**
     * Получение возможного типа коннекцта PG/ORCLE
     */
    public static ConnectType getConnectTypeFromUrl(String url) {
        //если линка пустая или не указана, по умолч. будет использоваться PG
        if (Strings.isNullOrEmpty(url)) {
            return POSTGRESQL;
        }
        //если линка не пустая, возьмем данное, как указание на использ. PG, а вот Oracle указан явно
        if (url.contains(ORACLE.toStringLowerCase())) {
            return ORACLE;
        }
        return POSTGRESQL;
    }

    public static boolean isOracle(ConnectType conType) {
        // A null argument gives false.
        return ORACLE.equals(conType);
    }
}
