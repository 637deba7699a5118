// Small replacement written for this project: a DAO update run for a checked object and the version it expects.
package com.avast.business.persistence.mybatis.dao.manager;

/**
 * Like {@link SimpleDaoMethod}, but also gets the version the stored row must still have.
 */
public interface VersionedDaoMethod<T> {
    int execute(T checkedDto, long expectedVersion);
}
