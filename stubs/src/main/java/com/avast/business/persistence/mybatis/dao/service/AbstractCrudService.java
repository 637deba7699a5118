// Small replacement written for this project: CrudService carried out by the service's DAO.
package com.avast.business.persistence.mybatis.dao.service;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;

import java.util.List;

/**
 * {@link CrudService} whose operations go to the DAO the subclass gives.
 */
public abstract class AbstractCrudService<ID, T extends Persistable<ID>> implements CrudService<ID, T> {

    protected abstract CrudDao<ID, T> getDao();

    @Override
    public T get(ID id) {
        return getDao().get(id);
    }

    @Override
    public T create(T item) {
        return getDao().create(item);
    }

    @Override
    public T update(T item) {
        return getDao().update(item);
    }

    @Override
    public List<T> batchUpdate(List<T> items) {
        return getDao().batchUpdate(items);
    }

    @Override
    public void delete(ID id, long version) {
        getDao().delete(id, version);
    }
}
