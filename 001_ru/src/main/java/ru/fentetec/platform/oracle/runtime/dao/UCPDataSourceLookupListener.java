/*
 * Copies Oracle Net wallet, network encryption and crypto checksum settings from a Properties
 * object onto a UCP PoolDataSource as connection factory properties, so connections the pool
 * creates later use them. Each key is read and passed on under the same name. A key that is absent
 * or empty is not set at all.
 */
package ru.fentetec.platform.oracle.runtime.dao;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import oracle.ucp.jdbc.PoolDataSource;

import ru.fentetec.platform.core.dao.datasource.DataSourceLookupListener;

public class UCPDataSourceLookupListener implements DataSourceLookupListener {
    @Override
    public void configureDataSource(DataSource ds, Properties properties) {
        // Any other DataSource type is left untouched; the properties are only applied to a UCP
        // pool.
        if(ds instanceof PoolDataSource){
            final PoolDataSource pds = (PoolDataSource)ds;
            // Absent keys default to an empty string, so an unset key and one set to an empty
            // value are treated alike and skipped below.
            String walletLocation = properties.getProperty("oracle.net.wallet_location", "");
            String walletPassword = properties.getProperty("oracle.net.wallet_password", "");
            String encryptionLevel = properties.getProperty("oracle.net.encryption_client", "");
            String encryptionTypes = properties.getProperty("oracle.net.encryption_types_client", "");
            String checkSumLevel = properties.getProperty("oracle.net.crypto_checksum_client", "");
            String checkSumTypes = properties.getProperty("oracle.net.crypto_checksum_types_client", "");

            try {
                // Wallet location and, if given, its password.
                if (walletLocation.length() > 0 ) {
                    pds.setConnectionFactoryProperty("oracle.net.wallet_location", walletLocation);
                    // A wallet password is only passed on together with a wallet location; a
                    // password given alone is ignored.
                    if (walletPassword.length() > 0 ) {
                        pds.setConnectionFactoryProperty("oracle.net.wallet_password", walletPassword);
                    }
                }

                // Network encryption level and algorithms
                if (!encryptionLevel.isEmpty()) {
                    pds.setConnectionFactoryProperty("oracle.net.encryption_client", encryptionLevel);
                }
                if (!encryptionTypes.isEmpty()) {
                    pds.setConnectionFactoryProperty("oracle.net.encryption_types_client", encryptionTypes);
                }

                // Cryptographic checksum level and algorithms
                if (!checkSumLevel.isEmpty()) {
                    pds.setConnectionFactoryProperty("oracle.net.crypto_checksum_client", checkSumLevel);
                }

                if (!checkSumTypes.isEmpty()) {
                    pds.setConnectionFactoryProperty("oracle.net.crypto_checksum_types_client", checkSumTypes);
                }

            } catch (SQLException exception) {
                // A SQLException from any setter is rethrown wrapped in an unchecked
                // RuntimeException, since this method declares no checked exceptions.
                throw new RuntimeException(exception);
            }
        }
    }
}
