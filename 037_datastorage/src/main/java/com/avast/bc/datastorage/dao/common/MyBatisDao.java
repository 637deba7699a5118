package com.avast.bc.datastorage.dao.common;

import java.util.List;

/**
 * Representation of MyBatis DAO.
 */
public interface MyBatisDao {

    /**
     * Retrieves a single row from database by parameters specified.
     *
     * @param statement
     *         MyBatis statement id
     * @param parameter
     *         statement parameters
     * @param <T>
     *         return object type
     *
     * @return single row from database
     */
    <T> T selectOne(String statement, Object parameter);

    /**
     * Retrieves a single row from database.
     *
     * @param statement
     *         MyBatis statement id
     * @param <T>
     *         return object type
     *
     * @return single row from database
     */
    <T> T selectOne(String statement);

    /**
     * Retrieves a list of rows from database.
     *
     * @param statement
     *         MyBatis statement id
     * @param parameter
     *         statement parameters
     * @param <E>
     *         return object type
     *
     * @return list of row from database
     */
    <E> List<E> selectList(String statement, Object parameter);

    /**
     * Retrieves a list of rows from database.
     *
     * @param statement
     *         MyBatis statement id
     * @param <E>
     *         return object type
     *
     * @return list of row from database
     */
    <E> List<E> selectList(String statement);

    /**
     * Inserts a row in database.
     *
     * @param statement
     *         MyBatis statement id
     * @param parameter
     *         statement parameters
     *
     * @return number of affected rows in database
     */
    int insert(String statement, Object parameter);

    /**
     * Updates rows in database.
     *
     * @param statement
     *         MyBatis statement id
     * @param parameter
     *         statement parameters
     *
     * @return number of affected rows in database
     */
    int update(String statement, Object parameter);

    /**
     * Deletes rows in database.
     *
     * @param statement
     *         MyBatis statement id
     * @param parameter
     *         statement parameters
     *
     * @return number of affected rows in database
     */
    int delete(String statement, Object parameter);

    /**
     * Creates a namespaced id of a MyBatis query which is a concatenation of namespace and a postfix.
     *
     * @param postfix
     *         namespace postfix which together with a namespace compose a namespaced id
     *
     * @return namespaced id
     */
    String buildNamespacedId(String postfix);
}
