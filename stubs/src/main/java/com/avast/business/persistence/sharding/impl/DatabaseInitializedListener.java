// Small replacement written for this project: told when the databases are migrated and ready.
package com.avast.business.persistence.sharding.impl;

/**
 * A bean that starts its work once the databases of this data center are migrated and ready.
 */
public interface DatabaseInitializedListener {

    void onInitialized();
}
