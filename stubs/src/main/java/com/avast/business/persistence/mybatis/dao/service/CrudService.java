// Small replacement written for this project: the CRUD operations of an application service.
package com.avast.business.persistence.mybatis.dao.service;

import com.avast.business.persistence.mybatis.dao.Persistable;

import java.util.List;

/**
 * Read, create, update and delete of one stored type by an application service.
 */
public interface CrudService<ID, T extends Persistable<ID>> {

    T get(ID id);

    T create(T item);

    T update(T item);

    List<T> batchUpdate(List<T> items);

    void delete(ID id, long version);
}
