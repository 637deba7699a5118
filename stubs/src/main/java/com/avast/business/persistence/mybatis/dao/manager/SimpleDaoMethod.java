// Small replacement written for this project: a DAO statement run for a checked object.
package com.avast.business.persistence.mybatis.dao.manager;

/**
 * Runs one statement for the object that the DAO manager has checked and returns the number of
 * rows it changed.
 */
public interface SimpleDaoMethod<T> {
    int execute(T checkedDto);
}
